/*
 * Writes small GIF files with ImageIO's GIF writer beside the compiled test classes, then reads
 * them back through AnimatedImage. It checks composed frame pixels, frame timing, copying,
 * resizing, rotation and LZW decoding. writeAnim runs once and writes anim2.gif, a 4x3 image with
 * two frames. anim() opens a new AnimatedImage on that file for each use, so resizing or rotating
 * one image leaves the others unchanged. The px strings give the expected pixels row by row.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.*;
import java.io.File;
import java.util.Random;
import javax.imageio.*;
import javax.imageio.metadata.*;
import javax.imageio.stream.ImageOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;

/** AnimatedImage over GIFs made at test time by ImageIO; MIDP Image unused. */
public class AnimatedImageTest {
    /**
     * Opaque ARGB colours, in the form that IndexColorModel and getRGB use.
     */
    static final int RED = 0xffff0000, BLUE = 0xff0000ff, WHITE = 0xffffffff;
    static File dir;

    static AnimatedImage anim() {
        return new AnimatedImage("anim2.gif", false, false);
    }

    static BufferedImage indexed(int w, int h, int[] rgb, int transparent) {
        // A palette with fewer than 256 entries gets 2 bits per pixel; the 4-entry palette here
        // fits exactly, and the 256-entry one gets 8 bits.
        int bits = rgb.length < 256 ? 2 : 8;   // 2 bits: LZW code size 2
        // A transparent index of -1 is outside the palette, so the model has no transparent entry.
        return new BufferedImage(w, h, bits == 2 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(bits, rgb.length, rgb, 0, false, transparent, DataBuffer.TYPE_BYTE));
    }

    /**
     * Any character other than R or B becomes white.
     */
    static int[] px(String s) {
        int[] p = new int[s.length()];
        for (int i = 0; i < p.length; ++i) p[i] = s.charAt(i) == 'R' ? RED : s.charAt(i) == 'B' ? BLUE : WHITE;
        return p;
    }

