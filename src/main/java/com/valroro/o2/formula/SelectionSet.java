/*
 * A list of SelectionRange entries. Each select method builds one range tagged with its scope and
 * adds it through BinaryIo.insertItem, so selections build up until clearSelection empties the
 * list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class SelectionSet extends RefCounted {
	public ObjectVector ranges = null;
	public SelectionSet() {
		this.ranges = BinaryIo.<SelectionRange>createCleared();
	}
	public SelectionRange getRange(int index) {
		return BinaryIo.<SelectionRange>itemAt(this.ranges, index);
	}
	/**
	 * Uses Integer.MAX_VALUE as the end on both axes, so the range covers every column and row
	 * from 0.
	 */
	public void selectAll() {
		SelectionRange selectionItem = new SelectionRange(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, SpreadsheetStyles.CellSelectionScope._cst_all);
		BinaryIo.insertItem(this.ranges, selectionItem, false);
	}
	/**
	 * A single cell is a range whose start and end are the same point, for example (3,7) to (3,7).
	 */
	public void selectCell(int column, int row) {
		SelectionRange selectionItem = new SelectionRange(column, row, column, row, SpreadsheetStyles.CellSelectionScope._cst_single_cell);
		BinaryIo.insertItem(this.ranges, selectionItem, false);
	}
	public void selectRange(int startColumn, int startRow, int endColumn, int endRow) {
		SelectionRange selectionItem = new SelectionRange(startColumn, startRow, endColumn, endRow, SpreadsheetStyles.CellSelectionScope._cst_range);
		BinaryIo.insertItem(this.ranges, selectionItem, false);
	}
	public void clearSelection() {
		BinaryIo.clearAll(this.ranges);
	}
	/**
	 * Rows run from 0 to Integer.MAX_VALUE, so the range covers whole columns.
	 */
	public void selectColumns(int startColumn, int endColumn) {
		SelectionRange selectionItem = new SelectionRange(startColumn, 0, endColumn, Integer.MAX_VALUE, SpreadsheetStyles.CellSelectionScope._cst_column);
		BinaryIo.insertItem(this.ranges, selectionItem, false);
	}
	public void selectRows(int startRow, int endRow) {
		SelectionRange selectionItem = new SelectionRange(0, startRow, Integer.MAX_VALUE, endRow, SpreadsheetStyles.CellSelectionScope._cst_row);
		BinaryIo.insertItem(this.ranges, selectionItem, false);
	}
	public int rangeCount() {
		return BinaryIo.countOf(this.ranges);
	}
	@Override
	public void onDealloc() {
		BinaryIo.clearAll(this.ranges);
		if (this.ranges != null) {
			this.ranges.release();
			this.ranges = null;
		}
		;
	}
}
