package com.example.emeasureandroidlib;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.measure.Measure;
import javax.measure.MeasureFormat;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

/**
 * Binds one EMeasure, listens to its property changes, parses truth strings into its bounds and
 * formats its values. Most methods dereference entity, so it must be set first.
 */
public class EMeasureController implements Serializable, PropertyChangeListener {
	

	/** Defines whether or not the View and its contents can be modified.
	 * unlocked - view is free to change the color to indicate
	 *            the truth of the expected value is still unknown
	 * lock - view is locked to indicated state based on the value
	 *        but the user is free to unlock it. View has the code
	 *        to change its appearance. 
	 * userLocked - the view is locked by the user and view can not
	 *              change the state based on the value changing.
	 *              the state may still be changed by a change of
	 *              truth value.
	 * CBlocked - the EMeasure is locked based on the truth value of an object
	 *             based on Checkbox. This gets unlock when the associated
	 *             Checkbox values change from ON to OFF. 
	 * UNITS_ONLY blocks all but it can change units
	 * dataNotAvailable - Denotes that the EMeasures has not yet been populated.
	 *                    When this is in effect it can not be modified and must
	 *                    be populated. Once populated it is free to be modified.
	 */
	
	public enum ViewState {
		unlocked, 
		locked, 
		userLocked, 
		CBlocked, 
		UNITS_ONLY, 
		dataNotAvailable
	};

	private ViewState viewState = ViewState.unlocked;

	public EMeasure entity;
	public Unit preferredUnit = null;
	
	public EMeasureController() {
		entity = null;
		initThisController();
	}
	
	/**
	 * A null entity is allowed, but then there is no back-link and no listener registration.
	 */
	public EMeasureController(EMeasure entity) {
		this.entity = entity;
		if (this.entity != null)
			this.entity.setController(this);
		initThisController();
	}

	
	private void initThisController(){
		/* we need it to tell me a propertyChange has occurred */
		if (getEntity() != null)
			getEntity().addPropertyChangeListener(this);
	}
	
	private static Unit parseUnit(String str) {
	    return Unit.valueOf(str);
	  }

	public void parseString(String truth) {
		parseString(truth, entity);
	}

