/*
 * Maps the build-time constant COMPANY to feature switches, paths and limits that the rest of the
 * app queries through static methods. Many switches answer from a fixed case list on COMPANY.
 * Others read a field of the IUserConfig, or test for a callback, held by the shared SdkInterface
 * from InterfaceManager, and some combine these with the static isLibraryMode flag. setConfig
 * installs a fresh IUserConfig into that SdkInterface and reports the company ordinal to
 * EvInterface; setLibraryMode derives isLibraryMode from COMPANY, so answers that read the flag
 * reflect the target only after that call. For the two BlackBerry constants, several switches read
 * or write keyed values through getters and setters inherited from EnterpriseConfig, and a few
 * notify methods forward events to the registered INotification listener.
 */
package com.privenex.porting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.BuildConfig;
import com.privenex.polarisoffice6.R;
import com.privenex.sdk.INotification;
import com.privenex.sdk.ISecureFileImpl;
import com.privenex.sdk.IUserConfig;
import com.privenex.sdk.IUserCustomActivity;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SClipData;
import com.privenex.sdk.SdkInterface;

import java.util.Locale;

/**
 * Every member is static and the class holds no per-instance state, so it acts as a namespace. Its
 * answers depend only on COMPANY, isLibraryMode and whatever the shared SdkInterface holds at the
 * moment of the call.
 */
public class B2BConfig extends EnterpriseConfig
{
	/**
	 * Starts true, and in this class only setLibraryMode overwrites it, so any method that reads
	 * it before that call behaves as in library mode. It is public and non-final, so outside code
	 * can also change it, and every later answer that reads it changes with it.
	 */
	public static boolean isLibraryMode = true;
	
	/**
	 * Must stay declared above APP_TYPE. Static fields initialise in textual order and setAppType
	 * reads COMPANY, so if this moved below, setAppType would see null and fall through to EDITOR.
	 */
	public static final COMPANY_LIST COMPANY = BuildConfig.TARGET_COMPANY;
	/**
	 * Computed once when the class loads; isViewerApp is its only reader in this class.
	 */
	private static final APP_TYPE_LIST APP_TYPE = setAppType();
	
	/**
	 * Integer keys passed to the inherited getBooleanConfigData, getStringConfigData,
	 * setConfigData, sendEvent and getServieListCount. The ENT_ keys run from 1 to 5 and the GOOD_
	 * keys from 51 to 63, so the two ranges do not overlap.
	 */
	public class CONFIG_TYPE
	{
		static final int ENT_GALLERY 	= 1;
		static final int ENT_CAMERA 	= 2;
		static final int ENT_HYPERLINK 	= 3;
		static final int ENT_PRINT 		= 4;
		static final int ENT_COPY_PASTE = 5;
		
		static final int GOOD_GALLERY 				= 51;
		static final int GOOD_CAMERA 				= 52;
		static final int GOOD_HYPERLINK 			= 53;
		static final int GOOD_PRINT 				= 54;
		static final int GOOD_ICC_EVENT 			= 55;
		static final int GOOD_SAVEBACK 				= 56;
		static final int GOOD_FILE_INFO 			= 57;
		static final int GOOD_EDIT_SERVICE_ID 		= 58;
		static final int GOOD_TRANSFER_SERVICE_ID	= 59;
		static final int GOOD_SEND_FILE 			= 60;
		static final int GOOD_COPY_PASTE_IN_TO_OUT= 61;
		static final int GOOD_COPY_PASTE_OUT_TO_IN= 62;
		static final int GOOD_SERVICE_COUNT 		= 63;
	}
	
	/**
	 * Declaration order matters, because setConfig sends COMPANY.ordinal() and
	 * END_OF_LIST.ordinal() to ISetAppInfo; inserting or reordering constants changes the numbers
	 * the engine receives. With the current order DEFAULT is 0, BLACKBERRY is 5, KB_VIEWER is 21
	 * and END_OF_LIST is 33.
	 */
	public enum COMPANY_LIST
	{
		DEFAULT,
		DEFAULT_SDK,
		POLARIS_Office_TRIAL,
		ACOSTA,
		AIRWATCH_OFFICE,
		BLACKBERRY,
		BLACKBERRY_VIEWER,
		CHECKPOINT,
		CITRIX,
		CITRIX_SDK,
		DELL,
		DOORAY,
		E_JAN,
		FASOO,
		FUJI,
		GIGATRUST,
		GOLDMANSACHS,
		IBM,
		IBM_MAAS360_OFFICE,
		IONIC_OFFICE,
		JISU,
		KB_VIEWER,
		MARKANY,
		MOBILEIRON,
		MOBILEIRON_DT,
		MOBILEIRON_SDK,
		MOBILITYLAB_OFFICE,
		NTT,
		SOFTCAMP,
		SOPHOS,
		SYNCPLICITY,
		VERADOCS,
		VIRTUALSOLUTION,
		
		/**
		 * Sentinel, not a build target. Its ordinal equals the number of real constants declared
		 * before it, and setConfig sends it along with the company ordinal.
		 */
		END_OF_LIST
	}
	
	private enum APP_TYPE_LIST
	{
		EDITOR,
		VIEWER
	}
	
	/**
	 * Returns VIEWER only for BLACKBERRY_VIEWER and KB_VIEWER. Every other value gets EDITOR,
	 * including a COMPANY that is still null.
	 */
	private static APP_TYPE_LIST setAppType()
	{
		APP_TYPE_LIST app_type = APP_TYPE_LIST.EDITOR;
		
		if( COMPANY == B2BConfig.COMPANY_LIST.BLACKBERRY_VIEWER || 
			COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
		{
			app_type = APP_TYPE_LIST.VIEWER;
		}
		
		return app_type;
	}
	
	public static boolean isViewerApp()
	{
		return APP_TYPE == APP_TYPE_LIST.VIEWER;
	}
	
	/**
	 * Builds a new, empty IUserConfig and stores it in the shared SdkInterface, replacing whatever
	 * object was there before. From then on, every method here that reads mIUserConfig sees the
	 * new object. The SdkInterface fetched from InterfaceManager is modified in place and then
	 * handed back through setSdkInterface.
	 */
	public static void setConfig( Context context )
	{
		IUserConfig clsConfig = new IUserConfig();
		
		SdkInterface sdkInterface =  InterfaceManager.getInstance().getSdkInterface();

		switch(B2BConfig.COMPANY)
		{
		case BLACKBERRY:
		case BLACKBERRY_VIEWER:
			// Only the two BlackBerry constants get an ISecureFileImpl. For any other target,
			// mISecureFile keeps its earlier value, which USE_MemoryOpen and
			// USE_ProtectedDocCallback test against null.
			sdkInterface.mISecureFile = new ISecureFileImpl();
			break;
		default:
			break;
		}
		
		sdkInterface.mIUserConfig = clsConfig;
		InterfaceManager.getInstance().setSdkInterface(sdkInterface);
		
		
		// The context-taking getInterface runs first, and only then is the no-argument form on the
		// next line used.
		EvInterface.getInterface(context);
		// The engine gets the company ordinal and END_OF_LIST's ordinal as the count; for
		// BLACKBERRY that is 5 and 33.
		EvInterface.getInterface().ISetAppInfo( context, true, B2BConfig.COMPANY.ordinal(), B2BConfig.COMPANY_LIST.END_OF_LIST.ordinal());
	}
	
	/**
	 * Ten constants set library mode off: DEFAULT, the two BlackBerry entries, DOORAY,
	 * POLARIS_Office_TRIAL, KB_VIEWER, ACOSTA, CITRIX, MOBILEIRON and MOBILEIRON_DT. Every other
	 * target sets it on, including DEFAULT_SDK, CITRIX_SDK and MOBILEIRON_SDK. Call this before
	 * any method here that reads isLibraryMode.
	 */
	public static void setLibraryMode()
	{
		switch(B2BConfig.COMPANY)
		{
		case DEFAULT:
		case BLACKBERRY:
		case BLACKBERRY_VIEWER:
		case DOORAY:	
        case POLARIS_Office_TRIAL:                           
		case KB_VIEWER:				
		case ACOSTA:
		case CITRIX:
		case MOBILEIRON:
		case MOBILEIRON_DT:
			isLibraryMode = false;
			break;
		default:
			isLibraryMode = true;
			break;			
		}
	}
	
	/**
	 * True for the six listed targets only; the answer comes from COMPANY alone and no config is
	 * read.
	 */
	public static boolean USE_PackageNameForLicense()
	{
        switch( B2BConfig.COMPANY )
        {
        case CITRIX_SDK:
        case FASOO:
        case IBM:
        case FUJI:
        case E_JAN:
        case MOBILITYLAB_OFFICE:
            return true;
        default:
        	return false;            
        }
	}
	
	/**
	 * Inverted list: the seventeen listed constants return false. Every unlisted one returns true,
	 * for example ACOSTA, CITRIX or KB_VIEWER.
	 */
	public static boolean USE_LicenseCheck()
	{
        switch( B2BConfig.COMPANY )
        {
        case DOORAY:
        case BLACKBERRY:
        case BLACKBERRY_VIEWER:
        case DEFAULT:
        case POLARIS_Office_TRIAL:
        case FUJI:
        case IBM:
        case FASOO:
        case MOBILITYLAB_OFFICE:
        case E_JAN:
        case CITRIX_SDK:
        case SYNCPLICITY:
        case DELL: 
        case CHECKPOINT:        
        case GOLDMANSACHS:
        case AIRWATCH_OFFICE:
        case JISU:
        	return false;
        default:
        	return true;            
        }
	}

	/**
	 * Inverted list: four targets return false and every other target returns true.
	 */
	public static boolean USE_SaveAsFolderSelect()
	{
        switch( B2BConfig.COMPANY )
        {
        case SYNCPLICITY:
        case MOBILEIRON_SDK:
        case CHECKPOINT:
        case GOLDMANSACHS:
        	return false;
        default:
        	return true;
        }
	}

	/**
	 * Five targets return true. USE_HardLicenseKey below is true for ACOSTA, KB_VIEWER and CITRIX,
	 * all three of which are in this list too.
	 */
	public static boolean USE_LicenseCheckActivty()
	{
        switch( B2BConfig.COMPANY )
        {
        case ACOSTA:
        case CITRIX:
        case MOBILEIRON:
        case MOBILEIRON_DT:
        case KB_VIEWER:
        	return true;
        default:
        	return false;
        }
	}

	public static boolean USE_HardLicenseKey()
	{
        switch( B2BConfig.COMPANY )
        {
        case ACOSTA:
        case KB_VIEWER:
        case CITRIX:
        	return true;
        default:
        	return false;
        }
	}
	
	/**
	 * DOORAY and KB_VIEWER return false at once. AIRWATCH_OFFICE takes bUseEmail, and the two
	 * BlackBerry constants force true. Every other target reaches the final line with false.
	 */
	public static boolean USE_SendDocument()
	{
		boolean bRet = false;
		switch(B2BConfig.COMPANY)
		{
		case DOORAY:
        case KB_VIEWER:
        	return false;
		case AIRWATCH_OFFICE:
			bRet = useSendDocument();
			break;
		case BLACKBERRY:
		case BLACKBERRY_VIEWER:
			bRet = true;
			break;
		default:
			break;	
		}
		// A true from the switch wins; otherwise the result falls back to !isLibraryMode. Example:
		// AIRWATCH_OFFICE with bUseEmail false gives false in library mode but true when
		// isLibraryMode is false. DEFAULT after setLibraryMode gives true.
		return bRet ? true : (isLibraryMode? false : true);
	}
	private static boolean useSendDocument()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseEmail;
	}
	
