/*
 * Edit-mode variant of the document function. It installs a PhClipboardHelper and a SecSaveEdit
 * saver. onEditCopyCut turns the engine's result code into a toast or a confirm dialog and then
 * forwards the call to the clipboard helper, except after a successful paste. Action-bar command 2
 * opens SecExportViewExt, image insertion opens SecInsertGallery, and inline commands 47, 48 and
 * 74 call the EditAPI paste variants. Clipboard checks consult the SDK secure clipboard when user
 * paste is enabled.
 */
package com.privenex.document.function;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.clipboard.PhClipboardHelper;
import com.privenex.document.function.insert.SecInsertGallery;
import com.privenex.document.function.save.SecSaveEdit;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

public class SecDocEditFunction extends PhDocEditFunction {
	
	/**
	 * Filled lazily by the merged-cell dialog's confirm button the first time it is pressed.
	 */
	public EvInterface	mEvInterface	= null;
	
	public SecDocEditFunction(DocumentFragment fragment) {
		super(fragment);
	}

	public 	void 	hideUiDialog() {}

	@Override
	protected void setPortingInstance() {
		// Both fields are replaced here, and every clipboard call in this class goes through
		// mClipBoardHelper.
		mClipBoardHelper = new PhClipboardHelper(mBaseActivity, mDocInfo);
		mSaveFuntionable = new SecSaveEdit(mBaseFragment);
	}
	
	@Override
	public void onEditCopyCut(int nOperationID, int nRunIndex, int nRunLen, String szM, String szStyle, int nCmdType) {
		
		// A run length of 1 means the operation succeeded: command type 0 toasts cut, 1 toasts
		// copy, and 2 toasts paste and hands the data to onPaste. The paste case returns early, so
		// it never reaches the onEditCopyCut forward at the end.
		if( nRunLen == 1 ) {
			switch( nCmdType ) {
				case 0 :
					ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.cut_has_done);
					break;
					
				case 1 :
					ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.copy_has_done);
					break;
					
				case 2 :
					ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.paste_has_done);
					mClipBoardHelper.onPaste(nOperationID, nRunIndex, nRunLen, szM, szStyle);
					return;
				default : 
					break; 
			}
		} else if( nRunLen == -4 ) {
			ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.string_filemanager_copy_fail_msg);
		} else if( nRunLen == -2 ) {
			// 부분머지에 대한 경고 메세지
            ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.cm_err_change_part_of_merged_cell);
		} else if( nRunLen == -37 ) {
			//파트 머지 삭제시 에러
			ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.sheet_delete_merged_cell_warning);
		} else if( nRunLen == -36 ) {
			//머지셀 클리어에 대한 오류 메세지
			AlertDialog.Builder builder = new PhAlertDialog.Builder(mBaseActivity, PhAlertDialog.getAlertDialogTheme());
			// Confirming sends engine edit command 846 and closes the dialog; the negative button
			// only closes it.
			builder.setTitle("");
			builder.setMessage(R.string.sheet_cell_merge_clear_error);
			builder.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mEvInterface == null) {
						mEvInterface = EvInterface.getInterface();
					}
					mEvInterface.IEditDocument(846, 0, null, 0);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else if( nRunLen == -32 ) {
			// 부분머지에 대한 경고 메세지
            ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.cm_err_change_part_of_merged_cell);
		}
		
		// Every path except a successful paste ends here, including the error codes above.
		mClipBoardHelper.onEditCopyCut(nOperationID, nRunIndex, nRunLen, szM, szStyle);
	}
	
	@Override
	protected void onCmdActionBar(int cp, Object... args) {
		switch (cp) {
		case 2 :
			
			// Each command 2 creates a fresh SecExportViewExt in mFuntionable and passes the
			// arguments through unchanged.
			mFuntionable = new SecExportViewExt(mBaseFragment);
			mFuntionable.onStart(args);
			
			break;
		default:
			super.onCmdActionBar(cp, args);
			break;
		}
	}
	
	@Override
	protected void onFunction(PhBaseDefine.CmdFunction command, Object... args) {
		switch (command) {
		case DOC_INSERT_IMAGE :
			mFuntionable = new SecInsertGallery(mBaseFragment);
			// args must hold at least two Boolean values, or the cast or the index fails.
			mFuntionable.onStart((Boolean)args[0], (Boolean)args[1]);
			break;
		default :
			super.onFunction(command, args);
			break;
		}
	}

	@Override
	protected void onCmdInline(int cp, Object... args) {
		
		switch (cp) {
		case 47 :
			// Each paste variant hides the panel first and then calls EditAPI with null and 0.
			hidePanel(false);
			EditAPI.getInstance().pasteValue(null, 0);
			break;
		case 48 :
			hidePanel(false);
			EditAPI.getInstance().pasteFormat(null, 0);
			break;
		case 74 :
			hidePanel(false);
			EditAPI.getInstance().pasteFormula(null, 0);
			break;
			
		default:
			super.onCmdInline(cp, args);
			break;
		}
	}
	
	@Override
	public boolean hasClipboardData() {
		
		// With user paste enabled, only the SDK secure clipboard decides, and the helper's own
		// data is ignored.
		if ( B2BConfig.USE_UserPasteEnable() ) {
			return InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.hasContent();
		} else {
			return mClipBoardHelper.hasData() || mClipBoardHelper.hasText();
		}
	}
	
	@Override
	public boolean hasNativeClipboardData() {
		// Only the helper's text counts here, not its other data.
		return mClipBoardHelper.hasText();
	}
}