	/**
	 * Sets flavor, inclusiveness, bounds and unit on entity from text such as "[1,2,3] m". This
	 * gives min 1, nominal 2, max 3, both ends inclusive and unit "m". When no pattern matches,
	 * the flavor and all values are left unchanged.
	 */
	public static void parseString(String truth, EMeasure entity) {
		// Accepts "-3", "2.5" and ".5", but not "5.", because at least one digit must follow the
		// point.
		Pattern Number = Pattern.compile("-?\\d*\\.?\\d+");

		Pattern MaxMinNominal = Pattern.compile("[\\[\\(]"+Number.pattern()+","+Number.pattern()+","+Number.pattern()+"[\\]\\)].*");
		Pattern MaxMin = Pattern.compile("[\\[\\(]"+Number.pattern()+","+Number.pattern()+"[\\]\\)].*");
		Pattern Nominal = Pattern.compile(Number.pattern()+".*");
		Pattern MaxNominal = Pattern.compile(Number.pattern()+","+Number.pattern()+"[\\]\\)].*");
		Pattern MinNominal = Pattern.compile("[\\[\\(]"+Number.pattern()+","+Number.pattern()+".*");

		Pattern Max = Pattern.compile(Number.pattern()+"[\\]\\)].*");
		Pattern Min = Pattern.compile("[\\[\\(]"+Number.pattern()+".*");
		Pattern PlusMinus = Pattern.compile("\\+-"+Number.pattern()+".*");

		String min = ""; //number:   int or double
		String max = ""; //number:   int or double
		String nominal = ""; //number:   int or double
		boolean bMax = false;
		boolean bMin = false;
		boolean bNominal = false;
		boolean bPlusMinus = false;

		int i = 0;
		/* determine the flavor from the pattern that matches */
		if (Pattern.matches(MaxMinNominal.pattern(), truth)) {
			bMax = true;
			bMin = true;
			bNominal = true;
			entity.setFlavor(EMeasure.EMeasureFlavor.MaxMinNominal);
		}else if (Pattern.matches(MaxMin.pattern(), truth)) {
			bMax = true;
			bMin = true;
			entity.setFlavor(EMeasure.EMeasureFlavor.MaxMin);
		}else if (Pattern.matches(MaxNominal.pattern(), truth)) {
			bMax = true;
			bNominal = true;
			entity.setFlavor(EMeasure.EMeasureFlavor.MaxNominal);
		}else if (Pattern.matches(MinNominal.pattern(), truth)) {
			bMin = true;
			bNominal = true;
			entity.setFlavor(EMeasure.EMeasureFlavor.MinNominal);
		}else if (Pattern.matches(Max.pattern(), truth)) {
			bMax = true;
			entity.setFlavor(EMeasure.EMeasureFlavor.Max);
		}else if (Pattern.matches(Min.pattern(), truth)) {
			bMin = true;
			entity.setFlavor(EMeasure.EMeasureFlavor.Min);
		}else if (Pattern.matches(PlusMinus.pattern(), truth)) {
			bPlusMinus = true;
			bNominal = true;
			entity.setFlavor(EMeasure.EMeasureFlavor.PlusMinus);
		}else if (Pattern.matches(Nominal.pattern(), truth)) {
			bNominal = true;
			entity.setFlavor(EMeasure.EMeasureFlavor.Nominal);
		}


		/* skip the leading "+-" */
		if (bPlusMinus) i+= 2;
		/* min part: '[' is inclusive, '(' is exclusive */
		if (bMin) {
			if (truth.charAt(i) == '['){
				entity.setMinInclusive(true);
				i++;
			}else if (truth.charAt(i) == '('){
				entity.setMinInclusive(false);
				i++;
			}
			// The digit scan also takes '-' at any position. It relies on the pattern above to
			// have limited where '-' can occur.
			while ((i<truth.length())&&((Character.isDigit(truth.charAt(i)))||(truth.charAt(i) == '.')||(truth.charAt(i) == '-'))){
				min += truth.charAt(i);
				i++;
			}
		}
		/* allow for a comma */
		if(bMin && (bMax || bNominal)) i++;  

		if (bNominal) {
		/* nominal part */
			while ((i<truth.length())&&((Character.isDigit(truth.charAt(i)))||(truth.charAt(i) == '.')||(truth.charAt(i) == '-'))){
				nominal += truth.charAt(i);
				i++;
			}
		}
		/* allow for a comma */
		if(bNominal && bMax) i++;
		if (bMax) {
			/* max part: ']' is inclusive, ')' is exclusive */
			while ((i<truth.length())&&((Character.isDigit(truth.charAt(i)))||(truth.charAt(i) == '.')||(truth.charAt(i) == '-'))){
				max += truth.charAt(i);
				i++;
			}
			// Every pattern with a max puts ']' or ')' directly after the last number, so i is
			// still inside the string here.
			if (truth.charAt(i) == ']'){
				entity.setMaxInclusive(true);
				i++;
			}else if (truth.charAt(i) == ')'){
				entity.setMaxInclusive(false);
				i++;
			}
		}
		// Exactly one character is skipped. "[1,2] m" leaves "m", while "[1,2]  m" leaves " m" for
		// the unit parser. An unparseable unit keeps the previous unit.
		i++; // skip the separator before the unit
		if (i<truth.length()) {
			try {
				entity.setUnit(parseUnit(truth.substring(i)));
			}catch (IllegalArgumentException ex) {
				/* not a valid unit */
			}
 
		}

		if (bMin) entity.setMinValueDB(Double.valueOf(min));
		if (bNominal) entity.setNominalValueDB(Double.valueOf(nominal));
		if (bMax) entity.setMaxValueDB(Double.valueOf(max));
	}

