/*
 * Runs the document editor's save flows and sends each one to the native engine through
 * EvInterface. onStartSave picks the flow: an in-place save (optionally after a background backup
 * copy), an encrypted save, a temporary save into a cache folder, or a save-as that first opens a
 * file picker and later receives the chosen path. The save methods lock the screen orientation and
 * mark the shared PhDocViewInfo as saving before calling ISaveDocument. onResultSave then stops
 * progress, resets undo data when required, clears the saving flag, unlocks orientation and
 * finishes any pending share. After onFinalize the fragment reference is null, so no other method
 * may be called.
 */
package com.privenex.document.function.save;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.common.UserName;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dooray.DoorayHelper;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.FMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.ShareView;
import com.privenex.engine.api.BaseAPI;
import com.privenex.office.PhBaseDefine.ActivityMsg;
import com.privenex.office.PhBaseDefine.CmdFunction;
import com.privenex.office.PhBaseDefine.SaveType;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.porting.PLStatFs;
import com.privenex.sdk.ISecureCallBack.CALLBACK_TYPE;
import com.privenex.sdk.IUserCustomActivity.CUSTOM_TYPE;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.PhImmUtil;
import com.privenex.util.Utils;

import java.io.IOException;

/**
 * Holds the fragment and its PhDocViewInfo for the lifetime of one document. Save state such as
 * saving, save-as and the save-as path lives on that shared info object, not here.
 */
public class PhSaveView implements PhSaveFuntionable
{
    
    protected DocumentFragment mBaseFragment = null;
    protected PhDocViewInfo mDocInfo = null;
    /**
     * 1 when the request came from a plain save menu and 0 for save-as. onStartSaveAsActivity
     * reads it to choose the custom SAVE or SAVEAS activity and passes it on as "key_save_menu".
     */
    protected int mSaveMenu = 0;

    public PhSaveView(DocumentFragment fragment) {
    	mBaseFragment = fragment;
    	// The doc info is fetched once here, so every later flag change goes to that same object.
    	mDocInfo = mBaseFragment.getDocInfo();
    }
    
    @Override
    public void onStartSave(ActivityMsg msgID, Object... params) {
        switch (msgID) {
	    	case ON_SAVE :
	    		// ON_SAVE and ON_SAVE_MULTIINSTANCE behave the same: with custom save enabled and
	    		// open type 1 or 2, they go to the picker; otherwise they save in place.
	    		mSaveMenu = 1;
	    		if(B2BConfig.USE_UserCustomSave() && (mDocInfo.getOpenType() == 1 || mDocInfo.getOpenType() == 2) )
	    		{
	    		    onSaveAs();
	    		}
	    		else
	    		{
	    		    onSave();
	    		}
	    		break;
	    		
	    	case ON_SAVE_BACK :
	    	    onTempSave();
	    		break;
	    		
	    	case ON_SAVEAS :
	    		mSaveMenu = 0;
	    	    onSaveAs();
	    		break;
	    		
	    	case ON_SAVE_MULTIINSTANCE :
	    	    mSaveMenu = 1;
	    	    if(B2BConfig.USE_UserCustomSave() && (mDocInfo.getOpenType() == 1 || mDocInfo.getOpenType() == 2) )
	    	    {
	    	        onSaveAs();
	    	    }
	    	    else
	    	    {
	    	        onSave();
	    	    }
	    		break;
	    		
	    	case ON_SAVEAS_RESULT_MULTIINSTANCE :
	    	    mSaveMenu = 0;
	            onSaveAs();
	    		break;
	    		
            case ON_SAVE_ENCRYPTION :
                saveDocumentWithEncryption();
                break;
	    		
    		default :
    			break;    		
    	}
    }

    @Override
    public void onStartSave(CmdFunction msgID, Object... params) {
        switch (msgID) {
            case DOC_SAVE :
                // When the backup preference is on, the task copies the file first and then calls
                // saveDocument from onPostExecute. Calling saveDocument directly here would
                // overwrite the file before the copy is made.
                if(isCreateBackup()) {
                    new BackupFileCopyTask().execute();
                }
                else {
                    saveDocument();
                }

                break;

            case DOC_SAVEAS :
                // params[0] must be the Intent returned by the save-as picker; saveAsDocument
                // ignores a null Intent.
                saveAsDocument((Intent)params[0]);
                break;

            default :
                break;
        }
    }

