/*
 * Converts between spreadsheet packages and the in-memory TableModel. Reading a package, either
 * plain or password-encrypted inside a compound document, builds a WorkbookPart; convertWorkbook
 * turns its styles and worksheets into a TableModel, and readSheet then fills each CellGrid from
 * the sheet XML in a fixed order of steps. Styles are translated once per workbook into indexed
 * Style objects, with colours resolved to packed integers by toArgb and readColor. Drawings are
 * walked anchor by anchor into shape nodes, and table parts become table styles whose stripe sets
 * are cached by style name in the grid's edit session. Saving goes back through the WorkbookPart
 * held by the model's TableStyleProvider, and the reading and saving entry points swallow
 * exceptions and return null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.SpreadsheetStyles.TableStyleElement;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.CellReferenceCategory;
import com.valroro.o2.formula.FormulaConstants.CellTransferKind;
import com.valroro.o2.formula.FormulaConstants.HorizontalAlignment;
import com.valroro.o2.formula.FormulaConstants.ReadingOrder;
import com.valroro.o2.formula.FormulaConstants.VerticalAlignment;
import com.valroro.o2.formula.PresentationTypes.GradientStyle;
import com.valroro.o2.formula.PresentationTypes.TextPosition;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.CellTypeHolder;
import com.valroro.o2.formula.SpreadsheetStyles.FontVerticalAlignment;
import com.valroro.o2.formula.SpreadsheetStyles.PatternType;
import com.valroro.o2.formula.SpreadsheetStyles.SheetVisibility;
import com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyle;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.ZipArchive;
import com.valroro.o2.xml.ZipEntry;
import com.valroro.o2.xml.ZipReader;

public class SheetLoader extends AnimationBase {

  /** The password of workbooks that are encrypted without one, on reading and on saving. */
  private static final String DEFAULT_PASSWORD = "VelvetSweatshop";

  /**
   * Builds one TableStyle per table part of the sheet and adds it to the grid. The stripe set for
   * a style name is looked up in the grid's edit session first, so each name is built from the
   * style sheet only once and shared by every table that uses it. If the name is unknown both to
   * the session and to the style sheet, stripes stays null and the table is still created with a
   * null stripe set.
   */
  public static void loadTables(CellGrid target, SheetPart sheet) {
    StyleSheet styles = (StyleSheet) sheet.workbook.owner.workbookHolder;
    ObjectList tableParts = sheet.getTableParts();
    int tableCount = BinaryIo.countOf(tableParts);
    for (int i = 0; i < tableCount; i++) {
      TableDefinition def = (TableDefinition) BinaryIo.itemAt2(tableParts, i);
      TextString styleName = def.getStyleName();
      // A stripe set registered by an earlier table, or by an earlier sheet using the same edit
      // session, is reused as-is.
      TableStripes stripes = target.editSession.findTableStyle(styleName);
      if (stripes == null) {
        TableStyle2 tableStyle = styles.getTableStyle(styleName);
        if (tableStyle != null) {
          // The style name is retained because the stripe set keeps it, while the definition keeps
          // its own reference.
          stripes = new TableStripes(styleName == null ? null : (TextString) styleName.retain());
          int styleCount = BinaryIo.countOf(tableStyle.getStyleElements());
          for (int j = 0; j < styleCount; j++) {
            TableStyleElementEntry element =
                (TableStyleElementEntry) BinaryIo.itemAt2(tableStyle.getStyleElements(), j);
            // Style elements that are missing, or whose dxf index does not resolve, are skipped
            // rather than added as empty stripes.
            if (element == null) {
              continue;
            }
            DifferentialFormat dxf = styles.getDxf(element.getDxfId());
            if (dxf == null) {
              continue;
            }
            // The differential format becomes an overlay record, as toCompositeRecord builds it.
            // Size and type come from the style element, so two elements pointing at the same dxf
            // still give two stripes.
            CompositeRecord overlay = toCompositeRecord(dxf);
            stripes.addStripe(new Stripe(overlay, element.getSize(), element.getType()));
          }
          // Stripes are sorted once after all are added and before the set is registered, so every
          // later user of the cached set sees them in sorted order.
          stripes.sortStripes();
          target.editSession.registerTableStyle(stripes);
        }
      }
      TableStyle table = new TableStyle(stripes);
      // Every attribute read here is a new reference owned by this method. It is handed to the
      // setter and then released, and a missing attribute passes null to the setter.
      TextString objectId = def.getTableElement().getAttributeValue("id");
      table.setWholeTableFormat(objectId);
      if (objectId != null) objectId.release();
      TextString objectName = def.getTableElement().getAttributeValue("name");
      table.setHeaderRowFormat(objectName);
      if (objectName != null) objectName.release();
      TextString objectDisplayName = def.getTableElement().getAttributeValue("displayName");
      table.setLastRowFormat(objectDisplayName);
      if (objectDisplayName != null) objectDisplayName.release();
      TextString objectRange = def.getTableElement().getAttributeValue("ref");
      table.setFirstColumnFormat(objectRange);
      if (objectRange != null) objectRange.release();
      TextString headerRows = def.getTableElement().getAttributeValue("headerRowCount");
      table.setLastColumnFormat(headerRows);
      if (headerRows != null) headerRows.release();
      TextString totalsRows = def.getTableElement().getAttributeValue("totalsRowCount");
      table.setOddRowFormat(totalsRows);
      if (totalsRows != null) totalsRows.release();
      TextString headerRowDxfId = def.getTableElement().getAttributeValue("headerRowDxfId");
      table.setEvenRowFormat(headerRowDxfId);
      if (headerRowDxfId != null) headerRowDxfId.release();
      TextString columnDxfId = def.getTableElement().getAttributeValue("dataDxfId");
      table.setOddColumnFormat(columnDxfId);
      if (columnDxfId != null) columnDxfId.release();
      TextString totalsRowDxfId = def.getTableElement().getAttributeValue("totalsRowDxfId");
      table.setEvenColumnFormat(totalsRowDxfId);
      if (totalsRowDxfId != null) totalsRowDxfId.release();
      // The four show-flags of the definition are copied onto the table's enable switches exactly
      // as paired here; a maintainer changing one pairing must check the others.
      table.setHeaderRowEnabled(def.getShowColumnStripes());
      table.setFirstColumnEnabled(def.getShowFirstColumn());
      table.setRowBandingEnabled(def.getShowLastColumn());
      table.setLastRowEnabled(def.getShowRowStripes());
      ObjectVector children = def.getTableElement().getChildren();
      int childCount = BinaryIo.countOf(children);
      for (int j = 0; j < childCount; j++) {
        XmlElement child = (XmlElement) BinaryIo.itemAt2(children, j);
        // only the column list is imported; the other table children are skipped
        if (child.equalsName("autoFilter")) {
        } else if (child.equalsName("tableColumns")) {
          // Each tableColumns child adds one cell in document order. The calculated-column formula
          // is the text of the first calculatedColumnFormula child, and null when there is none.
          ObjectVector columns = child.getChildren();
          int columnCount = BinaryIo.countOf(columns);
          for (int k = 0; k < columnCount; k++) {
            XmlElement col = (XmlElement) BinaryIo.itemAt2(columns, k);
            TextString colId = col.getAttributeValue("id");
            TextString colName = col.getAttributeValue("name");
            TextString idTotal = col.getAttributeValue("totalsRowLabel");
            TextString funcTotal = col.getAttributeValue("totalsRowFunction");
            TextString dxfId = col.getAttributeValue("dataDxfId");
            TextString totalDxf = col.getAttributeValue("totalsRowDxfId");
            XmlElement calcElement = col.findChild("calculatedColumnFormula", 0);
            TextString calcFormula = calcElement != null ? calcElement.getText(true) : null;
            table.appendCell(colId, colName, funcTotal, idTotal, dxfId, totalDxf, calcFormula);
          }
        } else if (child.equalsName("tableStyleInfo")) {
        } else if (child.equalsName("sortState")) {
        } else if (child.equalsName("extLst")) {
        }
      }
      // The table is added even when no stripe set could be found, so the grid keeps one entry per
      // table part.
      target.addTableStyle(table);
    }
  }

  /**
   * Resolves a style colour to a packed integer by type: 1 takes the stored value, 2 resolves a
   * theme colour and mixes it with the style's alpha as a tint, and 3 looks the index up in the
   * workbook's indexed palette. Other types and a null style keep the starting value 0xffffff00.
   * Unless explicit is true, the low byte is then forced to 0xff, so 0x11223344 becomes
   * 0x112233ff. Fill colours pass true and keep the low byte; border, font and gradient colours
   * pass false.
   */
  public static int toArgb(CellStyle style, WorkbookPart book, boolean explicit) {
    int base = 0xffffff00;
    if (style != null) {
      switch (style.getType()) {
        case 1:
          base = style.getValue();
          break;
        case 2:
          // A handler is created for each call only to resolve the theme colour against this
          // workbook, and it is released straight after.
          HyperlinkHandler tint = new HyperlinkHandler(book);
          int th = style.getReference();
          int color = AnimationBase.resolveThemeColor(th, tint, null);
          tint.release();
          double value = style.getAlpha();
          color = ColorUtils.mixSaturation(color, value);
          base = color;
          break;
        case 3:
          base = book.getIndexedColor(style.getIndex());
          break;
      }
      // The null-style default 0xffffff00 is returned unchanged; the low-byte rewrite only applies
      // to a resolved style.
      if (!explicit) {

        int a = (base >>> 24) & 0xff;

        int r = (base >>> 16) & 0xff;

        int g = (base >>> 8) & 0xff;

        base = (a << 24) | (r << 16) | (g << 8) | 0xff;
      }
    }
    return base;
  }

  /**
   * Reads a colour element by attribute priority: rgb first, then theme with an optional tint,
   * then indexed. When none of these is present the incoming colour is returned unchanged, so
   * callers pass their fallback here (readSheetProperties passes -256).
   */
  public static int readColor(WorkbookPart book, XmlElement el, int color) {
    RecordRef reader = new RecordRef();
    TextString textValue = null;
    if (el.getAttribute("rgb", reader)) {
      textValue = reader.detachText();
      color = DrawingUtils.parseColor(textValue, color);
    } else if (el.getAttribute("theme", reader)) {
      textValue = reader.detachText();
      // For a theme colour the index is the attribute's integer value, resolved with the
      // workbook's theme before the tint is applied.
      int th = textValue.intValue();
      HyperlinkHandler tint = new HyperlinkHandler(book);
      color = AnimationBase.resolveThemeColor(th, tint, null);
      tint.release();
      if (el.getAttribute("tint", reader)) {
        // The theme text is released before the reader's next detach replaces textValue, so only
        // the tint text is left for the final release.
        if (textValue != null) textValue.release();
        textValue = reader.detachText();
        // The tint is read as a double and passed to mixSaturation together with the resolved
        // theme colour.
        double value = textValue.doubleValue();
        color = ColorUtils.mixSaturation(color, value);
      }
    } else if (el.getAttribute("indexed", reader)) {
      textValue = reader.detachText();
      color = book.getIndexedColor(textValue.intValue());
    } else {
      el.hasAttribute("auto");
    }
    // Exactly one detached text can be alive at this point, and it is released together with the
    // reader.
    if (textValue != null) textValue.release();
    reader.release();
    return color;
  }

  /**
   * Serialises the model to package bytes. A model backed by a TableStyleProvider saves its own
   * WorkbookPart. A model with no backing is first copied into a fresh workbook through
   * convertToXlsx, and that temporary copy is released after saving. Workbooks that were read from
   * a compound document (book.compoundDocument set by readWorkbookSafely) are encrypted again
   * through saveEncryptedWorkbook. Any exception leaves the result null.
   */
  public static ByteArrayData saveWorkbook(TableModel table, ValueSlot diagnostics,
      ChartAxisSettings settings) {
    ByteArrayData result = null;
    try {
      ShapeAnchor source = table.listHolder;
      WorkbookPart book;
      boolean converted;
      if (source instanceof TableStyleProvider) {
        book = ((TableStyleProvider) table.listHolder).table;
        converted = false;
      } else if (source == null) {
        // models without an xlsx backing are copied into a new one first
        table = convertToXlsx(table);
        book = ((TableStyleProvider) table.listHolder).table;
        converted = true;
      } else {
        book = null;
        converted = false;
      }
      // The model is refreshed and the workbook finished before bytes are produced, so pending
      // edits reach the XML parts first.
      table.refresh();
      book.finishWorkbook();
      result = book.compoundDocument != null ? saveEncryptedWorkbook(table, diagnostics, settings)
          : book.writeToBuffer();
      // The model's modified state is reset only after a successful save, and only when there are
      // no settings or the save is manual.
      if (result != null && (settings == null || settings.manualSave)) {
        table.reset(false);
      }
      // Only a model created here by conversion is released; a caller's own model is never
      // released by this method.
      if (converted && table != null) {
        table.release();
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Returns the display text of one cell element and can set typeHint. A cell with an f child
   * returns its formula text with a leading '='. A cell without one returns the text of its is/t
   * child when t is inlineStr, or the text of its v child, read according to t. The returned text
   * is a new reference the caller must release, and it is null when the needed child is missing.
   */
  public static TextString readCellValue(SheetPart sheet, CellGrid target, CellFormula source,
      CellTypeHolder typeHint) {
    TextString result;
    XmlElement formulaEl = source.getFormulaElement();
    TextString ns = formulaEl.name;
    RecordRef reader = new RecordRef();
    XmlElement fEl = formulaEl.findChildNamespaced(ns, "f", 0);
    if (fEl != null) {
      TextString value = fEl.getText(true);
      result = BinaryIo.wrapObject(value, true);
      // The formula is copied into an editable string before '=' is prepended, so the element's
      // own text is left untouched; "SUM(A1)" becomes "=SUM(A1)".
      BinaryIo.prependChar((EditableString) result, '=');
      if (fEl.getAttribute("t", reader)) {
        TextString kind = reader.detachText();
        if (BinaryIo.matchesText(kind, "shared")) {
          // si names the shared formula group, and findSharedFormula reports the position of the
          // group's master cell.
          int sharedIndex = DrawingUtils.getIntAttributeDefault(fEl, "si");
          int rowDiff = source.getSheet().getRowIndex();
          int colDiff = source.getRowRef();
          // Only a shared formula with blank text is rebuilt here. A cell that carries its own
          // text keeps it, with the '=' already added.
          if (BinaryIo.isBlank(value)) {
            // a shared formula without text is copied from its master cell
            IntHolder startRow = new IntHolder(0);
            IntHolder startCol = new IntHolder(0);
            if (sheet.findSharedFormula(sharedIndex, startRow, startCol)) {
              // The offsets are this cell's coordinates minus the master's. A cell two places
              // after its master along one axis gets 2 there, so the master's references move by
              // the same amount when the copy-cells transfer is visited over the clone.
              colDiff -= startRow.getValue();
              rowDiff -= startCol.getValue();
              Cell origin = target.getCellEntry(startRow.getValue(), startCol.getValue());
              // The master is cloned so that the transfer rewrites references in the copy only,
              // never in the master cell.
              Cell clone = new Cell(target, origin, true);
              CellContent holder = clone.getContent(false);
              if (holder != null) {
                BoxBounds tint = new BoxBounds();
                tint.setKind(FormulaConstants.CellTransferKind._st_copy_cells);
                tint.setLeftInset(colDiff);
                tint.setRightInset(rowDiff);
                tint.setStart(target);
                holder.visit(tint);
                if (result != null) result.release();
                // The '=' text built above is replaced by the clone's formula text; when the
                // master has no content, the '=' text stays as the result.
                result = clone.getFormulaText();
                tint.release();
              }
              clone.release();
            }
          }
        }
        if (kind != null) kind.release();
      }
      if (value != null) value.release();
    } else {
      // Without an f child the cell type comes from t. An absent t gives null or blank text, which
      // takes the number branch below.
      formulaEl.getAttribute("t", reader);
      TextString kind = reader.detachText();
      if (BinaryIo.matchesText(kind, "inlineStr")) {
        XmlElement isEl = formulaEl.findChildNamespaced(ns, "is", 0);
        if (isEl != null) {
          XmlElement tEl = isEl.findChildNamespaced(ns, "t", 0);
          if (tEl != null) {
            result = tEl.getText(true);
          } else {
            result = null;
          }
        } else {
          result = null;
        }
        if (typeHint != null) typeHint.setCellType(CellType._ct_text);
      } else {
        XmlElement elemEl = formulaEl.findChildNamespaced(ns, "v", 0);
        if (elemEl != null) {
          result = elemEl.getText(true);
          // A shared-string cell holds an index into the part's string table in v. An index that
          // resolves to nothing gives an empty string rather than null.
          if (BinaryIo.matchesText(kind, "s")) {
            int index = result.intValue();
            if (result != null) result.release();
            TextString str = sheet.getSharedString(index);
            result = str == null ? new TextString() : (TextString) str.retain();
            if (typeHint != null) typeHint.setCellType(CellType._ct_text);
          } else if (BinaryIo.matchesText(kind, "b")) {
            // Booleans are returned as the text TRUE or FALSE, depending on isTrueValue of v.
            boolean value = DrawingUtils.isTrueValue(result);
            if (result != null) result.release();
            result = BinaryIo.stringOrDefault(value ? "TRUE" : "FALSE", false,
                FormatConstants.TriState._invalid_bool);
            if (typeHint != null) typeHint.setCellType(CellType._ct_logical);
          } else if (BinaryIo.matchesText(kind, "e")) {
            if (typeHint != null) typeHint.setCellType(CellType._ct_error_value);
          } else if (BinaryIo.isBlank(kind) || BinaryIo.matchesText(kind, "n")) {
            if (typeHint != null) typeHint.setCellType(CellType._ct_number);
          }
        } else {
          result = null;
        }
      }
      if (kind != null) kind.release();
    }
    reader.release();
    return result;
  }

  /**
   * Turns gradient values into a GradientFill. The count selects linear (0) or path (1), and other
   * counts leave the spread method unset. Value B is the angle. Values C, D, E and A together pick
   * one of five origins: all 0.5 gives centered, all 0 upper-left, 1,1,0,0 upper-right, 0,0,1,1
   * lower-left and all 1 lower-right. Any other combination leaves the origin unset.
   */
  public static GradientFill readGradientFill(NumericValues source, WorkbookPart book) {
    GradientFill target = new GradientFill();
    switch (source.getCountF()) {
      case 0:
        target.setSpreadMethodRaw(GradientStyle._gs_linear);
        break;
      case 1:
        target.setSpreadMethodRaw(GradientStyle._gs_path);
        break;
    }
    target.setAngle(source.getValueB());
    if (source.getValueC() == 0.5 && source.getValueD() == 0.5
        && source.getValueE() == 0.5 && source.getValueA() == 0.5) {
      target.setOrigin(TextPosition._gdt_centered);
    } else {
      if (source.getValueC() == 0.0 && source.getValueD() == 0.0
          && source.getValueE() == 0.0 && source.getValueA() == 0.0) {
        target.setOrigin(TextPosition._gdt_upper_left);
      } else {
        if (source.getValueC() == 1.0 && source.getValueD() == 1.0
            && source.getValueE() == 0.0 && source.getValueA() == 0.0) {
          target.setOrigin(TextPosition._gdt_upper_right);
        } else {
          if (source.getValueC() == 0.0 && source.getValueD() == 0.0
              && source.getValueE() == 1.0 && source.getValueA() == 1.0) {
            target.setOrigin(TextPosition._gdt_lower_left);
          } else {
            if (source.getValueC() == 1.0 && source.getValueD() == 1.0
                && source.getValueE() == 1.0 && source.getValueA() == 1.0) {
              target.setOrigin(TextPosition._gdt_lower_right);
            }
          }
        }
      }
    }
    // Stops are paired by index: the i-th colour in the holder with the i-th position in the
    // double array. The array must therefore have at least as many entries as the holder has
    // colours.
    int count = BinaryIo.countOf(source.getHolder());
    for (int i = 0; i < count; i++) {
      CellStyle style = (CellStyle) BinaryIo.itemAt2(source.getHolder(), i);
      // Gradient stop colours go through toArgb with explicit false, so their low byte is set to
      // 0xff.
      target.addStop(source.getDoubleArray()[i], toArgb(style, book, false));
    }
    return target;
  }

  /**
   * Reads a workbook from an in-memory buffer. A null or empty buffer returns null without
   * reading, and detection of encryption is left to readWorkbookStream.
   */
  public static TableModel readWorkbook(ByteArrayData buffer, ValueSlot diagnostics,
      ChartAxisSettings settings) {
    TableModel instance = null;
    try {
      int length = BinaryIo.countOf(buffer);
      if (length > 0) {
        byte[] data = (byte[]) buffer.getBytes();
        ByteArrayReader reader = new ByteArrayReader(data, length);
        instance = readWorkbookStream(reader, diagnostics, settings);
        reader.release();
      }
    } catch (Exception e) {
    }
    return instance;
  }

  /**
   * Creates an empty workbook model with one sheet named sheetName. Defaults are filled into a new
   * WorkbookPart first, and the fonts, normal style, cell formats, named formats and font scheme
   * are then copied into the model from it. The model is locked during setup, its previous lock
   * state is restored at the end, and reset(true) marks the new model as unmodified.
   */
  public static TableModel createWorkbook(TextString sheetName) {
    TableModel result = new TableModel();
    boolean saved = result.setLocked(true);
    TableStyleProvider provider = new TableStyleProvider(result);
    WorkbookPart book = new WorkbookPart();
    // The provider links the model to its WorkbookPart. saveWorkbook and the other save paths find
    // the part through listHolder, which is why listHolder is set before the sheet is added.
    provider.table = book;
    StyleMapper.initializeDefaults(book, false);
    applyFonts(result, book.workbook);
    applyNormalStyle(result, book);
    applyCellFormats(result, book);
    applyNamedStyles(result, book);
    applyFontScheme(result, book);
    result.listHolder = provider;
    // The sheet grid returned by addColumn is released here once its selection is cleared; the
    // model keeps the sheet.
    CellGrid cellGrid = result.addColumn(sheetName, false);
    if (cellGrid.actionHandler != null) {
      cellGrid.actionHandler.clearSelection();
    }
    if (cellGrid != null) cellGrid.release();
    result.reset(true);
    result.setLocked(saved);
    return result;
  }

  /**
   * Dispatches on the stream's header. When hasExpectedHeader accepts it, the stream goes through
   * readWorkbookSafely, which decrypts a compound document with a password; otherwise it is read
   * as a plain package.
   */
  public static TableModel readWorkbookStream(LittleEndianReader stream, ValueSlot diagnostics,
      ChartAxisSettings settings) {
    TableModel instance = null;
    try {
      instance = DrawingUtils.hasExpectedHeader(stream, diagnostics)
          ? readWorkbookSafely(stream, diagnostics, settings)
          : readPlainWorkbookStream(stream, diagnostics, settings);
    } catch (Exception e) {
    }
    return instance;
  }

  /**
   * Copies the sheet names and cell texts of a model without a package backing into a new
   * package-backed model. Only text is copied, through getCellText and setCellValueSafe, not
   * styles. A source with no sheets returns null. Rows are scanned up to getUsedRowCount, and
   * columns up to the row's token count; a row that does not exist is skipped.
   */
  public static TableModel convertToXlsx(TableModel source) {
    int sheetCount = BinaryIo.countOf(source.columns);
    TableModel result = null;
    for (int i = 0; i < sheetCount; i++) {
      CellGrid sheet = (CellGrid) BinaryIo.itemAt2(source.columns, i);
      TextString name = sheet.getName();
      CellGrid copy;
      // The first sheet reuses the sheet createWorkbook already made, so the new model has exactly
      // as many sheets as the source.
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
      // Only grids obtained from addColumn are released here; the first sheet came from getColumn
      // and is left alone.
      if (i > 0 && copy != null) copy.release();
    }
    return result;
  }

  /**
   * Builds a TableModel from a parsed WorkbookPart. Styles come first, because cells refer to
   * formats by index. Next a grid is created for each worksheet part, each with a SheetCellWriter
   * holding a retained SheetPart. Only after every grid exists is each sheet read in a second
   * loop. The active sheet and the defined names are applied last.
   */
  public static TableModel convertWorkbook(WorkbookPart source) {
    TableModel result = new TableModel();
    boolean saved = result.setLocked(true);
    result.setDefaultFont(source.getDefaultStyle());
    result.listHolder = new TableStyleProvider(result);
    ((TableStyleProvider) result.listHolder).table = (WorkbookPart) (source == null
        ? null
        : (WorkbookPart) source.retain());
    applyNormalStyle(result, source);
    applyCellFormats(result, source);
    applyNamedStyles(result, source);
    applyFontScheme(result, source);
    int sheetCount = source.workbook.size();
    for (int i = 0; i < sheetCount; i++) {
      SheetPart srcSheet = source.workbook.get(i);
      // Parts that are not worksheets get no grid, so grid indexes can differ from workbook sheet
      // indexes.
      if (!srcSheet.isWorksheetPart()) continue;
      CellGrid cellGrid = result.addColumn(srcSheet.getName(), true);
      SheetCellWriter writer = new SheetCellWriter((TableStyleProvider) result.listHolder, cellGrid);
      writer.sheet = (SheetPart) (srcSheet == null ? null : (SheetPart) srcSheet.retain());
      cellGrid.setSheetHandler(writer);
      if (cellGrid != null) cellGrid.release();
    }
    int gridCount = result.getColumnCount();
    for (int i2 = 0; i2 < gridCount; i2++) {
      CellGrid gi = result.getColumn(i2);
      // The sheet to read is taken back from the writer installed in the first loop, so grid i is
      // read from the SheetPart created for it.
      readSheet(gi, ((SheetCellWriter) gi.actionHandler).sheet);
      gi.editor.refresh();
    }
    int activeName = source.workbook.getActiveIndex();
    // -1 means the workbook names no active sheet. The model's current selection is used instead,
    // or 0 if there is none.
    if (activeName == -1) {
      int selIdx = result.getSelectedIndex();
      activeName = selIdx != -1 ? selIdx : 0;
    }
    // The workbook index is mapped to a sheet index, and an index that cannot be mapped falls back
    // to the first sheet.
    int selSheet = source.workbook.sheetIndexOf(activeName);
    result.setSelectedIndex(selSheet != -1 ? selSheet : 0);
    // The lock is restored before the defined names are added, so the additions below run with the
    // caller's lock state.
    result.setLocked(saved);
    ObjectVector definedNamesPart = source.workbook.getDefinedNames();
    ObjectVector targetDefined = result.tableSettings;
    int definedCount = BinaryIo.countOf(definedNamesPart);
    for (int i3 = 0; i3 < definedCount; i3++) {
      DefinedName dna = (DefinedName) BinaryIo.itemAt2(definedNamesPart, i3);
      TextString name = dna.getName();
      // Each defined name's reference is stored as a formula with '=' prepended; a ref of
      // "Sheet1!$A$1" becomes "=Sheet1!$A$1". localSheetId is kept as the name's scope index.
      EditableString formula = BinaryIo.wrapObject(dna.getRef(), true);
      BinaryIo.prependChar(formula, '=');
      int localIndex = dna.getLocalSheetId();
      BinaryIo.insertItem(targetDefined, new NamedRange(name, formula, localIndex), false);
      if (formula != null) formula.release();
    }
    return result;
  }

  /**
   * Translates one cell format record into a Style with index objectIndex. It resolves the number
   * format, fill, border, font, alignment and protection, each looked up by the record's ids in
   * the style sheet. A part that the record does not set is left null, apart from the font, which
   * is built whenever the font id resolves to a font record.
   */
  public static Style readCellStyle(TableModel table, int objectIndex, CellFormat4 format,
      WorkbookPart book) {
    Style result;
    StyleSheet styleSheet = (StyleSheet) book.workbookHolder;
    int id = format.getNumFmtId();
    NumberFormat2 fmt = styleSheet.getNumFmt(id);
    TextString code = null;
    if (fmt != null) {
      code = fmt.getFormatCode() == null ? null : (TextString) fmt.getFormatCode().retain();
    }
    // When the style sheet has no code for the id, the built-in format for that id is used; a
    // blank result leaves the number format null.
    if (BinaryIo.isBlank(code)) {
      code = BuiltinFormatIds.createBuiltinFormat(id);
    }
    DateFormat2 decimals = null;
    if (!BinaryIo.isBlank(code)) {
      decimals = DateFormat2.withDecimals(code, format.getNumFmtId());
    }
    if (code != null) code.release();
    PatternStyle fill = null;
    CellFill fillSource = styleSheet.getFill(format.getFillId());
    // 15 is 1|2|4|8, the pattern, background, foreground and gradient flags tested below, so a
    // fill that sets none of them yields no fill at all.
    if (fillSource.hasFlag(15)) {
      PatternType pattern = PatternType._spt_none;
      if (fillSource.hasFlag(1)) {
        pattern = StyleMapper.toPatternType(fillSource.getPatternType(), false);
      }
      // -256 is 0xffffff00, the same value toArgb uses when no colour is set. For a pattern of
      // none or solid the background defaults to 255 and the foreground to -256; for any other
      // pattern the defaults are swapped.
      int backColor = -256;
      if (pattern == PatternType._spt_none || pattern == PatternType._spt_solid) {
        backColor = 255;
      }
      if (fillSource.hasFlag(2)) {
        CellStyle tmp = StyleMapper.toColorValue(null, fillSource.getBgColor());
        // Fill colours are resolved with explicit true, so their low byte is kept as stored.
        backColor = toArgb(tmp, book, true);
        if (tmp != null) tmp.release();
      }
      int foreColor = -256;
      if (pattern != PatternType._spt_none && pattern != PatternType._spt_solid) {
        foreColor = 255;
      }
      if (fillSource.hasFlag(4)) {
        CellStyle tmp = StyleMapper.toColorValue(null, fillSource.getFgColor());
        foreColor = toArgb(tmp, book, true);
        if (tmp != null) tmp.release();
      }
      GradientFill gradient = null;
      if (fillSource.hasFlag(8)) {
        NumericValues numeric = StyleMapper.toNumericValues(fillSource.getGradient());
        if (numeric != null) {
          gradient = readGradientFill(numeric, book);
          if (numeric != null) numeric.release();
        } else {
          gradient = null;
        }
      }
      fill = new PatternStyle(backColor, foreColor, pattern, gradient, null);
      ((IndexedStyle) fill).setIndexValue(format.getFillId());
      if (gradient != null) gradient.release();
    } else {
      fill = null;
    }
    // A border record creates a QuadStyle only when at least one of its four sides exists. A side
    // whose style maps to 0 keeps style 0, colour 255 and set false.
    ConditionalFormatBorder border = styleSheet.getBorder(format.getBorderId());
    QuadStyle props = null;
    if (border != null) {
      BorderSide top = border.getTop(false);
      BorderSide bottom = border.getBottom(false);
      BorderSide left = border.getLeft(false);
      BorderSide right = border.getRight(false);
      if (top != null || bottom != null || left != null || right != null) {
        int topStyle = 0;
        int bottomStyle = 0;
        int leftStyle = 0;
        int rightStyle = 0;
        boolean topSet = false;
        boolean bottomSet = false;
        boolean leftSet = false;
        boolean rightSet = false;
        int topColor = 255;
        int bottomColor = 255;
        int leftColor = 255;
        int rightColor = 255;
        if (top != null) {
          topStyle = StyleMapper.toBorderStyle(top.style);
          if (topStyle != 0) {
            CellStyle tmp = StyleMapper.toColorValue(null, top.color);
            // isSet reports whether the side names its own colour; the colour is resolved either
            // way.
            topSet = tmp.isSet();
            topColor = toArgb(tmp, book, false);
            if (tmp != null) tmp.release();
          }
        }
        if (bottom != null) {
          bottomStyle = StyleMapper.toBorderStyle(bottom.style);
          if (bottomStyle != 0) {
            CellStyle tmp = StyleMapper.toColorValue(null, bottom.color);
            bottomSet = tmp.isSet();
            bottomColor = toArgb(tmp, book, false);
            if (tmp != null) tmp.release();
          }
        }
        if (left != null) {
          leftStyle = StyleMapper.toBorderStyle(left.style);
          if (leftStyle != 0) {
            CellStyle tmp = StyleMapper.toColorValue(null, left.color);
            leftSet = tmp.isSet();
            leftColor = toArgb(tmp, book, false);
            if (tmp != null) tmp.release();
          }
        }
        if (right != null) {
          rightStyle = StyleMapper.toBorderStyle(right.style);
          if (rightStyle != 0) {
            CellStyle tmp = StyleMapper.toColorValue(null, right.color);
            rightSet = tmp.isSet();
            rightColor = toArgb(tmp, book, false);
            if (tmp != null) tmp.release();
          }
        }
        // The constructor takes the sides in the order top, left, bottom, right, which differs
        // from the order they are read above.
        props = new QuadStyle(topStyle, topSet, topColor, leftStyle,
            leftSet, leftColor, bottomStyle, bottomSet, bottomColor, rightStyle,
            rightSet, rightColor);
        ((IndexedStyle) props).setIndexValue(format.getBorderId());
      }
    }
    FontRecord font = styleSheet.getFont(format.getFontId());
    AttributeFlags attrs = toAttributeFlags(font);
    // Without a font record the style gets no font object; with one, these values stand for every
    // attribute the record leaves out: Calibri, size 11, no underline, baseline, colour 255.
    TextString family = new TextString("Calibri");
    double size = 11.0;
    UnderlineStyle underline = UnderlineStyle._ut_none;
    FontVerticalAlignment valign = FontVerticalAlignment._fvt_baseline;
    int foregroundColor = 255;
    boolean bold = false;
    boolean italic = false;
    boolean strike = false;
    boolean outline = false;
    boolean shadow = false;
    NumberStyle fontStyleObj = null;
    if (attrs != null) {
      int afl = attrs.getLevel();
      // Each bit of the attribute level gates one value, using the same layout toAttributeFlags
      // writes: bit 4 colour, bits 0, 1 and 2 bold, italic and strike, bits 5 and 6 outline and
      // shadow, bit 3 underline.
      if (afl != 0 || font.hasFlag(32767)) {
        if ((afl & 0x10) != 0) foregroundColor = toArgb(attrs.getAttachedRef(), book, false);
        if ((afl & (1 << 0)) != 0) bold = attrs.isFlagA();
        if ((afl & (1 << 1)) != 0) italic = attrs.isFlagB();
        if ((afl & (1 << 2)) != 0) strike = attrs.isFlagC();
        if ((afl & (1 << 5)) != 0) outline = attrs.isFlagD();
        if ((afl & (1 << 6)) != 0) shadow = attrs.isFlagE();
        if ((afl & (1 << 3)) != 0) underline = attrs.getValueType();
      }
      if (attrs != null) attrs.release();
      if (font.hasFlag(16384)) {
        valign = StyleMapper.toFontVerticalAlign(font.getVertAlign());
      }
      if (font.hasFlag(16)) {
        size = font.getFontSize();
      }
      if (font.hasFlag(8)) {
        family = font.getFontName();
      }
      boolean superscript = false;
      boolean subscript = false;
      if (font.hasFlag(64)) {
        // Flag 64 is read here as a super/subscript switch by the value of getFamily: 1 sets
        // superscript, 2 subscript, and any other value neither.
        switch (font.getFamily()) {
          case 1:
            superscript = true;
            break;
          case 2:
            subscript = true;
            break;
        }
      }
      fontStyleObj = new NumberStyle(table, family, subscript, superscript, size, 0, 0, bold,
          italic, strike, outline, shadow, underline, valign, foregroundColor);
      ((IndexedStyle) fontStyleObj).setIndexValue(format.getFontId());
    }
    ParagraphFormat3 align = null;
    // 123392 is 65536|32768|16384|8192|512, the wrap, vertical, horizontal, rotation and indent
    // flags tested below. The reading-order flag 2048 is not part of it, so reading order alone
    // creates no alignment.
    if (format.hasFlag(123392)) {
      HorizontalAlignment horizontal = HorizontalAlignment._cf_ha_general;
      if (format.hasFlag(16384)) {
        switch (format.getHorizontal()) {
          case 1:
            horizontal = HorizontalAlignment._cf_ha_left;
            break;
          case 2:
            horizontal = HorizontalAlignment._cf_ha_center;
            break;
          case 3:
            horizontal = HorizontalAlignment._cf_ha_right;
            break;
          case 4:
            horizontal = HorizontalAlignment._cf_ha_fill;
            break;
          case 5:
            horizontal = HorizontalAlignment._cf_ha_justify;
            break;
          case 6:
            horizontal = HorizontalAlignment._cf_ha_center_continuous;
            break;
          case 7:
            horizontal = HorizontalAlignment._cf_ha_distributed;
            break;
          case 0:
            horizontal = HorizontalAlignment._cf_ha_general;
            break;
        }
      }
      // The vertical default is bottom. Record values map 0 to top, 1 to center and 2 to bottom,
      // and any other value keeps bottom.
      VerticalAlignment vertical = VerticalAlignment._cf_va_bottom;
      if (format.hasFlag(32768)) {
        switch (format.getVertical()) {
          case 1:
            vertical = VerticalAlignment._cf_va_center;
            break;
          case 2:
            vertical = VerticalAlignment._cf_va_bottom;
            break;
          case 0:
            vertical = VerticalAlignment._cf_va_top;
            break;
        }
      }
      int indent = 0;
      if (format.hasFlag(512)) {
        indent = format.getIndent();
      }
      boolean wrapText = false;
      if (format.hasFlag(65536)) {
        wrapText = format.getWrapText();
      }
      int rotation = 0;
      if (format.hasFlag(8192)) {
        rotation = format.getTextRotation();
      }
      ReadingOrder order = ReadingOrder._cf_ro_context_dependent;
      if (format.hasFlag(2048)) {
        switch (format.getReadingOrder()) {
          case 1:
            order = ReadingOrder._cf_ro_left_to_right;
            break;
          case 2:
            order = ReadingOrder._cf_ro_right_to_left;
            break;
          case 0:
            order = ReadingOrder._cf_ro_context_dependent;
            break;
        }
      }
      align = new ParagraphFormat3(horizontal, vertical, indent, wrapText, rotation, order);
    }
    ToggleProps toggles = null;
    // 96 is 64|32, the hidden and locked flags. Protection is only created when the record sets at
    // least one of them.
    if (format.hasFlag(96)) {
      // hideFormula is true when the hidden flag is absent, or when the value is invalid or true;
      // it is false only when the flag is present with the value false.
      boolean hideFormula = !format.hasFlag(64)
          || format.getHidden() == FormatConstants.TriState._invalid_bool
          || format.getHidden() == FormatConstants.TriState._true;
      // lockCell is true only when the locked flag is present and its value is true.
      boolean lockCell = format.hasFlag(32)
          && format.getLocked() != FormatConstants.TriState._invalid_bool
          && format.getLocked() == FormatConstants.TriState._true;
      toggles = new ToggleProps(hideFormula, lockCell);
    }
    // The format's xfId is passed on so that a cell format can point at its parent named format
    // from applyNamedStyles.
    result = new Style(objectIndex, decimals, align, fontStyleObj, props, fill, toggles,
        format.getXfId());
    return result;
  }

  /**
   * Which attributes a font record gives, with their values: bit 0 bold, 1 italic, 2 strike, 3
   * underline, 4 colour, 5 outline, 6 shadow (flag A to E are bold, italic, strike, outline and
   * shadow). Null for a missing font record.
   */
  public static AttributeFlags toAttributeFlags(FontRecord font) {
    // No font record gives null rather than an empty flag set, so callers such as readCellStyle
    // skip font handling entirely.
    if (font == null) return null;
    AttributeFlags attrs = new AttributeFlags();
    int flags = 0;
    if (font.hasFlag(1)) flags |= 1 << 0;
    if (font.hasFlag(2)) flags |= 1 << 1;
    // The record's own flag bits are repacked: 8192 becomes bit 2 (strike), 4 bit 3 (underline),
    // 32 bit 4 (colour), 2048 bit 5 and 4096 bit 6. A record with flags 1 and 32 therefore gives
    // level 0x11.
    if (font.hasFlag(8192)) flags |= 1 << 2;
    if (font.hasFlag(4)) flags |= 1 << 3;
    if (font.hasFlag(32)) flags |= 1 << 4;
    if (font.hasFlag(2048)) flags |= 1 << 5;
    if (font.hasFlag(4096)) flags |= 1 << 6;
    attrs.setLevel(flags);
    attrs.setFlagA(font.isBold());
    attrs.setFlagB(font.isItalic());
    attrs.setFlagC(font.isStrike());
    attrs.setFlagD(font.isOutline());
    attrs.setFlagE(font.isShadow());
    // The record's underline codes map 3 to single, 1 to double, 4 to single accounting and 2 to
    // double accounting; any other code is none.
    switch (font.getUnderline()) {
      case 3:
        attrs.setValueType(UnderlineStyle._ut_single);
        break;
      case 1:
        attrs.setValueType(UnderlineStyle._ut_double);
        break;
      case 4:
        attrs.setValueType(UnderlineStyle._ut_single_accounting);
        break;
      case 2:
        attrs.setValueType(UnderlineStyle._ut_double_accounting);
        break;
      default:
        attrs.setValueType(UnderlineStyle._ut_none);
        break;
    }
    // The colour reference is attached only when bit 4 is set, so a font without a colour leaves
    // getAttachedRef unset.
    if ((flags & (1 << 4)) != 0) {
      attrs.setAttachedRef(StyleMapper.toColorValue(null, font.getColor()));
    }
    return attrs;
  }

  /**
   * Example: colOff 0.25 is written as 228600. Products are rounded half away from zero. The row
   * and column indexes are written as-is.
   */
  public static void writeAnchor(XmlElement parent, int col, double colOff, int row,
      double rowOff) {
    // offsets are written in EMU, 914400 per inch
    XmlElement colEl = parent.addChild("xdr:col", false);
    TextString val;
    // The column index is an int, so the rounding below leaves it unchanged.
    int emuCol = col;
    val = BinaryIo.formatPadded((int) (emuCol < 0 ? (emuCol - 0.5) : (emuCol + 0.5)), 0);
    colEl.setTextContent(val);
    if (val != null) val.release();
    XmlElement colOffEl = parent.addChild("xdr:colOff", false);
    // An offset of 0.5 becomes 457200 EMU, and -0.25 gives -228600.5 before rounding and is
    // written as -228600.
    double emuColOff = colOff * 914400;
    val = BinaryIo.formatPadded((int) (emuColOff < 0 ? (emuColOff - 0.5) : (emuColOff + 0.5)), 0);
    colOffEl.setTextContent(val);
    if (val != null) val.release();
    XmlElement rowEl = parent.addChild("xdr:row", false);
    // The row index is written without scaling or rounding, like the column index.
    val = BinaryIo.formatPadded(row, 0);
    rowEl.setTextContent(val);
    if (val != null) val.release();
    XmlElement rowOffEl = parent.addChild("xdr:rowOff", false);
    double emuRowOff = rowOff * 914400;
    val = BinaryIo.formatPadded((int) (emuRowOff < 0 ? (emuRowOff - 0.5) : (emuRowOff + 0.5)), 0);
    rowOffEl.setTextContent(val);
    if (val != null) val.release();
  }

  /**
   * Fills the first block of a text target from a DrawingML text body: each a:p becomes a
   * paragraph, each a:r or a:fld child a run, and each a:br a paragraph split. The target is
   * locked while it is filled and its previous lock state is restored at the end. One colour
   * handler is shared by all runs and released at the end.
   */
  public static void writeShapeText(ParagraphBulletFormat target, WorkbookPart book, XmlElement parent,
      XmlElement outlineEl, XmlElement bodyText, double writeX, double writeY) {
    HyperlinkHandler colorTint = new HyperlinkHandler(book);
    boolean saved = target.setLocked(true);
    PageLayout page = target.getBlockAt(0);
    ObjectVector items = parent.getChildren();
    int count = BinaryIo.countOf(items);
    for (int i = 0; i < count; i++) {
      XmlElement wrapper = (XmlElement) BinaryIo.itemAt2(items, i);
      if (wrapper.equalsName("a:p")) {
        // Integer.MAX_VALUE appends the paragraph after any existing ones.
        Paragraph current = page.addParagraphItem(Integer.MAX_VALUE);
        Paragraph2 props = current.getPropsEnsured();
        ParagraphSpacing border2 = props.ensureBorder();
        // The left indent is reset to 0 before the paragraph style is applied, so an indent comes
        // only from the paragraph's own properties.
        border2.setIndentPoints(0.0);
        // The paragraph properties are resolved from the body and the a:p element and scaled by
        // writeY.
        writeParagraph(book, parent, wrapper, writeY, props);
        ObjectVector group = wrapper.getChildren();
        int childCount = BinaryIo.countOf(group);
        int childIndex = 0;
        while (childIndex < childCount) {
          XmlElement cur = (XmlElement) BinaryIo.itemAt2(group, childIndex);
          if (cur.equalsName("a:r") || cur.equalsName("a:fld")) {
            // Each run is appended at the end of the current paragraph, and its properties are set
            // before any text is inserted.
            TextRun run = current.insertTextRun(Integer.MAX_VALUE);
            writeShapeFill(book, parent, wrapper, cur, null, writeX, bodyText,
                run.getLink(), colorTint);
            ObjectVector parts = cur.getChildren();
            int partCount = BinaryIo.countOf(parts);
            int plen = 0;
            int partIndex = 0;
            while (partIndex < partCount) {
              XmlElement elEl = (XmlElement) BinaryIo.itemAt2(parts, partIndex);
              if (elEl.equalsName("a:t")) {
                TextString value;
                // With useInlineText the a:t text is trimmed; otherwise whitespace is kept exactly
                // as stored.
                if (book.useInlineText) {
                  value = elEl.getTrimmedText(true);
                } else {
                  value = elEl.getText(true);
                }
                run.insertText(plen, value);
                // plen is the run's running length, so several a:t children in one run follow each
                // other: "ab" then "c" are inserted at 0 and 2.
                plen += BinaryIo.lengthOf(value);
                if (value != null) value.release();
              }
              partIndex++;
            }
          } else if (cur.equalsName("a:br")) {
            border2.setIndentPoints(0.0);
            // A line break ends the current paragraph at its end offset; the new paragraph
            // continues with zero line spacing and receives the following runs of the same a:p.
            current = current.split(current.getStart() + current.getLength(), (OutlinedShape) null);
            border2 = current.getPropsEnsured().ensureBorder();
            border2.setLineSpacingPoints(0.0);
          }
          childIndex++;
        }
      }
    }
    target.setLocked(saved);
    colorTint.release();
  }

  /**
   * Makes the xf of the style sheet's cell style named "Normal" the model's active format; nothing
   * changes when the style sheet or that style is missing.
   */
  public static void applyNormalStyle(TableModel target, WorkbookPart source) {
    StyleSheet styleSheet = (StyleSheet) source.workbookHolder;
    if (styleSheet != null) {
      NamedStyle style = styleSheet.getCellStyleByName("Normal");
      if (style != null) target.setActive(style.getXfId());
    }
  }

  /**
   * Font setup is the theme-font write-back in applyThemeFonts.
   */
  public static void applyFonts(TableModel target, ThemeSource source) {
    applyThemeFonts(target, source);
  }

  /**
   * Reads one worksheet into its grid in a fixed order. Column and row formats and cell values
   * share one scratch vector, which is cleared and released at the end. Merged cells, views,
   * drawings, tables and hyperlinks are read after the cells exist. readSelection and
   * readRowDefaults both call setEditable, so the value from readRowDefaults, which runs later, is
   * the one left.
   */
  public static void readSheet(CellGrid target, SheetPart sheet) {
    // The flag is turned off before reading and back on after the last step, so the whole read
    // happens inside that window.
    target.setUpdatesSuspendedFlag(false);
    ObjectVector formulaEl2 = BinaryIo.createCleared();
    readSheetProperties(target, sheet);
    readSheetFormat(target, sheet);
    readColumns(target, sheet, formulaEl2);
    readRowHeights(target, sheet, formulaEl2);
    readCellValues(target, sheet, formulaEl2);
    readMergedCells(target, sheet);
    readSelection(target, sheet);
    readPrintOptions(target, sheet);
    readRowDefaults(target, sheet);
    readFreezePane(target, sheet);
    readPaneSplit(target, sheet);
    readDrawings(target, sheet);
    readPictures(target, sheet);
    loadTables(target, sheet);
    readConditionalFormats(target, sheet);
    readZoomScale(target, sheet);
    readSheetView(target, sheet);
    target.setUpdatesSuspendedFlag(true);
    BinaryIo.clearAll(formulaEl2);
    if (formulaEl2 != null) formulaEl2.release();
  }

  /**
   * Applies row attributes to the grid. ht sets the height and customHeight becomes a tri-state,
   * hidden hides the row, and customFormat with s gives the row its format index. A row without ht
   * keeps the default height, because -1 is used as the "absent" marker.
   */
  public static void readRowHeights(CellGrid target, SheetPart sheet, ObjectVector styleCache) {
    StyleSheet styles = (StyleSheet) sheet.workbook.owner.workbookHolder;
    ObjectVector rows = sheet.getRows();
    int rowCount = BinaryIo.countOf(rows);
    for (int i = 0; i < rowCount; i++) {
      SheetRow row = (SheetRow) BinaryIo.itemAt2(rows, i);
      if (row == null) continue;
      XmlElement rowEl = row.getElement();
      int rowIndex = row.getRowIndex();
      double height = DrawingUtils.getDoubleAttribute(rowEl, "ht", -1.0);
      if (height != -1.0) {
        target.setRowSizeChecked(rowIndex, 1, false, height, true,
            DrawingUtils.hasTrueAttribute(rowEl, "customHeight") ? FormatConstants.TriState._true
                : FormatConstants.TriState._false);
      }
      if (DrawingUtils.hasTrueAttribute(rowEl, "hidden")) {
        target.setCellFlagEx(rowIndex, 1, false, true, true);
      }
      // A row format index is used only when customFormat is true and the workbook has a style
      // sheet; s alone is ignored.
      if (DrawingUtils.hasTrueAttribute(rowEl, "customFormat") && styles != null) {
        int styleIndex = DrawingUtils.getIntAttributeDefault(rowEl, "s");
        ArrayFormulaCell cellRow = target.getOrCreateRow(rowIndex);
        cellRow.setRowIndex(styleIndex);
        if (cellRow != null) cellRow.release();
      }
    }
  }

  /**
   * Applies the paragraph style resolved from the body element and the paragraph element, scaled
   * by scale. Nothing is applied when resolution fails.
   */
  public static void writeParagraph(WorkbookPart context, XmlElement el, XmlElement normStyle,
      double scale, Paragraph2 target) {
    ParagraphStyleResolver normStyle2 = new ParagraphStyleResolver();
    if (normStyle2.resolveParagraphStyle(el, normStyle)) {
      HyperlinkHandler tint = new HyperlinkHandler(context);
      AnimationBase.applyParagraphStyle(normStyle2, tint, scale, target);
      tint.release();
    }
    normStyle2.release();
  }

  /**
   * Sets a run's solid fill from the colour element when one is given and resolves. The run style
   * chain from the given elements is then applied, scaled by writeX. Both steps are independent,
   * so a run can get a colour without a style or the reverse.
   */
  public static void writeShapeFill(WorkbookPart book, XmlElement parent, XmlElement spPr,
      XmlElement bodyText, XmlElement spElement, double writeX, XmlElement outlineEl,
      CharacterProperties2 bodyPr, HyperlinkHandler tint) {
    if (outlineEl != null) {
      IntHolder color = new IntHolder(255);
      if (AnimationBase.resolveColorElement(book, outlineEl, null, spElement, color, tint)) {
        bodyPr.setSolidFill(color.getValue());
      }
    }
    RunStyleResolver resolver = new RunStyleResolver();
    if (resolver.resolveStyle(parent, spPr, bodyText)) {
      HyperlinkHandler handler = new HyperlinkHandler(book);
      AnimationBase.applyRunStyleChain(resolver, handler, spElement, writeX, bodyPr);
      handler.release();
    }
    resolver.release();
  }

  public static void readChartShape(HyperlinkHandler source, CellGrid book,
      DrawingAnchorBase anchor, ObjectVector target) {
    // Turns one drawing anchor into an anchor object with a shape child. The anchor's element is
    // the first present among shape, connector, picture, group shape and graphic frame. An anchor
    // with none of them adds nothing to the grid.
    DrawingAnchor4 result2 = new DrawingAnchor4(book, anchor);
    XmlElement shape = null;
    if (anchor.shape != null) shape = anchor.shape.source;
    else if (anchor.connector != null) shape = anchor.connector.source;
    else if (anchor.picture != null) shape = anchor.picture.source;
    else if (anchor.groupShape != null) shape = anchor.groupShape.source;
    else if (anchor.graphicFrame != null) shape = anchor.graphicFrame.source;
    if (shape != null) {
      ShapeBounds2 frame = new ShapeBounds2();
      readAnchorBounds(shape, result2, target, frame, source, null);
      frame.release();
      // readAnchorBounds puts its node at index 0 of target; it is taken straight back out, so the
      // shared buffer stays empty between anchors.
      ShapeNode3 result = (ShapeNode3) BinaryIo.removeAt(target, 0, false);
      result2.setChild(result);
      double left;
      double top;
      double right;
      double bottom;
      // An absolute anchor stores a position and an extent, so right and bottom are position plus
      // extent. Other anchors use their from and to corners directly.
      if (com.valroro.o2.formula.FormulaConstants.CellReferenceCategory._cat_absolute == result2.getAnchorType()) {
        PointOffset offset = result2.getAbsolutePos();
        PointOffset size = result2.getExtent();
        left = offset.offsetX;
        top = offset.offsetY;
        right = size.offsetX + left;
        bottom = size.offsetY + top;
      } else {
        left = result2.getFromX();
        top = result2.getFromY();
        right = result2.getToX();
        bottom = result2.getToY();
      }
      double angle = result.getRotation();
      double width = right - left;
      double height = bottom - top;
      // a shape turned by about 90 or 270 degrees gets width and height exchanged
      if (0.0 == angle || 0.7853981633974475 > angle
          || !(2.3561944901923426 > angle) && (3.9269908169872374 > angle || !(5.497787143782133 > angle))) {
        double temp = height;
        height = width;
        width = temp;
      }
      // The node is moved to the origin of its anchor and given the anchor's size. A group is
      // translated instead of relocated, so its children move with it; ModelNode shapes keep their
      // own size.
      if (result instanceof Group) {
        ((Group) result).translate(0.0, 0.0);
        result.setSize(height, width);
      } else {
        result.setLocation(0.0, 0.0);
        if (!(result instanceof ModelNode)) result.setSize(height, width);
      }
      book.addDrawingAnchor(result2);
    }
  }

  /**
   * Writes the workbook as a plain package, encrypts it into the compound document the workbook
   * was read from, sets the password on it, and extracts the compound document as bytes. A blank
   * or missing password falls back to DEFAULT_PASSWORD. Returns null when encryption fails or an
   * exception is thrown.
   */
  public static ByteArrayData saveEncryptedWorkbook(TableModel table, ValueSlot diagnostics,
      ChartAxisSettings settings) {
    ByteArrayData result = null;
    try {
      WorkbookPart book = ((TableStyleProvider) table.listHolder).table;
      ByteArrayData plain = book.writeToBuffer();
      TextString password = settings != null ? settings.getCurrent() : null;
      if (BinaryIo.isBlank(password)) {
        password = new TextString(DEFAULT_PASSWORD);
      }
      // The password is applied only after the package is encrypted with it; when encryption
      // reports failure, nothing is extracted and the result stays null.
      if (PackageCrypto.encryptPackage(book.compoundDocument, plain, password)) {
        PackageCrypto.applyPassword(book.compoundDocument, password);
        result = CfbUtil.extractCompoundDocument(book.compoundDocument, diagnostics);
      }
      if (plain != null) plain.release();
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Same as readWorkbook but always reads a plain package, with no header check and no decryption.
   * readWorkbookSafely uses it on decrypted bytes.
   */
  public static TableModel readPlainWorkbook(ByteArrayData buffer, ValueSlot diagnostics,
      ChartAxisSettings settings) {
    TableModel instance = null;
    try {
      int length = BinaryIo.countOf(buffer);
      if (length > 0) {
        byte[] data = (byte[]) buffer.getBytes();
        ByteArrayReader reader = new ByteArrayReader(data, length);
        instance = readPlainWorkbookStream(reader, diagnostics, settings);
        reader.release();
      }
    } catch (Exception e) {
    }
    return instance;
  }

  /**
   * Parses the stream as a package into a new WorkbookPart and converts it. The model is marked
   * unmodified with reset(true). The local part is released afterwards, which is possible because
   * convertWorkbook retained it for the model's provider. A stream that does not parse returns
   * null.
   */
  public static TableModel readPlainWorkbookStream(LittleEndianReader stream,
      ValueSlot diagnostics, ChartAxisSettings settings) {
    TableModel instance = null;
    try {
      WorkbookPart book = new WorkbookPart();
      if (book.readPackage(stream)) {
        instance = convertWorkbook(book);
        if (instance != null) {
          instance.reset(true);
        }
      }
      book.release();
    } catch (Exception e) {
    }
    return instance;
  }

  /**
   * Sets the grid's visibility from the sheet's state text, and the tab colour from
   * sheetPr/tabColor. Null or "visible" makes the sheet visible, "hidden" and "veryHidden" select
   * those states, and any other text leaves the visibility as it was.
   */
  public static void readSheetProperties(CellGrid target, SheetPart sheet) {
    XmlElement root = sheet.sheetPart.encodingDecl;
    TextString codeName = sheet.getCodeName();
    if (codeName != null && !BinaryIo.matchesText(codeName, "visible")) {
      if (BinaryIo.matchesText(codeName, "hidden")) {
        target.setVisibility(SheetVisibility._svs_hidden);
      } else if (BinaryIo.matchesText(codeName, "veryHidden")) {
        target.setVisibility(SheetVisibility._svs_very_hidden);
      }
    } else {
      target.setVisibility(SheetVisibility._svs_visible);
    }
    // Child elements are matched by the prefix bound to the spreadsheetml main namespace in this
    // part, so files that use a different prefix still match.
    TextString nsMain = root.resolveNamespace(new TextString("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
    RecordRef reader = new RecordRef();
    XmlElement sheetPr = root.findChildNamespaced(nsMain, "sheetPr", 0);
    if (sheetPr != null) {
      XmlElement tabColor = sheetPr.findChildNamespaced(nsMain, "tabColor", 0);
      if (tabColor != null) {
        // -256 is the fallback colour kept when tabColor has none of rgb, theme or indexed.
        int rgb = readColor(sheet.workbook.owner, tabColor, -256);
        ColorValue tmp = new ColorValue();
        tmp.setValue(rgb);
        target.setCellStyles(tmp);
        tmp.release();
      }
    }
    if (nsMain != null) nsMain.release();
    reader.release();
  }

  /**
   * Creates a cell object for every c element of every row and attaches a FormulaFillAction
   * holding the retained cell record, bound to the grid's SheetCellWriter. The value itself is not
   * read here. Each cell's s attribute is its format index, and a missing or blank s gives index
   * 0. Row objects are created for each row present, even one with no cells.
   */
  public static void readCellValues(CellGrid sheet, SheetPart part, ObjectVector reference) {
    TextString ns = part.sheetPart.encodingDecl.resolveNamespace(new TextString("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
    RecordRef reader = new RecordRef();
    ErrorValue errorFormat = new ErrorValue();
    int rowIndex = 0;
    ObjectVector rows = part.getRows();
    int rowCount = BinaryIo.countOf(rows);
    for (int i = 0; i < rowCount; i++) {
      SheetRow row = (SheetRow) BinaryIo.itemAt2(rows, i);
      if (row == null) continue;
      rowIndex = row.getRowIndex();
      ArrayFormulaCell rowCell = sheet.getOrCreateRow(rowIndex);
      ObjectVector cells = row.getRows();
      int cellCount = BinaryIo.countOf(cells);
      for (int j = 0; j < cellCount; j++) {
        CellFormula format = (CellFormula) BinaryIo.itemAt2(cells, j);
        XmlElement cellEl = format.getFormulaElement();
        int column = format.getRowRef();
        // A new holder is passed for every cell; its value is not read afterwards.
        Cell cell = sheet.createCell(rowCell, column, rowIndex, new BooleanHolder(false));
        cell.arrayFormula = new FormulaFillAction((SheetCellWriter) sheet.actionHandler, cell,
            format == null ? null : (CellFormula) format.retain());
        cellEl.getAttribute("s", reader);
        TextString indexString = reader.detachText();
        int formatIndex = 0;
        if (!BinaryIo.isBlank(indexString)) {
          formatIndex = indexString.intValue();
        }
        cell.setRow(formatIndex);
        if (indexString != null) indexString.release();
        if (cell != null) cell.release();
      }
      if (rowCell != null) rowCell.release();
    }
    if (ns != null) ns.release();
    errorFormat.release();
    reader.release();
  }

  /**
   * Converts every cellXfs record, in order, into the model's cell format at the same index, so
   * cell style indexes from the sheet XML point directly at these formats.
   */
  public static void applyCellFormats(TableModel target, WorkbookPart source) {
    StyleSheet styleSheet = (StyleSheet) source.workbookHolder;
    if (styleSheet == null) return;
    int count = BinaryIo.countOf(styleSheet.getCellXfs());
    for (int i = 0; i < count; i++) {
      CellFormat4 record = (CellFormat4) BinaryIo.itemAt2(styleSheet.getCellXfs(), i);
      Style cellFormat = readCellStyle(target, i, record, source);
      target.setFormatAt(i, cellFormat);
      if (cellFormat != null) cellFormat.release();
    }
  }

  /**
   * Writes the model's default font back into the first font of the styles part: the size is
   * truncated to an int, so 11.5 becomes "11", and the name is copied as is. The fonts, font, sz
   * and name elements must all exist in that part.
   */
  public static void applyThemeFonts(TableModel target, ThemeSource source) {
    NumberStyle styleRef = target.getDefaultStyle();
    XmlElement fontEl = source.owner.workbookHolder.stylesPart.encodingDecl.findChild("fonts", 0).findChild("font", 0);
    XmlElement szEl = fontEl.findChild("sz", 0);
    TextString sizeStr = BinaryIo.formatPadded((int) styleRef.getFontSize(), 0);
    szEl.setAttribute("val", sizeStr);
    if (sizeStr != null) sizeStr.release();
    XmlElement nameEl = fontEl.findChild("name", 0);
    nameEl.setAttribute("val", styleRef.getFontName());
  }

  /**
   * Reads a password-protected workbook stored in a compound document. The password comes from the
   * settings, or DEFAULT_PASSWORD when blank, and the two cases report different diagnostic states
   * when it does not verify. On success the decrypted bytes are read as a plain package, and the
   * compound document is kept on the workbook so that saveWorkbook encrypts again. Returns null on
   * any failure.
   */
  public static TableModel readWorkbookSafely(LittleEndianReader data, ValueSlot diagnostics,
      ChartAxisSettings settings) {
    boolean saslEncrypted = false;
    TableModel result = null;
    ResourceCache info = null;
    try {
      TextString password = settings != null ? settings.getCurrent() : null;
      if (BinaryIo.isBlank(password)) {
        password = new TextString(DEFAULT_PASSWORD);
        saslEncrypted = true;
      }
      info = CfbUtil.readCompoundDocument(data, diagnostics);
      // A stream that is not a compound document returns null here; nothing has been created yet
      // that needs releasing.
      if (info == null) return result;
      if (!AnimationBase.isValidWorkbook(info, password)) {
        // 32768 marks a failure with the default password and 32770 a failure with the caller's
        // password, so callers can tell whether a password was supplied.
        if (saslEncrypted) diagnostics.setState(32768);
        else diagnostics.setState(32770);
      } else {
        ByteArrayData decompressed = PackageCrypto.decryptPackage(info, password);
        if (decompressed != null) {
          result = readPlainWorkbook(decompressed, diagnostics, settings);
          if (result != null) {
            WorkbookPart book = ((TableStyleProvider) result.listHolder).table;
            // The workbook takes its own reference to the compound document; the local reference
            // is released below in both the normal and the exception path.
            book.compoundDocument = (ResourceCache) (info != null ? info.retain() : null);
          }
          if (decompressed != null) decompressed.release();
        }
      }
    } catch (Exception e) {
      // Returning here skips the release below, so on an exception the compound document is
      // released here instead.
      try {
        if (info != null) info.release();
      } catch (Exception ex) {
      }
      return result;
    }
    try {
      if (info != null) info.release();
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Converts every cellStyleXfs record, in order, into the model's auxiliary format at the same
   * index; these are the parent formats that cell formats point to through xfId.
   */
  public static void applyNamedStyles(TableModel target, WorkbookPart source) {
    StyleSheet styleSheet = (StyleSheet) source.workbookHolder;
    if (styleSheet == null) return;
    int count = BinaryIo.countOf(styleSheet.getCellStyleXfs());
    for (int i = 0; i < count; i++) {
      CellFormat4 record = (CellFormat4) BinaryIo.itemAt2(styleSheet.getCellStyleXfs(), i);
      Style cellStyle = readCellStyle(target, i, record, source);
      target.setAuxFormat(i, cellStyle);
      if (cellStyle != null) cellStyle.release();
    }
  }

  /**
   * Sets the grid's default row height and column width from sheetFormatPr. The row height is used
   * only when customHeight is true. The width comes from defaultColWidth times the digit width, or
   * else from baseColWidth times the digit width plus 5. Missing or non-positive values fall back
   * to the part's line height, and to 8 digit widths plus 5: with a digit width of 7 that is 61.
   */
  public static void readSheetFormat(CellGrid sheet, SheetPart part) {
    XmlElement root = part.sheetPart.encodingDecl;
    TextString nsMain = root.resolveNamespace(new TextString("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
    RecordRef reader = new RecordRef();
    XmlElement sheetFormat = root.findChildNamespaced(nsMain, "sheetFormatPr", 0);
    double zoom = 0.0;
    double zoom2 = 0.0;
    if (sheetFormat != null && DrawingUtils.hasTrueAttribute(sheetFormat, "customHeight")
        && sheetFormat.getAttribute("defaultRowHeight", reader)) {
      TextString heightStr = reader.detachText();
      zoom = heightStr.doubleValue();
      if (heightStr != null) heightStr.release();
    }
    if (sheetFormat != null && sheetFormat.getAttribute("defaultColWidth", reader)) {
      TextString widthStr = reader.detachText();
      zoom2 = widthStr.doubleValue() * part.getDigitWidth();
      if (widthStr != null) widthStr.release();
    }
    // baseColWidth is consulted only when defaultColWidth gave no positive width, so
    // defaultColWidth always wins when both are present.
    if (sheetFormat != null && zoom2 <= 0.0
        && sheetFormat.getAttribute("baseColWidth", reader)) {
      TextString widthStr = reader.detachText();
      zoom2 = widthStr.doubleValue() * part.getDigitWidth() + 5.0;
      if (widthStr != null) widthStr.release();
    }
    sheet.setZoom(zoom <= 0.0 ? part.getLineHeight() : zoom);
    sheet.setZoom2(zoom2 <= 0.0 ? part.getDigitWidth() * 8.0 + 5.0 : zoom2);
    if (nsMain != null) nsMain.release();
    reader.release();
  }

  /**
   * Applies each col element of cols to the range from min to max. min and max are 1-based and
   * inclusive, so min 2 and max 4 give start column 1 and count 3. Width, times the digit width,
   * is set only when customWidth is true; hidden hides the range; style gives every column in it
   * the same format index.
   */
  public static void readColumns(CellGrid sheet, SheetPart part, ObjectVector reference) {
    XmlElement root = part.sheetPart.encodingDecl;
    TextString nsMain = root.resolveNamespace(new TextString("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
    RecordRef reader = new RecordRef();
    int col = 0;
    XmlElement colsEl = root.findChildNamespaced(nsMain, "cols", 0);
    if (colsEl != null) {
      ObjectVector children = colsEl.getChildren();
      int childCount = BinaryIo.countOf(children);
      int childIndex = 0;
      while (childIndex < childCount) {
        XmlElement colEl = (XmlElement) BinaryIo.itemAt2(children, childIndex);
        if (((QualifiedName) colEl).matchesQualified(nsMain, "col")) {
          int start = DrawingUtils.getIntAttributeDefault(colEl, "min");
          int end = DrawingUtils.getIntAttributeDefault(colEl, "max");
          // col is reset from min for each element, so the advance in the style loop below does
          // not carry over to the next element.
          col = start - 1;
          int count = end - start + 1;
          if (DrawingUtils.hasTrueAttribute(colEl, "customWidth")) {
            double width = DrawingUtils.getDoubleAttributeDefault(colEl, "width");
            boolean bestFit = DrawingUtils.hasTrueAttribute(colEl, "bestFit");
            sheet.setRowSizeChecked(col, count, true, width * part.getDigitWidth(), true,
                bestFit ? FormatConstants.TriState._true : FormatConstants.TriState._false);
          }
          if (DrawingUtils.hasTrueAttribute(colEl, "hidden")) {
            sheet.setCellFlagEx(col, count, true, true, true);
          }
          if (colEl.getAttribute("style", reader)) {
            TextString styleStr = reader.detachText();
            int styleIndex = styleStr.intValue();
            int last = col + count - 1;
            while (col <= last) {
              ExpressionCellReference columnFormat = sheet.getReference(col);
              columnFormat.setRowIndex(styleIndex);
              if (columnFormat != null) columnFormat.release();
              col++;
            }
            if (styleStr != null) styleStr.release();
          }
        }
        childIndex++;
      }
    }
    if (nsMain != null) nsMain.release();
    reader.release();
  }

  /**
   * Copies the theme's minor font face to the model's primary font and the major face to the
   * secondary font. Calibri and Cambria stand in when the workbook has no theme fonts or a face is
   * blank.
   */
  public static void applyFontScheme(TableModel target, WorkbookPart source) {
    ThemeFonts scheme = source.getWorkbookInfo();
    TextString majorFont = null;
    TextString minorFont;
    if (scheme != null) {
      minorFont = scheme.getMinorFontFace();
    } else {
      minorFont = null;
    }
    target.setPrimaryFont(BinaryIo.isBlank(minorFont) ? new TextString("Calibri") : minorFont);
    if (scheme != null) {
      majorFont = scheme.getMajorFontFace();
    }
    target.setSecondaryFont(BinaryIo.isBlank(majorFont) ? new TextString("Cambria") : majorFont);
  }

  /**
   * Registers each mergeCell ref as a merged block: the start row and column, then the row and
   * column spans as end minus start, so a ref covering one cell gives 0 and 0. Refs are parsed by
   * parseCellRangeRef, and children other than mergeCell are ignored.
   */
  public static void readMergedCells(CellGrid sheet, SheetPart part) {
    XmlElement root = part.sheetPart.encodingDecl;
    TextString nsMain = root.resolveNamespace(new TextString("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
    RecordRef reader = new RecordRef();
    XmlElement merged = root.findChildNamespaced(nsMain, "mergeCells", 0);
    if (merged != null) {
      ObjectVector children = merged.getChildren();
      int childCount = BinaryIo.countOf(children);
      for (int i = 0; i < childCount; i++) {
        XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
        if (((QualifiedName) child).matchesQualified(nsMain, "mergeCell")) {
          child.getAttribute("ref", reader);
          TextString refStr = reader.detachText();
          IntHolder startRow = new IntHolder(0);
          IntHolder startCol = new IntHolder(0);
          IntHolder endRow = new IntHolder(0);
          IntHolder endCol = new IntHolder(0);
          BuiltinFormatIds.parseCellRangeRef(refStr, startRow, startCol, endRow, endCol);
          sheet.setFormat(startRow.getValue(), startCol.getValue(),
              endRow.getValue() - startRow.getValue(), endCol.getValue() - startCol.getValue());
          if (refStr != null) refStr.release();
        }
      }
    }
    if (nsMain != null) nsMain.release();
    reader.release();
  }

  /**
   * The selection ranges decide whether the grid is editable, and the active cell comes from the
   * row and column they report.
   */
  public static void readSelection(CellGrid sheet, SheetPart part) {
    IntHolder rowHolder = new IntHolder(0);
    IntHolder colHolder = new IntHolder(0);
    sheet.setEditable(part.readSelectionRanges(rowHolder, colHolder));
    sheet.setActiveCell(rowHolder.getValue(), colHolder.getValue());
  }

  public static void readPrintOptions(CellGrid sheet, SheetPart part) {
    // The grid shows grid lines exactly when the sheet's view says so.
    sheet.setShowGridLines(part.isShowGridLines());
  }

  public static void readRowDefaults(CellGrid sheet, SheetPart part) {
    // This setEditable call runs after readSelection in readSheet and replaces the value that step
    // set.
    sheet.setEditable(part.isShowRowColHeaders());
  }

  public static void readFreezePane(CellGrid sheet, SheetPart part) {
    IntHolder heightHolder = new IntHolder(0);
    // The protection flags set the frozen state, and the height reported with them becomes the
    // frozen level.
    sheet.setFrozen(part.readProtectionFlags(heightHolder));
    sheet.setFrozenLevelValue(heightHolder.getValue());
  }

  public static void readPaneSplit(CellGrid sheet, SheetPart part) {
    IntHolder startRow = new IntHolder(0);
    IntHolder startCol = new IntHolder(0);
    IntHolder endRow = new IntHolder(0);
    IntHolder endCol = new IntHolder(0);
    // The pane bounds are passed column first, as start column, start row, end column, end row;
    // nothing is set when the part reports no frozen pane.
    if (part.readFrozenPane(startRow, startCol, endRow, endCol)) {
      sheet.setRangeBoundsFlag(startCol.getValue(), startRow.getValue(), endCol.getValue(),
          endRow.getValue(), true);
    }
  }

  /**
   * Loads the sheet's picture element, reached through its r:id relationship, as the grid's
   * background item. The target path is rewritten from "../" to "xl/" to form the package entry
   * name. An unknown image type, a missing entry or missing data leaves the grid unchanged and
   * releases the item.
   */
  public static void readPictures(CellGrid sheet, SheetPart part) {
    ScaledItem target = new ScaledItem();
    XmlElement root = part.sheetPart.encodingDecl;
    TextString nsMain = part.getMainNamespace();
    boolean found = false;
    XmlElement picture = root.findChildNamespaced(nsMain, "picture", 0);
    if (picture != null) {
      TextString relId = picture.getAttributeValue("r:id");
      TextString filePath = part.getRelationships().getTargetById(relId);
      target.itemType = DrawingUtils.parseImageType(filePath);
      if (target.itemType != FormatConstants.ImageType._it_unknown) {
        ZipArchive zip = part.workbook.owner.partCollection;
        TextString normalized = BinaryIo.replaceTokens(filePath, new TextString("../"),
            new TextString("xl/"), true);
        ZipEntry entry = zip.getEntry(normalized);
        if (entry != null) {
          ByteArrayData data = ZipReader.getEntryData(entry);
          if (data != null) {
            target.setData(data);
            found = true;
          }
          if (data != null) data.release();
        }
        if (normalized != null) normalized.release();
      }
      if (relId != null) relId.release();
    }
    // Ownership of the item passes to the grid only when image data was loaded.
    if (found) sheet.cellStyle = target;
    else target.release();
  }

  /**
   * Reads every drawing element of the sheet. Its relationship target is resolved to a drawing
   * part, that part's own relationships are parsed when present, and each anchor is turned into
   * shapes on the grid by readChartShape. A sheet without relationships is skipped.
   */
  public static void readDrawings(CellGrid sheet, SheetPart part) {
    WorkbookPart book = part.workbook.owner;
    WorksheetRelationship links = part.getRelationships();
    if (links == null) return;
    XmlElement root = part.sheetPart.encodingDecl;
    TextString spreadsheetNs =
        root.resolveNamespace(new TextString("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
    ObjectVector children = root.getChildren();
    int childCount = BinaryIo.countOf(children);
    for (int i = 0; i < childCount; i++) {
      XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
      if (((QualifiedName) child).matchesQualified(spreadsheetNs, "drawing")) {
        RecordRef target = new RecordRef();
        child.getAttribute("r:id", target);
        TextString rid = (TextString) target.record;
        TextString path = links.getTargetById(rid);
        if (rid != null) rid.release();
        TextString partPath = BinaryIo.replaceTokens(path, new TextString("../"),
            new TextString("xl/"), true);
        // The drawing part name and its .rels name are both derived from the rewritten path, so
        // image blips inside the drawing resolve against the drawing part, not the sheet.
        XmlDeclaration guess = book.getPartByName(partPath);
        TextString relPath = DrawingUtils.relsPartName(partPath);
        XmlDeclaration relGuess = book.getPartByName(relPath);
        if (relPath != null) relPath.release();
        WorksheetRelationship part2 =
            (WorksheetRelationship) (relGuess != null ? book.parseRelationships(relGuess) : null);
        if (relGuess != null) relGuess.release();
        // The grid's snapshot holder is given the drawing part together with its relationships
        // before the anchors are read.
        SheetHolder holder = sheet.createSnapshot();
        RefPair sheetPair = new RefPair(guess, part2);
        if (part2 != null) part2.release();
        holder.setSheet(sheetPair);
        DrawingAnchors result = DrawingAnchors.parse(guess.encodingDecl, null, true);
        if (guess != null) guess.release();
        sheetPair.release();
        ObjectVector helperBuffer = BinaryIo.createCleared();
        HyperlinkHandler helper = new HyperlinkHandler(book);
        int anchorCount = BinaryIo.countOf(result.anchors);
        for (int j = 0; j < anchorCount; j++) {
          DrawingAnchorBase anchoring = (DrawingAnchorBase) BinaryIo.itemAt2(result.anchors, j);
          // The helper's part name is set before each anchor, so relative image paths in
          // readAnchorBounds resolve against this drawing part.
          helper.partName = partPath;
          readChartShape(helper, sheet, anchoring, helperBuffer);
        }
        if (helperBuffer != null) helperBuffer.release();
        if (partPath != null) partPath.release();
        helper.release();
        if (result != null) result.release();
      }
    }
  }

  /**
   * Attaches the sheet's hyperlinks as cell annotations. Only a link whose ref is a single valid
   * range is used, and it goes on the top-left cell of that range, creating the cell if needed.
   * Links with several ranges or an invalid one are skipped.
   */
  public static void readConditionalFormats(CellGrid sheet, SheetPart part) {
    ObjectList links = part.getHyperlinks();
    BooleanHolder reusableValue = new BooleanHolder(false);
    int linkCount = BinaryIo.countOf(links);
    for (int i = 0; i < linkCount; i++) {
      HyperlinkReader reader = (HyperlinkReader) BinaryIo.itemAt2(links, i);
      FormulaFragments range = reader.getRefRange();
      if (range == null || range.getFragmentCount() != 1) continue;
      CellRange2 single = range.getFragment(0);
      if (!single.getValid()) continue;
      Cell cell = sheet.getOrCreateCell(single.getLeft(), single.getTop(), reusableValue);
      HyperlinkedShape link = reader.readHyperlink(part);
      if (link != null) cell.setAnnotation(link);
      if (link != null) link.release();
      if (cell != null) cell.release();
    }
  }

  public static void readZoomScale(CellGrid sheet, SheetPart part) {
    // The grid's right-to-left flag is copied from the part.
    sheet.setRightToLeft(part.isRightToLeft());
  }

  public static void readSheetView(CellGrid sheet, SheetPart part) {
    // The part's selection range is applied to the grid and then released here, so the grid cannot
    // rely on this reference after the call.
    SelectionRange range = part.getSelectionRange();
    sheet.selectRange(range);
    if (range != null) range.release();
  }

  /**
   * A differential format (dxf) as the overlay record conditional formats and table styles
   * apply: the fill as a line format (background colour as start line, pattern colour as end
   * line, pattern as dash style, gradient as fill style), the borders as a reference set (top,
   * bottom, left, right, vertical, horizontal; each with its style code as index and its colour
   * as ref), the font as attribute flags and the number format code as text.
   */
  public static CompositeRecord toCompositeRecord(DifferentialFormat dxf) {
    CompositeRecord record = new CompositeRecord();
    // A null dxf gives an empty record, not null, so table stripes always receive an overlay
    // object.
    if (dxf == null) {
      return record;
    }
    // The fill is taken from the dxf's getBorder and the borders from getAlignment, as these
    // accessors are named; each part becomes an overlay entry only when present.
    CellFill fill = dxf.getBorder();
    if (fill != null) {
      LineFormat line = new LineFormat();
      if (fill.hasFlag(1)) {
        line.setDashStyle(StyleMapper.toPatternType(fill.getPatternType(), false));
      }
      if (fill.hasFlag(2)) {
        line.setStartLine(StyleMapper.toColorValue(null, fill.getBgColor()));
      }
      if (fill.hasFlag(4)) {
        line.setEndLine(StyleMapper.toColorValue(null, fill.getFgColor()));
      }
      if (fill.hasFlag(8)) {
        line.setFillStyle(StyleMapper.toNumericValues(fill.getGradient()));
      }
      record.setNameRef(line);
    }
    ConditionalFormatBorder border = dxf.getAlignment();
    if (border != null) {
      ReferenceSet sides = new ReferenceSet();
      sides.setFirstRef(toFillRef(border.getTop(false)));
      sides.setSecondRef(toFillRef(border.getBottom(false)));
      sides.setThirdRef(toFillRef(border.getLeft(false)));
      sides.setFourthRef(toFillRef(border.getRight(false)));
      sides.setFifthRef(toFillRef(border.getVertical(false)));
      sides.setSixthRef(toFillRef(border.getHorizontal(false)));
      record.setFlagsRef(sides);
    }
    FontRecord font = dxf.getFont();
    if (font != null) {
      record.setValuesRef(toAttributeFlags(font));
    }
    NumberFormat2 numFmt = dxf.getNumFmt();
    // A number format without a code adds no text entry.
    if (numFmt != null && numFmt.getFormatCode() != null) {
      TextHolder text = new TextHolder();
      text.setText(numFmt.getFormatCode());
      record.setTextRef(text);
    }
    return record;
  }

  /** One border side as a style reference (style code, colour); null for no side or style 0. */
  private static FillRef toFillRef(BorderSide side) {
    // A side whose style maps to 0 is treated like a missing side, so it adds no reference even
    // when it carries a colour.
    if (side == null) {
      return null;
    }
    int style = StyleMapper.toBorderStyle(side.style);
    if (style == 0) {
      return null;
    }
    FillRef ref = new FillRef();
    ref.setIndex(style);
    ref.setRef(StyleMapper.toColorValue(null, side.color));
    return ref;
  }

  /** Whether a drawing element is one readAnchorBounds builds a shape for. */
  static boolean isAnchorShape(XmlElement element) {
    // These five element names are the same ones readAnchorBounds tells apart; any other child of
    // a group, such as its properties, is skipped.
    return element.equalsName("xdr:sp") || element.equalsName("xdr:cxnSp") || element.equalsName("xdr:pic")
        || element.equalsName("xdr:grpSp") || element.equalsName("xdr:graphicFrame");
  }

  /**
   * Builds the shape of a drawing anchor's element under parent and puts it first in target (the
   * caller takes it from there): xdr:sp by its preset geometry, with the text of its text body;
   * xdr:cxnSp a connector; xdr:pic a picture holding the image its blip names in the drawing
   * part's relationships; xdr:grpSp a group whose children keep its child coordinates; and
   * xdr:graphicFrame a rectangle of the frame's extent. Positions are in inches, as the element's
   * transform gives them into bounds; the rotation is kept in radians.
   */
  public static void readAnchorBounds(XmlElement element, RefCounted parent, ObjectVector target,
      ShapeBounds2 bounds, HyperlinkHandler context, ObjectVector shapeStyles) {
    // Shape-like elements keep their transform under xdr:spPr and groups under xdr:grpSpPr. When
    // neither exists the transform is looked up as a direct xdr:xfrm child. The bounds keep their
    // incoming values when no transform is found.
    XmlElement properties = element.findChild("xdr:spPr", 0);
    if (properties == null) properties = element.findChild("xdr:grpSpPr", 0);
    XmlElement xfrm = properties != null ? properties.findChild("a:xfrm", 0) : element.findChild("xdr:xfrm", 0);
    if (xfrm != null) DrawingUtils.readXfrm(xfrm, bounds);
    double left = bounds.x;
    double top = bounds.y;
    double right = bounds.getRight();
    double bottom = bounds.getBottom();
    ShapeNode3 node;
    if (element.equalsName("xdr:grpSp")) {
      Group group = new Group(parent, false);
      group.setBoundsAbsolute(left, top, right, bottom);
      group.setOrigin(bounds.offsetX, bounds.offsetY);
      // The group's child extent is its child offset plus the saved child width and height, so
      // children are placed in the group's own coordinates.
      group.setExtent(bounds.offsetX + bounds.savedWidth, bounds.offsetY + bounds.savedHeight);
      ObjectVector built = BinaryIo.createCleared();
      for (int i = 0, count = element.getChildCount(); i < count; i++) {
        XmlElement child = element.getChild(i);
        if (!isAnchorShape(child)) continue;
        // Each child starts from a copy of the group's bounds, so the values readXfrm fills in for
        // one child do not leak into the next.
        ShapeBounds2 box = new ShapeBounds2(bounds);
        readAnchorBounds(child, group, built, box, context, shapeStyles);
        box.release();
        // Each recursive call inserts exactly one node at index 0 of built, and it is removed at
        // once; built therefore holds at most one node at a time.
        group.addChild((ShapeNode3) BinaryIo.removeAt(built, 0, false));
      }
      built.release();
      node = group;
    } else if (element.equalsName("xdr:cxnSp")) {
      node = new LineShape(parent);
      node.setBoundsAbsolute(left, top, right, bottom);
    } else if (element.equalsName("xdr:pic")) {
      PictureShape picture = new PictureShape(parent, null);
      picture.setBoundsAbsolute(left, top, right, bottom);
      XmlElement blipFill = element.findChild("xdr:blipFill", 0);
      XmlElement blip = blipFill != null ? blipFill.findChild("a:blip", 0) : null;
      // The image path comes from the blip's relationship in the drawing part the context names.
      // Image bytes are read from the package entry relative to that part's file name, and a
      // missing entry leaves the picture without data.
      TextString path = blip != null ? context.loadPart(blip, false) : null;
      if (path != null) {
        TextString folder = context.getFileName();
        ZipEntry entry = context.sheet.partCollection.getEntryRelativeTo(folder, path);
        ByteArrayData data = entry != null ? ZipReader.getEntryData(entry) : null;
        if (data != null) {
          picture.loadImageData(data, DrawingUtils.parseImageType(path));
          data.release();
        }
        if (folder != null) folder.release();
        path.release();
      }
      node = picture;
    } else {
      XmlElement geometry = properties != null ? properties.findChild("a:prstGeom", 0) : null;
      TextString preset = geometry != null ? geometry.getAttributeValue("prst") : null;
      // A shape without preset geometry is built as "rect".
      if (preset == null) preset = new TextString("rect");
      node = ShapeNode3.createShape(AnimationBase.shapeTypeOf(preset), preset, parent);
      // A preset that createShape does not turn into a node becomes a freeform shape that keeps
      // the preset text.
      if (node == null) node = new FreeformShape(parent, preset);
      node.setBoundsAbsolute(left, top, right, bottom);
      XmlElement txBody = element.findChild("xdr:txBody", 0);
      // Text is read only for shapes that can carry a text body. The fontRef of the shape's style,
      // if any, is passed along, at scale 1.0 and no offset.
      if (txBody != null && node instanceof Shape) {
        XmlElement style = element.findChild("xdr:style", 0);
        PaddedNode body = ((Shape) node).getTextBody(true);
        writeShapeText(body.ensureNode(), context.sheet, txBody, null,
            style != null ? style.findChild("a:fontRef", 0) : null, 1.0, 0.0);
        body.release();
      }
    }
    node.setFlipHorizontal(bounds.flagA);
    node.setFlipVertical(bounds.flagB);
    // The angle is stored in degrees and applied in radians: 90 becomes about 1.5708.
    node.applyRotation(Math.toRadians(bounds.angle));
    BinaryIo.insertItem(target, node, 0, false);
  }
}