	/**
	 * Does not modify entity. Returns {minInclusive, min, nominal, max, maxInclusive, unit} in the
	 * getter order below, with edits from truth applied for the current flavor. On a parse error
	 * it returns the untouched snapshot. It returns null when entity is null.
	 */
	public Object[] parseStrValue(String truth, Unit newUnit){

		Object[] prevSettings = null;

		if (entity != null){

			Object curr[] = {entity.getMinInclusive(), entity.getMinValueDB(), entity.getNominalValueDB(),
					entity.getMaxValueDB(), entity.getMaxInclusive(), entity.getUnit()};
			// The clone is a separate array, so writes to curr do not reach the snapshot returned
			// on error.
			prevSettings = curr.clone();


			switch(entity.getFlavor()) {
				case MaxMinNominal:
					/* if user uses any other white space characters besides " " */
					truth = truth.replaceAll("\\s+","");

					try {
						// Input without the expected brackets is not an error. The values stay as
						// they were, and newUnit is still applied below.
						if ((truth.charAt(0) == '(' || truth.charAt(0) == '[') && (truth.charAt(truth.length()-1) == ')' || truth.charAt(truth.length()-1) == ']')) {

							if (truth.charAt(0) == '[') curr[0] = true;
							else curr[0] = false;

							String temp = truth.substring(1, truth.indexOf(','));
							curr[1] = Double.valueOf(temp);
							truth = truth.substring(truth.indexOf(',') + 1);

							temp = truth.substring(0, truth.indexOf(','));
							curr[2] = Double.valueOf(temp);
							truth = truth.substring(truth.indexOf(',') + 1);

							// The closing bracket decides maxInclusive, so "(1,2,3]" gives an
							// exclusive min and an inclusive max.
							if (truth.charAt(truth.length() - 1) == ']') {
								temp = truth.substring(0, truth.indexOf(']'));
								curr[3] = Double.valueOf(temp);
								curr[4] = true;
							} else { // automatically assume )
								temp = truth.substring(0, truth.indexOf(')'));
								curr[3] = Double.valueOf(temp);
								curr[4] = false;
							}
						}
					}catch (Exception e){
						/* Assume parse error. If so, skip the copy back. */
						return prevSettings;
					}
					break;

				case MaxMin:

					truth = truth.replaceAll("\\s+","");

					try {
						if ((truth.charAt(0) == '(' || truth.charAt(0) == '[') && (truth.charAt(truth.length()-1) == ')' || truth.charAt(truth.length()-1) == ']')) {

							if (truth.charAt(0) == '[') curr[0] = true;
							else curr[0] = false;

							String temp = truth.substring(1, truth.indexOf(','));
							curr[1] = Double.valueOf(temp);
							truth = truth.substring(truth.indexOf(',') + 1);

							if (truth.charAt(truth.length() - 1) == ']') {
								temp = truth.substring(0, truth.indexOf(']'));
								curr[3] = Double.valueOf(temp);
								curr[4] = true;
							} else { // automatically assume )
								temp = truth.substring(0, truth.indexOf(')'));
								curr[3] = Double.valueOf(temp);
								curr[4] = false;
							}
						}
					}catch (Exception e){
						/* Assume parse error. If so, skip the copy back. */
						return prevSettings;
					}
					break;

				case Nominal:

					try {
						// "12.5 mm" takes the number before the first space and the unit after the
						// last space. An incompatible unit is ignored silently, and the number is
						// dropped with it.
						if (truth.contains(" ")) {

							String splitStr[] = new String[2];
							// the number value
							int firstSpaceIndex = truth.indexOf(" ");
							// this unit
							int lastSpaceIndex = truth.lastIndexOf(" ");
							splitStr[0] = truth.substring(0, firstSpaceIndex);
							splitStr[1] = truth.substring(lastSpaceIndex + 1, truth.length());
							double x = Double.valueOf(splitStr[0]);
							Unit newUnits = Unit.valueOf(splitStr[1]);
							/* only accept units compatible with the current unit */
							if (newUnits.isCompatible(entity.getUnit())) {
								curr[2] = x;
								curr[5] = newUnits;
							}
						} else {
							curr[2] = Double.valueOf(truth);
						}
					}catch (Exception e){
						/* Assume parse error. If so, skip the copy back. */
						return prevSettings;
					}
					break;

				case MaxNominal:

					truth = truth.replaceAll("\\s+","");

					try {
						// the last character must close the range and there must be no opening bracket
						if ((truth.charAt(truth.length() - 1) == ')' || truth.charAt(truth.length() - 1) == ']') && !(truth.indexOf('[') != -1 || truth.indexOf('(') != -1)) {

							String temp = truth.substring(0, truth.indexOf(','));
							curr[2] = Double.valueOf(temp);
							truth = truth.substring(truth.indexOf(',') + 1);

							if (truth.charAt(truth.length() - 1) == ']') {
								temp = truth.substring(0, truth.indexOf(']'));
								curr[3] = Double.valueOf(temp);
								curr[4] = true;
							} else { // automatically assume )
								temp = truth.substring(0, truth.indexOf(')'));
								curr[3] = Double.valueOf(temp);
								curr[4] = false;
							}
						}
					}catch (Exception e){
						/* Assume parse error. If so, skip the copy back. */
						return prevSettings;
					}
					break;

				case MinNominal:

					truth = truth.replaceAll("\\s+","");

					try {
						// The text must start with an opening bracket and contain no closing one,
						// as in "[1,2".
						if ((truth.charAt(0) == '(' || truth.charAt(0) == '[') && !(truth.indexOf(']') != -1 || truth.indexOf(')') != -1)) {

							if (truth.charAt(0) == '[') curr[0] = true;
							else curr[0] = false;

							String temp = truth.substring(1, truth.indexOf(','));
							curr[1] = Double.valueOf(temp);
							truth = truth.substring(truth.indexOf(',') + 1);

							curr[2] = Double.valueOf(truth);
						}
					}catch (Exception e){
						/* Assume parse error. If so, skip the copy back. */
						return prevSettings;
					}
					break;

				case PlusMinus:

					truth = truth.replaceAll("\\s+","");

					try {
						// Expected shape is "5[+0.1,-0.2]". It fills the min slot with 5, the
						// nominal slot with 0.1 and the max slot with 0.2. Without an opening
						// bracket tempChar stays '\0', so substring throws and the snapshot is
						// returned.
						char tempChar = '\0';

						if (truth.indexOf('(') != -1 || truth.indexOf('[') != -1) {
							// user entered an opening bracket
							if (truth.indexOf('(') != -1) {
								curr[0] = false;
								tempChar = '(';
							} else {
								curr[0] = true;
								tempChar = '[';
							}

						}

						String temp = truth.substring(0, truth.indexOf(tempChar));
						curr[1] = Double.valueOf(temp);
						truth = truth.substring(truth.indexOf(tempChar) + 1); // splits the truth again
						if (truth.charAt(0) == '+') {

							temp = truth.substring(1, truth.indexOf(','));
							curr[2] = Double.valueOf(temp);
							truth = truth.substring(truth.indexOf(',') + 1);

							if (truth.charAt(0) == '-') {
								// Without a closing bracket tempChar keeps the opening bracket,
								// which was already cut off. substring then throws and the
								// snapshot is returned.
								if(truth.indexOf(')') != -1 || truth.indexOf(']') != -1) {
									if (truth.indexOf(')') != -1) {
										curr[4] = false;
										tempChar = ')';
									} else {
										curr[4] = true;
										tempChar = ']';
									}

								}
								temp = truth.substring(1, truth.indexOf(tempChar));
								curr[3] = Double.valueOf(temp);
							} else {
								return prevSettings;
							}
						} else {
							return prevSettings;
						}
					}catch (Exception e){
						/* Assume parse error. If so, skip the copy back. */
						return prevSettings;
					}
					break;

				case Min:

					truth = truth.replaceAll("\\s+","");
					try{
						// only a bare number without brackets or commas is accepted
						if (truth.indexOf('[') == -1 && truth.indexOf('(') == -1 && truth.indexOf(']') == -1
								&& truth.indexOf(')') == -1 && truth.indexOf(',') == -1)
							curr[1] = Double.valueOf(truth);
					}catch (Exception e){
						/* Assume parse error. If so, skip the copy back. */
						return prevSettings;
					}
					break;
				case Max:

					truth = truth.replaceAll("\\s+","");

					try{

						if (truth.indexOf('[') == -1 && truth.indexOf('(') == -1 && truth.indexOf(']') == -1
								&& truth.indexOf(')') == -1 && truth.indexOf(',') == -1)
							curr[3] = Double.valueOf(truth);
					}catch (Exception e){
						/* Assume parse error. If so, skip the copy back. */
						return prevSettings;
					}
					break;
				default:
					break;
			}

			try {
				/* we parsed value. We also may change the units as well
				also, if the same, it does not count as a change so
				we have to check for sameness again.
				 */
				if (newUnit != entity.getUnit()) {
					curr[5] = newUnit;
				}
				return curr;

			}catch (Exception e){
				/* Assume parse error. If so, skip the copy back. */
				return prevSettings;
			}

		}

		return prevSettings;
	}



