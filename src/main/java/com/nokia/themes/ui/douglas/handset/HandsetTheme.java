package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeDataFile;
import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeFileFormatException;
import com.nokia.themes.ThemeView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.gui.GUI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implements a Theme for a ThemeDevice object.
 * 
 */
//-------------------------------------------------------------------------
public class HandsetTheme extends HandsetThemeSpec implements Theme {

  private static final int 
                RES_UNTITLED=0, 
                RES_NEW_THEME_LABEL = 1, 
                RES_MSG_XML_PARSE_ERROR = 10, 
                RES_MSG_MISSING_DESCRIPTOR=11;

  private static final String DEFAULT_FILE_OBJ_NAME = "themeItem";

  /** Small Thumbnail filename */
  public static final String SMALL_THUMBNAIL_NAME = "small_thumbnail.gif";
  /** Large Thumbnail filename */
  public static final String LARGE_THUMBNAIL_NAME = "large_thumbnail.gif";

  private Handset _device;
  private PropertySet _themeProps;

  /**
   * Creates a new Theme with default property values,
   * using a default image from the specified Handset. */
  public HandsetTheme(Handset handset) {
    _device = handset;

    String name = Resources.getString(this.getClass(), RES_NEW_THEME_LABEL);
    _themeProps = new PropertySet();
    _themeProps.addStringProperty("name", name, true);
    _themeProps.addProperty("icon-thumbnail-large", HandsetImage.class, true);
    _themeProps.addProperty("icon-thumbnail-small", HandsetImage.class, true);
    _themeProps.addProperty(PROP_UNKNOWN_ITEMS, UnknownXmlItem[].class, true);
    _themeProps.addProperty("currentDevice", Handset.class, false);

    // create the properties for each theme item
    // known to this HandsetTheme class

    for (int index=0; index<THEME_XML_ELEMENTS.length; index++) {
      XmlWriter element = THEME_XML_ELEMENTS[index];
      Item[] items = element.getItems();

      for (int i=0; i<items.length; i++) {
        Item[] subitems = items[i].getSubItems();
        for (int k=0; k<subitems.length; k++) {
          Item ti = subitems[k];
          String propName = PropUtils.getPropertyName(ti.getPropertyName());
          String propPath = PropUtils.getNodeName(ti.getPropertyName());
          _themeProps.addProperty(propPath, new ThemeProperty(propName, ti.getValueClass()));
        }
      }
    }

    // initialize other properties with some default values
    // based on the unpacked contents of the Handset:

    Random random = new Random();
    int imageCount = handset.getImageCount();

    // With no images, wallpaper and screensaver are left unset.
    if (imageCount>0) {
      // randomly choose the second image:
      int first = random.nextInt(imageCount);
      // The second image lands near the first, with a Gaussian spread of 20% of the image count.
      // For example, with 10 images, first 4 and a Gaussian draw of 1.3, the offset is
      // (int)(0.2*1.3*10) = 2, so second is 6. The result is then clamped to 0..imageCount-1.
      int second = first + (int)(0.2*random.nextGaussian()*imageCount);
      if (second<0) {
        second = 0;
      } else if (second>=imageCount) {
        second = imageCount -1;
      }

      // Step one place to either side, reversing direction at either end of the range.
      if (first==second) {
        // chose a distinct second image:
        second = first + (random.nextBoolean()?1:-1);
        if (second<0) {
          second = first+1;
        } else if (second>=imageCount) {
          second = first-1;
        }
      }

      // reserve the "None" image at index 0 for wallpaper and screensaver:

      if (first == 0) {
        first = 1;
      }
      if (second == 0) {
        second = 1;
      }

      // set wallpaper and screensaver:

      _themeProps.setValue("wallpaper", handset.getImage(first));
      _themeProps.setValue("screensaver", handset.getImage(second));
    }
  }

  //-------------------------------------------------------------------------
  public ThemeDevice getDevice() {
    return getHandsetDevice();
  }
  public void setDevice(ThemeDevice dev) {
    if (dev instanceof Handset) {
      setHandsetDevice((Handset)dev);
    }
  }

  //-------------------------------------------------------------------------
  /**
   * Sets the Handset for which this theme was created.
   */
  public void setHandsetDevice(Handset handset) {
    _device = handset;
    _themeProps.setValue("currentDevice", handset);
  }

