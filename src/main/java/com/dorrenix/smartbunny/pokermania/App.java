/*
 * Application whose page is a PokerPage, which is built with a reference to this app.
 */
package com.dorrenix.smartbunny.pokermania;

import com.dorrenix.smartbunny._gamebase.GenericApp;

public class App extends GenericApp {
	public App() {
		pPage = new PokerPage(this);
	}
}
