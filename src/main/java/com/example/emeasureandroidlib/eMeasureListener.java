package com.example.emeasureandroidlib;

/**
 * Callback interface for receiving eMeasure events
 * */
public interface eMeasureListener {
    /**
     * Carries no data; the receiver must fetch any state it needs.
     */
    public void eMeasureReceiver();


}