	/**
	 * Returns the config's aExtFontPath array for six targets and null for every other target, so
	 * callers must handle null even when the config holds paths.
	 */
	public static String[] GET_ExtFontPath()
	{
		switch(B2BConfig.COMPANY)
		{
		case FUJI:
		case FASOO:
		case SYNCPLICITY:
		case AIRWATCH_OFFICE:
		case VIRTUALSOLUTION:
		case MARKANY:
			return getExtFontPath();
			
		default:
			break;
		}
		
		return null;
	}
	
	private static String[] getExtFontPath()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.aExtFontPath;
	}

	/**
	 * Only VERADOCS returns true.
	 */
	public static boolean USE_ChangeModeInTotalLoadComplete()
	{
		switch( B2BConfig.COMPANY )
		{	
        case VERADOCS:
        	return true;
        default:
        	return false;            
		}
	}
	
	
	/**
	 * The two BlackBerry constants always get true. Every other target follows bUseInfo through
	 * the private helper below.
	 */
	public static boolean USE_InfoMenu()
	{
		boolean bReturn = false;
		switch( B2BConfig.COMPANY )
		{
		case BLACKBERRY:
		case BLACKBERRY_VIEWER:
			bReturn = true;
			break;
		default:
			bReturn = useInfoMenu();
			break;			
		}
		
		return bReturn ;
	}
	private static boolean useInfoMenu()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseInfo;
	}
	
	/**
	 * Only DELL returns strUserRootFolderPath. Every other target gets null even if that config
	 * field is set.
	 */
	public static String USE_UserRootFolderPath()
	{
		String UserConfigPath = null;
		switch( B2BConfig.COMPANY )
		{
		case DELL:
			UserConfigPath = useUserRootFolderPath();
			break;
		default:
			break;			
		}
		
		return UserConfigPath;
	}
	private static String useUserRootFolderPath()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserRootFolderPath;
	}
	
	/**
	 * Outside library mode every target returns true. In library mode only the eight listed
	 * targets return true and the rest return false. USE_PptmViewSupport and USE_DocmViewSupport,
	 * by contrast, start from false and so return false outside library mode.
	 */
	public static boolean USE_XlsmViewSupport()
	{
		boolean bReturn = true;
		
		if( isLibraryMode)
		{
			switch(B2BConfig.COMPANY)
			{
			case AIRWATCH_OFFICE:
			case MOBILEIRON_SDK:
			case SYNCPLICITY:
			case GOLDMANSACHS:
			case MARKANY:
			case IONIC_OFFICE:
			case IBM_MAAS360_OFFICE:
			case SOPHOS:
				bReturn = true;
				break;
			default:
				bReturn = false;
				break;
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Library mode only: AIRWATCH_OFFICE, SYNCPLICITY and IONIC_OFFICE return true. Outside
	 * library mode every target gets false.
	 */
	public static boolean USE_PptmViewSupport()
	{
		boolean bReturn = false;
		
		if( isLibraryMode)
		{
			switch(B2BConfig.COMPANY)
			{
			case AIRWATCH_OFFICE:
			case SYNCPLICITY:
			case IONIC_OFFICE:
				bReturn = true;
				break;
			default:
				break;
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Same targets and same library-mode gate as USE_PptmViewSupport.
	 */
	public static boolean USE_DocmViewSupport()
	{
		boolean bReturn = false;
		
		if( isLibraryMode)
		{
			switch(B2BConfig.COMPANY)
			{
			case AIRWATCH_OFFICE:
			case SYNCPLICITY:
			case IONIC_OFFICE:
				bReturn = true;
				break;
			default:
				break;
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Returns 2, 1 or 0. The editor check runs first, so DEFAULT and POLARIS_Office_TRIAL, which
	 * appear in both lists, get 2. CITRIX and KB_VIEWER get 1, and every other target gets 0.
	 */
	public static int USE_HWP_Support()
	{
		int nOption = 0;
		
		if(USE_HWPEditor() == true)
			nOption = 2;
		else if( USE_HWPViewer() == true)
			nOption = 1;
		
		return nOption;
	}
	
	private static boolean USE_HWPEditor()
	{
		boolean bReturn = false;
		
		switch(B2BConfig.COMPANY)
		{
		case POLARIS_Office_TRIAL:
		case DEFAULT:
			bReturn = true;
			break;
		default:
			bReturn = false;
			break;
		}	
		
		return bReturn;	
	}
	
	private static boolean USE_HWPViewer()
	{
		boolean bReturn = false;
		
		switch(B2BConfig.COMPANY)
		{
		case CITRIX:
		case KB_VIEWER:
		case DEFAULT:
		case POLARIS_Office_TRIAL:
			bReturn = true;
			break;
		default:
			bReturn = false;
			break;
		}
		
		return bReturn;
	}
	
	/**
	 * Only the values 1 and 0 come out of this method; it has no viewer-only level, unlike
	 * USE_HWP_Support.
	 */
	public static int USE_ODT_Support()
	{
		int nOption = 0;
		
		if(USE_ODTEditor() == true)
			nOption = 1;
		
		return nOption;
	}
	
	/**
	 * In library mode the result starts from bUseODTEditor; outside it, from false. DEFAULT and
	 * POLARIS_Office_TRIAL are then forced to true either way. The config field is read even when
	 * isLibraryMode is false, so mIUserConfig must already be set or the field access throws
	 * NullPointerException.
	 */
	private static boolean USE_ODTEditor()
	{
		boolean bReturn = false;
		boolean bOptionOn = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseODTEditor;
		
		bReturn = isLibraryMode ? bOptionOn : false;
		
		if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DEFAULT ||
			B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.POLARIS_Office_TRIAL )
			bReturn = true;
		
		return bReturn;	
	}
	
	/**
	 * Five targets, split over two case groups, fall through to the listener test. All other
	 * targets return false without touching the SdkInterface.
	 */
	public static boolean USE_Clipboard_Notification()
	{
        switch( B2BConfig.COMPANY )
        {
        case CHECKPOINT:
        case IBM_MAAS360_OFFICE:
        case GIGATRUST:
        	break;
        	
        case IBM:
        case FASOO:
            break;
            
        default:
        	return false;
        }
        
        // For those five targets the answer is simply whether an INotification listener is
        // registered.
        INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
        
        if( notif != null )
        	return true;
        else
        	return false;
	}
	
	/**
	 * Does not check COMPANY against USE_Clipboard_Notification; it only needs a listener, and
	 * with none it returns false. Every target except FASOO gets the three-argument CLIPBOARD call
	 * with the raw data object and the listener's return value.
	 */
	public static boolean notifyClipboardStatus(boolean result, int state, boolean copy_cut, Object data )
	{
        INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
        
        if( notif != null )
        {
        	if( B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.FASOO )
        	{
        		return notif.onNotificationChange(INotification.NOTI_TYPE.CLIPBOARD, result, data);
        	}
        	else
        	{
        		// For FASOO, only state 0 or 1 builds a notice. Its time is BEFORE when copy_cut
        		// is true and AFTER otherwise, and non-String data becomes an empty string.
        		// Example: state 1, copy_cut false and an Integer as data give an AFTER notice
        		// with empty text. State 2 builds nothing and returns false without notifying.
        		SClipData notice = null;
        		switch( state )
        		{
        		case 0:
        		case 1:
        			notice = new SClipData();
        			notice.time = copy_cut ? INotification.CLIP_TIME.BEFORE : INotification.CLIP_TIME.AFTER;
        			notice.data = data instanceof String? (String)data : "";
        			break;
        		default:
        			break;
        		}
        		
        		if( notice != null )
        			return notif.onNotificationChange(result, notice);
        		else
        			return false;
        	}
       
        }
        else
        {
        	return false;
        }
	}
	
	
	/**
	 * True for IBM, GOLDMANSACHS and AIRWATCH_OFFICE only.
	 */
	public static boolean USE_EditModeSize()
	{
        switch( B2BConfig.COMPANY )
        {
        case IBM:
        case GOLDMANSACHS:
        case AIRWATCH_OFFICE:
            return true;
        default:
        	return false;            
        }
	}
	
	/**
	 * Three targets defer to bUseThumbnailDB, JISU is always false, and every other target returns
	 * true without reading the config.
	 */
	public static boolean USE_ThumbnailDB()
	{
        switch( B2BConfig.COMPANY )
        {
        case GOLDMANSACHS:
        case VIRTUALSOLUTION:
        case IONIC_OFFICE:
        	return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseThumbnailDB;
        case JISU:
        	return false;
        default:
        	return true;            
        }
	}

	/**
	 * The switch has only a default branch, so every target returns true.
	 */
	public static boolean USE_ShowTxtSetting()
	{
        switch( B2BConfig.COMPANY )
        {
        default:
        	return true;            
        }
	}

	/**
	 * Only MOBILITYLAB_OFFICE returns false.
	 */
	public static boolean USE_SaveAsDialogInDisable()
	{
        switch( B2BConfig.COMPANY )
        {
        case MOBILITYLAB_OFFICE:
        	return false;
        default:
        	return true;
        }
	}
	
	/**
	 * Only FASOO returns false; several other FASOO-only switches below follow the same pattern.
	 */
	public static boolean USE_ViewCopyCutPaste()
	{
        switch( B2BConfig.COMPANY )
        {
        case FASOO:
        	return false;
        default:
        	return true;            
        }
	}
	
	/**
	 * JISU never gets it, and FASOO gets the inverse of bReadOnly. Every other target follows
	 * bUseSwitcher through USE_Switcher.
	 */
	public static boolean USE_ReadModeGuideHand()
	{
		boolean nRet = false;
        switch( B2BConfig.COMPANY )
        {
        case JISU:
        	nRet = false;
        	break;
        case FASOO:
        	nRet = useReadOnly()? false:true;
        	break;
        default:
        	nRet = USE_Switcher();
        	break;            
        }
        return nRet;
	}
	
	/**
	 * FASOO gets the inverse of bReadOnly; every other target gets true without reading the
	 * config.
	 */
	public static boolean USE_ReadModeFreedraw()
	{
		boolean bRet = true;
		switch( B2BConfig.COMPANY )
		{
		case FASOO:
			bRet = useReadOnly()? false:true;
			break;
		default :
			break;
		}
		
		return bRet;
	}
	
	/**
	 * Same rule as USE_ReadModeFreedraw: the inverse of bReadOnly for FASOO, true for every other
	 * target.
	 */
	public static boolean USE_ReadModeSwitcher()
	{
		boolean bRet = true;
		switch( B2BConfig.COMPANY )
		{
		case FASOO:
			bRet = useReadOnly()? false:true;
			break;
		default :
			break;
		}
		
		return bRet;
	}

	/**
	 * Only FASOO returns true.
	 */
	public static boolean USE_ThumbnailPageListView()
	{
        switch( B2BConfig.COMPANY )
        {
        case FASOO:
        	return true;            
        default:
        	return false;            
        }
	}
	
	public static boolean USE_ShowTxtMenu()
	{
        switch( B2BConfig.COMPANY )
        {
        case FASOO:
        	return false;
        default:
        	return true;            
        }
	}
	
	
	/**
	 * True for FASOO and CITRIX_SDK only.
	 */
	public static boolean USE_LoadFail()
	{
        switch( B2BConfig.COMPANY )
        {
        case FASOO:
        case CITRIX_SDK:
        	return true;            
        default:
        	return false;            
        }
	}
	
	/**
	 * Two targets take bDeleteClipboardData, FASOO is forced to true, and every other target gets
	 * false.
	 */
	public static boolean USE_DeleteClipboard()
	{
		boolean bRet = false;
        switch( B2BConfig.COMPANY )
        {
        case GOLDMANSACHS:
        case VIRTUALSOLUTION:
        	bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bDeleteClipboardData;
        	break;            
        case FASOO:
        	bRet = true;
        	break;
        default:
        	break;            
        }
        
        return bRet;
	}

	public static boolean USE_SystemStrExternalCopy()
	{
        switch( B2BConfig.COMPANY )
        {
        case FASOO:
        	return false;
        default:
        	return true;            
        }
	}
	
	/**
	 * FUJI gets the inverse of bReadOnly; every other target keeps true.
	 */
	public static boolean USE_ReadOnlyPopup()
	{
		boolean bRet = true;
		
        switch( B2BConfig.COMPANY )
        {
        case FUJI:
        	bRet = useReadOnly()? false : true;
        	break;
        default:
        	break;            
        }
        
        return bRet;
	}

	/**
	 * Only AIRWATCH_OFFICE and JISU can return true, and then only when an mISendDocument callback
	 * is registered.
	 */
	public static boolean USE_SendDocumentCallBack()
	{
		boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
        case JISU:
            if (InterfaceManager.getInstance().getSdkInterface().mISendDocument != null)
                bRet = true;
        	break;
        default:
        	break;            
        }
        
        return bRet;
	}

	/**
	 * AIRWATCH_OFFICE defers to bUseDrawing; every other target returns true without reading the
	 * config.
	 */
	public static boolean USE_DrawingInfraPen()
	{
		boolean bRet = true;

		switch( B2BConfig.COMPANY )
		{
		case AIRWATCH_OFFICE:
			bRet = useDrawingInfraPen();
			break;
		default:
			break;
		}

		return bRet;
	}
    private static boolean useDrawingInfraPen()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseDrawing;
    }

	/**
	 * Only AIRWATCH_OFFICE returns false.
	 */
	public static boolean USE_Drawing2003Format()
	{
		boolean bRet = true;

		switch( B2BConfig.COMPANY )
		{
		case AIRWATCH_OFFICE:
			bRet = false;
			break;
		default:
			break;
		}

		return bRet;
	}

	/**
	 * Depends only on whether a custom menu callback is registered; COMPANY plays no part.
	 * USE_CustomMoreMenuLeft does the same for the left-side callback.
	 */
	public static boolean USE_CustomMoreMenu()
	{
		boolean bRet = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu != null;

		return bRet;
	}

    public static boolean USE_CustomMoreMenuLeft()
    {
        boolean bRet = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft != null;

        return bRet;
    }

	/**
	 * Only AIRWATCH_OFFICE returns true; several methods below follow this same fixed pattern.
	 */
	public static boolean USE_CustomSaveMenu()
	{
		boolean bRet = false;

		switch( B2BConfig.COMPANY )
		{
		case AIRWATCH_OFFICE:
			bRet = true;
			break;
		default:
			break;
		}

		return bRet;
	}

	/**
	 * AIRWATCH_OFFICE needs a registered mICopyPaste to return true; every other target returns
	 * false.
	 */
	public static boolean USE_ClipboardCallBack()
	{
		boolean bRet = false;

		switch(B2BConfig.COMPANY)
		{
		case AIRWATCH_OFFICE:
			bRet = InterfaceManager.getInstance().getSdkInterface().mICopyPaste != null;
			break;
		default:
			break;
		}

		return bRet;
	}

	/**
	 * Same shape as USE_ClipboardCallBack, testing mISecureCallBack instead.
	 */
	public static boolean USE_ISecureCallBack(){
		boolean bRet = false;

		switch(B2BConfig.COMPANY)
		{
		case AIRWATCH_OFFICE:
			bRet = InterfaceManager.getInstance().getSdkInterface().mISecureCallBack != null;
			break;
		default:
			break;
		}

		return bRet;
	}

    /**
     * AIRWATCH_OFFICE defers to bUseWaterMarkTab; every other target gets true.
     */
    public static boolean USE_WaterMarkTab()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = useWaterMarkTab();
            break;
        default:
            break;
        }

        return bRet;
    }
    private static boolean useWaterMarkTab()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseWaterMarkTab;
    }

    public static boolean USE_SaveCSV()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = true;
            break;
        default:
            break;
        }

        return bRet;
    }

    public static boolean USE_SaveRTF()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = true;
            break;
        default:
            break;
        }

        return bRet;
    }

    public static boolean USE_SaveMacroDocument()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = true;
            break;
        default:
            break;
        }

        return bRet;
    }

    /**
     * AIRWATCH_OFFICE and IBM_MAAS360_OFFICE return false; every other target returns true.
     */
    public static boolean Delete_TempFolder()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
        case IBM_MAAS360_OFFICE:
            bRet = false;
            break;
        default:
            break;
        }

        return bRet;
    }

    /**
     * Reads bUseTrackChange for every target; COMPANY is not consulted.
     */
    public static boolean USE_TrackChange()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseTrackChange;
    }

    /**
     * AIRWATCH_OFFICE defers to bUsePdfThumbnailView; every other target gets true.
     */
    public static boolean USE_PdfThumbnailView()
    {
        boolean bRet = true;
        
        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = usePdfThumbnailView();
            break;
        default:
            break;
        }
        
        return bRet;
    }
    private static boolean usePdfThumbnailView()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUsePdfThumbnailView;
    }

    public static boolean USE_OneClickRunHyperlink()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = true;
            break;
        default:
            break;
        }

        return bRet;
    }

    /**
     * AIRWATCH_OFFICE needs a registered mIPermissionCheck; every other target returns false.
     */
    public static boolean USE_CustomPermission()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck != null;
            break;
        default:
            break;
        }

        return bRet;
    }

    /**
     * Both conditions are required, so outside library mode the result is false even when
     * strDocAuthor is set. The && short-circuits, so the config is not read at all when
     * isLibraryMode is false.
     */
    public static boolean USE_ChangeDocAuthor()
    {
        boolean bRet = isLibraryMode && InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strDocAuthor != null;
        return bRet;
    }

	/**
	 * AIRWATCH_OFFICE defers to bUseEditPassWordDoc; every other target gets true.
	 */
	public static boolean USE_EditPassWordDoc(){
		boolean bRet = true;

		switch( B2BConfig.COMPANY)
		{
			case AIRWATCH_OFFICE:
				bRet = useEditPassWordDoc();
				break;

			default:
				break;
		}
		return bRet;
	}

	private static boolean useEditPassWordDoc(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseEditPassWordDoc;
	}

    /**
     * AIRWATCH_OFFICE defers to bUsePDFWidget; every other target gets true.
     */
    public static boolean USE_PDFWidget()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = usePDFWidget();
            break;
        default:
            break;
        }

        return bRet;
    }
    private static boolean usePDFWidget()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUsePDFWidget;
    }

    public static boolean USE_SheetOutLine()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = true;
            break;
        default:
            break;
        }

        return bRet;
    }

    /**
     * Only AIRWATCH_OFFICE tests mISecureFile here. USE_MemoryOpen tests the same field for every
     * target.
     */
    public static boolean USE_ProtectedDocCallback()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = InterfaceManager.getInstance().getSdkInterface().mISecureFile != null;
            break;
        default:
            break;
        }

        return bRet;
    }
    /**
     * AIRWATCH_OFFICE takes bMemoryPlay; every other target returns false.
     */
    public static boolean USE_VideoPlayInMemoryOpen()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bMemoryPlay;
            break;
        default:
            break;
        }

        return bRet;
    }

    public static boolean USE_AllMarkUpInTrackChange()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = true;
            break;
        default:
            break;
        }

        return bRet;
    }

    public static boolean USE_CustomScheme()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case AIRWATCH_OFFICE:
            bRet = true;
            break;
        default:
            break;
        }

        return bRet;
    }

    /**
     * SYNCPLICITY, IBM and AIRWATCH_OFFICE return false; every other target returns true.
     */
    public static boolean USE_TemplateDocument() {
        boolean bRet = false;

        switch (B2BConfig.COMPANY) {
            case SYNCPLICITY:
			case IBM:
            case AIRWATCH_OFFICE:
                bRet = false;
                break;
            default:
                bRet = true;
                break;
        }

        return bRet;
    }

    /**
     * The switch has no default branch, so every target other than IBM keeps the initial false.
     */
    public static boolean USE_ZoomOption() {
        boolean bRet = false;

        switch (B2BConfig.COMPANY) {
            case IBM:
                bRet = true;
                break;
        }
        return bRet;
    }
	/**
	 * Only IBM can answer true, and only while a listener is registered. notifyBackKeyStatus sends
	 * the event without checking this.
	 */
	public static boolean USE_BackKey_Notification()
	{
        switch( B2BConfig.COMPANY )
        {
            case IBM:
            {
              	INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
	                if( notif != null )
	                {
                        return true;
	                }
	                else
	               		return false;
            }
            default:
            	return false;
        }
     
	}

    /**
     * GOLDMANSACHS returns true when an mIUserCustomValue is registered; every other target
     * returns false.
     */
    public static boolean USE_KeyInputTypeInEditText()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case GOLDMANSACHS:
            if (InterfaceManager.getInstance().getSdkInterface().mIUserCustomValue != null)
                bRet = true;

            break;

            default:
                bRet = false;
                break;
        }

        return bRet;

    }
    
	/**
	 * True exactly when library mode is off, so the answer flips with setLibraryMode.
	 */
	public static boolean USE_RecentFileDB()
	{
		return !isLibraryMode;
	}

	/**
	 * Returns the listener's own answer to the BACKKEY event, or false when no listener is
	 * registered. A false result therefore does not tell a refusal apart from a missing listener.
	 */
	public static boolean notifyBackKeyStatus()
	{
		INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
        if( notif != null )
        {			
    		return notif.onNotificationChange(INotification.NOTI_TYPE.BACKKEY, true, null);
        }
        else
        {
            return false;
        }
        
	}
	
	/**
	 * The listener's return value is discarded; with no listener, nothing happens.
	 */
	public static void notifyPrintSelected()
	{
		INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
        if( notif != null )
        {			
            notif.onNotificationChange(INotification.NOTI_TYPE.PRINT, true, null);
        }
	}

	/**
	 * Only IBM returns true.
	 */
	public static boolean USE_UndoRedoAfterSave()
	{
		boolean bRet = false;
		
        switch( B2BConfig.COMPANY )
        {
            case IBM:
                bRet = true;
                break;
            default:
            	bRet = false;
            	break;            
        }
        
        return bRet;
	}

    /**
     * Only IBM returns false; USE_LeftMenu below follows the same rule.
     */
    public static boolean USE_PolarisAuthorOfMemo()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
            case IBM:
                bRet = false;
                break;
            default:
                bRet = true;
                break;
        }

        return bRet;
    }

    public static boolean USE_LeftMenu()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
            case IBM:
                bRet = false;
                break;
            default:
                bRet = true;
                break;
        }

        return bRet;
    }

    /**
     * Only a default branch, so every target returns true.
     */
    public static boolean USE_RightMenu()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
            
            default:
                bRet = true;
                break;
        }

        return bRet;
    }

    /**
     * Returns strMemoAuthor for every target, or null when it is unset.
     */
    public static String USE_SetMemoAuthor()
    {
        String bRet = null;
        
        bRet = useSetMemoAuthor();

        return bRet;
    }
    
    private static String useSetMemoAuthor()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strMemoAuthor;
    }
    /**
     * No default branch: only IBM gets false and every other target keeps true.
     */
    public static boolean USE_SaveProgress()
    {
        boolean bRet = true;
        switch( B2BConfig.COMPANY )
        {   
            case IBM:
                bRet = false;
                break;        
        }
        return bRet;
    }

    /**
     * Returns strFileProviderPath for every target, with no COMPANY filter.
     */
    public static String GET_UserFileProviderPath()
    {
        String UserConfigPath = null;
        
        UserConfigPath = getUserFileProviderPath();
        
        return UserConfigPath;
    }
    
    private static String getUserFileProviderPath()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strFileProviderPath;
    }

    /**
     * No default branch: only IBM gets true.
     */
    public static boolean USE_GalleryInWorkProfile()
    {
        boolean bRet = false;
        switch( B2BConfig.COMPANY )
        {   
            case IBM:
                bRet = true;
                break;        
        }
        return bRet;
    }

    /**
     * Only CHECKPOINT returns false.
     */
    public static boolean USE_CheckSaveAsPath()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
            case CHECKPOINT:
                bRet = false;
                break;
            default:
                bRet = true;
                break;
        }

        return bRet;
    }
    
    /**
     * Only CHECKPOINT returns true.
     */
    public static boolean USE_CheckTxtFontSize()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case CHECKPOINT:
                bRet = true;
                break;
            default:
                bRet = false;
                break;
        }

        return bRet;
    }

	/**
	 * KB_VIEWER returns false before the config is read. Six listed targets take bPrint, and every
	 * other target answers !isLibraryMode. Example: DEFAULT after setLibraryMode gives true, while
	 * MOBILEIRON_SDK stays in library mode and gives false.
	 */
	public static boolean USE_PrintSDK()
    {
		boolean result = !isLibraryMode;
		switch(B2BConfig.COMPANY)
		{
		case KB_VIEWER:
			return false;
		case SYNCPLICITY:
		case CHECKPOINT:
		case JISU:
		case IBM_MAAS360_OFFICE:
		case GIGATRUST:
		case DOORAY:
			result = usePrintSDK();
			break;
		default:
            break;
		}
        
		return result;
	}
	private static boolean usePrintSDK()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bPrint;
	}

    /**
     * CHECKPOINT needs a registered mISaveFile; every other target returns false.
     */
    public static boolean USE_MemorySave()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case CHECKPOINT:
                bRet = InterfaceManager.getInstance().getSdkInterface().mISaveFile != null;
                break;
            default:
                bRet = false;
                break;
        }
        return bRet;
    }

    /**
     * Returns strLoadLibPath for CHECKPOINT and AIRWATCH_OFFICE; null for every other target.
     */
    public static String USE_ExtLibPath()
    {
        String UserConfigPath = null;

        switch( B2BConfig.COMPANY )
        {
            case CHECKPOINT:
            case AIRWATCH_OFFICE:
                UserConfigPath = useLoadLibPath();
                break;

            default:
                UserConfigPath = null;
                break;
        }

        return UserConfigPath;
    }
    private static String useLoadLibPath()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strLoadLibPath;
    }

    /**
     * The && short-circuits, so getCustomActivity is called only when an IUserCustomActivity is
     * registered. The result is true when that call returns a non-null activity for SAVE. The
     * SAVEAS, PDFEXPORT and BACK checks further down repeat this pattern.
     */
    public static boolean USE_UserCustomSave()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity != null && 
        		InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.SAVE) != null;
    }
    
    /**
     * Only DELL returns true; USE_CustomSaveAs below has the same rule.
     */
    public static boolean USE_UserCustomGallery()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case DELL:
                bRet = true;
                break;
            default:
            	bRet = false;
        }

        return bRet;
    }
    

