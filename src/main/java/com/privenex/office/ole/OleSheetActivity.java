/*
 * Sheet counterpart of the plain OLE activity: it inflates main_ole_sheet_activity and serves that
 * layout's fragment (R.id.fragment) as the main fragment, cached after the first lookup.
 */
package com.privenex.office.ole;

import android.os.Bundle;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.R;

public class OleSheetActivity extends PolarisBaseActivity {
	
	/** DocumentFragment */
	DocumentFragment mFragment;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
    	setContentView(R.layout.main_ole_sheet_activity);
    	
	}

	@Override
	public DocumentFragment getMainFragment() {
		if (mFragment == null) {
			// The lookup needs the layout set in ctx_onCreate; until a fragment is found, each
			// call repeats the search.
			mFragment = (DocumentFragment) getFragmentManager().findFragmentById(R.id.fragment);
		}
		return mFragment;
	}
}
