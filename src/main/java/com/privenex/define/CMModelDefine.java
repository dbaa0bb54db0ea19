/*
 * Holds app-wide constants and static feature switches that other code queries instead of reading
 * build settings directly. Most switches in the nested B class either return a fixed value or
 * forward to B2BConfig, and a few combine conditions, such as printing needing both
 * B2BConfig.usePrint and an SDK level of KitKat or later. isSupportDocument and getExtraMimeType
 * are pure extension lookups. USE_INCH_UNIT and isProtectedDoc instead read shared state from
 * RuntimeConfig and the document engine.
 */
package com.privenex.define;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

import java.util.Locale;

public abstract class CMModelDefine {
	
	static final public String PACKAGE_NAME 			= "com.privenex.polarisoffice7";
	static final public String CUSTOM_TEMP_PATH 		= CMDefine.OfficeDefaultPath.TEMP_PATH;
	static final public String CUSTOM_BOOKMARK_PATH 	= CMDefine.OfficeDefaultPath.BOOKMARK_PATH;
	static final public String CUSTOM_PRINT_PATH 		= CMDefine.OfficeDefaultPath.PRINT_PATH;

	/**
	 * Checks the extension case-insensitively in three stages: a fixed list, then hwp depending on
	 * the HWP mode, then the macro-enabled Office formats. type must be non-null because
	 * equalsIgnoreCase is called on it, and an empty string matches nothing and returns false.
	 */
	public static boolean isSupportDocument(String type){
		String []ext = {"dot","dotx","xlt","xltx","pot","potx","pps","ppsx","csv","rtf","asc"};		

		for(String str : ext){
			if (type.equalsIgnoreCase(str))
				return true;
		}
		
		
		// The >= test accepts both view and edit modes, so "HWP" returns true with mode 1 or 2 and
		// false with mode 0.
		if( CMModelDefine.B.HWP_SUPPORT_MODE() >= CMModelDefine.B.HWP_VIEW_SUPPORT ){
			if (type.equalsIgnoreCase("hwp")) {
				return true;
			}
			
		}
		
		String[] ext_2010 = {"xlsm","pptm","docm"};
		for(String str : ext_2010){
			if (type.equalsIgnoreCase(str))
				return true;
		}
		
		return false;
	}

	public static Uri getDocumentURI(){
		return MediaStore.Files.getContentUri("external");
	}

	/** 확장자에 해당하는 추가 MIME 타입, 없으면 null */
	public static String getExtraMimeType(String ext){
		// The two arrays are parallel: index i of extList maps to mimeList[i], so "MKV" matches
		// index 2 and returns "video/mkv".
		String[] extList = {"mp2","aac","mkv","flv","snb","3gp"};
		String[] mimeList = {"audio/mpeg","audio/x-aac","video/mkv","video/flv","application/snb","video/3gp"};

		// Taking the shorter length means an entry added to only one array is never read out of
		// range.
		int count = Math.min(extList.length, mimeList.length);
		for(int i = 0; i < count; i++){
			if (ext.equalsIgnoreCase(extList[i]))
				return mimeList[i];
		}

		return null;
	}

	
	/*****************************************************************
	 * I
	 * 제한 값 정의
	 ******************************************************************/
	public static class I	{
		/** Max Recent File Count */
		static public int MAX_RECENT_COUNT()	{ return 20; }
		/** Max File Name Length */
		static public int MAX_FILE_LENGTH()		{ return 60; }
		/** Custom Dialog Theme */
		static public int DIALOG_THEME()		{ return 4; }
	}
	
	/*****************************************************************
	 * S
	 * Charset Define
	 ******************************************************************/
	public static class S	{
		/** DEFAULT Charset   */ static public String DEFAULT_CHAR_SET()	{ return "UTF-8"; }
	}
	
	/*****************************************************************
	 * B
	 * 기능 선택 자유로운 사용을 위한 inline 함수
	 ******************************************************************/
	public static class B	{
		
		public static final int HWP_SUPPORT_NONE = 0;
		public static final int HWP_VIEW_SUPPORT = 1;
		public static final int HWP_EDIT_SUPPORT = 2;
		/**
		 * The ODT constants reuse the values 0 and 1 that the HWP constants also use, so compare
		 * ODT_SUPPORT_MODE only against the ODT names.
		 */
		public static final int ODT_VIEW_SUPPORT = 0;
		public static final int ODT_EDIT_SUPPORT = 1;
		
		/** Document 별개로 설정을 받을 시 사용*/
		public static boolean mIsAnnotationShow = false;	

		static public boolean HIDE_INDICATOR_BAR()						{ return false; }
		static public boolean SHOW_LAND_INDICATOR()						{ return true; }
		
		static public boolean USE_TAB_VIEW_LIST()						{ return true; }
		static public boolean USE_CUSTOM_DIALOG()						{ return true; }
 		
		static public boolean SHOW_RESUME_KEYPAD()						{ return false; }
		
		static public boolean USE_ANIMATION_COMPONENT()					{ return true; }
		static public boolean SHOW_USE_NETWORK_POPUP()					{ return true; }
		static public boolean USE_FUNCTION_POPUP()						{ return true; }
		
		/** Word */
		static public boolean USE_TEXTMARK_REVERSE()					{ return false; }		// Text Edit Mark Reverse

