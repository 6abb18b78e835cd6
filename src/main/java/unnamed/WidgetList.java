/*
 * Keeps items in an array that doubles when full (8, 16, 32 and so on), with size the count of
 * slots in use. Items are compared by identity, so remove drops only the first occurrence of that
 * exact object.
 */
package unnamed;

/**
 * An ordered list of a scene's popups or of a popup's widgets; later items are drawn on top.
 */
public final class WidgetList {
    public int size;
    private Object[] items = new Object[8];

    public final void add(Object item) {
        if (this.size == this.items.length) {
            Object[] grown = new Object[this.size * 2];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
        }
        this.items[this.size++] = item;
    }

    public final Object get(int index) {
        return this.items[index];
    }

    public final int indexOf(Object item) {
        for (int i = 0; i < this.size; i++)
            if (this.items[i] == item) return i;
        return -1;
    }

    public final void remove(Object item) {
        int i = indexOf(item);
        if (i < 0) return;
        // Shifts later items down one place to keep their order, then nulls the freed last slot so
        // the list keeps no stale reference.
        System.arraycopy(this.items, i + 1, this.items, i, this.size - i - 1);
        this.items[--this.size] = null;
    }

    public final void clear() {
        while (this.size > 0) this.items[--this.size] = null;
    }
}
