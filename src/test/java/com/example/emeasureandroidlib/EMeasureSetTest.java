/*
 * Checks EMeasureSet as an ordered list of EMeasure members with a name-to-index map kept beside
 * it. Members are added at the end or at an index, replaced in place when the name already exists,
 * and removed by index or name. The map follows renames, inserts and removals. A set built with a
 * unit converts its members when that unit changes, relays member property events with the
 * member's index, and stops listening to members on reset or removal.
 */
package com.example.emeasureandroidlib;

import static org.junit.Assert.*;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.measure.unit.SI;

import org.junit.Test;

public class EMeasureSetTest {

    private static List<String> names(EMeasureSet set) {
        List<String> names = new ArrayList<String>();
        for (EMeasure e : set.getEMeasureList()) {
            names.add(e.getName());
        }
        return names;
    }

    @Test
    public void eclecticSetAddsFindsAndRemovesMembers() {
        // The no-argument set takes the default name List of eMeasures, which the generated member
        // names and the HTML header reuse.
        EMeasureSet set = new EMeasureSet();
        EMeasure mass = new EMeasure("Mass", SI.KILOGRAM);
        set.addEMeasure(mass);
        // A member added without arguments is named after the set plus a number, here 1 because
        // one member is already present.
        set.addEMeasure();
        set.addEMeasure(new EMeasure("Time", SI.SECOND));
        assertEquals(java.util.Arrays.asList("Mass", "List of eMeasures1", "Time"), names(set));
        assertSame(mass, set.getEMeasure(0));
        assertSame(mass, set.getEMeasure("Mass"));
        assertSame(set, mass.getParentSet());
        assertTrue(set.contains("Time"));
        assertFalse(set.contains("Length"));
        // An index past the end gives null rather than an exception.
        assertNull(set.getEMeasure(5));

        EMeasure replacement = new EMeasure("Mass", SI.GRAM);
        // Adding a name already present replaces that member in place, so the size stays 3.
        set.addEMeasure(replacement);
        assertEquals(3, set.size());
        assertSame(replacement, set.getEMeasure("Mass"));

        set.removeEMeasure(1);
        set.removeEMeasure("Mass");
        // Removing an unknown name does nothing.
        set.removeEMeasure("Unknown");
        assertEquals(Collections.singletonList("Time"), names(set));
        // The name map is reindexed after removals, so Time has moved from index 2 to 0.
        assertEquals(Integer.valueOf(0), set.geteMeasureSetNames().get("Time"));
        assertEquals("<h2> List of eMeasures </h2><table> <tr><td>Time: 0.00 s</td></tr></table>", set.getHTML());
        assertEquals("1 Items", set.getNodeDisplayName());

        set.addEMeasure();
        set.getEMeasure(1).setNote("kept");
        set.removeEMeasure(0);
        // The new default member is named ...2 because ...1 is still held by the remaining member,
        // so generated names do not repeat.
        set.addEMeasure();
        assertEquals(java.util.Arrays.asList("List of eMeasures1", "List of eMeasures2"), names(set));
        // The note survives, which shows that removal by index shifted the kept member object
        // down.
        assertEquals("kept", set.getEMeasure(0).getNote());

        EMeasure former = set.getEMeasure(0);
        set.removeAllItems();
        // After removeAllItems a former member's rename no longer reaches the set, so adding a new
        // Mass yields exactly one member.
        former.setName("Mass");
        set.addEMeasure(new EMeasure("Mass", SI.KILOGRAM));
        assertEquals(Collections.singletonList("Mass"), names(set));
    }

    @Test
    public void aMemberAddedAtAnIndexAndTheOthersRemainRemovableByName() {
        EMeasureSet set = new EMeasureSet("S", SI.METRE);
        set.addEMeasure();
        set.addEMeasure();
        EMeasure first = new EMeasure("First", SI.METRE);
        // Inserting at index 0 pushes S0 to index 1, and removal by name still finds it, so the
        // map is updated on insert.
        set.addEMeasure(0, first);
        assertSame(first, set.getEMeasure(0));
        set.removeEMeasure("S0");
        assertEquals(java.util.Arrays.asList("First", "S1"), names(set));

        EMeasureSet eclectic = new EMeasureSet("E", true, true);
        eclectic.addEMeasure();
        eclectic.addEMeasure();
        // A default member inserted at index 0 takes the next number, E2, since E0 and E1 exist.
        eclectic.addEMeasure(0);
        // addItem puts first, a member of another set, into this set, which becomes its parent.
        eclectic.addItem(1, first);
        assertEquals(java.util.Arrays.asList("E2", "First", "E0", "E1"), names(eclectic));
        assertSame(eclectic, first.getParentSet());
        EMeasure replacement = new EMeasure("E1", SI.GRAM);
        // The replacement for E1 keeps E1's position at index 3.
        eclectic.addEMeasure(replacement);
        assertSame(replacement, eclectic.getEMeasure(3));
        assertEquals(java.util.Arrays.asList("E2", "First", "E0", "E1"), names(eclectic));
    }

