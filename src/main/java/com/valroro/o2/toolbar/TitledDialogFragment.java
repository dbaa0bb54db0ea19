/*
 * Base for dialog popups that subclasses fill through createContent; onCreateView then shows an
 * optional units label and title over that content. Hosts call onEvent and setTitle before the
 * dialog is shown, since the title is applied only when the view is created.
 */
package com.valroro.o2.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import draleVel.android.app.DialogFragment;

import com.valroro.eventbus.EventBus;
import com.valroro.o2.api.R;

/**
 *
 * @see StickySpinner#attachPopup(TitledDialogFragment, String)
 */
public abstract class TitledDialogFragment extends DialogFragment {

	protected static final EventBus settings = EventBus.getInstance();

	private String title = null;
	private String units = null;
	protected PopupHost host = null;

	public TitledDialogFragment() {
	}

	protected abstract View createContent(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public void onEvent(PopupHost host) {
		this.host = host;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
                // The title view, title divider and units label are looked up in the subclass
                // content and made visible only when present and a value is set, so layouts
                // without them still work.
                View view = createContent(inflater, container, savedInstanceState);

                // Show the units label
                if (units != null) {
                    View unitsView = citrix.android.view.View.findViewById(view, R.id.o2__units);
                    if (unitsView != null && unitsView instanceof TextView) {
                        ((TextView) unitsView).setText(units);
                        unitsView.setVisibility(View.VISIBLE);
                    }
                }

		// Set a title
		if (title != null) {
			View titleView = citrix.android.view.View.findViewById(view, android.R.id.title);
			if (titleView != null && titleView instanceof TextView) {
				((TextView) titleView).setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
			View titleDivider = citrix.android.view.View.findViewById(view, R.id.o2__titleDivider);
			if (titleDivider != null) {
				titleDivider.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	@Override
	 public void onPause() {
        // Dismissing before super.onPause means the popup closes whenever its activity pauses.
        dismiss();
		super.onPause();
	}
}
