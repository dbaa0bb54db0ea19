/*
 * Activity that shows the insert hyperlink layout and passes every activity result to its
 * InsertHyperlinkFragment. The fragment is found by id in the fragment manager on first use and
 * cached in mFragment.
 */
package com.privenex.polarisoffice6.common.hyperlink;

import android.content.Intent;
import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

public class InsertHyperlinkActivity extends CommonActivity {

    private InsertHyperlinkFragment mFragment = null;


	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);

		setContentView(R.layout.insert_hyperlink);
	}

    public InsertHyperlinkFragment getFragment() {
        if(mFragment == null) {
            mFragment = (InsertHyperlinkFragment) getFragmentManager().findFragmentById(R.id.insert_hyperlink_fragment);
        }

        return mFragment;
    }

	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code, result code and data are passed on unchanged, so the fragment decides
		// how each result is handled.
		InsertHyperlinkFragment fragment = getFragment();
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
