package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The score board, kept in the record store "Scores": name, score, date and a note each.
 */
public final class Scores {
    private static final String STORE = "Scores";

    /** Stores a score; a null date is today's (yyyy-mm-dd). */
    public static void submit(String name, int score, String date, String note) {
        if (date == null) {
            Calendar c = Calendar.getInstance();
            // Calendar months count from 0, so 1 is added. Days of the month already count from 1.
            int m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
            // A one-digit month or day gets a leading zero, so each part is always two digits
            // wide.
            date = c.get(Calendar.YEAR) + (m < 10 ? "-0" : "-") + m + (d < 10 ? "-0" : "-") + d;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The record layout is name, score, date, note in this order. list() reads the fields
            // back in the same order.
            out.writeUTF(name);
            out.writeInt(score);
            out.writeUTF(date);
            // writeUTF cannot take null, so a missing note is stored as an empty string.
            out.writeUTF(note == null ? "" : note);
            // Passing true creates the store on the first submit.
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                rs.addRecord(bytes.toByteArray(), 0, bytes.size());
            } finally {
                // The store is closed in the finally block, so it is closed even when adding the
                // record fails.
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // the score is lost when the device cannot store it
        }
    }

    /** All scores, best first; each entry holds name, score, date and note as strings. */
    public static String[][] list() {
        Vector rows = new Vector();
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // Records come back in no fixed order. The insertion below sorts them.
            RecordEnumeration en = rs.enumerateRecords(null, null, false);
            while (en.hasNextElement()) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(en.nextRecord()));
                String[] row = { in.readUTF(), String.valueOf(in.readInt()), in.readUTF(), in.readUTF() };
                // This is an insertion sort by score, highest first. A new row goes after every
                // row with an equal or higher score, so ties keep their enumeration order. For
                // example, with rows 50 and 30, a new 30 lands third.
                int i = 0;
                while (i < rows.size() && Integer.parseInt(((String[]) rows.elementAt(i))[1]) >= Integer.parseInt(row[1])) i++;
                rows.insertElementAt(row, i);
            }
            en.destroy();
            rs.closeRecordStore();
        } catch (Exception e) {
            // no store yet: no scores
        }
        // An empty or unreadable store gives a zero-length array, never null.
        String[][] result = new String[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    /** The column of an entry for a key: name, score, date or note. */
    public static int column(String key) {
        // Any other key, null included, selects the note column 3.
        return "name".equals(key) ? 0 : "score".equals(key) ? 1 : "date".equals(key) ? 2 : 3;
    }
}
