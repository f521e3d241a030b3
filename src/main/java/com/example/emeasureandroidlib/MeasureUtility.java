package com.example.emeasureandroidlib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.measure.Measure;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * Static helpers that parse text into Measure values and list units compatible with a given unit.
 */
public final class MeasureUtility {

    private MeasureUtility() {
        // Restrict instantiation outside this class
    }

    /**
     * Tries to convert a String to a Measure.
     * 
     * @param text - the text you want to send in
     * @param value - the current value of the variable you are trying to edit
     * @return a Measure, or null if the text gives back the current value
     */
    public static Measure AttemptConvert(String text, Measure value) {
        // Identical text returns value itself. null means the parse gave an equal measure, which
        // also happens on any parse failure, since StringToMeasure then returns value.
        if (text.equals(value.toString()))
            return value;

        Measure result = StringToMeasure(text, value);
        if (result.equals(value))
            return null;
        return result;

    }

    /**
     * 
     * @param rawString - the text you want to send in
     * @param value - the current value of the variable you are trying to edit
     * @param min - minimum allowed value
     * @param max - maximum allowed value
     * @return the converted measurement
     */
    public static Measure StringToMeasure(String rawString, Measure value, double min, double max) {
        // The parsed value must be a Double. Out-of-range input returns value unchanged; failed
        // parses are range-checked against value's own number.
        Measure measure = StringToMeasure(rawString, value);
        double measure_val = (Double) measure.getValue();
        if (min <= measure_val && measure_val <= max) {
            return measure;
        } else {
            ErrorMessage.boundaryErrorMessage(min, max);
            return value;
        }
    }

    /**
     * Tries to parse the string and convert to a measure; only works if there
     * are either 1 or 2 parts to the string.
     * 
     * @param rawString - the text you want to send in
     * @param value - the current value of the variable you are trying to edit
     * @return the converted measurement
     */
    public static Measure StringToMeasure(String rawString, Measure value) {

        // Leading spaces are removed and runs of spaces collapsed; "  5   kg" becomes "5 kg".
        rawString = rawString.replaceAll("^ +", "");// only from the beginning
        rawString = rawString.replaceAll(" +", " ");// from everywhere

        // Rejects any text containing "Infinity", including "-Infinity", which Double would
        // otherwise parse.
        if (rawString.matches(".*Infinity.*")) {
            ErrorMessage.customInfo("Infinity is not valid.");
            return value;
        }

        // separate the first character of letters from the numbers in the
        // string to a new string component
        // only an uppercase E is kept for scientific notation (1E-9)
        for (int i = 0; i < rawString.length(); i++) {
            // Only the part before the first space is scanned.
            String s = rawString.substring(i, i + 1);
            if (s.matches(" "))
                break;
            // A space goes before the first letter other than uppercase E. "5000rpm" becomes "5000
            // rpm" and "1E-9m" becomes "1E-9 m", but lowercase e is split, so "1e3" becomes "1
            // e3".
            if (s.matches("[a-zA-Z&&[^E]]")) {
                rawString = rawString.replaceFirst(s, " " + s);
                break;
            }
        }

        // split into the array
        String[] parts = rawString.split(" ");

        // make sure not blank
        double entered_value;
        // Blank or all-space input leaves value unchanged.
        if (rawString.isEmpty()) {
            return value;
        } else {
            try {
                entered_value = new Double(parts[0]);
            } catch (java.lang.NumberFormatException e) {
                ErrorMessage.customInfo("The number could not be parsed.");
                return value;
            }

        }
        // if only one part, then assume just changed number and apply that to
        // previous units
        if (parts.length == 1) {
            // One part keeps the current unit: value 3 kg with "5" gives 5 kg.
            return Measure.valueOf(entered_value, value.getUnit());
        } else // if two parts, then a new number and new unit
        if (parts.length == 2) {
            // if the unit is valid, then use the valid replacement
            try {
                Unit unit = Unit.valueOf(parts[1]);

                // A compatible unit is kept, not converted: "5 g" against kg gives 5 g, not 0.005
                // kg.
                if (unit.isCompatible(value.getUnit())) {
                    return Measure.valueOf(entered_value, unit);
                } else {
                    ErrorMessage.customInfo("The provided unit, '"
                            + unit + "' is not compatible with '" + value.getUnit() + "'");
                    return value;
                }

            } catch (java.lang.IllegalArgumentException e) {
                ErrorMessage.customInfo("The unit '" + parts[1] + "' is not a recognized unit.");
                return value;
            }

            // if too many parts, ignore
        } else {
            // Three or more parts, such as "5 kg m", are rejected.
            ErrorMessage.customInfo("Only enter one or two arguments.");
            return value;
        }
    }
    
