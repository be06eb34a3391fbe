package com.nokia.themes.app;

import java.awt.Cursor;
import java.awt.dnd.DragSource;

/**
 * Mouse cursors of the view panels: a hand over a draggable view,
 * a grab while a view is dragged (moved or copied), and the
 * vertical scroll cursor of the all screens panel.
 */
interface Cursors {
    Cursor HAND = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    Cursor GRAB = DragSource.DefaultMoveDrop;
    Cursor GRAB_COPY = DragSource.DefaultCopyDrop;
    Cursor GRAB_VSCROLL = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
}
