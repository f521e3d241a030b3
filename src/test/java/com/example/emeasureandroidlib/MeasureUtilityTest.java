/*
 * Checks MeasureUtility's text parsing and unit lookup, and the default MeasureFormatPref.
 * StringToMeasure falls back to the current measure, the same object, whenever text can't be
 * taken. Parse instead returns null, and it needs a unit.
 */
package com.example.emeasureandroidlib;

import static org.junit.Assert.*;

import java.util.List;

import javax.measure.Measure;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.junit.Test;

public class MeasureUtilityTest {

    private static final Measure CURRENT = Measure.valueOf(1.0, SI.METRE);

    @Test
    public void typedTextBecomesAMeasure() {
        // A missing unit takes the current one, spaces around and between number and unit are
        // optional, and exponents are read.
        assertEquals(Measure.valueOf(5.0, SI.METRE), MeasureUtility.StringToMeasure("5", CURRENT));
        assertEquals(Measure.valueOf(5.0, SI.CENTIMETRE), MeasureUtility.StringToMeasure("  5   cm", CURRENT));
        assertEquals(Measure.valueOf(5.0, SI.MILLIMETRE), MeasureUtility.StringToMeasure("5mm", CURRENT));
        assertEquals(Measure.valueOf(0.002, SI.METRE), MeasureUtility.StringToMeasure("2E-3 m", CURRENT));
        assertEquals(Measure.valueOf(3.0, SI.METRE), MeasureUtility.StringToMeasure("3 m", CURRENT, 0, 10));
    }

    @Test
    public void textThatCannotBeTakenGivesBackTheCurrentValue() {
        // An incompatible or unknown unit, a non-number, two numbers, infinity or empty text all
        // return the current measure.
        for (String text : new String[] {"5 kg", "5 furlongs", "x m", "1 2 m", "Infinity", ""}) {
            assertSame(text, CURRENT, MeasureUtility.StringToMeasure(text, CURRENT));
        }
        // The bounds 0 and 10 are checked on the number, so 50 and -1 fall outside and give back
        // the current measure.
        assertSame(CURRENT, MeasureUtility.StringToMeasure("50 m", CURRENT, 0, 10));
        assertSame(CURRENT, MeasureUtility.StringToMeasure("-1", CURRENT, 0, 10));
    }

    @Test
    public void attemptConvertAndParse() {
        // Text equal to the current measure's own string returns that measure. A different text
        // with the same value, 1 m, returns null, and only a changed value gives a new measure.
        assertSame(CURRENT, MeasureUtility.AttemptConvert(CURRENT.toString(), CURRENT));
        assertNull(MeasureUtility.AttemptConvert("1 m", CURRENT));
        assertEquals(Measure.valueOf(2.0, SI.METRE), MeasureUtility.AttemptConvert("2 m", CURRENT));

        assertEquals(Measure.valueOf(3.0, SI.SECOND), MeasureUtility.Parse(" 3 s"));
        // Parse rejects a missing unit, an unknown one, a non-number, trailing words, infinity and
        // empty text.
        for (String text : new String[] {"3", "3 zz", "x s", "3 s extra", "Infinity s", ""}) {
            assertNull(text, MeasureUtility.Parse(text));
        }
    }

    @Test
    public void compatibleUnitsOfAUnit() {
        List<Unit<?>> lengths = MeasureUtility.findCompatibleUnits(SI.METRE);
        assertTrue(lengths.contains(SI.METRE));
        assertTrue(lengths.contains(NonSI.FOOT));
        assertFalse(lengths.contains(SI.KILOGRAM));
        // The list holds no duplicates, and derived units such as kg/s and Pa/s appear among their
        // own compatible units.
        assertEquals(lengths.size(), new java.util.HashSet<Unit<?>>(lengths).size());
        assertTrue(MeasureUtility.findCompatibleUnits(SI.KILOGRAM.divide(SI.SECOND))
                .contains(SI.KILOGRAM.divide(SI.SECOND)));
        assertTrue(MeasureUtility.findCompatibleUnits(SI.PASCAL.divide(SI.SECOND))
                .contains(SI.PASCAL.divide(SI.SECOND)));
    }

    @Test
    public void preferredFormat() {
        MeasureFormatPref pref = new MeasureFormatPref();
        // Default formatting keeps three decimals, turning 1.23456 into 1.235, and the overload
        // sets the count, so 1 gives 1.2.
        assertEquals("1.235 m", pref.format(Measure.valueOf(1.23456, SI.METRE)));
        assertEquals("1.2 kg", pref.format(Measure.valueOf(1.23456, SI.KILOGRAM), 1));
    }
}