	/**
	 * Three decimal places give "#0.000". This pattern is used when sciNotation is off.
	 */
	public String getDecPlacesFormat(){
		String decPlacesFormat = "#0.";
		for(int i=0; i < entity.getDecimalPlaces(); i++){ //number of decimal places
			decPlacesFormat +=  "0";
		}
		return decPlacesFormat;
	}

	/**
	 * Same fraction digits with a two-digit exponent, for example "#0.00E00" for two places.
	 */
	public String getSciDecimalFormal(){
		String sciDecimalFormat = "#0." ;
		for(int i=0; i < entity.getDecimalPlaces(); i++){ //number of decimal places
			sciDecimalFormat += "0";
		}
		sciDecimalFormat += "E00";
		return sciDecimalFormat;
	}
	
	 public String formatDouble(Double x){
		 DecimalFormat df;
		 String formattedNumber;
		 
		 if (entity.getSciNotation()){
				df = new DecimalFormat(getSciDecimalFormal()); // Scientific format to format numbers
				formattedNumber = df.format(x);
			}else{
				df = new DecimalFormat(getDecPlacesFormat());
				formattedNumber = df.format(x);
			}
			
			return formattedNumber;
	 }

	/**
	 * Formats one Measure with the entity's notation setting and English unit symbols.
	 */
	public String getMeasureToString (Measure m){
		/* Like a toString except it has scientific notation option and only has 1 measure. */
		MeasureFormat measureFormat;

		if(entity.getSciNotation()) {
			measureFormat = MeasureFormat.getInstance(new DecimalFormat(getSciDecimalFormal()), // scientific format
					UnitFormat.getInstance(Locale.ENGLISH));
		} else {
			// Measure Unit format
			measureFormat = MeasureFormat.getInstance(new DecimalFormat(getDecPlacesFormat()),
					UnitFormat.getInstance(Locale.ENGLISH));
		}
		return measureFormat.format(m);
	}

