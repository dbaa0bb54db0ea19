package com.valroro.o2.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ValueSlot;

import org.junit.Test;

/**
 * Workbooks read, edited and saved through the calls the document screen (DataFragment) makes for
 * .xlsx and .xls files.
 */
public class SpreadsheetTest {

    private static TableModel readXlsx(ByteArrayData data) {
        return SheetLoader.readWorkbook(data, new ValueSlot(), new ChartAxisSettings());
    }

    @Test
    public void readsAnXlsxWorkbookAndEvaluatesItsFormula() throws Exception {
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx()));
        assertNotNull(workbook);
        assertEquals(1, workbook.getColumnCount());
        assertEquals("Budget", workbook.getColumnName(0).toString());
        CellGrid sheet = workbook.getColumn(0);
        assertEquals("2", sheet.getValue(0, 0).toString());
        assertEquals("Total", sheet.getValue(1, 0).toString());
        // A3 holds =A1*A2+1 without a stored result: the engine works it out.
        assertEquals("7", sheet.getValue(0, 2).toString());
    }

    @Test
    public void anEditedXlsxWorkbookIsRecalculatedSavedAndReadBack() throws Exception {
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx()));
        CellGrid sheet = workbook.getColumn(0);
        sheet.setCellValueSafe(0, 0, new TextString("5"), null);
        assertEquals("16", sheet.getValue(0, 2).toString());

        ByteArrayData saved = SheetLoader.saveWorkbook(workbook, new ValueSlot(), new ChartAxisSettings());
        assertNotNull(saved);
        CellGrid again = readXlsx(saved).getColumn(0);
        assertEquals("5", again.getValue(0, 0).toString());
        assertEquals("16", again.getValue(0, 2).toString());
    }

    @Test
    public void aNewXlsWorkbookIsSavedAndReadBack() {
        TableModel workbook = XlsWorkbookHandler.createWorkbook(new TextString("Sheet1"));
        CellGrid sheet = workbook.getColumn(0);
        sheet.setCellValueSafe(0, 0, new TextString("4"), null);
        sheet.setCellValueSafe(1, 0, new TextString("=A1*3"), null);
        assertEquals("12", sheet.getValue(1, 0).toString());

        ByteArrayData saved = XlsWorkbookHandler.saveWorkbook(workbook, new ValueSlot(), new ChartAxisSettings());
        assertNotNull(saved);
        TableModel again = XlsWorkbookHandler.readWorkbook(saved, new ValueSlot(), new ChartAxisSettings());
        assertNotNull(again);
        assertEquals("4", again.getColumn(0).getValue(0, 0).toString());
        assertEquals("12", again.getColumn(0).getValue(1, 0).toString());
    }
}
