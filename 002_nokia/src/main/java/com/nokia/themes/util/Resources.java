/*
 * Loads resources for a class from an XML file stored beside it under resources/, parses that file
 * with SAX into entries keyed by integer id, and serves typed lookups for strings, chars, ints,
 * images and raw bytes. Each lookup first finds or builds the class's ResTable, which parses its
 * file once, in its constructor, and is then cached in a shared map. An Entry keeps a default
 * Value plus optional per-language Values and picks one for the current default Locale. Each Value
 * converts its text to the requested type on first use and caches the result, and image and
 * resource values read their bytes from the class's resources when first asked. Most failures are
 * logged through Trace.Warning and come back as null or as a fallback value instead of an
 * exception.
 */
package com.nokia.themes.util;

import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.IntArrayMap;
import com.nokia.wtk.util.IntMap;
import com.nokia.wtk.util.Trace;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used to access resources. All resources are read from XML files
 * located in resource directory and appropriate resource bundle is created at
 * runtime.
 * <p>
 * Resources are identified by resource class and ID.
 */

public abstract class Resources {
	private static final String RES_DIR = "resources/";
	private static final String RES_EXT = ".xml";

	private static final String DEFAULT_LANG = "en";

	private static final String XML_ELEM_ROOT = "res";
	private static final String XML_ELEM_ENTRY = "entry";
	private static final String XML_ELEM_VALUE = "value";

	private static final String XML_ATTR_ROOT_LANG = "lang";

	private static final String XML_ATTR_ENTRY_ID = "id";
	private static final String XML_ATTR_ENTRY_TYPE = "type";

	private static final String XML_ATTR_ENTRY_LANG = "lang";
	private static final String XML_ATTR_ENTRY_VALUE = "value";

	private static final String XML_ATTR_VALUE_LANG = "lang";
	private static final String XML_ATTR_VALUE_LANG_DEFAULT = "default";

	private static final String XML_ATTR_VALUE_TRANSPARENCY = "transparency";

	/**
	 * Holds one ResTable per class once it has been built; nothing in this class removes entries.
	 */
	private static Map classPropMap = new Hashtable();
	private static ResTable lastTable;

	/**
	 * Throws, so even reflective construction fails; the class offers only static lookups.
	 */
	private Resources() {
		throw new Error("Resources cannot be instantiated");
	}

	/**
	 * Locates the Resource table associated with the given class.
	 */
	private static ResTable getClassRes(Class resClass) {
		// Uses the last table when it belongs to the same class, otherwise the map. A class with
		// no XML file still gets an empty table cached, so the missing file is looked up only
		// once.
		ResTable resTable = lastTable;
		if (resTable == null || resTable.getOwner() != resClass)
			resTable = (ResTable) classPropMap.get(resClass);
		if (resTable == null) {
			resTable = new ResTable(resClass);
			classPropMap.put(resClass, resTable);
		}
		return resTable;
	}

	public static boolean hasResource(Class resClass, int id) {
		// Unlike the getters, this does not log a warning when the id is absent.
		return getClassRes(resClass).contains(id);
	}

	/**
	 * Returns string resource.
	 */
	public static String getString(Class resClass, int id) {
		// Returns the raw text of the chosen value whatever the entry's type, so an int entry
		// gives "42" and an image entry gives its file name.
		Entry entry = getClassRes(resClass).getEntry(id);
		if (entry != null && entry.getValue() != null)
			return entry.getValue().getValueAsString();
		return null;
	}

	/**
	 * Returns character resource.
	 */
	public static Character getCharacter(Class resClass, int id) {
		Entry entry = getClassRes(resClass).getEntry(id);
		if (entry != null) {
			try {
				// A string entry yields null here, because Value.getValue only converts to its own
				// type or to STRING. If the entry has no usable value, the NullPointerException is
				// caught and logged, and null is returned.
				return (Character) entry.getValue().getValue(Type.CHAR);
			} catch (Exception e) {
				Trace.Warning.printStackTrace(e);
			}
		}
		return null;
	}

	public static char getChar(Class resClass, int id) {
		Character ch = getCharacter(resClass, id);
		if (ch != null)
			return ch.charValue();
		// A missing or unconvertible resource gives the char 0.
		return 0;
	}

