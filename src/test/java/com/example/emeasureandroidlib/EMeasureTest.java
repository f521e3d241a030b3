/*
 * Checks a single EMeasure: conversion of stored values, numerical states, the text layout of each
 * flavor, formatting, report arrays and HTML, alternate names, quantity and persisted unit,
 * copying and property events. The helper mm123 fixes minimum 1, nominal 2 and maximum 4 mm, so
 * each layout can be read off the same numbers. Values are read back through the DB getters, which
 * return plain doubles in the measure's current unit.
 */
package com.example.emeasureandroidlib;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.measure.Measure;
import javax.measure.quantity.Quantities;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.junit.Test;

import com.example.emeasureandroidlib.EMeasure.EMeasureFlavor;
import com.example.emeasureandroidlib.EMeasure.EMeasureNumericalState;

public class EMeasureTest {

    private static EMeasure mm123(EMeasureFlavor flavor) {
        EMeasure e = new EMeasure("x", SI.MILLIMETRE);
        // setMinMaxNominal takes the minimum, nominal and maximum in that order, as the converted
        // values in the next test show.
        e.setMinMaxNominal(Measure.valueOf(1.0, SI.MILLIMETRE), Measure.valueOf(2.0, SI.MILLIMETRE),
                Measure.valueOf(4.0, SI.MILLIMETRE));
        e.setFlavor(flavor);
        return e;
    }

    @Test
    public void valuesGivenInACompatibleUnitAreConverted() {
        // Constructing from a Measure adopts its unit and takes its value as the nominal.
        EMeasure e = new EMeasure("x", Measure.valueOf(5.0, SI.MILLIMETRE));
        assertEquals(5.0, e.getNominalValueDB(), 1e-9);
        // Values in a compatible unit are converted into the measure's unit, so 0.1 cm becomes 1.0
        // mm.
        e.setMinMaxNominal(Measure.valueOf(0.1, SI.CENTIMETRE), Measure.valueOf(0.2, SI.CENTIMETRE),
                Measure.valueOf(0.3, SI.CENTIMETRE));
        assertEquals(1.0, e.getMinValueDB(), 1e-9);
        assertEquals(2.0, e.getNominalValueDB(), 1e-9);
        assertEquals(3.0, e.getMaxValueDB(), 1e-9);

        // setUnit converts every stored value: the 3 mm maximum becomes 0.003 m.
        e.setUnit(SI.METRE);
        assertEquals(SI.METRE, e.getUnit());
        assertEquals(0.003, e.getMaxValueDB(), 1e-12);

        e.setNominalValueDB(10);
        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        e.addPropertyChangeListener(events::add);
        // Plus and minus are stored as bounds around the nominal: 1200 cm is 12 m, so the maximum
        // becomes 10 + 12 = 22, and 1000 mm is 1 m, so the minimum becomes 9. The old values 0.003
        // and 0.001 in the events show that the bounds themselves changed.
        e.setPlusValue(Measure.valueOf(1200.0, SI.CENTIMETRE));
        e.setMinusValue(Measure.valueOf(1000.0, SI.MILLIMETRE));
        assertEquals(0.003, events.get(0).getOldValue());
        assertEquals(0.001, events.get(1).getOldValue());
        assertEquals(22.0, e.getMaxValueDB(), 1e-9);
        assertEquals(9.0, e.getMinValueDB(), 1e-9);
        // setMaxMin2Nominal collapses both bounds onto the nominal 10.
        e.setMaxMin2Nominal();
        assertEquals(10.0, e.getMinValueDB(), 1e-9);
        assertEquals(10.0, e.getMaxValueDB(), 1e-9);
    }

    @Test
    public void anIncompatibleValueOrUnitTakesTheNewUnitAsItIs() {
        EMeasure e = new EMeasure("x", SI.METRE);
        // An incompatible unit is not converted: the measure switches to kilogram and keeps 7, and
        // a later switch to seconds keeps 7 again.
        e.setMaxValue(Measure.valueOf(7.0, SI.KILOGRAM));
        assertEquals(SI.KILOGRAM, e.getUnit());
        assertEquals(7.0, e.getMaxValueDB(), 1e-9);
        e.setUnit(SI.SECOND);
        assertEquals(SI.SECOND, e.getUnit());
        assertEquals(7.0, e.getMaxValueDB(), 1e-9);
    }

