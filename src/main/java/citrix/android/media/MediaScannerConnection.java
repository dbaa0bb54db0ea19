/*
 * Wraps MediaScannerConnection construction and both scanFile calls. Each scanFile passes through
 * an advice method that logs and asks the HalAspect handler with sendMultipartText("Gallery",
 * null). When the handler returns a result with handled false, the advice returns without
 * scanning. Construction is forwarded without a check.
 */
package citrix.android.media;

import android.content.Context;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HalHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.runtime.internal.AroundClosure;

public class MediaScannerConnection {

	@InterceptMethod
	public static android.media.MediaScannerConnection createObject(
			Context context, 
			android.media.MediaScannerConnection.MediaScannerConnectionClient client) {
		// Constructs the platform connection directly; no handler query is made for creating it.
		return new android.media.MediaScannerConnection(context, client);
	}
	
	/**
	 * Wrap for android.media.MediaScannerConnection#scanFile(String, String)
	 */
	private static final void scanFile_aroundBody0(Object target, String path,
			String mimeType) {
		((android.media.MediaScannerConnection) target)
				.scanFile(path, mimeType);
	}

	private static final void scanFile_aroundBody1$advice(Object target,
			String path, String mimeType,
			HalAspect aspectOf, AroundClosure closure) {

		String MDX_HALASPECT_TAG = "MDX-HALAspect";
		LoggingAspect.logDebug(MDX_HALASPECT_TAG, "gallery");
		// hook is checked for null, but the call below fetches the handler again rather than using
		// hook.
		HalHooks hook = HalAspect.getHandler();
		PluginHook.HookResult result = null;
		if (hook != null && !HookSettings.disabled) {

			result = HalAspect.getHandler().sendMultipartText("Gallery", null); // no
																				// extra
																				// info
		}
		// Blocked calls return quietly, and no exception or status tells the caller that the scan
		// was skipped.
		if (result != null && !result.handled) {
			// do nothing
		} else
			scanFile_aroundBody0(target, path, mimeType);
	}

	/**
	 * Wrap for static
	 * android.media.MediaScannerConnection#scanFile(Context, String[], String[], OnScanCompletedListener)
	 */
	private static final void scanFile_aroundBody2(Context context, String[] paths,
			String[] mimeTypes, android.media.MediaScannerConnection.OnScanCompletedListener callback) {
		// Static platform call; no connection instance is needed.
		android.media.MediaScannerConnection.scanFile(context, paths, mimeTypes,
				callback);
	}

	private static final void scanFile_aroundBody3$advice(Context context,
			String[] paths, String[] mimeTypes,
			android.media.MediaScannerConnection.OnScanCompletedListener callback, HalAspect aspectOf,
			AroundClosure closure) {

		String MDX_HALASPECT_TAG = "MDX-HALAspect";
		LoggingAspect.logDebug(MDX_HALASPECT_TAG, "gallery");
		HalHooks hook = HalAspect.getHandler();
		PluginHook.HookResult result = null;

		if (hook != null && !HookSettings.disabled) {
			result = HalAspect.getHandler().sendMultipartText("Gallery", null); // no
																				// extra
																				// info
		}
		// When the call is blocked, the OnScanCompletedListener is never called, so a caller
		// waiting on it receives no completion.
		if (result != null && !result.handled) {
			// do nothing
		} else
			scanFile_aroundBody2(context, paths, mimeTypes,
					callback);
	}

	@InterceptMethod
	public static void scanFile(Object target, String path, String mimeType) {

		// The instance overload has no return value, so a blocked scan cannot be detected here.
		scanFile_aroundBody1$advice(target, path, mimeType, HalAspect.aspectOf(), null);
	}

	@InterceptMethod
	public static void scanFile(Context context, String[] paths,
			String[] mimeTypes, android.media.MediaScannerConnection.OnScanCompletedListener callback) {

		// Public entry for the static multi-file scan; it passes the arrays to the advice as they
		// are.
		scanFile_aroundBody3$advice(context, paths, mimeTypes, callback, HalAspect.aspectOf(), null);
	}

}
