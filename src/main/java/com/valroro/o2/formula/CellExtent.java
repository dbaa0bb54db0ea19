/*
 * A rectangular cell range stored as a first column and row plus column and row counts. lastCol
 * and lastRow are derived as first + count - 1, so a count of 0 puts the last index one before the
 * first.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class CellExtent extends RefCounted {
	public boolean isRows = false;
	public boolean isExtentsMode = false;
	public int firstCol = 0;
	public int firstRow = 0;
	public int colCount = 0;
	public int rowCount = 0;
	/**
	 * For the rows axis, the row fields take start and count and the column fields stay zero. Any
	 * other axis fills the column fields instead and zeroes the rows.
	 */
	public CellExtent(int start, int count, FormulaConstants.RangeAxis axis) {
		if (axis == FormulaConstants.RangeAxis._wr_rows) {
			this.isRows = false;
			this.firstCol = 0;
			this.colCount = 0;
			this.isExtentsMode = true;
			this.firstRow = start;
			this.rowCount = count;
		} else {
			this.isExtentsMode = false;
			this.firstRow = 0;
			this.rowCount = 0;
			this.isRows = true;
			this.firstCol = start;
			this.colCount = count;
		}
	}
	public CellExtent() {
		this.isExtentsMode = false;
		this.isRows = false;
		this.firstCol = 0;
		this.firstRow = 0;
		this.colCount = 0;
		this.rowCount = 0;
	}
	/**
	 * With the extents bound, span and height are counts. Otherwise they are inclusive end
	 * coordinates and are turned into counts: for example, x=2 and span=5 give colCount 4, and
	 * lastCol then returns 5.
	 */
	public CellExtent(int x, int y, int span, int height, FormulaConstants.RangeBound markRange) {
		this.isExtentsMode = false;
		this.isRows = false;
		this.firstCol = x;
		this.firstRow = y;
		if (markRange == FormulaConstants.RangeBound._wr_extents) {
			this.colCount = span;
		} else {
			this.colCount = span - x + 1;
			height = height - y + 1;
		}
		this.rowCount = height;
	}
	public int lastCol() {
		return this.firstCol + this.colCount - 1;
	}
	public int lastRow() {
		return this.firstRow + this.rowCount - 1;
	}
	@Override
	public void onDealloc() {
	}
}
