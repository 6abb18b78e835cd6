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
import unnamed.TextString;
import unnamed.Widget;
import unnamed.AnimatedImage;

public class GameCanvasPage extends Scene implements
		FocusListener, PopupHost, PointerPressListener, PointerListener {

	//////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////
	public GenericApp app;
	public Popup menuPanel;
	public Popup helpPanel;
	public Popup messagePanel;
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
		int oldScreenH = this.lastSize;
		super.onResize(lW, lH);
		if(!this.active && oldScreenH!=this.lastSize && (Application.desktop.getControlBar()!=null) ) {
			invalidate();
		}
	}	
	
	//////////////////////////////////////////////////
	// Implement Interface
	//////////////////////////////////////////////////
	public void initialize() {
		TextString.create(64);
		this.pointerListener = this; 
		this.pointerOwner = this;		
		this.mouseEnabled = ( Platform.type != 4 );
		this.skipFocus = false;
	}
	
	public void onShow() {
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
		if( src==null ) {
			return;
		}
		String action = src.name.toString();	
	
		// Update board
		if( messagePanel.visible ) {
			messagePanel.visible = false;
			invalidate();
			this.onMessageResult(messagePanel.findWidget("sptMessageContext").getText().toString(), action);
		} else {
			this.handleButtonPress(source, tType, lX, lY);						
		}
	}

	public final void onFocusChanged(Widget oldItem, Widget newItem) {
		// The following code will force the selected state to toggle
		// between mutual exclusive controls.
		// Set the correct check flag
		String MENU_NAME = "GameCanvas.txt";
		String pnlName = this.getName();
		if ( pnlName.indexOf(MENU_NAME)==-1 ) {
			return;
		}
		
		// Force selection to toggle between mutual exclusive controls 
		if( oldItem!=null ) {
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
	
	public void onMessageResult(String keyMsg, String actionStr) {
		if( keyMsg.compareTo("MSG_QUIT_GAME")==0 ) {
			if( actionStr.compareTo("btnYes")==0 ) {
				this.exitWithResult(GenericApp.QUIT_BYPLAYER);
				return;
			}
			invalidate();
		} else if ( keyMsg.indexOf("GAME_OVER_")!=-1 ) {
			int endState = 0;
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
	public void handleButtonPress(Component source,
			int tType, int lX, int lY) {
		//<--- Add code to handle button press for derived class ----->
		Widget src = this.getFocusedWidget();
		String action = src.name.toString();		
		if( action.compareTo("btnExit")==0 ) {
			this.closeCanvas();			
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
		Popup messageLeft = messagePanel;
		messageLeft.findWidget("sptMessageContext").setText(msgType);
		messageLeft.findWidget("sptMessage").setText(msg);

		// Handle buttons
		Widget btns[] = { messageLeft.findWidget("btnOk"), 
				messageLeft.findWidget("btnYes"),
		  messageLeft.findWidget("btnNo") };
		for( int i=0; i<btns.length; i++ ) {
			btns[i].visible = false;
		}
		for( int i=0; i<btns.length; i++ ) {
			btns[i].state = 0;
		}
	  
		switch(btnsType) {
		case 0:
			btns[0].visible = true;
			btns[0].state = 1;
			messageLeft.defaultWidget = btns[0];
			break;
		case 1:
			btns[1].visible = true;
			btns[2].visible = true;
			btns[1].state = 1;
			messageLeft.defaultWidget = btns[1];
			break;
		}
		
		// Show panel
		messageLeft.visible = true;
		invalidate();
	}	
	
	public final void exitWithResult(int stat) {
		this.closeCanvas();
		Application.desktop.clearControlBar();
		app.exitGame(stat);
	}	
	

	private void closeCanvas() {
		Application.speaker.stopAll();
		this.active = false;
		invalidate();
	}

	
	public static void layoutButtons(int layoutType, boolean animate, int lW, int lH,
			int btnSize, int btnCol, int btnRow, int hLock, int hGap, int vLock) {
		
		// Set the colors of the control bar
		Application.desktop.setControlBarColors(8421504, 4210752, 0, 0, 65535);
		ControlBar lyr = Application.desktop.getControlBar();
		BarButton btnQuitL = lyr.getButton(1);
		BarButton btnHelpL = lyr.getButton(2);
		BarButton btnResetL = lyr.getButton(4);
		BarButton btnSoundL = lyr.getButton(8);
		BarButton btnStatusW = lyr.getButton(16);
		BarButton btnStateW = lyr.getButton(32);
		lyr.setAlignment(0);
		lyr.width = Metrics.scale(lW);
		lyr.height = Metrics.scale(lH);
		btnQuitL.visible = false;
	
		// Scale the buttons, keeping the aspect of the quit button
		int onSize = Metrics.scale(30);
		btnQuitL.width = (int)(1.0f * btnQuitL.width * onSize / btnHelpL.width);
		btnStateW.width = onSize;
		btnStatusW.width = onSize;
		btnSoundL.width = onSize;
		btnResetL.width = onSize;
		btnHelpL.width = onSize;	
		
		onSize = Metrics.scale(30);
		btnQuitL.height = (int)(1.0f * btnQuitL.height * onSize / btnHelpL.height);
		btnStateW.height = onSize;
		btnStatusW.height = onSize;
		btnSoundL.height = onSize;
		btnResetL.height = onSize;
		btnHelpL.height = onSize;	
	
		boolean isPortrait = (Screen.orientation==0);
		if( isPortrait ) {	
			// Calculate gap
			int space1 = Metrics.scale(15);
			int space2 = btnHelpL.width + Metrics.scale(15);
			btnHelpL.x = space1 + space2 * 0;
			btnResetL.x = space1 + space2 * 1;
			btnStateW.x = space1 + space2 * 2;
			btnSoundL.x = space1 + space2 * 3;
			btnStatusW.x = space1 + space2 * 4;
			btnQuitL.x = space1 + space2 * 5;
			
			// Calculate position
			space1 = Metrics.scale(15);			
			btnQuitL.y = space1 + ((btnHelpL.height - btnQuitL.height)>>1);
			btnStateW.y = space1;
			btnStatusW.y = space1;
			btnSoundL.y = space1;
			btnResetL.y = space1;
			btnHelpL.y = space1;
		} else {
			// Calculate gap
			int space1 = Metrics.scale(15);
			int space2 = btnHelpL.width + Metrics.scale(15);
			btnHelpL.y = space1 + space2 * 0;
			btnResetL.y = space1 + space2 * 1;
			btnStateW.y = space1 + space2 * 2;
			btnSoundL.y = space1 + space2 * 3;
			btnStatusW.y = space1 + space2 * 4;
			btnQuitL.y = space1 + space2 * 5;
			
			// Calculate position
			space1 = Metrics.scale(15);			
			btnQuitL.x = space1 + ((btnHelpL.width - btnQuitL.width)>>1);
			btnStateW.x = space1;
			btnStatusW.x = space1;
			btnSoundL.x = space1;
			btnResetL.x = space1;
			btnHelpL.x = space1;			
		}	
	}

	public final boolean canAnimate(Popup pColl, Widget cInst, float fDuration) {
		if ( pColl==this.menuPanel ) {
			// Mouse over action
			if ( cInst.tag>=1000 ) { // Big Button			
				if ( rightPointer!=null ) {
					drawPointer( pColl, cInst,  rightPointer, 2 );
				} else {
					return false;
				}
			} else {
				// Show overlays as needed
				if ( leftPointer!=null ) {
					drawPointer( pColl, cInst, leftPointer, 1 );
				} else {
					return false;
				}
			}
		} else if ( pColl==this.helpPanel ) {
			if ( helpSprite!=null ) {
				drawPointer( pColl, cInst, helpSprite, 0 );
			} else {
				return false;
			}
		} else if ( pColl==this.messagePanel ) {
			// Does nothing
		} else {
			return false;
		}
		return true;
	}

	// pei 2 and 1 center the overlay on the control, 0 places it below the control
	private static void drawPointer(Popup pColl, Widget cInst, 
			AnimatedImage info, int pei) {
		boolean afMain = pColl.absolute;
		int relX = (afMain)? 0 : pColl.originX;
		int relY = (afMain)? 0 : pColl.originY;
		int W = 0;
		int H = 0;
		int X = 0;
		int Y = 0;
		if ( pei==2 ) {
			W = Metrics.scale(info.frameWidth);
			H = Metrics.scale(info.frameHeight);
			X = relX + cInst.x - ((W-cInst.width)>>1);
			Y = relY + cInst.y - ((H-cInst.height)>>1);
		} else if ( pei==1 ) {
			W = Metrics.scale(info.frameWidth);
			H = Metrics.scale(info.frameHeight);
			X = relX + cInst.x - ((W-cInst.width)>>1);
			Y = relY + cInst.y - ((H-cInst.height)>>1);
		} else if ( pei==0 ) {
			W = Math.max(cInst.width, Metrics.scale(32));
			H = Metrics.scale(info.frameHeight); 
			X = relX + cInst.x - ((W-cInst.width)>>1);
			Y = relY + cInst.y + cInst.height - Metrics.scale(3);			
		} 
		if ( W==info.frameWidth && H==info.frameHeight ) {
			info.getCurrentFrame().draw( pColl.getGraphics(), X, Y );
		} else {
			info.getCurrentFrame().draw( pColl.getGraphics(), X, Y, W, H );
		}
	}
	
	public void onSelectionChanged(Widget cInst,
			boolean fPress) {
		super.onSelectionChanged(cInst, fPress);
	}
}
