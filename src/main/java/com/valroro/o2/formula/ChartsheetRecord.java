/*
 * Worksheet format of the chartsheet kind for a workbook, with nothing extra to release.
 */
package com.valroro.o2.formula;

class ChartsheetRecord extends WorksheetFormat {
	@Override
	public void onDealloc() {
	}
	
	public ChartsheetRecord(SpreadsheetWorkbook workbook) {
		super(workbook, XlsEnums.WorksheetKind._xls_chartsheet);
	}
}
