package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.ScalarValue;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/* A worksheet: reads and writes its records and keeps its rows, column
   infos and regions. */
class Worksheet extends WorksheetFormat {
    /* Set once record 0x1065 was read; some cell records then go to the
       super class. */
    public boolean seenFlag = false;
    /* Set once the row blocks were written after the first 0x200 record. */
    public boolean dimensionsUpdated = false;
    public FlagsAtom flagsRecord = null;
    public ObjectVector columns = null;
    public ObjectVector rows = null;
    public ObjectVector validations = null;
    public double charWidth = 0.0;
    public double charHeight = 0.0;

    public Worksheet(SpreadsheetWorkbook parent) {
        super(parent, XlsEnums.WorksheetKind._xls_worksheet);
        this.seenFlag = false;
        this.dimensionsUpdated = false;
        this.flagsRecord = null;
        this.columns = BinaryIo.createCleared();
        this.rows = BinaryIo.createCleared();
        this.validations = null;
        this.charWidth = 0.0;
        this.charHeight = 0.0;
    }

    /* Writes a record; the column infos follow a 0x55 record and the row
       blocks follow the first 0x200 record. */
    @Override
    public boolean checkCell(CellRecord3 record, FormatChar format, PaddingWriter output) {
        boolean bRet = super.checkCell(record, format, output);
        if (bRet) {
            char type = record.getType();
            if (type != 'U') {
                if (type == '\u0200' && !this.dimensionsUpdated) {
                    bRet = readSheetBlock(format, output);
                    this.dimensionsUpdated = true;
                }
            } else {
                bRet = readRows(format, output);
            }
        }
        return bRet;
    }

