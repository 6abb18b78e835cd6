/*
 * Draws one element of a popup. paint lays down an optional background fill, then an image chosen
 * by pressed and highlight state, or else a colour-filled face. Buttons with neither image nor
 * face colour fall back to Skin's shared button images. Edge and frame outlines follow, then the
 * text, centred vertically with an optional shadow. The text lives in a pooled TextString that
 * setText overwrites in place, and setImages and copy set the image and source-rectangle fields
 * that paint reads.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.dorrenix.minifc.miniawt.Component;

/**
 * An element of a popup: a label, a push button (buttonType 1) or a toggle button
 * (buttonType 2), drawn from its images or in colours, with its text on top.
 */
public class Widget extends Component {
    /**
     * Taken from the TextString pool at construction; copy does not carry it over, nor parent,
     * userData, state or xOffset.
     */
    public TextString name = TextString.create();
    public Popup parent;
    /** 1000 and above: a big button */
    public int tag;
    public Object userData;
    /** 1: focused or highlighted */
    public int state;
    public int style;
    /**
     * Added to x only when painting, so it shifts the drawing without moving the widget's bounds.
     */
    public int xOffset;
    public String link;

    /**
     * Non-zero marks a button: it enables the Skin image fallback and the yellow text of a
     * highlighted button without an overlay.
     */
    public int buttonType;
    public int toggleState;

    public int fontSize;
    public int fontStyle;
    /** 0: left, 1: centre, 2: right */
    public int alignment;
    /**
     * Colours are 0xRRGGBB ints; every colour field here but textColor uses -1 for not drawn.
     */
    public int textColor = 0xffffff;
    public int textShadowColor = -1;
    public int backgroundColor = -1;
    public int faceColor = -1;
    public int edgeColor = -1;
    public int gradientColor = -1;
    /**
     * Inset of the colour face on each side, taken as at least 1.
     */
    public int borderWidth;
    /**
     * When set, an outline is drawn in textColor, over any edgeColor outline.
     */
    public boolean framed;

    /** the images: normal, highlighted (state 1) and pressed */
    public Frame frame, overlay, pressedFrame;
    /**
     * The part of the image shown when sourceWidth is above 0; a zero width means the whole image
     * is stretched to the widget.
     */
    private int sourceX, sourceY, sourceWidth, sourceHeight;
    private TextString text = TextString.create();

    public Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final Widget copy() {
        Widget w = new Widget(this.x, this.y, this.width, this.height);
        w.tag = this.tag; w.style = this.style; w.link = this.link;
        w.buttonType = this.buttonType; w.toggleState = this.toggleState;
        w.fontSize = this.fontSize; w.fontStyle = this.fontStyle; w.alignment = this.alignment;
        w.textColor = this.textColor; w.textShadowColor = this.textShadowColor;
        w.backgroundColor = this.backgroundColor; w.faceColor = this.faceColor; w.edgeColor = this.edgeColor;
        w.gradientColor = this.gradientColor; w.borderWidth = this.borderWidth; w.framed = this.framed;
        w.setImages(this.frame, this.overlay, this.pressedFrame, this.sourceX, this.sourceY, this.sourceWidth, this.sourceHeight);
        // Copies the characters, so the copy's text is its own buffer and later edits to either
        // leave the other alone.
        w.setText(this.text);
        return w;
    }

    public final void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setText(String s) {
        // null is stored as empty text, which paint then skips.
        this.text.assign(s == null ? "" : s);
    }

    public final void setText(TextString s) {
        this.text.copyFrom(s);
    }

    public final TextString getText() {
        return this.text;
    }

    public final void setImages(Frame normal, Frame highlighted, Frame pressed) {
        setImages(normal, highlighted, pressed, 0, 0, 0, 0);
    }

    /** The images, of which the rectangle (sx, sy, sw, sh) is shown; sw 0 shows them whole, stretched. */
    public final void setImages(Frame normal, Frame highlighted, Frame pressed, int sx, int sy, int sw, int sh) {
        this.frame = normal;
        this.overlay = highlighted;
        this.pressedFrame = pressed;
        this.sourceX = sx;
        this.sourceY = sy;
        this.sourceWidth = sw;
        this.sourceHeight = sh;
    }

