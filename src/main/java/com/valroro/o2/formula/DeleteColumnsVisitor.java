/*
 * Copies each format into the target map, moving columns after a deleted range left by the count;
 * formats inside the range are not copied.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.RecordMap;

class DeleteColumnsVisitor extends CellShiftVisitor {

	protected int start = 0;
	
	protected int count = 0;
	
	public DeleteColumnsVisitor(RecordMap target, int aCol, int aCount) {
		super(target);
		start = aCol;
		count = aCount;
	}
	
	@Override
	public void visit(long hash, RefCounted record) {
		SheetCellFormat format = (SheetCellFormat)record;
		int col = (int)(hash & 0xffff);
		int row = (int)(hash >> 16);
		// E.g. with start 2 and count 3, columns 2 to 4 are dropped, column 7 becomes 4, and
		// column 1 stays.
		if (col >= start && col < start + count) {
			return;
		} else if (col >= start + count) {
			col -= count;
		}	
		shiftCell(col, row, format);
	}
}
