/*
 * A reference-counted formula cell bound to an owning CellGrid. It keeps a value (a number plus
 * bool and error flags), a row or column style index, and a vector of Cell tokens. Both
 * constructors go through initialize for their starting state. resolveReference picks the style
 * index from the grid's TableModel. The token methods hand off to BinaryIo on formulaTokens, and
 * onDealloc empties that vector and then releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class ArrayFormulaCell extends RefCounted {
	public CellGrid owner = null;
	protected double numericValue;
	protected boolean isBoolValue;
	protected boolean isErrorValue;
	protected int rowIndex;
	protected int colIndex;
	public ObjectVector formulaTokens = null;
	public ArrayFormulaCell(CellGrid grid) {
		this.initialize(grid, 0);
	}
	public ArrayFormulaCell(CellGrid grid, int capacity) {
		this.initialize(grid, capacity);
	}
	public double getNumericValue() {
		return this.numericValue;
	}
	public void setNumericValue(double value) {
		this.numericValue = value;
	}
	public void setRowIndex(int value) {
		this.rowIndex = value;
	}
	public void setTokenAt(int index, Cell node) {
		BinaryIo.insertItemAt(formulaTokens, node, index);
	}
	/**
	 * Resets all state. A capacity of 0 gets an empty vector from createCleared, and any other
	 * value gets a vector presized by newVector. Both indices go to -1, the unset value that
	 * hasIndex checks for.
	 */
	public void initialize(CellGrid grid, int capacity) {
		this.owner = grid;
		this.formulaTokens = (capacity == 0 ? BinaryIo.createCleared() : BinaryIo.newVector(capacity));
		this.numericValue = 0.0;
		this.isBoolValue = false;
		this.isErrorValue = false;
		this.rowIndex = -1;
		this.colIndex = -1;
	}
	/**
	 * If an exact cell format exists, the row index becomes its depth, the column is set to -1,
	 * and the grid's columns are notified. Otherwise the column index becomes the depth of a named
	 * format, or the index returned when a newly built style is added, and the row is set to -1.
	 */
	public void resolveReference(CellGrid item, int index, MutableCellStyle style) {
		TableModel owner = item.editSession;
		Style existing = owner.findCellFormat(style);
		if (existing != null) {
			int row = existing.getDepth();
			this.setRowIndex(row);
			this.setColIndex(-1);
			item.notifyColumnsChanged(index, row);
		} else {
			existing = owner.findNamedFormat(style);
			int col = (existing != null ? existing.getDepth() : owner.addCellFormat(style.buildStyle()));
			this.setRowIndex(-1);
			this.setColIndex(col);
		}
		;
	}
	public void insertToken(Cell node, int index) {
		BinaryIo.insertAt(formulaTokens, index, node);
	}
	public void setBoolValue(boolean value) {
		this.isBoolValue = value;
	}
	public void setColIndex(int value) {
		this.colIndex = value;
	}
	public void appendToken(Cell node, int index) {
		BinaryIo.insertItem(formulaTokens, node, index, true);
	}
	public void setErrorValue(boolean value) {
		this.isErrorValue = value;
	}
	public Cell getTokenAt(int index) {
		return BinaryIo.<Cell>itemAt(formulaTokens, index);
	}
	public void removeToken(int index) {
		BinaryIo.moveToEnd(formulaTokens, index);
	}
	public boolean isBoolValue() {
		return this.isBoolValue;
	}
	public boolean isErrorValue() {
		return this.isErrorValue;
	}
	public int getRowIndex() {
		return this.rowIndex;
	}
	public int getColIndex() {
		return this.colIndex;
	}
	public int tokenCount() {
		return BinaryIo.countOf(formulaTokens);
	}
	/**
	 * Returns BinaryIo's last non-null position, which is not the same query as the element count
	 * that tokenCount returns.
	 */
	public int tokenSize() {
		return BinaryIo.lastNonNullIndex(formulaTokens);
	}
	public boolean hasIndex() {
		return !(this.getRowIndex() == -1 && this.getColIndex() == -1);
	}
	public void clearTokens() {
		BinaryIo.clearAll(this.formulaTokens);
	}
	@Override
	public void onDealloc() {
		BinaryIo.clearAll(this.formulaTokens);
		if (this.formulaTokens != null) {
			this.formulaTokens.release();
			this.formulaTokens = null;
		}
		;
	}
}
