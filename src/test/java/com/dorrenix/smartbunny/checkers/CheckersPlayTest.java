/*
 * Drives a running Checkers MIDlet through its pages by pointer clicks and keys in the emulator.
 * The tests run in name order on one MIDlet started once, and each begins on the page the one
 * before left. Test a ends on the board, b plays on it, c returns to the menu, and d starts new
 * games from there. Board cells read as ints: 0 empty, 1 CPU man, 2 human man.
 */
package com.dorrenix.smartbunny.checkers;

import static com.dorrenix.minifc.miniawt.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dorrenix.minifc.miniawt.Application;

import unnamed.Popup;

/** Plays Checkers through the running MIDlet: menu, board, a move and the CPU's reply, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CheckersPlayTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		start("com.dorrenix.smartbunny.checkers.App", null);
	}

	static String status() throws Exception {
		return scene().findWidget("txtStatus").getText().toString();
	}

	/**
	 * Reads the game of the shown canvas; on any other scene the cast throws a ClassCastException.
	 */
	static int cell(int row, int col) throws Exception {
		return ((CheckersCanvas) scene()).game.getCell(row, col);
	}

	/** Pieces of that kind (1 CPU man, 2 human man) in a row. */
	static int count(int row, int piece) throws Exception {
		int n = 0;
		for (int c = 0; c < 8; c++) if (cell(row, c) == piece) n++;
		return n;
	}

	@Test
	public void a_menuThenBoard() throws Exception {
		assertEquals("MainEntry.txt", scene().getName());
		assertEquals("Version 1.0 (Trial)", scene().findWidget("txtVersion").getText().toString());
		synchronized (Application.desktop) { // a menu page without a Version entry
			// Holding the desktop lock keeps the frame loop from painting a half-loaded page; the
			// version text is expected unchanged after loading a page that has none, before the
			// real menu is reloaded.
			scene().load("TestGUI/", "MainEntry.txt");
			assertEquals("Version 1.0 (Trial)", scene().findWidget("txtVersion").getText().toString());
			scene().load("CheckersGUI/", "MainEntry.txt");
		}
		click("btnStartGame");
		assertEquals("GameCanvas.txt", scene().getName());
		int pieces = 0;
		// Cells are named sptCell0 to sptCell63 by row * 8 + column; a cell with text holds a
		// piece, and a new game has 12 a side, 24 in all.
		for (int i = 0; i < 64; i++) if (scene().findWidget("sptCell" + i).getText().length() > 0) pieces++;
		assertEquals(24, pieces);
		assertEquals("You go first!", status());
		assertNotNull(Application.desktop.getControlBar());
	}

	@Test
	public void b_humanMoveAndCpuReply() throws Exception {
		click("sptCell42"); // own man at row 5 col 2
		assertEquals("Select a Target...", status());
		// Selecting a man puts its cell in state 1, the highlighted look.
		assertEquals(1, scene().findWidget("sptCell42").state);
		click("sptCell35"); // empty dark square at row 4 col 3
		assertEquals(0, cell(5, 2));
		assertEquals(2, cell(4, 3));
		// The CPU answers on its own schedule, so the status is polled rather than asserted at
		// once.
		waitFor(new Condition() { public boolean holds() throws Exception { return status().equals("Your Move."); } });
		assertEquals(1, count(3, 1)); // the CPU stepped a man from row 2 to row 3
		assertEquals(3, count(2, 1));
		// The human man now at row 4 column 3 (4 * 8 + 3 = 35) is labelled O.
		assertEquals("O", scene().findWidget("sptCell35").getText().toString());
	}

	@Test
	public void c_exitAsksThenReturnsToMenu() throws Exception {
		click("btnExit");
		assertEquals("Quit Game Now?", scene().findWidget("sptMessage").getText().toString());
		assertNotNull(Application.desktop.getControlBar());
		click("btnYes");
		waitFor(new Condition() { public boolean holds() throws Exception { return "MainEntry.txt".equals(scene().getName()); } });
		// The control bar exists only while a game canvas is shown.
		assertNull(Application.desktop.getControlBar());
	}

	/** After an answer to a game's end the name pad is open on the main menu; Canc. closes it. */
	static void assertNamePadThenCancel() throws Exception {
		assertEquals("MainEntry.txt", scene().getName());
		// The pad popup is looked up by this fixed name.
		assertTrue(scene().findPopup("$$$_scene_OG_InputPad_$$$").visible);
		click("btnCancel_INPUTPAD");
	}

	@Test
	public void d_drawOfferAfterQuietMovesAndAWinEndWithAResult() throws Exception {
		click("btnStartGame");
		final CheckersCanvas canvas = (CheckersCanvas) scene();
		// Presets the game's private quietMoves count to 98 by reflection, so the step and reply
		// that follow bring up the draw offer without many real moves.
		java.lang.reflect.Field quiet = CheckersGame.class.getDeclaredField("quietMoves");
		quiet.setAccessible(true);
		quiet.setInt(canvas.game, 98);
		click("sptCell42");
		click("sptCell35");
		final Popup box = scene().findPopup("sceneMessageBox");
		waitFor(new Condition() { public boolean holds() { return box.visible; } });
		assertEquals("MSG_DECLARE_DRAW", box.findWidget("sptMessageContext").getText().toString());
		// Declining keeps the game canvas; the dialog is then reopened by hand so Yes can be tried
		// on the same kind of offer.
		click("btnNo");
		assertEquals("GameCanvas.txt", scene().getName());
		canvas.showDialog("Draw?", "MSG_DECLARE_DRAW", 1);
		click("btnYes");
		assertNamePadThenCancel();

		click("btnStartGame");
		// The board is edited under the desktop lock so the frame loop does not paint mid-change;
		// updateStatus then finds no CPU men and shows the win message.
		synchronized (Application.desktop) {
			java.lang.reflect.Field board = CheckersGame.class.getDeclaredField("board");
			board.setAccessible(true);
			java.lang.reflect.Field cells = Board.class.getDeclaredField("cells");
			cells.setAccessible(true);
			int[][] grid = (int[][]) cells.get(board.get(canvas.game));
			for (int r = 0; r < 8; r++)
				for (int c = 0; c < 8; c++)
					if (grid[r][c] == 1) grid[r][c] = 0;   // the CPU has lost its men
			canvas.game.updateStatus();
		}
		assertEquals("You Win! Play Again?", scene().findWidget("sptMessage").getText().toString());
		click("btnYes");
		key('b');
		key('o');
		click("btnOk_INPUTPAD"); // the score board lists the name
		// Row 1 is the first entry under header row 0.
		assertEquals("bo", scene().findWidget("sptScoreBoard_1_0").getText().toString());
	}
}