  /**
   * Gets the Handset for which this theme was created.
   */
  public Handset getHandsetDevice() {
    return _device;
  }

  /**
   * Get the properties that constitute this Theme. A PropertySet
   * is obtained from the Theme object, and used to add
   * property-change listeners to the individual properties.
   * The values include:
   * <ul>
   *   <li> HandsetImage: a "None" pseudo-image, or a theme item
   *     containing byte array of image data. This type encapsulates
   *     custom images added for each category, such as wallpaper.
   *   <li> HandsetRingTone: a "None" pseudo-ringtone, or a theme item
   *     containing a byte array of ringtone data.
   * </ul>
   * @see #getImage
   * @see #getRingTone
   * @see #getCustomWallpaperImages
   * @see #getCustomScreenSaverImages
   * @see #setBackgroundImage
   * @see #setWallpaperImage
   * @see #setWallpaperImageMini
   * @see #setScreenSaverImage
   * @see #setRingTone
   *
   */
  public PropertySet getThemeProperties() {
    return _themeProps;
  }

  //-------------------------------------------------------------------------
  /** Implements interface Theme, and creates a HandsetView
   * that displays this theme.
   */
  public ThemeView createView() {
    return new HandsetView(this);
  }

  /**
   * Returns a HandsetRingTone object, or null.
   */
  public HandsetRingTone getRingTone() {
    Object value = _themeProps.getValue("ringtone");
    // DEFAULT counts as no ringtone.
    if (value instanceof HandsetRingTone && value!=HandsetRingTone.DEFAULT) {
      return (HandsetRingTone) value;
    }
    return null;
  }

  /**
   * Sets a custom ringtone from raw ringtone data. */
  public void setRingTone(byte[] data, String filename) {
    HandsetUtils.setCustomRingTone(_device, _themeProps, data, filename, TE_RINGTONE.getPropertyName());
  }

  /**
   * Sets a custom ringtone from an existing HandsetRingTone object */
  public void setRingTone(HandsetRingTone tone) {
    HandsetUtils.setCustomRingTone(_device, _themeProps, tone.getRingToneData(), tone.getFileName(), TE_RINGTONE.getPropertyName());
  }

  //-------------------------------------------------------------------------
  private HandsetImage[] getCustomImages(String customProp) {
    return HandsetUtils.getCustomImages(_device, customProp);
  }
  /**
   * Returns a HandsetImage object, or null.
   */
  public HandsetImage getImage(Item item) {
    if (item==null) return null;
    String propName = item.getPropertyName();
    return getImageByName(propName);
  }

  private HandsetImage getImageByName(String propName) {
    Object value = _themeProps.getValue(propName);
    // NONE and non-image values both map to null.
    if (value instanceof HandsetImage && value!=HandsetImage.NONE) {
      return (HandsetImage) value;
    }
    return null;
  }

  private void setImage(byte[] data, File file, String itemProp, String categoryProp) {
    HandsetUtils.setCustomImage(_device, _themeProps, data, file, itemProp, categoryProp);
  }

  /**
   * Get the Theme Name of this HandsetTheme.
   */
  public String getName() {
    return _themeProps.getStringValue("name");
  }

  /**
   * Set the Theme Name of this HandsetTheme.
   */
  public void setName(String themeName) {
    _themeProps.setValue("name", themeName);
  }

  /**
   * Gets all custom wallpaper images as an array, which
   * may be filled with non-null objects.
   */
  HandsetImage[] getCustomWallpaperImages() {
    return getCustomImages("category-wallpaper");
  }

  /**
   * Gets all custom screen saver images as an array, which
   * may be filled with non-null objects.
   */
  HandsetImage[] getCustomScreenSaverImages() {
    return getCustomImages("category-wallpaper");
  }

  //-------------------------------------------------------------------------
  /**
   * Sets the wallpaper image, from binary image data, which must
   * have the correct width/height for the full-size wallpaper
   * image.
   */
  public void setWallpaperImage(byte[] data, File file) {
    setImage(data, file, "wallpaper", "category-wallpaper");
  }

  /**
   * Sets the mini-wallpaper image, from binary image data, which must
   * have the correct width/height for the mini-wallpaper size.
   */
  public void setWallpaperImageMini(byte[] data, File file) {
    setImage(data, file, "wallpaper_mini", "category-wallpaper");
  }

