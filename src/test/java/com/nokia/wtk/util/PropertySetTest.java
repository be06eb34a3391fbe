/*
 * Tests PropertySet, a tree of typed properties addressed by dotted paths. The Log listener turns
 * every property and set event into one line of text, so tests can compare the exact events and
 * their order. The tests cover path lookup and defaults, iteration and removal, text conversion of
 * typed values, path-prefixed events from attached child sets, copies and value merging, bulk
 * changes that hold back events, and a round trip through the XML file written by save and read by
 * load.
 */
package com.nokia.wtk.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** The observable property tree: paths, values, events, copies and its XML archive. */
public class PropertySetTest {

    /** Records every event it hears as one line of text. */
    private static class Log extends PropertySetAdapter implements PropertyChangeListener {
        /**
         * Events in the order they arrive, from any mix of change and set callbacks.
         */
        final List<String> events = new ArrayList<String>();
        public void propertyChange(PropertyChangeEvent e) {
            // Formats a change as name:old->new, for example "window.zoom:0->2".
            events.add(e.getPropertyName() + ":" + e.getOldValue() + "->" + e.getNewValue());
        }
        public void propertyAdded(PropertySet parent, String path) {
            events.add("added " + path);
        }
        public void propertySetRemoved(PropertySet parent, PropertySet child, String path) {
            events.add("set removed " + path);
        }
        public void propertySetChanged(PropertySet ps) {
            events.add("changed");
        }
    }

    @Test
    public void pathsAndDefaults() {
        PropertySet ps = new PropertySet();
        ps.addIntProperty("a.b.count", 3, true);
        // A trailing dot is accepted, and createPropertySet returns the node that already exists.
        assertSame(ps.getPropertySet("a.b"), ps.createPropertySet("a.b."));
        assertEquals(3, ps.getIntValue("a.b.count", 0));
        assertEquals(7, ps.getIntValue("a.b.missing", 7));
        // count lives under a.b, so nothing exists at a.count.
        assertNull(ps.getValue("a.count"));
        assertEquals("d", ps.getValue("a.none", "d"));
        assertEquals("count", ps.getProperty("a.b.count").getName());

        // a property added to a node keeps its own name
        ps.addProperty("a", new PropertySet.StandaloneProperty("x", String.class, "v", true));
        // The property is reached under its node's path plus its own name.
        assertEquals("v", ps.getStringValue("a.x"));

        // A recursive walk yields full paths in order. A non-recursive walk of the root yields
        // nothing, because the root holds only the set a.
        PropertySet.PropertySetIterator i = ps.getProperties(true);
        List<String> paths = new ArrayList<String>();
        while (i.hasNext()) {
            i.next();
            paths.add(i.getCurrentName());
        }
        assertEquals(List.of("a.b.count", "a.x"), paths);
        assertFalse(ps.getProperties(false).hasNext());

        // The first set in the recursive walk is a, and removing it through the iterator takes its
        // whole subtree, leaving ps empty.
        i = ps.getPropertySets(true);
        i.next();
        i.remove();
        assertTrue(ps.isEmpty());
    }

    @Test
    public void typedValues() {
        PropertySet ps = new PropertySet();
        Property color = ps.addProperty("color", Color.class, true);
        // The text is #AARRGGBB: 0x80 gives alpha 128 and ff gives red 255.
        color.setValueAsText("#80ff0000");
        assertEquals(new Color(255, 0, 0, 128), color.getValue());
        Property size = ps.addProperty("size", Dimension.class, true);
        size.setValueAsText("3, 4");
        assertEquals(new Dimension(3, 4), ps.getValue("size"));
        // The text form is written back without the space.
        assertEquals("3,4", size.getValueAsText());
        Property on = ps.addBooleanProperty("on", false);
        on.setValueAsText("true");
        assertTrue(ps.getBooleanValue("on", false));
        try {
            // A single number is not a valid Dimension, so it is rejected with
            // IllegalArgumentException.
            ps.getProperty("size").setValueAsText("3");
            fail("bad Dimension accepted");
        } catch (IllegalArgumentException expected) {
        }

        // setting a missing path adds a property of the value's class
        ps.setValue("new.dir", "/tmp");
        assertEquals(String.class, ps.getProperty("new.dir").getType());
    }

    @Test
    public void listenersAreToldThePath() {
        PropertySet root = new PropertySet();
        PropertySet child = new PropertySet();
        child.addIntProperty("zoom", 0, true);
        // Events from the child reach the root's listeners with the "window." prefix on their
        // paths.
        root.addPropertySet("window.", child);
        Log all = new Log(), one = new Log(), sets = new Log();
        root.addPropertyChangeListener(all);
        root.addPropertyChangeListener("window.zoom", one);
        root.addPropertySetListener(sets);

        child.setIntValue("zoom", 2);
        child.addStringProperty("title", "t");
        root.removePropertySet("window");
        // After removal, the root's listeners hear nothing more from the child.
        child.setIntValue("zoom", 3); // no longer in root

        assertEquals(List.of("window.zoom:0->2"), all.events);
        assertEquals(all.events, one.events);
        // The set listener hears the zoom change as "changed", then the added title, then the
        // removal.
        assertEquals(List.of("changed", "added window.title", "set removed window"), sets.events);
    }

