/*
 * Defines a worksheet constructed with the macro-sheet kind; it has nothing extra to free on
 * dealloc.
 */
package com.valroro.o2.formula;

class MacroSheet extends WorksheetFormat {

    public MacroSheet(SpreadsheetWorkbook workbook) {
        super(workbook, XlsEnums.WorksheetKind._xls_macrosheet);
    }

    @Override
    public void onDealloc() {}
    
}
