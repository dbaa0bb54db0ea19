/*
 * Hosts the bookmark fragment declared in the layout and routes Back to it. While the fragment is
 * in delete mode, Back calls changeMode instead of closing the activity.
 */
package com.privenex.document.pdf;

import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

public class PdfBookmarkActivity extends CommonActivity {
	private PdfBookmarkFragment frag;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.pdf_tableofcontent_listview);
		frag = (PdfBookmarkFragment) getFragmentManager().findFragmentById(R.id.pdf_bookmark_fragment);
	}

	@Override
	public void ctx_onBackPressed() {
		if(frag != null && frag.isDeleteMode()) {
			frag.changeMode();
		} else {
			super.ctx_onBackPressed();
		}
	}
}