  /**
   * Sets the Screen Saver image, from binary image data, which must
   * have the correct width/height for the screen saver image size of
   * this Handset.
   */
  public void setScreenSaverImage(byte[] data, File file) {
    setImage(data, file, "screensaver", "category-wallpaper");
  }

   /**
   * Sets the Background image, from binary image data, which must
   * have the correct width/height for the full-size wallpaper
   * image.
   */
  public void setBackgroundImage(byte[] data, File file) {
    setImage(data, file, "background", "category-wallpaper");
  }

  /**
   * Sets the Mini-Background image, from binary image data, which must
   * have the correct width/height for the full-size wallpaper
   * image.
   */
  public void setBackgroundImageMini(byte[] data, File file) {
    setImage(data, file, "background_mini", "category-wallpaper");
  }

  /**
   * Sets the Small Thumbnail image, from binary image data, which must
   * have the correct width/height for the small thumbnail
   * image.
   * @see #SMALL_THUMBNAIL_NAME
   */
  public void setSmallThumbImage(byte[] data) {
    setImage(data, new File(SMALL_THUMBNAIL_NAME), "icon-thumbnail-small", "category-thumbnail");
  }

  //-------------------------------------------------------------------------
  /**
   * Sets the Large Thumbnail image, from binary image data, which must
   * have the correct width/height for the large thumbnail
   * image.
   * @see #LARGE_THUMBNAIL_NAME
   */
  public void setLargeThumbImage(byte[] data) {
    setImage(data, new File(LARGE_THUMBNAIL_NAME), "icon-thumbnail-large", "category-thumbnail");
  }

  //-------------------------------------------------------------------------
  /**
   * Sets a custom menu icon image, from binary image data, which must
   * have the correct width/height for the menu icons of this Handset.
   */
  public void setMenuIcon(String propName, String src, byte[] data) {
    File ifile = new File(src);
    HandsetUtils.setCustomImage(_device, _themeProps, data, ifile, propName, "category-menu-icon");
  }

  /**
   * Gets the Custom HandsetImage object, or null,
   * for the specified Property Name.
   */
  public HandsetImage getMenuIconImage(String iconProp) {
    return getImageByName(iconProp);
  }

  //-------------------------------------------------------------------------
  /**
   * Sets a custom calendar image, from binary image data, which must
   * have the correct width/height for the calendar background images
   * of this Handset.
   */
  public void setCalendarImage(String propName, String src, byte[] data) {
    File ifile = new File(src);
    HandsetUtils.setCustomImage(_device, _themeProps, data, ifile, propName, "category-menu-icon");
  }

  //-------------------------------------------------------------------------
  // Unknown Elements / Attributes
  /**
   * Sets an array of the UnknownXmlItem objects, containing
   * unrecognized XML elements/attributes/values which are kept
   * with this Theme.
   */
  public void setUnknownItems(UnknownXmlItem[] items) {
    _themeProps.setValue(PROP_UNKNOWN_ITEMS, items);
  }

  /**
   * Gets an array of the UnknownXmlItem objects, containing
   * unrecognized XML elements/attributes/values which are kept
   * with this Theme.
   */
  public UnknownXmlItem[] getUnknownItems() {
    return (UnknownXmlItem[]) _themeProps.getValue(PROP_UNKNOWN_ITEMS);
  }

  //-------------------------------------------------------------------------
  // BOM and Zip methods
  //-------------------------------------------------------------------------
  // Part of the process of creating the Theme Zip file is the building
  // of the theme descriptor + filename map, so that we can make sure that
  // duplicate image names (with the same extension) do not occur, while
  // also allowing for the exact same image to appear in two places within
  // the descriptor.