    /* Refuses the action when the range cuts through an array formula or a
       data table. */
    @Override
    public SpreadsheetStyles.ProtectionResult checkStyle(int firstRow, int firstCol, int lastRow, int lastCol) {
        SpreadsheetStyles.ProtectionResult eCheckResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        int rowCount = BinaryIo.countOf((ObjectList) this.rows);
        for (int x = 0; x < rowCount; x++) {
            FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, x);
            if (row != null) {
                ObjectList entries = row.getEntries();
                int y = BinaryIo.countOf(entries);
                for (int y2 = 0; y2 < y; y2++) {
                    CellRecord2 cell = (CellRecord2) BinaryIo.itemAt2(entries, y2);
                    if (cell.getCellType() == XlsEnums.CellType._xls_cell_formula) {
                        FormulaCell formulaCell = cell.getFormulaCell();
                        SpreadsheetStyles.FormulaType formulaType = formulaCell.getFormulaType();
                        if (formulaType == SpreadsheetStyles.FormulaType._formula_type_array || formulaType == SpreadsheetStyles.FormulaType._formula_type_data_table) {
                            CharHolder xFirstRow = new CharHolder('\u0000');
                            CharHolder xFirstCol = new CharHolder('\u0000');
                            CharHolder xLastRow = new CharHolder('\u0000');
                            CharHolder xLastCol = new CharHolder('\u0000');
                            formulaCell.getArrayBounds(xFirstRow, xFirstCol, xLastRow, xLastCol);
                            if ((xFirstRow.getValue() < firstRow || xLastRow.getValue() > lastRow || xFirstCol.getValue() < firstCol || xLastCol.getValue() > lastCol)
                                    && xFirstRow.getValue() <= lastRow && xLastRow.getValue() >= firstRow
                                    && xFirstCol.getValue() <= lastCol && xLastCol.getValue() >= firstCol) {
                                eCheckResult = formulaType == SpreadsheetStyles.FormulaType._formula_type_array ? SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_array : SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_table;
                                break;
                            }
                        }
                    }
                }
            }
            if (eCheckResult != SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
                break;
            }
        }
        if (eCheckResult == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            return super.checkStyle(firstRow, firstCol, lastRow, lastCol);
        }
        return eCheckResult;
    }

    /* Inserts a selection record (0x1D) with one empty range. */
    public void writeSelection() {
        ArrayToken cells = new ArrayToken();
        cells.setType((byte) 3);
        MixedQuadBounds box = new MixedQuadBounds();
        BinaryIo.insertItem(cells.getCells(), box, false);
        insertRecord('\u001d', cells, Integer.MAX_VALUE);
    }

    /* Writes the fixed 34-byte payload of record 0xA1. */
    public void writeSheetFormat() {
        byte[] tempBuffer = new byte[34];
        tempBuffer[0] = 0;
        tempBuffer[1] = 0;
        tempBuffer[2] = (byte) 255;
        tempBuffer[3] = 0;
        tempBuffer[4] = 0;
        tempBuffer[5] = 0;
        tempBuffer[6] = 1;
        tempBuffer[7] = 0;
        tempBuffer[8] = 1;
        tempBuffer[9] = 0;
        tempBuffer[10] = 4;
        tempBuffer[11] = 0;
        tempBuffer[12] = 0;
        tempBuffer[13] = 0;
        tempBuffer[14] = 0;
        tempBuffer[15] = 0;
        ByteBuffer defaultRowHeight = ByteBuffer.wrap(tempBuffer, 16, 8);
        defaultRowHeight.order(ByteOrder.LITTLE_ENDIAN);
        defaultRowHeight.putDouble(0.5d);
        ByteBuffer baseColWidth = ByteBuffer.wrap(tempBuffer, 24, 8);
        baseColWidth.order(ByteOrder.LITTLE_ENDIAN);
        baseColWidth.putDouble(0.5d);
        tempBuffer[32] = 1;
        tempBuffer[33] = 0;
        insertBytes('\u00a1', '\"', tempBuffer, Integer.MAX_VALUE);
    }

    /* Inserts the window record (0x23E) with its default values. */
    public void writeWindowInfo() {
        ShadedRecord windowInfo = new ShadedRecord();
        windowInfo.setAll('\u0000', '\u0000', '\u0040', '\u0000', '\u0000', '\u00b6');
        insertRecord('\u023e', windowInfo, Integer.MAX_VALUE);
    }

    /* Resets each region and counts the flagged formula cells that lie in
       it. */
    public void refreshFormulaStates() {
        if (this.validations != null) {
            int size = BinaryIo.countOf((ObjectList) this.validations);
            for (int i = 0; i < size; i++) {
                FormatRegion objPtr = (FormatRegion) BinaryIo.itemAt2(this.validations, i);
                objPtr.setEnabled(false);
                objPtr.setByteF((byte) 0);
            }
            int rowCount = BinaryIo.countOf((ObjectList) this.rows);
            for (int x = 0; x < rowCount; x++) {
                FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, x);
                if (row != null) {
                    int y = BinaryIo.countOf((row).getEntries());
                    for (int i2 = 0; i2 < y; i2++) {
                        CellRecord2 cell = (CellRecord2) BinaryIo.itemAt2((row).getEntries(), i2);
                        if (cell.getBiffType() == '\u0006' && cell.getFormulaCell().getFormulaData().hasOption('\b')) {
                            char value = cell.getFirstChar();
                            char row2 = cell.getSecondChar();
                            FormatRegion region = findValidation(row2, value);
                            if (region != null) {
                                region.setByteF((byte) (region.getByteF() + 1));
                            }
                        }
                    }
                }
            }
        }
    }

    /* Clears the frozen panes, removes the pane record and the selections of
       every pane but the top-left one. */
    public void removeStaleRecords() {
        ShadedRecord windowInfo = getCache();
        windowInfo.setFlag('\b', false);
        windowInfo.setFlag('\u0100', false);
        windowInfo.setStyleB('\u0000');
        windowInfo.setStyleA('\u0000');
        int rowFreezePos = indexOf('A');
        if (rowFreezePos != -1) {
            removeAt(rowFreezePos);
        }
        for (int selPos = indexOf('\u001d'); selPos != -1; selPos++, selPos = indexOfRange('\u001d', selPos, Integer.MAX_VALUE)) {
            if (((ArrayToken) cellAt(selPos).getHandler()).getType() != XlsEnums.RevisionTextPosition.REVTPNNTOPLEFT.getValue()) {
                removeAt(selPos);
                selPos--;
            }
        }
    }

    /* Collects all records of type 0xE5. */
    public ObjectList getMergedCellRecords() {
        ObjectVector cell = BinaryIo.createCleared();
        int size = BinaryIo.countOf((ObjectList) this.cells);
        for (int i = 0; i < size; i++) {
            CellRecord3 entry = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
            if (entry.getType() == 229) {
                BinaryIo.insertItem(cell, entry, false);
            }
        }
        return cell;
    }

    /* Removes the last contiguous run of 0xE5 records. */
    public void removeMergedCellRecords() {
        int i = BinaryIo.sizeOf((ObjectList) this.cells);
        boolean b = false;
        while (true) {
            i--;
            if (i < 0) {
                break;
            }
            if (((CellRecord3) BinaryIo.itemAt2(this.cells, i)).getType() == 229) {
                b = true;
                BinaryIo.removeAt(this.cells, i, true);
            } else if (b) {
                return;
            }
        }
    }

    /* Returns the default character width, measuring it on first use. */
    public double getCharWidth() {
        if (this.charWidth == 0.0d) {
            computeCharSize();
        }
        return this.charWidth;
    }

    /* Measures the default font to get the character width and height. */
    public void computeCharSize() {
        ScalarValue screenChangeValue = null;
        CellXfRecord cellXF = this.parent.getCellFormat('\u0000');
        if (cellXF != null) {
            char ixFnt = cellXF.alignment.character;
            XfRecord style = this.parent.getFont(ixFnt);
            if (style != null) {
                double flFnt = ((double) ((short) style.fontIndex)) / 20.0d;
                boolean fBold = style.fontWeight >= 700;
                TextString fontName = style.protection.getText();
                screenChangeValue = new ScalarValue(fontName, flFnt, fBold);
                if (fontName != null) {
                    fontName.release();
                }
            }
        }
        DoubleHolder d1 = new DoubleHolder(0.0d);
        DoubleHolder d2 = new DoubleHolder(0.0d);
        BinaryIo.transformWithProvider(screenChangeValue, d1, d2);
        this.charWidth = d1.getValue();
        this.charHeight = d2.getValue();
        if (screenChangeValue != null) {
            screenChangeValue.release();
        }
    }

    /* Finds where a new pane record goes: at the first record of one of the
       listed types, once a 0x23E record was passed also at a 0x1D record.
       Returns 0 when there is none. */
    public int findInsertIndex() {
        int count = BinaryIo.countOf((ObjectList) this.cells);
        boolean seenWindow = false;
        for (int anchorIdx = 0; anchorIdx < count; anchorIdx++) {
            char anchorTag = ((CellRecord3) BinaryIo.itemAt2(this.cells, anchorIdx)).getType();
            if (seenWindow) {
                if (anchorTag != 29 && (anchorTag == 2204 || anchorTag != 426 && anchorTag != 319 && anchorTag != 153
                        && anchorTag != 229 && anchorTag != 351 && anchorTag != 429 && anchorTag != 239 && anchorTag != 432
                        && anchorTag != 2169 && anchorTag != 2171 && anchorTag != 440 && anchorTag != 434 && anchorTag != 442
                        && anchorTag != 2049 && anchorTag != 2156 && anchorTag != 2146 && anchorTag != 2151 && anchorTag != 2161
                        && anchorTag != 2204 && anchorTag != 10)) {
                    continue;
                }
            } else {
                if (anchorTag == 574) {
                    seenWindow = true;
                    continue;
                }
                if (anchorTag == 2204 || anchorTag != 426 && anchorTag != 319 && anchorTag != 153 && anchorTag != 229
                        && anchorTag != 351 && anchorTag != 429 && anchorTag != 239 && anchorTag != 432 && anchorTag != 2169
                        && anchorTag != 2171 && anchorTag != 440 && anchorTag != 434 && anchorTag != 442 && anchorTag != 2049
                        && anchorTag != 2156 && anchorTag != 2146 && anchorTag != 2151 && anchorTag != 2161 && anchorTag != 2204
                        && anchorTag != 10) {
                    continue;
                }
            }
            return anchorIdx;
        }
        return 0;
    }

    /* Returns the index of the first record of one of the listed types, or
       0. */
    public int findFirstBlockIndex() {
        int last = BinaryIo.countOf((ObjectList) this.cells);
        int firstBlockIndex = 0;
        for (int firstBlockIndex2 = 0; firstBlockIndex2 < last; firstBlockIndex2++) {
            char firstAnchor = ((CellRecord3) BinaryIo.itemAt2(this.cells, firstBlockIndex2)).getType();
            if (firstAnchor == 351 || firstAnchor == 429 || firstAnchor == 239 || firstAnchor == 432 || firstAnchor == 2169 || firstAnchor == 2171 || firstAnchor == 440 || firstAnchor == 434 || firstAnchor == 442 || firstAnchor == 2049 || firstAnchor == 2156 || firstAnchor == 2146 || firstAnchor == 2151 || firstAnchor == 2161 || firstAnchor == 2204 || firstAnchor == 10) {
                firstBlockIndex = firstBlockIndex2;
                break;
            }
        }
        return firstBlockIndex;
    }

    /* Returns the first selection record (0x1D), or null. */
    public ArrayToken getSelectionRecord() {
        int y = BinaryIo.countOf((ObjectList) this.cells);
        for (int i = 0; i < y; i++) {
            CellRecord3 cell = (CellRecord3) BinaryIo.itemAt2(this.cells, i);
            if (cell.getType() == 29 && (cell.getHandler() instanceof ArrayToken)) {
                return (ArrayToken) cell.getHandler();
            }
        }
        return null;
    }

    /* Refuses the action when the index lies inside an array formula or a
       data table (first/last row bounds). */
    @Override
    public SpreadsheetStyles.ProtectionResult checkFormat(int index, int count) {
        SpreadsheetStyles.ProtectionResult eCheckResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        int rowCount = BinaryIo.countOf((ObjectList) this.rows);
        for (int x = 0; x < rowCount; x++) {
            FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, x);
            if (row != null) {
                ObjectList range = row.getEntries();
                int y = BinaryIo.countOf(range);
                for (int y2 = 0; y2 < y; y2++) {
                    CellRecord2 cell = (CellRecord2) BinaryIo.itemAt2(range, y2);
                    if (cell.getCellType() == XlsEnums.CellType._xls_cell_formula) {
                        FormulaCell formulaCell = cell.getFormulaCell();
                        SpreadsheetStyles.FormulaType formulaType = formulaCell.getFormulaType();
                        if (formulaType == SpreadsheetStyles.FormulaType._formula_type_array || formulaType == SpreadsheetStyles.FormulaType._formula_type_data_table) {
                            CharHolder firstRow = new CharHolder('\u0000');
                            CharHolder firstCol = new CharHolder('\u0000');
                            CharHolder lastRow = new CharHolder('\u0000');
                            formulaCell.getArrayBounds(firstRow, firstCol, lastRow, new CharHolder('\u0000'));
                            if (firstRow.getValue() < index && index <= lastRow.getValue()) {
                                eCheckResult = formulaType == SpreadsheetStyles.FormulaType._formula_type_array ? SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_array : SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_table;
                                break;
                            }
                        }
                    }
                }
            }
            if (eCheckResult != SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
                break;
            }
        }
        if (eCheckResult == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            return super.checkFormat(index, count);
        }
        return eCheckResult;
    }

    /* Refuses the action when the range touches an array formula or a data
       table. */
    @Override
    public SpreadsheetStyles.ProtectionResult checkFormat(int firstRow, int firstCol, int lastRow, int lastCol) {
        SpreadsheetStyles.ProtectionResult eCheckResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        int rowCount = BinaryIo.countOf((ObjectList) this.rows);
        for (int x = 0; x < rowCount; x++) {
            FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, x);
            if (row != null) {
                ObjectList entries = row.getEntries();
                int y = BinaryIo.countOf(entries);
                for (int y2 = 0; y2 < y; y2++) {
                    CellRecord2 cell = (CellRecord2) BinaryIo.itemAt2(entries, y2);
                    if (cell.getCellType() == XlsEnums.CellType._xls_cell_formula) {
                        FormulaCell formulaCell = cell.getFormulaCell();
                        SpreadsheetStyles.FormulaType formulaType = formulaCell.getFormulaType();
                        if (formulaType == SpreadsheetStyles.FormulaType._formula_type_array || formulaType == SpreadsheetStyles.FormulaType._formula_type_data_table) {
                            CharHolder xFirstRow = new CharHolder('\u0000');
                            CharHolder xFirstCol = new CharHolder('\u0000');
                            CharHolder xLastRow = new CharHolder('\u0000');
                            CharHolder xLastCol = new CharHolder('\u0000');
                            formulaCell.getArrayBounds(xFirstRow, xFirstCol, xLastRow, xLastCol);
                            if (xFirstRow.getValue() <= lastRow && xLastRow.getValue() >= firstRow && xFirstCol.getValue() <= lastCol && xLastCol.getValue() >= firstCol) {
                                eCheckResult = formulaType == SpreadsheetStyles.FormulaType._formula_type_array ? SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_array : SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_table;
                                break;
                            }
                        }
                    }
                }
            }
            if (eCheckResult != SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
                break;
            }
        }
        if (eCheckResult == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            return super.checkFormat(firstRow, firstCol, lastRow, lastCol);
        }
        return eCheckResult;
    }

    /* Sets a number in the cell, creating the cell if needed. */
    public CellRecord2 setNumberCell(int colIndex, int rowIndex, double value) {
        CellRecord2 cell = getOrCreateCell(colIndex, rowIndex);
        cell.setNumber(value);
        return cell;
    }

    /* Sets a text in the cell, creating the cell if needed. */
    public CellRecord2 setTextCell(int colIndex, int rowIndex, TextString text) {
        CellRecord2 cell = getOrCreateCell(colIndex, rowIndex);
        cell.setLabel(text);
        return cell;
    }

    /* Sets a formula in the cell, creating the cell if needed. */
    public CellRecord2 setFormulaCell(int colIndex, int rowIndex, StyleRecord formula) {
        CellRecord2 cell = getOrCreateCell(colIndex, rowIndex);
        cell.setFormula(formula);
        return cell;
    }

    /* Sets an error value in the cell, creating the cell if needed. */
    public CellRecord2 setCellType(int colIndex, int rowIndex, XlsEnums.BoolErrorValue errorCode) {
        CellRecord2 cell = getOrCreateCell(colIndex, rowIndex);
        cell.setBoolErr(errorCode);
        return cell;
    }

    /* Sets a boolean in the cell, creating the cell if needed. */
    public CellRecord2 setBoolCell(int colIndex, int rowIndex, boolean value) {
        CellRecord2 cell = getOrCreateCell(colIndex, rowIndex);
        cell.setBool(value);
        return cell;
    }

    /* Returns the column info of the column, or null; the list is sorted. */
    public CellValueHolder getValueHolder(int col) {
        int count = BinaryIo.countOf((ObjectList) this.columns);
        for (int x = 0; x < count; x++) {
            CellValueHolder holder = (CellValueHolder) BinaryIo.itemAt2(this.columns, x);
            char i = holder.getValueChar();
            if (i == col) {
                return holder;
            }
            if (i > col) {
                return null;
            }
        }
        return null;
    }

    /* Returns the row, or null. */
    public FormatTable getRow(char rowIndex) {
        return (FormatTable) BinaryIo.itemAt((ObjectList) this.rows, rowIndex);
    }

    /* Returns the region that contains the cell, or null. */
    public FormatRegion findValidation(char col, char row) {
        if (this.validations != null) {
            int size = BinaryIo.countOf((ObjectList) this.validations);
            for (int i = 0; i < size; i++) {
                FormatRegion region = (FormatRegion) BinaryIo.itemAt2(this.validations, i);
                if (region.inRange(col, row)) {
                    return region;
                }
            }
            return null;
        }
        return null;
    }

    /* Sends a move-cells action for the range to the parent. */
    public void writeMoveCells(char firstRow, char firstCol, char lastRow, char lastCol, int rowDelta, int colDelta) {
        int t = defaultIndex();
        int l = computeHeight();
        CharRange addr = new CharRange(XlsEnums.ActionType._xls_action_move_cells);
        addr.setIndex(t);
        addr.setCursorChar((char) l);
        addr.setMinChar(firstRow);
        addr.setMaxChar(firstCol);
        addr.setLimitChar(lastRow);
        addr.setEndChar(lastCol);
        addr.setXShift(rowDelta);
        addr.setYShift(colDelta);
        getParent().broadcastAction(addr);
        addr.release();
    }

    /* Moves the rows from the given one on by the delta. */
    public void shiftRows(char firstRow, short rowDelta) {
        int count = BinaryIo.sizeOf((ObjectList) this.rows);
        if (count > 0) {
            if (rowDelta > 0) {
                for (int i = count - 1; i >= firstRow; i--) {
                    FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, i);
                    BinaryIo.insertAt(this.rows, i + rowDelta, row);
                    if (row != null) {
                        row.setRangeChar((char) (i + rowDelta));
                        BinaryIo.insertAt(this.rows, i, null);
                    }
                }
                return;
            }
            for (int i2 = firstRow - rowDelta; i2 < count; i2++) {
                FormatTable row2 = (FormatTable) BinaryIo.itemAt2(this.rows, i2);
                BinaryIo.insertAt(this.rows, i2 + rowDelta, row2);
                if (row2 != null) {
                    row2.setRangeChar((char) (i2 + rowDelta));
                    BinaryIo.insertAt(this.rows, i2, null);
                }
            }
        }
    }

    /* Writes the default column width record (0x55) in character units. */
    public void setDefaultColumnWidth(double value) {
        insertShort('U', (char) (int) ((value - 5.0d) / getCharWidth()), Integer.MAX_VALUE);
    }

    /* Sets the format index of the cell. */
    public void setCellXf(int colIndex, int rowIndex, char xf) {
        getOrCreateCell(colIndex, rowIndex).setThirdChar(xf);
    }

    /* Moves a block of the given size from one corner to another. */
    public void moveRange(int aRow, int aCol, int eRow, int eCol, int rowCount, int colCount) {
        writeMoveCells((char) aRow, (char) aCol, (char) (((aRow + rowCount) - 1)), (char) (((aCol + colCount) - 1)), eRow - aRow, eCol - aCol);
    }

    /* Adds a range to the last 0xE5 record, starting a new record when there
       is none or it is full. */
    public void setBoundsRecord(int firstCol, int firstRow, int lastCol, int lastRow, boolean protectRow) {
        ObjectList containers = getMergedCellRecords();
        CellRecord3 mc = BinaryIo.isEmpty(containers) ? null : (CellRecord3) BinaryIo.itemAt2(containers, BinaryIo.countOf(containers) - 1);
        ExtRecordList cont;
        if (mc != null) {
            cont = (ExtRecordList) mc.getHandler();
            if (BinaryIo.sizeOf((ObjectList) cont.items) == 1026) {
                mc = null;
            }
        } else {
            cont = null;
        }
        if (mc == null) {
            cont = new ExtRecordList();
            int idx = findFirstBlockIndex();
            insertRecord('\u00e5', cont, idx);
        }
        IntQuadBounds bounds = new IntQuadBounds();
        BinaryIo.insertItem(cont.items, bounds, false);
        bounds.firstPoint.value = (char) firstRow;
        bounds.secondPoint.value = (char) lastRow;
        bounds.thirdPoint.value = (char) firstCol;
        bounds.fourthPoint.value = (char) lastCol;
        if (containers != null) {
            containers.release();
        }
    }

    /* Sets the height and its flag for a run of rows. */
    public void setRowsFormat(int rowIndex, int rowCount, short height, TriState hidden) {
        for (int i = 0; i < rowCount; i++) {
            getOrCreateRow((char) (rowIndex + i)).addRangeValue(height, hidden);
        }
    }

    /* Renames the sheet in the workbook. */
    public void setName(TextString name) {
        int sheetIndex = this.parent.indexOfSheet(this);
        this.parent.setSheetName(sheetIndex, name);
    }

    /* Replaces the ranges of the selection record and picks the one that
       holds the active cell, else the last one. */
    public void setSelections(SelectionSet rangeList) {
        ArrayToken rec = getSelectionRecord();
        if (rec != null) {
            BinaryIo.clearAll(rec.getCells());
            boolean primaryRangeFound = false;
            for (int i = 0; i < rangeList.rangeCount(); i++) {
                SelectionRange range = rangeList.getRange(i);
                int startRow = 0;
                int startCol = 0;
                MixedQuadBounds box = new MixedQuadBounds();
                if (range.getKind() != SpreadsheetStyles.CellSelectionScope._cst_single_cell && range.getKind() != SpreadsheetStyles.CellSelectionScope._cst_range) {
                    if (range.getKind() == SpreadsheetStyles.CellSelectionScope._cst_row) {
                        box.firstPoint.value = (char) range.getStartRow();
                        box.secondPoint.value = (char) range.getEndRow();
                        box.thirdPoint.flags = (char) startCol;
                        box.fourthPoint.flags = '\u00ff';
                    } else if (range.getKind() == SpreadsheetStyles.CellSelectionScope._cst_column) {
                        box.firstPoint.value = (char) startRow;
                        box.secondPoint.value = '\uffff';
                        box.thirdPoint.flags = (char) range.getStartCol();
                        box.fourthPoint.flags = (char) range.getEndCol();
                    } else if (range.getKind() == SpreadsheetStyles.CellSelectionScope._cst_all) {
                        box.firstPoint.value = (char) startRow;
                        box.secondPoint.value = '\uffff';
                        box.thirdPoint.flags = (char) startCol;
                        box.fourthPoint.flags = '\u00ff';
                    }
                } else {
                    box.firstPoint.value = (char) range.getStartRow();
                    box.secondPoint.value = (char) range.getEndRow();
                    box.thirdPoint.flags = (char) range.getStartCol();
                    box.fourthPoint.flags = (char) range.getEndCol();
                }
                BinaryIo.insertItem(rec.getCells(), box, false);
                if (rec.getInfo().value >= box.firstPoint.value && rec.getInfo().value <= box.secondPoint.value && rec.getLayout().value >= box.thirdPoint.flags && rec.getLayout().value <= box.fourthPoint.flags) {
                    rec.setCount((short) i);
                    primaryRangeFound = true;
                }
            }
            if (!primaryRangeFound && BinaryIo.countOf((ObjectList) rec.getCells()) > 0) {
                MixedQuadBounds box2 = (MixedQuadBounds) BinaryIo.itemAt2(rec.getCells(), BinaryIo.countOf((ObjectList) rec.getCells()) - 1);
                rec.setCount((short) (BinaryIo.countOf((ObjectList) rec.getCells()) - 1));
                rec.getInfo().value = box2.firstPoint.value;
                rec.getLayout().value = box2.thirdPoint.flags;
            }
        }
    }

    /* Adds the cell to its row, creating the row if needed. */
    public void addCell(CellRecord2 cell) {
        FormatTable row = getOrCreateRow(cell.getFirstChar());
        row.insertEntry(cell);
    }

    /* Applies a structural change to formulas and regions, refreshes the
       formulas in the touched regions and adjusts the frozen panes. */
    @Override
    public void acceptFinder(CharRange change_range) {
        super.acceptFinder(change_range);
        int rowCount = BinaryIo.countOf((ObjectList) this.rows);
        for (int x = 0; x < rowCount; x++) {
            FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, x);
            if (row != null) {
                int y = BinaryIo.countOf(row.getEntries());
                for (int y2 = 0; y2 < y; y2++) {
                    CellRecord2 cell = (CellRecord2) BinaryIo.itemAt2(row.getEntries(), y2);
                    if (cell.getBiffType() == '\u0006') {
                        FormulaCell formulaCell = cell.getFormulaCell();
                        formulaCell.applyRefChange(change_range);
                    }
                }
            }
        }
        int regionCount = BinaryIo.countOf((ObjectList) this.validations);
        for (int r = 0; r < regionCount; r++) {
            FormatRegion objPtr = (FormatRegion) BinaryIo.itemAt2(this.validations, r);
            objPtr.accepts(change_range);
            int y3 = objPtr.getFirstChar();
            char y6 = objPtr.getSecondChar();
            byte xleft = objPtr.getByteC();
            byte xright = objPtr.getByteD();
            if (change_range.isDirty() || change_range.coversBoth((char) xleft, (char) y3, (char) xright, y6) || change_range.overlapsRange((char) xleft, (char) y3, (char) xright, y6)) {
                for (int y2 = y3; y2 <= y6; y2++) {
                    for (int x2 = (char) xleft; x2 <= xright; x2++, x2 = (char) x2) {
                        CellRecord2 cell2 = getCell(x2, y2);
                        if (cell2 != null) {
                            cell2.refreshFormula();
                        }
                    }
                }
            }
        }
        if (change_range.isActive()) {
            adjustRanges(change_range);
        }
    }

    /* Stores the row at its index. */
    public void addRow(FormatTable row) {
        char i = row.firstChar();
        BinaryIo.insertAt(this.rows, i, row);
        if (row != null) {
            row.release();
        }
    }

    /* Reorders the cells of each column in the range by the mapping and
       adjusts the formulas that moved. */
    public void shiftColumns(int[] mapping, int col, int firstRow, int nCols, int nRows) {
        int t = defaultIndex();
        int l = computeHeight();
        CharRange addr = new CharRange(XlsEnums.ActionType._xls_action_move_cells);
        addr.setIndex(t);
        addr.setCursorChar((char) l);
        addr.setMinChar('\u0000');
        addr.setMaxChar('\u0000');
        addr.setLimitChar('\u00ff');
        addr.setEndChar('\uffff');
        addr.setXShift(0);
        addr.setActive(true);
        addr.setFlagged(true);
        int len = (nRows - firstRow) + 1;
        int y = col;
        while (y <= nCols) {
            ObjectVector contents = BinaryIo.createCleared();
            for (int i2 = 0; i2 < len; i2++) {
                int y2 = mapping[i2];
                CellRecord2 cell = getCellAt(y, y2);
                BinaryIo.insertItem(contents, cell, true);
                if (cell != null && cell.getCellType() == XlsEnums.CellType._xls_cell_formula) {
                    int delta = (firstRow + i2) - y2;
                    if (delta != 0) {
                        FormulaCell formulaCell = cell.getFormulaCell();
                        addr.setYShift(delta);
                        formulaCell.applyRefChange(addr);
                    }
                }
            }
            for (int i3 = 0; i3 < len; i3++) {
                CellRecord2 cell2 = (CellRecord2) BinaryIo.itemAt((ObjectList) contents, i3);
                if (cell2 != null) {
                    char row = (char) (firstRow + i3);
                    FormatTable rowTable = getOrCreateRow(row);
                    cell2.setFirstChar(row);
                    rowTable.insertEntry(cell2);
                }
            }
            BinaryIo.clearAll(contents);
            if (contents != null) {
                contents.release();
            }
            y++;
        }
        addr.release();
    }

    /* Prepares the sheet for writing: stores the used range in the 0x20B and
       0x200 records and refreshes the region counters. */
    @Override
    public boolean isValid() {
        boolean cok = super.isValid();
        if (cok) {
            this.dimensionsUpdated = false;
            IntHolder firstRow = new IntHolder(0);
            IntHolder lastRow = new IntHolder(0);
            CharHolder firstCol = new CharHolder('\u0000');
            CharHolder lastCol = new CharHolder('\u0000');
            if (setExtent(firstRow, lastRow, firstCol, lastCol)) {
                lastRow.setValue(lastRow.getValue() + 1);
                lastCol.setValue((char) (lastCol.getValue() + 1));
            }
            CellRecord3 dimensionsRecord = find('\u020b');
            if (dimensionsRecord != null) {
                ArrayRangeRecord dim = (ArrayRangeRecord) dimensionsRecord.getHandler();
                dim.setFirst(firstRow.getValue());
                dim.setLast(lastRow.getValue());
            }
            CellRecord3 windowRecord = find('\u0200');
            if (windowRecord != null) {
                BorderRecord window = (BorderRecord) windowRecord.getHandler();
                window.setRowIndex(firstRow.getValue());
                window.setColumnIndex(lastRow.getValue());
                window.setLeftBorder(firstCol.getValue());
                window.setRightBorder(lastCol.getValue());
            }
            refreshFormulaStates();
        }
        return cok;
    }

    /* Reads one record: cell records are handled here, the rest goes to the
       super class. */
    @Override
    public boolean insertCell(char id, char size, int version, ByteArrayReader input) {
        boolean bResult = true;
        switch (id) {
            case '\u0006':
            case '\u0206':
            case '\u0406':
                id = '\u0006';
                break;
            case '^':
            case '\u00d7':
                input.advance(size);
                return bResult;
            case '}':
                return readColumnInfo(size, input);
            case '\u00bd':
                return readFormulaBlock(size, input);
            case '\u00be':
                return readBlankCells(size, input);
            case '\u00fd':
            case '\u0201':
            case '\u0203':
            case '\u0205':
            case '\u027e':
                if (this.seenFlag) {
                    return super.insertCell(id, size, version, input);
                }
                break;
            case '\u0208':
                return readRowRecord(size, input);
            case '\u1065':
                this.seenFlag = true;
                return super.insertCell(id, size, version, input);
            default:
                return super.insertCell(id, size, version, input);
        }
        bResult = readCell(id, size, input);
        return bResult;
    }

    /* Reads a cell record and adds the cell. */
    public boolean readCell(char rt, char byteSize, LittleEndianReader input) {
        CellRecord2 cell = new CellRecord2(this, rt);
        boolean bResult = cell.readValue(this, getContext(), input, byteSize);
        if (bResult) {
            addCell(cell);
        } else {
            cell.release();
        }
        return bResult;
    }

    /* Reads a column info record; a record for several columns becomes one
       entry per column. Skips to the record end if parsing stopped short. */
    public boolean readColumnInfo(char byteSize, LittleEndianReader input) {
        ChartFormatRecord curr = new ChartFormatRecord();
        int startPos = input.position();
        boolean bResult = curr.parseBytes(getContext(), input, byteSize);
        if (bResult) {
            int first = curr.getFontId();
            char last = curr.getNumberFormatId();
            if (first != last) {
                curr.setNumberFormatId((char) first);
                CellValueHolder holder = new CellValueHolder();
                holder.setCell(curr);
                BinaryIo.insertItem(this.columns, holder, false);
                for (int y = (char) (first + 1); y <= last; y = (char) (y + 1)) {
                    ChartFormatRecord next = (ChartFormatRecord) curr.deepCopy();
                    next.setFontId((char) y);
                    next.setNumberFormatId((char) y);
                    CellValueHolder holder2 = new CellValueHolder();
                    holder2.setCell(next);
                    BinaryIo.insertItem(this.columns, holder2, false);
                }
            } else {
                CellValueHolder holder3 = new CellValueHolder();
                holder3.setCell(curr);
                BinaryIo.insertItem(this.columns, holder3, false);
            }
        } else {
            curr.release();
        }
        int endPos = input.position();
        int expected = startPos + byteSize;
        if (endPos != expected) {
            input.seek((long) expected);
        }
        return bResult;
    }

    /* Computes the used rows and columns; returns false when the sheet has
       no rows. */
    public boolean setExtent(IntHolder firstRow, IntHolder lastRow, CharHolder firstCol, CharHolder lastCol) {
        boolean hasRowData;
        if (BinaryIo.isEmpty((ObjectList) this.rows)) {
            hasRowData = false;
        } else {
            if (firstRow != null) {
                firstRow.setValue(Integer.MAX_VALUE);
            }
            if (lastRow != null) {
                lastRow.setValue(0);
            }
            if (firstCol != null) {
                firstCol.setValue('\uffff');
            }
            if (lastCol != null) {
                lastCol.setValue('\u0000');
            }
            boolean hasActualRows = false;
            hasRowData = false;
            int rowCount = BinaryIo.countOf((ObjectList) this.rows);
            for (int x = 0; x < rowCount; x++) {
                FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, x);
                if (row != null) {
                    CharHolder stCol = new CharHolder('\u0000');
                    CharHolder enCol = new CharHolder('\u0000');
                    char y = row.firstChar();
                    if (firstRow != null && y < firstRow.getValue()) {
                        firstRow.setValue(y);
                    }
                    if (lastRow != null && y > lastRow.getValue()) {
                        lastRow.setValue(y);
                    }
                    if (row.getBounds(stCol, enCol)) {
                        if (firstCol != null && stCol.getValue() < firstCol.getValue()) {
                            firstCol.setValue(stCol.getValue());
                        }
                        if (lastCol != null && enCol.getValue() > lastCol.getValue()) {
                            lastCol.setValue(enCol.getValue());
                        }
                        hasActualRows = true;
                        hasRowData = true;
                    } else {
                        hasRowData = true;
                    }
                }
            }
            if (!hasActualRows) {
                if (firstCol != null) {
                    firstCol.setValue('\u0000');
                }
                if (lastCol != null) {
                    lastCol.setValue('\u0000');
                }
            }
        }
        if (!hasRowData) {
            if (firstRow != null) {
                firstRow.setValue(0);
            }
            if (lastRow != null) {
                lastRow.setValue(0);
            }
            if (firstCol != null) {
                firstCol.setValue('\u0000');
            }
            if (lastCol != null) {
                lastCol.setValue('\u0000');
            }
        }
        return hasRowData;
    }

    /* Reads the frozen pane position and the top-left visible cell; returns
       true when panes are frozen. */
    public boolean getExtent(IntHolder rows, IntHolder cols, IntHolder first_row, IntHolder first_col) {
        ShadedRecord windowInfo = getCache();
        char fXSplit = 0;
        char fNrXCol = 0;
        int colStart = 0;
        int rowStart = 0;
        if (windowInfo != null && windowInfo.hasFlag('\b')) {
            CellRecord3 rightPaneRecord = find('A');
            if (rightPaneRecord != null) {
                ChartTextRecord rightPane = (ChartTextRecord) rightPaneRecord.getHandler();
                fXSplit = windowInfo.getStyleB();
                fNrXCol = windowInfo.getStyleA();
                colStart = rightPane.firstRow + fXSplit;
                rowStart = rightPane.firstCol + fNrXCol;
            }
        }
        if (rows != null) {
            rows.setValue(colStart);
        }
        if (cols != null) {
            cols.setValue(rowStart);
        }
        if (first_row != null) {
            first_row.setValue(fXSplit);
        }
        if (first_col != null) {
            first_col.setValue(fNrXCol);
        }
        return colStart != 0 || rowStart != 0;
    }

    /* After the base records, writes the 0x20B record with the position of
       the 0x55 record. */
    @Override
    public boolean checkFormat(PaddingWriter pBytes) {
        boolean pRet = super.checkFormat(pBytes);
        if (pRet) {
            CellRecord3 dimRec = find('\u020b');
            if (dimRec != null) {
                ArrayRangeRecord dim = (ArrayRangeRecord) dimRec.getHandler();
                CellRecord3 tmRec = find('U');
                int t = tmRec != null ? tmRec.getFlagCode(false) : 0;
                pRet = dim.matchesAt(pBytes, dimRec.getFlagCode(true), t);
            }
        }
        return pRet;
    }

    /* Reads a region record and keeps it when it parsed. */
    public boolean readValidation(FormatChar ader, LittleEndianReader input) {
        FormatRegion dv = new FormatRegion();
        boolean bResult = dv.parseHeader(ader, input);
        if (bResult) {
            if (this.validations == null) {
                this.validations = BinaryIo.createCleared();
            }
            BinaryIo.insertItem(this.validations, dv, true);
        }
        dv.release();
        return bResult;
    }

    /* Writes a column info record (0x7D) per column. */
    public boolean readRows(FormatChar photo, PaddingWriter output) {
        int count = BinaryIo.countOf((ObjectList) this.columns);
        boolean bRet = true;
        for (int x = 0; x < count; x++) {
            CellValueHolder dex = (CellValueHolder) BinaryIo.itemAt2(this.columns, x);
            ChartFormatRecord col = dex.getCell();
            bRet = col.matchPrefix('}', photo, output);
            if (!bRet) {
                break;
            }
        }
        return bRet;
    }

    /* Refuses the action when the index lies inside an array formula or a
       data table (first/last column bounds). */
    @Override
    public SpreadsheetStyles.ProtectionResult checkStyle(int index, int count) {
        SpreadsheetStyles.ProtectionResult eCheckResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        int rowCount = BinaryIo.countOf((ObjectList) this.rows);
        for (int x = 0; x < rowCount; x++) {
            FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, x);
            if (row != null) {
                ObjectList entries = row.getEntries();
                int y = BinaryIo.countOf(entries);
                for (int x2 = 0; x2 < y; x2++) {
                    CellRecord2 cell = (CellRecord2) BinaryIo.itemAt2(entries, x2);
                    if (cell.getCellType() == XlsEnums.CellType._xls_cell_formula) {
                        FormulaCell formulaCell = cell.getFormulaCell();
                        SpreadsheetStyles.FormulaType formulaType = formulaCell.getFormulaType();
                        if (formulaType == SpreadsheetStyles.FormulaType._formula_type_array || formulaType == SpreadsheetStyles.FormulaType._formula_type_data_table) {
                            CharHolder firstRow = new CharHolder('\u0000');
                            CharHolder firstCol = new CharHolder('\u0000');
                            CharHolder lastRow = new CharHolder('\u0000');
                            CharHolder lastCol = new CharHolder('\u0000');
                            formulaCell.getArrayBounds(firstRow, firstCol, lastRow, lastCol);
                            if (firstCol.getValue() < index && index <= lastCol.getValue()) {
                                eCheckResult = formulaType == SpreadsheetStyles.FormulaType._formula_type_array ? SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_array : SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_table;
                                break;
                            }
                        }
                    }
                }
            }
            if (eCheckResult != SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
                break;
            }
        }
        if (eCheckResult == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            return super.checkStyle(index, count);
        }
        return eCheckResult;
    }

    /* Returns the column info of the column, creating it in sorted order
       when missing. */
    public CellValueHolder getColumnInfo(int nCol) {
        CellValueHolder objPtr = getValueHolder(nCol);
        if (objPtr == null) {
            objPtr = new CellValueHolder();
            ChartFormatRecord col = new ChartFormatRecord();
            char i = (char) nCol;
            col.setFontId(i);
            col.setNumberFormatId(i);
            col.setBorderId((char) '\u0800');
            objPtr.setCell(col);
            int count = BinaryIo.countOf((ObjectList) this.columns);
            int insertionPos = 0;
            int z = 0;
            while (true) {
                if (z >= count) {
                    break;
                }
                CellValueHolder current = (CellValueHolder) BinaryIo.itemAt2(this.columns, z);
                char i2 = current.getValueChar();
                if (i2 > nCol) {
                    break;
                }
                insertionPos++;
                z++;
            }
            BinaryIo.insertItem(this.columns, objPtr, insertionPos, false);
        }
        return objPtr;
    }

    /* Returns the row, creating it when missing. */
    public FormatTable getOrCreateRow(char rowIndex) {
        FormatTable result = getRow(rowIndex);
        if (result == null) {
            result = new FormatTable();
            result.ensureRanges();
            result.setRangeChar(rowIndex);
            addRow(result);
        }
        return result;
    }

    /* Moves the column infos and the cells of every row from the given
       column on by the delta; column infos that end up past 255 are
       dropped. */
    public void shiftColumnsBy(char firstCol, short delta) {
        for (int i = BinaryIo.sizeOf((ObjectList) this.columns) - 1; i >= 0; i--) {
            ChartFormatRecord col = ((CellValueHolder) BinaryIo.itemAt2(this.columns, i)).getCell();
            if (col.getFontId() >= firstCol) {
                col.setFontId((char) (col.getFontId() + delta));
            }
            if (col.getNumberFormatId() >= firstCol) {
                col.setNumberFormatId((char) (col.getNumberFormatId() + delta));
            }
            if (col.getFontId() >= '\u0100' || col.getNumberFormatId() >= '\u0100') {
                BinaryIo.removeAt(this.columns, i, true);
            }
        }
        int rowCount = BinaryIo.countOf((ObjectList) this.rows);
        for (int i = 0; i < rowCount; i++) {
            FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, i);
            if (row != null) {
                row.shiftRange(firstCol, delta);
            }
        }
    }

    /* Writes the default row height record (0x225); the height is given in
       points and stored in twips. */
    public void setDefaultRowHeight(double value) {
        boolean fCustomHeight = value != 15.0d;
        boolean fZeroHidden = value == 0.0d;
        char grbit = 0;
        byte[] record = new byte[4];
        if (fCustomHeight) {
            grbit = (char) (grbit | 1);
        }
        if (fZeroHidden) {
            grbit = (char) (grbit | 2);
        }
        double twips = value * 20.0d;
        short height = (short) (int) (twips < 0.0d ? twips - 0.5d : twips + 0.5d);
        record[0] = (byte) ((grbit & 255) >>> 0);
        record[1] = (byte) ((grbit & 65280) >>> 8);
        record[2] = (byte) ((height & 255) >>> 0);
        record[3] = (byte) ((height & 65280) >>> 8);
        insertBytes('\u0225', '\u0004', record, Integer.MAX_VALUE);
    }

    /* Sets the format index of the column. */
    public void setColumnStyle(int nCol, char xf) {
        getColumnInfo(nCol).setCharValue(xf);
    }

    /* Sets the width, given in twips, of a run of columns in 1/256 character
       units. */
    public void setColumnsWidth(int firstCol, int count, short width, TriState app_column_width) {
        for (int i = 0; i < count; i++) {
            getColumnInfo(firstCol + i).setBoolValue((char) (int) (width / 20.0d / getCharWidth() * 256.0d), app_column_width);
        }
    }

    /* Hides or shows a run of rows. */
    public void setColumnsHidden(int firstRow, int count, boolean hidden) {
        for (int i = 0; i < count; i++) {
            getOrCreateRow((char) (firstRow + i)).addRangeFlag(hidden);
        }
    }

    /* Moves the frozen pane position along with a structural change. */
    public void adjustRanges(CharRange addr) {
        IntHolder y1 = new IntHolder(0);
        IntHolder y2 = new IntHolder(0);
        IntHolder y3 = new IntHolder(0);
        IntHolder y4 = new IntHolder(0);
        if (getExtent(y1, y2, y3, y4)) {
            int xshift = addr.getXShift();
            int yshift = addr.getYShift();
            if (xshift != 0 && y1.getValue() != 0) {
                char x = addr.getMinChar();
                if (xshift > 0) {
                    if (x < y3.getValue()) {
                        y3.setValue(y3.getValue() + xshift);
                    }
                    if (x < y1.getValue()) {
                        y1.setValue(y1.getValue() + xshift);
                    }
                } else if (xshift < 0) {
                    if (x < y3.getValue()) {
                        if (y3.getValue() <= (-xshift)) {
                            y3.setValue(0);
                        } else {
                            y3.setValue(y3.getValue() + xshift);
                        }
                    } else {
                        char xshift2 = (char) (x + xshift);
                        if (xshift2 < y3.getValue()) {
                            y3.setValue(xshift2);
                        }
                    }
                    if (x >= y1.getValue()) {
                        char xshift3 = (char) (x + xshift);
                        if (xshift3 < y1.getValue()) {
                            y1.setValue(xshift3);
                        }
                    } else if (y1.getValue() <= (-xshift)) {
                        y1.setValue(0);
                    } else {
                        y1.setValue(y1.getValue() + xshift);
                    }
                }
                if (y1.getValue() == 0) {
                    y1.setValue(1);
                }
            }
            if (yshift != 0 && y2.getValue() != 0) {
                char y5 = addr.getMaxChar();
                if (yshift > 0) {
                    if (y5 < y4.getValue()) {
                        y4.setValue(y4.getValue() + yshift);
                    }
                    if (y5 < y2.getValue()) {
                        y2.setValue(y2.getValue() + yshift);
                    }
                } else if (yshift < 0) {
                    if (y5 < y4.getValue()) {
                        if (y4.getValue() <= (-yshift)) {
                            y4.setValue(0);
                        } else {
                            y4.setValue(y4.getValue() + yshift);
                        }
                    } else {
                        char yshift2 = (char) (y5 + yshift);
                        if (yshift2 < y4.getValue()) {
                            y4.setValue(yshift2);
                        }
                    }
                    if (y5 >= y2.getValue()) {
                        char yshift3 = (char) (y5 + yshift);
                        if (yshift3 < y2.getValue()) {
                            y2.setValue(yshift3);
                        }
                    } else if (y2.getValue() <= (-yshift)) {
                        y2.setValue(0);
                    } else {
                        y2.setValue(y2.getValue() + yshift);
                    }
                }
                if (y2.getValue() == 0) {
                    y2.setValue(1);
                }
            }
            setFrozenPane(y1.getValue(), y2.getValue(), y3.getValue(), y4.getValue());
        }
    }

    /* Reorders the cells of each row in the range by the mapping and adjusts
       the formulas that moved. */
    public void moveColumns(int[] mapping, int col, int firstRow, int nCols, int nRows) {
        int t = defaultIndex();
        int l = computeHeight();
        CharRange addr = new CharRange(XlsEnums.ActionType._xls_action_move_cells);
        addr.setIndex(t);
        addr.setCursorChar((char) l);
        addr.setMinChar('\u0000');
        addr.setMaxChar('\u0000');
        addr.setLimitChar('\u00ff');
        addr.setEndChar('\uffff');
        addr.setYShift(0);
        addr.setActive(true);
        addr.setFlagged(true);
        int len = (nCols - col) + 1;
        int x = firstRow;
        while (x <= nRows) {
            ObjectVector contents = BinaryIo.createCleared();
            for (int i = 0; i < len; i++) {
                int x2 = mapping[i];
                CellRecord2 cell = getCellAt(x2, x);
                BinaryIo.insertItem(contents, cell, true);
                if (cell != null && cell.getCellType() == XlsEnums.CellType._xls_cell_formula) {
                    int delta = (col + i) - x2;
                    if (delta != 0) {
                        FormulaCell formulaCell = cell.getFormulaCell();
                        addr.setXShift(delta);
                        formulaCell.applyRefChange(addr);
                    }
                }
            }
            for (int i2 = 0; i2 < len; i2++) {
                CellRecord2 cell2 = (CellRecord2) BinaryIo.itemAt((ObjectList) contents, i2);
                if (cell2 != null) {
                    FormatTable rowTable = getOrCreateRow((char) x);
                    cell2.setSecondChar((char) (col + i2));
                    rowTable.insertEntry(cell2);
                }
            }
            BinaryIo.clearAll(contents);
            if (contents != null) {
                contents.release();
            }
            x++;
        }
        addr.release();
    }

    /* Inserts empty rows before the given one. */
    public boolean insertColumns(char row, char count) {
        shiftRows(row, (short) count);
        writeMoveCells((char) 0, row, (char) 65535, (char) 65535, 0, count);
        return true;
    }

    /* Reads a row record and adds the row. */
    public boolean readRowRecord(char byteSize, LittleEndianReader input) {
        FormatTable newRow = new FormatTable();
        boolean bResult = newRow.parseRanges(getContext(), input, byteSize);
        if (bResult) {
            addRow(newRow);
        } else {
            newRow.release();
        }
        return bResult;
    }

    /* Writes the rows in blocks of 32: the row records, then their cells,
       then a 0xD7 record with the offsets. The block positions go to the
       0x20B record. */
    public boolean readSheetBlock(FormatChar sheet, PaddingWriter output) {
        IntHolder a_row = new IntHolder(0);
        IntHolder e_row = new IntHolder(0);
        boolean hasRows = setExtent(a_row, e_row, new CharHolder('\u0000'), new CharHolder('\u0000'));
        boolean bRet = true;
        if (hasRows) {
            byte[] memTmp = new byte[68];
            int count = (e_row.getValue() + 1 - a_row.getValue() + 32 - 1) / 32;
            int[] blockOffsets = new int[count];
            int x = a_row.getValue();
            int blockIndex = 0;
            bRet = true;
            int x2;
            for (; bRet && x <= e_row.getValue(); x = x2) {
                x2 = x + 32;
                int x3 = x2 - 1;
                if (x3 > e_row.getValue()) {
                    x3 = e_row.getValue();
                }
                ObjectVector rowRecords = BinaryIo.createCleared();
                for (; bRet && x <= x3; x++) {
                    FormatTable row = getRow((char) x);
                    if (row != null) {
                        BinaryIo.insertItem(rowRecords, row, true);
                    }
                }
                if (!BinaryIo.isEmpty((ObjectList) rowRecords)) {
                    int x1Ptr = output.size();
                    int count3 = BinaryIo.countOf((ObjectList) rowRecords);
                    int x2Ptr = 0;
                    for (int i = 0; i < count3; i++) {
                        bRet = ((FormatTable) BinaryIo.itemAt2(rowRecords, i)).writeRanges(sheet, output);
                        if (!bRet) {
                            break;
                        }
                        if (i == 0) {
                            x2Ptr = output.size();
                        }
                    }
                    int count4 = BinaryIo.countOf((ObjectList) rowRecords);
                    int i = 0;
                    int memSize = 4;
                    while (i < count4) {
                        FormatTable row3 = (FormatTable) BinaryIo.itemAt2(rowRecords, i);
                        int cellsPtr = output.size();
                        short recordSize = (short) (char) (cellsPtr - x2Ptr);
                        memTmp[memSize] = (byte) (recordSize & 0xff);
                        memTmp[memSize + 1] = (byte) ((recordSize & 0xff00) >>> 8);
                        memSize += 2;
                        bRet = row3.writeEntries(this, sheet, output);
                        if (!bRet) {
                            break;
                        }
                        i++;
                        x2Ptr = cellsPtr;
                    }
                    blockOffsets[blockIndex] = output.size();
                    blockIndex++;
                    memTmp[0] = (byte) ((output.size() - x1Ptr) & 0xff);
                    memTmp[1] = (byte) (((output.size() - x1Ptr) & 0xff00) >>> 8);
                    memTmp[2] = (byte) (((output.size() - x1Ptr) & 0xff0000) >>> 16);
                    memTmp[3] = (byte) (((output.size() - x1Ptr) & ~0xffffff) >>> 24);
                    if (bRet && BinaryIo.writeCharAlt(output, '\u00d7') && BinaryIo.writeCharAlt(output, (char) memSize)
                            && BinaryIo.readFully(output, memTmp, 0, memSize)) {
                        bRet = true;
                    } else {
                        bRet = false;
                    }
                } else {
                    blockOffsets[blockIndex] = output.size();
                    blockIndex++;
                    if (bRet && BinaryIo.writeCharAlt(output, '\u00d7') && BinaryIo.writeCharAlt(output, '\u0004')
                            && BinaryIo.writeInt(output, 0)) {
                        bRet = true;
                    } else {
                        bRet = false;
                    }
                }
                BinaryIo.clearAll(rowRecords);
                if (rowRecords != null) {
                    rowRecords.release();
                }
            }
            CellRecord3 dimRec = find('\u020b');
            if (dimRec != null) {
                ArrayRangeRecord dim = (ArrayRangeRecord) dimRec.getHandler();
                if (bRet) {
                    bRet = true;
                    if (!dim.matchesAll(output, dimRec.getFlagCode(true), blockOffsets, count)) {
                        bRet = false;
                    }
                } else {
                    bRet = false;
                }
            }
        }
        return bRet;
    }

    /* Returns the cell, creating it and its row when missing. */
    public CellRecord2 getOrCreateCell(int nCol, int nRow) {
        FormatTable row = getOrCreateRow((char) nRow);
        CellRecord2 cell = row.getEntry((char) nCol);
        if (cell == null) {
            cell = new CellRecord2(this, (char) '\u0201');
            // A new cell takes its row's format when the row has one (flag 0x80), else the
            // default cell format, XF 15.
            char xf = row.ranges != null && row.ranges.hasFlag(0x80) ? row.ranges.getCharH() : (char) 15;
            cell.createValue((char) nRow, (char) nCol, xf);
            row.insertEntry(cell);
        }
        return cell;
    }

    /* Sets the format index of the row. */
    public void setRowStyle(int nRow, char xf) {
        getOrCreateRow((char) nRow).addRangeChar(xf);
    }

    /* Freezes the panes at the given position, creating the pane record when
       missing. */
    public void setFrozenPane(int columnCount, int rowCount, int firstVisibleColumn, int firstVisibleRow) {
        ShadedRecord windowInfo = getCache();
        windowInfo.setFlag('\b', true);
        windowInfo.setFlag('\u0100', true);
        windowInfo.setStyleB((char) firstVisibleColumn);
        windowInfo.setStyleA((char) firstVisibleRow);
        CellRecord3 rightPaneRecord = find('A');
        ChartTextRecord rightPane;
        if (rightPaneRecord != null) {
            rightPane = (ChartTextRecord) rightPaneRecord.getHandler();
        } else {
            CellRecord3 rightPaneRecord2 = new CellRecord3();
            rightPane = new ChartTextRecord();
            rightPaneRecord2.setHandler('A', rightPane);
            int insertAt = findInsertIndex();
            BinaryIo.insertItem(this.cells, rightPaneRecord2, insertAt, false);
        }
        rightPane.firstRow = (char) (columnCount - firstVisibleColumn);
        rightPane.firstCol = (char) (rowCount - firstVisibleRow);
        rightPane.fontStyle.value = (char) columnCount;
        rightPane.borderData.value = (char) rowCount;
        rightPane.textPosition = XlsEnums.RevisionTextPosition.REVTPNNBOTRIGHT;
        if (columnCount != 0 && rowCount == 0) {
            rightPane.textPosition = XlsEnums.RevisionTextPosition.REVTPNNTOPRIGHT;
        } else if (columnCount == 0 && rowCount != 0) {
            rightPane.textPosition = XlsEnums.RevisionTextPosition.REVTPNNBOTLEFT;
        }
    }

    /* Shows or hides a run of columns; a hidden column info without other
       settings is dropped instead. */
    public void setColumnsVisible(int firstCol, int count, boolean visible) {
        for (int i = 0; i < count; i++) {
            CellValueHolder info = getColumnInfo(firstCol + i);
            boolean keepColumn = true;
            if (!visible && info.getCell().hasFlag('\u0001') && info.getStyleChar() == '\u0000') {
                if (info.getTypeChar() == '\u0000' || info.getTypeChar() == '\u000f') {
                    int count2 = BinaryIo.countOf((ObjectList) this.columns);
                    for (int k = 0; k < count2; k++) {
                        CellValueHolder cval = (CellValueHolder) BinaryIo.itemAt2(this.columns, k);
                        if (cval == info) {
                            this.columns.removeAt(k);
                            if (cval != null) {
                                cval.release();
                            }
                            keepColumn = false;
                            break;
                        }
                    }
                } else {
                    info.setBoolValue('\u0800', TriState._true);
                }
            }
            if (keepColumn) {
                info.setBooleanFlag(visible);
            }
        }
    }

    /* Deletes rows and moves the following ones up. */
    public boolean deleteRows(char start, char count) {
        clearRowSlots(start, count);
        int delta = -count;
        shiftRows(start, (short) delta);
        writeMoveCells((char) 0, (char) (start + count), (char) 65535, (char) 65535, 0, delta);
        return true;
    }

    /* Reads a record with a run of 0x201 cells and adds one cell per column. */
    public boolean readBlankCells(char byteSize, LittleEndianReader input) {
        CharRangeRecord range = new CharRangeRecord();
        boolean bResult = range.parseBytes(getContext(), input, byteSize);
        if (bResult) {
            char cRange = range.getFirstIndex();
            char y1 = range.getLastIndex();
            int j = 0;
            while (j <= y1 - cRange) {
                CellRecord2 next = new CellRecord2(this, (char) '\u0201');
                next.setFromCellRef(range, (char) j);
                addCell(next);
                j = (char) (j + 1);
            }
        }
        range.release();
        return bResult;
    }

    /* Inserts empty columns before the given one. */
    public boolean deleteColumns(char col, char count) {
        shiftColumnsBy(col, (short) count);
        writeMoveCells(col, (char) 0, (char) 65535, (char) 65535, count, 0);
        return true;
    }

    /* Reads a record with a run of 0x27E cells and adds one cell per column. */
    public boolean readFormulaBlock(char byteSize, LittleEndianReader input) {
        ExtendedCharRangeRecord range = new ExtendedCharRangeRecord();
        boolean bResult = range.parseBytes(getContext(), input, byteSize);
        if (bResult) {
            char cRange = range.getFirstIndex();
            char y1 = range.getLastIndex();
            int j = 0;
            while (j <= y1 - cRange) {
                CellRecord2 next = new CellRecord2(this, (char) '\u027e');
                next.setFromRkValue(range, (char) j);
                addCell(next);
                j = (char) (j + 1);
            }
        }
        range.release();
        return bResult;
    }

    /* Returns the formula of the cell, or null. */
    public StyleRecord getCellOrNull(int nCol, int nRow) {
        CellRecord2 cell = getCell(nCol, nRow);
        if (cell != null) {
            return cell.getFormulaResult();
        }
        return null;
    }

    /* Sends a range action for the given cells to the parent. */
    public void writeMergeRange(int startCol, int startRow, int endCol, int endRow) {
        int t = defaultIndex();
        int l = computeHeight();
        CellRange3 cellRange = new CellRange3();
        cellRange.setLevel(t);
        cellRange.setKind((char) l);
        cellRange.setMinCol((char) startCol);
        cellRange.setMinRow((char) startRow);
        cellRange.setMaxCol((char) endCol);
        cellRange.setMaxRow((char) endRow);
        getParent().broadcastVisitor(cellRange);
        cellRange.release();
    }

    /* Removes the region that contains the cell. */
    public void removeValidation(int col, int row) {
        if (this.validations != null) {
            int size = BinaryIo.sizeOf((ObjectList) this.validations);
            int position = 0;
            while (true) {
                if (position >= size) {
                    break;
                }
                FormatRegion objPtr = (FormatRegion) BinaryIo.itemAt2(this.validations, position);
                if (objPtr.inRange((char) col, (char) row)) {
                    BinaryIo.removeChild(this.validations, objPtr, true);
                    return;
                }
                position++;
            }
        }
    }

    /* Deletes columns and moves the following ones left. */
    public boolean clearRows(char start, char count) {
        clearCellsRange(start, count);
        int delta = -count;
        shiftColumnsBy(start, (short) delta);
        writeMoveCells((char) (start + count), (char) 0, (char) 65535, (char) 65535, delta, 0);
        return true;
    }

    /* Returns the cell, or null. */
    public CellRecord2 getCell(int i, int y) {
        FormatTable row = getRow((char) y);
        if (row != null) {
            return row.getEntry((char) i);
        }
        return null;
    }

    /* Empties the row slots of a run of rows. */
    public void clearRowSlots(char firstRow, char count) {
        if (firstRow < BinaryIo.sizeOf((ObjectList) this.rows)) {
            for (int i = 0; i < count; i++) {
                BinaryIo.insertAt(this.rows, firstRow + i, null);
            }
        }
    }

    /* Returns the cell at the column of the row, or null. */
    public CellRecord2 getCellAt(int col, int rowIndex) {
        FormatTable row = getRow((char) rowIndex);
        return row != null ? row.getEntry((char) col) : null;
    }

    /* Removes the column infos and the cells of a run of columns. */
    public void clearCellsRange(char start, char count) {
        for (int i = BinaryIo.sizeOf((ObjectList) this.columns) - 1; i >= 0; i--) {
            CellValueHolder cval = (CellValueHolder) BinaryIo.itemAt2(this.columns, i);
            ChartFormatRecord col = cval.getCell();
            char n = col.getFontId();
            if (start <= n && n < start + count) {
                BinaryIo.removeAt(this.columns, i, true);
            }
        }
        int rowCount = BinaryIo.countOf((ObjectList) this.rows);
        for (int i = 0; i < rowCount; i++) {
            FormatTable row = (FormatTable) BinaryIo.itemAt2(this.rows, i);
            if (row != null) {
                row.removeRange(start, count);
            }
        }
    }

    /* Clears the value of the cell if it exists. */
    public CellRecord2 clearCell(int i, int y) {
        CellRecord2 cell = getCell(i, y);
        if (cell != null) {
            cell.clearValue();
        }
        return cell;
    }

    /* Makes the cell the active one and selects the range that holds it,
       adding a one-cell range when none does. */
    public void selectCell(int col, int row) {
        ArrayToken rec = getSelectionRecord();
        if (rec != null) {
            rec.getInfo().value = (char) row;
            rec.getLayout().value = (char) col;
            int y2 = BinaryIo.countOf((ObjectList) rec.getCells());
            boolean bFound = false;
            int y22 = y2 - 1;
            while (true) {
                if (y22 < 0) {
                    break;
                }
                MixedQuadBounds box = (MixedQuadBounds) BinaryIo.itemAt2(rec.getCells(), y22);
                if (rec.getInfo().value >= box.firstPoint.value && rec.getInfo().value <= box.secondPoint.value && rec.getLayout().value >= box.thirdPoint.flags && rec.getLayout().value <= box.fourthPoint.flags) {
                    bFound = true;
                    rec.setCount((short) y22);
                    break;
                }
                y22--;
            }
            if (!bFound) {
                rec.setCount((short) BinaryIo.countOf((ObjectList) rec.getCells()));
                MixedQuadBounds box2 = new MixedQuadBounds();
                box2.firstPoint.value = rec.getInfo().value;
                box2.secondPoint.value = rec.getInfo().value;
                box2.thirdPoint.flags = rec.getLayout().value;
                box2.fourthPoint.flags = rec.getLayout().value;
                BinaryIo.insertItem(rec.getCells(), box2, false);
            }
        }
    }

    /* Returns the column infos. */
    public ObjectList getColumns() {
        return this.columns;
    }

    /* Releases the column infos, rows and regions. */
    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.columns);
        if (this.columns != null) {
            this.columns.release();
            this.columns = null;
        }
        BinaryIo.clearAll(this.rows);
        if (this.rows != null) {
            this.rows.release();
            this.rows = null;
        }
        BinaryIo.clearAll(this.validations);
        if (this.validations != null) {
            this.validations.release();
            this.validations = null;
        }
    }

    /* Returns the rows. */
    public ObjectList getRows() {
        return this.rows;
    }

    /* Writes the default records of a new worksheet. */
    public void writeHeaderRecords() {
        TextStyleRecord bookText = new TextStyleRecord();
        bookText.initFromType(XlsEnums.ScopeType._ss_worksheet);
        insertRecord('\u0809', bookText, Integer.MAX_VALUE);

        ArrayRangeRecord rangeHeader = new ArrayRangeRecord();
        rangeHeader.reset();
        insertRecord('\u020b', rangeHeader, Integer.MAX_VALUE);

        insertShort('\r', '\u0001', Integer.MAX_VALUE);
        insertShort('\f', '\u0064', Integer.MAX_VALUE);
        insertShort('\u000f', '\u0001', Integer.MAX_VALUE);
        insertShort('\u0011', '\u0000', Integer.MAX_VALUE);
        insertDouble('\u0010', 1.0E-3d, Integer.MAX_VALUE);
        insertShort('_', '\u0001', Integer.MAX_VALUE);
        insertShort('*', '\u0000', Integer.MAX_VALUE);
        insertShort('+', '\u0000', Integer.MAX_VALUE);
        insertShort('\u0082', '\u0001', Integer.MAX_VALUE);
        writeSheetId();
        setDefaultRowHeight(15.0d);
        BitFlagRecord sheetFlags = new BitFlagRecord();
        sheetFlags.setFlags('\u04c1');
        insertRecord('\u0081', sheetFlags, Integer.MAX_VALUE);
        insertNull('\u0014', Integer.MAX_VALUE);
        insertNull('\u0015', Integer.MAX_VALUE);
        insertShort('\u0083', '\u0000', Integer.MAX_VALUE);
        insertShort('\u0084', '\u0000', Integer.MAX_VALUE);
        writeSheetFormat();

        setDefaultColumnWidth(65.0d);

        BorderRecord border = new BorderRecord();
        border.reset();
        insertRecord('\u0200', border, Integer.MAX_VALUE);

        writeWindowInfo();
        writeDefaultSelection();
        writeSelection();
        writeDefaultColors();
        insertNull('\n', Integer.MAX_VALUE);
    }

    /* Writes the 8-byte record 0x80. */
    public void writeSheetId() {
        byte[] guid = new byte[8];
        ByteArrays.fill(guid, 0, 8);
        insertBytes('\u0080', '\b', guid, Integer.MAX_VALUE);
    }

    /* Inserts a pane record (0x41) without a split. */
    public void writeDefaultSelection() {
        ChartTextRecord det = new ChartTextRecord();
        det.firstRow = '\u0000';
        det.firstCol = '\u0000';
        det.fontStyle.value = '\u0000';
        det.borderData.value = '\u0000';
        det.textPosition = XlsEnums.RevisionTextPosition.REVTPNNTOPLEFT;
        insertRecord('A', det, Integer.MAX_VALUE);
    }

    /* Writes the fixed 6-byte record 0xEF. */
    public void writeDefaultColors() {
        insertBytes('\u00ef', '\u0006',
                new byte[]{0, 0, 0x37, 0, 0, 0,},
                Integer.MAX_VALUE);
    }

    /**
     * The workbook's link table (EXTERNSHEET, SUPBOOK and EXTERNNAME records), which formula
     * tokens ask for the sheet and external names their references carry.
     */
    public PageCache getNameTable() {
        return getParent().getGlobalRecords();
    }
}
