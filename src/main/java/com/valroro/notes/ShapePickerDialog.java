package com.valroro.notes;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Dialog that offers the shapes to insert, page by page (ShapePickerAdapter), into the given
 * editor.
 */
public class ShapePickerDialog extends DialogFragment {
	private final ShapeContainer editor;

	public ShapePickerDialog(ShapeContainer editor) {
		this.editor = editor;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = new ViewPager(inflater.getContext());
		pager.setAdapter(new ShapePickerAdapter(inflater, editor));
		return pager;
	}
}
