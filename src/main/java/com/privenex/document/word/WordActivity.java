/*
 * Word editor activity that inflates the main layout and returns the editor fragment declared in
 * it as the main fragment.
 */
package com.privenex.document.word;

import android.os.Bundle;

import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.polarisoffice6.R;

public class WordActivity extends PolarisBaseActivity {
	
	EvBaseEditorFragment mFragment;
	
    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate( savedInstanceState );
        
        setContentView( R.layout.main_word_activity );

    }
    
    @Override
	public EvBaseEditorFragment getMainFragment() {
    	if( mFragment == null ) {
            // A successful lookup is cached; a null result is not stored, so the lookup is
            // repeated on the next call.
            mFragment = (EvBaseEditorFragment) getFragmentManager().findFragmentById(R.id.fragment);    		
    	}
		return mFragment;
	}
}
