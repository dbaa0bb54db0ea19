/*
 * Connects Java code to a native document engine. A static initializer loads the shared libraries.
 * A lazily created singleton builds a font path list and starts the native side through
 * IBeginNative, and a long block of native declarations exposes the engine operations. Private
 * methods pass their arguments to whichever listener field is set, and return null, 0 or an empty
 * string when none is. The listener fields are shared mutable state read at call time: setters
 * overwrite them and setClearListener nulls most of them. Secure buffer files go through the
 * ISecureFile handler, and ending a read transfer posts a message that leads to IOpen on the
 * handler's thread.
 */
package com.privenex.office.evengine;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.EngineListener;
import com.privenex.office.evengine.EV.*;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.ISecureFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * At most one instance is ever built, because both getInstance overloads return m_oInstance once
 * it exists. Later calls only swap the static interface reference they were given, so the data
 * directory, native library directory and context of the first call stay in force for the life of
 * the process.
 */
public class EvNative implements E.EV_GUI_EVENT {

	private String LOG_CAT = "EvNative";

	/**
	 * Static, so replacing it in getInstance changes what every method of the single instance
	 * talks to. The drawing, load and init callbacks dereference it directly. OnFlickingEnd and
	 * the two timer forwarders test it for null first.
	 */
	@SuppressWarnings("unused")
	private static EvInterface mInterface;
	/**
	 * Set by the preview overload of getInstance, and null when the context overload created the
	 * instance first. Only the preview timer forwarders read it, and both check for null.
	 */
	@SuppressWarnings("unused")
	private static EvInterfacePrev mInterfacePrev;
	/**
	 * These engine listener fields are filled by the setViewListener, setSheetListener and
	 * setWordListener family. mBaseListener may end up pointing at the same object as
	 * mSheetListener or mWordListener, depending on which setter ran last.
	 */
	private EngineListener.EngineBaseListener mBaseListener;
	private EngineListener.EngineDrawListener mDrawListener;
	private EngineListener.EngineViewListener mViewListener;
	private EngineListener.EngineSheetListener mSheetListener;
	/**
	 * No setter takes an edit listener directly. Each setter derives this one by checking whether
	 * the view listener it received also implements EngineEditListener, so it is null whenever
	 * that view listener doesn't.
	 */
	private EngineListener.EngineEditListener mEditListener;
	private EngineListener.EngineWordListener mWordListener;
	/**
	 * Written only by setMobileViewListener and cleared by setClearListener. The mobile-view
	 * getter returns null while it is unset.
	 */
	private EngineListener.EngineMobileViewListener mMobileViewListener;
	/**
	 * Written only on the first creation through the context overload of getInstance, so a later
	 * call with a different context does not replace it. Besides the two memory queries,
	 * MakeSystemFontFileNames reads it to locate the extrafont folder.
	 */
	private static Context mContext = null;

	/**
	 * Replaced by a freshly built array on each full run of MakeSystemFontFileNames. It stays null
	 * if /system/fonts cannot be listed on the first run, and keeps its previous array if a later
	 * run returns early.
	 */
	private String[] mSystemFontFilePaths = null;
	/**
	 * Created by whichever getInstance overload runs first. The directories passed in that first
	 * call are the ones IBeginNative receives, and no later call can change them.
	 */
	private static EvNative m_oInstance = null;

	/**
	 * Set through the package-private setters below and read at the moment each forwarder runs, so
	 * replacing one takes effect for the next call that reaches it.
	 */
	private EvListener.PrintListener mPrintListener = null;
	private EvListener.WordEditorListener mEvWordListener = null;
	private EvListener.PptEditorListener mEvPptListener = null;
	private EvListener.PdfViewerListener mEvPdfViewerListener = null;
	private EvListener.PdfAnnotListener mEvPdfAnnotListener = null;
	private EvListener.PdfWidgetListener mEvPdfWidgetListener = null;
	private EvListener.PreviewListener mPvListener = null;
	private EvListener.ThumbnailListener mEVThumbListener = null;
	private EvListener.ShapeStyleThumbnailListener mEvShapeThumbListener = null;
	private EvListener.CellStyleThumbnailListener mEvCellThumbListener = null;

	/**
	 * Created in the field initializer, so it is bound to the Looper of the thread that constructs
	 * EvNative. Handler's no-argument constructor throws if that thread has no Looper, which makes
	 * constructing on such a thread fail. CloseBufferFile posts message 0 here.
	 */
	protected WeakRefSecureOpenHandler mSecureOpenHanlder = new WeakRefSecureOpenHandler(this);

	static {
		// Runs once, when the class is initialized, before any instance can exist. A non-null path
		// from B2BConfig.USE_ExtLibPath loads four libraries from that folder by full file name;
		// otherwise two libraries are loaded by short name from the app's library path. The order
		// is kept so earlier libraries are present before later ones load. A failed load throws
		// UnsatisfiedLinkError out of the initializer, and the class then cannot be used at all.
		String extLibPath = B2BConfig.USE_ExtLibPath();
		if (extLibPath != null) {
			// Appends a trailing slash so that, for example, "/data/libs" becomes "/data/libs/"
			// and the concatenations below form full file paths instead of gluing the folder and
			// file names together.
			if (!extLibPath.endsWith("/")) {
				extLibPath = extLibPath + "/";
			}
			// System.load needs an absolute file path. This differs from the else branch, where
			// System.loadLibrary maps a short name such as "crypto" to libcrypto.so in the app's
			// native library directory.
			System.load(extLibPath + "libcrypto.so");
			System.load(extLibPath + "libEX_Engine8.so");
			System.load(extLibPath + "libpolarisoffice8.so");
			System.load(extLibPath + "libpolarisofficeSDK.so");
		} else {
			System.loadLibrary("crypto");
			System.loadLibrary("polarisofficeSDK");
		}
	}

	/**
	 * Private, so only getInstance builds the object. The font list is built before IBeginNative
	 * runs. IBeginNative then gets the data directory, a null reserved argument, the NEON result
	 * of getInfo and the native library directory, in that parameter order.
	 */
	private EvNative (EvInterface evInterface, EvInterfacePrev evInterfacePrev, String dataDir, String nativeLibraryDir) {
		mInterface = evInterface;
		mInterfacePrev = evInterfacePrev;
		MakeSystemFontFileNames();
		// getInfo reads the whole of /proc/cpuinfo each time it is called, and its boolean becomes
		// the a_bNeonSupport argument.
		IBeginNative(dataDir, null, getInfo(), nativeLibraryDir);
	}

	/**
	 * Forwards a text widget click to the PDF widget listener, and drops it silently when no
	 * widget listener is registered.
	 */
	private void OnWidgetTextAnnotationClicked(String fieldValue, long annotId) {
		if(mEvPdfWidgetListener != null)
			mEvPdfWidgetListener.OnWidgetTextAnnotationClicked(fieldValue, annotId);
	}

	/**
	 * Same pattern as the text widget click: the four values go to the widget listener unchanged,
	 * or nowhere if it is unset.
	 */
	private void OnWidgetChoiseAnnotationClicked(int value, long annotId, int btnType, boolean isTrue) {
		if(mEvPdfWidgetListener != null)
			mEvPdfWidgetListener.OnWidgetChoiseAnnotationClicked(value, annotId, btnType, isTrue);
	}

	/**
	 * Builds mSystemFontFilePaths in a fixed priority order: external fonts when bExtFontFirst is
	 * set, then filtered system fonts, emoji fonts, extrafont folder entries, and finally external
	 * fonts when bExtFontFirst is clear. Under KB_VIEWER and JISU every remaining system font is
	 * kept in directory order. Under any other COMPANY value only files whose names contain an
	 * installedFonts key are kept, grouped by key order. Returns early without touching the array
	 * when /system/fonts cannot be listed.
	 */
	private void MakeSystemFontFileNames() {
		// Substrings matched without regard to case inside file names. Their order sets the output
		// order, so a file matching an earlier key precedes one matching a later key. The keys are
		// spliced into a regular expression unquoted, so they must stay free of regex
		// metacharacters to keep acting as plain substrings.
		String[] installedFonts = { 
				"roboto-regular", 
				"samsung", 
				"sec", 
				"notosans", 
				"nanum", 
				"hanumannew", 
				"udgothic-regular", 
				"udgothic-italic", 
				"lohit", 
				"thai", 
				"gp",
				"arab", 
				"mtlmr3m", 
				"droids", 
				"droidnask"	};

		// 文字列型ArrayListのフォント名
		List<String> FontFileNames = new ArrayList<String>();
		// Emoji font paths are gathered apart from the regular fonts so they can be appended after
		// every matched system font.
		List<String> emoji = new ArrayList<String>();

		String SYSTEM_FONTS_PATH = "/system/fonts/";
		// File.listFiles returns null when the path is not a readable directory. The check below
		// turns that into an early return, leaving mSystemFontFilePaths as it was.
		File[] list = new File(SYSTEM_FONTS_PATH).listFiles();
		if( list == null) {
			CMLog.e(LOG_CAT, "[MakeSystemFontFileNames] font list is null");
			return;
		}
		// ファイル名を格納しているArrayList
		ArrayList<File> systemFonts = new ArrayList<File>(Arrays.asList(list));

		// Removal is deferred to a second list because removing from systemFonts inside the
		// for-each loop below would throw ConcurrentModificationException.
		ArrayList<File> removalTargets = new ArrayList<File>();

		// Tracks the largest emoji file seen so far. A file larger than every earlier one is
		// inserted at the front; any other is appended. For sizes 100, 300 and 200 in directory
		// order the list becomes [300, 100, 200]. The front entry is the largest, but the rest
		// keep no size order.
		long emoji_size = 0;
		for (File systemFont : systemFonts) {
			String fontFileName = systemFont.getName().toLowerCase();
			String abolutePath = systemFont.getAbsolutePath();
			// For any COMPANY other than KB_VIEWER and JISU, files whose lowercase names contain
			// "bold" or either of the two listed names are dropped before the emoji check runs. A
			// bold emoji font is therefore dropped too and never reaches the emoji list.
			if (B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER
					&& B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU
					&& (fontFileName.contains("bold")
							|| fontFileName.contains("lindseyforsamsung-regular")
							|| fontFileName.contains("notosansmongolian-regular"))) {
				removalTargets.add(systemFont);
				continue;
			}

			if (fontFileName.contains("emoji")) {
				if (emoji_size < systemFont.length()) {
					emoji_size = systemFont.length();
					emoji.add(0, abolutePath);	// 先頭に設定する
				} else {
					emoji.add(abolutePath);
				}
				// Emoji fonts leave systemFonts so the matching passes below cannot add them a
				// second time. They return to the output only through the emoji list.
				removalTargets.add(systemFont);
				continue;
			}

			// Under JISU, bold and italic files are dropped. This test comes after the emoji
			// check, so a JISU emoji file whose name contains "bold" still reaches the emoji list.
			if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU
					&& (fontFileName.contains("bold") || fontFileName.contains("italic"))) {
				removalTargets.add(systemFont);
				continue;
			}
		}

		// removeAll compares entries with File.equals, which compares path names, so each queued
		// entry removes exactly its own file from systemFonts.
		if (!removalTargets.isEmpty()) {
			systemFonts.removeAll(removalTargets);
			removalTargets.clear();
		}

		// With bExtFontFirst set, configured external font paths go first, ahead of every system
		// font. Entries that are empty or name a file that doesn't exist are skipped. The mirror
		// block near the end runs when the flag is clear, so with the flag unchanged between the
		// two reads each path lands in one of the two positions.
		if (InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bExtFontFirst) {
			String[] ExtFontPaths = B2BConfig.GET_ExtFontPath();
			if (ExtFontPaths != null) {
				for (String ExtFontPath : ExtFontPaths) {
					if (!TextUtils.isEmpty(ExtFontPath) && new File(ExtFontPath).exists()) {
						FontFileNames.add(ExtFontPath);
					}
				}
			}
		}

