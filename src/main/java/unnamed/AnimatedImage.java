/*
 * Holds a still or multi-frame image and steps through its frames as time passes. The path
 * constructor loads either every frame of a file whose name contains a GIF or MNG extension, or a
 * single frame. It records the first frame's size, can scale every frame to power-of-two
 * dimensions, and may prepare the frames. With more than one frame, `frames` holds them and
 * `currentFrame` is the same object as `frames[0]`; with one frame only `currentFrame` is used, so
 * most methods branch on frameCount. advance moves the frame index, while resize and rotate
 * replace frames and dispose the old ones.
 */
package unnamed;

public final class AnimatedImage {
    /**
     * Index into frames that advance moves forward; it stays 0 for single-frame images.
     */
    private int currentFrameIndex;
    /**
     * Time spent on the current frame, in the unit of advance's deltaTime; it is compared with
     * that frame's delay and reset to zero on each switch.
     */
    private float frameElapsed;

    /**
     * Set by load whenever there is more than one frame; when false, advance holds the last frame
     * instead of wrapping to 0.
     */
    private boolean looping;
    private int loopCount;
    private boolean autoRestart;
    private AnimationListener listener;

    /**
     * Passed to load as pow2Size; when true, it also keeps the constructor from preparing frames.
     */
    private boolean cacheEnabled;
    private int widthLog2;
    private int heightLog2;
    /**
     * imageWidth and imageHeight keep the first frame's size as loaded; resize and rotate change
     * only frameWidth and frameHeight.
     */
    public int imageWidth;
    public int imageHeight;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public Frame currentFrame;
    /**
     * Null when frameCount is 1; otherwise frames[0] is the same object as currentFrame.
     */
    public Frame[] frames;

    public TextString name;
    public boolean animated = false;
    public boolean ready = false;
    public int speed;
    public boolean paused;
    public int origin;  // 0 when loaded, 1 when copied from another image

    public AnimatedImage() {
        this.name = TextString.create();
        this.frameCount = 1;
        this.speed = 1;
        this.autoRestart = true;
        this.origin = 0;
    }

    /**
     * singleFrame forces a single Frame.load call, even for names containing .gif or .mng.
     */
    public AnimatedImage(String path, boolean cacheEnabled, boolean singleFrame) {
        this.name = TextString.create();
        this.frameCount = 1;
        this.speed = 1;
        this.autoRestart = true;
        this.origin = 0;

        this.cacheEnabled = cacheEnabled;
        this.name.assign(path);
        this.load(path, cacheEnabled, singleFrame);

        // Frames are prepared here only when the global Frame.prepareOnLoad flag is set and
        // caching is off.
        if (Frame.prepareOnLoad && !this.cacheEnabled) {
            this.decodeFrames();
        }
    }

    private void load(String path, boolean pow2Size, boolean loadFirstFrameOnly) {
        Frame firstFrame;

        // The extension is matched anywhere in the path, and only in all-lower or all-upper case,
        // so "a.Gif" loads one frame through Frame.load.
        if (!loadFirstFrameOnly && (path.indexOf(".gif") != -1 || path.indexOf(".GIF") != -1 || path.indexOf(".mng") != -1 || path.indexOf(".MNG") != -1)) {
            Frame[] allFrames = Frame.loadAll(path);
            this.frameCount = allFrames.length;

            firstFrame = allFrames[0];
            // A multi-frame file that yields one frame leaves frames null, which matches the state
            // of a still image.
            if (this.frameCount > 1) {
                this.frames = new Frame[this.frameCount];
                for (int i = 0; i < this.frameCount; ++i) {
                    this.frames[i] = allFrames[i];
                }
            }
        } else {
            firstFrame = Frame.load(path);
            this.frameCount = 1;
        }

        this.currentFrame = firstFrame;
        this.imageWidth = firstFrame.width;
        this.imageHeight = firstFrame.height;
        this.frameWidth = this.currentFrame.width;
        this.frameHeight = this.currentFrame.height;
        this.animated = this.frameCount > 1;

        this.looping = this.frameCount > 1;

        // Example: for a 100x60 image where MathUtil.log2 gives 7 and 6, the targets are 128x64
        // and resize runs; when the targets equal the loaded size, nothing is resized.
        if (pow2Size) {
            this.widthLog2 = MathUtil.log2(this.imageWidth);
            this.heightLog2 = MathUtil.log2(this.imageHeight);
            int targetWidth = 1 << this.widthLog2;
            int targetHeight = 1 << this.heightLog2;
            if (this.imageWidth != targetWidth || this.imageHeight != targetHeight) {
                this.resize(targetWidth, targetHeight);
            }
        }
    }

