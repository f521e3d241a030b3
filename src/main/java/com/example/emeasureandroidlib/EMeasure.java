/*
 * Holds a named numeric quantity as three raw doubles (minimum, nominal, maximum) plus the text of
 * their unit. It turns them into Measure objects, formatted strings, string tables and HTML. Each
 * value and metadata setter that checks the state keeps the old value and fires a
 * PropertyChangeSupport event named "<name>, <property>", but stays silent while the state is
 * CASCADE_COMPUTING. The unit lives only as text in unitPersist, and getUnit parses it on each
 * call; the Measure getters, the conversions in setUnit and all formatting go through getUnit.
 * Changing that text therefore reinterprets the stored numbers unless setUnit converts them. The
 * flavor field picks which values, and which interval brackets, the text and HTML output show.
 */
package com.example.emeasureandroidlib;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.measure.Measure;
import javax.measure.MeasureFormat;
import javax.measure.quantity.Quantities;
import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

public class EMeasure {

    /**
     * Finiteness flag kept beside each of the three raw doubles. The DB setters in this class
     * assign NAN, INFINITY or NUMBER, and resetToDefaultValues sets NUMBER.
     */
    public enum EMeasureNumericalState {
        NAN, INFINITY, NUMBER, NOT_INITIALIZED
    }

    /**
     * Also the prefix of every event name, so listeners have to match events against the measure's
     * current name.
     */
    private String name;
    private String groupTag;
    private String toolTipMessage;
    private String description;
    private String note;
    /**
     * Raw numbers in whatever unit unitPersist names; they carry no unit themselves and mean
     * something only together with that text. A non-finite input is stored as -1, and its
     * numerical state records why.
     */
    private double minValueDB = 0.0;
    private double nominalValueDB = 0.0;
    private double maxValueDB = 0.0;
    /**
     * Whether each end of the interval is closed; the text output uses them to choose "[" or "("
     * and "]" or ")". resetToDefaultValues does not touch them.
     */
    private boolean minInclusive = true;
    private boolean maxInclusive = true;
    private EMeasureFlavor flavor;
    /**
     * Text form of the unit, parsed by getUnit on each use. "ONE" stands for Unit.ONE, a leading
     * "1/" marks an inverse unit, and text ending in "RPM" is normalized to the "rpm" label
     * registered in the static block.
     */
    private String unitPersist;

    /**
     * Number of digits after the decimal point in both patterns built by getDecPlacesFormat and
     * getSciDecimalFormal; sciNotation picks which of the two the formatting methods use.
     */
    private int decimalPlaces;
    /**
     * Public and writable directly; a direct write skips the event that setSciNotation fires.
     */
    public boolean sciNotation;
    /**
     * Holds the format last built by getMeasureToString, which rebuilds it on each call, so a
     * format passed to setMeasureFormat lasts only until the next Measure is formatted.
     */
    private MeasureFormat measureFormat;
    /**
     * Pattern caches that the pattern builders overwrite. A value given to setSciDecimalFormat
     * lasts only until the next scientific formatting call.
     */
    private String decPlacesFormat = new String("#0.");
    private String sciDecimalFormat = new String("#0.");

    /**
     * Only two values change behavior in this class. CASCADE_COMPUTING silences the events of the
     * setters that check it. NOT_INITIALIZED, when set through seteMeasureState, zeroes the three
     * values.
     */
    private EMeasureState eMeasureState;
    /**
     * Created lazily by getController with this measure as its argument.
     */
    private EMeasureController controller;
    private boolean userEditable;
    /**
     * Plain integer. copyProperties copies it, but resetToDefaultValues leaves it as it was.
     */
    private int color;

    private EMeasureNumericalState numericalStateMax;
    private EMeasureNumericalState numericalStateMin;
    private EMeasureNumericalState numericalStateNominal;

    /**
     * Back reference that is stored and returned as given; no other method here reads it.
     */
    private EMeasureSet parentSet;

    static {
        // Registers "rpm" once, when the class loads, as the label for revolutions per minute in
        // the default UnitFormat instance. That lets Unit.valueOf("rpm") in getUnit parse the text
        // that setUnitPersist and getQuantity normalize to.
        UnitFormat.getInstance().label(NonSI.REVOLUTION.divide(NonSI.MINUTE), "rpm");
    }

    /**
     * Starts from the defaults of resetToDefaultValues: unit text taken from Unit.ONE, all three
     * values 0.0, flavor Nominal and state DONE_COMPUTING. Setters therefore fire events from the
     * first call on.
     */
    public EMeasure() {
        initEmeasure();
    }

    /**
     * Stores the unit text before calling setUnit. setUnit then compares the unit against the text
     * just stored, so in the usual case it rewrites the three zero values in that same unit and
     * resets their numerical states to NUMBER. Each step fires its own event, since the state is
     * DONE_COMPUTING.
     */
    public EMeasure(String name, Unit unit) {
        initEmeasure();
        this.name = name;
        // Unit.ONE is saved as the literal "ONE" because getUnit recognizes that word. Other units
        // are saved in their toString form and parsed back later with Unit.valueOf.
        if (unit.equals(Unit.ONE)) {
            this.setUnitPersist("ONE");
        } else {
            this.setUnitPersist(unit.toString());
        }
        setUnit(unit);
    }

    /**
     * Same steps as the two-argument constructor. The group tag is assigned directly, so no event
     * fires for it.
     */
    public EMeasure(String name, String groupTag, Unit unit) {
        initEmeasure();
        this.name = name;
        this.groupTag = groupTag;
        if (unit.equals(Unit.ONE)) {
            this.setUnitPersist("ONE");
        } else {
            this.setUnitPersist(unit.toString());
        }
        setUnit(unit);
    }

    /**
     * The unit comes from the nominal Measure. setUnit replaces the default unit first, converting
     * the zero values when the units are compatible and only relabeling otherwise. setNominalValue
     * then stores the number in that unit. A null nominal keeps the default unit and values,
     * though the name is still set.
     */
    public EMeasure(String name, Measure nominalValue) {
        initEmeasure();
        this.name = name;
        if (nominalValue != null) {
            setUnit(nominalValue.getUnit());
            this.setNominalValue(nominalValue);
        }
    }

    /**
     * Every constructor runs this first, so eMeasureState and the other fields the setters read
     * are set before the first setter call; a null state would make the CASCADE_COMPUTING checks
     * throw.
     */
    private void initEmeasure() {
        resetToDefaultValues();

    }

    public boolean isUserEditable() {
        return userEditable;
    }

