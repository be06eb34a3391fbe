/*
 * Draws a preview of a handset profile-settings form and lets the theme editor pick which of four
 * form rows is highlighted. The constructor reads zones from the view's layout and adds the status
 * zone and scroll bar. It then builds highlight images or solid fills and theme color listeners,
 * and createForms turns the four Forms into as many fixed Rows as fit on screen. Two screen
 * properties drive it: ItemSwitchListener feeds the current item to setSelectedIndex, which
 * scrolls the row window, and HLTypeSwitchListener switches between image and solid highlights.
 * Theme color changes reach refreshRows through ColorListener subclasses. The static fonts, row
 * height and labels are rewritten by every constructor and shared by all instances and the
 * Configurator.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasFont;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * Screen body is painted as background, then each Row's highlight and graphics, then the text
 * components on top.
 */
public class ProfileSettingsScreen extends BackgroundScreen {
  // Resource IDs
  private static final int RES_DESCRIPTION              =  0;
  private static final int RES_HEADER                   =  1;
  private static final int RES_LEFT_SOFTKEY             = 10;
  private static final int RES_MIDDLE_SOFTKEY           = 11;
  private static final int RES_RIGHT_SOFTKEY            = 12;
  private static final int RES_HL_TYPE_LABEL            = 13;
  private static final int RES_PROFILE_LABEL            = 100;
  private static final int RES_MSG_ALERT_LABEL          = 101;
  private static final int RES_MSG_ALERT_1_LABEL        = 102;
  private static final int RES_IM_ALERT_LABEL           = 103;
  private static final int RES_IM_ALERT_1_LABEL         = 104;
  private static final int RES_KEY_TONE_LABEL           = 105;
  private static final int RES_KEY_WARNING_TONE_LABEL   = 106;
  private static final int RES_KEY_WARNING_OFF_TONE_LABEL= 107;
  /**
   * Upper bound on visible rows and equal to the number of forms createForms builds.
   */
  private static final int NUM_MENU_ITEMS = 4;
  
  /**
   * Filled by createForms and read by the Configurator through getListItems, so it stays null
   * until a screen has been constructed.
   */
  private static String formLabels [];
  private static String formTexts [];
  static Class classCache;

  /**
   * Resolved once at class initialisation and used as the lookup key for every string resource of
   * this screen.
   */
  private static final Class RES_CLASS = (null == classCache
                                          ? (classCache = classForName("com.nokia.themes.ui.douglas.handset.screen.ProfileSettingsScreen"))  //$NON-NLS-1$
                                          : classCache);

  // Property Names
  private static final String PROP_ITEM             = "current-item";
  private static final String PROP_LIST_HL_TYPE         = "row-hl-type";
  /**
   * Array position equals the stored property value, so the combo box values line up with
   * LIST_HL_TYPE_IMAGE and LIST_HL_TYPE_COLOR.
   */
  private static final String[] LIST_HL_TYPES        = { "Image", "Color" };
  private static final int LIST_HL_TYPE_IMAGE        = 0;
  private static final int LIST_HL_TYPE_COLOR        = 1;

  /**
   * Set by the constructor before createForms, because the Form constructor applies these font
   * names to its texts.
   */
  private static String FONT_T1;
  private static String FONT_T2;
  
  /**
   * Factory and property initialiser shared by both constructors and the screen registry.
   */
  public static final HandsetScreenInfo INFO = new Info();  
  private static final String STD_BACKGROUND_IMG            = "qgn_bg_bordertype_form.png";
  
  private static final String STD_HIGHLIGHT_SELECTED_IMG    = "qgn_bg_ai_highlight.png";
  private static final String STD_HIGHLIGHT_UNSELECTED_IMG  = "qgn_bg_bordertype_list.png";
  
  private static final String STD_ARROW_SELECTED_IMG        = "qgn_indi_form_arrow_down.png";
  private static final String STD_KEY_LEVEL_IMG             = "qgn_indi_level_skin_2.png";
  private static final String STD_KEY_SLIDER_IMG            = "qgn_indi_level_slider_2.png";
  /**
   * Instance fields because the constructor switches them to bitmap names for DouglasFour layouts
   * before FormLevel loads them.
   */
  private        String STD_KEY_LEVEL_IMG_ON        = "qgn_indi_level_on.gif";
  private        String STD_KEY_LEVEL_IMG_OFF       = "qgn_indi_level_off.gif";
  
