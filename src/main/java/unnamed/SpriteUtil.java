package unnamed;

import com.dorrenix.smartbunny._gamebase.Position;

/**
 * Helpers for the widgets a game moves about.
 */
public final class SpriteUtil {
    /** Draws the widget above the other widgets of its popup. */
    public static void bringToFront(Widget w) {
        // Removing and re-adding moves the widget to the end of the list, which is drawn last.
        w.parent.children.remove(w);
        w.parent.children.add(w);
    }

    /** Reads a cell tag (row << 16 | column) into p: posX the column, posY the row. */
    public static void decodeTag(Object tag, Position p) {
        int value = ((Integer) tag).intValue();
        // For example, tag 0x00030005 gives column 5 and row 3.
        p.setPosition(value & 0xffff, value >> 16);
    }
}
