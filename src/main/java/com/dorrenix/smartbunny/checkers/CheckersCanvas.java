/*
 * Runs a checkers game as a page of 64 cell widgets over a CheckersGame, which in turn reports
 * back through the CheckersView methods. onShow does the setup only for the game page: it wires
 * the popups, lays out the board cells and starts a fresh game. A tap on a cell goes to
 * game.clickCell with a reused Move buffer. The frame loop's advanceTime then plays the CPU's
 * turn, one call per frame, whenever it is the CPU's move and no message box is open. After any
 * change, refreshBoard copies every game cell into its widget's text, colour and highlight state.
 */
package com.dorrenix.smartbunny.checkers;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.Metrics;
import com.dorrenix.smartbunny._gamebase.GameCanvasPage;
import com.dorrenix.smartbunny._gamebase.GenericApp;
import com.dorrenix.smartbunny._gamebase.Position;

import unnamed.AnimatedImage;
import unnamed.Widget;

/**
 * The checkers canvas: an 8x8 board of buttons sptCell0..63 (index row*8+col), the human
 * (player two, black) against the CPU (player one, red).
 */
public class CheckersCanvas extends GameCanvasPage implements CheckersView {

	//////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////
	private static final int CELL = 25;
	/**
	 * Board origin in 240x320 design units, scaled by Metrics; eight 25-unit cells span 20..220
	 * across and 26..226 down.
	 */
	private static final int BOARD_X = 20;
	private static final int BOARD_Y = 26;
	/** text and colour of a cell: empty, CPU man, human man, CPU king, human king */
	private static final String[] PIECE_TEXT = { "", "O", "O", "K", "K" };
	/**
	 * Indexed like PIECE_TEXT by the value of game.getCell; the empty entry has no text to colour.
	 */
	private static final int[] PIECE_COLOR = { 0, 0xff3030, 0x000000, 0xff3030, 0x000000 };

	//////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////
	public CheckersGame game;
	/**
	 * Filled in onShow at index row*8+col, so refreshBoard needs onShow to have run first.
	 */
	private final Widget[] cells = new Widget[64];
	/**
	 * Written by game.showSelection; posX is compared with the row and posY with the column.
	 */
	private final Position selection = new Position();
	private final Move move = new Move();

	//////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////
	public CheckersCanvas(GenericApp app) {
		super(app);
	}

	//////////////////////////////////////////////////
	// Page life
	//////////////////////////////////////////////////
	public void onShow() {
		super.onShow();
		// Setup runs only for the game page; for any other page name, only the base class's onShow
		// has effect.
		if ( this.getName().indexOf("GameCanvas.txt")==-1 ) {
			return;
		}
		this.menuPanel = this.findPopup("sceneGame");
		this.helpPanel = this.findPopup("sceneHelp");
		this.messagePanel = this.findPopup("sceneMessageBox");
		this.menuPanel.owner = this;
		this.helpPanel.owner = this;
		this.messagePanel.owner = this;
		this.menuPanel.closeListener = this;
		// Each of these stays null when its image file is missing from the GUI folder.
		this.leftPointer = loadPointer("focus_menu.png");
		this.rightPointer = loadPointer("focus_outline.png");
		this.helpSprite = loadPointer("focus_line.png");

		// Control bar: a row 240 wide at the bottom of the portrait screen
		GameCanvasPage.layoutButtons(0, false, 240, 56, 30, 6, 1, 0, 15, 0);

		// Board squares, coloured by parity
		for ( int i=0; i<64; i++ ) {
			// i>>3 and i&7 split the index, e.g. 19 gives row 2, column 3.
			int row = i>>3, col = i&7;
			Widget c = this.findWidget("sptCell" + i);
			// For row 2, column 3 this is design position (95, 76) before scaling.
			c.moveTo(Metrics.scale(BOARD_X + col*CELL), Metrics.scale(BOARD_Y + row*CELL));
			c.width = c.height = Metrics.scale(CELL);
			c.backgroundColor = 0x000000;
			// Squares whose row plus column is even are light, so (0,0) is light.
			c.faceColor = (((row+col)&1)==0)? 0xf0d9b5 : 0x8a6642;
			c.alignment = 1;
			c.fontStyle = 1;
			this.cells[i] = c;
		}
		// Every showing of the game page starts a new game at the app's current level.
		this.game = new CheckersGame(this, false, app.level);
		this.game.startGame();
		refreshBoard();
	}

	private AnimatedImage loadPointer(String file) {
		// Existence is checked first so a missing file gives null instead of a failed load.
		return Application.checkResourceExistence(app.guiBase, file)? new AnimatedImage(app.guiBase + file, false, false) : null;
	}

	//////////////////////////////////////////////////
	// Play
	//////////////////////////////////////////////////
	public void handleButtonPress(Component source, int tType, int lX, int lY) {
		// The action comes from the focused widget's name, not from source.
		String action = this.getFocusedWidget().name.toString();
		if ( !action.startsWith("sptCell") ) {
			super.handleButtonPress(source, tType, lX, lY);
		} else {
			// "sptCell" is 7 characters long, so "sptCell42" gives 42, which is row 5, column 2.
			int i = Integer.parseInt(action.substring(7));
			this.move.reset();
			this.game.clickCell(i>>3, i&7, this.move);
			if ( this.move.path.size()>0 ) {
				this.game.updateStatus();
				// A human move that passed the turn counts against the trial
				if ( this.game.isCpuTurn() && !this.messagePanel.visible && app.updateActionCounter() ) {
					showMessage(Application.LT_TEXT("TRIAL_OVER", "Trial Expired. Thank You."), "TRIAL_OVER", 0);
				}
			}
		}
		// Runs after both branches, so menu buttons also redraw the board.
		refreshBoard();
	}

	public void advanceTime(float dt) {
		// The CPU waits while a dialog is open, so it cannot move behind a message box.
		if ( this.messagePanel.visible || !this.game.isCpuTurn() ) {
			return;
		}
		this.game.runCpuTurn(this.move);
		this.game.updateStatus();
		refreshBoard();
	}

	public void onMessageResult(String keyMsg, String actionStr) {
		// compareTo returning 0 means the strings are equal; Yes ends the game as a tie, and any
		// other answer only redraws.
		if ( keyMsg.compareTo("MSG_DECLARE_DRAW")==0 ) {
			if ( actionStr.compareTo("btnYes")==0 ) {
				this.exitWithResult(GenericApp.QUIT_TIE);
				return;
			}
			invalidate();
		} else {
			super.onMessageResult(keyMsg, actionStr);
		}
	}

	//////////////////////////////////////////////////
	// Implement CheckersView
	//////////////////////////////////////////////////
	public void refreshBoard() {
		// The selection is fetched once, before the loop, so that every cell's state compares
		// against the same square.
		this.game.showSelection(this.selection);
		// Receives both human and CPU moves; it is reset before each click, so an empty path
		// afterwards means the click made no move.
		for ( int i=0; i<64; i++ ) {
			int row = i>>3, col = i&7;
			int piece = this.game.getCell(row, col);
			Widget c = this.cells[i];
			c.setText(PIECE_TEXT[piece]);
			c.textColor = PIECE_COLOR[piece];
			// State 1 highlights the selected square; all other squares get 0.
			c.state = (this.selection.posX==row && this.selection.posY==col)? 1 : 0;
		}
		invalidate();
	}

	public void setStatus(String status) {
		this.findWidget("txtStatus").setText(status);
		invalidate();
	}

	public void showDialog(String message, String context, int buttons) {
		showMessage(message, context, buttons);
	}
}