    @Test
    public void copyApplyAndEquals() {
        PropertySet ps = new PropertySet();
        ps.addStringProperty("name", "a", true);
        ps.addIntProperty("s.n", 1, true);
        // The copy is independent: changing its name leaves ps at "a".
        PropertySet copy = ps.getCopy(false);
        assertTrue(copy.equalsTo(ps));
        assertFalse(copy.equalsTo(null));

        copy.setValue("name", "b");
        assertEquals("a", ps.getValue("name"));
        assertFalse(copy.equalsTo(ps));

        PropertySet src = new PropertySet();
        src.addStringProperty("name", "c", true);
        src.addIntProperty("s.extra", 5, true);
        // Without the flag, applyValues only updates properties that ps already has. With true, it
        // also adds the missing s.extra.
        ps.applyValues(src);
        assertEquals("c", ps.getValue("name"));
        assertFalse(ps.containsProperty("s.extra"));
        ps.applyValues(src, true);
        assertEquals(5, ps.getIntValue("s.extra", 0));

        // a set put in place of another may take its values
        PropertySet win = new PropertySet();
        win.addStringProperty("name", "x", true);
        ps.addPropertySet("w", copy);
        // w first holds copy, whose name is "b". Replacing it with win and true carries that value
        // into win.
        ps.addPropertySet("w", win, true);
        assertEquals("b", win.getValue("name"));
    }

    @Test
    public void bulkChangeReportsOnceAtTheEnd() {
        final PropertySet ps = new PropertySet();
        ps.addIntProperty("a", 0, true);
        ps.addIntProperty("b", 0, true);
        final Log log = new Log();
        ps.addPropertyChangeListener(log);
        ps.addPropertySetListener(log);
        // Inside the bulk change no event is sent. Afterwards each changed property reports once,
        // from its first old value to its last new one (a:0->2), followed by a single "changed".
        ps.bulkChange(new PropertySet.BulkChange() {
            public void change(PropertySet set) {
                set.setIntValue("a", 1);
                set.setIntValue("a", 2);
                set.setIntValue("b", 1);
                assertTrue(log.events.isEmpty());
            }
        });
        assertEquals(List.of("a:0->2", "b:0->1", "changed"), log.events);
    }

    @Test
    public void saveThenLoad() throws Exception {
        PropertySet ps = new PropertySet();
        ps.addIntProperty("count", 4, true);
        ps.addBooleanProperty("flag", true, true);
        ps.addProperty("sub.color", Color.class, new Color(1, 2, 3), true);
        ps.addProperty("sub.size", Dimension.class, new Dimension(640, 480), true);
        // The &, <, quote and newline characters in these values test escaping in the XML file.
        ps.addProperty("files", String[].class, new String[] { "a&b", "<c>" }, true);
        ps.addStringProperty("text", "say \"hi\"\nbye", true);
        ps.addProperty("empty", Dimension.class, true);
        // A property added with false is left out of the file, as the check on loaded shows.
        ps.addStringProperty("temp", "x", false);
        File f = File.createTempFile("props", ".xml");
        f.deleteOnExit();
        ps.save(f, "test --- archive");

        PropertySet loaded = new PropertySet();
        // With true, load builds properties from the file and restores their types, such as
        // Integer for count.
        loaded.load(f, true);
        assertFalse(loaded.containsProperty("temp"));
        // temp is removed so that ps matches what was saved.
        ps.removeProperty("temp");
        assertTrue(loaded.equalsTo(ps));
        assertEquals(Integer.class, loaded.getProperty("count").getType());

        // without construction only declared properties are read
        PropertySet declared = new PropertySet();
        declared.addIntProperty("count", 0, true);
        declared.addProperty("files", String[].class, true);
        // With false, only properties already declared are read, so flag stays absent.
        declared.load(f, false);
        assertEquals(4, declared.getIntValue("count", 0));
        assertArrayEquals(new String[] { "a&b", "<c>" },
                          (String[])declared.getProperty("files").getValue());
        assertFalse(declared.containsProperty("flag"));
    }

    @Test
    public void aSerializedValueOfAnotherClassIsNotLoaded() throws Exception {
        ByteArrayOutputStream date = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(date)) {
            // A serialized Date is stored as the value of a property whose type names String[].
            // Both a declared String[] property and one built from the file must end up with no
            // value.
            out.writeObject(new Date(0));
        }
        File f = File.createTempFile("props", ".xml");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "<property-set><property name=\"files\" type=\"serialized:[Ljava.lang.String;\" value=\""
                          + BASE64.encode(date.toByteArray()) + "\"/></property-set>");
        PropertySet declared = new PropertySet();
        declared.addProperty("files", String[].class, true);
        declared.load(f, false);
        assertNull(declared.getValue("files"));
        PropertySet built = new PropertySet();
        built.load(f, true);
        assertNull(built.getValue("files"));
    }
}
