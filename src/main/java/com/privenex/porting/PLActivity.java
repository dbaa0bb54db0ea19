/*
 * Base activity that hooks its parent's ctx_ lifecycle methods to apply screen protection, forward
 * events to an SDK listener, and register itself with ActFragManager. On create it sets
 * FLAG_SECURE unless screen capture is allowed, notifies the listener in library mode, and then
 * adds itself to the create/destroy list. Resume and pause move it into and out of the office
 * list.
 */
package com.privenex.porting;

import android.os.Bundle;
import android.view.WindowManager;

import com.privenex.sdk.InterfaceManager;

public class PLActivity extends CustomActivity {
	
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		if (!B2BConfig.USE_ScreenCapture()) {
			getWindow().setFlags (WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		if (B2BConfig.isLibraryMode && InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null) {
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onCreate(this);
		}
		
		ActFragManager.getInstance().setCurrentActivity(this);
	}
	
	protected void ctx_onPause() {
		super.ctx_onPause();

		if (B2BConfig.isLibraryMode && InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null) {
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onPause(this);
		}
		
		ActFragManager.getInstance().pauseActivity(this);
	}
	
	protected void ctx_onResume() {
		super.ctx_onResume();

		if (B2BConfig.isLibraryMode && InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null) {
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onResume(this);
		}
		
		ActFragManager.getInstance().resumeActivity(this);
	}
	
	protected void ctx_onStart() {
		super.ctx_onStart();
	}
	
	protected void ctx_onStop() {
		super.ctx_onStop();
	}
	
	protected void ctx_onDestroy() {
		// Unregisters before calling super, so the entry is gone before the parent's destroy logic
		// runs.
		ActFragManager.getInstance().removeCurrentActivity(this);
		
		super.ctx_onDestroy();
	}
	
}
