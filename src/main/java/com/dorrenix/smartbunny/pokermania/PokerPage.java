package com.dorrenix.smartbunny.pokermania;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.smartbunny._gamebase.PageScene;
import com.dorrenix.smartbunny._gamebase.GenericApp;

import unnamed.GameRules;
import unnamed.WidgetList;
import unnamed.InputController;
import unnamed.Widget;
import unnamed.Skin;
import unnamed.GuiSetup;
import unnamed.ColorUtil;
import unnamed.Popup;
import unnamed.MathUtil;

public final class PokerPage extends PageScene {
	private static float elapsedTime = 0.0F;
	
	public PokerPage(GenericApp gameApp) {
		super(gameApp);
		gameApp.pCanvas = new PokerGame(gameApp);
		
	    GuiSetup.init(6);
	    Skin.load(gameApp.guiBase, ColorUtil.rgb(40, 40, 40), "inputpad.gif", "btn.gif", "btnBig.gif");
	}	
	
    public final void onShow() {
        super.onShow();

        String s;
        if ((s = getName()).indexOf("ScoreBoard.txt") != -1) {
            String as[] = {
                "name", "score", "date"
            };
            String as2[] = {
                Application.LT_TEXT("NAME", "Name"),
                Application.LT_TEXT("SCORE", "Score"),
                Application.LT_TEXT("DATE", "Date")
            };
            int ai[] = {
                120, 80, 100
            };
            GuiSetup.setupTable(findWidget("sptScoreBoard"), 3, as, as2, ai, null, null);
        }

        int i = app.transitionMode;
        GameRules.init(this);
    }
	
    public final void advanceTime(float f) {
        String s;
        if ((s = getName()).indexOf("MainEntry") != -1) {
            Object obj = findPopup("MainMenu");
            float f1 = elapsedTime;

            int i = 16;
            Popup pLayout = (Popup)obj;
            WidgetList comps = pLayout.children;
            int baseOffset = com.dorrenix.minifc.miniawt.Metrics.scale(i);
            // Animate the menu items: shift them without a pointer, toggle their highlight with one
            for (int ii = 0, l = comps.size; ii < l; ii++) {
                Widget c = (Widget) comps.get(ii);
                if (c.visible)
                    if (!InputController.touchMode)
                        c.xOffset = baseOffset + (c.style != 1 ? 0 : com.dorrenix.minifc.miniawt.Metrics.scale((int)((MathUtil.wave(10F * f1) + 0.5F) * 2.0F)));
                    else
                        c.state = (c.style != 1 ? false : MathUtil.wave(10F * f1) > 0F) ? 1 : 0;
            }
			elapsedTime += f;
        }
    }

}