  // Returns null if slot map cannot be filled after 10 tries.
  private String checkNameAliases(HashMap list, ThemeDataFile fileObj) {
    // A file object without a name is stored under DEFAULT_FILE_OBJ_NAME.
    String name = fileObj.getFileName();
    if (name==null) {
      name = DEFAULT_FILE_OBJ_NAME;
    }
    Object o = list.get(name);
    if (o == null) {
      list.put(name, fileObj);
      return name;
    }
    ThemeDataFile listImage = (ThemeDataFile)o;
    // A file with the same name as an existing entry reuses that name, so one image used by
    // several items is stored once. Otherwise up to 10 numbered names are tried, uniquifier 2
    // through 11, with ext appended.
    if (fileObj.getFileName().equals(listImage.getFileName())) {
      // same image, no dups allowed - just reuse the name
      return name;
    } else {
      int uniquifier = 2;
      String ext = fileObj.getExtension();

      int len = name.length() - ext.length();
      String basename = name.substring(len);

      for (int tries=0; tries<10; tries++) {
        String newName = basename + Integer.toString(uniquifier++) + "." + ext;
        if (list.get(newName) == null) {
          // take the first unused numbered name
          list.put(newName, fileObj);
          return newName;
        }
      }
    }

    // A null result means all 10 numbered names were taken. Callers then skip the file with a
    // warning.
    return null;
  }

  private String retrieveExtraAttrs(Vector arr, XmlWriter element) {
    String rtn = new String();
    // The loop iterates over a snapshot array, so removing items from the Vector inside the loop
    // is safe.
    UnknownXmlItem[] all = (UnknownXmlItem[])arr.toArray(new UnknownXmlItem[0]);

    for (int i=0; i<all.length; i++) {
      UnknownXmlItem uitem = all[i];
      // Element names match case-insensitively. Matched items are removed, so the leftovers can be
      // written as standalone elements later without duplicating data.
      if (uitem.getElementName().equalsIgnoreCase(element.getName())) {
        arr.remove(uitem);
        rtn=rtn+uitem.getAttrString();
      }
    }
    // Returns null rather than "" when nothing matched.
    return (rtn.length() == 0) ? null : rtn;
  }

  /**
   * Builds the list of all data file objects (images, rings, thumbnails).
   */
  @Override
  public ThemeDataFile[] getBillOfMaterials() {
    PropertySet ps = this.getThemeProperties();
    Vector<ThemeDataFile> v = new Vector<ThemeDataFile>();
    for (int index=0; index<THEME_XML_ELEMENTS.length; index++) {
      XmlWriter element = THEME_XML_ELEMENTS[index];
      Item[] items = element.getItems();

      for (int i=0; i<items.length; i++) {
        Item[] subitems = items[i].getSubItems();
        for (int k=0; k<subitems.length; k++) {
          ThemeDataFile f = subitems[k].getDataFile(ps);
          // Duplicates are removed by equals(). The thumbnails below are appended without that
          // check.
          if (f!=null && !v.contains(f)) {
            v.add(f);
          }
        }
      }
    }
    HandsetImage thumb = getImage(TE_THUMBNAIL_SMALL);
    if (thumb != HandsetImage.NONE && thumb != null) {
      v.add(thumb);
    }
    thumb = getImage(TE_THUMBNAIL_LARGE);
    if (thumb != HandsetImage.NONE && thumb != null) {
      v.add(thumb);
    }
    return (ThemeDataFile[])v.toArray(new ThemeDataFile[0]);
 }

