package com.privenex.polarisoffice6.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.privenex.common.UserName;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.database.ThumbnailManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.text.fragment.TextEditorFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.OfficeLauncher;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;
import com.privenex.sdk.cipher.AESModule;
import com.privenex.sdk.cipher.ARIAModule;
import com.privenex.sdk.cipher.CipherModule;
import com.privenex.util.FileUtils;

import java.security.InvalidKeyException;

public class OfficeAPI {
	
	public class PREFERENCE_TYPE {
		public static final int CREATE_BACKUP	= 0;
		public static final int RECOVERY_USE	= 1;
		public static final int RECOVERY_CYCLE	= 2;
		public static final int VIEW_MODE		= 3;
		public static final int USER_NAME		= 4;
		public static final int START_FOLDER	= 5;
		public static final int LENGTH_UNIT		= 6;
	}	
	/**
	 * Returns null for a null owner or any owner that is not an Activity, so Fragment owners get
	 * no intent from here.
	 */
	private static Intent getIntent(Object owner, Class<?> cls) {
		if(owner==null){
			return null;
		}
		if(owner instanceof Activity){
			return citrix.android.content.Intent.createObject((Activity)owner, cls);
		}
		
		return null;
	}
	/**
	 * Owners that are not an Activity are silently ignored and no activity is started.
	 */
	private static void startActivity(Object owner, Intent intent, int requestCode){
		if(owner instanceof Activity){
			citrix.android.app.Activity.startActivityForResult((Activity)owner, intent, requestCode);
		}
	}
	
	/**
	 * <h1>OfficeLauncher를 실행</h1>
	 * 문서보기 editor모드를 실행
	 * 
	 * @param owner
	 * 		- 해당 문서를 열 owner 
	 * @param fileName
	 * 		- 실행 할 문서 fullpath
	 * @param requestCode
	 * 		- 결과를 받을 requestCode
	 */
	public static void OpenDocument(Object owner, String fileName, int requestCode){
		// A null intent is passed on unchanged when the owner is not an Activity.
		Intent intent = getIntent(owner, OfficeLauncher.class);
		citrix.android.content.Intent.addFlags(intent, Intent.FLAG_ACTIVITY_NO_HISTORY);
		citrix.android.content.Intent.putExtra(intent, "INTCMD", 0);
		citrix.android.content.Intent.putExtra(intent, "key_filename", fileName);
		
		startActivity(owner, intent, requestCode);
	}
	
