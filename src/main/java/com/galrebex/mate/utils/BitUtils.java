/*
 * Reads, sets, clears or flips one bit of a byte and returns the result as a new byte.
 */
package com.galrebex.mate.utils;

/**
 * Single bits of a byte; index 0 is the lowest bit.
 */
class BitUtils {

    static byte getBitValue(byte value, int index) {
        return (byte) ((value >> index) & 1);
    }

    static byte setBitValue(byte value, int index, byte bitValue) {
        // Any nonzero bitValue sets the bit: (0x01, 3, 5) gives 0x09.
        return (byte) (bitValue == 0 ? value & ~(1 << index) : value | (1 << index));
    }

    static byte reverseBitValue(byte value, int index) {
        return (byte) (value ^ (1 << index));
    }

    static boolean checkBitValue(byte value, int index) {
        return getBitValue(value, index) == 1;
    }
}
