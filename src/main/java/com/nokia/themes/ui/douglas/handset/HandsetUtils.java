/*
 * Provides static helpers for a handset theme editor. They build Swing editors bound to view
 * properties: signal and battery sliders, animation list and combo boxes, and a scrollable
 * indicator checkbox panel. They also turn textual theme spec values into typed theme property
 * values, and register imported images and ringtones as custom device entries. setThemeItemValue
 * picks setCustomImage, setCustomRingTone or setCustomColorValue by the item's value class.
 * setCustomImage reuses a matching standard or custom image, or else adds a new one to every
 * custom image category inside one undo step, then records in a shared weak map which device,
 * property and category triples already re-run it on theme changes. The font lookup and message
 * strings sit in static fields shared by all callers.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.app.UndoManager;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourceString;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.RowColumnLayout;
import com.nokia.wtk.util.gui.SolidBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Miscellaneous utility functions for profiles.
  */
public abstract class HandsetUtils
{
    // Constants
    public static final Border NULL_BORDER = new EmptyBorder(0, 0, 0, 0);
    public static final Border EMPTY_BORDER = new SolidBorder(GUI.GAP, GUI.GAP, GUI.GAP, GUI.GAP);
    public static final Border LOWERED_BORDER = new BevelBorder(BevelBorder.LOWERED);
    public static final Border RAISED_BORDER = new BevelBorder(BevelBorder.RAISED);

    // Private constants
    private static final Class RES_CLASS = HandsetUtils.class;
    /**
     * Resource indices passed with RES_CLASS to ResourceLabel and ResourceString; each label index
     * is paired with the mnemonic index after it (0 with 1, 2 with 3).
     */
    private static final int RES_SIGNAL_LABEL = 0;
    private static final int RES_SIGNAL_MNEM = 1;
    private static final int RES_BATTERY_LABEL = 2;
    private static final int RES_BATTERY_MNEM = 3;
    private static final int RES_UNSUPP_IMAGE_STR = 10;
    private static final int RES_UNSUPP_RINGTONE_STR = 11;
    private static final int RES_APP_NAME_STR = 12;

    // Private data
    private static Font globalFont = null;
    /**
     * Separates "not searched yet" from "searched and got null", so a lookup that finds nothing is
     * still done only once.
     */
    private static boolean searchedFonts = false;
    private static ResourceString unsuppImageMessage =
    	new ResourceString(RES_CLASS, RES_UNSUPP_IMAGE_STR);
    private static ResourceString unsuppRingtoneMessage =
    	new ResourceString(RES_CLASS, RES_UNSUPP_RINGTONE_STR);
    private static ResourceString appNameMessage =
    	new ResourceString(RES_CLASS, RES_APP_NAME_STR);
    // for each theme property set, the image changes that it already passes
    // on to the custom images (device, image property, custom property)
    private static final Map passedOnChanges = new WeakHashMap();

    // Constructors
    private HandsetUtils()
    { throw new Error("HandsetUtils"); }

    // Public methods

    /** Creates a signal level slider editor. */
    public static JComponent createSignalStrengthEditor(PropertySet viewProps)
    {
        // The inclusive loop makes eight choices, Integer 0 through 7, for the "signal-strength"
        // property.
        int signalLevels = 7;
	    Object[] signalLevelValues = new Object[signalLevels+1];
	    for (int i = 0 ; i <= signalLevels ; i ++)
		    signalLevelValues[i] = new Integer(i);
	    JComponent slider =
	        PropertyEditors.createVerticalSlider(
	            viewProps.getProperty("signal-strength"),
	            signalLevelValues, null);
	    Dimension sliderSize = slider.getPreferredSize();
        // Only the height is forced to 50 pixels; the width stays what the slider itself prefers.
        sliderSize.height = 50;
        slider.setPreferredSize(sliderSize);
        return slider;
    }

