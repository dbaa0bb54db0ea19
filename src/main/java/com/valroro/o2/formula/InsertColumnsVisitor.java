/*
 * Copies each format into the target map, moving entries at or after the insert column right by
 * the count.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.RecordMap;

class InsertColumnsVisitor extends CellShiftVisitor {

	protected int start = 0;
	
	protected int count = 0;
	
	public InsertColumnsVisitor(RecordMap target, int aCol, int aCount) {
		super(target);
		start = aCol;
		count = aCount;
	}
	
	@Override
	public void visit(long hash, RefCounted record) {
		SheetCellFormat format = (SheetCellFormat)record;
		int col = (int)(hash & 0xffff);
		int row = (int)(hash >> 16);
		// E.g. with start 4 and count 2, column 4 becomes 6, and column 3 stays.
		if (col >= start) {
			col += count;
		}
		shiftCell(col, row, format);
	}
}
