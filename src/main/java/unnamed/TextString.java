/*
 * A growable character buffer handed out from a shared stack of released instances. create pops
 * the most recently recycled buffer or allocates a new one. The append methods copy characters in
 * and enlarge the array when needed. recycle empties the buffer and pushes it back for the next
 * create to reuse. Access to the stack is synchronized on the pool Vector; a single buffer carries
 * no locking of its own.
 */
package unnamed;

import java.util.Vector;

/**
 * A reusable, growable string of characters; create() takes one from a pool, recycle() gives it back.
 */
public final class TextString {
    /**
     * Released buffers are taken from and returned to the end of the Vector, so the newest one is
     * reused first.
     */
    private static final Vector pool = new Vector();
    private char[] chars;
    private int count;

    private TextString(int capacity) {
        // The array never starts below 8 chars, so create(0) still gets room for eight.
        this.chars = new char[Math.max(capacity, 8)];
    }

    public static TextString create() {
        return create(16);
    }

    public static TextString create(int capacity) {
        synchronized (pool) {
            // A pooled buffer keeps the array it last grew to, so the capacity asked for is not
            // applied to it; its count is already 0 from recycle.
            if (pool.size() > 0) {
                TextString t = (TextString) pool.elementAt(pool.size() - 1);
                pool.removeElementAt(pool.size() - 1);
                return t;
            }
        }
        return new TextString(capacity);
    }

    public static TextString create(String s) {
        TextString t = create(s.length());
        t.assign(s);
        return t;
    }

    public static TextString valueOf(char[] source, int offset, int length) {
        return create(new String(source, offset, length));
    }

    public final void recycle() {
        this.count = 0;
        synchronized (pool) {
            pool.addElement(this);
        }
    }

    public final void clear() {
        this.count = 0;
    }

    public final TextString append(String s) {
        int n = s.length();
        if (this.count + n > this.chars.length) {
            // Grows to twice the needed length: with 10 chars held in a 16-char array, appending 9
            // makes an array of 38.
            char[] grown = new char[(this.count + n) * 2];
            System.arraycopy(this.chars, 0, grown, 0, this.count);
            this.chars = grown;
        }
        s.getChars(0, n, this.chars, this.count);
        this.count += n;
        return this;
    }

    public final TextString appendInt(int value) {
        return append(String.valueOf(value));
    }

    public final void assign(String s) {
        this.count = 0;
        append(s);
    }

    public final void copyFrom(TextString source) {
        // Copies through a String, so copying a buffer onto itself still yields the same text.
        this.count = 0;
        append(source.toString());
    }

    public final void trim() {
        // Both ends drop every char up to and including space, control chars too, and the rest is
        // shifted to index 0: "  ab " becomes "ab" with count 2, and an all-blank buffer becomes
        // empty.
        int start = 0, end = this.count;
        while (start < end && this.chars[start] <= ' ') start++;
        while (end > start && this.chars[end - 1] <= ' ') end--;
        System.arraycopy(this.chars, start, this.chars, 0, end - start);
        this.count = end - start;
    }

    public final int length() {
        return this.count;
    }

    public final char charAt(int index) {
        // Reads the array directly, so index must stay below length(); slots past count hold
        // leftovers of earlier text.
        return this.chars[index];
    }

    public final int indexOf(String s) {
        // indexOf and compareTo each build a new String on every call.
        return toString().indexOf(s);
    }

    public final int compareTo(String s) {
        return toString().compareTo(s);
    }

    public final void makeUpperCase() {
        for (int i = 0; i < this.count; i++) this.chars[i] = Character.toUpperCase(this.chars[i]);
    }

    public final void makeLowerCase() {
        for (int i = 0; i < this.count; i++) this.chars[i] = Character.toLowerCase(this.chars[i]);
    }

    public final String toString() {
        return new String(this.chars, 0, this.count);
    }
}
