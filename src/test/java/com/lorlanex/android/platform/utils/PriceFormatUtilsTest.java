/*
 * Pins down PriceFormatUtils output with fixed examples. One test covers price strings: two
 * decimals, whole values without decimals, and rounding to an integer string. The other covers the
 * phone-number check, which needs eleven digits with a leading 1.
 */
package com.lorlanex.android.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PriceFormatUtilsTest {

    @Test
    public void formatsPricesWithTwoDecimalsAndDropsWholeZeros() {
        // 0.5 keeps two decimals as "0.50", while the whole value 12 comes out with none.
        assertEquals("0.50", PriceFormatUtils.formatPrice(0.5));
        assertEquals("12", PriceFormatUtils.formatPrice(12));
        assertEquals("12.50", PriceFormatUtils.trimPriceZeros("12.50"));
        // -1.5 becomes "-2", not "-1", so the conversion does not simply truncate toward zero.
        assertEquals("-2", PriceFormatUtils.toIntegerString(-1.5));
    }

    @Test
    public void acceptsOnlyElevenDigitNumbersStartingWithOne() {
        assertTrue(PriceFormatUtils.isValidPhoneNumber("13800138000"));
        // Each failing case breaks one rule: first digit 2, ten digits, a letter in the last
        // place, and empty input.
        assertFalse(PriceFormatUtils.isValidPhoneNumber("23800138000"));
        assertFalse(PriceFormatUtils.isValidPhoneNumber("1380013800"));
        assertFalse(PriceFormatUtils.isValidPhoneNumber("1380013800a"));
        assertFalse(PriceFormatUtils.isValidPhoneNumber(""));
    }
}
