/*
 * Drives a PDF export in two steps. onStart builds an export intent, works out a target path,
 * attaches both as extras and launches the intent with request code 29. onResult then reads the
 * chosen file path, marks the document as saving and exporting, shows progress and asks the engine
 * to write the file.
 */
package com.privenex.document.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IUserCustomActivity;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

public class PhExportView implements PhFuntionable {

	protected PhDocViewInfo mDocInfo;
	protected Activity mBaseActivity;
	protected DocumentFragment mBaseFragment;
	
	public PhExportView(DocumentFragment fragment) {
		mBaseFragment = fragment;
		mBaseActivity =  mBaseFragment.getActivity();
		mDocInfo = mBaseFragment.getDocInfo();
	}
	
	@Override
	public boolean onStart(Object... params) {
		
    	int docExtType = mDocInfo.getSaveDocType();
    	Intent exportIntent = null;
    	
    	//1. SDK user custom activity
		if( B2BConfig.USE_UserCustomExportPDF() ) {	
			// A custom SDK activity is used only when that option is on; otherwise, or when it
			// returns null, getExportIntent supplies the intent, and a subclass can override it.
			exportIntent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.PDFEXPORT);
		}
		
		//2. No custom activity, use basic
		if( exportIntent == null )
			exportIntent = getExportIntent();
		
    	String strNeedSaveFilePath = mDocInfo.getOpenPath();
    	
    	// When the open file's directory cannot be written, the same file name is placed in
    	// external storage instead, or in the fixed office folder for the BlackBerry build. For
    	// example, report.docx becomes externalPath + /report.docx.
    	if( !FileUtils.isSavableDirectory( mDocInfo.getOpenPath() )) {
        	
        	String externalPath = Environment.getExternalStorageDirectory().toString();
        	if( B2BConfig.isBlackBerryApp() )
        		externalPath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
        	
        	String saveFileName = FileUtils.getFileName( mDocInfo.getOpenPath() );
        	strNeedSaveFilePath = externalPath + "/" + saveFileName;

        }
    	
    	//3. check sdk user path
    	String sdkUserPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserSaveFolderPath;

		// A configured SDK folder overrides both choices, but only when it is non-empty, exists as
		// a directory and can be saved to.
		if( !TextUtils.isEmpty(sdkUserPath) && FileUtils.isDirectory( sdkUserPath ) && FileUtils.isSavableDirectory( sdkUserPath ) )
			strNeedSaveFilePath = FileUtils.makeAbsolutePath( sdkUserPath, mDocInfo.getOpenPath() );
    	
    	// key_filename carries the extension type, and key_content_mode carries the save type read
    	// at the start.
    	citrix.android.content.Intent.putExtra( exportIntent, "key_filename", mDocInfo.getDocExtType() );
    	citrix.android.content.Intent.putExtra( exportIntent, "key_current_file", strNeedSaveFilePath );
    	citrix.android.content.Intent.putExtra( exportIntent, "key_content_mode", docExtType );
    	
		if( exportIntent != null ) {
	       	// Phones and custom activities get a full activity; other devices show the intent in a
	       	// dialog tagged export. Both use request code 29.
	       	if( Utils.isPhone( mBaseActivity ) || B2BConfig.USE_UserCustomExportPDF() )
	       		mBaseFragment.startActivityForResult(exportIntent, 29);
	       	else
	       		mBaseFragment.onDialogWithIntent( DialogViewType.EXPORT, exportIntent, 29, "export");
		}
		
		return true;
	}
	
	protected Intent getExportIntent() {
		return null;
	}
	
	@Override
	public void onResult(Intent data) {
		
		// The saving and export flags, and the export path, are set before the engine call so that
		// later save callbacks see them.
		mDocInfo.setSaving(true);
		mDocInfo.setExport(true);
		String newPath = citrix.android.content.Intent.getStringExtra(data, "key_new_file" );
		mDocInfo.setExportPath(newPath);
		
		// Orientation stays locked while the export progress view is shown.
		Utils.setOrientationLock(mBaseActivity, true);
		mBaseFragment.onProgress(ProgressViewType.PDF_EXPORT, mDocInfo);
		
		boolean bIncludeMemo = citrix.android.content.Intent.getBooleanExtra( data, "key_save_include_pendraw", false );
		
		if( B2BConfig.isLibraryMode ) {
			int[] pages = new int[1];
			pages[0] = 0;
			// Library mode exports a one-element page array holding 0 with mode 2; otherwise the
			// document is saved to the new path. In both cases the pen-memo flag is passed as 2
			// when included and 0 when not.
			EvInterface.getInterface().IExportPDF( newPath, 0, pages, 2, bIncludeMemo ? 2 : 0 );
		} else {
			EvInterface.getInterface().ISaveDocument(newPath, bIncludeMemo ? 2 : 0 );
		}
		
	}

	@Override
	public void onFinalize() {
	}

}
