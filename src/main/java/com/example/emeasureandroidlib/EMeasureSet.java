/*
 * Holds an ordered list of EMeasure items, a name-to-index map over that list, set-level text
 * fields and a unit kept in string form, and reports changes to its properties and list through a
 * PropertyChangeSupport. The add and remove methods keep the list, the map, each item's parent
 * link and this set's listener registration in step. Many lookups rebuild the map from the list
 * before reading it. As a listener on its members, it re-fires their events as indexed events
 * whose names carry the set's name. The eclecticSet flag decides whether added names stay unique
 * and whether setUnit also sets the unit on every member.
 */
package com.example.emeasureandroidlib;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.measure.unit.Unit;

public class EMeasureSet implements PropertyChangeListener {
    private String name;
    private String note;
    private String description;
    private String rationale;
    private boolean openSet;
    /**
     * The unit in string form; getUnit parses it back on each call, and null reads as Unit.ONE.
     */
    private String unitPersist;
    /**
     * When true, adding an item whose name already exists replaces that item. When false,
     * duplicates are appended, and setUnit also sets each member's unit.
     */
    private boolean eclecticSet;

    private List<EMeasure> eMeasureList;
    /**
     * Maps each member name to its list index; for duplicate names only the last index put is
     * kept.
     */
    private HashMap<String, Integer> eMeasureSetNames;
    private EMeasureSetController controller;
    private List<String> subGroup;

    public EMeasureSet() {
        initializeMe();
    }

    /**
     * initializeMe leaves eclecticSet true, so setUnit here only stores the unit string, since the
     * list is still empty; the flag is switched off afterwards.
     */
    public EMeasureSet(String name, Unit unit) {
        initializeMe();
        this.name = name;
        this.setUnit(unit);
        this.setEclecticSet(false);
    }
    
    public EMeasureSet(String name) {
        initializeMe();
        this.name = name;
        this.setUnit(Unit.ONE);
        this.setEclecticSet(false);
    }

    /**
     * The unit stays Unit.ONE from initializeMe, and openSet is assigned directly rather than
     * through its setter.
     */
    public EMeasureSet(String name, boolean eclecticSet, boolean openSet) {
        initializeMe();
        this.name = name;
        this.openSet = openSet;
        this.setEclecticSet(eclecticSet);
    }

    /**
     * Used by every constructor and by resetToDefaultValues. It allocates new list, map and
     * sub-group objects, so references obtained earlier stop tracking this set. The default name
     * applies only while name is null, which is why constructors assign their name afterwards.
     * eclecticSet is set true before setUnit, so no unit is pushed to members. Firing events from
     * here works because field initializers, including propertyChangeSupport, run before any
     * constructor body.
     */
    private void initializeMe() {

        this.eMeasureList = new ArrayList<EMeasure>();
        this.eMeasureSetNames = new HashMap<String, Integer>();
        this.subGroup = new ArrayList<String>();

        if(this.name == null) {
            this.name = "List of eMeasures";
        }

        this.description = "...";
        this.rationale = "...";
        this.note = "...";
        this.eclecticSet = true;
        this.openSet = true;
        this.setUnit(javax.measure.unit.Unit.ONE);
    }

    public EMeasureSet CreateEclecticEmeasureSet(){
        return new EMeasureSet();
    }

    public EMeasureSet CreateHomogeniousQuantityEmeasureSet(String name, Unit unit){
        return (new EMeasureSet(name, unit));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        final String old = this.name;
        this.name = name;
        // PropertyChangeSupport skips the event when the old and new values are equal and
        // non-null; the same holds for every setter here.
        this.propertyChangeSupport.firePropertyChange("name", old, name);
    }

    /**
     * Created lazily on the first call. The controller's constructor also stores itself back here
     * through setController.
     */
    public EMeasureSetController getController() {
        if (this.controller == null) {
            this.controller = new EMeasureSetController(this);
        }

        return this.controller;
    }

    public void setController(EMeasureSetController controller) {
        this.controller = controller;
    }

    public boolean isEclecticSet() {
        return eclecticSet;
    }

