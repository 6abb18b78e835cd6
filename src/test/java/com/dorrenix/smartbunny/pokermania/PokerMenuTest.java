/*
 * Checks the Poker Mania menu pages in the emulator. startMidlet launches the App class once with
 * a null launch argument, so every test shares one running application and whatever scene is
 * current. Tests read the current page through scene() and drive it with click and key, or load
 * pages and run transitions directly while holding the lock on Application.desktop. Tests that
 * switch or reload pages finish on MainEntry.txt from GUI/.
 */
package com.dorrenix.smartbunny.pokermania;

import static com.dorrenix.minifc.miniawt.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.smartbunny._gamebase.PageScene;

import unnamed.Scene;
import unnamed.Transitions;
import unnamed.Widget;

public class PokerMenuTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		// A null launch argument opens the main menu; PokerPlayTest passes "Action:startGame"
		// instead to go straight to the game canvas.
		start("com.dorrenix.smartbunny.pokermania.App", null);
	}

	@Test
	public void mainMenuShowsTrialVersionBackgroundAndAnimates() throws Exception {
		assertEquals("MainEntry.txt", scene().getName());
		assertEquals("Version 1.0 (Trial)", scene().findWidget("txtVersion").getText().toString());
		assertNotNull(Application.desktop.background);
		key('x');   // a key leaves touch mode: the menu items swing sideways
		final Widget item = scene().findWidget("btnStartGame");
		final int first = item.xOffset;
		// waitFor polls until the item's offset has changed from its first value and is at least
		// 16.
		waitFor(new Condition() { public boolean holds() { return item.xOffset != first && item.xOffset >= 16; } });
	}

	@Test
	public void mainMenuWithoutVersionOrWithAMissingImageStillLoads() throws Exception {
		// Holding the desktop's lock keeps code synchronized on the same object out while the page
		// is swapped to the test layout and back.
		synchronized (Application.desktop) {
			Scene page = scene();
			// The TestGUI/ variant still shows the same version text, and its missing image gives
			// a null "pic" rather than failing the load.
			page.load("TestGUI/", "MainEntry.txt");
			assertEquals("Version 1.0 (Trial)", page.findWidget("txtVersion").getText().toString());
			assertNull(page.getImage("pic"));
			// Reloads the real layout so later tests see the normal main menu.
			page.load("GUI/", "MainEntry.txt");
		}
	}

	@Test
	public void settingsAndByeLeadBackThroughPageLinks() throws Exception {
		PageScene page = (PageScene) scene();
		// Both page links are tried with mode 0; the Bye page is then reached with mode -1, which
		// the transitions test expects to finish in under 150 ms.
		page.app.transitionMode = 0;
		click("btnGameSetting");
		assertEquals("Setting.txt", scene().getName());
		click("btnBack");
		assertEquals("MainEntry.txt", scene().getName());
		assertEquals("Version 1.0 (Trial)", scene().findWidget("txtVersion").getText().toString());
		page.app.transitionMode = -1;
		click("btnExit");
		assertEquals("Bye.txt", scene().getName());
		click("btnBack");
		assertEquals("MainEntry.txt", scene().getName());
	}

	@Test
	public void transitionsSlideTheWidgetsOffTheirPage() throws Exception {
		// Mode -1 must finish in under 150 ms; the other modes must take at least 60 ms.
		int[] modes = { -1, 0, 2, 3 };
		for (int m = 0; m < modes.length; m++) {
			synchronized (Application.desktop) {
				Scene page = scene();
				// Reloading puts the widget back at its layout position before each mode is
				// applied.
				page.load("GUI/", "MainEntry.txt");
				Widget w = page.findWidget("btnQuitToOS");
				int x = w.x;
				long t = System.currentTimeMillis();
				Transitions.apply(page, modes[m]);
				// Every mode ends with the widget moved left by exactly one page width; for
				// example, x = 100 on a page 240 wide ends at -140.
				assertEquals("mode " + modes[m], x - page.width, w.x);
				long took = System.currentTimeMillis() - t;
				assertTrue("mode " + modes[m] + " took " + took, modes[m] == -1 ? took < 150 : took >= 60);
				// Input is enabled again by the time apply returns.
				assertTrue(page.inputEnabled);
			}
		}
	}

	@Test
	public void languageTableGivesTextsOrTheDefault() throws Exception {
		assertEquals("Quit Game Now?", Application.LT_TEXT("QUIT_GAME", "?"));
		// The second argument is returned when the key is not in the table.
		assertEquals("fallback", Application.LT_TEXT("NO_SUCH_KEY", "fallback"));
		assertTrue(Scene.localized);
		assertFalse(((PageScene) scene()).app.useCJK());
	}
}
