/*
 * Hosts a TextEditorFragment declared in its layout and gives it a controller whose requestFinish
 * closes this activity. Key presses go to the fragment first and reach the activity only when the
 * fragment does not consume them.
 */
package com.privenex.document.text.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLActivity;

public class TextActivity extends PLActivity
{
	TextEditorFragment mTextFragment = null;
	/**
	 * Lets the fragment end the hosting activity without holding a reference to it.
	 */
	TextFragmentController mTextFragmentController = new TextFragmentController() {
        @Override
        public void requestFinish() 
        {
            finish();
        }
    };
	
    @SuppressLint("InflateParams") 
    @Override
    protected void ctx_onCreate(android.os.Bundle savedInstanceState)
    {
        // The window feature must be requested before content is set, or Android throws at
        // runtime.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); 

    	super.ctx_onCreate(savedInstanceState);
    	setContentView(R.layout.text_activity_layout);
    	
    	// The cast assumes the layout's text_fragment is a TextEditorFragment; if the lookup
    	// returns null, the next line throws.
    	mTextFragment = (TextEditorFragment) this.getFragmentManager().findFragmentById(R.id.text_fragment);
    	// register textFramgetListener
    	mTextFragment.setTextFragmentController(mTextFragmentController);
    };
    
    @Override
    public boolean ctx_onKeyDown(int keyCode, KeyEvent event)
    {
        /*
         *  let the fragment handle the key first
         */
    	if( null != mTextFragment && mTextFragment.onKeyDown(keyCode, event) )
    		return true;
    	
    	return super.ctx_onKeyDown(keyCode, event);
    }
    
    
}
