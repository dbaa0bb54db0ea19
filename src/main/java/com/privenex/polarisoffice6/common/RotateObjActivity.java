/*
 * Shows the rotate layout and gives the RotateObjFragment in it a style type derived from the
 * doc_type extra of the launching intent.
 */
package com.privenex.polarisoffice6.common;

import android.os.Bundle;

import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.polarisoffice6.R;

public class RotateObjActivity extends CommonActivity {
	RotateObjFragment mFragment;

    @Override
    protected void ctx_onCreate( Bundle savedInstanceState ) {
    	super.ctx_onCreate( savedInstanceState );

		setContentView( R.layout.rotate );
		// The fragment is looked up only after setContentView has put rotate_fragment into the
		// hierarchy.
		mFragment = (RotateObjFragment)getFragmentManager().findFragmentById( R.id.rotate_fragment );

		// Without a doc_type extra, 4 is used.
		int nDocType = Intent.getIntExtra(getIntent(), "doc_type", 4);
		GUIStyleInfo.StyleType nType = GUIStyleInfo.convertDocTypeToStyleType(nDocType);
		mFragment.setStyleType(nType);
    }
}
