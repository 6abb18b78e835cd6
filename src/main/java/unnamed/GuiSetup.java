package unnamed;

/**
 * Builds tables of labels inside a page's widget.
 */
public final class GuiSetup {
    /** the rows a table shows below its header */
    private static int tableRows;

    /**
     * Must run before setupTable; zero rows leaves the header filling the whole height.
     */
    public static void init(int rows) {
        tableRows = rows;
    }

    /**
     * Fills the table widget's popup with a header row and the best scores, one label a cell,
     * named "table_row_column"; the widths share out the table's width. Null alignments centre every
     * column; null colours take the table's text colour.
     */
    public static void setupTable(Widget table, int columns, String[] keys, String[] headers, int[] widths,
            int[] alignments, int[] colors) {
        String[][] scores = Scores.list();
        int rows = Math.min(tableRows, scores.length);
        // Heights share tableRows + 1 rows even when fewer scores exist, so rows never stretch.
        int rowHeight = table.height / (tableRows + 1), total = 0;
        for (int c = 0; c < columns; c++) total += widths[c];
        for (int r = 0; r <= rows; r++) {
            int x = table.x;
            for (int c = 0; c < columns; c++) {
                // Integer division can leave pixels unused: widths {1,1,1} on 100 gives 33 each.
                int w = table.width * widths[c] / total;
                Widget cell = new Widget(x, table.y + r * rowHeight, w, rowHeight);
                cell.setText(r == 0 ? headers[c] : scores[r - 1][Scores.column(keys[c])]);
                cell.alignment = alignments == null ? 1 : alignments[c];
                cell.textColor = colors == null ? table.textColor : colors[c];
                cell.fontSize = table.fontSize;
                cell.fontStyle = r == 0 ? 1 : 0;
                table.parent.add(table.name + "_" + r + "_" + c, cell);
                x += w;
            }
        }
    }
}
