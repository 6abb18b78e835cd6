package unnamed;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Platform;

/**
 * The input rules a page or a game starts with.
 */
public final class GameRules {
    /** A page starts in touch mode where the device has a pointer. */
    public static void init(Scene page) {
        // Platform type 4 never starts in touch mode, pointer or not.
        InputController.touchMode = Platform.type != 4 && Application.desktop.hasPointerEvents();
    }

    /** A game starts like a page, with its input open. */
    public static void setup(Scene game) {
        init(game);
        game.inputEnabled = true;
    }
}
