package com.dorrenix.smartbunny.checkers;

import unnamed.MathUtil;

/**
 * Eight-by-eight grid of cell codes indexed [row][column]. Squares are shared static Position
 * objects, so a board can be copied cell by cell.
 */
public final class Board
{
    /* cell contents */
    private static final int CELL_EMPTY = 0;
    private static final int CELL_P1_MAN = 1;
    private static final int CELL_P2_MAN = 2;
    private static final int CELL_P1_KING = 3;
    private static final int CELL_P2_KING = 4;

    public Position humanSelection;
    public Position cpuSelection;

    /**
     * Built once and shared by every board. positionAt fails on a null array until
     * initPositionCache has run, which the constructor does.
     */
    private static Position[][] positionCache = null;
    private int [][] cells;

    public Board()
    {
        cells = new int[8][8];

        humanSelection = null;
        cpuSelection = null;

        for (int index = 0; index < 8; index++)
            for (int subindex = 0; subindex < 8; subindex++)
                cells[subindex][index] = CELL_EMPTY;
        initPositionCache();
    }

    /**
     * Pieces go on squares where row plus column is odd, e.g. (0,1), (1,0), (5,0). Only rows 0-2
     * and 5-7 are written, so rows 3 and 4 keep whatever they held.
     */
    public final void setupStartPosition()
    {
        /* player_one men: rows 0-2, black squares */
        /* player_two men: rows 5-7, black squares */
        for (int x = 0; x < 8; x += 2)
        {
            cells[0][x+1]  = CELL_P1_MAN;
            cells[1][x]    = CELL_P1_MAN;
            cells[2][x+1]  = CELL_P1_MAN;
            cells[5][x]    = CELL_P2_MAN;
            cells[6][x+1]  = CELL_P2_MAN;
            cells[7][x]    = CELL_P2_MAN;
        }
    }

    public static void initPositionCache()
    {
        // The guard keeps the cache built only once, so positions handed out earlier stay the same
        // objects.
        if (positionCache == null)
        {
            positionCache = new Position[8][8];
            for (int r = 0; r < 8; r++)
            {
                for (int c = 0; c < 8; c++)
                {
                    positionCache[r][c] = new Position(r, c);
                }
            }
        }
    }

    /**
     * Returns the shared instance. Row and column must each be 0-7 or the array index throws.
     */
    public static Position positionAt(int row, int col)
    {
        return positionCache[row][col];
    }

    /* ------------------------------------------------------------------
     * Board queries
     * ------------------------------------------------------------------ */

    public final int cellAt(int row, int column)
    {
        return cells[row][column];
    }

    /* ------------------------------------------------------------------
     * Board progression
     * ------------------------------------------------------------------ */

    /**
     * Applies a move to this board, mutating it in place.
     * Clears the jumped squares and promotes the moving piece if it reaches
     * the far rank.
     *
     * @return the moved piece's final position.
     */

    public final Position applyMove(Move m)
    {
        // An empty path throws here.
        Position curs = m.getPosition(0);

        /* remember the mover; its start square is cleared in the loop */
        int piece = cells[curs.row][curs.column];

        int i;
        // For a step the path is [start, target]. For a jump it is [start, jumped, landing].
        // Example: a jump from (2,1) through (3,2) empties both and puts the piece on (4,3).
        for (i = 0; i < m.path.size(); i++)
        {
            curs = m.getPosition(i);

            int row = curs.row;
            int col = curs.column;

            /* last square: place the moving piece */
            if (i == (m.path.size()-1))
            {
                cells[row][col] = piece;

                /* promote at the far rank */
               if ((isPlayerTwoMan(row, col) && row == 0) || (isPlayerOneMan(row, col) && row == 7))
                {
                    cells[row][col] = isPlayerOne(row, col) ? CELL_P1_KING : CELL_P2_KING;
                }
            }
            else
            {
                /* clear the start square (also covers in-between jumped squares) */
                cells[row][col] = CELL_EMPTY;
            }
        }

        // After the loop curs holds the last path square.
        return curs;
    }

