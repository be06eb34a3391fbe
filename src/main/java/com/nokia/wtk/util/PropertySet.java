package com.nokia.wtk.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.parsers.SAXParserFactory;

/**
 * A tree of named elements, each one either a {@link Property} or a child
 * PropertySet. Elements are addressed by dotted paths ("a.b.c") relative
 * to the set.
 * <p>
 * Changes to property values are reported as PropertyChangeEvents whose
 * property name is the path of the changed property, relative to the set
 * the listener is registered with. Structural changes and value changes are
 * also reported to {@link PropertySetListener}s; the paths they carry are
 * relative to the set the listener is registered with, which is also the
 * set passed to the callback. Events of a child set are passed on to every
 * set that holds it.
 * <p>
 * Value changes made inside {@link #bulkChange} (and {@link #applyValues})
 * are reported when the change ends: one event per changed path and one
 * <code>propertySetChanged</code>.
 * <p>
 * A set is archived as XML (see {@link #save} and {@link #load}):
 * <pre>
 * &lt;property-set&gt;
 *   &lt;property name="n" type="java.lang.Integer" value="3"/&gt;
 *   &lt;property name="m" type="serialized:[Ljava.lang.String;" value="BASE64"/&gt;
 *   &lt;property-set name="child"&gt; ... &lt;/property-set&gt;
 * &lt;/property-set&gt;
 * </pre>
 * Only archiveable properties and sets with archiving enabled are written.
 */
public class PropertySet
{
    private static final String SERIALIZED = "serialized:";

    /** Whether this set is written out by {@link #save}. */
    boolean archiveEnabled;

    // name -> Property or PropertySet, in the order added
    private final Map<String, Object> elements = new LinkedHashMap<String, Object>();
    // name -> our listener on the Property of that name
    private final Map<String, PropertyChangeListener> handlers =
        new LinkedHashMap<String, PropertyChangeListener>();
    // the sets holding this one, and the name each holds it under
    private final List<Link> parents = new ArrayList<Link>();

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private PropertySetListener[] setListeners = new PropertySetListener[0];

    private int bulkDepth = 0;
    private boolean changePending = false;
    // path -> { old value, new value } of changes held back by a bulk change
    private Map<String, Object[]> pendingChanges = new LinkedHashMap<String, Object[]>();

    /**
     * A change made to a property set as one unit: listeners hear of it
     * once it is done.
     */
    public interface BulkChange
    {
        public void change(PropertySet ps);
    }

    /**
     * Creates an empty property set that is archived.
     */
    public PropertySet()
    {
        this(true);
    }

    /**
     * Creates an empty property set.
     *
     * @param archive whether the set is written out by {@link #save}
     */
    public PropertySet(boolean archive)
    {
        archiveEnabled = archive;
    }

    //-------------------------------------------------------------------
    // Properties

    /**
     * Adds a property holding its own value. Missing sets on the path are
     * created. Any element of the same path is replaced.
     *
     * @return the new property
     */
    public Property addProperty(String path, Class type, Object defaultValue,
                                boolean archive)
    {
        Property p = new StandaloneProperty(PropUtils.getPropertyName(path),
                                            type, defaultValue, archive);
        return addProperty(PropUtils.getNodeName(path), p);
    }

    /**
     * Adds a property with no default value.
     */
    public Property addProperty(String path, Class type, boolean archive)
    {
        return addProperty(path, type, null, archive);
    }

    /**
     * Adds the property to this set under its own name.
     */
    public Property addProperty(Property p)
    {
        return addProperty(null, p);
    }

    /**
     * Adds the property under its own name to the set at the given path
     * (null or empty for this set), creating the sets on the path.
     */
    public Property addProperty(String node, Property p)
    {
        createPath(node).addNamedElement(p.getName(), p);
        return p;
    }

    public Property addBooleanProperty(String path, boolean def)
    {
        return addBooleanProperty(path, def, true);
    }

    public Property addBooleanProperty(String path, boolean def, boolean archive)
    {
        return addProperty(path, Boolean.class, Utils.getBoolean(def), archive);
    }

