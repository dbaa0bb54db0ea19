/*
 * Fragment base that marks the host window secure unless screen capture is allowed, registers
 * itself with ActFragManager in onCreate, and unregisters in onDestroy.
 */
package com.privenex.porting;

import android.os.Bundle;
import android.view.WindowManager;

public class PLFragment extends CustomFragment {
	public void onCreate(Bundle savedInstanceState) {
		if (!B2BConfig.USE_ScreenCapture()) {
			getActivity().getWindow().setFlags (WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		// When B2BConfig.COMPANY has this value and the fragment is being recreated from saved
		// state, the process is ended before super.onCreate runs.
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE && savedInstanceState != null){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		super.onCreate(savedInstanceState);
		
		ActFragManager.getInstance().setCurrentActivity(this);
	}
	
	public void onResume() {
		if (B2BConfig.USE_UserInteraction_Notification()) {
			B2BConfig.notifyUserInteraction();
		}
		super.onResume();
		
	}

	public void onDestroy() {
		ActFragManager.getInstance().removeCurrentActivity(this);
		
		super.onDestroy();
	}

	/**
	 * Empty, so ActFragManager's finish loops do nothing for fragments that do not override it.
	 */
	public void finish() {
		
	}
	
}
