/*
 * Activity that inflates the sheet layout and returns, as its main fragment, the editor fragment
 * that layout holds under R.id.fragment.
 */
package com.privenex.document.sheet;

import android.os.Bundle;

import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.polarisoffice6.R;

public class SheetActivity extends PolarisBaseActivity {
	
	EvBaseEditorFragment mFragment = null;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		setContentView(R.layout.main_sheet_activity);		
	}
		
	@Override
	public EvBaseEditorFragment getMainFragment() {
		// The lookup repeats until it finds a fragment and is cached from then on. Before the
		// layout is set, it returns null.
		if(mFragment == null)
		{
			mFragment = (EvBaseEditorFragment)this.getFragmentManager().findFragmentById(R.id.fragment);	
		}
		return mFragment;
	}
}