    public final void setEclecticSet(boolean eclecticSet) {
        final boolean oldeclecticSet = this.eclecticSet;
        this.eclecticSet = eclecticSet;
        this.propertyChangeSupport.firePropertyChange("eclecticSet", oldeclecticSet, eclecticSet);
    }

    public boolean isOpenSet() {
        return openSet;
    }

    public void setOpenSet(boolean openSet) {
        final boolean OldOpenSet = this.openSet;
        this.openSet = openSet;
        this.propertyChangeSupport.firePropertyChange("openSet", OldOpenSet, openSet);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        final String oldNote = this.note;
        this.note = note;
        this.propertyChangeSupport.firePropertyChange("note", oldNote, note);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        final String oldDescription = this.description;
        this.description = description;
        this.propertyChangeSupport.firePropertyChange("description", oldDescription, description);
    }

    public String getRationale() {
        return rationale;
    }

    public void setRationale(String rationale) {
        final String oldRationale = this.rationale;
        this.rationale = rationale;
        this.propertyChangeSupport.firePropertyChange("rationale", oldRationale, rationale);
    }

    public List<EMeasure> getEMeasureList() {
        return eMeasureList;
    }

    /**
     * Only the name index is rebuilt for the new list; parent links and this set's listener
     * registration on its items are left as they are.
     */
    public void setEMeasureList(List<EMeasure> eMeasureList) {
        final List<EMeasure> oldeMeasureList = this.eMeasureList;
        this.eMeasureList = eMeasureList;
        this.rePopulateMap();
        this.propertyChangeSupport.firePropertyChange("eMeasureList", oldeMeasureList, eMeasureList);
    }

    private void populateMap(){
        if(this.eMeasureSetNames.size() <= 0) {
            this.rePopulateMap();
        }
    }

    /**
     * Indexes names by list position, so for duplicate names the highest index wins: [a, b, a]
     * maps a to 2 and b to 1.
     */
    public void rePopulateMap(){
        this.eMeasureSetNames.clear();
        for(int i = 0; i < this.eMeasureList.size() ; i++) {
            this.eMeasureSetNames.put(this.eMeasureList.get(i).getName(), i);
        }
    }
    
    public HashMap<String, Integer> geteMeasureSetNames() {
        return eMeasureSetNames;
    }

    public void seteMeasureSetNames(HashMap<String, Integer> eMeasureSetNames) {
        final HashMap<String, Integer> oldEMeasureSetNames = this.eMeasureSetNames;
        this.eMeasureSetNames = eMeasureSetNames;
        this.propertyChangeSupport.firePropertyChange("eMeasureSetNames", oldEMeasureSetNames, eMeasureSetNames);
    }

    /**
     * @return the persisted unit string
     */
    public String getUnitPersist() {
        return unitPersist;
    }

    /**
     * @param unitPersist the persisted unit string to set
     */
    public void setUnitPersist(String unitPersist) {
        final String oldUnitPersist = this.unitPersist;
        this.unitPersist = unitPersist;
        this.propertyChangeSupport.firePropertyChange("unitPersist", oldUnitPersist, unitPersist);
    }

    public Unit getUnit() {
        Unit u;
        if (this.unitPersist == null){
            u = Unit.ONE;
        } else{
            u = javax.measure.unit.Unit.valueOf(this.unitPersist);
        }
        return u;
    }

    /**
     * Stores the unit's string form first, so u must be non-null. Only for a non-eclectic set does
     * it then set the same unit on each member, in list order.
     */
    public final void setUnit(Unit u) {
        this.setUnitPersist(u.toString());

        if (!this.eclecticSet) {
            for(int i = 0; i < this.eMeasureList.size(); i++) {
                this.eMeasureList.get(i).setUnit(u);
            }
        }
    }