	public void finishedUpdate() {
		// do nothing
	}
	

	/**
	 * Returns the entity object of this controller as a <code>EMeasure</code> object.
	 */
	public EMeasure getEntity() {
		return entity;
	}

	/**
	 * Sets the entity for this controller.
	 * 
	 * @param entity the entity to set
	 */
	public void setEntity(EMeasure entity) {
		// A null entity throws here. Unlike the constructors, this does not register this
		// controller as a listener on the new entity.
		this.entity = entity;
		this.entity.setController(this);
	}
	
	public void createEntity() {
		entity= new EMeasure();
		entity.setController(this);
	}

	/**
	 * Returns a string representation of this class.
	 * @see EMeasure#toString()
	 */
	@Override
	public String toString() {
		if (entity!=null) {
			return entity.toString(false, false);
		}
		else 
			return "";
	}
	public String toString(Boolean withName, Boolean withUnit) {
		if (entity!=null) {
			return entity.toString(withName, withUnit);
		}
		else 
			return "";
	}


	public void copyToClipboard() {
	}

	public void pasteDataFromClipboard() {
	}

	public void pasteRepacleObject() {
	}

	public void pasterClone() {
	}

	@Override
	public void propertyChange(PropertyChangeEvent v) {
	}
	
	/**
	 * These are listeners on the controller itself, separate from the entity's listeners.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}
	
	/**
	 * Matches by equals, not identity. addPropertyChangeListener uses it to avoid registering a
	 * listener twice, because PropertyChangeSupport would otherwise notify a duplicate twice.
	 */
	public boolean containsPropertyChangeListener(PropertyChangeListener listener) {
		boolean b = false;
		PropertyChangeListener[] pcl = propertyChangeSupport.getPropertyChangeListeners();
		for (int i = 0; i < pcl.length; i++) {
			if (pcl[i].equals(listener)) {
				b = true;
				break;
			}
		}
		return b;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (!containsPropertyChangeListener(listener))
			propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

}
