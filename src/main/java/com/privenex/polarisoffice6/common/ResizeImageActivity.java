/*
 * Shows the resize_image layout and passes locale changes on to the ResizeImageFragment in it.
 */
package com.privenex.polarisoffice6.common;

import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

public class ResizeImageActivity extends CommonActivity {
	ResizeImageFragment mFragment;

    @Override
    protected void ctx_onCreate( Bundle savedInstanceState ) {

    	super.ctx_onCreate( savedInstanceState );
        setContentView( R.layout.resize_image );
    }

    @Override
	protected void onLocaleChanged( int newLocale ) {
		super.onLocaleChanged( newLocale );

		// mFragment is not set in ctx_onCreate, so it is looked up on the first locale change and
		// reused after that.
		if ( mFragment == null )
			mFragment = (ResizeImageFragment) getFragmentManager().findFragmentById( R.id.resize_image_fragment );

		mFragment.onLocaleChanged();
	}
}
