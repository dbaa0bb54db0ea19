package com.valroro.o2.formula;

class DialogsheetRecord extends WorksheetFormat {
	@Override
	public void onDealloc() {
	}
	
	public DialogsheetRecord(Worksheet forChart) {
		// This new record takes the records read into the sheet, and the sheet this record's empty
		// list, so the records stay when the sheet is released.
		super(forChart.getParent(), XlsEnums.WorksheetKind._xls_dialogsheet);
		com.valroro.collect.ObjectVector records = cells;
		cells = forChart.cells;
		forChart.cells = records;
	}
}