    /**
     * originX and originY are added to the widget's own position; pressed picks the pressed image
     * or, on a colour face, the edge colour as fill.
     */
    final void paint(Graphics g, int originX, int originY, boolean pressed) {
        if (!this.visible) return;
        int x = originX + this.x + this.xOffset, y = originY + this.y, w = this.width, h = this.height;
        if (this.backgroundColor != -1) fill(g, this.backgroundColor, x, y, w, h);
        // The pressed image is used when pressed, then the overlay in state 1, then the normal
        // frame; a missing image falls through to the next.
        Frame img = pressed && this.pressedFrame != null ? this.pressedFrame
                : this.state == 1 && this.overlay != null ? this.overlay : this.frame;
        if (img == null && this.buttonType != 0 && this.faceColor == -1)
            img = this.tag >= 1000 ? Skin.bigButton : Skin.button;
        if (img != null) {
            if (this.sourceWidth > 0) {
                int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
                // Clips to the widget so only the source rectangle shows: drawing at x - sourceX,
                // y - sourceY puts the image's point (sourceX, sourceY) on the widget's corner,
                // and the previous clip is then restored.
                g.clipRect(x, y, w, h);
                img.draw(g, x - this.sourceX, y - this.sourceY);
                g.setClip(cx, cy, cw, ch);
            } else {
                img.draw(g, x, y, w, h);
            }
        } else if (this.faceColor != -1) {
            // With borderWidth 2 on a 40x20 widget, the face fills 36x16 at (x+2, y+2), and the
            // gradient covers its lower part from y+10, 36x8.
            int b = Math.max(this.borderWidth, 1);
            fill(g, pressed && this.edgeColor != -1 ? this.edgeColor : this.faceColor, x + b, y + b, w - 2 * b, h - 2 * b);
            if (this.gradientColor != -1) fill(g, this.gradientColor, x + b, y + h / 2, w - 2 * b, h / 2 - b);
        }
        if (this.edgeColor != -1) {
            g.setColor(this.edgeColor);
            g.drawRect(x, y, w - 1, h - 1);
        }
        if (this.framed) {
            g.setColor(this.textColor);
            g.drawRect(x, y, w - 1, h - 1);
        }
        if (this.text.length() == 0) return;
        // fontStyle & 7 keeps MIDP's bold, italic and underlined bits; size 0 or 18 and up gives
        // large, 14 to 17 medium, and below 14 small.
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, this.fontStyle & 7,
                this.fontSize == 0 || this.fontSize >= 18 ? Font.SIZE_LARGE : this.fontSize >= 14 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        g.setFont(font);
        String s = this.text.toString();
        // Left and right text sit 2 pixels inside the edge; centred text is anchored at the
        // middle.
        int tx = this.alignment == 1 ? x + w / 2 : this.alignment == 2 ? x + w - 2 : x + 2;
        int anchor = Graphics.TOP | (this.alignment == 1 ? Graphics.HCENTER : this.alignment == 2 ? Graphics.RIGHT : Graphics.LEFT);
        // Centres the font's line height in the widget; text taller than the widget starts above
        // it.
        int ty = y + (h - font.getHeight()) / 2;
        // The shadow is drawn first, 1 pixel down and right, so the text covers it; it is skipped
        // when it would match the text colour.
        if (this.textShadowColor != -1 && this.textShadowColor != this.textColor) {
            g.setColor(this.textShadowColor);
            g.drawString(s, tx + 1, ty + 1, anchor);
        }
        // A highlighted button without an overlay image shows its state by drawing its text in
        // yellow.
        g.setColor(this.state == 1 && this.overlay == null && this.buttonType != 0 ? 0xffff00 : this.textColor);
        g.drawString(s, tx, ty, anchor);
    }

    private static void fill(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
