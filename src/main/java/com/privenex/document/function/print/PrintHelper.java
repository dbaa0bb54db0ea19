/*
 * Drives a print job for the open document: onStartPrint makes a fresh timestamped output folder,
 * fixes the page range, shows a progress dialog and hands a filled PRINT_INFO to the engine
 * through ISetPrintEx. Progress comes back through onPrintMode, which advances the page counter
 * for each reported path, and onPrintedCount, which closes the dialog and ends or fails the job.
 * Cancelling the dialog, a null path or a zero count all lead to onFinishPrint, which unlocks
 * orientation, clears the printing flag and redraws the view. The page counters, dialog widgets
 * and output path are instance state shared by these callbacks, so onStartPrint must run before
 * the others.
 */
package com.privenex.document.function.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.print.OfficePrintManager;
import com.privenex.porting.PLFile;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.util.Locale;

public class PrintHelper implements PrintListener {
	
	/**
	 * Message codes handled by mHandler; PRINT_OPEN_ERROR is the only one, and it makes the
	 * handler call onFinishPrint.
	 */
	private interface PrintHandleMsg {
		public static final int PRINT_OPEN_ERROR	= -1;
	}
	
	public static boolean isSupportPrint() {
		return PrintHelper.sIsSupportPrint;
	}

	/**
	 * Static, so one value is shared by every helper; the base checkSupportPrint leaves it false,
	 * and subclasses may set it during construction.
	 */
	protected static boolean		sIsSupportPrint = false;
	
	/**
	 * Created with no looper argument, the handler belongs to the thread that constructs this
	 * helper, so posting PRINT_OPEN_ERROR runs onFinishPrint later on that thread rather than
	 * inside the callback that reported the error.
	 */
	protected final Handler			mHandler = new Handler() { public void handleMessage(Message msg) { if (msg.what == PrintHandleMsg.PRINT_OPEN_ERROR) onFinishPrint(); }};
	
	/**
	 * After onStartPrint these hold the ordered range with mStartPage <= mEndPage; subclasses read
	 * them and may reset them.
	 */
	protected int					mStartPage;
	protected int					mEndPage;

	/**
	 * Output folder of the current job, also stored in the doc info as its print path.
	 */
	protected String				mStrPrintPath;
	protected DocumentFragment		mFragment;
	protected PhDocViewInfo 		mDocInfo;
	protected Activity				mActivity;
	protected PhBaseDialog			mDialog;
	protected OfficePrintManager	mOfficePrintManager;
	
	public PrintHelper(DocumentFragment dcFragment) {
		mFragment 	= dcFragment;
		mActivity 	= mFragment.getActivity();
		mDocInfo	= mFragment.getDocInfo();
		
		mOfficePrintManager = OfficePrintManager.getInsTance();
		// Called last so an overriding subclass already sees mActivity, mDocInfo and
		// mOfficePrintManager set.
		checkSupportPrint();
	}

	/**
	 * Hook for subclasses; the base version leaves sIsSupportPrint unchanged.
	 */
	protected void checkSupportPrint() {}
		