    /** Copies this board into {@code dest}, applies {@code m}, returns final square. */
    public final Position applyMoveTo(Board dest, Move m)
    {
        // When dest is this board, nothing is copied and the selections are kept; the move is
        // applied in place.
        if (dest != this)
        {
            dest.humanSelection = null;
            dest.cpuSelection = null;

            for (int i = 0; i < 8; i++)
                for (int j = 0; j < 8; j++)
                    dest.cells[i][j] = this.cells[i][j];
        }
        return dest.applyMove(m);
    }

    /* ------------------------------------------------------------------
     * Per-cell predicates
     * ------------------------------------------------------------------ */

    public final boolean  isEmpty(int r, int c)
    {
        if (cells[r][c] == CELL_EMPTY) return true;
        return false;
    }

    public final boolean isPlayerOneMan(int r, int c)
    {
        if (cells[r][c] == CELL_P1_MAN) return true;
        return false;
    }

    public final boolean isPlayerTwoMan(int r, int c)
    {
        if (cells[r][c] == CELL_P2_MAN) return true;
        return false;
    }

    public final boolean isPlayerOneKing(int r, int c)
    {
        if (cells[r][c] == CELL_P1_KING) return true;
        return false;
    }

    public final boolean isPlayerTwoKing(int r, int c)
    {
        if (cells[r][c] == CELL_P2_KING) return true;
        return false;
    }

    /** Any player_one piece (man or king). */
    public final boolean isPlayerOne(int r, int c)
    {
        if (isPlayerOneMan(r, c) || isPlayerOneKing(r, c)) return true;
        return false;
    }

    /** Any player_two piece (man or king). */
    public final boolean isPlayerTwo(int r, int c)
    {
        if (isPlayerTwoMan(r, c) || isPlayerTwoKing(r, c)) return true;
        return false;
    }

    /** Any man (player_one or player_two). */
    public final boolean isMan(int r, int c)
    {
        if (isPlayerOneMan(r, c) || isPlayerTwoMan(r, c)) return true;
        return false;
    }

    /** Any king (player_one or player_two). */
    public final boolean isKing(int r, int c)
    {
        if (isPlayerOneKing(r, c) || isPlayerTwoKing(r, c)) return true;
        return false;
    }

    /** True when the two squares hold pieces of opposite sides. */
    public final boolean isOpponent(int row1, int col1, int row2, int col2)
    {
        // Empty squares belong to neither side, so any empty square gives false.
        if ((isPlayerTwo(row1, col1) && isPlayerOne(row2, col2))
                || (isPlayerOne(row1, col1) && isPlayerTwo(row2, col2)))
        {
            return true;
        }
        return false;
    }

    /** Square in board bounds. */
    public static boolean inBounds(int row, int column)
    {
        if (MathUtil.isBetween(row, 0, 7)
                && MathUtil.isBetween(column, 0, 7))
        {
            return true;
        }
        return false;
    }

    /**
     * True when the piece at {@code (row, col)} can jump an opposing piece in
     * direction {@code (dRow, dCol)} onto an empty in-bounds square.
     */
    public final boolean canJump(int row, int col, int dRow, int dCol)
    {
        int midRow = row + dRow;
        int midColumn = col + dCol;
        int landRow = midRow + dRow;
        int landColumn = midColumn + dCol;

        // The bounds test comes first so isEmpty never indexes outside the array. The middle
        // square lies between start and landing, so it is in range whenever both ends are.
        if (inBounds(landRow, landColumn) && isEmpty(landRow, landColumn)
                && isOpponent(row, col, midRow, midColumn))
        {
            return true;
        }
        return false;
    }

    /**
     * True when a piece at {@code (row, col)} may step one square in
     * direction {@code (dRow, dCol)} onto an empty in-bounds square.
     */
    public final boolean canStep(int row, int column, int dRow, int dColumn)
    {
        int toRow = row + dRow;
        int toCol = column + dColumn;

        // Only the target square is checked, not which directions the piece may move in.
        if (inBounds(toRow, toCol)
                && isEmpty(toRow, toCol))
        {
            return true;
        }
        return false;
    }
}
