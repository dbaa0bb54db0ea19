/*
 * Offers header and footer choices for a word document and reports the chosen one to the caller
 * rather than editing anything itself. Creation and orientation changes both set the same layout
 * and build a fresh header-footer action bar, and locale changes re-apply each label from string
 * resources to whichever views the layout contains. A click becomes a header or footer type plus a
 * template number, written into the launching intent together with HF_ACTION 0 and returned with
 * RESULT_OK before the activity finishes.
 */
package com.privenex.document.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;

public class HeaderFooterActivity extends CommonActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E,
		E.EV_HEADER_FOOTER_ACTION, E.EV_HEADER_FOOTER_NAVIGATION,
		E.EV_HEADER_FOOTER_TEMPLATE, E.EV_HEADER_FOOTER_TYPE
{
	/**
	 * Last chosen type, 1 for header and 2 for footer; as a field it survives between clicks, so
	 * an unmatched view keeps the previous value, or 0 if none was set.
	 */
	private int mHFType;
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);

		setContentView(R.layout.word_footer_header);
		this.mActionBar = new PhEditActionBar(this, null, ActionBarDefine.ActionBarType.HEADER_FOOTER);
		this.mActionBar.show();
	}

	@Override
	protected void onOrientationChanged(int newOrientation) {
		super.onOrientationChanged(newOrientation);

		// Setting the layout again replaces the view tree, so the action bar is rebuilt against it
		// just as in ctx_onCreate.
		this.setContentView(R.layout.word_footer_header);
		this.mActionBar = new PhEditActionBar(this, null, ActionBarDefine.ActionBarType.HEADER_FOOTER);
		this.mActionBar.show();
	}

	@Override
	public void onLocaleChanged(int nLocaleType) {

		// Each lookup is null-checked so only views present in the current layout are relabelled;
		// a missing id is skipped without error.
		TextView textView =  (TextView) findViewById(R.id.header_tv);
		if (textView != null)
			textView.setText(R.string.dm_page_header);

		textView 	= (TextView) findViewById(R.id.header_empty_tv);
		if (textView != null)
			textView.setText(R.string.dm_empty);

		Button btn = (Button) findViewById(R.id.header_add);
		if (btn != null) {
			btn.setText(R.string.dm_text_input);
		}

		textView 	= (TextView) findViewById(R.id.header_empty3_tv);
		if (textView != null)
			textView.setText(R.string.dm_empty_3);

		textView 	= (TextView) findViewById(R.id.header_add3_tv_1);
		if (textView != null)
			textView.setText(R.string.dm_text_input);

		textView 	= (TextView) findViewById(R.id.header_add3_tv_2);
		if (textView != null)
			textView.setText(R.string.dm_text_input);

		textView 	= (TextView) findViewById(R.id.header_add3_tv_3);
		if (textView != null)
			textView.setText(R.string.dm_text_input);

		// Footer labels mirror the header ones with the same title, empty and input strings.
		textView 	= (TextView) findViewById(R.id.footer_tv);
		if (textView != null)
			textView.setText(R.string.dm_page_footer);

		textView	= (TextView) findViewById(R.id.footer_empty_tv);
		if (textView != null)
			textView.setText(R.string.dm_empty);

		btn = (Button) findViewById(R.id.footer_add);
		if (btn != null) {
			btn.setText(R.string.dm_text_input);
		}

		textView 	= (TextView) findViewById(R.id.footer_empty3_tv);
		if (textView != null)
			textView.setText(R.string.dm_empty_3);

		textView 	= (TextView) findViewById(R.id.footer_add3_tv_1);
			if (textView != null)
		textView.setText(R.string.dm_text_input);

		textView 	= (TextView) findViewById(R.id.footer_add3_tv_2);
		if (textView != null)
			textView.setText(R.string.dm_text_input);

		textView 	= (TextView) findViewById(R.id.footer_add3_tv_3);
		if (textView != null)
			textView.setText(R.string.dm_text_input);

		// The page-number label is refreshed last with the page string.
		textView 	= (TextView) findViewById(R.id.pageNumber_tv);
		if (textView != null)
			textView.setText(R.string.dm_page_page);
	}

	/**
	 * Maps the clicked view to a type and template: the single and three-part add buttons give
	 * templates 1 and 2, and the left, centre and right page-number views give 3, 4 and 5, so
	 * bottomPageCenter yields type 2, template 4.
	 */
	public void onClick(View view) {

		int nTemplateNum = -1;
		// type: 1 = header, 2 = footer
		if (view.getId() == R.id.header_add ) {
			mHFType = 1;
			nTemplateNum = 1;
		}

		else if (view.getId() == R.id.header_add3 ) {
			mHFType = 1;
			nTemplateNum = 2;
		}

		else if (view.getId() == R.id.footer_add ) {
			mHFType = 2;
			nTemplateNum = 1;
		}

		else if (view.getId() == R.id.footer_add3 ) {
			mHFType = 2;
			nTemplateNum = 2;
		}

		// template
		else if (view.getId() == R.id.topPageLeft) {
			// Page-number templates start here; top views set header type 1, bottom views footer
			// type 2.
			mHFType = 1;
			nTemplateNum = 3;
		}
		else if (view.getId() == R.id.topPageCenter) {
			mHFType = 1;
			nTemplateNum = 4;
		}
		else if (view.getId() == R.id.topPageRight) {
			mHFType = 1;
			nTemplateNum = 5;
		}

		else if (view.getId() == R.id.bottomPageLeft) {
			mHFType = 2;
			nTemplateNum = 3;
		}
		else if (view.getId() == R.id.bottomPageCenter) {
			mHFType = 2;
			nTemplateNum = 4;
		}
		else if (view.getId() == R.id.bottomPageRight) {
			mHFType = 2;
			nTemplateNum = 5;
		}

		// An id outside these branches still returns a result, with template -1 and whatever type
		// was last stored.
		Intent intent = getIntent();
		citrix.android.content.Intent.putExtra(intent, "HF_TYPE", mHFType);
		citrix.android.content.Intent.putExtra(intent, "HF_ACTION", 0);
		citrix.android.content.Intent.putExtra(intent, "HF_TEMPLATE_NUM", nTemplateNum);

		// The caller reads the extras from the same intent object that launched this activity.
		setResult(Activity.RESULT_OK, intent);

		finish();
	}
}
