package unnamed;

import com.dorrenix.minifc.miniawt.Application;

/**
 * The look shared by all pages: the desktop colour and the images of the buttons (tag below
 * 1000) and the big buttons, for buttons that have no image and no face colour of their own.
 * The input pad draws itself in colours (InputPad), so its image is not read.
 */
public final class Skin {
    public static int backgroundColor;
    public static Frame button, bigButton;

    public static void load(String base, int color, String inputPadFile, String buttonFile, String bigButtonFile) {
        backgroundColor = color;
        button = image(base, buttonFile);
        bigButton = image(base, bigButtonFile);
    }

    private static Frame image(String base, String file) {
        // A missing file leaves the field null, and such buttons are then drawn without an image.
        // Only the first frame of the file is used.
        return Application.checkResourceExistence(base, file) ? Frame.loadAll(base + file)[0] : null;
    }
}
