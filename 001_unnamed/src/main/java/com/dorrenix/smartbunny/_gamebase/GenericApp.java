package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.Application;

import unnamed.ArgParser;
import unnamed.CloseListener;
import unnamed.InputPad;
import unnamed.Licence;
import unnamed.PageLoader;
import unnamed.Scene;
import unnamed.Scores;
import unnamed.TextString;
import unnamed.Widget;

public abstract class GenericApp extends Application implements CloseListener {
    
    public static final int QUIT_BYPLAYER  = 0;
	public static final int QUIT_WON       = 1;
	public static final int QUIT_LOST      = 2;
	public static final int QUIT_TIE       = 3;
	public static final int QUIT_TRIAL_OVER= 4;
    
    public static final String WINDOW_NAME_PAGE = "PAGE";
	public static final String WINDOW_NAME_CANVAS = "CANVAS";
	
	public PageScene pPage;
	public CanvasScene pCanvas;
	public boolean disableAllAnimation;
	public int transitionMode = -1;
	
	public int score, level;
	public float playTime;
	
	public String guiBase; //note: with '/'
	public boolean reenterByGotoPage = true;
	
	public boolean isTrialEdition;
	public int maxTrialAction = 30;
	private int actionCounter;
	
	private ArgParser argTable = null;
	
    public GenericApp()
	{
		disableAllAnimation = false;
		
		guiBase = "GUI/";
	}
	
	public void onCreate()
	{
		InputPad.callback = this;
		
		// Load Language Table
		setLanguageTable("GUI/", "LanguageTable.txt");
		if(languageTable != null)
			Scene.localized = true;
		
		pPage.setName(WINDOW_NAME_PAGE);
		pCanvas.setName(WINDOW_NAME_CANVAS);
        
		//the "Watermark" entry of the main page decides the edition
		isTrialEdition = true;
		final String fileName = "MainEntry.txt";
		
		PageLoader pl = new PageLoader();
		pl.load(guiBase, fileName);
		
		TextString wm;
		if((wm = pl.find("Watermark")) != null) {
			wm.trim();
			if(wm.length() != 0) {
				isTrialEdition = !Licence.isValid(wm.toString());
			}
		}
		
        //parse the command line arguments
		String cmdLine = Application.getCommandLineArguments();
		if(cmdLine != null) {
			TextString tmp = TextString.create(cmdLine);
			argTable = new ArgParser(tmp, ',', ':');
			tmp.recycle();
		}
		else
			argTable = null;
		
		String cmdAction, toLoad;
		TextString action = (argTable != null)?
				argTable.get("Action"): null;
		cmdAction = (action != null)? action.toString(): null;
		toLoad = fileName; //default page
		
		if(cmdAction != null) {
			if(cmdAction.indexOf("startGame") != -1) {
				startGame();
				return;
			}
			else if(cmdAction.indexOf("gotoPage(") != -1) {
				toLoad = cmdAction.substring(
						cmdAction.indexOf('(') + 1,
						cmdAction.indexOf(')'));
			}
		}

		gotoPage(cmdAction != null? toLoad: fileName);
	}
	
	public void onClose(Widget popup,
	        String action, boolean positive, String result)
    {
        if(!positive || action.length() == 0) {
            quitToPage("MainEntry.txt");
            return;
        }
        Scores.submit(action, score, null, null);
        quitToPage("ScoreBoard.txt");
    }
	
	public void gotoPage(String pageFileName)
	{
		unloadWindow(pCanvas);
		loadWindow(pPage, pageFileName);
		if(!disableAllAnimation)
			pPage.animateIn();
	}
	
	public void loadWindow(Scene targetScene, String fileName)
	{
		targetScene.visible = true;
		targetScene.load(guiBase, fileName);
		Application.desktop.showScene(targetScene);
	}
	
	public void unloadWindow(Scene targetScene)
	{
		Scene s = targetScene;
		s.active = false;
		s.visible = false;
		s.dispose();
	}
	
	public void loadCanvas()
	{
		loadWindow(pCanvas, "GameCanvas.txt");
	}
	
	public void startGame()
	{
		score = 0;
		resetActionCounter();
		
		unloadWindow(pPage);
		loadCanvas();
	}

	//called by CanvasScene upon having exited gameplay
	public void exitGame(int result)
	{
		quitToPage("MainEntry.txt");
	}
	
	public void quitToPage(String page)
	{
		if(reenterByGotoPage) {
			gotoPage(page);
		}
	}
	
	/** returns true once a trial edition has reached its action limit */
	public boolean updateActionCounter()
	{
		if(isTrialEdition) {
			actionCounter++;
			return reachedMaxActionCount();
		}
		return false;
	}
	
	public boolean reachedMaxActionCount()
	{
		if(actionCounter >= maxTrialAction) {
			return true;
		}
		return false;
	}
	
	public void resetActionCounter()
	{
		actionCounter = 0;
	}
	
	public boolean useCJK()
	{
		return (languageTable != null &&
				languageTable.get("LANGUAGE").indexOf("CHINESE") != -1);
	}
}