	/**
	 * Writes theme data to a ZIP output stream
	 * 
	 * @param out The output stream where this methods write the theme data
	 * @throws IOException
	 */
	@Override
	public void saveTheme(OutputStream out) throws IOException {
		// Note that theme name encoding is hardcoded to UTF-8
		String enc = "UTF-8";
		// The OutputStreamWriter wraps the zip stream, so it must be flushed before closeEntry().
		// Otherwise buffered descriptor text would land in the next entry. The descriptor is
		// always the first entry.
		ZipOutputStream zout = new ZipOutputStream(out);
		OutputStreamWriter writer = new OutputStreamWriter(zout, enc);
		zout.putNextEntry(new ZipEntry("theme_descriptor.xml"));
		writeDescriptorStart(writer); // use specific encoding
		PropertySet ps = getThemeProperties();
		UnknownXmlItem[] unknown = getUnknownItems();
		Vector arrUnkn = new Vector();

		// Strip out unknown elements and put them in a Vector, so
		// they aren't written out twice and duplicate data:
		if (unknown != null) {
			for (int i = 0; i < unknown.length; i++) {
				arrUnkn.add(unknown[i]);
			}
		}

		// Write out items using their XML elements:
		for (int i = 0; i < THEME_XML_ELEMENTS.length; i++) {
			XmlWriter element = THEME_XML_ELEMENTS[i];
			// With no unknown items, no extra attributes are looked up.
			String xtra = (unknown == null) ? null : retrieveExtraAttrs(arrUnkn, element);
			writer.write(element.getXmlString(ps, "\t", xtra));
		}

		// Unknown items not claimed as extra attributes of a known element become their own
		// elements, placed before the closing </theme> tag.
		if (unknown != null) {
			UnknownXmlItem[] uknEls = (UnknownXmlItem[]) arrUnkn.toArray(new UnknownXmlItem[0]);
			for (int i = 0; i < uknEls.length; i++) {
				writer.write("\t");
				writer.write(uknEls[i].toXmlString());
				writer.write("\n");
			}
		}
		writer.write("</theme>\n");
		writer.flush();
		zout.closeEntry();

		// write the data objects, using the theme
		// descriptor map as an index:

		// Make sure that no duplicate filenames are used, but
		// also check that all items which have the same image
		// also return the SAME image object:
		HashMap fileList = new HashMap();
		for (int i=0; i<THEME_XML_ELEMENTS.length; i++) {
		  XmlWriter element = THEME_XML_ELEMENTS[i];
		  Item[] items = element.getItems();
		  
		  for (int j=0; j<items.length; j++) {
		    Item[] subitems = items[j].getSubItems();
		    for (int k=0; k<subitems.length; k++) {
		      ThemeDataFile f = subitems[k].getDataFile(ps);
		      if (f!=null) {
		        // All names are resolved into fileList before any data is written, so aliasing is
		        // decided over the whole theme. A null name leaves the file out of the archive.
		        String name = checkNameAliases(fileList, f);
		        if (name == null) {
		          System.out.println("Warning: "+f.getFileName()+" not added - bad filename");
		        }
		      }
		    }
		  }
		}
		
		// Now actually write the images themselves, using the
		// accumulated filename mapping.

		String[] names = (String[])fileList.keySet().toArray(new String[0]);
		for (int i=0; i<names.length; i++) {
			ThemeDataFile fileObj = (ThemeDataFile)fileList.get(names[i]);
			writeDataFile(zout, fileObj, names[i]);
		}
		
		// Thumbnails go under fixed names, outside the alias map. getImage already returns null
		// for NONE, and writeDataFile skips null.
		HandsetImage smallThumb = getImage(TE_THUMBNAIL_SMALL);
		if (smallThumb != HandsetImage.NONE) {
			writeDataFile(zout, smallThumb, SMALL_THUMBNAIL_NAME);
		}
		HandsetImage largeThumb = getImage(TE_THUMBNAIL_LARGE);
		if (largeThumb != HandsetImage.NONE) {
			writeDataFile(zout, largeThumb, LARGE_THUMBNAIL_NAME);
		}

		// finish() completes the archive but leaves the caller's stream open.
		zout.finish();
	}

	//-------------------------------------------------------------------------
	// Used by "Unpack Theme into Directory Tree" menu option:
	// This is a variant of the method above, which uses unpackDataFile() below

	public void unpackTheme(File outdir) throws IOException {
		PropertySet ps = getThemeProperties();

		// Make sure that no duplicate filenames are used, but
		// also check that all items which have the same image
		// also return the SAME image object:
		HashMap fileList = new HashMap();
		for (int i = 0; i < THEME_XML_ELEMENTS.length; i++) {
			XmlWriter element = THEME_XML_ELEMENTS[i];
			Item[] items = element.getItems();

			for (int j = 0; j < items.length; j++) {
				Item[] subitems = items[j].getSubItems();
				for (int k = 0; k < subitems.length; k++) {
					ThemeDataFile f = subitems[k].getDataFile(ps);
					if (f != null) {
						String name = checkNameAliases(fileList, f);
						if (name == null) {
							System.out.println("Warning: " + f.getFileName() + " not added - bad filename");
						}
					}
				}
			}
		}

		// Now actually write the images themselves, using the
		// accumulated filename mapping.

		String[] names = (String[]) fileList.keySet().toArray(new String[0]);
		for (int i = 0; i < names.length; i++) {
			ThemeDataFile fileObj = (ThemeDataFile) fileList.get(names[i]);
			unpackDataFile(outdir, fileObj, names[i]);
		}

		HandsetImage smallThumb = getImage(TE_THUMBNAIL_SMALL);
		if (smallThumb != HandsetImage.NONE) {
			unpackDataFile(outdir, smallThumb, SMALL_THUMBNAIL_NAME);
		}
		HandsetImage largeThumb = getImage(TE_THUMBNAIL_LARGE);
		if (largeThumb != HandsetImage.NONE) {
			unpackDataFile(outdir, largeThumb, LARGE_THUMBNAIL_NAME);
		}

		GUI.message( "Unpacked theme into " + outdir.getPath() );
	}

