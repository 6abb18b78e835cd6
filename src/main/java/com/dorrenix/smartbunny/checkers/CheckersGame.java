/*
 * Runs one game between a human, who moves the player_two pieces, and the CPU, which moves the
 * player_one pieces, tracking whose turn it is and when the game ends. startGame must run before
 * any other method, because it creates the Board, MoveRules and CheckersAI that the other methods
 * use. Human clicks go through clickCell, which first picks a piece and then turns a second click
 * into a one-square or one-jump Move. runCpuTurn asks the AI for a Move. Both paths end in
 * completeMove, which applies the move, holds the piece during a capture chain and passes the
 * turn. updateStatus is a separate board scan that reports a win, a loss or whose move it is.
 */
package com.dorrenix.smartbunny.checkers;

import com.dorrenix.minifc.miniawt.Application;

public final class CheckersGame
{
    /* side to move */
    static final int TURN_HUMAN = 0;
    /**
     * Also read by MoveRules.collectSelectable, where TURN_CPU selects player_one pieces and
     * TURN_HUMAN selects player_two pieces.
     */
    static final int TURN_CPU = 1;

    private CheckersView view;

    private Board board;
    private MoveRules rules;
    private CheckersAI ai;

    /**
     * Holds cached Position instances from Board.positionAt, so clickCell can compare squares with
     * ==.
     */
    private Position selected;
    private int turn;
    private int moveCount;
    /**
     * Counts consecutive applied moves whose path has fewer than three entries, that is simple
     * steps; any jump resets it, and reaching 100 triggers the draw offer.
     */
    private int quietMoves;
    /**
     * Base AI depth; completeMove adds to it as the game goes on.
     */
    private int searchDepth;
    /**
     * While set, clicks are accepted on either side's turn and runCpuTurn does nothing.
     */
    private boolean paused;
    private boolean bunnyGoesFirst;

    /* ------------------------------------------------------------------
     * Constructor
     * ------------------------------------------------------------------ */

    public CheckersGame(CheckersView view, boolean bunnyGoesFirst, int level)
    {
        this.view = view;
        this.paused = false;
        this.bunnyGoesFirst = bunnyGoesFirst;

        // Levels 1, 2 and 3 map to base search depths 1, 3 and 5; any other value falls back to 1.
        switch (level) {
            case 1: this.searchDepth = 1; break;
            case 2: this.searchDepth = 3; break;
            case 3: this.searchDepth = 5; break;
            default: this.searchDepth = 1; break;
        }

        // The game objects are created only in startGame, so each new game starts from a fresh
        // board and fresh rules.
        board = null;
        rules = null;
        ai = null;
    }

    /* ------------------------------------------------------------------
     * Game lifecycle
     * ------------------------------------------------------------------ */

    public final void startGame()
    {
        // bunnyGoesFirst gives the CPU the opening move, and the status text below reflects that
        // choice.
        turn = bunnyGoesFirst ? TURN_CPU : TURN_HUMAN;
        moveCount = 0;
        quietMoves = 0;

        /* classic 8x8 checkers position */
        board = new Board();
        board.setupStartPosition();

        rules = new MoveRules();
        ai = new CheckersAI(rules);

        view.refreshBoard();
        if (turn == TURN_HUMAN)
            view.setStatus(Application.LT_TEXT("YOU_GO_FIRST", "You go first!"));
        else
            view.setStatus(Application.LT_TEXT("THINKING", "Thinking..."));

        selected = null;
    }

    /* ------------------------------------------------------------------
     * Board queries
     * ------------------------------------------------------------------ */

    public final int getCell(int row, int col)
    {
        return board.cellAt(row, col);
    }

    /** True when it is the CPU's turn to move. */
    public final boolean isCpuTurn()
    {
        // A paused game reports no CPU turn even when turn is TURN_CPU, so code that polls this
        // does not start the AI.
        if (turn == TURN_CPU && !paused) return true;
        return false;
    }

    /* ------------------------------------------------------------------
     * Move overlay
     * ------------------------------------------------------------------ */

    /**
     * Writes the selected square into {@code result}, or (-1, -1) when
     * no piece is selected.
     */
    public final void showSelection(com.dorrenix.smartbunny._gamebase.Position result)
    {
        // result is a Position type from the game base package and is filled in place; (-1, -1)
        // means nothing is selected.
        if (selected == null)
        {
            result.setPosition(-1, -1);
            return;
        }

        result.setPosition(selected.row, selected.column);
    }

    /* ------------------------------------------------------------------
     * Human input
     * ------------------------------------------------------------------ */

    /**
     * Handles a click on a cell.
     * A completed move is applied via {@link #completeMove}.
     */

