/*
 * Hosts the slideshow page layout and passes a style type taken from the launching intent to its
 * embedded AllocatePageFragment.
 */
package com.privenex.document.slide;

import android.os.Bundle;

import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.polarisoffice6.R;

public class AllocatePageActivity extends CommonActivity {

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.slideshow_page);
		
		AllocatePageFragment fragment = (AllocatePageFragment) getFragmentManager().findFragmentById(R.id.allocate_page_fragment);
		// A missing "style_type" extra defaults to the slide style's int, and the value passes
		// through convertDocTypeToStyleType before reaching the fragment.
		fragment.setStyleType(GUIStyleInfo.convertDocTypeToStyleType(Intent.getIntExtra(getIntent(), "style_type", GUIStyleInfo.StyleType.eSlide.getInt())));
	}
}
