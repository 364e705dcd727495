/*
 * Checks HexUtils in both directions. Encoding gives uppercase digit pairs and decoding accepts
 * either case. Input of odd length or with non-hex characters throws IllegalArgumentException.
 */
package com.smart.scan;

import app.config.HexUtils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** Rules of first-commit classes the build brings in. */
public class BuildTest {

    @Test
    public void hexRoundTripAndRejectsOddOrIllegalInput() {
        // Covers zero, -1 (FF), the largest positive byte and the smallest negative byte, so each
        // end of the signed range must map to exactly two digits.
        byte[] bytes = {0, -1, 0x7f, (byte) 0x80};
        assertEquals("00FF7F80", HexUtils.toHex(bytes));
        assertArrayEquals(bytes, HexUtils.fromHex("00ff7F80"));
        assertThrows(IllegalArgumentException.class, () -> HexUtils.fromHex("abc"));
        assertThrows(IllegalArgumentException.class, () -> HexUtils.fromHex("zz"));
    }
}
