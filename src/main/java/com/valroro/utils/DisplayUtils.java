package com.valroro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.valroro.iphone.Point2F;

/**
 * Screen, window and view-geometry helpers of the document screens: device class and orientation,
 * the soft keyboard and system bars, and mapping points between views (by their window positions and
 * their own rotation/scale matrices).
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}

	public static boolean isTablet(Context c) {
		return c.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isLandscape(Context c) {
		return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The slide list runs down the side in landscape, along the bottom in portrait. */
	public static boolean prefersVerticalLayout(Context c) {
		return isLandscape(c);
	}

	public static float toPixels(float dp, Context c) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
	}

	/** Height of the status bar plus the action bar: where a pop-over below them starts. */
	public static int getTopOffset(Context c) {
		int top = 0;
		int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id != 0) {
			top += c.getResources().getDimensionPixelSize(id);
		}
		TypedValue tv = new TypedValue();
		if (c.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			top += TypedValue.complexToDimensionPixelSize(tv.data, c.getResources().getDisplayMetrics());
		}
		return top;
	}

	/** Screen height left below the status and action bars. */
	public static int getAvailableHeight(Context c) {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		return dm.heightPixels - getTopOffset(c);
	}

	public static boolean isKeyboardVisible(Activity a) {
		View root = a.getWindow().getDecorView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		int hidden = root.getRootView().getHeight() - visible.height();
		return hidden > root.getRootView().getHeight() * 0.15f;
	}

	public static boolean isKeyboardShown(Activity a) {
		return isKeyboardVisible(a);
	}

	public static void hideKeyboard(Activity a, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	@SuppressWarnings("deprecation")
	public static void hideSystemUi(Context c) {
		if (c instanceof Activity) {
			((Activity) c).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@SuppressWarnings("deprecation")
	public static void showSystemUi(Context c) {
		if (c instanceof Activity) {
			((Activity) c).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	public static void setWindowColour(Activity a, int colour) {
		a.getWindow().getDecorView().setBackgroundColor(colour);
	}

	// --- positions -------------------------------------------------------------------------------

	public static Point2F getScreenLocation(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return Point2F.of(loc[0], loc[1]);
	}

	public static int getScreenX(View v) {
		return (int) getScreenLocation(v).x;
	}

	public static int getScreenY(View v) {
		return (int) getScreenLocation(v).y;
	}

	private static int[] windowLocation(View v) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		return loc;
	}

	/** Where view sits inside container (container's coordinates). */
	public static Point2F getLocationInView(View view, View container) {
		int[] a = windowLocation(view);
		int[] b = windowLocation(container);
		return Point2F.of(a[0] - b[0], a[1] - b[1]);
	}

	public static int getLeftRelativeTo(View view, View container) {
		return (int) getLocationInView(view, container).x;
	}

	public static int getTopRelativeTo(View view, View container) {
		return (int) getLocationInView(view, container).y;
	}

	public static int getOffsetX(View view, View container) {
		return getLeftRelativeTo(view, container);
	}

	public static int getOffsetY(View view, View container) {
		return getTopRelativeTo(view, container);
	}

	/** What to add to a point in from's coordinates to have it in to's coordinates. */
	public static Point2F getOffsetBetween(View from, View to) {
		return getLocationInView(from, to);
	}

	public static Point2F getViewOffset(View from, View to) {
		return getOffsetBetween(from, to);
	}

	/**
	 * What to add to a point in parent's content (with parent's own scroll added by the caller) to
	 * have it in child's coordinates: minus the child's laid-out position below parent.
	 */
	public static Point2F getRelativePosition(View parent, View child) {
		float x = 0, y = 0;
		View v = child;
		while (v != null && v != parent) {
			x += v.getLeft();
			y += v.getTop();
			ViewParent p = v.getParent();
			v = p instanceof View ? (View) p : null;
			if (v != null && v != parent) {
				x -= v.getScrollX();
				y -= v.getScrollY();
			}
		}
		return Point2F.of(-x, -y);
	}

	public static Point2F mapPoint(View from, View to, Point2F point) {
		Point2F offset = getOffsetBetween(from, to);
		return Point2F.of(point.x + offset.x, point.y + offset.y);
	}

	public static boolean hitsView(MotionEvent event, View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		Point2F loc = getScreenLocation(view);
		float x = event.getRawX() - loc.x;
		float y = event.getRawY() - loc.y;
		return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
	}

	// --- the view's own transform (rotation, scale, translation) ---------------------------------

	public static Point2F transformPoint(View v, Point2F point) {
		float[] pts = { point.x, point.y };
		v.getMatrix().mapPoints(pts);
		return Point2F.of(pts[0], pts[1]);
	}

	public static Point2F transformCoords(View v, float x, float y) {
		return transformPoint(v, Point2F.of(x, y));
	}

	public static Point2F untransformPoint(View v, Point2F point) {
		Matrix inverse = new Matrix();
		if (!v.getMatrix().invert(inverse)) {
			return Point2F.of(point.x, point.y);
		}
		float[] pts = { point.x, point.y };
		inverse.mapPoints(pts);
		return Point2F.of(pts[0], pts[1]);
	}
}
