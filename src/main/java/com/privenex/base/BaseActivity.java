/*
 * Base for this app's activities. At creation it records the locale type and orientation, applies
 * full-screen or orientation screen mode, and registers a receiver that finishes the activity when
 * a file-scheme volume is unmounted. The receiver is removed in ctx_onStop and added again in
 * ctx_onRestart. On configuration changes, the onOrientationChanged and onLocaleChanged hooks run
 * only when the recorded value actually changes. Dialogs and progress views come from factories
 * and are shown through the fragment manager, tagged by their type.
 */
package com.privenex.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import citrix.android.app.Activity;

import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.event.AccessoryActivity;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.progress.PhBaseProgress;
import com.privenex.common.progress.PhProgressFactory;
import com.privenex.define.CMModelDefine;
import com.privenex.util.Utils;

public abstract class BaseActivity extends AccessoryActivity implements SdCardListener{

	/**
	 * Set to null whenever it is unregistered; ctx_onRestart relies on that to know a new receiver
	 * is needed.
	 */
	private SdCardEvent mSdReceiver;
	protected PhBaseDialog mDialog;
	protected PhBaseProgress mProgress;
	/**
	 * The last values seen; onConfigurationChanged compares against them so its hooks fire only on
	 * a real change.
	 */
	private int mLocaleType, mOrientation;
	

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		mLocaleType = Utils.getCurrentLocaleType( Activity.getResources(this) );
		mOrientation = Activity.getResources(this).getConfiguration().orientation;
		
		//sd카드 제거 Receiver
		mSdReceiver = new SdCardEvent();
		mSdReceiver.setSdListener(this);
        Activity.registerReceiver(this, mSdReceiver, getSdcardIntentFilter());

		super.ctx_onCreate(savedInstanceState);
		CMLog.v("***", "BaseActivity start:" + System.currentTimeMillis());
		
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		}
		else {
			Utils.setScreenMode(getWindow(), mOrientation);
		}
	}
	
	@Override
	protected void ctx_onDestroy() {
		try {
	        // After ctx_onStop has already unregistered and cleared the receiver, this call
	        // receives null. The two catches log that case, and an unregistered receiver, so
	        // destruction still reaches super.
	        Activity.unregisterReceiver(this, mSdReceiver);
	        mSdReceiver = null;
		} catch (IllegalArgumentException e) { CMLog.trace(e.getStackTrace());
		} catch (NullPointerException e) { CMLog.trace(e.getStackTrace()); }
		mDialog = null;
		mProgress = null;
		System.gc();
		
		super.ctx_onDestroy();
	}
	
	@Override
	protected void ctx_onRestart() {
		super.ctx_onRestart();
		
		// Registers again only when ctx_onStop removed the receiver, so the same receiver is never
		// registered twice.
		if (mSdReceiver == null) {
			mSdReceiver = new SdCardEvent();
			mSdReceiver.setSdListener(this);
			Activity.registerReceiver(this, mSdReceiver, getSdcardIntentFilter());
		}
	}
	
	@Override
	protected void ctx_onStop() {
		super.ctx_onStop();
		
		try {
			Activity.unregisterReceiver(this, mSdReceiver);
	    	mSdReceiver = null;
		} catch (IllegalArgumentException e) { CMLog.trace(e.getStackTrace());
		} catch (NullPointerException e) { CMLog.trace(e.getStackTrace()); }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// For example, a recorded portrait value followed by a landscape config reapplies the
		// screen mode, stores landscape and calls the hook once; a second landscape config does
		// nothing.
		if(mOrientation != newConfig.orientation) {
			Utils.setScreenMode(getWindow(), newConfig.orientation);
			mOrientation = newConfig.orientation;
			onOrientationChanged(mOrientation);
		}
		
		int locale = Utils.getLocaleType(newConfig.locale); 
		if(mLocaleType != locale) {
			mLocaleType = locale;
			onLocaleChanged(mLocaleType);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void isSdCardAction(String action) {
		Intent intent = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.putExtra(intent, "SdCardUnMounted", true);
		
		this.setResult( 0, intent );
		this.finish();
	}
	
	/*
	 * 다이얼로그 요청
	 */
	public void onDialog(PhDialogFactory.DialogType a_type, Object... a_params){
		// mDialog always points to the latest dialog; an earlier dialog is not dismissed here.
		mDialog = PhDialogFactory.newInstance(a_type, a_params);
		mDialog.show(getFragmentManager(), a_type.getString());
	}
	
	/*
	 * 프로그래스바 요청
	 */
	public void onProgress(PhProgressFactory.ProgressType a_type, Object... a_params){
		// Only one progress view at a time: while mProgress is set, later requests are ignored
		// until onStopProgress clears it.
		if( mProgress == null )
		{
			mProgress = PhProgressFactory.newInstance(a_type, a_params);
			mProgress.show(getFragmentManager(), a_type.getString());
		}
	}
	public void onStopProgress( PhProgressFactory.ProgressType a_type )
	{

		PhBaseProgress _progress = (PhBaseProgress) getFragmentManager().findFragmentByTag(a_type.toString());
		if (_progress != null)
			_progress.dismissAllowingStateLoss();
		// Cleared even when no fragment is found under the tag, so the next onProgress can show
		// again.
		mProgress = null;
	}
	
	public int getOrientation(){ return mOrientation; }
	
	protected IntentFilter getSdcardIntentFilter(){
	    IntentFilter filter = new IntentFilter();
	    // Matches only unmount broadcasts that carry a file-scheme data URI.
	    filter.addAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);
	    filter.addDataScheme("file");
    
	    return filter;
	}
	
	protected void onOrientationChanged(int vOrientation){
		
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		}
		else {
		    Utils.setScreenMode(getWindow(), vOrientation);
		}
	}

    protected void onLocaleChanged(int vLocale){}
}
