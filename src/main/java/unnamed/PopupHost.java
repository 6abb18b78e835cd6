package unnamed;

/**
 * The scene that owns a popup: asked to draw the focus of the popup's focused widget.
 */
public interface PopupHost {
    /** @return true when the host drew the focus; false lets the popup draw its focus frame */
    boolean canAnimate(Popup popup, Widget target, float advance);
}
