/*
 * Plain mutable record of one image's header values: size, bounds, origin, offsets, frame delay,
 * transparent index and palette. It has no behaviour, and every field is public and starts at
 * Java's default value.
 */
package unnamed;

public class ImageInfo {
    public int width;
    public int height;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int depth;
    public byte controlFlags;
    public byte descriptorFlags;
    public int originX;
    public int originY;
    public byte flagsC;
    public byte[] rawBytes;
    public byte flagsD;
    public byte flagsE;
    public byte flagsF;
    public byte flagsG;
    public int offsetX;
    public int offsetY;
    public byte flagsH;
    public int frameDelay;
    public int transparentIndex;
    public int paletteSize;
    public int dataSize;
    public int[] palette;
    public byte flagsI;
}
