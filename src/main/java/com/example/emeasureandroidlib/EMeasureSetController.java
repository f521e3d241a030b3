/*
 * Wraps one EMeasureSet, registers itself as that set's controller on construction and forwards
 * name and unit changes to it. Its propertyChange handler does nothing.
 */
package com.example.emeasureandroidlib;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.measure.unit.Unit;

public class EMeasureSetController implements PropertyChangeListener {
    public EMeasureSet entity;

    public EMeasureSetController(EMeasureSet eMeasureSet) {
        this.entity = eMeasureSet;
        this.entity.setController(this);
        this.initThisController();
    }

    /**
     * Replaces the wrapped set with a new default EMeasureSet and registers as its controller; the
     * previous set still refers to this controller.
     */
    public void createEntity() {
        this.entity = new EMeasureSet();
        this.entity.setController(this);
    }

    public EMeasureSet getEMeasureSet() {
        return this.entity;
    }

    public int getSize() {
        return this.entity.getEMeasureList().size();
    }

    private void initThisController() {
        int n = this.entity.size();
        for (int i = 0; i < n; i++) {
        }
    }

    public void setName(String name) {
        this.entity.setName(name);
    }

    public void setUnit(Unit unit) {
        this.entity.setUnit(unit);
    }

     @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

}
