/*
 * Game-screen scene that turns pointer and key input into help, sound and quit actions, and draws
 * focus pointers on its popups. A type 0 pointer event on a focused widget either answers an open
 * message box or is passed to handleButtonPress, which acts by button name. To answer a box, the
 * context text that showMessage stored is passed to onMessageResult along with the name of the
 * pressed button. The quit, game-over and trial contexts end in exitWithResult, which deactivates
 * the scene and hands a result code to the app. onPointer reads messagePanel without a null check,
 * so the public popup fields must be assigned before input arrives.
 */
package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Platform;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.KeyListener;
import com.dorrenix.minifc.miniawt.PointerListener;
import com.dorrenix.minifc.miniawt.PointerPressListener;
import com.dorrenix.minifc.miniawt.Metrics;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedImage;
import unnamed.FocusListener;
import unnamed.FrameTimer;
import unnamed.Popup;
import unnamed.PopupHost;
import unnamed.Scene;
import unnamed.Sound;
import unnamed.Speaker;
import unnamed.TextString;
import unnamed.Widget;

/**
 * Scene hosting the game canvas with its menu, help and message popups.
 */
public class CanvasScene extends Scene implements 
	PopupHost, FocusListener, PointerPressListener, PointerListener, KeyListener
{
	   public boolean paused;
	   public boolean gameEnded;
	   public boolean quitting;
	   /** set by the game once its board is laid out */
	   public boolean ready;
	   public boolean showFps;
	   public boolean waitingForInput;
	   /** the last key pressed, for the game's frame hook to read and clear */
	   public int pendingKey;
	   public FrameTimer fpsCounter;
	    
	   public GenericApp app;
	   public Graphics graphics;

	   //note: popups
	   public Popup menuPanel;
	   public Popup helpPanel;
	   public Popup messagePanel;
	   
	   public Widget timerLabel;
	   public Widget statusLabel; //optional
	   
	   public AnimatedImage helpSprite;
	   public AnimatedImage leftPointer;
	   public AnimatedImage rightPointer;
	   
	   /**
	    * lastSize is read before super.onResize runs, so any change that call makes to it can be
	    * detected.
	    */
	   public final void onResize(int width, int height)
	   {
	       int previousSize = lastSize;
	       super.onResize(width, height);
	       // redraw when the size changed while inactive and the control bar is laid out
	       if(!active && previousSize != lastSize && Application.desktop.getControlBar() != null)
	       {
	           invalidate();
	       }
	   }
	   /**
	    * Only the app reference and modal are set here; the listener wiring and game flags are set
	    * up in initialize.
	    */
	   public CanvasScene(GenericApp instance)
	   {
	        app = instance;
	        modal = true;
	   }
		   
	   /**
	    * Static, so every CanvasScene shares one buffer, which is replaced on each initialize;
	    * updateTimer depends on initialize having run.
	    */
	   private static TextString timeText;
		
	   /**
	    * Registers this scene as its own pointer and key listener and resets the game flags.
	    * timerLabel and statusLabel start null, so updateTimer does nothing until a label is
	    * assigned.
	    */
	   public void initialize()
	   {
	        timeText = TextString.create(64);
	        pointerListener = this;
	        pointerOwner = this;
	        keyListener = this;
	        fpsCounter = Application.desktop.timer;
	        graphics = Application.desktop.getGraphics();
	        
			// pointer input is disabled on platform type 4
			mouseEnabled = Platform.type != 4;

	        paused = false;
	        gameEnded = false;
	        quitting = false;
	        timerLabel = statusLabel = null;
	    }
		
	/**
	 * Brings the speaker in line with the btnSound toggle each time the scene appears.
	 */
	public void onShow()
    {
		toggleSound();
    }

	public final void keyEvent(Component source, int type, int keyCode)
	{
		// Only key events of type 1 are recorded. Each later press overwrites the value, and
		// nothing here clears it.
		if(type == 1) pendingKey = keyCode;
	}

	public final void onPointerDown(Component e, int x, int y)
	{
		//not implemented
	}
	
	public final void onPointer(Component event,
			int type, int mx, int my)
	{
    	// Only type 0 pointer events act; all other types are ignored.
    	if(type != 0) return;
    	
        Widget focused = getFocusedWidget();
        if(focused == null) return;
        
        String name = focused.name.toString();
        
        // An open message box takes the press first. It is hidden, and the stored context plus the
        // focused button name (for example MSG_QUIT_GAME with btnYes) decide the outcome, so the
        // press never reaches the game buttons.
        if(messagePanel.visible) {
			messagePanel.visible = false;
			invalidate();
	        onMessageResult(messagePanel.findWidget
	        	("sptMessageContext").getText().toString(), name);
	        return;
        }
        
        handleButtonPress(event, type, mx, my);	
	}
	
	/**
	 * Only on the GameCanvas.txt layout do widgets tagged below 1000 mirror focus in their state
	 * (1 focused, 0 not). Widgets tagged 1000 and up keep their state.
	 */
	public final void onFocusChanged(Widget oldFocus, Widget newFocus)
    {
		String nm = getName();
		
		if(nm.indexOf("GameCanvas.txt") != -1)
		{
			if(oldFocus != null)
				if(oldFocus.tag < 1000)
					oldFocus.state = 0;
			
			if(newFocus != null)
				if(newFocus.tag < 1000)
					newFocus.state = 1;
		}
    }
	
	public final void onSelectionChanged(Widget target, boolean positive)
	{
		super.onSelectionChanged(target, positive);
	}
	
	/** handles the button chosen in a message box of the given context */
	public void onMessageResult(String context, String value)
	{
		int retCode;
        // MSG_QUIT_GAME and TRIAL_OVER are matched exactly, but GAME_OVER_ is matched as a
        // substring. Answering anything but btnYes to the quit prompt only closes the dialog, and
        // contexts that match no branch are ignored.
        if(context.compareTo("MSG_QUIT_GAME") == 0)
        {
            if(value.compareTo("btnYes") == 0)
                exitWithResult(GenericApp.QUIT_BYPLAYER);
            else{
            	closeDialog();
            }
        }
        else if(context.indexOf
            ("GAME_OVER_") != -1)
        {
            // GAME_OVER_WON maps to QUIT_WON and GAME_OVER_LOST to QUIT_LOST. Any other GAME_OVER_
            // context gives QUIT_TIE.
            retCode =
                context.indexOf("WON") != -1?
                        GenericApp.QUIT_WON:
                context.indexOf("LOST") != -1?
                        GenericApp.QUIT_LOST:
                            GenericApp.QUIT_TIE;
			exitWithResult(retCode);
        }
        //check for trial
        else if(context.compareTo
            ("TRIAL_OVER") == 0) {
        	exitWithResult(GenericApp.QUIT_TRIAL_OVER);
        }
	}

	/**
	 * current is not null-checked, so callers must make sure a widget has focus, as onPointer
	 * does. Names that match no branch do nothing.
	 */
	public void handleButtonPress(Component event, int type, int mx, int my)
    {       
		Widget current = getFocusedWidget();
		String name = current.name.toString();
		
        if(name.compareTo("btnExit") == 0)
        {
        	// The canvas is deactivated and its sounds stopped before the yes/no box (buttons 1)
        	// opens. The box's MSG_QUIT_GAME context is read back in onMessageResult.
        	closeCanvas(true);
			showMessage(Application.LT_TEXT("QUIT_GAME", "Quit Game Now?"),
					"MSG_QUIT_GAME",
					1);
        	return;
        }

        if(name.compareTo("btnHelp") == 0)
        {
			closeCanvas(true);
			
			helpPanel.visible = true;
            return;
        }

        if(name.compareTo("btnSound") == 0)
        {
        	toggleSound();
            return;
        }
        
        // Closing help goes through closeDialog, which animates back in when paused and otherwise
        // just redraws.
        if(name.compareTo("btnHelpClose") == 0)
        {
        	helpPanel.visible = false;
			closeDialog();
        }
    }

	private void toggleSound()
	{
		// Sound is on while btnSound is not toggled. Turning it off also stops everything already
		// playing.
		boolean soundOn = !isToggled
			("btnSound");
		
		if(!soundOn)
			Application.speaker.stopAll();
		Speaker.setEnabled(soundOn);
	}
	
	/**
	 * buttons 0 shows only OK, and 1 shows Yes and No with Yes highlighted and made the default.
	 * Any other value leaves every button hidden.
	 */
	public final void showMessage
		(String content, String context, int buttons)
	{
		// The context is kept in a widget of the panel itself, so onPointer can read it back when
		// the box is answered.
		Widget contextLabel = messagePanel.findWidget
			("sptMessageContext");
		contextLabel.setText(context);
		Widget label = messagePanel.findWidget
			("sptMessage");
		label.setText(content);
		
		Widget btnOk = messagePanel.findWidget
			("btnOk");
		Widget btnYes = messagePanel.findWidget
			("btnYes");
		Widget btnNo = messagePanel.findWidget
			("btnNo");
		
		// All three buttons are reset first so none from a previous message stays visible or
		// highlighted.
		btnOk.visible =
			btnYes.visible =
				btnNo.visible = false;
		btnOk.state =
			btnYes.state =
				btnNo.state = 0;
		
		switch(buttons) {
		case 0:
			btnOk.visible = true;
			btnOk.state = 1;
			messagePanel.defaultWidget = btnOk;
			break;
		case 1:
	        btnYes.visible = btnNo.visible = true;
	        btnYes.state = 1;
			messagePanel.defaultWidget = btnYes;
	        break;
		}
		
		messagePanel.visible = true;
		invalidate();
	}

	/**
	 * Stops sounds, deactivates the scene, clears the control bar and resets the end flags before
	 * handing the code to app.exitGame.
	 */
	private void exitWithResult(int resultCode)
	{
		closeCanvas(true);
		
		Application.desktop.clearControlBar();
		gameEnded = false;
		quitting = false;
		
		app.exitGame(resultCode);
	}
	
	public final void closeDialog()
	{
		if(paused) {
			animateIn();
			return;
		}
        invalidate();
	}
	
	public final void closeCanvas(boolean stopSounds)
	{
		if(stopSounds)
			Application.speaker.stopAll();
		// An inactive scene also makes onResize redraw when the size later changes.
		active = false;
		invalidate();
	}
	
    public final void updateTimer(float seconds)
    {
        if(timerLabel != null) {
            // For example, 125.7 seconds gives 2 minutes and 5 seconds, shown as 02:05. Each part
            // is zero-padded to two digits, and minutes above 99 print in full.
            int sMinute = (int)(seconds / 60.0F);
            int sSecond = (int)(seconds - sMinute * 60.0F);
            
            timeText.clear();
            if(sMinute < 10)
                timeText.append("0");
            timeText.appendInt(sMinute);
            timeText.append(":");
            if(sSecond < 10)
                timeText.append("0");
            timeText.appendInt(sSecond);
                
            timerLabel.setText(timeText);
        }
    }

	public final void playSound(String key, boolean stopCurrent) {
    	Sound s;
		// Does nothing when findSound returns null. Otherwise it can stop all sounds first, then
		// queues the sound with the speaker and starts it.
		if((s = findSound(key)) != null) {
			if(stopCurrent)
				Application.speaker.stopAll();
			Application.speaker.queue.add(s);
	    	s.play();
		}
    }
    
    public final boolean canAnimate(Popup popup,
            Widget target, float advance)
    {
    	// In menuPanel, targets tagged below 1000 get leftPointer (mode 1) and the rest get
    	// rightPointer (mode 2). The result is false when the matching image is null.
    	if(popup == menuPanel) {
    		if(target.tag < 1000) {
    			if(leftPointer != null) {
    				drawPointer(popup, target, leftPointer, 1);
    				return true;
    			}
    		}
    		else {
    			if(rightPointer != null) {
    				drawPointer(popup, target, rightPointer, 2);
    				return true;
    			}
    		}
    		return false;
    	}
    	
    	if(popup == helpPanel) {
    		if(helpSprite != null) {
    			drawPointer(popup, target, helpSprite, 0);
    			return true;
    		}
    		return false;
    	}
    	
    	// The message panel reports true without drawing anything; popups this scene does not own
    	// report false.
    	if(popup == messagePanel)
    		return true;
    	
    	return false;
    }

	/**
	 * Offsets are relative to the popup origin unless the popup is absolute, in which case they
	 * start from 0.
	 */
	private static void drawPointer(Popup popup,
					Widget target,
					AnimatedImage pointer,
					int mode)
	{
		int originX = popup.absolute?
				0: popup.originX,
			originY = popup.absolute?
				0: popup.originY;

		int drawX = 0, drawY = 0;
		int drawWidth = 0, drawHeight = 0;

		// Modes 1 and 2 centre the scaled frame over the target. For example, a frame 40 wide on a
		// target 20 wide at x 10 gives drawX = origin + 10 - 10 = origin.
		if(mode == 2) {
			drawWidth = Metrics.scale(pointer.frameWidth);
			drawHeight = Metrics.scale(pointer.frameHeight);
			drawX = originX +
				target.x -
					((drawWidth - target.width) >> 1);
			drawY = originY +
				target.y -
					((drawHeight - target.height) >> 1);
		}
		else if(mode == 1) {
			drawWidth = Metrics.scale(pointer.frameWidth);
			drawHeight = Metrics.scale(pointer.frameHeight);
			drawX = originX +
				target.x -
					((drawWidth - target.width) >> 1);
			drawY = originY +
				target.y -
					((drawHeight - target.height) >> 1);
		}
		else if(mode == 0) {
			// The help sprite is stretched to at least the target width (minimum scale(32)) and
			// sits just below the target, overlapping its bottom edge by scale(3).
			drawWidth = Math.max(target.width, Metrics.scale(32));
			drawHeight = Metrics.scale(pointer.frameHeight);
			drawX = originX +
				target.x -
					((drawWidth - target.width) >> 1);
			drawY = originY + target.y 
				+ target.height - Metrics.scale(3);
		}

		// A frame at its native size uses the plain draw; any other size goes through the sized
		// draw.
		if(drawWidth == pointer.frameWidth &&
			drawHeight == pointer.frameHeight)
			pointer.getCurrentFrame().draw(popup.getGraphics(),
				drawX, drawY);
		else
			pointer.getCurrentFrame().draw(popup.getGraphics(),
				drawX, drawY, drawWidth, drawHeight);
	}

}
