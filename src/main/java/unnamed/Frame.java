/*
 * Holds one image frame as ARGB pixels, together with an optional platform Image built from them,
 * and turns resources into frames. load makes a single frame through the platform image decoder.
 * loadAll looks at the first bytes: a GIF goes through its own LZW decoder and compositing, an MNG
 * is split into embedded PNGs, and anything else falls back to load. GIF frames come out as
 * full-canvas snapshots, with the drawn rectangle's corner in offsetX/offsetY, the disposal mode
 * in blendMode and the delay in seconds. Drawing uses preparedData, building it from pixels on
 * first use; a stretched draw caches one scaled copy and rebuilds it when the requested size
 * changes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dorrenix.minifc.miniawt.Application;

/** One ARGB image frame, with loaders for single images and GIF/MNG animations. */
public final class Frame {
    public static boolean prepareOnLoad;

    /**
     * Start row and row step of each of the four GIF interlace passes; compose steps through them
     * in order.
     */
    private static final int[] INTERLACE_START = {0, 4, 2, 1};
    private static final int[] INTERLACE_STEP = {8, 8, 4, 2};
    /**
     * Put in front of each PNG chunk run cut out of an MNG, so the platform decoder gets a
     * complete PNG.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    public int width;
    public int height;
    public int[] pixels;
    /**
     * Seconds the frame stays shown; GIF hundredths and MNG ticks are both converted to seconds.
     */
    public float delay;
    /**
     * Top-left corner of the frame's drawn area: the GIF image descriptor's left/top, or the MNG
     * DEFI position.
     */
    public int offsetX;
    public int offsetY;
    /**
     * For GIF frames, the disposal method taken from the control extension; frames from load or
     * MNG keep 0.
     */
    public int blendMode;
    /**
     * The platform image that is drawn; it is either the image the pixels were decoded from, or
     * one that prepare built from pixels.
     */
    public Image preparedData;

    /**
     * Cache for the sized draw: a resized copy kept until a draw at another size, or until
     * dispose.
     */
    private Frame scaled;

    /**
     * With allocate false, pixels stays null for callers that fill pixels or preparedData
     * themselves.
     */
    public Frame(int width, int height, boolean allocate) {
        this.width = width;
        this.height = height;
        if (allocate) {
            this.pixels = new int[width * height];
        }
    }

    /**
     * Deep copy: pixels are duplicated, and when the source was prepared the copy builds its own
     * image from them; only a frame without pixels shares the source's Image.
     */
    public Frame(Frame source) {
        this(source.width, source.height, false);
        this.copyAttributes(source);
        if (source.pixels != null) {
            this.pixels = new int[source.pixels.length];
            System.arraycopy(source.pixels, 0, this.pixels, 0, source.pixels.length);
        }
        if (source.preparedData != null) {
            if (this.pixels != null) {
                this.prepare();
            } else {
                this.preparedData = source.preparedData;
            }
        }
    }

    /**
     * Nearest-neighbour resize to width x height, copying delay, offsets and blend mode.
     */
    public Frame(Frame source, int width, int height) {
        this(width, height, true);
        this.copyAttributes(source);
        int sw = source.width, sh = source.height;
        int[] src = source.pixels;
        // Without pixels, they are read back from the prepared image instead.
        if (src == null && source.preparedData != null) {
            src = new int[sw * sh];
            source.preparedData.getRGB(src, 0, sw, 0, 0, sw, sh);
        }
        // With neither pixels nor image the result keeps its zeroed array, which is fully
        // transparent.
        if (src == null) return;
        for (int y = 0; y < height; ++y) {
            // Each target pixel takes source row y*sh/height and column x*sw/width, e.g. shrinking
            // 100 wide to 50 maps x=10 to column 20.
            int row = (y * sh / height) * sw;
            for (int x = 0; x < width; ++x) {
                this.pixels[y * width + x] = src[row + x * sw / width];
            }
        }
    }

    private void copyAttributes(Frame source) {
        this.delay = source.delay;
        this.offsetX = source.offsetX;
        this.offsetY = source.offsetY;
        this.blendMode = source.blendMode;
    }

    public static Frame load(String path) {
        InputStream in = Application.openResource(path);
        if (in == null) return null;
        try {
            return fromImage(Image.createImage(in));
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on success, on failure and on a missing image.
            close(in);
        }
    }

    public static Frame[] loadAll(String path) {
        byte[] data = readResource(path);
        if (data == null) return null;
        // Needs at least the 13-byte GIF header and logical screen descriptor.
        if (data.length >= 13 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return decodeGif(data);
        }
        if (data.length > 8 && (data[0] & 0xff) == 0x8A && data[1] == 'M' && data[2] == 'N' && data[3] == 'G') {
            return decodeMng(data);
        }
        // Any other format is loaded as one still image.
        return new Frame[] {load(path)};
    }