    /**
     * Copies the playback state and deep-copies each frame with Frame(Frame); the listener
     * reference is shared, and origin is set to 1.
     */
    public AnimatedImage(AnimatedImage source) {
        this.name = TextString.create();
        this.frameCount = 1;
        this.speed = 1;
        this.autoRestart = true;
        this.origin = 1;

        this.cacheEnabled = source.cacheEnabled;
        this.frameWidth = source.frameWidth;
        this.frameHeight = source.frameHeight;
        this.widthLog2 = source.widthLog2;
        this.heightLog2 = source.heightLog2;
        this.imageWidth = source.imageWidth;
        this.imageHeight = source.imageHeight;
        this.frameCount = source.frameCount;
        this.currentFrameIndex = source.currentFrameIndex;
        this.frameElapsed = source.frameElapsed;
        this.speed = source.speed;
        this.animated = source.animated;
        this.looping = source.looping;
        this.paused = source.paused;
        this.loopCount = source.loopCount;
        this.listener = source.listener;
        this.autoRestart = source.autoRestart;

        this.name.copyFrom(source.name);
        this.currentFrame = new Frame(source.currentFrame);

        if (this.frameCount > 1) {
            this.frames = new Frame[this.frameCount];
            // frames[0] reuses the copied currentFrame, so the copy keeps the same link between
            // currentFrame and frames[0].
            this.frames[0] = this.currentFrame;

            for (int i = 1; i < this.frameCount; ++i) {
                this.frames[i] = new Frame(source.frames[i]);
            }
        }
    }

    public final void resize(int width, int height) {
        // Compares against the current frame size, not against imageWidth and imageHeight.
        if (this.frameWidth == width && this.frameHeight == height) return;

        if (this.frameCount > 1) {
            for (int i = 0; i < this.frameCount; ++i) {
                Frame previous = this.frames[i];
                // The replacement is built from the old frame before that frame is disposed.
                Frame replacement = new Frame(previous, width, height);
                this.frames[i] = replacement;
                previous.dispose();
            }

            // Relinks currentFrame to the new frames[0], because the old one was disposed in the
            // loop.
            this.currentFrame = this.frames[0];
        } else {
            Frame previous = this.currentFrame;
            this.currentFrame = new Frame(previous, width, height);
            previous.dispose();
        }

        // The size is read back from the new frame rather than taken from the arguments.
        this.frameWidth = this.currentFrame.width;
        this.frameHeight = this.currentFrame.height;
    }

    private void decodeFrames() {
        if (this.frameCount > 1) {
            for (int i = 0; i < this.frameCount; ++i) {
                this.frames[i].prepare();
            }
            return;
        }

        this.currentFrame.prepare();
    }

    public final int getCurrentFrameIndex() {
        return this.currentFrameIndex;
    }

    public final Frame getCurrentFrame() {
        // Still images ignore currentFrameIndex.
        return this.frameCount > 1 ? this.frames[this.currentFrameIndex] : this.currentFrame;
    }

    /**
     * Moves at most one frame per call, however large deltaTime is, and drops any time beyond the
     * frame's delay. Example: with delay 0.1, elapsed 0.05 and deltaTime 0.06, elapsed becomes
     * 0.11, which exceeds 0.1, so elapsed returns to 0 and the index goes up by one.
     */
    public final void advance(float deltaTime) {
        if (this.frameCount == 1) return;
        if (deltaTime < 0.0f) return;

        this.frameElapsed += deltaTime;
        float duration = this.frameCount > 1 && this.currentFrameIndex < this.frameCount
                ? this.frames[this.currentFrameIndex].delay
                : 0.0f;

        // The comparison is strict, so elapsed time exactly equal to the delay does not switch
        // frames.
        if (!(this.frameElapsed > duration)) return;

        // Reset before the end check, so a non-looping image on its last frame restarts its timer
        // but keeps its index.
        this.frameElapsed = 0.0f;

        int advancedIndex = this.currentFrameIndex + 1;
        if (advancedIndex >= this.frameCount) {
            if (this.looping) {
                advancedIndex = 0;
            } else {
                return;
            }
        }

        if (this.frameCount > 1) {
            // The clamp keeps the index within 0 to frameCount - 1.
            advancedIndex = MathUtil.clamp(advancedIndex, 0, this.frameCount - 1);
            this.currentFrameIndex = advancedIndex;
        } else {
            this.currentFrameIndex = 0;
        }
    }

    /**
     * Mode 2 keeps each frame's width and height; any other mode swaps them, so a 40x20 frame
     * becomes 20x40.
     */
    public final void rotate(int rotationMode) {
        boolean singleFrame = this.frameCount == 1;

        for (int i = 0; i < this.frameCount; ++i) {
            Frame sourceFrame = singleFrame ? this.currentFrame : this.frames[i];
            // A frame without pixel data ends the method at once, before currentFrame and the
            // frame size are refreshed.
            if (sourceFrame.pixels == null) return;

            Frame rotated = rotationMode == 2
                    ? new Frame(sourceFrame.width, sourceFrame.height, true)
                    : new Frame(sourceFrame.height, sourceFrame.width, true);

            // Position, blend mode and delay carry over, so playback timing does not change.
            rotated.offsetX = sourceFrame.offsetX;
            rotated.offsetY = sourceFrame.offsetY;
            rotated.blendMode = sourceFrame.blendMode;
            rotated.delay = sourceFrame.delay;

            sourceFrame.rotateInto(rotated, rotationMode);

            // The rotated copy is prepared only when the source frame was already prepared.
            if (sourceFrame.preparedData != null) {
                rotated.prepare();
            }

            // Disposed only after rotateInto and the preparedData check, because both read from
            // it.
            sourceFrame.dispose();

            if (singleFrame) {
                this.currentFrame = rotated;
            } else {
                this.frames[i] = rotated;
            }
        }

        // Relinks currentFrame to the rotated first frame.
        if (!singleFrame) {
            this.currentFrame = this.frames[0];
        }
        this.frameWidth = this.currentFrame.width;
        this.frameHeight = this.currentFrame.height;
    }
}
