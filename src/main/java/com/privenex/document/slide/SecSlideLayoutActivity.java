/*
 * Turns a tap on one of eleven layout templates into a template number from 1 to 11. For a new
 * document with fragments disabled it launches a fresh PPTActivity; otherwise it returns the
 * number to the caller.
 */
package com.privenex.document.slide;

import android.content.Intent;
import android.view.View;

import citrix.android.app.Activity;

import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;

public class SecSlideLayoutActivity extends SlideLayoutActivity {
	@Override
	public void onClick(View v) {
		// Ignores taps while finishing or on a view that is already selected, then marks the view
		// selected so a repeat tap is dropped.
		if (isFinishing()) return;
		if (v.isSelected()) return;
		v.setSelected(true);
		
		// Any view not listed keeps template 0.
		int nNewTemplateType = 0;
		int viewId = v.getId();
		if(viewId == R.id.slide_layout_template01)			nNewTemplateType = 1;
		else if(viewId == R.id.slide_layout_template02)		nNewTemplateType = 2;
		else if(viewId == R.id.slide_layout_template03)		nNewTemplateType = 3;
		else if(viewId == R.id.slide_layout_template04)		nNewTemplateType = 4;
		else if(viewId == R.id.slide_layout_template05)		nNewTemplateType = 5;
		else if(viewId == R.id.slide_layout_template06)		nNewTemplateType = 6;
		else if(viewId == R.id.slide_layout_template07)		nNewTemplateType = 7;
		else if(viewId == R.id.slide_layout_template08)		nNewTemplateType = 8;
		else if(viewId == R.id.slide_layout_template09)		nNewTemplateType = 9;
		else if(viewId == R.id.slide_layout_template10)		nNewTemplateType = 10;
		else if(viewId == R.id.slide_layout_template11)		nNewTemplateType = 11;

		// Starts PPTActivity with INTCMD 1, the file name and the template; clear-top plus a zero
		// transition means no animation plays.
		if(mbNewDocument && !CMModelDefine.B.USE_FRAGMENT()) {
			//프래그먼트 기능을 제거하면 PPT 새 문서 일때 Activity를 새로 만들어서 띄움
			Intent intent = citrix.android.content.Intent.createObject(this,PPTActivity.class);
			citrix.android.content.Intent.addFlags(intent, Intent.FLAG_ACTIVITY_NO_ANIMATION);
			citrix.android.content.Intent.addFlags(intent,Intent.FLAG_ACTIVITY_CLEAR_TOP);
			citrix.android.content.Intent.putExtra(intent, "INTCMD", 1);
			citrix.android.content.Intent.putExtra(intent, "key_filename", citrix.android.content.Intent.getStringExtra(getIntent(), "key_filename"));
			citrix.android.content.Intent.putExtra(intent, "key_ppt_template", nNewTemplateType);
			Activity.startActivity(this,intent);
			overridePendingTransition(0, 0);
		} else {
			// Reuses the launching intent, adds TEMPLATE_TYPE and returns it with RESULT_OK;
			// key_filename is written back with its own value.
			Intent intent = getIntent();
			citrix.android.content.Intent.putExtra(intent, "key_filename", citrix.android.content.Intent.getStringExtra(getIntent(), "key_filename"));
			citrix.android.content.Intent.putExtra(intent, "TEMPLATE_TYPE", nNewTemplateType);
			setResult(RESULT_OK, intent);
		}
		// Finishes on both paths, so this screen never stays open after a template is chosen.
		finish();
	}
	
}
