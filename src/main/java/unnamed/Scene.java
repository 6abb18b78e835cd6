package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.KeyListener;
import com.dorrenix.minifc.miniawt.Metrics;
import com.dorrenix.minifc.miniawt.PointerListener;
import com.dorrenix.minifc.miniawt.PointerPressListener;

/**
 * A page or window of the application, loaded from a page file (see PageLoader) into
 * popups of widgets, images and sounds. A press goes to the topmost popup under the
 * pointer; on a button it focuses it; its release is
 * the click: a toggle flips, a widget with a link opens that page (startTransition),
 * any other goes to the pointer listener.
 */
public class Scene extends Component {
    /** true when the language table gives the widgets' texts (keyed by widget name) */
    public static boolean localized;

    /**
     * Paint order and the reverse of hit order: the last popup is on top.
     */
    public final WidgetList popups = new WidgetList();
    /** keeps its images loaded when disposed */
    public boolean modal;
    public boolean active;
    public boolean animating = true;
    public boolean mouseEnabled = true;
    public boolean inputEnabled = true;
    /** 0: portrait, 1: landscape */
    public int lastSize;
    public PointerListener pointerListener;
    public PointerPressListener pointerOwner;
    public KeyListener keyListener;
    public Widget pressedWidget;

    private Widget focusedWidget;
    private String title;
    private String base = "";
    private String fileName = "";
    private ArgParser properties;
    /**
     * Holds page image keys and file paths alike.
     */
    private final Hashtable images = new Hashtable();
    private final Hashtable sounds = new Hashtable();

    public void setName(String title) {
        this.title = title;
    }

    /** The page file shown, "" when none. */
    public String getName() {
        return this.fileName;
    }

    public final void load(String base, String fileName) {
        this.base = base;
        this.fileName = fileName;
        // Images are not cleared, so files shared between pages load once.
        this.popups.clear();
        this.sounds.clear();
        this.focusedWidget = this.pressedWidget = null;
        // Input and animation restart on with each page.
        this.inputEnabled = this.animating = true;
        PageLoader pl = new PageLoader();
        pl.load(base, fileName);
        // Set before initialize, so it can read the new page's properties.
        this.properties = pl.properties;
        initialize();
        Popup popup = null;
        for (int i = 0; i < pl.entries.size(); i++) {
            ArgParser e = (ArgParser) pl.entries.elementAt(i);
            TextString key;
            if ((key = e.get("image")) != null) {
                Frame f = image(e.get("file"));
                if (f != null) this.images.put(key.toString(), f);
            } else if ((key = e.get("sound")) != null) {
                this.sounds.put(key.toString(), new Sound(base + e.get("file")));
            } else if ((key = e.get("popup")) != null) {
                popup = new Popup(scaled(e, "x"), scaled(e, "y"), scaled(e, "w"), scaled(e, "h"), num(e, "bg", -1),
                        image(e.get("src")), num(e, "focus", -1), scaled(e, "slideX"), scaled(e, "slideY"), num(e, "border", 1));
                popup.absolute = num(e, "absolute", 0) == 1;
                popup.visible = num(e, "visible", 1) == 1;
                add(key.toString(), popup);
            } else if ((key = e.get("widget")) != null && popup != null) {
                Widget w = new Widget(scaled(e, "x"), scaled(e, "y"), scaled(e, "w"), scaled(e, "h"));
                String name = key.toString();
                TextString text = e.get("text");
                w.setText(localized ? Application.LT_TEXT(name, text == null ? "" : text.toString()) : text == null ? "" : text.toString());
                w.buttonType = num(e, "button", 0);
                w.toggleState = num(e, "toggle", 0);
                w.tag = num(e, "tag", 0);
                w.style = num(e, "style", 0);
                w.link = e.get("link") == null ? null : e.get("link").toString();
                w.setImages(image(e.get("src")), image(e.get("bright")), null);
                w.textColor = num(e, "color", 0xffffff);
                w.textShadowColor = num(e, "shadow", -1);
                w.backgroundColor = num(e, "bg", -1);
                w.faceColor = num(e, "face", -1);
                w.edgeColor = num(e, "edge", -1);
                w.fontSize = scaled(e, "font");
                w.alignment = num(e, "align", 0);
                w.framed = num(e, "framed", 0) == 1;
                w.visible = num(e, "visible", 1) == 1;
                popup.add(name, w);
                // With several focus:1 widgets, the last one wins.
                if (num(e, "focus", 0) == 1) popup.defaultWidget = w;
            }
        }
        onShow();
        invalidate();
    }

    private Frame image(TextString file) {
        if (file == null) return null;
        String path = this.base + file;
        Frame f = (Frame) this.images.get(path);
        if (f == null && (f = Frame.load(path)) != null) this.images.put(path, f);
        return f;
    }

    private static int scaled(ArgParser e, String key) {
        return Metrics.scale(num(e, key, 0));
    }

    private static int num(ArgParser e, String key, int defaultValue) {
        TextString t = e.get(key);
        if (t == null || t.length() == 0) return defaultValue;
        String s = t.toString();
        // A "0x" prefix reads hex, e.g. "0xff8800"; other text is decimal; bad text throws
        // NumberFormatException.
        return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
    }

    /** Called when a page file is loaded, before its popups are made. */
    public void initialize() {
    }

