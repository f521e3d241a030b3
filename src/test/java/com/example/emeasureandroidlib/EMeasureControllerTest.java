/*
 * Checks how EMeasureController turns typed text into a measure. parseString reads the bracket
 * shape of the text to choose an EMeasureFlavor and fill the bounds. parseStrValue parses an edit
 * for the flavor already set and returns the would-be settings as an array instead of changing the
 * measure. The helpers build each measure named x in metres, so that a kept unit or an unchanged
 * zero setting shows in the results.
 */
package com.example.emeasureandroidlib;

import static org.junit.Assert.*;

import javax.measure.Measure;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.junit.Test;

import com.example.emeasureandroidlib.EMeasure.EMeasureFlavor;

public class EMeasureControllerTest {

    private static EMeasure parsed(String text) {
        EMeasure e = new EMeasure("x", SI.METRE);
        EMeasureController.parseString(text, e);
        return e;
    }

    private static void assertParsed(String text, EMeasureFlavor flavor, String shown) {
        EMeasure e = parsed(text);
        assertEquals(text, flavor, e.getFlavor());
        // The text doubles as the failure message, and the expected strings show that
        // toString(false, true) leaves out the name and keeps the unit.
        assertEquals(text, shown, e.toString(false, true));
    }

    /**
     * Returns the array as parseStrValue builds it, in the slot order that settings reproduces:
     * minimum inclusive, minimum, nominal, maximum, maximum inclusive, unit.
     */
    private static Object[] edit(EMeasureFlavor flavor, String text) {
        EMeasure e = new EMeasure("x", SI.METRE);
        e.setFlavor(flavor);
        return e.getController().parseStrValue(text, SI.METRE);
    }

    private static Object[] settings(boolean minInclusive, double min, double nominal, double max,
            boolean maxInclusive, Unit unit) {
        return new Object[] {minInclusive, min, nominal, max, maxInclusive, unit};
    }

    @Test
    public void theShapeOfTheTextPicksTheFlavor() {
        assertParsed("[1,2,3] mm", EMeasureFlavor.MaxMinNominal, "[1.00 mm   2.00 mm   3.00 mm]");
        assertParsed("(1,2] s", EMeasureFlavor.MaxMin, "(1.00 s   2.00 s]");
        assertParsed("42 kg", EMeasureFlavor.Nominal, "42.00 kg");
        assertParsed("2,3] m", EMeasureFlavor.MaxNominal, "2.00 m   3.00 m]");
        assertParsed("5) s", EMeasureFlavor.Max, "5.00 s Max");
        assertParsed("[1,2 m", EMeasureFlavor.MinNominal, "[1.00 m   2.00 m");
        assertParsed("(5 m", EMeasureFlavor.Min, "5.00 m Min");
        assertParsed("+-0.5 m", EMeasureFlavor.PlusMinus, "0.50 [+-0.50, -0.50] m");

        // An opening or closing mark with a single number picks Min or Max, and a parenthesis
        // makes that bound exclusive.
        EMeasure max = parsed("5) s");
        assertFalse(max.getMaxInclusive());
        assertEquals(5.0, max.getMaxValueDB(), 0);
        EMeasure min = parsed("(5 m");
        assertFalse(min.getMinInclusive());
        assertEquals(5.0, min.getMinValueDB(), 0);
    }

    @Test
    public void anUnknownOrMissingUnitKeepsTheOldUnit() {
        // An unknown unit word is dropped but the numbers are still taken, so the maximum becomes
        // 3 in the unit the measure already had.
        EMeasure unknown = parsed("[1,2,3] furlongs");
        assertEquals(SI.METRE, unknown.getUnit());
        assertEquals(3.0, unknown.getMaxValueDB(), 0);
        EMeasure bare = parsed("7");
        assertEquals(SI.METRE, bare.getUnit());
        assertEquals(7.0, bare.getNominalValueDB(), 0);
    }

