package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class CreateTableAction extends BaseAction {
	public TextCursor range;
	public int rowCount;
	public int columnCount;
	public BlankCell table;
	
	public CreateTableAction(TextDocument doc, TextCursor afterCursor,
			int numRows, int numColumns)
	{
		super(doc, ByteArrays.describe(new TextString("Create Table"), null));
		range = null;
		rowCount = 0;
		columnCount = 0;
		table = null;
		
		range = afterCursor.duplicateOnTerminal();
		rowCount = numRows;
		columnCount = numColumns;
		table = null;
	}

	@Override
	public boolean execute(ObjectFormatHolder selectionFormat) {
		int index;
		TextCursor afterCursor;
		Table theTable;
		
		if (table != null) {
			table.release();
			table = null;
		}
		range.releaseCaches();
		index = range.getSlot();
		afterCursor = range;
		// The table is looked up in the slot just after the cursor.
		theTable = afterCursor.getCachedCell(index + 1);
		if (theTable == null) {
			// No table after the cursor yet: look in a fresh copy of the cursor.
			afterCursor = range.cloneWithFlag(1, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
			theTable = afterCursor.getCachedCell(index + 1);
		} else {
			// A null afterCursor marks that the table was found directly on range, so no clone was
			// made and no break is inserted.
			afterCursor = null;
		}
		// theTable is dereferenced here, so a table has to exist at index + 1 on one of the two
		// cursors.
		table = (BlankCell)theTable.copyWithChildren(true);
		host.store.fillTable(theTable);
		if (afterCursor != null) {
			// The break is inserted only on the clone path, and the clone is released right after
			// its single use.
			host.store.removeRangeIn(range, afterCursor, null);
			if (afterCursor != null)
				afterCursor.release();
		}
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, range));		
		return true;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		TextCursor afterCursor;
		Table theTable;
		
		afterCursor = range.duplicate();		
		// Undo rebuilds a table with the stored rowCount and columnCount and then attaches the
		// saved deep copy to it.
		theTable = host.store.createTable(afterCursor, rowCount, columnCount);
		if (afterCursor != null) {
			afterCursor.release();
			afterCursor = null;
		}
		theTable.appendChild(table);
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(theTable, 0, theTable.getLength()));
		return true;
	}

	@Override
	public void onDealloc() {	
		if (range != null) {
			range.release();
			range = null;
		}
		if (table != null) {
			table.release();
			table = null;
		}
	}	
}