    /** Creates a battery level slider editor. */
    public static JComponent createBatteryLevelEditor(PropertySet viewProps)
    {
        // Same scheme as the signal slider: Integer values 0 to 7 bound to "battery-level".
        int batterLevels = 7;
	    Object[] batteryLevelValues = new Object[batterLevels+1];
	    for (int i = 0 ; i <= batterLevels ; i ++)
		    batteryLevelValues[i] = new Integer(i);
	    JComponent slider =
	        PropertyEditors.createVerticalSlider(
	            viewProps.getProperty("battery-level"),
	            batteryLevelValues, null);
	    Dimension sliderSize = slider.getPreferredSize();
        sliderSize.height = 50;
        slider.setPreferredSize(sliderSize);
        return slider;
    }

    /** Creates a signal level and battery level slider editors. */
    public static JComponent createSignalBatteryBarPanel(PropertySet viewProps)
    {
	    // The grid has two rows: the signal and battery labels on top, and under them the two
	    // sliders, which take all extra height through weighty 1.
	    JComponent signalLevel = createSignalStrengthEditor(viewProps);
	    JComponent batteryLevel = createBatteryLevelEditor(viewProps);
        JPanel rightPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        // One GridBagConstraints object is changed and reused between adds; GridBagLayout keeps
        // its own copy at each add, so later edits do not move components already added.
        gbc.insets.bottom = GUI.GAP;
        gbc.insets.right = GUI.GAP;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        ResourceLabel sigLab = new ResourceLabel(RES_CLASS, RES_SIGNAL_LABEL);
        sigLab.setMnemonicResource(RES_SIGNAL_MNEM);
		    // Links the label's mnemonic to the slider, so the mnemonic key moves focus to the
		    // slider.
		    sigLab.setLabelFor(signalLevel);
		    rightPanel.add(sigLab, gbc);
		    gbc.insets.right = 0;
		    // REMAINDER ends the first row after the battery label, so the next add starts the
		    // slider row.
		    gbc.gridwidth = GridBagConstraints.REMAINDER;
		    ResourceLabel batLab = new ResourceLabel(RES_CLASS, RES_BATTERY_LABEL);
		    batLab.setMnemonicResource(RES_BATTERY_MNEM);
        batLab.setLabelFor(batteryLevel);
		    rightPanel.add(batLab, gbc);
        gbc.weighty = 1;
        // Width goes back to 1 so the signal slider sits under the signal label, and the battery
        // slider (REMAINDER again) under the battery label.
        gbc.gridwidth = 1;
        gbc.insets.bottom = 0;
        gbc.insets.right = GUI.GAP;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridheight = GridBagConstraints.REMAINDER;
		    rightPanel.add(signalLevel, gbc);
		    gbc.insets.right = 0;
		    gbc.gridwidth = GridBagConstraints.REMAINDER;
		    rightPanel.add(batteryLevel, gbc);
		    JPanel panel = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
		    // EAST keeps the label and slider grid at its preferred width against the right edge
		    // of the outer panel.
		    panel.add(rightPanel, BorderLayout.EAST);
        return panel;
    }

    /** Creates list box of animation items.
      */
    public static JComponent createBitmapList(Property ip, HandsetAnimation[] animations)
    {
        // labels and values are parallel; value i stands for animations[i], so the bound property
        // holds an Integer index, not the animation object.
        int n = animations.length;
        String[] labels = new String[n];
        Object[] values = new Integer[n];
        for (int i = 0 ; i < n ; i++)
        {
            labels[i] = animations[i].getLabel();
            values[i] = new Integer(i);
        }
        // At most three rows are visible: 5 animations give 3 lines, 2 give 2, and an empty array
        // gives 0.
        int lines = Math.min(n, 3);
        return PropertyEditors.createListBox(ip, labels, values, lines);
    }

    /** Creates combo box of bitmap items.
      */
    public static JComponent createBitmapComboBox(Property ip, HandsetAnimation[] animations)
    {
        // Same index scheme as createBitmapList: the property receives Integer i for
        // animations[i].
        int n = animations.length;
        String[] labels = new String[n];
        Object[] values = new Integer[n];
        for (int i = 0 ; i < n ; i++)
        {
            labels[i] = animations[i].getLabel();
            values[i] = new Integer(i);
        }
        return PropertyEditors.createComboBox(ip, labels, values);
    }

