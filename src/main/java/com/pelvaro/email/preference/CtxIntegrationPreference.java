/*
 * Switch preference that sets the integration layout resource in every constructor and gives the
 * created view a minimum height. That height comes from the settings preference height dimension.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.mail.droid.cigna.R;

/**
 * A switch preference which uses the integration preference layout.
 */
public class CtxIntegrationPreference extends CtxSwitchPreference
{
	public CtxIntegrationPreference(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		// Each constructor calls this, so the layout is set no matter how the preference is
		// inflated.
		initLayout();
	}

	public CtxIntegrationPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	public CtxIntegrationPreference(final Context context)
	{
		super(context);
		initLayout();
	}

	/**
	 * Called to initialize the preference specific layout.
	 */
	private void initLayout()
	{
		setLayoutResource(R.layout.ctx_integration_preference_layout);
	}

	@Override
	protected View onCreateView(final ViewGroup parent)
	{
		final View view = super.onCreateView(parent);
		// getDimension returns float pixels, and the cast truncates them, so 48.7 becomes a
		// minimum height of 48.
		view.setMinimumHeight((int)citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.settings_preference_height));
		return view;
	}
}
