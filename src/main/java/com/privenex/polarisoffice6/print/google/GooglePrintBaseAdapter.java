/*
 * Base for the print adapters. doPrint opens the system print dialog with this adapter. onStart
 * gets the engine and page count and sets up the temp output path. onLayout reports the page
 * count, and a subclass onWrite starts an engine export to mPrintPath and sets
 * m_isPossibleMakePdf. makePdf then copies that file to the destination, watching for
 * cancellation, and onFinish clears the state and deletes the temp folder. The write callback,
 * descriptor and cancellation signal are static, so the latest onWrite of any adapter replaces
 * them.
 */
package com.privenex.polarisoffice6.print.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.print.OfficePrintJop;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@SuppressLint("NewApi")
public abstract class GooglePrintBaseAdapter extends PrintDocumentAdapter implements E.EV_DOCTYPE, OfficePrintJop {
	/**
	 * The only message code that printCancelHandler acts on.
	 */
	protected static final int CANCEL_PRINT = 0;
	
	/**
	 * Folder that holds mPrintPath. onFinish deletes it.
	 */
	private String mTempPrintPath;
	
	/**
	 * Engine export target, set in printFolderInitialize during onStart, so onStart must run
	 * before onWrite.
	 */
	protected String mPrintPath			= null;
	protected String mFileName			= null;
	protected int mDocType 		= -1;		
	/**
	 * Set by onWrite when an engine export has started. makePdf, onFinish and a cancel clear it.
	 */
	protected boolean m_isPossibleMakePdf	= false;
	/**
	 * Filled in onStart. onLayout fails while it is below 1.
	 */
	protected int mTotalPageCount;
	
	protected EvInterface mEvInterface		= null;
	
	protected boolean m_bControlFlag 	= false;
	protected boolean m_bChanged		= false;	
	protected static CancellationSignal mCancellationSignal;
	
	protected static WriteResultCallback mWriteResultCallback;
	protected static ParcelFileDescriptor mParcelFileDescriptor;
	
	protected PrintAttributes mAttributes;
	/**
	 * Pages reported to onWriteFinished after the copy.
	 */
	protected PageRange[] mPages = null;

	protected Activity mActivity = null;

	/**
	 * The job name is the file name without its extension, as FileUtils returns it, plus ".pdf". A
	 * null name gives "Print_Document.pdf".
	 */
	GooglePrintBaseAdapter(int docType, String filename, Activity activity){
		mDocType = docType;
		mActivity = activity;
		if(filename != null)
			mFileName = FileUtils.getFileNameWithoutExt(filename) + ".pdf";
		else
			mFileName = "Print_Document.pdf";
	}
		
	@Override
	public void doPrint(DocumentFragment docFragment) {
	
		// PRINT_SERVICE 이름을 reflection으로 얻어옴
		String strService = null;
		try {
			// Looks up PRINT_SERVICE by reflection. If the lookup fails, strService stays null and
			// the method returns without printing.
			Field field = Context.class.getField("PRINT_SERVICE");

			try {
				strService = field.get(null).toString();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		if(strService == null) return;
		
		PrintManager printManager = (PrintManager)citrix.android.app.Activity.getSystemService(docFragment.getActivity(), strService);
		String jobName = "Document Print";
		// Default request is color, ISO A4 and no margins. A change made in the dialog reaches
		// onLayout as newAttributes.
		PrintAttributes attributes = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
						  				.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
						  				.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		citrix.android.print.PrintManager.print(printManager, jobName, this, attributes );
	}
	
	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
			LayoutResultCallback callback, Bundle metadata) {
		
		mAttributes = newAttributes;
		
		// A cancel is reported before the page count is checked.
		if(cancellationSignal.isCanceled()){
			callback.onLayoutCancelled();
			return;
		}
		
		if(mTotalPageCount < 1) {
			callback.onLayoutFailed("Page count calculation failed.");
			return;
		}
		
		// On the first layout oldAttributes is null, equals returns false, and the layout is
		// marked changed.
		m_bChanged = !mAttributes.equals(oldAttributes);
		callback.onLayoutFinished(new PrintDocumentInfo.Builder(mFileName)
									.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
									.setPageCount(mTotalPageCount).build(), m_bChanged);
	}

	@Override
	public void onFinish() {
		// The static callback and descriptor are nulled, so a late cancel message finds no
		// callback and skips onWriteCancelled.
		m_isPossibleMakePdf = false;
		mAttributes = null;
		mWriteResultCallback = null;
		mParcelFileDescriptor = null;
		// Deletes the temp folder along with the exported printFile.pdf.
		FileUtils.deleteDirectory(mTempPrintPath, true);
		
		super.onFinish();
	}

	@Override
	public void onStart() {
		// onWrite uses mEvInterface, so the engine must be obtained here before any write.
		mEvInterface = EvInterface.getInterface();
		
		// Type 2 uses the engine's sheet print page count; all other types use the total pages
		// from the engine config.
		if( mDocType == 2 )
			mTotalPageCount = mEvInterface.ISheetGetPrintTotalPage(2);
		else
			mTotalPageCount = mEvInterface.IGetConfig().nTotalPages;
		
		
		printFolderInitialize();
		
		super.onStart();
	}
	
	public void printFolderInitialize(){
        
		PLFile file = null;
	    // A configured user print path takes precedence over the default temp path. Either way,
	    // the output is <base>/GooglePrint/printFile.pdf.
	    if(B2BConfig.USE_UserPrintPath() != null)
	    	file = new PLFile(B2BConfig.USE_UserPrintPath()); // PDF변환시 사용자 경로 이용할 경우 사용
	    else
			file = new PLFile(CMDefine.OfficeDefaultPath.TEMP_PATH);
		
		
		StringBuilder builder = new StringBuilder(file.getAbsolutePath());
		builder.append("/GooglePrint");
		mTempPrintPath = builder.toString();
		
		FileUtils.makeDirectories(mTempPrintPath);
		
		StringBuilder buf = new StringBuilder(mTempPrintPath);
		buf.append("/printFile.pdf");
		mPrintPath = buf.toString();
	}
	
	@Override
	public abstract void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback);

