/*
 * Launches checkers: sets the GUI resource folder to CheckersGUI/ and makes the main-menu page and
 * the checkers canvas.
 */
package com.dorrenix.smartbunny.checkers;

import com.dorrenix.smartbunny._gamebase.GenericApp;
import com.dorrenix.smartbunny._gamebase.MainMenuPage;

public class App extends GenericApp {
	public App() {
		this.guiBase = "CheckersGUI/";
		this.pPage = new MainMenuPage(this);
		this.pCanvas = new CheckersCanvas(this);
	}
}
