package com.dorrenix.smartbunny.checkers;

import java.util.Vector;

/**
 * Checkers move legality expressed as direction bitmasks. North is row minus one, south is row
 * plus one.
 */
public final class MoveRules
{
    /* direction bits: single steps in the low nibble, jumps in the high nibble */
    static final int DIR_NONE = 0;
    static final int DIR_NWSTEP = 1;
    static final int DIR_NESTEP = 2;
    static final int DIR_SWSTEP = 4;
    static final int DIR_SESTEP = 8;
    /**
     * Each jump bit is its step bit shifted left by four; for example the north-west step 1 pairs
     * with jump 16.
     */
    static final int DIR_NJUMP = 16;
    static final int DIR_NEJUMP = 32;
    static final int DIR_SJUMP = 64;
    static final int DIR_SEJUMP = 128;
    /**
     * Mask of the four single-step bits; a nonzero result means at least one step is open.
     */
    static final int DIR_DESTINATION = 0xf;
    /**
     * Mask of the four jump bits; a nonzero result means the piece can capture.
     */
    static final int DIR_CAPTURE = 0xf0;

    /* ------------------------------------------------------------------
     * Move legality: captures and forced jumps
     * ------------------------------------------------------------------ */

    /*
     * True when the piece at (row, col) may move now.
     */
    private boolean canMoveAt(Board b, int row, int col)
    {
        return canMove(b, row, col, null);
    }

    /*
     * True when the piece at (row, col) may move now. If outMustJump is given,
     * it is set when the piece could step but another piece of its side must jump.
     */
    public final boolean canMove(Board b, int row, int col, boolean[] outMustJump)
    {
        // Cleared first so the caller sees false on every return that does not set it.
        if (outMustJump != null) outMustJump[0] = false;

        if (b.isEmpty(row, col)) return false;

        int dirMask = getMoveMask(b, row, col);

        // A piece with a jump may always move, because jumps take priority.
        if ((dirMask & DIR_CAPTURE) > 0)
            return true;

        /*
         * No jump for this piece, but do jumps exist elsewhere on the board?
         * Single-step moves are legal only when no jump exists anywhere.
         */
        if ((dirMask & DIR_DESTINATION) > 0)
        {
            int r;
            int c;

            for (r = 0; r < 8; r++)
            {
                for (c = 0; c < 8; c++)
                {
                    // Only same-side pieces can force this piece to jump, so opponents are
                    // skipped. Empty cells give an empty mask and never match.
                    if (b.isOpponent(r, c, row, col))
                        continue;
                    if ((getMoveMask(b, r, c) & DIR_CAPTURE) > 0)
                    {
                        if (outMustJump != null) outMustJump[0] = true;
                        return false;
                    }
                }
            }
            return true;
        }

        // An empty mask means the piece is blocked in every direction.
        return false;
    }

    /* ------------------------------------------------------------------
     * Selection rules: what the AI and view may touch on click
     * ------------------------------------------------------------------ */

    /**
     * True when the piece at (row, col) can jump.
     */
    public final boolean hasCapture(Board b, int row, int col)
    {
        if ((getMoveMask(b, row, col) & DIR_CAPTURE) > 0)
            return true;
        return false;
    }

    /**
     * Returns the directions the piece at (row, col) can move in.
     * Steps are only reported when the piece has no jump.
     */

    public static int getMoveMask(Board b, int row, int col)
    {
        // An empty cell has no moves.
        if (b.isEmpty(row, col))
            return DIR_NONE;

        boolean playerTwo = b.isPlayerTwo(row, col);
        boolean king = b.isKing(row, col);

        int dirMask = DIR_NONE;

        /* check jumps (captures) first — they take priority */
        if (playerTwo || king)
        {
            // Each bit is tested once on a mask that starts at zero, so the XOR here acts as OR.
            if (b.canJump(row, col, -1, -1))
                dirMask ^= DIR_NJUMP;
            if (b.canJump(row, col, -1,  1))
                dirMask ^= DIR_NEJUMP;
        }
        if (!playerTwo || king)
        {
            if (b.canJump(row, col, 1, -1))
                dirMask ^= DIR_SJUMP;
            if (b.canJump(row, col, 1,  1))
                dirMask ^= DIR_SEJUMP;
        }

        /* only consider non-capture moves if no captures exist */
        if ((dirMask & DIR_CAPTURE) <= 0)
        {
            if (playerTwo || king)
            {
                if (b.canStep(row, col, -1, -1))
                    dirMask ^= DIR_NWSTEP;
                if (b.canStep(row, col, -1,  1))
                    dirMask ^= DIR_NESTEP;
            }
            if (!playerTwo || king)
            {
                if (b.canStep(row, col, 1, -1))
                    dirMask ^= DIR_SWSTEP;
                if (b.canStep(row, col, 1,  1))
                    dirMask ^= DIR_SESTEP;
            }
        }

        return dirMask;
    }

