package unnamed;

/**
 * 0xRRGGBB colour helpers.
 */
public final class ColorUtil {
    public static int rgb(int r, int g, int b) {
        // Each channel is masked to 8 bits, so 256 becomes 0.
        return (r & 0xff) << 16 | (g & 0xff) << 8 | b & 0xff;
    }

    /** Perceived brightness, 0 to 255. */
    public static int luminance(int color) {
        // Weights are 299, 587 and 114 per 1000; white gives 255 and rgb(40, 40, 40) gives 40.
        return ((color >> 16 & 0xff) * 299 + (color >> 8 & 0xff) * 587 + (color & 0xff) * 114) / 1000;
    }

    /** A dark colour turned light (inverted) for a light colour scheme; light colours stay. */
    public static int adapt(int color) {
        // For example, 0x282828 (luminance 40) becomes 0xD7D7D7. Inverted results carry no bits
        // above the 24 colour bits.
        return luminance(color) < 128 ? 0xffffff - (color & 0xffffff) : color;
    }
}
