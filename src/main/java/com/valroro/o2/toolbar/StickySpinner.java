/*
 * Hosts a dialog popup behind a button: a click on the child with id button1 shows the attached
 * fragment through the activity's fragment manager. The fragment is either created by reflection
 * from layout attributes or passed to attachPopup. attachPopup also makes this view the fragment's
 * host and, if the fragment is a selection source, its listener. Selections from the popup then
 * pass through onSelected to the listener set here, and are dropped while the view is disabled.
 */
package com.valroro.o2.toolbar;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import citrix.android.util.Log;

import com.valroro.eventbus.EventBus;
import com.valroro.o2.api.R;
import com.valroro.utils.ContextFinder;

/**
 * Provides sticky popups by converting a button click into a Dialog fragment.
 */
public class StickySpinner extends FrameLayout implements View.OnClickListener,
		PopupHost, SelectionSource {

	protected static final EventBus settings = EventBus.getInstance();

	protected TitledDialogFragment popup = null;
	private FragmentManager fragmentManager = null;
	protected View button = null;
        protected SelectionListener selectionListener = null;

	public StickySpinner(Context context) {
		this(context, null);
	}

	public StickySpinner(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * A title attribute holding a resource id is resolved to its string; otherwise the attribute
	 * is read as literal text. A missing, unloadable or non-TitledDialogFragment class is only
	 * logged or ignored, leaving popup null so clicks do nothing.
	 */
	public StickySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

                TypedArray a = citrix.android.content.Context.obtainStyledAttributes(
                        context, attrs, R.styleable.StickyPopup);
		String fragmentClass = a
				.getString(R.styleable.StickyPopup_fragmentClass);
		a.getResourceId(R.styleable.StickyPopup_popupLayout, 0);
		int titleId = a.getResourceId(R.styleable.StickyPopup_popupTitle,
				0);
		String title = titleId > 0 ? citrix.android.content.Context
				.getString(context, titleId) : a
				.getString(R.styleable.StickyPopup_popupTitle);
		a.recycle();

		if (!TextUtils.isEmpty(fragmentClass)) {
			Class<?> clazz = null;
			try {
				clazz = Class.forName(fragmentClass);
			} catch (ClassNotFoundException e) {
				Log.e("O2Service", "Cannot find class: " + fragmentClass);
			}

			Object fragment = null;
			if (clazz != null) {
				try {
					fragment = clazz.newInstance();
				} catch (Exception e) {
					Log.e("O2Service", "Cannot instantiate class: "
							+ fragmentClass);
				}
				if (fragment != null && fragment instanceof TitledDialogFragment) {
					TitledDialogFragment fragmentType = (TitledDialogFragment)fragment;
					this.attachPopup(fragmentType, title);
				}
			}
		}
	}

	/**
	 * Wires the fragment in both directions: it learns this view as its host and, when it is a
	 * selection source, sends its selections here.
	 */
	public void attachPopup(TitledDialogFragment fragmentType, String title) {
		popup = fragmentType;
		popup.onEvent(this);
		popup.setTitle(title);
                if (popup instanceof SelectionSource) {
                    ((SelectionSource)popup).setSelectionListener(this);
                }
	}

	@Override
	public void onSelected(String value) {
		// Selections arriving while the view is disabled, or before a listener is set, are
		// discarded.
		if (this.selectionListener != null && isEnabled()) {
			this.selectionListener.onSelected(value);
		}
	}

	/**
	 * Walks the context to its Activity on first use; if none is found the result stays null and
	 * the lookup is retried on the next call.
	 */
	protected FragmentManager getFragmentManager() {
		// Lazy initialization
		if (fragmentManager == null) {
			Activity activity = ContextFinder.find(getContext(), Activity.class);
			if (activity != null) {
				fragmentManager = activity.getFragmentManager();
			}
		}
		return fragmentManager;
	}

	@Override
	public void onClick(View v) {
		if (popup != null && getFragmentManager() != null && isEnabled()) {
			popup.show(getFragmentManager(), null);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The inflated layout must contain a child with id button1, or setOnClickListener throws
		// NullPointerException.
		button = findViewById(android.R.id.button1);
		button.setOnClickListener(this);
	}

        @Override
        public void setSelectionListener(SelectionListener listener) {
            this.selectionListener = listener;
        }
}
