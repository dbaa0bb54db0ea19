package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * Reads a worksheet of a binary workbook into its grid (the .xls counterpart of
 * SheetLoader.readSheet) and builds model styles from the workbook's cell format records.
 */
class ConditionalFormatHelper {

  /**
   * Fills view from the index-th worksheet of model: visibility, column widths, custom row
   * heights, and every cell record, each cell getting a lazy SheetCellEntry that holds the record
   * (value or formula) and the record's XF index as its format.
   */
  public static void apply(SpreadsheetWorkbook model, SheetStyles state, TableModel session,
      CellGrid view, int index) {
    int position = model.sheetIndexAt(index);
    if (position == Integer.MAX_VALUE) return;
    WorksheetFormat format = model.getSheet(position);
    if (!(format instanceof Worksheet)) return;
    Worksheet sheet = (Worksheet) format;
    ForwardingSheetWriter writer = (ForwardingSheetWriter) view.actionHandler;
    view.setUpdatesSuspendedFlag(false);
    readVisibility(model, view, position);
    readColumns(view, sheet);
    readRows(view, sheet);
    readCells(view, sheet, writer);
    view.setUpdatesSuspendedFlag(true);
  }

  private static void readVisibility(SpreadsheetWorkbook model, CellGrid view, int position) {
    CfRuleSettings entry = model.getGlobalRecords().getChild(position);
    if (entry == null || entry.getVisibility() == null) return;
    switch (entry.getVisibility()) {
      case _hs_hidden:
        view.setVisibility(SpreadsheetStyles.SheetVisibility._svs_hidden);
        break;
      case _hs_very_hidden:
        view.setVisibility(SpreadsheetStyles.SheetVisibility._svs_very_hidden);
        break;
      default:
        view.setVisibility(SpreadsheetStyles.SheetVisibility._svs_visible);
        break;
    }
  }

  /**
   * Column records give their first and last column and a width in 1/256 of the default
   * character width (the inverse of Worksheet.setColumnsWidth); a zero width is left default.
   */
  private static void readColumns(CellGrid view, Worksheet sheet) {
    ObjectList columns = sheet.getColumns();
    int count = BinaryIo.countOf(columns);
    for (int i = 0; i < count; i++) {
      CellValueHolder holder = (CellValueHolder) BinaryIo.itemAt2(columns, i);
      ChartFormatRecord col = holder.getCell();
      if (col == null) continue;
      int first = col.getFontId();
      int last = col.getNumberFormatId();
      int width = holder.getTypeChar();
      if (last < first || width == 0) continue;
      view.setRowSizeChecked(first, last - first + 1, true, width / 256.0 * sheet.getCharWidth(),
          true, FormatConstants.TriState._false);
    }
  }

  /**
   * Row records carry their height in twips; only custom heights (fUnsynced, kept as the locked
   * state) are applied, in points (the inverse of ForwardingSheetWriter.setRatio).
   */
  private static void readRows(CellGrid view, Worksheet sheet) {
    ObjectList rows = sheet.getRows();
    int count = BinaryIo.sizeOf(rows);
    for (int i = 0; i < count; i++) {
      FormatTable row = (FormatTable) BinaryIo.itemAt(rows, i);
      if (row == null || row.ranges == null) continue;
      if (row.ranges.isLocked()) {
        double height = (row.ranges.getCharD() & 0x7fff) / 20.0;
        view.setRowSizeChecked(row.ranges.getCharA(), 1, false, height, true,
            FormatConstants.TriState._true);
      }
    }
  }

  private static void readCells(CellGrid view, Worksheet sheet, ForwardingSheetWriter writer) {
    ObjectList rows = sheet.getRows();
    int rowCount = BinaryIo.sizeOf(rows);
    for (int i = 0; i < rowCount; i++) {
      FormatTable row = (FormatTable) BinaryIo.itemAt(rows, i);
      if (row == null) continue;
      ObjectList entries = row.getEntries();
      int cellCount = BinaryIo.countOf(entries);
      if (cellCount == 0) continue;
      ArrayFormulaCell rowCell = view.getOrCreateRow(i);
      for (int j = 0; j < cellCount; j++) {
        CellRecord2 record = (CellRecord2) BinaryIo.itemAt2(entries, j);
        if (record == null) continue;
        int column = record.getSecondChar();
        Cell cell = view.createCell(rowCell, column, i, new BooleanHolder(false));
        SheetCellEntry entry = new SheetCellEntry(writer, cell, (CellRecord2) record.retain());
        cell.setArrayFormula(entry);
        entry.release();
        cell.setRow(record.getThirdChar());
        cell.release();
      }
      rowCell.release();
    }
  }

  /**
   * The model style of one XF record: its number format (custom FORMAT record, else the
   * built-in one for the id) and its font. The style keeps xfIndex as its parent, so saving
   * starts from the same record.
   */
  public static Style readCellStyle(TableModel table, SpreadsheetWorkbook book, char xfIndex,
      CellXfRecord xf) {
    int formatId = xf.protection != null ? xf.protection.charValue : 0;
    TextString code = findFormatCode(book, formatId);
    if (BinaryIo.isBlank(code)) {
      code = BuiltinFormatIds.createBuiltinFormat(formatId);
    }
    DateFormat2 numberFormat = null;
    if (!BinaryIo.isBlank(code)) {
      numberFormat = DateFormat2.withDecimals(code, formatId);
    }
    NumberStyle font = null;
    XfRecord fontRecord = xf.alignment != null ? book.getFont(xf.alignment.character) : null;
    if (fontRecord != null) {
      TextString name = fontRecord.protection != null ? fontRecord.protection.getText() : null;
      SheetStyles colors = ((ConditionalFormatView) table.listHolder).state;
      int color = colors.getColorIndex(fontRecord.numFormatIndex, null);
      font = new NumberStyle(table, name, false, false, (short) fontRecord.fontIndex / 20.0,
          fontRecord.underline, fontRecord.escapement, fontRecord.fontWeight >= 700,
          fontRecord.styleFlag, fontRecord.hiddenFlag, fontRecord.wrapFlag, fontRecord.shrinkFlag,
          EnumMapper.toUnderline(fontRecord.italic), EnumMapper.toScriptPosition(fontRecord.fillIndex),
          color);
      if (name != null) name.release();
    }
    // The style takes over the number format and the font (its constructor does not retain them).
    Style style = new Style(xfIndex, numberFormat, null, font, null, null, null, xfIndex);
    if (code != null) code.release();
    return style;
  }

  /** The text of the FORMAT record (0x041E) with the given id, or null. */
  private static TextString findFormatCode(SpreadsheetWorkbook book, int formatId) {
    PageCache records = book.getGlobalRecords();
    int count = records.size();
    for (int i = 0; i < count; i++) {
      CellRecord3 entry = records.cellAt(i);
      if (entry == null || entry.getType() != '\u041e') continue;
      RichStringRecord format = (RichStringRecord) entry.getHandler();
      if (format.header.charValue == formatId && format.body.charData != null) {
        String text = new String(format.body.charData,
            format.body.highByte ? java.nio.charset.StandardCharsets.UTF_16LE
                : java.nio.charset.StandardCharsets.ISO_8859_1);
        return new TextString(text);
      }
    }
    return null;
  }
}
