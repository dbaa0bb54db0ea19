/*
 * Walks the format map and, for entries whose key decodes to the given column, gives the format
 * the grid's style at that position; setStyle also resets the format's cached properties.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.RecordVisitor;

class RefreshColumnVisitor extends RecordVisitor {

	protected CellGrid sheet = null;
	
	protected int column = 0;
	
	public RefreshColumnVisitor(CellGrid aSheet, int aCol) {
		sheet = aSheet;
		column = aCol;
	}
	
	@Override
	public void visit(long hash, RefCounted record) {
		int col = (int)(hash & 0xffff);
		int row = (int)(hash >> 16);
		if (col == column) {
			SheetCellFormat format = (SheetCellFormat)record;
			// setStyle treats this style as not owned by the format.
			Style cellStyle = sheet.getCellAt(col, row);
			format.setStyle(cellStyle);
		}
	}
}
