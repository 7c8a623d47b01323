/*
 * Rounds a store price to the number of fraction digits its ISO 4217 currency uses. An unknown
 * code leaves the amount as it is.
 */
package com.britelix.inmobi.common.store;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

/**
 * Brings a store price to the revenue amount that is reported: rounded to the currency's minor unit.
 */
public class CurrencyConverter {
    public static double scaleByFactor(String currency, double amount) {
        try {
            int digits = Currency.getInstance(currency).getDefaultFractionDigits();
            // Currency.getDefaultFractionDigits gives -1 for pseudo-currencies, which are left
            // unrounded. BigDecimal.valueOf works from the double's decimal text, so 1.005 in a
            // 2-digit currency becomes 1.01 under HALF_UP.
            return digits < 0 ? amount : BigDecimal.valueOf(amount).setScale(digits, RoundingMode.HALF_UP).doubleValue();
        } catch (RuntimeException e) {
            // A null or unknown currency code makes Currency.getInstance throw, and the price
            // passes through unrounded.
            return amount;
        }
    }
}
