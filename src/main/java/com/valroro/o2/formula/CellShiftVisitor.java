/*
 * Base visitor for shifting cell formats: subclasses compute a new position, and shiftCell stores
 * the format in the target map.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordMap;
import com.valroro.o2.xml.RecordVisitor;

class CellShiftVisitor extends RecordVisitor {

	protected RecordMap target = null;
	
	public CellShiftVisitor(RecordMap aMap) {
		target = aMap;
	}
	
	public void shiftCell(int aCol, int aRow, SheetCellFormat cell) {
		// The column fills the low 16 bits and the row sits above them; e.g. column 3, row 2 gives
		// 131072 | 3 = 131075.
		long hash = aCol | (aRow << 16);
		target.putRecord(hash, cell);
	}
	
}
