package unnamed;

import javax.microedition.lcdui.Graphics;

import com.dorrenix.minifc.miniawt.Application;

/**
 * A panel of widgets in a scene. Its widgets stand relative to its origin unless it is
 * absolute. It marks its focused widget (defaultWidget) with a frame in focusColor unless
 * its owner draws the focus itself.
 */
public final class Popup {
    /** seconds a popup takes to slide in */
    private static final float TRANSITION_TIME = 0.25f;

    public TextString name = TextString.create();
    public int originX, originY, width, height;
    public int backgroundColor;
    public Frame background;
    public int focusColor;
    /** where the popup starts sliding in from, relative to its origin */
    public int slideX, slideY;
    public int borderWidth;
    public boolean visible = true;
    public boolean absolute;
    public boolean transitioning;
    private float transitionTime;

    public final WidgetList children = new WidgetList();
    public Widget defaultWidget;
    public FocusListener closeListener;
    public Scene owner;

    public Popup(int x, int y, int width, int height, int backgroundColor, Frame background,
            int focusColor, int slideX, int slideY, int borderWidth) {
        this.originX = x;
        this.originY = y;
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        this.background = background;
        this.focusColor = focusColor;
        this.slideX = slideX;
        this.slideY = slideY;
        this.borderWidth = borderWidth;
    }

    /**
     * Renames and reparents w; with duplicate names findWidget returns the first added.
     */
    public final void add(String name, Widget w) {
        w.name.assign(name);
        w.parent = this;
        this.children.add(w);
    }

    public final Widget findWidget(String name) {
        for (int i = 0; i < this.children.size; i++) {
            Widget w = (Widget) this.children.get(i);
            if (w.name.compareTo(name) == 0) return w;
        }
        return null;
    }

    /** Starts (on) or ends the slide in; time is how far into it the popup starts. */
    public final void startTransition(boolean on, float time) {
        this.transitioning = on;
        this.transitionTime = time;
    }

    public final Graphics getGraphics() {
        return Application.desktop.getGraphics();
    }

    /** The button under the point, the topmost first, or null. */
    final Widget hit(int px, int py) {
        int x = this.absolute ? px : px - this.originX, y = this.absolute ? py : py - this.originY;
        // Scans from the last child, so a later-added widget wins where widgets overlap;
        // buttonType 0 never hits.
        for (int i = this.children.size - 1; i >= 0; i--) {
            Widget w = (Widget) this.children.get(i);
            if (w.visible && w.buttonType != 0 && w.contains(x, y)) return w;
        }
        return null;
    }

    final void paint(Graphics g, float dt, Widget pressed) {
        int x = this.originX, y = this.originY;
        if (this.transitioning) {
            this.transitionTime += dt;
            // left falls from 1 to 0 over 0.25 s: slideX 10 at 0.125 s draws 5 pixels off.
            float left = 1.0f - this.transitionTime / TRANSITION_TIME;
            // The frame where the slide ends is already drawn at the origin.
            if (left <= 0.0f) this.transitioning = false;
            else {
                x += (int) (this.slideX * left);
                y += (int) (this.slideY * left);
            }
        }
        // -1 means no fill.
        if (this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(x, y, this.width, this.height);
        }
        if (this.background != null) this.background.draw(g, x, y, this.width, this.height);
        for (int i = 0; i < this.children.size; i++) {
            Widget w = (Widget) this.children.get(i);
            // Children paint in list order, the reverse of hit(), so what shows on top also takes
            // the press.
            w.paint(g, this.absolute ? 0 : x, this.absolute ? 0 : y, w == pressed);
        }
        Widget f = this.defaultWidget;
        if (f == null || !f.visible) return;
        // A host returning true draws the focus itself, and no frame follows.
        if (this.owner instanceof PopupHost && ((PopupHost) this.owner).canAnimate(this, f, dt)) return;
        if (this.focusColor == -1) return;
        g.setColor(this.focusColor);
        int b = Math.max(this.borderWidth, 1);
        // MIDP drawRect spans width+1 pixels, so ring i lies i+1 pixels outside the widget on
        // every side.
        for (int i = 0; i < b; i++)
            g.drawRect((this.absolute ? 0 : x) + f.x - i - 1, (this.absolute ? 0 : y) + f.y - i - 1, f.width + 2 * i + 1, f.height + 2 * i + 1);
    }
}