		// KB_VIEWER and JISU keep every remaining system font in directory order. The contains
		// check skips a path already listed, such as an external font path that points into
		// /system/fonts.
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER || B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU) {
			for (File systemFont : systemFonts) {
				String fontFileName = systemFont.getName().toLowerCase();
				String abolutePath = systemFont.getAbsolutePath();
				if (!FontFileNames.contains(abolutePath)) {
					FontFileNames.add(abolutePath);
				}
			}
		} else {
			// The outer loop runs over keys and the inner one over files, so the output is grouped
			// by key. With keys "sec" before "nanum" and files NanumGothic.ttf and
			// SECRobotoLight.ttf in that directory order, the SEC file is still listed first. A
			// file that matches several keys stays at its first key's position, because the
			// contains check blocks a repeat.
			for (String targetFontFileName : installedFonts) {
				for (File systemFont : systemFonts) {
					// フォント名リスト（小文字）
					String fontFileName = systemFont.getName().toLowerCase();
					String abolutePath = systemFont.getAbsolutePath();
					// 大文字小文字を無視して一致する場合
					if(fontFileName.matches("(?i).*"+targetFontFileName+".*") && !FontFileNames.contains(abolutePath)) {
						FontFileNames.add(abolutePath);
					}
				}
			}
		}

		// Emoji fonts go after all regular system fonts, with the largest first as arranged above.
		if (!emoji.isEmpty()) {
			FontFileNames.addAll(emoji);
		}

		// When USE_ExtraFont is on, each entry of the extrafont folder under the external files
		// directory for mContext is added. A path containing "DefaultFont" is inserted at index 0,
		// ahead of even the external fonts added first. If several such files exist, the last one
		// listed ends up at the front.
		if ( B2BConfig.USE_ExtraFont() ) {
			PLFile f = new PLFile( citrix.android.content.Context.getExternalFilesDir(mContext, null) + "/extrafont" );
			PLFile[] fl = f.listFiles();
			// listFiles is called before the exists check. A missing folder and an empty one both
			// leave the list unchanged, since fl is then null or has length 0.
			if( f.exists() && fl != null && fl.length > 0 ) {
				for (PLFile plFile : fl) {
					String abolutePath = plFile.getAbsolutePath();
					if (abolutePath.contains("DefaultFont"))
						FontFileNames.add(0, abolutePath);
					else
						FontFileNames.add(abolutePath);
				}
			}
		}

		if (!InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bExtFontFirst) {
			String[] ExtFontPaths = B2BConfig.GET_ExtFontPath();
			if (ExtFontPaths != null) {
				for (String ExtFontPath : ExtFontPaths) {
					if (!TextUtils.isEmpty(ExtFontPath) && new File(ExtFontPath).exists()) {
						FontFileNames.add(ExtFontPath);
					}
				}
			}
		}

		// Copies the list into a new array. The field is replaced, not updated in place, so a
		// caller that kept the earlier array from GetFontFileList still sees the old entries.
		int size = FontFileNames.size();
		mSystemFontFilePaths = new String[size];
		for (int i = 0; i < size; ++i) {
			mSystemFontFilePaths[i] = FontFileNames.get(i);
		}

		// Under JISU, the first path ending in DroidSansFallback.ttf swaps places with index 0, so
		// that font leads the array. For [A, B, DroidSansFallback.ttf] the result is
		// [DroidSansFallback.ttf, B, A]. This suffix test is case-sensitive, unlike the name
		// filtering above.
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU) {
			for (int i = 0; i < mSystemFontFilePaths.length; ++i) {
				if (mSystemFontFilePaths[i].endsWith("DroidSansFallback.ttf")) {
					String temp = mSystemFontFilePaths[0];
					mSystemFontFilePaths[0] = mSystemFontFilePaths[i];
					mSystemFontFilePaths[i] = temp;
					break;
				}
			}
		}
	}

	/**
	 * Returns true when the text built from Build.CPU_ABI plus the full contents of /proc/cpuinfo
	 * contains "neon". The test is case-sensitive and looks at every field, so a feature line such
	 * as "Features: half thumb fastmult vfp edsp neon" gives true. An IOException prints its stack
	 * trace, and the test then covers whatever text was read before the failure.
	 */
	static boolean getInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("abi: ").append(Build.CPU_ABI).append("\n");
		if(new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				String aLine;
				while((aLine = br.readLine()) != null) {
					sb.append(aLine).append("\n");
				}
				br.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString().contains("neon");
	}

	/**
	 * The first call stores the context and builds the instance from the application's data and
	 * native library directories. Every later call only replaces the static mInterface. The
	 * context and those directories stay as first given, even if a different context is passed.
	 */
	static EvNative getInstance(EvInterface evInterface, Context context) {
		if (m_oInstance == null) {
			mContext = context;
			m_oInstance = new EvNative(evInterface, null,
					citrix.android.content.Context.getApplicationInfo(context).dataDir,
					citrix.android.content.Context.getApplicationInfo(context).nativeLibraryDir);
		} else {
			mInterface = evInterface;
		}
		return m_oInstance;
	}

	/**
	 * Preview-side counterpart. When it runs first it builds the instance with a null mInterface;
	 * otherwise it only swaps mInterfacePrev. The two overloads share m_oInstance, so whichever
	 * runs first decides the directories passed to IBeginNative. This overload never sets
	 * mContext, which leaves the memory queries returning 0.
	 */
	static EvNative getInstance(EvInterfacePrev evInterface, String dataDir, String nativeLibraryDir) {
		if (m_oInstance == null) {
			m_oInstance = new EvNative(null, evInterface,
					dataDir,
					nativeLibraryDir);
		} else {
			mInterfacePrev = evInterface;
		}
		return m_oInstance;
	}

	/**
	 * Overwrites the base, draw and view listeners together and re-derives mEditListener. The
	 * sheet and word fields are left alone, so a listener from an earlier setSheetListener or
	 * setWordListener still receives the sheet and word events.
	 */
	public void setViewListener(EngineListener.EngineBaseListener _baseListener,
								EngineListener.EngineDrawListener _drawListener,
								EngineListener.EngineViewListener _viewListener) {
		mBaseListener = _baseListener;
		mDrawListener = _drawListener;
		mViewListener = _viewListener;
		mEditListener = _viewListener instanceof EngineListener.EngineEditListener ? (EngineListener.EngineEditListener) _viewListener : null;
	}

	/**
	 * Java picks the overload from the declared type at compile time. A variable typed as
	 * EngineViewListener selects the overload above even when the object is an
	 * EngineViewExtListener, and the stored fields end up the same either way.
	 */
	public void setViewListener(EngineListener.EngineBaseListener _baseListener,
								EngineListener.EngineDrawListener _drawListener,
								EngineListener.EngineViewExtListener _viewListener) {
		mBaseListener = _baseListener;
		mDrawListener = _drawListener;
		mViewListener = _viewListener;
		mEditListener = _viewListener instanceof EngineListener.EngineEditListener ? (EngineListener.EngineEditListener) _viewListener : null;
	}

	/**
	 * Stores the sheet listener twice, as mSheetListener and as mBaseListener; the assignment
	 * compiles because the sheet listener type extends the base listener type. Print, chart and
	 * resource-string forwarders therefore reach it. mWordListener is left unchanged.
	 */
	public void setSheetListener(EngineListener.EngineSheetListener _sheetListener,
								 EngineListener.EngineDrawListener _drawListener,
								 EngineListener.EngineViewListener _viewListener) {
		mSheetListener = _sheetListener;
		mBaseListener = _sheetListener;
		mDrawListener = _drawListener;
		mViewListener = _viewListener;
		mEditListener = _viewListener instanceof EngineListener.EngineEditListener ? (EngineListener.EngineEditListener) _viewListener : null;
	}

	/**
	 * Same shape as setSheetListener for the word listener. It becomes mBaseListener too,
	 * replacing a sheet listener that held that role, while mSheetListener itself keeps its old
	 * value.
	 */
	public void setWordListener(EngineListener.EngineWordListener _wordListener,
								EngineListener.EngineDrawListener _drawListener,
								EngineListener.EngineViewListener _viewListener) {
		mWordListener = _wordListener;
		mBaseListener = _wordListener;
		mDrawListener = _drawListener;
		mViewListener = _viewListener;
		mEditListener = _viewListener instanceof EngineListener.EngineEditListener ? (EngineListener.EngineEditListener) _viewListener : null;
	}

	/**
	 * Independent of the other setters. Only setClearListener or another call here changes the
	 * mobile-view listener.
	 */
	public void setMobileViewListener(EngineListener.EngineMobileViewListener _mobileViewListener) {
		mMobileViewListener = _mobileViewListener;
	}

	/**
	 * Replaces all three editor listeners at once. Passing null for one clears it, which changes
	 * routing in OnEditCopyCut, GetThumbnailBitmap and OnSpellCheck, where the PDF viewer or PPT
	 * listener decides the path.
	 */
	void SetListener(EvListener.WordEditorListener wordEditorListener,
					 EvListener.PptEditorListener pptEditorListener,
					 EvListener.PdfViewerListener pdfViewerListener) {
		mEvWordListener = wordEditorListener;
		mEvPptListener = pptEditorListener;
		mEvPdfViewerListener = pdfViewerListener;
	}

	void setThumbnailListener(EvListener.ThumbnailListener listener) {
		mEVThumbListener = listener;
	}

	void SetPrintListener(EvListener.PrintListener listener) {
		mPrintListener = listener;
	}

	void SetPdfAnnotListener(EvListener.PdfAnnotListener listener) {
		mEvPdfAnnotListener = listener;
	}

	void SetPdfWidgetListener(EvListener.PdfWidgetListener listener) {
		mEvPdfWidgetListener = listener;
	}

	void SetShapeStyleThumbnailListener(EvListener.ShapeStyleThumbnailListener listener) {
		mEvShapeThumbListener = listener;
	}

	void SetCellStyleThumbnailListener(EvListener.CellStyleThumbnailListener listener) {
		mEvCellThumbListener = listener;
	}



	/**
	 * Nulls the engine listeners and the word, PPT, PDF viewer and widget editor listeners, so
	 * their forwarders become no-ops and their getters return null or 0. The print, PDF
	 * annotation, preview, thumbnail and style-thumbnail listeners survive and must be replaced
	 * through their own setters.
	 */
	public void setClearListener() {
		mMobileViewListener = null;
		mEvWordListener = null;
		mEvPptListener = null;
		mEvPdfViewerListener = null;
		mEvPdfWidgetListener = null;
		mWordListener = null;
		mSheetListener = null;
		mBaseListener = null;
		mDrawListener = null;
		mViewListener = null;
		mEditListener = null;
	}

	/**
	 * These getters return whatever the setters last stored, including null after setClearListener
	 * or before any setter ran.
	 */
	EvListener.WordEditorListener GetEvWListener() {
		return mEvWordListener;
	}
	EvListener.PptEditorListener GetEvPListener() {
		return mEvPptListener;
	}
	EvListener.PdfViewerListener GetEvPDFListener() {
		return mEvPdfViewerListener;
	}


	EvListener.PrintListener GetEvPrintListener() {
		return mPrintListener;
	}

	EvListener.PdfAnnotListener GetEvPdfAnnotListener() {
		return mEvPdfAnnotListener;
	}
	void SetPreViewListener(EvListener.PreviewListener _listener) {
		mPvListener = _listener;
	}

	/**
	 * Without SPL (CMModelDefine.B.USE_SPL false), returns null when there is no draw listener or
	 * when isLoadThumbnail equals mInterface.getUseExtBitmap(). With getUseExtBitmap() true, a
	 * thumbnail request (true) gets null and a normal request (false) is passed on. With SPL the
	 * flag is ignored and the listener always receives false.
	 */
	private Bitmap GetBitmap(int width, int height, boolean isLoadThumbnail) {
		if (!CMModelDefine.B.USE_SPL()) {
			if (mDrawListener == null || isLoadThumbnail == mInterface.getUseExtBitmap())
				return null;
			else
				return mDrawListener.getBitmap(width, height, isLoadThumbnail);
		} else {
			if (mDrawListener != null) {
				return mDrawListener.getBitmap(width, height, false);
			} else {
				return null;
			}
		}
	}

	/**
	 * Passes the shared config, screen, scroll and caret structures from mInterface.EV() to the
	 * native getters before any listener runs, so whatever the getters store there is in place
	 * when the draw listener reads it.
	 */
	private void OnDrawBitmap(int isLoadThumbnail, int pageNum, int editorMode, int x, int y, int[] bound) {
		IGetConfig(mInterface.EV().getConfigInfo());
		IGetScreenPos(mInterface.EV().getScreenInfo());
		IGetScrollInfo_Editor(mInterface.EV().getScrollInfoEditor());
		IGetCaretInfo( mInterface.EV().getCaretInfoEvent() );

		// Editor mode is pushed to mInterface, not to a listener, and only when an edit-capable
		// view listener is registered.
		if( mEditListener != null )
			mInterface.ISetEditorMode_Editor(editorMode);

		// 65535: no bitmap to draw
		if( mDrawListener != null && isLoadThumbnail != 65535 )
			mDrawListener.onDrawBitmap(isLoadThumbnail, pageNum, x, y, bound);
	}
	/**
	 * Mobile view drawing uses its own listener from setMobileViewListener. Without it the getter
	 * returns null and the matching draw call below does nothing.
	 */
	private Bitmap GetBitmapForMobileViewMode(int nWidth, int nHeight) {
		return mMobileViewListener == null?
				null :
				mMobileViewListener.getBitmapForMobileViewMode(nWidth, nHeight);
	}
	private void OnDrawBitmapForMobileViewMode() {
		if(mMobileViewListener != null)
			mMobileViewListener.OnDrawBitmapForMobileViewMode();
	}

	/**
	 * GetExtBitmap, GetExtHHBitmap and GetExtVHBitmap differ only in the last argument passed to
	 * getExtBitmap: 0, 1 and 2. Each returns null unless the draw listener implements
	 * EngineSPLDrawListener.
	 */
	private Bitmap GetExtBitmap(int nWidth, int nHeight) {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			return ((EngineListener.EngineSPLDrawListener)mDrawListener).getExtBitmap(nWidth, nHeight, 0);
		else
			return null;
	}
	private Bitmap GetExtHHBitmap(int nWidth, int nHeight) {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			return ((EngineListener.EngineSPLDrawListener)mDrawListener).getExtBitmap(nWidth, nHeight, 1);
		else
			return null;
	}
	private Bitmap GetExtVHBitmap(int nWidth, int nHeight) {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			return ((EngineListener.EngineSPLDrawListener)mDrawListener).getExtBitmap(nWidth, nHeight, 2);
		else
			return null;
	}

	/**
	 * The block getters pass a first argument to getBlockBitmap: 0 for GetPBlockBitmap, 2 for
	 * GetNBlockBitmap and the caller's nRowRepeatCount for GetBlockBitmap. In GetBlockBitmap that
	 * last parameter moves to the front of the listener call.
	 */
	private Bitmap GetPBlockBitmap(int nFixedRowCount, int nExternalHeight) {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			return ((EngineListener.EngineSPLDrawListener) mDrawListener).getBlockBitmap(0, nFixedRowCount, nExternalHeight);
		else
			return null;
	}
	private Bitmap GetBlockBitmap(int nFixedRowCount, int nExternalHeight, int nRowRepeatCount) {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			return ((EngineListener.EngineSPLDrawListener)mDrawListener).getBlockBitmap(nRowRepeatCount, nFixedRowCount, nExternalHeight);
		else
			return null;
	}
	private Bitmap GetNBlockBitmap(int nFixedRowCount, int nExternalHeight) {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			return ((EngineListener.EngineSPLDrawListener) mDrawListener).getBlockBitmap(2, nFixedRowCount, nExternalHeight);
		else
			return null;
	}

	/**
	 * Both release calls are skipped without notice when the draw listener is not an SPL one.
	 */
	private void ReleaseScreenBitBlock() {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			((EngineListener.EngineSPLDrawListener) mDrawListener).releaseScreenBitBlock();
	}

	private void ReleaseExtBitmap() {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			((EngineListener.EngineSPLDrawListener) mDrawListener).releaseExtBitmap();
	}

	/**
	 * Repacks the thirteen ints. The new fixed-row count and external height become screenPoint,
	 * the old pair becomes oldPoint, the source edges become newRect and the destination edges
	 * become oldRect. For example, source (0,0,100,50) and destination (0,10,100,60) arrive as
	 * newRect and oldRect, in that order. Returns false without an SPL draw listener.
	 */
	private boolean UpdateOffsetScreenBitBlock(int nType, int nNewFixedRowCount, int nNewExternalHeight, int nSourceLeft, int nSourceTop, int nSourceRight, int nSourceBottom,
			int nOldFixedRowCount, int nOldExternalHeight, int nDestLeft, int nDestTop, int nDestRight, int nDestBottom) {
		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener) {
			Point screenPoint = new Point(nNewFixedRowCount, nNewExternalHeight);
			Point oldPoint = new Point(nOldFixedRowCount, nOldExternalHeight);
			Rect newRect = new Rect(nSourceLeft, nSourceTop, nSourceRight, nSourceBottom);
			Rect oldRect = new Rect(nDestLeft, nDestTop, nDestRight, nDestBottom);
			return ((EngineListener.EngineSPLDrawListener) mDrawListener).updateBlockBitmap(nType, screenPoint, oldPoint, newRect, oldRect);
		} else
			return false;
	}

	/**
	 * Does the same config, screen, scroll and caret refresh as OnDrawBitmap, then hands the block
	 * id to an SPL draw listener. There is no editor-mode update here.
	 */
	private void OnDrawBlockBitmap( int bitmapID ) {
		IGetConfig(mInterface.EV().getConfigInfo());
		IGetScreenPos(mInterface.EV().getScreenInfo());
		IGetScrollInfo_Editor(mInterface.EV().getScrollInfoEditor());
		IGetCaretInfo(mInterface.EV().getCaretInfoEvent());

		if(mDrawListener instanceof EngineListener.EngineSPLDrawListener)
			((EngineListener.EngineSPLDrawListener) mDrawListener).onDrawBlockBitmap(bitmapID);
	}

	/**
	 * Refreshes only the caret before drawing. Each int array is read as left, top, right and
	 * bottom, so it needs at least four entries. There is no instanceof check, so the draw
	 * listener must be an EngineSPLDrawListener whenever this runs, or the cast throws.
	 */
	private void OnDrawRectBitmap(int nType, int[] oldRectValue, int[] newRectValue) {

		IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
		Rect oldRect = new Rect( oldRectValue[0], oldRectValue[1], oldRectValue[2], oldRectValue[3]);
		Rect newRect = new Rect( newRectValue[0], newRectValue[1], newRectValue[2], newRectValue[3]);

		((EngineListener.EngineSPLDrawListener) mDrawListener).onDrawRectBitmap(nType, true, oldRect, newRect);
	}

	/**
	 * The three ext-draw methods refresh config and caret, build the same two rects, and differ
	 * only in the last onDrawExtBitmap argument. That argument is 0, 1 or 2, the same numbers the
	 * ext bitmap getters use. They cast unchecked too, so an SPL draw listener is required.
	 */
	private void OnDrawExtBitmap(int nType, int[] oldRectValue, int[] newRectValue) {

		IGetConfig(mInterface.EV().getConfigInfo());
		IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
		Rect oldRect = new Rect( oldRectValue[0], oldRectValue[1], oldRectValue[2], oldRectValue[3]);
		Rect newRect = new Rect( newRectValue[0], newRectValue[1], newRectValue[2], newRectValue[3]);
		((EngineListener.EngineSPLDrawListener) mDrawListener).onDrawExtBitmap(nType, true, oldRect, newRect, 0);
	}

	private void OnDrawExtHHBitmap(int nType, int[] oldRectValue, int[] newRectValue) {

		IGetConfig(mInterface.EV().getConfigInfo());
		IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
		Rect oldRect = new Rect( oldRectValue[0], oldRectValue[1], oldRectValue[2], oldRectValue[3]);
		Rect newRect = new Rect( newRectValue[0], newRectValue[1], newRectValue[2], newRectValue[3]);
		((EngineListener.EngineSPLDrawListener) mDrawListener).onDrawExtBitmap(nType, true, oldRect, newRect, 1);
	}

	private void OnDrawExtVHBitmap(int nType, int[] oldRectValue, int[] newRectValue) {
		IGetConfig(mInterface.EV().getConfigInfo());
		IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
		Rect oldRect = new Rect( oldRectValue[0], oldRectValue[1], oldRectValue[2], oldRectValue[3]);
		Rect newRect = new Rect( newRectValue[0], newRectValue[1], newRectValue[2], newRectValue[3]);
		((EngineListener.EngineSPLDrawListener) mDrawListener).onDrawExtBitmap(nType, true, oldRect, newRect, 2);
	}

	/**
	 * Print and chart forwarders go to mBaseListener, which is the sheet or word listener when
	 * setSheetListener or setWordListener ran last.
	 */
	private void OnPrintMode(String strPath) {
		if( mBaseListener != null ) {
			mBaseListener.onPrintMode(strPath);
		}
	}
	private void OnPrintedCount(int count) {
		if( mBaseListener != null )
			mBaseListener.onPrintedCount(count);
	}
	private Bitmap GetChartThumbnailBitmap(int nIndex, int nWidthSize, int nHeigtSize) {
		return mBaseListener == null?
				null :
				mBaseListener.getChartThumbnailBitmap(nIndex, nWidthSize, nHeigtSize);
	}
	private void OnReadEmbedChart(int nWidthSize, int nHeightSize, int nIndex, boolean isLoad) {
		if( mBaseListener != null )
			mBaseListener.OnReadEmbedChart(nWidthSize, nHeightSize, nIndex, isLoad);
	}

	/**
	 * Returns an empty string, not null, when no base listener is set. With a listener it returns
	 * whatever onGetResId gives, null included, and logs the id together with the string.
	 */
	private String OnGetResStringID(int a_stringId) {
		String str = "";

		if( mBaseListener != null ) {
			str = mBaseListener.onGetResId(a_stringId);
			CMLog.d(LOG_CAT, "[OnGetResStringID] a_stringId : " + a_stringId + ", str : " + str);
		}
		return str;
	}
	/**
	 * View-listener notifications such as load failure, close, terminate, search and core notify
	 * are dropped when no view listener is set. After setClearListener all of them are no-ops.
	 */
	private void OnLoadFail(int nError) {
		if( mViewListener != null )
			mViewListener.onLoadFail(nError);
	}
	private void OnCloseDoc() {
		if( mViewListener != null )
			mViewListener.onCloseDoc();
	}
	private void OnTerminate() {
		if( mViewListener != null )
			mViewListener.onTerminate();
	}
	private void OnSearchMode(int nDataType, int nType, int nDocType, int nSubId) {
		if( mViewListener != null )
			mViewListener.onSearchMode(nDataType, nType, nDocType, nSubId);
	}

	private void OnCoreNotify(int a_notifyCode) {
		if( mViewListener != null )
			mViewListener.onCoreNotify(a_notifyCode);
	}

	/**
	 * Fills the point-array object obtained from mInterface.EV() with nValue and hands that object
	 * to the view listener. Nothing is obtained or filled when no view listener is set.
	 */
	private void OnObjectPoints(int[] nValue) {
		if (mViewListener != null) {
			EV.EDITOR_OBJECT_POINTARRAY obj = mInterface.EV().getEditorObjectPointArray();
			obj.setValue(nValue);
			mViewListener.onObjectPoints( obj );
		}
	}
	private void OnTotalLoadComplete() {
		if( mViewListener != null )
			mViewListener.onTotalLoadComplete();
	}
	/**
	 * Refreshes the config structure before the listener hears about the load, so it can read
	 * current config values. The refresh runs even when no view listener is set, and OnPageMove
	 * below does the same.
	 */
	private void OnLoadComplete(int isLoadOrSave) {
		IGetConfig( mInterface.EV().getConfigInfo() );
		if( mViewListener != null )
			mViewListener.onLoadComplete(isLoadOrSave);
	}
	private void OnPageMove(int pageCurr, int pageTotal, int pageW) {
		IGetConfig( mInterface.EV().getConfigInfo() );
		if( mViewListener != null )
			mViewListener.onPageMove(pageCurr, pageTotal, pageW);
	}

	/**
	 * Chooses the data type from what the EDIT structure carries. A non-empty HTML string sets 1;
	 * a non-empty image path overrides that with 2 and replaces html with the path. With both
	 * present, the listener gets type 2 and the image path; with neither, in.nDataType passes
	 * through. A PDF viewer listener, when set, receives the call instead of the view listener,
	 * not as well.
	 */
	private void OnEditCopyCut(EV.EDIT in) {
		short nPrimaryKey = in.nPrimaryKey;
		short nDataType = in.nDataType;
		short nResultType = in.nResultType;
		String data = in.pText;
		String html = in.pHTML;

		if(!TextUtils.isEmpty(html))	// HTML 데이터가 비어있지 않으면 설정한다.
			nDataType = 1;

		if (!TextUtils.isEmpty(in.pImagePath)) {
			html = in.pImagePath;
			nDataType = 2;
		}
		int commandID = in.nRetMode;
		if( mEvPdfViewerListener != null) {
			mEvPdfViewerListener.onEditCopyCut(nPrimaryKey, nDataType, nResultType, data, html, commandID);
		} else {
			if(mViewListener != null)
				mViewListener.onEditCopyCut(nPrimaryKey, nDataType, nResultType, data, html, commandID);
		}

	}

	/**
	 * mViewListener is notified only when it is an EngineViewExtListener. A plain view
	 * listener set through the first setViewListener overload is skipped. The
	 * thumbnail listener is notified as well, not instead.
	 */
	private void OnDrawGetPageThumbnail(int a_nIndex) {
		if (mViewListener instanceof EngineListener.EngineViewExtListener)
			((EngineListener.EngineViewExtListener) mViewListener).onDrawGetPageThumbnail(a_nIndex);
		if (mEVThumbListener != null) {
			mEVThumbListener.OnDrawGetPageThumbnail(a_nIndex);
		}
	}

	/**
	 * Refreshes config before the edit listener is told about the new document, and only
	 * edit-capable view listeners hear of it.
	 */
	private void OnNewDoc(int a_documentType) {
		IGetConfig( mInterface.EV().getConfigInfo() );
		if( mEditListener != null )
			mEditListener.onNewDoc(a_documentType);
	}

	private void OnUndoOrRedo(boolean a_bIsUndo, int a_uType, int a_tMain, int a_tSub1, boolean isClear) {
		if( mEditListener != null )
			mEditListener.onUndoOrRedo(a_bIsUndo, a_uType, a_tMain, a_tSub1);
	}

	private void OnInsertFreeformShapes() {
		if( mEditListener != null )
			mEditListener.onInsertFreeformShapes();
	}

	private void OnOLEFormatInfo(int type, String path) {
		if( mEditListener != null )
			mEditListener.OnOLEFormatInfo(type, path);
	}

	/**
	 * Sheet getters return null when no sheet listener is set, so a null result can mean either no
	 * listener or a listener that returned null itself.
	 */
	private EV.SHEET_CELL_MULTIFORMAT[] OnGetTextFontList() {
		return mSheetListener == null?
				null :
				mSheetListener.onGetTextFontList();
	}

	/**
	 * Sheet notifications from here on follow one pattern: a null sheet listener drops the event,
	 * and a non-null one gets the arguments in the same order.
	 */
	private void OnFlick(int a_iFlickValue) {
		if( mSheetListener != null )
			mSheetListener.onFlick(a_iFlickValue);
	}

	private void OnSheetPartialLoad(int a_nSheetIndex) {
		if( mSheetListener != null )
			mSheetListener.onSheetPartialLoad(a_nSheetIndex);
	}

	private void OnSheetFunction(int a_nFuncType, int a_nFuncCount, int a_nUniqueCount) {
		if( mSheetListener != null )
			mSheetListener.onSheetFunction(a_nFuncType, a_nFuncCount, a_nUniqueCount);
	}

	private void OnSheetEdit(int a_nEditType, int iResult) {
		if( mSheetListener != null )
			mSheetListener.onSheetEdit(a_nEditType, iResult);
	}

	private void OnSheetProtection(int a_nFuncType) {
		if( mSheetListener != null )
			mSheetListener.onSheetProtection(a_nFuncType);
	}
	private void OnSheetSort(int a_nSortType) {
		if( mSheetListener != null )
			mSheetListener.onSheetSort(a_nSortType);
	}
	private void OnSheetFocus() {
		if( mSheetListener != null )
			mSheetListener.onSheetFocus();
	}
	private void OnSheetInputField(int nCustomListType, int nInputFieldType) {
		if( mSheetListener != null )
			mSheetListener.onSheetInputField(nCustomListType, nInputFieldType);
	}
	private void OnSheetChart(int a_nFuncType, int a_nChartCount) {
		if( mSheetListener != null )
			mSheetListener.onSheetChart(a_nFuncType, a_nChartCount);
	}
	private void OnSetNameBoxText(String a_strCellName) {
		if( mSheetListener != null )
			mSheetListener.onSetNameBoxText(a_strCellName);
	}
	private void OnSheetMemoNavigate(int a_nNavigate) {
		if( mSheetListener != null )
			mSheetListener.onSheetMemoNavigate(a_nNavigate);
	}

	private String OnGetFormulaFieldText() {
		return mSheetListener == null?
				null
				: mSheetListener.onGetFormulaFieldText();
	}
	/**
	 * The short-date, long-date and time format strings all come from the sheet listener. Each is
	 * null without one, and nothing is cached here between calls.
	 */
	private String OnGetShortDateFormatString() {
		if( mSheetListener != null )
			return mSheetListener.OnGetShortDateFormatString();
		else
			return null;
	}
	private String OnGetLongDateFormatString() {
		if( mSheetListener != null )
			return mSheetListener.OnGetLongDateFormatString();
		else
			return null;
	}
	private String OnGetTimeFormatString() {
		if( mSheetListener != null )
			return mSheetListener.OnGetTimeFormatString();
		else
			return null;
	}
	private void OnSetFormulaFieldText(String strText, boolean bMark) {
		if( mSheetListener != null )
			mSheetListener.onSetFormulaFieldText(strText);
	}
	private void OnSetRangeInputFieldText(String strText) {
		if( mSheetListener != null )
			mSheetListener.onSetRangeInputFieldText(strText);
	}

	/**
	 * Returns the listener's array as it came, or null. No copy is made here, so changes made
	 * through the returned array act on the array the listener handed out.
	 */
	private int[] OnGetFormulaFieldSelection() {
		return mSheetListener == null?
				null :
				mSheetListener.onGetFormulaFieldSelection();
	}

	private void OnSetFormulaFieldSelection(int a_first, int a_last) {
		if( mSheetListener != null )
			mSheetListener.onSetFormulaFieldSelection(a_first, a_last);
	}

	private void OnSetFormulaSelectionEnabled(int a_bEnabled) {
		if( mSheetListener != null )
			mSheetListener.onSetFormulaSelectionEnabled(a_bEnabled);
	}

	private int[] OnGetSheetScrollIInfo() {
		return  mSheetListener == null?
				null :
				mSheetListener.onGetSheetScrollIInfo();
	}

	private void OnSetSheetScrollIInfo(int a_nXAbsolute, int a_nYAbsolute,  int a_nXRelative, int a_nYRelative, int a_nInnerRelScrollIndex) {
		if( mSheetListener != null )
			mSheetListener.onSetSheetScrollIInfo(a_nXAbsolute, a_nYAbsolute, a_nXRelative, a_nYRelative, a_nInnerRelScrollIndex);
	}

	private void OnSheetAutoFilterContext( int[] a_aAutoFilterHandle, int[] a_aAutoFilterFocusIndex, int[] a_aAutoFilterItemCount, int[] a_aAutoFilterCellPosition) {
		if( mSheetListener != null )
			mSheetListener.onSheetAutoFilterContext(a_aAutoFilterHandle, a_aAutoFilterFocusIndex, a_aAutoFilterItemCount, a_aAutoFilterCellPosition);
	}

	private void OnSheetAutoFilterStatusChanged(int a_nIndex) {
		if( mSheetListener != null )
			mSheetListener.onSheetAutoFilterStatusChanged(a_nIndex);
	}

	/**
	 * Arrays are passed by reference in Java, so the listener sees the same title, flag and
	 * position arrays this method received and can modify them in place.
	 */
	private void OnSheetAutoFilterMenu(int nHandleId, int nFocusIndex,
									   String[] aItemTitle,
									   boolean aIsFixedInfo[], boolean aIsCheckedInfo[],
									   int nItemCount, int[] aCellPositionInfo) {
		if( mSheetListener != null )
			mSheetListener.onSheetAutoFilterMenu(nHandleId, nFocusIndex, aItemTitle,
					aIsFixedInfo, aIsCheckedInfo,
					nItemCount, aCellPositionInfo);
	}

	private void OnSheetPivotTableInDocumentPossible() {
		if( mSheetListener != null )
			mSheetListener.onSheetPivotTableInDocumentPossible();
	}

	private void OnSheetPivotTableInDocument(boolean a_bPTExistInDocCheck, boolean a_bPossible) {
		if( mSheetListener != null )
			mSheetListener.onSheetPivotTableInDocument(a_bPTExistInDocCheck, a_bPossible);
	}

	private void OnSheetFormulaRangeRect(int a_dataType, int[] a_ObjectRangeRect, int[] a_TextRangeRect) {
		if( mSheetListener != null )
			mSheetListener.onSheetFormulaRangeRect(a_dataType, a_ObjectRangeRect, a_TextRangeRect);
	}

	private void OnSheetEditBlock() {
		if( mSheetListener != null )
			mSheetListener.onSheetEditBlock();
	}

	private void OnSheetDynamicLoading(int nPercent) {
		if( mSheetListener != null )
			mSheetListener.onSheetDynamicLoading(nPercent);
	}

	private void OnSheetCircularReferenceWarning() {
		if( mSheetListener != null )
			mSheetListener.onSheetCircularReferenceWarning();
	}

	private void OnSheetAutoFilterStartStateCallBack(int a_nAutoFilterIndex) {
		if( mSheetListener != null )
			mSheetListener.onSheetAutoFilterStartStateCallBack(a_nAutoFilterIndex);
	}

	private void OnSheetSetHyperLinkResult(int a_nResult) {
		if( mSheetListener != null )
			mSheetListener.onSheetSetHyperLinkResult(a_nResult);
	}

	private void OnSheetGoToCell(int a_nResult) {
		if( mSheetListener != null )
			mSheetListener.onSheetGoToCell(a_nResult);
	}

	private void OnSheetInsertTable(int a_nIndex) {
		if( mSheetListener != null )
			mSheetListener.onSheetInsertTable(a_nIndex);
	}

	private void OnSheetResizeTable(int a_nResult) {
		if( mSheetListener != null )
			mSheetListener.onSheetResizeTable(a_nResult);
	}

	/**
	 * Time and date text is formatted by the sheet listener from the parts given. Without a
	 * listener the result is null.
	 */
	private String OnGetSystemTime(int a_iHour, int a_iMinute, double a_dSecond) {
		return mSheetListener == null?
				null :
				mSheetListener.onGetSystemTime(a_iHour, a_iMinute, a_dSecond);
	}

	private String OnGetSystemDate(int a_iYear, int a_iMonth, int a_iDay) {
		return mSheetListener == null?
				null :
				mSheetListener.onGetSystemDate(a_iYear, a_iMonth, a_iDay);
	}

	private void OnSetDataRange(String dataRange) {
		if( mSheetListener != null )
			mSheetListener.onSetDataRange(dataRange);
	}

	private void OnSheetNextCommentSearchFinish() {
		if( mSheetListener != null )
			mSheetListener.onSheetNextCommentSearchFinish();
	}

	private void OnSheetPrevCommentSearchFinish() {
		if( mSheetListener != null )
			mSheetListener.onSheetPrevCommentSearchFinish();
	}

	private void OnSheetIncludeCustomXml() {
		if( mSheetListener!= null)
			mSheetListener.onSheetIncludeCustomXml();
	}

	private void OnSheetFilterCommandResult(int a_nResult) {
		if( mSheetListener != null )
			mSheetListener.onSheetFilterCommandResult(a_nResult);
	}

	private void OnSheetInsertDeleteCellResult(int a_nState) {
		if( mSheetListener != null )
			mSheetListener.OnSheetInsertDeleteCellResult(a_nState);
	}

	private void OnSheetPivotFilterMenu( int nHandleType, String strFilteredFieldTitle, int nDataItemCount,
										 String aItemTitle[], boolean aIsFixedInfo[], boolean aIsCheckedInfo[], int nItemCount,
										 int aCellPositionInfo[] )
	{
		if( mSheetListener != null )
			mSheetListener.OnSheetPivotFilterMenu(nHandleType, strFilteredFieldTitle, nDataItemCount,
					aItemTitle, aIsFixedInfo, aIsCheckedInfo, nItemCount,
					aCellPositionInfo);
	}

	/**
	 * Routed through the edit listener, not mEvPptListener, so it reaches only a view listener
	 * that also implements EngineEditListener.
	 */
	private void OnPptInsertchart(int a_nResult) {
		if( mEditListener != null )
			mEditListener.onPptInsertChart(a_nResult);
	}

	/**
	 * Returns a Chinese font name under JISU and "Arial" otherwise. The choice depends only on
	 * B2BConfig.COMPANY.
	 */
	String GetDefaultFontName() {
		String strDefaultFontName;

		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
			strDefaultFontName = "宋体";
		else
			strDefaultFontName = "Arial";

		return strDefaultFontName;
	}

	/**
	 * Rescans /system/fonts and the configured folders on every call, then returns the new array.
	 * If the scan returns early, the array from the previous build, or null, comes back.
	 */
	String[] GetFontFileList() {
		MakeSystemFontFileNames();
		return mSystemFontFilePaths;
	}

	/**
	 * Notifies mInterface first, then the sheet listener. mInterface is used without a check, so
	 * it must be set before this runs.
	 */
	private void OnInitComplete(int result) {
		mInterface.OnInitComplete(result);
		if( mSheetListener != null ) {
			mSheetListener.OnSheetInitComplete(result);
		}
	}

	private void OnFinalizeComplete() {
		mInterface.OnFinalizeComplete();
	}

	/**
	 * Asks mInterface to redraw through its own IReDraw, not the native IReDraw declared in this
	 * class, and does nothing while mInterface is null.
	 */
	private void OnFlickingEnd() {
		if( mInterface != null )
			mInterface.IReDraw();
	}

	private void OnTextToSpeachString(String a_strTTS, int a_nx) {
		if( mWordListener != null ) {
			mWordListener.onTextToSpeechString(a_strTTS);
		}
	}

	/**
	 * Public variant of OnDrawBitmap without position data. The draw listener gets coordinates 0,0
	 * and a bound array of four zeros. Like OnDrawBitmap, it returns before calling the listener
	 * when nLoadThumbnail is 65535.
	 */
	@Deprecated
	public void IDrawExtBitmap( int nLoadThumbnail, int nPageNum, int nEditorMode ) {
		IGetConfig(mInterface.EV().getConfigInfo());
		IGetScreenPos(mInterface.EV().getScreenInfo());
		IGetScrollInfo_Editor(mInterface.EV().getScrollInfoEditor());
		IGetCaretInfo( mInterface.EV().getCaretInfoEvent() );

		if( mEditListener != null )
			mInterface.ISetEditorMode_Editor(nEditorMode);

		if( mDrawListener != null && nLoadThumbnail != 65535 )
			mDrawListener.onDrawBitmap(nLoadThumbnail, nPageNum, 0, 0, new int[]{0, 0, 0, 0});
	}

	/**
	 * Reports Build.MODEL, the device model string from the platform.
	 */
	private String OnGetDeviceInfo() {
		return Build.MODEL;
	}

	/**
	 * Timer start and stop forward to mInterface. The preview counterparts further down use
	 * mInterfacePrev instead, so each side works with only its own interface set.
	 */
	private void OnTimerStart() {
		if( mInterface != null )
			mInterface.OnTimerStart();
	}

	private void OnTimerStop() {
		if( mInterface != null )
			mInterface.OnTimerStop();
	}

	/**
	 * Notifies the view listener first, then the print listener. Only the print listener gets the
	 * buffer and path, so a save with a path reaches both when both are set.
	 */
	private void OnSaveDoc(int nType, ByteBuffer buf, byte[] byteData, String path) {
		if( mViewListener != null )
			mViewListener.onSaveDoc(nType);

		if( mPrintListener != null )
			mPrintListener.OnSaveDoc(nType, buf, path);
	}

	/**
	 * PPT bitmap getters return null when no PPT editor listener is registered. The caller then
	 * has no bitmap to draw into.
	 */
	private Bitmap OnPptGetSlidesBitmap(int slideNum, int width, int height, int bgColor, boolean flipH, String aspectRatio) {
		if( mEvPptListener != null )
			return mEvPptListener.OnPptGetSlidesBitmap(slideNum, width, height, bgColor, flipH, aspectRatio);

		return null;
	}

	private Bitmap OnPptGetSlidenoteBitmap(int width, int height) {
		if( mEvPptListener != null )
			return mEvPptListener.OnPptGetSlidenoteBitmap(width, height);

		return null;
	}

	private void OnPptOnDrawSlidenote(int effect) {
		if( mEvPptListener != null )
			mEvPptListener.OnPptOnDrawSlidenote(effect);
	}

	private void OnPptSlidenoteStart() {
		if( mEvPptListener != null )
			mEvPptListener.OnPptSlidenoteStart();
	}

	private void OnPptSlideexInsert(int[] addSlideId) {
		if( mEvPptListener != null )
			mEvPptListener.OnPptSlideexInsert();
	}

	private void OnPptSlideMovePrev() {
		if( mEvPptListener != null )
			mEvPptListener.OnPptSlideMovePrev();
	}

	private void OnPptSlideMoveNext() {
		if( mEvPptListener != null )
			mEvPptListener.OnPptSlideMoveNext();
	}

	private void OnPptSlideDelete(int[] deleteSlideId) {
		if( mEvPptListener != null )
			mEvPptListener.OnPptSlideDelete();
	}

	/**
	 * Slide-show bitmap and draw calls also go only to the PPT editor listener. After
	 * setClearListener they return null or do nothing.
	 */
	private Bitmap OnPptSlideShowGetBitmap(int width, int height) {
		if( mEvPptListener != null )
			return mEvPptListener.OnPptSlideShowGetBitmap(width, height);

		return null;
	}

	private void OnPptSlideShowDrawBitmap() {
		if( mEvPptListener != null )
			mEvPptListener.OnPptSlideShowDrawBitmap();
	}

	private void OnPptSlideShowEffectEnd(int effect) {
		if( mEvPptListener != null )
			mEvPptListener.OnPptSlideShowEffectEnd(effect);
	}

	private void OnPptSlideAnimationPreview() {
		if( mEvPptListener != null )
			mEvPptListener.OnPptSlideAnimationPreview();
	}

	private void OnPptDrawSlidesBitmap(int effect, int option) {
		if( mEvPptListener != null )
			mEvPptListener.OnPptDrawSlidesBitmap(effect, option);
	}

	private void OnSpuitColor(int nType, long nColor) {
		if( mEvPptListener != null )
			mEvPptListener.OnSpuitColor(nType, nColor);
	}

	/**
	 * All eight values pass through unchanged. Without a PPT listener the result is null, as with
	 * the other PPT bitmap getters.
	 */
	private Bitmap OnPptGetMasterLayoutBitmap(boolean isImage, int pageIdx, int width, int height, int bgColor, int orgWidth, boolean flipH, String aspectRatio) {
		if( mEvPptListener != null )
			return mEvPptListener.OnPptGetMasterLayoutBitmap(isImage, pageIdx, width, height, bgColor, orgWidth, flipH, aspectRatio);
		else
			return null;
	}

	private void OnPptDrawMasterLayoutBitmap(int effect, int option) {
		if( mEvPptListener != null )
			mEvPptListener.OnPptDrawMasterLayoutBitmap(effect, option);
	}

	private void OnPPTMasterFuncEvent(int pageindex, boolean isCreate) {
		if( mEvPptListener != null )
			mEvPptListener.OnPPTMasterFuncEvent(pageindex, isCreate);
	}

	/**
	 * Word-specific forwarders use mWordListener, set by setWordListener, not the EvListener word
	 * editor listener from SetListener.
	 */
	private void OnPaperLayoutMode() {
		if( mWordListener != null )
			mWordListener.onPaperLayoutMode();
	}

	private void OnRefNote( int nUniqueFootNoteID ) {
		if( mWordListener != null )
			mWordListener.onRefNote(nUniqueFootNoteID);
	}

	/**
	 * Ruler bar bitmaps come from the word listener and are null without one.
	 */
	private Bitmap OnGetRulerbarBitmap(int orgWidth, int orgHeight) {
		return mWordListener == null?
				null :
				mWordListener.onGetRulerBarBitmap(orgWidth, orgHeight);
	}
	private void OnTrackReviewModeInfo(int nUniqueFootNoteID) {
		if( mWordListener != null )
			mWordListener.onTrackReviewModeInfo(nUniqueFootNoteID);
	}

	/**
	 * Unpacks the ANNOT_ITEM into separate values for OnSetCurrAnnot, then calls OnReceiveAnnot,
	 * in that order. A null item or a missing PDF viewer listener skips both calls.
	 */
	private void OnSetAnnotation(int action, EV.ANNOT_ITEM item) {
		if (mEvPdfViewerListener != null && item != null) {
			int nPageNum = item.nPageNum;
			int nIndex = item.nIndex;
			int nType = item.nType;
			int style = item.style;
			int nSubType = item.nSubType;
			float pLeft = item.left;
			float pTop = item.top;
			float pRight = item.right;
			float pBottom = item.bottom;
			String pMessage = item.pText;
			long pAnnot = item.pAnnot ;
			int color = item.color;
			float nThickness = item.nThickness;
			int fillColor = item.fillColor;
			float opacity = item.opacity;

			mEvPdfViewerListener.OnSetCurrAnnot(nPageNum,
														nIndex,
														nType,
														style,
														nSubType,
														pLeft,
														pTop,
														pRight,
														pBottom,
														pMessage,
														pAnnot,
														color,
														nThickness,
														fillColor);
			mEvPdfViewerListener.OnReceiveAnnot();
		}
	}

	private void OnPDFSingleTap(int dx, int dy) {
		if( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnSingleTap(dx, dy);
	}

	/**
	 * Converts the int flags with != 0, so any non-zero value, including -1, arrives as true.
	 */
	private void OnPDFSelectAnnots(int nPageIndex, int objKey,  int dx, int dy, int bAllSelectable, float objSize,
										 int nUpdatable, int nDefaultColor, int nHasOption, int nSubType,
										 int bInteractable, float opacity) {
		if( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnSelectAnnots(nPageIndex, objKey, dx, dy, bAllSelectable != 0, objSize,
					nUpdatable != 0, nDefaultColor, nHasOption != 0, nSubType,
					bInteractable != 0, opacity);
	}

	private void OnPDFIdleStatus() {
		if( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnPDFIdleStatus();
	}

	/**
	 * Pen completion calls straight back into the native ICreatePDFPendraw without consulting any
	 * listener.
	 */
	private void OnPDFPenComplete() {
		ICreatePDFPendraw();
	}

	/**
	 * action selects the listener method: 1 goes to OnReceivePrevAnnot, 2 goes to
	 * OnReceiveNextAnnot, and any other value sends nothing.
	 */
	private void OnUpdateAnnotation(int action, EV.ANNOT_ITEM item) {
		if (mEvPdfViewerListener != null && item != null) {
			int nPageNum = item.nPageNum;
			int nIndex = item.nIndex;
			int nType = item.nType;
			int style = item.style;
			String pMessage = item.pText;
			float pLeft = item.left;
			float pTop = item.top;
			float pRight = item.right;
			float pBottom = item.bottom;
			long pAnnot = item.pAnnot;
			int color = item.color;
			// The cast truncates toward zero, so a thickness of 2.9 becomes 2 and -0.5 becomes 0.
			int nThickness = (int) item.nThickness;

			if( action == 1 ) {
				mEvPdfViewerListener.OnReceivePrevAnnot(nPageNum,
						nIndex,
						nType,
						style,
						pMessage,
						pLeft,
						pTop,
						pRight,
						pBottom,
						pAnnot,
						color,
						nThickness);
			} else if( action == 2) {
				mEvPdfViewerListener.OnReceiveNextAnnot(nPageNum,
						nIndex,
						nType,
						style,
						pMessage,
						pLeft,
						pTop,
						pRight,
						pBottom,
						pAnnot,
						color,
						nThickness);
			}
		}
	}

	/**
	 * Thickness is truncated to int as in OnUpdateAnnotation, while opacity stays a float. Nothing
	 * is sent for a null item or without a PDF viewer listener.
	 */
	private void OnPDFCreateAnnotation(int action, EV.ANNOT_ITEM item) {
		if (mEvPdfViewerListener != null && item != null) {
			long pAnnot = item.pAnnot;
			int nIndex = item.nIndex;
			int nType = item.nType;
			int nSubType = item.nSubType;
			int nPageNum = item.nPageNum;
			int nWidth = item.time;
			String pText = item.pText;
			String szContents = item.szContents;
			String szAuthor = item.szAuthor;
			String szSubject = item.szSubject;
			int style = item.style;
			int color = item.color;
			int fillColor = item.fillColor;
			int nThickness = (int) item.nThickness;
			float nOpacity = item.opacity;
			int nPosX = item.nPosX;
			int nPosY = item.nPosY;
			float pLeft = item.left;
			float pTop = item.top;
			float pRight = item.right;
			float pBottom = item.bottom;
			mEvPdfViewerListener.OnPDFCreateAnnotation(pAnnot, nIndex, nType, nSubType, nPageNum, nWidth, pText,
					szContents, szAuthor, szSubject, style, color, fillColor, nThickness, nOpacity, nPosX, nPosY,
					pLeft, pTop, pRight, pBottom);
		}
	}

	/**
	 * The five values pass to the PDF viewer listener unchanged, and are dropped without one.
	 */
	private void OnPDFMoveAnnotation(long a_nAnnotId, float a_nPosX, float a_nPosY , float a_nWidth, float a_nHeight) {
		if( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnPDFMoveAnnotation(a_nAnnotId, a_nPosX, a_nPosY, a_nWidth, a_nHeight);
	}

	/**
	 * Returns 0 when no PPT listener is set; GetPageList returns null in the same case.
	 */
	private int GetPageListCount() {
		return mEvPptListener == null?
				0 :
				mEvPptListener.GetPageListCount();
	}
	private int[] GetPageList() {
		return mEvPptListener == null?
				null :
				mEvPptListener.GetPageList();
	}

	/**
	 * Uses mContext, recorded only by the context-based getInstance. Without it this returns 0,
	 * as OnGetAvailSysMem below does.
	 */
	private long GetAvailableMemorySizes() {
		if (mContext == null)
			return 0;
		ActivityManager manager = (ActivityManager) citrix.android.content.Context.getSystemService(mContext, Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		return info.availMem;
	}

	private void OnPDFRemoveAnnotation(boolean isupdate) {
		if( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnPDFRemoveAnnotation(isupdate);
	}

	private void OnPDFHyperLink(String mimereferenceURL, int pgIndex, int docSize, int curSize, int curPgIndex) {
		if( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnPDFHyperLink(mimereferenceURL, pgIndex, docSize, curSize, curPgIndex);
	}

	/**
	 * Requires SetPdfAnnotListener to have stored a listener, since the call is not guarded.
	 */
	private int OnPDFAnnotationCount(int nPageIndex) {
		return mEvPdfAnnotListener.OnPDFAnnotationCount(nPageIndex);
	}

	/**
	 * Answers from the build switch CMModelDefine.B.USE_THUMBNAIL_WITH_ANNOTATION, not from any
	 * listener.
	 */
	private boolean OnGetPDFOutputWithAnnotation() {
		return CMModelDefine.B.USE_THUMBNAIL_WITH_ANNOTATION();
	}

	/**
	 * This and OnPDFUndoRedoResult require a PDF viewer listener, because neither checks for null
	 * before calling it.
	 */
	private void OnPDFCantThumbnail() {
		mEvPdfViewerListener.OnPDFCantThumbnail();
	}

	private void OnPDFUndoRedoResult(int nUndoRedo, int[] pgnAnnotList) {
		mEvPdfViewerListener.OnPDFUndoRedoResult(nUndoRedo, pgnAnnotList);
	}

	/**
	 * Preview bitmap, draw and exit events go to the listener from SetPreViewListener, which
	 * setClearListener leaves in place.
	 */
	private Bitmap OnGetPreviewBitmap(int width, int height) {
		if( mPvListener != null )
			return mPvListener.OnGetPreviewBitmap(width, height);

		return null;
	}

	private void OnDrawPreviewBitmap() {
		if( mPvListener != null )
			mPvListener.OnDrawPreviewBitmap();
	}

	/**
	 * Preview timer calls go to mInterfacePrev, so they work when only the preview overload of
	 * getInstance was used.
	 */
	private void OnPreviewTimerStart() {
		if( mInterfacePrev != null )
			mInterfacePrev.OnTimerStart();
	}

	private void OnPreviewTimerStop() {
		if( mInterfacePrev != null )
			mInterfacePrev.OnTimerStop();
	}

	private void OnExitPreviewMode(int error) {
		if( mPvListener != null )
			mPvListener.OnExitPreviewMode(error);
	}

	/**
	 * Only type 0 is handled. With USE_UserClipboardPath it returns the configured
	 * strCopyPasteTempPath followed by "-no sub"; otherwise it returns the fixed
	 * "/sdcard/.clipboard". Every other type returns null. For a configured path "/data/tmp/clip"
	 * the result is "/data/tmp/clip-no sub".
	 */
	private String OnGetString(int type) {
		switch(type) {
			case 0: {
				if(B2BConfig.USE_UserClipboardPath()) {
					return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCopyPasteTempPath + "-no sub";
				}

				return "/sdcard/.clipboard";
			}
			default: {
				break;
			}
		}

		return null;
	}

	/**
	 * changePermissions gets true for all three of its flag arguments, whatever nMode holds. Any
	 * exception is caught and logged, so the caller gets no failure signal.
	 */
	private void OnPermission(String a_strFilePath, int nMode, int bRecursive) {
		CMLog.d("[In]", "[OnPermission] path : " + a_strFilePath + ", nMode : " + nMode +
				", bRecursive : " + bRecursive);

		PLFile plFile = new PLFile(a_strFilePath);
		// Any non-zero value, not only 1, turns on recursion.
		boolean blRecursive = bRecursive != 0;

		try {
			FileUtils.changePermissions(plFile, true, true, true, blRecursive);
		} catch(Exception ex) {
			CMLog.trace(new Throwable().getStackTrace());
		}
	}

	/**
	 * Routes by nEventType: 15 goes to the cell-style thumbnail listener, and 1, 2 and 4 go to the
	 * shape-style thumbnail listener. Any other type returns null, as does a matching type whose
	 * listener is unset.
	 */
	private Bitmap OnGetThumbnailPreviewBitmap(int nEventType, int nThumbnailIdx, int nWidth, int nHeight) {
		CMLog.d(LOG_CAT, "[OnGetThumbnailPreviewBitmap] nEventType : " + nEventType + ", nThumbnailIdx : " + nThumbnailIdx + ", nWidth : " + nWidth  + ", nHeight : " + nHeight);

		Bitmap bitmap = null;

		switch(nEventType) {
			case 15: {
				if(mEvCellThumbListener != null) {
					bitmap = mEvCellThumbListener.OnGetThumbnailPreviewBitmap(nEventType, nThumbnailIdx, nWidth, nHeight);
				}
				break;
			}
			case 1:
			case 2:
			case 4: {
				if(mEvShapeThumbListener != null) {
					bitmap = mEvShapeThumbListener.OnGetThumbnailPreviewBitmap(nEventType, nThumbnailIdx, nWidth, nHeight);
				}
				break;
			}
			default: {
				break;
			}
		}

		return bitmap;
	}

	/**
	 * Requires a PPT editor listener, since the call is not guarded.
	 */
	private void OnPPTSlideHideCheck(boolean isShowHide) {
		mEvPptListener.OnPPTSlideHideCheck(isShowHide);
	}

	private void OnSheetInsertTableRowCol(int a_nResult) {
		if( mSheetListener != null )
			mSheetListener.OnSheetInsertTableRowCol(a_nResult);
	}

	private void OnSheetDeleteTableRowCol(int a_nResult) {
		if( mSheetListener != null )
			mSheetListener.OnSheetDeleteTableRowCol(a_nResult);
	}

	/**
	 * The PDF viewer listener wins when both are set. The thumbnail listener is asked only when no
	 * PDF viewer listener exists.
	 */
	private Bitmap GetThumbnailBitmap(int pageIndex, int emptyWidth, int emptyHeight) {
		if (mEvPdfViewerListener != null)
			return mEvPdfViewerListener.GetThumbnailBitmap(pageIndex, emptyWidth, emptyHeight);
		else if (mEVThumbListener != null)
			return mEVThumbListener.GetThumbnailBitmap(pageIndex, emptyWidth, emptyHeight);
		else
			return null;
	}

	/**
	 * Unlike the getter above, the draw notification goes to both listeners when both are set, PDF
	 * viewer first.
	 */
	private void OnDrawThumbnailBitmap(int nPageIndex) {
		if (mEvPdfViewerListener != null)
			mEvPdfViewerListener.OnDrawThumbnailBitmap(nPageIndex);
		if (mEVThumbListener != null)
			mEVThumbListener.OnDrawThumbnailBitmap(nPageIndex);
	}
	private void OnSheetTableTotalsRow(int a_nResult) {
		if( mSheetListener != null )
			mSheetListener.OnSheetTableTotalsRow(a_nResult);
	}
	private void OnSheetTableTotalsRowMenu(int[] a_anItemLeftPos, int a_nLeftPosCount) {
		if( mSheetListener != null )
			mSheetListener.OnSheetTableTotalsRowMenu(a_anItemLeftPos, a_nLeftPosCount);
	}
	/**
	 * Logs both codes before forwarding, so they are recorded even when no word listener is set.
	 */
	private void OnCoreNotify2(int nError, int nRequest) {
		CMLog.i(LOG_CAT, "[OnCoreNotify2] a_notifyCode2 : " + nError + ", a_data : " + nRequest);

		if( mWordListener != null ) {
			mWordListener.onCoreNotify2(nError, nRequest);
		}
	}

	private void OnChangeScreenEnd() {
		if( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnChangeScreenEnd();
	}

	/**
	 * Unpacks the SHEET_AUTOFILTER_MENU_INFO into the same onSheetAutoFilterMenu call that
	 * OnSheetAutoFilterMenu makes. a_Info must be non-null whenever a sheet listener is set.
	 */
	private void OnSheetAutoFilterMenuEx(EV.SHEET_AUTOFILTER_MENU_INFO a_Info) {
		if( mSheetListener != null )
			mSheetListener.onSheetAutoFilterMenu(a_Info.nHandleId, a_Info.nFocusIndex,
					a_Info.aItemTitle,
					a_Info.aIsFixedInfo, a_Info.aIsCheckedInfo,
					a_Info.nItemCount, a_Info.aCellPositionInfo);
	}
	/**
	 * Spell-check progress goes to both the word listener and the PPT editor listener when both
	 * are set, word listener first.
	 */
	private void OnSpellCheck(String strNoticePage, int nRecentSpellCheckPageNumber, int nSpellCheckProgressRate, int nSpellCorectRate, int nSpellCorectRateTotal, int nReplaceTotalCount, int nDoneReplaceCount, int nNotReplaceCount, int nFinalSpeollCheckCount) {
		if( mWordListener != null ) {
			mWordListener.onSpellCheck(strNoticePage, nRecentSpellCheckPageNumber, nSpellCheckProgressRate, nSpellCorectRate, nSpellCorectRateTotal, nReplaceTotalCount, nDoneReplaceCount, nNotReplaceCount, nFinalSpeollCheckCount);
		}
		if( mEvPptListener != null ) {
			mEvPptListener.OnSpellCheck(strNoticePage, nRecentSpellCheckPageNumber, nSpellCheckProgressRate, nSpellCorectRate, nSpellCorectRateTotal, nReplaceTotalCount, nDoneReplaceCount, nNotReplaceCount, nFinalSpeollCheckCount);
		}
	}
	private void OnSheetDataValidationMenu(String aItemTitle[], int aCellPositionInfo[], int nItemCount) {
		if( mSheetListener != null )
			mSheetListener.OnSheetDataValidationMenu(aItemTitle, aCellPositionInfo, nItemCount);
	}
	private void OnSheetDataValidationError(short nTitleSize, String pTitle, String pMessage) {
		if( mSheetListener != null )
			mSheetListener.OnSheetDataValidationError(nTitleSize, pTitle, pMessage);
	}
	private void OnSheetDataValidationAnswerError(int resultCode) {
		if( mSheetListener != null )
			mSheetListener.OnSheetDataValidationAnswerError(resultCode);
	}
	private void OnSheetDataRangeInputRect(int index, int[] rectSource, int[] newRect) {
		if( mSheetListener != null )
			mSheetListener.onSheetDateRangeInputRect(index, rectSource, newRect);
	}
	private void OnSheetDataValidationDropDownInput(int index) {
		if( mSheetListener != null )
			mSheetListener.OnSheetDataValidationDropDownInput(index);
	}

	/**
	 * Buffer-file methods look up mISecureFile on every call. This one returns the result of
	 * preparing a READ transfer, or 0 when no secure file handler is configured.
	 */
	@SuppressWarnings("unused")
	public int OpenBufferFile(String strFileKey) {
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		return secureFile != null ? secureFile.prepareFileTransfer(ISecureFile.IFT_MODE.READ, strFileKey) : 0;
	}

	/**
	 * Returns the handler's bytes for the key, or null when no handler is configured.
	 */
	public byte[] ReadBufferFile(String strFileKey) {
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		return secureFile == null ? null : secureFile.readFileData(strFileKey);
	}

	/**
	 * IsExportPdf runs before prepareFileTransfer, so the export flag is already set on the
	 * handler when the SAVE transfer is prepared. Without a handler nothing happens.
	 */
	public void CreateBufferFile(String strFileKey, int nSaveFlag, boolean isExportPdf) {
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;

		if(secureFile != null) {
			secureFile.IsExportPdf(isExportPdf);
			secureFile.prepareFileTransfer(ISecureFile.IFT_MODE.SAVE, strFileKey);
		}
	}

	/**
	 * Returns data.length in both cases. data must be non-null, because its length is read whether
	 * or not a handler exists.
	 */
	public int WriteBufferFile(String strFileKey, byte[] data, boolean isExportPdf) {
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;

		if(secureFile != null) {
			secureFile.saveFileData(strFileKey, data, isExportPdf);
		}
		return data.length;
	}

	/**
	 * Ignores the message contents. When mInterface.Ev.open is set, it calls IOpen with
	 * mInterface's stored open parameters and a null resource directory. mInterface itself must be
	 * non-null.
	 */
	public void evNativeHandleMessage(Message msg) {
		if(mInterface.Ev.open != null) {
			IOpen(mInterface.Ev.getOpen(), null);
		}
	}

	/**
	 * A true nSaveFlag ends a READ transfer and then posts an empty message, which reaches
	 * evNativeHandleMessage and IOpen on the handler's Looper thread. false ends a SAVE transfer
	 * with no follow-up. Because the message is posted, IOpen runs after this method has returned,
	 * not inside it.
	 */
	public void CloseBufferFile(String strFileKey, boolean nSaveFlag) {
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;

		if(secureFile != null) {
			if(nSaveFlag) {
				secureFile.endFileTransfer(ISecureFile.IFT_MODE.READ, strFileKey);
				mSecureOpenHanlder.sendEmptyMessage(0);
			} else {
				secureFile.endFileTransfer(ISecureFile.IFT_MODE.SAVE, strFileKey);
			}
		}
	}

	/**
	 * Returns the literal "dummy" only when the license check activity is off and no CID is
	 * configured. In every other case it asks OfficeLicenseManager for the license key.
	 */
	private String OnGetLicense() {
		return  !B2BConfig.USE_LicenseCheckActivty()
				&& InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID == null?
				"dummy"
				: OfficeLicenseManager.getInstance().getLicenseKey();
	}
	/**
	 * Replaces a null saved key with an empty string, so the result is never null.
	 */
	private String OnGetCID() {
		String cid = OfficeLicenseManager.getInstance().getSavedLicensKey();
		return cid == null?
				""
				: cid;
	}
	/**
	 * Returns the fixed product name literal.
	 */
	private String OnGetProductName() {
		String call = "Sample Document Suite";
		return TextUtils.isEmpty(call)?
				""
				: call;
	}
	/**
	 * Both mark getters read B2BConfig switches directly, with nothing cached here.
	 */
	private boolean GetShowDocumentContentInfoCropMarks() {
		return B2BConfig.USE_CropMark();
	}
	private boolean GetShowDocumentContentInfoCRMarks() {
		return B2BConfig.USE_CRMark();
	}
	private void OnPDFRemoveAnnotations(boolean isupdate, int[] pgnAnnotList) {
		if( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnPDFRemoveAnnotations(isupdate, pgnAnnotList);
	}
	private String OnGetCellStyleText(int a_nCellStyleIndex) {
		if(mEvCellThumbListener != null) {
			return mEvCellThumbListener.OnGetCellStyleText(a_nCellStyleIndex);
		}
		return null;
	}
	/**
	 * Builds a fresh four-entry array on each call. The first, third and fourth slots hold
	 * DroidSansFallback and the second holds MotoyaLMaru.
	 */
	private String[] OnGetHanjaFontName() {
		String[] aFontNames = {"DroidSansFallback", "MotoyaLMaru", "DroidSansFallback", "DroidSansFallback"};
		return aFontNames;
	}
	/**
	 * Runs the same ActivityManager query as GetAvailableMemorySizes, wrapped in entry and exit
	 * logs. The exit log shows the byte count that is returned.
	 */
	private long OnGetAvailSysMem() {
		CMLog.d("[Engine]", "[In]OnGetAvailSysMem()");
		long result = 0;

		if(mContext != null) {
			ActivityManager manager = (ActivityManager) citrix.android.content.Context.getSystemService(mContext, Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			manager.getMemoryInfo(info);
			result = info.availMem;
		}

		CMLog.i("[Engine]", "[Out] Result:" + result);
		return result;
	}
	private boolean OnIsJISUApp() {
		CMLog.d("[Engine]", "[In]OnIsJISUApp()");
		return B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU;
	}

	/**
	 * These few methods return fixed values (null, 1 or 0) whatever arguments they receive.
	 */
	@Deprecated
	private Bitmap GetPageThumbnailBitmap(int pageIndex, int emptyWidth, int emptyHeight) {
		return null;
	}
	@Deprecated
	private Bitmap GetPrintBitmap(int pageWidth, int xOffset) {
		return null;
	}
	private Bitmap GetPreviewStyleBitmap(int pageStyle, int pageWidth, int xOffset) {
		return null;
	}
	private int GetSheetWarningCheckUI(int type) {
		return 1;
	}

	private int GetShowDocumentContentInfo() {
		return 0;
	}

	/**
	 * Called once, from the constructor. Its parameter order (data path, reserved string, NEON
	 * flag, library directory) must match the native implementation.
	 */
	private native int IBeginNative(String a_strDataPath, String a_strReserved, boolean a_bNeonSupport, String a_strUseExtLibPath);

	/**
	 * Empty bodies. Each of these returns immediately, and OnPptSlideGetVideoThumbnailBitmap
	 * returns null.
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private void OnBFinalDrawBitmap(int nSaveThumbnail) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnBookMarkEditorMode() { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnChartModifyInfo(int type, int subtype) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnCollaborationControlStatus(int a_nStatus) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnCollaborationRequestContent(int a_nRequestContentInfo, String SheetName, String RangeString) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnDrawCollaborationCoworkersSelection() { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnDrawGetChartThumbnail(int size) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnDrawGetPreviewStyle(int width, int height, String strPath) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnDrawPreviewStyleEnd() { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnEditOrViewMode(int a_nNotifyCode, int isLoad) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnGetMouseHoveringType(int iUndoXPos, int iUndoYPos, int iRedoXPos, int iRedoYPos, int thumbnailWidth, int thumbnailHeight) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnGetThumbnailPreview() { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnHidAction(int nType) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnIMEInsertMode() { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnInsertTableMode() { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnModifiedDoc() { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnPDFGotoLocation(int nPageNum) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnPPTSlideSection(int group, int isNew) { /* no-op */ }
	private void OnPPTSlideVideoInfo(int src_id, int slideVideoPlayStatus, int slideVideoFrameCounts, int slideVideoFrameNbr, String MIMEReferencePoster, int frameSize) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnParaString(String data, int a_nTotalTextSize) { /* no-op */ }
	@SuppressWarnings("unused")
	private Bitmap OnPptSlideGetVideoThumbnailBitmap(int width, int height) {
		return null;
	}
	@SuppressWarnings("unused")
	private void OnPptSlideVideoThumbnail(int srcId, int thumbnailType) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnPrintCompleted(int a_nFlag) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnProgress(int iCount, int iPageIndex) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnProgressStart(int iPageAll) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnReceiveCollaborationCmd(String strCommand, int a_nRev, int a_nErrorCode) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnRenewBookmarkList() { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnResultCollaborationCmd(String strCommand, int nType, int iMainType, int iSubType, boolean iResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSeekListResult(int a_seekListResultStatus, int a_seekListDataSize, String a_seekListData, int a_seekListLogtype, int a_activeCellID) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSetSparkGroupEnable(boolean a_bLineColor, boolean a_bFistPoint) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetAllCommentDisplay(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetAllFindStart(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetApplyDefinedName(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetAutoFilterIndexCellRect(int[] a_nAutoFilterPutCellRect) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetCellMoveCommandResult(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetCommentDisplay(int bShow) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetCommonErrors(String a_pCellName) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetDataValidationSetPaint(boolean a_bPaint) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetDeleteAll(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetDeleteContent(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetDeleteDefinedName(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetDeleteDuplicatedTableRow(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetDeleteFormat(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetEditDefinedName(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetErrorCheck(int a_nFuncType, int a_iErrorCount, int a_nCellColumn, int a_nCellRow, int a_bResult, String a_pCellName) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetGetHiddenRowColList( EV.SHEET_ROW_COL_HIDDEN_STATE a_workbookInfoData ) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetHyperlinkTooltip(int aCellPositionInfo[], String pLink) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetMakeSelectionDefinedName(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetNewDefinedName(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetOperationState(int a_nResult, int a_nOperationState) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetPasteDefinedName(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetPressAutoFilterButton( int a_nResult ) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetPrintArea(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetSetAlignmentEx(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetSetCellFormat() { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnSheetSetTableInfo(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetSparkLineResult(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetStatusBarFuncData(String a_strNoticePage, int a_nRecentSpellCheckPageNumber, int a_nSpellCheckProgressRate, String a_strReuslt, String a_strReuslt2, String a_strReuslt3) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSheetWorkbookProtection(int a_nResult) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnShowKeypad() { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnSyncCollaborationCmdListComplete(int nCompleteCount, int nCmdListCount) { /* no-op */ }
	@SuppressWarnings("unused")
	private void OnTableTTSInfo(int TotalCount, int SheetIndex, int[] CurCellPos) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnWordCellDeleteMode() { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnWordCellInsertMode() { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnWordMemoViewMode(String a_pCellName, int a_Result) { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnWordMultiSelectCellMode() { /* no-op */ }
	@SuppressWarnings("unused")
	@Deprecated
	private void OnWordOneSelectCellMode() { /* no-op */ }
	/**
	 * Returns 0 for every event type and string, and no macro code runs.
	 */
	private int OnEventMacroRunEvent(int a_nEventType, String a_strMacroType) {
		return 0;
	}

	/**
	 * Fixed at 11, whatever the configuration. GetDefaultFontName is the only other default here,
	 * and it varies only by COMPANY.
	 */
	int GetDefaultFontSize() {
		int nDefaultFontSize = 11;
		return nDefaultFontSize;
	}

	//***************************************************************************************************/
	// Native Methods
	//***************************************************************************************************/

	@Deprecated
	native void IAddThemeColorSet(EV.THEMECOLOR_SCHEME stThemeColorScheme);
	/**
	 * The native declarations below are instance methods, so each JNI implementation receives this
	 * EvNative object. JNI binds them by class, name and signature, so a changed parameter list no
	 * longer matches the library. Calling one the loaded libraries do not provide throws
	 * UnsatisfiedLinkError.
	 */
	native void IAllocMemoryFile(String a_strSize);
	native void IAnnotationShow(boolean bShow);
	native void IApplyBookClip(BOOK_CLIP a_clipData);
	@Deprecated
	native void IApplyBookMark();
	@Deprecated
	native void IApplySpuitColor(int a_iNType, long a_iNColor, boolean a_bGradient, boolean a_bTransparency);
	native boolean IAutoCorrectionOptionSetting(AUTO_CORRECTION_OPTION a_stAutoCorrection, boolean a_bRun);
	@Deprecated
	native void IBookMarkOnOff(int a_onOff);
	native void IBookmarkEditor(int a_nAction, String strOption);
	native void IBookmarkInfo( BOOKMARK_INFO bInfo );
	native int IBrGetFlag(int a_offset);
	@Deprecated
	native void IBreakTextboxLink();
	native void IBulletNumbering(int nCmd, int nType, boolean bRemove, int u8Index, int nNo, long nCodePage, int nPoint);
	native boolean ICanCellDelete();
	native int ICanExtendSortRange();
	native void ICancel();
	native void ICaretMark( int dx, int dy );
	native void ICaretMove(int cmd, int dx, int dy);
	@Deprecated
	native void ICaretShow(int flag);
	native void ICellEdit(int command, int rowID, int remove);
	native void ICellEqualWidthHeight(int msgId);
	native void ICellInsertDelete(int commandID, int cellWndMsg);
	native void ICellMergeSeparate(int command, int rowID, int remove);
	native void ICellStyle(int index);
	native void IChangeCase(int index);
	@Deprecated	native void IChangeDisplay(int cmd);
	@Deprecated
	native void IChangeListLevel(int cmd);
	native void IChangeScreen(int nLeft, int nTop, int nRight, int nBottom, int nContentLeft, int nContentTop, int nContentRight, int nContentBottom);
	@Deprecated	native void IChangeSelectionRangeById(int iId, int iNActiveRangeID);
	native void IChangeViewMode(int cmd, int dx, int dy, int slideIndex, int upDownIcon, int key);
	native void ICharInput();
	native void ICharInsert(int qstOverwrite, int dx, int dy, String buf, int count);
	native void IChartAxesModify(EV.CHART_AXES a_stInfo);
	native void IChartAxisLayoutModify( boolean ValueAxis, EV.CHART_AXISLAYOUT openDialog );
	native void IChartCategoryFilterModify( int Type, int[] pCategory );
	native void IChartCreateModify(EV.CHART_CREATE_MODIFY index, boolean BWPMode, boolean BWPControlMode);
	native void IChartDataBorderModify();
	native void IChartDataLabelModify(EV.CHART_DATALABEL index);
	native void IChartDataRangeEnd();
	native void IChartDataRangeModify( boolean openRange );
	native void IChartDataTableModify(char[] openDatatable);
	@Deprecated	native void IChartDatatableInfo(char[] a_nShowDataTable);
	native void IChartDropLineModify( int Vertical);
	native void IChartElementSelection(EV.CHART_ELEMENT_SELECTION a_stElementSelection);
	native void IChartErrorBarInfoModify(EV.CHART_ERRORBAR_DETAIL_INFO ErrorBarDetail, boolean ErrorBarAll );
	native void IChartErrorBarModify(int bShowAll, int ModType);
	native void IChartFontModify(EV.CHART_FONT stFont);
	@Deprecated	native void IChartGetAxesLayoutInfo( boolean isPrimaryVertical ,  EV.CHART_AXES_LAYOUT_INFO out_stAxesLayoutInfo);
	native void IChartLayoutTypeModify( int Type);
	native void IChartLegendModify( int openDialog );
	native void IChartPlotVisModify( boolean openDialog );
	native void IChartResetStyle();
	native void IChartRowColChange();
	native void IChartSeriesFilterModify( int id, boolean nAll, int seriesFilter );
	@Deprecated	native void IChartSetAxesLayoutInfo( boolean isPrimaryVertical , EV.CHART_AXES_LAYOUT_INFO stAxesLayoutInfo );
	@Deprecated	native void IChartStyleInfo( int Type, int Index );
	native void IChartStyleModify( boolean openUi , EV.CHART_STYLE out_stStyle);
	native void IChartThemeColorModify( int openDialog );
	native void IChartThumbnail(int nPageWidth, int nPageHeight );
	native void IChartTitleModify(EV.CHART_TITLE stTitle);
	native int ICheckLicense(String strKey);
	native int ICheckPaperLayoutPreset(PAPER_LAYOUT_PRESET option);
	native int ICheckSelectionBeforeDataValidation();
	native void IClearAllFormat();
	native void IClearFrameSet();
	native void IClose();
	native void ICloseMFile(long nHandle);
	native boolean IConvertMemoryToFile( String strFileName );
	@Deprecated
	native void IConvertToRangeFromTable(int nResult);
	native void ICreatePDFAnnotation( int nStyle );
	/**
	 * Also reached from the OnPDFPenComplete method above, which calls it directly when pen
	 * drawing completes.
	 */
	native void ICreatePDFPendraw();
	native void ICreatePDFStickyNote(int nPosX, int nPosY);
	@Deprecated	native void ICreateStyle(String strName, String strBasedOn, int nPoint, int nName, int nUnit, int nNumBn, int nPitch, int nColStyle, double dTextDecoration, int nFontIndex, int a_nSizeType);
	native void ICreateTable(int col, int row, int nPoint, int nName, boolean bVertical);
	native int ICryptoSaveAs(String a_strPassword, String output, String strPath, String strCid);
	native void IDefineSheetColorSet(int a_nPosition, int redValue, int greenValue, int blueValue, int hexValue);
	native void IDeleteBookClip(BOOK_CLIP a_clipData);
	@Deprecated	native int IDeleteCustomizeColorSet(int a_nIndex);
	@Deprecated	native void IDeleteDuplicatedTableRow(int a_nState, int a_nFirstRow, int[] a_aIncludeColumnIndex);
	native void IDeleteInterfaceHandle(long a_nRegisterToken);
	native void IDeletePenDataForFreeDraw();
	native void IDeletePenDataForSlideShow();
	@Deprecated	native boolean IDeleteStyleItem(int index);
	native void IDeleteTableRowCol(int cmd, int no);
	native boolean IDocumentModified();
	native void IEditDocument( int cmd, int param1, String buf, short param2, boolean escape, boolean bHotKey, short param3, int key );
	native void IEditPageRedrawBitmap();
	native int IExistPenData(int backup, boolean bDraw);
	native int IExistPenDataForSlideShow(int iPageIndex);
	native int IExistPenDataForViewTogether();
	native void IExitPreview();
	native void IExportPDF(String extractPdfPath, int marginPage, int[] margins, int width, int height, boolean bZip, int bFixSize );
	@Deprecated	native void IFieldFormulaCmdData( FIELD_FORMULA_CMD m_stFieldFormulaCmd );
	native void IFinalize();
	@Deprecated	native void IFindWordNext(int text);
	@Deprecated	native void IFindWordNextByPos(int cmd, int pos);
	@Deprecated	native void IFindWordStart(int offset, int retval_offset);
	@Deprecated	native void IFindWordStop();
	native void IFlick( int iHoriDir, int iVerDir );
	native String IFrameToImageFile(String frame, String path);
	native void IFreeMemoryFile();
	@Deprecated	native void IGet3DRotationValueInfo( ROTATION3D_VALUE_INFO out_st3DRotationInfo );
	native String IGetActiveCellText();
	@Deprecated	native boolean IGetAllfindListValue( SHEET_ALLFINDLIST_VALUE sAllfindListValue, int svArraySize );
	native int IGetAllocatedMemorySize();
	@Deprecated	native String IGetAltTextDescr();
	@Deprecated	native String IGetAltTextTitle();
	native void IGetAnimationInfo(int document_type, int succession_seq, ANIMATION_INFO stAni);
	native int IGetAnimationSeqCount();
	native int IGetAnimationSeqTotalCount(int document_type);
	native int IGetApplyCellCount();
	@Deprecated	native String IGetAudioPath(boolean flag);
	@Deprecated	native String[] IGetAutoText();
	@Deprecated	native int [] IGetAvailableTextBorderLineWidth( int iType );
	native int IGetBWPCellStatusInfo();
	@Deprecated	native int IGetBWPChartStyle();
	native void IGetBWPGrapAttrInfo(BWP_GRAP_ATTR_INFO out_stBwpGraphAttrInfo);
	native void IGetBWPOpInfo(BWP_OP_INFO out_stBwpOpInfo);
	native int IGetBWPProtectStatusInfo();
	native void IGetBWPSplitCellMaxNum( BWP_SPLITCELL_MAXNUM out_stMaxNum );
	native int IGetBookClipCount(BOOK_CLIP a_clipData);
	native void IGetBookClipName(int a_iIndex, BOOK_CLIP a_clipData);
	native int IGetBookmarkCount_Editor();
	@Deprecated	native String[] IGetBookmarkInfo();
	native String IGetBookmarkInfo_Editor( int nIndex );
	@Deprecated	native void IGetBookmarkLabel(int id, BOOKMARK_LABEL stLabel);
	native void IGetBorderProperty(GUI_BORDER_EVENT out_stBorderEvent);
	native void IGetBulletText(BULLET_STATE stBulletState);
	native void IGetBulletType(BULLET_TYPE stBulletType);
	@Deprecated	native boolean IGetBwpChart( BWP_CHART stChart );
	native String IGetCaretAfterString(int length);
	native String IGetCaretBeforeString(int length);
	/**
	 * The drawing methods above pass mInterface.EV().getCaretInfoEvent() here before they notify
	 * the draw listeners.
	 */
	native void IGetCaretInfo(CARET_INFO out_stCaretInfo);
	native void IGetCaretPos(CARET_POS out_stCaretPos);
	native void IGetCellInfo( SHEET_CELL_INFO stCellInfo );
	native int IGetCellMarkRectInfo(short[] outputRect, int totalRectSize);
	native void IGetCellProperty(CELL_PROPERTY out_stCellProperty);
	@Deprecated	native int[] IGetCellSizeRibbon();
	native void IGetCellStyleInfo(SHEET_CELL_STYLE_INFO out);
	native int IGetCellType();
	native boolean IGetChangesContentInfo( WORD_CHANGES_DATA stData, int index );
	native boolean IGetChartAxesInfo( CHART_AXES ChartAxes );
	native boolean IGetChartAxisLayoutInfo( boolean ValueAxis, CHART_AXISLAYOUT AxisLayout );
	@Deprecated	native int IGetChartCategoryCount();
	@Deprecated	native boolean IGetChartCategoryFilter(  int Type, CHART_CATEGORY_FILTER_INFO[] CategoryFilter );
	native boolean IGetChartCategoryFilterInfo(  int Type, CHART_CATEGORY_FILTER_INFO[] CategoryFilter );
	native boolean IGetChartDataInfo( CHART_DATA ChartData, boolean bLegendTextGet );
	native boolean IGetChartDataLabelnfo( CHART_DATALABEL OutputChartDataLabel );
	native boolean IGetChartDataTableInfo( CHART_TABLE DataTableInfo );
	@Deprecated	native void IGetChartDatatableInfo( GUI_SHEET_CHART_DATATABLEINFO_EVENT stDatatableInfo );
	native int IGetChartEffectInfo();
	@Deprecated	native int IGetChartErrorBar();
	@Deprecated	native boolean IGetChartErrorBarInfo( int IsVertical,int SeriesIndex, CHART_ERRORBAR_DETAIL_INFO Detail_info_XY );
	native int IGetChartErrorBarTypeInfo();
	native void IGetChartFontInfo(CHART_FONT out_stFont);
	@Deprecated	native void IGetChartInfo(GUI_SHEET_CHART_EVENT out_stChart);
	@Deprecated	native int IGetChartSelectionElementListCount();
	@Deprecated	native void IGetChartSelectionElementListInfo( CHART_SELECT[] cs );
	@Deprecated
	native int IGetChartSeriesCount();
	@Deprecated
	native boolean IGetChartSeriesFilter(  int id, CHART_SERIES_FILTER_INFO[] info );
	native boolean IGetChartSeriesFilterInfo(  int id, CHART_SERIES_FILTER_INFO[] info );
	native int IGetChartStyleInfo();
	native boolean IGetChartStyleListInfo( CHART_STYLE_LIST_INFO out_stStyleListInfo );
	native boolean IGetChartTitleInfo(CHART_TITLE out_stTitle);
	@Deprecated	native int IGetClipBoardDataType();
	native int IGetCollaborationCoworkersSelectionInfo(CLBSHEET_SELECTION[] a_pCollaborationCoworkersSelectionInfo);
	native int IGetCollaborationMode();
	native int IGetColumn();
	@Deprecated	native void IGetColumnInfo(PAPER_INFO out_stPageInfo);
	native String IGetCommentText();
	native String IGetCommentTextAtPos(int iColum, int iRow);
	native int IGetCompatibilityModeVersion();
	/**
	 * Receives the shared config object from OnDrawBitmap, OnDrawBlockBitmap, the three ext-draw
	 * methods, OnLoadComplete, OnPageMove, OnNewDoc and IDrawExtBitmap.
	 */
	native void IGetConfig(CONFIG_INFO out_stConfigInfo);
	native boolean IGetCroppingMode();
	native int IGetCurFrameCaptionFormatType(String Name);
	@Deprecated	native String IGetCurFrameCaptionNumber(String Name, int number);
	native boolean IGetCurrentPosInfo(CURRENT_CHAR_POS_INFO CurPagePosInfo);
	@Deprecated	native int IGetCurrentSelectedObjectCount();
	@Deprecated	native void IGetCurrentSelectedObjectIndex(int[] index);
	native int IGetCurrentSheetIndex();
	native boolean IGetCurrentTableMaxRowColInfo_Editor( int[] aRowCol );
	@Deprecated	native int IGetCustomizeColorCount();
	native int IGetDataValidationFormulaCheck(String a_pResultText, String a_pInitialValue, short a_bResultTextSize, short a_bInitialValueSize);
	native void IGetDataValidationInfo( SHEET_DATAVALIDATION_INFO info, boolean bInit );
	@Deprecated	native String IGetDateTimeString( int a, int b );
	@Deprecated	native int IGetDefinedNameCount(short a_bExceptTable);
	@Deprecated	native void IGetDefinedNameInfo(SHEET_DEFINED_NAMES[] a_pDefinedName, short a_iDefinedNameCount);
	@Deprecated	native int IGetDocFontNameCount();
	@Deprecated	native String[] IGetDocFontNameList();
	native int IGetDocType();
	native int IGetDocumentOpenMode();
	native byte[] IGetDocumentPassword(boolean bOpen);
	native void IGetDrawCellLineProperty(DRAW_CELLLINE out_stDrawCellLine);
	native void IGetDualViewPosForSlideShow(int iPageWidth, int iTextPageWidth, EV.DUALVIEW_POS dualviewPos);
	@Deprecated	native boolean IGetEditProhibit();
	native long IGetEditStauts();
	@Deprecated	native boolean IGetEditSymbolShowStateInfo( SHOW_EDIT_SYMBOL_INFO out_stShowEditSymbolInfo );
	native int IGetEditorMode();
	@Deprecated	native int IGetEnabledDefinedNameFunc();
	@Deprecated	native void IGetEncloseCharInfo(ENCLOSE_CHAR_INFO out_stChart);
	native String IGetEncryptedData();
	native void IGetFirstCommentText();
	@Deprecated	native boolean IGetFitText(FIT_TEXT_DATA out_stData);
	native void IGetFontAttInfo(FONT_INFO out_stFontInfo);
	native int IGetFontStyle();
	native void IGetFormatInfo(SHEET_FORMAT_INFO out, boolean bTextbox);
	native void IGetFrameAnimationInfo(int sequence, ANIMATION_OBJECT ani);
	native int IGetFrameAnimation_Count();
	@Deprecated	native int IGetFrameBwMode();
	native void IGetFrameDetectionArea(FRAME_DETECTION_AREA out_stFrameDetectionArea);
	native Rect[] IGetFramePosition( int nRotation );
	native int IGetFrmaeAnimation_Index(int index, int no, int aniNo);
	@Deprecated	native String[] IGetGotocellList();
	native void IGetGradientDrawColorInfo(DRAW_GRADIENTCOLOR_INFO pOut);
	@Deprecated	native int IGetGrayMode();
	native void IGetGuides( GUIDES_INFO GuidesInfo );
	native int IGetHWPHeaderFooterTypeMask();
	@Deprecated	native void IGetHeaderFooter( HEADER_FOOTER OutputHeaderFooter );
	@Deprecated	native void IGetHeaderFooterEdit( HEADER_FOOTER_EDIT HeaderfooterInfo );
	@Deprecated	native void IGetHeaderFooterNavigation( HEADER_FOOTER_NAVIGATION OutHeaderFooterPos );
	native void IGetHeaderFooterOption( HEADER_FOOTER_OPTION option );
	@Deprecated	native void IGetHeaderFooterPosition( HEADER_FOOTER_POSITION option );
	native void IGetHeaderFooterTemplate( HEADER_FOOTER_TEMPLATE HFTemplate );
	@Deprecated	native int IGetHeadingCount();
	@Deprecated	native String IGetHeadingList(int a_nIndex);
	@Deprecated	native int IGetHiddenSheetCount();
	native boolean IGetHyperLinkInfo(HYPER_LINK_EDITOR out_stHyperLinkEditorInfo, boolean bNext, int iCaretPosition, int iColumn);
	@Deprecated	native void IGetImgToPDF(String[] aImagePath, String pdfPath);
	native int IGetInfraPenDrawMode();
	native long IGetInterfaceHandleValue();
	native void IGetInvalidRect( INVALID_DRAW_INFO InvalidDrawInfo );
	native boolean IGetIsSlideHide(int documentType);
	native boolean IGetIsValidateScreenSlides();
	native void IGetLastCommentText();
	@Deprecated	native int IGetLastOpenPageNumInfo();
	native int IGetLengthMFile(long fileHandle);
	@Deprecated	native void IGetLineNumber(PAPER_INFO option);
	@Deprecated	native int IGetLineSpaceUnitChange( int nLayout );
	native void IGetLowVisionBookMark(LOWVISIONBOOKMARK_INFO out_stLowVisionBookMarkInfo);
	native int IGetLowVisionPageFrameIndex();
	native int IGetLowVisionPageFrameTotalCount();
	native byte[] IGetMFileData(String fikeKey);
	@Deprecated	native boolean[] IGetMakeSelectionDefinedNameCheck();
	native String IGetMarkString();
	native void IGetMasterSlideImage(int a_nWidth, int a_nHeight);
	native void IGetMediaInfo(MEDIA_INFO info);
	@Deprecated	native int IGetMemoAuthorCount();
	@Deprecated	native String IGetMemoAuthorList(int arraySize);
	native int[] IGetMemoIDArray();
	native void IGetMultiSelectPointInfo(int index, int[] nValue);
	native void IGetNextBitmapForMobileView(int pageNumber);
	native void IGetNextCommentText();
	native int IGetNumberOfVideosInCurrentPage();
	@Deprecated	native String IGetOLEFramePath(int a_nType, int a_nPageIndex );
	@Deprecated	native int IGetObjectCount();
	@Deprecated
    native void IGetObjectList(OBJECT_LISTS[] a_stObjectLists);
	native void IGetObjectMarkRectInfo(short[] outputRect, int totalRectSize);
	@Deprecated	native boolean IGetObjectPointInfo(int type, int imode, int[] nValue);
	native int IGetObjectType(int a_nDocuementType, int a_nFocusObjectIndex);
	@Deprecated	native boolean IGetOultineLayoutInfo(OUTLINEMODE_LAYOUT_INFO outputOutlineLayoutInfo);
	native void IGetOutlineGroupInfo(SHEET_OUTLINE_GRP_RENDERING_FULL_LINE a_stLeftGroupLine, SHEET_OUTLINE_GRP_RENDERING_FULL_LINE a_stTopGroupLine,
			SHEET_OUTLINE_GRP_RENDERING_DOT a_stLeftOutlineDot, SHEET_OUTLINE_GRP_RENDERING_DOT a_stTopOutlineDot);
	native int IGetPDFAnnotCountForSlide(int index);
	native void IGetPDFAnnotationCount();
	native void IGetPDFAnnotationListItem(int a_nIndex, PDF_ANNOT_ITEM outputPDFAnnotationItem);
	native boolean IGetPDFAnnotationShow();
	native String IGetPDFAuthor();
	native int IGetPDFBookmarkCount(long outputBookmarkHandle);
	native void IGetPDFBookmarkList(long outputBookmarkHandle, int outputBookmarkCount, PDF_BOOKMARK_LIST_ITEM[] outputBookmarkList);
	native String IGetPDFListWidgetString(long a_bmkXRef, int a_nGenNumber);
	native String IGetPDFText(int pageIndex);
	native String IGetPDFTitle();
	@Deprecated	native boolean IGetPPTChartBorder(int a_nIndex);
	@Deprecated	native boolean IGetPPTCurrentLayoutPageBGHide();
	@Deprecated	native int IGetPPTFooter(boolean isFooterHide, EV.SLIDE_FOOTER stFooter);
	@Deprecated	native int IGetPPTHandoutInfo(int a_nHandoutIndex);
	native int IGetPPTLayoutCount(int a_nMasterIndex);
	@Deprecated	native int IGetPPTLayoutPageElement();
	native int IGetPPTLayoutPageInfo(int a_nLayoutIndex, int a_nElementIndex, int a_nType, int a_nSubType);
	@Deprecated	native boolean IGetPPTManagerScreenSize( int a_nScreenWidth, int a_nScreenHeight, MANAGER_PPT_SIZE out_stManagerSize );
	native int IGetPPTMasterCount();
	native String IGetPPTMasterLayoutName(int a_nMasterIndex, int a_nLayoutIndex);
	native int IGetPPTMasterPageElement();
	native int IGetPPTMasterPageInfo(int a_nMasterIndex, int a_nSubType, int a_nInfo);
	native void IGetPPTPaperInfo(PAPER_INFO option);
	native void IGetPPTScrollInfo_Editor( PPT_SCROLLINFO_EDITOR pOutput );
	native void IGetPageColor( EV.SHAPE_FILL fillinfo, EV.SHAPE_PICTURE_CORRECTION picinfo );
	@Deprecated	native int IGetPageDisplayCount();
	native void IGetPageDisplayInfo(PAGE_DISPLAY_INFO[] a_stList);
	native void IGetPageThumbnail(int a_nType, int a_nPageNumber, int a_nWidth, int a_nHeight, String a_strPath, boolean a_bLowThumbnail );
	@Deprecated	native void IGetPageToBitmap(int pageIndex, int documentType, int documentSubType);
	native void IGetPaperInfo(PAPER_INFO option);
	@Deprecated	native boolean IGetParaAsianInfo(PARAASIAN_INFO out_stParaAsianInfo);
	native boolean IGetParaAttInfo(PARAATT_INFO out_stParaAttInfo);
	native void IGetParaString( int length );
	@Deprecated	native boolean IGetParaTabInfo(PARATAB_INFO out_stParaTabInfo);
	native int IGetPenType();
	@Deprecated	native void IGetPgnumFormat( PGNUM_FORMAT_INFO pgnumInfo );
	@Deprecated	native void IGetPictureCompressionInfo( SHAPE_PICTURE_COMPRESSION compression );
	native int IGetPolygonAnnotInfo( short[] outputRect, int totalRectSize );
	@Deprecated	native boolean IGetPossibleAddToPrintArea();
	@Deprecated	native int IGetPptTextBoxColumn( PPTTEXT_BOX_COLUMN textBoxColumn );
	native void IGetPrevCommentText();
	@Deprecated	native void IGetPreviewStyle( int index, int width, int height, boolean progressive );
	native void IGetProperties(PROPERTIES out_stProperties);
	native String IGetReadingString();
	@Deprecated	native void IGetRefNote( int nNote, NoteInfo noteInfo );
	native int IGetRefNoteStatus();
	native boolean IGetReviewerInfo(int index, WORD_REVIEWER_INFO out_stReviewerInfo);
	@Deprecated	native int IGetRulerFlag();
	native void IGetRulerbarImage(int width, int height);
	native void IGetRulerbarPgInfo(RULERBAR_PAGE_INFO stPageInfo);
	/**
	 * Receives the shared screen info only in OnDrawBitmap, OnDrawBlockBitmap and IDrawExtBitmap.
	 * The rect and ext-draw methods skip it.
	 */
	native void IGetScreenPos(SCREEN_INFO out_stScreenInfo);
	/**
	 * Called in the same three places as IGetScreenPos, right after it and before the caret
	 * refresh.
	 */
	native void IGetScrollInfo_Editor(SCROLLINFO_EDITOR out_stScrollInfo);
	native byte[] IGetSecretKey(int nKeySize);
	native int IGetSectionDocumentInfo();
	native void IGetSectionInfo(SECTION_INFO out_stPgInfo);
	native Bitmap IGetSelectedFrameBitmap();
	@Deprecated	native String IGetSelectionAbsoluteRange();
	@Deprecated	native String IGetSelectionRange();
	native String IGetSeparateMarkString_Editor();
	native void IGetShape3DFormatInfo(SHAPE_3D_FORMAT out_st3DFormatInfo);
	native void IGetShape3DRotationInfo(SHAPE_3D_ROTATION out_st3DRotationInfo);
	native void IGetShapeArtisticEffectInfo(SHAPE_ARTISTIC_EFFECT out_stArtisticEffectInfo);
	@Deprecated	native void IGetShapeCroppingInfo(SHAPE_CROPPING out_stCroppingInfo);
	@Deprecated	native void IGetShapeEditInfo(SHAPE_EDIT out_stShapeEditInfo);
	@Deprecated	native void IGetShapeEffect(SHAPE_EFFECT out_stShapeEffect);
	native void IGetShapeFillInfo(SHAPE_FILL out_stFillInfo);
	native void IGetShapeGlowInfo( SHAPE_GLOW Glow );
	native void IGetShapeLineColorInfo(SHAPE_LINE_COLOR out_stLineColorInfo);
	native void IGetShapeLineStyleInfo(SHAPE_LINE_STYLE out_stStyleInfo);
	native void IGetShapeLocationInfo(SHAPE_LOCATION out_stLocationInfo);
	native void IGetShapePictureColorInfo(SHAPE_PICTURE_COLOR out_stPictureColorInfo);
	native void IGetShapePictureCorrectionInfo(SHAPE_PICTURE_CORRECTION out_stPictureCorrectionInfo);
	native void IGetShapeQuickStyleInfo(int nIndex, EV.SHAPE_QUICK_STYLE Style );
	native void IGetShapeReflectionInfo(SHAPE_REFLECTION out_stReflectionInfo);
	native void IGetShapeShadowInfo(SHAPE_SHADOW out_stInfo);
	native void IGetShapeSizeInfo(SHAPE_SIZE out_stInfo);
	native void IGetShapeSoftEdgeInfo( SHAPE_SOFTEDGE OutSoftEdge );
	native int IGetShapeStyleNum();
	native void IGetShapeTextBoxInfo(SHAPE_TEXTBOX out_stInfo);
	native String IGetSheetCellReadingString(String cellName);
	native int IGetSheetCount();
	native int IGetSheetCustomFormatCodeCount();
	native String[] IGetSheetCustomFormatCodeList();
	native int IGetSheetDateFormatCodeCount(int maxCount, int isExtendCount);
	native String[] IGetSheetDateFormatCodeList(int maxCount, int isExtend);
	native int IGetSheetDefaultCustomFormatCodeCount();
	native void IGetSheetEditCF( SHEET_EDIT_CFS_INFO out_stEditCfsInfo );
	@Deprecated	native int IGetSheetEditorMode();
	@Deprecated	native int IGetSheetFormatCodeCount();
	@Deprecated
	native String[] IGetSheetFormatCodeList();
	@Deprecated
	native String[] IGetSheetHeaderCellText(int headerType, boolean isSplitWindowEnable, boolean isSplitHeaderRowCol );
	native void IGetSheetHyperLinkInfo( HYPER_LINK_EDITOR option);
	native boolean IGetSheetHyperLinkInfoAtPos(int iColumn, int iRow, HYPER_LINK_EDITOR OutStHyperLinkEditorInfo);
	native void IGetSheetInfo(SHEET_INFO out_stSheetInfo, int nIndex);
	native String[] IGetSheetNameList(boolean visibleOnly, boolean screenTipSheetName);
	native String IGetSheetNextCellReadingString(boolean bMoveToCell);
	native void IGetSheetProtection( SHEET_PROTECT_OPTION option );
	native void IGetSheetScrollInfo_Editor(SHEET_SCROLLINFO_EDITOR out_stSheetScrollInfo);
	native String IGetSheetSheetRangeInputInitialValue(int index);
	native int IGetSheetTextboxRectInfo(int[] a_nSheetTextboxRect);
	native int IGetSheetTimeFormatCodeCount(int dateFormat);
	native String[] IGetSheetTimeFormatCodeList(int dateFormat);
	native void IGetSheetWorkbookProtection( WORK_BOOK_PROTECTION option );
	native void IGetSlideAnimationInfo(int Index, SLIDE_ANIMATION_INFO out_stList);
	native int IGetSlideAnimationList_Count();
	native void IGetSlideAreaForSlideShow(Rect a_dstRect);
	@Deprecated	native int IGetSlideCustomShow(int nDocType, SLIDE_CUSTOM_SHOW_INFO oppCustomShowInfo);
	@Deprecated	native int IGetSlideCustomShowCount();
	@Deprecated	native int IGetSlideDistinctFontCount();
	@Deprecated	native String[] IGetSlideDistinctFontNames();
	@Deprecated	native int IGetSlideFirstPageNum();
	native int IGetSlideFrameAnimation_Count();
	native int IGetSlideFrmaeAnimation_Index(int aniNo);
	@Deprecated	native int IGetSlideLastViewMode();
	native int IGetSlideLayout(int slideIndex);
	native String IGetSlideNoteString(int pageIndex);
	@Deprecated	native String IGetSlideOutlineString(int pageIndex);
	@Deprecated	native int IGetSlideSection(int nIndex, SLIDE_SECTION option);
	native void IGetSlideShowEffect(int subIdx, SLIDE_TRANSITION_INFO out_stTransitionInfo);
	native int IGetSlideShowPlay(int slideIndex, int IsSlideShow);
	native void IGetSlideShowSetting( SLIDE_SHOW_SETTING SlideShowSetting );
	native String IGetSlideShowVideoInfo(int iPageNumber, int nSourceId, Rect rcViewRect,MEDIA_INFO output, boolean bInFile);
	native int IGetSlideVideoInfo(int slideIndex, int videoIndex, boolean bInfo);
	native int IGetSortRange(RANGE option, int def);
	native int IGetSpellPos(int dx, int dy, int dtx, int dty, int direction, int mode);
	@Deprecated	native void IGetSpuitColor( int nType, int backupColor, int targetColor );
	@Deprecated	native String IGetStrPrintAreaSelection();
	native int IGetStyleTypeIndex();
	native void IGetSummaryData( SUMMARY_DATA OutputStSummaryData );
	native int IGetSystemFontCount();
	native String[] IGetSystemFontNames();
	native boolean IGetTableAtt(TABLE_ATT out_stTableAtt);
	native int IGetTableCntInSelection();
	native void IGetTableGuides( TABLE_GUIDES stTableGuides );
	native boolean IGetTableInfo(TABLE_INFO out_stTableInfo);
	native void IGetTableStyleInfo(TABLE_STYLE_INFO out_stInfo);
	native boolean IGetTempDocModified_Editor();
	native int IGetTempDocModified_PDF();
	@Deprecated	native void IGetTextBorderLine( TEXT_BORDER_LINE_INFO out_stTextBorderLineInfo );
	native void IGetTextEffectInfo(int a, TEXT_EFFECT_DATA out_stData);
	@Deprecated	native boolean IGetTextFlowInfo(TEXT_FLOW out_stTextFlow);
	native String IGetTextForSlideTTS( int a_nCmdType );
	native int IGetTextMarkRectInfo( short[] outputRect, int totalRectSize );
	native void IGetTextToSpeachString( int bCancel );
	native int IGetTextWrapType();
	@Deprecated	native boolean IGetTextWrapTypeWithDistanceFromText(TEXT_WRAP out_stTextWrapInfo);
	@Deprecated	native boolean IGetTextboxLinkState();
	@Deprecated	native int IGetThemeBgStyleId();
	@Deprecated	native void IGetThemeColorPalette( THEME_COLOR_PALETTE pOutThemeColorPalette);
	@Deprecated	native boolean IGetThemeColorScheme( THEMECOLOR_SCHEME out_stThemeColorScheme );
	@Deprecated	native void IGetThemeColorSet( THEMECOLOR_SCHEME ColorScheme, int option);
	@Deprecated	native int IGetThemeCount();
	@Deprecated	native void IGetThemeData(THEME_DATA out_stThemeData);
	native int IGetThemeFormat();
	native int IGetTopRedoDataInfo();
	native int IGetTopUndoDataInfo();
	native int IGetTotalReviewerNameCount();
	@Deprecated	native void IGetTouchInfo(TOUCH_INFO out_stTouchInfo);
	@Deprecated	native void IGetTouchInfoEX( TOUCH_INFO out_stTouchInfo );
	native String IGetTouchString( int pos,  int LinkMode );
	native void IGetTrackChangesModeInfo(WORD_CHANGES_TRACK_MODE out_stTrackChangeMode);
	native int IGetTrackMarkupShowState( int index );
	native int IGetUseFontCount();
	native String[] IGetUseFontNames();
	native void IGetVideoFilePathAndFrame( int num );
	native String IGetVideoPath(boolean bInfo);
	native void IGetVideoRect(Rect a_videoBound);
	native void IGetVideoThumbnailInCurrentPage( int MimeIndex, int frame, int frameSize	);
	native int IGetViewOption();
	native int IGetViewTogetherMode();
	native boolean IGetWatermark(WATERMARK out_stWatermark );
	native boolean IGetWordBorder(int index, WORDBORDER out_stWordBorder);
	native boolean IGetWordCountStatistics(boolean bworkbookInfo, WORD_COUNT_STATISTICS stStatistics);
	native void IGetWordShadingInfo(int id, WORD_SHADING_INFO out_stWordShadingInfo);
	native String IGetWrongSpell( int startIndex, int endIndex);
	native void IGotoAnnotation(int a_nSearchIndex, int a_nSearchCount, int a_nSize, int a_nLength, float a_CapacitySize, float a_objRight, float a_objHeight, float a_nDeviceStatus, boolean a_bIsAnnotIndex);
	native void IGotoPDFBookmark(long Pagepdfbookmarkpage);
	native void IHIDAction(int a_nType, int a_nMouestate, int a_nXPos, int a_nYPos, int a_nXPos1, int a_nYPos1, boolean a_bHiddenOption);
	native boolean IHasCurSheetComments();
	native boolean IHasDocComments();
	native boolean IHasPDFAnnots();
	@Deprecated	native boolean IHasPDFAnnotsForPage( int nIndex );
	native boolean IHasPDFText(); 
	native boolean IHasPathAnimation();
	@Deprecated	native void IHyperLink(int a, int url, int modifier);
	@Deprecated	native void IHyperLinkEnd();
	native void IImageInsert(String a_strPath, Bitmap a_bitmap, int a_nWidth, int a_nHeight, boolean a_bSave, boolean a_bData, int a_nAbsolute, int a_nName, String fileKey);
	@Deprecated	native void IIncDecFontSize(int paraAtt);
	native void IIndentation(int indentID);
	native void IInfraPenAllErase(int backup, boolean bDraw);
	native long IInitInterfaceHandle();
	native boolean IInitLineFeedForLowVision();
	native void IInitialize( int documentType, int font, int GtextLengh, int GtextVertical, int GcodePage, int GstringID, int GdpiX, int GdpiY);
	native void IInputChar(int flag);
	@Deprecated	native void IInsertCaption(String buf, String file, boolean bChange, boolean bUseType, int flag);
	native void IInsertShape(int count);
	native void IInsertShapeStyle(int count, int sparkLineGroup, String strPageText);
	@Deprecated	native void IInsertSmartArt(SMARTART_INFO a_stSmartArtInfo);
	@Deprecated	native void IInsertSmartArtChild();
	native void IInsertString(String a_strInsert, int a_nWidth, int a_nLength);
	native void IInsertTable(String strColName, boolean bUseSelection, int rangeType);
	native void IInsertTableRowCol(int command, int type);
	native void IInsertTextBox(boolean arabic, boolean japanese);
	@Deprecated	native void IInsertWordArt( int nIndex, String info );
	native boolean IIsAllCommentsDisplayed();
	native boolean IIsComplexColumn();
	@Deprecated	native boolean IIsContainSmartArt();
	native int IIsContinuePageView_Editor();
	@Deprecated	native boolean IIsEnableReGroup();
	@Deprecated	native boolean IIsEnableResetPageBG();
	@Deprecated	native boolean IIsEnableResetThemeBgStyle();
	native int IIsEnableScreenCapture();
	@Deprecated	native boolean IIsExistAutoTOC();
	@Deprecated	native boolean IIsExistComment();
	native boolean IIsExtractPDFEmbeddedFiles(String strDirPath);
	@Deprecated	native boolean IIsHanEngConv();
	native int IIsInsertBookmark_Editor();
	native int IIsItalicAttr();
	native int IIsLastSlideShow(boolean a_visibleOnly);
	native boolean IIsMasterLayoutPageModified(int a_nMasterPageIndex, int a_nLayoutPageIndex);
	native boolean IIsNextEffect();
	native boolean IIsNoneEffect(int pageIndex, int seqNum);
	native boolean IIsPDFAddnoteAble();
	@Deprecated	native boolean IIsPDFCopyAble();
	native boolean IIsPDFPrintAble();
	native boolean IIsPDFSaveAble();
	native boolean IIsPPTMasterMode();
	native boolean IIsPathAnimationHide();
	native int IIsPenDataForFreeDraw();
	native int IIsPenDataForSlideShow(int iPageIndex);
	native boolean IIsPossibleToDeleteRow();
	native boolean IIsSheetHiddenCell( String sCellName );
	@Deprecated	native boolean IIsSheetShowGrid();
	@Deprecated	native boolean IIsSheetShowHeader();
	@Deprecated	native boolean IIsShowEditSymbolState();
	native int IIsSlideAnimation(int slideIndex);
	native boolean IIsSlideShow();
	native boolean IIsSlideShowing();
	native int IIsSlideVideo(int i, int version);
	native int IIsStartOfSentence_Editor();
	@Deprecated	native boolean IIsSupportTextToSpeach(int cmdType);
	@Deprecated	native boolean IIsUsedLayoutPage(int a_nMasterPageIndex, int a_nLayoutPageIndex);
	native boolean IIsWaiting();
	native boolean IIsWaitingStatus();
	native boolean ILineFeedForLowVision( int iMarkSize );
	@Deprecated	native void ILoadCustomizeColorThumbnailPreview( CUSTOM_THEME_COLOR_THUMBNAIL thumbnail );
	native void ILoadMFileData(String fikeKey);
	native void ILoadThumbnailPreview(THUMBNAIL_DATA thumbnailData);
	native void ILowVisionDeleteEmptyLine( boolean listDelete );
	native String ILowVisionGetCaretString(int is_fullName);
	native int ILowVisionGetCaretStringInTheTable( TABLETTSINFO tableInfo );
	native String ILowVisionGetMarkString(int is_fullName);
	native boolean ILowVisionLastPositionOperate(int cpPos);
	native int ILowVisionMoveCaret(int command, boolean controlState, int shiftState);
	native int ILowVisionMoveCaretToIndex(int a_nX, int a_nY, int a_nState);
	native int ILowVisionMoveFrame(int command);
	native void ILowVisionMoveFrameToIndex(int a_nIndex);
	native void IMediaInsert(String strPath, Bitmap bitmap, int a_nWidth, int a_nHeight, boolean a_bSave, String strSaveFilePath, boolean a_bFullPath, boolean a_bChange);
	native boolean IMemoCommand(int nCommand, MEMO_CMD_DATA out_stMemoCmdData);
	native void IModifyPDFAnnotation(long a_nDocPage, String a_nModifyText, int a_nMode, float a_nToolbarType, int a_nStyle);
	native void IModifyPDFTextWidgetAnnotation(String strEdit, int key);
	native void IMovePage(int a_nFromPage, int a_nToPage);
	native void IMoveToClientLocation(String option);
	@Deprecated	native void INewBullet(int a_nPenType, int a_unNo, FONT_ATT a_stFontAtt);
	native void INewDocument( NEW_DOC m_newDoc, String a_strHWP );
	@Deprecated	native void INewImageBullet(String a_strPath, Bitmap a_bitmap, int a_nPoint);
	@Deprecated	native void INewMultiNumbering(MULTILEVEL_INFO a_oMultiLevelInfo);
	@Deprecated	native void INewNumbering(int a_numberFormat, int a_nStartNo, FONT_ATT a_stFontAtt);
	@Deprecated	native void INewPhotoAlbum(String a_strLayout, String a_strDialogTitle, PHOTO_ALBUM_PICTURE[] a_oPictureList, int a_nLayoutType, int a_nPictureSize);
	native void INoMarginView();
	native void INumberingSetValue(boolean a_sThis, boolean a_bCellBottom, boolean a_bContinue, int a_nIndentID);
	/**
	 * evNativeHandleMessage calls this with a null a_strResDir after CloseBufferFile ends a secure
	 * read transfer.
	 */
	native void IOpen(EV.OPEN a_stOpen, String a_strResDir);
	native void IOpenEx(EV.OPEN_EX a_stOpen);
	native long IOpenMFile(String strSecureKey, String strOrgPath);
	native void IPDFApplySlideAnnot();
	native long IPDFBmkCmd(int a_nCmdType, long a_nAddr, PDF_BOOKMARK_LIST_ITEM bmkItem, long parent);
	native boolean IPDFGetExtBitmap( TOUCH_INFO tInfo );
	native void IPDFMapRectToView(int a_nDocPage, int a_nAnnotIndex, int a_nPageWidth, int a_nPageHeight, int orgx, int orgy, int[] rectCoordinates);
	native void IPDFMapRectToViewEX(long page, int[] rectCoordinates);
	native void IPDFSaveAnnot();
	native boolean IPDFUpdated();
	native boolean IPageModified(int a_nPageIndex);
	native void IParagraphAlign(int a_Align_id);
	native void IPivotScreen(int a_nSplitX, int a_nSplitY, int a_bSplitScreen);
	native void IPopupOffset(int a_nOffsetX, int a_nOffsetY, int a_nOffsetCell, int a_nRealXOffset, int a_nRealYOffset);
	native void IRangeInputStart(short a_nRangeInputType);
	native void IRangeInputStartSetRange(short a_nRangeInputType, String a_strRangeList);
	native void IRangeInputStop();
	/**
	 * The native redraw declared in this class. OnFlickingEnd calls mInterface.IReDraw instead of
	 * this method.
	 */
	native void IReDraw();
	native int IReadMFile(long fileHandle, byte[] data);
	native void IRedoUndo( int count );
	native void IReleaseLowVisionColorMode();
	native void IReleaseMFileManager();
	@Deprecated	native void IRemoveAllBookMark();
	native void IRemoveAllPDFAnnotation();
	native void IRemoveAllPDFAnnotationForSlide( int nIndex );
	@Deprecated	native void IRemoveBookMark( String strName );
	native void IRemoveMFile(String key);
	native void IRemovePDFAnnotation(long nDocPage);
	native void IRemovePDFAnnotations(long[] m_lDeleteAnnotIndex, int nSize);
	@Deprecated	native void IRemovePgnumField();
	native void IReplaceString( String a_strReplace );
	native void IReplaceWrongSpell(String a_strWrongSpell, String a_strRecoveryWord);
	@Deprecated	native void IResetPageBg();
	@Deprecated	native void IResetThemeBgStyle();
	native void IResizeTable(int command, String value);
	native void IRotateFrame(int rotation);
	@Deprecated	native void IRotatePage(int upDownIcon, int key);
	@Deprecated	native void ISPLRelForceLock();
	native void ISPLSetForceLock();
	@Deprecated	native void ISaveAsImageFile(int dwFullName, int nImageWidth, int nImageHeight, String strSavePath, String fileName);
	@Deprecated	native void ISaveAsImageFileForPage(int nCurPage, String strFileName, String strMemBuffer, String a_strPasswordStringKey);
	native void ISaveBookMark();
	native void ISaveDocument(String filePath, int saveAs);
	native void ISaveMFile(String filename, boolean bTemp);
	@Deprecated	native void ISaveThumbnailAt(int side, int percent, int x, int y, int size, String path, int count);
	native void IScroll(int moveDirection, int page, int line, int a_nScroll, int a_nStartduleq);
	native void IScrollAndFitToWidth(int direction, int page, int line);
	native void ISearchStart(String field, boolean bFindFromCurrentPos, boolean bMateCase, boolean bOnlyConsonant, boolean bWholeWord, boolean bCellSearch, int nUpdownIcon, int modifier, int bDocumentType);
	native void ISearchStop();
	@Deprecated	native int ISeeetSetFitPageScale(int iRealValue, int iWidth);
	native void ISeeetSetFitUserScale(int nWidthScale);
	native int ISeekMFile(long fileHandle, int n, int offset);
	native void ISeekStart(int top, int y, int count, String buf, int a, int b, int c, int d, int e, int f);
	native void ISelectAll();
	native void ISelectAnimationMode(boolean WakeScreen);
	native void ISendCollaborationCmd(String strCommand);
	@Deprecated	native void ISetAltText(String title, String descr);
	native void ISetAnimation( int index, ANIMATION_INFO animateInfo );
	native void ISetAppInfo(Context a_context, boolean a_bCorporation, int a_nServiceType, int a_nProductType);
	@Deprecated	native boolean ISetAutoCorrection(EV.AUTO_CORRECTION_OPTION option);
	@Deprecated	native void ISetAutoText(AUTO_TEXT_INFO[] a_stList);
	native void ISetAutofilterButtonConfiguration(String strTmpServer, String strSessionIndex);
	native void ISetAutofilterButtonConfigurationEx(String[] a_pServerTempPathAndSessionIndex);
	native void ISetTempPath(String a_sTempPath, long a_nInterfaceHandle);
	@Deprecated	native int ISetBlockByParaIndex( int a_blockType, int a_index, int a_markBlock, int a_delete);
	@Deprecated	native int ISetBookClip(BOOK_CLIP a_clipData);
	@Deprecated	native void ISetBookmarkLabel(EV.BOOKMARK_LABEL label, int id);
	native void ISetBorder( int width, int color, int linetype, int Bold, int nID, int DisplayWidth, int DisplayColor, int OddColor, int Shield, int ShieldWidth, int ShieldColor, int nPage, boolean bApplyPage );
	@Deprecated	native void ISetBwpDefaultFont( String option );
	@Deprecated	native void ISetCellFormatProtect( boolean a_bUseCell, boolean bFormula );
	native void ISetCellProperty(int formatBold, int formatUnderline, int formatItalic, int formatSubscript, int formatSuperscript, int formatStrikethrough, int templateProperty, boolean signs, boolean bImgShow );
	@Deprecated	native void ISetChartCategoryFilter( int id, int[] value );
	@Deprecated	native void ISetChartColorChange(int ID, int count);
	@Deprecated	native void ISetChartElementSelection(short version,  int Type,int index );
	@Deprecated	native void ISetChartErrorBar( int Type, int index );
	@Deprecated	native void ISetChartErrorBarInfo( CHART_ERRORBAR_DETAIL_INFO ErrorInfo , boolean IsVirticalInfo);
	@Deprecated	native void ISetChartLayout( int id );
	@Deprecated	native void ISetChartLineType( int id );
	@Deprecated	native void ISetChartResetStyle();
	@Deprecated	native void ISetChartSeriesFilter( int id, boolean nAll, int SeriesCategory );
	native void ISetClearAllPen();
	native void ISetCollaborationCoworkersInfoList(COLLABORATION_COWORKER[] a_pCollaboartionUserInfo);
	native void ISetCollaborationMode(int a_nCollaborationMode, String a_iControlUserID, String a_iControlUserName, String a_iSheetList, int a_nCoWorkerCount, int a_nServiceType);
	native void ISetColors(int DocumentType, int contentsNum, int page);
	native void ISetColumn(int nFrameCol, int gap, boolean showSeparator, boolean wrapText, int[] widths, int[] spaces);
	native void ISetCommentPos(int id);
	native void ISetCompBackColor(int startColor, int endColor, int myangle, int num, long dateUnit, long numberUnit, int staticIndex, int toIndex, int catergoryCheck );
	@Deprecated	native void ISetCreateLinkMode();
	native void ISetCroppingMode(int COMMAND_ID, int MSG_ID);
	native int ISetDataValidation(SHEET_DATAVALIDATION_INFO info);
	native boolean ISetDocAuthor( String author );
	native void ISetDocumentOpenMode(int docOpenMode);
	native void ISetDocumentPassword(byte[] byteData, byte[] docType);
	native void ISetDrawCellLineProperty(int type, int countMin, int countMax, int left, boolean blound);
	@Deprecated	native void ISetEditProhibit(boolean bUse);
	@Deprecated	native void ISetEncloseCharInfo(ENCLOSE_CHAR_INFO in_stChart);
	@Deprecated	native void ISetFieldNumpage( int a, int b );
	@Deprecated	native void ISetFieldTime( int date, boolean time, int dwFullName );
	native void ISetFillColor( int FillColor );
	native void ISetFindModeChange(int findmode);
	@Deprecated	native void ISetFitText( FIT_TEXT_DATA stData );
	native void ISetFontAttribute(FONT_INFO fontInfo);
	native void ISetFontStyle(int nType, boolean bWholeSheet );
	native void ISetForceDocumentModified(boolean msg);
	native void ISetFormCopyPaste(int config_id );
	@Deprecated	native void ISetFrameBwMode(int mode);
	native void ISetFrameDetectionArea(FRAME_DETECTION_AREA stFrameDetectionArea);
	native void ISetFrameGroup( int msg );
	native void ISetGestureEvent( GESTURE_EVENT stGestureEvent );
	@Deprecated	native void ISetGrayMode(int mode);
	native void ISetGuides( boolean isGrid, boolean isGuides, boolean isElement, boolean setDefault, boolean snapToGrid, boolean rectOutput, boolean rectInput, boolean showGrid, int Horizontal);
	@Deprecated	native void ISetHanEngConv();
	@Deprecated	native void ISetHeaderFooter(HEADER_FOOTER m_stHeaderFooter);
	native void ISetHeaderFooterEdit( HEADER_FOOTER_EDIT option );
	native void ISetHeaderFooterNavigation( HEADER_FOOTER_NAVIGATION command );
	native void ISetHeaderFooterOption( HEADER_FOOTER_OPTION option );
	native void ISetHeaderFooterPosition( HEADER_FOOTER_POSITION option );
	native void ISetHeaderFooterTemplate( HEADER_FOOTER_TEMPLATE option );
	native void ISetHeapSize(int heapSize);
	native void ISetHyperLinkInfo( HYPER_LINK_EDITOR option);
	native void ISetImageEffect(int index, int brightVal, int ParameterType, int Bright, int Contrast, int Gamma, boolean bNew);
	native void ISetInfraPenDrawMode( int mode);
	native void ISetInfraPenShow(int slideIndex, int mode);
	native void ISetInsertPlaceHolderType(int i, int row, int column, int support, int cols);
	native boolean ISetInterfaceHandle(long a_nRegisterToken);
	@Deprecated	native void ISetLineNumber(int a, int b, int c, int d, int requestID);
	native void ISetLineShape(int formatType, int template, int height, int thickness);
	native void ISetLineSpace( int nline );
	native void ISetLocale( int dwFullName );
	native int ISetLowVisionBookMark( LOWVISIONBOOKMARK_INFO bookmarkInfo );
	native void ISetLowVisionColorMode(int a_nSystemColorTheme, int a_nDocumentColorTheme);
	native void ISetMarginForMarkingIndicator(int a_nMarginLeft, int a_nMarginTop);
	native void ISetMarkingByPen(int penType, int x1, int y1, int x2, boolean bEnd);
	native void ISetMasterLayoutFunc(int a_nCmd, int a_nPageIndex, String str, boolean a_bLandscapeView, boolean a_bNeedCropping);
	native void ISetMasterLayoutMode();
	@Deprecated	native int ISetMasterPreserve(int a_nIndex, boolean a_bFlag);
	native void ISetMediaInfo(MEDIA_INFO info);
	native void ISetMemoIconSize(int IconSize);
	native void ISetMemoView( int ShowAll, int x, int y );
	native void ISetMobileViewMode();
	@Deprecated	native void ISetModeStatus( int dwFullName );
	@Deprecated	native void ISetMouseHoveringPosition( int x, int y );
	@Deprecated	native void ISetMouseInfo(int x, int y);
	native void ISetMultiObjectAlign(int command, int type);
	native void ISetMultiSelect(int index);
	native void ISetObjDelete();
	native void ISetObjPos(int id);
	native void ISetObjResize(int id, int count);
	native void ISetObjTextEdit();
	native void ISetObjectAttribute(int docType, int position, int type, int SrcX, int SrcY, int width, int height, int command, int col, int nPageIndex, boolean bTransparency);
	@Deprecated	native void ISetObjectSelectionMode();
	@Deprecated	native void ISetObjectShowHide( OBJECT_SHOWHIDE stObjectShowHide );
	@Deprecated	native void ISetOultineLayoutInfo(int TextType, int FontSize, int feature, int Font, int PointSize);
	@Deprecated	native void ISetPDFAnnotationMoveable(boolean moved);
	native boolean ISetPDFBgColor(int a);
	native int ISetPDFListWidgetAnnotation(long nSearchedObject, int a_nIndex);
	@Deprecated	native void ISetPDFOnlyViewMode(int flag);
	native void ISetPDFSelectionRange(int pagenumber, int selectiontype, int rect);
	native void ISetPDFWidgetOnOff(boolean a_nIndex);
	@Deprecated	native void ISetPPTChartEffect(int a_nResult);
	@Deprecated	native void ISetPPTChartShowHideData(boolean a_nResult);
	@Deprecated	native void ISetPPTFooter(SLIDE_FOOTER stFooter);
	@Deprecated	native void ISetPPTHandout(int a_nOrientation, int a_nCount);
	@Deprecated	native void ISetPPTPaperInfo(int width, int height, int type, int src_id, int unit);
	native void ISetPPTSlideGLSync(boolean a_bUse);
	native void ISetPageBreakEvent(int index);
	native void ISetPageColor( EV.SHAPE_FILL fillinfo, EV.SHAPE_PICTURE_CORRECTION picinfo, boolean isAllChange );
	@Deprecated	native void ISetPageMap(int header, int footer, int offset, int length, int height, int x);
	native void ISetPageMode(int state);
	native void ISetPaperInfo(int paperType, PAPER_INFO pageInfo);
	@Deprecated	native void ISetParaAsianInfo(PARAASIAN_INFO paraAsianInfo);
	native void ISetParaAttribute(PARAATT_INFO paraAttInfo);
	@Deprecated	native void ISetParaTab(PARATAB_INFO paratabInfo );
	native void ISetPathAnimationHide(boolean hide, int page_id);
	native void ISetPenColor(int page_id, int a, int b);
	native void ISetPenMode(int a, boolean b);
	native void ISetPenPosition(int[] xs, int[] ys, int[] rectWidths, int[] rectHeighs, int sizes);
	native void ISetPenSize(int size);
	native void ISetPenTransparency(int trans);
	@Deprecated	native int ISetPgnumFormat(PGNUM_FORMAT_INFO pgnumFormat);
	native void ISetPictureRestore(short type);
	@Deprecated	native int ISetPptTextBoxColumn(PPTTEXT_BOX_COLUMN textBoxColumn);
	native void ISetPreview(int nPageWidth, int nPageHeight, int a_nStartPage, String a_strPasswordStringKey, int a_nImageOrder, boolean a_bShow, ByteBuffer a_strPreviewInfo, boolean a_bAll, String outPath);
	native void ISetPreviewTimerCB();
	@Deprecated	native void ISetPrint(int width, int height, int startPage, String bufPath, int PageSize);
	native void ISetPrintEx(EV.PRINT_INFO stPrintInfo);
	native void ISetPrintMode();
	native void ISetPrintWaterMarkForView(boolean isOverflowWrite,String strText,int WatermarkTextSize,int transparency,int watermarkLayout,int imageType);
	native void ISetProperties(PROPERTIES properties);
	native void ISetReadingHighlight( String text, int nStart, int nLength, int nStartLine, int nStartColumn, int nEndLine );
	native void ISetRefNote( int bNext, int nStart, int nLength, int uid, short nOutlineText );
	native void ISetReplace(String a_strFind, int a_nFindParam, int a_strFindParamLength, int a_nReplaceParam, String a_strReplace, int a_nReplaceParamLength, int a_nInputFilterParam, int a_nACPreplaceParam, int a_nACPfindParam);
	native int ISetResetUndoData();
	native boolean ISetReviewerShowState(int[] reviewer, int current);
	native void ISetRevisionState(int enable, int current);
	@Deprecated	native int ISetRulerFlag(boolean rulerFlag);
	@Deprecated	native void ISetScaleMark( boolean flag , int i);
	native void ISetScreenMode(int flag);
	native void ISetShadowStyle(int iShadowStyle );
	@Deprecated	native void ISetShapeEffect(int erasetype, int width, int thickness, int palette, int index, int nInsertObjCount, int nSourceImageId, int nMaskImageId, int nEffectImageId, int layout, boolean isCheck);
	native void ISetShapeProperty(int sizeProtection, boolean aspectRatio, EV.SHAPE_PROPERTY stProperty);
	native void ISetShapeStyle(int count);
	native void ISetShapeStyleNum(int count);
	native void ISetSheetAllCommentDisplay();
	native void ISetSheetCommentDisplay();
	native void ISetSheetEditCF(EV.SHEET_EDIT_CFS_INFO sheetEditCFsInfo );
	native void ISetSheetHeaderResizeSelectRange(int rowOrCol, int firstRowCol, int lastRowCol, int startXY);
	native void ISetSheetHyperLinkInfo( HYPER_LINK_EDITOR option );
	native void ISetSheetIndicatorDraw( boolean isDraw );
	native void ISetSheetProtection( SHEET_PROTECT_OPTION option );
	native void ISetSheetScreenFirstSelection();
	native void ISetSheetWorkbookProtection( WORK_BOOK_PROTECTION option );
	native void ISetShowEditSymbolState( boolean EnableEdittingSymbol, SHOW_EDIT_SYMBOL_INFO out_stShowEditSymbolInfo );
	native void ISetSlideAnimation(int id, SLIDE_ANIMATION_INFO index);
	native void ISetSlideAnimationAdd(int srcPageNo, SLIDE_ANIMATION_INFO override);
	native void ISetSlideAnimationDelete(int setState);
	native void ISetSlideAnimationFrameSelect(int id);
	native void ISetSlideAnimationMove(int src, int dst);
	native void ISetSlideAnimationPreview( SLIDE_ANIMATION_INFO isNextPage );
	@Deprecated	native int ISetSlideCustomShow(SLIDE_CUSTOM_SHOW_INFO CustomShowInfor);
	@Deprecated	native void ISetSlideFirstPageNum(int index);
	native void ISetSlideHide(int illformed, boolean bHide );
	@Deprecated	native void ISetSlideLayoutReset(int state);
	@Deprecated	native void ISetSlideOutlineMode(boolean backup);
	@Deprecated	native void ISetSlideSectionAdd();
	@Deprecated	native void ISetSlideSectionDelete(int resourceId);
	@Deprecated	native void ISetSlideSectionDeleteAll();
	@Deprecated	native void ISetSlideSectionDeleteAllSlide(int id);
	@Deprecated	native void ISetSlideSectionMove(int type);
	@Deprecated	native void ISetSlideSectionName(String flag);
	@Deprecated	native void ISetSlideSectionNext();
	@Deprecated	native void ISetSlideSectionPrev();
	native void ISetSlideShowEffect(int id, SLIDE_TRANSITION_INFO slideTransitionInfo);
	native void ISetSlideShowSetting( SLIDE_SHOW_SETTING setting);
	native void ISetSortRange( RANGE range );
	@Deprecated	native void ISetSpuitMode(boolean bPageBG, int a_stRelativePosition);
	native void ISetSummaryData(int OutputStTitle, String OutputStAuthor, String OutputStSubject, String OutputStKeywords, boolean OutputStComment);
	native boolean ISetTableAtt(TABLE_ATT tableAtt);
	native void ISetTableInfo(int m_ShapeType, String constellation, int phase, int starType);
	@Deprecated	native void ISetTableOfContents( int firstPage, int startPage, boolean autoUpdate );
	native void ISetTableProperty(int cmd, int param, int img, int startRow, int endRow, int x, int y, boolean Master);
	native void ISetTableSelection(int a_nState, int a_nSelectType);
	native void ISetTableStyleInfo(int a, int b, int c);
	native void ISetTdeskFlag(boolean bPrintHorizontalPageOrder, boolean bPrintVerticalPageOrder, boolean bPrintRowColHeading, boolean bPrintSheetGrid,boolean bAutomaticFormulaEvaluation);
	native void ISetTemplateShape(int position, int count);
	@Deprecated	native void ISetTextBorderLine( int templatetype, int width, int CellIndex, long colorIndex );
	@Deprecated	native void ISetTextEffectInfo( int type, TEXT_EFFECT_DATA data );
	native void ISetTextFlow( int selection, int Direction, int rotation);
	native void ISetTextWrapType(int type);
	@Deprecated	native void ISetTextWrapTypeWithDistanceFromText( TEXT_WRAP TextWrapInfo );
	@Deprecated	native void ISetTextboxLayoutProperties(boolean textboxLock, boolean shapeLock, boolean playOption, float overlapType, float wrapOption, float textSpaceType, float textSpaceTypeVertical);
	@Deprecated	native void ISetThemeBgStyle( int ID );
	@Deprecated	native boolean ISetThemeColorScheme( THEMECOLOR_SCHEME stThemeColorScheme );
	@Deprecated	native void ISetThemeData(THEME_DATA stThemeData);
	@Deprecated	native void ISetThemeFormat( int format );
	native void ISetTrackChangesMode(boolean bState, int iUserIndex);
	native void ISetTrackMarkupShowState(boolean state, int index);
	native void ISetTransitionSettingMode( boolean bUseTransition );
	@Deprecated	native void ISetTrasparentColorMode();
	native void ISetViewMode(int pageX );
	native void ISetViewTogether(int enable, int pointerPosition);
	native boolean ISetWatermark( WATERMARK stWatermark );
	native void ISetWebMode();
	native boolean ISetWordBorder(WORDBORDER stBorder);
	native void ISetWordShadingInfo(WORD_SHADING_INFO stWordShadingInfo);
	native void ISetZipPassword(String value, String path);
	native void ISetZoom(int screenMode, int SettingType, int PrintArea, int BorderStyle, int MarginUnit, int PrintRange, int MarginTop, int MarginBottom, int MarginLeft, int MarginRight, int HorizontalPageOption);
	native void IShapeInsertEx( int x, int y, int templateType, int graphicModID, int choiceType, int controlType, int controlWidth );
	@Deprecated	native void ISheetApplyDefinedName(SELECTED_DEFINED_NAMES[] a_pDefinedName, int a_iDefinedNameCount, boolean ahLine, boolean avLine, boolean hArea, boolean vArea, boolean TableGridLine);
	@Deprecated	native void ISheetAutoFilterEnable(int msg);
	native void ISheetBorder( SHEET_FORMAT_INFO option );
	@Deprecated	native void ISheetBorderDirectDraw(short GroupClick);
	@Deprecated	native void ISheetBorderPreset(short presetType, int Red, int Green, int Blue );
	native void ISheetCalculateNow(boolean a_bCalculateNow);
	native void ISheetClear(int delete);
	@Deprecated	native void ISheetConfirmToApplyMoveCell(boolean a_bApply);
	@Deprecated	native void ISheetCreatePivotTableDatas( SHEET_PIVOTTABLE_INFO in_stPivottableInfo );
	native void ISheetDataValidationAnswerError(short type);
	native void ISheetDataValidationDropDownInput(String command);
	native void ISheetDataValidationSetPaint(boolean a_bPaint);
	native void ISheetDeleteCommentText();
	@Deprecated	native void ISheetDeleteDefinedName(SELECTED_DEFINED_NAMES[] a_pDefinedName, SELECTED_USE_RANGES[] a_pUseRangeList, int cellType);
	@Deprecated	native int ISheetDeleteFormatCode(int a_iRows);
	@Deprecated	native void ISheetDeletePivotTableInterfaceHandle(int pPivotTable );
	native void ISheetDrawFormulaRange(boolean a_bIsFirstDraw, boolean a_bIsConfirm);
	native void ISheetEdit( int command, String file, int iSheetCount, int columnWidth, int rowHeight, int minHeight, int Height);
	@Deprecated	native void ISheetEditDefinedName( String oldDefinedName, String newDefinedName, String modifiedDefinedName, String referredDefinedName, String remark);
	@Deprecated	native void ISheetEditSparkLine(SHEET_SPARKLINE_INFO a_stSparkLineInfo);
	native void ISheetEditSparkLineColor(SHEET_SPARKLINE_COLOR_INFO color_info);
	native void ISheetErrorCheck(boolean a_bContinue, boolean a_bShowError);
	@Deprecated	native void ISheetErrorCheckIgnoreError();
	@Deprecated	native void ISheetErrorCheckResume(int a_iErrorCount, int a_nFuncType);
	@Deprecated	native void ISheetFillCell( SHEET_FILLCELL_INFO stFillCellInfo );
	native void ISheetFilter();
	native void ISheetFilterCommand(int command, int option, boolean termType, String[] value, int count);
	native boolean ISheetFilterIsRunning();
	native boolean ISheetFilterStateIsChangedByCommand();
	native void ISheetFindReplace(String strFind, String strReplace, SHEET_FORMAT_INFO FindFormat, SHEET_REPLACE_FORMAT_INFO ReplaceFormat, int index);
	native void ISheetFixFrame();
	native void ISheetFocus();
	native void ISheetFormat( EV.SHEET_FORMAT m_stSheetFormat );
	native void ISheetFunction(int nId);
	@Deprecated	native void ISheetGetBorderDirectDrawColor( COLOR_INFO Color );
	@Deprecated	native long ISheetGetBorderDirectDrawStyle();
	@Deprecated	native int ISheetGetBorderDirectDrawType();
	@Deprecated	native void ISheetGetCalculationMode( SHEET_CALCULATION_MODE option );
	@Deprecated	native int ISheetGetCellMultiFormatCount();
	@Deprecated	native void ISheetGetCellMultiFormatList( SHEET_CELL_MULTIFORMAT[] cellMultiFormat );
	native int ISheetGetColumnDefaultWidth();
	@Deprecated	native String ISheetGetDefaultFont();
	@Deprecated	native void ISheetGetFillCellInfo( SHEET_FILLCELL_INFO option );
	native void ISheetGetHiddenRowColList(boolean aHiddenGetRow);
	@Deprecated	native int ISheetGetPivotFieldCount(int a_nHandleId, int type);
	@Deprecated	native String[] ISheetGetPivotFieldNames( int nTotalFieldCount );
	@Deprecated	native String[] ISheetGetPivotFields(int a_nHandleId, int a_nTotalFieldCount );
	@Deprecated	native String ISheetGetPivotTableAtts( int a_nHandleId, String pPivotTable, int aColumns, String aFields );
	@Deprecated	native int ISheetGetPosition( String sheetName );
	@Deprecated	native int ISheetGetPrintOption();
	native int ISheetGetPrintTotalPage(int type);
	@Deprecated	native int ISheetGetProtectedRangeCount();
	@Deprecated	native void ISheetGetProtectedRangeInfo( PROTECTED_RANGES[] a_pProtectedRanges );
	@Deprecated	native void ISheetGetRangeCopyState( RANGE_COPY_STATE option );
	@Deprecated	native boolean ISheetGetSortKeyInfo(short[] translation);
	native boolean ISheetGetSortKeyInfoExtend( SORTING_INFO SORTInfo );
	native boolean ISheetGetSparkLineColorInfo(SHEET_SPARKLINE_COLOR_INFO out_stSparkLineColor);
	@Deprecated	native boolean ISheetGetSparkLineInfo( SHEET_SPARKLINE_INFO out_stSparkLineInfo );
	@Deprecated	native long ISheetGetTabColor();
	@Deprecated	native int[] ISheetGetTabColorList();
	native String ISheetGetTextBoxText();
	@Deprecated	native void ISheetGoToCell( String a_strCellIndex, boolean a_bShow );
	@Deprecated	native void ISheetGoToCellOption( int a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g );
	@Deprecated	native void ISheetHideShow( int a, int opt );
	native void ISheetHideShowOutlineGroup( int index, int section, int pos, boolean a_bRow, boolean a_bHide );
	native void ISheetHideShowRowColList(boolean aHiddenGetRow, SHEET_ROW_COL_HIDDEN_STATE a_stInRowColHiddenState);
	native void ISheetHyperLinkRun();
	native void ISheetInputField(int nListType, int nIndex);
	native void ISheetInsertCell(int type1, int type2);
	native void ISheetInsertColumns( int id, int a, int row );
	native void ISheetInsertCommentText(String data);
	@Deprecated	native void ISheetInsertProtectedRange( PROTECTED_RANGES[] a_pInputProtectedRange );
	native void ISheetInsertRows( int row, int endRow, int value );
	native boolean ISheetIsClipboardData();
	native boolean ISheetIsExistFilterState();
	native boolean ISheetIsObjClicked();
	native boolean ISheetIsSameObjSelected();
	native boolean ISheetIsTextBox();
	native boolean ISheetIsWholeCols();
	native boolean ISheetIsWholeRows();
	@Deprecated	native void ISheetMakePivotFieldItems(int a_nFields);
	@Deprecated	native void ISheetMakePivotTable( int a_nHandleId );
	@Deprecated	native void ISheetMakeSelectionDefinedName(boolean hLine, boolean vLine, boolean hArea, boolean vArea );
	native void ISheetMerge(int merge);
	@Deprecated	native void ISheetNewDefinedName( String definedName, String referredDefinedName, String remark, String value, boolean selection);
	native void ISheetOpenViewModeChange(int ScreenMode, int FirstPageWidth, int FirstPageHeight, int BorderMode, int MarginUnit, int SecondPageWidth);
	@Deprecated	native void ISheetPageBreak();
	@Deprecated	native void ISheetPasteDefinedName(String definedName, boolean selection);
	@Deprecated	native void ISheetPivotFilterFixedItemCommand(int a_nFocusIndex, String a_pItemTitle);
	native void ISheetPivotItemFilterCommand(int a_nFocusIndex, boolean[] a_bIsChecked);
	@Deprecated	native void ISheetPressAutoFilterButton(int a_nHandleId, int a_nCellID);
	@Deprecated	native void ISheetPrintArea( boolean delete, boolean id, boolean page, String type);
	native void ISheetRemoveHyperlink(short sheetIndex);
	native void ISheetRowColumnSelect(boolean a_bRowSelectMode);
	native void ISheetSelectedRowColHighlight(boolean a_bShow);
	native void ISheetSetAlignment(int command, int chk, int id, int listType);
	native void ISheetSetAlignmentEx( SHEET_ALIGNMENT option, boolean temp );
	native void ISheetSetAutoFormula(int command);
	@Deprecated	native void ISheetSetBorderDirectDrawColor( COLOR_INFO Color );
	@Deprecated	native void ISheetSetBorderDirectDrawStyle(long borderStyle);
	@Deprecated	native void ISheetSetCalculationMode( SHEET_CALCULATION_MODE option );
	native void ISheetSetCellFormat(SHEET_CELL_FORMAT m_stSheetCellFormat);
	@Deprecated	native int[] ISheetSetCellSize(int width, int height, int sReb, int tReb, boolean hLine);
	native void ISheetSetColor( int DocumentType, int iMMHeight, int iMMWidth );
	native void ISheetSetColumnDefaultWidth(int columnWidthHandle);
	@Deprecated	native void ISheetSetDefaultFont(String fontName, int lOpPointSize, boolean initValue);
	@Deprecated	native void ISheetSetFitAuto(boolean enable);
	native void ISheetSetFormulaRangeColor(int[] a_nColor);
	native void ISheetSetMoveActiveCell( int command );
	@Deprecated	native void ISheetSetPageOrder(short a_nPageOrder);
	@Deprecated	native void ISheetSetPivotFieldCount(int a_nHandleId, int type, int row);
	@Deprecated	native void ISheetSetPivotFields(int row, int nField, int row1, int nTotalFieldCount );
	@Deprecated	native void ISheetSetPivotTableAtts(int type, String pPivotTable, int direction, String layoutPath, String data );
	@Deprecated	native void ISheetSetPrintOption(int row);
	native void ISheetSetRowColSize(int maxRow, int maxCol, int maxColIndx);
	native void ISheetSetSelectionRange( String message);
	@Deprecated	native boolean ISheetSetSortFindList(int npCurrList);
	@Deprecated	native void ISheetSetTabColor(int red, int green, int blue);
	native void ISheetSetTextboxEditMode(int command);
	native void ISheetSetTextboxText(String command, int commandID);
	@Deprecated	native void ISheetShowGrid(boolean id);
	@Deprecated	native void ISheetShowHeader(boolean show);
	native void ISheetShowHideRowCol(int command, int nRowCount, int nColCount);
	@Deprecated	native void ISheetShrinkFit(int toDoState);
	@Deprecated	native void ISheetSort(int nRowIndex, int nColumnIndex, int nCellIndex, int nSortType);
	@Deprecated	native void ISheetSortExtend(SORTING_INFO in_SORTInfo);
	native void ISheetTableTotalsRow(int nCommandId);
	@Deprecated	native void ISheetTextDirection(int direction, int position);
	native void ISheetWrap(int type);
	@Deprecated	native void IShowDocContent(boolean showCrop, boolean showCR);
	@Deprecated	native void ISlideDeleteAllObject();
	@Deprecated	native void ISlideFromOutline(String data);
	native void ISlideManage(int type, EV.PPTSLIDE_INSDEL stSlide);
	native void ISlideNote( int extendedID, int index, int value );
	native void ISlideNoteInput( int wParam, String command, int param );
	native void ISlideObjInsert(int id, int type, int offset);
	native void ISlideObjStart(int page, int id, int is_real_value);
	native void ISlideObjStartEx(int slideIndex, int objectPos, float type, int newValue);
	@Deprecated	native void ISlideReplaceFont(String strSrc, String strDest);
	native void ISlideShowContinue();
	native void ISlideShowEnd(int nType, int nX, int nY, int nWidth, int nWidth2, int nHeight, boolean flag, boolean bDisplay, int nSection);
	native void ISlideShowHideCheck();
	native void ISlideShowPlay(int nType, int nX, int nY, boolean flag);
	native void ISlideShowStart(int nType, int nX, int nY, int nWidth, int nWidth2, int nHeight, boolean flag, boolean bDisplay, int nSection);
	native void ISpellCheckReset();
	native void ISpellCheckScreen(boolean a_DocumentTypeChackSpell);
	native int ISpellCheckWrong(String wrongWord, int dwFullName, int rules, int addr, int value, int length, int offset, int size, int pos);
	native int ISpellCheckWrongList(String[] wrongWordList, int[] dwLength, int[] dwCurCount, int[] dwCountinueCount, int[] dwFullName, int[] dwRules, int[] fontSize, int[] fontStyle, int a, int b);
	native void IStopFlicking();
	native void IStopSlideEffect(int documentType);
	native void ISyncCollaborationCmdList(String[] a_pCollaborationCmdList);
	@Deprecated	native void ITableAlign( int align );
	native void ITablePenCmd(int cmd, boolean mode, int opt, int op, int offset, int px, int py, int ex);
	@Deprecated	native void ITablePenCmdGet(int penType, TABLE_PEN_CMD out_stPenCmd);
	@Deprecated	native void ITablePenCmdSet(TABLE_PEN_CMD a_stCmd);
	native int ITellMFile(long fileHandle);
	@Deprecated	native void IThreadSuspend(int a);
	@Deprecated	native void IThumbnail( int index, int DocumentType, int width, int height, int imgOption );
	native void ITimer();
	native void ITransferFromMFile(long peerHandle, long fromHandle, int offset, int length);
	native void ITransferToMFile(long peerHandle, int offset, int length, long toHandle);
	native void ITruncateMFile(long fileHandle, int offset);
	native void IUpdateCollaborationContent(COLLABORATION_CONTENT[] a_pContent);
	@Deprecated	native boolean IWordConCurrent(ConCurInfo m_ConCurInfo, int op);
	@Deprecated	native boolean IWordDropCap( DROPCAPINFO m_oDropCap, int interfaceMode );
	@Deprecated	native void IWordGoTo(int id, int isNoteIndex, String pUniqueNoteID);
	native int IWriteMFile(long fileHandle, byte[] data, int size);
	@Deprecated	native void IZoomInOut(int i, int flag);
	@Deprecated	native boolean IsFragmentMemoyPageFlag();
	native boolean IsLassoViewMode_Editor();
	native int IsPenDrawFrameShow();
	native int IsWebMode();

	/**
	 * Named in lower camel case, unlike the I-prefixed list, but it binds the same way: the native
	 * symbol must follow this exact name and parameter list.
	 */
	native void setTempFolder( String aFolderPath, long nAvailableFreeMemory );

	/**
	 * A static nested class holds no hidden reference to an outer instance, and the WeakReference
	 * keeps a queued message from holding EvNative reachable. If the instance has been collected,
	 * the message is dropped.
	 */
	protected static class WeakRefSecureOpenHandler extends Handler {
		private final WeakReference<EvNative> ref;

		private WeakRefSecureOpenHandler(EvNative en) {
			ref = new WeakReference<>(en);
		}

		@Override
		public void handleMessage(Message msg) {
			// ref.get() is read once into a local, so the null check and the call use the same
			// object even if collection happens in between.
			EvNative en = ref.get();
			if(en != null) {
				en.evNativeHandleMessage(msg);
			}
		}
	}
}
