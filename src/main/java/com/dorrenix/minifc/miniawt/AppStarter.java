package com.dorrenix.minifc.miniawt;

/**
 * 
 * This class is a thread for starting the Application loading.
 * <p>
 *  建立線程用,用以啟動程式與於螢 幕被釋出後真正開始執行
 */
final class AppStarter extends Thread {
	private final Application instance;
	AppStarter(Application instance) {
		this.instance = instance;
	}

	/**
	 * Run the thread,loading the the <code>onCreate</code> and <code>startApp</code>
	 * method of the application after ensuring resource acquired.
	 */
	public final void run() {
		// Poll every 100 ms until screen graphics exist, so onCreate and startApp never run before
		// drawing is possible.
		while( Application.desktop.screen.graphics == null ) {
			Application.sleep(100L);
		}
		this.instance.onCreate();
		this.instance.startApp();		
	}
}
