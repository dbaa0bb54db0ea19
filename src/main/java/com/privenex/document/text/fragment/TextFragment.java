/*
 * Base text fragment that logs each lifecycle callback and then delegates to ActivityFragment. It
 * inflates the te_textmain layout and holds an optional controller set by the host. When it
 * finishes in library mode, it also asks that controller to close the host.
 */
package com.privenex.document.text.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.base.ActivityFragment;
import com.privenex.base.CMLog;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

public class TextFragment extends ActivityFragment 
{
	/**
	 * This stays null until the host calls setTextFragmentController, and it may never be set.
	 */
	protected TextFragmentController mTextFragmentController = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	CMLog.d( "TextFragment", "onCreate" );
    	super.onCreate(savedInstanceState);
    	
    	CMLog.d( "TextFragment", "onCreate end" );
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	CMLog.d( "TextFragment", "onCreateView" );
    	// attachToRoot is false because the fragment framework adds the returned view to the
    	// container.
    	View mRootView = (View)inflater.inflate(R.layout.te_textmain, container, false);
    	
    	CMLog.d( "TextFragment", "onCreateView end" );
    	return mRootView;
    }
    
    /**
     * Each call replaces any earlier controller; passing null stops finish from forwarding.
     */
    public void setTextFragmentController(TextFragmentController textFragmentListener)
    {
    	CMLog.d( "TextFragment", "setTextFragmentController" );
    	
    	mTextFragmentController = textFragmentListener;
    	
    	CMLog.d( "TextFragment", "setTextFragmentController end" );
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	CMLog.d( "TextFragment", "onActivityCreated" );    	
    	super.onActivityCreated(savedInstanceState);
    }
    
    
    @Override
    public void onDestroy()
    {
    	CMLog.d( "TextFragment", "onDestroy" );
    	
    	super.onDestroy();
    }
    
    @Override
    public void onStart() 
    {
	    CMLog.d( "TextFragment", "onStart" );
	    
    	super.onStart();	
    }
    
    @Override
    public void onStop() 
    {
    	CMLog.d( "TextFragment", "onStop" );
    	
    	super.onStop();
    }
    
    @Override
    public void onResume()
    {
    	CMLog.d( "TextFragment", "onResume" );
    	
    	super.onResume();	
    }
    
    @Override
    public void onPause()
    {
    	CMLog.d( "TextFragment", "onPause" );
    	
    	super.onPause();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	CMLog.d( "TextFragment", "onConfigurationChanged" );
    	
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override 
    public void finish() {
    	super.finish();
    	// The fragment's own finish runs first, and the host is asked to close only in library
    	// mode and only when a controller was registered.
    	if( B2BConfig.isLibraryMode && null != mTextFragmentController )
    		mTextFragmentController.requestFinish();
    }
}
