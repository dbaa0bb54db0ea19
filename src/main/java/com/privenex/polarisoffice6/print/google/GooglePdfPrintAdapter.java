/*
 * Prints a PDF that already exists. When all pages are selected and the build is not Dooray, the
 * source file's bytes are streamed straight to the print destination. Dooray builds instead set a
 * zip password and have the engine export to mPrintPath. For a page range, the engine saves the
 * whole document to mPrintPath, and the base class makePdf later copies it.
 */
package com.privenex.polarisoffice6.print.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;

import com.privenex.base.CMLog;
import com.privenex.common.dooray.DoorayHelper;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFileInputStream;

import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class GooglePdfPrintAdapter extends GooglePrintBaseAdapter{
	
	/**
	 * Path of the source PDF. Only the direct byte copy in makeAllPdfPrintPdf reads it.
	 */
	private String mFilePath;
	
	public GooglePdfPrintAdapter(int docType, String filename, String filePath, Activity activity) {
		super(docType, filename, activity);
		mFilePath = filePath;
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
			WriteResultCallback callback) {
		mWriteResultCallback = callback;
		mParcelFileDescriptor = destination;
		mCancellationSignal = cancellationSignal;
		// The listener forwards a cancel to the engine only while m_isPossibleMakePdf is true.
		mCancellationSignal.setOnCancelListener(MyOnCancelListener);
		mPages = pages;
		
		boolean isAllPrintPage = false; 
		if(pages != null){
			if(pages[0] == null)
				isAllPrintPage = true;
			else if(pages[0] != null)
				if(pages[0].equals(PageRange.ALL_PAGES))
					isAllPrintPage = true;
		}

		// check App all pages selected.
		if(isAllPrintPage){
			if(mTotalPageCount >= mTotalPageCount){
				makeAllPdfPrintPdf();
			}
			// Returns after the all-pages handling, so the range branch never runs for a full
			// selection.
			return;
		}
		
		else{
			int nPrintPage = 0;
			for(PageRange range : pages){ 
				for(int i = range.getStart() ; i <= range.getEnd() ; i++)
					nPrintPage++;
			}
			
			int[] printData = new int[nPrintPage];
			int arrayIndex = 0;
			for(PageRange range : pages){ 
				for(int i = range.getStart() ; i <= range.getEnd() ; i++, arrayIndex++){
					printData[arrayIndex] = i + 1;
				}
			}
			
			// Dooray 문서는 저장 전에 zip password를 설정해야 함
			if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY )
			{
				try {
					// A failure to set the password is logged only, and the save below still runs.
					mEvInterface.ISetZipPassword(DoorayHelper.getInstance(mActivity).getCryptKey(), null);
				} catch (Exception e) {
					CMLog.trace(e.getStackTrace());
				}
			}
				
			m_isPossibleMakePdf = true;
			// The whole document is saved to mPrintPath even when a page range was chosen;
			// printData is not passed on, so all pages are reported as written.
			mPages = new PageRange[]{ PageRange.ALL_PAGES };
			mEvInterface.ISaveDocument(mPrintPath, 2);
		}
	}
	
	/**
	 * Handles the all-pages case either by a Dooray engine export or by copying the source file
	 * directly.
	 */
	private void makeAllPdfPrintPdf(){
		if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY )
		{
			try{
				// Set before the export so that makePdf will later copy the result and the cancel
				// listener can stop the export.
				m_isPossibleMakePdf = true;
				mEvInterface.ISetZipPassword(DoorayHelper.getInstance(mActivity).getCryptKey(), null);
				// All Pages Selection.
				int[] printData = new int[1];
				printData[0] = 0;
				mEvInterface.IExportPDF(mPrintPath, 0, printData, 2, 2);
			}
			catch ( Exception e){
				CMLog.trace(e.getStackTrace());
			}
			return;
		}
		
		// Cleared because the bytes are written here. isPossibleMakePdf therefore reports false
		// and the cancel listener does nothing.
		m_isPossibleMakePdf = false;
		PLFileInputStream in = null;
		FileOutputStream out = null;
		try{
			in = new PLFileInputStream(mFilePath);
			out = new FileOutputStream(mParcelFileDescriptor.getFileDescriptor());
				
			byte[] buffer = new byte[1024 * 32]; // 32KBytes
			int count = 0;
			while(true){
				// Cancellation is checked once every 32 reads. With 32 KB per read, that is about
				// every 1 MB copied.
				if(count == 32){
					if(mCancellationSignal.isCanceled()){
						mWriteResultCallback.onWriteCancelled();
						// Once cancelled, the streams are closed and onWriteFinished is not called.
						in.close();
						out.close();
						return;
					}else{
						count = 0;
					}
				}
			    int readed = in.read(buffer);
			    // A read of 0 or -1 ends the copy.
			    if(readed <= 0)
			    	break;
				
		        out.write(buffer, 0, readed);
		        count++;
			}
			
	        in.close();
	        out.close();
			// mPages holds the framework's original all-pages selection.
			mWriteResultCallback.onWriteFinished(mPages);
		}catch(Exception e){
			try{
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			}catch(IOException ex){
				ex.printStackTrace();
			}
			
			e.printStackTrace();
			// The failure text comes from the app's string resource dm_print_fail.
			mWriteResultCallback.onWriteFailed(citrix.android.app.Activity.getString(mActivity, R.string.dm_print_fail));
		}
	}
}
