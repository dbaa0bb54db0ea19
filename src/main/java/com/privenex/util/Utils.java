/*
 * Static helpers over the platform. Unit conversions go through inches at 1440 twips per inch, 20
 * twips per point and 25.4 mm per inch. getLocaleType reduces a Locale to one of four engine
 * codes, falling back to US English. One shared timestamp rate-limits button presses between
 * setButtonDisable and isButtonEnable. The other methods read display metrics, connectivity,
 * installed packages and accessibility state, or build intents that hand files to other apps by
 * mime type.
 */
package com.privenex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.MimeTypeMap;

import com.privenex.define.CMDefine;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * Helpers the office screens share: screen size and density, units of the document engine
 * (twips, points, millimetres, inches), locale codes, input filters, files handed to other apps.
 * The phone/tablet and dip helpers come from the file manager's Utils, which this extends.
 */
public class Utils extends com.privenex.filemanager.Utils {

	/** Twips per inch, point and millimetre. */
	private static final float TWIP_PER_INCH = 1440f;
	private static final float TWIP_PER_PT = 20f;
	private static final float MM_PER_INCH = 25.4f;

	/** A button press is taken once; the next one counts only after this many milliseconds. */
	private static final long BUTTON_DISABLE_TIME = 500;
	/**
	 * Time of the last accepted press; starting at 0 lets the first check pass, since the current
	 * clock is far more than 500 ms past it.
	 */
	private static long sButtonDisabledAt = 0;

	/** Engine locale codes. */
	private static final int LOCALE_KOREAN = 1;
	private static final int LOCALE_RUSSIAN = 25;
	private static final int LOCALE_S_CHINESE = 28;
	private static final int LOCALE_US_ENGLISH = 34;

	/**
	 * Same result as the inherited dipToPixel.
	 */
	public static int dipToPx(Context context, float dip) {
		return dipToPixel(context, dip);
	}

	/** Pressure of a touch in 0..255 for the engine; fallback when the event has none. */
	public static int getPressure(MotionEvent e, int fallback) {
		if (e == null)
			return fallback;
		float p = e.getPressure();
		// A pressure of zero or below is treated as missing.
		if (p <= 0)
			return fallback;
		// Scales the platform pressure, nominally 0..1, to 0..255 and clamps it: 0.5 gives 128,
		// and 1.3 gives 255 rather than 332.
		return Math.min(255, Math.round(p * 255));
	}

