package unnamed;

import com.dorrenix.smartbunny._gamebase.SlideTask;
import com.dorrenix.smartbunny._gamebase.TweenRunner;

/**
 * Page transitions: slides the widgets of a page's visible popups off to the left.
 */
public final class Transitions {
    /** @param mode TweenRunner's tween type: -1 jumps to the end, 0, 2 and 3 animate */
    public static void apply(Scene page, int mode) {
        // One runner carries every slide, so all visible popups move together.
        TweenRunner runner = new TweenRunner(page);
        for (int i = 0; i < page.popups.size; i++) {
            Popup p = (Popup) page.popups.get(i);
            // Hidden popups stay where they are.
            if (!p.visible) continue;
            for (int j = 0; j < p.children.size; j++) {
                Widget w = (Widget) p.children.get(j);
                // Each widget ends one page width further left at the same y, just off the page.
                runner.tasks.addElement(new SlideTask(w, w.x - page.width, w.y));
            }
        }
        runner.runTweens(mode, false, 0.0f);
    }
}