    /** Frame i: delays[i]/100 s at (pos[i], pos[i]), no disposal. */
    static void write(String name, BufferedImage[] frames, int[] delays, int[] pos, boolean interlace) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream out = ImageIO.createImageOutputStream(new File(dir, name));
        writer.setOutput(out);
        // Through prepareWriteSequence, writeToSequence and endWriteSequence, all the frames go
        // into one file.
        writer.prepareWriteSequence(null);
        for (int i = 0; i < frames.length; ++i) {
            // Each frame starts from the writer's default metadata for its image type, edited as a
            // native tree.
            IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(frames[i]), null);
            String f = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(f), n;
            n = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
            // GIF delays are in hundredths of a second, so 10 means 0.1 s.
            n.setAttribute("delayTime", "" + delays[i]);
            n.setAttribute("disposalMethod", "doNotDispose");
            n = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
            n.setAttribute("imageLeftPosition", "" + pos[i]);
            n.setAttribute("imageTopPosition", "" + pos[i]);
            n.setAttribute("interlaceFlag", "" + interlace);
            meta.setFromTree(f, root);
            writer.writeToSequence(new IIOImage(frames[i], null, meta), null);
        }
        writer.endWriteSequence();
        // The stream is closed so the file is complete before AnimatedImage reads it.
        out.close();
    }

    @BeforeClass
    public static void writeAnim() throws Exception {
        Frame.prepareOnLoad = false;
        // The directory the test classes were loaded from, as a File.
        dir = new File(AnimatedImageTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // frame 0: 4x3 blue, red top-left; frame 1: [white, transparent (3)] at (2,2)
        int[] palette = {RED, BLUE, WHITE, 0};
        // Index 3 is transparent in both frames.
        BufferedImage f0 = indexed(4, 3, palette, 3), f1 = indexed(2, 1, palette, 3);
        // The loop starts at 1, so pixel 0 keeps index 0 (red), and pixels 1 to 11 (column i % 4,
        // row i / 4) become blue.
        for (int i = 1; i < 12; ++i) f0.getRaster().setSample(i % 4, i / 4, 0, 1);
        f1.getRaster().setSample(0, 0, 0, 2);
        f1.getRaster().setSample(1, 0, 0, 3);
        // Frame 1 lies at (2, 2) and is shown for 0.3 s; frame 0 is shown for 0.1 s.
        write("anim2.gif", new BufferedImage[] {f0, f1}, new int[] {10, 30}, new int[] {0, 2}, false);
    }

    @Test
    public void copyHasComposedFramesAndDelays() {
        AnimatedImage src = anim(), img = new AnimatedImage(src);
        // The copy gets its own pixel arrays.
        assertNotSame(src.frames[0].pixels, img.frames[0].pixels);
        assertNotSame(src.frames[1].pixels, img.frames[1].pixels);
        assertEquals(2, img.frameCount);
        assertArrayEquals(px("RBBBBBBBBBBB"), img.frames[0].pixels);
        // Frame 1's white pixel lands at (2, 2), index 10. Its transparent pixel at (3, 2), index
        // 11, keeps frame 0's blue.
        assertArrayEquals(px("RBBBBBBBBBWB"), img.frames[1].pixels);   // drawn over frame 0
        assertEquals(4 * 3, img.frames[1].width * img.frames[1].height);
        // Running totals: 0.05 is before 0.1 (frame 0); 0.11 (frame 1); 0.36 is still within 0.1 +
        // 0.3 (frame 1); 0.42 passes 0.4 and wraps to frame 0.
        float[] steps = {0.05f, 0.06f, 0.25f, 0.06f};   // delays: 0.1 s, 0.3 s
        for (int i = 0; i < 4; ++i) {
            img.advance(steps[i]);
            assertEquals("step " + i, i % 3 == 0 ? 0 : 1, img.getCurrentFrameIndex());
        }
    }

    @Test
    public void resizeScalesEveryFrame() {
        AnimatedImage img = anim();
        img.resize(8, 6);
        for (int i = 0; i < 2; ++i) {
            Frame f = img.frames[i];
            assertEquals("8x6", f.width + "x" + f.height);
            // Index 9 is (1,1), index 2 is (2,0) and index 45 is (5,5). They expect the source
            // pixels (0,0), (1,0) and (2,2), so each 2x2 block matches one source pixel.
            assertArrayEquals(new int[] {RED, BLUE, i == 0 ? BLUE : WHITE}, new int[] {f.pixels[9], f.pixels[2], f.pixels[45]});
        }
    }

    @Test
    public void rotateTurnsPixels() {
        AnimatedImage img = anim();
        img.rotate(1);   // clockwise, 4x3 -> 3x4: (x,y) -> (2-y, x)
        assertEquals("3x4", img.frames[1].width + "x" + img.frames[1].height);
        assertArrayEquals(px("BBRBBBWBBBBB"), img.frames[1].pixels);
        img = anim();
        // A half turn maps (x, y) to (3 - x, 2 - y). Red moves from (0,0) to index 11, and white
        // from (2,2) to (1,0), index 1.
        img.rotate(2);
        assertEquals("4x3", img.frames[1].width + "x" + img.frames[1].height);
        assertArrayEquals(px("BWBBBBBBBBBR"), img.frames[1].pixels);
    }

    @Test
    public void lzwDecodesManyColoursExactly() throws Exception {
        int[] palette = new int[256];
        // The red channel is i, so all 256 entries differ.
        for (int i = 0; i < 256; ++i) palette[i] = i << 16 | (i * 7 & 255) << 8 | 255 - i;
        BufferedImage src = indexed(120, 90, palette, -1);
        Random random = new Random(7);
        // Every third row holds runs: column / 9 * 13 steps from 0 to 169 every 9 columns. The
        // other rows take seeded random values below 200, so each run writes the same image.
        for (int i = 0; i < 120 * 90; ++i) {   // runs (KwKwK codes), noise (12-bit codes, table reset)
            src.getRaster().setSample(i % 120, i / 120, 0, i / 120 % 3 == 0 ? i % 120 / 9 * 13 : random.nextInt(200));
        }
        for (int pass = 0; pass < 2; ++pass) {   // plain, interlaced
            // Pass 1 is interlaced, so the decoder must put the rows back in order.
            write("lzw" + pass + ".gif", new BufferedImage[] {src}, new int[] {0}, new int[] {0}, pass == 1);
            Frame f = new AnimatedImage("lzw" + pass + ".gif", false, false).currentFrame;
            assertEquals(120 * 90, f.width * f.height);
            // Each decoded pixel must equal the source's ARGB colour.
            for (int i = 0; i < 120 * 90; ++i) assertEquals("pixel " + i, src.getRGB(i % 120, i / 120), f.pixels[i]);
        }
    }
}
