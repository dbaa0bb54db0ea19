/*
 * One rectangular selection from a start column and row to an end column and row, tagged with the
 * scope that created it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class SelectionRange extends RefCounted {
	public int startCol = 0;
	public int endCol = 0;
	public int startRow = 0;
	public int endRow = 0;
	public SpreadsheetStyles.CellSelectionScope kind = SpreadsheetStyles.CellSelectionScope._cst_none;
	/**
	 * Arguments give the start corner as column then row, then the end corner the same way.
	 * SelectionSet passes Integer.MAX_VALUE as the end on an axis it leaves open.
	 */
	public SelectionRange(int startCol, int startRow, int endCol, int endRow, SpreadsheetStyles.CellSelectionScope scope) {
		this.startCol = startCol;
		this.endCol = endCol;
		this.startRow = startRow;
		this.endRow = endRow;
		this.kind = scope;
	}
	public int getStartCol() {
		return this.startCol;
	}
	public int getEndCol() {
		return this.endCol;
	}
	public int getStartRow() {
		return this.startRow;
	}
	public int getEndRow() {
		return this.endRow;
	}
	public SpreadsheetStyles.CellSelectionScope getKind() {
		return this.kind;
	}
	@Override
	public void onDealloc() {
	}
}
