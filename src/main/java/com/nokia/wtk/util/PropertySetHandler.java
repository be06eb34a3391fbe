/*
 * Builds or updates a tree of property sets from the SAX events of an XML archive. The first
 * element pushes the root set onto a stack, each nested property-set element is found or created
 * under the set on top of the stack and pushed, and its end tag pops it. Property elements set a
 * value on an existing property or, when construction is allowed, first add a property of the
 * named type. Once any name contains a dot, every later name is resolved as a path from the root
 * and sets are no longer popped. Parse errors and warnings are rethrown, so they end the parse.
 */
package com.nokia.wtk.util;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that reads archived property sets, including
 * the older archive format that uses dotted names.
 */
class PropertySetHandler extends DefaultHandler
{
    /**
     * Sets being filled, innermost on top; the first element of the document pushes rootNode at
     * the bottom.
     */
    private Stack stack;
    /**
     * Once set by a dotted name it is never cleared, so later names, even undotted ones, are
     * looked up from rootNode.
     */
    private boolean isOldArchiveFormat;
    private final PropertySet rootNode;
    /**
     * When false, properties not already present are skipped rather than created.
     */
    private final boolean constructionAllowed;

    PropertySetHandler(PropertySet rootNode, boolean constructionAllowed)
        throws SAXParseException
    {
        this.rootNode = rootNode;
        this.constructionAllowed = constructionAllowed;
        this.stack = new Stack();
        isOldArchiveFormat = false;
    }

    public void startElement(String namespaceURI, String localName,
        String qName, Attributes attrs)
        throws SAXException
    {
        // The document element adds nothing itself; it only seeds the stack with the root.
        if (stack.isEmpty())
            stack.push(rootNode);
        else
        {
            PropertySet root = (PropertySet)stack.peek();

            if ("property-set".equals(qName))
            {
                PropertySet ps;
                String name = attrs.getValue("name"),
                       enable;

                if (name.indexOf('.') >= 0)
                    isOldArchiveFormat = true;

                if (isOldArchiveFormat)
                {
                    // For a name such as "a.b", createPath builds any missing sets along the path
                    // under the root.
                    if ((ps = rootNode.getPropertySet(name)) == null)
                        ps = rootNode.createPath(name);
                }
                else if ((ps = root.getPropertySet(name)) == null)
                {
                    ps = new PropertySet(true);
                    root.addNamedElement(name, ps);
                }

                enable = attrs.getValue("archive");
                // Archiving defaults to on: a missing attribute or exactly "true" enables it,
                // while "TRUE" or "no" disables it, since the comparison is case sensitive.
                ps.archiveEnabled = (enable == null ||
                    Boolean.TRUE.toString().equals(enable));
                stack.push(ps);
            }
            else if ("property".equals(qName))
            {
                String type, name = attrs.getValue("name");

                if (name.indexOf('.') >= 0)
                    isOldArchiveFormat = true;

                type = attrs.getValue("type");

                PropertySet parent = isOldArchiveFormat ? rootNode : root;
                Property p = parent.getProperty(name);
                Object obj = null;

                if (p == null && constructionAllowed)
                {
                    try
                    {
                        Class cls;
                        String enable = attrs.getValue("archive");
                        boolean arch = (enable == null ||
                            Boolean.TRUE.toString().equals(enable));

                        // For a type such as "serialized:" followed by a class name, cls is loaded
                        // by that name and the value attribute is BASE64 text turned back into an
                        // object.
                        if (type.startsWith("serialized:"))
                        {
                            cls = Class.forName(type.substring(
                                "serialized:".length()));
                            obj = IOUtils.deserialize(   // not trusting the class named here
                                BASE64.decode(attrs.getValue("value")), null);
                        }
                        else
                            cls = PropertySet.resolveClass(type);

                        p = parent.addProperty(name, cls, null, arch);
                    }
                    catch (Throwable t)
                    {
                        // Any failure, such as an unknown class, leaves p null, so this property
                        // element is then ignored.
                        PropertySet.verboseStackTrace(t);
                    }
                }

                if (p != null)
                {
                    try
                    {
                        // A deserialized object is set as is; otherwise the property parses the
                        // text value itself.
                        if (obj != null)
                            p.setValue(obj);
                        else
                            p.setValueAsText(attrs.getValue("value"));
                    }
                    catch (Exception e)
                    {
                        PropertySet.printStackTrace(e);
                    }
                }
            }
        }
    }

    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {
        // In the old format sets are never popped, since lookups there start from rootNode.
        if (!isOldArchiveFormat && "property-set".equals(qName))
            stack.pop();
    }

    public void error(SAXParseException e)
        throws SAXParseException
    {
        // Rethrowing makes a recoverable error stop the parse instead of being passed over.
        throw e;
    }

    public void warning(SAXParseException e)
        throws SAXParseException
    {
        throw e;
    }
}