    /**
     * In an eclectic set a new name is appended, indexed and parented, while a known name replaces
     * the item at its index without setting the new item's parent. A non-eclectic set always
     * appends, so a duplicate name moves its map entry to the new last index. The event always
     * carries size-1 and size, for example 2 and 3 after an append, even when an item was
     * replaced.
     */
    public void addEMeasure(EMeasure eM) {
        if(this.eclecticSet){
            if (!this.eMeasureSetNames.containsKey(eM.getName())) {
                eMeasureList.add(eM);
                eMeasureSetNames.put(eM.getName(), this.eMeasureList.size() - 1);
                eMeasureList.get(this.eMeasureList.size() - 1).setParentSet(this);
                eM.addPropertyChangeListener(this);
            } else {
                Integer i = eMeasureSetNames.get(eM.getName());
                this.eMeasureList.set(i, eM);
            }
        } else {
            eMeasureList.add(eM);
            eMeasureSetNames.put(eM.getName(), this.eMeasureList.size() - 1);
            eMeasureList.get(this.eMeasureList.size() - 1).setParentSet(this);
        }
        
        eM.addPropertyChangeListener(this);

        this.propertyChangeSupport.firePropertyChange("eMeasureList_ADD", eMeasureList.size() - 1 , eMeasureList.size());
    }

    /**
     * Builds a free name from the set name plus the current size, raising the number while
     * contains finds it. A set named Flow with 2 items tries Flow2, then Flow3, and so on. The new
     * item takes the set's unit. Listeners get the eMeasureList_ADD event from the nested call and
     * then another one here.
     */
    public void addEMeasure() {
        Integer i = this.eMeasureList.size();
        String aName = this.name + i.toString();
        for (int k = i + 1; this.contains(aName); k++) {
            aName = this.name + k;
        }
        EMeasure eM = new EMeasure(aName, this.getUnit());
        
        addEMeasure(eM);
        eM.addPropertyChangeListener(this);

        // Re-indexes the new name at the size read before adding, which is its position after the
        // append.
        if (this.eclecticSet) {
            this.eMeasureSetNames.put(eM.getName(), i);
        }
        
        this.propertyChangeSupport.firePropertyChange("eMeasureList_ADD", eMeasureList.size() - 1 , eMeasureList.size());
    }

    /**
     * Inserts an auto-named item at i only when i is at most the current size. A negative i
     * reaches addEMeasure(int, EMeasure), which moves it to 0. Listeners get eMeasureListSize from
     * the insert and then eMeasureList_ADD.
     */
    public void addEMeasure(int i) {
        Integer n = this.eMeasureList.size();
        if (i <= n) {
            String aName = this.name + n.toString();
            for (int k = n + 1; this.contains(aName); k++) {
                aName = this.name + k;
            }
            EMeasure eM = new EMeasure(aName, this.getUnit());

            addEMeasure(i, eM);

            eM.addPropertyChangeListener(this);
            this.propertyChangeSupport.firePropertyChange("eMeasureList_ADD", this.eMeasureList.size() - 1, this.eMeasureList.size());
        }
    }

    /**
     * Rebuilds the map first so the index matches the list. It then detaches this set as the
     * item's listener and removes the item. It rebuilds again because every later index shifts
     * down by one.
     */
    public void removeEMeasure(String emeasureName) {
        this.rePopulateMap();
        if (this.eMeasureSetNames.containsKey(emeasureName)) {
            // Unboxing to int makes the later remove call pick the index overload rather than
            // remove(Object).
            int i = this.eMeasureSetNames.get(emeasureName);
            this.eMeasureList.get(i).removePropertyChangeListener(this);
            this.eMeasureList.remove(i);
            this.eMeasureSetNames.remove(emeasureName);
            this.rePopulateMap();
        }

        // Fired whether or not a name matched. Since size+1 and size always differ,
        // PropertyChangeSupport always delivers it.
        this.propertyChangeSupport.firePropertyChange("eMeasureList_REMOVE", eMeasureList.size() + 1 , eMeasureList.size());
    }
    
    /**
     * Only indexes below the size remove anything. The entry is dropped by name and the map is
     * then rebuilt so later names get their shifted indexes.
     */
    public void removeEMeasure(int i) {
        if (i < this.eMeasureList.size()) {
            EMeasure eM  = this.eMeasureList.get(i);
            eM.removePropertyChangeListener(this);
            this.eMeasureSetNames.remove(eM.getName());
            this.eMeasureList.remove(i);
            this.rePopulateMap();
        }

        this.propertyChangeSupport.firePropertyChange("eMeasureList_REMOVE", eMeasureList.size() + 1 , eMeasureList.size());
    }