    @Test
    public void nanAndInfinityRecordTheNumericalState() {
        EMeasure e = new EMeasure("x", SI.METRE);
        // NaN and infinity are not stored as such: the state records which case occurred and the
        // value becomes -1, while a finite 3 is kept with state NUMBER.
        e.setMinValueDB(Double.NaN);
        e.setNominalValueDB(Double.POSITIVE_INFINITY);
        e.setMaxValueDB(3);
        assertEquals(EMeasureNumericalState.NAN, e.getNumericalStateMin());
        assertEquals(EMeasureNumericalState.INFINITY, e.getNumericalStateNominal());
        assertEquals(EMeasureNumericalState.NUMBER, e.getNumericalStateMax());
        assertEquals(-1.0, e.getMinValueDB(), 0);
        assertEquals(-1.0, e.getNominalValueDB(), 0);
    }

    @Test
    public void eachFlavorHasItsLayout() {
        assertEquals("x: [1.00 mm   2.00 mm   4.00 mm]", mm123(EMeasureFlavor.MaxMinNominal).toString());
        assertEquals("x: [1.00 mm   4.00 mm]", mm123(EMeasureFlavor.MaxMin).toString());
        assertEquals("x: 2.00 mm", mm123(EMeasureFlavor.Nominal).toString());
        assertEquals("x: 2.00 mm   4.00 mm]", mm123(EMeasureFlavor.MaxNominal).toString());
        assertEquals("x: [1.00 mm   2.00 mm", mm123(EMeasureFlavor.MinNominal).toString());
        assertEquals("x: 4.00 mm Max", mm123(EMeasureFlavor.Max).toString());
        assertEquals("x: 1.00 mm Min", mm123(EMeasureFlavor.Min).toString());
        // PlusMinus prints the nominal with max minus nominal (4 − 2 = 2) and nominal minus min (2
        // − 1 = 1), whereas NominalPlusMinusDelta prints the stored maximum 4 as its plus part.
        assertEquals("x: 2.00 [+2.00, -1.00] mm", mm123(EMeasureFlavor.PlusMinus).toString());
        assertEquals("x: 2.00 [+4.00, -1.00] mm", mm123(EMeasureFlavor.NominalPlusMinusDelta).toString());
        assertEquals("x: 2.00 [+2.00, -1.00] mm", mm123(EMeasureFlavor.DispalyAsNominalPlusMinusDelta).toString());

        EMeasure e = mm123(EMeasureFlavor.MaxMinNominal);
        e.setMinInclusive(false);
        e.setMaxInclusive(false);
        // Exclusive bounds swap brackets for parentheses, and the closing form leaves a trailing
        // space.
        assertEquals("(1.00   2.00   4.00) ", e.toString(false, false));
        // The unit argument converts only for display, so 1 mm shows as 0.10 cm, and the String
        // argument replaces the name shown.
        assertEquals("x: (0.10 cm   0.20 cm   0.40 cm) ", e.toString(SI.CENTIMETRE, true, true));
        assertEquals("Named: (1.00   2.00   4.00) ", e.toString(SI.MILLIMETRE, "Named", false));

        // With equal deltas, here 3 − 2 and 2 − 1, PlusMinus switches to the compact (+/-1.00)
        // form.
        e.setMaxValueDB(3);
        e.setFlavor(EMeasureFlavor.PlusMinus);
        assertEquals("x: 2.00(+/-1.00) mm", e.toString());
    }

    @Test
    public void decimalPlacesAndScientificNotation() {
        EMeasure e = new EMeasure("x", Measure.valueOf(123.4567, SI.METRE));
        // Three decimal places round 123.4567 to 123.457, and with scientific notation 125 becomes
        // 1.250E02, keeping three decimals in the mantissa.
        e.setDecimalPlaces(3);
        assertEquals("x: 123.457 m", e.toString());
        assertEquals("123.457", e.formatDouble(123.4567));
        e.setSciNotation(true);
        assertEquals("1.250E02", e.formatDouble(125.0));
        assertEquals("1.250E02 m", e.getMeasureToString(Measure.valueOf(125.0, SI.METRE)));
    }

