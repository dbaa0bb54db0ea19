/*
 * Text editor activity that uses its own layout, turns off marked-area detection on the editor
 * after the base creation has run, and supplies the plain find option menu and a SecEditOptionMenu
 * for editing, each built for the given orientation.
 */
package com.privenex.document.text.main;

import android.os.Bundle;

import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.control.SecEditOptionMenu;
import com.privenex.polarisoffice6.R;

/**
 * Text Editor Activity
 *
 */
public class SecTextEditorActivity extends TextEditorActivity {

	
	/* LifeCycle */
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		m_EditText.setDetectingMarkedArea(false);
	}
	
	@Override
	protected void onSetContentView() {
		setContentView(R.layout.sec_te_textmain);
	}
	
	@Override
	protected EditFindOptionMenu getEditFindOptionMenu(int orientation) {
		return new EditFindOptionMenu(this, this, orientation);
	}
	
	@Override
	protected EditOptionMenu getEditOptionMenu(int orientation) {
		return new SecEditOptionMenu(this, this, orientation);
	}
	
}
