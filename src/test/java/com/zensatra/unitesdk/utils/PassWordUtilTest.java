/*
 * Checks PassWordUtil's password rules by example: runs of consecutive characters, repeated
 * characters, the letters-and-digits rule and the character class code.
 */
package com.zensatra.unitesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PassWordUtilTest {

    @Test
    public void passwordRules_sequenceSameCharactersLetterDigitAndCaseClass() {
        // Ascending or descending steps of one over digits, or over letters of one case, count. A
        // step of two (1235), a change of case (abC) or a single character do not.
        assertTrue(PassWordUtil.isWholeSequence("1234"));
        assertTrue(PassWordUtil.isWholeSequence("dcba"));
        assertTrue(PassWordUtil.isWholeSequence("XYZ"));
        assertFalse(PassWordUtil.isWholeSequence("1235"));
        assertFalse(PassWordUtil.isWholeSequence("abC"));
        assertFalse(PassWordUtil.isWholeSequence("7"));

        // A repeat needs at least two characters, all the same.
        assertTrue(PassWordUtil.same("aaaa"));
        assertFalse(PassWordUtil.same("aaab"));
        assertFalse(PassWordUtil.same("a"));

        // Needs both letters and digits and nothing else.
        assertTrue(PassWordUtil.isLetterDigit("abc123"));
        assertFalse(PassWordUtil.isLetterDigit("abcdef"));
        assertFalse(PassWordUtil.isLetterDigit("123456"));
        assertFalse(PassWordUtil.isLetterDigit("abc12!"));

        // 1 means lower case only, 2 upper case only, 3 digits only and 4 a mix.
        assertEquals("1", PassWordUtil.charClass("abc"));
        assertEquals("2", PassWordUtil.charClass("ABC"));
        assertEquals("3", PassWordUtil.charClass("123"));
        assertEquals("4", PassWordUtil.charClass("aB1"));
    }

    @Test
    public void sequenceRun_isBrokenByAGap_andNeedsTheWholeLength() {
        // The run may sit anywhere in the string: xx1234 holds a run of four. In 12x34 the x cuts
        // it into runs of two, short of three.
        assertTrue(PassWordUtil.simpleLetterAndNumCheck("xx1234", 4));
        assertFalse(PassWordUtil.simpleLetterAndNumCheck("12x34", 3));
        // One letter after 12345678 makes the whole string not a sequence.
        assertFalse(PassWordUtil.isWholeSequence("12345678a"));
    }
}