	@Override
	public void onStartPrint(int startPage, int endPage) {
		Utils.setOrientationLock(mActivity, true);
		// Kept so a failed folder setup can undo the .pdf rename below; on success the open path
		// stays renamed.
		String strOrgOpenPath = mDocInfo.getOpenPath();

		// create printed temp file
		String strPrintTempDir = FileUtils.createCustomPath( CMModelDefine.CUSTOM_PRINT_PATH, CMDefine.OfficeDefaultPath.PRINT_DIR_NAME , CMDefine.OfficeDefaultPath.PRINT_PATH, mActivity ) ;

		// Google Print uses a pdf named after the opened document
		if (CMModelDefine.B.USE_GOOGLE_PRINT()) {
			String strOpenPath = mDocInfo.getOpenPath();
			// A path with no dot is kept whole, so ".pdf" is appended to the full path.
			int extend = strOpenPath.lastIndexOf('.');
			// Example: "/docs/report.docx" is cut to "/docs/report" and stored as
			// "/docs/report.pdf".
			if(extend >= 0)	{
				strOpenPath = mDocInfo.getOpenPath().substring(0, extend);
			} else {
				strOpenPath = mDocInfo.getOpenPath();
			}
			
			mDocInfo.setOpenPath(strOpenPath + ".pdf");
		}
		
		// The millisecond timestamp gives each job its own folder, e.g. ".../print/" +
		// 1700000000000. If the folder already exists or mkdir fails, there is no progress
		// dialog and no engine call; the orientation lock and open path are restored.
		mStrPrintPath = strPrintTempDir + System.currentTimeMillis();
		mDocInfo.setPrintPath(mStrPrintPath);
			PLFile mFile = new PLFile(mStrPrintPath);
			
			if(!mFile.exists()) {
				if(mFile.mkdir()) {
					// Executable for everyone, but readable and writable only by the owner,
					// because the second argument limits those two calls to the owner.
					mFile.setExecutable(true, false);
					mFile.setReadable(true, true);
					mFile.setWritable(true, true);
					// set start/end page
					mStartPage = startPage;
					mEndPage = endPage;
					
					// Reversed input is swapped: start 5 and end 2 become 2 to 5, giving
					// mPageCount 4 and a first progress label of (1/4).
					if(mStartPage > mEndPage) {
						int temp = mStartPage;
						mStartPage = mEndPage;
						mEndPage = temp;
					}
					
					mCurPage = 1;
					mPageCount = mEndPage - mStartPage + 1;
					
					// Marks the job active and locks surface changes on the view before the dialog
					// opens and the engine is called.
					setPrinting(true);
					onProgressStart();
					
					// set print start
					EV.PRINT_INFO PrintInfo	= EvInterface.getInterface().EV().getPrintInfo();
		
					// Only the page range, the output folder and the pen-drawing flag vary per
					// job; the other fields are the same for every job.
					PrintInfo.nPaperSize = 0;
					PrintInfo.nStartPage = mStartPage;
					PrintInfo.nEndPage = mEndPage;
					PrintInfo.nPrintOptions = 18;
					PrintInfo.nMargin = 0;
					PrintInfo.nPrintRes = 4;
					PrintInfo.bShowBorder = false;
					PrintInfo.szFilePath = null;
					PrintInfo.szPageBoundary = null;
					PrintInfo.szOutputPath = mStrPrintPath;
					PrintInfo.bWithDraw	= EvInterface.getInterface().IsPenDrawFrameShow();
					
					// Returns with orientation still locked; onFinishPrint or onFailPrint releases
					// it later.
					EvInterface.getInterface().ISetPrintEx(PrintInfo);
					return;
				}
			}
			mDocInfo.setOpenPath(strOrgOpenPath);
			Utils.setOrientationLock(mActivity, false);
	}	
	
	/**
	 * Undoes the job state by unlocking orientation, setting the engine heap size to 0, closing
	 * the progress dialog and clearing the printing flag, without the redraw that onFinishPrint
	 * does.
	 */
	@Override
	public void onFailPrint() {
		Utils.setOrientationLock(mActivity, false);
		
		EvInterface.getInterface().ISetHeapSize(0);
		
		mProgressDialog.dismiss();
		setPrinting(false);
	}

	private boolean mIsPrinting;
	@Override
	public boolean isPrinting() {return mIsPrinting;}
	
	/**
	 * Returns true only when the flag-gated print manager path is on, which receives this helper
	 * as its PrintListener.
	 */
	public boolean onPrint() {
		if(CMModelDefine.B.USE_GOOGLE_PRINT()) {
			mOfficePrintManager.print(mFragment, mFragment.getSurfaceView(), mDocInfo.getDocType(), mDocInfo.getOpenPath(), this);
			return true;
		}
		return false;
	}

	public void onPrintMode(String strPrintPath) {
		// A null path is treated as an open error: the dialog closes and onFinishPrint runs
		// through the handler.
		if(strPrintPath == null) {
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
			mHandler.sendMessage(fillMsg(PrintHandleMsg.PRINT_OPEN_ERROR, null, 0, null, 0));
			mDocInfo.setPrintPath(null);
		} else {
			// Counts up to mPageCount but not past it: with 4 pages, calls move the label from
			// (1/4) to (4/4), and any further paths leave it at 4.
			if(mPageCount > mCurPage) {
				mCurPage += 1;
				
				String fmt = "%s (%d/%d)";
				String progressStatus = citrix.android.app.Activity.getString(mActivity, R.string.dm_progress_printing);
				mTvProgressPrint.setText(String.format(Locale.getDefault(), fmt, progressStatus, mCurPage, mPageCount));
				mProgress.setProgress(mCurPage);
			}
		}
	}
		