    public final void clickCell(int row, int col, Move move)
    {
        if (!Board.inBounds(row, col))
        {
            return;
        }
        // Outside a pause only the human may click; while paused, clicks are handled for whichever
        // side turn names.
        if (!paused && turn != TURN_HUMAN)
        {
            return;
        }

        Position clickedPos = Board.positionAt(row, col);

        // First click: a piece of the side to move (player_two for the human, player_one for the
        // CPU) is picked, but only while no capture chain holds a piece for that side, so other
        // pieces cannot be picked during a chain.
        if ((turn == TURN_HUMAN && board.isPlayerTwo(row, col) && board.humanSelection == null)
                || (turn == TURN_CPU && board.isPlayerOne(row, col) && board.cpuSelection == null))
        {
            // A one-element array lets canMove report, along with its false result, that another
            // piece of the same side must jump.
            boolean[] mustJump = new boolean[1];

            if (!rules.canMove(board, row, col, mustJump))
            {
                if (mustJump[0])
                {
                    view.setStatus(Application.LT_TEXT("MUST_JUMP", "Must Jump!"));
                }
                else
                {
                    view.setStatus(Application.LT_TEXT("PIECE_STUCK", "Piece is stuck."));
                }
                return;
            }

            selected = clickedPos;
            view.setStatus(Application.LT_TEXT("SELECT_CELL", "Select a Target..."));
            return;
        }

        // Second click on an empty square: build a Move from the selected piece if that square is
        // one of the piece's legal targets.
        if (board.isEmpty(row, col) && selected != null)
        {
            int fromRow = selected.row;
            int fromCol = selected.column;

            // The selection must still belong to the side to move; otherwise the target click is
            // rejected.
            if ((turn == TURN_HUMAN && board.isPlayerTwo(fromRow, fromCol))
                    || (turn == TURN_CPU && board.isPlayerOne(fromRow, fromCol)))
            {
                /* the selected piece belongs to the side to move */
            }
            else
            {
                view.setStatus(Application.LT_TEXT("INVALID_MOVE", "Invalid Move!"));
                return;
            }

            /* match the clicked square to one of the piece's legal directions */
            {
                boolean dirFound = false;

                // getMoveMask leaves out steps when this piece has a jump, so a step click is
                // refused whenever a capture is open to it.
                int legalDirs = MoveRules.getMoveMask(board, fromRow, fromCol);
                int direction = MoveRules.DIR_NONE;

                if (legalDirs != MoveRules.DIR_NONE)
                {
                    // Example: selected (5,2) and a click on (4,3) give deltas -1 and 1, so
                    // DIR_NESTEP; a click on (3,4) gives DIR_NEJUMP. Any other delta leaves
                    // DIR_NONE, which never matches the mask.
                    int rowDiff = row - fromRow;
                    int colDiff = col - fromCol;

                    /* resolve direction from row/col delta */
                    if (rowDiff == -1 && colDiff == -1) direction = MoveRules.DIR_NWSTEP;
                    else if (rowDiff == -1 && colDiff == 1) direction = MoveRules.DIR_NESTEP;
                    else if (rowDiff == 1 && colDiff == -1) direction = MoveRules.DIR_SWSTEP;
                    else if (rowDiff == 1 && colDiff == 1) direction = MoveRules.DIR_SESTEP;
                    else if (rowDiff == -2 && colDiff == -2) direction = MoveRules.DIR_NJUMP;
                    else if (rowDiff == -2 && colDiff == 2) direction = MoveRules.DIR_NEJUMP;
                    else if (rowDiff == 2 && colDiff == -2) direction = MoveRules.DIR_SJUMP;
                    else if (rowDiff == 2 && colDiff == 2) direction = MoveRules.DIR_SEJUMP;

                    if ((direction & legalDirs) != MoveRules.DIR_NONE)
                    {
                        // init appends to the caller's move; the move is applied at the end of
                        // this method.
                        move.init(direction, fromRow, fromCol, board);
                        dirFound = true;
                    }
                }

                if (!dirFound)
                {
                    view.setStatus(Application.LT_TEXT("INVALID_MOVE", "Invalid Move!"));
                    return;
                }
            }
        }
        else if (board.humanSelection == null || clickedPos != selected)
        {
            view.setStatus(Application.LT_TEXT("INVALID_PIECE", "Invalid Selection!"));
        }
        else
        {
            view.setStatus(Application.LT_TEXT("SELECT_CELL", "Select a Target..."));
        }

        // A non-empty path means a target click has just built the move.
        if (move.path.size() > 0)
        {
            completeMove(move);
        }
    }

    /* ------------------------------------------------------------------
     * CPU turn
     * ------------------------------------------------------------------ */

    /**
     * Lets the AI fill {@code move} with its move and applies it.
     */

    public final void runCpuTurn(Move move)
    {
        if (paused) return;

        // Clear the move so the AI fills it from an empty path.
        move.reset();

        ai.findBestMove(board, move, turn, searchDepth);

        // If the AI leaves the path empty, no move is applied and the turn stays with the CPU.
        if (move.path.size() > 0)
        {
            completeMove(move);
        }
    }

    /* ------------------------------------------------------------------
     * Board progression
     * ------------------------------------------------------------------ */

