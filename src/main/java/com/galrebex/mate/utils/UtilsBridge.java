package com.galrebex.mate.utils;

/**
 * Static facade that forwards to StringUtils, BitUtils and ByteUtils without adding logic. The
 * space and bit helpers are package-private, so only code in com.galrebex.mate.utils can call them.
 */
public class UtilsBridge {

    static boolean isSpace(String s) {
        return StringUtils.isSpace(s);
    }

    static byte getBitValue(byte value, int index) {
        return BitUtils.getBitValue(value, index);
    }

    static byte setBitValue(byte value, int index, byte bitValue) {
        return BitUtils.setBitValue(value, index, bitValue);
    }

    static byte reverseBitValue(byte value, int index) {
        return BitUtils.reverseBitValue(value, index);
    }

    static boolean checkBitValue(byte value, int index) {
        return BitUtils.checkBitValue(value, index);
    }

    /**
     * bytes转long
     */
    public static long bytes2long(byte[] bytes) {
        // Converts the whole array; UserId passes its raw reply here unchanged.
        return ByteUtils.bytes2long(bytes);
    }

    /**
     * bytes转long
     */
    public static long bytes2long(byte[] b, int offset, int length) {
        // Reads only length bytes starting at offset instead of the whole array.
        return ByteUtils.toLong(b, offset, length);
    }

    /**
     * 字节数组转ascii字符串
     */
    public static String bytesToAscii(byte[] src) {
        return ByteUtils.bytesToAscii(src);
    }

    /**
     * 字节数组转ascii字符串
     */
    public static String bytesToAscii(byte[] buffer, int offset, int bufferSize) {
        return ByteUtils.bytesToAscii(buffer, offset, bufferSize);
    }

    /**
     * Joins the unsigned decimal values of len bytes from start with code, e.g. "1.2.0.10".
     */
    public static String bytesToString(byte[] srcBytes, int start, int len, String code) {
        return ByteUtils.bytesToString(srcBytes, start, len, code);
    }

    public static byte[] copyFrom(byte[] srcBuff, int pos, int len) {
        return ByteUtils.copyFrom(srcBuff, pos, len);
    }

    public static String asciiToHex(String asciiValue, int len) {
        return ByteUtils.asciiToHex(asciiValue, len);
    }
}
