/*
 * Fragment counterpart of the activity base class. It records locale type and orientation, applies
 * screen mode, and keeps a volume-unmount receiver that ends the screen with a result. The
 * receiver is registered in onActivityCreated, removed in onStop and registered again in onStart.
 * Dialog helpers can also attach an intent and request code. Progress display adds two steps: an
 * optional SDK callback for the OPEN type, and a delayed hide that keeps a SAVE progress on screen
 * for at least one second. The hide is posted on a Handler and runs through hideProgress.
 */
package com.privenex.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.event.AccessoryFragment;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.progress.PhBaseProgress;
import com.privenex.common.progress.PhProgressFactory;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.define.CMModelDefine;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IProgressCallback;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

public abstract class BaseFragment extends AccessoryFragment implements SdCardListener{

	private SdCardEvent mSdReceiver;
	protected PhBaseDialog mDialog;
	protected PhBaseProgress mProgress;
	private int mLocaleType, mOrientation;
	
	/**
	 * Time in milliseconds when a SAVE progress was shown; 0 means no SAVE progress is being
	 * timed.
	 */
	private long mOpenDialogTime = 0;

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		mLocaleType = Utils.getCurrentLocaleType( getResources() );
		mOrientation = getResources().getConfiguration().orientation;
		

		//sd카드 제거 Receiver
		mSdReceiver = new SdCardEvent();
		mSdReceiver.setSdListener(this);
		registerReceiver(mSdReceiver, getSdcardIntentFilter());

		super.onActivityCreated(savedInstanceState);
		CMLog.v("***", "BaseActivity start:" + System.currentTimeMillis());
		
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(getActivity());
		}
		else {
			Utils.setScreenMode(getWindow(), mOrientation);
		}
	}
	
	@Override
	public void onDestroy() {
		
		try {
	        unregisterReceiver(mSdReceiver);
	        mSdReceiver = null;
		} catch (IllegalArgumentException e) { CMLog.trace(e.getStackTrace());
		} catch (NullPointerException e) { CMLog.trace(e.getStackTrace()); }
		mDialog = null;
		mProgress = null;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The first onStart after onActivityCreated finds the receiver already set; only starts
		// after an onStop register it again.
		if (mSdReceiver == null) {
			mSdReceiver = new SdCardEvent();
			mSdReceiver.setSdListener(this);
			registerReceiver(mSdReceiver, getSdcardIntentFilter());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Both exceptions are logged and ignored, so a receiver that is missing or already removed
		// does not stop onStop.
		try {
	        unregisterReceiver(mSdReceiver);
	        mSdReceiver = null;
		} catch (IllegalArgumentException e) { CMLog.trace(e.getStackTrace());
		} catch (NullPointerException e) { CMLog.trace(e.getStackTrace()); }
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
		this.finish();
	}
	
	/*
	 * 다이얼로그 요청
	 */
	public void onDialog(PhDialogFactory.DialogType a_type, Object... a_params){
		mDialog = PhDialogFactory.newInstance(a_type, a_params);
		mDialog.show(getFragmentManager(), a_type.getString());
	}
	
	/**
	 * Same as onDialog, but the intent and request code are handed to the dialog right after it is
	 * shown.
	 */
	public void onDialogWithIntent(PhDialogFactory.DialogType a_type, Intent intent, int requestCode, Object... a_params){
		mDialog = PhDialogFactory.newInstance(a_type, a_params);
		mDialog.show(getFragmentManager(), a_type.getString());
		mDialog.setIntent(intent);
		mDialog.setRequestCode(requestCode);
	}
	
	public void onDialogWithIntentNoRequstCode(PhDialogFactory.DialogType a_type, Intent a_intent, Object... a_params){
		mDialog = PhDialogFactory.newInstance(a_type, a_params);
		mDialog.show(getFragmentManager(), a_type.getString());
		mDialog.setIntent(a_intent);
	}
	
	
	
	/*
	 * 프로그래스바 요청
	 */
	public void onProgress(PhProgressFactory.ProgressType a_type, Object... a_params){
		
		// This runs before the mProgress check, so the SDK is told OPEN started even when a
		// progress view is already showing and no new one is created.
		if( B2BConfig.USE_ProgressCallback() && a_type.equals( ProgressViewType.OPEN ) )
		{	
			InterfaceManager.getInstance().getSdkInterface().mIProgressCallback
					.onProgressCallback(IProgressCallback.CALLBACK_PROGRESS_TYPE.OPEN, true);
		}
		
		if( mProgress == null )
		{
			mProgress = PhProgressFactory.newInstance(a_type, a_params);
			mProgress.show(getFragmentManager(), a_type.getString());

			// Only a SAVE progress records its start time; other types are hidden with no minimum
			// display time.
			if (a_type == ProgressViewType.SAVE)
				mOpenDialogTime = System.currentTimeMillis();
		}
	}
	
	public void onStopProgress( PhProgressFactory.ProgressType a_type )
	{
		
		if( B2BConfig.USE_ProgressCallback() && a_type.equals( ProgressViewType.OPEN ) )
		{	
			InterfaceManager.getInstance().getSdkInterface().mIProgressCallback
					.onProgressCallback(IProgressCallback.CALLBACK_PROGRESS_TYPE.OPEN, false);
		}		
		// 저장 진행창은 최소 1초 동안 보이도록 닫기를 지연함.

		long delay = 0;
		// Worked example: shown at 10000 ms and stopped at 10300 ms gives a delay of 1000 - 300 =
		// 700 ms; stopped at 11200 ms gives a delay of 0. The start time is reset either way, so a
		// repeated stop is not delayed again.
		if (a_type == ProgressViewType.SAVE && mOpenDialogTime != 0) {
			
			long curTime = System.currentTimeMillis();
			// 1초 이내일 경우, 1초 딜레이를 가진다.
			if (curTime < mOpenDialogTime + 1000) {
				
				delay = 1000 - (curTime - mOpenDialogTime);
			}
			
			mOpenDialogTime = 0;
		}

		// 라이브러리 모드에서는 지연하지 않음.
		if( B2BConfig.isLibraryMode ) {
			// Library mode overrides any computed delay.
			delay = 0;
		}

		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a Looper thread such as the main thread. Even a 0 ms delay posts the hide, so it runs
		// after the current message finishes.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideProgress(a_type);
			}
		}, delay);
	}
	
	private	void hideProgress(PhProgressFactory.ProgressType a_type) {
		PhBaseProgress _progress = null; 
		// The fragment may have been detached by the time the delayed hide runs; then only
		// mProgress is cleared.
		if( getFragmentManager() != null )
			 _progress = (PhBaseProgress) getFragmentManager().findFragmentByTag( a_type.toString() );
		
		if( _progress != null )
			_progress.dismissAllowingStateLoss();
		mProgress = null;		
	}
	public int getOrientation(){ return mOrientation; }
	
	protected IntentFilter getSdcardIntentFilter(){
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);
	    filter.addDataScheme("file");
    
	    return filter;
	}
	
	protected void onOrientationChanged(int vOrientation){
		
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(getActivity());
		}
		else {
		    Utils.setScreenMode(getWindow(), vOrientation);
		}
	}

    protected void onLocaleChanged(int vLocale){}
}
