package com.nokia.themes.ui;

/**
 * Base class of the screen layouts of Nokia UI styles.
 * <p>
 * A layout has a name, which is also the name of the resource directory
 * holding the graphics drawn for it, and places the UI elements in
 * rectangular zones of the screen.
 *
 * @see com.nokia.themes.ui.douglas.DouglasLayout
 */
public abstract class NokiaLayout {

    /** The layout name. */
    private final String mName;

    /**
     * Creates a layout.
     * @param name the layout name, also its resource directory name
     */
    protected NokiaLayout(String name) {
        mName = name;
    }

    /** Returns the layout name, also the name of its resource directory. */
    public String getName() {
        return mName;
    }

    /**
     * A rectangular area of the screen, in screen pixels.
     */
    public static class Zone {
        private final int mX;
        private final int mY;
        private final int mWidth;
        private final int mHeight;

        public Zone(int x, int y, int width, int height) {
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
        }

        public int getX() {
            return mX;
        }

        public int getY() {
            return mY;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