    private void completeMove(Move m)
    {
        // The returned final square is where a capture chain would continue.
        Position pieceDest = board.applyMove(m);

        moveCount++;

        // A step has two path entries and a jump has at least three, so a step adds one to the
        // quiet count and any capture restarts it.
        if (m.path.size() < 3) quietMoves++;
        else quietMoves= 0;

        // Only moves that arrive one jump at a time can continue a chain: the human's moves, or
        // either side's while paused. A jump that did not promote, and whose landing piece can
        // jump again, keeps that piece selected and returns without passing the turn. Unpaused CPU
        // moves skip this check, so the turn passes after the single Move the AI returned.
        if (paused || turn == TURN_HUMAN)
        {
            /* a jump that can continue keeps the same piece selected */
            if ((m.direction & MoveRules.DIR_CAPTURE) > 0
                    && !m.promotes
                    && rules.hasCapture(board, pieceDest.row, pieceDest.column))
            {
                selected = pieceDest;

                if (turn == TURN_HUMAN)
                    board.humanSelection = pieceDest;
                else
                    board.cpuSelection = pieceDest;

                return;
            }
        }

        /* deepen the AI search as the game goes on */
        ai.setDepth(searchDepth + (moveCount / (20 + searchDepth)));

        // Passing the turn also drops the mover's chain hold.
        if (turn == TURN_HUMAN)
        {
            board.humanSelection = null;
            turn = TURN_CPU;
        }
        else
        {
            board.cpuSelection = null;
            turn = TURN_HUMAN;
        }

        selected = null;

        // Checked only right after the CPU's move hands the turn to the human, so the offer
        // appears between turns. The counter restarts whether or not the offer is accepted.
        if (quietMoves >= 100 && turn == TURN_HUMAN)
        {
            quietMoves = 0;
            view.showDialog(Application.LT_TEXT("CPU_DECLARE_DRAW", "CPU Would Like to Declare Draw. Accept?"), "MSG_DECLARE_DRAW", 1);
        }
    }

    /* ------------------------------------------------------------------
     * Win/loss detection
     * ------------------------------------------------------------------ */

    public final void updateStatus()
    {
        // humanPieces and humanStuck count player_one squares; cpuPieces and cpuStuck count
        // player_two squares.
        int humanPieces = 0; int cpuPieces = 0;
        int humanStuck = 0; int cpuStuck = 0;

        int r;
        int c;

        for (r = 0; r < 8; r++)
        {
            for (c = 0; c < 8; c++)
            {
                int dirMask = MoveRules.getMoveMask(board, r, c);

                if (board.isPlayerOne(r, c))
                {
                    humanPieces++;

                    // A piece counts as stuck only when getMoveMask reports no direction at all;
                    // forced jumps elsewhere on the board do not count against it.
                    if ((dirMask & MoveRules.DIR_CAPTURE) <= 0 && dirMask == 0)
                        humanStuck++;
                }
                else if (board.isPlayerTwo(r, c))
                {
                    cpuPieces++;

                    if ((dirMask & MoveRules.DIR_CAPTURE) <= 0 && dirMask == 0)
                        cpuStuck++;
                }
            }
        }

        // If player_one has no pieces left while player_two still has some, the win dialog is
        // shown; the reverse case shows the loss dialog.
        if (humanPieces == 0 && cpuPieces > 0)
        {
            view.setStatus(Application.LT_TEXT("BLACK_WON", "Black Wins!"));
            view.showDialog(Application.LT_TEXT("GAME_OVER_WON", "You Win! Play Again?"), "GAME_OVER_WON", 1);
            return;
        }
        else if (humanPieces > 0 && cpuPieces == 0)
        {
            view.setStatus(Application.LT_TEXT("RED_WON", "Red Wins!"));
            view.showDialog(Application.LT_TEXT("GAME_OVER_LOST", "You Lost! Play Again?"), "GAME_OVER_LOST", 1);
            return;
        }

        // Otherwise the side to move loses when every one of its pieces is stuck: player_one with
        // the CPU to move shows the win dialog, and player_two with the human to move shows the
        // loss dialog.
        if (turn == TURN_CPU && humanPieces == humanStuck)
        {
            view.setStatus(Application.LT_TEXT("BLACK_WON", "Black Wins!"));
            view.showDialog(Application.LT_TEXT("GAME_OVER_WON", "You Win! Play Again?"), "GAME_OVER_WON", 1);
        }
        else if (turn == TURN_HUMAN && cpuPieces == cpuStuck)
        {
            view.setStatus(Application.LT_TEXT("RED_WON", "Red Wins!"));
            view.showDialog(Application.LT_TEXT("GAME_OVER_LOST", "You Lost! Play Again?"), "GAME_OVER_LOST", 1);
        }
        else
        {
            // No one has won, so the status line names the side to move.
            if (turn == TURN_HUMAN)
                view.setStatus(Application.LT_TEXT("YOUR_TURN", "Your Move."));
            else if (turn == TURN_CPU)
                view.setStatus(Application.LT_TEXT("THINKING", "Thinking..."));
        }
    }
}
