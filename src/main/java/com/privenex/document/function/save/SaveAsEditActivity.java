package com.privenex.document.function.save;

import android.os.Bundle;

import com.privenex.base.CommonActivity;

/**
 * The save-as screen of the editors on a phone: it shows the save-as fragment, which reads the
 * file name, type and folder from this screen's intent and answers the editor through this
 * screen's result.
 */
public class SaveAsEditActivity extends CommonActivity {

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().add(android.R.id.content, new SaveAsViewFragment()).commit();
	}
}
