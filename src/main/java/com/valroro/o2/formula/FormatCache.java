/*
 * Keeps one SheetCellFormat per cell position in a RecordMap keyed by a packed position, creating
 * entries on demand. Each insert or delete rebuilds the map. A shifting visitor copies every
 * surviving entry into a new map under its new key, then the old map is released and the new one
 * adopted. resetAll and the refresh methods walk the existing map and clear cached properties or
 * replace styles in place. onDealloc releases the map.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.RecordMap;

public class FormatCache extends RefCounted {

	protected CellGrid sheet = null;
	
	protected RecordMap formats = null;
	
	public FormatCache(CellGrid aSheet) {
		sheet = aSheet;
		formats = new RecordMap();
	}
	
	public SheetCellFormat getFormat(int aRow, int aCol) {
		// Lookup key: the column shifted left 16 bits, ORed with the row.
		long hash = aCol << 16 | aRow;
		SheetCellFormat format = (SheetCellFormat)formats.getRecord(hash);
		if (format == null) {
			// A missing entry gets its own copy of the cell's style, owned by the format.
			Style style = new Style(sheet.getCellAt(aRow, aCol));
			format = new SheetCellFormat(sheet, aRow, aCol, style, true);
			// The new entry is stored so later calls for the same key return the same format
			// object.
			formats.replaceRecord(hash, format);
		}
		return format;
	}
	
	public void resetAll() {
		// The visitor only resets entries; the map and its keys are unchanged.
		ResetFormatVisitor visitor = new ResetFormatVisitor();
		formats.forEachRecord(visitor);
		visitor.release();
	}
	
	public void refreshColumn(CellGrid pSheet, int aCol) {
		RefreshColumnVisitor visitor = new RefreshColumnVisitor(pSheet, aCol);
		formats.forEachRecord(visitor);
		visitor.release();
	}
	
	public void refreshRow(CellGrid pSheet, int aRow) {
		RefreshRowVisitor visitor = new RefreshRowVisitor(pSheet, aRow);
		formats.forEachRecord(visitor);
		visitor.release();
	}
	
	public void insertRows(int aRow, int aCount) {
		RecordMap map = new RecordMap();
		InsertRowsVisitor visitor = new InsertRowsVisitor(map, aRow, aCount);
		formats.forEachRecord(visitor);
		visitor.release();
		// The old map is released only after the visitor has copied every entry into the new one.
		if (formats != null) {
			formats.release();
			formats = null;
		}
		formats = map;
	}
	
	public void deleteRows(int aRow, int aCount) {
		RecordMap map = new RecordMap();
		DeleteRowsVisitor visitor = new DeleteRowsVisitor(map, aRow, aCount);
		formats.forEachRecord(visitor);
		visitor.release();
		if (formats != null) {
			formats.release();
			formats = null;
		}
		formats = map;
	}
	
	public void insertColumns(int aCol, int aCount) {
		RecordMap map = new RecordMap();
		InsertColumnsVisitor visitor = new InsertColumnsVisitor(map, aCol, aCount);
		formats.forEachRecord(visitor);
		visitor.release();
		if (formats != null) {
			formats.release();
			formats = null;
		}
		formats = map;
	}
	
	public void deleteColumns(int aCol, int aCount) {
		RecordMap map = new RecordMap();
		DeleteColumnsVisitor visitor = new DeleteColumnsVisitor(map, aCol, aCount);
		formats.forEachRecord(visitor);
		visitor.release();
		if (formats != null) {
			formats.release();
			formats = null;
		}
		formats = map;
	}
	
	@Override
	public void onDealloc() {
		if (formats != null) {
			formats.release();
			formats = null;
		}
	}
}
