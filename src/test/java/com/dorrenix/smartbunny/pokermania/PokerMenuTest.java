package com.dorrenix.smartbunny.pokermania;

import static com.dorrenix.minifc.miniawt.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PokerMenuTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		start("com.dorrenix.smartbunny.pokermania.App", null);
	}

	@Test
	public void mainMenuShowsTrialVersion() throws Exception {
		assertEquals("MainEntry.txt", scene().getName());
		assertEquals("Version 1.0 (Trial)", scene().findWidget("txtVersion").getText().toString());
	}
}
