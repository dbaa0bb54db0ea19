package com.valroro.o2.formula;

class DialogsheetRecord extends WorksheetFormat {
	@Override
	public void onDealloc() {
	}
	
	public DialogsheetRecord(Worksheet forChart) {
		// The sheet takes the properties of this new record, so they are shared.
		super(forChart.getParent(), XlsEnums.WorksheetKind._xls_dialogsheet);
		forChart.setSheetProperties(sheetProperties);
	}
}
