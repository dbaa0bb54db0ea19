/*
 * Shares the open document from edit mode. The Handler reacts only to message 60: arg1 0 shares
 * the native file, 1 shares a PDF with ink, and 2 shares a PDF without ink. When onStart returns
 * false, a save has been started, so the Handler marks the doc info as exporting and shows
 * progress. onStart either saves a copy into a temp directory or sends an existing file, through
 * the SDK send callback or Utils.onSendFile. It returns true when nothing is pending.
 */
package com.privenex.document.function;

import android.os.Handler;
import android.os.Message;

import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

public class ShareEdit extends ShareView {
	
	/**
	 * Read by the PDF branch of onStart to pick save mode 2 with ink or 0 without.
	 */
	private boolean mSaveInk = true;
	private int USE_FOR_SHARE = 1;
	/**
	 * This initializer runs after the super constructor, so mFragment must already be set; open
	 * types 1, 2 and 3 force onStart to write a fresh copy.
	 */
	private int mInternalCmdType = ((PhDocEditInfo)mFragment.getDocInfo()).getOpenType();
	
	public ShareEdit(DocumentFragment fragment, long magic) {
		super(fragment, magic);
		
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				// Any other message code is ignored.
				if (msg.what != 60) {
					return;
				}
				
				switch (msg.arg1) {
					case 0 :
						// false from onStart means a save is now running, so the flag is set and
						// save progress appears.
						if (!onStart(false)) {
							mNeedToCreateFile = true;
							mFragment.getDocInfo().setExport(true);
		    				mFragment.onProgress(ProgressViewType.SAVE, false);
						}
					break;
					
					case 1 :
						// Set before onStart because the PDF branch reads it to choose the save
						// mode.
						mSaveInk = true;
						if (!onStart(true)) {
							mNeedToCreateFile = true;
							mFragment.getDocInfo().setExport(true);
							Utils.setOrientationLock(mFragment.getActivity(), true);
							mFragment.onProgress(ProgressViewType.PDF_EXPORT, mFragment.getDocInfo(), USE_FOR_SHARE);
						}
					
					break;
					
					case 2 : //필기 없이 PDF export
						// Cleared here and set again on the PDF-with-ink and native-file paths.
						mSaveInk = false;
						if (!onStart(true)) {
							mNeedToCreateFile = true;
							mFragment.getDocInfo().setExport(true);
							Utils.setOrientationLock(mFragment.getActivity(), true);
							mFragment.onProgress(ProgressViewType.PDF_EXPORT, mFragment.getDocInfo(), USE_FOR_SHARE);
						}
						break;
				}
			}
			
		};
	}
	
	@Override
	public boolean onStart(boolean usePdf) {
		
		String	szPath			= mFragment.getDocInfo().getOpenPath();
		int		nDocType		= mFragment.getDocInfo().getSaveDocType();
		int		nAdvancedType	= mFragment.getDocInfo().getDocExtType();
		
		// A null open path returns true, so the Handler shows no progress.
		if (szPath == null)
			return true;//error;
		
		String strName = szPath.substring(szPath.lastIndexOf(PLFile.separator) + 1);
		
		if (usePdf) {
			
			// Save types 1 and 4 in web mode cannot become a PDF; returning true after the toast
			// skips the progress view.
			if (	( nDocType == 1 || nDocType == 4 ) 
				&&  EvInterface.getInterface().IsWebMode() == 1 ) {
				
	            ToastManager.INSTANCE.onMessage(mFragment, R.string.pdf_can_not_save_in_reflowtext);
				return true;
			}
			
			mNeedToCreateFile = true;
			
			// "doc.docx" becomes "doc.pdf"; a name without an extension gets ".pdf" appended.
			int nDot = strName.lastIndexOf('.');
			String strPdfName = (nDot < 0 ? strName : strName.substring(0, nDot)) + ".pdf";
			
			if( B2BConfig.isBlackBerryApp() ) {
				// mTempPath + /cache
				mTempPath = FileUtils.makeDirectory("office", true, mFragment.getActivity());
				PLFile file = new PLFile("/cache");
				
				if(!( file.exists() && file.isDirectory() )) 
					file.mkdir();
	
				mTempPath += file.getAbsolutePath();
			} else {
				// Otherwise mTempPath changes only when the SDK supplies a user temp path, and
				// keeps its earlier value when it does not.
				if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath != null)
					mTempPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath;
			}
			
			FileUtils.makeDirectories(mTempPath);
			// With temp path "/tmp" and name "report.pdf", this gives "/tmp/report.pdf".
			mTempFileFullPath = mTempPath + PLFile.separator + strPdfName;
			
			if(B2BConfig.isBlackBerryApp())
				B2BConfig.setSendFileInfo(mTempFileFullPath, B2BConfig.getTransferServiceId());
			
			EvInterface.getInterface().ISaveDocument(mTempFileFullPath, mSaveInk ? 2 : 0);
			
			if( B2BConfig.USE_SendDocumentCallBack() ) {
				
				if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU ) {
					
					InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(mFragment.getActivity(), mTempFileFullPath);
					
				} else {
					InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(mTempFileFullPath);
				}

			}
			// false tells the Handler to show PDF export progress.
			return false;
		} else {
			// An unmodified document is sent as-is. This requires that a save type 7 document also
			// has no PDF update, that the open type is not 1–3, and that no send callback is
			// configured.
			if( !EditAPI.getInstance().isModifiedDocument() && ( nDocType != 7 || !EvInterface.getInterface().IPDFUpdated() ) 				
				&& mInternalCmdType != 1 && mInternalCmdType != 2 && mInternalCmdType != 3
				&& !B2BConfig.USE_SendDocumentCallBack() ) {
				
				// The original path is recorded for sending only when no temp copy is involved.
				if( B2BConfig.isBlackBerryApp() && !mNeedToCreateFile ) {
					B2BConfig.setSendFileInfo(szPath, B2BConfig.getTransferServiceId());
				}

			} else if (!mNeedToCreateFile && mTempFileFullPath == null) {
				
				mNeedToCreateFile = true;

				if( B2BConfig.isBlackBerryApp() ) {
					// mTempPath + /cache
					mTempPath = FileUtils.makeDirectory("office", true, mFragment.getActivity());
					PLFile file = new PLFile("/cache");
					
					if(!( file.exists() && file.isDirectory() )) 
						file.mkdir();
		
					mTempPath += file.getAbsolutePath();
				} else {
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath != null)
						mTempPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath;
				}
				
				FileUtils.makeDirectories(mTempPath);
				mTempFileFullPath = mTempPath + PLFile.separator + strName;
				
				// Save mode 2 is used in the default configuration, and mode 1 on the other two.
				if(!B2BConfig.isBlackBerryApp() && (B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE )) {
					EvInterface.getInterface().ISaveDocument(mTempFileFullPath, 2);
				} else {
					if(B2BConfig.isBlackBerryApp() ) 
						B2BConfig.setSendFileInfo(mTempFileFullPath, B2BConfig.getTransferServiceId()); 
						
					EvInterface.getInterface().ISaveDocument(mTempFileFullPath, 1);				
				}
				if( B2BConfig.USE_SendDocumentCallBack() ) {
					// For these types, the original file is reloaded, read in full, closed and
					// written back through the engine's M-file calls, and szPath rather than the
					// temp copy is sent.
					if(	(B2BConfig.USE_SaveRTF()	&&	nDocType == 14) ||
						nAdvancedType == 8 ||
						nAdvancedType == 10 ||
						nAdvancedType == 12) {

						EvInterface.getInterface().ILoadMFileData(szPath);
						
						long phFile = EvInterface.getInterface().IOpenMFile(szPath, "r");
						
						// The buffer is sized from the open handle's length, and the handle is
						// closed before ISaveMFile runs.
						byte[] buf = new byte[EvInterface.getInterface().IGetLengthMFile(phFile)];
						EvInterface.getInterface().IReadMFile(phFile, buf);
						EvInterface.getInterface().ICloseMFile(phFile);
						
						EvInterface.getInterface().ISaveMFile(szPath, false);
						
						if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU ) {
							
							InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(mFragment.getActivity(), szPath);
						} else {
							InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(szPath);
						}
						
					} else {
						
						if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU ) {
							InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(mFragment.getActivity(), mTempFileFullPath);
						} else {
							InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(mTempFileFullPath);
						}
					}
				}
				
				mSaveInk = true;
				return false;
			}
			
			if( B2BConfig.isBlackBerryApp() ) {
				B2BConfig.sendFile(mFragment.getActivity());
			} else if( ! B2BConfig.USE_SendDocumentCallBack() ) {
				PLFile file = null;

				// The temp copy is preferred when one was made; if it does not exist on disk, the
				// file at szPath is sent instead.
				if (mNeedToCreateFile && mTempFileFullPath != null)
					file = new PLFile(mTempFileFullPath);
				
				if (file == null || (file != null && !file.exists() && szPath != null))
					file = new PLFile(szPath);
				
				if (file != null)
					Utils.onSendFile(mFragment.getActivity(), file.getAbsolutePath());
			}
		}
		// true means nothing is pending, so the Handler shows no progress.
		return true;
	}

	
}
