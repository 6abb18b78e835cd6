/*
 * Paces a loop that calls tick once per frame. tick measures the milliseconds since the previous
 * call and, when limiting is on, caps that gap at maxFrameTime. It sleeps away any time short of
 * minFrameTime and publishes the measured step as deltaSeconds. The padded frame times are summed;
 * once more than period milliseconds have passed, the average rate is stored in 8.8 fixed point
 * for getFps, and tick returns true.
 */
package unnamed;

import com.dorrenix.minifc.miniawt.Application;

public final class FrameTimer {
  private long lastFrameTimestamp;
  public long period = 2000;
  private long reservedTime = 0;
  private long periodAccumulator;
  private long totalFrameTime;
  private long frameCount;
  private int fpsFixedPoint;
  private boolean limitEnabled = true;
  private int minFps;
  private int targetFps;
  private long maxFrameTime;
  private long minFrameTime;
  private long sleepRequested;
  public float deltaSeconds;

  public FrameTimer() {
    this.minFps = 8;
    this.targetFps = 32;
    // With these defaults the cap is 1000 / 8 = 125 ms, and the target frame time is 1000 / 32 =
    // 31 ms after integer division.
    this.maxFrameTime = 1000 / this.minFps;
    this.minFrameTime = 1000 / this.targetFps;
    reset();
  }

  public final void reset() {
    this.lastFrameTimestamp = System.currentTimeMillis();
    this.periodAccumulator = 0;
    this.totalFrameTime = 0;
    this.frameCount = 0;
    this.fpsFixedPoint = 0;
  }

  /**
   * Example: a value of 7800 (about 30.5 fps) gives 7800 >> 7 = 60; adding 1 gives 61, and
   * shifting right once gives 30.
   */
  public final int getFps() {
    // fpsFixedPoint holds the rate with 8 fractional bits; round it to the nearest integer.
    return (fpsFixedPoint >> 7) + 1 >> 1;
  }

  public final boolean tick() {
    long now = System.currentTimeMillis();
    long elapsedSinceLast = now - lastFrameTimestamp;
    lastFrameTimestamp = now;
    long frameDelta = elapsedSinceLast;
    sleepRequested = 0;
    if (limitEnabled) {
      if (elapsedSinceLast > maxFrameTime) {
        elapsedSinceLast = maxFrameTime;
        frameDelta = maxFrameTime;
      }
      // Frames faster than the target rate sleep for the remaining time.
      if (elapsedSinceLast < minFrameTime) {
        // Example: 10 ms since the last tick means a 21 ms sleep and 31 ms counted toward the
        // average, while deltaSeconds still reflects 10 ms.
        sleepRequested = minFrameTime - elapsedSinceLast;
        frameDelta = minFrameTime;
      }
    }
    deltaSeconds = elapsedSinceLast * 0.001f;
    if (deltaSeconds < 1.0E-10f) {
      deltaSeconds = 1.0E-10f;
    }

    totalFrameTime += frameDelta;
    ++frameCount;
    if (sleepRequested != 0) {
      Application.sleep(sleepRequested);
    }

    periodAccumulator += elapsedSinceLast;
    if (periodAccumulator <= period) return false;

    // Example: 64 frames totalling 2016 ms give (64000 << 8) / 2016 = 8126, which getFps rounds to
    // 32.
    fpsFixedPoint = (int) ((frameCount * 1000 << 8) / totalFrameTime);
    periodAccumulator = 0;
    totalFrameTime = 0;
    frameCount = 0;
    return true;
  }
}
