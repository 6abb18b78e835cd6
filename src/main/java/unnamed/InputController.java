package unnamed;

/**
 * How the player gives input: true after a pointer press, false after a key press.
 */
public final class InputController {
    /**
     * Static: one mode holds across all scenes at once.
     */
    public static boolean touchMode;
}