		static public boolean USE_AUTO_SAVE_TEST()						{ return true; }
		static public boolean USE_CHECK_MEMORYLEAK()					{ return true; }
		static public boolean USE_CHECK_MULTI_INSTANCE()				{ return false; }
		
		/** Excel */
		static public boolean USE_SHEET_FOUR_LINE_EDIT()				{ return true; }
	
		/** General */
		static public boolean USE_FILE_MANAGER()						{ return true; }
		static public boolean USE_FILE_MANAGER_CLOUD()					{ return USE_FILE_MANAGER() && B2BConfig.USE_CloudFolder(); }
		static public boolean HAS_EDITOR()								{ return B2BConfig.isViewerApp() ? false : true; }
		static public int HWP_SUPPORT_MODE()								{ return B2BConfig.USE_HWP_Support(); }
		static public int ODT_SUPPORT_MODE()								{ return B2BConfig.USE_ODT_Support(); }
		static public boolean USE_Gallery()								{ return B2BConfig.useGallery(); }
		static public boolean USE_Camera()								{ return B2BConfig.useCamera(); }
		static public boolean USE_Media()								{ return B2BConfig.useMedia(); }
		static public boolean USE_PRINT()								{ return B2BConfig.usePrint() && USE_GOOGLE_PRINT(); }
		static public boolean USE_GOOGLE_PRINT()						{ return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? true : false; }
		static public boolean BLOCK_RUN_HYPERLINK()						{ return B2BConfig.useHyperlink() ? false : true; }
		static public boolean USE_HYPERLINK()							{ return true; }
		static public boolean USE_ANDROID_KEYPAD()						{ return false; }
		static public boolean USE_SLIDE_MASTER()						{ return true; }
		static public boolean USE_SPELL_CHECK()							{ return true; }
		static public boolean USE_THUMBNAIL_WITH_ANNOTATION()			{ return mIsAnnotationShow; }
		static public boolean USE_INCH_UNIT(Context context)			
		{		
			// 언어 설정의 아이템으로 사용되기 때문에 언어 설정의 기본 Locale을 반영한다.
			Configuration configuration = citrix.android.content.Context.getResources(context).getConfiguration();
			Locale locale = configuration.locale;
			// The locale-based default is true only when the country code equals that of
			// Locale.US.
			boolean use = locale.getCountry().equals(Locale.US.getCountry());
			
			// In library mode, for any company other than JISU, the SDK user config value is first
			// written to preference 136, so it overrides the locale default read below.
			if( B2BConfig.isLibraryMode && B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU)
				RuntimeConfig.getInstance().setBooleanPreference(context, 136, InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseI18N);
			
			// The locale default applies only when preference 136 has no stored value.
			return RuntimeConfig.getInstance().getBooleanPreference(context, 136, use);
		}
		
		static public boolean USE_SLIDE_ANIMATION()						{ return true; }
		static public boolean USE_SPL()									{ return true; }
		/**
		 * Read only for the DEFAULT and DEFAULT_SDK companies; AIRWATCH_OFFICE and DELL always get
		 * true, and every other company gets false.
		 */
		static public boolean UseFragment;
		static public boolean USE_FRAGMENT()							{ 
			boolean bUse = false;
			switch (B2BConfig.COMPANY) {
			case AIRWATCH_OFFICE:
			case DELL:
				bUse = true ;
				break;
			case DEFAULT:
			case DEFAULT_SDK:
				bUse = UseFragment;
				break;
			default:
				bUse = false;
				break;
			}
			return bUse;
		}
		

		static public boolean USE_EDITOR_FOR_ENCRYPTED_DOC(final String extension){
			
			// Because isBinaryDoc is tested first, short-circuit evaluation skips the engine query
			// for doc, xls and ppt files. The result is true only when the document is not binary,
			// has neither protection bit set, and B2BConfig allows editing password documents.
			if( isBinaryDoc(extension) == false && 
					isProtectedDoc() == false && 
					B2BConfig.USE_EditPassWordDoc())
				return true;
			
			return false;
		}
		
		static public boolean isBinaryDoc(final String extension) {
			
			// TextUtils.equals is case sensitive and accepts null, so both "DOC" and null return
			// false.
			if( TextUtils.equals(extension, "doc") ||
					TextUtils.equals(extension, "xls") ||
					TextUtils.equals(extension, "ppt") )
				return true;
			
			return false;
		}
		
		static public boolean isProtectedDoc() {
			final int BWP_PROTECT_EDIT 			= 0x00000004; 
			final int PROTECT_SHEET				= 0x00000020;
			
			int status = EvInterface.getInterface().IGetBWPProtectStatusInfo();
			// Each mask is tested separately, so either bit alone is enough: a status of 0x24 or
			// 0x04 returns true, while 0x01 returns false.
			if( (status & BWP_PROTECT_EDIT) == BWP_PROTECT_EDIT || 
					(status & PROTECT_SHEET) == PROTECT_SHEET )
				return true;
			
			return false;
		}
	}

	/******************************************************************
	 * SymbolMark
	 ******************************************************************/
	static public int getSymbolMark()
	{
		// Returns 0 when B2BConfig enables the CR mark and 8 otherwise.
		return (B2BConfig.USE_CRMark())? 0 : 8;
	}
}
