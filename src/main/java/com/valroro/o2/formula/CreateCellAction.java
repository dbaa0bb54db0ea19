/*
 * Edit on one cell of a row: execute deep-copies the child cell at index and removes it from the
 * row, and undo inserts a fresh cell at that index and hangs the saved copy under it. The copy is
 * the only state carried between the calls and is released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class CreateCellAction extends ShapeReplaceEdit {
	public int index;
	public BlankTimedCell cell;
	
	public CreateCellAction(TextDocument doc, TableRow3 newRow, int command)
	{
		super(doc, newRow, ByteArrays.describe(new TextString("Create Cell"), null));
		index = 0;
		cell = null;
		
		index = command;
		cell = null;
	}

	@Override
	public boolean execute(ObjectFormatHolder selectionFormat) {
		if (cell != null) {
			cell.release();
			cell = null;
		}
		cell = (BlankTimedCell)((TimedCell)shape.getChildAtIndex(index)).copyWithChildren(true);
		shape.removeCellInternal(index);
		return true;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		TimedCell theCell = shape.insertCellInternal(index);
		theCell.appendChild(cell);
		
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(theCell, 0, theCell.getLength()));
		return true;
	}

	@Override
	public void onDealloc() {
		if (cell != null) {
			cell.release();
			cell = null;
		}
	}
}
