/*
 * Calls reset on each visited entry, treating every record in the map as a SheetCellFormat.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.RecordVisitor;

class ResetFormatVisitor extends RecordVisitor {
	
	public ResetFormatVisitor() { }
	
	@Override
	public void visit(long hash, RefCounted record) {
		((SheetCellFormat)record).reset();
	}
}
