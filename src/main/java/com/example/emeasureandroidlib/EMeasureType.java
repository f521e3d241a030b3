/*
 * Enumerates three constants: MaxMin, Intervals and Stochastic.
 */
package com.example.emeasureandroidlib;

public enum EMeasureType {
    MaxMin, Intervals, Stochastic
}