    @Test
    public void anEditIsParsedForTheCurrentFlavor() {
        assertArrayEquals(settings(false, 1, 2, 3, true, SI.METRE), edit(EMeasureFlavor.MaxMinNominal, "(1, 2, 3]"));
        // Slots a flavor does not use stay at the fresh measure's zero, as the nominal of 0 in
        // this MaxMin edit shows.
        assertArrayEquals(settings(true, 1, 0, 3, false, SI.METRE), edit(EMeasureFlavor.MaxMin, "[1,3)"));
        assertArrayEquals(settings(true, 0, 2, 3, false, SI.METRE), edit(EMeasureFlavor.MaxNominal, "2,3)"));
        assertArrayEquals(settings(false, 1, 2, 0, true, SI.METRE), edit(EMeasureFlavor.MinNominal, "(1,2"));
        assertArrayEquals(settings(true, 4, 0, 0, true, SI.METRE), edit(EMeasureFlavor.Min, "4"));
        assertArrayEquals(settings(true, 0, 0, 4, true, SI.METRE), edit(EMeasureFlavor.Max, "4"));
        assertArrayEquals(settings(true, 0, 5, 0, true, SI.METRE), edit(EMeasureFlavor.Nominal, "5"));
        // A compatible unit in the text fills the unit slot, while an incompatible one such as kg
        // makes the whole edit fall back to the previous settings.
        assertArrayEquals(settings(true, 0, 5, 0, true, SI.CENTIMETRE), edit(EMeasureFlavor.Nominal, "5 cm"));
        assertArrayEquals(settings(true, 0, 0, 0, true, SI.METRE), edit(EMeasureFlavor.Nominal, "5 kg"));
        // For PlusMinus the three numbers fill the min, nominal and max slots in typed order, with
        // the minus part stored as its size 2, and one pair of parentheses or brackets sets both
        // inclusive flags.
        assertArrayEquals(settings(false, 5, 1, 2, false, SI.METRE), edit(EMeasureFlavor.PlusMinus, "5(+1,-2)"));
        assertArrayEquals(settings(true, 5, 1, 2, true, SI.METRE), edit(EMeasureFlavor.PlusMinus, "5[+1,-2]"));

        EMeasure e = new EMeasure("x", SI.METRE);
        e.setFlavor(EMeasureFlavor.Max);
        // Without a typed unit the unit slot holds the unit passed in, millimetre here, not the
        // measure's own metre.
        assertEquals(SI.MILLIMETRE, e.getController().parseStrValue("4", SI.MILLIMETRE)[5]);
    }

    @Test
    public void aBadEditGivesBackThePreviousSettings() {
        Object[] previous = settings(true, 0, 0, 0, true, SI.METRE);
        // Each bad edit returns the settings of the untouched measure: a minus part without its
        // minus sign, a plus part written with a minus sign, a word among the numbers, a missing
        // number, a spelled-out number and 4m for Min are all refused.
        assertArrayEquals(previous, edit(EMeasureFlavor.PlusMinus, "5(+1,2)"));
        assertArrayEquals(previous, edit(EMeasureFlavor.PlusMinus, "5(-1,-2)"));
        assertArrayEquals(previous, edit(EMeasureFlavor.MaxMinNominal, "[1,x,3]"));
        assertArrayEquals(previous, edit(EMeasureFlavor.MaxMin, "[1,]"));
        assertArrayEquals(previous, edit(EMeasureFlavor.Nominal, "five"));
        assertArrayEquals(previous, edit(EMeasureFlavor.Min, "4m"));
        // A controller that has no measure returns null rather than an array.
        assertNull(new EMeasureController().parseStrValue("4", SI.METRE));
    }

    @Test
    public void controllerTextFollowsItsMeasure() {
        EMeasure e = new EMeasure("x", Measure.valueOf(2.5, SI.METRE));
        EMeasureController controller = e.getController();
        // getController hands back one cached controller, and that controller points back at the
        // measure.
        assertSame(controller, e.getController());
        assertSame(e, controller.getEntity());
        // Plain toString gives only the number with two decimals, and the flags of toString(true,
        // true) add the name and the unit.
        assertEquals("2.50", controller.toString());
        assertEquals("x: 2.50 m", controller.toString(true, true));
        // Format patterns follow the measure's settings at call time: one decimal place gives
        // #0.0, and scientific notation adds an exponent part.
        e.setDecimalPlaces(1);
        assertEquals("#0.0", controller.getDecPlacesFormat());
        assertEquals("2.5 m", controller.getMeasureToString(e.getNominalValue()));
        e.setSciNotation(true);
        assertEquals("#0.0E00", controller.getSciDecimalFormal());
        assertEquals("2.5E00", controller.formatDouble(2.5));
        assertEquals("2.5E00 m", controller.getMeasureToString(e.getNominalValue()));
        // With no measure the text is empty.
        assertEquals("", new EMeasureController().toString());
    }
}
