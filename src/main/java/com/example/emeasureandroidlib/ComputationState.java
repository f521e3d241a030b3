package com.example.emeasureandroidlib;

/**
 * Result state of an EMeasure computation. Only Computation_Completed and Warning allow the value
 * to persist. Error and OutOfRange mean the experiment should be rerun, and Computing is meant for
 * short jobs.
 */
public enum ComputationState {
	/**
	 * Meta state.
	 * User can not change state of EMeasure.
	 * When EMeasure has a Unchanged state, thestate changes based on other EMeasures
	 */
	Unchanged,
	/**
	 * Meta state.
	 * When EMeasure has a Computation_Completed state, has completed the computation error free.
	 * and can persist its value.
	 */
	Computation_Completed,
	/**
	 * Meta state.
	 * When EMeasure has a  Error state, has completed the computation with an error fatal error
	 * and the experiment should be rerun.
	 */
	Error,
	/**
	 * Meta state.
	 * When EMeasure has a Warning state, has completed the computation with an error
	 * and the experiment should not be rerun. Values can persist.
	 */
	Warning,
	/**
	 * Meta state.
	 * When EMeasure has a OutOfRange state, has completed the computation with an error
	 * because a Internal Property is out of range and the experiment should be rerun.
	 */
	OutOfRange,
	/**
	 * Meta state.
	 * When EMeasure has a Computing state, it is in the process of running its
	 * actuator or peripheral. (calculating). This is only good for short duration
	 * jobs when it is difficult to process waitForResult.
	 */
	Computing;
}
