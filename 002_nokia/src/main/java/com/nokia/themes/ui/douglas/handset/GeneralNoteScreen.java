/*
 * Shows a general note popup: a bordered box holding an animated icon and wrapped text. Two
 * PropertySet entries drive it: an int "bitmap" index into the handset's note animations and a
 * "text" string. The constructor makes sure both properties exist and draws their current values
 * with the animation parked on its last frame. It then listens for later changes and applies them
 * to the live screen. Animation arrays are fetched once per handset and cached in a static table
 * shared by all screens and by the configurator, which Info builds as a Swing editor bound to the
 * same properties.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasBorder;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class GeneralNoteScreen extends BackgroundScreen {
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_DEFAULT_TEXT = 1;
    private static final int RES_ICON_LABEL = 2;
    private static final int RES_ICON_LABEL_M = 3;

    private static final Class RES_CLASS = (GeneralNoteScreen.generalNoteScreenClass == null ? (
                                            GeneralNoteScreen.generalNoteScreenClass = classForName("com.nokia.themes.ui.douglas.handset.GeneralNoteScreen"))
                                            : GeneralNoteScreen.generalNoteScreenClass);

    public static final HandsetScreenInfo INFO = new Info();

    private static final String PROP_BITMAP = "bitmap";
    private static final String PROP_TEXT = "text";

    private HandsetAnimation[] mBitmaps = null;
    /**
     * Static, so one array per handset is shared across every GeneralNoteScreen and configurator.
     * Hashtable synchronizes access and rejects a null handset key.
     */
    static final Hashtable gDevToScreenTable = new Hashtable();

    private PropertySet properties;
    private BitmapAnimationComponent bitmap;
    private BasicTextComponent noteText;

    static Class generalNoteScreenClass;

    public GeneralNoteScreen(HandsetView view, PropertySet properties) {
        this(INFO, view, properties);
    }

    protected GeneralNoteScreen(HandsetScreenInfo info, HandsetView view, PropertySet properties) {
        super(info, view);
        this.properties = properties;

        DouglasLayout layout = view.getLayout();
        view.getGraphicCategory();

        int fillPixel = getBackgroundFillPixel();
        // Must run before the bitmap component is built, because that reads getBitmaps()[0]. The
        // array therefore needs at least one animation.
        mBitmaps = getBitmapsForDevice(view.getHandsetTheme().getHandsetDevice());

        Background background = new Background(layout.getGenNoteBrZ().getWidth(),
                layout.getGenNoteBrZ().getHeight(),
                fillPixel,
                DouglasBorder.getBorderType1(layout, getGraphicsCategory()));

        addScreenComponent(background, layout.getGenNoteBrZ().getX(), layout.getGenNoteBrZ().getY());

        // Animation 0 is only a placeholder here; the animation chosen by the property is set once
        // the properties exist.
        bitmap = new BitmapAnimationComponent(layout.getGenNoteGraZ().getWidth(),
                layout.getGenNoteGraZ().getHeight(),
                getBitmaps()[0]);

        bitmap.setTransparentPixel(255);
        addScreenComponent(bitmap, layout.getGenNoteGraZ().getX(), layout.getGenNoteGraZ().getY());

        noteText = new WrapTextComponent(layout.getGenNoteTxtZ().getWidth(), layout.getGenNoteTxtZ().getHeight());
        addScreenComponent(noteText, layout.getGenNoteTxtZ().getX(), layout.getGenNoteTxtZ().getY());

        noteText.setTextColor(215);
        noteText.setFont(layout.getFonts().getGeneralNoteFont());

        if (layout instanceof DouglasLayout.DouglasFive) {
            addBatteryBar();
            addSignalBar();
        }

        // Creates the bitmap and text properties with default 0 and the resource default text, so
        // the reads below have values.
        INFO.initScreenProperties(properties);

        // The stored index must lie within the handset's animation array. Skipping to the last
        // image shows the finished frame until setVisible starts playback.
        bitmap.setAnimation(getBitmaps()[properties.getIntValue(PROP_BITMAP, 0)]);
        bitmap.skipToLastImage();
        noteText.setText(properties.getStringValue(PROP_TEXT));

        // Registered only after the initial values are applied; from here on, property edits
        // update this screen through the handler.
        properties.addPropertyChangeListener(new PropertyChangeHandler());
    }

    private static String getDefaultText() {
        return Resources.getString(RES_CLASS, RES_DEFAULT_TEXT);
    }

    /**
     * Showing starts playback. Hiding leaves a repeating animation as it is.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            bitmap.startAnimation();
        }
        else if (bitmap.getAnimation().getRepeatCount() == 0) { // a non-repeating animation is reset to its last frame when hidden
            bitmap.stopAnimation();
            bitmap.skipToLastImage();
        }

        super.setVisible(visible);
    }

    private HandsetAnimation[] getBitmaps() {
        return mBitmaps;
    }

    public PropertySet getProperties() {
        return properties;
    }

    /**
     * Unlike the constructor, which parks the animation on its last frame, a change made through
     * the property plays the new animation at once.
     */
    private void setBitmap(int index) {
        bitmap.setAnimation(getBitmaps()[index]);
        bitmap.startAnimation();
    }

    /**
     * Asks the handset for its animations only on the first request for that handset. Later calls
     * return the same cached array, so every caller shares it.
     */
    private static HandsetAnimation[] getBitmapsForDevice(Handset handset) {
        HandsetAnimation[] ret = (HandsetAnimation[]) gDevToScreenTable.get(handset);

        if (ret == null) {
            ret = handset.getGeneralNoteAnimations();
            gDevToScreenTable.put(handset, ret);
        }

        return ret;
    }

    /**
     * The new values must be an Integer for the bitmap and a String for the text, and changes to
     * any other property name are ignored.
     */
    private class PropertyChangeHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            String name = evt.getPropertyName();
            if (PROP_BITMAP.equals(name))
                setBitmap(((Integer) evt.getNewValue()).intValue());
            else if (PROP_TEXT.equals(name))
                noteText.setText(((String) evt.getNewValue()));
        }
    }

    protected static class Info implements HandsetScreenInfo {
        public HandsetScreen createScreen(HandsetView view, PropertySet properties) {
            return new GeneralNoteScreen(view, properties);
        }

        public String getDescription() {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        public void initScreenProperties(PropertySet properties) {
            PropUtils.makeIntProperty(properties, PROP_BITMAP, 0);
            PropUtils.makeStringProperty(properties, PROP_TEXT, getDefaultText());
        }

        /**
         * Edits the properties in the category's sub-set: a top row with a mnemonic label and a
         * combo box of the handset's animations, above a scrolling text area. The device is cast
         * to Handset to look up the cached animations.
         */
        public JComponent createScreenConfigurator(ThemeDevice device, PropertySet properties, String category) {
            HandsetAnimation[] bitmaps = getBitmapsForDevice(((Handset) device));
            PropertySet props = properties.createPropertySet(category);
            JComponent bitmapEditor = HandsetUtils.createBitmapComboBox(props.getProperty(PROP_BITMAP), bitmaps);

            JLabel iconLabel = createLabel(RES_ICON_LABEL, RES_ICON_LABEL_M, bitmapEditor);
            JComponent textEditor = PropertyEditors.createTextArea(props.getProperty(PROP_TEXT), 15, 3, true);

            JPanel uPanel = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
            uPanel.add(iconLabel, BorderLayout.WEST);
            uPanel.add(bitmapEditor, BorderLayout.CENTER);

            JPanel panel = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
            panel.add(uPanel, BorderLayout.NORTH);
            JScrollPane textScrollPane = new JScrollPane(textEditor);
            panel.add(textScrollPane, BorderLayout.CENTER);
            panel.setBorder(HandsetUtils.EMPTY_BORDER);

            JPanel wrapperPanel = new JPanel(new BorderLayout());
            wrapperPanel.add(panel);

            return wrapperPanel;
        }

        private static JLabel createLabel(int text) {
            JLabel label = new ResourceLabel(RES_CLASS, text, RES_DESCRIPTION);
            label.setVerticalAlignment(SwingConstants.CENTER);
            return label;
        }

        /**
         * Through setLabelFor, pressing the mnemonic read from the given resource key moves focus
         * to the editor.
         */
        private static JLabel createLabel(int text, int mnemonic, Component editor) {
            JLabel label = new ResourceLabel(RES_CLASS, text, RES_DESCRIPTION);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setDisplayedMnemonic(Resources.getChar(RES_CLASS, mnemonic));
            label.setLabelFor(editor);
            return label;
        }
    }
}