	/** Lets go of the drawables and listeners of a view tree so the activity can be collected. */
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		// Clearing the callback removes the drawable's reference back to its view.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		// The children of an AdapterView are left alone; its adapter manages them.
		if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
		}
	}

	public static int getLocaleType(Locale locale) {
		if (locale == null)
			return LOCALE_US_ENGLISH;
		// Only the language is checked, so zh_TW also maps to the simplified Chinese code.
		String lang = locale.getLanguage();
		if ("ko".equals(lang))
			return LOCALE_KOREAN;
		if ("ru".equals(lang))
			return LOCALE_RUSSIAN;
		if ("zh".equals(lang))
			return LOCALE_S_CHINESE;
		// Every other language, English included, maps to the US English code.
		return LOCALE_US_ENGLISH;
	}

	public static int getCurrentLocaleType(Resources res) {
		return getLocaleType(res.getConfiguration().locale);
	}

	/** Right-to-left languages. */
	public static boolean isRtolLocaleType(Locale locale) {
		if (locale == null)
			return false;
		String lang = locale.getLanguage();
		// Both Hebrew codes, iw and he, are accepted.
		return "ar".equals(lang) || "iw".equals(lang) || "he".equals(lang) || "fa".equals(lang) || "ur".equals(lang);
	}

	public static void fullScreenActivity(Activity activity) {
		if (activity == null)
			return;
		// The flag stays on until something clears it, for example setScreenMode in portrait.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Locks the activity to its present orientation, or lets it follow the sensor again. */
	public static void setOrientationLock(Activity activity, boolean lock) {
		if (activity == null)
			return;
		if (!lock) {
			// UNSPECIFIED hands the choice of orientation back to the system.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			return;
		}
		// Reads the current configuration, so a device held in landscape stays in landscape; any
		// other orientation value locks to portrait.
		int orientation = activity.getResources().getConfiguration().orientation;
		activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Landscape hides the status bar, portrait shows it. */
	public static void setScreenMode(Window window, int orientation) {
		if (window == null)
			return;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static int getStatusBarHeight(Window window) {
		if (window == null)
			return 0;
		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The visible display frame starts below the status bar, so while the bar is shown its top
		// equals the bar's height.
		return rect.top;
	}

	public static boolean isAboveLOLLIPOP() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isLOLLIPOPMR1() {
		// Matches exactly API 22, not 22 and above.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	public static boolean isAboveM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isAboveN() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	public static float convertMmToTwip(float mm) {
		// Converts millimetres to inches, then inches to twips: 25.4 mm gives 1440, and 10 mm
		// gives about 567.
		return mm / MM_PER_INCH * TWIP_PER_INCH;
	}

	public static float convertTwipToMM(float twip) {
		// Inverse of convertMmToTwip: 1440 twips give 25.4 mm.
		return twip / TWIP_PER_INCH * MM_PER_INCH;
	}

	public static float convertInchToTwip(float inch) {
		return inch * TWIP_PER_INCH;
	}

	public static float convertTwipToInch(float twip) {
		return twip / TWIP_PER_INCH;
	}

	public static int convertMsCharPtToTwip(float pt) {
		// Rounded to whole twips: 10.5 pt gives 210, and 10.53 pt gives 211.
		return Math.round(pt * TWIP_PER_PT);
	}

	public static float convertTwipToMsCharPt(float twip) {
		// Not rounded, so 210 twips give 10.5 pt and 211 give 10.55.
		return twip / TWIP_PER_PT;
	}

	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static boolean isBelowHdpiDensity(Context context) {
		// DENSITY_HIGH is 240 dpi, so mdpi (160) and lower pass while hdpi and higher do not.
		return getDensityDpi(context) < DisplayMetrics.DENSITY_HIGH;
	}

	/** Has accessibility services read a check box again after its state changed. */
	public static void setCheckBoxAccessibility(View v) {
		v.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED);
	}

	/** The document screens are fragments standing for their activity: these measure in its context. */
	public static int dipToPixel(android.app.Fragment fragment, float dip) {
		// getActivity is null for a detached fragment, so these overloads need a fragment that is
		// still attached.
		return dipToPixel(fragment.getActivity(), dip);
	}

	public static int dipToPx(android.app.Fragment fragment, float dip) {
		return dipToPixel(fragment.getActivity(), dip);
	}

	public static int getDensityDpi(android.app.Fragment fragment) {
		return getDensityDpi(fragment.getActivity());
	}

	public static boolean isBelowHdpiDensity(android.app.Fragment fragment) {
		return isBelowHdpiDensity(fragment.getActivity());
	}

	/** Size of the outline buttons: 32 dip. */
	public static int getOutlineBtnSize(Context context) {
		return dipToPixel(context, 32);
	}

	public static void setButtonDisable() {
		// Marks a press so that, for the next 500 ms, every caller checking isButtonEnable is
		// refused; the timestamp is shared by all screens.
		sButtonDisabledAt = System.currentTimeMillis();
	}

	public static boolean isButtonEnable() {
		// Uses >=, so a press exactly 500 ms later is accepted. If the clock moves backwards,
		// presses stay blocked until it passes the saved time plus 500 ms.
		return System.currentTimeMillis() - sButtonDisabledAt >= BUTTON_DISABLE_TIME;
	}

	public static boolean isUsingTalkBackService(Context context) {
		AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Touch exploration must be on as well; accessibility being enabled alone does not count.
		return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWiFiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only the active network is checked, so a connected Wi-Fi that is not the active network
		// does not count.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Each char is tested on its own, so the surrogate blocks catch both halves of any
	 * supplementary-plane character, emoji or not, and all of them are dropped.
	 */
	public static boolean isEmojiChar(Character.UnicodeBlock block) {
		return block == Character.UnicodeBlock.EMOTICONS
				|| block == Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS_AND_PICTOGRAPHS
				|| block == Character.UnicodeBlock.TRANSPORT_AND_MAP_SYMBOLS
				|| block == Character.UnicodeBlock.SUPPLEMENTAL_SYMBOLS_AND_PICTOGRAPHS
				|| block == Character.UnicodeBlock.DINGBATS
				|| block == Character.UnicodeBlock.HIGH_SURROGATES
				|| block == Character.UnicodeBlock.LOW_SURROGATES;
	}

	/** The text between start and end without its emoji characters. */
	public static String getFilterString(CharSequence source, int start, int end) {
		StringBuilder sb = new StringBuilder();
		// Bounded by both end and the source length, so an end beyond the text does no harm.
		for (int i = start; i < end && i < source.length(); i++) {
			char c = source.charAt(i);
			if (!isEmojiChar(Character.UnicodeBlock.of(c)))
				sb.append(c);
		}
		return sb.toString();
	}

	/** An input filter that drops emoji. */
	public static InputFilter getEmojiFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					// At the first emoji, the whole range is rebuilt without emoji. Returning null
					// otherwise keeps the input exactly as typed, spans included.
					if (isEmojiChar(Character.UnicodeBlock.of(source.charAt(i))))
						return getFilterString(source, start, end);
				}
				return null;
			}
		};
	}

	public static String encryptSHA(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] digest = md.digest(text.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// If SHA-256 is unavailable, the input is returned unhashed.
			return text;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string rather than null when the app's own package cannot be found.
			return "";
		}
	}

	public static boolean doesPackageExist(Context context, String packageName) {
		if (packageName == null)
			return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True when some activity answers the action. */
	public static boolean isIntentSafe(String action, Context context) {
		// With flags 0, every matching activity counts, whether or not it declares the default
		// category.
		List<?> list = context.getPackageManager().queryIntentActivities(new Intent(action), 0);
		return list != null && !list.isEmpty();
	}

	/** True when some app can pick an image. */
	public static boolean isImagePickEnable(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// resolveActivity returns null when no app handles an image pick.
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	/** Asks for images and videos. */
	public static void getImageVideoContentIntent(Context context, Intent intent) {
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
	}

	/** The mime type of a file by its extension. */
	public static CMDefine.MimeInfo getMimeInfo(Context context, String path) {
		CMDefine.MimeInfo info = new CMDefine.MimeInfo();
		// getFileExtensionFromUrl returns an empty string for names it cannot parse, such as ones
		// containing spaces; then the text after the last dot is used instead, so "My File.docx"
		// still gives docx. A name without a dot keeps the empty extension and ends up as
		// application/octet-stream.
		String ext = path == null ? "" : MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase(Locale.US);
		if (ext.isEmpty() && path != null && path.lastIndexOf('.') >= 0)
			ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		info.extension = ext;
		info.mimeType = FileUtils.getMimeTypeFromExtension(ext);
		if (info.mimeType != null)
			info.mediaType = info.mimeType.startsWith("audio/") ? 2 : info.mimeType.startsWith("video/") ? 3 : 0;
		return info;
	}

	/** Opens a file of an unknown kind with whatever app views its type. */
	public static Intent getUnknownIntent(Context context, String path, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// An explicit mimeType takes precedence over the one derived from the extension.
		String type = mimeType != null ? mimeType : getMimeInfo(context, path).mimeType;
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}

	/** Hands the file to another app to send. */
	public static void onSendFile(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(getMimeInfo(activity, path).mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		// A null title leaves the chooser with its default heading.
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/** True when an earlier session left auto-saved documents in the temporary save folder. */
	public static boolean isDocumentRecovery(Context context) {
		// listFiles returns null when the folder is missing or unreadable, which reports no
		// recovery; any entry, even a sub-folder, counts as a document to recover.
		File[] files = new File(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH).listFiles();
		return files != null && files.length > 0;
	}
}
