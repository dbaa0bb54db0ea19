/*
 * View-mode variant of the document function. It installs a PhClipboardHelper and a SecSaveViewExt
 * saver. Saving makes a PDF through the print manager when that is possible. Otherwise it saves
 * through the saver, optionally notifies the SDK save callback, and for one company configuration
 * also runs the parent's save. Action-bar commands 23 and 2 open image insertion and export, and
 * copy results with empty text are dropped.
 */
package com.privenex.document.function;

import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.clipboard.PhClipboardHelper;
import com.privenex.document.function.insert.SecInsertGallery;
import com.privenex.document.function.save.SecSaveViewExt;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

public class SecDocViewExtFunction extends PhDocViewExtFunction {

	public SecDocViewExtFunction(DocumentFragment fragment) {
		super(fragment);
	}
	
	@Override
	protected void setPortingInstance() {
		mClipBoardHelper = new PhClipboardHelper(mBaseActivity, mDocInfo);
		mSaveFuntionable = new SecSaveViewExt(mBaseFragment);
	}
	
	@Override
	public void onSaveDoc(int nSaveFormat) {
		if (mOfficePrintManager.isPossibleMakePdf()) {
			mOfficePrintManager.makePdf();
		}
		else {
			mSaveFuntionable.onResultSave(mShare, nSaveFormat);
			
			// The SDK callback receives the document's open path, not the save format.
			if(B2BConfig.USE_SaveCallBack()) {
				InterfaceManager.getInstance().getSdkInterface().mISaveCallBack.OnSave(mDocInfo.getOpenPath() );
			}
			
			// Only under this company configuration does the parent's onSaveDoc also run, after
			// the local save and callback.
			if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY) {
				super.onSaveDoc(nSaveFormat);
			}
		}
	}

	@Override
	protected void onCmdActionBar(int cp, Object... args) {
		switch (cp) {
		case 23 :	
			mFuntionable = new SecInsertGallery(mBaseFragment);
			mFuntionable.onStart(args);
			break;
		case 2 :
			mFuntionable = new SecExportViewExt(mBaseFragment);
			mFuntionable.onStart(args);
			break;
		default:
			super.onCmdActionBar(cp, args);
			break;
		}
	}

	@Override
	public void onEditCopyCut(int nOperationID, int nRunIndex, int nRunLen, String szM, String szStyle, int nCmdType) {
		
		// Null or empty text returns before any toast or clipboard call.
		if (szM == null || szM.length() == 0)
			return;
		
		// Only command type 1 shows a toast here, but every non-empty result is forwarded to the
		// helper.
		if( nCmdType == 1 ) 
			ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.copy_has_done);
		
		mClipBoardHelper.onEditCopyCut(nOperationID, nRunIndex, nRunLen, szM, szStyle);
	}
}
