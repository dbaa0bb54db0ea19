/*
 * Defines six progress kinds for document viewing operations: open, save, search, PDF export,
 * sheet loading and print. setProgress picks the strategy by enum constant and passes the
 * factory's args to its setParam. Each strategy writes the fragment's fields in its constructor,
 * and dialog cancellation is forwarded to it through onCancel.
 */
package com.privenex.common.progress;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;

import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

public class PhDefaultViewProgress extends PhBaseProgress {
	private class OpenProgress extends abstractProgress {
		private OpenProgress() {
			mMessageId	= R.string.dm_progress_loading;
		}
		
		@Override
		public void inflate() {
			mProgress.setIndeterminate( true );
		}

		@Override
		public void setParam( Object... args) {
			// args[0] must be a String; it becomes the literal title, since this kind sets no
			// title id.
			final String fileName = (String)args[0];
			mStrTitle = fileName;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			if (getActivity() != null) {
			    // Cancelling an open closes the whole activity; the check skips this once the
			    // fragment is detached.
			    getActivity().finish();
			}
		}
	}
	
	private class SaveProgress extends abstractProgress {
		final DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
				dismiss();
				EvInterface.getInterface().ICancel();
			}
		};
		
		private SaveProgress() {
			// For one configured company the save can't be cancelled and has no cancel button;
			// otherwise a cancel button is added unless memory open is in use.
			if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY ) {
				mTitleId		= R.string.dm_save;
				mMessageId		= R.string.dm_progress_saving;
				setCancelable(false);
			} else {
				mTitleId		= R.string.dm_save;
				mMessageId		= R.string.dm_progress_saving;
				if(!B2BConfig.USE_MemoryOpen()) {
					mCancelId		= R.string.cm_btn_cancel;
				}
			}
		}
		
		@Override
		public void setParam(Object...args) {
			// args[0] must be a Boolean; true changes the title to save-as.
			if( (Boolean)args[0] == true )
				mTitleId = R.string.dm_save_as;
			mCancelClickListener = mClickListener;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			EvInterface.getInterface().ICancel();
		}
	}
	
	private class SearchProgress extends abstractProgress {
		/**
		 * Shadows the base field of the same name, so inflate never sets it as the dialog's cancel
		 * listener; cancellation reaches it only through onCancel.
		 */
		private PhBaseDialog.DialogCancelListener	mCancelListener;
		private SearchProgress() {
			mMessageId		= R.string.dm_progress_searching;
		}
		
		@Override
		public void inflate() {
			mProgress.setIndeterminate( true );
		}

		@Override
		public void setParam( Object... args) {
			mCancelListener = (PhBaseDialog.DialogCancelListener)args[0];
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			mCancelListener.onCancel(dialog);
		}
	}
	
	private class PdfExportProgress extends abstractProgress {
		final DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
				dismiss();
				EvInterface.getInterface().ICancel();
				// Releases the orientation lock once the export is cancelled.
				Utils.setOrientationLock( getActivity(), false );
			}
		};
		
		private String mStrFileName;
		private int    mResId;
		private PdfExportProgress() {
			mTitleId		= R.string.dm_actionbar_export;
			mResId			= R.string.dm_progress_pdf_exporting;
			mCancelId		= R.string.cm_btn_cancel;

		}
		
		@Override
		public void inflate() {
			mProgress.setIndeterminate( true );
			setMessge();
		}

		@Override
		public void setParam(Object... args) {
			PhDocViewInfo di = (PhDocViewInfo) args[0];
			// Uses the export path when one is set, otherwise the opened document's path, and
			// keeps only the file name.
			mStrFileName = FileUtils.getFileName(TextUtils.isEmpty(di.getPdfExportFilePath()) ? di.getOpenPath() : di.getPdfExportFilePath());
			// An optional second Integer argument greater than 0 changes the title to the
			// share-preparing text.
			if(args.length > 1 && ((Integer)args[1]).intValue() > 0) {
			    mTitleId     = R.string.dm_share_preparing; 
			}
			
			mCancelClickListener = mClickListener;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			EvInterface.getInterface().ICancel();
			Utils.setOrientationLock( getActivity(), false );
		}
		
		@Override
		public void onLocaleChanged() {
			setMessge();
		}
		
		private void setMessge(){
			// The name and the localized text are joined with no separator, so for a file a.docx
			// and text T the message becomes a.docxT.
			mStrMsg = mStrFileName + PhDefaultViewProgress.this.getResources().getString( mResId );
		}
		
	}
	
	private class SheetProgress extends abstractProgress {
		private SheetProgress() {
			mMessageId	= R.string.dm_progress_loading;
		}
		
		@Override
		public void inflate() {
			// The title bar is removed and the window background is set to a fully transparent
			// color.
			mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
	}
	
	private class PrintProgress extends abstractProgress {
		private PrintProgress() {
			mMessageId	= R.string.dm_progress_loading;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			EvInterface.getInterface().ICancel();
		}
	}
	
	@Override
	public void setProgress( PhProgressFactory.ProgressType type, Object... args) {
		try {
			switch ( (ProgressViewType)type ) {
			case OPEN:
				mProgressable = new OpenProgress();
				break;
			case SAVE:
				mProgressable = new SaveProgress();
				break;
			case SEARCH:				
				mProgressable = new SearchProgress();
				break;
			case PDF_EXPORT:
				mProgressable = new PdfExportProgress();
				break;
			case SHEET:
				mProgressable = new SheetProgress();
				break;
			case PRINT:
				mProgressable = new PrintProgress();
				break;
			}
			mProgressable.setParam( args );
		} catch (NullPointerException e) {
			
		}
	}	


	@Override
	public void onCancel(final DialogInterface dialog) {
		// Called by the dialog fragment when the dialog is cancelled, for example with the back
		// key; the strategy decides the reaction.
		mProgressable.onCancel( dialog );
	}
}
