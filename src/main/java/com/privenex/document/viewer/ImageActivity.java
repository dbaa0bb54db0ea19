/*
 * Activity that shows the image layout and hands out the DocumentFragment placed in it.
 */
package com.privenex.document.viewer;

import android.os.Bundle;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.R;

public class ImageActivity extends PolarisBaseActivity
{
    DocumentFragment mFragment = null;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);

        setContentView(R.layout.main_image_activity);
    }

    @Override
    public DocumentFragment getMainFragment()
    {
        // Looked up by id on first call and cached; if the lookup yields null it is retried on the
        // next call.
        if( mFragment == null )
            mFragment = (DocumentFragment)getFragmentManager().findFragmentById(R.id.fragment);

        return mFragment;
    }

}
