/*
 * Hosts the slide editor: it requests action-mode overlay, then sets the slide layout, and
 * getMainFragment looks up the editor fragment once and caches it.
 */
package com.privenex.document.slide;

import android.os.Bundle;
import android.view.Window;

import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.polarisoffice6.R;

public class PPTActivity extends PolarisBaseActivity
{
	EvBaseEditorFragment mFragment;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_MODE_OVERLAY);

		setContentView(R.layout.main_slide_view_activity);
	}
	
	@Override
	public EvBaseEditorFragment getMainFragment()
	{
		if( mFragment == null )
			mFragment = (EvBaseEditorFragment)getFragmentManager().findFragmentById(R.id.fragment);
		return mFragment;
	}
}
