/*
 * Hosts a document fragment declared in the main_ole_activity layout and hands it out through
 * getMainFragment. The fragment is looked up by R.id.fragment on first request and then cached.
 */
package com.privenex.office.ole;

import android.os.Bundle;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.R;

public class OleActivity extends PolarisBaseActivity {
	
	/** DocumentFragment */
	DocumentFragment mFragment;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
    	setContentView(R.layout.main_ole_activity);
    	
	}

	@Override
	public DocumentFragment getMainFragment() {
		if (mFragment == null) {
			// This only finds the fragment after setContentView in ctx_onCreate has added the
			// layout; a null result leaves mFragment null, so the next call looks it up again.
			mFragment = (DocumentFragment) getFragmentManager().findFragmentById(R.id.fragment);
		}
		return mFragment;
	}
	
}
