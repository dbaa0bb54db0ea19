package com.privenex.office.util;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The layout inflater of a document fragment: a copy of the inflater handed to the fragment,
 * in the same context, that also knows the platform's widget tags (android.widget, android.webkit,
 * android.app), so the editors' root layouts (OfficeRootFrameLayout) inflate through it.
 */
public class FragmentInflatorFactory extends LayoutInflater {

	private static final String[] CLASS_PREFIXES = { "android.widget.", "android.webkit.", "android.app." };

	private final Fragment mFragment;

	protected FragmentInflatorFactory(LayoutInflater original, Context context, Fragment fragment) {
		super(original, context);
		mFragment = fragment;
	}

	public static FragmentInflatorFactory inflatorFor(LayoutInflater inflater, Fragment fragment) {
		return new FragmentInflatorFactory(inflater, inflater.getContext(), fragment);
	}

	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		for (String prefix : CLASS_PREFIXES) {
			try {
				View view = createView(name, prefix, attrs);
				if (view != null)
					return view;
			} catch (ClassNotFoundException e) {
				// the next prefix may hold it
			}
		}
		return super.onCreateView(name, attrs);
	}

	@Override
	public LayoutInflater cloneInContext(Context newContext) {
		return new FragmentInflatorFactory(this, newContext, mFragment);
	}
}
