package unnamed;

import java.util.Random;

/**
 * Small integer and float helpers: ranges, powers of two, random numbers and waves.
 */
public final class MathUtil {
    private static Random random = new Random();

    /** The exponent of the smallest power of two not below value. */
    public static int log2(int value) {
        // log2(5) is 3 and log2(8) is 3; values of 1 or less give 0.
        int n = 0;
        while ((1 << n) < value) n++;
        return n;
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    public static int sign(int value) {
        return value > 0 ? 1 : value < 0 ? -1 : 0;
    }

    /** True when min <= value <= max. */
    public static boolean isBetween(int value, int min, int max) {
        return value >= min && value <= max;
    }

    public static void seedRandom() {
        random = new Random(System.currentTimeMillis());
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // The mask keeps the draw non-negative, so the result lies in min..max; needs max >= min.
        return min + (random.nextInt() & 0x7fffffff) % (max - min + 1);
    }

    /** A sine wave, from -1 to 1. */
    public static float wave(float x) {
        return (float) Math.sin(x);
    }

    /** A smooth, irregular wave from -1 to 1 (two sines of unrelated periods). */
    public static float noise(float x) {
        // Weights 0.6 and 0.4 add to 1, which keeps the sum within -1..1.
        return (float) (Math.sin(x) * 0.6 + Math.sin(x * 2.3 + 1.7) * 0.4);
    }
}