  private static final int TOP_MARGIN = 1;
  private static final int LEFT_MARGIN = 1;
  private static final int ROW_TEXT_GAP = 2;
  private static int ROW_HEIGHT;
 
  private static final int KEY_LEVEL_MARGIN = 2;
   
  /**
   * Solid fills drawn behind a form when the highlight type is Color; images are used otherwise.
   */
  private TextComponent  mSelectedSolid; 
  private TextComponent  mUnselectedSolid;
  private ColorListener mSelectedFontListener;
  private ColorListener mUnselectedFontListener;
  private ColorListener mSelectedColorListener;
  private ColorListener mUnselectedColorListener;
  /**
   * Supply t2 text colors for selected and unselected forms and refresh all rows when the theme
   * changes.
   */
  private ColorListener mHighlightSelectedFontColorListener;
  private ColorListener mHighlightUnselectedFontColorListener;
  
  /**
   * Default highlight images; the images actually painted are mSelectedImg and mUnselectedImgs,
   * which theme listeners may replace.
   */
  private HandsetImage mSelectedHighlightImg;
  private HandsetImage mUnselectedHighlightImg;
  
  private DouglasScrollBar mScrollBar;
  
  private static final String IMG_BORDER = "qgn_bg_bordertype2.png";
    
  private static Color DEFAULT_SELECTED_COLOR   = Color.white;
  private static Color DEFAULT_UNSELECTED_COLOR = Color.blue;
  
  private static Color DEFAULT_SELECTED_FONT_COLOR = Color.white;
  private static Color DEFAULT_UNSELECTED_FONT_COLOR = Color.blue;
  
  private PropertySet mProperties;

  private HandsetImage mSelectedImg;
  private HandsetImage mUnselectedImgs;
  
  /**
   * listRows holds the fixed on-screen slots and forms the four forms that are rotated through
   * them.
   */
  private Row [] mIcons;
  private Row [] listRows;
  private Form[] forms;
  private TextComponent [] allSolidImgs;

  private HandsetImage mFormsBackground;
  /**
   * Number of row slots, clamped to 1..NUM_MENU_ITEMS.
   */
  private int mNumRows;
  /**
   * Index of the form shown in the first row slot.
   */
  private int mTopIndex;
  private DouglasStatusZone mStatusZone;
  /**
   * True paints highlight images, false paints the solid fills.
   */
  private boolean mIsHLImage = true;
  /**
   * Color for every form's first text, taken from the theme's menu font.
   */
  private ColorListener mClMenuF;

 


  /**
   * Creates the screen with the shared INFO descriptor.
   */
  public ProfileSettingsScreen(HandsetView view, PropertySet properties) {
    this(INFO, view, properties);
  }
    
  /**
   * Steps run in order: layout statics, softkeys and status zone, scroll bar, highlight resources,
   * color listeners, forms, then property listeners and the initial selection.
   */
  public ProfileSettingsScreen (HandsetScreenInfo info, HandsetView view, PropertySet properties) {
    super(info, view);

    mProperties = properties;

    DouglasLayout layout = view.getLayout();
    DouglasFont   font   = layout.getFonts();

    Handset     handset     = (Handset)view.getDevice();
    PropertySet themeProps  = view.getHandsetTheme().getThemeProperties();
    
    ROW_HEIGHT = layout.getFormBrZone().getHeight();
    FONT_T1 = font.getNameListFont();
    FONT_T2 =  font.getHeaderFont();
    // Must run before createForms, because FormLevel loads these names in its constructor.
    if (layout instanceof DouglasLayout.DouglasFour) {
      STD_KEY_LEVEL_IMG_ON = "qgn_indi_level_on.bmp";
      STD_KEY_LEVEL_IMG_OFF = "qgn_indi_level_off.bmp";
    }

    // Set the softkey names
    setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
    setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
    setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);
    
