package unnamed;

/**
 * Told when the input pad closes.
 */
public interface CloseListener {
    /**
     * @param target the widget the pad wrote into, or null
     * @param text the text typed
     * @param positive true for Ok, false for cancel
     * @param title the pad's title
     */
    void onClose(Widget target, String text, boolean positive, String title);
}
