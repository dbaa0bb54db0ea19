/*
 * Handles the result returned from the export screen, whose Intent is built by getExportIntent for
 * ExportActivity. onResult reads the chosen output path and stops with a toast when a doc-type-1
 * document in web mode is sent to a .pdf target. When sync extras are present, it copies them into
 * the doc info and marks the save as going to web storage. A doc-type-5 document exported to any
 * non-.txt format is rendered by filling the engine's print info and calling ISetPrintEx. Every
 * other case goes to the parent's onResult.
 */
package com.privenex.document.function;

import android.content.Intent;

import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExportActivity;
import com.privenex.util.Utils;

public class PhExportViewExt extends PhExportView {
	
	public PhExportViewExt( DocumentFragment fragment ) {
		super(fragment);
	}
	
	@Override
	protected Intent getExportIntent() {
		return citrix.android.content.Intent.createObject(mBaseActivity, ExportActivity.class);
	}

	@Override
	public void onResult(Intent _data) {
		
		String strPath = citrix.android.content.Intent.getStringExtra(_data, "key_new_file");
		// The extension keeps its dot and case, so "/sdcard/out/page.PNG" gives ".PNG"; the path
		// must contain a dot for substring to succeed.
		String strExt = strPath.substring(strPath.lastIndexOf("."));
		
		boolean bReflow = mBaseFragment.getDocInfo().getDocType() == 1 ? true : false;
		boolean bReflowSaveMode = EvInterface.getInterface().IsWebMode() == 1 ? true : false;
		boolean bPdf = strExt.equalsIgnoreCase(".pdf") || strExt.equalsIgnoreCase(".PDF") ? true : false;
		
		// This check runs before the sync fields are copied, so a refused export leaves the doc
		// info untouched.
		if (bReflow && bReflowSaveMode && bPdf) {
            ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.pdf_can_not_save_in_reflowtext);
		    return;
		}
		
		// The sync block runs only when "key_sync_file_path" is present; a missing
		// "key_sync_service_type" is stored as -1.
		if (citrix.android.content.Intent.getStringExtra(_data, "key_sync_file_path") != null) {
			PhDocViewExtInfo docInfo = (PhDocViewExtInfo)mDocInfo;
			int 	nSvcType 	= citrix.android.content.Intent.getIntExtra(_data,		"key_sync_service_type",	-1);
			String 	strCurFile	= citrix.android.content.Intent.getStringExtra(_data,	"key_sync_current_file");
			String 	strFilePath	= citrix.android.content.Intent.getStringExtra(_data,	"key_sync_file_path");
			String 	strTargetID	= citrix.android.content.Intent.getStringExtra(_data,	"key_sync_target_id");
			String 	strStoID 	= citrix.android.content.Intent.getStringExtra(_data,	"key_sync_storage_id");
			String 	strFileID 	= citrix.android.content.Intent.getStringExtra(_data,	"key_sync_file_id");
			
			docInfo.setSyncFileServiceType( nSvcType );
			docInfo.setSyncAbsPath( strCurFile );
			docInfo.setSyncFilePath( strFilePath );
			docInfo.setSyncFileTargetId( strTargetID );
			docInfo.setSyncFileStorageId( strStoID );
			docInfo.setSyncFileId( strFileID );
			docInfo.setSaveWebStorage( true );
			docInfo.setSaveAsWebStorage( true );
		}
		
		boolean bPdfDoc = this.mDocInfo.getDocType() == 5 ? true : false;
		boolean bExtTxt = !strExt.equalsIgnoreCase(".txt") ? true : false; 
		// A ".txt" target, or any document type other than 5, skips the print-engine path and goes
		// to super.onResult.
		if (bPdfDoc && bExtTxt) {
			this.mDocInfo.setExportPath( strPath );
			Utils.setOrientationLock(mBaseActivity, true);
			// Orientation is locked and export progress is shown before the engine call at the end
			// of this branch starts the export.
			mBaseFragment.onProgress(ProgressViewType.PDF_EXPORT, this.mDocInfo);
			((PdfEditorFragment)mBaseFragment).setSaveImgFlag(true);
			
			// For "/sdcard/out/page.png" this gives file name "page" and directory "/sdcard/out";
			// the name excludes the extension.
			String strFileName = strPath.substring(strPath.lastIndexOf("/") + 1, strPath.lastIndexOf("."));
			String strSaveDir = strPath.substring(0, strPath.lastIndexOf("/"));
			// The option value stays 16 for ".jpg" and any other extension, and becomes 18 only
			// for ".png".
			int nExtra = 16;
			if (strExt.equalsIgnoreCase(".png"))
				nExtra = 18;
			else if (strExt.equalsIgnoreCase(".jpg"))
				nExtra = 16;
			
			// The engine's print info object is overwritten field by field and then handed back
			// through ISetPrintEx below.
			EV.PRINT_INFO pi = EvInterface.getInterface().EV().getPrintInfo();
			pi.nPaperSize      = 0;
			pi.nPrintOptions   = nExtra;
			pi.nMargin         = 0; 
			pi.nPrintRes       = 4; 
			pi.bShowBorder     = false; 
			pi.szFilePath      = null; 
			pi.szPageBoundary  = null; 
			pi.szOutputPath    = strSaveDir;
			pi.bWithDraw       = true;
			pi.szOutputFilename = strFileName;		
			
			boolean bExportCurrentPage = citrix.android.content.Intent.getBooleanExtra( _data, "key_export_current_page", false);
			// A current-page export sets start and end to the engine's current page; otherwise the
			// range is 1 through the total page count.
			if( bExportCurrentPage ) {		
				pi.nStartPage 		= EvInterface.getInterface().IGetConfig().nCurPage;
				pi.nEndPage  		= pi.nStartPage;
			} else {
				pi.nStartPage 		= 1;
				pi.nEndPage  		= EvInterface.getInterface().IGetConfig().nTotalPages;				
			}
			
			EvInterface.getInterface().ISetPrintEx(pi);
		} else {
			super.onResult(_data);
		}
	}
}