    /**
     * There is no current value, so exactly a number, a space and a unit are needed; "5kg" or "5"
     * return null. Any failure returns null.
     */
    public static Measure Parse(String rawString) {

        rawString = rawString.replaceAll("^ +", "");// only from the beginning
        rawString = rawString.replaceAll(" +", " ");// from everywhere

        if (rawString.matches(".*Infinity.*")) {
            return null;
        }

        // make sure not blank
        double entered_value;
        if (rawString.isEmpty()) {
            return null;
        }

        // split into the array
        String[] parts = rawString.split(" ");

        // only a number followed by a unit is accepted
        if (parts.length == 2) {
            // if the unit is valid, then use the valid replacement
            try {
                entered_value = new Double(parts[0]);
                Unit unit = Unit.valueOf(parts[1]);                
                return Measure.valueOf(entered_value, unit);
            } catch (java.lang.NumberFormatException e) {
                return null;
            } catch (java.lang.IllegalArgumentException e) {
                return null;
            }
        } 

        return null;
    }

    /**
     * Extra candidates for findCompatibleUnits; overlaps with SI fields are removed there.
     */
    @SuppressWarnings("rawtypes")
	private static Unit<?>[] default_units = new Unit[]{
        SI.KILOGRAM,
        SI.KILOGRAM.divide(SI.SECOND),
        SI.METER,
        SI.CUBIC_METRE,
        SI.CUBIC_METRE.divide(SI.SECOND),
        SI.KILOGRAM.divide(SI.CUBIC_METRE),
        SI.HERTZ,
        SI.SECOND,
        SI.KILOGRAM.times(SI.SQUARE_METRE),
        (Unit) SI.METRES_PER_SQUARE_SECOND.pow(2).times(SI.SECOND),
        SI.WATT,
        SI.PASCAL,
        SI.PASCAL.divide(SI.SECOND),
        SI.RADIAN.divide(SI.SECOND),
        SI.METRES_PER_SQUARE_SECOND,
        SI.NEWTON.times(SI.METRE),
        SI.KELVIN,
        SI.KELVIN.divide(SI.SECOND),
        SI.WATT.divide(SI.METRE.times(SI.KELVIN)),
        SI.GRAY,
        Unit.ONE
    };

    /**
     * unit must be non-null. Candidates come from public SI and NonSI fields, then the extra
     * units. The result keeps the first of equal units, in that order.
     */
    @SuppressWarnings("rawtypes")
	public static List<Unit<?>> findCompatibleUnits(Unit<?> unit) {

        List<Unit<?>> unit_list = new ArrayList<Unit<?>>();
        List<Unit<?>> possible_unit_list = new ArrayList<Unit<?>>();

        // add all the SI and NonSI units to the possible unit list
        Field[] all_fields =
                new Field[SI.class.getFields().length + NonSI.class.getFields().length];
        System.arraycopy(SI.class.getFields(), 0, all_fields, 0, SI.class.getFields().length);
        System.arraycopy(NonSI.class.getFields(), 0, all_fields, SI.class.getFields().length,
                NonSI.class.getFields().length);

        for (Field f : all_fields) {
            try {
                // Reads static fields; any field that throws on access is skipped.
                Object o = f.get(null);
                if (o instanceof Unit) {
                    possible_unit_list.add((Unit<?>) o);
                }
            } catch (Exception e) {
            }
        }

        // add our own units to the possible unit list
        possible_unit_list.add((Unit<?>) SI.METRES_PER_SQUARE_SECOND.pow(2).times(SI.SECOND));
        possible_unit_list.add((Unit<?>) SI.PASCAL.divide(SI.SECOND));
        possible_unit_list.add(Unit.ONE);
        possible_unit_list.addAll(Arrays.asList(default_units));

        for (Unit<?> new_unit : possible_unit_list) {
            if (unit.isCompatible(new_unit)) {

                // add the item, but avoiding duplicates
                boolean canAdd = true;
                // A linear scan per candidate, so the cost grows with the square of the candidate
                // count.
                for (Unit u : unit_list) {
                    if (u.equals(new_unit)) {
                        canAdd = false;
                    }
                }
                if (canAdd) {
                    unit_list.add(new_unit);
                }
            }
        }

        return unit_list;
    }

}
