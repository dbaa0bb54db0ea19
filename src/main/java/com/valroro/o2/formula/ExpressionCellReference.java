/*
 * A cell reference with an offset, row and column relativity flags, a formula-reference flag, and
 * a row or column style index where -1 means unset. resolveReference fills that index from the
 * owning grid's TableModel.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class ExpressionCellReference extends RefCounted {
	protected double offset = 0.0;
	protected boolean relativeRow = false;
	protected boolean relativeCol = false;
	protected boolean isFormulaRef = false;
	protected int rowIndex = -1;
	protected int colIndex = -1;

	public double getOffset() {
		return this.offset;
	}
	public void setOffset(double value) {
		this.offset = value;
	}
	public void setRowIndex(int value) {
		this.rowIndex = value;
	}
	/**
	 * Does the same lookup as in ArrayFormulaCell, except that an exact format match notifies the
	 * grid's rows rather than its columns. In both branches the index not chosen is reset to -1.
	 */
	public void resolveReference(CellGrid item, int index, MutableCellStyle style) {
		TableModel owner = item.editSession;
		Style existing = owner.findCellFormat(style);
		if (existing != null) {
			int row = existing.getDepth();
			this.setRowIndex(row);
			this.setColIndex(-1);
			item.notifyRowsChanged(index, row);
		} else {
			existing = owner.findNamedFormat(style);
			int col = (existing != null ? existing.getDepth() : owner.addCellFormat(style.buildStyle()));
			this.setRowIndex(-1);
			this.setColIndex(col);
		}
		;
	}
	public void setRelativeRow(boolean value) {
		this.relativeRow = value;
	}
	public boolean isRelativeRow() {
		return this.relativeRow;
	}
	public void setRelativeCol(boolean value) {
		this.relativeCol = value;
	}
	public void setColIndex(int value) {
		this.colIndex = value;
	}
	public void setFormulaRef(boolean value) {
		this.isFormulaRef = value;
	}
	public boolean isRelativeCol() {
		return this.relativeCol;
	}
	public boolean isFormulaRef() {
		return this.isFormulaRef;
	}
	public int getRowIndex() {
		return this.rowIndex;
	}
	public int getColIndex() {
		return this.colIndex;
	}
	/**
	 * False only when both indices are -1, as they are until the first resolve.
	 */
	public boolean hasIndex() {
		return !(this.getRowIndex() == -1 && this.getColIndex() == -1);
	}
	@Override
	public void onDealloc() {
	}
}
