/*
 * Activity that shows the viewer layout and exposes the document fragment declared inside it as
 * its main fragment.
 */
package com.privenex.document.viewer;

import android.os.Bundle;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.R;

public class ViewerActivity extends PolarisBaseActivity {

	DocumentFragment mFragment;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		// The layout is set after base setup, so the fragment inside it exists only after this
		// line.
		setContentView(R.layout.main_viewer_activity);

	}
	
	@Override
	public DocumentFragment getMainFragment() {
		// The fragment is looked up by id once and cached. A null result is not cached, so later
		// calls try again.
		if( mFragment == null) {
			mFragment = (DocumentFragment) getFragmentManager().findFragmentById(R.id.fragment);
		}
		return mFragment;
	}

}