    /** Creates indicator checkbox dialog panel. */
    public static JPanel createIndicatorPanel(Handset hs, PropertySet vp, ResourceString clock)
    { return new IndicatorPanel(hs, vp, clock); }

    /** Creates theme item value. This is used to set theme item values that
      * have object types such as HandsetImage.
      * @param device the device to use
      * @param themeProps theme property set to set value for
      * @param data file content (optional)
      * @param val value or file name (unqualified) to use
      * @param item theme spec item
      * @return true if handled
      */
    public static boolean setThemeItemValue(
        Handset device, PropertySet themeProps, byte[] data,
        String val, HandsetThemeSpec.Item item)
    {
        // The value class alone decides the branch; the category is used only as the custom image
        // list for images.
        Class klass = item.getValueClass();
        String prop = item.getPropertyName();
        String customProp = item.getCategory();
        if (klass == HandsetImage.class)
        {
            // Images need file content, so null data returns false at once, while the ringtone
            // branch passes null data on.
            if (data == null) return false;
	          // val is used as a file name only; its name part is what later matches existing
	          // custom images.
	          return HandsetUtils.setCustomImage(
	              device, themeProps, data, new File(val), item.getPropertyName(), customProp);
        }
        else if (klass == HandsetRingTone.class)
        {
	        return HandsetUtils.setCustomRingTone(device, themeProps, data, val, prop);
        }
        else if (klass == Color.class)
        {
	          return HandsetUtils.setCustomColorValue(themeProps, prop, val);
        }
        else if (klass == Integer.class)
        {
            try
            {
                // Integer.decode takes decimal, "0x" or "#" hex and leading-zero octal: "0x10"
                // sets 16 and "010" sets 8. Text it cannot parse drops through to return false
                // without changing the property.
                Integer ival = Integer.decode(val);
                themeProps.setValue(prop, ival);
                return true;
            }
            catch (NumberFormatException ex) { }
        }
        else if (klass == String.class)
        {
            themeProps.setValue(prop, val);
            return true;
        }
        // Reached for an unhandled value class or an integer that failed to parse.
        return false;
    }

    /** Sets custom color value.
      */
    public static boolean setCustomColorValue(
        PropertySet themeProps, String propName, String rgbValue)
    {
        try
        {
            // Decoding as Long and then narrowing lets 32-bit values with the top bit set parse,
            // which Integer.decode would reject. The low 32 bits become ARGB with alpha in bits 24
            // to 31: "0xFF336699" gives alpha 255 and red, green and blue 0x33, 0x66 and 0x99,
            // while "0x336699" gives alpha 0.
            Long lval = Long.decode(rgbValue);
            int rgba = (int)(long)lval;
            Color c = new Color(rgba, true);
            themeProps.setValue(propName, c);
            return true;
        }
        catch (NumberFormatException ex)
        {
            // On bad input only a warning is traced and false returned; the property keeps its old
            // value.
            Trace.Warning.println(
                "Color value "+rgbValue+" is not a valid value (ignored).");
            return false;
        }
    }

    /** Returns custom image list.
      */
    public static HandsetImage[] getCustomImages(Handset device, String customProp)
    {
        // A missing or non-array value gives the shared NO_IMAGES constant, so callers always get
        // an array.
        Object custom = device.getDeviceProperties().getValue(customProp);
        return (custom instanceof HandsetImage[])? (HandsetImage[])custom :
            HandsetImage.NO_IMAGES;
    }

    /** Returns custom and standard image list.
      */
    public static HandsetImage[] getAllImages(Handset device, String ip)
    {
        Object custom = device.getDeviceProperties().getValue(ip);
        HandsetImage[] customImages =
            (custom instanceof HandsetImage[])? (HandsetImage[])custom :
            HandsetImage.NO_IMAGES;
        HandsetImage[] std = null;
        if (ip == "category-thumbnail")
            std = HandsetImageResource.getStandardThumbnails();
        else
            std = HandsetImageResource.getStandardImages(device);

        // Merge arrays
        int n = std.length + customImages.length;
        HandsetImage[] images = new HandsetImage[n];
        if (customImages.length > 0)
            System.arraycopy(customImages, 0, images, 0, customImages.length);
        for (int i = 0 ; i < std.length ; i++)
            images[i+customImages.length] = std[i];
        return images;
    }