    public Property addIntProperty(String path, int def, boolean archive)
    {
        return addProperty(path, Integer.class, Integer.valueOf(def), archive);
    }

    public Property addStringProperty(String path, String def)
    {
        return addStringProperty(path, def, true);
    }

    public Property addStringProperty(String path, String def, boolean archive)
    {
        return addProperty(path, String.class, def, archive);
    }

    /**
     * Returns the property at the path, or null.
     */
    public Property getProperty(String path)
    {
        Object e = getElement(path);
        return (e instanceof Property) ? (Property)e : null;
    }

    public boolean containsProperty(String path)
    {
        return getProperty(path) != null;
    }

    public void removeProperty(String path)
    {
        if (containsProperty(path))
            remove(path);
    }

    //-------------------------------------------------------------------
    // Child sets

    /**
     * Returns the set at the path, creating it (and the sets on the way)
     * if it doesn't exist.
     */
    public PropertySet createPropertySet(String path)
    {
        return createPath(path);
    }

    /**
     * Returns the set at the path, or null.
     */
    public PropertySet getPropertySet(String path)
    {
        Object e = getElement(path);
        return (e instanceof PropertySet) ? (PropertySet)e : null;
    }

    public boolean containsPropertySet(String path)
    {
        return getPropertySet(path) != null;
    }

    /**
     * Adds a child set at the path, replacing any element there.
     */
    public void addPropertySet(String path, PropertySet ps)
    {
        addPropertySet(path, ps, false);
    }

    /**
     * Adds a child set at the path, replacing any element there.
     *
     * @param inherit if true and a set is replaced, the values of its
     *        properties are first applied to the properties of the new set
     */
    public void addPropertySet(String path, PropertySet ps, boolean inherit)
    {
        PropertySet parent = createPath(PropUtils.getNodeName(path));
        String name = PropUtils.getPropertyName(path);
        Object old = parent.elements.get(name);
        if (old == ps)
            return;
        if (inherit && old instanceof PropertySet)
            ps.applyValues((PropertySet)old, false);
        parent.addNamedElement(name, ps);
    }

    public void removePropertySet(String path)
    {
        if (containsPropertySet(path))
            remove(path);
    }

    //-------------------------------------------------------------------
    // Any element

    /**
     * Removes the element (property or set) at the path, if any.
     */
    public void remove(String path)
    {
        PropertySet parent = getPropertySet(PropUtils.getNodeName(path));
        if (parent != null)
            parent.removeNamedElement(PropUtils.getPropertyName(path));
    }

    /**
     * Removes every element of this set.
     */
    public void removeAll()
    {
        String[] names = elements.keySet().toArray(new String[0]);
        for (int i = 0; i < names.length; i++)
            removeNamedElement(names[i]);
    }

    public boolean isEmpty()
    {
        return elements.isEmpty();
    }

    /**
     * Returns the set at the dotted path, creating the missing sets.
     * A null or empty path is this set.
     */
    PropertySet createPath(String path)
    {
        PropertySet ps = this;
        String[] names = split(path);
        for (int i = 0; i < names.length; i++)
        {
            Object e = ps.elements.get(names[i]);
            if (e == null)
            {
                PropertySet child = new PropertySet(true);
                ps.addNamedElement(names[i], child);
                e = child;
            }
            else if (!(e instanceof PropertySet))
                throw new IllegalArgumentException(names[i] +
                    " is a property, not a property set: " + path);
            ps = (PropertySet)e;
        }
        return ps;
    }

    /**
     * Adds a Property or PropertySet to this set under a simple name,
     * replacing the element of that name.
     */
    void addNamedElement(String name, Object element)
    {
        removeNamedElement(name);
        elements.put(name, element);
        if (element instanceof PropertySet)
        {
            ((PropertySet)element).parents.add(new Link(this, name));
            fireSetAdded(name);
        }
        else
        {
            PropertyChangeListener h = new PropertyHandler(name);
            handlers.put(name, h);
            ((Property)element).addPropertyChangeListener(h);
            firePropertyAdded(name);
        }
    }

