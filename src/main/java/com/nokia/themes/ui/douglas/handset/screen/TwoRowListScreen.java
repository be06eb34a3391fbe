/*
 * Shows a scrolling list of twenty two-line entries with one highlighted entry, driven by the
 * integer screen property "current-item". The constructor stacks a fixed number of Row objects
 * down the list zone. It then registers a listener so that every later change of the property goes
 * through setSelectedIndex. That method slides the visible window, refills each row's text and
 * highlight, and updates the status number and scroll bar. Painting draws the inherited background
 * and components first, then each visible entry's image on top, while Info supplies the factory,
 * the default property and a list-box configurator bound to that property.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageResource;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * An implementation of a two-row list menu.
 */
public class TwoRowListScreen extends BackgroundScreen
{
	private static final int RES_DESCRIPTION = 0;
	private static final int RES_SCREEN_TITLE = 1;
	private static final int RES_LEFT_SOFTKEY = 10;
	private static final int RES_MIDDLE_SOFTKEY = 11;
	private static final int RES_RIGHT_SOFTKEY = 12;
	/**
	 * Entry k, for k from 0 to RES_LIST_ENTRY_COUNT - 1, reads its main text from key
	 * RES_LIST_ENTRY_FIRST + k and its second line from RES_LIST_SUB_ENTRY_FIRST + k.
	 */
	private static final int RES_LIST_ENTRY_FIRST = 100;
	private static final int RES_LIST_SUB_ENTRY_FIRST = 200;
	private static final int RES_LIST_ENTRY_COUNT = 20;

	private static final Class RES_CLASS = TwoRowListScreen.class;
	private static final String RES_PATH = "resources/";

	private static final String PROP_ITEM = "current-item";

	public static final HandsetScreenInfo INFO = new Info();

	/**
	 * Holds one lazily loaded image per list entry, keyed by the same resource as the entry's main
	 * text, and is shared by all instances because the array is static.
	 */
	static final SampleImage[] IMAGES = new SampleImage[RES_LIST_ENTRY_COUNT];
	static
	{
		for ( int i = 0; i < IMAGES.length; ++i )
			IMAGES[i] = new SampleImage( RES_LIST_ENTRY_FIRST + i );
	}

	private PropertySet properties;
	private DouglasStatusZone statusZone;
	private DouglasScrollBar scrollBar;
	/**
	 * listRows[i] shows entry topIndex + i; numRows is fixed in the constructor and is at least 3.
	 */
	private Row[] listRows;
	private int numRows;
	/** index of the first visible line */
	private int topIndex;

	public TwoRowListScreen( HandsetView v, PropertySet ps )
	{
		this( INFO, v, ps );
	}

	protected TwoRowListScreen( HandsetScreenInfo info, HandsetView v, PropertySet ps )
	{
		super( info, v );
		properties = ps;

		DouglasLayout layout = v.getLayout();
		setLeftSoftKeyText( RES_CLASS, RES_LEFT_SOFTKEY );
		setMiddleSoftKeyText( RES_CLASS, RES_MIDDLE_SOFTKEY );
		setRightSoftKeyText( RES_CLASS, RES_RIGHT_SOFTKEY );

		statusZone = new DouglasStatusZone( getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout );
		addScreenComponent( statusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY() );

		if ( layout instanceof DouglasLayout.DouglasFive )
		{
			addBatteryBar();
			addSignalBar();
		}

		scrollBar = new DouglasScrollBar( getGraphicsCategory(), 1, RES_LIST_ENTRY_COUNT, 0, 1, layout );
		addScreenComponent( scrollBar, layout.getMenuScrollZ().getX(), layout.getMenuScrollZ().getY() );

		// create rows
		int rowHeight = layout.getTwoRowT2Z().getY() + layout.getTwoRowT2Z().getHeight();
		// Each row is as tall as the bottom edge of the second text zone, so a list zone 100 high
		// with rows 30 high gives 3 rows. The count is raised to 3 even when fewer would fit, so
		// rows can then run past the zone.
		numRows = layout.getListMainZ().getHeight() / rowHeight;
		if ( numRows < 3 )
			numRows = 3;
		listRows = new Row[numRows];
		// Rows are stacked from the top of the list zone, each rowHeight below the previous one.
		int y = layout.getListMainZ().getY();
		for ( int i = 0; i < numRows; ++i )
		{
			listRows[i] = new Row( y, layout );
			y += rowHeight;
		}


		// The property is registered with default 0 before it is read, so getIntValue has a
		// defined value. The initial selection then takes the same path as later changes.
		INFO.initScreenProperties( ps );
		ps.addPropertyChangeListener( PROP_ITEM, new ItemSwitchListener() );
		setSelectedIndex( ps.getIntValue( PROP_ITEM, 0 ) );
	}

