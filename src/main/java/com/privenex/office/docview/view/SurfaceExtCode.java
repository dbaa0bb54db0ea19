/*
 * Holds per-view editing state for a document surface: the document info, the current action mode
 * and sub-mode, the quick-scroll view, and a gesture callback wrapper. init() builds the document
 * info from the launching intent and creates the wrapper, so it must run before setGestureCallback
 * or getGestureCallback. The wrapper forwards engine gesture messages to whichever delegate is
 * currently set.
 */
package com.privenex.office.docview.view;

import android.app.Activity;
import android.os.Bundle;

import citrix.android.content.Intent;

import com.privenex.office.DocumentOpenInfo;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewInfo;

public class SurfaceExtCode {
	protected PhDocViewInfo mDocInfo;
	
	private PhBaseDefine.PhActionMode mActionMode = PhBaseDefine.PhActionMode.NORMAL;
	private PhBaseDefine.ActionSubMode mActionSubMode = PhBaseDefine.ActionSubMode.NORMAL;
	
	private QuickScrollView mQuickScrollView;
	private GestureCallback mGestureCallbackClass;
	
	public PhDocViewInfo getDocViewInfo() {
		return mDocInfo;
	}
	
	public void setDocInfo(PhDocViewInfo docInfo) {
		mDocInfo = docInfo;
	}

	/**
	 * mDocInfo is replaced only when the intent has extras; otherwise any value passed to
	 * setDocInfo is kept.
	 */
	public void init(final Activity activity) {
		if( activity.getIntent() != null ) {
			Bundle bundle = Intent.getExtras(activity.getIntent());

			if(bundle != null) {
				mDocInfo = new PhDocEditInfo(activity, new DocumentOpenInfo.Builder(activity).getIntentInformation(activity));
			}
		}

		mGestureCallbackClass = new GestureCallback();
	}

	/**
	 * Swaps only the delegate, so the object that getGestureCallback returned earlier stays valid
	 * and routes to the new callback.
	 */
	public void setGestureCallback(EvGestureCallback callback) {
		mGestureCallbackClass.mGestureCallback = callback;
	}

	public EvGestureCallback getGestureCallback() {
		return mGestureCallbackClass;
	}
	
	public PhBaseDefine.PhActionMode getActionMode() {
		return mActionMode;
	}
	
	public void setActionMode(PhBaseDefine.PhActionMode nMode ) {
		mActionMode = nMode;
	}
	
	public PhBaseDefine.ActionSubMode getActionSubMode() {
		return mActionSubMode;
	}
	
	public void setActionSubMode(PhBaseDefine.ActionSubMode nMode ) {
		mActionSubMode = nMode;
	}
	
	public void setQuickScroll(QuickScrollView quickScrollView) {
		mQuickScrollView = quickScrollView;
	}
	
	public QuickScrollView getQuickScroll() {
		return mQuickScrollView;
	}

	/**
	 * Returns 0 when no delegate is set, so messages can be delivered before a real callback is
	 * attached.
	 */
	public class GestureCallback implements EvGestureCallback {
		private EvGestureCallback mGestureCallback;

		@Override
		public int onActivityMsgProc(int nEvtID, int type, int x, int y, int alt, Object objData) {
			int nRet = 0;
			if (mGestureCallback != null)
				nRet = mGestureCallback.onActivityMsgProc(nEvtID, type, x, y, alt, objData);

			return nRet;
		}
	}
}
