package unnamed;

/**
 * Told when the focused widget of a popup changes.
 */
public interface FocusListener {
    void onFocusChanged(Widget oldFocus, Widget newFocus);
}
