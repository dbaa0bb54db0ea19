/*
 * Describes a rectangular cell section on a grid as a start row and column plus a height and
 * width. An optional row and column offset is tracked by its own flag, the end getters add each
 * span to its start, and copy duplicates every field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CellAddress extends RefCounted {
	public CellGrid owner = null;
	public int startCol = 0;
	public int startRow = 0;

	/**
	 * True only after setOffset has run; both constructors leave it false and both offsets zero.
	 */
	public boolean offsetSet = false;

	public int rowOffset = 0;
	public int colOffset = 0;
	// Width of the section, in columns.
	public int colSpan = 0;
	// Height of the section, in rows.
	public int rowSpan = 0;

	/**
	 * A single-cell address with both spans zero, so getEndRow and getEndCol return the start row
	 * and column.
	 */
	public CellAddress(CellGrid grid, int row, int col) {
		owner = grid;
		startCol = col;
		startRow = row;

		offsetSet = false;
		rowOffset = 0;
		colOffset = 0;
		rowSpan = 0;
		colSpan = 0;
	}

	public CellAddress(CellGrid grid, int row, int col, int rows, int cols) {
		owner = grid;
		startCol = col;
		startRow = row;

		offsetSet = false;
		rowOffset = 0;
		colOffset = 0;
		rowSpan = rows;
		colSpan = cols;
	}

	/**
	 * A new address with the same grid, start, spans and offsets.
	 */
	public CellAddress copy() {
		CellAddress result = new CellAddress(owner, startRow, startCol, rowSpan, colSpan);
		result.offsetSet = offsetSet;
		result.rowOffset = rowOffset;
		result.colOffset = colOffset;
		return result;
	}

	public int getEndRow() {
		// The end is start plus span, so a section at row 5 with rowSpan 3 gives 8.
		return (startRow + rowSpan);
	}

	public void setStart(int row, int col) {
		startCol = col;
		startRow = row;
	}

	public int getEndCol() {
		return (startCol + colSpan);
	}

	public void setOffset(int rowOff, int colOff) {
		offsetSet = true;
		rowOffset = rowOff;
		colOffset = colOff;
	}

	public boolean isOffsetSet() {
		return offsetSet;
	}

	public int getRowOffset() {
		return (rowOffset);
	}

	public int getColOffset() {
		return (colOffset);
	}

	@Override
	public void onDealloc() {
		// Nothing to release.
	}
}
