/*
 * Holds a named, colored range whose two double bounds are stored in the unit of an owning
 * EMeasure, and converts either bound into other units on request. Each conversion wraps the raw
 * bound in a Measure tagged with emeasure.getUnit() and then converts it, so the unit is read at
 * call time, not at construction.
 */
package com.example.emeasureandroidlib;

import java.io.Serializable;

import javax.measure.Measure;
import javax.measure.unit.Unit;

public class eMeasureInterval implements Serializable{
	/** An instance of a measure defined as an interval */

	private double max; // max value of interval - measured in the unit of the owning EMeasure
	private double min; // min value of interval - measured in the unit of the owning EMeasure
	private int color;

	private EMeasure emeasure; // a reference to the base EMeasure to which this interval belongs

	private String name;
	private String note;


	/**
	 * min, max and color keep Java's default of 0 until the setters are called.
	 */
	public eMeasureInterval(EMeasure aEMeasure) {
		super();
		emeasure = aEMeasure;

		name="Interval";
		note="An interval";
	}

	public eMeasureInterval(EMeasure aEMeasure, double aMin, double aMax, int aColor) {
		super();
		emeasure = aEMeasure;
		min = aMin;
		max = aMax;
		color = aColor;
		name="Interval";
		note="An interval";
	}

	public eMeasureInterval(EMeasure aEMeasure, double aMin, double aMax, int aColor, String aName, String aNote) {
		super();
		emeasure = aEMeasure;
		min = aMin;
		max = aMax;
		color = aColor;

		name= aName;

		note=aNote;

	}

	public int getColor() {
		return color;
	}

	public void setColor(int aColor) {
		color = aColor;
	}
	/**
	 * Boxes the stored primitive, so the result is never null.
	 */
	public Double getMin() {
		return Double.valueOf(min);
	}

	public Double getMax() {
		return Double.valueOf(max);

	}
	@SuppressWarnings("unchecked")
	public Measure minTo(Unit aUnit){
		// Throws NullPointerException if emeasure is null. For example, a min of 1000 in metres
		// converted to kilometres gives 1 km.
		return Measure.valueOf(min, emeasure.getUnit()).to(aUnit);
	}

	@SuppressWarnings("unchecked")
	public Measure maxTo(Unit aUnit){
		return Measure.valueOf(max, emeasure.getUnit()).to(aUnit);
	}
	@SuppressWarnings("unchecked")
	public Measure getMaxInDisplayUnits(){
		// Converting to the owning unit itself gives back the same number, so a max of 5.0 stays
		// 5.0 in that unit.
		return Measure.valueOf(max, emeasure.getUnit()).to(emeasure.getUnit());
	}

	@SuppressWarnings("unchecked")
	public Measure getMinInDisplayUnits(){
		return Measure.valueOf(min, emeasure.getUnit()).to(emeasure.getUnit());
	}


	public double minDoubleValue(Unit aUnit){
		// Returns a plain double rather than a Measure, because doubleValue does the conversion
		// directly.
		return Measure.valueOf(min, emeasure.getUnit()).doubleValue(aUnit);

	}
	public double maxDoubleValue(Unit aUnit){
		return Measure.valueOf(max, emeasure.getUnit()).doubleValue(aUnit);
	}
	public void setMin(double value) {
		min = value;
	}

	public void setMax(double value) {
		max=value;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String aNote) {
		note = aNote;
	}



	/**
	 * The stored min and max are not rescaled, so afterwards they are read in the new EMeasure's
	 * unit.
	 */
	public void setEmeasure(EMeasure emeasure) {
		this.emeasure = emeasure;
	}


}