    private static Frame fromImage(Image image) {
        Frame frame = new Frame(image.getWidth(), image.getHeight(), true);
        image.getRGB(frame.pixels, 0, frame.width, 0, 0, frame.width, frame.height);
        // Keeps the decoded image, so the first draw needs no prepare.
        frame.preparedData = image;
        return frame;
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    /** The bytes of a resource, or null when it is missing. */
    static byte[] readResource(String path) {
        InputStream in = Application.openResource(path);
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Little-endian, as GIF stores its fields.
     */
    private static int u16(byte[] d, int pos) {
        return (d[pos] & 0xff) | (d[pos + 1] & 0xff) << 8;
    }

    /**
     * Big-endian, as PNG and MNG chunk headers store their fields.
     */
    private static int u32(byte[] d, int pos) {
        return (d[pos] & 0xff) << 24 | (d[pos + 1] & 0xff) << 16 | (d[pos + 2] & 0xff) << 8 | (d[pos + 3] & 0xff);
    }

    private static int[] readPalette(byte[] d, int pos, int size) {
        int[] palette = new int[size];
        for (int i = 0; i < size; ++i, pos += 3) {
            // Three bytes per entry, made opaque by setting alpha to 0xff.
            palette[i] = 0xff000000 | (d[pos] & 0xff) << 16 | (d[pos + 1] & 0xff) << 8 | (d[pos + 2] & 0xff);
        }
        return palette;
    }

    private static Frame[] decodeGif(byte[] d) {
        // GIF logical screen width and height sit at offsets 6 and 8, and the packed flags at 10.
        int screenWidth = u16(d, 6), screenHeight = u16(d, 8), flags = d[10] & 0xff;
        int pos = 13;
        int[] globalPalette = null;
        if ((flags & 0x80) != 0) {
            // Table size is 2 << (flags & 7), e.g. 7 gives 256 entries, or 768 bytes.
            globalPalette = readPalette(d, pos, 2 << (flags & 7));
            pos += 3 * globalPalette.length;
        }
        // Persistent canvas that every image is drawn onto; a value of 0 means transparent.
        int[] canvas = new int[screenWidth * screenHeight];
        int[] saved = null;
        Vector frames = new Vector();
        // A single info object is reused for every image; control-extension values apply to the
        // next image and are reset after it.
        ImageInfo info = new ImageInfo();
        info.transparentIndex = -1;
        try {
            while (pos < d.length) {
                int block = d[pos++] & 0xff;
                // 0x21 starts a GIF extension block.
                if (block == 0x21) {
                    int label = d[pos++] & 0xff;
                    // Graphic control extension; the length byte at pos must cover flags, delay
                    // and transparent index.
                    if (label == 0xF9 && d[pos] >= 4) {
                        info.controlFlags = d[pos + 1];
                        info.frameDelay = u16(d, pos + 2);
                        info.transparentIndex = (d[pos + 1] & 1) != 0 ? d[pos + 4] & 0xff : -1;
                    }
                    while (d[pos] != 0) pos += (d[pos] & 0xff) + 1;
                    ++pos;
                } else if (block == 0x2C) {
                    info.left = u16(d, pos);
                    info.top = u16(d, pos + 2);
                    info.width = u16(d, pos + 4);
                    info.height = u16(d, pos + 6);
                    info.right = info.left + info.width;
                    info.bottom = info.top + info.height;
                    info.descriptorFlags = d[pos + 8];
                    pos += 9;
                    info.palette = globalPalette;
                    // A local colour table replaces the global one for this image only.
                    if ((info.descriptorFlags & 0x80) != 0) {
                        info.palette = readPalette(d, pos, 2 << (info.descriptorFlags & 7));
                        pos += 3 * info.palette.length;
                    }
                    info.paletteSize = info.palette == null ? 0 : info.palette.length;
                    // The LZW minimum code size that decodeLzw starts from.
                    info.depth = d[pos++] & 0xff;
                    info.dataSize = 0;
                    // A first pass sums the sub-block lengths to size the buffer.
                    for (int p = pos; d[p] != 0; p += (d[p] & 0xff) + 1) info.dataSize += d[p] & 0xff;
                    // The byte buffer lives in info and is reused when it is already large enough.
                    if (info.rawBytes == null || info.rawBytes.length < info.dataSize) info.rawBytes = new byte[info.dataSize];
                    // A second pass joins the sub-block payloads into one LZW stream.
                    for (int n = 0; d[pos] != 0; pos += (d[pos] & 0xff) + 1) {
                        System.arraycopy(d, pos + 1, info.rawBytes, n, d[pos] & 0xff);
                        n += d[pos] & 0xff;
                    }
                    ++pos;

                    // Disposal method from bits 2 to 4 of the control flags.
                    int disposal = (info.controlFlags >> 2) & 7;
                    // Restore-to-previous needs the canvas as it was before this image is drawn.
                    if (disposal == 3) {
                        if (saved == null) saved = new int[canvas.length];
                        System.arraycopy(canvas, 0, saved, 0, canvas.length);
                    }
                    compose(info, decodeLzw(info), canvas, screenWidth, screenHeight);

                    Frame frame = new Frame(screenWidth, screenHeight, true);
                    System.arraycopy(canvas, 0, frame.pixels, 0, canvas.length);
                    // Hundredths to seconds, e.g. 10 becomes 0.1.
                    frame.delay = info.frameDelay / 100.0f;
                    frame.offsetX = info.left;
                    frame.offsetY = info.top;
                    frame.blendMode = disposal;
                    frames.addElement(frame);

                    // Disposal runs after the snapshot, so it changes only the canvas that later
                    // images start from; mode 2 clears the drawn rectangle, clipped to the screen.
                    if (disposal == 2) {
                        for (int y = Math.min(info.bottom, screenHeight) - 1; y >= info.top; --y) {
                            for (int x = Math.min(info.right, screenWidth) - 1; x >= info.left; --x) canvas[y * screenWidth + x] = 0;
                        }
                    } else if (disposal == 3) {
                        System.arraycopy(saved, 0, canvas, 0, canvas.length);
                    }
                    info.controlFlags = 0;
                    info.frameDelay = 0;
                    info.transparentIndex = -1;
                } else {
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // truncated file: keep the frames decoded so far
        }
        return toArray(frames);
    }

    /**
     * Decodes GIF variable-width LZW into one palette index per pixel; output not reached stays 0.
     */
    private static byte[] decodeLzw(ImageInfo info) {
        int count = info.width * info.height;
        byte[] out = new byte[count];
        int minSize = info.depth;
        // Outside 1..11 no valid code sizes exist, so the indices are left all zero.
        if (minSize < 1 || minSize > 11) return out;
        // E.g. depth 8 gives clear 256, end 257, the first free code 258 and a starting code size
        // of 9.
        int clear = 1 << minSize, end = clear + 1;
        // 4096 entries is the full range of 12-bit codes.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        // One more than the table size, for the extra first byte pushed for a code that is not yet
        // defined.
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; ++i) suffix[i] = (byte) i;

        int codeSize = minSize + 1, available = clear + 2;
        int old = -1, first = 0, bits = 0, datum = 0, p = 0, n = 0;
        byte[] data = info.rawBytes;
        while (n < count) {
            // Codes are packed least-significant bit first, so each new byte is added above the
            // bits left over.
            while (bits < codeSize) {
                if (p >= info.dataSize) return out;
                datum |= (data[p++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>>= codeSize;
            bits -= codeSize;
            // A clear code empties the table back to the roots and resets the code size.
            if (code == clear) {
                codeSize = minSize + 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) break;
            // The first code after a clear must be a root and is output directly.
            if (old == -1) {
                if (code > clear) return out;
                out[n++] = suffix[code];
                old = first = code;
                continue;
            }
            int in = code, top = 0;
            // The code being defined by this step: its string is old's string plus old's first
            // byte.
            if (code >= available) {
                stack[top++] = (byte) first;
                code = old;
            }
            // Walks the prefix chain down to a root, pushing suffixes in reverse order.
            while (code > clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // Once 4096 codes exist the table stops growing until the next clear code.
            if (available < 4096) {
                prefix[available] = (short) old;
                suffix[available] = (byte) first;
                // The code size grows when the next free code reaches 1 << codeSize, e.g. 512 at
                // size 9 moves to 10; it never exceeds 12.
                if (++available == 1 << codeSize && codeSize < 12) ++codeSize;
            }
            old = in;
            while (top > 0 && n < count) out[n++] = stack[--top];
        }
        return out;
    }

    /**
     * Paints decoded indices into the canvas at the image's offset, clipped to the screen.
     */
    private static void compose(ImageInfo info, byte[] indices, int[] canvas, int screenWidth, int screenHeight) {
        boolean interlaced = (info.descriptorFlags & 0x40) != 0;
        int y = 0, pass = 0, step = interlaced ? 8 : 1;
        for (int row = 0; row < info.height; ++row) {
            int cy = info.top + y;
            if (cy < screenHeight) {
                for (int x = 0; x < info.width && info.left + x < screenWidth; ++x) {
                    int index = indices[row * info.width + x] & 0xff;
                    // Transparent and out-of-palette indices leave the canvas pixel as it was.
                    if (index != info.transparentIndex && index < info.paletteSize) {
                        canvas[cy * screenWidth + info.left + x] = info.palette[index];
                    }
                }
            }
            y += step;
            // For a height of 10, interlaced rows are filled in the order 0, 8, 4, 2, 6, 1, 3, 5,
            // 7, 9.
            while (interlaced && y >= info.height && pass < 3) {
                ++pass;
                y = INTERLACE_START[pass];
                step = INTERLACE_STEP[pass];
            }
        }
    }

    /**
     * Walks MNG chunks, decoding each IHDR..IEND run as a PNG frame with the timing and position
     * seen so far.
     */
    private static Frame[] decodeMng(byte[] d) {
        Vector frames = new Vector();
        int ticksPerSecond = 1, frameTicks = 1, x = 0, y = 0, pngStart = -1;
        // Each chunk is a 4-byte length, a 4-byte type, the data and a 4-byte CRC, so a chunk
        // needs at least 12 bytes.
        for (int pos = 8; pos + 12 <= d.length; ) {
            int length = u32(d, pos), type = u32(d, pos + 4), data = pos + 8;
            int next = data + length + 4;
            if (type == 0x4D484452 && length >= 12) { // MHDR
                // Ticks per second, read from data offset 8.
                ticksPerSecond = u32(d, data + 8);
            } else if (type == 0x4652414D && length > 1) { // FRAM
                // Skips the frame name up to its zero terminator; a nonzero byte after it means a
                // new tick count, read 5 bytes past the terminator.
                int p = data + 1;
                while (p < data + length && d[p] != 0) ++p;
                if (p + 9 <= data + length && d[p + 1] != 0) frameTicks = u32(d, p + 5);
            } else if (type == 0x44454649 && length >= 12) { // DEFI
                x = u32(d, data + 4);
                y = u32(d, data + 8);
            } else if (type == 0x49484452) { // IHDR
                pngStart = pos;
            } else if (type == 0x49454E44 && pngStart >= 0) { // IEND
                // Copies from the IHDR chunk through IEND's CRC, after the signature.
                byte[] png = new byte[8 + next - pngStart];
                System.arraycopy(PNG_SIGNATURE, 0, png, 0, 8);
                System.arraycopy(d, pngStart, png, 8, next - pngStart);
                Frame frame = fromImage(Image.createImage(png, 0, png.length));
                // E.g. 10 ticks at 100 ticks per second gives 0.1 s; a zero rate gives 0.
                frame.delay = ticksPerSecond > 0 ? frameTicks / (float) ticksPerSecond : 0.0f;
                frame.offsetX = x;
                frame.offsetY = y;
                frames.addElement(frame);
                pngStart = -1;
            } else if (type == 0x4D454E44) { // MEND
                break;
            }
            pos = next;
        }
        return toArray(frames);
    }

    private static Frame[] toArray(Vector frames) {
        Frame[] result = new Frame[frames.size()];
        frames.copyInto(result);
        return result;
    }

    /**
     * The alpha channel is kept, so transparent pixels stay transparent.
     */
    public void prepare() {
        this.preparedData = Image.createRGBImage(this.pixels, this.width, this.height, true);
    }

    /**
     * Afterwards draw does nothing, since neither pixels nor an image remain.
     */
    public void dispose() {
        this.pixels = null;
        this.preparedData = null;
        this.scaled = null;
    }

    /**
     * target must already hold w*h pixels.
     */
    public void rotateInto(Frame target, int mode) {
        int[] src = this.pixels, dst = target.pixels;
        int w = this.width, h = this.height, last = w * h - 1;
        // Mode 2 reverses the pixel order, turning the image half a turn.
        if (mode == 2) {
            for (int i = 0; i <= last; ++i) dst[last - i] = src[i];
            return;
        }
        for (int y = 0; y < h; ++y) {
            // Other modes turn it a quarter turn clockwise into a frame h wide: (x, y) goes to row
            // x, column h-1-y, e.g. with h=2, (0,0) lands at index 1.
            for (int x = 0; x < w; ++x) dst[x * h + (h - 1 - y)] = src[y * w + x];
        }
    }

    public void draw(Graphics g, int x, int y) {
        // Builds the image lazily from pixels on first draw.
        if (this.preparedData == null) {
            if (this.pixels == null) return;
            this.prepare();
        }
        g.drawImage(this.preparedData, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void draw(Graphics g, int x, int y, int w, int h) {
        // At the frame's own size the image is drawn as is, with no scaling.
        if (w == this.width && h == this.height) {
            this.draw(g, x, y);
            return;
        }
        if (w <= 0 || h <= 0) return;
        // Only one scaled size is cached; alternating between sizes rebuilds it each time.
        if (this.scaled == null || this.scaled.width != w || this.scaled.height != h) {
            this.scaled = new Frame(this, w, h);
        }
        this.scaled.draw(g, x, y);
    }
}
