/*
 * Starts the MIDlet with launch arguments whose gotoPage action opens Setting.txt first, then
 * checks that Back leads to the main menu.
 */
package com.dorrenix.smartbunny.pokermania;

import static com.dorrenix.minifc.miniawt.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LaunchArgumentsTest {
	@Test
	public void gotoPageOpensThatPageFirst() throws Exception {
		start("com.dorrenix.smartbunny.pokermania.App", "Mode:demo, Action: gotoPage(Setting.txt)");
		assertEquals("Setting.txt", scene().getName());
		click("btnBack");
		assertEquals("MainEntry.txt", scene().getName());
	}
}