    @Test
    public void reportsAsArraysAndHtml() {
        EMeasure e = mm123(EMeasureFlavor.MaxMin);
        // Row 0 holds the 18 column headers and row 1 the values, with the minimum at column 4 and
        // the unit at column 8. toArray(false) gives a shorter 11-column row, and toArray(true)
        // matches the default row.
        String[][] full = e.toArray(TextArrayOption.DEFAULT);
        assertEquals(18, full[0].length);
        assertEquals("User Editable", full[0][17]);
        assertEquals("1.00", full[1][4]);
        assertEquals("mm", full[1][8]);
        String[][] shortArray = e.toArray(false);
        assertEquals(11, shortArray[1].length);
        assertEquals("4.00", shortArray[1][6]);
        assertArrayEquals(full[1], e.toArray(true)[1]);

        assertEquals("<b>x = x: [1.00 mm   4.00 mm]</b> <br>", e.toHTML(ReportFlavor.NameAndValue));
        // The full report writes raw doubles such as 1.0 rather than the formatted text.
        String html = e.toHTML(ReportFlavor.FullReport);
        assertTrue(html, html.contains("<td>Minimum Inclusive </td><td>Minimum Value </td><td>Maximum Value </td>"));
        assertTrue(html, html.contains("<td>true </td><td>1.0 </td><td>4.0 </td><td>true </td><td>mm </td><td>MaxMin </td>"));
        // For flavors that leave a bound unused, the value row must still have as many cells as
        // the header row, starting with an empty cell and then the name.
        for (EMeasureFlavor flavor : new EMeasureFlavor[] {EMeasureFlavor.MaxMin, EMeasureFlavor.MinNominal}) {
            String[] rows = mm123(flavor).toHTML(ReportFlavor.FullReport).split("</tr>");
            assertEquals(rows[0].split("<td>").length, rows[1].split("<td>").length);
            assertTrue(rows[1], rows[1].startsWith("<tr><td> </td><td>x </td>"));
        }
        // Both getInfo and getNodeDisplayName give the same text as toString.
        assertEquals("x: [1.00 mm   4.00 mm]", e.getInfo());
        assertEquals("x: [1.00 mm   4.00 mm]", e.getNodeDisplayName());
    }

    @Test
    public void alternateNameIsKeptInTheNote() {
        EMeasure e = new EMeasure("x", SI.METRE);
        // The alternate name lives inside the note: setting a new one replaces the old text there,
        // and removal strips the entry and leaves an empty alternate name.
        e.setAlternateName("Tip speed");
        assertEquals("Tip speed", e.getAlternateName());
        e.setAlternateName("Rim speed");
        assertEquals("Rim speed", e.getAlternateName());
        assertFalse(e.getNote().contains("Tip speed"));
        e.removeAlternateName();
        assertEquals("", e.getAlternateName());
        assertFalse(e.getNote().contains("Alternate"));
    }

    @Test
    public void quantityFollowsTheUnit() {
        // The quantity is derived from the unit, so foot gives Length and kilogram per second
        // gives MassFlowRate.
        assertEquals(Quantities.Length, new EMeasure("L", NonSI.FOOT).getQuantity());
        assertEquals(Quantities.Dimensionless, new EMeasure("n", Unit.ONE).getQuantity());
        assertEquals(Quantities.MassFlowRate, new EMeasure("q", SI.KILOGRAM.divide(SI.SECOND)).getQuantity());
        EMeasure e = new EMeasure("m", SI.METRE);
        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        e.addPropertyChangeListener(events::add);
        // Setting a quantity switches the unit to that quantity's standard unit and fires an event
        // carrying the old quantity.
        e.setQuantity(Quantities.Mass);
        assertEquals(SI.KILOGRAM, e.getUnit());
        PropertyChangeEvent last = events.get(events.size() - 1);
        assertEquals("m, quantity", last.getPropertyName());
        assertEquals(Quantities.Length, last.getOldValue());
    }

