package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.o2.xml.ValueSlot;

/**
 * Reads, creates and saves binary (BIFF8) .xls workbooks. The records live in a SpreadsheetWorkbook
 * kept in the compound document they came from; the table model reaches it through a
 * ConditionalFormatView holder, and each grid through a ForwardingSheetWriter over its worksheet.
 */
public class XlsWorkbookHandler {

  /** Null on any failure: an empty buffer, no compound document or no readable Workbook stream. */
  public static TableModel readWorkbook(ByteArrayData buffer, ValueSlot diagnostics,
      ChartAxisSettings settings) {
    TableModel instance = null;
    try {
      int length = BinaryIo.countOf(buffer);
      if (length > 0) {
        byte[] data = (byte[]) buffer.getBytes();
        ByteArrayReader reader = new ByteArrayReader(data, length);
        ResourceCache document = CfbUtil.readCompoundDocument(reader, diagnostics);
        reader.release();
        if (document != null) {
          SpreadsheetWorkbook book = new SpreadsheetWorkbook();
          if (book.loadWorkbook(document, diagnostics)) {
            instance = convertWorkbook(book, settings);
            if (instance != null) {
              instance.reset(true);
            }
          }
          book.release();
          document.release();
        }
      }
    } catch (Exception e) {
    }
    return instance;
  }

  /**
   * A one-sheet workbook with the default global records (font, number formats, cell formats).
   * The model is marked saved so it starts unmodified.
   */
  public static TableModel createWorkbook(TextString sheetName) {
    TableModel result = new TableModel();
    boolean saved = result.setLocked(true);
    SpreadsheetWorkbook book = new SpreadsheetWorkbook();
    ObjectVector items = BinaryIo.createCleared();
    EnumMapper.appendRecords(book, items, false);
    BinaryIo.clearAll(items);
    items.release();
    book.loadDefaults();
    result.listHolder = newHolder(result, book, null);
    applyCellFormats(result, book);
    book.release();
    // The holder must be set before addColumn, which asks it for the grid's worksheet.
    CellGrid cellGrid = result.addColumn(sheetName, false);
    if (cellGrid != null && cellGrid.actionHandler != null) {
      cellGrid.actionHandler.clearSelection();
    }
    if (cellGrid != null) cellGrid.release();
    result.reset(true);
    result.setLocked(saved);
    return result;
  }

  /**
   * Null on any failure. A model not backed by an .xls workbook is first copied (cell texts only)
   * into a new one, which is released after saving.
   */
  public static ByteArrayData saveWorkbook(TableModel table, ValueSlot diagnostics,
      ChartAxisSettings settings) {
    ByteArrayData result = null;
    try {
      boolean converted = false;
      if (!(table.listHolder instanceof ConditionalFormatView)) {
        table = convertToXls(table);
        converted = true;
      }
      if (table == null) return null;
      SpreadsheetWorkbook book = ((ConditionalFormatView) table.listHolder).model;
      table.refresh();
      ResourceCache document = book.save(diagnostics);
      if (document != null) {
        result = CfbUtil.extractCompoundDocument(document, diagnostics);
      }
      // The saved state is updated unless settings explicitly turn this off.
      if (result != null && (settings == null || settings.manualSave)) {
        table.reset(false);
      }
      if (converted) {
        table.release();
      }
    } catch (Exception e) {
    }
    return result;
  }

  /** The holder bridging a table model to its workbook records, with the reader state. */
  private static ConditionalFormatView newHolder(TableModel table, SpreadsheetWorkbook book,
      ChartAxisSettings settings) {
    ConditionalFormatView holder = new ConditionalFormatView(table);
    holder.state = new SheetStyles(table, settings);
    holder.model = (SpreadsheetWorkbook) book.retain();
    return holder;
  }

  /**
   * One grid per worksheet (chart, macro and dialog sheets stay in the records only), each read
   * through its writer once every grid has one, since formulas may refer to other sheets.
   */
  public static TableModel convertWorkbook(SpreadsheetWorkbook book, ChartAxisSettings settings) {
    TableModel result = new TableModel();
    boolean saved = result.setLocked(true);
    ConditionalFormatView holder = newHolder(result, book, settings);
    result.listHolder = holder;
    applyCellFormats(result, book);
    int sheetCount = book.getSheetCount();
    for (int i = 0; i < sheetCount; i++) {
      WorksheetFormat sheet = book.getSheet(i);
      if (!(sheet instanceof Worksheet)) continue;
      TextString name = book.getGlobalRecords().getChild(i).getFormula();
      CellGrid cellGrid = result.addColumn(name, true);
      cellGrid.setSheetHandler(new ForwardingSheetWriter(holder, cellGrid, sheet));
      cellGrid.release();
    }
    int gridCount = result.getColumnCount();
    for (int i = 0; i < gridCount; i++) {
      CellGrid grid = result.getColumn(i);
      grid.actionHandler.clearSelection();
      grid.editor.refresh();
    }
    result.setSelectedIndex(0);
    result.setLocked(saved);
    return result;
  }

  /**
   * Only cell texts are copied, sheet by sheet, into a new .xls workbook. With no sheets, the
   * result is null.
   */
  public static TableModel convertToXls(TableModel source) {
    int sheetCount = BinaryIo.countOf(source.columns);
    TableModel result = null;
    for (int i = 0; i < sheetCount; i++) {
      CellGrid sheet = (CellGrid) BinaryIo.itemAt2(source.columns, i);
      TextString name = sheet.getName();
      CellGrid copy;
      if (i == 0) {
        result = createWorkbook(name);
        copy = result.getColumn(0);
      } else {
        copy = result.addColumn(name, false);
      }
      if (name != null) name.release();
      for (int row = 0; row < sheet.getUsedRowCount(); row++) {
        ArrayFormulaCell cells = sheet.getRow(row);
        for (int column = 0; cells != null && column < cells.tokenCount(); column++) {
          TextString text = sheet.getCellText(column, row, false);
          copy.setCellValueSafe(column, row, text, null);
          if (text != null) text.release();
        }
        if (cells != null) cells.release();
      }
      if (i > 0 && copy != null) copy.release();
    }
    return result;
  }

  /**
   * One model format per cell format (XF) record, in record order, so a cell's XF index is its
   * format slot; each keeps its XF index as parent, which saving copies the record from.
   */
  public static void applyCellFormats(TableModel target, SpreadsheetWorkbook book) {
    for (char i = 0; ; i++) {
      CellXfRecord xf = book.getCellFormat(i);
      if (xf == null) break;
      Style style = ConditionalFormatHelper.readCellStyle(target, book, i, xf);
      target.setFormatAt(i, style);
      if (style != null) style.release();
    }
  }
}
