/*
 * Activity that only shows the fm_export layout on creation, after the base class's own setup.
 */
package com.privenex.polarisoffice6.common;

import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

public class ExportActivity extends CommonActivity
{
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.fm_export);
	}
}