	public void onFinishPrint() {
		int ip_m_nScreenOrientState = 0;

		// ip_m_nScreenOrientState is 1 in landscape and 0 otherwise, and it is passed to
		// IPivotScreen with the surface size.
		if(citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            ip_m_nScreenOrientState = 1;
        
		Utils.setOrientationLock(mActivity, false);
		setPrinting(false);
		
		// Document types 1 and 3 only redraw the edit page bitmap; every other type is pivoted to
		// the current orientation and redrawn.
		if(mDocInfo.getDocType() == 1 || mDocInfo.getDocType() == 3)
			EvInterface.getInterface().IEditPageRedrawBitmap();
		else{
			View view = mFragment.getSurfaceView(); 
			EvInterface.getInterface().IPivotScreen(ip_m_nScreenOrientState, view.getWidth(), view.getHeight());
			EvInterface.getInterface().IReDraw();			
		}
	}
	
	public void setPrinting( boolean isPrinting ) {
		mIsPrinting = isPrinting;
		// The surface lock follows the flag, so every path that clears printing also releases the
		// lock.
		mFragment.getSurfaceView().lockSurfaceChange( mIsPrinting );
	}
	
	public void onPrintedCount(int count) {
		mProgressDialog.dismiss();
		
		// A zero count ends the job through the handler and shows the no-content dialog; a count
		// equal to mCurPage clears the printing flag; any other count leaves the flag set.
		if(count == 0) {
			mHandler.sendMessage(fillMsg(PrintHandleMsg.PRINT_OPEN_ERROR, null, 0, null, 0));
			mFragment.onDialog(DialogViewType.PRINT_NO_CONTENT);
			mDocInfo.setPrintPath(null);
		} else if(count == mCurPage) {
			setPrinting(false);
		}
	}
	
	////////////////////////////////////////////////////////// ProgressDialog
	private int 		mCurPage;
	private int 		mPageCount;
	private ProgressBar	mProgress;
	private TextView	mTvProgressPrint;
	private AlertDialog mProgressDialog;
	
	private void onProgressStart() {
		LayoutInflater inflater = (LayoutInflater) citrix.android.app.Activity.getSystemService( mActivity, Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate( R.layout.print_progress_popup, null );
        
        mTvProgressPrint = (TextView) citrix.android.view.View.findViewById(view, R.id.tv_printing);
        
        mProgress = (ProgressBar) citrix.android.view.View.findViewById(view, android.R.id.progress);
        // The bar's maximum is the page count and its value is the current page, so it starts at 1
        // of mPageCount.
        mProgress.setMax(mPageCount);
        mProgress.setProgress(mCurPage);
        
        String fmt = "%s (%d/%d)";
		String progressStatus = citrix.android.app.Activity.getString(mActivity, R.string.dm_progress_printing);
		mTvProgressPrint.setText(String.format(Locale.getDefault(), fmt, progressStatus, mCurPage, mPageCount));

        mProgressDialog = new PhAlertDialog.Builder(mActivity, PhAlertDialog.getAlertDialogTheme())
        .setTitle(citrix.android.app.Activity.getResources(mActivity).getString( R.string.dm_print ))
        .setView(view)
        .setNegativeButton(citrix.android.app.Activity.getText(mActivity,R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
			// The button, Back and cancel routes all close the dialog, cancel the engine and call
			// onFinishPrint.
			@Override public void onClick(DialogInterface dialog, int i) {
				mProgressDialog.dismiss();
				EvInterface.getInterface().ICancel();
				onFinishPrint();
			}})
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
		  @Override
		  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    switch(keyCode) {
		    case KeyEvent.KEYCODE_BACK:
		      // Acting only on ACTION_UP keeps one Back press from cancelling twice, once on key
		      // down and once on key up.
		      if(event.getAction() == KeyEvent.ACTION_UP) {
		        mProgressDialog.dismiss();
		        EvInterface.getInterface().ICancel();
		        onFinishPrint();
		      }
		      return true;
		    }
		    // Back is consumed above, so the dialog does not also fire the cancel listener.
		    return false;
		  }
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressDialog.dismiss();
		        EvInterface.getInterface().ICancel();
		        onFinishPrint();
			}
		}).show();
        
        if(CMModelDefine.B.USE_CUSTOM_DIALOG()) {
        	mTvProgressPrint.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.custom_dialog_text_color_default));
        }

        // Touching outside cannot close the dialog, leaving only the three cancel routes above.
        mProgressDialog.setCanceledOnTouchOutside(false);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	public Message fillMsg(int msg_what, String keyname1, int data1, String keyname2, int data2) {
		Message msg = mHandler.obtainMessage();
		msg.what = msg_what;
		Bundle msgbundle = new Bundle();
		
		if(!(null == keyname1))	msgbundle.putInt(keyname1, data1);
		if(!(null == keyname2))	msgbundle.putInt(keyname2, data2);
		
		msg.setData(msgbundle);
		return msg;
	}
}
