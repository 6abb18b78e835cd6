/*
 * Plays Poker Mania through its game canvas, launched straight into a game by the
 * "Action:startGame" argument. The board is read as 54 cells, cell i at row i / 9 and column i %
 * 9, and PokerGame's private fields and methods are reached by reflection. Before each test a new
 * game is started, the action counter is reset, and the test waits until a frame sets
 * waitingForInput again. The helpers clear the board, lay cards in row 0 and evaluate that line,
 * so hand ranks and payouts are checked without play. The other tests click widgets and wait for
 * popups or cleared cards.
 */
package com.dorrenix.smartbunny.pokermania;

import static com.dorrenix.minifc.miniawt.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorrenix.minifc.miniawt.Application;

import unnamed.Popup;
import unnamed.Speaker;

/** Poker Mania started with the launch argument Action:startGame, played through its canvas. */
public class PokerPlayTest {
	/**
	 * The one game scene shared by all tests, set once in startInGame.
	 */
	private static PokerGame game;

	@BeforeClass
	public static void startInGame() throws Exception {
		start("com.dorrenix.smartbunny.pokermania.App", "Action:startGame");
		assertEquals("GameCanvas.txt", scene().getName());
		game = (PokerGame) scene();
	}

	@Before
	public void freshGame() throws Exception {
		synchronized (Application.desktop) {
			game.app.startGame();
			game.app.resetActionCounter();
			game.waitingForInput = false; // the next frame tells whether the new deal waits for input
		}
		waitFor(new Condition() { public boolean holds() { return game.waitingForInput; } });
	}

