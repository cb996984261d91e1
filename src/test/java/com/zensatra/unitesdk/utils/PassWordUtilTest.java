package com.zensatra.unitesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PassWordUtilTest {

    @Test
    public void job22_passwordRules_sequenceSameCharactersLetterDigitAndCaseClass() {
        assertTrue(PassWordUtil.check_numl("1234"));
        assertTrue(PassWordUtil.check_numl("dcba"));
        assertTrue(PassWordUtil.check_numl("XYZ"));
        assertFalse(PassWordUtil.check_numl("1235"));
        assertFalse(PassWordUtil.check_numl("abC"));
        assertFalse(PassWordUtil.check_numl("7"));

        assertTrue(PassWordUtil.same("aaaa"));
        assertFalse(PassWordUtil.same("aaab"));
        assertFalse(PassWordUtil.same("a"));

        assertTrue(PassWordUtil.isLetterDigit("abc123"));
        assertFalse(PassWordUtil.isLetterDigit("abcdef"));
        assertFalse(PassWordUtil.isLetterDigit("123456"));
        assertFalse(PassWordUtil.isLetterDigit("abc12!"));

        assertEquals("1", PassWordUtil.isCf("abc"));
        assertEquals("2", PassWordUtil.isCf("ABC"));
        assertEquals("3", PassWordUtil.isCf("123"));
        assertEquals("4", PassWordUtil.isCf("aB1"));
    }

    @Test
    public void sequenceRun_isBrokenByAGap_andNeedsTheWholeLength() {
        assertTrue(PassWordUtil.simpleLetterAndNumCheck("xx1234", 4));
        assertFalse(PassWordUtil.simpleLetterAndNumCheck("12x34", 3));
        assertFalse(PassWordUtil.check_numl("12345678a"));
    }
}
