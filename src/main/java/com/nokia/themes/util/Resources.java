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
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
  * Provides access to resources associated with classes.
  * Resources for a class are defined in an XML file in the
  * <tt>resources/</tt> folder next to the class, named after the
  * simple class name with an <tt>.xml</tt> extension.
  * <p>
  * Multiple languages are supported through multiple entry/value tags.
  * For example, <tt>&lt;value lang="es"&gt;100&lt;/value&gt;</tt> defines
  * value 100 for Spanish (see {@link java.util.Locale#getLanguage()}).
  * If no match is found for the active locale, the default value
  * identified by <tt>lang="default"</tt> or by the entry's
  * <tt>value</tt> attribute is provided as a result.
  * <p>
  * If no default value is defined and no match found a null result
  * is returned. If Trace.Warning is set warning messages will be printed
  * identifying the missing value.
  * <p>
  * Example of a resource XML file:
  * <pre>
  * 		&lt;res lang="en"&gt;
  * 			&lt;entry id="1" type="int" value="100"/&gt;
  * 			&lt;entry id="2" value="Save"/&gt;
  * 			&lt;entry id="3" value="Properties"&gt;
  * 				&lt;value lang="es"&gt;Propiedad&lt;/value&gt;
  * 			&lt;/entry&gt;
  * 			&lt;entry id="4" type="char" value="&lt;"/&gt;
  * 			&lt;entry id="101" type="image" value="save.bmp" transparency="4"/&gt;
  * 			&lt;entry id="200" type="resource" value="data.bin"/&gt;
  * 		&lt;/res&gt;
  * </pre>
  */
public abstract class Resources {

	//----------------------------------------------------------------------------------------
	//	Constants
	//----------------------------------------------------------------------------------------

	/** Path to the root of localized resource descriptor XML files	*/
	private static final String 	RES_DIR			= "resources/";

	/** Resource descriptor XML file extension											*/
	private static final String		RES_EXT			= ".xml";

	/** Default language to be used if not specified in an entry						*/
	private static final String		DEFAULT_LANG	= "en";

	/** XML root element tag															*/
	private static final String 	XML_ELEM_ROOT	= "res";

	/** XML main element tag															*/
	private static final String 	XML_ELEM_ENTRY	= "entry";

	/** XML value element tag															*/
	private static final String 	XML_ELEM_VALUE	= "value";

	/** XML root element language attribute tag											*/
	private static final String 	XML_ATTR_ROOT_LANG 		= "lang";

	/** XML main element id attribute tag												*/
	private static final String 	XML_ATTR_ENTRY_ID 		= "id";

	/** XML main element datatype attribute tag											*/
	private static final String 	XML_ATTR_ENTRY_TYPE 	= "type";

	/** XML main element language attribute tag											*/
	private static final String 	XML_ATTR_ENTRY_LANG 	= "lang";

	/** XML main element value attribute tag											*/
	private static final String 	XML_ATTR_ENTRY_VALUE 	= "value";

	/** XML value element language attribute tag										*/
	private static final String 	XML_ATTR_VALUE_LANG 	= "lang";

	/** XML value element language attribute tag's default tag							*/
	private static final String 	XML_ATTR_VALUE_LANG_DEFAULT 	= "default";

	/** XML image transparency attribute tag											*/
	private static final String 	XML_ATTR_VALUE_TRANSPARENCY 	= "transparency";

	//	Prevent instantiation.
	private Resources( ) { throw new Error("Resources cannot be instantiated"); }

	//----------------------------------------------------------------------------------------
	//	Class Members
	//----------------------------------------------------------------------------------------

	/** Table of resource descriptors keyed by class	*/
	private static Map		classPropMap	= new Hashtable();

	private static ResTable	lastTable;

	/**
	  * Gets property descriptor for class - XML file with same name
	  * as class must be in resource folder.  Loads if not already loaded.
	  * @param	cls	the class owning the resources
	  * @return	property descriptor
	  */
	private static ResTable getClassRes( Class cls )
	{
		ResTable	classRes	= lastTable;

		//	If last is not cls
		if (classRes == null || classRes.getOwner() != cls) {
			classRes = (ResTable) classPropMap.get( cls );
		}

		//	If not found, create a new one
		if( classRes == null ) {
			// A table is cached even when its XML file is absent or fails to load. Each class is
			// read at most once, and later misses are not retried.
			classRes = new ResTable( cls );

			classPropMap.put( cls, classRes );
		}

		return classRes;
	}

	//---------------------------------------------------------------------------------------
	//	Public Accessors
	//---------------------------------------------------------------------------------------

	/**
	  * Determines if the specified class has a resource with the given ID.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	true	if the class has a resource with the given ID
	  */
	public static boolean hasResource( Class cls, int resID ) {
		// Unlike the getters, this never logs a warning for a missing id, so use it to probe
		// optional resources.
		return getClassRes( cls ).contains( resID );
	}

	/**
	  * Gets string resource value in active locale.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	value of string or null if the resource could not be loaded
	  */
	public static String getString( Class cls, int resID ) {
		// Returns the raw text of any entry type, e.g. "100" for an int entry or the file name for
		// an image entry. Null if the entry is missing, or has neither a value for the locale nor
		// a default.
		Entry entry = getClassRes( cls ).getEntry( resID );
		Value value = entry != null ? entry.getValue() : null;
		return value != null ? value.getValueAsString() : null;
	}

	/**
	  * Gets character resource value in active locale.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	value of character or null if the resource could not be loaded
	  */
	public static Character getCharacter( Class cls, int resID )
	{
		Entry	entry	= getClassRes( cls ).getEntry( resID );

		if( entry!=null )
		{
			try
			{
				// Only char entries yield a Character here; int and string entries convert to
				// null. A missing value throws inside the try, is traced, and gives null.
				return (Character)entry.getValue().getValue( Type.CHAR );
			}
			catch( Exception x )
			{
				Trace.Warning.printStackTrace( x );
			}
		}
		else
		{
			return null;
		}

		return null;
	}

	/**
	  * Gets char resource value in active locale.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	value of character or '\0' if the resource could not be loaded
	  */
	public static char getChar( Class cls, int resID )
	{
		// '\0' cannot be told apart from a stored NUL; use getCharacter when that matters.
		Character	ch	= getCharacter( cls, resID );

		return ch!=null ? ch.charValue() : '\0';
	}

	/**
	  * Gets int resource value in active locale.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	value of int or null if the resource could not be loaded
	  */
	public static Integer getInteger( Class cls, int resID )
	{
		Entry	entry	= getClassRes( cls ).getEntry( resID );

		if( entry!=null )
		{
			try
			{
				// Int entries parse their text, and char entries give their code, e.g. "<" gives
				// 60. String and image entries give null.
				return (Integer)entry.getValue().getValue( Type.INT );
			}
			catch( Exception x )
			{
				Trace.Warning.printStackTrace( x );
			}
		}

		return null;
	}

	/**
	  * Gets int resource value in active locale.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @param	deflt	default value to be returned if resource not found
	  * @result	value of int
	  */
	public static int getInt( Class cls, int resID, int deflt )
	{
		Integer	i	= getInteger( cls, resID );

		// deflt is used only when no Integer comes back. Int text that fails to parse yields 0,
		// not deflt.
		return i != null ? i.intValue() : deflt;
	}

	/**
	  * Gets raw image data of an image resource in active locale.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	image data or null if the resource could not be loaded
	  */
	public static byte[] getImageData( Class cls, int resID )
	{
		Entry	entry	= getClassRes( cls ).getEntry( resID );

		if( entry!=null )
			try
			{
				// Only image entries pass the cast; any other type is traced and gives null. The
				// bytes are returned as read, whether or not they decode as an image.
				return ((ImageValue)entry.getValue()).getImageData();
			}
			catch( Exception x )
			{
				Trace.Warning.printStackTrace( x );
			}

		return null;
	}

	/**
	  * Gets int resource value in active locale.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	value of int or 0 if resource not found
	  */
	public static int getInt( Class cls, int resID )
	{
		return getInt( cls, resID, 0 );
	}

	/**
	  * Gets ImageIcon resource value in active locale. Image will be loaded from classs path.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	image icon of image or null if the resource could not be loaded
	  */
	public static ImageIcon getIcon( Class cls, int resID ) {

		Entry	entry	= getClassRes( cls ).getEntry( resID );

		if( entry!=null )
			try {
				// Only image entries pass the cast; any other type is traced and gives null. For
				// image entries the icon is never null, since undecodable data falls back to a
				// default bitmap.
				return (ImageIcon)entry.getValue().getValue();
			}
			catch( Exception x ) {
				Trace.Warning.printStackTrace( x );
			}

		return null;
	}

	/**
	  * Gets Image resource value in active locale. Image will be loaded from classs path.
	  * @param	cls		class owning resource
	  * @param	resID	resource ID
	  * @result	image of image or null if the resource could not be loaded
	  */
	public static Image getImage( Class cls, int resID )
	{
		ImageIcon	icon	= getIcon( cls, resID );

		return icon!=null ? icon.getImage() : null;
	}

	/**
	  * Gets data block resource value in active locale.
	  * @param	cls	class owning resource
	  * @param	resID	resource ID
	  * @result	data block or null if the resource could not be loaded
	  */
	public static byte[] getBinaryData( Class cls, int resID )
	{
		Entry	entry	= getClassRes( cls ).getEntry( resID );

		if( entry!=null )
			try {
				// Works for both resource and image entries, since ImageValue extends
				// ResourceValue.
				return ((ResourceValue)entry.getValue()).getData();
			}
			catch( Exception x ) {
				Trace.Warning.printStackTrace( x );
			}

		return null;
	}

	//--------------------------------------------------------------------------------------------
	//	Inner Class: Type
	//--------------------------------------------------------------------------------------------

	/**
	  * Provides information about the type of a resource. Datatypes are used to convert
	  * a string value found in the XML definition file to an object of appropriate type at runtime.
	  */
	private static abstract class Type
		extends com.nokia.wtk.util.Enum {

		//	An int datatype.
		final static Type	INT		= new IntType();

		//	A char datatype.
		final static Type	CHAR	= new CharType();

		//	A string datatype.
		final static Type	STRING	= new StringType();

		//	An image datatype.
		final static Type	IMAGE	= new ImageType();

		//	A data block.
		final static Type	RESOURCE= new ResourceType();

		/**
		  * Creates a new Type.
		  * @param	id	the datatype identifier
		  */
		protected Type( String id ) { super( id ); }

		/**
		  * Creates a Value for this type with the specified value.
		  */
		abstract Value createValue( Class cls, String lang, String value, Map attr );

		/**
		  * Returns the datatype corresponding to the specified identifier.
		  * Returns STRING if the identifier is not recognized.
		  * @param	id	identifies the datatype
		  * @return	the datatype identified by the ID
		  */
		static Type getType( String id ) {
			// Matching is exact and case-sensitive, so "Int" or a missing type attribute both mean
			// string.
			if( id!=null ) {
				if( STRING.getID().equals( id ) ) return STRING;
				if( CHAR.getID().equals( id ) ) return CHAR;
				if( INT.getID().equals( id ) ) return INT;
				if( IMAGE.getID().equals( id ) ) return IMAGE;
				if( RESOURCE.getID().equals( id ) ) return RESOURCE;
			}

			//	Default is STRING.
			return STRING;
		}

		/**
		  * Supports int type.
		  */
		private static final class IntType extends Type {
			IntType() { super( "int" ); }
			Value createValue( Class cls, String lang, String value, Map attr ) {
				return new IntValue( lang, value );
			}
		}

		/**
		  * Supports char type.
		  */
		private static final class CharType extends Type {
			CharType() { super( "char" ); }
			Value createValue( Class cls, String lang, String value, Map attr ) {
				return new CharValue( lang, value );
			}
		}

		/**
		  * Supports string type.
		  */
		private static final class StringType extends Type {
			StringType() { super( "string" ); }
			Value createValue( Class cls, String lang, String value, Map attr ) {
				return new StringValue( lang, value );
			}
		}

		/**
		  * Supports image type.
		  */
		private static final class ImageType extends Type {
			ImageType() { super( "image" ); }
			Value createValue( Class cls, String lang, String value, Map attr ) {
				return new ImageValue( cls, lang, value, attr );
			}
		}

		/**
		  * Supports data block type.
		  */
		private static final class ResourceType extends Type {
			ResourceType() { super( "resource" ); }
			Value createValue( Class cls, String lang, String value, Map attr ) {
				return new ResourceValue( cls, lang, value );
			}
		}

	}	//	End class Type

	//--------------------------------------------------------------------------------------------
	//	Inner Class: ResTable
	//--------------------------------------------------------------------------------------------

	private static class ResTable
	{
		private Class		cls;
		private IntMap	map;

		ResTable( Class cls )
		{
			this.cls	= cls;

			String	fullName	= cls.getName();
			// "com.a.B" gives "resources/B.xml". getResourceAsStream resolves it relative to the
			// class's package because it has no leading '/'.
			String	baseName	= fullName.substring( fullName.lastIndexOf( '.' )+1 );
			String	resFile		= RES_DIR+baseName+RES_EXT;

			InputStream	in	= cls.getResourceAsStream( resFile );

			if( in!=null )
			{
				try
				{
					// Load failures are only traced; map stays null and every lookup misses.
					load( in );
				}
				catch( Exception x )
				{
					Trace.Warning.printStackTrace( x );
				}
				finally
				{
					// Close failures are ignored; the table has already been filled by then.
					try { in.close(); } catch( Exception x ) { }
				}
			}
		}

		/** Returns the class this table belongs to */
		Class getOwner() { return cls; }

		/** Returns resource entry */
		Entry getEntry( int id )
		{
			if( map!=null )
			{
				Entry	entry	= (Entry)map.get( id );

				if( entry!=null )
					return entry;
			}

			// Every miss logs a warning, including every lookup in a table whose file never
			// loaded.
			Trace.Warning.println( "resource "+id+" ("+cls.getName()+")" );

			return null;
		}

		/** Returns true if the table contains the specified id */
		boolean contains( int id )
		{
			if( map!=null )
			{
				Entry	entry	= (Entry)map.get( id );

				if( entry!=null )
					return true;
			}

			return false;
		}

		/** Loads descriptors from the specified stream */
		private void load( InputStream in )
		throws IOException
		{
			try
			{
				// If the parser rejects either feature below, the Throwable handler traces it and
				// the table stays empty.
				SAXParserFactory	factory	= SAXParserFactory.newInstance();

				//	Do not resolve external entities
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

				XMLReader	parser	= factory.newSAXParser().getXMLReader();
				Loader		docHandler	= new Loader( cls );

				parser.setContentHandler( docHandler );	//	Fill it in.
				parser.setErrorHandler( docHandler );	//	Print errors.

				parser.parse( new InputSource( in ) );

				// Assigned only after a complete parse. A document with an error anywhere yields
				// no entries at all, not just the ones before the error.
				map	= docHandler.getResMap();
			}
			catch( IOException x )
			{
				throw x;
			}
			catch( Throwable y )
			{
				Trace.Warning.printStackTrace( y );
			}
		}

		//--------------------------------------------------------------------------------------------
		//	Inner Class: Loader
		//--------------------------------------------------------------------------------------------

		private static class Loader extends DefaultHandler
		{
			/**
			 * Entries without a valid id continue from the previous entry: ids 5, none, none give
			 * 5, 6, 7. A leading entry with no id gets 0.
			 */
			private int		nextID			= 0;
			private Class	resClass;
			private IntMap	resMap;
			private Stack	stack			= new Stack();
			private String	defaultLanguage	= DEFAULT_LANG;

			//****************************************************************************************
			//	Public Methods
			//****************************************************************************************

			Loader( Class cls )
			{
				resClass	= cls;
				resMap		= new IntArrayMap();
			}

			/** Returns resource table */
			IntMap getResMap() { return resMap; }

			//****************************************************************************************
			//	DefaultHandler Interface
			//****************************************************************************************

			public void startElement( String uri, String lname, String qname, Attributes attrs )
			{
				ElemHandler	handler;

				//	If this is the first element, then the
				//	handler for this element will be RootHandler
				if( stack.isEmpty() )
				{	//	Check to see if this is the main element, if so
					//	make the handler the RootHandler
					if( qname.equals( XML_ELEM_ROOT ) )
					{	//	Set the default language for this doc
						String	lang	= attrs.getValue( XML_ATTR_ROOT_LANG );

						if( lang!=null )
							defaultLanguage	= lang;

						handler	= new RootHandler();
					}
					else
						handler	= new DefaultElemHandler();
				}
				else
				{	//	Get the current handler
					ElemHandler	parent	= (ElemHandler)stack.peek();

					//	Call this handlers childElement method to get the handler for this element
					handler	= parent.childElement( qname, attrs );
				}

				// Exactly one handler is pushed per element, so the pop in endElement always
				// matches the element that is closing.
				stack.push( handler );
			}

			public void characters( char[] buf, int off, int len )
			{	//	Get the current handler
				// Text goes to the handler of the innermost open element; only value handlers keep
				// it.
				ElemHandler	handler	= (ElemHandler)stack.peek();

				//	Send this handler the data
				handler.characters( buf, off, len );
			}

			public void endElement( String uri, String lname, String qname )
			{	//	Get the current handler
				ElemHandler	handler	= (ElemHandler)stack.pop();

				//	Tell that handler that it's over
				handler.endElement();
			}

			//****************************************************************************************
			//	Inner Class: ElemHandler
			//****************************************************************************************

			/**
			  * Handles the content of an XML element
			  */
			private static interface ElemHandler
			{
				/**
				  * Notifies the handler of a child element and returns the
				  * handler for the child element
				  * @param	name	the child element name
				  * @param	attrs	the elements attrib
				  * @return	the handler for the child element
				  */
				ElemHandler childElement( String name, Attributes attrs );

				/**
				  * Notifies the handler of characters inside an element
				  * @param	buf		the text buffer
				  * @param	off		the offset into the buffer
				  * @param	len		the length of the data
				  */
				void characters( char[] buf, int off, int len );

				/**
				  * Notifies the handler that the current element is closing
				  */
				void endElement();
			}

			//****************************************************************************************
			//	Inner Class: DefaultElemHandler
			//****************************************************************************************

			/**
			  * Default element handler that does nothing with the content
			  */
			private static class DefaultElemHandler implements ElemHandler
			{
				/**
				  * Notifies the handler of a child element and returns the
				  * handler for the child element
				  * @param	name	the child element name
				  * @param	attrs	the elements attrib
				  * @return	the handler for the child element
				  */
				public ElemHandler childElement( String name, Attributes attrs ) { return new DefaultElemHandler(); }

				/**
				  * Notifies the handler of characters inside an element
				  * @param	buf		the text buffer
				  * @param	off		the offset into the buffer
				  * @param	len		the length of the data
				  */
				public void characters( char[] buf, int off, int len ) { }

				/**
				  * Notifies the handler that the current element is closing
				  */
				public void endElement() { }
			}

			//****************************************************************************************
			//	Inner Class: RootHandler
			//****************************************************************************************

			/**
			  * Handles the &lt;res&gt; tag
			  */
			private class RootHandler extends DefaultElemHandler
			{
				/**
				  * Notifies the handler of a child element and returns the
				  * handler for the child element
				  * @param	name	the child element name
				  * @param	attrs	the elements attrib
				  * @return	the handler for the child element
				  */
				public ElemHandler childElement( String name, Attributes attrs )
				{
					try
					{	//	Main element
						if( name.equals( XML_ELEM_ENTRY ) )
						{
							// If building the entry throws, the element gets a default handler
							// instead, so the entry and its values are dropped.
							return new EntryHandler( attrs );
						}
					}
					catch( Exception x )
					{
						Trace.Warning.printStackTrace( x );
					}

					return super.childElement( name, attrs );
				}
			}

			//****************************************************************************************
			//	Constants
			//****************************************************************************************

			private static final String[]	standardAttributes	= { XML_ATTR_ENTRY_ID, XML_ATTR_ENTRY_VALUE, XML_ATTR_ENTRY_TYPE };

			//****************************************************************************************
			//	Private Methods
			//****************************************************************************************

			/** Returns map of non-standard attribute names to their values */
			private static Map getAttributeMap( Attributes a )
			{
				int		n	= a.getLength();
				Map		map	= null;
				String	qname;

				for( int i=0; i<n; ++i )
				{
					qname	= a.getQName( i );

					// lang and transparency are not in the standard list, so they are passed
					// through in the map.
					if( !ArrayUtils.contains( standardAttributes, qname ) )
					{
						if( map==null )
							map	= new HashMap( n-1 );

						map.put( qname, a.getValue( i ) );
					}
				}

				// Never returns null. The shared empty map is read-only, which is enough because
				// callers only read it.
				return map!=null ? map : Collections.EMPTY_MAP;
			}

			//****************************************************************************************
			//	Inner Class: EntryHandler
			//****************************************************************************************

			/**
			  * Handles the &lt;entry&gt; tag, which often has children for
			  * each different value
			  */
			private class EntryHandler extends DefaultElemHandler
			{
				//	The list of values for the other languages
				private List		values;
				//	The entry
				private Entry		entry;
				//	The language of the entry's default value
				private String		defLang;

				//------------------------------------------------------------------------------------------------
				//	Contructors
				//------------------------------------------------------------------------------------------------

				/**
				  * Creates a new entry handler
				  * @param	a	the attributes of the &lt;entry&gt; tag
				  */
				EntryHandler( Attributes a )
				{
					//	If no ID is specified, the next available one will be used
					int	id		= nextID;

					//	Check for ID
					String	idattr	= a.getValue( XML_ATTR_ENTRY_ID );

					//	Catch errors converting to ID to number
					if( idattr!=null )
					{
						try
						{	//	Reassign ID if found
							// A non-numeric id is traced, and the entry keeps the next sequential
							// id.
							id	= Integer.parseInt( idattr );
						}
						catch( Exception x )
						{
							Trace.Warning.printStackTrace( x );
						}
					}

					//	Prepare ID for next one
					nextID	= id + 1;

					// The value attribute always becomes the default, whatever its lang; that lang
					// is only recorded on the Value.
					String	defVal	= a.getValue( XML_ATTR_ENTRY_VALUE );

					if( defVal!=null )
					{	//	If language is not specified, then use default
						defLang	= a.getValue( XML_ATTR_ENTRY_LANG );

						if( defLang==null )
							defLang	= DEFAULT_LANG;
					}

					//	Get the type if specified
					String		typeString	= a.getValue( XML_ATTR_ENTRY_TYPE );
					Type		type		= Type.getType( typeString );

					//	Create the entry
					entry	= new Entry( id, type );

					//	Specify a default value if found
					if( defVal!=null )
					{
						// Image entries use the extra attributes, such as transparency; the other
						// types ignore them.
						entry.setDefaultValue(
							type.createValue(
								resClass,
								defLang,
								defVal,
								getAttributeMap( a )
							)
						);
					}
				}

				//-----------------------------------------------------------------------------------------------
				//	DefaultHandler Interface
				//-----------------------------------------------------------------------------------------------

				/**
				  * Tells this handler about a child element
				  * @param	name	the child's name
				  * @param	a		the attributes of the child
				  * @return	the DefaultElemHandler for the child element
				  */
				public ElemHandler childElement( String name, Attributes a )
				{
					try
					{	//	If this element is a value, then create a ValueHandler
						if( name.equals( XML_ELEM_VALUE ) )
						{
							//	If no language is specified, the value must be the default value for this entry

							//	Get the language of the value
							String	lang	= a.getValue( XML_ATTR_ENTRY_LANG );

							entry.getType();

							return new ValueHandler( lang, getAttributeMap( a ) );
						}
					}
					catch( Exception x )
					{
						Trace.Warning.printStackTrace( x );
					}

					return super.childElement( name, a );
				}

				/**
				  * Tells this handler that the element is ending. Causes the
				  * entry to be added to the map.
				  */
				public void endElement()
				{
					// The entry is stored only here, after all its value children have been read.
					if( values != null )
						entry.setValues( (Value[])values.toArray( new Value[values.size()] ) );

					//	Add this entry to the resource map
					resMap.put( entry.getID(), entry );
				}

				//-----------------------------------------------------------------------------------------------
				//	Private Methods
				//-----------------------------------------------------------------------------------------------

				/**
				  * Adds a value to either the default value or
				  * the language-specific value, depending on the language
				  * of the value
				  */
				private void addValue( Value v )
				{	//	Get the language of the value
					String	lang	= v.getLanguage();

					//	If no language or the language is the default one, add as the default value
					if( lang==null || lang.equals( XML_ATTR_VALUE_LANG_DEFAULT ) )
					{	//	Add as the default value
						// A later default replaces an earlier one, including the value attribute.
						// value="Save" with a plain <value>Store</value> child gives the default
						// "Store".
						entry.setDefaultValue( v );
					}	//	Otherwise add to the list of values
					else
					{	//	Add to the value list
						// Only values with a real language reach this list, so every listed Value
						// has a non-null language. Several values with the same language are all
						// kept; lookup uses the first.
						if( values==null )
							values	= new ArrayList();

						//	Add the value
						values.add( v );
					}
				}

				//****************************************************************************************
				//	Inner Class: ValueHandler
				//****************************************************************************************

				private final class ValueHandler extends DefaultElemHandler
				{
					private Map			attr;
					private String		lang;
					private StringBuffer	buf;

					ValueHandler( String lang, Map attr )
					{
						this.lang	= lang;
						this.attr	= attr;
					}

					/**
					  * Handles characters inside &lt;value&gt; tags
					  * @param	str		the string characters
					  * @param	off		the offset within the string
					  * @param	len		the length of the data
					  */
					public void characters( char[] str, int off, int len )
					{
						// A parser may split one text node over several calls, so text is joined
						// until the element ends. An empty element leaves buf null, and the
						// value's text is then null.
						if( buf==null )
							buf	= new StringBuffer( len );

						//	Accumulate the value in the buffer
						buf.append( str, off, len );
					}

					/**
					  * Returns the accumulated string contents of this handler
					  * @return	the data
					  */
					protected String getData() { return buf==null ? null : buf.toString(); }

					/**
					  * Returns the language of this value's tag
					  * @return	the value of the language attribute of the element
					  */
					protected String getLang() { return lang; }

					/**
					  * Ends this value handler. Causes the value to be added to the entry.
					  */
					public void endElement()
					{	//	Get the entry type
						// Every value of an entry is typed by the entry's type attribute, not by
						// anything on the value element.
						Type	t	= entry.getType();

						//	Add the value to the entry
						EntryHandler.this.addValue( t.createValue( resClass, lang, getData(), attr ) );
					}
				}	//	End class ValueHandler

			}	//	End class EntryHandler

		}	//	End class Loader

	}	//	End class ResTable

	//--------------------------------------------------------------------------------------------
	//	Inner Class: Value
	//--------------------------------------------------------------------------------------------

	private static abstract class Value {
		private String		lang;
		private String		str;

		/** Creates a new value */
		Value( String language, String string ) {
			lang	= language;
			str		= string;
		}

		/** Returns the language of the value */
		String getLanguage() { return lang; }

		/** Returns the value as a string */
		String getValueAsString() { return str; }

		/**
		  * Converts to the specified type
		  *	@param	type	the object type, which can be anything
		  *	@return	the value or null if the conversion is not possible
		  */
		Object getValue( Type type ) {
			// The same type gives the typed object, STRING gives the raw text, and any other type
			// gives null.
			if( type==getType() ) return getValue();
			if( type==Type.STRING ) return getValueAsString();

			return null;
		}

		/** Returns the value of this type */
		abstract Object getValue();

		/** Returns the type of this value */
		abstract Type getType();
	}

	//--------------------------------------------------------------------------------------------
	//	Inner Class: StringValue
	//--------------------------------------------------------------------------------------------

	private static class StringValue extends Value
	{
		/** Creates a new value */
		StringValue( String language, String string )
		{
			super( language, string );
		}

		/** Returns the type of this value */
		Type getType() { return Type.STRING; }

		//	Returns the value as a string
		Object getValue() { return getValueAsString(); }
	}

	//--------------------------------------------------------------------------------------------
	//	Inner Class: CharValue
	//--------------------------------------------------------------------------------------------

	private static class CharValue extends Value
	{
		private Character	ch;
		private Integer	ich;

		/** Creates a new value */
		CharValue( String language, String string )
		{
			super( language, string );
		}

		/** Returns the type of this value */
		Type getType() { return Type.CHAR; }

		/**
		  * Converts to the specified type
		  *	@param	type	the object type, which can be anything
		  *	@return	the value or null if the conversion is not possible
		  */
		Object getValue( Type type )
		{
			// INT gives the character's code, e.g. "A" gives 65; other types give null.
			if( type==Type.CHAR )
				return getValue();
			else if( type==Type.STRING )
				return getValueAsString();
			else if( type==Type.INT )
			{
				if( ich==null )
				{
					Character	cv	= getCharValue();

					ich	= new Integer( (int)cv.charValue() );
				}

				return ich;
			}

			return null;
		}

		/** Returns the character value, parsing from string if necessary */
		private Character getCharValue()
		{
			if( ch==null )
			{
				try
				{	//	Parse the char from the string
					// Only the first character is used, so "abc" gives 'a'. Empty or missing text
					// is traced and becomes '?', which is then cached.
					ch	= new Character( getValueAsString().charAt( 0 ) );
				}
				catch( Exception x )
				{
					Trace.Warning.printStackTrace( x );

					ch	= new Character( '?' );
				}
			}

			return ch;
		}

		//	Returns the value as a character
		Object getValue() { return getCharValue(); }
	}

	//--------------------------------------------------------------------------------------------
	//	Inner Class: IntValue
	//--------------------------------------------------------------------------------------------

	private static class IntValue extends Value {
		private Integer	value;

		/** Creates a new value */
		IntValue( String language, String string ) {
			super( language, string );
		}

		/** Returns the type of this value */
		Type getType() { return Type.INT; }

		//	Converts the value to an Integer
		Object getValue()
		{
			if( value==null )
				try {
					// Only an optional sign and decimal digits parse, so " 100", "1e3" or
					// "3000000000" are traced and become 0. The result, including that 0, is
					// cached.
					value	= new Integer( getValueAsString() );
				}
				catch( Exception x ) {
					Trace.Warning.printStackTrace( x );

					value	= new Integer( 0 );
				}

			return value;
		}
	}

	//--------------------------------------------------------------------------------------------
	//	Inner Class: ResourceValue
	//--------------------------------------------------------------------------------------------

	private static class ResourceValue extends Value {
		private Class		cls;
		private byte[]		data = null;

		/** Creates a new value */
		ResourceValue( Class cls, String language, String string ) {
			super( language, string );

			this.cls	= cls;
		}

		/** Returns the class owning this resource */
		Class getResClass() { return cls; }

		/** Returns the type of this value */
		Type getType() { return Type.RESOURCE; }

		//	Returns the data block
		Object getValue() { return getData(); }

		//	Returns the data block
		byte[] getData()
		{
			if( data==null )
			{
				InputStream	in;

				try
				{
					// The name is taken relative to RES_DIR in the owning class's package, like
					// the XML file itself.
					String	resPath	= RES_DIR+getValueAsString();

					in	= cls.getResourceAsStream( resPath );

					if( in!=null )
					{
						try
						{
							// Cached only on success. A missing or unreadable file leaves data
							// null, so each later call tries again and warns again.
							data	= IOUtils.readStream( in );
						}
						finally
						{
							if( in!=null )
								in.close();

							in	= null;
						}
					}
					else
					{
						// For class com.a.B and value "data.bin" this prints "missing resource:
						// com/a/resources/data.bin (B.xml)".
						Trace.Warning.println
						(
							"missing resource: "

							+ cls.getName().substring(
								0,
								cls.getName().lastIndexOf( '.' )
							).replace('.', '/')

							+ "/"
							+ resPath
							+ " ("
							+ cls.getName().substring(
								cls.getName().lastIndexOf( '.' ) + 1
							)
							+ RES_EXT
							+ ")"
						);
					}
				}
				catch( Exception x )
				{
					Trace.Warning.printStackTrace( x );
				}
			}

			return data;
		}

	}

	//--------------------------------------------------------------------------------------------
	//	Inner Class: ImageValue
	//--------------------------------------------------------------------------------------------

	private static class ImageValue extends ResourceValue {
		private Map			attrMap;	//	Meta-data map
		private ImageIcon	image;

		/** Creates a new value */
		ImageValue( Class cls, String language, String string, Map attrs ) {
			super( cls, language, string );

			//	Save meta-data map
			attrMap	= attrs;
		}

		/** Returns the type of this value */
		Type getType() { return Type.IMAGE; }

		/** Returns the image data block */
		byte[] getImageData() { return getData(); }

		/**
		  * Converts to the specified type
		  *	@param	type	the object type, which can be anything
		  *	@return	the value or null if the conversion is not possible
		  */
		Object getValue( Type type ) {
			//	Translate between resources
			if( type==Type.RESOURCE )
				return getValue();
			else
				return super.getValue( type );
		}

		/** Returns the value as an image icon */
		Object getValue() {
			// The icon is resolved once; whatever is chosen, including the fallback bitmap, is
			// cached.
			if( image==null ) {
				byte[]	data	= getImageData();

				if( data!=null )
				{
					// ImageIcon decodes what the AWT toolkit supports, such as GIF, JPEG and PNG.
					// On failure it reports a negative size, which the check below treats as not
					// loaded.
					try {
						//	Try to load as standard image
						image	= new ImageIcon( data );
					}
					catch( Exception x ) {
						Trace.Warning.printStackTrace( x );
					}
				}

				//	If not yet loaded as a regular image
				if( image==null || image.getIconWidth()<0 || image.getIconHeight()<0 ) {
					image	= null;

					//	Have data?
					if( data!=null )
					{
						//	Get name from which to detect image type
						String	name	= getValueAsString();

						try {
							// The extension check is case-sensitive, so "SAVE.BMP" is not decoded
							// as a bitmap.
							if( name.endsWith( ".bmp" ) ) {
								//	Create bitmap image
								BMPImage	bmp	= new BMPImage( data );

								//	Check for transparency meta-data
								Object	t	= attrMap.get( XML_ATTR_VALUE_TRANSPARENCY );

								if( t!=null ) {
									try {
										// transparency must be a decimal int. A bad value is
										// traced, and the opaque bitmap is used.
										int	k	= Integer.parseInt( (String)t );

										//	Set image icon to one with transparency
										Image i = bmp.createImage( k );
										image	= new ImageIcon( i );
									}
									catch( Exception x ) {
										Trace.Warning.printStackTrace( x );
									}
								}

								//	If not transparent
								if( image==null ) {
									//	Set image icon to non-transparent one
									image	= new ImageIcon( bmp.getImage() );
								}
							}
							else if( name.endsWith( ".wbmp" ) ) {
								//	Create wireless bitmap image
								WBMPImage	wbmp	= new WBMPImage( data );

								//	Get the generated image
								image	= new ImageIcon( wbmp.getImage() );
							}
							else {
								//	Unknown image type
								Trace.Warning.println
								(
									"unsupported image "

									+ getResClass().getName().substring( 0, getResClass().getName().lastIndexOf( '.' ) ).replace('.', '/')
									+ "/"
									+ RES_DIR
									+ getValueAsString()
									+ " ("
									+ getResClass().getName().substring(
										getResClass().getName().lastIndexOf( '.' ) + 1
									)
									+ RES_EXT
									+ ")"
								);
							}

						}
						catch( Exception x ) {
							Trace.Warning.printStackTrace( x );
						}
					}

					//	Still no image?
					if( image==null )
					{
						//	Fall back to the default bitmap
						image	= new ImageIcon( (new BMPImage()).getImage() );
					}
				}
			}

			// Never null, even when the file is missing or cannot be decoded.
			return image;
		}

	}

	//--------------------------------------------------------------------------------------------
	//	Inner Class: Entry
	//--------------------------------------------------------------------------------------------

	private static class Entry {
		private int			id;
		private Type		type;

		/**
		 * Compared by identity, so setting any new default Locale object forces the value to be
		 * resolved again.
		 */
		private Locale		currentLocale;

		private Value		defaultValue;
		private Value		currentValue;

		private Value[]		langValues;

		/** Creates a new entry based on the specified ID and type */
		Entry( int id, Type type ) {
			this.id		= id;
			this.type	= type;
		}

		/** Returns the entry's ID */
		int getID()	{ return id; }

		/** Returns the entry's type */
		Type getType() { return type; }

		/** Returns the default value, or null if not set */
		Value getDefaultValue() { return defaultValue; }

		/** Sets the default value */
		void setDefaultValue( Value value ) { defaultValue = value; }

		/** Sets the values list */
		void setValues( Value[] values ) { langValues = values; }

		/**
		  * Resolves the value based on the default locale. If there is no
		  * value associated with that locale's language, the default value
		  * will be returned.
		  * @return	the value, or null if no resource found for the locale
		  */
		Value getValue()
		{
			//	If no value has been set, or the locale has changed
			if( currentValue==null || currentLocale!=Locale.getDefault() )
			{	//	Set the current locale to the default
				// Matching is by language only, so es_ES and es_MX both pick an "es" value. With
				// neither a language value nor a default, currentValue stays null and resolution
				// repeats on every call.
				currentLocale	= Locale.getDefault();

				//	Reload the locale-specific value
				currentValue	= getValue( currentLocale.getLanguage() );

				//	If language-specific not found, get the default value
				if( currentValue==null )
					currentValue	= getDefaultValue();
			}

			return currentValue;
		}

		/** Returns the value for the specified language */
		private Value getValue( String language )
		{
			//	Check for language specific values
			if( langValues!=null ) {
				for( int i=0; i<langValues.length; ++i ) {
					// Listed values always have a non-null language, so equals cannot throw here;
					// the first value with the language wins.
					if( langValues[ i ].getLanguage().equals( language ) )
						return langValues[ i ];
				}
			}

			//	If no lanugage specific value, return the default
			return getDefaultValue();
		}
	}

}
