/*
 * Describes a pivot table's output area. initialize retains the table and its name, finds the
 * location child under the table's encodingDecl and wraps its ref attribute in a RangeRef.
 * isInRange and checkRange then test cells against that range or report its bounds, so initialize
 * must run before either of them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class PivotArea extends RefCounted {
	
    public PivotArea() {
		pivotTable = null;
		name = null;
		locationNode = null;
		rangeRef = null;
		extraRef = null;
		rowPageCount = 0;
    }

	public void initialize(XmlDeclaration pivotTable, TextString name, TextString extraRef) {
		this.pivotTable = (XmlDeclaration)pivotTable.retain();
		this.name = (TextString)(name != null ? name.retain() : null);
		locationNode = pivotTable.encodingDecl;
		this.extraRef = (TextString)(extraRef != null ? extraRef.retain() : null);
		rowPageCount = 0;
		// Without a location child, rangeRef stays null and rowPageCount stays 0.
		XmlElement n = locationNode.findChild("location", 0);
		if(n != null) {
			rangeRef = new RangeRef(n, new TextString("ref"));
			rowPageCount = n.getAttributeIndex("rowPageCount");
			// A -1 from getAttributeIndex is read as no page rows.
			if(rowPageCount == -1)
				rowPageCount = 0;
		}
	}

	public boolean isInRange(int col, int row, int firstHeaderCol, int firstDataRow, int firstDataCol, int lastDataColumn) {
		// With no range, every cell is treated as inside.
		if(rangeRef != null)
			return rangeRef.covers(col, row, firstHeaderCol, firstDataRow, firstDataCol, lastDataColumn, true, null);
		else
			return true;
	}

	public boolean checkRange(IntHolder colStart, IntHolder rowStart, IntHolder colEnd, IntHolder rowEnd) {
		if(rangeRef != null) {
			FormulaFragments range = rangeRef.getRefRange();
			if(range.computeBounds(colStart, rowStart, colEnd, rowEnd)) {
				// Page field rows sit above the range, so the start row moves up by rowPageCount +
				// 1: a start row of 10 with rowPageCount 2 becomes 7.
				if(rowPageCount > 0 && rowStart != null)
					rowStart.setValue(rowStart.getValue() - (rowPageCount + 1));
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

    @Override
    public void onDealloc() {
    	if(pivotTable != null) {
    		pivotTable.release();
    		pivotTable = null;
    	}
    	if(name != null) {
    		name.release();
    		name = null;
    	}
    	if(rangeRef != null) {
    		rangeRef.release();
    		rangeRef = null;
    	}
    	if(extraRef != null) {
    		extraRef.release();
    		extraRef = null;
    	}
	}
	
	public XmlDeclaration pivotTable;
    public TextString name;
    public XmlElement locationNode;
    public RangeRef rangeRef;
    public TextString extraRef;
    public int rowPageCount;
}