    private void removeNamedElement(String name)
    {
        Object e = elements.remove(name);
        if (e instanceof PropertySet)
        {
            PropertySet child = (PropertySet)e;
            for (Iterator<Link> i = child.parents.iterator(); i.hasNext(); )
            {
                Link l = i.next();
                if (l.parent == this && l.name.equals(name))
                {
                    i.remove();
                    break;
                }
            }
            fireSetRemoved(child, name);
        }
        else if (e != null)
        {
            Property p = (Property)e;
            p.removePropertyChangeListener(handlers.remove(name));
            firePropertyRemoved(p, name);
        }
    }

    private Object getElement(String path)
    {
        String[] names = split(path);
        Object e = this;
        for (int i = 0; i < names.length; i++)
        {
            if (!(e instanceof PropertySet))
                return null;
            e = ((PropertySet)e).elements.get(names[i]);
        }
        return e;
    }

    // the names of a dotted path, ignoring empty ones ("a.b." is a.b)
    private static String[] split(String path)
    {
        List<String> names = new ArrayList<String>();
        if (path != null)
        {
            int start = 0;
            while (start <= path.length())
            {
                int end = path.indexOf('.', start);
                if (end < 0)
                    end = path.length();
                if (end > start)
                    names.add(path.substring(start, end));
                start = end + 1;
            }
        }
        return names.toArray(new String[names.size()]);
    }

    //-------------------------------------------------------------------
    // Iteration

    /**
     * Iterates over the properties of this set, and of its child sets
     * if recursive. {@link PropertySetIterator#getCurrentName} gives the
     * path of the last one returned.
     */
    public PropertySetIterator getProperties(boolean recursive)
    {
        List<Object[]> items = new ArrayList<Object[]>();
        collect(items, null, recursive, false);
        return new PropertySetIterator(this, items);
    }

    /**
     * Iterates over the child sets of this set, and their descendants
     * if recursive (a set comes before its children).
     */
    public PropertySetIterator getPropertySets(boolean recursive)
    {
        List<Object[]> items = new ArrayList<Object[]>();
        collect(items, null, recursive, true);
        return new PropertySetIterator(this, items);
    }

    private void collect(List<Object[]> items, String prefix, boolean recursive,
                         boolean sets)
    {
        for (Map.Entry<String, Object> en : elements.entrySet())
        {
            String path = (prefix == null) ? en.getKey() : prefix + "." + en.getKey();
            Object e = en.getValue();
            if (e instanceof PropertySet)
            {
                if (sets)
                    items.add(new Object[] { path, e });
                if (recursive)
                    ((PropertySet)e).collect(items, path, recursive, sets);
            }
            else if (!sets)
                items.add(new Object[] { path, e });
        }
    }

    /**
     * An iterator over a snapshot of the elements of a set.
     */
    public static class PropertySetIterator implements Iterator
    {
        private final PropertySet root;
        private final List<Object[]> items;
        private int index = 0;
        private String current = null;

        PropertySetIterator(PropertySet root, List<Object[]> items)
        {
            this.root = root;
            this.items = items;
        }

        public boolean hasNext()
        {
            return index < items.size();
        }

        public Object next()
        {
            if (!hasNext())
                throw new NoSuchElementException();
            Object[] item = items.get(index++);
            current = (String)item[0];
            return item[1];
        }

        /**
         * Returns the path, relative to the iterated set, of the element
         * last returned by {@link #next}.
         */
        public String getCurrentName()
        {
            return current;
        }

        /**
         * Removes the element last returned from the iterated set.
         */
        public void remove()
        {
            if (current == null)
                throw new IllegalStateException();
            root.remove(current);
            current = null;
        }
    }

    //-------------------------------------------------------------------
    // Values

    public Object getValue(String path)
    {
        Property p = getProperty(path);
        return (p == null) ? null : p.getValue();
    }

    /**
     * Returns the value at the path, or def if there is no value.
     */
    public Object getValue(String path, Object def)
    {
        Object v = getValue(path);
        return (v == null) ? def : v;
    }