	private void writeDataFile(ZipOutputStream zout, ThemeDataFile res, String name) throws IOException {
		if (res != null) {
			byte[] data = res.getFileData();
			zout.putNextEntry(new ZipEntry(name));
			zout.write(data);
			zout.closeEntry();
		}
	}

	/**
	 * Used by "Unpack Theme into Directory Tree" menu option. Unpacks one data
	 * file out to a node in a directory tree.
	 * 
	 * @param outDir
	 *            The destination directory
	 * @param res
	 *            The ThemeDataFile object represents a binary data, image, string, etc.
	 */
	private boolean unpackDataFile(File outDir, ThemeDataFile res, String fname) throws IOException {
		if (res != null) {
			try {
				byte[] data = res.getFileData();

				// Create the new file object:

				File newFile = new File(outDir, fname);

				// Check if exists: if so, ask the User:

				if (newFile.exists()) {
					// Declining keeps the existing file. The method still returns true.
					boolean overwrite = GUI.question("Overwrite " + fname + "?", fname + " exists");
					if (!overwrite) {
						return true;
					}
				}

				// At this point, just write the file:

				IOUtils.writeFile(data, newFile);
				return true;

			} catch (IOException ex) {
				throw ex;
			}
		}
		return true;
	}

	private void writeDescriptorStart(Writer out) throws IOException {
		String name = getName();
		// An empty name is replaced by the "untitled" resource string.
		if (name.length() == 0) {
			name = Resources.getString(this.getClass(), RES_UNTITLED);
		}

		String xname = StringUtils.xmlize(name);
		String when = new Date().toString();
		// The declared encoding must match the "UTF-8" writer set up in saveTheme. Only {0}
		// appears in the template.
		out.write(StringUtils.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<!DOCTYPE theme PUBLIC \"-//NOKIA//DTD THEME 2.0//EN"
				+ "\" \"theme.dtd\">\n" + "<theme name=\"{0}\" version=\"2.0\">\n", xname, when));
	}

	//-------------------------------------------------------------------------

	public static HandsetTheme loadTheme(Handset handset, InputStream in) throws IOException, ThemeFileFormatException {
		// The whole archive is read into memory, keyed by entry name. Directories are skipped, and
		// a repeated entry name overwrites the earlier data.
		ZipInputStream zin = new ZipInputStream(in);
		Map map = new HashMap();

		for (ZipEntry entry; (entry = zin.getNextEntry()) != null;) {
			if (!entry.isDirectory()) {
				map.put(entry.getName(), IOUtils.readStream(zin));
			}
		}

		//---- Parse descriptor --------

		String themeName;
		XmlItem[] allXmlItems;
		UnknownXmlItem[] unknownXmlItems = null;

		byte[] xml = (byte[]) map.get("theme_descriptor.xml");

		if (xml != null) {
			try {
				// Initialize the SAX parsing engine

				InputSource src = new InputSource(new ByteArrayInputStream(xml));

				SAXParserFactory factory = SAXParserFactory.newInstance();
				XMLReader parser = factory.newSAXParser().getXMLReader();

				// Establish Handlers/Listeners

				DescriptorLoader docHandler = new DescriptorLoader();

				parser.setContentHandler(docHandler);
				// The handler's resolveEntity returns an empty source for every entity, so the
				// DOCTYPE's theme.dtd is never read.
				parser.setEntityResolver(docHandler);

				// This gives the parser a base URI for the relative system id in the DOCTYPE.
				src.setSystemId("file:///");
				parser.parse(src);

				themeName = docHandler.getThemeName();
				allXmlItems = docHandler.getItems();
				unknownXmlItems = docHandler.getUnknownItems();

			} catch (Exception x) {
				// Any parse or setup failure becomes a ThemeFileFormatException, with the cause's
				// message on a new line.
				String xmsg = "\n" + x.getMessage();
				throw new ThemeFileFormatException(format(RES_MSG_XML_PARSE_ERROR, "theme_descriptor.xml") + xmsg);
			}

			//---- Create new theme --------

			HandsetTheme theme = new HandsetTheme(handset);

			
			if (themeName != null) {
				theme.setName(themeName);
			}

			PropertySet props = theme.getThemeProperties();

			// Don't include any data from the previous theme object:

			props.setValue("ringtone", HandsetRingTone.NONE);
			props.setValue("wallpaper", HandsetImage.NONE);
			props.setValue("screensaver", HandsetImage.NONE);

			for (int i = 0; i < allXmlItems.length; i++) {
				XmlItem xitem = allXmlItems[i];
				String src = xitem.getSrc();
				// data is null when the descriptor names a src that is not in the archive. The
				// result of setThemeItemValue only produces a warning.
				byte[] data = (byte[]) map.get(src);

				boolean ok;

				ok = HandsetUtils.setThemeItemValue(handset, props, data, src, xitem
						.getItem());

				if (!ok) {
					System.out.println("Warning: could not load " + src + " from Theme " + themeName);
				}
			}

			//---- Load thumbnails --------

			byte[] thumbSmall = (byte[]) map.get(SMALL_THUMBNAIL_NAME);
			// Thumbnails are loaded by fixed entry name, independent of the descriptor.
			if (thumbSmall != null) {
				theme.setSmallThumbImage(thumbSmall);
			}
			byte[] thumbLarge = (byte[]) map.get(LARGE_THUMBNAIL_NAME);
			if (thumbLarge != null) {
				theme.setLargeThumbImage(thumbLarge);
			}

			if (unknownXmlItems != null) {
				theme.setUnknownItems(unknownXmlItems);
			}
			

			return theme;
		} else {
			throw new ThemeFileFormatException(format(
					RES_MSG_MISSING_DESCRIPTOR, "theme_descriptor.xml"));
		}
	}

  //-------------------------------------------------------------------------

  private static String format(int formatKey, Object param) {
    String format = Resources.getString(HandsetTheme.class, formatKey);
    // Returns null when the resource key has no string.
    return (format==null)? null : StringUtils.format(format, param);
  }

	//............................................................
	// Inner Class, for Theme Properties
	//............................................................

  /** An extension of StandaloneProperty to force calls
   * to firePropertyChange to have a null source object.
   */
  public static class ThemeProperty extends PropertySet.StandaloneProperty {
    private ThemeProperty(String name, Class type) {
      super(name, type, null, true);
    }
    public void firePropertyChange() {
      super.firePropertyChange(null, getValue());
    }
  }

	//............................................................
	// Inner Class, for Load Logic
	//
	// This class is used to load data (from *.theme file) into
	// a new HandsetTheme object.

	private static class DescriptorLoader extends DefaultHandler {
		/**
		 * depth 0 is the root, which must be <theme>. depth 1 holds the elements that are parsed.
		 * Deeper elements are only counted, so endElement keeps the balance.
		 */
		private int depth;
		private String themeName;

		String getThemeName() {
			return themeName;
		}

		private Vector allItems = new Vector(); // XmlItem

		HandsetThemeSpec.XmlItem[] getItems() {
			return (XmlItem[]) allItems.toArray(new XmlItem[0]);
		}

		//---------------------------------------------------------------
		// unknown Xml Items
		//---------------------------------------------------------------

		private Vector unknownItems = new Vector(); // UnknownXmlItem

		UnknownXmlItem[] getUnknownItems() {
			return (UnknownXmlItem[]) unknownItems.toArray(new UnknownXmlItem[0]);
		}

		//---------------------------------------------------------------
		// Inherited Methods
		//---------------------------------------------------------------

		public InputSource resolveEntity(String pubId, String sysId) {
			// Simply return an empty buffer for every entity that we'll encounter.
			return new InputSource(new ByteArrayInputStream(new byte[0]));
		}

		public void startElement(String uri, String lname, String qname, Attributes attrs) throws SAXException {
			switch (depth) {
			case 0:
				if (!qname.equals("theme")) {
					throw new SAXException("missing <theme> tag");
				}
				themeName = attrs.getValue("name");
				String themeVersion = attrs.getValue("version");

				// if theme version is 1.0 or 1.1, throw an exception
				if ((themeVersion != null) && (themeVersion.equals("1.0")
						|| (themeVersion.equals("1.1")))) {
					throw new SAXException("Older theme version " + themeVersion
							+ " cannot be read; use Theme Studio 1.2");
				}

				depth++;
				break;
			case 1:
				// layout elements:
				handleElement(qname, attrs);
				depth++;
				break;
			default:
				depth++;
				break;
			}
		}

		public void endElement(String uri, String lname, String qname) {
			depth--;
		}

		//---------------------------------------------------------------
		// XML Handler
		//---------------------------------------------------------------

		private void handleElement(String elName, Attributes attrs) throws SAXException {

			Item[] items = findItemsByElement(elName);

			if (items == null) {
				handleUnknownElement(elName, attrs);
				return;
			}

			// Item sets are told apart from plain items by the runtime array type.
			if (items instanceof HandsetThemeSpec.ItemSet[]) {
				HandsetThemeSpec.ItemSet[] sets = (HandsetThemeSpec.ItemSet[]) items;
				handleItemSet(elName, sets, attrs);
				return;
			}

			// Every attribute of a known element either maps to an Item or is kept as an unknown
			// item, so saving writes it back.
			for (int i = 0; i < attrs.getLength(); i++) {
				String attr = attrs.getQName(i);
				String val = attrs.getValue(i);

				Item item = findItem(items, attr);

				if (item == null) {
					handleUnknownAttribute(elName, attr, val);
				} else {
					XmlItem xmlItem = new XmlItem(item, val);
					allItems.add(xmlItem);
				}
			}
		}

		//---------------------------------------------------------------
		// Handler for nested Item Sets
		//---------------------------------------------------------------

		private void handleItemSet(String elName, ItemSet[] set,
				Attributes attrs) throws SAXException {
			// The type attribute name is taken from the first set and applies to all sets. A
			// missing type value aborts the whole parse.
			String typeName = set[0].getSetXmlAttrName();
			String typeValue = null;

			for (int i = 0; i < attrs.getLength(); i++) {
				String attr = attrs.getQName(i);

				if (attr.equalsIgnoreCase(typeName)) {
					typeValue = attrs.getValue(attr);
					break;
				}
			}

			if (typeValue == null) {
				throw new SAXException("Descriptor Error: no " + typeName
						+ " value specified in " + elName);
			}

			boolean foundAny = false;

			for (int i = 0; i < attrs.getLength(); i++) {
				String attr = attrs.getQName(i);

				if (typeName.equals(attr)) {
					// found the type attr in this element
					continue;
				}

				String val = attrs.getValue(attr);
				Item item = findSetItem(set, typeValue, attr);

				// Attributes with no matching item in the set are dropped, not kept as unknown
				// items.
				if (item != null) {
					// identified a type, and identified an
					// item in this set
					XmlItem xmlItem = new XmlItem(item, val);
					allItems.add(xmlItem);
				}
			}
		}

		//---------------------------------------------------------------------
		// Handlers for partially recognized XML; each logs a warning and
		// keeps the unrecognized data as an UnknownXmlItem:
		//---------------------------------------------------------------------
		// 1. The element is not recognized
		// >> handleUnknownElement(elName, attrs)
		//---------------------------------------------------------------------
		// 2. An attribute within a recognized element is not recognized
		// >> handleUnknownAttribute(elName, attrName, value)
		//---------------------------------------------------------------------
		// 3. An attribute of an unknown type is encountered
		// >> handleUnknownAttributeType(elName, tName, tVal, attrs)

		public void handleUnknownElement(String elName, Attributes attrs) {
			System.out.println("Warning: Unknown element \"" + elName + "\" in XML descriptor");
			// The whole element is kept with all its attributes.
			unknownItems.add(new UnknownXmlItem(elName, attrs));
		}

		public void handleUnknownAttribute(String elName, String attrName, String value) {
			System.out.println("Warning: Unknown attribute \"" + attrName
					+ "\" in element \"" + elName + "\" in XML descriptor");
			unknownItems.add(new UnknownXmlItem(elName, attrName, value));
		}

		public void handleUnknownAttributeType(String elName, String tName, String tVal, Attributes attrs) {
			System.out.println("Warning: Unknown attribute \"" + tName + "\" of type "
					+ tVal + " in element \"" + elName + "\" in XML descriptor");
			unknownItems.add(new UnknownXmlItem(elName, attrs));
		}

		//---------------------------------------------------------------------
	}
}
