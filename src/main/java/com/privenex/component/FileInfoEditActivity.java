/*
 * Hosts the editable file-information screen by inflating the dv_file_info_edit layout when the
 * activity is created.
 */
package com.privenex.component;

import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

public class FileInfoEditActivity extends CommonActivity {

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		setContentView(R.layout.dv_file_info_edit);
	}
	
	
}
