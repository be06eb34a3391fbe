/*
 * Renders a handset calendar screen preview with a title showing the month abbreviation and year,
 * a weekday header, a 7-by-6 grid of date labels, a "no notes" area and a per-month background
 * image. The constructor builds every component from the zones of a DouglasLayout and hooks color
 * listeners to the theme properties. It then reads the "current-month" screen property and listens
 * for changes to it. Each month change goes through setCurrentIndex, which works out the first
 * weekday and the month lengths with java.util.Calendar and refills the grid through
 * repaintCalendar. The D6 layout gets a grouped weekday header and no weekday highlight image.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetThemeSpec;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class CalendarScreen extends BackgroundScreen {

    /**
     * RESOURCES
     */

    private static final int RES_DESCRIPTION        = 0;
    /**
     * Resource ids for the soft keys, the title and the empty-notes text, all looked up against
     * RES_CLASS.
     */
    private static final int RES_LEFT_SOFTKEY       = 10;
    private static final int RES_MIDDLE_SOFTKEY     = 11;
    private static final int RES_RIGHT_SOFTKEY      = 12;
    private static final int RES_SCREEN_TITLE       = 13;
    private static final int RES_NO_NOTES           = 14;
    private static final Class RES_CLASS = CalendarScreen.class;


    /**
     * OTHER CONSTANTS
     */

    private static final String PROP_MONTH = "current-month";
    /**
     * Index of the grid cell that is drawn highlighted; cells are numbered row by row with 7
     * columns, so 8 is row 1, column 1 (the second Monday slot).
     */
    private static final int HIGHLIGHTED_DAY = 8;


    /**
     * DERIVED CONSTANTS
     */

    private static final int RES_SUNDAY         = 30;
    /**
     * Weekday name resources in Sunday-first order, matching the grid columns where column 0 is
     * Sunday.
     */
    private static final int RES_MONDAY         = 31;
    private static final int RES_TUESDAY        = 32;
    private static final int RES_WEDNESDAY      = 33;
    private static final int RES_THURSDAY       = 34;
    private static final int RES_FRIDAY         = 35;
    private static final int RES_SATURDAY       = 36;

    private static final int[] DAYS = {
        RES_SUNDAY,
        RES_MONDAY,
        RES_TUESDAY,
        RES_WEDNESDAY,
        RES_THURSDAY,
        RES_FRIDAY,
        RES_SATURDAY
    };

    /**
     * Maps Calendar.SUNDAY..SATURDAY to grid columns 0..6, so the weekday of the 1st of a month
     * gives the cell where day 1 goes.
     */
    private static final Hashtable gDayHash;
    static {
        gDayHash = new Hashtable();
        gDayHash.put(new Integer(Calendar.SUNDAY),    new Integer(0));
        gDayHash.put(new Integer(Calendar.MONDAY),    new Integer(1));
        gDayHash.put(new Integer(Calendar.TUESDAY),   new Integer(2));
        gDayHash.put(new Integer(Calendar.WEDNESDAY), new Integer(3));
        gDayHash.put(new Integer(Calendar.THURSDAY),  new Integer(4));
        gDayHash.put(new Integer(Calendar.FRIDAY),    new Integer(5));
        gDayHash.put(new Integer(Calendar.SATURDAY),  new Integer(6));
    }

    /**
     * Position in this array is the month index stored in the "current-month" property and also
     * the index into HandsetTheme.CALENDAR_ITEMS used for the background image.
     */
    private static final Month[] MONTHS = {
        new Month(HandsetTheme.CAL_JANUARY,   Calendar.JANUARY),
        new Month(HandsetTheme.CAL_FEBRUARY,  Calendar.FEBRUARY),
        new Month(HandsetTheme.CAL_MARCH,     Calendar.MARCH),
        new Month(HandsetTheme.CAL_APRIL,     Calendar.APRIL),
        new Month(HandsetTheme.CAL_MAY,       Calendar.MAY),
        new Month(HandsetTheme.CAL_JUNE,      Calendar.JUNE),
        new Month(HandsetTheme.CAL_JULY,      Calendar.JULY),
        new Month(HandsetTheme.CAL_AUGUST,    Calendar.AUGUST),
        new Month(HandsetTheme.CAL_SEPTEMBER, Calendar.SEPTEMBER),
        new Month(HandsetTheme.CAL_OCTOBER,   Calendar.OCTOBER),
        new Month(HandsetTheme.CAL_NOVEMBER,  Calendar.NOVEMBER),
        new Month(HandsetTheme.CAL_DECEMBER,  Calendar.DECEMBER),
    };


    /**
     * STANDARD IMAGE DEFINITIONS
     */

    private static final String STD_WEEKDAYS_HL      = "qgn_bg_weekdays.png";
    /**
     * Default handset images, stretched in the constructor to the note zone and the weekday zone.
     */
    private static final String STD_NOTE_HL          = "qgn_bg_preview_panel.png";


    /**
     * PER-SCREEN IMAGES AND ZONES
     */

    // images for this screen only
    private HandsetImage weekDaysHl;
    private NokiaLayout.Zone weekDayZ;
    private HandsetImage noteHl;
    private NokiaLayout.Zone noteZ;
    private NokiaLayout.Zone noNoteZ;
    private TextComponent noNotes;
    /**
     * repaintCalendar reads this listener's current color for the highlighted cell, so it has to
     * exist before the first setCurrentIndex call.
     */
    private ColorListener mHlCListener;

    // D6 or not?
    private boolean D6 = false;
    private ColorListener mSfKeyFontListener;

    /**
     * INSTANCE INFO
     */
    public static final HandsetScreenInfo INFO = new Info();


    /**
     * INSTANCE DATA
     */

    private PropertySet mProperties;
    private TextComponent[] mDates;
    private DouglasStatusZone mStatusZone;
    /**
     * Index into MONTHS and CALENDAR_ITEMS; it changes only after setCurrentIndex has checked the
     * range.
     */
    private int mCurMonth = 0;
    /**
     * Keyed by the source theme image, holding its copy scaled to the screen, so each image is
     * scaled only once.
     */
    private Hashtable mImageCache;






    //--------------------------------------------------
    // CONSTRUCTORS

    public CalendarScreen(HandsetView view, PropertySet props) {
        this(INFO, view, props);
    }



    /**
     * The dates grid and the status zone must be built before setCurrentIndex runs at the end,
     * because that call writes into both.
     */
    protected CalendarScreen(HandsetScreenInfo info,
                             HandsetView view,
                             PropertySet props) {
        super(info, view);

        mProperties = props;

        // The cast fails with ClassCastException unless the view's layout is a DouglasLayout.
        DouglasLayout layout = (DouglasLayout) view.getLayout();
        PropertySet themeProps = view.getHandsetTheme().getThemeProperties();


        mImageCache = new Hashtable();

        Handset h = (Handset) view.getDevice();

        // soft keys
        setLeftSoftKeyText(RES_CLASS,RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        // D6 or other?
       if ( layout instanceof DouglasLayout.DouglasSix) D6 = true;

        /**
         * TITLE ZONE
         */

        mStatusZone = new DouglasStatusZone(
            getGraphicsCategory(),
            RES_CLASS,
            RES_SCREEN_TITLE,
            layout);
        addScreenComponent(
            mStatusZone,
            layout.getHeaderZ().getX(),
            layout.getHeaderZ().getY());

        // listen to these colors
        ColorListener cl = new ColorListener.Font(mStatusZone);
        cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);




            // horizontal offset of the date grid
            int OFFSET = 3;

            /**
             * STATUS ICONS
             */

       if ( (layout instanceof DouglasLayout.DouglasEight) | (layout instanceof DouglasLayout.DouglasFive)) {
                // Only the Eight and Five layouts get the battery and signal bars, the clock and
                // the indicator panel.
                addBatteryBar();
                addSignalBar();
                addClock();
                addScreenComponent(
                    view.getIndicatorPanel(),
                    layout.getStatusZ().getX(),
                    layout.getStatusZ().getY());
                ColorListener cl2 = new ColorListener.Font(getClock());
                cl2.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);
            }



        /**
         * HIGHLIGHT COLOR LISTENER
         */

        // the listener will set the color on the appropriate text!
        mHlCListener = new ColorListener.Font() {
                // When the MENU_HL_FONT theme color changes, the highlighted date is recolored
                // directly and the whole screen is marked changed.
                public void propertyChange(PropertyChangeEvent ev) {
                    super.propertyChange(ev);
                    // the listener paints this direct color!
                    mDates[HIGHLIGHTED_DAY].setTextColorDirect(getCurrentColor());
                    fireScreenChanged(0, 0, getWidth(), getHeight());
                }
            };
        mHlCListener.initPropertySet(
            themeProps,
            HandsetTheme.MAIN_COLORS.MENU_HL_FONT);

        /**
         * DAYS OF THE WEEK
         */

        // create and add the weekdays
        int dayW =
            layout.getWeekdayTxtZ().getWidth();
        int dayH =
            layout.getWeekdayTxtZ().getHeight();

        // The weekday text zone's position is added to the weekdays zone's position, so it acts as
        // an offset inside that zone.
        int dayX =
            layout.getWeekdaysZ().getX() +
            layout.getWeekdayTxtZ().getX();
        int dayY =
            layout.getWeekdayTxtZ().getY() +
            layout.getWeekdaysZ().getY();

        // D6 uses four grouped, centered labels; the other layouts use one right-aligned label per
        // day.
        if (D6) {
        initD6Weeklist(layout);
        } else {

        for (int i = 0; i < DAYS.length; ++i) {
            String dayName = getResString(DAYS[i]);
            TextComponent day =
                new TextComponent(
                    dayW,
                    dayH,
                    dayName,
                    TextComponent.RIGHT);
            day.setTextColor(215);
            day.setFont(layout.getFonts().getHeaderFont());
            addScreenComponent(day, dayX, dayY);
            // Stepping by dayW-1 makes neighbouring labels overlap by one pixel; with dayW 20 the
            // labels start at x, x+19, x+38 and so on.
            dayX += (dayW-1);
        }
        }


        /**
         * DATES
         */

        // create and add text components for all the dates
        int cols = 7;
        // 42 cells are enough for any month: the 1st lands in column 6 at the latest, and 6 + 31
        // days needs at most 37 cells.
        int rows = 6;
        mDates = new TextComponent[(cols*rows)];
        int dateW =
            layout.getDateTxtZ().getWidth();
        int dateH =
            layout.getDateTxtZ().getHeight();
        // The grid starts OFFSET (3) pixels left of and 1 pixel above the dates zone.
        int dateX =
            layout.getDatesZ().getX() -
            OFFSET;
        int dateY =
            layout.getDatesZ().getY() -
            1;
        // c tracks the column; when it reaches 7 (for example at i=7) it resets to 0, x returns to
        // the left edge and y moves down one row.
        for (int c = 0, i = 0; i < mDates.length; ++i, ++c) {
            if (c >= cols) {
                // new row
                c = 0;
                dateX = layout.getDatesZ().getX() - OFFSET;
                dateY += dateH;
            }
            TextComponent date =
                new TextComponent(
                    dateW,
                    dateH,
                    "",
                    TextComponent.RIGHT);
            date.setTextColor(215);
            // Starting colors are red for column 0 (Sunday) and black elsewhere; repaintCalendar
            // overrides them once a month is shown.
            if (c == 0) {
                date.setTextColorDirect(Color.red);
            } else {
                date.setTextColorDirect(Color.black);
            }
            date.setFont(layout.getFonts().getHeaderFont());
            // The highlighted cell starts with a gray background, which then follows the
            // CALENDAR_HL theme color.
            if (i == HIGHLIGHTED_DAY) {
                // highlight!
                date.setBackgroundColorDirect(Color.gray);
                ColorListener listener =
                    new ColorListener.Background(date);
                listener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.CALENDAR_HL);
            }
            addScreenComponent(date, dateX, dateY);
            mDates[i] = date;
            dateX += dateW;
        }

        /**
         * SELECTION HIGHLIGHTS
         */

        noteHl = h.getDefaultImage(STD_NOTE_HL);
        noteZ  = layout.getDateNoteZ();
        // Stretched to exactly the note zone's size, without keeping the aspect ratio.
        noteHl = noteHl.getImageScaledToStretch(noteZ.getWidth(), noteZ.getHeight());

        weekDaysHl = h.getDefaultImage(STD_WEEKDAYS_HL);
        weekDayZ   = layout.getWeekdaysZ();
        weekDaysHl = weekDaysHl.getImageScaledToStretch(weekDayZ.getWidth(), weekDayZ.getHeight());

        noNoteZ = layout.getDataNoteTxtZ();
        noNotes = new TextComponent(noNoteZ.getWidth(),
                                    noNoteZ.getHeight(),
                                    getResString(RES_NO_NOTES),
                                    TextComponent.CENTER);
        noNotes.setFont(layout.getFonts().getMenuSettingsChoiceValueFont());
        addScreenComponent(noNotes,noNoteZ.getX(), noNoteZ.getY());

        /**
         * INITIALIZE SCREEN PROPS
         */

        INFO.initScreenProperties(props);
        // Makes sure the month property exists with default 0 before reading it, then fills the
        // grid for the stored month.
        setCurrentIndex(props.getIntValue(PROP_MONTH, 0));
        // Later month changes refill the grid through setCurrentIndex.
        props.addPropertyChangeListener(PROP_MONTH, new MonthSwitchListener());
        // Repaints when a calendar background theme image changes.
        themeProps.addPropertyChangeListener(new CalendarImageChangeListener());
    }


    //
    // method for D6
    //

    private void initD6Weeklist(DouglasLayout l) {
  // Sunday gets a single-width label, and Mon/Tue, Wed/Thu and Fri/Sat share double-width labels.
  // With dayW 10 and a zone x of 0, the labels start at 0, 11, 32 and 53.
  int dayY = l.getWeekdaysZ().getY();
  int dayH = l.getWeekdaysZ().getHeight() - 1;
  int dayW =  l.getWeekdayTxtZ().getWidth();
  int daySu_x = l.getWeekdaysZ().getX();
  int dayMo_x = daySu_x + dayW + 1;
  int dayW_x = dayMo_x + (dayW * 2) + 1;
  int dayFr_x = dayW_x + (dayW * 2) + 1;
  StringBuffer sb = new StringBuffer(getResString(DAYS[0]));
  String dayName = sb.toString();
  addDay(daySu_x, dayY, dayW, dayH, dayName, l);
  sb = new StringBuffer(getResString(DAYS[1]));
  sb.append("  ");
  sb.append(getResString(DAYS[2]));
  dayName = sb.toString();
  addDay(dayMo_x, dayY, dayW*2, dayH, dayName, l);
  sb = new StringBuffer(getResString(DAYS[3]));
  sb.append("  ");
  sb.append(getResString(DAYS[4]));
  dayName = sb.toString();
  addDay(dayW_x, dayY, dayW*2, dayH, dayName, l);
  // The last label is narrowed to dayW*2-2, and its two names are separated by three spaces
  // instead of two.
  sb = new StringBuffer(getResString(DAYS[5]));
  sb.append("   ");
  sb.append(getResString(DAYS[6]));
  dayName = sb.toString();
  addDay(dayFr_x, dayY, dayW*2-2, dayH, dayName, l);
    }


    //a day for d6 weekday list


 private void addDay(int x, int y, int w, int h, String name, DouglasLayout layout) {
     // Creates one centered header label with a fixed BLUE2 background and places it at the given
     // spot.
     TextComponent day =
         new TextComponent(
             w,
             h,
             name,
             TextComponent.CENTER);
     day.setTextColor(215);
     day.setFont(layout.getFonts().getHeaderFont());
     day.setBackgroundColorDirect(HandsetTheme.MAIN_COLORS.BLUE2);
       addScreenComponent(day, x, y);
  }


    public PropertySet getProperties() { return mProperties; }


   /**
    * Indexes outside 0..11 are ignored, and the previously shown month stays on screen.
    */
   private void setCurrentIndex(int i) {
           if ((i < 0) || (i >= MONTHS.length)) {
               return;
            }

      mCurMonth = i;

      Month m = MONTHS[i];
      // The calendar starts at the current date, so the title always shows the current year.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.MONTH, m.getJavaID());

      // Both fields are set before the first get, so they are resolved together. If today is the
      // 31st, the date is not rolled into the next month.
      cal.set(Calendar.DAY_OF_MONTH, 1);
      int dow = cal.get(Calendar.DAY_OF_WEEK);

      int yr = cal.get(Calendar.YEAR);

      // Grid column of the 1st of the month, 0 for Sunday.
      Integer dowIndex = (Integer)gDayHash.get(new Integer(dow));
      int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
      // Uses the first three characters of the month label, so a label shorter than 3 characters
      // would throw here.
      String txt =
         m.getName().substring(0, 3) + " " + Integer.toString(yr);
      mStatusZone.setStatusText(txt);


      int lastEndDay = 0;

      // January's previous month is December, which always has 31 days. Otherwise the calendar,
      // still on day 1, is moved back a month within the same year; March in a leap year gives 29.
      if (i == 0) {
           lastEndDay = 31;
        } else {

            m = MONTHS[i - 1];
           cal.set(Calendar.MONTH, m.getJavaID());
                int lastMax = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                lastEndDay  = lastMax;
                        }
         repaintCalendar(dowIndex.intValue(), max, lastEndDay);

        fireScreenChanged(0, 0, getWidth(), getHeight());
    }



       /**
        * Fills all 42 cells. Cells before start show the previous month's last days, cells from
        * start show days 1..dayCount, and later cells continue with the next month's 1, 2 and so
        * on.
        */
       private void repaintCalendar(int start, int dayCount, int lastMonthMax) {
         int day = 1;
         boolean lastRowUsed = false;

       // traverse days
       for (int k = 0; k < mDates.length; ++k)
           {

           if (!lastRowUsed)
             {
                 // Becomes true once a real day of the month falls in cell 35 or later (the sixth
                 // row). For example, with start 6 and 31 days, day 30 lands at k=35.
                 if ( (day <= dayCount) & (k > 34) ) lastRowUsed = true;
                  }


        // Cells outside the current month stay light gray; only real days are set to black or red.
        Color cl = Color.lightGray;  //  gray out marginal fill dates

         if (k >= start)   // start is day of week of 1st date of month (0==SUN,1==MON etc)
             {
              if (day <= dayCount)
                {
                         mDates[k].setText(Integer.toString(day));
                  // Column 0 is Sunday, so real Sunday dates are red.
                  if (0 == (k % 7))    // sunday
                    {
                         cl = Color.red;
                     }
                 else {    // normal date
                      cl = Color.black;
                       }
                         }



              else {  //  day > dayCount  so not a valid day for curent month
                            // In the first five rows, overflow cells always show next-month dates.
                            // In the sixth row they are shown only if that row holds a real day,
                            // and otherwise left blank.
                            if (k < 35)
                             {
                              mDates[k].setText(Integer.toString(day - dayCount));
                              }
                  else if ( (k >= 35) & lastRowUsed)   // fill dates in last row
                            {
                              mDates[k].setText(Integer.toString(day - dayCount));

                            }
                  else {
                              mDates[k].setText("");
                           }
                       }

                        // The counter advances for every cell from start onward, so day - dayCount
                        // numbers the next-month cells from 1.
                        day++;     // try next day of current month
                 }

                else {    // k < start  i.e. back dates from the previous month
                    // With start 3 and lastMonthMax 30, cells 0, 1 and 2 show 28, 29 and 30.
                    mDates[k].setText(Integer.toString(lastMonthMax - start + k + 1));
                     }
            // The highlighted cell ignores the color chosen above and uses the current
            // MENU_HL_FONT color.
            if (k == HIGHLIGHTED_DAY)
                     {
                   cl = mHlCListener.getCurrentColor();
                 }

            mDates[k].setTextColorDirect(cl);
                  }
          }


    /**
     * Painting order is the base background, then the month image and highlight images, then the
     * components on top.
     */
    public void paintScreen(Graphics2D g, int x, int y) {
        super.paintScreen(g, x, y);
        paintCalendarBackground(g, x, y);
        paintComponents(g, x, y, false);
    }


    private void paintCalendarBackground(Graphics2D g, int x, int y) {
        paintMonthBackground(g, x, y);

        // date note zone
        if (noteHl != HandsetImage.NONE) {
            noteHl.paintImage(g, noteZ.getX(), noteZ.getY(), true);
        }

        // weekdays zone
        if (!D6) weekDaysHl.paintImage(g, weekDayZ.getX(), weekDayZ.getY(), true);
    }


    private void paintMonthBackground(Graphics2D g, int x, int y) {
        // The background image is chosen by the current month index.
        HandsetThemeSpec.CalendarItem themeMonth = HandsetTheme.CALENDAR_ITEMS[mCurMonth];
        HandsetTheme theme = getHandsetView().getHandsetTheme();
        HandsetImage img = theme.getImage(themeMonth);

        if (img != null && img != HandsetImage.NONE) {
            HandsetImage cached = (HandsetImage)mImageCache.get(img);
            if (cached == null) {
                cached =
                    img.getImageScaledToFit(getWidth(), getHeight(), false);
                mImageCache.put(img, cached);
            }

            int xoff = 0;
            int yoff = 0;
            // A scaled image smaller than the screen is centered; a 160-pixel-wide image on a
            // 176-pixel screen gets an x offset of 8.
            if (cached.getWidth() < getWidth()) {
                xoff = (getWidth() - cached.getWidth())/2;
            }
            if (cached.getHeight() < getHeight()) {
                yoff = (getHeight() - cached.getHeight())/2;
            }
            cached.paintImage(g, x + xoff, y + yoff, false);
        }
    }





    /**
     * INNER CLASSES
     */

    static class Month {
        /**
         * Holds a month's label, taken from its theme item when MONTHS is built, and its Calendar
         * month constant.
         */
        private String _name;
        private int _javaId;

        public Month(HandsetThemeSpec.CalendarItem ci, int javaID) {
            _name = ci.getLabel();
            _javaId = javaID;
        }

        public int getJavaID() { return _javaId; }

        public String getName() {
            // Returns "<unknown>" for a missing label, which still allows the three-character cut
            // in setCurrentIndex.
            if (_name == null) {
                return "<unknown>";
            }
            return _name;
        }
    }

    /**
     * Screen-type descriptor: it creates the screen, gives its description, declares its
     * properties and builds its configurator.
     */
    protected static class Info implements HandsetScreenInfo {
        public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
            return new CalendarScreen(view, ps);
        }

        public String getDescription() {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        public void initScreenProperties(PropertySet ps) {
            // Declares "current-month" as an int property with default 0 (January).
            PropUtils.makeIntProperty(ps, PROP_MONTH, 0);
        }

        public JComponent
        createScreenConfigurator(ThemeDevice dev,
                                 PropertySet ps,
                                 String scr) {
            return new Configurator(ps.createPropertySet(scr));
        }



        /**
         * A list box of month names bound to the month property, with the values 0..11 used as
         * indexes into MONTHS.
         */
        protected static class Configurator extends JScrollPane
            implements Runnable {

            private JComponent _list;

            public Configurator(PropertySet scrProps) {
                int n = MONTHS.length;
                Property p = scrProps.getProperty(PROP_MONTH);
                String[] labels = new String[n];
                Integer[] values = new Integer[n];
                for (int i = 0; i < n; ++i) {
                    labels[i] = MONTHS[i].getName();
                    values[i] = new Integer(i);
                }
                _list =
                    PropertyEditors.createListBox(p, labels, values);
                setViewportView(_list);
                setBorder(HandsetUtils.NULL_BORDER);
                updateSubcomponentUI();
            }

            private void updateSubcomponentUI() {
                _list.setBackground
                    (UIManager.getColor("Panel.background"));
            }

            /**
             * JScrollPane calls updateUI during construction, before _list is set, hence the null
             * check. After a look-and-feel change, the list background is set again later on the
             * event thread.
             */
            public void updateUI() {
                super.updateUI();
                if (_list != null) {
                    SwingUtilities.invokeLater(this);
                }
            }

            public void run() {
                updateSubcomponentUI();
            }
        }
    }

    private class CalendarImageChangeListener
        implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            String n = e.getPropertyName();
            // Only property names starting with "calendar_bg-" trigger a repaint; new source
            // images get their own entry in the scaled-image cache.
            if (n.startsWith("calendar_bg-")) {
                fireScreenChanged(0, 0, getWidth(), getHeight());
            }
        }
    }


    private class MonthSwitchListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // The new value must be an Integer; setCurrentIndex drops values outside the month
            // range.
            setCurrentIndex(((Integer)e.getNewValue()).intValue());
        }
    }
}
