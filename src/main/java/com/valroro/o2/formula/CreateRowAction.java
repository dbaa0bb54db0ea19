/*
 * Row-level counterpart of the cell edit: execute deep-copies the row at index of the table child
 * and removes it with removeRow, and undo calls appendRow(index), appends the saved copy under the
 * new row and selects its whole length.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class CreateRowAction extends ChildReplaceAction {
	public int index;
	public TableRowEnd row;
	
	public CreateRowAction(TextDocument doc, Table newTable, int command)
	{
		super(doc, newTable, ByteArrays.describe(new TextString("Create Row"), null));
		index = 0;
		row = null;
		
		index = command;
		row = null;
	}

	@Override
	public boolean execute(ObjectFormatHolder selectionFormat) {
		// Drops a copy left by an earlier execute, so repeated runs keep only one.
		if (row != null) {
			row.release();
			row = null;
		}
		row = (TableRowEnd)((TableRow3)child.getChildAtIndex(index)).copyWithChildren(true);
		child.removeRow(index);
		return true;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		TableRow3 theRow = child.appendRow(index);
		theRow.appendChild(row);
		
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(theRow, 0, theRow.getLength()));
		return true;
	}

	@Override
	public void onDealloc() {
		if (row != null) {
			row.release();
			row = null;
		}
	}
}
