/*
 * Presentation for an external display that shows only slide_show_presentation_empty_layout and
 * exposes the LinearLayout found in it. The lookup happens in onCreate, so getEmptyView returns
 * null until the presentation has been created.
 */
package com.privenex.document.slide.dualview;

import android.annotation.SuppressLint;
import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.LinearLayout;

import com.privenex.polarisoffice6.R;

/**
 * Presentation
 *  SlideShow External Display
 */
@SuppressLint("NewApi")
public class SlideShowEmptyPresentation extends Presentation
{
	private LinearLayout	mEmptyLayout			= null;
	
	public SlideShowEmptyPresentation(Context context, Display display)
	{
		super(context, display);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_show_presentation_empty_layout);
		
		mEmptyLayout = (LinearLayout) findViewById(R.id.slide_show_external_image);
	}

	public LinearLayout getEmptyView()
	{
		return mEmptyLayout;
	}
}
