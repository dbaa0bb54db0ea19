/*
 * Hosts the HWP editor screen. Creation inflates its layout, and the editor fragment declared in
 * that layout is handed out as the main fragment.
 */
package com.privenex.document.hwp;

import android.os.Bundle;

import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.polarisoffice6.R;

public class HwpActivity extends PolarisBaseActivity {
	EvBaseEditorFragment mFragment; 
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState); 
    	setContentView(R.layout.main_hwp_activity);
	}
	
	@Override
	public EvBaseEditorFragment getMainFragment() {
		// The lookup by id runs only while no fragment is cached. A null result is not kept, so a
		// later call tries again.
		if(mFragment == null){
			mFragment = (EvBaseEditorFragment)getFragmentManager().findFragmentById(R.id.fragment); 
		}
		return mFragment; 
	}

}