    /** Called when a page file has been loaded. */
    public void onShow() {
    }

    /** Called when the scene is disposed. */
    public void onHide() {
    }

    /** Called every frame while the scene animates. */
    public void advanceTime(float dt) {
    }

    /** Called every frame after the scene is drawn. */
    public void drawFps(float dt) {
    }

    /** Called when the scene is disposed, after onHide. */
    public void releaseResources() {
    }

    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;
        // A square screen counts as portrait.
        this.lastSize = width > height ? 1 : 0;
    }

    /** Asks for a redraw; the desktop draws the shown scene every frame, so nothing waits for it. */
    public void invalidate() {
    }

    /** Draws the shown scene now. */
    public static void repaint() {
        Application.desktop.render(0.0f);
    }

    /** Opens the target page in this scene. */
    public void startTransition(TextString target) {
        load(this.base, target.toString());
    }

    /** Slides the popups in from their slide offsets. */
    public void animateIn() {
        for (int i = 0; i < this.popups.size; i++) ((Popup) this.popups.get(i)).startTransition(true, 0.0f);
        invalidate();
    }

    /** A button was released over itself (positive) or away from itself: a toggle flips on a click. */
    public void onSelectionChanged(Widget target, boolean positive) {
        if (positive && target.buttonType == 2) target.toggleState ^= 1;
        invalidate();
    }

    public void dispose() {
        onHide();
        releaseResources();
        this.popups.clear();
        this.sounds.clear();
        if (!this.modal) this.images.clear();
        this.fileName = "";
    }

    /**
     * Turns animation back on after InputPad stopped it.
     */
    public final void resume() {
        this.animating = true;
    }

    public final void add(String name, Popup p) {
        p.name.assign(name);
        this.popups.add(p);
    }

    public final Popup findPopup(String name) {
        for (int i = 0; i < this.popups.size; i++) {
            Popup p = (Popup) this.popups.get(i);
            if (p.name.compareTo(name) == 0) return p;
        }
        return null;
    }

    public final Widget findWidget(String name) {
        Widget w = null;
        // The first match in popup order wins.
        for (int i = 0; i < this.popups.size && w == null; i++) w = ((Popup) this.popups.get(i)).findWidget(name);
        return w;
    }

    /** The widget last pressed. */
    public final Widget getFocusedWidget() {
        return this.focusedWidget;
    }

    public final ArgParser getProperties() {
        return this.properties;
    }

    public final boolean isToggled(String name) {
        Widget w = findWidget(name);
        return w != null && w.toggleState == 1;
    }

    public final Sound findSound(String key) {
        return (Sound) this.sounds.get(key);
    }

    /** The image of the page's entry "image:key". */
    public final Frame getImage(String key) {
        return (Frame) this.images.get(key);
    }

    public final void paint(Graphics g, float dt) {
        for (int i = 0; i < this.popups.size; i++) {
            Popup p = (Popup) this.popups.get(i);
            if (p.visible) p.paint(g, dt, this.pressedWidget);
        }
    }

    /** Pointer input: type 1 press, 0 release. */
    public final void pointer(int type, int x, int y) {
        if (!this.inputEnabled || !this.mouseEnabled) return;
        if (type == 1) {
            Widget w = null;
            // Stops at the first popup with a button under the point, or any non-absolute popup
            // covering it, so popups below never get the press.
            for (int i = this.popups.size - 1; i >= 0; i--) {
                Popup p = (Popup) this.popups.get(i);
                if (!p.visible) continue;
                // the topmost popup under the pointer takes the press
                if ((w = p.hit(x, y)) != null || !p.absolute && x >= p.originX && y >= p.originY && x < p.originX + p.width && y < p.originY + p.height) break;
            }
            // Set even when null, so a release after a press on no button is ignored.
            if ((this.pressedWidget = w) != null) focus(w);
            // pointerOwner and pointerListener see every press, on a button or not.
            if (this.pointerOwner != null) this.pointerOwner.onPointerDown(this, x, y);
            if (this.pointerListener != null) this.pointerListener.onPointer(this, 1, x, y);
        } else if (this.pressedWidget != null) {
            Widget w = this.pressedWidget;
            // The release counts only over the same button as topmost hit.
            boolean inside = w.visible && w.parent.hit(x, y) == w;
            // Runs before the listener, so a toggle has already flipped when the listener reads
            // it.
            onSelectionChanged(w, inside);
            // A link wins: the listener gets no release then.
            if (inside && w.link != null) startTransition(TextString.create(w.link));
            else if (inside && this.pointerListener != null) this.pointerListener.onPointer(this, 0, x, y);
            // Cleared after the listener, which may still read it.
            this.pressedWidget = null;
        }
        invalidate();
    }

    private void focus(Widget w) {
        this.focusedWidget = w;
        Popup p = w.parent;
        Widget old = p.defaultWidget;
        if (old != w) {
            p.defaultWidget = w;
            // Told only on a real change; old may be null.
            if (p.closeListener != null) p.closeListener.onFocusChanged(old, w);
        }
    }

    /** Key input: type 1 press, 0 release. */
    public final void key(int type, int keyCode) {
        // Forwarded for press and release alike, regardless of inputEnabled.
        if (this.keyListener != null) this.keyListener.keyEvent(this, type, keyCode);
    }
}