    public EMeasure getEMeasure(int i) {
        if (i < this.eMeasureList.size()) {
            return this.eMeasureList.get(i);
        } else {
            return null;
        }
    }

    /**
     * Rebuilds the map on every call, so each lookup is a full pass over the list and finds the
     * last item with that name; a missing name gives null.
     */
    public EMeasure getEMeasure(String emeasureName) {
        this.rePopulateMap();
        if (this.eMeasureSetNames.containsKey(emeasureName)) {
            if (this.eMeasureSetNames.get(emeasureName) < this.eMeasureList.size()) {
                return this.eMeasureList.get(this.eMeasureSetNames.get(emeasureName));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Goes through getEMeasure, so every check also rebuilds the name map.
     */
    public boolean contains(String name) {
        boolean b = false;
        if (this.getEMeasure(name) != null)
            b = true;
        return b;
    }

    public boolean isEmpty(){
        return this.eMeasureList.isEmpty();
    }

    public int size() {
        return this.eMeasureList.size();
    }

    @Override
    public String toString() {
        return this.name;
    }

    // _____________ Property Change Listener ________________________________
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * @return The PropertyChangeSupport
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    /**
     * Checks for a PropertyChangeListener.
     * @return true if the specific PropertyChangeListener was already added,
     * otherwise false.
     */
    public boolean containsPropertyChangeListener(PropertyChangeListener listener) {
        boolean b = false;
        PropertyChangeListener[] pcl = this.propertyChangeSupport.getPropertyChangeListeners();
        for (int i = 0; i < pcl.length; i++) {
            if (pcl[i].equals(listener)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Add PropertyChangeListener.
     * @param listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Registers only when equals finds no match among the current listeners, so adding through
        // this method never stores an equal listener twice.
        if (!this.containsPropertyChangeListener(listener)) {
            this.propertyChangeSupport.addPropertyChangeListener(listener);
        }
    }

    /**
     * Remove PropertyChangeListener.
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

     /**
      * Builds an h2 heading with the set name, followed by a table with one row per member, each
      * row taken from that member's toString(true, true).
      */
     public String getHTML(){
        String s = "<h2> " + this.getName() + " </h2>";

        s = s +"<table>";
        for(int i = 0; i < this.eMeasureList.size(); i++) {
            s = s + " <tr><td>" + this.eMeasureList.get(i).toString(true, true) + "</td></tr>";
        }
        s = s +"</table>";

        return s;
    }

     /**
      * First detaches this set from all members and empties the set. It then clears the name so
      * initializeMe restores the default name, flags, texts and Unit.ONE. Only the unitPersist
      * change can fire an event, because the other fields are assigned directly.
      */
     public void resetToDefaultValues() {
         removeAllItems();
         this.name = null;
         initializeMe();
     }

     /**
      * For example, three members give "3 Items".
      */
     public String getNodeDisplayName() {

         return String.valueOf(this.eMeasureList.size()) + " Items";
    }

     @Override
     public void propertyChange(PropertyChangeEvent evt) {
         // When an incoming event name ends with ", name", the map entry moves from the old name
         // to the new one and keeps its index.
         if(evt.getPropertyName().endsWith(", name")){
             Integer i = eMeasureSetNames.get((String) evt.getOldValue());
             eMeasureSetNames.remove((String) evt.getOldValue());
             eMeasureSetNames.put((String)evt.getNewValue(), i);
         }

        // Re-fires the event as an indexed event whose name has this set's name prefixed. For
        // example, a unit change on the item at index 2 of set Flows becomes "Flows, unit" with
        // index 2. The source must be an EMeasure for the cast, and an item not in the list gives
        // index -1.
        IndexedPropertyChangeEvent event = new IndexedPropertyChangeEvent(this,
                this.getName() + ", " + evt.getPropertyName(),
                evt.getOldValue(), evt.getNewValue(), getIndexOf((EMeasure)evt.getSource()));
        event.setPropagationId(evt.getPropagationId());

        this.propertyChangeSupport.firePropertyChange(event);
     }

    public void addItem() {
        this.addEMeasure();
    }

    public void addItem(int i) {
        this.addEMeasure(i);
    }

    /**
     * Clamps i into 0..size, so 7 in a list of 3 appends at 3 and -1 inserts at 0. It inserts even
     * when the name already exists, then rebuilds the whole map because every later index shifts.
     */
    public void addEMeasure(int i, EMeasure eM){
        int oldSize = this.eMeasureList.size();
        if (i > oldSize) {i = oldSize;}
        else if (i < 0) {i = 0;}
        
        this.eMeasureList.add(i, eM);
        eM.setParentSet(this);
        this.rePopulateMap();
        eM.addPropertyChangeListener(this);
        this.propertyChangeSupport.firePropertyChange("eMeasureListSize", oldSize, this.eMeasureList.size());
    }

    public void addItem(int i, EMeasure point) {
        // The check holds for any non-null point, so this simply forwards; a null point throws
        // from getClass.
        if (EMeasure.class.isAssignableFrom(point.getClass())){
            this.addEMeasure(i, point);
        }
    }

    public void addItem(EMeasure point) {
        
        if (EMeasure.class.isAssignableFrom(point.getClass())){
            this.addEMeasure(point);
        }
    }

    public void removeItem(int i) {
        this.removeEMeasure(i);
    }

    public EMeasure getItem(int i){
        return this.getEMeasure(i);
    }

    public int getIndexOf(EMeasure point) {
        if (EMeasure.class.isAssignableFrom(point.getClass())){
            return this.getEMeasureIndex(point);
        }
        return -1;
    }

    /**
     * Linear scan using equals; returns the first matching index, or -1 when none matches.
     */
    public int getEMeasureIndex(EMeasure eM){
        int j = -1;
        for(int i = 0; i < this.eMeasureList.size(); i++) {
            if(this.eMeasureList.get(i).equals(eM)){
                j = i;
                break;
            }
        }
        return j;
    }

    /**
     * Unregisters this set from each member before clearing the list and map; no change event is
     * fired.
     */
    public void removeAllItems() {
        for (EMeasure eM : this.eMeasureList) {
            eM.removePropertyChangeListener(this);
        }
        this.eMeasureList.clear();
        this.eMeasureSetNames.clear();
    }

    public boolean contains(EMeasure point) {
        if (EMeasure.class.isAssignableFrom(point.getClass())){
            return this.eMeasureList.contains(point);
        }
        return false;
    }

    public List<?> getList() {
        return this.eMeasureList;
    }

    public EMeasureSet getInstanceOf() {
        return new EMeasureSet();
    }

     /**
      * Copies through the target's setters, so the target fires its own change events. eclecticSet
      * is copied before the unit, so a non-eclectic target pushes the unit to its existing
      * members. Members are matched by name in the target's map. Unknown names get a fresh
      * EMeasure, filled by EMeasure.copyProperties and added; known names are copied onto the
      * existing member.
      */
     public static void copyProperties(EMeasureSet from, EMeasureSet to) {
        to.setDescription(from.description);
        to.setEclecticSet(from.eclecticSet);
        to.setName(from.name);
        to.setNote(from.note);
        to.setOpenSet(from.openSet);
        to.setRationale(from.rationale);
        to.setUnit(from.getUnit());
        for(int i = 0; i < from.eMeasureList.size() ; i++) {
            if (!to.geteMeasureSetNames().containsKey(from.eMeasureList.get(i).getName())) {
                EMeasure eM = new EMeasure();
                EMeasure.copyProperties(from.eMeasureList.get(i), eM);
                to.addEMeasure(eM);
            }else{
                EMeasure.copyProperties(from.eMeasureList.get(i), to.getEMeasure(from.eMeasureList.get(i).getName()));
            }
        }

    }

    public EMeasure getInstanceOfItem(String type) {
        return new EMeasure();
    }

}