	private void setSelectedIndex( int index )
	{
		// Repaints are suppressed while all rows change; the returned flag is restored in finally,
		// so an exception cannot leave repainting switched off.
		boolean repaint = setRepaint( false );
		try
		{
			// Clamps the index to 0..19, and the window then moves only as far as needed. With 3
			// rows and topIndex 0, selection 5 gives topIndex 3, so the rows show entries 3, 4 and
			// 5 with the last highlighted; moving back to 1 sets topIndex to 1.
			int selection = Math.max( 0, Math.min( index, RES_LIST_ENTRY_COUNT - 1 ) );
			if ( topIndex > selection )
				topIndex = selection;
			else if ( topIndex + numRows <= selection )
				topIndex = selection - numRows + 1;

			for ( int i = 0; i < numRows; ++i )
			{
				int k = topIndex + i;
				listRows[i].setSelected( k == selection );
				// Rows past the last entry, which can occur when there are more rows than entries,
				// are blanked.
				if ( k < RES_LIST_ENTRY_COUNT )
				{
					String text1 = getResString( RES_LIST_ENTRY_FIRST + k );
					String text2 = getResString( RES_LIST_SUB_ENTRY_FIRST + k );
					// Only the part after the last '/' is shown, so "a/b/c" becomes "c"; text
					// without a slash is kept whole because lastIndexOf returns -1.
					int slash = text1.lastIndexOf( '/' );
					text1 = text1.substring( slash + 1 );
					listRows[i].setText( text1, text2 );
				}
				else
				{
					listRows[i].setText( "", "" );
				}
			}

			// Both values are 1-based, so selection 0 shows as item 1.
			statusZone.setStatusNumber( selection + 1 );
			scrollBar.setPosition( selection + 1 );
		}
		finally
		{
			setRepaint( repaint );
		}
	}

	public PropertySet getProperties()
	{
		return properties;
	}

	private void paintImages( Graphics2D g, int x, int y )
	{
		// The loop stops at the last entry so IMAGES is never indexed past its end; each image is
		// drawn one pixel in from its row's top-left corner.
		for ( int i = 0; i < numRows && topIndex + i < RES_LIST_ENTRY_COUNT; ++i )
		{
			HandsetImage image = IMAGES[topIndex + i].getHandsetImage();
			if ( image != null )
			{
				int y1 = listRows[i].getY();
				image.paintImage( g, x + 1, y + y1 + 1, true );
			}
		}
	}

	public void paintScreen( Graphics2D g, int x, int y )
	{
		// Images are painted last so they sit above row backgrounds and text.
		super.paintScreen( g, x, y );
		paintComponents( g, x, y, false );
		paintImages( g, x, y );
	}

	//************************************************************************
	// Class specific stuff starts here.
	//************************************************************************

	protected static class Info implements HandsetScreenInfo
	{
		public HandsetScreen createScreen( HandsetView view, PropertySet ps )
		{
			return new TwoRowListScreen( view, ps );
		}

		public String getDescription()
		{
			return Resources.getString( RES_CLASS, RES_DESCRIPTION );
		}

		/**
		 * Creates the integer property with default 0; the screen constructor calls this before
		 * reading it.
		 */
		public void initScreenProperties( PropertySet ps )
		{
			PropUtils.makeIntProperty( ps, PROP_ITEM, 0 );
		}

		public JComponent createScreenConfigurator( ThemeDevice dev, PropertySet ps, String scr )
		{
			// The configurator edits current-item within the property set created for the screen
			// name scr.
			return new Configurator( ps.createPropertySet( scr ) );
		}

		private static class Configurator extends JScrollPane implements Runnable
		{
			private JComponent list;

			Configurator( PropertySet screenProps )
			{
				// Each list-box choice pairs label i with Integer i, so choosing it stores index i
				// in current-item.
				Property p = screenProps.getProperty( PROP_ITEM );
				Object[] labels = new Object[RES_LIST_ENTRY_COUNT];
				Object[] values = new Integer[RES_LIST_ENTRY_COUNT];
				for ( int i = 0; i < RES_LIST_ENTRY_COUNT; ++i )
				{
					int key1 = RES_LIST_ENTRY_FIRST + i;
					int key2 = RES_LIST_SUB_ENTRY_FIRST + i;
					labels[i] = new CompoundResourceString( key1, key2 );
					values[i] = new Integer( i );
				}
				list = PropertyEditors.createListBox( p, labels, values );

				setViewportView( list );
				setBorder( HandsetUtils.NULL_BORDER );
				updateSubcomponentUI();
			}