public static boolean USE_CustomSaveAs()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case DELL:
                bRet = true;
                break;
            default:
            	bRet = false;
        }

        return bRet;
    }
    
    /**
     * This and the next two methods read their config flag for every target, with no COMPANY
     * filter.
     */
    public static boolean USE_PdfBookMark()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUsePdfBookMark;
    }
    
    public static boolean USE_Annotation()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseAnnotation;
    }
    public static boolean USE_OpenEditMode()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bOpenEditMode;
    }
    
    /**
     * SYNCPLICITY defers to bUseMemo, KB_VIEWER is always false, and every other target gets true.
     */
    public static boolean USE_MemoMenu()
    {

        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
            case SYNCPLICITY:
                 bRet = useMemoMenu();
                break;
            case KB_VIEWER:
                bRet= false;
                break;

            default:
            	bRet = true;
        }

        return bRet;
    }
    
    private static boolean useMemoMenu()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseMemo;
    }
    
    /**
     * Returns -1 for every target except SYNCPLICITY, which gets nTxtSizeLimit exactly as set in
     * the config.
     */
    public static int USE_TxtSizeLimit()
    {
    	int nTxtMaxSize = -1;
        switch( B2BConfig.COMPANY )
        {
            case SYNCPLICITY:
            	nTxtMaxSize = getTxtSizeLimit();
                break;
            default:
                break;
        }

        return nTxtMaxSize;
    }
    
    private static int getTxtSizeLimit()
    {        
    	return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.nTxtSizeLimit;
    }
    
    /**
     * SYNCPLICITY, IONIC_OFFICE and IBM_MAAS360_OFFICE return false. USE_CropMark below drops
     * IBM_MAAS360_OFFICE from that list.
     */
    public static boolean USE_CRMark()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
            case SYNCPLICITY:
            case IONIC_OFFICE:
            case IBM_MAAS360_OFFICE:
            	bRet = false;
                break;
            default:
                break;
        }

        return bRet;
    }
    
    public static boolean USE_CropMark()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
	        case SYNCPLICITY:
	        case IONIC_OFFICE:
	        	bRet = false;
	            break;
	        default:
	            break;
        }

        return bRet;
    }
    

    /**
     * Only SYNCPLICITY returns true; USE_SlideShowProgress has the same rule.
     */
    public static boolean USE_SlideMemoIconSize()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
	        case SYNCPLICITY:
	        	bRet = true;
	            break;
	        default:
	            break;
        }

        return bRet;
    }
    
    /**
     * Only SYNCPLICITY returns false.
     */
    public static boolean USE_CustomRangePrecheck()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
	        case SYNCPLICITY:
	        	bRet = false;
	        	break;
	        default:
	            break;
        }

        return bRet;
    }
    
    public static boolean USE_SlideShowProgress()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
	        case SYNCPLICITY:
	        	bRet = true;
	        	break;
	        default:
	            break;
        }

        return bRet;
    }

    /**
     * IBM and IBM_MAAS360_OFFICE need a registered mICustomService; every other target returns
     * false.
     */
    public static boolean USE_CustomClipboard()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
	        case IBM:
            case IBM_MAAS360_OFFICE:
	            bRet = InterfaceManager.getInstance().getSdkInterface().mICustomService != null;
	        	break;
	        default:
	            break;
        }

        return bRet;
    }

    /**
     * Returns strPrintPath only for IBM_MAAS360_OFFICE; null for every other target.
     */
    public static String USE_UserPrintPath()
    {
        String UserConfigPath = null;

        switch( B2BConfig.COMPANY )
        {
            case IBM_MAAS360_OFFICE:
                UserConfigPath = useUserPrintPath();
                break;
                
            default:
                break;
        }

        return UserConfigPath;
    }
    private static String useUserPrintPath()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strPrintPath;
    }
    /**
     * IBM_MAAS360_OFFICE needs a registered mIUserCustomDialog; every other target returns false.
     */
    public static boolean USE_UserPrintDialog()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
	        case IBM_MAAS360_OFFICE:
	            bRet = InterfaceManager.getInstance().getSdkInterface().mIUserCustomDialog != null;
	        	break;
	        default:
	            break;
        }

        return bRet;
    }
    
    public static boolean USE_RunHyperlink()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
            case KB_VIEWER:				// Viewer 에서 링크 사용하지 않게
	            bRet = false;
	        	break;
	        default:
	            break;
        }

        return bRet;
    }

    /**
     * KB_VIEWER never gets the menu. Every other target takes bUseTTS in library mode and true
     * outside it.
     */
    public static boolean USE_TTSMenu()
    {
        boolean bRet = true;

        switch(B2BConfig.COMPANY) {
            case KB_VIEWER:
                bRet = false;
                break;

            default:
                if(isLibraryMode)
                    bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseTTS;
                else
                    bRet = true;
                break;
        }


        return bRet;
    }


    /**
     * GOLDMANSACHS and VIRTUALSOLUTION need a registered mIUserStoreData; every other target
     * returns false.
     */
    public static boolean USE_UserStoreData()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
	        case GOLDMANSACHS:
            case VIRTUALSOLUTION:
                bRet = InterfaceManager.getInstance().getSdkInterface().mIUserStoreData != null;
	            break;
            default:
                break;
        }

        return bRet;
    }


    /**
     * The same two targets read bUseMemoryClipImage; every other target gets false.
     */
    public static boolean USE_MemoryClipboardImage()
    {
    	boolean bRet = false;
    	switch( B2BConfig.COMPANY )
    	{
    	case GOLDMANSACHS:
        case VIRTUALSOLUTION:
            bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseMemoryClipImage;
        break;
    	default:
    		break;
    	}
    	
    	return bRet;
    }
    
    
    
    /**
     * True for MOBILEIRON and MOBILEIRON_DT; isWrappedByMI checks the same pair.
     */
    public static boolean USE_MIServerLicenseKey()
    {
    	boolean bRet = false;
    	switch( B2BConfig.COMPANY )
    	{
    	case MOBILEIRON:
        case MOBILEIRON_DT:
    		bRet = true;
    		break;
		default:
			break;
    	}
    	
    	return bRet;
    }


    /**
     * True for ACOSTA and MOBILEIRON_DT only.
     */
    public static boolean USE_PasswordTypeForLicenseKey()
    {
        boolean bRet = false;
        switch( B2BConfig.COMPANY )
        {
            case ACOSTA:
            case MOBILEIRON_DT:
                bRet = true;
                break;
            default:
                break;
        }

        return bRet;
    }

    /**
     * No default branch: only MOBILEIRON_SDK gets false.
     */
    public static boolean USE_ViewerFreedraw()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
            case MOBILEIRON_SDK:
                bRet = false;
                break;
        }

        return bRet;
    }

    /**
     * Only MOBILEIRON_SDK can answer true, and only while a listener is registered.
     */
    public static boolean USE_EditCheck_Notification()
    {
    	boolean bRet = false;
    	switch( B2BConfig.COMPANY )
    	{
        case MOBILEIRON_SDK:
            INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
            if( notif != null )
            {
                bRet = true;
            }
            else
                bRet = false;
            break;
    	default:
    		break;
    	}
    	
    	return bRet;
    }
    
    /**
     * Does not consult COMPANY, so any registered listener receives the EDIT_CHECK event whatever
     * the target. The listener's return value is dropped.
     */
    public static void notifyDocEditStatus( boolean isEdited )
    {
        INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
        
        if( notif != null )
        	notif.onNotificationChange(INotification.NOTI_TYPE.EDIT_CHECK, isEdited, null);
    }
    

    /**
     * Same shape as USE_EditCheck_Notification, for mode changes.
     */
    public static boolean USE_ModeChange_Notification()
    {
    	boolean bRet = false;
    	switch( B2BConfig.COMPANY )
    	{
        case MOBILEIRON_SDK:
            INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
            if( notif != null )
            {
                bRet = true;
            }
            else
                bRet = false;
            break;
    	default:
    		break;
    	}
    	
    	return bRet;
    }
    
    /**
     * Sends VIEWMODE_CHANGE carrying viewMode to any registered listener, whatever the target.
     */
    public static void notifyModeChange( boolean viewMode )
    {
        INotification notif = InterfaceManager.getInstance().getSdkInterface().mINotification;
        
        if( notif != null )
        	notif.onNotificationChange(INotification.NOTI_TYPE.VIEWMODE_CHANGE, viewMode, null);
    }

    public static boolean USE_AnnotationlistMenu()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseAnnotationlist;
    }
    
    /**
     * SYNCPLICITY and MOBILEIRON_SDK return true; every other target returns false.
     */
    public static boolean USE_DataDirectory()
    {
		boolean bRet = false;
		
        switch( B2BConfig.COMPANY )
        {
            case SYNCPLICITY:
                bRet = true;
                break;
            case MOBILEIRON_SDK:
            	bRet = true;
            	break;
            default:
            	bRet = false;
            	break;            
        }
        
        return bRet;
    }

    /**
     * Only a default branch, so every target returns false.
     */
    public static boolean USE_ViewModeOnly()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            default:
                bRet = false;
                break;
        }

        return bRet;
    }

    /**
     * Only DEFAULT can return true, and only when mIUserOptionMemu is registered.
     */
    public static boolean USE_UserOptionMenu()
    {
    	boolean bRet = false;
    	switch( B2BConfig.COMPANY )
    	{
    	case DEFAULT:
            bRet = InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu != null;
    		break;
    	default:
    		break;
    	}
    	
    	return bRet;
    }
	
    /**
     * Changes the view only when the option-menu callback is registered, using its icon resource
     * as the background. Otherwise titleView is left untouched and is never dereferenced.
     */
    public static void setUserTitleImage(View titleView)
    {
        if( InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu != null )
        	titleView.setBackgroundResource(InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getIconResId());
    }

    /**
     * Only SOFTCAMP returns true.
     */
    public static boolean USE_NotNetworkLicense()
    {
    	boolean bRet = false;
    	switch( B2BConfig.COMPANY )
    	{
    	case SOFTCAMP:
    		bRet = true;
    		break;
		default:
			break;
    	}
    	
    	return bRet;
    }	

    

    /**
     * GIGATRUST takes bCopyCutPaste; KB_VIEWER, VIRTUALSOLUTION and SOFTCAMP are always false;
     * every other target is true.
     */
    public static boolean USE_CopyCutPaste()
    {
        boolean bRet = true;

        switch( B2BConfig.COMPANY )
        {
        case GIGATRUST:
    		bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bCopyCutPaste;
    		break;

        case KB_VIEWER:
            bRet = false;
            break;

        case VIRTUALSOLUTION:
            bRet = false;
            break;

        case SOFTCAMP:
			bRet = false;
			break;
        default:
            break;
        }

        return bRet;
    }    
    /**
     * Only a default branch, so every target returns true.
     */
    public static boolean USE_ViewEditModePopup()
    {
        boolean bRet = true;
        
        switch( B2BConfig.COMPANY )
        {
        default:
            break;
        }

        return bRet;
    }

    /**
     * Only DEFAULT can return true, and only with a registered mIUserLogger.
     */
    public static boolean USE_UserLog()
    {
    	boolean bRet = false;
    	switch( B2BConfig.COMPANY )
    	{
    	case DEFAULT:
    		bRet = InterfaceManager.getInstance().getSdkInterface().mIUserLogger != null;
    		break;
    		
    	default:
    		break;
    	}
    	return bRet;
    }

    /**
     * Only null is tested, so any non-null strUserThumbnailDBPath counts as set, for every target.
     */
    public static boolean USE_UserThumnailDBPath() {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserThumbnailDBPath != null;
    }

    /**
     * Only E_JAN tests strUserOfficeRootPath. Its case block has no break and falls into default,
     * which just breaks, so the computed value is kept.
     */
    public static boolean USE_UserOfficeRootPath()
    {
    	boolean bRet = false;
    	
        switch( B2BConfig.COMPANY )
        {
        	case E_JAN:
        	{
        		bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserOfficeRootPath != null;
        	}
        	
        	default:
        		break;
        }
        
        return bRet;
    }
    
    /**
     * Only NTT returns true.
     */
    public static boolean USE_AutoSaveInExit()
    {
    	boolean result=false;
    	switch( B2BConfig.COMPANY )
    	{
        case NTT:
        	result=true;
            break;
            
        default:
            break;
    	}
    	
    	return result;
    }
    
    /**
     * Same fall-through shape as USE_UserOfficeRootPath, testing mISecureClipboard for E_JAN.
     */
    public static boolean USE_UserPasteEnable()
    {
    	boolean bRet = false;
    	
        switch( B2BConfig.COMPANY )
        {
        	case E_JAN:
        	{
        		bRet = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard != null;
        	}
        	
        	default:
        		break;
        }
        
        return bRet;
    }
    
    /**
     * Three targets test mISecureClipboard; every other target returns false.
     */
    public static boolean USE_SecureClipboard()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case IONIC_OFFICE:
            case E_JAN:
            case GOLDMANSACHS:
            {
                bRet = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard != null;
                break;
            }
            default:
                break;
        }

        return bRet;
    }
    
    /**
     * E_JAN only, with the same fall-through shape and the same mISecureClipboard test as
     * USE_UserPasteEnable.
     */
    public static boolean USE_SecureClipboardForEditText()
    {
    	boolean bRet = false;
    	
        switch( B2BConfig.COMPANY )
        {
        	case E_JAN:
        	{
        		bRet = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard != null;
        	}
        	
        	default:
        		break;
        }
        
        return bRet;
    }

	/**
	 * Reads bUseSwitcher for every target; USE_ReadModeGuideHand relies on it for most targets.
	 */
	public static boolean USE_Switcher()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseSwitcher;
	}

	/**
	 * In library mode bShare decides for every target, including those named in the switch. The
	 * switch applies only outside library mode, where KB_VIEWER and the two BlackBerry constants
	 * get false and every other target gets true.
	 */
	public static boolean USE_ShareMenu(){
		boolean bShareMenu;
		
		if(isLibraryMode) {
			bShareMenu = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bShare;
		}else {
			
			switch(B2BConfig.COMPANY) {
			case KB_VIEWER:
			case BLACKBERRY:
			case BLACKBERRY_VIEWER:
				bShareMenu = false;
				break;
			default:
				bShareMenu = true;
				break;	
			}
		}
		
		return bShareMenu;
	}
	
	/**
	 * Same rule as USE_ShareMenu, reading bWebSearch in library mode.
	 */
	public static boolean USE_WebSearchMenu(){
		boolean bWebSearchMenu;	
		
		if(isLibraryMode) {
			bWebSearchMenu = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bWebSearch;
		}else {
			
			switch(B2BConfig.COMPANY) {
			case KB_VIEWER:
			case BLACKBERRY:
			case BLACKBERRY_VIEWER:
				bWebSearchMenu = false;
				break;
			default:
				bWebSearchMenu = true;
				break;
			}
		}
		
		return bWebSearchMenu;
	}

	public static boolean USE_AssistMenu()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bAssist;
	}
	
	/**
	 * The two BlackBerry constants always get true; every other target takes bSave.
	 */
	public static boolean USE_SaveMenu()
	{
		boolean bRet = false;
		
		switch(B2BConfig.COMPANY)
		{
		case BLACKBERRY:
		case BLACKBERRY_VIEWER:
			bRet = true;
			break;
		default:
			bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bSave;
			break;		
		}
		
		return bRet;
	}
	
	/**
	 * The switch has only a default branch, so every target returns bReadOnly. The FASOO and FUJI
	 * branches above invert the same value.
	 */
	public static boolean USE_ReadOnly()
	{
		boolean bRet = true;
		
		switch(B2BConfig.COMPANY)
		{
		default :
			bRet = useReadOnly();
			break;
		}
		
		return bRet;
	}
	
	private static boolean useReadOnly()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bReadOnly;
	}

	/**
	 * DOORAY is always false; every other target takes bSaveAs.
	 */
	public static boolean USE_SaveAsMenu(){
		boolean bRet = false;
		
		switch(B2BConfig.COMPANY)
		{
		case DOORAY:
			bRet = false;
			break;

		default:
			bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bSaveAs;
			break;					
		}
		
		return bRet;
	}
	
	/**
	 * The BlackBerry constants are forced to true and DOORAY to false; every other target takes
	 * bExportToPdf.
	 */
	public static boolean USE_ExportPdfMenu()
	{
		boolean bRet = false;
		
		switch(B2BConfig.COMPANY)
		{		
		case BLACKBERRY:
		case BLACKBERRY_VIEWER:
			bRet = true;
			break;
		case DOORAY:
			bRet = false;
			break;
		default:
			bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bExportToPdf;
			break;		
		}
		
		return bRet;
	}
	
	public static boolean USE_Camera()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseCamera;
	}
	
	public static boolean USE_Gallery()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseGallery;
	}
	
	/**
	 * IBM is always false; every other target takes bUseMedia.
	 */
	public static boolean USE_Media()
	{
		boolean bRet = false;
		
		switch(B2BConfig.COMPANY)
		{
		case IBM:
			bRet = false;
			break;
		default:
			bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseMedia;
			break;		
		}
		
		return bRet;
	}
	
	public static boolean USE_MediaGallery()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseMediaGallery;
	}

	/**
	 * The BlackBerry constants ask the inherited store through isAllowCopyFromInToOut; every other
	 * target uses bCopyPasteToExternal.
	 */
	public static boolean USE_ExternalCopyPaste()
	{
		boolean bRet = false; 
		if(isBlackBerryApp())
			bRet = isAllowCopyFromInToOut();
		else
			bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bCopyPasteToExternal;
		
		return bRet;
	}
	
	/**
	 * Mirror of USE_ExternalCopyPaste, using the out-to-in key and bCopyPasteToInternal.
	 */
	public static boolean USE_InternalCopyPaste()
	{
		boolean bRet = false; 
		if(isBlackBerryApp())
			bRet = isAllowCopyFromOutToIn();
		else
			bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bCopyPasteToInternal;
		
		return bRet;
	}
	
	/**
	 * TextUtils.isEmpty is true for null or zero-length text, so only a non-empty strCID turns
	 * this on.
	 */
	public static boolean USE_CID()
	{
		return !TextUtils.isEmpty(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID);
	}
	
	public static boolean USE_OfficeResume()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null;
	}

	/**
	 * For the two BlackBerry constants this is true once setConfig has run, because setConfig
	 * installs an ISecureFileImpl for them.
	 */
	public static boolean USE_MemoryOpen()
	{
		return InterfaceManager.getInstance().getSdkInterface().mISecureFile != null;
	}

	/**
	 * JISU and the BlackBerry constants never get it. Every other target defers to
	 * USE_KoreanParagraghSDK in library mode, which is true only for SOFTCAMP, and gets true
	 * outside library mode.
	 */
	public static boolean USE_KoreanParagragh()
	{
        boolean bRet = false;      
        
        switch( B2BConfig.COMPANY )
        {
            case JISU:
            case BLACKBERRY:
            case BLACKBERRY_VIEWER:
                bRet = false;
                break;
            default:
                if(isLibraryMode)
                    bRet = USE_KoreanParagraghSDK();
                else
                    bRet = true;
                break;
        }
        
        return bRet;
	}
	
	public static boolean USE_KoreanParagraghSDK()
    {
        boolean bRet = false;      
        
        switch(B2BConfig.COMPANY)
        {
        case SOFTCAMP:
            bRet = true;
            break;
            
        default:
            bRet = false;
            break;        
        }
        return bRet;
    }
	
	public static boolean USE_CloudFolder()
	{
        boolean bRet = false;
        
        switch( B2BConfig.COMPANY )
        {
            case DEFAULT:
                bRet = true;
                break;
                
            default:
            	bRet = false;
            	break;
        }
		
		return bRet;
	}
	
	/**
	 * Compares the default locale's country code, not its language, with that of Locale.KOREA. A
	 * device set to en_KR therefore passes, while Korean in another region does not. Only the six
	 * listed targets reach the test; every other target returns false.
	 */
	public static boolean USE_NotifyPermissions(){
        boolean bRet = false;
	      switch( B2BConfig.COMPANY )
	        {
	        case BLACKBERRY:
	        case BLACKBERRY_VIEWER:
	        case CITRIX:
	        case DOORAY:
	        case MOBILEIRON:
	        case MOBILEIRON_DT:
	        	
	            if(TextUtils.equals(Locale.getDefault().getCountry(), Locale.KOREA.getCountry()))
	        		bRet = true;
	                break;
	        default:
	            break;
	        }

		
		return bRet;
	}
	
	public static boolean USE_UserInteraction_Notification(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserInteraction != null;
	}
	
	/**
	 * Calls onUserInteraction only when a listener is registered; otherwise it does nothing.
	 */
	public static void notifyUserInteraction(){
	        if(InterfaceManager.getInstance().getSdkInterface().mIUserInteraction != null)
	            InterfaceManager.getInstance().getSdkInterface().mIUserInteraction.onUserInteraction();
	}
	
	/**
	 * True whenever an mIUserHyperLink handler is registered, for every target.
	 */
	public static boolean USE_ExternalBrowser(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserHyperLink != null;
	}
	
	public static boolean USE_UserCustomSaveAs(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity != null &&
				InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.SAVEAS) != null;
	}
	
	public static boolean USE_UserCustomExportPDF(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity != null &&
				InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.PDFEXPORT) != null;
	}
	
	public static boolean USE_UserCustomBackActivity(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity != null &&
				InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.BACK) != null;
	}
	
	/**
	 * This and the following single-line checks answer from one callback or config field for every
	 * target, with no COMPANY filter.
	 */
	public static boolean USE_SaveCallBack(){
		return InterfaceManager.getInstance().getSdkInterface().mISaveCallBack != null;
	}
	
	public static boolean USE_UserClipboardPath(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCopyPasteTempPath != null;
	}
	
	public static boolean USE_ScreenCapture(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bScreenCapture;
	}
	
	
	
	public static boolean USE_UserSaveFolderPath(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserSaveFolderPath != null;
	}
	
	public static boolean USE_CustomizingUI(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserCustomizingAPI != null;
	}
	
	public static boolean USE_ShowAnnotation(){
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseShowAnnotation;
	}
	
	/**
	 * AIRWATCH_OFFICE is forced to true; every other target takes bUseStartShowAnnotation.
	 */
	public static boolean USE_StartShowAnnotation(){
		boolean bRet = false; 
		
		switch(B2BConfig.COMPANY)
		{
		case AIRWATCH_OFFICE:
			bRet = true;
			break;
		default:
			bRet = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseStartShowAnnotation;
			break;
		}
		
		return bRet;
	}
	
	/**
	 * Outside library mode this is true without reading the config; in library mode
	 * bUseViewModeDrawing decides.
	 */
	public static boolean USE_ViewModeDrawing(){
		return isLibraryMode? InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseViewModeDrawing : true;
	}
	
	public static boolean USE_ProgressCallback(){
		return InterfaceManager.getInstance().getSdkInterface().mIProgressCallback != null;
	}
	
	/**
	 * IBM, SYNCPLICITY, MOBILEIRON and MOBILEIRON_DT return false; every other target returns
	 * true.
	 */
	public static boolean USE_MediaDBBroadCast(){
		boolean bRet = true;
		
		switch(B2BConfig.COMPANY){
			case IBM:
			case SYNCPLICITY:
			case MOBILEIRON:
			case MOBILEIRON_DT:
				bRet = false;
				break;
			default:
				bRet = true;
				break;
		}
		
		return bRet;
	}
	
	public static boolean isWrappedByMI(){
		boolean bRet = false;
		
		switch(B2BConfig.COMPANY){
		case MOBILEIRON:
		case MOBILEIRON_DT:
			bRet = true;
			break;
			
		default:
			bRet = false;
			break;
		}
		
		return bRet;
	}
	
	public static boolean USE_BookMarklistMenu()
	{
	    return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUseBookMarklist;
	}
	
	public static boolean USE_PdfBookMarklistMenu()
	{
		return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bUsePdfBookMarklist;
	}
	
    /**
     * The BlackBerry constants read the GOOD_GALLERY key from the inherited store; every other
     * target falls back to USE_Gallery. The lower-case methods below follow this two-way split.
     */
    public static boolean useGallery(){
        
        boolean bRet = false;
        
        if(isBlackBerryApp())
            bRet = getBooleanConfigData(CONFIG_TYPE.GOOD_GALLERY);
        else
            bRet = USE_Gallery();
        
        return bRet;
    }

    /**
     * The BlackBerry constants read GOOD_CAMERA; every other target uses bUseCamera through
     * USE_Camera.
     */
    public static boolean useCamera(){
        
        boolean bRet = false;
    
        switch(B2BConfig.COMPANY){
            case BLACKBERRY:
            case BLACKBERRY_VIEWER:
                 bRet = getBooleanConfigData(CONFIG_TYPE.GOOD_CAMERA);
                 break;
            default:
                bRet = USE_Camera();
                break;
        }
        
        return bRet;
    }
    
    /**
     * Outside the BlackBerry constants this goes through USE_Media, so IBM is always false.
     */
    public static boolean useMedia(){
        boolean bRet = false;
        
        switch(B2BConfig.COMPANY){
            case BLACKBERRY:
            case BLACKBERRY_VIEWER:
                 bRet = getBooleanConfigData(CONFIG_TYPE.GOOD_CAMERA);
                 break;
            default:
                bRet = USE_Media();
                break;
        }
        return bRet;
    }

    /**
     * Every target other than the BlackBerry constants goes through USE_RunHyperlink, so KB_VIEWER
     * gets false.
     */
    public static boolean useHyperlink(){
        boolean bRet = false;
        
        if(isBlackBerryApp())
            bRet = getBooleanConfigData(CONFIG_TYPE.GOOD_HYPERLINK);
        else
            bRet = USE_RunHyperlink();
        
        return bRet;
    }

    /**
     * Every target other than the BlackBerry constants goes through USE_PrintSDK and inherits its
     * library-mode fallback.
     */
    public static boolean usePrint(){
        boolean bRet = false;

        if(isBlackBerryApp())
            bRet = getBooleanConfigData(CONFIG_TYPE.GOOD_PRINT);
        else
            bRet = USE_PrintSDK();
        
        return bRet;
    }
    
    /**
     * Uses GOOD_COPY_PASTE_IN_TO_OUT for the BlackBerry constants and ENT_COPY_PASTE otherwise.
     * Calls from USE_ExternalCopyPaste arrive only for the BlackBerry constants, so the GOOD key
     * is used there.
     */
    private static boolean isAllowCopyFromInToOut(){
    		int nKey = isBlackBerryApp()? CONFIG_TYPE.GOOD_COPY_PASTE_IN_TO_OUT : CONFIG_TYPE.ENT_COPY_PASTE;
    		
        return getBooleanConfigData(nKey);
    }
    
    private static boolean isAllowCopyFromOutToIn(){
	    	int nKey = isBlackBerryApp()? CONFIG_TYPE.GOOD_COPY_PASTE_OUT_TO_IN : CONFIG_TYPE.ENT_COPY_PASTE;
    		
        return getBooleanConfigData(nKey);
    }
    
    /**
     * The single test of the two BlackBerry constants that many switches here branch on.
     */
    public static boolean isBlackBerryApp(){
        if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.BLACKBERRY || B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.BLACKBERRY_VIEWER)
            return true;
        else
            return false;
    }
    
    /**
     * Every other target gets false without reading the inherited store.
     */
    public static boolean isSaveBack(){
        boolean bRet = false;
        
        if(isBlackBerryApp())
            bRet = getBooleanConfigData(CONFIG_TYPE.GOOD_SAVEBACK);

        return bRet;
    }
    
    /**
     * Writes the flag for any target, but isSaveBack reads it back only for the two BlackBerry
     * constants.
     */
    public static void setSaveBack(boolean isSaveBack){
        
        setConfigData(CONFIG_TYPE.GOOD_SAVEBACK, isSaveBack);
    }
    
    /**
     * Always stores false under GOOD_ICC_EVENT; the method takes no argument.
     */
    public static void setICCEvent() {
        
        setConfigData(CONFIG_TYPE.GOOD_ICC_EVENT, false);
    }
    
    /**
     * Packs the two strings into a two-element array, phoneNumber first and callID second;
     * anything that reads GOOD_FILE_INFO depends on that order.
     */
    public static void setSendFileInfo(String phoneNumber, String callID) {
        
        setConfigData(CONFIG_TYPE.GOOD_FILE_INFO, new String[]{phoneNumber, callID});
    }
    
    /**
     * Both service-id getters return whatever string the inherited store holds for their key, with
     * no COMPANY filter.
     */
    public static String getEditServiceId() {
        return getStringConfigData(CONFIG_TYPE.GOOD_EDIT_SERVICE_ID);
    }
    public static String getTransferServiceId() {
        return getStringConfigData(CONFIG_TYPE.GOOD_TRANSFER_SERVICE_ID);
    }
    
    /**
     * Passes the GOOD_SEND_FILE key and the context on to the inherited sendEvent.
     */
    public static void sendFile(Context context){
        sendEvent(CONFIG_TYPE.GOOD_SEND_FILE, context);
    }  

    /**
     * DOORAY and the two BlackBerry constants return false; every other target returns true.
     */
    public static boolean useAutoRecovery(){
        
        boolean bRet = true;
    
        switch(B2BConfig.COMPANY) {
        case DOORAY:
        case BLACKBERRY:
        case BLACKBERRY_VIEWER:
            bRet = false;
            break;
        default:
            break;
        }
        
        return bRet;
    }
    
    /**
     * Delegates to the inherited getServieListCount, keyed by GOOD_SERVICE_COUNT.
     */
    public static int getServiceListCount(Context context){
        return getServieListCount(CONFIG_TYPE.GOOD_SERVICE_COUNT, context);
    }

    /**
     * Every target currently gets R.string.app_name; the switch has only a default branch.
     */
    public static int getAppLabelRes() {
        int nRes = R.string.app_name;
        
        switch(B2BConfig.COMPANY) {
        default:
            nRes = R.string.app_name;
            break;
        }
        
        
        return nRes;
    }



    /**
     * True for KB_VIEWER and MOBILEIRON_DT only.
     */
    public static boolean USE_ExtraFont()
    {
        boolean bRet = false;
        switch( B2BConfig.COMPANY )
        {
            case KB_VIEWER:
            case MOBILEIRON_DT:
                bRet = true;
                break;
            default:
                bRet = false;
                break;
        }
        return bRet;
    }
    /**
     * The switch has only a default branch, so the answer is !isLibraryMode for every target.
     */
    public static boolean USE_OLE()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            default:
                bRet = !isLibraryMode;
                break;
        }

        return bRet;
    }
    /**
     * JISU alone turns on this switch and the three JISU-only switches below.
     */
    public static boolean USE_LeftMenuAsExit()
    {
        boolean bRet = false;
        switch( B2BConfig.COMPANY )
        {
        case JISU:
            bRet = true;
            break;
        default:
            break;
        }

        return bRet;
    }
    public static boolean USE_ViewModeChangeOnActionBarButton()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
        case JISU:
            bRet = true;
            break;
        default:
            break;
        }
        return bRet;
    }

    public static boolean USE_SystemFontList()
    {
        boolean bRet = false;
        switch( B2BConfig.COMPANY )
        {
        case JISU:
            bRet = true;
            break;
        default:
            break;
        }
        return bRet;
    }
    public static boolean USE_NoReFlowText()
    {
        boolean bRet = false;
        switch( B2BConfig.COMPANY )
        {
            case KB_VIEWER:
                bRet = true;
                break;
            default:
                break;
        }

        return bRet;
    }
    /**
     * True for MOBILEIRON and MOBILEIRON_DT only.
     */
    public static boolean USE_NotDeleteTmpSlide()
    {
        boolean bRet = false;
        switch( B2BConfig.COMPANY )
        {
            case MOBILEIRON:
            case MOBILEIRON_DT:
                bRet = true;
                break;
            default:
                bRet = false;
                break;
        }
        return bRet;
    }

    /**
     * Reads bIsDisableHyperlink for every target; USE_DisableGoogleVoice below reads
     * bDisableGoogleVoice the same way.
     */
    public static boolean USE_DisableHyperLinkMenu()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bIsDisableHyperlink;
    }
    public static boolean USE_HighlightAllSearchResult()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case JISU:
                bRet = true;
                break;
            default:
                bRet = false;
                break;
        }

        return bRet;
    }
    public static boolean USE_1ClickZoom()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case JISU:
                bRet = true;
                break;
            default:
                bRet = false;
                break;
        }

        return bRet;
    }
    public static boolean USE_SheetHighlight()
    {
        boolean bRet = false;

        switch( B2BConfig.COMPANY )
        {
            case JISU:
                bRet = true;
                break;
            default:
                bRet = false;
                break;
        }

        return bRet;
    }

    public static boolean USE_DisableGoogleVoice()
    {
        return InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bDisableGoogleVoice;
    }


    /**
     * This method and the three after it return fixed values and read neither COMPANY nor the
     * config.
     */
    public static boolean USE_BackKey_UserCustomSave()
    {
        boolean bRet = false;
        return bRet;
    }

    public static boolean USE_CloudFileType()
    {
        boolean bRet = false;
        return bRet;
    }

    public static boolean USE_EditModeInCustomXml()
    {
        return true;
    }

    public static boolean USE_SmartArtCopyCut()
    {
        return false;
    }

}