	@Override
	public boolean isPossibleMakePdf() {
		return m_isPossibleMakePdf;
	}
	
	@Override
	public void makePdf(){
		// Cleared first, so a cancel during the copy does not send ICancel to the engine; the copy
		// checks the signal itself.
		m_isPossibleMakePdf = false;
		PLFileInputStream in = null;
		FileOutputStream out = null;
		PLFile file = null;
		try{
			file = new PLFile(mPrintPath);
			// If no exported file exists, the method returns without calling any write callback.
			if(file != null && file.exists()){
				in = new PLFileInputStream(file);
				out = new FileOutputStream(mParcelFileDescriptor.getFileDescriptor());
					
				byte[] buffer = new byte[1024 * 32]; // 32KBytes
				int count = 0;
				while(true){
					// The cancellation check runs once every 32 chunks of 32 KB, about every 1 MB.
					if(count == 32){
						if(mCancellationSignal.isCanceled()){
							mWriteResultCallback.onWriteCancelled();
							in.close();
							out.close();
							return;
						}else{
							count = 0;
						}
					}
				    int readed = in.read(buffer);
				    if(readed <= 0)
				    	break;
					
			        out.write(buffer, 0, readed);
			        count++;
				}
				
		        in.close();
		        out.close();
				mWriteResultCallback.onWriteFinished(mPages);
				// Dooray builds delete the exported file right after a successful copy, and also
				// after a failure below.
				if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY )
				{
					if(file.exists()){
						file.delete();
						file = null;
					}
				}
			}else{
				return;
			}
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
			mWriteResultCallback.onWriteFailed(citrix.android.app.Activity.getString(mActivity, R.string.dm_print_fail));
			if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY )
			{
				if(file != null && file.exists())
					file.delete();
			}
				
		}
		
	}

	@Override
	public void doPrint(Activity activity) {
		
	}
	
	/**
	 * Acts only while an engine export is pending, then passes the cancel to the handler's thread.
	 */
	protected CancellationSignal.OnCancelListener MyOnCancelListener = new CancellationSignal.OnCancelListener() {
		@Override
		public void onCancel() {
			if(m_isPossibleMakePdf){
				if(mCancellationSignal.isCanceled())
					printCancelHandler.sendEmptyMessage(CANCEL_PRINT);
			}
		}
	};
	
    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the adapter,
     * so handleMessage runs there.
     */
    Handler printCancelHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == CANCEL_PRINT){
				// Stops the engine export, then tells the framework the write was cancelled if a
				// callback is still set.
				EvInterface.getInterface().ICancel();
				m_isPossibleMakePdf = false;
				
				if(mWriteResultCallback != null)
					mWriteResultCallback.onWriteCancelled();
			}
		}
	};
}
