/*
 * Checks the rules and CPU play of Checkers without the emulator. A View stub takes the canvas's
 * place and records the status text. fill writes a position straight into a Board's private cells,
 * and clicks go to CheckersGame.clickCell as the canvas would send them. Positions are read top
 * row first: the human plays x, moving up, and the CPU plays o, moving down.
 */
package com.dorrenix.smartbunny.checkers;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;
import org.junit.Test;

public class CheckersRulesTest
{
    /* records what the game shows */
    static final class View implements CheckersView
    {
        String status;
        public void refreshBoard() { }
        public void setStatus(String s) { status = s; }
        public void showDialog(String m, String c, int b) { }
    }

    /* rows 0..7 separated by spaces: . empty, o/O player one man/king, x/X player two man/king */
    static Board fill(Board b, String rows) throws Exception
    {
        Field f = Board.class.getDeclaredField("cells");
        f.setAccessible(true);
        int[][] cells = (int[][]) f.get(b);
        String[] r = rows.split(" ");
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                cells[i][j] = ".oxOX".indexOf(r[i].charAt(j));
        return b;
    }

    static Object field(Object o, String name) throws Exception
    {
        // Reads a private field declared on the object's own class, not on a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static CheckersGame game(View v, int level, String rows) throws Exception
    {
        // false leaves the first move to the human; when a position is given it then replaces the
        // board that startGame set up.
        CheckersGame g = new CheckersGame(v, false, level);
        g.startGame();
        if (rows != null) fill((Board) field(g, "board"), rows);
        return g;
    }

    static void click(CheckersGame g, int r, int c)
    {
        // Each click gets a fresh Move for the game to fill.
        g.clickCell(r, c, new Move());
    }

    @Test
    public void stepIsRefusedWhileAJumpExists() throws Exception
    {
        View v = new View();
        // The x at row 4 column 3 can jump the o at row 3 column 4 to row 2 column 5. So the step
        // of the x at row 5 column 0 to row 4 column 1 is refused, and the turn stays with the
        // human.
        CheckersGame g = game(v, 1, "........ ........ ........ ....o... ...x.... x....... ........ ........");
        click(g, 5, 0);
        assertEquals("Must Jump!", v.status);
        click(g, 4, 1);
        assertTrue(g.getCell(4, 1) == 0 && g.getCell(5, 0) != 0);
        assertFalse(g.isCpuTurn());
        click(g, 4, 3);
        click(g, 2, 5);
        assertEquals(0, g.getCell(3, 4));
        assertTrue(g.isCpuTurn());
    }

    @Test
    public void multiJumpIsOneMoveAndPlayableByClicks() throws Exception
    {
        // The x at row 6 column 1 jumps the o at row 5 column 2 to row 4 column 3, then the o at
        // row 3 column 4 to row 2 column 5; the o at row 7 column 6 is out of reach, so exactly
        // one move is found.
        String rows = "........ ........ ........ ....o... ........ ..o..... .x...... ......o.";
        Board b = fill(new Board(), rows);
        Vector moves = new Vector();
        new MoveRules().collectMoves(b, 6, 1, moves);
        assertEquals(1, moves.size());
        Move m = (Move) moves.elementAt(0);
        assertSame(Board.positionAt(6, 1), m.getPosition(0));
        assertSame(Board.positionAt(2, 5), m.getPosition(m.path.size() - 1));
        b.applyMove(m);
        assertTrue(b.isEmpty(5, 2) && b.isEmpty(3, 4) && b.isPlayerTwoMan(2, 5));

        CheckersGame g = game(new View(), 1, rows);
        // By clicks the same chain takes the start, the middle landing and the end; the turn
        // passes only after the last landing.
        click(g, 6, 1);
        click(g, 4, 3);
        assertFalse(g.isCpuTurn());
        click(g, 2, 5);
        assertTrue(g.isCpuTurn());
        assertTrue(g.getCell(5, 2) == 0 && g.getCell(3, 4) == 0 && g.getCell(2, 5) != 0);
    }

    @Test
    public void manReachingFarRankIsCrownedAndStops() throws Exception
    {
        // The x stepping from row 1 column 2 to row 0 column 1 is crowned. The o at row 5 column 2
        // then jumps the x at row 6 column 3 to row 7 column 4. Crowning ends the move, so the x
        // at row 6 column 5 survives and the path stays at 3 entries.
        Board b = fill(new Board(), "........ ..x..... ........ ........ ........ ..o..... ...x.x.. ........");
        Move m = new Move(MoveRules.DIR_NWSTEP, 1, 2, b);
        assertTrue(m.promotes);
        b.applyMove(m);
        assertTrue(b.isPlayerTwoKing(0, 1));

        Vector moves = new Vector();
        new MoveRules().collectMoves(b, 5, 2, moves);
        assertEquals(1, moves.size());
        m = (Move) moves.elementAt(0);
        assertTrue(m.promotes && m.path.size() == 3);
        b.applyMove(m);
        assertTrue(b.isPlayerOneKing(7, 4) && b.isPlayerTwoMan(6, 5));

        // The x at row 4 column 1 jumps over row 3 column 2 and row 1 column 4, reaching row 0
        // column 5 only on its last landing, so the chain is kept whole and still promotes.
        b = fill(new Board(), "........ ....o... ........ ..o..... .x...... ........ ........ ........");
        moves.removeAllElements();
        new MoveRules().collectMoves(b, 4, 1, moves);
        m = (Move) moves.elementAt(0);
        assertTrue(m.promotes && m.path.size() > 3);
    }

    @Test
    public void captureChainHoldsTheHumansOwnPiece() throws Exception
    {
        // With humanSelection on the x at row 4 column 5, mid capture chain, only that piece is
        // selectable; with only cpuSelection set, both x men, each able to capture, are
        // selectable.
        Board b = fill(new Board(), "........ ........ ........ ..o.o... ...x.x.. ........ ........ ........");
        Vector v = new Vector();
        b.humanSelection = Board.positionAt(4, 5);
        new MoveRules().collectSelectable(b, CheckersGame.TURN_HUMAN, v);
        assertEquals(1, v.size());
        assertSame(b.humanSelection, v.elementAt(0));
        v.removeAllElements();
        b.humanSelection = null;
        b.cpuSelection = Board.positionAt(3, 2);
        new MoveRules().collectSelectable(b, CheckersGame.TURN_HUMAN, v);
        assertEquals(2, v.size());
    }

    @Test
    public void bunnyGoesFirstWhenAsked() throws Exception
    {
        View v = new View();
        CheckersGame g = new CheckersGame(v, true, 1);
        g.startGame();
        assertTrue(g.isCpuTurn());
        assertEquals("Thinking...", v.status);
        // No game thread runs here, so the CPU turn is started by hand.
        g.runCpuTurn(new Move());
        assertFalse(g.isCpuTurn());
    }

    @Test
    public void aiTakesTheFreeCaptureNotTheRecapturedOne() throws Exception
    {
        // The o at row 2 column 3 can take the x at row 3 column 2, landing on row 4 column 1. It
        // can also take the x at row 3 column 4, landing on row 4 column 5, where the x at row 5
        // column 6 can take it back. Every depth from 1 to 6 must pick the first capture.
        Board b = fill(new Board(), "........ ........ ...o.... ..x.x... ........ ......x. .......x ........");
        CheckersAI ai = new CheckersAI(new MoveRules());
        for (int d = 1; d <= 6; d++)
        {
            Move m = new Move();
            ai.findBestMove(b, m, CheckersGame.TURN_CPU, d);
            assertSame(Board.positionAt(4, 1), m.getPosition(m.path.size() - 1));
        }
        Move none = new Move();
        // A lone o man on the last row has no move, and the AI leaves the path empty.
        ai.findBestMove(fill(new Board(), "........ ........ ........ ........ ........ ........ ........ o......."), none,
                CheckersGame.TURN_CPU, 3);
        assertEquals(0, none.path.size());
    }

    @Test(timeout = 60000)
    public void cpuRepliesAndDepthGrowsSlowly() throws Exception
    {
        CheckersGame g = game(new View(), 3, null);
        // A second AI plays the human side at depth 2 for up to 30 exchanges.
        CheckersAI human = new CheckersAI(new MoveRules());
        Board board = (Board) field(g, "board");
        CheckersAI ai = (CheckersAI) field(g, "ai");
        for (int ply = 0; ply < 60; ply += 2)
        {
            Move h = new Move();
            human.findBestMove(board, h, CheckersGame.TURN_HUMAN, 2);
            if (h.path.size() == 0) break;
            click(g, h.getPosition(0).row, h.getPosition(0).column);
            // A 2-entry path is a step, clicked at its second entry; a longer path is clicked at
            // entries 2, 5 and so on, which the loop takes as the landing squares.
            for (int i = h.path.size() == 2 ? 1 : 2; i < h.path.size(); i += 3)
                click(g, h.getPosition(i).row, h.getPosition(i).column);
            assertTrue(g.isCpuTurn());

            int[] before = snapshot(g);
            long t = System.currentTimeMillis();
            g.runCpuTurn(new Move());
            assertTrue(System.currentTimeMillis() - t < 5000);
            // A CPU turn that ends with the human to move must have changed the board; if it is
            // still the CPU's turn, the loop stops.
            if (!g.isCpuTurn()) assertFalse(java.util.Arrays.equals(before, snapshot(g)));
            else break;
        }
        // Integer division makes the bound 5 + 2 = 7.
        assertTrue(ai.getDepth() <= 5 + 60 / 25);
    }

    static int[] snapshot(CheckersGame g)
    {
        int[] s = new int[64];
        // Row-major order: i = 8 * row + column.
        for (int i = 0; i < 64; i++) s[i] = g.getCell(i / 8, i % 8);
        return s;
    }
}
