/*
 * List activity base that forwards create, pause and resume to the SDK activity-event listener
 * when library mode is on and a listener is set. Unlike PLActivity, it neither sets the secure
 * flag nor registers with ActFragManager.
 */
package com.privenex.porting;

import android.os.Bundle;

import com.privenex.sdk.InterfaceManager;

public class PLListActivity extends CustomListActivity {
	
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		// The listener is looked up again on each event, so a listener set or cleared later takes
		// effect at the next callback.
		if (B2BConfig.isLibraryMode && InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null) {
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onCreate(this);
		}
	}
	
	protected void ctx_onPause() {
		super.ctx_onPause();
		
		if (B2BConfig.isLibraryMode && InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null) {
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onPause(this);
		}
	}
	
	protected void ctx_onResume() {
		super.ctx_onResume();

		if (B2BConfig.isLibraryMode && InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null) {
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onResume(this);
		}
	}
	
	protected void ctx_onStart() {
		super.ctx_onStart();
	}
	
	protected void ctx_onStop() {
		super.ctx_onStop();
	}
}
