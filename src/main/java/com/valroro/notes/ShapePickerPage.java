/*
 * A TableLayout that packs picker items into rows of columnCount cells, three by default. addView
 * places any view that is not a row into the last row while it has room, and otherwise inflates a
 * new row from a layout resource. normalizeRows pads short rows with empty FrameLayouts so every
 * row has the same number of equal-width cells, and it removes the bottom padding from every child
 * but the last.
 */
package com.valroro.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.valroro.o2.api.R;

public class ShapePickerPage extends TableLayout {	
	private LayoutInflater inflater;
	private int columnCount = 3;
	
	public ShapePickerPage(Context context) {
		this(context, null);
	}
	
	public ShapePickerPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}
	
	public void normalizeRows() {
		// ensure that all rows have equal # of columns, and have
		// children respect their share of the width
		for(int k = 0; k < getChildCount(); ++k) {
			View child = getChildAt(k);
			
			if(child instanceof TableRow) {
				TableRow row = (TableRow)child;
				
				while(row.getChildCount() < columnCount) {
					FrameLayout frame = new FrameLayout(getContext());
					// A zero width with weight 1 gives each cell an equal share of the row width.
					row.addView(frame, new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1.0f));
				}
			}
			
			// Only the last child keeps its bottom padding.
			if(k < getChildCount() - 1) {
				child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), 0);
			}
		}
	}

	/** (non-Javadoc)
	 * @see android.widget.TableLayout#addView(android.view.View, int, android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Rows are added directly; the addView call for a new row below comes back through this
		// branch.
		if(child instanceof TableRow) {
			// adding our own rows
			super.addView(child, index, params);
		} else {
			// try to add to last row, if possible
			TableRow row = null;
			
			// With no children, getChildAt returns null, the instanceof test fails, and a new row
			// is inflated.
			View lastChild = getChildAt(getChildCount() - 1);
			if(lastChild instanceof TableRow) {
				TableRow lastRow = (TableRow)lastChild;
				if(lastRow.getChildCount() < columnCount) {
					// last row needs more views
					row = lastRow;
				}
			}
			
			if(row == null) {
				// Inflated without attaching so that addView, not the inflater, adds it to the
				// table; the layout's root must be a TableRow for the cast.
				row = (TableRow)inflater.inflate(R.layout.o2__shapepicker_row, this, false);
				// The item's own params are given to the new row; the item itself gets fresh
				// equal-weight cell params below.
				row.setLayoutParams(params);
				addView(row, params);
			}
			
			if(row != null) {
				row.addView(child, new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1.0f));
			}			
		}
	}
	
}
