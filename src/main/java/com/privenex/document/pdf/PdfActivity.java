/*
 * Hosts the PDF viewer screen. Creation inflates its layout, and the document fragment declared
 * there is looked up by id on the first call and cached once it is found.
 */
package com.privenex.document.pdf;

import android.os.Bundle;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.R;

public class PdfActivity extends PolarisBaseActivity {
	DocumentFragment mFragment;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.main_pdf_activity);
	}

	@Override
	public DocumentFragment getMainFragment() {
		if (mFragment == null) {
			mFragment = (DocumentFragment) getFragmentManager().findFragmentById(R.id.fragment);
		}
		return mFragment; 
	}
}
