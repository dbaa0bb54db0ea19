/*
 * A layout that asks the host's watermark callback for a drawable sized to the view on every size
 * change, and uses it as its background.
 */
package com.privenex.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UserWaterMarkImageView extends LinearLayout
{

	public UserWaterMarkImageView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	public UserWaterMarkImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public UserWaterMarkImageView( Context context )
	{
		super( context );
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh );

		// A zero or negative size means no area yet, so no watermark is requested.
		if( w <= 0 || h <= 0 )
			return;

		if( InterfaceManager.getInstance().getSdkInterface().mIUserWaterMark == null )
			return;

		Drawable d = InterfaceManager.getInstance().getSdkInterface().mIUserWaterMark.getWaterMarkDrawable( w, h );

		// A null drawable leaves the previous background in place.
		if( d != null )
			setBackground( d );
	}

}
