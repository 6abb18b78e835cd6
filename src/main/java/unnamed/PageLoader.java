package unnamed;

import java.util.Vector;

/**
 * Reads a page file: one entry a line, "key:value" items separated by ','. Lines that
 * start with popup:, widget:, image: or sound: describe the page's objects; the other
 * items are the page's properties (Version, Watermark...). '#' starts a comment line.
 */
public final class PageLoader {
    public ArgParser properties;
    public final Vector entries = new Vector();

    public final boolean load(String base, String fileName) {
        // Cleared first, so reloading replaces the entries rather than appending to them.
        this.entries.removeAllElements();
        String text = read(base + fileName);
        StringBuffer header = new StringBuffer();
        if (text != null) {
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) end = text.length();
                // trim also drops the '\r' of CRLF line ends; a last line without '\n' runs to the
                // end of the text.
                String line = text.substring(start, end).trim();
                start = end + 1;
                if (line.length() == 0 || line.charAt(0) == '#') continue;
                if (line.startsWith("popup:") || line.startsWith("widget:") || line.startsWith("image:") || line.startsWith("sound:")) {
                    this.entries.addElement(new ArgParser(TextString.create(line), ',', ':'));
                } else {
                    // Property lines are joined by ',' so one parser reads them all.
                    header.append(line).append(',');
                }
            }
        }
        // A missing file still leaves an empty properties parser, so find works after a failed
        // load.
        this.properties = new ArgParser(TextString.create(header.toString()), ',', ':');
        return text != null;
    }

    /** The page property of that key, or null. */
    public final TextString find(String key) {
        return this.properties.get(key);
    }

    /** The whole text (UTF-8) of a resource, or null when it is missing. */
    public static String read(String path) {
        byte[] bytes = Frame.readResource(path);
        try {
            return bytes == null ? null : new String(bytes, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
