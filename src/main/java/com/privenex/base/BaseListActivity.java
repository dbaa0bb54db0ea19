/*
 * List-activity counterpart of the activity base class, built on PLListActivity. Screen mode is
 * always set from the current orientation before super.ctx_onCreate, and full-screen is applied
 * after it when the model flag asks for it. The volume-unmount receiver is registered at creation
 * and kept until ctx_onDestroy, with no stop or restart handling. Progress requests replace the
 * showing view, and stopping a progress does not clear mProgress.
 */
package com.privenex.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import citrix.android.app.ListActivity;

import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.progress.PhBaseProgress;
import com.privenex.common.progress.PhProgressFactory;
import com.privenex.define.CMModelDefine;
import com.privenex.porting.PLListActivity;
import com.privenex.util.Utils;

public abstract class BaseListActivity extends PLListActivity implements SdCardListener{

	private SdCardEvent mSdReceiver;
	protected PhBaseDialog mDialog;
	protected PhBaseProgress mProgress;
	private int mLocaleType;
	/**
	 * Protected, unlike in the other base classes, so list subclasses can read the orientation
	 * directly.
	 */
	protected int mOrientation;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		mLocaleType = Utils.getCurrentLocaleType( ListActivity.getResources(this) );
		mOrientation = ListActivity.getResources(this).getConfiguration().orientation;
		// Screen mode is set before the receiver and super call, even when full-screen mode is
		// applied later in this method.
		Utils.setScreenMode(getWindow(), mOrientation);
		
		//sd카드 제거 Receiver
		mSdReceiver = new SdCardEvent();
		mSdReceiver.setSdListener(this);
        ListActivity.registerReceiver(this, mSdReceiver, getSdcardIntentFilter());
        
		super.ctx_onCreate(savedInstanceState);
		CMLog.v("***", "BaseActivity start:" + System.currentTimeMillis());
		
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		}
	}
	
	@Override
	protected void ctx_onDestroy() {
		// Pairs with the registration in ctx_onCreate; this class has no ctx_onStop or
		// ctx_onRestart, so the receiver stays registered while the activity is stopped.
		ListActivity.unregisterReceiver(this, mSdReceiver);
		mSdReceiver = null;
		mDialog = null;
		mProgress = null;
		System.gc();
		super.ctx_onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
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
		// Any matching broadcast finishes the list activity with result code 0 and the
		// "SdCardUnMounted" extra.
		this.finish();
	}
	
	public int getOrientation(){ return mOrientation; }
	
	/*
	 * 다이얼로그 요청
	 */
	public void onDialog(PhDialogFactory.DialogType type, Object... a_params){
		mDialog = PhDialogFactory.newInstance(type, a_params);
		mDialog.show(getFragmentManager(), type.getString());
	}
	
	/*
	 * 프로그래스바 요청
	 */
	public void onProgress(PhProgressFactory.ProgressType type, Object... a_params){
		// Unlike the other base classes, every call creates and shows a new progress, replacing
		// the one that is already showing.
		if( mProgress != null && mProgress.getFragmentManager() != null )
			mProgress.dismiss();
		mProgress = PhProgressFactory.newInstance(type, a_params);
		mProgress.show(getFragmentManager(), type.getString());
	}
	public void onStopProgress( PhProgressFactory.ProgressType type )
	{
		// mProgress is left set here; the next onProgress dismisses it if it is still attached.
		PhBaseProgress _progress = (PhBaseProgress)getFragmentManager().findFragmentByTag(type.toString());
		if( _progress != null )
			_progress.dismiss();
	}
	
	protected IntentFilter getSdcardIntentFilter(){
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);
	    filter.addDataScheme("file");
    
	    return filter;
	}
	
	protected void onOrientationChanged(int vOrientation){
		
		// With the full-screen flag on, an orientation change applies nothing here; full-screen is
		// set only once, in ctx_onCreate.
		if (!CMModelDefine.B.HIDE_INDICATOR_BAR()) {
		    Utils.setScreenMode(getWindow(), vOrientation);
		}
	}

    protected void onLocaleChanged(int vLocale){}
}
