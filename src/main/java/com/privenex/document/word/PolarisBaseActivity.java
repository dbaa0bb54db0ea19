/*
 * Hides the window title and forwards back presses and exit requests to the main DocumentFragment
 * that each subclass supplies through getMainFragment; when that returns null, both actions do
 * nothing.
 */
package com.privenex.document.word;

import android.os.Bundle;
import android.view.Window;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.porting.PLActivity;

public abstract class PolarisBaseActivity extends PLActivity {
    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        // 타이틀바 삭제
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.ctx_onCreate(savedInstanceState);
    }
    
    @Override
    public void ctx_onBackPressed() {
    	DocumentFragment oDocFrag = getMainFragment();
    	if( oDocFrag != null ) {
    		oDocFrag.onBackPressed();
    	}
    }
    
    public void exit() {
        DocumentFragment oDocFrag = getMainFragment();
        if( oDocFrag != null ) {
            oDocFrag.finish();
        }
    }
    
    public abstract DocumentFragment getMainFragment();
}
