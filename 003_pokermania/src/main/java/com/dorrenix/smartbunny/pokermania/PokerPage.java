package com.dorrenix.smartbunny.pokermania;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.smartbunny._gamebase.GamePage;
import com.dorrenix.smartbunny._gamebase.GenericApp;

import unnamed.GameRules;
import unnamed.ComponentList;
import unnamed.InputController;
import unnamed.Sprite;
import unnamed.Skin;
import unnamed.GuiSetup;
import unnamed.Colors;
import unnamed.Layout;
import unnamed.MathUtil;

public final class PokerPage extends GamePage {
	private static float elapsedTime = 0.0F;
	
	public PokerPage(GenericApp gameApp) {
		super(gameApp);
		gameApp.pCanvas = new PokerGame(gameApp);
		
	    GuiSetup.init(6);
	    Skin.load(gameApp.guiBase, Colors.rgb(40, 40, 40), "inputpad.gif", "btn.gif", "btnBig.gif");
	}	
	
    public final void onPageLoad() {
        super.onPageLoad();

        String s;
        if ((s = getPageName()).indexOf("ScoreBoard.txt") != -1) {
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
            GuiSetup.setupTable(findComponent("sptScoreBoard"), 3, as, as2, ai, null, null);
        }

        int i = config.transitionMode;
        GameRules.init(this);
    }
	
    public final void advanceTime(float f) {
        String s;
        if ((s = getPageName()).indexOf("MainEntry") != -1) {
            Object obj = findLayout("MainMenu");
            float f1 = elapsedTime;

            int i = 16;
            Layout pLayout = (Layout)obj;
            ComponentList comps = pLayout.components;
            int baseOffset = com.dorrenix.minifc.miniawt.DisplayMetrics.scale(i);
            // Animate the menu items: shift them without a pointer, toggle their highlight with one
            for (int ii = 0, l = comps.size; ii < l; ii++) {
                Sprite c = (Sprite) comps.elementAt(ii);
                if (c.visible != 0)
                    if (!InputController.touchMode)
                        c.xOffset = baseOffset + (c.style != 1 ? 0 : com.dorrenix.minifc.miniawt.DisplayMetrics.scale((int)((MathUtil.wave(10F * f1) + 0.5F) * 2.0F)));
                    else
                        c.highlight = (c.style != 1 ? false : MathUtil.wave(10F * f1) > 0F) ? 1 : 0;
            }
			elapsedTime += f;
        }
    }

}
