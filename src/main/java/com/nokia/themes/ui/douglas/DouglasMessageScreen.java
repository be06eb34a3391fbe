package com.nokia.themes.ui.douglas;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.basic.BasicScreen;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * A placeholder screen for when a visual representation of a screen is not
 * possible or is not yet available.
 */
public class DouglasMessageScreen 
        extends BasicScreen 
        implements ThemeScreenInfo
{
    private PropertySet properties;
    
    private DouglasDevice douglasDevice;
    
    /**
     * WrapTextComponent that displays a short message that describes the screen.
     */
    private WrapTextComponent textComponent;

    
    /**
     * Creates a screen that shows the given message centered on the device.
     *
     * @param douglasDevice The device this screen belongs to.
     * @param message Message for Multiple Themes selection screen.
     */
    public DouglasMessageScreen(DouglasDevice douglasDevice, String message)
    {
        super(null, null);
        this.douglasDevice = douglasDevice;

        // The text area takes the full device width and height, so the message is wrapped and
        // centred over the whole screen.
        int width = douglasDevice.getWidth();
        int height = douglasDevice.getHeight();

        textComponent = new WrapTextComponent(width, height, 
                                                WrapTextComponent.CENTER);
        textComponent.setTextMargin(2, 2, 2, 2);
        textComponent.setTextColor(220);
        textComponent.setFont("nokia16");
        textComponent.setText(message);
        
        // Placed at the origin so the single component covers the entire screen.
        addScreenComponent(textComponent, 0, 0);
    }


    public PropertySet getProperties()
    {
        // Created empty on first use, and the same set is returned afterwards.
        if (properties == null) {
            properties = new PropertySet();
        }
        return properties;
    }


    /**
     * This screen has no view properties; any call fails.
     */
    protected PropertySet getViewProperties()
    {
        throw new UnsupportedOperationException("getViewProperties");
    }


    /**
     * This screen has no theme properties; any call fails.
     */
    protected PropertySet getThemeProperties()
    {
        throw new UnsupportedOperationException("getThemeProperties");
    }
    
    
    public ThemeDevice getDevice()
    {
        return douglasDevice;
    }


    protected NokiaColorScheme getColorScheme()
    {
        // Always gray, whatever the device's colour scheme.
        return DouglasColorScheme.TH_GRAY;
    }


    public Color getScreenFrameColor()
    {
        return Color.white;
    }


    public ThemeScreenInfo getScreenInfo()
    {
        return this;
    }


    public String getDescription()
    {
        // Newlines are replaced with spaces so the description reads as one line.
        return textComponent.getText().replace('\n', ' ');
    }


    public void initScreenProperties(PropertySet screenProps)
    {
    }


    public JComponent createScreenConfigurator(ThemeDevice device, PropertySet props, String baseID)
    {
        return null;
    }
}
