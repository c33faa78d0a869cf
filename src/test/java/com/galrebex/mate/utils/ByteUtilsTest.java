/*
 * Checks the byte helpers through UtilsBridge, and the escaping in a model's encode, with
 * hand-worked values.
 */
package com.galrebex.mate.utils;

import static org.junit.Assert.assertEquals;

import com.galrebex.mate.model.MovePosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteUtilsTest {

    @Test
    public void processDataEscapesInnerDelimitersOnly() {
        MovePosition move = new MovePosition();
        move.setPosition(0x7D7E7F);
        // Position 0x7D7E7F fills four data bytes, 00 7D 7E 7F; the last three are escaped, while
        // the outer 7E and 7F and the eight FF check bytes are not.
        assertEquals("7E360400" + "7D5D7D5E7D5F" + "FFFFFFFFFFFFFFFF" + "7F", ByteUtils.toHexString(move.encode()));
    }

    @Test
    public void asciiToHexPadsAndCutsToLength() {
        assertEquals("41420000", UtilsBridge.asciiToHex("AB", 4));
        assertEquals("4142", UtilsBridge.asciiToHex("ABCD", 2));
    }

    @Test
    public void bytesToAsciiEndsAtZeroOrEnd() {
        assertEquals("AB", UtilsBridge.bytesToAscii(new byte[]{'A', 'B', 0, 'C'}));
        assertEquals("BC", UtilsBridge.bytesToAscii(new byte[]{'A', 'B', 'C'}, 1, 24));
    }

    @Test
    public void numbersAreUnsignedBigEndian() {
        byte[] bytes = {1, 2, (byte) 0xFF, 10, (byte) 0x80, 0};
        assertEquals("1.2.255.10", UtilsBridge.bytesToString(bytes, 0, 4, "."));
        // Bytes 2 to 5 are FF 0A 80 00, read high byte first and unsigned.
        assertEquals(0xFF0A8000L, UtilsBridge.bytes2long(bytes, 2, 4));
    }
}
