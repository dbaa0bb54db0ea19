/*
 * Undoable row height edit. reset() captures the row's exact-height flag, its height and its
 * at-least flag, and execute() puts them back. undo() applies the constructor's rowHeight and
 * autoFit.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set row height. */
class RowHeightAction extends ShapeReplaceEdit
{
	public double rowHeight = 0;
	public boolean autoFit = false;
	
	public boolean oldAutoFit = false;
	public double oldRowHeight = 0;
	public boolean oldFixed = false;
	
	public RowHeightAction(TextDocument document, TableRow3 row, double rowHeight, boolean autoFit)
	{
		super(document, row, ByteArrays.textOrDefault(new TextString("Set Row Height"), null));

		this.rowHeight = rowHeight;
		this.autoFit = autoFit;
		
		/// Will be overwritten on reset.

		this.oldAutoFit = false;
		this.oldRowHeight = 0;
		this.oldFixed = false;
	}

	public @Override void reset()
	{
		TableRow3 row = (TableRow3)this.shape;
		oldAutoFit = row.isHeightExact();
		oldRowHeight = row.getHeight2();
		oldFixed = row.isHeightAtLeast();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		TableRow3 row = (TableRow3)this.shape;
		
		// When the captured exact-height flag is set, the saved height and at-least flag are
		// applied. Otherwise resetHeight() is called and the saved height goes unused.
		if (oldAutoFit)
			row.setHeight(true, oldRowHeight, oldFixed);
		else
			row.resetHeight();
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		TableRow3 row = (TableRow3)this.shape;
		
		row.setHeight(true, rowHeight, autoFit);
		
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