    @Override
    public void onResultSave(ShareView pShareView, Object... params) {

        // Both progress types are stopped because this same result path is used for save and for
        // PDF export.
        mBaseFragment.onStopProgress(ProgressViewType.SAVE);
	    mBaseFragment.onStopProgress(ProgressViewType.PDF_EXPORT);
	    
	    // For one specific company configuration, only the share step runs and the method returns
	    // early. The undo reset, the clearing of the saving flag, the orientation unlock and the
	    // ON_SAVE_AFTER event are all skipped.
	    if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU
                && pShareView != null && pShareView.isNeedToCreateFile())
        {
            // params[0] must be an Integer result code. For -19 and 1 the share starts, and the
            // missing break lets it fall through to onFinalize; any other code only finalizes the
            // share.
            switch((Integer)params[0])
            {
                case -19:
                case 1 :
                    pShareView.onStart(false);
                default :
                    pShareView.onFinalize();
                    break;
            }
            return;
        }

	    Utils.setOrientationLock(mBaseFragment.getActivity(), false);
        // A temporary save leaves undo data untouched. Otherwise undo is reset after a real save
        // or save-as, unless the result is an export or undo after save is enabled.
        if (mDocInfo.isTempSaveMode() == true)
            ;
        else
        	if (mDocInfo.isSaveAs() == true || mDocInfo.isSaving() == true) {
        		if(mDocInfo.isExport() == false && (B2BConfig.USE_UndoRedoAfterSave() == false)) {
        			EvInterface.getInterface().ISetResetUndoData();
        		}
        	}
        
