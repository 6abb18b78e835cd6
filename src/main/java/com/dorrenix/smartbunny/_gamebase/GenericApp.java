package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.Application;

import unnamed.Licence;
import unnamed.CloseListener;
import unnamed.PageLoader;
import unnamed.ArgParser;
import unnamed.Scene;
import unnamed.TextString;
import unnamed.Widget;
import unnamed.InputPad;
import unnamed.Scores;

/**
 * Base class of a game application: handles the main menu page, the game
 * canvas, launch arguments and the limits of the trial edition.
 */
public abstract class GenericApp extends Application implements CloseListener {
	
	//////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////
	/** Application reason to quit program */
	public static final int QUIT_BYPLAYER = 0;
	/** Application reason to quit program */
	public static final int QUIT_WON = 1;
	/** Application reason to quit program */
	public static final int QUIT_LOST = 2;
	/** Application reason to quit program */
	public static final int QUIT_TIE = 3;
	/** Application reason to quit program */
	public static final int QUIT_TRIAL_OVER = 4;

	/** Window name for pages */
	public static final String WINDOW_NAME_PAGE = "PAGE";
	/** Window name for canvas */
	public static final String WINDOW_NAME_CANVAS = "CANVAS";

	//////////////////////////////////////////////////
	// Member variables
	//////////////////////////////////////////////////
	/** Main page */
	public Scene pPage;	
	/** Game page */
	public Scene pCanvas;
	/** Disable all animation effect */
	public boolean disableAllAnimation = false;
	/** Whether the application runs as trial edition */
	public boolean isTrialEdition;	

	
	/**
	 * Passed to Transitions.apply whenever a menu page starts a transition.
	 */
	public int transitionMode = -1;
	public int score;
	public int level;
	public float playTime;
	public String guiBase = "GUI/";
	
	/** Whether quitting to a page goes to that page */
	public boolean reenterByGotoPage = true;	
	
	// Maximum limit on Trial Edition
	public int maxTrialAction = 30;
	/**
	 * Advances only while isTrialEdition is true; startGame sets it back to 0.
	 */
	private int actionCount;

	// Launch argument
	private ArgParser launchArgs = null;
	

	//////////////////////////////////////////////////
	// Implement Generic App
	//////////////////////////////////////////////////
	/**
	 * Set up the pages, the trial state and the start page.
	 */
	public void onCreate() {		
		// Routes the name typed into the input pad after exitGame back to onClose.
		InputPad.callback = this;

		// ***************************************************************************************		
		// Read in language definition text and association table
		// ***************************************************************************************
		setLanguageTable("GUI/", "LanguageTable.txt");
		// Pages are marked localized only when a language table was actually loaded.
		if (Application.languageTable!=null) {
			Scene.localized=true;
		}
		
		// ***************************************************************************************		
		// Initialize main window handlers
		// ***************************************************************************************	
		pPage.setName( WINDOW_NAME_PAGE );
		pCanvas.setName( WINDOW_NAME_CANVAS );

		// ***************************************************************************************		
		// Read the watermark of the main entry to decide the trial state
		// ***************************************************************************************	
		{
			// Trial is the default. Only a non-blank watermark that Licence.isValid accepts turns
			// it off, so a missing MainEntry entry keeps the trial.
			isTrialEdition = true;
			PageLoader t= new PageLoader();
			t.load(guiBase, "MainEntry.txt");
			TextString nd = t.find("Watermark");
			if (nd!=null) {
				// Trimmed first so a watermark of only spaces counts as blank.
				nd.trim();
				if ( nd.length()!=0 ) {
					isTrialEdition = !Licence.isValid(nd.toString());
				}
			}
		}

		// ***************************************************************************************
		// Read in argument to check if it is command to launch sub page or game
		// argument format:
		//		Action : startGame
		// or
		//		Action : gotoPage(page_path)
		// ***************************************************************************************
		{
			String cmdLineArg = Application.getCommandLineArguments();
			if (cmdLineArg!=null) {
				TextString args = TextString.create(cmdLineArg);
				// Pairs are split on ',' and key from value on ':', e.g.
				// "Action:gotoPage(Help.txt)".
				this.launchArgs = new ArgParser(args, ',', ':');
				args.recycle();
			} else {
				this.launchArgs = null;
			}
		}
			
		// ***************************************************************************************
		// Start with appropriate page
		// ***************************************************************************************
		boolean launched = false;
		TextString action = (this.launchArgs==null)? null : this.launchArgs.get("Action");
		String cmd = (action==null)? null : action.toString();
		String pgEntry = "MainEntry.txt";
		if ( cmd!=null ) {
			// Substring match, so any value containing startGame launches. startGame loads the
			// canvas itself, so no page is loaded here.
			if ( cmd.indexOf("startGame")!=-1 ) {
				launched = true;
				startGame();
			} else if ( cmd.indexOf("gotoPage(")!=-1 ) {
				// Takes the text between the first '(' and the first ')', e.g.
				// "gotoPage(Help.txt)" gives "Help.txt". A value with no ')' makes substring
				// throw.
				pgEntry = cmd.substring(cmd.indexOf('(')+1, cmd.indexOf(')'));
			}
		}
		if ( !launched ) {
			gotoPage( pgEntry );
		}
	}

