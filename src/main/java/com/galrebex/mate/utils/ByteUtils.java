/*
 * Converts between frame bytes and the numbers, text and hex the models work with; each method is
 * static and stands alone, reading bytes as unsigned through & 0xFF.
 */
package com.galrebex.mate.utils;

import java.util.Arrays;

/**
 * Byte helpers for the device's frames. Multi-byte numbers are big-endian and unsigned, as the
 * models send them with %08X.
 */
public class ByteUtils {

    /**
     * "7E02" gives {0x7E, 0x02}. The string must hold an even number of hex digits.
     */
    public static byte[] hexStr2Bytes(String hex) {
        // An odd-length string drops its last digit, and a non-hex pair throws
        // NumberFormatException; "FF" parses to 255 and is stored as the byte -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static long bytes2long(byte[] bytes) {
        return toLong(bytes, 0, bytes.length);
    }

    /**
     * Reads length bytes from offset as one unsigned big-endian number.
     */
    public static long toLong(byte[] b, int offset, int length) {
        long value = 0;
        for (int i = offset; i < offset + length; i++) {
            // Each step shifts in one byte, high end first: FF 0A 80 00 gives 0xFF0A8000. Up to
            // four bytes always give a non-negative value; past eight, the first bytes are shifted
            // out.
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    public static String bytesToAscii(byte[] src) {
        return bytesToAscii(src, 0, src.length);
    }

    /**
     * ASCII from offset, ending at the first 0 byte, after bufferSize bytes or at the array's end.
     */
    public static String bytesToAscii(byte[] buffer, int offset, int bufferSize) {
        StringBuilder sb = new StringBuilder();
        // Math.min stops a bufferSize that runs past the array at its end: from index 1 with 24
        // over {A, B, C} gives "BC".
        int end = Math.min(buffer.length, offset + bufferSize);
        for (int i = offset; i < end && buffer[i] != 0; i++) {
            // Each byte becomes the char of the same value, 0 to 255.
            sb.append((char) (buffer[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The unsigned decimal values of len bytes from start, joined with code: {1, 2, 0, 10} and "."
     * give "1.2.0.10".
     */
    public static String bytesToString(byte[] srcBytes, int start, int len, String code) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + len; i++) {
            if (i > start) {
                sb.append(code);
            }
            sb.append(srcBytes[i] & 0xFF);
        }
        return sb.toString();
    }

    public static byte[] copyFrom(byte[] srcBuff, int pos, int len) {
        return Arrays.copyOfRange(srcBuff, pos, pos + len);
    }

    /**
     * Exactly len bytes of the ASCII text as 2·len hex digits: a shorter text is padded with 00,
     * a longer one is cut.
     */
    public static String asciiToHex(String asciiValue, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters above 0xFF keep only their low byte.
            sb.append(String.format("%02X", i < asciiValue.length() ? asciiValue.charAt(i) & 0xFF : 0));
        }
        return sb.toString();
    }

    /**
     * Upper-case hex of the bytes; null gives "null".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For a Byte, %X prints the unsigned value, so -1 gives "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
