/*
 * Derives text-size scale limits from device type and screen density, and must run before these
 * fields are read.
 */
package jalsanor.hamastars.ebook.EPubReader;

import android.content.Context;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

public class EPubSetting
{
	public static int TEXT_SIZE_SCALE_DIFF;
	public static int MAX_TEXT_SIZE_SCALE; 
	public static int MIN_TEXT_SIZE_SCALE;
	public static int DEFAULT_TEXT_SIZE_SCALE;
	public static int PRELOAD_WEBVIEW_NUM;
	
	public static void initial(Context context)
	{
		TEXT_SIZE_SCALE_DIFF = 45;
		PRELOAD_WEBVIEW_NUM = 5;
		
		if (! Config.isTablet(context))
		{ 
			DEFAULT_TEXT_SIZE_SCALE = -20 + (int)(130 * CheckDeviceLayout.scaledRatioByDpi());
		}
		else
		{
			DEFAULT_TEXT_SIZE_SCALE = 10 + (int)(130 * CheckDeviceLayout.scaledRatioByDpi());
		}
		
		EPubGlobalValue.textSizeScale = DEFAULT_TEXT_SIZE_SCALE;
		
		// With a default of 150 the maximum is 150 + 270 = 420. The minimum is 150 - 180 = -30,
		// raised to the floor of 50.
		MAX_TEXT_SIZE_SCALE = (int)(DEFAULT_TEXT_SIZE_SCALE + TEXT_SIZE_SCALE_DIFF * 6);
		MIN_TEXT_SIZE_SCALE = Math.max(50, (int)(DEFAULT_TEXT_SIZE_SCALE - TEXT_SIZE_SCALE_DIFF * 4));
	}
}