    /**
     * Sets the value of the property at the path. If there is no such
     * property, one of the value's class is added.
     */
    public void setValue(String path, Object value)
    {
        Property p = getProperty(path);
        if (p != null)
            p.setValue(value);
        else if (value != null)
            addProperty(path, value.getClass(), null, true).setValue(value);
    }

    public int getIntValue(String path, int def)
    {
        Object v = getValue(path);
        return (v instanceof Number) ? ((Number)v).intValue() : def;
    }

    public void setIntValue(String path, int value)
    {
        setValue(path, Integer.valueOf(value));
    }

    public boolean getBooleanValue(String path, boolean def)
    {
        Object v = getValue(path);
        return (v instanceof Boolean) ? ((Boolean)v).booleanValue() : def;
    }

    public void setBooleanValue(String path, boolean value)
    {
        setValue(path, Utils.getBoolean(value));
    }

    public String getStringValue(String path)
    {
        return getStringValue(path, null);
    }

    public String getStringValue(String path, String def)
    {
        Object v = getValue(path);
        return (v == null) ? def : v.toString();
    }

    //-------------------------------------------------------------------
    // Copies and comparison

    /**
     * Returns a deep copy of this set: the copied properties hold their
     * own values (the values themselves are shared).
     *
     * @param withListeners whether the listeners of each set are copied
     */
    public PropertySet getCopy(boolean withListeners)
    {
        PropertySet copy = new PropertySet(archiveEnabled);
        for (Map.Entry<String, Object> en : elements.entrySet())
        {
            Object e = en.getValue();
            if (e instanceof PropertySet)
                copy.addNamedElement(en.getKey(),
                                     ((PropertySet)e).getCopy(withListeners));
            else
                copy.addNamedElement(en.getKey(), copyOf((Property)e));
        }
        if (withListeners)
        {
            PropertyChangeListener[] l = pcs.getPropertyChangeListeners();
            for (int i = 0; i < l.length; i++)
                copy.pcs.addPropertyChangeListener(l[i]);
            copy.setListeners = setListeners.clone();
        }
        return copy;
    }

    private static Property copyOf(Property p)
    {
        Property c = new StandaloneProperty(p.getName(), p.getType(),
                                            p.getDefaultValue(), p.isArchiveable());
        c.setValue(p.getValue());
        return c;
    }

    /**
     * Sets the properties of this set that also exist in src to the
     * values they have in src. Listeners hear of it as one bulk change.
     */
    public void applyValues(PropertySet src)
    {
        applyValues(src, false);
    }