	/**
	 * <h1>OfficeLauncher를 실행</h1>
	 * 문서보기 editor모드를 실행
	 * 
	 * @param owner
	 * 		- 해당 문서를 열 Activity 
	 * @param intent
	 * 		- 실행 할 문서 정보를 설정 한 인텐트
	 * @param requestCode
	 * 		- 결과를 받을 requestCode
	 */
	public static void OpenDocument(Object owner, Intent intent, int requestCode){
		// The owner is cast to Activity directly, so a non-Activity owner throws
		// ClassCastException here rather than being ignored.
		citrix.android.content.Intent.setClass(intent, ((Activity)owner), OfficeLauncher.class);
		citrix.android.content.Intent.addFlags(intent, Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(owner, intent, requestCode);
	}
	
	/**
	 * <h1>OfficeLauncher를 실행</h1>
	 * 문서편집 editor모드를 실행(신규 문서 생성용)
	 * 
	 * @param owner
	 * 		- 해당 문서를 열 owner 
	 * @param fileName
	 * 		- 실행 할 문서 fullpath
	 * @param requestCode
	 * 		- 결과를 받을 requestCode
	 */
	public static void NewDocument(Object owner, String fileName, int requestCode){
		// In view-only builds no new document can be created, so the call returns without starting
		// anything.
		if(B2BConfig.USE_ViewModeOnly())
			return;
		
		Intent intent = getIntent(owner, OfficeLauncher.class);
		// INTCMD 1 selects new-file creation, as opposed to 0 used by OpenDocument.
		citrix.android.content.Intent.putExtra(intent, "INTCMD", 1);
		citrix.android.content.Intent.putExtra(intent, "key_new_file", fileName);
		
		startActivity(owner, intent, requestCode);
	}
	/**
	 * <h1>열려진 모든 Activity(Fragment) finish</h1>
	 */
	public static void CloseDocument(){
		ActFragManager.getInstance().removeAllActivity();
	}
	/**
	 * <h1>문서 저장</h1>
	 * @param filePath
	 * 		- 저장 할 대상 path(완전한 절대 경로)
	 */
	public static void SaveDocument(String filePath){
		// Null or empty paths are ignored so that no save is attempted.
		if(TextUtils.isEmpty(filePath)){
			return;
		}
		// The text editor takes precedence; otherwise the current viewer is used and must not be
		// null.
		if(ActFragManager.getInstance().getTextEditor() == null) {
			DocumentFragment docuFrag = (DocumentFragment)getCurrentViewer();
			docuFrag.saveDocumentForOfficeAPI(filePath);
		} else {
			((TextEditorFragment)ActFragManager.getInstance().getTextEditor()).saveDocumentForOfficeAPI(filePath);
		}
	}

	public static Bitmap getThumbnail(Context context, String filePath) {
		return getThumbnail( context, filePath, true );
	}
	
	/**
	 * When dummy is true, a placeholder bitmap chosen by document type is returned if no thumbnail
	 * is found; when false, null may be returned.
	 */
	public static Bitmap getThumbnail(Context context, String filePath, boolean dummy) {
		
		Bitmap thumbnail = null; 
		// Paths without a dot have no extension and get no thumbnail.
		int extensionIndex = filePath.lastIndexOf( '.' );
		if( extensionIndex < 0 )
			return null;
		
		// Skips the dot itself, e.g. "a/b.docx" gives index 4 and extension "docx".
		extensionIndex += 1;
		String extension = filePath.substring(extensionIndex);
		if( false == FileUtils.isSupported(extension)) {
			return thumbnail;
		}

		PLFile file = new PLFile(filePath);
		
		// The thumbnail database is consulted only when the build enables it.
		if (B2BConfig.USE_ThumbnailDB()) {
			ThumbnailManager thumbnailManger = ThumbnailManager.getInstance( context );
			thumbnail = thumbnailManger.getThumbnail(context, file);
		}
		
		try {
			
			// Decoding placeholder resources can run out of memory; the error is caught and null
			// is returned instead of crashing.
			if(thumbnail == null && dummy) {

				if(FileUtils.isDocumentType(2, extension))
					thumbnail = BitmapFactory.decodeResource(citrix.android.content.Context.getResources(context), R.drawable.home_thumbnail_dummybg_slide);
				else if(FileUtils.isDocumentType(3, extension))
					thumbnail = BitmapFactory.decodeResource(citrix.android.content.Context.getResources(context), R.drawable.home_thumbnail_dummybg_sheet);
				else if( FileUtils.isDocumentType(8, extension))
					thumbnail = BitmapFactory.decodeResource(citrix.android.content.Context.getResources(context), R.drawable.home_thumbnail_dummybg_txt);
				else
					thumbnail = BitmapFactory.decodeResource(citrix.android.content.Context.getResources(context), R.drawable.home_thumbnail_dummybg_wordpdf);
			}
		}
		catch (OutOfMemoryError e){
			e.printStackTrace();
		}

		return thumbnail;
	}

	public enum CIPHER_TYPE {
		ARIA, AES;
	}
	/**
	 * Returns null for a null type; constructor failures on the key surface as
	 * InvalidKeyException.
	 */
	public static CipherModule getCipherModule(CIPHER_TYPE type, byte[] key, Activity context) throws InvalidKeyException{
		CipherModule module = null;
		
		if(type == CIPHER_TYPE.AES){
			module = new AESModule(key, context);			
		}else if(type == CIPHER_TYPE.ARIA){
			module = new ARIAModule(key, context);
        }
		
		return module;
	}
	/** 
	 * <h1>SdkInterface를 등록</h1>
	 * @param _sdkInterface  sdkInterface
	 */
	public static void registerSdkInterface(SdkInterface _sdkInterface) {
		InterfaceManager.getInstance().setSdkInterface(_sdkInterface);
	}

	/**
	 * 해당 문서에 수정되었는지 판단한다
	 */
	public static boolean IsModified() {
    	// A document counts as modified if either the open viewer's engine or the text editor
    	// reports a change.
    	if(ActFragManager.getInstance().getCurrentViewer() != null &&
    			(EvInterface.getInterface().IDocumentModified_Editor() || EvInterface.getInterface().IPDFUpdated()))
    		return true;
    	if(ActFragManager.getInstance().getTextEditor() != null &&
    			((TextEditorFragment)ActFragManager.getInstance().getTextEditor()).isDocModified())
    		return true;
    	return false;
	}

	/** 
	 * 
	 * @return Fragment
	 */
	public static Fragment getCurrentViewer() {
		
		return (Fragment)ActFragManager.getInstance().getCurrentViewer();
	}
	
	/**
	 * <h1>현재 activity를 모두 종료</h1> 
	 */
	public static void finishAllActivity() {
		ActFragManager.getInstance().finishAllActivity();
	}
	
	/** 
	 * <h1>현재 activity를 설정함</h1> 
	 */
	public static void setCurrentActivity(Activity activity) {
		// The instanceof check only filters out null, since the parameter is already an Activity.
		if(activity instanceof Activity){
			ActFragManager.getInstance().setCurrentActivity(activity);
		}
	}
	
	/** 
	 * <h1>현재 activity를 삭제함</h1> 
	 */
	public static void removeCurrentActivity(Activity activity) {
		if(activity instanceof Activity){
			ActFragManager.getInstance().removeCurrentActivity(activity);
		}
	}
	
	/** 
	 * <h1>RuntimeConfig(Preference)에서 값을 가져옴.</h1>
	 * 
	 * @param context
	 * 		- 생성 Context
	 * @param key
	 * 		- 가져올 environment 키 값
	 * @param defValue
	 * 		- 읽을 값이 없을 경우 기본값
	 * @return boolean
	 * 		- 읽은 값 		
	 */
	public static boolean getBooleanPreference(Context context, int key, boolean defValue) {
		// Keys without a boolean mapping return false, not defValue.
		boolean success = false;
		
		// Public PREFERENCE_TYPE keys are mapped to RuntimeConfig's own keys; both get and set
		// must use the same mapping.
		switch( key ) {
		case PREFERENCE_TYPE.CREATE_BACKUP:
			success = RuntimeConfig.getInstance().getBooleanPreference(context, 12, defValue);
			break;
		case PREFERENCE_TYPE.RECOVERY_USE:
			success = RuntimeConfig.getInstance().getBooleanPreference(context, 16, defValue);
			break;
		case PREFERENCE_TYPE.VIEW_MODE:
			success = RuntimeConfig.getInstance().getBooleanPreference(context, 135, defValue);
			break;
		case PREFERENCE_TYPE.LENGTH_UNIT:
			success = RuntimeConfig.getInstance().getBooleanPreference(context, 136, defValue) ;
			break;
		}
		
		return success;
	}
	
	/** 
	 * <h1>RuntimeConfig(Preference)에 값을 설정함.</h1>
	 * 
	 * @param context
	 * 		- 생성 Context
	 * @param key
	 * 		- 설정할 environment 키 값
	 * @param value
	 * 		- 설정 값
	 */
	public static void setBooleanPreference(Context context, int key, boolean value) {
		
		// Keys without a boolean mapping are ignored.
		switch( key ) {
		case PREFERENCE_TYPE.CREATE_BACKUP:
			RuntimeConfig.getInstance().setBooleanPreference(context, 12, value);
			break;
		case PREFERENCE_TYPE.RECOVERY_USE:
			RuntimeConfig.getInstance().setBooleanPreference(context, 16, value);
			break;
		case PREFERENCE_TYPE.VIEW_MODE:
			RuntimeConfig.getInstance().setBooleanPreference(context, 135, value);
			break;
		case PREFERENCE_TYPE.LENGTH_UNIT:
			RuntimeConfig.getInstance().setBooleanPreference(context, 136, value);
			break;
		}
	}

	/** 
	 * <h1>RuntimeConfig(Preference)에서 값을 가져옴.</h1>
	 * 
	 * @param context
	 * 		- 생성 Context
	 * @param key
	 * 		- 가져올 environment 키 값
	 * @param defValue
	 * 		- 읽을 값이 없을 경우 기본값
	 * @return int
	 * 		- 읽은 값 		
	 */
	public static int getIntPreference(Context context, int key, int defValue) {
		// Only RECOVERY_CYCLE is an int preference; other keys return 0 regardless of defValue.
		int success = 0;
		
		switch( key ) {
		case PREFERENCE_TYPE.RECOVERY_CYCLE:
			success = RuntimeConfig.getInstance().getIntPreference(context, 17, defValue);
			break;
		}
		
		return success;
	}
	
	/** 
	 * <h1>RuntimeConfig(Preference)에 값을 설정함.</h1>
	 * 
	 * @param context
	 * 		- 생성 Context
	 * @param key
	 * 		- 설정할 environment 키 값
	 * @param value
	 * 		- 설정 값
	 */
	public static void setIntPreference(Context context, int key, int value) {
		
		// Other keys are ignored.
		switch( key ) {
		case PREFERENCE_TYPE.RECOVERY_CYCLE:
			RuntimeConfig.getInstance().setIntPreference(context, 17, value);
			break;
		}
	}

	/**
	 * <h1>configure(Preference)에서 값을 가져옴.</h1>
	 * 
	 * @param context
	 * 		- 생성 Context
	 * @param key
	 * 		- 가져올 environment 키 값
	 * @param defValue
	 * 		- 읽을 값이 없을 경우 기본값
	 * @return String
	 * 		- 읽은 값 		
	 */
	public static String getStringPreference(Context context, int key, String defValue) {
			
		// Keys other than USER_NAME and START_FOLDER return an empty string, not defValue;
		// USER_NAME ignores defValue as well.
		String success = "";
		
		switch( key ) {
		case PREFERENCE_TYPE.USER_NAME:
			success = UserName.getDocAuthor(context);
			break;
		case PREFERENCE_TYPE.START_FOLDER:
			success = RuntimeConfig.getInstance().getStringPreference(context, 15, defValue);
			break;
		}
		
		return success;
	}
	
	/**
	 * <h1>RuntimeConfig(Preference)에서 값을 설정함.</h1>
	 * 
	 * @param context
	 * 		- 생성 Context
	 * @param key
	 * 		- 설정할 environment 키 값
	 * @param value
	 * 		- 설정 값
	 */
	public static void	setStringPreference(Context context, int key, String value) {
		
		switch( key ) {
		case PREFERENCE_TYPE.USER_NAME:
			UserName.setDocAuthor(context, value);
			break;
		case PREFERENCE_TYPE.START_FOLDER:
			RuntimeConfig.getInstance().setStringPreference(context, 15, value);
			break;
		}
	}
}
