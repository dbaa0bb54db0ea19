/*
 * Checks workbook reading, formula evaluation, editing and saving, through SheetLoader for .xlsx
 * and XlsWorkbookHandler for .xls, including saving a workbook read from .xlsx as .xls. A
 * TableModel's columns are its sheets, each a CellGrid. getValue and setCellValueSafe on a
 * CellGrid take a zero-based column and then a row, so A3 is (0, 2). Test workbooks come from
 * OfficePackages, and some are edited as zip parts before reading. Each result is compared as text
 * after the engine recalculates.
 */
package com.valroro.o2.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ValueSlot;

import org.junit.Test;

/**
 * Workbooks read, edited and saved through the calls the document screen (DataFragment) makes for
 * .xlsx and .xls files.
 */
public class SpreadsheetTest {

    /**
     * Every .xlsx read in these tests goes through this helper with fresh ValueSlot and
     * ChartAxisSettings objects.
     */
    private static TableModel readXlsx(ByteArrayData data) {
        return SheetLoader.readWorkbook(data, new ValueSlot(), new ChartAxisSettings());
    }

    @Test
    public void readsAnXlsxWorkbookAndEvaluatesItsFormula() throws Exception {
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx()));
        assertNotNull(workbook);
        // The column count here is the sheet count: one sheet, named Budget.
        assertEquals(1, workbook.getColumnCount());
        assertEquals("Budget", workbook.getColumnName(0).toString());
        CellGrid sheet = workbook.getColumn(0);
        // getValue takes the column and then the row, both zero-based: (0, 0) is A1 and (1, 0) is
        // B1.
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
        // The first test gives 2*A2+1 = 7, so A2 is 3. With A1 set to 5, the formula gives 5*3+1 =
        // 16 without a separate recalculation call.
        assertEquals("16", sheet.getValue(0, 2).toString());

        // The save writes both the edited input and the formula, and reading the bytes back must
        // give the same 5 and 16.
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
        // B1 refers to A1, so with A1 at 4 it evaluates to 4*3 = 12 at once.
        sheet.setCellValueSafe(1, 0, new TextString("=A1*3"), null);
        assertEquals("12", sheet.getValue(1, 0).toString());

        ByteArrayData saved = XlsWorkbookHandler.saveWorkbook(workbook, new ValueSlot(), new ChartAxisSettings());
        assertNotNull(saved);
        // A new workbook goes the whole .xls route: it is made in memory, saved to bytes, then
        // read back with the same handler.
        TableModel again = XlsWorkbookHandler.readWorkbook(saved, new ValueSlot(), new ChartAxisSettings());
        assertNotNull(again);
        assertEquals("4", again.getColumn(0).getValue(0, 0).toString());
        assertEquals("12", again.getColumn(0).getValue(1, 0).toString());
    }

    @Test
    public void readsAnXlsxSheetWithAShapeAnchoredAtOneCell() throws Exception {
        // The sheet's drawing holds one box in a oneCellAnchor: its start cell C5 and its size.
        String r = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        // The anchor's from col 2 and row 4 are zero-based, giving C5. Its ext of 914400 by 457200
        // EMU is one inch by half an inch.
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx("", "<drawing xmlns:r=\"" + r + "\" r:id=\"rId1\"/>", "", "", "",
                "xl/worksheets/_rels/sheet1.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + r + "/drawing\" Target=\"../drawings/drawing1.xml\"/></Relationships>",
                "xl/drawings/drawing1.xml", "<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\""
                        + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><xdr:oneCellAnchor>"
                        + "<xdr:from><xdr:col>2</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>4</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from>"
                        + "<xdr:ext cx=\"914400\" cy=\"457200\"/><xdr:sp macro=\"\" textlink=\"\"><xdr:nvSpPr><xdr:cNvPr id=\"2\" name=\"Box 1\"/>"
                        + "<xdr:cNvSpPr/></xdr:nvSpPr><xdr:spPr><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></xdr:spPr></xdr:sp>"
                        + "<xdr:clientData/></xdr:oneCellAnchor></xdr:wsDr>")));
        assertNotNull(workbook);
        // Reading the drawing must leave the sheet's cells intact, so A3's formula must still give
        // 7.
        assertEquals("7", workbook.getColumn(0).getValue(0, 2).toString());
    }

    @Test
    public void anXlsArrayConstantOfMoreThan128ColumnsIsSavedAndReadBack() {
        TableModel workbook = XlsWorkbookHandler.createWorkbook(new TextString("Sheet1"));
        CellGrid sheet = workbook.getColumn(0);
        sheet.setCellValueSafe(0, 0, new TextString("1"), null);
        // B1 = A1 plus an array constant of 130 columns: 7, then 129 ones.
        StringBuilder formula = new StringBuilder("=A1+{7");
        for (int i = 1; i < 130; i++)
            formula.append(",1");
        sheet.setCellValueSafe(1, 0, new TextString(formula.append("}").toString()), null);
        assertEquals("8", sheet.getValue(1, 0).toString());

        ByteArrayData saved = XlsWorkbookHandler.saveWorkbook(workbook, new ValueSlot(), new ChartAxisSettings());
        CellGrid again = XlsWorkbookHandler.readWorkbook(saved, new ValueSlot(), new ChartAxisSettings()).getColumn(0);
        again.setCellValueSafe(0, 0, new TextString("2"), null);
        // Setting A1 to 2 after the reload forces the formula that was read back to be evaluated
        // again, giving 2+7 = 9, so the array constant must have survived the .xls save.
        assertEquals("9", again.getValue(1, 0).toString());
    }

    @Test
    public void readsAnXlsxSheetsMergedRangeAndItsSelection() throws Exception {
        // B1:C2 merged; the active cell D5 in the selection D5:E7.
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx(
                "<sheetViews><sheetView workbookViewId=\"0\"><selection activeCell=\"D5\" sqref=\"D5:E7\"/></sheetView></sheetViews>",
                "<mergeCells count=\"1\"><mergeCell ref=\"B1:C2\"/></mergeCells>")));
        assertNotNull(workbook);
        CellGrid sheet = workbook.getColumn(0);
        assertEquals("2", sheet.getValue(0, 0).toString());
        assertEquals("Total", sheet.getValue(1, 0).toString());
        IntHolder columns = new IntHolder(0);
        IntHolder rows = new IntHolder(0);
        // For B1, the merge's top-left cell, both counts read back as 1 for the 2-by-2 range
        // B1:C2.
        sheet.readCellEntry(1, 0, columns, rows);
        assertEquals(1, columns.getValue());
        assertEquals(1, rows.getValue());
        BooleanHolder merged = new BooleanHolder(false);
        IntHolder column = new IntHolder(0);
        IntHolder row = new IntHolder(0);
        // C2 (column 2, row 1) lies inside the merge. It is reported as merged, and column and row
        // come back as 1 and 0, the top-left cell B1.
        sheet.readCellStateInto(2, 1, true, merged, null, null, column, row);
        assertTrue(merged.getValue());
        assertEquals(1, column.getValue());
        assertEquals(0, row.getValue());

        // D5 is column 3, row 4. The selection D5:E7 runs over columns 3 to 4 and rows 4 to 6.
        sheet.readActiveCell(column, row);
        assertEquals(3, column.getValue());
        assertEquals(4, row.getValue());
        SelectionRange selection = sheet.selection.getRange(0);
        assertEquals(3, selection.getStartCol());
        assertEquals(4, selection.getStartRow());
        assertEquals(4, selection.getEndCol());
        assertEquals(6, selection.getEndRow());
    }

    @Test
    public void elapsedSecondsAndWholeFractionFormatsShowTheirValues() throws Exception {
        // A4 = half a day shown as [ss], A5 = 1.25 shown as ?/4.
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx("", "",
                "<numFmts count=\"2\"><numFmt numFmtId=\"164\" formatCode=\"[ss]\"/><numFmt numFmtId=\"165\" formatCode=\"?/4\"/></numFmts>",
                "<xf numFmtId=\"164\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\" applyNumberFormat=\"1\"/>"
                        + "<xf numFmtId=\"165\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\" applyNumberFormat=\"1\"/>",
                "<row r=\"4\"><c r=\"A4\" s=\"1\"><v>0.5</v></c></row><row r=\"5\"><c r=\"A5\" s=\"2\"><v>1.25</v></c></row>")));
        CellGrid sheet = workbook.getColumn(0);
        // Half a day is 12 hours, or 12*3600 = 43200 seconds. [ss] shows the whole elapsed count
        // rather than the seconds within a minute.
        assertEquals("43200", sheet.getValue(0, 3).toString());
        // ?/4 fixes the denominator at 4, so 1.25 shows as 5/4 with no whole part.
        assertEquals("5/4", sheet.getValue(0, 4).toString());
    }

    @Test
    public void offsetNextToItsRangeIsNoCircleAndKeepsTheRangeShape() throws Exception {
        // The US locale patterns LocaleTranslator sets at start-up (function lookup needs the time ones).
        BinaryIo.replaceValues(new TextString("{m}/{d}/{yy}"), new TextString("{dddd}, {mmmm} {d}, {yyyy}"),
                new TextString("{h}:{MM} {tt}"), new TextString("{h}:{MM}:{ss} {tt}"));
        // H9:I9 = 1, 2 and H11 = 7; the formulas sit beside or below the ranges they sum.
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx("", "", "", "",
                "<row r=\"8\"><c r=\"I8\"><f>SUM(OFFSET(H9,0,0,1,2))</f></c></row>"
                        + "<row r=\"9\"><c r=\"H9\"><v>1</v></c><c r=\"I9\"><v>2</v></c></row>"
                        + "<row r=\"10\"><c r=\"H10\"><f>SUM(OFFSET(H9,0,0,1,2))</f></c><c r=\"I10\"><f>SUM(OFFSET(H9,0,0,2,1))</f></c>"
                        + "<c r=\"J10\"><f>INDEX(OFFSET(H9,0,0,3,1),3)</f></c></row>"
                        + "<row r=\"11\"><c r=\"H11\"><v>7</v></c><c r=\"I11\"><f>SUM(OFFSET(H9,0,0,3,2))</f></c></row>")));
        // With H9=1, I9=2 and H11=7, I8 and H10 each sum H9:I9 to 3. I10 sums H9:H10, 1 plus H10's
        // 3, to 4, which is no circle since H10 is another cell. J10 takes the third cell of
        // H9:H11, which is 7. I11 sums H9:I11, which holds I11 itself, so it reports #CIRC!.
        CellGrid sheet = workbook.getColumn(0);
        assertEquals("3", sheet.getValue(8, 7).toString());
        assertEquals("3", sheet.getValue(7, 9).toString());
        assertEquals("4", sheet.getValue(8, 9).toString());
        assertEquals("7", sheet.getValue(9, 9).toString());
        assertEquals("#CIRC!", sheet.getValue(8, 10).toString());
    }

    @Test
    public void anApproximateLookupBelowTheFirstNumberAfterAHeaderIsNotAvailable() throws Exception {
        // The US locale patterns LocaleTranslator sets at start-up (function lookup needs the time ones).
        BinaryIo.replaceValues(new TextString("{m}/{d}/{yy}"), new TextString("{dddd}, {mmmm} {d}, {yyyy}"),
                new TextString("{h}:{MM} {tt}"), new TextString("{h}:{MM}:{ss} {tt}"));
        // Keys "x", 10, 20 in A5:C5 with 1, 2, 3 below; keys "x", 10 in A8:A9 with 7, 8 beside.
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx("", "", "", "",
                "<row r=\"5\"><c r=\"A5\" t=\"inlineStr\"><is><t>x</t></is></c><c r=\"B5\"><v>10</v></c><c r=\"C5\"><v>20</v></c>"
                        + "<c r=\"E5\"><f>HLOOKUP(5,A5:C6,2)</f></c><c r=\"F5\"><f>VLOOKUP(5,A8:B9,2)</f></c><c r=\"G5\"><f>HLOOKUP(15,A5:C6,2)</f></c></row>"
                        + "<row r=\"6\"><c r=\"A6\"><v>1</v></c><c r=\"B6\"><v>2</v></c><c r=\"C6\"><v>3</v></c></row>"
                        + "<row r=\"8\"><c r=\"A8\" t=\"inlineStr\"><is><t>x</t></is></c><c r=\"B8\"><v>7</v></c></row>"
                        + "<row r=\"9\"><c r=\"A9\"><v>10</v></c><c r=\"B9\"><v>8</v></c></row>")));
        // E5 is an HLOOKUP of 5 over the keys "x", 10 and 20; no number is at or below 5, so it
        // gives #N/A. F5's VLOOKUP of 5 over "x" and 10 fails the same way. G5's 15 matches the
        // largest key not above it, 10 in column B, which gives B6's 2.
        CellGrid sheet = workbook.getColumn(0);
        assertEquals("#N/A", sheet.getValue(4, 4).toString());
        assertEquals("#N/A", sheet.getValue(5, 4).toString());
        assertEquals("2", sheet.getValue(6, 4).toString());
    }

    @Test
    public void aRangeOnAnotherSheetIsWrittenWithTheSheetNameFirst() {
        TableModel workbook = XlsWorkbookHandler.createWorkbook(new TextString("Sheet1"));
        // addColumn adds a second sheet named My Data, reached as column 1. Its A1 gets 4 before
        // Sheet1 refers to it.
        workbook.addColumn(new TextString("My Data"), false);
        workbook.getColumn(1).setCellValueSafe(0, 0, new TextString("4"), null);
        CellGrid sheet = workbook.getColumn(0);
        sheet.setCellValueSafe(0, 0, new TextString("='My Data'!A1:A2"), null);
        // The range formula evaluates to 4 from My Data's A1, the only filled cell of A1:A2.
        assertEquals("4", sheet.getValue(0, 0).toString());
        // getCellText with true gives the formula text: the quoted sheet name, the exclamation
        // mark, then the range.
        assertEquals("='My Data'!A1:A2", sheet.getCellText(0, 0, true).toString());
    }

    @Test
    public void anXlsxCellBorderIsShownOnTheSideItIsSetOn() throws Exception {
        // C5 has a thick left and a thin top border. The grid view draws getTopBorder2 as a
        // cell's left line and getLeftBorder2 as its top line.
        byte[] plain = OfficePackages.xlsx("", "", "", "<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"1\" xfId=\"0\" applyBorder=\"1\"/>",
                "<row r=\"5\"><c r=\"C5\" s=\"1\"><v>1</v></c></row>");
        // The package is unzipped into name and text pairs, edited, and zipped again by
        // OfficePackages.zip.
        java.util.List<String> parts = new java.util.ArrayList<>();
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(plain));
        for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            parts.add(e.getName());
            // Only a part that contains the end of the borders list changes. A second border is
            // appended there, and it is the one the cell style's borderId 1 points to.
            parts.add(new String(zip.readAllBytes(), "UTF-8").replace("</border></borders>", "</border><border><left style=\"thick\"/>"
                    + "<right/><top style=\"thin\"/><bottom/><diagonal/></border></borders>"));
        }
        CellGrid sheet = readXlsx(new ByteArrayData().setBytes(OfficePackages.zip(parts.toArray(new String[0])))).getColumn(0);
        // C5 is column 2, row 4. Following the swap described above, the thick left side is read
        // through getTopBorder2 and the thin top through getLeftBorder2.
        assertEquals(5, sheet.getTopBorder2(2, 4).getKind());
        assertEquals(1, sheet.getLeftBorder2(2, 4).getKind());
    }

    @Test
    public void anXlsxEndsWithRuleMarksAValueThatHoldsItsTextTwice() throws Exception {
        // A5:A6 are bold where they end with "ab": "abab" does, "abx" does not.
        byte[] plain = OfficePackages.xlsx("", "<conditionalFormatting sqref=\"A5:A6\"><cfRule type=\"endsWith\" dxfId=\"0\" priority=\"1\""
                        + " operator=\"endsWith\" text=\"ab\"><formula>RIGHT(A5,LEN(\"ab\"))=\"ab\"</formula></cfRule></conditionalFormatting>", "", "",
                "<row r=\"5\"><c r=\"A5\" t=\"inlineStr\"><is><t>abab</t></is></c></row><row r=\"6\"><c r=\"A6\" t=\"inlineStr\"><is><t>abx</t></is></c></row>");
        java.util.List<String> parts = new java.util.ArrayList<>();
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(plain));
        for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            parts.add(e.getName());
            // The dxf list is inserted after cellStyles, so the rule's dxfId 0 is a bold font.
            parts.add(new String(zip.readAllBytes(), "UTF-8").replace("</cellStyles>", "</cellStyles><dxfs count=\"1\"><dxf><font><b/></font></dxf></dxfs>"));
        }
        CellGrid sheet = readXlsx(new ByteArrayData().setBytes(OfficePackages.zip(parts.toArray(new String[0])))).getColumn(0);
        // In A5 (column 0, row 4), RIGHT("abab",2) is "ab", so the rule holds and the font is
        // bold. A6's "abx" ends in "bx", so it is not bold.
        assertTrue(sheet.getFormatView(0, 4).getFont().isBold());
        assertFalse(sheet.getFormatView(0, 5).getFont().isBold());
    }

    @Test
    public void anXlsxSheetWithAnEmptyRowIsSavedAsXls() throws Exception {
        TableModel workbook = readXlsx(new ByteArrayData().setBytes(OfficePackages.xlsx("", "", "", "",
                "<row r=\"5\"><c r=\"A5\"><v>6</v></c></row>")));
        // A workbook read from .xlsx is saved with the .xls handler and then read back with it.
        ByteArrayData saved = XlsWorkbookHandler.saveWorkbook(workbook, new ValueSlot(), new ChartAxisSettings());
        assertNotNull(saved);
        CellGrid again = XlsWorkbookHandler.readWorkbook(saved, new ValueSlot(), new ChartAxisSettings()).getColumn(0);
        // The 6 in A5 must come back at column 0, row 4.
        assertEquals("6", again.getValue(0, 4).toString());
    }
}
