package com.privenex.document.slide;

import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

/**
 * The phone form of the online video screen: holds InsertOnlineVideoFragment, which returns the
 * URL as the activity result.
 */
public class InsertOnlineVideoActivity extends CommonActivity {

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.insert_onlinevideo);
	}
}
