/*
 * Checks the name pad shown on the main menu after a lost game, through pad clicks and hardware
 * keys in the emulator. The tests run in name order on one MIDlet and share its stored scores. So
 * b and c count entries before and after rather than assume an empty list. endGame brings each
 * case to the same start: the menu, an open pad and an empty box.
 */
package com.dorrenix.smartbunny.pokermania;

import static com.dorrenix.minifc.miniawt.Emulator.*;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.PointerListener;
import com.dorrenix.smartbunny._gamebase.CanvasScene;

import unnamed.InputPad;
import unnamed.Popup;
import unnamed.Scene;
import unnamed.Scores;
import unnamed.Widget;

/** After a game the pad takes the player's name; Ok stores the score and shows the board. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NameEntryTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		start("com.dorrenix.smartbunny.pokermania.App", null);
	}

	/** Plays a game that ends "Game Over!" with this score: the main menu comes back with the pad. */
	static void endGame(int score) throws Exception {
		if (padShown()) click("btnCancel_INPUTPAD"); // left by a failed case
		if (scene().findWidget("btnBack") != null) click("btnBack");
		click("btnStartGame");
		// The ending is set under the desktop lock, so the frame loop cannot run between showing
		// the message and setting the score it stores.
		synchronized (Application.desktop) {
			CanvasScene c = (CanvasScene) scene();
			c.showMessage("Game Over!", "GAME_OVER_LOST", 0);
			c.app.score = score;
		}
		idle();
		click("btnOk");
		assertEquals("MainEntry.txt", scene().getName());
		assertTrue(padShown());
		assertEquals("Enter your name", text("sptMessage_INPUTPAD"));
		assertEquals("", box());
	}

	static boolean padShown() throws Exception {
		Popup p = scene().findPopup("$$$_scene_OG_InputPad_$$$");
		return p != null && p.visible;
	}

	static String text(String widget) throws Exception {
		return scene().findWidget(widget).getText().toString();
	}

	static String box() throws Exception {
		return text("btnEditbox_INPUTPAD");
	}

	static String padKey(int row, int col) {
		// Pad keys are named by row << 8 | column: row 3 column 4 gives 3 * 256 + 4 = 772, so
		// key_772_INPUTPAD.
		return "key_" + (row << 8 | col) + "_INPUTPAD";
	}

	/** Types on the hardware keyboard. */
	static void type(String keys) throws Exception {
		for (int i = 0; i < keys.length(); i++) key(keys.charAt(i));
	}

	static void assertRow(int row, String name, String score) throws Exception {
		assertEquals(name, text("sptScoreBoard_" + row + "_0"));
		assertEquals(score, text("sptScoreBoard_" + row + "_1"));
		// The date column holds today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text("sptScoreBoard_" + row + "_2"));
	}

	@Test
	public void a_okStoresNameAndScoreBestFirst() throws Exception {
		endGame(120);
		click(padKey(3, 4)); // b
		click(padKey(1, 6)); // u
		type("Nn"); // both arrive as N, typed lower case
		type("Y7");
		// Upper-case input is stored lower case: b, u, N, N, Y and 7 give bunny7.
		assertEquals("bunny7", box());
		click("btnOk_INPUTPAD");
		assertEquals("ScoreBoard.txt", scene().getName());
		assertEquals("Name", text("sptScoreBoard_0_0"));
		assertEquals("Score", text("sptScoreBoard_0_1"));
		assertEquals("Date", text("sptScoreBoard_0_2"));
		assertRow(1, "bunny7", "120");
		assertNull(scene().findWidget("sptScoreBoard_2_0"));

		click("btnBack");
		endGame(300);
		type("ACE");
		click("btnOk_INPUTPAD");
		// The higher score 300 is listed first, pushing 120 down to row 2.
		assertRow(1, "ace", "300");
		assertRow(2, "bunny7", "120");
	}

	@Test
	public void b_padRules() throws Exception {
		int stored = Scores.list().length;
		endGame(50);
		type("1=?@;");  // the symbols are refused
		assertEquals("1", box());
		assertEquals("1", text(padKey(0, 0)));
		// Caps swaps the key labels to their shifted forms, 1 to ! and q to Q, and keys then enter
		// upper case until it is pressed again.
		click("btnCaps_INPUTPAD");
		assertEquals("CAPS", text("btnCaps_INPUTPAD"));
		assertEquals("!", text(padKey(0, 0)));
		assertEquals("Q", text(padKey(1, 0)));
		click(padKey(0, 0)); // "!" is refused
		click(padKey(1, 0));
		click(padKey(3, 7)); // "_" is allowed
		type("x");
		assertEquals("1Q_X", box());
		click("btnCaps_INPUTPAD");
		assertEquals("Caps", text("btnCaps_INPUTPAD"));
		assertEquals("1", text(padKey(0, 0)));
		type("Z");
		assertEquals("1Q_Xz", box());

		click("btnDel_INPUTPAD");
		assertEquals("1Q_X", box());
		// Key 127 and key 8 delete one character; key 27 empties the box.
		key(127);
		assertEquals("1Q_", box());
		key(8); // backspace is Delete
		assertEquals("1Q", box());
		key(27);
		assertEquals("", box());

		// 25 letters are typed but the box stops at 20, and a further pad key is also refused.
		type("ABCDEFGHIJKLMNOPQRSTUVWXY");
		click(padKey(0, 1));
		assertEquals("abcdefghijklmnopqrst", box());
		click("btnClear_INPUTPAD");
		assertEquals("", box());
		assertTrue(padShown());
		click("btnCancel_INPUTPAD");
		// Cancel leaves the stored scores as they were.
		assertEquals(stored, Scores.list().length);
	}

	@Test
	public void c_emptyOkAndCancelStoreNothing() throws Exception {
		int stored = Scores.list().length;
		endGame(70);
		// Ok with an empty name closes the pad and stores nothing, like Cancel.
		click("btnOk_INPUTPAD");
		assertEquals("MainEntry.txt", scene().getName());
		assertFalse(padShown());

		endGame(80);
		type("abc");
		click("btnCancel_INPUTPAD");
		assertEquals("MainEntry.txt", scene().getName());
		assertFalse(padShown());
		assertEquals(stored, Scores.list().length);
	}

	@Test
	public void d_reopenedPadTakesItsOwnLimitAndHandsTheReleaseBack() throws Exception {
		final Widget[] released = new Widget[1];
		final Widget target = scene().findWidget("txtVersion");
		synchronized (Application.desktop) {
			// Records the scene's pressed widget at each pointer event of type 0.
			scene().pointerListener = new PointerListener() {
				public void onPointer(Component source, int type, int x, int y) {
					if (type == 0) released[0] = ((Scene) source).pressedWidget;
				}
			};
			// Opens the pad directly on txtVersion with a limit of 5, so typing seven letters
			// keeps abcde; after Cancel the listener must have seen txtVersion as the pressed
			// widget.
			InputPad.open(scene(), null, target, null, "Name", 5, true);
		}
		type("abcdefg");
		assertEquals("abcde", box());
		click("btnCancel_INPUTPAD");
		assertSame(target, released[0]);
	}
}