        // Clears the flag that saveDocument, saveDocumentWithEncryption and saveAsDocument set
        // before writing.
        mDocInfo.setSaving(false);
        unlockScreenOrientation();
        // The secure callback reports OPEN_IN when a share view is waiting for the file, and SAVE
        // in every other case.
        if(B2BConfig.USE_ISecureCallBack()){
            if(pShareView != null && pShareView.isNeedToCreateFile()){
                InterfaceManager.getInstance().getSdkInterface().mISecureCallBack.callISecure(CALLBACK_TYPE.OPEN_IN);
            }else{
                InterfaceManager.getInstance().getSdkInterface().mISecureCallBack.callISecure(CALLBACK_TYPE.SAVE);
            }
        }
	    if (pShareView != null && pShareView.isNeedToCreateFile())
        {
            switch((Integer)params[0])
            {
                case -19:
                case 1 :
                    pShareView.onStart(false);
                default :
                    pShareView.onFinalize();
                    break;
            }
        }
        else
        {
            // Without a pending share, the saved file is sent back only when the app-type check
            // and the save-back flag both hold.
            if (B2BConfig.isBlackBerryApp()) {
                if (B2BConfig.isSaveBack()) {
                    B2BConfig.sendFile(mBaseFragment.getActivity());
                }
            }
        }
        mBaseFragment.onActivityEvent(ActivityMsg.ON_SAVE_AFTER,0, 0,0,0, params);
    }
    
    @Override
    public void onGetPageThumbnail() {
    }

    @Override
    public void onFinalize() {
        // Drops the fragment reference. Any later call that touches mBaseFragment throws
        // NullPointerException.
        mBaseFragment = null;
    }
    
    protected void onSave(){
	   // Records that the document was edited, either in the editor or through a PDF update,
	   // before deciding where to save.
	   if(EvInterface.getInterface().IDocumentModified_Editor() || EvInterface.getInterface().IPDFUpdated()) {
                B2BUtils.mIsEdited = true;
        }

        boolean isSelfSave = FileUtils.isSavableDirectory(mDocInfo.getOpenPath());

        // An in-place save needs memory-open mode, or a savable directory together with a document
        // that has no password. Any other case, such as a read-only folder or a password-protected
        // file, falls back to the save-as picker.
        if (InterfaceManager.getInstance().isMemoryOpen() || ((isSelfSave == true) && mDocInfo.isPassword() == false)) {
        	if(isCreateBackup() == true) {
                new BackupFileCopyTask().execute();
            }
        	else {
                saveDocument();
            }
        }
        else {
            onSaveAs();
        }
    }

    protected void onSaveAs(){
        DocumentFragment fragment = mBaseFragment;

        // The keyboard is hidden before the picker opens, so it does not stay on top of the
        // save-as UI.
        PhImmUtil.hideIme(fragment, fragment.getSurfaceView().getWindowToken());
        onStartSaveAsActivity();
    }

	protected void saveDocument()
	{
        // Summary field 4 is set to the current author name before each in-place save.
        EvInterface.getInterface().ISetSummaryData(4, null, null, UserName.getDocAuthor(mBaseFragment.getActivity()));
        
        mBaseFragment.onActivityEvent(ActivityMsg.ON_SAVE_BEFORE, 0, 0,0,0, SaveType.SAVE);
        int nOption = 0;

		// When a backup is made, BackupFileCopyTask.onPreExecute has already shown the save
		// progress, so it is not shown a second time here.
		if (B2BConfig.USE_SaveProgress() == true && isCreateBackup() == false) {
            mBaseFragment.onProgress(ProgressViewType.SAVE, false);

        }
        
        lockScreenOrientation();
        // For doc type 1 with reflowed text active, DOC_REFLOW is sent before the save.
        if(mDocInfo.getDocType() == 1){
            if (mBaseFragment.isReflowText()) {
                mBaseFragment.onFunctionEvent(CmdFunction.DOC_REFLOW);
            }
        }
        
        mDocInfo.setSaving(true);
        // In the company configuration that uses zip passwords, false here makes
        // setEncryptZipPassword pass the key as the old password and null as the new one.
        if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY)
            setEncryptZipPassword(false);
        // Option bit 2 is set only for non-binary formats; binary formats save with option 0.
        if(!mDocInfo.isBinDocType())
        {
            nOption = nOption | 2;
        }

        EvInterface.getInterface().ISaveDocument(mDocInfo.getOpenPath(), nOption);
 	}
	
    protected void saveDocumentWithEncryption()
    {
        // Progress is shown only when save progress is configured; the orientation is locked in
        // every case.
        boolean bAsync = B2BConfig.USE_SaveProgress();

        if (bAsync == true)
            mBaseFragment.onProgress(ProgressViewType.SAVE, false);
        
        lockScreenOrientation();

        String saveFileName = mDocInfo.getOpenPath();
        // Forcing the modified flag makes the engine see the document as modified even when
        // nothing was edited.
        if (EvInterface.getInterface().IDocumentModified_Editor() == false)
            EvInterface.getInterface().ISetForceDocumentModified(true);
        
        if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY)
            setEncryptZipPassword(true);
        
        int nOption = 0;
        if(!mDocInfo.isBinDocType()) {
            nOption = nOption | 2;
        }
        
        // Bit 8 is always added, so the option is 10 (2|8) for non-binary formats and 8 for binary
        // ones.
        nOption = nOption | 8;
        
        EvInterface.getInterface().ISaveDocument(saveFileName, nOption);
    }
    
    private void setEncryptZipPassword (Boolean isEncrypt)
    {
        // Documents of a different type keep whatever zip password state they already have.
        if (mDocInfo.isDiffType() == true)
        {
            CMLog.d("Dooray", "setEncryptZipPassword() skip encrypt/decrypt");
            return;
        }
        CMLog.d("Dooray", "setEncryptZipPassword() isEncrypt=" + isEncrypt);
        
        try
        {
            DoorayHelper helper = DoorayHelper.getInstance(mBaseFragment.getActivity());
            String password = helper.getCryptKey();
            
            // Encrypting passes (null, key); decrypting passes (key, null).
            if (isEncrypt)
                EvInterface.getInterface().ISetZipPassword(null, password);
            else
                EvInterface.getInterface().ISetZipPassword(password, null);
        }
        catch (Exception e)
        {
            // Any failure while getting the key closes every activity instead of saving without
            // it.
            ActFragManager.getInstance().finishAllActivity();
        }
    }

    protected void saveAsDocument(Intent dlgData)
    {
        if (dlgData == null || mDocInfo == null)
            return;
		
        // "key_new_file" holds the destination path chosen in the picker.
        String saveAsPath = citrix.android.content.Intent.getStringExtra(dlgData, "key_new_file");
		String currentPath = mDocInfo.getOpenPath();
		
		int originExtType = 0;
		int destExtType = 0;
		
		originExtType = BaseAPI.getInstance().getDocExtensionType(currentPath);
		destExtType = BaseAPI.getInstance().getDocExtensionType(saveAsPath);
		
		// Origin extension types of 7 or more may save to any type. Lower types must keep their
		// own type, or the method returns silently: origin 3 with destination 4 saves nothing and
		// shows no progress.
		if (originExtType >= 7)
		{
			;
		}
		else if (originExtType != destExtType)
			return;

        // Summary fields 2 and 4 both receive the author name, which marks the new copy as created
        // and last saved by this user.
        EvInterface.getInterface().ISetSummaryData(2, null, UserName.getDocAuthor(mBaseFragment.getActivity()), null);
        EvInterface.getInterface().ISetSummaryData(4, null, null, UserName.getDocAuthor(mBaseFragment.getActivity()));

        mBaseFragment.onActivityEvent(ActivityMsg.ON_SAVE_BEFORE, 0, 0,0,0, SaveType.SAVE_AS);
        mBaseFragment.onProgress(ProgressViewType.SAVE, true);
        
        lockScreenOrientation();
        // Unlike saveDocument, the reflow is also turned off here for doc type 6.
        if(mDocInfo.getDocType() == 1 || mDocInfo.getDocType() == 6){
            if (mBaseFragment.isReflowText()) {
                mBaseFragment.onFunctionEvent(CmdFunction.DOC_REFLOW);
            }
        }
        
        // onResultSave reads these flags to decide on the undo reset. The save-as path records
        // where the new file is written.
        mDocInfo.setSaving(true);
        mDocInfo.setSaveAs(true);
        mDocInfo.setSaveAsPath(saveAsPath);

        // RTF (ext type 18) and macro documents (ext types 30–32) skip the normal engine save when
        // their config flags are on. Instead the raw file is read through the MFile calls, and
        // ISaveMFile writes it to the new path.
        if ((B2BConfig.USE_SaveRTF() == true && mDocInfo.getDocExtType() == 18)
            || (B2BConfig.USE_SaveMacroDocument() == true
                    && (mDocInfo.getDocExtType() == 32 
                    || mDocInfo.getDocExtType() == 30 
                    || mDocInfo.getDocExtType() == 31))) {
            long handle = 0;
            EvInterface.getInterface().ILoadMFileData(currentPath);
            handle = EvInterface.getInterface().IOpenMFile(currentPath, "r"); 
            int source_length = EvInterface.getInterface().IGetLengthMFile(handle);
            byte[] source_buffer = new byte[source_length];
            EvInterface.getInterface().IReadMFile(handle, source_buffer);
            EvInterface.getInterface().ICloseMFile(handle);
            EvInterface.getInterface().ISaveMFile(saveAsPath, false);
            
            // This branch has no engine save step, so progress is stopped here. The stop is posted
            // to the Handler of the current thread's Looper, so it runs after this method returns.
            Handler handler = new Handler();
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mBaseFragment.onStopProgress(ProgressViewType.SAVE);
                }
            });
        } 
        else {
            int nOption = 0;
            if(!mDocInfo.isBinDocType()) {
                nOption = nOption | 2;
            }
            
            EvInterface.getInterface().ISaveDocument(saveAsPath, nOption);
        }
        
        // The opened-file list moves from the old path to the new one and keeps the same temp
        // path.
        EvInterface.getInterface().DeleteOpenedFileList(currentPath);
        EvInterface.getInterface().AddOpendFileList(saveAsPath, mDocInfo.getTempPath());
    }
    
    private void onTempSave()
    {
		// Takes the file name after the last separator; for ".../doc.xlsx" it is "doc.xlsx".
		String path = mDocInfo.getOpenPath();
		int idx = path.lastIndexOf(PLFile.separator);
		String fileName = path.substring(idx+1);
		String cacheRoot = FileUtils.makeDirectory("office", true, mBaseFragment.getActivity());
		String cachePath = "/cache";
		PLFile cacheFile = new PLFile(cachePath);
		if (cacheFile.exists() == false || !cacheFile.isDirectory())
			cacheFile.mkdir();
		// The target becomes the office cache root plus the absolute form of "/cache" plus the
		// file name, for example "<root>/cache/doc.xlsx". It is registered as the file to send
		// before the engine saves there with option 1.
		cachePath = cacheRoot+cacheFile.getAbsolutePath();
		FileUtils.makeDirectories(cachePath);
		String target = cachePath + PLFile.separator + fileName;
		B2BConfig.setSendFileInfo(target, B2BConfig.getEditServiceId());
        EvInterface.getInterface().ISaveDocument(target, 1);
    }
    
    protected void onStartSaveAsActivity() {	
		int saveDocType = 0;
		String docPath = "";


        saveDocType = mDocInfo.getSaveDocType();

		boolean isSelfSave = FileUtils.isSavableDirectory(mDocInfo.getOpenPath());
		
		if(isSelfSave == true)
		{
			// Adding 65536 to the save doc type tells the picker, through "key_content_mode", that
			// the current folder can be written.
			saveDocType += 65536;
		}
		
		docPath = mDocInfo.getOpenPath();

		// When the open folder cannot be written and the path check is enabled, the suggested path
		// uses the folder stored in preference 15. Its default is the app's document folder
		// constant when the app-type check holds, and external storage otherwise, followed by the
		// current file name.
		if(FileUtils.isSavableDirectory(mDocInfo.getOpenPath()) == false && B2BConfig.USE_CheckSaveAsPath()){
		    String filepath = B2BConfig.isBlackBerryApp() ? CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER : Environment.getExternalStorageDirectory().toString(); 
		    String cPath = RuntimeConfig.getInstance().getStringPreference(mBaseFragment.getActivity(), 15, filepath); 
		    docPath = cPath+"/"+FileUtils.getFileName(mDocInfo.getOpenPath());
		}

		String strUserSaveFolderPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserSaveFolderPath;
        // A configured user save folder wins over both choices above, but only if it is non-empty,
        // exists as a directory and can be written.
        if (!TextUtils.isEmpty(strUserSaveFolderPath) && FileUtils.isDirectory(strUserSaveFolderPath) && FileUtils.isSavableDirectory(strUserSaveFolderPath) )
        {
            docPath = FileUtils.makeAbsolutePath(strUserSaveFolderPath, mDocInfo.getOpenPath());
        }
		
        Intent intent = null;
        // The custom SAVE activity is used only for a plain save; otherwise the custom SAVEAS
        // activity is used if configured.
        if( B2BConfig.USE_UserCustomSave() && mSaveMenu == 1)
        {
            intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(CUSTOM_TYPE.SAVE); 
        }
        else if( B2BConfig.USE_UserCustomSaveAs() )
        {
            intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(CUSTOM_TYPE.SAVEAS); 
        }
        
        // getSaveAsIntent returns null in this class. So when no custom activity is supplied,
        // intent stays null and nothing is launched.
        if(intent == null)
            intent = getSaveAsIntent();
        
        if(intent != null)
        {
            // On phones or with custom save screens, the picker starts as an activity with request
            // code 12. On other devices it opens as a dialog with the same code.
            if(Utils.isPhone(mBaseFragment.getApplicationContext()) || B2BConfig.USE_UserCustomSave() || B2BConfig.USE_UserCustomSaveAs())
            {
                citrix.android.content.Intent.putExtra(intent, "key_filename", mDocInfo.getDocExtType());
                citrix.android.content.Intent.putExtra(intent, "key_current_file", docPath);
                citrix.android.content.Intent.putExtra(intent, "key_content_mode", saveDocType);
                citrix.android.content.Intent.putExtra(intent, "key_save_menu", mSaveMenu);
                mBaseFragment.startActivityForResult(intent, 12);
                
            }
            else
            {
                // In the dialog case the extras are added only for doc type 5, or for doc type 7
                // when RTF saving is enabled.
                if(mDocInfo.getDocType() == 5){
                    citrix.android.content.Intent.putExtra(intent, "key_filename", mDocInfo.getDocExtType());
                    citrix.android.content.Intent.putExtra(intent, "key_current_file", docPath);
                    citrix.android.content.Intent.putExtra(intent, "key_content_mode", saveDocType);
                    citrix.android.content.Intent.putExtra(intent, "key_save_menu", mSaveMenu);
                }
                if (B2BConfig.USE_SaveRTF() && mDocInfo.getDocType() == 7) {
                    citrix.android.content.Intent.putExtra(intent, "key_filename", mDocInfo.getDocExtType());
                    citrix.android.content.Intent.putExtra(intent, "key_current_file", docPath);
                    citrix.android.content.Intent.putExtra(intent, "key_content_mode", saveDocType);
                    citrix.android.content.Intent.putExtra(intent, "key_save_menu", mSaveMenu);
                }
                mBaseFragment.onDialogWithIntent(DialogViewType.SAVE_AS_VIEW, intent, 12, "save_as_view");
            }
        }
    }

    private void lockScreenOrientation() {
        DocumentFragment baseFragment = mBaseFragment;
        
        // Locks to the sensor variant of the current orientation. The device can still flip 180
        // degrees, but it cannot switch between portrait and landscape during the save.
        if(baseFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
	    	baseFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); 
	    else
	    	baseFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void unlockScreenOrientation() {
        DocumentFragment baseFragment = mBaseFragment;
        
	    	// Returns orientation control to the system; onResultSave calls this after every save
	    	// except the early share return.
	    	baseFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    
    protected void onMediaDBBroadCast(String filePath)
    {
        mBaseFragment.sendBroadcast(citrix.android.content.Intent.createObject(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
    }
    
    protected boolean isCreateBackup() {
        // Preference 12 turns backup-before-save on; it is off when unset.
        return RuntimeConfig.getInstance().getBooleanPreference(mBaseFragment.getActivity(), 12, false);
    }
    
    private boolean copyFile(PLFile src, PLFile dst) {
        
        PLFileInputStream inStream = null;
        PLFileOutputStream outStream = null;
        
        boolean result = false;
        
        try {
            // Free space is read for the destination's parent folder. An IllegalArgumentException
            // there, or anywhere in the copy, deletes the destination, shows a toast and returns
            // false.
            PLStatFs fs = new PLStatFs(dst.getParent());
            long availableBlock = fs.getAvailableBlocksLong();
            long blockSize = fs.getBlockSizeLong();
            
            try {
                long size = src.length();
                inStream = new PLFileInputStream(src);
                outStream = new  PLFileOutputStream(dst);
                int offset = 0;
                int maxTransLength = 64 * 1024;
                
                // The check needs room for the whole file plus half of at most 5 MB. A 10 MB file
                // with 4096-byte blocks gives (10485760 + 2621440) / 4096 = 3200 blocks; a 1 MB
                // file needs (1048576 + 524288) / 4096 = 384.
                long maxDiskUse = size;
                if(maxDiskUse > 5 * 1024 * 1024)
                    maxDiskUse = 5 * 1024 * 1024;
                
                long requiredBlockCount = (size + maxDiskUse / 2) / blockSize;
                if(availableBlock < requiredBlockCount) {
                    dst.delete();
                    return false;
                }
                
                // Copies in 64 KB chunks, advancing by the byte count each transferTo returns,
                // until the source length is reached.
                while((long)offset < size) {
                    offset += inStream.transferTo(offset, maxTransLength, outStream);
                }
                
                result = true;
            }
            catch (Exception e) {
                CMLog.trace(e.getStackTrace());
                ToastManager.INSTANCE.onMessage(mBaseFragment, R.string.toastpopup_unable_to_create_backup_file);
            } 
            finally {
                try {
                    if(inStream != null)
                        inStream.close();
                    if(outStream != null)
                        outStream.close();
                }
                catch (IOException e) {
                    CMLog.trace(e.getStackTrace());
                    // A failure while closing either stream also reports the copy as failed, so no
                    // media scan runs.
                    result = false;
                }
            } 
        }
        catch (IllegalArgumentException e) {
            dst.delete();
            ToastManager.INSTANCE.onMessage(mBaseFragment, R.string.toastpopup_unable_to_create_backup_file);
            return false;
        }
        
        if(result){
            onMediaDBBroadCast(dst.toString());
        }
        
        return result;
    }

    protected class BackupFileCopyTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before the copy, so the save progress is visible during the
            // background work.
            mBaseFragment.onProgress(ProgressViewType.SAVE, false);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The save runs on the UI thread once the copy ends, whether or not the copy
            // succeeded.
            saveDocument();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            PLFile src = new PLFile(mDocInfo.getOpenPath());

            String newPath = createBackupFileName();

            PLFile dst = new PLFile(newPath);
            
            // The copy result is ignored; a failure shows only copyFile's toast.
            copyFile(src, dst);
            return null;
        }
    }

    private String checkBackupFileLength() {
        
        String openPath = mDocInfo.getOpenPath();
        // The open path must contain a dot; without one, lastIndexOf returns -1 and substring
        // throws.
        int extIdx = openPath.lastIndexOf('.');
        String frontPath = openPath.substring(0, extIdx);
        String backPath = openPath.substring(extIdx + 1);
        
        String newPath = frontPath+"_backup."+backPath;
        PLFile backupFile = new PLFile(newPath);
        
        int pathIdx = newPath.lastIndexOf('/');
        // The length is measured from the last '/' and includes it. For "/sdcard/a.docx" the
        // candidate "/a_backup.docx" counts as 14.
        int pathLength = newPath.length() - pathIdx;
        
        if(!backupFile.exists() && pathLength < FMDefine.MAX_FILENAME_LENGTH + 5) {
            return backupFile.getAbsolutePath();
        }
        
        int INDEX_MAX = 1000;
        // Tries index values from 1 to 999 and returns the first name that does not exist. For
        // "a_backup.docx" the first try is "a_backup_backup(1).docx". An empty string is returned
        // if every name is taken.
        for(int index = 1; index < INDEX_MAX; ++index) {
            String indexText = "(" + index + ")";
            String newFileName = backupFile.getName();
            String extension = "";
            int maxLength;
            if(!backupFile.isDirectory()) {
                int dotIdx = newFileName.lastIndexOf('.');
                if(dotIdx > 0 || newFileName.length() - dotIdx <= 5) {
                    extension = newFileName.substring(dotIdx);
                    newFileName = newFileName.substring(0, dotIdx);
                }
                maxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
            }
            else {
                maxLength = FMDefine.MAX_FILENAME_LENGTH;
            }
            
            // shorten the name so that name, index and extension fit into the limit
            if(maxLength - (newFileName + indexText + extension).length() < 0)
                newFileName = newFileName.substring(0, maxLength - (indexText + extension).length());
            
            PLFile newFile = new PLFile(backupFile.getParent() + "/" + newFileName + "_backup" + indexText + extension);
            if(!newFile.exists())
                return newFile.getAbsolutePath();
        }
        
        return "";
    }

    /**
     * Builds the same "_backup" name as the first step above. It does not check whether that file
     * already exists, so an earlier backup with the same name becomes the copy target again.
     */
    private String createBackupFileName() {
        
        String openPath = mDocInfo.getOpenPath();
        
        int extIdx = openPath.lastIndexOf('.');
        String frontPath = openPath.substring(0, extIdx);
        String backPath = openPath.substring(extIdx + 1);
        
        String newPath = frontPath+"_backup."+backPath;
        PLFile newFile = new PLFile(newPath);
        
        int pathIdx = newPath.lastIndexOf('/');
        int pathLength = newPath.length() - pathIdx;
        
        // Returns an empty string when the backup name, counted from its last '/', reaches the
        // length limit.
        if(pathLength < FMDefine.MAX_FILENAME_LENGTH + 5) {
            return newFile.getAbsolutePath();
        }
        
        return "";
    }
    
    protected Intent getSaveAsIntent() {
        // The picker intent used when no custom activity is supplied; in this class it is always
        // null.
        return null;
    }

}
