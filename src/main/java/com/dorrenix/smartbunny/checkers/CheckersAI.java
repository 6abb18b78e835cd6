package com.dorrenix.smartbunny.checkers;

import java.util.Vector;

/**
 * Negamax search with alpha-beta over the complete moves produced by MoveRules.
 */
public final class CheckersAI
{
    /* evaluation weights */
    private static final int MAN = 100;
    private static final int KING = 160;
    private static final int ADVANCE = 2;
    private static final int WIN = 100000;
    private static final int INF = 1000000;

    private MoveRules rules;
    private int depth;

    public CheckersAI(MoveRules rules)
    {
        this.rules = rules;
        this.depth = 0;
    }

    /* ------------------------------------------------------------------
     * Accessors
     * ------------------------------------------------------------------ */

    /** Depth set by the game as it goes on; 0 until set. */
    public final int getDepth()
    {
        return depth;
    }

    /** Sets the depth used when it exceeds the one passed to findBestMove. */
    public final void setDepth(int depth)
    {
        this.depth = depth;
    }

    /* ------------------------------------------------------------------
     * Search
     * ------------------------------------------------------------------ */

    /**
     * Fills {@code result} with the best complete move for {@code side},
     * searching the larger of {@code depth} and getDepth(); resets it when
     * the side has no move.
     */
    public final void findBestMove(Board board, Move result, int side, int depth)
    {
        // The game raises this.depth as play goes on, and the deeper of the two wins.
        int d = Math.max(depth, this.depth);
        int alpha = -INF;
        Move best = null;
        Vector moves = new Vector();
        Board next = new Board();

        // Reset first, so result stays empty when the side has no move.
        result.reset();
        collect(board, side, moves);

        for (int i = 0; i < moves.size(); i++)
        {
            Move m = (Move) moves.elementAt(i);
            board.applyMoveTo(next, m);
            int score = -search(next, 1 - side, d - 1, -INF, -alpha);
            // best == null keeps the first move, so a side with moves always gets one even if
            // every score is very low.
            if (best == null || score > alpha)
            {
                alpha = score;
                best = m;
            }
        }

        if (best != null) result.copyFrom(best);
    }

    /* negamax with alpha-beta; pending jumps are searched past the horizon */
    private int search(Board b, int side, int depth, int alpha, int beta)
    {
        // Past the horizon, the search keeps going while the side to move has a capture, so a
        // pending jump is never cut off mid-exchange.
        if (depth <= 0 && !hasJump(b, side)) return evaluate(b, side);

        Vector moves = new Vector();
        collect(b, side, moves);
        // Having no move loses. Subtracting depth makes an earlier loss worse, e.g. 3 plies left
        // scores -100003 and 0 left scores -100000.
        if (moves.size() == 0) return -WIN - depth;

        Board next = new Board();
        for (int i = 0; i < moves.size(); i++)
        {
            b.applyMoveTo(next, (Move) moves.elementAt(i));
            int score = -search(next, 1 - side, depth - 1, -beta, -alpha);
            if (score > alpha)
            {
                alpha = score;
                if (alpha >= beta) break;
            }
        }
        return alpha;
    }

    /* all complete moves of the side, multi-jumps and promotions first */
    private void collect(Board b, int side, Vector out)
    {
        Vector pieces = new Vector();
        Vector moves = new Vector();
        rules.collectSelectable(b, side, pieces);

        for (int i = 0; i < pieces.size(); i++)
        {
            Position p = (Position) pieces.elementAt(i);
            rules.collectMoves(b, p.row, p.column, moves);
        }
        for (int i = 0; i < moves.size(); i++)
        {
            Move m = (Move) moves.elementAt(i);
            // Moves with paths longer than 3 entries, and promotions, go to the front so that
            // alpha-beta cuts off sooner.
            if (m.path.size() > 3 || m.promotes) out.insertElementAt(m, 0);
            else out.addElement(m);
        }
    }

    /* ------------------------------------------------------------------
     * Evaluation
     * ------------------------------------------------------------------ */

    private static boolean owns(Board b, int side, int r, int c)
    {
        // TURN_CPU owns the player-one pieces, and any other side owns player two.
        return side == CheckersGame.TURN_CPU ? b.isPlayerOne(r, c) : b.isPlayerTwo(r, c);
    }

    private static boolean hasJump(Board b, int side)
    {
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                if (owns(b, side, r, c) && (MoveRules.getMoveMask(b, r, c) & MoveRules.DIR_CAPTURE) > 0)
                    return true;
        return false;
    }

    /* material from the side's view, men gain a little per rank advanced */
    private static int evaluate(Board b, int side)
    {
        int score = 0;
        for (int r = 0; r < 8; r++)
        {
            for (int c = 0; c < 8; c++)
            {
                if (b.isEmpty(r, c)) continue;
                int v = KING;
                // Men gain 2 per rank, counted from row 0 for player one and from row 7 for player
                // two. A player-one man on row 5 is worth 110 and a player-two man there 104.
                // Kings are a flat 160.
                if (b.isMan(r, c)) v = MAN + ADVANCE * (b.isPlayerOne(r, c) ? r : 7 - r);
                score += owns(b, side, r, c) ? v : -v;
            }
        }
        return score;
    }
}