    @Test
    public void persistedUnitEndingInRpmReadsBack() {
        EMeasure e = new EMeasure();
        // RPM is accepted and reads back as lowercase rpm, the revolution per minute, whose
        // quantity is AngularVelocity.
        e.setUnitPersist("RPM");
        assertEquals("rpm", e.getUnitPersist());
        assertEquals(NonSI.REVOLUTION.divide(NonSI.MINUTE), e.getUnit());
        assertEquals(Quantities.AngularVelocity, e.getQuantity());

        EMeasure w = new EMeasure("w", SI.RADIAN.divide(SI.SECOND));
        w.setNominalValueDB(2 * Math.PI);
        // 2π rad/s is one revolution per second, which setUnit converts to 60 rpm.
        w.setUnit(Unit.valueOf("rpm"));
        assertEquals("w: 60.00 rpm", w.toString());
        assertEquals("rpm", new EMeasure("Fan", NonSI.REVOLUTION.divide(NonSI.MINUTE)).getUnitPersist());
    }

    @Test
    public void persistedUnitForms() {
        EMeasure e = new EMeasure("x", SI.METRE);
        // The dimensionless unit persists as ONE, text such as 1/s is parsed into a unit, and a
        // Unit can also be passed directly.
        e.setUnitPersist(Unit.ONE);
        assertEquals("ONE", e.getUnitPersist());
        assertEquals(Unit.ONE, e.getUnit());
        e.setUnitPersist("1/s");
        assertEquals(SI.SECOND.pow(-1), e.getUnit());
        e.setUnitPersist(SI.KILOGRAM);
        assertEquals(SI.KILOGRAM, e.getUnit());
    }

    @Test
    public void copyBetweenMeasures() {
        EMeasure from = mm123(EMeasureFlavor.MaxMin);
        from.setName("from");
        from.setMaxInclusive(false);
        EMeasure to = new EMeasure("to", SI.METRE);
        // The instance method converts the source's values into the target's existing unit, so 4
        // mm arrives as 0.004 m.
        to.copyValues(from);
        assertEquals(SI.METRE, to.getUnit());
        assertEquals(0.004, to.getMaxValueDB(), 1e-12);

        // The static form copies from its second argument into its first and takes the unit as
        // well, so to is back in mm with a maximum of 4.
        EMeasure.copyValues(to, from);
        assertEquals(SI.MILLIMETRE, to.getUnit());
        assertEquals(4.0, to.getMaxValueDB(), 1e-9);

        // Here the first argument is the source: to takes from's name, flavor and exclusive
        // maximum, as the text shows.
        EMeasure.copyProperties(from, to);
        assertEquals("from: [1.00 mm   4.00 mm) ", to.toString());

        // Reset gives the name eMeasure and the dimensionless unit, which prints no unit text.
        to.resetToDefaultValues();
        assertEquals("eMeasure", to.getName());
        assertEquals(Unit.ONE, to.getUnit());
        assertEquals("eMeasure: 0.00", to.toString());
    }

    @Test
    public void listenersGetAnEventPerChangedProperty() {
        EMeasure e = new EMeasure("x", SI.METRE);
        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        e.addPropertyChangeListener(events::add);
        e.setNote("n");
        // Setting the same note again fires nothing, so three calls give two events. Event names
        // join the measure name and the property name, and the new value is a boxed Double.
        e.setNote("n");
        e.setMaxValueDB(5);
        assertEquals(2, events.size());
        assertEquals("x, note", events.get(0).getPropertyName());
        assertEquals("x, maxValueDB", events.get(1).getPropertyName());
        assertEquals(5.0, events.get(1).getNewValue());
    }

    @Test
    public void intervalInAnyCompatibleUnit() {
        EMeasure e = new EMeasure("x", SI.METRE);
        // The interval reads the 1 and 2 as metres, the measure's unit, and converts them to any
        // compatible unit on request.
        eMeasureInterval interval = new eMeasureInterval(e, 1, 2, 0);
        assertEquals(100.0, interval.minTo(SI.CENTIMETRE).doubleValue(SI.CENTIMETRE), 1e-9);
        assertEquals(2000.0, interval.maxDoubleValue(SI.MILLIMETRE), 1e-9);
        assertEquals(2.0, interval.getMaxInDisplayUnits().doubleValue(SI.METRE), 1e-9);
    }
}