    /**
     * Pattern shared by the setters below: keep the old value, assign the new one, then fire
     * "<name>, <property>" unless the state is CASCADE_COMPUTING. PropertyChangeSupport drops an
     * event whose old and new values are equal and non-null.
     */
    public void setUserEditable(boolean userEditable) {
        boolean oldUserEditable = this.userEditable;
        this.userEditable = userEditable;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", userEditable", oldUserEditable, userEditable);
        }
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        // The event name is built after the assignment, so it carries the new name; a listener
        // filtering on the old name does not see this event.
        String oldName = this.name;
        this.name = name;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", name", oldName, name);
        }

    }

    /**
     * @return the groupTag
     */
    public String getGroupTag() {
        return groupTag;
    }

    /**
     * @param groupTag the groupTag to set
     */
    public void setGroupTag(String groupTag) {
        String oldGroupTag = this.groupTag;
        this.groupTag = groupTag;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", groupTag", oldGroupTag, groupTag);
        }
    }

    /**
     * @return the toolTipMessage
     */
    public String getToolTipMessage() {
        return toolTipMessage;
    }

    /**
     * @param toolTipMessage the toolTipMessage to set
     */
    public void setToolTipMessage(String toolTipMessage) {
        String oldToolTipMessage = this.toolTipMessage;
        this.toolTipMessage = toolTipMessage;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", toolTipMessage", oldToolTipMessage, toolTipMessage);
        }
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note the note to set
     */
    public void setNote(String note) {
        String oldNote = this.note;
        this.note = note;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", note", oldNote, note);
        }
    }

    /**
     * @return the flavor
     */
    public EMeasureFlavor getFlavor() {
        return flavor;
    }

    /**
     * @param flavor the flavor to set
     */
    public void setFlavor(EMeasureFlavor flavor) {
        EMeasureFlavor oldFlavor = this.flavor;
        this.flavor = flavor;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", flavor", oldFlavor, flavor);
        }
    }

    /**
     * @return the minValueDB
     */
    public double getMinValueDB() {
        return minValueDB;
    }

    /**
     * @param minValueDB the minValueDB to set
     */
    public void setMinValueDB(double minValueDB) {
        // Non-finite input is stored as -1 and flagged through the numerical state, so the field
        // itself always holds a finite number; the state setter fires its own event first.
        // Example: NaN stores -1 with state NAN. The value event passes the parameter, which
        // shadows the field, so listeners receive the raw argument (NaN here) rather than the
        // stored -1.
        double oldMinValueDB = this.minValueDB;
        if (Double.isNaN(minValueDB)) {
            this.setNumericalStateMin(EMeasureNumericalState.NAN);
            this.minValueDB = -1;
        } else if (Double.isInfinite(minValueDB)) {
            this.setNumericalStateMin(EMeasureNumericalState.INFINITY);
            this.minValueDB = -1;
        } else {
            this.setNumericalStateMin(EMeasureNumericalState.NUMBER);
            this.minValueDB = minValueDB;
        }

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(name + ", minValueDB", oldMinValueDB, minValueDB);
        }

    }

    /**
     * @return the nominalValueDB
     */
    public double getNominalValueDB() {
        return nominalValueDB;
    }

    /**
     * @param nominalValueDB the nominalValueDB to set
     */
    public void setNominalValueDB(double nominalValueDB) {
        // Nominal counterpart of setMinValueDB, with the same -1 substitution and the same raw
        // argument in its event.
        double oldNominalValueDB = this.nominalValueDB;
        if (Double.isNaN(nominalValueDB)) {
            this.setNumericalStateNominal(EMeasureNumericalState.NAN);
            this.nominalValueDB = -1;
        } else if (Double.isInfinite(nominalValueDB)) {
            this.setNumericalStateNominal(EMeasureNumericalState.INFINITY);
            this.nominalValueDB = -1;
        } else {
            this.setNumericalStateNominal(EMeasureNumericalState.NUMBER);
            this.nominalValueDB = nominalValueDB;
        }

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(name + ", nominalValueDB", oldNominalValueDB, nominalValueDB);
        }

    }

    /**
     * @return the maxValueDB
     */
    public double getMaxValueDB() {
        return maxValueDB;
    }

    /**
     * @param maxValueDB the maxValueDB to set
     */
    public void setMaxValueDB(double maxValueDB) {
        // Maximum counterpart of setMinValueDB; any finite number is accepted, with no ordering
        // check against the other two values.
        double oldMaxValueDB = this.maxValueDB;
        if (Double.isNaN(maxValueDB)) {
            this.setNumericalStateMax(EMeasureNumericalState.NAN);
            this.maxValueDB = -1;
        } else if (Double.isInfinite(maxValueDB)) {
            this.setNumericalStateMax(EMeasureNumericalState.INFINITY);
            this.maxValueDB = -1;
        } else {
            this.setNumericalStateMax(EMeasureNumericalState.NUMBER);
            this.maxValueDB = maxValueDB;
        }

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(name + ", maxValueDB", oldMaxValueDB, maxValueDB);
        }

    }

    /**
     * @return the minInclusive
     */
    public boolean getMinInclusive() {
        return minInclusive;
    }

    /**
     * @param minInclusive the minInclusive to set
     */
    public void setMinInclusive(boolean minInclusive) {
        boolean oldMinInclusive = this.minInclusive;
        this.minInclusive = minInclusive;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(name + ", minInclusive", oldMinInclusive, minInclusive);
        }
    }

    /**
     * @return the maxInclusive
     */
    public boolean getMaxInclusive() {
        return maxInclusive;
    }

    /**
     * @param maxInclusive the maxInclusive to set
     */
    public void setMaxInclusive(boolean maxInclusive) {
        boolean oldMaxInclusive = this.maxInclusive;
        this.maxInclusive = maxInclusive;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(name + ", maxInclusive", oldMaxInclusive, maxInclusive);
        }
    }

    /**
     * @return the eMeasureState
     */
    public EMeasureState geteMeasureState() {
        return eMeasureState;
    }

    /**
     * @param eMeasureState the eMeasureState to set
     */
    public void seteMeasureState(EMeasureState eMeasureState) {
        // No event fires for a state change. NOT_INITIALIZED writes the three fields directly,
        // bypassing the setters, so no value events fire and the numerical states keep whatever
        // they held.
        this.eMeasureState = eMeasureState;
        if (eMeasureState == EMeasureState.NOT_INITIALIZED) {
            this.maxValueDB = 0;
            this.nominalValueDB = 0;
            this.minValueDB = 0;
        }
    }

    /**
     * @return the unitPersist
     */
    public String getUnitPersist() {
        return unitPersist;
    }

    /**
     * @param unitPersist the unitPersist to set
     */
    public final void setUnitPersist(String unitPersist) {
        // Any text ending in "RPM" becomes "rpm", the label registered in the static block, so
        // Unit.valueOf can parse it later. A null argument throws at endsWith.
        if (unitPersist.endsWith("RPM")) {
            unitPersist = "rpm";
        }

        String oldUnitPersist = this.unitPersist;
        this.unitPersist = unitPersist;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", unitPersist", oldUnitPersist, unitPersist);
        }
    }

    /**
     * @param unit the unit whose name is persisted
     */
    public void setUnitPersist(Unit unit) {
        if (unit.equals(Unit.ONE)) {
            this.setUnitPersist("ONE");
        } else {
            this.setUnitPersist(unit.toString());
        }

    }

    /**
     * Parses the unit text on every call, so each Measure getter and conversion reflects the
     * current unitPersist at the moment it runs.
     */
    public Unit getUnit() {
        Unit unit = null;
        if (unitPersist == null) {
            // A null text is replaced by Unit.ONE's text here without firing an event, and
            // Unit.ONE is returned.
            unitPersist = Unit.ONE.toString();
            unit = Unit.ONE;
        } else if (unitPersist.equals("ONE")) {
            unit = Unit.ONE;
        } else if (unitPersist.startsWith("1/")) {
            unit = Unit.valueOf(unitPersist.substring(2));
            unit = unit.pow(-1);
        } else if (unitPersist.endsWith("RPM")) {
            // Rewrites older "RPM" text to the registered label without an event.
            unitPersist = "rpm";
            unit = Unit.valueOf("rpm");
        } else {
            unit = Unit.valueOf(unitPersist);
        }

        return unit;
    }

    /**
     * @param unit the unit to set
     */
    public final void setUnit(Unit unit) {

        // When the new unit can convert from the current one, the three values are read as
        // Measures in the current unit before the unit text changes, then converted. Example:
        // current unit m with min 1.5, setUnit(mm) stores min 1500. Reading them after the text
        // change would treat 1.5 as mm. An incompatible unit only changes the text, and the raw
        // numbers keep their digits under the new unit.
        if (unit.isCompatible(getUnit())) {
            Measure min = getMinValue();
            Measure nom = getNominalValue();
            Measure max = getMaxValue();
            if (unit.equals(Unit.ONE)) {
                this.setUnitPersist("ONE");
            } else {
                this.setUnitPersist(unit.toString());
            }
            // Each DB setter also resets that value's numerical state from the converted number
            // and fires its own events.
            this.setMinValueDB(min.doubleValue(unit));
            this.setNominalValueDB(nom.doubleValue(unit));
            this.setMaxValueDB(max.doubleValue(unit));

        } else if (unit.equals(Unit.ONE)) {
            this.setUnitPersist("ONE");
        } else {
            this.setUnitPersist(unit.toString());
        }
    }

    /**
     * @return the decimalPlaces
     */
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * @param decimalPlaces the decimalPlaces to set
     */
    public void setDecimalPlaces(int decimalPlaces) {
        int oldDecimalPlaces = this.decimalPlaces;
        this.decimalPlaces = decimalPlaces;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", decimalPlaces", oldDecimalPlaces, decimalPlaces);
        }
    }

    /**
     * @return the sciNotation
     */
    public boolean getSciNotation() {
        return sciNotation;
    }

    /**
     * @param sciNotation the sciNotation to set
     */
    public void setSciNotation(boolean sciNotation) {
        boolean oldSciNotation = this.sciNotation;
        this.sciNotation = sciNotation;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", sciNotation", oldSciNotation, sciNotation);
        }
    }

    /**
     * @return the measureFormat
     */
    public MeasureFormat getMeasureFormat() {
        return measureFormat;
    }

    /**
     * @param measureFormat the measureFormat to set
     */
    public void setMeasureFormat(MeasureFormat measureFormat) {
        MeasureFormat oldMeasureFormat = this.measureFormat;
        this.measureFormat = measureFormat;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", measureFormat", oldMeasureFormat, measureFormat);
        }

    }

    /**
     * @return the sciDecimalFormat
     */
    public String getSciDecimalFormat() {
        return sciDecimalFormat;
    }

    /**
     * @param sciDecimalFormat the sciDecimalFormat to set
     */
    public void setSciDecimalFormat(String sciDecimalFormat) {
        String oldSciDecimalFormat = this.sciDecimalFormat;
        this.sciDecimalFormat = sciDecimalFormat;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", sciDecimalFormat", oldSciDecimalFormat, sciDecimalFormat);
        }
    }

    /**
     * @return the description
     */
    public String getDescription() {
        // Never returns null. A null description is replaced here by a placeholder, written
        // straight to the field without an event.
        if (description == null) {
            description = new String("No description at this time.");

        }
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", description", oldDescription, description);
        }
    }

    /**
     * @return the controller
     */
    public EMeasureController getController() {
        // Lazily created once and then reused; setController can replace it, including with null,
        // which makes the next call create a fresh one.
        if (controller == null) {
            controller = new EMeasureController(this);
        }
        return controller;
    }

    /**
     * @param eMeasureController the controller to set
     */
    public void setController(EMeasureController eMeasureController) {
        controller = eMeasureController;
    }

    /**
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(int color) {
        int oldColor = this.color;
        this.color = color;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", color", oldColor, color);
        }
    }

    /**
     * Applies max, then nominal, then min. Each setter converts into the current unit when it can.
     * If a value's unit is incompatible, setUnit relabels first, and the values set later in this
     * call are converted into that newly adopted unit.
     */
    public void setMinMaxNominal(Measure min, Measure nominal, Measure max) {
        setMaxValue(max);
        setNominalValue(nominal);
        setMinValue(min);
    }

    /**
     * Same order as setMinMaxNominal. The other measure's values are read as Measures, so a
     * different unit is converted rather than copied as raw numbers.
     */
    public void copyValues(EMeasure em) {
        this.setMaxValue(em.getMaxValue());
        this.setNominalValue(em.getNominalValue());
        this.setMinValue(em.getMinValue());
    }

    /**
     * Wraps the raw number with the unit parsed right now; a -1 stored for a non-finite value
     * comes back as -1 in that unit.
     */
    public Measure getMinValue() {
        return Measure.valueOf(minValueDB, getUnit());
    }

    /**
     * A compatible measure is converted into the current unit: 250 mm given to a measure held in m
     * stores 0.25. An incompatible one switches the unit first, leaving the other two numbers
     * unconverted, then stores this value unchanged in its own unit. A null argument throws when
     * getUnit is called on it.
     */
    public void setMinValue(Measure measure) {
        if (measure.getUnit().isCompatible(getUnit())) {
            this.setMinValueDB(measure.doubleValue(getUnit()));
        } else {
            Unit u = measure.getUnit();
            this.setUnit(u);
            this.setMinValueDB(measure.doubleValue(u));
        }

    }

    public Measure getNominalValue() {
        return Measure.valueOf(nominalValueDB, getUnit());
    }

    public final void setNominalValue(Measure measure) {
        // Null is ignored here, unlike in setMinValue and setMaxValue.
        if (measure != null) {
            if (measure.getUnit().isCompatible(getUnit())) {
                this.setNominalValueDB(measure.doubleValue(getUnit()));
            } else {
                Unit u = measure.getUnit();
                this.setUnit(u);
                this.setNominalValueDB(measure.doubleValue(u));
            }
        }
    }

    public Measure getMaxValue() {
        return Measure.valueOf(maxValueDB, getUnit());
    }

    public void setMaxValue(Measure measure) {
        if (measure.getUnit().isCompatible(getUnit())) {
            this.setMaxValueDB(measure.doubleValue(getUnit()));
        } else {
            Unit u = measure.getUnit();
            this.setUnit(u);
            this.setMaxValueDB(measure.doubleValue(u));
        }

    }

    /**
     * Sets the maximum to the nominal plus the given offset converted into the current unit.
     * Example: nominal 10 V with an offset of 500 mV gives a max of 10.5 V. The offset's unit has
     * to be convertible to the current unit.
     */
    public void setPlusValue(Measure measure) {
        this.setMaxValue(Measure.valueOf(nominalValueDB + measure.doubleValue(getUnit()), getUnit()));
    }

    /**
     * Sets the minimum to the nominal minus the offset: nominal 10 V and offset 0.5 V give a min
     * of 9.5 V.
     */
    public void setMinusValue(Measure measure) {
        this.setMinValue(Measure.valueOf(nominalValueDB - measure.doubleValue(getUnit()), getUnit()));
    }

    /**
     * Rebuilds the pattern from decimalPlaces on each call: 2 gives "#0.00" and 0 gives "#0.". A
     * pattern ending in the separator keeps the separator after whole numbers, which the toString
     * methods strip when it ends the text.
     */
    public String getDecPlacesFormat() {

        decPlacesFormat = new String("#0.");
        for (int i = 0; i < decimalPlaces; i++) {
            decPlacesFormat = decPlacesFormat + "0";
        }
        return decPlacesFormat;
    }

    /**
     * Same digits plus an exponent of at least two digits: 3 places give "#0.000E00". The result
     * also overwrites sciDecimalFormat.
     */
    public String getSciDecimalFormal() {
        sciDecimalFormat = new String("#0.");
        for (int i = 0; i < decimalPlaces; i++) {
            sciDecimalFormat = sciDecimalFormat + "0";
        }
        sciDecimalFormat = sciDecimalFormat + "E00";
        return sciDecimalFormat;
    }

    /**
     * Maps the unit text to a Quantities value. Text ending in "ONE" gives Dimensionless, text
     * ending in "RPM" gives AngularVelocity (and is normalized to "rpm" without an event), and
     * anything else is parsed and looked up through Quantities.getQuantityOf. A null unitPersist
     * throws here, whereas getUnit repairs it.
     */
    public Quantities getQuantity() {
        Quantities q;

        if (unitPersist.endsWith("ONE")) {
            q = Quantities.Dimensionless;
        } else if (unitPersist.endsWith("RPM")) {
            unitPersist = "rpm";
            q = Quantities.AngularVelocity;
        } else {
            q = Quantities.getQuantityOf(Unit.valueOf(unitPersist));
        }

        return q;
    }

    /**
     * Switches to the quantity's unit through setUnit, converting the values when the units are
     * compatible. This method's own event has no state check, so it fires even during
     * CASCADE_COMPUTING.
     */
    public void setQuantity(Quantities quantity) {

        Quantities oldQuantity = getQuantity();
        setUnit(quantity.getUnit());

        propertyChangeSupport.firePropertyChange(getName() + ", quantity", oldQuantity, quantity);

    }

    /**
     * Builds a fresh MeasureFormat per call from the current sciNotation and decimalPlaces, with
     * English unit symbols, and keeps it in measureFormat without an event. The number part uses
     * the default locale's separators.
     */
    public String getMeasureToString(Measure m) {
        if (sciNotation) {
            measureFormat = MeasureFormat.getInstance(new DecimalFormat(getSciDecimalFormal()), UnitFormat.getInstance(Locale.ENGLISH));
        } else {
            measureFormat = MeasureFormat.getInstance(new DecimalFormat(getDecPlacesFormat()), UnitFormat.getInstance(Locale.ENGLISH));
        }
        return measureFormat.format(m);
    }

    /**
     * Uses the same pattern choice as getMeasureToString but prints no unit. Example: 2 places
     * without scientific notation format 3.14159 as "3.14"; with scientific notation the result is
     * "3.14E00".
     */
    public String formatDouble(Double x) {
        DecimalFormat df;
        if (sciNotation) {
            df = new DecimalFormat(getSciDecimalFormal());
        } else {
            df = new DecimalFormat(getDecPlacesFormat());
        }
        return df.format(x);
    }

    /**
     * Collapses the interval onto the nominal value. Both bounds go through the Measure setters in
     * the current unit, so no unit change can happen here.
     */
    public void setMaxMin2Nominal() {
        Measure m = this.getNominalValue();
        this.setMaxValue(Measure.valueOf(m.doubleValue(getUnit()), getUnit()));
        this.setMinValue(Measure.valueOf(m.doubleValue(getUnit()), getUnit()));
    }

    /**
     * Selects what the text and HTML output show. PlusMinus and DispalyAsNominalPlusMinusDelta
     * derive their deltas by subtracting the bounds from the nominal, while NominalPlusMinusDelta
     * reads the stored max and min as the deltas themselves. toString and toHTML have no case for
     * MaterialFormula, so for it toString writes nothing after the name.
     */
    public enum EMeasureFlavor {

        MaxMinNominal, MaxMin, Nominal, MaxNominal, MinNominal, Max, Min,

        PlusMinus,

        NominalPlusMinusDelta,

        DispalyAsNominalPlusMinusDelta,

        MaterialFormula
    }

    public enum EMeasureState {
        CASCADE_COMPUTING, COMPUTING, DONE_COMPUTING, NAN_MAX, NAN_MIN, NAN_NOMINAL, INFINITY, NOT_INITIALIZED, NUMBER
    }

    /**
     * Returns a two-row table: row 0 holds 18 column labels and row 1 the matching values as text.
     * Numbers are formatted through formatDouble in the current unit. A null flavor or numerical
     * state throws at its toString call.
     */
    public String[][] toArray(TextArrayOption textArrayOption) {

        String[][] a = new String[2][18];

        a[0][0] = "Name";
        a[0][1] = "Group Tag";
        a[0][2] = "Flavor";
        a[0][3] = "Minimum Inclusive";
        a[0][4] = "Minimum Value";
        a[0][5] = "Nominal Value";
        a[0][6] = "Maximum Value";
        a[0][7] = "Maximum Inclusive";
        a[0][8] = "Unit";
        a[0][9] = "Numerical State of Min";
        a[0][10] = "Numerical State of Nominal";
        a[0][11] = "Numerical State of Max";
        a[0][12] = "Description";
        a[0][13] = "Note";
        a[0][14] = "Tool Tip Message";
        a[0][15] = "Decimal Places";
        a[0][16] = "Scientific Notation";
        a[0][17] = "User Editable";

        a[1][0] = this.getName();
        a[1][1] = this.getGroupTag();
        a[1][2] = this.getFlavor().toString();
        a[1][3] = Boolean.toString(this.getMinInclusive());
        a[1][4] = this.formatDouble(this.getMinValue().doubleValue(this.getUnit()));
        a[1][5] = this.formatDouble(this.getNominalValue().doubleValue(this.getUnit()));
        a[1][6] = this.formatDouble(this.getMaxValue().doubleValue(this.getUnit()));
        a[1][7] = Boolean.toString(this.getMaxInclusive());
        a[1][8] = this.getUnit().toString();
        a[1][9] = this.getNumericalStateMin().toString();
        a[1][10] = this.getNumericalStateNominal().toString();
        a[1][11] = this.getNumericalStateMax().toString();
        a[1][12] = this.getDescription();
        a[1][13] = this.getNote();
        a[1][14] = this.getToolTipMessage();
        a[1][15] = Integer.toString(this.getDecimalPlaces());
        a[1][16] = Boolean.toString(this.getSciNotation());
        a[1][17] = Boolean.toString(isUserEditable());
        return a;
    }

    /**
     * true delegates to the 18-column table. false builds an 11-column subset without the
     * numerical states, tooltip, decimal places, notation and editability columns.
     */
    public String[][] toArray(boolean fullArray) {
        String[][] a;

        if (fullArray) {
            a = toArray(TextArrayOption.DEFAULT);
        } else {
            a = new String[2][11];
            a[0][0] = "Name";
            a[0][1] = "Group Tag";
            a[0][2] = "Flavor";
            a[0][3] = "Minimum Inclusive";
            a[0][4] = "Minimum Value";
            a[0][5] = "Nominal Value";
            a[0][6] = "Maximum Value";
            a[0][7] = "Maximum Inclusive";
            a[0][8] = "Unit";
            a[0][9] = "Description";
            a[0][10] = "Note";

            a[1][0] = this.getName();
            a[1][1] = this.getGroupTag();
            a[1][2] = this.getFlavor().toString();
            a[1][3] = Boolean.toString(this.getMinInclusive());
            a[1][4] = this.formatDouble(this.getMinValue().doubleValue(this.getUnit()));
            a[1][5] = this.formatDouble(this.getNominalValue().doubleValue(this.getUnit()));
            a[1][6] = this.formatDouble(this.getMaxValue().doubleValue(this.getUnit()));
            a[1][7] = Boolean.toString(this.getMaxInclusive());
            a[1][8] = this.getUnit().toString();
            a[1][9] = this.getDescription();
            a[1][10] = this.getNote();

        }
        return a;
    }

    @Override
    public String toString() {
        // Includes the name and units, with values shown in the measure's current unit.
        return toString(getUnit(), true, true);
    }

    public String toString(Boolean withName) {
        return toString(getUnit(), withName, true);
    }

    public String toString(Boolean withName, Boolean withUnits) {
        return toString(getUnit(), withName, withUnits);
    }

    /**
     * Like the toString below, but always prefixes the given text instead of the measure's name.
     * All six strings are computed up front in unit u, whichever ones the flavor uses, and u has
     * to be convertible from the current unit. Each getMeasureToString call also rebuilds
     * measureFormat.
     */
    public String toString(Unit u, String name, Boolean withUnits) {
        String s = name + ": ";
        String maxV = formatDouble(this.getMaxValue().doubleValue(u));
        String nominalV = formatDouble(this.getNominalValue().doubleValue(u));
        String minV = formatDouble(this.getMinValue().doubleValue(u));

        String maxVU = this.getMeasureToString(this.getMaxValue().to(u));
        String nominalVU = this.getMeasureToString(this.getNominalValue().to(u));
        String minVU = this.getMeasureToString(this.getMinValue().to(u));

        // Layouts with inclusive ends, two decimals and no units: Max gives "5.00 Max", MaxMin
        // "[1.00   5.00]", MaxMinNominal "[1.00   3.00   5.00]". MinNominal writes only the
        // opening bracket and MaxNominal only the closing one. An open upper end appends ") " with
        // a trailing space.
        switch (getFlavor()) {
            case Max:
                if (withUnits) {
                    s = s + maxVU;
                } else {
                    s = s + maxV;
                }
                s = s + " Max";
                break;

            case MinNominal:
                if (minInclusive) {
                    s = s + "[";
                } else {
                    s = s + "(";
                }

                if (withUnits) {
                    s = s + minVU + "   " + nominalVU;
                } else {
                    s = s + minV + "   " + nominalV;
                }
                break;

            case MaxNominal:
                if (withUnits) {
                    s = s + nominalVU + "   " + maxVU;
                } else {
                    s = s + nominalV + "   " + maxV;
                }
                if (maxInclusive) {
                    s = s + "]";
                } else {
                    s = s + ") ";
                }
                break;

            case Min:
                if (withUnits) {
                    s = s + minVU;
                } else {
                    s = s + minV;
                }
                s = s + " Min";
                break;

            case MaxMin:
                if (minInclusive) {
                    s = s + "[";
                } else {
                    s = s + "(";
                }

                if (withUnits) {
                    s = s + minVU + "   " + maxVU;
                } else {
                    s = s + minV + "   " + maxV;
                }
                if (maxInclusive) {
                    s = s + "]";
                } else {
                    s = s + ") ";
                }
                break;

            case Nominal:
                if (withUnits) {
                    s = s + nominalVU;
                } else {
                    s = s + nominalV;
                }
                break;

            case MaxMinNominal:
                if (minInclusive) {
                    s = s + "[";
                } else {
                    s = s + "(";
                }

                if (withUnits) {
                    s = s + minVU + "   " + nominalVU + "   " + maxVU;
                } else {
                    s = s + minV + "   " + nominalV + "   " + maxV;
                }
                if (maxInclusive) {
                    s = s + "]";
                } else {
                    s = s + ") ";
                }
                break;

            // Deltas are max minus nominal and nominal minus min in unit u, compared with exact
            // double equality, so any rounding difference in the subtractions selects the
            // two-sided form. Example: nominal 10, max 10.5 and min 9.5 with 2 places and closed
            // ends give "10.00 [+/-0.50] ", followed by u when withUnits is set. A max of 11 gives
            // "10.00 [+1.00, -0.50] ".
            case PlusMinus:
                double deltaPlus = this.getMaxValue().doubleValue(u) - this.getNominalValue().doubleValue(u);
                double deltaMinus = this.getNominalValue().doubleValue(u) - this.getMinValue().doubleValue(u);
                if (deltaPlus == deltaMinus) {

                    if (withUnits) {

                        // The nominal is written without its unit even in this branch; the unit
                        // appears once, after the closing bracket.
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(deltaPlus);
                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(deltaPlus);
                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }

                } else {
                    if (withUnits) {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(deltaPlus) + ", -" + formatDouble(deltaMinus);

                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(deltaPlus) + ", -" + formatDouble(deltaMinus);

                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }
                }
                break;

            // In this flavor the stored max and min are read as the offsets themselves, not as
            // bounds. Example: max 0.2 and min 0.2 with nominal 10 give "10.00 [+/-0.20] ", and
            // max 0.3 with min 0.1 give "10.00 [+0.30, -0.10] ".
            case NominalPlusMinusDelta:
                double deltaMax = this.getMaxValue().doubleValue(u);
                double deltaMin = this.getMinValue().doubleValue(u);
                if (deltaMax == deltaMin) {

                    if (withUnits) {

                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(deltaMax);
                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(deltaMax);
                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }

                } else {
                    if (withUnits) {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(deltaMax) + ", -" + formatDouble(deltaMin);

                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(deltaMax) + ", -" + formatDouble(deltaMin);

                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }
                }
                break;

            // Derives the deltas from the bounds exactly as PlusMinus does, so the same values
            // print the same text.
            case DispalyAsNominalPlusMinusDelta:
                double displayDeltaMax = this.getMaxValue().doubleValue(u) - this.getNominalValue().doubleValue(u);
                double displayDeltaMin = this.getNominalValue().doubleValue(u) - this.getMinValue().doubleValue(u);
                if (displayDeltaMax == displayDeltaMin) {

                    if (withUnits) {

                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(displayDeltaMax);
                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(displayDeltaMax);
                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }

                } else {
                    if (withUnits) {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(displayDeltaMax) + ", -" + formatDouble(displayDeltaMin);

                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(displayDeltaMax) + ", -" + formatDouble(displayDeltaMin);

                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }
                }
                break;

        }
        // With zero decimal places the "#0." pattern can end a number with its separator. Only one
        // trailing period of the whole string is removed, so this helps only when a number is the
        // last thing written, as with the Nominal flavor without units.
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Same layouts as the overload above; the only difference is that the name prefix is optional.
     * withName and withUnits are Boolean objects, so passing null throws when they are unboxed.
     */
    public String toString(Unit u, Boolean withName, Boolean withUnits) {
        String s = "";

        if (withName) {
            s = s + getName() + ": ";
        }
        // The values are converted to u before formatting, so u has to be convertible from the
        // current unit.
        String maxV = formatDouble(this.getMaxValue().doubleValue(u));
        String nominalV = formatDouble(this.getNominalValue().doubleValue(u));
        String minV = formatDouble(this.getMinValue().doubleValue(u));

        String maxVU = this.getMeasureToString(this.getMaxValue().to(u));
        String nominalVU = this.getMeasureToString(this.getNominalValue().to(u));
        String minVU = this.getMeasureToString(this.getMinValue().to(u));

        // The flavor cases match the overload taking a name string case for case, so a layout
        // change has to be made in both.
        switch (getFlavor()) {
            case Max:
                if (withUnits) {
                    s = s + maxVU;
                } else {
                    s = s + maxV;
                }
                s = s + " Max";
                break;

            case MinNominal:
                if (minInclusive) {
                    s = s + "[";
                } else {
                    s = s + "(";
                }

                if (withUnits) {
                    s = s + minVU + "   " + nominalVU;
                } else {
                    s = s + minV + "   " + nominalV;
                }
                break;

            case MaxNominal:
                if (withUnits) {
                    s = s + nominalVU + "   " + maxVU;
                } else {
                    s = s + nominalV + "   " + maxV;
                }
                if (maxInclusive) {
                    s = s + "]";
                } else {
                    s = s + ") ";
                }
                break;

            case Min:
                if (withUnits) {
                    s = s + minVU;
                } else {
                    s = s + minV;
                }
                s = s + " Min";
                break;

            case MaxMin:
                if (minInclusive) {
                    s = s + "[";
                } else {
                    s = s + "(";
                }

                if (withUnits) {
                    s = s + minVU + "   " + maxVU;
                } else {
                    s = s + minV + "   " + maxV;
                }
                if (maxInclusive) {
                    s = s + "]";
                } else {
                    s = s + ") ";
                }
                break;

            case Nominal:
                if (withUnits) {
                    s = s + nominalVU;
                } else {
                    s = s + nominalV;
                }
                break;

            case MaxMinNominal:
                if (minInclusive) {
                    s = s + "[";
                } else {
                    s = s + "(";
                }

                if (withUnits) {
                    s = s + minVU + "   " + nominalVU + "   " + maxVU;
                } else {
                    s = s + minV + "   " + nominalV + "   " + maxV;
                }
                if (maxInclusive) {
                    s = s + "]";
                } else {
                    s = s + ") ";
                }
                break;

            case PlusMinus:
                double deltaPlus = this.getMaxValue().doubleValue(u) - this.getNominalValue().doubleValue(u);
                double deltaMinus = this.getNominalValue().doubleValue(u) - this.getMinValue().doubleValue(u);
                if (deltaPlus == deltaMinus) {

                    if (withUnits) {

                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(deltaPlus);
                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(deltaPlus);
                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }

                } else {
                    if (withUnits) {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(deltaPlus) + ", -" + formatDouble(deltaMinus);

                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(deltaPlus) + ", -" + formatDouble(deltaMinus);

                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }
                    }
                }
                break;

            case NominalPlusMinusDelta:
                double deltaMax = this.getMaxValue().doubleValue(u);
                double deltaMin = this.getMinValue().doubleValue(u);
                if (deltaMax == deltaMin) {

                    if (withUnits) {

                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(deltaMax);
                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(deltaMax);
                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }

                } else {
                    if (withUnits) {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(deltaMax) + ", -" + formatDouble(deltaMin);

                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(deltaMax) + ", -" + formatDouble(deltaMin);

                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }
                }
                break;

            case DispalyAsNominalPlusMinusDelta:
                double displayDeltaMax = this.getMaxValue().doubleValue(u) - this.getNominalValue().doubleValue(u);
                double displayDeltaMin = this.getNominalValue().doubleValue(u) - this.getMinValue().doubleValue(u);
                if (displayDeltaMax == displayDeltaMin) {

                    if (withUnits) {

                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(displayDeltaMax);
                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+/-";
                        } else {
                            s = s + "(+/-";
                        }
                        s = s + formatDouble(displayDeltaMax);
                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }

                } else {
                    if (withUnits) {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(displayDeltaMax) + ", -" + formatDouble(displayDeltaMin);

                        if (maxInclusive) {
                            s = s + "] " + u;
                        } else {
                            s = s + ") " + u;
                        }

                    } else {
                        s = s + nominalV;
                        if (minInclusive) {
                            s = s + " [+";
                        } else {
                            s = s + "(+";
                        }

                        s = s + formatDouble(displayDeltaMax) + ", -" + formatDouble(displayDeltaMin);

                        if (maxInclusive) {
                            s = s + "] ";
                        } else {
                            s = s + ") ";
                        }

                    }
                }
                break;

        }
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Reads a name stored inside the note as "#Alternate Name: #<name>#". Splitting on "#" puts
     * the label in one part and the name in the next. Example: "...\n#Alternate Name: #Pump#"
     * splits into "...\n", "Alternate Name: " and "Pump", which gives "Pump". Without the marker
     * the result is the empty string.
     */
    public String getAlternateName() {
        String s = "";

        if (this.getNote().contains("#Alternate Name: #")) {
            String[] x = this.getNote().split("#");
            s = x[findAlternateIndex(x) + 1];
        }

        return s;
    }

    /**
     * Removes any existing entry, then appends a new line holding the marker through setNote, so
     * up to two note events fire.
     */
    public void setAlternateName(String name) {
        this.removeAlternateName();
        this.setNote(this.getNote() + "\n#Alternate Name: #" + name + "#");
    }

    /**
     * Returns the index of the first part containing the label, or 0 when none does. Both callers
     * reach it only after finding the marker in the note.
     */
    private int findAlternateIndex(String[] x) {
        int i = 0;
        for (int j = 0; j < x.length; j++) {
            if (x[j].contains("Alternate Name: ")) {
                return j;
            }
        }
        return i;
    }

    /**
     * Rebuilds the exact marker text from the split parts and deletes every occurrence of it from
     * the note. Example: the parts "Alternate Name: " and "Pump" rebuild "#Alternate Name:
     * #Pump#". The newline that setAlternateName wrote before the marker stays in the note.
     */
    public void removeAlternateName() {
        if (this.getNote().contains("#Alternate Name: #")) {
            String[] s = this.getNote().split("#");
            String x = "#" + s[findAlternateIndex(s)] + "#" + s[findAlternateIndex(s) + 1] + "#";
            this.setNote(this.getNote().replace(x, ""));
        }
    }

    /**
     * NameAndValue returns one bold line built from toString(), whose text already starts with the
     * name. FullReport returns a one-row table whose header cells and value cells come from two
     * parallel flavor switches. Values appear as raw double text in unit u rather than through
     * formatDouble. A report flavor with no case here yields the empty string.
     */
    public String toHTML(ReportFlavor outputType, Unit u) {
        String s = "";

        switch (outputType) {
            case NameAndValue:
                s = s + "<b>" + this.getName() + " = " + this.toString() + "</b> <br>";
                break;

            case FullReport:
                s = s + "<table border=\"1\">";
                s = s + "<tr>";

                s = s + "<td>ID</td>";
                s = s + "<td>Name </td>";
                s = s + "<td>Group </td>";

                // The three plus/minus flavors add no value columns, so for them the table has
                // only the fixed columns.
                switch (this.getFlavor()) {
                    case Max:
                        s = s + "<td>Maximum Value </td>";
                        break;

                    case MinNominal:
                        s = s + "<td>Minimum Inclusive </td>";
                        s = s + "<td>Minimum Value </td>";
                        s = s + "<td>Nomnal Value </td>";
                        break;

                    case MaxNominal:
                        s = s + "<td>Nomnal Value </td>";
                        s = s + "<td>Maximum Value </td>";
                        s = s + "<td>Maximum Inclusive </td>";
                        break;

                    case Min:
                        s = s + "<td>Minimum Value </td>";
                        break;

                    case MaxMin:
                        s = s + "<td>Minimum Inclusive </td>";
                        s = s + "<td>Minimum Value </td>";
                        s = s + "<td>Maximum Value </td>";
                        s = s + "<td>Maximum Inclusive </td>";
                        break;

                    case Nominal:
                        s = s + "<td>Nomnal Value </td>";
                        break;

                    case MaxMinNominal:
                        s = s + "<td>Minimum Inclusive </td>";
                        s = s + "<td>Minimum Value </td>";
                        s = s + "<td>Nomnal Value </td>";
                        s = s + "<td>Maximum Value </td>";
                        s = s + "<td>Maximum Inclusive </td>";
                        break;

                    case PlusMinus:

                        break;

                    case NominalPlusMinusDelta:

                        break;

                    case DispalyAsNominalPlusMinusDelta:

                        break;

                }
                s = s + "<td>Units </td>";
                s = s + "<td>Data Flavor </td>";
                s = s + "<td>EKAADS Data Category</td>";
                s = s + "<td>Decimal Places</td>";
                s = s + "<td>Format</td>";
                s = s + "<td>Export Control Status</td>";
                s = s + "<td>Tooltip Note </td>";
                s = s + "<td>Note </td>";
                s = s + "</tr>";

                s = s + "<tr>";
                s = s + "<td> </td>";
                s = s + "<td>" + getName() + " </td>";
                s = s + "<td>" + getGroupTag() + " </td>";

                // Has to add cells in the same order and number as the header switch above, or the
                // values will sit under the wrong headings.
                switch (this.getFlavor()) {
                    case Max:
                        s = s + "<td>" + this.getMaxValue().doubleValue(u) + " </td>";
                        break;

                    case MinNominal:
                        s = s + "<td>" + this.getMinInclusive() + " </td>";
                        s = s + "<td>" + this.getMinValue().doubleValue(u) + " </td>";
                        s = s + "<td>" + this.getNominalValue().doubleValue(u) + " </td>";
                        break;

                    case MaxNominal:
                        s = s + "<td>" + this.getNominalValue().doubleValue(u) + " </td>";
                        s = s + "<td>" + this.getMaxValue().doubleValue(u) + " </td>";
                        s = s + "<td>" + this.getMaxInclusive() + " </td>";
                        break;

                    case Min:
                        s = s + "<td>" + this.getMinValue().doubleValue(u) + " </td>";
                        break;

                    case MaxMin:
                        s = s + "<td>" + this.getMinInclusive() + " </td>";
                        s = s + "<td>" + this.getMinValue().doubleValue(u) + " </td>";
                        s = s + "<td>" + this.getMaxValue().doubleValue(u) + " </td>";
                        s = s + "<td>" + this.getMaxInclusive() + " </td>";
                        break;

                    case Nominal:
                        s = s + "<td>" + this.getNominalValue().doubleValue(u) + " </td>";
                        break;

                    case MaxMinNominal:
                        s = s + "<td>" + this.getMinInclusive() + " </td>";
                        s = s + "<td>" + this.getMinValue().doubleValue(u) + " </td>";
                        s = s + "<td>" + this.getNominalValue().doubleValue(u) + " </td>";
                        s = s + "<td>" + this.getMaxValue().doubleValue(u) + " </td>";
                        s = s + "<td>" + this.getMaxInclusive() + " </td>";
                        break;

                    case PlusMinus:

                        break;

                    case NominalPlusMinusDelta:

                        break;

                    case DispalyAsNominalPlusMinusDelta:

                        break;

                }

                // Shows the measure's own unit even when the value cells were converted to u.
                s = s + "<td>" + this.getUnit().toString() + " </td>";
                s = s + "<td>" + this.getFlavor().toString() + " </td>";
                // Empty cell under the category heading; another empty cell follows the notation
                // cell, under the export status heading.
                s = s + "<td> </td>";
                s = s + "<td>" + decimalPlaces + " </td>";
                if (sciNotation) {
                    s = s + "<td> Scientific Notation </td>";
                } else {
                    s = s + "<td> Decimal Notation </td>";
                }
                s = s + "<td> </td>";
                s = s + "<td>" + this.getToolTipMessage() + " </td>";
                s = s + "<td>" + this.getNote() + " </td>";
                s = s + "</tr>";
                s = s + "</table>";
                break;
        }

        return s;
    }

    /**
     * Reports the values in the measure's current unit.
     */
    public String toHTML(ReportFlavor outputType) {
        return toHTML(outputType, getUnit());
    }

    public String getShallStatementInHTML() {
        String s = "";

        s = s.replace("#nominal", this.getNominalValue().toString());
        s = s.replace("#max", this.getMaxValue().toString());

        return s;
    }

    public void generateReport() {

    }

    /**
     * @return the numericalStateMax
     */
    public EMeasureNumericalState getNumericalStateMax() {
        return numericalStateMax;
    }

    /**
     * @param numericalStateMax the numericalStateMax to set
     */
    public void setNumericalStateMax(EMeasureNumericalState numericalStateMax) {
        // Called by setMaxValueDB before the value event, so listeners see the state change first.
        EMeasureNumericalState oldNumericalStateMax = this.numericalStateMax;
        this.numericalStateMax = numericalStateMax;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", numericalStateMax", oldNumericalStateMax, numericalStateMax);
        }
    }

    /**
     * @return the numericalStateMin
     */
    public EMeasureNumericalState getNumericalStateMin() {
        return numericalStateMin;
    }

    /**
     * @param numericalStateMin the numericalStateMin to set
     */
    public void setNumericalStateMin(EMeasureNumericalState numericalStateMin) {
        EMeasureNumericalState oldNumericalStateMin = this.numericalStateMin;
        this.numericalStateMin = numericalStateMin;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", numericalStateMin", oldNumericalStateMin, numericalStateMin);
        }
    }

    /**
     * @return the numericalStateNominal
     */
    public EMeasureNumericalState getNumericalStateNominal() {
        return numericalStateNominal;
    }

    /**
     * @param numericalStateNominal the numericalStateNominal to set
     */
    public void setNumericalStateNominal(EMeasureNumericalState numericalStateNominal) {
        EMeasureNumericalState oldNumericalStateNominal = this.numericalStateNominal;
        this.numericalStateNominal = numericalStateNominal;

        if (!eMeasureState.equals(EMeasureState.CASCADE_COMPUTING)) {
            propertyChangeSupport.firePropertyChange(getName() + ", numericalStateNominal", oldNumericalStateNominal, numericalStateNominal);
        }
    }

    /**
     * Declared at the end, but like every field initializer it runs before any constructor body,
     * so setters called from the constructors can already fire events.
     */
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private String info;

    /**
     * Listeners added directly through the returned object skip the duplicate check in
     * addPropertyChangeListener.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Linear scan with equals over the array of registered listeners.
     */
    public boolean containsPropertyChangeListener(PropertyChangeListener listener) {
        boolean b = false;
        PropertyChangeListener[] pcl = propertyChangeSupport.getPropertyChangeListeners();

        for (PropertyChangeListener pcl1 : pcl) {
            if (pcl1.equals(listener)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Skips a listener that is already registered, so each listener receives an event once;
     * PropertyChangeSupport by itself accepts duplicates.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (!containsPropertyChangeListener(listener)) {
            propertyChangeSupport.addPropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Recomputes the text on each call and stores it in info.
     */
    public String getInfo() {
        info = toString();
        return info;
    }

    /**
     * Writes the fields directly, so no events fire. color, minInclusive, maxInclusive,
     * controller, parentSet, measureFormat and sciDecimalFormat keep their values.
     */
    public void resetToDefaultValues() {
        name = "eMeasure";
        groupTag = new String("");
        toolTipMessage = new String("This is an eMeasure");
        description = new String("...");
        note = new String("...");
        decimalPlaces = 2;
        sciNotation = false;
        unitPersist = Unit.ONE.toString();
        flavor = EMeasureFlavor.Nominal;
        minValueDB = 0.0;
        nominalValueDB = 0.0;
        maxValueDB = 0.0;
        eMeasureState = EMeasureState.DONE_COMPUTING;
        userEditable = true;

        numericalStateMax = EMeasureNumericalState.NUMBER;
        numericalStateMin = EMeasureNumericalState.NUMBER;
        numericalStateNominal = EMeasureNumericalState.NUMBER;
    }

    /**
     * Same field writes as the instance method, applied to eM; the two lists have to stay
     * identical.
     */
    public static void resetToDefaultValues(EMeasure eM) {
        eM.name = "eMeasure";
        eM.groupTag = new String("");
        eM.toolTipMessage = new String("This is an eMeasure");
        eM.description = new String("...");
        eM.note = new String("...");
        eM.decimalPlaces = 2;
        eM.sciNotation = false;
        eM.unitPersist = Unit.ONE.toString();
        eM.flavor = EMeasureFlavor.Nominal;
        eM.minValueDB = 0.0;
        eM.nominalValueDB = 0.0;
        eM.maxValueDB = 0.0;
        eM.eMeasureState = EMeasureState.DONE_COMPUTING;
        eM.userEditable = true;

        eM.numericalStateMax = EMeasureNumericalState.NUMBER;
        eM.numericalStateMin = EMeasureNumericalState.NUMBER;
        eM.numericalStateNominal = EMeasureNumericalState.NUMBER;
    }

    /**
     * Name and values with units, in the current unit.
     */
    public String getNodeDisplayName() {
        return toString(true, true);
    }

    /**
     * @return the parentSet
     */
    public EMeasureSet getParentSet() {
        return parentSet;
    }

    /**
     * @param parentSet the parentSet to set
     */
    public void setParentSet(EMeasureSet parentSet) {
        this.parentSet = parentSet;
    }

    /**
     * Returns a new default instance, not a copy of this one.
     */
    public EMeasure getInstanceOf() {
        return new EMeasure();
    }

    /**
     * Copies through the target's setters, so each field fires an event unless the target's state
     * is CASCADE_COMPUTING at that moment. The raw values are copied after the unit text, with no
     * conversion. The value setters reset numerical states from the copied numbers, so a stored -1
     * reads as NUMBER; the states are therefore copied afterwards. Because the state is copied
     * after the values, a NOT_INITIALIZED source zeroes the target's values, and the later setters
     * follow the source's state.
     */
    public static void copyProperties(EMeasure from, EMeasure to) {
        to.setName(from.name);
        to.setGroupTag(from.groupTag);
        to.setToolTipMessage(from.toolTipMessage);
        to.setDescription(from.description);
        to.setNote(from.note);
        to.setDecimalPlaces(from.decimalPlaces);
        to.setSciNotation(from.sciNotation);
        to.setUnitPersist(from.unitPersist);
        to.setFlavor(from.flavor);
        to.setMinValueDB(from.minValueDB);
        to.setNominalValueDB(from.nominalValueDB);
        to.setMaxValueDB(from.maxValueDB);
        to.seteMeasureState(from.eMeasureState);
        to.setUserEditable(from.userEditable);
        to.setColor(from.getColor());

        to.setNumericalStateMax(from.numericalStateMax);
        to.setNumericalStateMin(from.numericalStateMin);
        to.setNumericalStateNominal(from.numericalStateNominal);

        to.setMaxInclusive(from.maxInclusive);
        to.setMinInclusive(from.minInclusive);
    }

    /**
     * Copies from the second argument into the first: the raw numbers first, then the unit text,
     * with no conversion. The numerical states follow the copied numbers, so a NAN or INFINITY
     * flag on the source is not carried over.
     */
    public static void copyValues(EMeasure oldValues, EMeasure newValues) {
        oldValues.setMaxValueDB(newValues.getMaxValueDB());
        oldValues.setNominalValueDB(newValues.getNominalValueDB());
        oldValues.setMinValueDB(newValues.getMinValueDB());
        oldValues.setUnitPersist(newValues.getUnitPersist());
    }

    /**
     * Returns the runtime class's simple name, so a subclass reports its own name.
     */
    public String getEObjectFlavor() {
        return this.getClass().getSimpleName();
    }

}