    @Test
    public void aRenamedMemberIsRemovedByItsNewName() {
        EMeasureSet set = new EMeasureSet("Fan", SI.METRE);
        set.addEMeasure();
        set.addEMeasure();
        // Renaming a member rekeys the map: Hub points at index 1 and Fan1 is gone.
        set.getEMeasure(1).setName("Hub");
        assertEquals(Integer.valueOf(1), set.geteMeasureSetNames().get("Hub"));
        assertFalse(set.geteMeasureSetNames().containsKey("Fan1"));
        set.removeEMeasure("Hub");
        assertEquals(Collections.singletonList("Fan0"), names(set));
        assertEquals(Collections.singletonMap("Fan0", 0), set.geteMeasureSetNames());
    }

    @Test
    public void oneUnitSetConvertsEveryMember() {
        EMeasureSet set = new EMeasureSet("Fan", SI.METRE);
        set.addEMeasure();
        set.addEMeasure();
        set.getEMeasure(1).setNominalValueDB(1.5);
        // Changing the unit of this set converts every member, so 1.5 m becomes 1500.00 mm.
        set.setUnit(SI.MILLIMETRE);
        assertEquals(SI.MILLIMETRE, set.getUnit());
        assertEquals(SI.MILLIMETRE, set.getEMeasure(0).getUnit());
        assertEquals("Fan1: 1500.00 mm", set.getEMeasure(1).toString());

        EMeasureSet copy = new EMeasureSet("Copy", SI.METRE);
        copy.addEMeasure(new EMeasure("Fan1", SI.METRE));
        // copyProperties takes the source's name, updates the matching member Fan1 at its
        // position, and appends Fan0 as a separate object in the source's unit.
        EMeasureSet.copyProperties(set, copy);
        assertEquals("Fan", copy.getName());
        assertEquals("Fan1: 1500.00 mm", copy.getEMeasure("Fan1").toString());
        assertEquals(java.util.Arrays.asList("Fan1", "Fan0"), names(copy));
        assertNotSame(set.getEMeasure(0), copy.getEMeasure("Fan0"));
        assertEquals(SI.MILLIMETRE, copy.getEMeasure("Fan0").getUnit());
    }

    @Test
    public void resetSetHoldsWhatANewSetHoldsAndStopsListening() {
        EMeasureSet set = new EMeasureSet("Fan", SI.METRE);
        set.setDescription("blades");
        set.addEMeasure();
        set.addEMeasure();
        EMeasure former = set.getEMeasure(0);
        // Reset restores what the no-argument constructor gives and empties the list.
        set.resetToDefaultValues();
        assertEquals("List of eMeasures", set.getName());
        assertEquals(java.util.Arrays.asList("...", "...", "..."),
                java.util.Arrays.asList(set.getDescription(), set.getRationale(), set.getNote()));
        assertTrue(set.isEclecticSet());
        assertTrue(set.isOpenSet());
        assertEquals(javax.measure.unit.Unit.ONE, set.getUnit());
        assertEquals(0, set.size());

        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        set.addPropertyChangeListener(events::add);
        // The former member is no longer listened to, so its rename neither changes the map nor
        // fires a set event.
        former.setName("Hub");
        assertTrue(set.geteMeasureSetNames().isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void setRelaysMemberEventsWithTheirIndex() {
        EMeasureSet set = new EMeasureSet("Fan", SI.METRE);
        set.addEMeasure();
        set.addEMeasure();
        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        set.addPropertyChangeListener(events::add);
        set.getEMeasure(1).setNote("checked");
        assertEquals(1, events.size());
        IndexedPropertyChangeEvent event = (IndexedPropertyChangeEvent) events.get(0);
        // Relayed events name the set, the member and the property, joined by commas, and carry
        // the member's index.
        assertEquals("Fan, Fan1, note", event.getPropertyName());
        assertEquals(1, event.getIndex());
        assertEquals("checked", event.getNewValue());
    }

    @Test
    public void setControllerWrapsItsSet() {
        EMeasureSet set = new EMeasureSet("Fan", SI.METRE);
        set.addEMeasure();
        EMeasureSetController controller = set.getController();
        assertSame(controller, set.getController());
        assertEquals(1, controller.getSize());
        controller.setName("Hub");
        controller.setUnit(SI.CENTIMETRE);
        assertEquals("Hub", set.getName());
        assertEquals(SI.CENTIMETRE, set.getEMeasure(0).getUnit());

        // createEntity swaps in a fresh empty set that shares this controller, and the old set is
        // left behind.
        controller.createEntity();
        assertNotSame(set, controller.getEMeasureSet());
        assertEquals(0, controller.getSize());
        assertSame(controller, controller.getEMeasureSet().getController());
    }
}
