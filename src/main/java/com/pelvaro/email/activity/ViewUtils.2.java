/*
 * Static helpers shared by the email screens: size and count formatting, typed and required view
 * lookups, null-tolerant visibility and alpha setters, pane and orientation checks, fragment
 * attach notices to hosts that implement FragmentCallbacks, and popup and dialog sizing. Most
 * pane-dependent helpers go through isTwoPane, so the static paneMode set by setPaneMode changes
 * popups, dialog width and agenda row binding together.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.common.ui.ActionSheet.ActionSheetListener;
import com.pelvaro.common.ui.ChatBubblePopup;
import com.pelvaro.common.ui.DialogActionSheet;
import com.pelvaro.mail.droid.cigna.R;

import java.util.Locale;

public class ViewUtils {

	/**
	 * Format a size in bytes for human understanding
	 * 
	 * Returns GB, MB, KB, or bytes as needed
	 * 
	 * @param context Context to resolve resources from
	 * @param size Size to format
	 * @return String indicating the size in text
	 */
	public static String formatFileSize(Context context, long size) {
		final Resources res = citrix.android.content.Context.getResources(context);
		// Units are powers of 1024 and each branch truncates by integer division: 1536 bytes gives
		// 1 in the kilobytes plural, 5,000,000 gives 4 in the megabytes plural.
		long kb = 1024;
		long mb = (kb * 1024);
		long gb = (mb * 1024);
		String value;
		// Zero is shown in the kilobytes plural rather than as bytes.
		if (size == 0) {
			value = res.getQuantityString(R.plurals.message_view_attachment_kilobytes, 0, 0);
		} else if (size < kb) {
			int resid = R.plurals.message_view_attachment_bytes;
			// The int count both picks the plural form and fills the placeholder.
			value = res.getQuantityString(resid, (int) size, (int) size);
		} else if (size < mb) {
			int resid = R.plurals.message_view_attachment_kilobytes;
			int units = (int) (size / kb);
			value = res.getQuantityString(resid, units, units);
		} else if (size < gb) {
			int resid = R.plurals.message_view_attachment_megabytes;
			int units = (int) (size / mb);
			value = res.getQuantityString(resid, units, units);
		} else {
			int resid = R.plurals.message_view_attachment_gigabytes;
			int units = (int) (size / gb);
			value = res.getQuantityString(resid, units, units);
		}
		return value;
	}

	/**
	 * Convert a count (of unread messages, etc.) to a string suitable for showing in the UI.
	 * 
	 * @param count the number to be rendered
	 * @param hideZeros if true, an empty string will be returned instead of "0"
	 * 
	 * @return either the count, or "" if hideZeros is true
	 */
	public static String formatCount(Context context, int count, boolean hideZeros) {
		if (hideZeros && count == 0) {
			return "";
		}

		// Counts above 999 collapse to one resource string, so 1000 and 25000 look the same.
		if (count > 999) {
			return citrix.android.content.Context.getString(context, R.string.more_than_999);
		}

		// For Arabic the number is formatted with the default locale so its digit style applies;
		// other languages get plain Integer.toString.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			return String.format(Locale.getDefault(), "%d", count);
		}

		return Integer.toString(count);
	}
	
	/**
	 * Same as formatCount but with no cap above 999, so 1000 is shown as 1000.
	 */
	public static String formatCountNoContext(int count, boolean hideZeros) {
        if (hideZeros && count == 0) {
            return "";
        }

		if (Locale.getDefault().getLanguage().equals("ar")) {
			return String.format(Locale.getDefault(), "%d", count);
		}
        
        return Integer.toString(count);
    }

	@SuppressWarnings("unchecked")
	public static <T extends View> T findActivityView(Activity activity, int viewId) {
		return (T) activity.findViewById(viewId);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewIn(View parent, int viewId) {
		return (T) citrix.android.view.View.findViewById(parent, viewId);
	}

	/**
	 * Throws IllegalArgumentException instead of returning null when the id is not found.
	 */
	public static <T extends View> T findRequiredView(Activity activity, int viewId) {
		return findRequiredViewImpl(findActivityView(activity, viewId));
	}

	public static <T extends View> T findRequiredViewIn(View parent, int viewId) {
		return findRequiredViewImpl(ViewUtils.<T>findViewIn(parent, viewId));
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T findRequiredViewImpl(View view) {
		if (view == null) {
			throw new IllegalArgumentException("View doesn't exist");
		}
		return (T) view;
	}

	public static void setViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public static void setChildVisibility(View parent, int childId, int visibility) {
		// A missing child is skipped silently because setViewVisibility ignores null.
		View child = findViewIn(parent, childId);
		setViewVisibility(child, visibility);
	}

	/**
	 * Call onFragmentAttached callback, if host supports it. 
	 * @param fragment for which this call originates
	 */
	public static void notifyFragmentAttached(Fragment fragment) {
		Activity context = fragment.getActivity();
		// A fragment with no activity, or a host without FragmentCallbacks, gets no notice and no
		// error.
		if(context instanceof FragmentCallbacks) {
			FragmentCallbacks fragmentCallbacks = (FragmentCallbacks) context;
			fragmentCallbacks.onFragmentAttached(fragment);
		}
	}

	/**
	 * Call onFragmentDetached callback, if host supports it.
	 * @param fragment for which this call originates.
	 */
	public static void notifyFragmentDetached(Fragment fragment) {
		Activity context = fragment.getActivity();
		if(context instanceof FragmentCallbacks) {
			FragmentCallbacks fragmentCallbacks = (FragmentCallbacks) context;
			fragmentCallbacks.onFragmentDetached(fragment);
		}
	}

	/**
	 * 1 forces a single pane, 2 forces two panes; any other value leaves it to R.bool.use_two_pane.
	 */
	static int paneMode;

	/**
	 * Static and shared, so it changes isTwoPane for every caller until set again.
	 */
	static void setPaneMode(int mode) {
		paneMode = mode;
	}

	public static boolean isTwoPane(Context context) {
		// paneMode 1 gives false even when the resource says two panes, 2 gives true, and 0 falls
		// back to R.bool.use_two_pane.
		return paneMode != 1
				&& (paneMode == 2 || citrix.android.content.Context.getResources(context)
																	.getBoolean(R.bool.use_two_pane));
	}

	public static boolean isSinglePane(Context context) {
		if (!FeatureFlags.isErgonomicsChanges()) {
	        return true;
        }
		return isTwoPane(context);
	}

	public static boolean shouldShowTwoPaneSearch(Context context) {
		return citrix.android.content.Context.getResources(context).getBoolean(R.bool.show_two_pane_search_result);
	}

	public static boolean isPortrait(Context context) {
		Resources res = citrix.android.content.Context.getResources(context);
		return res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isLandscape(Context context) {
		Resources res = citrix.android.content.Context.getResources(context);
		return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean hasMenuKey(Context context) {
		return ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	public static Drawable getDrawableCompat(Context context, int id) {
		return citrix.android.content.Context.getDrawable(context, id);
	}

	public static void showPopup(Activity activity, int menu, String title, View anchor, ActionSheetListener listener, int anchorVerticalOffset) {
		ActionSheet as;
		// Two-pane shows a non-cancelable bubble anchored to the view and shifted by
		// anchorVerticalOffset; otherwise a dialog sheet is used and anchor and offset are
		// ignored.
		if (ViewUtils.isTwoPane(activity)) {
			ChatBubblePopup popup = new ChatBubblePopup(activity, title, menu, anchor, listener);
			popup.setPlacement(anchorVerticalOffset);
			as = popup;
			as.setCancelable(false);
		} else {
			as = new DialogActionSheet(activity, title, menu, listener);
		}
		as.createView();
	}
	/**
	 * Same choice as showPopup without the offset, and the sheet is returned so the caller can
	 * keep it.
	 */
	public  static ActionSheet createPopup(Activity activity, int menu, String title, View anchor, ActionSheetListener listener) {
        ActionSheet as;
        if (ViewUtils.isTwoPane(activity)) {
            ChatBubblePopup popup = new ChatBubblePopup(activity, title, menu, anchor, listener);
            as = popup;
            as.setCancelable(false);
        } else {
            as = new DialogActionSheet(activity, title, menu, listener);
        }
        as.createView();
		return as;
		
    }

	public static int getColorCompat(Context context, int id) {
		return citrix.android.content.Context.getColor(context, id);
	}

	public static void setActionBarVisible(ActionBar actionBar, boolean isVisible) {
		if (actionBar != null) {
			if (isVisible) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
	}

	public static void setInteractive(View view, boolean isInteractive) {
		view.setClickable(isInteractive);
		view.setFocusable(isInteractive);
	}

	public static void setViewAlpha(View view, float alpha) {
		if (view != null) {
			view.setAlpha(alpha);
		}
	}

	public static void adjustDialogWidth(Dialog dialog) {
		if (dialog != null && dialog.getWindow() != null) {
			// Only two-pane dialogs are resized; on a single pane the window is left as it is.
			if (ViewUtils.isTwoPane(dialog.getContext())) {
				Window window = dialog.getWindow();
				int width = (int) citrix.android.content.Context.getResources(dialog.getContext())
						.getDimension(R.dimen.compose_scrollview_width);
				// set the pop-up width
				window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);

				// restore transparency to 1.0f (opaque) to make only the dim background to be transparent.
				window.getAttributes().alpha = 1.0f;

				// value between 0.0f and 1.0f to represent the opacity of the background dim
				window.getAttributes().dimAmount = 0.5f;
			}
		}
	}

	/**
	 * Lets a translucent or floating activity with a fixed or unspecified orientation
	 * take the orientation of the activity behind it.
	 */
	public static void lockOrientation(Activity activity) {
		// Orientation must be fixed or unspecified and the window translucent, floating or
		// swipe-to-dismiss; a normal opaque activity keeps its own orientation.
		if ((isOrientationFixed(activity) || isUnspecifiedOrientation(activity)) && isTranslucentOrFloating(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		}
	}

	/**
	 * The activity orientation counts as fixed if the requested orientation is
	 * a portrait or landscape one, or locked.
	 */
	public static boolean isOrientationFixed(Activity activity) {
		return isActivityPortrait(activity) ||
				isActivityLandscape(activity) ||
				activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LOCKED;
	}

	public static boolean isUnspecifiedOrientation(Activity activity) {
		return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	public static boolean isActivityPortrait(Activity activity) {
		return isPortraitOrientation(activity.getRequestedOrientation());
	}

	public static boolean isActivityLandscape(Activity activity) {
		return isLandscapeOrientation(activity.getRequestedOrientation());
	}

    public static boolean isTranslucentOrFloating(Activity activity) {
        // Indexes 0, 1 and 2 read below follow this array order, so reordering it would mix up the
        // results.
        int[] styleableRes = new int[] {
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating, android.R.attr.windowSwipeToDismiss
        };
        TypedArray result = citrix.android.app.Activity.obtainStyledAttributes(activity,styleableRes);
        boolean isTranslucent = result.getBoolean(0,false);
        boolean isFloating = result.getBoolean(1,false);
        boolean isSwipeToDismiss = result.getBoolean(2,false);
        // The TypedArray is recycled once the three values are read, as the platform requires.
        result.recycle();
        // Any one of the three attributes is enough; unset ones read as false.
        return isFloating || isTranslucent || isSwipeToDismiss;
	}

	/**
	 * Only these four constants count; full sensor, user and unspecified orientations are neither
	 * landscape nor portrait here.
	 */
	public static boolean isLandscapeOrientation(int screenOrientation) {
		return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
				screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
				screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
				screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
	}

	public static boolean isPortraitOrientation(int screenOrientation) {
		return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
				screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
				screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
				screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
	}


}
