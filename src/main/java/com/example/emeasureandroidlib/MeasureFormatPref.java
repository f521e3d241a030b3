/*
 * Formats Measure values with English unit symbols. The default formatter shows three decimals.
 * The overload builds a pattern of "#0." plus one zero per decimal point, so 2 gives "#0.00" and
 * 3.14159 is shown as 3.14.
 */
package com.example.emeasureandroidlib;

import java.text.DecimalFormat;
import java.util.Locale;

import javax.measure.Measure;
import javax.measure.MeasureFormat;
import javax.measure.unit.UnitFormat;

public class MeasureFormatPref {
    protected String selectedDecimalFormat = "#0.000";
    protected UnitFormat unitFormat = UnitFormat.getInstance(Locale.ENGLISH);
    protected MeasureFormat measureFormat = MeasureFormat
            .getInstance(new DecimalFormat(selectedDecimalFormat), unitFormat);

    public String format(Measure<Double, ?> m) {
        return measureFormat.format(m);
    }

    public String format(Measure<Double, ?> m, int decimalPoints) {
        String s = "#0.";
        for (int i = 0; i < decimalPoints; i++) {
            s = s + "0";
        }

        return MeasureFormat.getInstance(new DecimalFormat(s), unitFormat).format(m);
    }
}
