/*
 * Walks the format map and, for entries whose key decodes to the given row, gives the format the
 * grid's style at that position; setStyle also resets the format's cached properties.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.RecordVisitor;

class RefreshRowVisitor extends RecordVisitor {

	protected CellGrid sheet = null;
	
	protected int row = 0;
	
	public RefreshRowVisitor(CellGrid aSheet, int aRow) {
		sheet = aSheet;
		row = aRow;
	}
	
	@Override
	public void visit(long hash, RefCounted record) {
		int col = (int)(hash & 0xffff);
		int nRow = (int)(hash >> 16);
		if (nRow == row) {
			SheetCellFormat format = (SheetCellFormat)record;
			Style cellStyle = sheet.getCellAt(col, nRow);
			format.setStyle(cellStyle);
		}
	}
}
