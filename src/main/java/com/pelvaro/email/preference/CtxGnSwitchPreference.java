/*
 * Switch preference that, on each bind, sets the text size of the standard android.R.id.title view
 * from an integer resource.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

public class CtxGnSwitchPreference extends CtxSwitchPreference
{
	public CtxGnSwitchPreference(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CtxGnSwitchPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CtxGnSwitchPreference(final Context context)
	{
		super(context);
	}
	
	@Override
	protected void onBindView(final View view) 
	{
		super.onBindView(view);
			
		final TextView title = (TextView)citrix.android.view.View.findViewById(view, android.R.id.title);
		// TextView.setTextSize(float) reads the value as scaled pixels, so a resource value of 16
		// gives 16sp text.
		title.setTextSize(citrix.android.content.Context.getResources(getContext()).getInteger(R.integer.settings_switch));
	}
}
