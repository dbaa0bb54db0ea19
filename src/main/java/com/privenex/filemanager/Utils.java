/*
 * Classifies the device as a phone or a tablet from the screen-size bits of its configuration, and
 * converts dip values to whole pixels. Both read resources through the same static getResources
 * call on the given Context.
 */
package com.privenex.filemanager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public class Utils {
	/**
	 * SMALL (1) and NORMAL (2) count as a phone. LARGE (3), XLARGE (4) and UNDEFINED (0) all count
	 * as a tablet through isTablet's negation.
	 */
	public static boolean isPhone(Context context) {
		int screenSize = getScreenSize(context);	
		return (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL);
	}
	
	public static boolean isTablet(Context context) {
		return !isPhone(context);
	}
	
	public static int getScreenSize(Context context) {
		return (citrix.android.content.Context.getResources(context).getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	}

    public static int dipToPixel(Context context, float dipValue) {
    	float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, citrix.android.content.Context.getResources(context).getDisplayMetrics());
    	// applyDimension multiplies the value by the display density, and Math.round then rounds
    	// half up. For example, 11dp at density 1.5 gives 16.5, which becomes 17.
    	return Math.round(pixel);
    }
}
