/*
 * Scene page that installs a PokerGame canvas and loads the GUI skin when built. When shown, it
 * builds a three-column score table if the page name contains ScoreBoard.txt, and then initialises
 * the game rules. While the page name contains MainEntry, it animates the main menu items each
 * frame. elapsedTime is static, so the animation phase is shared by every PokerPage instance and
 * carries over between shows.
 */
package com.dorrenix.smartbunny.pokermania;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Metrics;
import com.dorrenix.smartbunny._gamebase.PageScene;
import com.dorrenix.smartbunny._gamebase.GenericApp;

import unnamed.GameRules;
import unnamed.WidgetList;
import unnamed.InputController;
import unnamed.Widget;
import unnamed.Skin;
import unnamed.GuiSetup;
import unnamed.ColorUtil;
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

        if (getName().indexOf("ScoreBoard.txt") != -1) {
            String keys[] = {
                "name", "score", "date"
            };
            String headers[] = {
                Application.LT_TEXT("NAME", "Name"),
                Application.LT_TEXT("SCORE", "Score"),
                Application.LT_TEXT("DATE", "Date")
            };
            int widths[] = {
                120, 80, 100
            };
            // The keys, headers and widths arrays are matched by index, so the column count passed
            // here must stay 3.
            GuiSetup.setupTable(findWidget("sptScoreBoard"), 3, keys, headers, widths, null, null);
        }

        // Rule setup runs on every show, after any score table has been built.
        GameRules.init(this);
    }
	
    public final void advanceTime(float dt) {
        if (getName().indexOf("MainEntry") != -1) {
            WidgetList comps = findPopup("MainMenu").children;
            int baseOffset = Metrics.scale(16);
            // Animate the menu items: shift them without a pointer, toggle their highlight with one
            for (int i = 0, l = comps.size; i < l; i++) {
                Widget c = (Widget) comps.get(i);
                if (c.visible)
                    if (!InputController.touchMode)
                        c.xOffset = baseOffset + (c.style != 1 ? 0 : Metrics.scale((int)((MathUtil.wave(10F * elapsedTime) + 0.5F) * 2.0F)));
                    else
                        c.state = c.style == 1 && MathUtil.wave(10F * elapsedTime) > 0F ? 1 : 0;
            }
			// Time advances only while the main entry page is active, and only after the items
			// have been updated for this frame.
			elapsedTime += dt;
        }
    }

}