	/**
	 * Called when a page closes; submits the score to the score board when requested.
	 * @param target
	 * @param text
	 * @param positive
	 * @param title
	 */
	public void onClose(Widget target, String text, boolean positive, String title) {
		// text must not be null. A cancelled pad or a blank name skips the score submission and
		// returns to the main entry.
		if (positive && text.length()!=0) {			
			Scores.submit(text, this.score, null, null);				
			quitToPage("ScoreBoard.txt");	
		} else {
			quitToPage("MainEntry.txt");
		}
	}
	
	//////////////////////////////////////////////////
	// Interact with the board canvas
	//////////////////////////////////////////////////
	/**
	 * Goto page specified.
	 * @param pgEntry
	 */
	public void gotoPage(String pgEntry) {
		// The canvas is unloaded first, so only one of the two windows is ever showing.
		unloadWindow(pCanvas);
		loadWindow(pPage, pgEntry);
		if (!disableAllAnimation) {
			pPage.animateIn();
		}
	}
	
	/**
	 * By default, reuse same page windows.
	 * @param page
	 * @param pageName
	 */
	public void loadWindow(Scene page, String pageName) {
		page.visible = true;
		page.load( guiBase, pageName );
		Application.desktop.showScene(page);
	}
	
	public void unloadWindow(Scene page) {
		page.active = false;
		page.visible = false;
		page.dispose();
	}
	
	public void loadCanvas() {
		loadWindow(pCanvas, "GameCanvas.txt");
	}
	
	public void startGame() {	
		
		// Reset all game statistics
		score = 0;

		// Reset trial edition limits
		resetActionCounter();
		
		// Load canvas
		unloadWindow(pPage);
		loadCanvas();
	}

	/**
	 * The main entry is loaded before the pad opens, so the pad sits on pPage. QUIT_BYPLAYER and
	 * QUIT_TRIAL_OVER ask for no name.
	 */
	public void exitGame(int resultCode) {		
		this.quitToPage("MainEntry.txt");	
		// a game that ended with a result asks for the player's name (onClose takes it)
		if (resultCode == QUIT_WON || resultCode == QUIT_LOST || resultCode == QUIT_TIE) {
			InputPad.open(pPage, null, null, null, Application.LT_TEXT("ENTER_NAME", "Enter your name"), 20, false);
		}
	}

	public void quitToPage(String pageToGoto) {
		// When reenterByGotoPage is false, this does nothing and the current window stays.
		if (reenterByGotoPage) {
			this.gotoPage(pageToGoto);
		}
	}

	/**
	 * Used to increment action counter in trial edition.
	 * Return whether user has reached maximun allowed game actions.
	 * @return
	 */
	public boolean updateActionCounter() {
		if ( isTrialEdition ) {
			// A full edition never reports the limit through this method.
			actionCount++;
			return reachedMaxActionCount();
		} else {
			return false;
		}
	}
	
	/**
	 * Return whether user has reached maximun allowed game actions.
	 * @return
	 */
	public boolean reachedMaxActionCount() {
		// Uses >=, so with the default of 30 the 30th counted action already returns true.
		return (actionCount>=maxTrialAction)? true : false;
	}

	/**
	 * Reset action counter for trial edition.
	 */
	public void resetActionCounter() {
		actionCount = 0;
	}
	
	public boolean useCJK() {
		if ( languageTable!=null ) {
			// True when the table's LANGUAGE entry contains CHINESE anywhere.
			if ( languageTable.get("LANGUAGE").indexOf("CHINESE")!=-1 ) {
				return true;
			}
		}
		return false;
	}
}
