/*
 * Game screen scene that handles pointer presses on its focused widget: a press either answers an
 * open message popup or runs a button action. The scene ends the game through GenericApp.
 * showMessage fills messagePanel, stores the message key in its sptMessageContext widget and shows
 * the panel. The next press hides it, and onMessageResult turns that key and the pressed widget's
 * name into a quit code for exitWithResult. canAnimate draws optional animated overlays on the
 * menu and help popups. The static layoutButtons sizes and places the desktop control bar's
 * buttons.
 */
package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.BarButton;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.ControlBar;
import com.dorrenix.minifc.miniawt.Metrics;
import com.dorrenix.minifc.miniawt.Platform;
import com.dorrenix.minifc.miniawt.PointerPressListener;
import com.dorrenix.minifc.miniawt.PointerListener;
import com.dorrenix.minifc.miniawt.Screen;

import unnamed.Speaker;
import unnamed.FocusListener;
import unnamed.PopupHost;
import unnamed.Popup;
import unnamed.Scene;
import unnamed.Widget;
import unnamed.AnimatedImage;

public class GameCanvasPage extends Scene implements
		FocusListener, PopupHost, PointerPressListener, PointerListener {

	//////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////
	public GenericApp app;
	/**
	 * onPointer and showMessage read messagePanel directly, so it must be assigned before either
	 * runs; canAnimate matches all three popups by identity.
	 */
	public Popup menuPanel;
	public Popup helpPanel;
	public Popup messagePanel;
	/**
	 * Optional overlay images; when the one a popup needs is null, canAnimate returns false for
	 * that popup.
	 */
	public AnimatedImage helpSprite ;
	public AnimatedImage leftPointer;
	public AnimatedImage rightPointer;
	
	private boolean skipFocus;
	
	//////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////
	public GameCanvasPage(GenericApp app) {
		this.app = app;
		this.modal = true;
	}

	
	//////////////////////////////////////////////////
	// Common methods
	//////////////////////////////////////////////////
	public final void onResize(int lW, int lH) {	
		// The size before super.onResize updates it; comparing the two shows whether this resize
		// changed the recorded size.
		int previousSize = this.lastSize;
		super.onResize(lW, lH);
		// Only an inactive scene is redrawn here on a size change, and only while the desktop has
		// a control bar.
		if(!this.active && previousSize!=this.lastSize && (Application.desktop.getControlBar()!=null) ) {
			invalidate();
		}
	}	
	
	//////////////////////////////////////////////////
	// Implement Interface
	//////////////////////////////////////////////////
	public void initialize() {
		// The scene receives its own pointer events, so presses arrive at onPointer below.
		this.pointerListener = this; 
		this.pointerOwner = this;		
		// Mouse input is turned off when Platform.type is 4.
		this.mouseEnabled = ( Platform.type != 4 );
		this.skipFocus = false;
	}
	
	public void onShow() {
		// Showing the page applies the current btnSound toggle to the speaker, so sound matches
		// the button from the start.
		toggleSound();
	}
	
	public final void onPointerDown(Component source, 
			int lX, int lY) {
	}
	
	/**
	* Handle pointer event: answer an open message or handle a button press.
	*/
	public final void onPointer(Component source, int tType, int lX, int lY) {

		// Get pointer event type
		if(tType!=0) return;

		// Get click source 
		Widget src = this.getFocusedWidget();
		// Without a focused widget there is no name to act on, so the press is ignored.
		if( src==null ) {
			return;
		}
		// The focused widget's name, for example btnYes, is the action; while a message is open it
		// is passed on as the answer.
		String action = src.name.toString();	
	
		// Update board
		if( messagePanel.visible ) {
			// The panel is hidden and the scene redrawn before the answer is handled;
			// sptMessageContext holds the key that showMessage stored, such as MSG_QUIT_GAME.
			messagePanel.visible = false;
			invalidate();
			this.onMessageResult(messagePanel.findWidget("sptMessageContext").getText().toString(), action);
		} else {
			// With no message open, the press is handled as a game button.
			this.handleButtonPress(source, tType, lX, lY);						
		}
	}

	public final void onFocusChanged(Widget oldItem, Widget newItem) {
		// The following code will force the selected state to toggle
		// between mutual exclusive controls.
		// Set the correct check flag
		String MENU_NAME = "GameCanvas.txt";
		String pnlName = this.getName();
		// Exclusive selection applies only when the scene's name contains GameCanvas.txt; focus
		// changes on other layouts leave widget states alone.
		if ( pnlName.indexOf(MENU_NAME)==-1 ) {
			return;
		}
		
		// Force selection to toggle between mutual exclusive controls 
		if( oldItem!=null ) {
			// Widgets tagged 1000 or more keep their state; for the others, the widget losing
			// focus is cleared and the one gaining it is set, so the selected look follows focus.
			if ( oldItem.tag<1000 ) {
				oldItem.state = 0;
			}
		}
		if( newItem!=null ) {
			if ( newItem.tag<1000 ) {
				newItem.state = 1;
			}	  
		}		
	}	
	
	/**
	 * MSG_QUIT_GAME answered with btnYes quits as QUIT_BYPLAYER, and any other answer just redraws
	 * so play continues. Keys containing GAME_OVER_ quit as a win, loss or tie, for example
	 * GAME_OVER_WON gives QUIT_WON. TRIAL_OVER quits as trial over, and other keys do nothing.
	 */
	public void onMessageResult(String keyMsg, String actionStr) {
		if( keyMsg.compareTo("MSG_QUIT_GAME")==0 ) {
			if( actionStr.compareTo("btnYes")==0 ) {
				this.exitWithResult(GenericApp.QUIT_BYPLAYER);
				return;
			}
			invalidate();
		} else if ( keyMsg.indexOf("GAME_OVER_")!=-1 ) {
			int endState = 0;
			// WON is tested before LOST, and a key with neither counts as a tie.
			if ( keyMsg.indexOf("WON")!=-1 ) {
				endState = GenericApp.QUIT_WON;
			} else if ( keyMsg.indexOf("LOST")!=-1 ) {
				endState = GenericApp.QUIT_LOST;
			} else {
				endState = GenericApp.QUIT_TIE;
			}
			this.exitWithResult(endState);			
		} else if ( keyMsg.compareTo("TRIAL_OVER")==0 ) {
			this.exitWithResult(GenericApp.QUIT_TRIAL_OVER);
		}
		
	}	
	/**
	 * Dispatches on the focused widget's name, not on source. btnExit and btnHelp first call
	 * closeCanvas, which stops sound and deactivates the scene, before the quit prompt or help
	 * popup appears.
	 */
	public void handleButtonPress(Component source,
			int tType, int lX, int lY) {
		Widget src = this.getFocusedWidget();
		String action = src.name.toString();		
		if( action.compareTo("btnExit")==0 ) {
			this.closeCanvas();			
			// The MSG_QUIT_GAME key returns through onPointer to onMessageResult; type 1 offers
			// Yes and No.
			this.showMessage(Application.LT_TEXT("QUIT_GAME", "Quit Game Now?"), "MSG_QUIT_GAME", 1);					
		} else if( action.compareTo("btnHelp")==0 ) {
			this.closeCanvas();
			this.helpPanel.visible = true;			
		} else if ( action.compareTo("btnSound")==0 ) {
			this.toggleSound();
		} else if ( action.compareTo("btnHelpClose")==0 ) {
			this.helpPanel.visible = false;
			invalidate();
		}
	}
	
	//////////////////////////////////////////////////
	// Event handlers of this page
	//////////////////////////////////////////////////		
	private void toggleSound() {
		// Check current state
		boolean state = !this.isToggled("btnSound");
		if( !state ) {
			Application.speaker.stopAll();			
		}
		Speaker.setEnabled(state);
	}
	
	// Show message; btnsType 0 shows the OK button, 1 the Yes and No buttons
	public final void showMessage(String msg, String msgType, int btnsType) {
		// sptMessageContext holds the key rather than the visible text, so onPointer can hand it
		// back to onMessageResult.
		messagePanel.findWidget("sptMessageContext").setText(msgType);
		messagePanel.findWidget("sptMessage").setText(msg);

		// Handle buttons
		Widget btns[] = { messagePanel.findWidget("btnOk"), 
				messagePanel.findWidget("btnYes"),
		  messagePanel.findWidget("btnNo") };
		// All three buttons start hidden and unselected, so nothing from a previous message
		// remains.
		for( int i=0; i<btns.length; i++ ) {
			btns[i].visible = false;
		}
		for( int i=0; i<btns.length; i++ ) {
			btns[i].state = 0;
		}
	  
		// The first shown button is preselected and becomes the panel's default widget; any other
		// btnsType leaves every button hidden.
		switch(btnsType) {
		case 0:
			btns[0].visible = true;
			btns[0].state = 1;
			messagePanel.defaultWidget = btns[0];
			break;
		case 1:
			btns[1].visible = true;
			btns[2].visible = true;
			btns[1].state = 1;
			messagePanel.defaultWidget = btns[1];
			break;
		}
		
		// Show panel
		messagePanel.visible = true;
		invalidate();
	}	
	
	/**
	 * Order matters: sound stops and the scene deactivates, the control bar is cleared, then
	 * exitGame switches pages and, for won, lost or tie, opens the name prompt.
	 */
	public final void exitWithResult(int resultCode) {
		this.closeCanvas();
		Application.desktop.clearControlBar();
		app.exitGame(resultCode);
	}	
	

	/**
	 * Stops all sound, marks the scene inactive and requests a redraw; it runs before the quit
	 * prompt, help and exit.
	 */
	private void closeCanvas() {
		Application.speaker.stopAll();
		this.active = false;
		invalidate();
	}

	
	/**
	 * Fetches the control bar buttons with ids 1, 2, 4, 8, 16 and 32 and sets the bar's size from
	 * lW and lH passed through Metrics.scale.
	 */
	public static void layoutButtons(int layoutType, boolean animate, int lW, int lH,
			int btnSize, int btnCol, int btnRow, int hLock, int hGap, int vLock) {
		
		// Set the colors of the control bar
		Application.desktop.setControlBarColors(0x808080, 0x404040, 0, 0, 0x00ffff);
		ControlBar bar = Application.desktop.getControlBar();
		BarButton btnQuitL = bar.getButton(1);
		BarButton btnHelpL = bar.getButton(2);
		BarButton btnResetL = bar.getButton(4);
		BarButton btnSoundL = bar.getButton(8);
		BarButton btnStatusW = bar.getButton(16);
		BarButton btnStateW = bar.getButton(32);
		bar.setAlignment(0);
		bar.width = Metrics.scale(lW);
		bar.height = Metrics.scale(lH);
		btnQuitL.visible = false;
	
		// Scale the buttons, keeping the aspect of the quit button
		int size = Metrics.scale(30);
		// Scales the quit button's width by the same factor that brings btnHelpL to size, so it
		// must run before btnHelpL.width is overwritten; for example, help 60, quit 90 and size 30
		// give 45.
		btnQuitL.width = (int)(1.0f * btnQuitL.width * size / btnHelpL.width);
		btnStateW.width = size;
		btnStatusW.width = size;
		btnSoundL.width = size;
		btnResetL.width = size;
		btnHelpL.width = size;	
		
		size = Metrics.scale(30);
		// Same aspect rule for height, again read before btnHelpL.height changes.
		btnQuitL.height = (int)(1.0f * btnQuitL.height * size / btnHelpL.height);
		btnStateW.height = size;
		btnStatusW.height = size;
		btnSoundL.height = size;
		btnResetL.height = size;
		btnHelpL.height = size;	
	
		// Orientation 0 places the buttons in a row along the top; otherwise they form a column
		// down the left side.
		boolean isPortrait = (Screen.orientation==0);
		if( isPortrait ) {	
			// Calculate gap
			int margin = Metrics.scale(15);
			// Each slot is one button width plus a scaled gap; if scale returned its input, margin
			// 15 and width 30 give positions 15, 60, 105, 150, 195 and 240.
			int step = btnHelpL.width + Metrics.scale(15);
			btnHelpL.x = margin + step * 0;
			btnResetL.x = margin + step * 1;
			btnStateW.x = margin + step * 2;
			btnSoundL.x = margin + step * 3;
			btnStatusW.x = margin + step * 4;
			btnQuitL.x = margin + step * 5;
			
			// Calculate position
			margin = Metrics.scale(15);			
			// The quit button may differ in height, so it is shifted by half the difference to
			// centre it on the row.
			btnQuitL.y = margin + ((btnHelpL.height - btnQuitL.height)>>1);
			btnStateW.y = margin;
			btnStatusW.y = margin;
			btnSoundL.y = margin;
			btnResetL.y = margin;
			btnHelpL.y = margin;
		} else {
			// Calculate gap
			int margin = Metrics.scale(15);
			int step = btnHelpL.width + Metrics.scale(15);
			btnHelpL.y = margin + step * 0;
			btnResetL.y = margin + step * 1;
			btnStateW.y = margin + step * 2;
			btnSoundL.y = margin + step * 3;
			btnStatusW.y = margin + step * 4;
			btnQuitL.y = margin + step * 5;
			
			// Calculate position
			margin = Metrics.scale(15);			
			// In the column layout the quit button is centred across the help button's width.
			btnQuitL.x = margin + ((btnHelpL.width - btnQuitL.width)>>1);
			btnStateW.x = margin;
			btnStatusW.x = margin;
			btnSoundL.x = margin;
			btnResetL.x = margin;
			btnHelpL.x = margin;			
		}	
	}

	/**
	 * For the menu popup, targets tagged 1000 or more get rightPointer in mode 2 and others get
	 * leftPointer in mode 1. The help popup gets helpSprite under the target, and messagePanel
	 * returns true with no overlay. A missing overlay or an unknown popup returns false.
	 */
	public final boolean canAnimate(Popup popup, Widget target, float fDuration) {
		if ( popup==this.menuPanel ) {
			// Mouse over action
			if ( target.tag>=1000 ) { // Big Button			
				if ( rightPointer!=null ) {
					drawPointer( popup, target,  rightPointer, 2 );
				} else {
					return false;
				}
			} else {
				// Show overlays as needed
				if ( leftPointer!=null ) {
					drawPointer( popup, target, leftPointer, 1 );
				} else {
					return false;
				}
			}
		} else if ( popup==this.helpPanel ) {
			if ( helpSprite!=null ) {
				drawPointer( popup, target, helpSprite, 0 );
			} else {
				return false;
			}
		} else if ( popup==this.messagePanel ) {
			// Does nothing
		} else {
			return false;
		}
		return true;
	}

	// mode 2 and 1 center the overlay on the control, 0 places it below the control
	private static void drawPointer(Popup popup, Widget target, 
			AnimatedImage pointer, int mode) {
		// The popup origin is added only when the popup is not absolute.
		boolean absolute = popup.absolute;
		int relX = (absolute)? 0 : popup.originX;
		int relY = (absolute)? 0 : popup.originY;
		int W = 0;
		int H = 0;
		int X = 0;
		int Y = 0;
		if ( mode==2 ) {
			W = Metrics.scale(pointer.frameWidth);
			H = Metrics.scale(pointer.frameHeight);
			// Centres the scaled frame on the target; for example, a frame 40 wide over a 30-wide
			// target at x 100 gives X = 100 - 5 = 95.
			X = relX + target.x - ((W-target.width)>>1);
			Y = relY + target.y - ((H-target.height)>>1);
		} else if ( mode==1 ) {
			W = Metrics.scale(pointer.frameWidth);
			H = Metrics.scale(pointer.frameHeight);
			X = relX + target.x - ((W-target.width)>>1);
			Y = relY + target.y - ((H-target.height)>>1);
		} else if ( mode==0 ) {
			// Mode 0 widens the overlay to at least the target width, with a minimum of scale(32),
			// and places it under the target, overlapping its bottom edge by scale(3).
			W = Math.max(target.width, Metrics.scale(32));
			H = Metrics.scale(pointer.frameHeight); 
			X = relX + target.x - ((W-target.width)>>1);
			Y = relY + target.y + target.height - Metrics.scale(3);			
		} 
		// The plain draw is used when the size matches the frame; otherwise the frame is stretched
		// to W by H.
		if ( W==pointer.frameWidth && H==pointer.frameHeight ) {
			pointer.getCurrentFrame().draw( popup.getGraphics(), X, Y );
		} else {
			pointer.getCurrentFrame().draw( popup.getGraphics(), X, Y, W, H );
		}
	}
	
	public void onSelectionChanged(Widget target,
			boolean fPress) {
		super.onSelectionChanged(target, fPress);
	}
}