	/**
	 * Reads a field declared in PokerGame itself, private or not, from the shared game.
	 */
	private static Object field(String name) throws Exception {
		Field f = PokerGame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game);
	}

	/**
	 * getDeclaredMethod finds only methods declared in PokerGame itself. An exception thrown by
	 * the invoked method arrives wrapped in InvocationTargetException.
	 */
	private static Object call(String name, Class[] types, Object[] args) throws Exception {
		Method m = PokerGame.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(game, args);
	}

	/**
	 * Counts the occupied cells across all 6 rows of 9.
	 */
	private static int cards() throws Exception {
		int n = 0;
		Card[][] cells = (Card[][]) field("cellCards");
		for (int i = 0; i < 54; i++) if (cells[i / 9][i % 9] != null) n++;
		return n;
	}

	/** Clears the board and lays the cards (suit, rank pairs) in row 0 from column 0. */
	private static void layRow(int[] suitRank) throws Exception {
		// Every occupied cell is cleared through clearCard first, so only the new row is left on
		// the board.
		Card[][] cells = (Card[][]) field("cellCards");
		for (int i = 0; i < 54; i++)
			if (cells[i / 9][i % 9] != null) call("clearCard", new Class[] { Card.class }, new Object[] { cells[i / 9][i % 9] });
		// Card i takes suitRank[2i] and suitRank[2i+1] and goes to row 0, column i, so five pairs
		// fill columns 0 to 4.
		for (int i = 0; i < suitRank.length / 2; i++)
			call("placeCard", new Class[] { Card.class, int.class, int.class },
					new Object[] { new Card(suitRank[2 * i], suitRank[2 * i + 1]), new Integer(0), new Integer(i) });
	}

	/**
	 * Returns evaluateLine's code for the laid row; the ranking test expects 5 to 9 for straight
	 * to straight flush and 0 for a row that does not score.
	 */
	private static int hand(int[] suitRank) throws Exception {
		layRow(suitRank);
		return ((Integer) call("evaluateLine", new Class[] { int.class, int.class, int.class },
				new Object[] { new Integer(0), new Integer(0), new Integer(0) })).intValue();
	}

	@Test
	public void dealsFiveAndAMoveSlidesTheCardAndSpawnsTwo() throws Exception {
		// A fresh deal lays 5 cards and leaves 49 in the deck, 54 in all.
		assertEquals(5, cards());
		assertEquals(49, ((Deck) field("deck")).cards.size());
		Card[][] cells = (Card[][]) field("cellCards");
		// Scanning in row-major order, from is the first occupied cell and to is the first empty
		// one.
		int from = 0, to = 0;
		while (cells[from / 9][from % 9] == null) from++;
		while (cells[to / 9][to % 9] != null) to++;
		Card moved = cells[from / 9][from % 9];
		// Clicking the source and then the target makes the move.
		click("sptCell" + from);
		click("sptCell" + to);
		waitFor(new Condition() { public boolean holds() { return game.waitingForInput; } });
		assertSame(moved, cells[to / 9][to % 9]);
		assertNotSame(moved, cells[from / 9][from % 9]);
		// The moved card plus two new ones: 5 + 2 = 7.
		assertEquals(7, cards());
	}

	@Test
	public void handsAreRankedStraightToStraightFlush() throws Exception {
		// The lock is held across each lay-and-evaluate pair of calls.
		synchronized (Application.desktop) {
			assertEquals(5, hand(new int[] { 0, 4, 1, 5, 2, 6, 3, 7, 0, 8 }));      // 5-9
			// Rank 0 counts as both low (0-4) and high (9, 10, 11, 12 with 0), and both rows are
			// straights.
			assertEquals(5, hand(new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 0, 4 }));      // ace low
			assertEquals(5, hand(new int[] { 0, 0, 1, 9, 2, 10, 3, 11, 0, 12 }));   // ace high
			assertEquals(6, hand(new int[] { 2, 0, 2, 3, 2, 7, 2, 9, 2, 11 }));     // flush
			assertEquals(7, hand(new int[] { 0, 4, 1, 4, 2, 9, 3, 9, 0, 9 }));      // full house
			assertEquals(8, hand(new int[] { 0, 4, 1, 4, 2, 4, 3, 4, 0, 9 }));      // four of a kind
			assertEquals(9, hand(new int[] { 3, 2, 3, 3, 3, 4, 3, 5, 3, 6 }));      // straight flush
			assertEquals(0, hand(new int[] { 0, 1, 1, 1, 2, 5, 3, 9, 0, 12 }));     // a pair scores nothing
			assertEquals(0, hand(new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 0, 5 }));      // no straight with a gap
		}
	}

	@Test
	public void aScoringRowPaysWithJokerBonusAndClearsBackIntoTheDeck() throws Exception {
		// Holds the deck size taken inside the lock for the check after the row has cleared.
		final int[] deckBefore = new int[1];
		synchronized (Application.desktop) {
			game.app.score = 0;
			layRow(new int[] { 0, 8, 1, 8, 2, 8, 4, 13, 5, 13 });   // three 9s and the two jokers: full house
			deckBefore[0] = ((Deck) field("deck")).cards.size();
			// scoreMatches reports 1 for the single scoring row.
			assertEquals(1, ((Integer) call("scoreMatches", new Class[0], new Object[0])).intValue());
			// 27 + 28 + 50 + 100 = 205: the three rank-8 cards count 9 each and the two rank-13
			// jokers count 14 each, and the 100 matches the "Bonus: 100" label.
			assertEquals(3 * 9 + 2 * 14 + 50 + 100, game.app.score);
			assertEquals("Score: 205", game.statusLabel.getText().toString());
			String texts = "";
			// All ten Flyable labels are read, because either text may be on any of them.
			for (int i = 0; i < 10; i++) texts += scene().findWidget("Flyable" + i).getText() + "|";
			assertTrue(texts, texts.indexOf("FULL HOUSE: 205|") >= 0 && texts.indexOf("Bonus: 100|") >= 0);
		}
		// Waiting outside the lock lets frames run until the scored row is gone; cards() can
		// throw, so holds declares Exception.
		waitFor(new Condition() { public boolean holds() throws Exception { return cards() == 0; } });
		// The five cleared cards go back into the deck.
		assertEquals(deckBefore[0] + 5, ((Deck) field("deck")).cards.size());
	}

	@Test
	public void aFullBoardWithoutAHandIsGameOver() throws Exception {
		// Empties the board, then fills all 54 cells. Cell i (row r, column c) gets suit (r + c) %
		// 2 + r / 3 * 2 and rank c / 2 + r % 3 * 4, so row 0 reads ranks 0,0,1,1,2,2,3,3,4 in
		// suits alternating 0 and 1.
		synchronized (Application.desktop) {
			Card[][] cells = (Card[][]) field("cellCards");
			for (int i = 0; i < 54; i++)
				if (cells[i / 9][i % 9] != null) call("clearCard", new Class[] { Card.class }, new Object[] { cells[i / 9][i % 9] });
			// pairs of ranks everywhere: no straight, flush, full house or four in any row or column
			for (int i = 0; i < 54; i++)
				call("placeCard", new Class[] { Card.class, int.class, int.class }, new Object[] {
						new Card((i / 9 + i % 9) % 2 + (i / 9) / 3 * 2, (i % 9) / 2 + (i / 9) % 3 * 4), new Integer(i / 9), new Integer(i % 9) });
		}
		// Game over is found by frames after the lock is released, so the test waits for the
		// message box.
		final Popup box = scene().findPopup("sceneMessageBox");
		waitFor(new Condition() { public boolean holds() { return box.visible; } });
		assertEquals("Game Over!", box.findWidget("sptMessage").getText().toString());
		assertEquals("GAME_OVER_LOST", box.findWidget("sptMessageContext").getText().toString());
	}

	@Test
	public void theTrialEndsAfterTwentyMoves() throws Exception {
		assertTrue(game.app.isTrialEdition);
		// Counting starts from the reset in freshGame: the first 19 calls return false and the
		// 20th returns true.
		for (int i = 0; i < 19; i++) assertFalse(game.app.updateActionCounter());
		final Popup box = scene().findPopup("sceneMessageBox");
		assertFalse(box.visible);
		assertTrue(game.app.updateActionCounter());
		waitFor(new Condition() { public boolean holds() { return box.visible; } });
		assertEquals("Trial Expired. Thank You.", box.findWidget("sptMessage").getText().toString());
		// OK leads back to the main menu and leaves no input pad popup on it.
		click("btnOk");
		assertEquals("MainEntry.txt", scene().getName());
		assertNull(scene().findPopup("$$$_scene_OG_InputPad_$$$"));
	}

	@Test
	public void canvasControlsAskHelpAndMute() throws Exception {
		Popup box = scene().findPopup("sceneMessageBox"), help = scene().findPopup("sceneHelp");
		// Exit asks for confirmation with Yes and No, and OK is hidden.
		click("btnExit");
		assertEquals("Quit Game Now?", box.findWidget("sptMessage").getText().toString());
		assertTrue(box.visible && box.findWidget("btnYes").visible && !box.findWidget("btnOk").visible);
		click("btnNo");
		assertFalse(box.visible);
		assertEquals("GameCanvas.txt", scene().getName());
		click("btnHelp");
		assertTrue(help.visible);
		click("btnHelpClose");
		assertFalse(help.visible);
		// Sound is toggled twice, so it ends enabled.
		click("btnSound");
		assertFalse(Speaker.isEnabled());
		click("btnSound");
		assertTrue(Speaker.isEnabled());
		key('f');
		assertTrue(game.showFps);
		// Confirming with Yes returns to the main menu.
		click("btnExit");
		click("btnYes");
		assertEquals("MainEntry.txt", scene().getName());
	}
}
