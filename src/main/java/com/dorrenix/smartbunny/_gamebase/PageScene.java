/*
 * Scene for menu pages: it swaps the desktop background on show and hide and sends pointer presses
 * on named buttons to game start, page loads or exit. On the MainEntry.txt layout, onShow wires
 * the MainMenu popup to this scene and highlights its default widget. It also fills txtVersion
 * from the Version property, falling back to 1.0 and adding a trial marker for trial editions.
 * startTransition applies the app's transition mode before the base transition runs.
 */
package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.PointerListener;

import unnamed.FocusListener;
import unnamed.Frame;
import unnamed.Popup;
import unnamed.PopupHost;
import unnamed.Scene;
import unnamed.TextString;
import unnamed.Transitions;
import unnamed.Widget;

public class PageScene extends Scene implements PopupHost, FocusListener, PointerListener {

	public GenericApp app;
	
	private boolean initDone;
	
	public PageScene(GenericApp instance)
	{
		app = instance;
        modal = true;
		initDone = false;
	}
	
    public final void initialize() {
        pointerListener = this;
    }
	
	public void onShow()
    {
    	setBackground(true);
    	
		String sceneName = getName();
		Popup mainMenu;
		
		if(sceneName.indexOf("MainEntry.txt") != -1) {
			mainMenu = 
				findPopup("MainMenu");
			mainMenu.defaultWidget.state = 1;
			mainMenu.closeListener = this;
			mainMenu.owner = this;
            
            Widget txtVersion = findWidget("txtVersion");
            if(txtVersion != null) {
            	TextString versionText = getProperties().get("Version");
            	String version = versionText != null? versionText.toString(): null;
                txtVersion.setText(Application.LT_TEXT("VERSION", "Version") +
                		" " + (version != null? version: "1.0") + " " +
                		(app.isTrialEdition? Application.LT_TEXT("TRIAL", "(Trial)"): ""));
            }
		}
    }
	
	public final void onHide()
    {
    	setBackground(false);
    }
	
	public final void startTransition(TextString targetScene)
    {
    	Transitions.apply(this, app.transitionMode);
    	super.startTransition(targetScene);
    }
    
    public final void onPointer(Component event, int type, int mx, int my)
    {
    	// Only type 0 events on a focused widget act, and button names are matched exactly.
    	if(type != 0) return;
    	
        Widget focused = getFocusedWidget();
        if(focused == null) return;
        
        String name = focused.name.toString();
        
        if(name.compareTo("btnStartGame") == 0)
        {
            app.startGame();
            return;
        }

        if(name.compareTo("btnGameSetting") == 0)
        {
        	load(app.guiBase, "Setting.txt");
            return;
        }

        // btnUserManual does nothing and falls through to the later checks, none of which can
        // match it.
        if(name.compareTo("btnUserManual") == 0)
        {
        	//no action
        }
        
        // btnExit loads the Bye.txt page from the app's gui base instead of ending the
        // application; only btnQuitToOS exits.
        if(name.compareTo("btnExit") == 0)
        {
        	load(app.guiBase, "Bye.txt");
        	invalidate();
        	return;
        }
        
        if(name.compareTo("btnQuitToOS") == 0)
        {
        	Application.exit();
        }

    }

    /**
     * On MainEntry.txt every widget gaining focus gets state 1 and the one losing it gets 0, with
     * no tag filter as the game canvas uses.
     */
    public final void onFocusChanged(Widget oldFocus, Widget newFocus)
    {
        String nm = getName();
        
        if(nm.indexOf("MainEntry.txt") != -1)
        {
        	if(oldFocus != null)
        		oldFocus.state = 0;
        	if(newFocus != null)
        		newFocus.state = 1;
        }
    }

	public final boolean canAnimate(Popup popup,
			Widget target,
			float advance)
    {
		return true;
    }

    /**
     * The image is loaded from guiBase each time a page shows and dropped when it hides.
     * backgroundMode is set to 1 in both cases.
     */
    private void setBackground(boolean on)
    {
		String path = app.guiBase + "dsktopbkg.png";
		Application.desktop.background = 
				on? Frame.load(path): null;
		Application.desktop.backgroundMode = 1;
    }
}
