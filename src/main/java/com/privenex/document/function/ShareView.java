/*
 * Shares the open document, either as it is or after exporting it as a PDF into a temporary folder
 * made for this share. The handler reacts to messages whose what is 60: arg1 0 sends a file at
 * once, and arg1 1 starts the PDF save and, if the save began, shows export progress with the
 * orientation locked. The temp path and mNeedToCreateFile link these two steps, so a later
 * onStart(false) sends the exported PDF when it exists and otherwise falls back to the open
 * document. onFinalize clears both for the next share.
 */
package com.privenex.document.function;

import android.os.Handler;
import android.os.Message;

import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

public class ShareView {
    
    protected DocumentFragment mFragment;
    protected Handler mHandler;
    protected String mTempFileFullPath;
    protected boolean mNeedToCreateFile;
    protected String mTempPath;
    
    /**
     * Each share gets its own folder under the share root, named by the given time value, and that
     * path is kept both in the document info and in mTempPath.
     */
    public ShareView(DocumentFragment f, long time) {
        mFragment = f;
        f.getDocInfo().setSharePath(CMDefine.OfficeDefaultPath.SHARE_PATH + PLFile.separator + time);
        mTempPath = mFragment.getDocInfo().getSharePath();
        
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if( msg.what == 60 )
                {
                	  switch( msg.arg1 )
                      {
                      case 0:
                           onStart( false );
                          break;
                      case 1:
                          final boolean bSuccess = onStart( true);
                          // A false result means ISaveDocument was started, so the export flag and
                          // the progress view wait for the save to finish; true means a toast was
                          // shown or there was no path, and nothing more happens.
                          if( bSuccess == false )
                        	  {
                        	  	  mNeedToCreateFile = true;
                        	  	  mFragment.getDocInfo().setExport(true);
                        	  	  Utils.setOrientationLock(mFragment.getActivity(), true);
                        	  	  mFragment.onProgress(ProgressViewType.PDF_EXPORT, mFragment.getDocInfo());
                        	  }
                          break;
                       default:
                          break;
                      }
                }
            }
        };
    }
    
    /**
     * With bNewFullPath true it starts the PDF save and returns false, or returns true when it
     * stops early; with false it sends a file and returns true. A null open path returns true at
     * once in both modes.
     */
    public boolean onStart( boolean bNewFullPath ) {

        String newFullPath = mFragment.getDocInfo().getOpenPath();
        int saveType = mFragment.getDocInfo().getSaveDocType();
        if (newFullPath == null) {
            return true;
        }
        String fileName = newFullPath.substring(newFullPath.lastIndexOf(PLFile.separator) + 1);

        if( bNewFullPath )
        {
            if(saveType == 1 || saveType == 4)
            {
                if(EvInterface.getInterface().IsWebMode() == 1)
                {    // refelow text mode 인 경우 pdf로 export 되는 것을 방지 하기 위해..
                	ToastManager.INSTANCE.onMessage(mFragment, R.string.pdf_can_not_save_in_reflowtext);
                	return true;
                }
            }
            
            mNeedToCreateFile = true;
            // The extension, if any, is replaced with ".pdf"; a name without one keeps the whole
            // name. Example: "report.docx" becomes "report.pdf".
            final int dotIndex = fileName.lastIndexOf('.');
            final String strNewName = (dotIndex < 0 ? fileName : fileName.substring(0, dotIndex)) + ".pdf";

            FileUtils.makeDirectories(mTempPath);

            // Example: a share folder S and "report.docx" give S/report.pdf, which is the target
            // of the save and later of the send.
            mTempFileFullPath = mTempPath + PLFile.separator + strNewName;
            
            EvInterface.getInterface().ISaveDocument(mTempFileFullPath, 0);
            return false;

        }

        PLFile file = null;
        if( mNeedToCreateFile )
        {
            if (mTempFileFullPath != null) {
                file = new PLFile(mTempFileFullPath);
            }
        }
        // Falls back to the open document when no export was requested or when the exported PDF is
        // not on disk.
        if (file == null || (file != null && !file.exists() && newFullPath != null)) {
            file = new PLFile(newFullPath);
        }
        
        if( file != null ) {
            Utils.onSendFile(mFragment.getActivity(), file.getAbsolutePath()); 
        }
        return true;
    }
    
    /**
     * Resetting these makes the next onStart(false) send the open document again rather than an
     * earlier export.
     */
    public void onFinalize() {
        mTempFileFullPath = null;
        mNeedToCreateFile = false;
    }
    
    public Handler getHandler() {
        return mHandler;
    }
    
    public boolean isNeedToCreateFile() {
        return mNeedToCreateFile;
    }
    
    public void setNeedToCreateFile(boolean flag) {
        mNeedToCreateFile = flag;
    }
    
    public DocumentFragment getDocFragment() {
        return mFragment;
    }
}