			private void updateSubcomponentUI()
			{
				// Gives the list the panel colour of the current look and feel; this runs again
				// after each look-and-feel change.
				list.setBackground( UIManager.getColor( "Panel.background" ) );
			}

			/** {@inheritDoc} */
			public void updateUI()
			{
				// JScrollPane's constructor calls updateUI before list is assigned, hence the null
				// check. The colour reset is deferred with invokeLater so it runs after the
				// look-and-feel update completes.
				super.updateUI();

				if ( list != null )
					SwingUtilities.invokeLater( this );
			}

			public void run()
			{
				updateSubcomponentUI();
			}
		}

		protected static class CompoundResourceString
		{
			private int resKey1;
			private int resKey2;

			CompoundResourceString( int key1, int key2 )
			{
				resKey1 = key1;
				resKey2 = key2;
			}

			/**
			 * Builds the label as the main text after its last '/', followed by the second line in
			 * parentheses, for example "c (sub)".
			 */
			public String toString()
			{
				String str1 = Resources.getString( RES_CLASS, resKey1 );
				String str2 = Resources.getString( RES_CLASS, resKey2 );
				int slash = str1.lastIndexOf( '/' );
				str1 = str1.substring( slash + 1 );
				return str1 + " (" + str2 + ")";
			}
		}
	}

	private class ItemSwitchListener implements PropertyChangeListener
	{
		public void propertyChange( PropertyChangeEvent e )
		{
			// Unboxes the new value and reapplies the whole selection, clamping included.
			setSelectedIndex( (Integer)e.getNewValue() );
		}
	}

	private static class SampleImage
	{
		private int key;
		private HandsetImage image;

		SampleImage( int resKey )
		{
			key = resKey;
		}

		String getFileName()
		{
			return Resources.getString( RES_CLASS, key );
		}

		/**
		 * Loads the image on the first request and caches it; the resource key is passed as both
		 * arguments.
		 */
		HandsetImage getHandsetImage()
		{
			if ( image == null )
			{
				image = new HandsetImageResource( RES_CLASS, key, key );
			}
			return image;
		}
	}

	private class Row
	{
		private int y;
		private Background background;
		private TextComponent line1;
		private TextComponent line2;

		Row( int y, DouglasLayout l )
		{
			this.y = y;

			// The background spans from the left edge to the right edge of the second-line zone
			// and down to its bottom, matching rowHeight in the screen constructor.
			int width = l.getTwoRowT2Z().getX() + l.getTwoRowT2Z().getWidth();
			int height = l.getTwoRowT2Z().getY() + l.getTwoRowT2Z().getHeight();
			background = new Background( width, height, 0xff );
			addScreenComponent( background, 0, y );

			line1 = new TextComponent( l.getTwoRowT1Z().getWidth(), l.getTwoRowT1Z().getHeight(), TextComponent.WEST );
			line1.setFont( l.getFonts().getMenuChoiceItemFont() );
			line1.setTextColor( 0xd7 );
			addScreenComponent( line1, l.getTwoRowT1Z().getX(), y + l.getTwoRowT1Z().getY() );

			line2 = new TextComponent( l.getTwoRowT2Z().getWidth(), l.getTwoRowT2Z().getHeight(), TextComponent.EAST );
			line2.setTextMargin( 0, 0, 1, 2 );
			line2.setFont( l.getFonts().getMenuSettingsChoiceValueFont() );
			line2.setTextColor( 0xd7 );
			addScreenComponent( line2, l.getTwoRowT2Z().getX(), y + l.getTwoRowT2Z().getY() );
		}

		int getY()
		{
			return y;
		}

		void setText( String text1, String text2 )
		{
			line1.setText( text1 );
			line2.setText( text2 );
		}

		void setSelected( boolean selected )
		{
			// A selected row uses the highlight pixel with text colour 0. The else branch restores
			// the values the constructor gave: background 0xff and text 0xd7.
			if ( selected )
			{
				background.setBackground( getHighlightPixel() );
				line1.setTextColor( 0 );
				line2.setTextColor( 0 );
			}
			else
			{
				background.setBackground( 0xff );
				line1.setTextColor( 0xd7 );
				line2.setTextColor( 0xd7 );
			}
		}
	}
}
