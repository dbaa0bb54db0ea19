/*
 * Copies each format into the target map, moving rows after a deleted range up by the count;
 * formats inside the range are not copied.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.RecordMap;

class DeleteRowsVisitor extends CellShiftVisitor {

	protected int start = 0;
	
	protected int count = 0;
	
	public DeleteRowsVisitor(RecordMap target, int aRow, int aCount) {
		super(target);
		start = aRow;
		count = aCount;
	}
	
	@Override
	public void visit(long hash, RefCounted record) {
		SheetCellFormat format = (SheetCellFormat)record;
		int col = (int)(hash & 0xffff);
		int row = (int)(hash >> 16);
		// E.g. with start 10 and count 2, rows 10 and 11 are dropped, row 15 becomes 13, and row 9
		// stays.
		if (row >= start && row < start + count) {
			return;
		} else if (row >= start + count) {
			row -= count;
		}	
		shiftCell(col, row, format);
	}
}
