/*
 * Shows a dialog with a grid of slide templates built from the given list, and on a tap adds a new
 * slide to the document at a fixed position. The adapter is created only after the grid has laid
 * out, so it gets the real column count. The click handler then inserts the picked template,
 * announces it on the event bus and closes the dialog.
 */
package com.valroro.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import citrix.android.util.Log;

import draleVel.android.app.DialogFragment;

import com.valroro.eventbus.EventBus;
import com.valroro.o2.action.SheetChangeEvent;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.TextBody4;
import com.valroro.o2.formula.ShapeGroup4;
import com.valroro.presentation.layout.CellLookup;
import com.valroro.presentation.layout.Item;

import java.util.List;

public class InsertSlideDialogFragment extends DialogFragment {

	private final List slides;
	private final TextBody4 document;
	private final int insertIndex;

	public InsertSlideDialogFragment(List slides, TextBody4 document, int insertIndex) {
		super();
		this.slides = slides;
		this.document = document;
		this.insertIndex = insertIndex;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d("InsertSlideDialogFrag", "onCreateView");

		View view = inflater.inflate(R.layout.o2__insert_slide_dialog, container, false);
		final GridView gridView = (GridView) citrix.android.view.View.findViewById(view, R.id.o2__gridview);
		// Deferred until after the grid's layout pass, so the column count handed to the adapter
		// comes from the laid-out grid.
		gridView.post(new Runnable() {
			@Override
			public void run() {
				gridView.setAdapter(new SlidePickerAdapter(inflater, slides, gridView.getNumColumns()));
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Log.d("InsertSlideDialogFrag", "onItemClick");
				Item slideReturn = (Item) gridView.getAdapter().getItem(i);
				// Inserts at the index fixed when the dialog was built, using the template found
				// from the picked item's index; the returned slide is what the CREATED event
				// carries.
				ShapeGroup4 x = document.addItem(insertIndex, CellLookup.findAt(document, slideReturn.getIndex()));
				EventBus.getInstance().onEvent(new SheetChangeEvent(SheetChangeEvent.SheetChangeType.CREATED, x));
				InsertSlideDialogFragment.this.dismiss();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getDialog().setTitle(R.string.o2__add_slide_dialog_title);
	}
}
