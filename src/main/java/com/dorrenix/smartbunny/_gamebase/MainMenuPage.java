package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.PointerListener;

import unnamed.Frame;
import unnamed.FocusListener;
import unnamed.GuiSetup;
import unnamed.PopupHost;
import unnamed.Popup;
import unnamed.Scene;
import unnamed.TextString;
import unnamed.Widget;
import unnamed.Transitions;

/**
 * Menu scene shown in pPage. The same scene also loads the score board, settings and bye pages, so
 * each handler checks the page name.
 */
public class MainMenuPage extends Scene implements
		FocusListener, PopupHost, PointerListener {

	//////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////
	public GenericApp app;
	private boolean ready;
	
	
	//////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////
	public MainMenuPage(GenericApp app) {
		this.app = app;
		this.modal = true;
		this.ready = false;
		GuiSetup.init(6);
	}

	
	//////////////////////////////////////////////////
	// Accessors
	//////////////////////////////////////////////////
	public final void initialize() {
		// Routes pointer events on this page to onPointer.
		this.pointerListener = this;
	}	
	
	//////////////////////////////////////////////////
	// Common methods
	//////////////////////////////////////////////////
	/**
	 * Set up the background and the main menu when entering the page.
	 */
	public void onShow() {
		this.updateBackground(true);
		// Update version information
		String MENU_NAME = "MainEntry.txt";
		String pnlName = this.getName();
		// The score board table has three columns (name, score, date) that are 120, 80 and 100
		// wide.
		if ( pnlName.indexOf("ScoreBoard.txt")!=-1 ) {
			GuiSetup.setupTable(findWidget("sptScoreBoard"), 3, new String[] { "name", "score", "date" },
					new String[] { Application.LT_TEXT("NAME","Name"), Application.LT_TEXT("SCORE","Score"), Application.LT_TEXT("DATE","Date") },
					new int[] { 120, 80, 100 }, null, null);
		}
		// Everything below needs the MainMenu popup, which only the main entry page has.
		if ( pnlName.indexOf(MENU_NAME)==-1 ) {
			return;
		}

		// Setup menu properties 
		Popup pnlMenu = findPopup("MainMenu");
		// The default widget starts selected, so the toggling in onFocusChanged has one item to
		// clear.
		pnlMenu.defaultWidget.state = 1;
		pnlMenu.closeListener = this;
		pnlMenu.owner = this;

		final boolean bShowInfo = true;
		if ( bShowInfo ) {
			Widget txCtrl = findWidget("txtVersion");
			if ( txCtrl!=null ) {
				TextString verText = this.getProperties().get("Version");
				String ver = (verText!=null)? verText.toString() : null;
				// Falls back to "1.0" when the page has no Version property.
				if ( ver==null ) ver = "1.0";
				
				txCtrl.setText( Application.LT_TEXT("VERSION","Version")
						+ " " + ver 
						+ " " + ((this.app.isTrialEdition)? Application.LT_TEXT("TRIAL","(Trial)") : "") );
			}
		}
	}	
	
	/**
	 * Remove the desktop background
	 */
	public final void onHide() {
		this.updateBackground(false);
	}
	
	/**
	 * On transition from main menu.
	 */
	public final void startTransition(TextString target) {
		Transitions.apply(this, app.transitionMode);
		super.startTransition(target);
	}
	
	/**
	 * Handle pointer event
	 */
	public final void onPointer(Component source, int type, int x, int y) {
		// Only pointer type 0 triggers a button.
		if( type!=0 ) {
			return;
		}

		// Get current control
		Widget btn = this.getFocusedWidget();
		if( btn==null ) {
			return;
		}

		// Switch based on identifier string
		String id = btn.name.toString();
		if( id.compareTo("btnStartGame")==0 ) {
			app.startGame();
		} else if( id.compareTo("btnGameSetting")==0 ) {
			// Loads into this same scene, replacing the menu.
			this.load(app.guiBase, "Setting.txt");
		} else if( id.compareTo("btnUserManual")==0 ) {
			// Not handled here
		} else if( id.compareTo("btnExit")==0 ) {
			this.load(app.guiBase, "Bye.txt");
			invalidate();
		} else if( id.compareTo("btnQuitToOS")==0 ) {
			Application.exit();
		}
	}
	
	/**
	 * Handle selection change event, forced selected value to toggle
	 * between mutual exclusive controls.
	 */	
	public final void onFocusChanged(Widget oldSelItem, Widget newSelItem) {
		// The following code will force the selected state to toggle
		// between mutual exclusive controls.
		// Set the correct check flag
		String MENU_NAME = "MainEntry.txt";
		String pnlName = this.getName();
		// Only the main entry menu keeps exactly one item in state 1.
		if ( pnlName.indexOf(MENU_NAME)==-1 ) {
			return;
		}
		
		// Force selection to toggle between mutual exclusive 
		if( oldSelItem!=null ) {
			oldSelItem.state = 0;
		}
		if( newSelItem!=null ) {
			newSelItem.state = 1;
		}	  
	}	

	public final boolean canAnimate(Popup panel, Widget btn, float fDuration) {
		return true;
	}

	private void updateBackground(boolean on) {
		String path = this.app.guiBase + "dsktopbkg.png";

		// Load background for main menu
		Application.desktop.background = on? Frame.load(path) : null;
		// The mode is set to 1 both when showing and when clearing the background.
		Application.desktop.backgroundMode = 1;
	}	
}
