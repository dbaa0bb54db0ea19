/*
 * Adds two editing kinds, auto-save and page layout, to the viewing progress kinds, which it hands
 * to the parent. Both ask the engine to stop the current operation when cancelled.
 */
package com.privenex.common.progress;

import android.content.DialogInterface;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

public class PhDefaultEditProgress extends PhDefaultViewProgress {
	
	private class AutoSaveProgress extends abstractProgress {
		/**
		 * The cancel button closes the fragment first, then asks the engine to cancel.
		 */
		final DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
				dismiss();
				EvInterface.getInterface().ICancel();
			}
		};
		
		private AutoSaveProgress() {
			// These assignments write the enclosing fragment's fields, which inflate reads later.
			mTitleId		= R.string.cm_setting_auto_recovery_popup_title;
			mMessageId		= R.string.cm_setting_auto_recovery_popup_wait;
			mCancelId		= R.string.cm_btn_cancel;
			mCancelClickListener = mClickListener;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			EvInterface.getInterface().ICancel();
		}
	}
	
	private class PageLayoutPorgress extends abstractProgress {
		/**
		 * No cancel label id is set, so there is no cancel button and only the back key cancels.
		 */
		private PageLayoutPorgress() {
			mTitleId		= R.string.dm_page_layout;
			mMessageId		= R.string.dm_change_page_layout;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			EvInterface.getInterface().ICancel();			
		}
		
	}
	
	@Override
	public void setProgress( PhProgressFactory.ProgressType type, Object... args) {
		try {
			// Viewing kinds go to the parent's switch.
			if( type instanceof ProgressViewType ) {
				super.setProgress(type, args);
				return;
			}
			// A ProgressType that is neither a viewing nor an editing enum throws
			// ClassCastException here, which the catch below does not handle.
			switch ( (ProgressEditType)type ) {
			case AUTO_SAVE:
				mProgressable = new AutoSaveProgress();
				break;
			case PAGE_LAYOUT:
				mProgressable = new PageLayoutPorgress();
				break;
			}
			
			// Both editing kinds use the default setParam, which ignores args.
			mProgressable.setParam( args );
		} catch (NullPointerException e) {
		}
		
	}	

}
