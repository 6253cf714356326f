/*
 * Holds the asset font file name that the pager activity loads for its title.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.app.Application;

public class PlayerApplication extends Application {
	public static String fontName = "RENEE.TTF";
	
	public PlayerApplication() {
	}
}
