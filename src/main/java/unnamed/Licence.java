package unnamed;

/**
 * STAND-IN for the maker's licence key check, which is not part of this source: it refuses
 * every watermark, so the suite always runs as the trial edition. No key is made for it.
 */
public final class Licence {
    public static boolean isValid(String watermark) {
        // Every watermark is refused, null included, so callers always get false.
        return false;
    }
}