    /* ------------------------------------------------------------------
     * Selectable pieces
     * ------------------------------------------------------------------ */

    /**
     * Lists the pieces the given side may move, or only the piece held
     * by an active capture chain.
     */

    public final void collectSelectable(Board b, int side, Vector pieces)
    {
        // An active capture chain pins the selection to the single piece stored for that side. The
        // CPU plays player one and the human plays player two.
        if (side == CheckersGame.TURN_CPU)
        {
            if (b.cpuSelection != null)
                pieces.addElement(b.cpuSelection);
            else
            {
                int r;
                int col;

                for (r = 0; r < 8; r++)
                    for (col = 0; col < 8; col++)
                        if (b.isPlayerOne(r, col) && canMoveAt(b, r, col))
                            pieces.addElement(Board.positionAt(r, col));
            }
        }
        else if (side == CheckersGame.TURN_HUMAN)
        {
            if (b.humanSelection != null)
                pieces.addElement(b.humanSelection);
            else
            {
                int r;
                int col;

                for (r = 0; r < 8; r++)
                    for (col = 0; col < 8; col++)
                        if (b.isPlayerTwo(r, col) && canMoveAt(b, r, col))
                            pieces.addElement(Board.positionAt(r, col));
            }
        }
    }

    /* ------------------------------------------------------------------
     * Move enumeration
     * ------------------------------------------------------------------ */

    /**
     * Generates legal moves for {@code Board}'s piece at (row, col).
     *
     * <p>Each returned {@link Move} is a complete path (simple or multi-jump)
     * with the promotion flag set. Does not check whose turn it is.
     */

    public final void collectMoves(Board b, int row, int col, Vector result)
    {
        int i;

        /*
         * First, check the mask returned by getMoveMask()
         */

        int mask = getMoveMask(b, row, col);

        /*
         * One move per legal single step
         */
        if ((mask & DIR_NWSTEP) > 0) { result.addElement(new Move(DIR_NWSTEP, row, col, b)); }
        if ((mask & DIR_NESTEP) > 0) { result.addElement(new Move(DIR_NESTEP, row, col, b)); }
        if ((mask & DIR_SWSTEP) > 0) { result.addElement(new Move(DIR_SWSTEP, row, col, b)); }
        if ((mask & DIR_SESTEP) > 0) { result.addElement(new Move(DIR_SESTEP, row, col, b)); }

        // Scratch board that receives the position after each single jump. It is reused for every
        // direction.
        Board jumpBoard = new Board();

        if ((mask & DIR_CAPTURE) > 0)
        {
            // i takes the values 16, 32, 64 and 128, one per jump bit.
            for (i = DIR_NJUMP; i <= DIR_SEJUMP; i = i << 1)
            {
                if ((i & mask) > 0)
                {
                    Move move = new Move(i, row, col, b);

                    /*
                     * get the end position of this jump and jump once
                     */
                    Position p = b.applyMoveTo(jumpBoard, move);

                    Vector continuations = new Vector();

                    /*
                     * check if this jump return a move that can jump again
                     */
                    if (!move.promotes && hasCapture(jumpBoard, p.row, p.column))
                    {
                        /*
                         * there is at least one double jump move
                         */
                        collectMoves(jumpBoard, p.row, p.column, continuations);
                    }

                    // Only complete paths are emitted. A jump that can continue is replaced by all
                    // of its extensions, never listed alone.
                    if (continuations.size() == 0)
                        result.addElement(move);
                    else
                    {
                        /*
                         * building all double jump moves that uses this single jump
                         */
                        for (int ci = 0; ci < continuations.size(); ci++)
                        {
                            Move continuation = (Move) continuations.elementAt(ci);

                            // A new Move is built for each continuation so that the extended paths
                            // share no object.
                            Move extended = new Move(i, row, col, b);
                            extended.appendPath(continuation);
                            // Promotion is taken from the last leg, since only the final landing
                            // square can crown.
                            extended.promotes = continuation.promotes;

                            result.addElement(extended);
                        }
                    }
                }
            }
        }
    }
}
