/*
 * Holds one checkers move as a path of board squares, the direction bit of its first step, and
 * whether it promotes a man. init builds a one-step or one-jump path from MoveRules direction bits
 * and sets the promotion flag from the board it is given. appendPath joins a further jump sequence
 * onto the path, and Board.applyMove then walks it. Path entries come from Board.positionAt, which
 * needs the cache that a Board constructor sets up.
 */
package com.dorrenix.smartbunny.checkers;

import java.util.Vector;

public final class Move
{
    /**
     * MoveRules DIR_ bit of the first step; appended continuations do not change it.
     */
    int direction;
    boolean promotes;

    /**
     * Start square first and final square last; for a jump, the jumped square sits between them.
     */
    Vector path;

    /* ------------------------------------------------------------------
     * Constructors and rules
     * ------------------------------------------------------------------ */

    public Move(int direction, int fromRow, int fromCol, Board b)
    {
        promotes = false;
        path = new Vector();

        init(direction, fromRow, fromCol, b);
    }

    public Move()
    {
        this.path = new Vector();
        reset();
    }

    /* ------------------------------------------------------------------
     * Accessors and mutators
     * ------------------------------------------------------------------ */

    public final void copyFrom(Move src)
    {
        // Replaces this path with src's entries; the same Position objects are shared, not copied.
        path.removeAllElements();
        direction = src.direction;
        promotes = src.promotes;
        for (int index = 0; index < src.path.size(); index++)
        {
            path.addElement(src.getPosition(index));
        }
    }

    public final void reset()
    {
        direction = MoveRules.DIR_NONE;
        promotes = false;
        path.removeAllElements();
    }

    public final Position getPosition(int index)
    {
        return (Position) path.elementAt(index);
    }

    /* ------------------------------------------------------------------
     * Path building
     * ------------------------------------------------------------------ */

    public final void appendPath(Move other)
    {
        // Adding to this path while the loop reads other.path.size() would make the loop never
        // end.
        if (this == other) return;
        for (int index = 0; index < other.path.size(); index++)
        {
            // other's start square is appended as well, so joining a jump to a continuation from
            // its landing square repeats that square. applyMove clears every entry except the
            // last, so the repeat does no harm.
            path.addElement(other.getPosition(index));
        }
    }

    /**
     * Appends to the current path rather than replacing it, and only ever sets promotes to true.
     * Example: DIR_SEJUMP from (2,1) adds (2,1), (3,2) and (4,3).
     */
    public final void init(int dir, int fromRow, int fromCol, Board b)
    {
        Position start = Board.positionAt(fromRow, fromCol);
        Position midStep = null;
        Position endPos = null;
        switch (dir)
        {
            case MoveRules.DIR_NWSTEP:
                midStep = Board.positionAt(fromRow - 1, fromCol - 1); break;
            case MoveRules.DIR_NESTEP:
                midStep = Board.positionAt(fromRow - 1, fromCol + 1); break;
            case MoveRules.DIR_SWSTEP:
                midStep = Board.positionAt(fromRow + 1, fromCol - 1); break;
            case MoveRules.DIR_SESTEP:
                midStep = Board.positionAt(fromRow + 1, fromCol + 1); break;

            case MoveRules.DIR_NJUMP:
                midStep = Board.positionAt(fromRow - 1, fromCol - 1);
                endPos = Board.positionAt(fromRow - 2, fromCol - 2); break;
            case MoveRules.DIR_NEJUMP:
                midStep = Board.positionAt(fromRow - 1, fromCol + 1);
                endPos = Board.positionAt(fromRow - 2, fromCol + 2); break;
            case MoveRules.DIR_SJUMP:
                midStep = Board.positionAt(fromRow + 1, fromCol - 1);
                endPos = Board.positionAt(fromRow + 2, fromCol - 2); break;
            case MoveRules.DIR_SEJUMP:
                midStep =  Board.positionAt(fromRow + 1, fromCol + 1);
                endPos = Board.positionAt(fromRow + 2, fromCol + 2); break;

            // Any other value, including DIR_NONE, gives a two-entry path that starts and ends on
            // the same square.
            default:
                midStep = start; break;
        }

        /*
         * Final destination = jump landing square if the move is a jump,
         * else the simple step destination.
         */
        Position dest = endPos;
        if (endPos == null) dest = midStep;

        /*
         * Promotion: a man that lands on its far rank becomes a king.
         */
        if (b.isMan(fromRow, fromCol))
        {
            // A player_one man promotes on row 7 and a player_two man on row 0; a king never sets
            // the flag.
            if (b.isPlayerOne(fromRow, fromCol) && dest.row == 7)
                promotes = true;
            else  if (b.isPlayerTwo(fromRow, fromCol) && dest.row == 0)
                promotes = true;
        }

        this.direction = dir;

        path.addElement(start);
        path.addElement(midStep);
        if (endPos != null) path.addElement(endPos);
    }
}
