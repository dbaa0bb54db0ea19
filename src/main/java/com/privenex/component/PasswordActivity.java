/*
 * Shows the password layout as a standalone screen; pressing back returns RESULT_OK with
 * key_open_password set to "exit" rather than a password.
 */
package com.privenex.component;

import android.content.Intent;
import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

public class PasswordActivity extends CommonActivity {

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.password);
	}

	@Override
	public void ctx_onBackPressed() {
		Intent intent = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.putExtra(intent, "key_open_password", "exit"); //$NON-NLS-1$
		// The result is set before finish so the caller receives it when this screen closes.
		setResult(RESULT_OK, intent);
		finish();
		super.ctx_onBackPressed();
	}
}