    /** Sets custom image.
      */
    public static boolean setCustomImage(
        Handset device, PropertySet themeProps, byte[] data, File file,
        String imageProp, String customProp)
    {
        // Scan for file data on standard list to make sure no custom entry
        // matches the standard image file
        int n = device.getImageCount();
        // Only the name part of the file is compared below; the directory is ignored.
        final String fileName = file.getName();
        // First pass: a standard device image with byte-identical content is used directly, and
        // the device's custom lists are left unchanged. An image without data never matches.
        for (int i = 0 ; i < n ; i++)
        {
            HandsetImage image = device.getImage(i);
            byte[] idata = image.getImageData();
            if ((idata != null) && Arrays.equals(idata, data))
            {
                themeProps.setValue(imageProp, image);
                return true;
            }
        }

        // Scan existing device custom file image data to see if file already
        // there. If so, just set the theme property to point to the custom
        // image.
        final PropertySet deviceProps = device.getDeviceProperties();
        // Second pass over every custom category; here both the file name and the content must
        // match before an existing entry is reused.
        String[] devPropNames = Handset.PROP_CUSTOM_IMAGES;
        for (int i = 0 ; i < devPropNames.length ; i++)
        {
            String propName = devPropNames[i];
            Object x = deviceProps.getValue(propName);
            if (x != null)
            {
                // Assumes every non-null custom category value is a HandsetImage array.
                HandsetImage[] images = (HandsetImage[])x;
                for (int j = 0 ; j < images.length ; j++)
                {
                    File ifile = images[j].getFile();
                    if (fileName.equals(ifile.getName()))
                    {
                        byte[] idata = images[j].getImageData();
                        if ((idata != null) && Arrays.equals(idata, data))
                        {
                            // If the imported file name matches one of the
                            // custom files in the device properties, but not
                            // listed in the appropriate category images array
                            // (i.e., a different category), then add it to the
                            // category.
                            if (!customProp.equals(propName))
                            {
                                // The matching image is appended to the requested category only if
                                // that category lacks an entry with the same name and data, so
                                // repeated imports do not add duplicates.
                                HandsetImage[] cimages = getCustomImages(
                                    device, customProp);
                                if ((!hasImageFile(cimages, fileName, data)))
                                {
                                    cimages = (HandsetImage[])
                                        ArrayUtils.add(cimages, images[j]);
                                    deviceProps.setValue(customProp, cimages);
                                }
                            }

                            // A reused image returns true whatever its type, unlike a new import,
                            // whose result depends on the detected type.
                            themeProps.setValue(imageProp, images[j]);
                            return true;
                        }
                    }
                }
            }
        }

        // Try to figure out the image type
        HandsetImageType type =
            HandsetImageType.getImageTypeForFile(file);
        // An unrecognized type is still imported; it only makes the method return false at the
        // end.
        if (type == null) type = HandsetImageType.UNKNOWN;
  	    final HandsetImageFile newImage =
  	        new HandsetImageFile(device, data, file, type);

        // Replace any image(s) with the same name, and append the new image
        // to the custom arrays that have no image of that name.
        UndoManager.beginAtomicChange();
        // Set when some category held a different image under the same file name, which calls for
        // redirecting the theme properties below.
        boolean anyMatch = false;
        for (int i = 0 ; i < devPropNames.length ; i++)
        {
            String propName = devPropNames[i];
            Object x = deviceProps.getValue(propName);
            // A category with no array yet gets a one-element array, so the new image goes into
            // every custom category, not just customProp.
            if (x == null)
            {
                deviceProps.setValue(propName, new HandsetImage[] {newImage});
            }
            else
            {
                HandsetImage[] images = (HandsetImage[])x;
                boolean match = false;
                for (int j = 0 ; j < images.length ; j++)
                {
                    File ifile = images[j].getFile();
                    if (fileName.equals(ifile.getName()))
                    {
                        // Each same-named entry in this category is overwritten, and the array is
                        // set back on the device properties.
                        images[j] = newImage;
                        deviceProps.setValue(propName, images);
                        match = true;
                    }
                }
                if (match)
                {
                    anyMatch = true;
                }
                else
                {
                    // If no matching name, then append to end of array
                    images = (HandsetImage[])ArrayUtils.add(images, newImage);
                    // Sets the array returned by ArrayUtils.add as the category's new value.
                    deviceProps.setValue(propName, images);
                }
            }
        }

        // Change theme properties that have an old matching value to this custom
        // file.
        if (anyMatch)
        {
            Iterator pi = themeProps.getProperties(true);
            while (pi.hasNext())
            {
                String prop = ((Property)pi.next()).getName();
                if (!prop.equals(imageProp))
                {
                    Object x = themeProps.getValue(prop);
                    if (x instanceof HandsetImageFile)
                    {
                        HandsetImage hipv = (HandsetImageFile)x;
                        File hif = hipv.getFile();
                        if (file.getName().equals(hif.getName()))
                        {
                            themeProps.setValue(prop, newImage);
                        }
                    }
                }
            }
        }
  	    // The requested property is set last, still inside the atomic change.
  	    themeProps.setValue(imageProp, newImage);
  	    UndoManager.endAtomicChange();

        // When the theme changes over this image, then propagate the changes
        final Handset fdevice = device;
        final PropertySet fthemeProps = themeProps;
        final String fimageProp = imageProp;
        final String fcustomProp = customProp;
        boolean passedOn;
        // The check and the add happen under one lock; Set.add returns false when the triple is
        // already present, and then no second listener is added.
        synchronized (passedOnChanges)
        {
            Set changes = (Set)passedOnChanges.get(themeProps);
            if (changes == null)
                passedOnChanges.put(themeProps, changes = new HashSet());
            passedOn = !changes.add(Arrays.asList(new Object[] {device, imageProp, customProp}));
        }
        if (!passedOn)
            themeProps.addPropertyChangeListener(imageProp, new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getNewValue() instanceof HandsetImageFile)
                        {
                            HandsetImageFile newVal = (HandsetImageFile)evt.getNewValue();
                            HandsetUtils.setCustomImage(
                                fdevice, fthemeProps, newVal.getImageData(),
                                newVal.getFile(), fimageProp, fcustomProp);
                        }
                    }
                });

	    // Return true only if the type is known
        return type != HandsetImageType.UNKNOWN;
    }

    /** Checks for image on list.
      * @param images list of images to check
      * @param fileName filename to check for
      * @param data image data to check for
      * @return true if in list
      */
     private static boolean hasImageFile(
         HandsetImage[] images, final String fileName, byte[] data)
     {
         // A null or empty list returns false; otherwise an entry must match both the file name
         // and the byte content.
         if ((images == null) || (images.length == 0)) return false;
         for (int j = 0 ; j < images.length ; j++)
         {
             File ifile = images[j].getFile();
             if (fileName.equals(ifile.getName()))
             {
                 byte[] idata = images[j].getImageData();
                 if ((idata != null) && Arrays.equals(idata, data))
                 {
                      return true;
                 }
             }
         }
         return false;
     }

    /** Returns custom ringtones. */
    public static HandsetRingTone[] getCustomRingTones(Handset device)
    {
        // Custom ringtones are kept under the single "category-tone" device property.
        PropertySet dp = device.getDeviceProperties();
        Object custom = dp.getValue("category-tone");
        return (custom instanceof HandsetRingTone[])?
            (HandsetRingTone[])custom : HandsetRingTone.NO_RINGTONES;
    }

    /** Returns custom and standard ringtones. */
    public static HandsetRingTone[] getAllRingTones(Handset device)
    {
        PropertySet dp = device.getDeviceProperties();
        Object custom = dp.getValue("category-tone");
        HandsetRingTone[] customTones =
            (custom instanceof HandsetRingTone[])? (HandsetRingTone[])custom :
            HandsetRingTone.NO_RINGTONES;
        // Custom tones come first, then the device's standard tones: 1 custom and 3 standard give
        // tones[0] custom and tones[1] to tones[3] standard.
        int n1 = device.getRingToneCount();
        int n = n1 + customTones.length;
        HandsetRingTone[] tones = new HandsetRingTone[n];
        if (customTones.length > 0)
            System.arraycopy(customTones, 0, tones, 0, customTones.length);
        for (int i = 0 ; i < n1 ; i++)
            tones[i+customTones.length] = device.getRingTone(i);
        return tones;
    }

    /** Sets custom ringtone.
      * @param device ringtone device
      * @param themeProps theme properties
      * @param data ringtone data (can be null)
      * @param file ringtone file (can't be null)
      * @param propName the name of the ringtone property
      */
    public static boolean setCustomRingTone(
        Handset device, PropertySet themeProps, byte[] data,
        String file, String propName)
    {
        // Scan for file data on standard list to make sure no custom entry
        // matches the standard ringtone file, and set theme property value
        // to be this standard object directly.
        int n = device.getRingToneCount();
        // Matches on content only; Arrays.equals treats two nulls as equal, so null data matches a
        // standard tone that has no data.
        for (int i = 0 ; i < n ; i++)
        {
            HandsetRingTone tone = device.getRingTone(i);
	        if (Arrays.equals(tone.getRingToneData(), data))
	        {
                themeProps.setValue(propName, tone);
                return true;
	        }
        }

        // Scan custom list for data match
        HandsetRingTone[] tones = getCustomRingTones(device);
        int ncustom = tones.length;
        for (int i = 0 ; i < ncustom ; i++)
        {
            // Assumes every custom tone is a HandsetRingToneFile; reuse needs both equal content
            // and an equal file name.
            HandsetRingToneFile tone = (HandsetRingToneFile)tones[i];
	        if (Arrays.equals(tone.getRingToneData(), data) &&
	            Utils.equals(tone.getFileName(), file))
	        {
                themeProps.setValue(propName, tone);
                final HandsetTheme.ThemeProperty prop = (HandsetTheme.ThemeProperty)
                    themeProps.getProperty(propName);
                // Forwards later changes of the tone as a property change of the theme property,
                // so listeners on the theme hear of edits to the tone.
                tone.addChangeListener(new ChangeListener()
                    {
                        public void stateChanged(ChangeEvent e)
                        {
                            prop.firePropertyChange();
                        }
                    });
                return true;
	        }
        }

        // Try to figure out the ringtone type from file name.
        HandsetRingToneType type = HandsetRingToneType.getRingToneTypeForPath(file);
        if (type == null) type = HandsetRingToneType.UNKNOWN;

        // Otherwise, create a custom ringtone and add to device properties
        File f = new File(file);
        // Unlike images, a new tone is appended only to "category-tone", and no same-named entry
        // is replaced.
        HandsetRingToneFile tone = new HandsetRingToneFile(data, f, type);
	    tones = (HandsetRingTone[])ArrayUtils.add(tones, tone);
  	    PropertySet dp = device.getDeviceProperties();
  	    dp.setValue("category-tone", tones);

        // OK, set theme property
  	    themeProps.setValue(propName, tone);

        // When this ringtone changes, fire a change on the theme property
        final HandsetTheme.ThemeProperty prop =
            (HandsetTheme.ThemeProperty)themeProps.getProperty(propName);
        // Same forwarding as for a reused tone, so the theme property reports later edits of the
        // new tone.
        tone.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    prop.firePropertyChange();
                }
            });

  	    // Return true only if the ringtone is known
        if (type != HandsetRingToneType.UNKNOWN) return true;
        // The tone was still added to the device and theme even when false is returned.
        return false;
    }

    /** Returns global font.
      *
      * @return global font.
      */
    public static Font getGlobalFont()
    {
        // After the first call the cached result, possibly null, is returned without searching
        // again.
        if (searchedFonts)
        {
            return globalFont;
        }

        // Search for preferred fonts.
        globalFont = GUI.getFontByName("Arial Unicode MS");
        searchedFonts = true;
        return globalFont;
    } // End of getGlobalFont()

    /** Creates animation based on file type.
      */
    public static HandsetAnimation createAnimation(
        Handset h, Class resClass, String filename, int labelRes, int width, int height)
    {
        // The branch is chosen by file name suffix alone; String.endsWith is case-sensitive, so a
        // suffix that differs in case from getExtension() falls to the GIF branch. Only the M3G
        // and GIF branches use width and height.
        if (filename.endsWith(HandsetImageType.BMP.getExtension()))
            return new HandsetBitmapAnimation(h, resClass, filename, labelRes);
        else if (filename.endsWith(HandsetImageType.M3G.getExtension()))
            return new HandsetM3GAnimation(h, resClass, filename, labelRes, width, height);
        else
        {
            HandsetGIFAnimation ha = new HandsetGIFAnimation(h, resClass, filename, labelRes);
            ha.setScaledSize(width, height);
            return ha;
        }
    }

    /** Returns unsupported image message string.
      */
    public static String getUnsupportedImageMessage()
    { return unsuppImageMessage.toString(); }

    /** Returns unsupported ringtone message string.
      */
    public static String getUnsupportedRingtoneMessage()
    { return unsuppRingtoneMessage.toString(); }

    /** Returns app name.
      */
    public static String getAppName()
    { return appNameMessage.toString(); }

    // Nested classes

    /** Convenience classes for creating panels.
      */
    public static class Equalizer extends BasicEqualizer
    {
        /**
         * Anchors the component to the east edge of its cell by default.
         */
        public Equalizer(Component[] c, int index)
        { this(c, index, GridBagConstraints.EAST); }

        public Equalizer(Component[] c, int index, int anchor)
        {
            // One cell that fills the panel with weights of 1; the component keeps its own size
            // (fill NONE) and the anchor places it in any extra space.
            super(c, new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridheight = GridBagConstraints.REMAINDER;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = anchor;
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 1;
            gbc.weighty = 1;
            // Goes around the overridden addImpl, which throws, so only constructors can add the
            // single child; index -1 appends.
            superAdd(c[index], gbc, -1);
        }
    } // End of Equalizer

    /** Convenience classes for creating panels.
      */
    public static class EqualizerStretch extends BasicEqualizer
    {
        /**
         * The chosen component fills the center, so it stretches to the width the group sets.
         */
        EqualizerStretch(Component[] c, int index)
        {
            super(c, new BorderLayout());
            superAdd(c[index], BorderLayout.CENTER, -1);
        }
    } // End of EqualizerStretch

    /** Convenience base class for creating panels.
      */
    private static class BasicEqualizer extends JPanel
    {
        /**
         * The whole group of components; only one is a child of this panel, the rest are only
         * measured.
         */
        private Component[] comps;

        BasicEqualizer(Component[] c, LayoutManager layout)
        { super(layout); setOpaque(false); comps = c; }

        protected void superAdd(Component c, Object constraints, int index)
        { super.addImpl(c, constraints, index); }

        /**
         * Container's public add methods all go through addImpl, so any outside add fails.
         */
        protected void addImpl(Component c, Object constraints, int index)
        { throw new UnsupportedOperationException("add"); }

        public Dimension getPreferredSize()
        {
            // Height comes from comps[0] alone and width is the widest non-null member: widths 40,
            // 55 and null give 55. comps[0] must not be null.
            Dimension size = comps[0].getPreferredSize();
            for (int i = 1 ; i < comps.length ; i++)
                if (comps[i] != null)
                {
                    int width = comps[i].getPreferredSize().width;
                    size.width = Math.max(size.width, width);
                }
            return size;
        }

        public Dimension getMinimumSize()
        {
            // Same rule as getPreferredSize, using minimum sizes.
            Dimension size = comps[0].getMinimumSize();
            for (int i = 1 ; i < comps.length ; i++)
                if (comps[i] != null)
                {
                    int width = comps[i].getMinimumSize().width;
                    size.width = Math.max(size.width, width);
                }
            return size;
        }
    } // End of BasicEqualizer

    /** IndicatorPanel class.
      */
    private static class IndicatorPanel
        extends JPanel
        implements Scrollable
    {
        /**
         * Shared constant; the getter returns a clone so callers cannot change it.
         */
        private static final Dimension PREF_SIZE = new Dimension(100, 100);
        private int step;

        private IndicatorPanel(Handset hs, PropertySet vp, ResourceString clock)
        {
            super(new RowColumnLayout(RowColumnLayout.ROWS, GUI.GAP, 0));
            HandsetView.HandsetIndicator[] indicators = HandsetView.getIndicators();
            Insets noMargin = new Insets(0, 0, 0, 0);
            int index = 0;
            // One extra slot for the clock row; the two loops together fill one slot per
            // indicator, so all slots get filled.
            JLabel[] icons = new JLabel[indicators.length + 1];
            JComponent[] checkBoxes = new JComponent[indicators.length + 1];
            // Left-aligned indicators come first in array order, then the rest in reverse order:
            // A(left), B(right), C(left) and D(right) give rows A, C, D, B, then the clock.
            for (int i = 0 ; i < indicators.length ; i++)
            {
                HandsetView.HandsetIndicator indicator = indicators[i];
                if (indicator.getAlignment() == HandsetView.HandsetIndicator.LEFT)
                {
                    AbstractButton checkBox = (AbstractButton)
                        PropertyEditors.createCheckBox(
                            vp, indicator.getPropName(), indicator.getLabel());
                    checkBox.setMargin(noMargin);
                    icons[index] = new JLabel(indicators[i].getIcon());
                    checkBoxes[index] = checkBox;
                    index ++;
                }
            }
            for (int i = indicators.length - 1 ; i >= 0 ; i--)
            {
                HandsetView.HandsetIndicator indicator = indicators[i];
                if (indicator.getAlignment() != HandsetView.HandsetIndicator.LEFT)
                {
                    AbstractButton checkBox = (AbstractButton)
                        PropertyEditors.createCheckBox(
                            vp, indicator.getPropName(), indicator.getLabel());
                    checkBox.setMargin(noMargin);
                    icons[index] = new JLabel(indicators[i].getIcon());
                    checkBoxes[index] = checkBox;
                    index ++;
                }
            }
            AbstractButton checkBox =
                (AbstractButton)PropertyEditors.createCheckBox(
                    vp, "show-clock", clock);
            checkBox.setMargin(noMargin);
            // An empty icon keeps the clock row lined up with the indicator rows.
            icons[index] = new JLabel();
            checkBoxes[index] = checkBox;
            // One checkbox height serves as the vertical unit scroll step, about one row.
            step = checkBox.getPreferredSize().height;
            index ++;
            // Each row's Equalizers are built over the full icon and checkbox arrays, so every
            // icon cell is as wide as the widest icon and every checkbox cell as wide as the
            // widest checkbox, and the rows line up as columns.
            for (int i = 0 ; i < index ; i++)
            {
                JPanel p = new JPanel(new BorderLayout());
                p.add(new Equalizer(icons, i, GridBagConstraints.CENTER), BorderLayout.WEST);
                p.add(new Equalizer(checkBoxes, i, GridBagConstraints.WEST), BorderLayout.CENTER);
                add(p);
            }
        }

        public Dimension getPreferredScrollableViewportSize()
        { return (Dimension)PREF_SIZE.clone(); }

        /**
         * Vertical unit scrolling moves one row height; horizontal scrolling moves the full
         * visible width.
         */
        public int getScrollableUnitIncrement(
            Rectangle rc, int orient, int dir)
        { return orient == SwingConstants.VERTICAL? step : rc.width; }

        public int getScrollableBlockIncrement(
            Rectangle rc, int orient, int dir)
        { return orient == SwingConstants.VERTICAL? rc.height : rc.width; }

        /**
         * Tracking the viewport width means no horizontal scrolling; not tracking the height lets
         * the rows scroll vertically when they are taller than the view.
         */
        public boolean getScrollableTracksViewportWidth()
        { return true; }

        public boolean getScrollableTracksViewportHeight()
        { return false; }
    } // End of IndicatorPanel
} // End of HandsetUtils
