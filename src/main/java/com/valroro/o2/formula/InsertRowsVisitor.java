/*
 * Copies each format into the target map, moving entries at or after the insert row down by the
 * count.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.RecordMap;

class InsertRowsVisitor extends CellShiftVisitor {

	protected int start = 0;
	
	protected int count = 0;
	
	public InsertRowsVisitor(RecordMap target, int aRow, int aCount) {
		super(target);
		start = aRow;
		count = aCount;
	}
	
	@Override
	public void visit(long hash, RefCounted record) {
		SheetCellFormat format = (SheetCellFormat)record;
		int col = (int)(hash & 0xffff);
		int row = (int)(hash >> 16);
		// E.g. with start 0 and count 1, every row moves down by one.
		if (row >= start) {
			row += count;
		}
		shiftCell(col, row, format);
	}
}