	/**
	 * Returns integer resource.
	 */
	public static Integer getInteger(Class resClass, int id) {
		Entry entry = getClassRes(resClass).getEntry(id);
		if (entry != null) {
			try {
				// An int entry is parsed, and a char entry gives its character code, so "A" yields
				// 65; other types yield null.
				return (Integer) entry.getValue().getValue(Type.INT);
			} catch (Exception e) {
				Trace.Warning.printStackTrace(e);
			}
		}
		return null;
	}

	public static int getInt(Class resClass, int id, int def) {
		Integer i = getInteger(resClass, id);
		if (i != null)
			return i.intValue();
		// def is returned both when the id is absent and when the value cannot be read as an int.
		return def;
	}

	public static int getInt(Class resClass, int id) {
		return getInt(resClass, id, 0);
	}

	/**
	 * Returns image resource in the form of raw byte array.
	 */
	public static byte[] getImageData(Class resClass, int id) {
		Entry entry = getClassRes(resClass).getEntry(id);
		if (entry != null) {
			try {
				// Non-image entries fail this cast; the ClassCastException is logged and null is
				// returned.
				ImageValue value = (ImageValue) entry.getValue();
				return value.getImageData();
			} catch (Exception e) {
				Trace.Warning.printStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * Returns image resource in the form of ImageIcon.
	 */
	public static ImageIcon getIcon(Class resClass, int id) {
		Entry entry = getClassRes(resClass).getEntry(id);
		if (entry != null) {
			try {
				Value value = entry.getValue();
				// Only ImageValue returns an ImageIcon here; other value types fail the cast, are
				// logged, and give null.
				return (ImageIcon) value.getValue();
			} catch (Exception e) {
				Trace.Warning.printStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * Returns image resource in the form of Image.
	 */
	public static Image getImage(Class resClass, int id) {
		ImageIcon icon = getIcon(resClass, id);
		if (icon != null)
			return icon.getImage();
		return null;
	}

	/**
	 * Returns data resource in the form of raw byte array.
	 */
	public static byte[] getBinaryData(Class resClass, int id) {
		Entry entry = getClassRes(resClass).getEntry(id);
		if (entry != null) {
			try {
				// ImageValue extends ResourceValue, so image entries also give their raw bytes
				// here.
				ResourceValue value = (ResourceValue) entry.getValue();
				return value.getData();
			} catch (Exception e) {
				Trace.Warning.printStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * Maps integer ids to Entry objects for one class; map stays null when the class has no XML
	 * file or loading fails.
	 */
	private static class ResTable {
		private Class cls;
		private IntMap map;

		ResTable(Class cls) {
			this.cls = cls;

			// resolve XML file name
			String name = cls.getName();
			// "com.a.Foo" becomes "Foo", so the stream is resources/Foo.xml, resolved by
			// getResourceAsStream relative to the class's package.
			name = name.substring(name.lastIndexOf('.') + 1);
			InputStream in = cls.getResourceAsStream(RES_DIR + name + RES_EXT);

			if (in != null) {
				try {
					load(in);
				} catch (Exception e) {
					Trace.Warning.printStackTrace(e);
				} finally {
					try {
						in.close();
					} catch (Exception ignore) {
					}
				}
			}
		}

		Class getOwner() {
			return cls;
		}

		Entry getEntry(int id) {
			if (map != null) {
				Entry entry = (Entry) map.get(id);
				if (entry != null)
					return entry;
			}
			// Every miss is logged with the id and the class name.
			Trace.Warning.println("resource " + id + " (" + cls.getName() + ")");
			return null;
		}

		boolean contains(int id) {
			return map != null && ((Entry) map.get(id)) != null;
		}

		/**
		 * map is assigned only after the whole parse succeeds, so a parse error discards any
		 * entries already read. IOException is rethrown to the constructor; anything else is
		 * logged here.
		 */
		private void load(InputStream in) throws IOException {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser saxParser = factory.newSAXParser();
				XMLReader reader = saxParser.getXMLReader();
				// do not resolve external entities
				try {
					// If the parser rejects these features, the failure is logged and parsing goes
					// ahead anyway.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					Trace.Warning.printStackTrace(e);
				}

				Loader loader = new Loader(cls);
				reader.setContentHandler(loader);
				// As a DefaultHandler, the loader ignores recoverable errors and throws on fatal
				// ones, which ends the parse.
				reader.setErrorHandler(loader);

				reader.parse(new InputSource(in));

				map = loader.getResMap();
			} catch (IOException e) {
				throw e;
			} catch (Throwable e) {
				Trace.Warning.printStackTrace(e);
			}
		}

		/**
		 * Each open XML element has one handler on the loader's stack. childElement supplies the
		 * handler for a nested element, characters receives its text, and endElement runs when the
		 * element closes.
		 */
		private static interface ElemHandler {
			ElemHandler childElement(String name, Attributes attributes);

			void characters(char[] ch, int start, int length);

			void endElement();
		}

		/**
		 * Ignores text and returns another ignoring handler for every child, so an unknown subtree
		 * is skipped as a whole.
		 */
		private static class DefaultElemHandler implements ElemHandler {
			public ElemHandler childElement(String name, Attributes attributes) {
				return new DefaultElemHandler();
			}

			public void characters(char[] ch, int start, int length) {
			}

			public void endElement() {
			}
		}

		private static class Loader extends DefaultHandler {
			private Class resClass;
			/**
			 * The id given to an entry without an id attribute, always one past the previous
			 * entry's id; entries with id 10, none, none get 10, 11, 12.
			 */
			private int nextID = 0;
			private IntMap resMap;
			private Stack stack = new Stack();

			/**
			 * These are excluded from the extra attribute map; "lang" is not listed, so an entry's
			 * lang attribute also reaches the map.
			 */
			private static final String[] standardAttributes = {
					XML_ATTR_ENTRY_ID, XML_ATTR_ENTRY_VALUE,
					XML_ATTR_ENTRY_TYPE, };

			private String defaultLanguage = DEFAULT_LANG;

			Loader(Class resClass) {
				this.resClass = resClass;
				this.resMap = new IntArrayMap();
			}

			IntMap getResMap() {
				return resMap;
			}

			public void startElement(String uri, String localName, String qName,
					Attributes attributes) {
				ElemHandler h = null;
				// Only the outermost element is checked: if it is not "res", the whole document is
				// ignored and the map stays empty.
				if (stack.isEmpty()) {
					if (qName.equals(XML_ELEM_ROOT)) {
						String lang = attributes.getValue(XML_ATTR_ROOT_LANG);
						if (lang != null)
							this.defaultLanguage = lang;
						h = new RootHandler();
					} else
						h = new DefaultElemHandler();
				} else
					h = ((ElemHandler) stack.peek()).childElement(qName,
							attributes);
				// A handler is pushed for every element, ignored ones included, so each endElement
				// pops its own handler.
				stack.push(h);
			}

			/**
			 * Text, including whitespace between elements, goes to the innermost handler; only
			 * ValueHandler keeps it.
			 */
			public void characters(char[] ch, int start, int length) {
				((ElemHandler) stack.peek()).characters(ch, start, length);
			}

			public void endElement(String namespaceURI, String localName,
					String qName) {
				((ElemHandler) stack.pop()).endElement();
			}

			/**
			 * Collects the non-standard attributes (for example transparency) by qualified name;
			 * when there are none, the shared empty map is returned, never null.
			 */
			private static Map getAttributeMap(Attributes attributes) {
				Map map = null;
				int ct = attributes.getLength();
				for (int i = 0; i < ct; i++) {
					String name = attributes.getQName(i);
					if (!ArrayUtils.contains(standardAttributes, name)) {
						if (map == null)
							map = new HashMap(ct - 1);
						map.put(name, attributes.getValue(i));
					}
				}
				if (map != null)
					return map;
				return Collections.EMPTY_MAP;
			}

			private class RootHandler extends DefaultElemHandler {
				public ElemHandler childElement(String name,
						Attributes attributes) {
					try {
						// Only "entry" children are handled. If building the EntryHandler throws,
						// the error is logged and the element is skipped through the default
						// handler.
						if (name.equals(XML_ELEM_ENTRY))
							return new EntryHandler(attributes);
					} catch (Exception e) {
						Trace.Warning.printStackTrace(e);
					}
					return super.childElement(name, attributes);
				}
			}

			private class EntryHandler extends DefaultElemHandler {
				private Entry entry;
				private String defLang;
				private List values;

				/**
				 * An unparsable id attribute is logged and the entry falls back to nextID.
				 */
				EntryHandler(Attributes attributes) {
					int id = nextID;
					String text = attributes.getValue(XML_ATTR_ENTRY_ID);
					if (text != null) {
						try {
							id = Integer.parseInt(text);
						} catch (Exception e) {
							Trace.Warning.printStackTrace(e);
						}
					}
					nextID = id + 1;

					String value = attributes.getValue(XML_ATTR_ENTRY_VALUE);
					if (value != null) {
						// defLang is set only when the entry has a value attribute, and then
						// defaults to "en", so that inline value gets a language and not null.
						defLang = attributes.getValue(XML_ATTR_ENTRY_LANG);
						if (defLang == null)
							defLang = DEFAULT_LANG;
					}

					Type type = Type
							.getType(attributes.getValue(XML_ATTR_ENTRY_TYPE));

					// The entry is stored only in endElement, so that nested value elements can
					// still add to it.
					entry = new Entry(id, type);
					if (value != null)
						entry.setDefaultValue(type.createValue(resClass,
								defLang, value, Loader
										.getAttributeMap(attributes)));
				}

				public ElemHandler childElement(String name,
						Attributes attributes) {
					try {
						if (name.equals(XML_ELEM_VALUE)) {
							String lang = attributes
									.getValue(XML_ATTR_VALUE_LANG);
							return new ValueHandler(lang, Loader
									.getAttributeMap(attributes));
						}
					} catch (Exception e) {
						Trace.Warning.printStackTrace(e);
					}
					return super.childElement(name, attributes);
				}

				/**
				 * Language-specific values are fixed in document order, then the entry is stored
				 * under its id.
				 */
				public void endElement() {
					if (values != null) {
						entry.setValues((Value[]) values.toArray(new Value[values
								.size()]));
					}
					resMap.put(entry.getID(), entry);
				}

				/**
				 * A value with no lang or with lang="default" replaces the default value, so a
				 * later one overrides an earlier one and the value attribute. Values with any
				 * other language are kept in order, which means langValues never holds a null
				 * language.
				 */
				private void addValue(Value value) {
					String lang = value.getLanguage();
					if (lang == null || lang.equals(XML_ATTR_VALUE_LANG_DEFAULT))
						entry.setDefaultValue(value);
					else {
						if (values == null)
							values = new ArrayList();
						values.add(value);
					}
				}

				private final class ValueHandler extends DefaultElemHandler {
					private String lang;
					/**
					 * SAX may split one text run across several characters calls, so the pieces
					 * are appended here; buf stays null for an empty element, and the value text
					 * is then null.
					 */
					private StringBuffer buf;
					private Map attr;

					ValueHandler(String lang, Map attr) {
						this.lang = lang;
						this.attr = attr;
					}

					public void characters(char[] ch, int start, int length) {
						if (buf == null)
							buf = new StringBuffer(length);
						buf.append(ch, start, length);
					}

					protected String getData() {
						return buf == null ? null : buf.toString();
					}

					protected String getLang() {
						return lang;
					}

					public void endElement() {
						// Every value element takes the type of its entry, but the attributes of
						// its own element.
						Type type = entry.getType();
						addValue(type.createValue(resClass, lang, getData(),
								attr));
					}
				}
			}
		}
	}

	private static class Entry {
		private int id;
		private Type type;

		private Locale currentLocale;
		private Value defaultValue, currentValue;
		private Value[] langValues;

		Entry(int id, Type type) {
			this.id = id;
			this.type = type;
		}

		int getID() {
			return id;
		}

		Type getType() {
			return type;
		}

		Value getDefaultValue() {
			return defaultValue;
		}

		void setDefaultValue(Value value) {
			this.defaultValue = value;
		}

		void setValues(Value[] values) {
			this.langValues = values;
		}

		Value getValue() {
			// The cache is keyed on Locale identity: changing the default Locale, or setting a new
			// but equal instance, makes the value be chosen again.
			if (currentValue == null || currentLocale != Locale.getDefault()) {
				currentLocale = Locale.getDefault();
				currentValue = getValue(currentLocale.getLanguage());
				if (currentValue == null)
					currentValue = getDefaultValue(); // note: default's
														// language may be null
			}
			return currentValue;
		}

		/**
		 * Exact match on language code, so a default Locale with language "de" selects the value
		 * with lang="de"; with no match, the default value is returned.
		 */
		private Value getValue(String language) {
			if (langValues != null) {
				for (int i = 0; i < langValues.length; i++) {
					Value v = langValues[i];
					if (v.getLanguage().equals(language))
						return v;
				}
			}
			return getDefaultValue();
		}
	}

	/**
	 * Holds the raw text and the language of one value; subclasses parse that text lazily.
	 */
	private static abstract class Value {
		private String lang;
		private String str;

		Value(String lang, String str) {
			this.lang = lang;
			this.str = str;
		}

		String getLanguage() {
			return lang;
		}

		String getValueAsString() {
			return str;
		}

		abstract Type getType();

		abstract Object getValue();

		/**
		 * The value's own type returns the converted object and STRING returns the raw text; any
		 * other request returns null.
		 */
		Object getValue(Type type) {
			if (type == getType())
				return getValue();
			if (type == Type.STRING)
				return getValueAsString();
			return null;
		}
	}

	private static class StringValue extends Value {
		StringValue(String lang, String str) {
			super(lang, str);
		}

		Type getType() {
			return Type.STRING;
		}

		Object getValue() {
			return getValueAsString();
		}
	}

	private static class CharValue extends Value {
		private Character ch;
		private Integer ich;

		CharValue(String lang, String str) {
			super(lang, str);
		}

		Type getType() {
			return Type.CHAR;
		}

		Object getValue(Type type) {
			if (type == Type.CHAR)
				return getValue();
			if (type == Type.STRING)
				return getValueAsString();
			// A char value can also be read as an int, its character code, cached after the first
			// call.
			if (type == Type.INT) {
				if (ich == null) {
					Character c = getCharValue();
					ich = new Integer(c.charValue());
				}
				return ich;
			}
			return null;
		}

		private Character getCharValue() {
			if (ch == null) {
				try {
					// Takes the first character, so "xyz" gives 'x'; empty or null text is logged
					// and becomes '?'.
					ch = new Character(getValueAsString().charAt(0));
				} catch (Exception e) {
					Trace.Warning.printStackTrace(e);
					ch = new Character('?');
				}
			}
			return ch;
		}

		Object getValue() {
			return getCharValue();
		}
	}

	private static class IntValue extends Value {
		private Integer value;

		IntValue(String lang, String str) {
			super(lang, str);
		}

		Type getType() {
			return Type.INT;
		}

		Object getValue() {
			if (value == null) {
				try {
					// Parsed as decimal. Unparsable text is logged once and cached as 0, so later
					// calls return 0 without a warning.
					value = new Integer(getValueAsString());
				} catch (Exception e) {
					Trace.Warning.printStackTrace(e);
					value = new Integer(0);
				}
			}
			return value;
		}
	}

	private static class ResourceValue extends Value {
		private Class cls;
		private byte[] data;

		ResourceValue(Class cls, String lang, String str) {
			super(lang, str);
			this.cls = cls;
		}

		Class getResClass() {
			return cls;
		}

		Type getType() {
			return Type.RESOURCE;
		}

		Object getValue() {
			return getData();
		}

		/**
		 * On a missing file or a read error data stays null, so the next call tries again.
		 */
		byte[] getData() {
			if (data == null) {
				try {
					String path = RES_DIR + getValueAsString();
					InputStream in = cls.getResourceAsStream(path);
					if (in != null) {
						try {
							data = IOUtils.readStream(in);
						} finally {
							in.close();
						}
					} else {
						String name = cls.getName();
						// For class com.a.Foo and value img.png this logs "com/a/resources/img.png
						// (Foo.xml)".
						Trace.Warning.println("missing resource: "
								+ name.substring(0, name.lastIndexOf('.'))
										.replace('.', '/') + "/" + path + " ("
								+ name.substring(name.lastIndexOf('.') + 1)
								+ ".xml)");
					}
				} catch (Exception e) {
					Trace.Warning.printStackTrace(e);
				}
			}
			return data;
		}
	}

	private static class ImageValue extends ResourceValue {
		private ImageIcon image;
		private Map attrMap;

		ImageValue(Class cls, String lang, String value, Map attrMap) {
			super(cls, lang, value);
			this.attrMap = attrMap;
		}

		Type getType() {
			return Type.IMAGE;
		}

		byte[] getImageData() {
			return getData();
		}

		Object getValue(Type type) {
			// A RESOURCE request on an image returns the decoded ImageIcon rather than the bytes,
			// since getValue is overridden below.
			if (type == Type.RESOURCE)
				return getValue();
			return super.getValue(type);
		}

		/**
		 * Tries the generic ImageIcon decoder first, then BMPImage or WBMPImage chosen by file
		 * extension. As a last resort it uses an icon from a BMPImage built with no data, and the
		 * result is cached after the first call.
		 */
		Object getValue() {
			if (image == null) {
				byte[] data = getImageData();
				if (data != null) {
					try {
						image = new ImageIcon(data);
					} catch (Exception e) {
						Trace.Warning.printStackTrace(e);
					}
				}
				// an image that failed to decode reports negative dimensions
				if (image != null) {
					// A failed decode is detected by its negative size; the icon is dropped so
					// that the format-specific decoders get a chance.
					if (image.getIconWidth() < 0 || image.getIconHeight() < 0)
						image = null;
				}
				if (image == null) {
					if (data != null) {
						String name = getValueAsString();
						try {
							if (name.endsWith(".bmp")) {
								BMPImage bi = new BMPImage(data);
								Object tr = attrMap
										.get(XML_ATTR_VALUE_TRANSPARENCY);
								if (tr != null) {
									try {
										// The transparency attribute must be a decimal integer; if
										// it cannot be parsed it is logged and the plain bitmap is
										// used.
										Image im = bi.createImage(Integer
												.parseInt((String) tr));
										image = new ImageIcon(im);
									} catch (Exception e) {
										Trace.Warning.printStackTrace(e);
									}
								}
								if (image == null) {
									image = new ImageIcon(bi.getImage());
								}
							} else if (name.endsWith(".wbmp")) {
								WBMPImage bi = new WBMPImage(data);
								image = new ImageIcon(bi.getImage());
							} else {
								String name2 = getResClass().getName();
								String path = name2.substring(0, name2
										.lastIndexOf('.'));
								Trace.Warning.println("unsupported image "
										+ path.replace('.', '/') + "/"
										+ RES_DIR + getValueAsString() + " ("
										+ name2.substring(name2
												.lastIndexOf('.') + 1)
										+ ".xml)");
							}
						} catch (Exception e) {
							Trace.Warning.printStackTrace(e);
						}
					}
					if (image == null)
						image = new ImageIcon(new BMPImage().getImage());
				}
			}
			return image;
		}
	}

	/**
	 * Five value kinds, each a factory for its Value subclass; each id matches an entry's type
	 * attribute text.
	 */
	private static abstract class Type extends com.nokia.wtk.util.Enum {
		static final Type INT = new IntType();
		static final Type CHAR = new CharType();
		static final Type STRING = new StringType();
		static final Type IMAGE = new ImageType();
		static final Type RESOURCE = new ResourceType();

		protected Type(String id) {
			super(id);
		}

		abstract Value createValue(Class resClass, String lang, String value,
				Map attrs);

		/**
		 * A missing or unknown type name, such as "float", makes the entry a string entry.
		 */
		static Type getType(String s) {
			if (s != null) {
				if (STRING.getID().equals(s))
					return STRING;
				if (CHAR.getID().equals(s))
					return CHAR;
				if (INT.getID().equals(s))
					return INT;
				if (IMAGE.getID().equals(s))
					return IMAGE;
				if (RESOURCE.getID().equals(s))
					return RESOURCE;
			}
			return STRING;
		}

		private static final class IntType extends Type {
			IntType() {
				super("int");
			}

			Value createValue(Class resClass, String lang, String value,
					Map attrs) {
				return new IntValue(lang, value);
			}
		}

		private static final class CharType extends Type {
			CharType() {
				super("char");
			}

			Value createValue(Class resClass, String lang, String value,
					Map attrs) {
				return new CharValue(lang, value);
			}
		}

		private static final class StringType extends Type {
			StringType() {
				super("string");
			}

			Value createValue(Class resClass, String lang, String value,
					Map attrs) {
				return new StringValue(lang, value);
			}
		}

		private static final class ImageType extends Type {
			ImageType() {
				super("image");
			}

			Value createValue(Class resClass, String lang, String value,
					Map attrs) {
				return new ImageValue(resClass, lang, value, attrs);
			}
		}

		private static final class ResourceType extends Type {
			ResourceType() {
				super("resource");
			}

			Value createValue(Class resClass, String lang, String value,
					Map attrs) {
				return new ResourceValue(resClass, lang, value);
			}
		}
	}
}
