package com.nokia.themes.ui.basic;

//------------------------------------------------------------------------//
//                        I N D I C A T O R   P A N E L                   //
//------------------------------------------------------------------------//

/**
 *  A class that stores and manages indicators.
 *  Indicators are laid out based on their priority and alignment properties.
 */
public class IndicatorPanel
    extends ScreenContainer {
  //--- Class data ----------------------------------------------------//

  /**
   * Indicator and indicator panel alignment enumeration.
   *   LEFT:
   *     Aligns indicators/contents to the left of the panel.
   *   RIGHT:
   *     Aligns indicators/contents to the right of the panel.
   *   DEFAULT:
   *     The default indicator alignment.
   */
  public static final class Align
      extends com.nokia.wtk.util.Enum {
    private Align(String id) {
      super(id);
    }

    public static final Align LEFT = new Align("LEFT");
    public static final Align RIGHT = new Align("RIGHT");
  }

  // Align-related class data
  public static final Align LEFT = Align.LEFT;
  public static final Align RIGHT = Align.RIGHT;
  /**
   * DEFAULT is the same object as LEFT, so identity checks against LEFT also match DEFAULT.
   */
  public static final Align DEFAULT = Align.LEFT;

  // Align-related component properties
  private static final Object ALIGN_KEY = new Object();

  //------------------------------------------------------------------------//

  /**
   * Indicator priority enumeration.
   *   High priority indicators are packed first, then the low priority.
   */
  public static final class Priority
      extends com.nokia.wtk.util.Enum {
    private Priority(String id) {
      super(id);
    }

    public static final Priority HIGH = new Priority("HIGH");
    public static final Priority LOW = new Priority("LOW");
  }

  // Priority-related class data
  public static final Priority HIGH = Priority.HIGH;
  public static final Priority LOW = Priority.LOW;

  // Priority-related component properties
  private static final Object PRIORITY_KEY = new Object();
  /**
   * HIGH comes first, so high-priority indicators get the space at the panel edges before any LOW
   * ones.
   */
  private static final Priority[] PRIORITY_ORDER = {
      HIGH, LOW};

  //------------------------------------------------------------------------//
  //                          I N T E R F A C E S                           //
  //------------------------------------------------------------------------//

  /**
   * Indicator interface.
   *   This adds the ability to align and
   *     assign a priority to a screen component.
   *   Primarily used by IndicatorPanel, which packs indicators horizontally
   *     on the right or left, based on priority and alignment.
   */
  public interface Indicator
      extends ScreenComponent {
    /**
     * @return The indicator alignment.
     */
    public Align getIndicatorAlignment();

    /**
     * @return The indicator priority.
     */
    public Priority getPriority();
  }

  //--- Instance data -------------------------------------------------//

  private int gap = 0;
  private ScreenComponentListener indicatorListener = new IndicatorListener();

  //------------------------------------------------------------------------//
  //                       C L A S S   M E T H O D S                        //
  //------------------------------------------------------------------------//

  public IndicatorPanel(int w, int h) {
    super(w, h);
  }

  //------------------------------------------------------------------------//
  //                      I N S T A N C E   M E T H O D S                   //
  //------------------------------------------------------------------------//

  /**
   * Adds an indicator and repacks the panel.
   */
  public void addIndicator(Indicator indicator) {
    // The listener is attached first so that later show, hide and resize events on this indicator
    // repack the panel.
    indicator.addComponentListener(indicatorListener);
    // The value setBulkChange returned is restored in finally, so a call nested inside another
    // bulk change does not end it early.
    boolean bulkChange = this.setBulkChange(true);
    try {
      super.addScreenComponent(indicator, 0, 0);
      packIndicators();
    }
    finally {
      this.setBulkChange(bulkChange);
    }
  }

  //------------------------------------------------------------------------//

  /**
   * Removes an indicator and repacks the panel.
   */
  public void removeIndicator(ScreenComponent indicator) {
    indicator.removeComponentListener(indicatorListener);
    boolean bulkChange = this.setBulkChange(true);
    try {
      super.removeScreenComponent(indicator);
      packIndicators();
    }
    finally {
      this.setBulkChange(bulkChange);
    }
  }

  //------------------------------------------------------------------------//

  private void packIndicators() {
    boolean bulkChange = this.setBulkChange(true);
    try {
      // This code is executed whenever indicators are added, removed,
      // shown, hidden or resized.
      // It sorts through all the indicators, packing them based on type...

      // Layout constraints
      int left = 0;
      int right = getWidth();
      int h = getHeight();

      int n = this.getScreenComponentCount();
      Indicator c;

      // Layout indicators based on both their priority and display position.
      // Indicators are placed from the panel edges inward, with the highest
      //   priority indicators getting first preference.
      for (int j = 0; j < PRIORITY_ORDER.length; j++) {
        Priority priority = PRIORITY_ORDER[j];

        // Hidden indicators, and any priority not in PRIORITY_ORDER, are skipped and keep their
        // old position.
        for (int i = 0; i < n; i++) {
          // Every child must be an Indicator, or this cast throws ClassCastException.
          c = (Indicator) getScreenComponent(i);

          // Layout only components of the given priority, and that are visible.
          if (c.isVisible() && (c.getPriority() == priority)) {
            // Only align the indicator if there's enough room.
            // Indicators which won't fit are moved off the panel.
            if ( (c.getHeight() > h)
                || ( (right - left) < (c.getWidth() + 2 * gap))) {
              // An indicator that does not fit is parked at (-100, -100), off the panel, rather
              // than hidden. The fit test asks for width plus two gaps, though placing it uses
              // only width plus one gap.
              this.moveScreenComponent(c, -100, -100);
            }
            else {
              // There is room for this indicator!
              int y = (h - c.getHeight()) / 2;
              Align align = c.getIndicatorAlignment();
              // Any alignment other than LEFT, including null, packs from the right.
              if (align == LEFT) {
                this.moveScreenComponent(c, left, y);
                left += c.getWidth() + gap;
              }
              else {
                // A right-aligned indicator leaves one gap at its right side. For example, with
                // right = 100, width 20 and gap 2, it goes to x = 78 and right becomes 78.
                this.moveScreenComponent(c, right - c.getWidth() - gap, y);
                right -= c.getWidth() + gap;
              }
            }
          }
        }
      }
    }
    finally {
      this.setBulkChange(bulkChange);
    }
  }

  //------------------------------------------------------------------------//

  protected void componentResized(int oldWidth, int oldHeight) {
    // Packs against the new size before passing the resize on.
    packIndicators();
    super.componentResized(oldWidth, oldHeight);
  }

  //------------------------------------------------------------------------//

  private class IndicatorListener
      implements ScreenComponentListener {
    public void componentShown(ScreenComponent sc) {
      packIndicators();
    }

    public void componentHidden(ScreenComponent sc) {
      packIndicators();
    }

    /**
     * Only visibility and size affect the layout, so this event does not repack.
     */
    public void componentChanged(ScreenComponent sc) {
    }

    public void componentResized(ScreenComponent sc,
                                 int oldw, int oldh) {
      packIndicators();
    }
  }
}