    // Create zone text and add it to screen
    mStatusZone =  new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_HEADER, layout);
    
    addScreenComponent(mStatusZone, layout.getHeaderZ().getX(), layout.getHeaderZ().getY());
    
     // Attach theme listeners to the zone text
    ColorListener cl = new ColorListener.Font(mStatusZone);
    cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);
    // battery, signal strength and clock
    if( layout instanceof DouglasLayout.DouglasFive || layout instanceof DouglasLayout.DouglasEight) {
      addBatteryBar();
      addSignalBar();
      addClock();
      ColorListener cl2 = new ColorListener.Font(getClock());
      cl2.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);        
      addScreenComponent(view.getIndicatorPanel(), layout.getStatusZ().getX(), layout.getStatusZ().getY());
    }
    
    // setSelectedIndex later moves the scroll bar to the one-based position of the selection.
    mScrollBar = new DouglasScrollBar(getGraphicsCategory(), 1, 4, 0, 1,layout);
    mScrollBar.setHeight(layout.getMenuScrollZ().getHeight());
    addScreenComponent(mScrollBar, layout.getMenuScrollZ().getX(), layout.getMenuScrollZ().getY());
    
    int hlWidth = layout.getFormBrZone().getWidth();
    int hlHeight = layout.getFormBrZone().getHeight();
    // Create the background rectangle (Solid) for the the selected and unselected item
    if(layout instanceof DouglasLayout.DouglasSix) {     
      HighlightSupportD6(hlWidth,hlHeight,themeProps,handset);
    }else {
      mSelectedSolid = new TextComponent(hlWidth, hlHeight);
      mSelectedColorListener = new ColorListener.Background(mSelectedSolid);
      
      mSelectedColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.FORMS_SELECTED);
      
      mUnselectedSolid = new TextComponent(hlWidth, hlHeight);
      mUnselectedColorListener = new ColorListener.Background(mUnselectedSolid);
      
      mUnselectedColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.FORMS_UNSELECTED);
      
      
      
      // Attach theme listeners to images
      
      mSelectedHighlightImg = handset.getDefaultImage(STD_HIGHLIGHT_SELECTED_IMG);
      mSelectedImg = mSelectedHighlightImg;
      
      DefaultHandsetScreen.HighlightChangeListener hlist = new RowHighlightListener(hlWidth, hlHeight, mSelectedHighlightImg, true);
      hlist.initPropertySet(themeProps, "highlight_forms_selected");
  
      mUnselectedHighlightImg = handset.getDefaultImage(STD_HIGHLIGHT_UNSELECTED_IMG);
      mUnselectedImgs = mUnselectedHighlightImg;
      hlist = new RowHighlightListener(hlWidth, hlHeight, mUnselectedHighlightImg, false);
      hlist.initPropertySet(themeProps, "highlight_forms_unselected");
      
      mHighlightSelectedFontColorListener = new FontListener();
      mHighlightSelectedFontColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.FORMS_SELECTED_FONT);
      
       mHighlightUnselectedFontColorListener = new FontListener();
      mHighlightUnselectedFontColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.FORMS_UNSELECTED_FONT);
    }
    
    // Anonymous subclass so a menu-font change also recolors the rows' first texts.
    mClMenuF = new ColorListener.Font(Color.black) {            
              public void propertyChange(PropertyChangeEvent ev) {
        super.propertyChange(ev);
        refreshRows();
      }
    };    
    mClMenuF.initPropertySet(themeProps,HandsetTheme.MAIN_COLORS.MENU_FONT);
    
    // Runs after all color listeners exist, because setSelectedIndex calls Form.setColors, which
    // reads them.
    createForms(handset, layout, properties);
    
    // Creates both properties with defaults when absent, so the reads below find values.
    INFO.initScreenProperties(properties);
    properties.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());  
    properties.addPropertyChangeListener(PROP_LIST_HL_TYPE, new HLTypeSwitchListener());
    mIsHLImage = (properties.getIntValue(PROP_LIST_HL_TYPE, LIST_HL_TYPE_IMAGE) == LIST_HL_TYPE_IMAGE);
    // Lays out the rows for the stored item and fires the first repaint.
    setSelectedIndex(properties.getIntValue(PROP_ITEM, 0));    
  }
  
  /**
   * DouglasSix highlight setup: highlight images are stretched to the border zone size, and texts
   * use the menu and menu-highlight font colors.
   */
  private void HighlightSupportD6(int hlWidth, int hlHeight, PropertySet themeProps, Handset handset){
    mSelectedSolid = new TextComponent(hlWidth, hlHeight); 
    mUnselectedSolid = new TextComponent(hlWidth, hlHeight);
    mUnselectedSolid.setBackgroundColorDirect(Color.white);
    
    mSelectedHighlightImg = handset.getDefaultImage(STD_HIGHLIGHT_SELECTED_IMG);
    mSelectedHighlightImg.getImageScaledToStretch(hlWidth, hlHeight);
    mSelectedImg = mSelectedHighlightImg.getImageScaledToStretch(hlWidth, hlHeight);  
    
    mUnselectedHighlightImg = handset.getDefaultImage(STD_HIGHLIGHT_UNSELECTED_IMG);
    mUnselectedHighlightImg.getImageScaledToStretch(hlWidth, hlHeight);
    mUnselectedImgs = mUnselectedHighlightImg.getImageScaledToStretch(hlWidth, hlHeight);
    
    mHighlightSelectedFontColorListener = new FontListener();
    mHighlightSelectedFontColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_HL_FONT);          
     
    mHighlightUnselectedFontColorListener = new FontListener();
    mHighlightUnselectedFontColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_FONT);
    
  }
  
  /**
   * Creates a left-aligned resource text in the given zone and adds it to the screen shifted down
   * by rowYoffset.
   */
  private TextComponent createText(NokiaLayout.Zone zone, int textRes,String font,int rowYoffset) {      
      TextComponent  text = new TextComponent(zone.getWidth(), zone.getHeight());
      text.setAlignment(TextComponent.WEST);
      text.setFont(font);
      text.setText(getResString(textRes));
      addScreenComponent(text, zone.getX(), zone.getY()+ rowYoffset);
      return text;
  }
  
  /**
   * Builds the four forms, then as many row slots as the list zone fits, stacked from just below
   * the status background.
   */
  private void createForms(Handset handset, DouglasLayout layout, PropertySet properties) { 
  
    forms = new Form[4];
    int formI = 0;
    int rowYoffset = layout.getStatusBgZone().getHeight(); 
    
    forms[formI++] = new FormSelection(handset, layout, RES_MSG_ALERT_LABEL, RES_MSG_ALERT_1_LABEL);
    forms[formI++] = new FormSelection(handset, layout, RES_IM_ALERT_LABEL, RES_IM_ALERT_1_LABEL);
   
    forms[formI++] = new FormLevel(handset, layout, RES_KEY_TONE_LABEL);
    forms[formI++] = new FormSelection(handset, layout, RES_KEY_WARNING_TONE_LABEL, RES_KEY_WARNING_OFF_TONE_LABEL);
    
    // Example: a list zone 120 high with forms 50 high gives 2 rows; 0 becomes 1 and anything
    // above 4 becomes 4.
    mNumRows = layout.getListMainZ().getHeight() / forms[0].getFormHeight();
    if (mNumRows < 1)  mNumRows = 1;
    if(mNumRows > NUM_MENU_ITEMS) mNumRows = NUM_MENU_ITEMS;
    
    listRows = new Row [mNumRows];
    // All slots are spaced by the first form's height.
    int rowHeight = forms[0].getFormHeight();
    for (int i = 0; i < mNumRows; i++) {
      listRows[i] = new Row(forms[i], rowYoffset);
      rowYoffset += rowHeight;
    }  
    
    // Labels in form order, used as the Configurator's list entries so list index equals form
    // index.
    formLabels =  new String[]{getResString(RES_MSG_ALERT_LABEL)
    ,getResString(RES_IM_ALERT_LABEL)
    ,getResString(RES_KEY_TONE_LABEL)
    ,getResString(RES_KEY_WARNING_TONE_LABEL)
    };
  } 
  
  

  private static String[] getListItems() {
    return formLabels;    
  }

    
  /**
   * Clamps the index to 0..3 and scrolls the window only as far as needed. Example with 2 rows and
   * mTopIndex 0: selecting 3 sets mTopIndex to 2 so rows show forms 2 and 3; then selecting 1 sets
   * mTopIndex to 1.
   */
  private void setSelectedIndex (int index) {
    try {
      int selection = Math.max(0, Math.min(index, 3));//last item index

      if (selection >= mTopIndex + mNumRows) mTopIndex = selection - mNumRows + 1;
      else if (selection < mTopIndex) mTopIndex = selection;

      // hide all forms
      for(int i=0; i<forms.length;i++){
        forms[i].setVisible(false, 0, 0);
      }
      
      for (int i = 0; i < mNumRows; i++) {
        int k = mTopIndex + i;
        if(k > 4) k = 3;
        
        Row row = listRows[i];  
        
        // Re-adds the form's texts at this row's position.
        row.setForm(forms[k]);

        row.setSelected(k == selection);
        row.setVisible(true);
        
        row.form.setColors();
      }
      // Scroll bar positions are one-based, so index 0 maps to position 1.
      mScrollBar.setPosition(selection +1);
    }
    finally {
      // Repaints the whole screen even when an exception ends the loop early.
      fireScreenChanged(0, 0, getWidth(), getHeight());
    }
  }

  public PropertySet getProperties() {
    return mProperties;
  }


  /**
   * Forms go between the background and the components, so highlights stay under the text
   * components.
   */
  public void paintScreen(Graphics2D g, int x, int y) {
    super.paintScreen(g, x, y);
    
    paintForms(g, x, y);
    paintComponents(g, x, y, false);
  }
    

  private void paintForms(Graphics2D g, int x, int y) {
    for (int i = 0; i < listRows.length; i++) {
      listRows[i].paintRow(g, x, y);
    }
  }
  
  /**
   * Null or NONE clears the background; any other image is scaled to fit the screen before a full
   * repaint.
   */
  private void setFormsBackground(HandsetImage img) {
    if ((null == img) || (img == HandsetImage.NONE)) {
      mFormsBackground = null;
    }
    else {
      mFormsBackground = img.getImageScaledToFit(getWidth(), getHeight(), true);
    }
    
    fireScreenChanged(0, 0, getWidth(), getHeight());
  }
  
  /**
   * Reapplies text colors in every row after a theme or highlight-type change.
   */
  private void refreshRows() { for(int i = 0; i < listRows.length; i++) listRows[i].setColors(); }
  
  /**
   * Editor panel: a combo box bound to the highlight type property and a list box bound to the
   * current item property, so each choice writes the property and the screen's listeners react.
   */
  private static class Configurator extends JPanel implements Runnable {

    private JComponent _list;

    
    Configurator (String [] menuItems, PropertySet screenProps) {
      // A null label array yields an empty list.
      if (null == menuItems) menuItems = new String[0];

      int n = menuItems.length;

      Property p = screenProps.getProperty(PROP_ITEM);
      Object[] labels = new String[n];
      Object[] values = new Integer[n];
      for (int i = 0; i < n; i++) {
        labels[i] = menuItems[i];
        values[i] = new Integer(i);
      }
      _list = PropertyEditors.createListBox(p, labels, values);
      JScrollPane scroller = new JScrollPane();
      scroller.setViewportView(_list);
      scroller.setBorder(HandsetUtils.NULL_BORDER);
      
      p = screenProps.getProperty(ProfileSettingsScreen.PROP_LIST_HL_TYPE);
      labels = new Object[LIST_HL_TYPES.length];
      values = new Integer[LIST_HL_TYPES.length];
      for (int i = 0; i < LIST_HL_TYPES.length; i++) {
        labels[i] = LIST_HL_TYPES[i];
        values[i] = new Integer(i);
      }
      JComponent hlTypes = PropertyEditors.createComboBox(p, labels, values);

      JLabel l = new JLabel(Resources.getString(RES_CLASS, RES_HL_TYPE_LABEL));
      JPanel p1 = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));

      p1.add(l, BorderLayout.WEST);
      p1.add(hlTypes, BorderLayout.CENTER);

      p1.setBorder(new EtchedBorder());

      setLayout(new BorderLayout(GUI.GAP, GUI.GAP));
      add(p1, BorderLayout.NORTH);
      add(scroller, BorderLayout.CENTER);
      setBorder(HandsetUtils.EMPTY_BORDER);
      updateSubcomponentUI();
    }


    private void updateSubcomponentUI () {
      // Match the list background to the panel background.
      _list.setBackground(UIManager.getColor("Panel.background"));
    }
    
    /**
     * Swing calls this during the JPanel constructor, before _list is assigned, hence the null
     * check; the background fix is deferred so the new look-and-feel finishes first.
     */
    public void updateUI () {
      super.updateUI();
      if (null != _list) SwingUtilities.invokeLater(this);
    }

    public void run () { updateSubcomponentUI(); }
  }
  
 /**
  * One fixed on-screen slot: either hosts a Form at its position or, in FormLevel, holds a single
  * image to paint.
  */
 private class Row {    
     private HandsetImage image;       
     private TextComponent text;
     private Form form;
     private final int mX;
     private final int mY;
     private boolean selected;
     private boolean visible = false;

      
     /**
      * Image-only slot used for level segments and the level background.
      */
     public Row(HandsetImage img, int x, int y, boolean selected){
       mX = x;
       mY = y;                            
       image = img; 
       this.selected = selected;
     }


     /**
      * Takes x from the form's first text zone and y as the row's vertical offset, then attaches
      * the form unselected.
      */
     public Row(Form form, int y){
       mX = form.zone1.getX();
       mY = y;       
       setForm(form);
       selected = false;
       this.form.setSelected(selected);
     }   
     
     /**
      * Called again on every selection change, moving the new form's texts to this slot.
      */
     public void setForm(Form f){
       form = f; 
       form.setText(mX, mY);
     }
     
     public boolean isSelected(){
       return selected;
     } 
      
      
      public void setImage(HandsetImage newImage){

          // Set the image
          image = newImage;
      }



      public HandsetImage getImage(){
          return image;
      }
      
      public int getX(){ return mX; }
      
      public int getY(){ return mY; }
      
      
      /**
       * Form zones are relative to the row, so the row's offset is added to the screen origin.
       */
      public void paintRow(Graphics2D g, int x, int y) { 
        
        if (form != null) form.paintForm(g, x + mX, y + mY);
      }

      public void setColors(){
        if (form != null) form.setColors();
        
        if (text == null) return;
        
        if(selected) text.setTextColorDirect(mHighlightSelectedFontColorListener.getCurrentColor());
        else text.setTextColorDirect(mHighlightUnselectedFontColorListener.getCurrentColor());
        
      }

        /**
         * The form's flag is always updated; colors are reapplied only on a change while the row
         * is visible.
         */
        public void setSelected(boolean selected) {
          
          if (form != null) form.setSelected(selected);
          
          if (this.selected != selected) {
            this.selected = selected;

            if (visible) setColors();
          }
        }

        /**
         * Colors are refreshed on becoming visible, and the form's texts are placed or removed on
         * every call.
         */
        void setVisible(boolean visible) {
          if (this.visible != visible) {
            this.visible = visible;

            if (visible) setColors();
          }

          if (form != null) form.setVisible(visible, mX, mY);
        }      
  }
 
   /**
    * A form's zones are relative to its row: t1 is the label, t2 an optional second text, zoneBr
    * the highlight background and zoneG a graphic.
    */
   private class Form {
     NokiaLayout.Zone zone1;
     NokiaLayout.Zone zone2;
     NokiaLayout.Zone zoneG;
     NokiaLayout.Zone zoneBr;
     boolean selected;
     boolean visible; 
     TextComponent t1;
     TextComponent t2;
     HandsetImage imgG;
     
     protected Form(){}
     

      /**
       * A text2 of -1 creates no second text, as for the level form.
       */
      protected Form(NokiaLayout.Zone z1, NokiaLayout.Zone z2, NokiaLayout.Zone g, NokiaLayout.Zone br, int text1, int text2) {
         zone1 = z1;
         zone2 = z2; 
         zoneG = g;
         zoneBr = br;
         setSelected(false);
         
         t1 = createText(zone1, text1);
         t1.setFont(FONT_T1);
         
         if (text2 != -1){         
         t2 = createText(zone2, text2);
         t2.setFont(FONT_T2);
         }
       }
     
     

      /**
       * Example: a label zone 20 high and a border zone 30 high give 50, the row spacing used by
       * createForms.
       */
      protected int getFormHeight(){
        return zone1.getHeight()+zoneBr.getHeight();
      }
     
      /**
       * The highlight is drawn first and the graphic over it; the text components are painted
       * later by the screen.
       */
      protected void paintForm(Graphics2D g, int x, int y){
        
        if(mIsHLImage) {
          if(selected) mSelectedImg.paintImage(g, x + zoneBr.getX(), y + zoneBr.getY(), true);
          else mUnselectedImgs.paintImage(g, x + zoneBr.getX(), y + zoneBr.getY(), true);
        }else {
          if(selected) mSelectedSolid.paintDirect(g, x + zoneBr.getX(), y + zoneBr.getY());
          else mUnselectedSolid.paintDirect(g, x + zoneBr.getX(), y + zoneBr.getY());
        }
        
        if (imgG != null)
          imgG.paintImage(g, x + zoneG.getX(), y + zoneG.getY(), true);
      }
      
      protected void setText(int x, int y){
        addScreenComponent(t1, x + zone1.getX(), y + zone1.getY());
        if(t2 != null) addScreenComponent(t2, x + zone2.getX(), y + zone2.getY());
      }

      /**
       * t1 always takes the menu font color; t2 alternates between the selected and unselected
       * highlight font colors.
       */
      protected void setColors(){
        t1.setTextColorDirect(mClMenuF.getCurrentColor());
        
        if(t2 == null) return;
        
        if(selected) t2.setTextColorDirect(mHighlightSelectedFontColorListener.getCurrentColor());
        else t2.setTextColorDirect(mHighlightUnselectedFontColorListener.getCurrentColor());
        
      }    
      
       protected void setZone1Text(String s){ t1.setText(s); }
      
      protected void setZone2Text(String s){ if(t2 != null) t2.setText(s); }
      
      protected void setZoneGImg(HandsetImage img) { imgG = img; }
      
      protected void setSelected(boolean b) { selected = b; }
      
      /**
       * Visible moves the texts to the row position; hidden removes them from the screen.
       */
      protected void setVisible(boolean visible, int x, int y) {
        
        this.visible = visible;

        if (visible) {
          setScreenComponentPos(t1, x + zone1.getX(), y + zone1.getY());

          if (t2 != null) {
            setScreenComponentPos(t2, x + zone2.getX(), y + zone2.getY());
          }
        }else {
          removeScreenComponent(t1);

          if (t2 != null) {
            removeScreenComponent(t2);
          }
        } 
      }
      
      /**
       * Unlike the outer createText, this one sets no font and adds nothing to the screen; setText
       * adds the result.
       */
      private TextComponent createText(NokiaLayout.Zone zone, int textRes) {      
      TextComponent  t = new TextComponent(zone.getWidth(), zone.getHeight());
      t.setAlignment(TextComponent.WEST);
      t.setText(getResString(textRes));
      return t;
      }
    }
 
 /**
  * Two-text form using the selection zones with a down-arrow graphic.
  */
 private class FormSelection extends Form {
              
      protected FormSelection(Handset handset, DouglasLayout layout, int t1, int t2) {  
        super(layout.getFormSelectT1Zone(), layout.getFormSelectT2Zone(), layout.getFormSelectGrZone(), layout.getFormSelectBrZone(), t1, t2);
        setZoneGImg(handset.getDefaultImage(STD_ARROW_SELECTED_IMG));  
      }
      
    }
 
 /**
  * Label plus a segmented level indicator drawn from row-relative images.
  */
 private class FormLevel extends Form {
   
   private Row [] levelIcons;
      
   
   private NokiaLayout.Zone sliderZone;
   
   private HandsetImage   keyLevelImg;    
   
   private HandsetImage  sliderImgOn;
   
   private HandsetImage  sliderImgOff;
   
   private int maxLevels;
  
     protected FormLevel(Handset handset, DouglasLayout layout, int t1) {         
         super(layout.getFormLevelT1Zone(), layout.getFormLevelG1Zone(), layout.getFormGrZone(), layout.getFormLevelBrZone(), t1, -1);
         sliderZone = layout.getFormLevelSliderZone();
         // Number of slider segments that fit; example: width 60 with 6-pixel segments gives 10.
         maxLevels = layout.getFormLevelG1Zone().getWidth()/sliderZone.getWidth();
         
         keyLevelImg = handset.getDefaultImage(STD_KEY_LEVEL_IMG);
         keyLevelImg = keyLevelImg.getImageScaledToStretch(layout.getFormLevelG1Zone().getWidth(), layout.getFormLevelG1Zone().getHeight());
       
         sliderImgOn = handset.getDefaultImage(STD_KEY_LEVEL_IMG_ON);
         sliderImgOn = sliderImgOn.getImageScaledToStretch(sliderZone.getWidth(),sliderZone.getHeight());
         
          sliderImgOff = handset.getDefaultImage(STD_KEY_LEVEL_IMG_OFF);
          sliderImgOff = sliderImgOff.getImageScaledToStretch(sliderZone.getWidth(),sliderZone.getHeight());
          
          createLevelIcons();
     }
     
     /**
      * Segments and the level background are painted after the highlight, in array order.
      */
     protected void paintForm(Graphics2D g, int x, int y){
       super.paintForm(g, x, y);
       
       for(int i = 0; i < levelIcons.length; i++){
         levelIcons[i].getImage().paintImage(g, x+levelIcons[i].getX(), y+levelIcons[i].getY(), true);
      
       }
       
     }
     
 
     /**
      * The first half of the segments use the on image and the rest the off image; example: 10
      * segments gives 0 to 4 on and 5 to 9 off. The extra last slot holds the level background at
      * zone2.
      */
     private void createLevelIcons() {
      levelIcons = new Row[maxLevels +1];

      int xStart = sliderZone.getX();
      int x = 0;
      for(int i = 0; i < maxLevels; i++) {
        x = xStart + i*( sliderZone.getWidth());

        if(i < maxLevels/2)
          levelIcons[i] = new Row(sliderImgOn, x, sliderZone.getY(),false);
        else
          levelIcons[i] = new Row(sliderImgOff, x, sliderZone.getY(),false);
      }
      //level indicator
      levelIcons[levelIcons.length - 1] = new Row(keyLevelImg, zone2.getX(), zone2.getY(), false);
    }
 }      
 
 /**
  * Receives theme image changes and stores them in the selected or unselected image field, which
  * paintForm reads.
  */
 private class RowHighlightListener extends DefaultHandsetScreen.HighlightChangeListener {
        private final boolean isSelectedImg;


        public RowHighlightListener (int w, int h, HandsetImage std, boolean selected) {
          super(w, h, std);
          isSelectedImg = selected;
        }


        public void setImageImpl (HandsetImage img) {
          if (isSelectedImg) {
            ProfileSettingsScreen.this.mSelectedImg = img;
          }
          else {
            mUnselectedImgs = img;
          }
        }
    }
    
  /**
   * Passes a new background image from the event to setFormsBackground.
   */
  private class FormsBackgroundChangeListener implements PropertyChangeListener {
      public FormsBackgroundChangeListener() { }


      public void propertyChange (PropertyChangeEvent e) { setFormsBackground((HandsetImage) e.getNewValue()); }
  }
  
  /**
   * Applies a new current-item value; the Configurator writes it as an Integer.
   */
  private class ItemSwitchListener implements PropertyChangeListener {
      public ItemSwitchListener() { }
    
        
      public void propertyChange (PropertyChangeEvent e) { setSelectedIndex(((Integer)e.getNewValue()).intValue()); }
  }
  
  private class HLTypeSwitchListener implements PropertyChangeListener {
      public HLTypeSwitchListener() { }


      /**
       * Switches between image and solid highlights and reapplies row colors.
       */
      public void propertyChange (PropertyChangeEvent e) { 
        int i = ((Integer)e.getNewValue()).intValue();
        mIsHLImage =  (i == LIST_HL_TYPE_IMAGE);
        refreshRows();
      }
  }
  
  /**
   * Font color listener that also recolors every row after each change.
   */
  private class FontListener extends ColorListener.Font {
        public FontListener() {
          super();
         }
        
        public void propertyChange(PropertyChangeEvent ev) {
          super.propertyChange(ev);
          ProfileSettingsScreen.this.refreshRows();
        }
      }
  protected static class Info implements HandsetScreenInfo {
   
     public HandsetScreen createScreen (HandsetView view, PropertySet properties) {
      return new ProfileSettingsScreen(view, properties);
      }

    
      public String getDescription () {
          return Resources.getString(RES_CLASS, RES_DESCRIPTION);
      }

    
      /**
       * Defaults are item 0 and the image highlight type.
       */
      public void initScreenProperties (PropertySet properties) {
        PropUtils.makeIntProperty(properties, ProfileSettingsScreen.PROP_ITEM, 0);        
        PropUtils.makeIntProperty(properties, ProfileSettingsScreen.PROP_LIST_HL_TYPE, ProfileSettingsScreen.LIST_HL_TYPE_IMAGE);        
      }

    
      /**
       * Screen properties live in a sub-set named after the screen, the same set the Configurator
       * edits.
       */
      public JComponent createScreenConfigurator(ThemeDevice device, PropertySet viewProps, String screenName) {
          Handset handset = (Handset)device;

          return new Configurator(ProfileSettingsScreen.getListItems(),viewProps.createPropertySet(screenName));        
      }

  }
  
   /**
    * Turns ClassNotFoundException into NoClassDefFoundError and rethrows any throwable unchecked.
    */
   static Class classForName(String className)
    {
      try
      {
        try
        {
          return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
      }
      catch (Throwable t)
      {
        throw rethrow(t);
      }
    }

    /**
     * The cast to the type parameter is erased, so the original throwable is thrown as is; the
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
}
