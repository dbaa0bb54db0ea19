/*
 * Serves the NullDrawing calls by forwarding them to the WorkbookPart in table and its workbook.
 * Incoming indexes are translated with mapIndex before use. table starts null, so it must be
 * assigned before any override other than getType or onDealloc is called.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

public class TableStyleProvider extends NullDrawing {
	public WorkbookPart table = null;
	public TableStyleProvider(TableModel tableModel) {
		super(tableModel);
		table = null;
	}

	@Override
	public int getType() {
		return 7;
	}

	@Override
	public int getOrder(Style style) {
		return table.getWorkbook().getOrder(style);
	}

	@Override
	public SheetHandler findElement(CellGrid grid) {
		// The writer gets its own retained reference to the part found by the grid's name, or null
		// if none is found. The name is released once the lookup is done.
		SheetCellWriter writer = new SheetCellWriter(this, grid);
		ThemeSource theme = table.getWorkbook();
		TextString prefix = grid.getName();
		SheetPart part = theme.findPart(prefix, theme.getDefaultIndex());
		writer.sheet = (SheetPart) ((part == null) ? null : part.retain());
		if (prefix != null) {
			prefix.release();
		}
		return writer;
	}

	@Override
	public boolean isVisible(int index) {
		int column = table.getWorkbook().mapIndex(index);
		// The answer is whatever removeSheet returns for the mapped column, so this query also
		// calls removeSheet.
		return table.removeSheet(column);
	}

	@Override
	public boolean isInside(int index, int pageIndex) {
		ThemeSource theme = table.getWorkbook();
		int column = theme.mapIndex(index);
		int row = theme.mapIndex(pageIndex);
		// Both indexes pass through mapIndex, and true is returned whatever moveSheet does.
		table.moveSheet(column, row);
		return true;
	}

	@Override
	public boolean isHidden(int index) {
		int column = table.getWorkbook().mapIndex(index);
		// selectSheet is called for its effect, and the result is true in every case.
		table.selectSheet(column);
		return true;
	}

	@Override
	public void onDealloc() {
		if (table != null) {
			table.release();
			table = null;
		}
	}
}
