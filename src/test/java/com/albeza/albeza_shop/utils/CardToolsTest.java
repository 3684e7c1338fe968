/*
 * Checks CardTools' card and phone helpers against fixed inputs: the bank-card number rule, masked
 * and grouped display forms, and which drawable a bank code maps to.
 */
package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import com.albeza.albeza_shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card rules that onboarding and the card screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardToolsTest {

    @Test
    public void bankCardNumberIsLuhnCheckedOnlyAtSixteenDigits() {
        // 7992739871 gets Luhn check digit 3. For 6222021234567894 the doubled-digit sum is 60, a
        // multiple of ten, so it passes; ending in 0 gives 56 and fails. The 17-digit number
        // passes, while 13 digits and empty fail.
        assertEquals('3', CardTools.getBankCardCheckCode("7992739871"));
        assertTrue(CardTools.isBankCardNo("6222021234567894"));
        assertFalse(CardTools.isBankCardNo("6222021234567890"));
        assertTrue(CardTools.isBankCardNo("62220212345678901"));
        assertFalse(CardTools.isBankCardNo("6222021234567"));
        assertFalse(CardTools.isBankCardNo(""));
    }

    @Test
    public void numbersAreMaskedForDisplay() {
        // Sixteen digits keep the first six and last four around six stars; a seven-digit number
        // gets the fixed 未知卡号 text instead of a mask.
        assertEquals("622202******7894", CardTools.hideCardNumWithStar("6222021234567894"));
        assertEquals("未知卡号", CardTools.hideCardNumWithStar("6222021"));
        assertEquals("138****5678", CardTools.hidePhoneNumWithStar("13812345678"));
        assertEquals("13812345678", CardTools.phoneNumDispose("+8613812345678"));
        // Thirteen digits split into three groups of four and a lone last digit.
        assertEquals("6222 0212 3456 7", CardTools.split4CardNum("6222021234567"));
    }

    @Test
    public void bankDrawablesFallBackToTheGenericOnesAndLoad() {
        // An unknown code with true gives cu_1, and ABC with false gives -1, so the flag changes
        // the fallback.
        assertEquals(R.drawable.cu_1, CardTools.getBankBackById("XYZ", true));
        assertEquals(-1, CardTools.getBankBackById("ABC", false));
        assertEquals(R.drawable.all_icon, CardTools.getBankIconById(null));
        Drawable icon = RuntimeEnvironment.getApplication().getDrawable(CardTools.getBankIconById("ICBC"));
        assertTrue(icon.getIntrinsicWidth() > 0);
    }
}