    /**
     * Sets the properties of this set that also exist in src to the
     * values they have in src.
     *
     * @param create if true, the properties and sets of src missing here
     *        are added as copies
     */
    public void applyValues(PropertySet src, boolean create)
    {
        if (src == null || src == this)
            return;
        beginBulk();
        try
        {
            for (Map.Entry<String, Object> en : src.elements.entrySet())
            {
                String name = en.getKey();
                Object s = en.getValue();
                Object t = elements.get(name);
                if (s instanceof PropertySet)
                {
                    PropertySet sps = (PropertySet)s;
                    if (t == null && create)
                    {
                        t = new PropertySet(sps.archiveEnabled);
                        addNamedElement(name, t);
                    }
                    if (t instanceof PropertySet)
                        ((PropertySet)t).applyValues(sps, create);
                }
                else
                {
                    Property sp = (Property)s;
                    if (t == null && create)
                        addNamedElement(name, copyOf(sp));
                    else if (t instanceof Property)
                    {
                        Property tp = (Property)t;
                        Object v = sp.getValue();
                        if (!tp.isReadOnly() && !Utils.equals(tp.getValue(), v))
                        {
                            try
                            {
                                tp.setValue(v);
                            }
                            catch (RuntimeException x)
                            {
                                printStackTrace(x);
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            endBulk();
        }
    }

    /**
     * Returns true if ps has the same tree of elements as this set and
     * its properties have equal values.
     */
    public boolean equalsTo(PropertySet ps)
    {
        if (ps == null || !elements.keySet().equals(ps.elements.keySet()))
            return false;
        for (Map.Entry<String, Object> en : elements.entrySet())
        {
            Object a = en.getValue();
            Object b = ps.elements.get(en.getKey());
            if (a instanceof PropertySet)
            {
                if (!(b instanceof PropertySet) ||
                    !((PropertySet)a).equalsTo((PropertySet)b))
                    return false;
            }
            else
            {
                if (!(b instanceof Property))
                    return false;
                Object va = ((Property)a).getValue();
                Object vb = ((Property)b).getValue();
                if (va instanceof Object[] && vb instanceof Object[])
                {
                    if (!Arrays.deepEquals((Object[])va, (Object[])vb))
                        return false;
                }
                else if (!Utils.equals(va, vb))
                    return false;
            }
        }
        return true;
    }

    //-------------------------------------------------------------------
    // Listeners and events

    /**
     * Tracks value changes of all properties, events named by path.
     */
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        pcs.removePropertyChangeListener(l);
    }

    /**
     * Tracks value changes of the property at the path.
     */
    public void addPropertyChangeListener(String path, PropertyChangeListener l)
    {
        pcs.addPropertyChangeListener(path, l);
    }

    public void removePropertyChangeListener(String path, PropertyChangeListener l)
    {
        pcs.removePropertyChangeListener(path, l);
    }

    public void addPropertySetListener(PropertySetListener l)
    {
        setListeners = (PropertySetListener[])ArrayUtils.add(setListeners, l);
    }

    public void removePropertySetListener(PropertySetListener l)
    {
        setListeners = (PropertySetListener[])ArrayUtils.remove(setListeners, l);
    }

    /**
     * Runs the change; the value changes it makes are reported when it
     * is done.
     */
    public void bulkChange(BulkChange change)
    {
        beginBulk();
        try
        {
            change.change(this);
        }
        finally
        {
            endBulk();
        }
    }

    private void beginBulk()
    {
        bulkDepth++;
    }

    private void endBulk()
    {
        if (--bulkDepth > 0)
            return;
        Map<String, Object[]> changes = pendingChanges;
        boolean changed = changePending;
        pendingChanges = new LinkedHashMap<String, Object[]>();
        changePending = false;
        for (Map.Entry<String, Object[]> en : changes.entrySet())
            dispatchChange(en.getKey(), en.getValue()[0], en.getValue()[1]);
        if (changed)
            fireSetChanged();
    }

    // a property at the path (relative to this set) changed value
    private void propertyChanged(String path, Object oldValue, Object newValue)
    {
        if (bulkDepth > 0)
        {
            Object[] c = pendingChanges.get(path);
            if (c == null)
                pendingChanges.put(path, new Object[] { oldValue, newValue });
            else
                c[1] = newValue;
            changePending = true;
            return;
        }
        dispatchChange(path, oldValue, newValue);
        fireSetChanged();
    }

    private void dispatchChange(String path, Object oldValue, Object newValue)
    {
        pcs.firePropertyChange(new PropertyChangeEvent(this, path, oldValue, newValue));
        Link[] l = getParents();
        for (int i = 0; i < l.length; i++)
            l[i].parent.propertyChanged(l[i].name + "." + path, oldValue, newValue);
    }

    private void fireSetChanged()
    {
        if (bulkDepth > 0)
        {
            changePending = true;
            return;
        }
        PropertySetListener[] l = setListeners;
        for (int i = 0; i < l.length; i++)
            l[i].propertySetChanged(this);
    }

    private void fireSetAdded(String path)
    {
        PropertySetListener[] l = setListeners;
        for (int i = 0; i < l.length; i++)
            l[i].propertySetAdded(this, path);
        Link[] p = getParents();
        for (int i = 0; i < p.length; i++)
            p[i].parent.fireSetAdded(p[i].name + "." + path);
    }

    private void fireSetRemoved(PropertySet child, String path)
    {
        PropertySetListener[] l = setListeners;
        for (int i = 0; i < l.length; i++)
            l[i].propertySetRemoved(this, child, path);
        Link[] p = getParents();
        for (int i = 0; i < p.length; i++)
            p[i].parent.fireSetRemoved(child, p[i].name + "." + path);
    }

    private void firePropertyAdded(String path)
    {
        PropertySetListener[] l = setListeners;
        for (int i = 0; i < l.length; i++)
            l[i].propertyAdded(this, path);
        Link[] p = getParents();
        for (int i = 0; i < p.length; i++)
            p[i].parent.firePropertyAdded(p[i].name + "." + path);
    }

    private void firePropertyRemoved(Property prop, String path)
    {
        PropertySetListener[] l = setListeners;
        for (int i = 0; i < l.length; i++)
            l[i].propertyRemoved(this, prop, path);
        Link[] p = getParents();
        for (int i = 0; i < p.length; i++)
            p[i].parent.firePropertyRemoved(prop, p[i].name + "." + path);
    }

    private Link[] getParents()
    {
        return parents.toArray(new Link[parents.size()]);
    }

    // a set holding this one under a name
    private static class Link
    {
        final PropertySet parent;
        final String name;

        Link(PropertySet parent, String name)
        {
            this.parent = parent;
            this.name = name;
        }
    }

    // passes the changes of one property of this set on as path events
    private class PropertyHandler implements PropertyChangeListener
    {
        private final String name;

        PropertyHandler(String name)
        {
            this.name = name;
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            propertyChanged(name, e.getOldValue(), e.getNewValue());
        }
    }

    //-------------------------------------------------------------------
    // Archive

    /**
     * Reads the values of an archive written by {@link #save} into this set.
     * Errors are traced, not thrown.
     *
     * @param constructionAllowed whether properties of the archive missing
     *        from this set are added
     */
    public void load(File file, boolean constructionAllowed)
    {
        beginBulk();
        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(file,
                new PropertySetHandler(this, constructionAllowed));
        }
        catch (Exception x)
        {
            printStackTrace(x);
        }
        finally
        {
            endBulk();
        }
    }

    /**
     * Writes the archiveable properties of this set to an XML file.
     * Errors are traced, not thrown.
     *
     * @param comment written as an XML comment, may be null
     */
    public void save(File file, String comment)
    {
        try
        {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(file), "UTF-8"));
            try
            {
                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                if (comment != null)
                    out.println("<!-- " + comment.replaceAll("-(?=-)", "- ") + " -->");
                out.println("<property-set>");
                write(out, "  ");
                out.println("</property-set>");
            }
            finally
            {
                out.close();
            }
            if (out.checkError())
                throw new IOException("error writing " + file);
        }
        catch (IOException x)
        {
            printStackTrace(x);
        }
    }

    private void write(PrintWriter out, String indent)
    {
        for (Map.Entry<String, Object> en : elements.entrySet())
        {
            String name = en.getKey();
            Object e = en.getValue();
            if (e instanceof PropertySet)
            {
                PropertySet ps = (PropertySet)e;
                if (ps.archiveEnabled)
                {
                    out.println(indent + "<property-set name=\"" + xml(name) + "\">");
                    ps.write(out, indent + "  ");
                    out.println(indent + "</property-set>");
                }
            }
            else if (((Property)e).isArchiveable())
            {
                Property p = (Property)e;
                Object v = p.getValue();
                String type, text;
                if (v == null)
                {
                    type = typeName(p.getType());
                    text = null;
                }
                else if (textType(v.getClass()) != null)
                {
                    type = typeName(textType(v.getClass()));
                    text = toText(v);
                }
                else
                {
                    try
                    {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        ObjectOutputStream oos = new ObjectOutputStream(bytes);
                        oos.writeObject(v);
                        oos.close();
                        type = SERIALIZED + v.getClass().getName();
                        text = BASE64.encode(bytes.toByteArray());
                    }
                    catch (IOException x)
                    {
                        verboseStackTrace(x);
                        continue;
                    }
                }
                out.print(indent + "<property name=\"" + xml(name) +
                          "\" type=\"" + xml(type) + "\"");
                if (text != null)
                    out.print(" value=\"" + xml(text) + "\"");
                out.println("/>");
            }
        }
    }

    private static String typeName(Class c)
    {
        return (c == null) ? "java.lang.Object" : c.getName();
    }

    // escapes text for an XML attribute value
    private static String xml(String s)
    {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append("&quot;"); break;
            default:
                if (c < ' ')
                    b.append("&#").append((int)c).append(';');
                else
                    b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Maps a type name of an archive to a class: primitive names,
     * class names and array class names ("[I").
     */
    static Class resolveClass(String typeName)
        throws ClassNotFoundException
    {
        for (int i = 0; i < PRIMITIVES.length; i++)
        {
            if (PRIMITIVES[i].getName().equals(typeName))
                return PRIMITIVES[i];
        }
        return Class.forName(typeName);
    }

    private static final Class[] PRIMITIVES = {
        boolean.class, byte.class, char.class, short.class, int.class,
        long.class, float.class, double.class
    };
    private static final Class[] WRAPPERS = {
        Boolean.class, Byte.class, Character.class, Short.class, Integer.class,
        Long.class, Float.class, Double.class
    };

    static void verboseStackTrace(Throwable t)
    {
        if (Trace.isVerbose())
            Trace.printStackTrace(t);
    }

    static void printStackTrace(Throwable t)
    {
        Trace.printStackTrace(t);
    }

    //-------------------------------------------------------------------
    // Text conversion of values

    // the class named in an archive for values of class c written as
    // text, or null if they have no text form
    private static Class textType(Class c)
    {
        if (c.isPrimitive())
            return c;
        Class[] known = { Color.class, Dimension.class, Point.class,
                          Rectangle.class };
        for (int i = 0; i < known.length; i++)
        {
            if (known[i].isAssignableFrom(c))
                return known[i];
        }
        if (c == String.class || Arrays.asList(WRAPPERS).contains(c))
            return c;
        if (c.isArray() || java.lang.reflect.Modifier.isAbstract(c.getModifiers()))
            return null;
        try
        {
            c.getConstructor(new Class[] { String.class });
            return c;
        }
        catch (NoSuchMethodException x)
        {
            return null;
        }
    }

    static String toText(Object v)
    {
        if (v instanceof Color)
        {
            Color c = (Color)v;
            return (c.getAlpha() == 255)
                ? String.format("#%06x", Integer.valueOf(c.getRGB() & 0xffffff))
                : String.format("#%08x", Integer.valueOf(c.getRGB()));
        }
        if (v instanceof Dimension)
        {
            Dimension d = (Dimension)v;
            return d.width + "," + d.height;
        }
        if (v instanceof Point)
        {
            Point p = (Point)v;
            return p.x + "," + p.y;
        }
        if (v instanceof Rectangle)
        {
            Rectangle r = (Rectangle)v;
            return r.x + "," + r.y + "," + r.width + "," + r.height;
        }
        return (v == null) ? null : v.toString();
    }

    static Object fromText(Class type, String text)
    {
        if (text == null || type == null || type == String.class ||
            type == Object.class)
            return text;
        for (int i = 0; i < PRIMITIVES.length; i++)
        {
            if (type == PRIMITIVES[i])
                type = WRAPPERS[i];
        }
        String s = text.trim();
        if (type == Character.class)
            return (text.length() > 0) ? Character.valueOf(text.charAt(0)) : null;
        if (type == Color.class)
        {
            long rgb = Long.parseLong(s.substring(1), 16);
            return new Color((int)rgb, s.length() > 7);
        }
        if (type == Dimension.class)
        {
            int[] n = ints(s, 2);
            return new Dimension(n[0], n[1]);
        }
        if (type == Point.class)
        {
            int[] n = ints(s, 2);
            return new Point(n[0], n[1]);
        }
        if (type == Rectangle.class)
        {
            int[] n = ints(s, 4);
            return new Rectangle(n[0], n[1], n[2], n[3]);
        }
        try
        {
            if (textType(type) == null)
                return IOUtils.deserialize(BASE64.decode(text), type);
            Constructor c = type.getConstructor(new Class[] { String.class });
            return c.newInstance(new Object[] {
                Arrays.asList(WRAPPERS).contains(type) ? s : text });
        }
        catch (java.lang.reflect.InvocationTargetException x)
        {
            throw new IllegalArgumentException(
                "bad " + type.getName() + " value: " + text, x.getCause());
        }
        catch (Exception x)
        {
            throw new IllegalArgumentException(
                "no text form for " + type.getName(), x);
        }
    }

    private static int[] ints(String s, int count)
    {
        String[] parts = s.split(",");
        if (parts.length != count)
            throw new IllegalArgumentException("expected " + count +
                                               " numbers: " + s);
        int[] n = new int[count];
        for (int i = 0; i < count; i++)
            n[i] = Integer.parseInt(parts[i].trim());
        return n;
    }

    //-------------------------------------------------------------------
    // Dump

    /**
     * Prints the properties of this set, one "path = value" a line.
     *
     * @param out where to print; null for System.out
     * @param recursive whether the child sets are printed too
     */
    public void dump(PrintStream out, boolean recursive)
    {
        if (out == null)
            out = System.out;
        for (PropertySetIterator i = getProperties(recursive); i.hasNext(); )
        {
            Property p = (Property)i.next();
            out.println(i.getCurrentName() + " = " + toText(p.getValue()));
        }
    }

    //-------------------------------------------------------------------
    // Properties

    /**
     * A base for properties: name, type, default value and archive flag,
     * listener support, and the text form of the value.
     */
    public static abstract class BasicProperty implements Property
    {
        private final String name;
        private final Class type;
        private Object defaultValue;
        private boolean archiveable;
        private PropertyChangeSupport changes;

        protected BasicProperty(String name, Class type, boolean archiveable)
        {
            this.name = name;
            this.type = type;
            this.archiveable = archiveable;
        }

        public String getName()
        {
            return name;
        }

        public Class getType()
        {
            return type;
        }

        public Object getDefaultValue()
        {
            return defaultValue;
        }

        protected void setDefaultValue(Object value)
        {
            defaultValue = value;
        }

        public boolean isArchiveable()
        {
            return archiveable;
        }

        protected void setArchiveable(boolean archiveable)
        {
            this.archiveable = archiveable;
        }

        public boolean isReadOnly()
        {
            return false;
        }

        public String getValueAsText()
        {
            return toText(getValue());
        }

        /**
         * Sets the value from its text form, converted to the type of
         * this property.
         */
        public void setValueAsText(String text)
        {
            setValue(fromText(type, text));
        }

        public synchronized void addPropertyChangeListener(PropertyChangeListener l)
        {
            if (changes == null)
                changes = new PropertyChangeSupport(this);
            changes.addPropertyChangeListener(l);
        }

        public synchronized void removePropertyChangeListener(PropertyChangeListener l)
        {
            if (changes != null)
                changes.removePropertyChangeListener(l);
        }

        /**
         * Tells the listeners of a change of value (unless both values
         * are equal and not null).
         */
        protected void firePropertyChange(Object oldValue, Object newValue)
        {
            PropertyChangeSupport c = changes;
            if (c != null)
                c.firePropertyChange(name, oldValue, newValue);
        }

        public String toString()
        {
            return name + "=" + getValueAsText();
        }
    }

    /**
     * A property that holds its own value.
     */
    public static class StandaloneProperty extends BasicProperty
    {
        private Object value;

        public StandaloneProperty(String name, Class type, Object defaultValue,
                                  boolean archive)
        {
            super(name, type, archive);
            setDefaultValue(defaultValue);
            value = defaultValue;
        }

        public Object getValue()
        {
            return value;
        }

        public void setValue(Object newValue)
        {
            Object oldValue = value;
            value = newValue;
            firePropertyChange(oldValue, newValue);
        }
    }
}
