/*
 * Hosts the slide show on a secondary display as an Android Presentation; onCreate inflates the
 * layout and finds the external surface view, so getSurfaceView returns null until onCreate has
 * run.
 */
package com.privenex.document.slide.dualview;

import android.annotation.SuppressLint;
import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

import com.privenex.polarisoffice6.R;

/**
 * Presentation needs API level 17, and the lint check for newer API use is suppressed here.
 */
@SuppressLint("NewApi")
public class SlideShowPresentation extends Presentation {

    private SlideShowExternalSurfaceView mSurfaceView = null;
    
    
    public SlideShowPresentation(Context context, Display display) {
        super(context, display);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show_presentation_layout);
        mSurfaceView = (SlideShowExternalSurfaceView) findViewById(R.id.slide_show_external_image);
    }
    
    public SlideShowExternalSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

}
