/*
 * Formats amounts with comma grouping through DecimalFormat, either rounded to whole units or with
 * two decimals, and attaches a unit before or after. For example, 1234567.891 gives "1,234,568元"
 * or "1,234,567.89元".
 */
package com.melmezo.android.utils;

import android.support.annotation.Nullable;

import java.text.DecimalFormat;

public class RMBFormatUtil {


    public static String getIntString(double price) {
        DecimalFormat fmt = new DecimalFormat("###,###,###");
        return fmt.format(price) + "元";
    }

    public static String getDoubleString(double price) {

        // With no digit required before the point, 0.5 formats as ".50".
        DecimalFormat fmt = new DecimalFormat("###,###,###.00");
        return fmt.format(price) + "元";
    }

    @Nullable
    public static String getDoubleString(double price, String unit) {
        DecimalFormat fmt = new DecimalFormat("###,###,###.00");
        // A null or empty unit adds no prefix, unlike getIntString(price, unit), where a null unit
        // is concatenated as the text "null".
        return (StringUtils.isEmpty(unit) ? "" : unit) + fmt.format(price);
    }

    public static String getIntString(double price, String unit) {
        DecimalFormat fmt = new DecimalFormat("###,###,###");
        return unit + fmt.format(price);
    }

    /**
     * The argument order decides placement: unit then price puts the unit after the number.
     */
    public static String getIntString(String unit,double price) {
        DecimalFormat fmt = new DecimalFormat("###,###,###");
        return fmt.format(price) + unit;
    }



}
