/*
 * Static logging helpers with v/d/i/w/e names, plus timing, stack-trace and device or config
 * dumps. Each log method evaluates one guard: in library mode, when the SDK user config's
 * bLogDisplay is false, it returns early, and in every case it then ends with no further work.
 * showDevice, printInterface and debugStackTrace build their messages and route them through e, so
 * their output follows the same guard.
 */
package com.privenex.base;

import android.os.Build;
import android.os.SystemClock;

import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

import java.util.Arrays;

// Log output is disabled (DEBUG_ENABLE is false); the methods only evaluate the library-mode log switch.
public class CMLog
{
	public static final String LOGCAT_RESULT 	= "Result:";
	public static final String LOGCAT_TAG 		= "[Engine]";
	public static final String LOGCAT_IN 		= "[In]";
	public static final String LOGCAT_OUT 		= "[Out]";

	private static final String TAG				= "[UI]";
	public static final boolean DEBUG_ENABLE 	= false;
	/**
	 * Evaluated once in the static initializer, so element 0 is the frame of CMLog's class
	 * initialization, not of any later caller.
	 */
	public static StackTraceElement STE			= new Throwable().getStackTrace()[0];

	public static void trace(StackTraceElement[] stackTrace) {
		// Library-mode guard shared by every log method. It dereferences getSdkInterface() and its
		// mIUserConfig, so in library mode both must be non-null before any CMLog call, or a
		// NullPointerException follows. Outside library mode the right side is never evaluated,
		// because && short-circuits.
		if ( B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}

	public static void w(String tag, String msg)
	{
		if (B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}

	public static void d(String tag, String msg)
	{
		if (B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}

	public static void e(String tag, String msg) {
		if (B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}

	/**
	 * Same guard as the other log methods; the Throwable form is what debugStackTrace calls.
	 */
	public static void e(String tag, String msg, Throwable t)
	{
		if (B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}

	public static void v(String tag, String msg)
	{
		if (B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}

	public static void i(String tag, String msg)
	{
		if (B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}
	public static void debugStackTrace(){
    	// The exception is thrown and caught only to capture the current call stack. Its message
    	// carries the uptime in milliseconds, for example "[123456][debug stack trace]", and the
    	// whole throwable goes to e under the tag DocViewer_d.
    	try {
	        	throw new Exception("["+ SystemClock.uptimeMillis()+"][debug stack trace]");
	        	} catch(Exception e){
	        	CMLog.e( "DocViewer_d", e.getMessage(),e);
	        }
		}

	/**
	 * Both paths return 0, so a caller that later passes this value to endTimeTrace hands it a
	 * start time of 0.
	 */
	public static long startTimeTrace( String tag )
	{
		if ( B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return 0;

		return 0;
	}

	/**
	 * Only the shared guard runs; startTime is not read.
	 */
	public static void endTimeTrace( String tag, long startTime )
	{
		if ( B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}

	/**
	 * nMaxDeep is not read; only the guard runs.
	 */
	public static void showStackTrace( int nMaxDeep )
	{
		if ( B2BConfig.isLibraryMode && (false == InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLogDisplay ))
			return;
	}



	public static void showDevice() {
		// Writes a framed block of Build fields, one e call per field, under TAG. Any exception
		// while reading them is passed to trace as its stack, not rethrown.
		try {
			e( TAG, "==============================================");
			e( TAG, "BOARD : "			+ Build.BOARD);
			e( TAG, "BOOTLOADER : "		+ Build.BOOTLOADER);
			e( TAG, "BRAND : "			+ Build.BRAND);
			e( TAG, "CPU_ABI : "		+ Build.CPU_ABI);
			e( TAG, "CPU_ABI2 : "		+ Build.CPU_ABI2);
			e( TAG, "DEVICE : "			+ Build.DEVICE);
			e( TAG, "DISPLAY : "		+ Build.DISPLAY);
			e( TAG, "FINGERPRINT : "	+ Build.FINGERPRINT);
			e( TAG, "HARDWARE : "		+ Build.HARDWARE);
			e( TAG, "MANUFACTURER : "	+ Build.MANUFACTURER);
			e( TAG, "MODEL : "			+ Build.MODEL);
			e( TAG, "PRODUCT : "		+ Build.PRODUCT);
			e( TAG, "TAGS : "			+ Build.TAGS);
			e( TAG, "TYPE : "			+ Build.TYPE);
			e( TAG, "USER : "			+ Build.USER);
			e( TAG, "SDK_INT : "		+ Build.VERSION.SDK_INT);
			e( TAG, "==============================================");

		} catch (Exception e) {
			trace(e.getStackTrace());
		}
	}

	public static void printInterface()
	{
        // Requires InterfaceManager to hold an SDK interface at this point; only its mIUserConfig
        // and callback fields are null-checked below.
        SdkInterface sdkInterface = InterfaceManager.getInstance().getSdkInterface();

        e("[UI]", "---------- sdk config ---------");
        // The config block is a single e call with a newline after each field, so it reaches the
        // log as one message. aExtFontPath is formatted with Arrays.toString, which prints "null"
        // for a null array.
        if ( sdkInterface.mIUserConfig != null )
        {
            e("[UI]",
                    "[bShare] : " + sdkInterface.mIUserConfig.bShare + "\n" +
                    "[bWebSearch] : " + sdkInterface.mIUserConfig.bWebSearch + "\n" +
                    "[bAssist] : " + sdkInterface.mIUserConfig.bAssist + "\n" +
                    "[bSave] : " + sdkInterface.mIUserConfig.bSave + "\n" +
                    "[bSaveAs] : " + sdkInterface.mIUserConfig.bSaveAs + "\n" +
                    "[bReadOnly] : " + sdkInterface.mIUserConfig.bReadOnly + "\n" +
                    "[bExportToPdf] : " + sdkInterface.mIUserConfig.bExportToPdf + "\n" +
                    "[bCopyPasteToExternal] : " + sdkInterface.mIUserConfig.bCopyPasteToExternal + "\n" +
                    "[bCopyPasteToInternal] : " + sdkInterface.mIUserConfig.bCopyPasteToInternal + "\n" +
                    "[strCID] : " + sdkInterface.mIUserConfig.strCID + "\n" +
                    "[bScreenCapture] : " + sdkInterface.mIUserConfig.bScreenCapture + "\n" +
                    "[strMemoAuthor] : " + sdkInterface.mIUserConfig.strMemoAuthor + "\n" +
                    "[bUsePdfBookMark] : " + sdkInterface.mIUserConfig.bUsePdfBookMark + "\n" +
                    "[bUseViewModeDrawing] : " + sdkInterface.mIUserConfig.bUseViewModeDrawing + "\n" +
                    "[bPrint] : " + sdkInterface.mIUserConfig.bPrint + "\n" +
                    "[strPrintPath] : " + sdkInterface.mIUserConfig.strPrintPath + "\n" +
                    "[strLoadLibPath] : " + sdkInterface.mIUserConfig.strLoadLibPath + "\n" +
                    "[bOpenEditMode] : " + sdkInterface.mIUserConfig.bOpenEditMode + "\n" +
                    "[bUseMemo] : " + sdkInterface.mIUserConfig.bUseMemo + "\n" +
                    "[bUseAnnotation] : " + sdkInterface.mIUserConfig.bUseAnnotation + "\n" +
                    "[bUseShowAnnotation] : " + sdkInterface.mIUserConfig.bUseShowAnnotation + "\n" +
                    "[bUseStartShowAnnotation] : " + sdkInterface.mIUserConfig.bUseStartShowAnnotation + "\n" +
                    "[aExtFontPath] : " + Arrays.toString( sdkInterface.mIUserConfig.aExtFontPath ) + "\n" +
                    "[nTxtSizeLimit] : " + sdkInterface.mIUserConfig.nTxtSizeLimit + "\n" +
                    "[strUserRootFolderPath] : " + sdkInterface.mIUserConfig.strUserRootFolderPath + "\n" +
                    "[strUserSaveFolderPath] : " + sdkInterface.mIUserConfig.strUserSaveFolderPath + "\n" +
                    "[bUseCamera] : " + sdkInterface.mIUserConfig.bUseCamera + "\n" +
                    "[bUseGallery] : " + sdkInterface.mIUserConfig.bUseGallery + "\n" +
                    "[bUseMedia] : " + sdkInterface.mIUserConfig.bUseMedia + "\n" +
                    "[bUseMediaGallery] : " + sdkInterface.mIUserConfig.bUseMediaGallery + "\n" +
                    "[bUseInfo] : " + sdkInterface.mIUserConfig.bUseInfo + "\n" +

                    "[bUseAnnotationlist] : " + sdkInterface.mIUserConfig.bUseAnnotationlist + "\n" +
                    "[bUseTTS] : " + sdkInterface.mIUserConfig.bUseTTS + "\n" +
                    "[nMemorySize] : " + sdkInterface.mIUserConfig.nMemorySize + "\n" +
                    "[bUseThumbnailDB] : " + sdkInterface.mIUserConfig.bUseThumbnailDB + "\n" +
                    "[strUserTempPath] : " + sdkInterface.mIUserConfig.strUserTempPath + "\n" +
                    "[strCopyPasteTempPath] : " + sdkInterface.mIUserConfig.strCopyPasteTempPath + "\n" +
                    "[bUseDrawing] : " + sdkInterface.mIUserConfig.bUseDrawing + "\n" +
                    "[bUseEmail] : " + sdkInterface.mIUserConfig.bUseEmail + "\n" +
                    "[bUseWaterMarkTab] : " + sdkInterface.mIUserConfig.bUseWaterMarkTab + "\n" +
                    "[bUseTrackChange] : " + sdkInterface.mIUserConfig.bUseTrackChange + "\n" +
                    "[bUsePdfThumbnailView] : " + sdkInterface.mIUserConfig.bUsePdfThumbnailView + "\n" +
                    "[strDocAuthor] : " + sdkInterface.mIUserConfig.strDocAuthor + "\n" +
                    "[bUseEditPassWordDoc] : " + sdkInterface.mIUserConfig.bUseEditPassWordDoc + "\n" +
                    "[bUsePDFWidget] : " + sdkInterface.mIUserConfig.bUsePDFWidget + "\n" +
                    "[bUseI18N] : " + sdkInterface.mIUserConfig.bUseI18N + "\n"
            );
        }

        // Each callback field that is non-null adds one line naming it; null ones are skipped
        // silently, so the dump lists only registered callbacks.
        if ( sdkInterface.mISecureFile != null )
            e( TAG, "resister ISecureFile" );

        if ( sdkInterface.mIActivityEvent != null )
            e( TAG, "resister IActivityEvent" );

        if ( sdkInterface.mIFragmentEvent != null )
            e( TAG, "resister mIFragmentEvent" );

        if ( sdkInterface.mIOfficeResume != null )
            e( TAG, "resister IOfficeResume" );

        if ( sdkInterface.mIUserWaterMark != null )
            e( TAG, "resister IUserWaterMark" );

        if ( sdkInterface.mISaveFile != null )
            e( TAG, "resister mISaveFile" );

        if ( sdkInterface.mIUserCustomActivity != null )
            e( TAG, "resister mIUserCustomActivity" );

        if ( sdkInterface.mIUserCustomDialog != null )
            e( TAG, "resister mIUserCustomDialog" );

        if ( sdkInterface.mISecureCallBack != null )
            e( TAG, "resister mISecureCallBack" );

        if ( sdkInterface.mISavePopup != null )
            e( TAG, "resister mISavePopup" );

        // Same text as the opening line, framing the dump on both sides.
        e("[UI]", "---------- sdk config ---------");
	}
}
