package unnamed;

import java.util.Hashtable;

/**
 * A table of named values read from "key:value" items, e.g. launch arguments or the
 * header of a page file; set() records a property of a named object under "name.property".
 */
public final class ArgParser {
    private final Hashtable values = new Hashtable();

    public ArgParser(TextString source, char itemSeparator, char valueSeparator) {
        String s = source.toString();
        int start = 0;
        // The <= reads the item after the last separator. For example, "a:1;b:2" gives "a:1" and
        // "b:2".
        while (start <= s.length()) {
            int end = s.indexOf(itemSeparator, start);
            if (end < 0) end = s.length();
            String item = s.substring(start, end);
            int sep = item.indexOf(valueSeparator);
            // Items with no value separator or an empty key are skipped. Only the first separator
            // splits, so a value may contain it, and a repeated key keeps its last value.
            if (sep > 0) {
                TextString value = TextString.create(item.substring(sep + 1));
                value.trim();
                this.values.put(item.substring(0, sep).trim(), value);
            }
            start = end + 1;
        }
    }

    /** The value of key, or null. */
    public final TextString get(String key) {
        return (TextString) this.values.get(key);
    }

    public final void set(String name, String property, String value) {
        this.values.put(name + "." + property, TextString.create(value));
    }
}
