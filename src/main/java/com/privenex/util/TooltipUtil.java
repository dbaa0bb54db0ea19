package com.privenex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Short tooltips naming a button of an action bar, the read-aloud bar, the slide manager or the
 * slide show, shown under (or in the slide show over) the button.
 */
public class TooltipUtil {

	private static Toast sToast;

	private static void show(Context context, View anchor, CharSequence text, boolean above) {
		if (context == null || anchor == null || text == null)
			return;
		if (sToast != null)
			sToast.cancel();
		sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		int[] pos = new int[2];
		anchor.getLocationOnScreen(pos);
		int y = above ? Math.max(0, pos[1] - anchor.getHeight()) : pos[1] + anchor.getHeight();
		sToast.setGravity(Gravity.TOP | Gravity.START, pos[0], y);
		sToast.show();
	}

	public static void showActionBarToolTip(Context context, View actionBar, View anchor, int textId) {
		show(context, anchor, context.getString(textId), false);
	}

	public static void showTTSbarToolTip(Context context, View bar, View anchor, int textId) {
		show(context, anchor, context.getString(textId), true);
	}

	public static void slideManagerShowToolTip(Context context, View anchor, int textId) {
		show(context, anchor, context.getString(textId), false);
	}

	public static void slideManagerHideShowBtnToolTip(Context context, View anchor, String text) {
		show(context, anchor, text, false);
	}

	/** In portrait the tip goes under the button, in landscape over it. */
	public static void slideshowToolTip(Context context, View main, View anchor, int textId, Boolean portrait) {
		show(context, anchor, context.getString(textId), portrait != null && !portrait);
	}
}
