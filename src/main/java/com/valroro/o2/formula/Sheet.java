/*
 * Represents a worksheet as a vector of row entries, each holding Cell tokens by position, and
 * keeps a conditional-format cache, a table-region resolver, a comment cache and an optional
 * SheetHandler in step with that grid. Structural edits follow a fixed path: shared formulas in
 * the affected span are expanded first, then tokens are removed, surviving cells shift their
 * references, and the span is passed on to the span lists and the comment cache. changeCount holds
 * the widest row's token count; full scans rebuild it, and inserts and removals adjust it by the
 * span size. Several read methods call setLocked(true) and afterwards restore the previous state
 * that call returned. Cells can also be compared by value type and value, with a switch for sort
 * order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.FormatConstants.TriState;

/**
 * Reference-counted worksheet; TextString values taken from cells here are released by the code
 * that obtained them, and helper objects are built with this sheet as their owner.
 */
public class Sheet extends RefCounted {
   public TextString name = null;
   public SpreadsheetStyles.SheetVisibility visibility = SpreadsheetStyles.SheetVisibility._svs_visible;
   /**
    * Default column width; getDefaultColumnWidth returns it, and the constructor sets it to 15.0.
    */
   public double zoom = 0.0;
   /**
    * Default row height; getDefaultRowHeight returns it, and the constructor sets it to 65.0.
    */
   public double zoomY = 0.0;
   public ColorValue cellStyles = null;
   public boolean autoRecalculate = true;
   public boolean editable = true;
   public ConditionalFormatCache editor = null;
   public SelectionSet selection = null;
   public int activeIndex = 0;
   public int activeColumn = 0;
   /**
    * Row-indexed list into which insertRowsAt inserts null placeholders so that later entries keep
    * their positions.
    */
   public ObjectVector clipboard2 = null;
   public ObjectVector columnFormats = null;
   public ObjectVector rows = null;
   public int anchorRow = 0;
   public int anchorColumn = 0;
   public int cursorRow = 0;
   public int colSpan = 0;
   public boolean dirty = false;
   /**
    * Reported by isUpdating; nothing shown here changes it after construction.
    */
   public boolean protectedSheet = false;
   public int outlineLevel = 0;
   public ObjectVector cellRows = null;
   public TableFormatResolver shiftListener = null;
   protected FormatCache cellComments = null;
   public TableModel editSession = null;
   /**
    * Integer.MAX_VALUE is used as the "not yet computed" marker; the constructor and invalidateAll
    * both reset it to that value.
    */
   public int cachedUsedColumns = 0;
   /**
    * Width in tokens of the widest row as last measured by deleteRowsHook or trimEmptyRows;
    * createCell raises it, and insertRowsAt and removeRows shift it by the span count.
    */
   public int changeCount = 0;
   public boolean frozen = false;
   /**
    * Gates refreshView: when false, structural edits skip both the host update and the local
    * invalidation.
    */
   public boolean autoRefresh = false;
   public boolean calcSuspended = false;
   public ObjectVector clipboard = null;
   public ObjectVector mergedCells = null;
   /**
    * Collects every SheetHolder made by createSnapshot, in creation order.
    */
   public ObjectVector cellFlags = null;
   public boolean autoFit = false;
   /**
    * Optional handler that receives formula lookups, scrolls and formula replacements;
    * shiftFormulas and expandSharedFormula do nothing while it is null.
    */
   public SheetHandler actionHandler = null;
   public ScaledItem cellStyle = null;
   protected ChartSettings calculator = null;

   /**
    * The helper caches receive this sheet before the row vector exists, so their constructors run
    * against a sheet with no rows yet.
    */
   public Sheet(TableModel host, TextString name, int rowCount, int colCount) {
      this.editSession = host;
      this.name = BinaryIo.toOperand(name, true, TriState._invalid_bool);
      this.visibility = SpreadsheetStyles.SheetVisibility._svs_visible;
      this.cellStyles = new ColorValue();
      this.autoRecalculate = true;
      this.editable = true;
      // The style colour starts at a fixed value; only the constructor sets it here.
      this.cellStyles.setValue(-256);
      this.dirty = false;
      this.protectedSheet = false;
      this.outlineLevel = 0;
      this.cellRows = BinaryIo.createCleared();
      this.shiftListener = new TableFormatResolver(this);
      this.cellComments = new FormatCache(this);
      this.editor = new ConditionalFormatCache(this);
      this.selection = new SelectionSet();
      this.activeIndex = 0;
      // Starts at the MAX_VALUE marker so that the used-column count is treated as unknown until
      // it is computed.
      this.cachedUsedColumns = Integer.MAX_VALUE;
      this.activeColumn = 0;
      this.changeCount = 0;
      this.autoRefresh = true;
      this.clipboard2 = BinaryIo.createCleared();
      // The row vector is created from colCount, and initRange then fills the grid from both
      // counts.
      this.rows = BinaryIo.newVector(colCount);
      // A row count of zero or less skips range setup, leaving the row list as made by newVector.
      if (rowCount > 0) {
          this.initRange(rowCount, colCount);
      }

      this.zoom = 15.0;
      this.zoomY = 65.0;
      this.anchorRow = 0;
      this.anchorColumn = 0;
      this.cursorRow = 0;
      this.colSpan = 0;
      this.clipboard = null;
      this.mergedCells = BinaryIo.createCleared();
      this.cellFlags = BinaryIo.createCleared();
      this.autoFit = false;
      this.actionHandler = null;
      this.cellStyle = null;
      this.calcSuspended = false;
      this.calculator = null;
   }

   /**
    * Picks one of five lookups from the range flags. Rows plus extents mode aggregates the whole
    * sheet, from 0 with a MAX_VALUE count. Rows alone aggregates colCount columns from firstCol.
    * Extents mode alone searches rowCount rows from firstRow. Otherwise, any positive count
    * searches the rectangle up to lastCol/lastRow, and a zero-size range (both counts 0) returns
    * the single style at firstCol, firstRow.
    */
   public Style rangeOf(CellExtent range, FormulaConstants.FormatProperty mode) {
      return range.isRows && range.isExtentsMode ? this.aggregateCells(0, Integer.MAX_VALUE, mode) : (range.isRows ? this.aggregateCells(range.firstCol, range.colCount, mode) : (range.isExtentsMode ? this.findUniformStyleRow(range.firstRow, range.rowCount, mode) : (range.colCount > 0 || range.rowCount > 0 ? this.findUniformStyle(range.firstCol, range.firstRow, range.lastCol(), range.lastRow(), mode) : this.getCellAt(range.firstCol, range.firstRow))));
   }

   /**
    * Walks every row up to the used row count and rebinds each non-null cell to the given sheet;
    * missing rows and empty slots are skipped.
    */
   public void attachTo(Sheet sheet) {
      int RC = this.getUsedRowCount();

      for(int iRow = 0; iRow < RC; ++iRow) {
         ArrayFormulaCell row = this.getRow(iRow);
         int CC = row != null ? row.tokenCount() : 0;

         for(int iCol = 0; iCol < CC; ++iCol) {
            Cell cell = row.getTokenAt(iCol);
            if (cell != null) {
               cell.rebindSheet(sheet);
            }
         }
      }

   }

   public static RefCounted create(TableModel host, TextString name, int rowCount, int colCount) {
      return new Sheet(host, name, rowCount, colCount);
   }

   public void syncWithHost() {
      TableModel host = this.editSession;
      if (host != null) {
         boolean DIS = host.frozen;
      }

   }

   /**
    * The start position is not consulted; only a count above zero makes the span positive.
    */
   public boolean isPositiveSpan(int start, int count) {
      return count > 0;
   }

   /**
    * Runs the full deletion path for the span, then hands the span to the handler through
    * shiftFormulas. It refreshes the owner, the view and the conditional-format cache last, so
    * each refresh sees the final grid.
    */
   public void insertCells(int iCol, int rd) {
      this.deleteCells(iCol, rd);
      this.shiftFormulas(iCol, rd);
      this.refreshOwner();
      this.refreshView();
      this.editor.refresh();
   }

   public boolean isPendingEdits() {
      return this.calcSuspended;
   }

   public Style getHostRange() {
      return this.editSession.getDefaultFormat();
   }

   /**
    * Clears conditional-format rules and table regions in the span before any token moves. A first
    * pass expands every shared formula in the span while positions are still original, because
    * removal would shift dependents away from their anchors. A second pass removes tokens and
    * re-addresses the survivors, and removeRows then updates changeCount, spans and comments.
    */
   public void deleteCells(int iCol, int rd) {
      int nRows = this.getUsedRowCount();
      if (this.editor != null) {
         // The -1 arguments leave the second dimension unbounded, so rules are cleared across the
         // whole span.
         this.editor.removeRulesWithin(iCol, iCol + rd, -1, -1);
      }

      if (this.shiftListener != null && this.cellRows != null) {
         this.shiftListener.moveTableRegion(iCol, iCol + rd, -1, -1);
      }

      int iRow;
      ArrayFormulaCell row;
      int RC;
      int CC;
      int iCol1;
      for(iRow = 0; iRow < nRows; ++iRow) {
         row = this.getRow(iRow);
         if (row != null) {
            RC = row.tokenCount();
            if (iCol < RC) {
               // Clamps the span to the row's length: with 10 tokens, iCol 8 and rd 4, only
               // positions 8 and 9 are visited.
               CC = MathUtil.min(RC, iCol + rd);

               for(iCol1 = iCol; iCol1 < CC; ++iCol1) {
                  this.expandSharedFormula(iCol1, iRow);
               }
            }
         }
      }

      for(iRow = 0; iRow < nRows; ++iRow) {
         row = this.getRow(iRow);
         if (row != null) {
            RC = row.tokenCount();
            if (iCol < RC) {
               // Counts how many tokens to drop. Each removal at iCol pulls the next token into
               // that slot, so removing at iCol CC times deletes the whole span. Example: 10
               // tokens, iCol 3, rd 4 gives min(10,7)-3 = 4 removals, taking out original
               // positions 3 to 6.
               CC = MathUtil.min(RC, iCol + rd) - iCol;

               for(iCol1 = 0; iCol1 < CC; ++iCol1) {
                  row.removeToken(iCol);
               }
            }

            // Re-reads the length after removal, so only the tokens now at or after iCol are told
            // their new position.
            CC = row.tokenCount();

            for(iCol1 = iCol; iCol1 < CC; ++iCol1) {
               Cell cell = row.getTokenAt(iCol1);
               if (cell != null) {
                  cell.shiftReference(iCol1, iRow);
               }
            }
         }
      }

      this.removeRows(iCol, rd);
   }

   /**
    * Rebuilds changeCount from scratch as the largest token count over all used rows; with no rows
    * it ends at 0.
    */
   public void deleteRowsHook() {
      this.changeCount = 0;
      int nRows = this.getUsedRowCount();

      for(int iRow = 0; iRow < nRows; ++iRow) {
         ArrayFormulaCell row = this.getRow(iRow);
         int CC = row != null ? row.tokenCount() : 0;
         this.changeCount = MathUtil.max(this.changeCount, CC);
      }

   }

   /**
    * Forwards the span to the handler's scrollTo and does nothing without a handler.
    */
   public void shiftFormulas(int iCol, int count) {
      if (this.actionHandler != null) {
         this.actionHandler.scrollTo(iCol, count);
      }

   }

   // Drops trailing empty cells of each row and removes empty rows from the end.
   public void trimEmptyRows() {
      // Scans from the last row index downwards and trims trailing null tokens from every row
      // visited. The go flag limits relocation to the unbroken run of empty rows at the bottom.
      // Example: with rows 4 and 3 empty, row 2 filled and row 1 empty, rows 4 and 3 are passed to
      // moveToEnd, but row 1 stays because go turned false at row 2.
      this.changeCount = 0;
      int RC = this.getColumnDataCount();
      boolean go = true;

      while(--RC >= 0) {
         boolean DIS = false;
         ArrayFormulaCell row = this.getRow(RC);
         if (row != null) {
            int CC = row.tokenCount();
            int MC = CC;
            int iCol = CC;

            while(--iCol >= 0) {
               Cell cell = row.getTokenAt(iCol);
               if (cell != null) {
                  break;
               }

               row.removeToken(iCol);
               --MC;
            }

            this.changeCount = MathUtil.max(this.changeCount, MC);
            // A row counts as empty only when it has no tokens left, its row index is -1 and its
            // numeric value is 0.0; a missing row always counts as empty.
            if (MC <= 0 && row.getRowIndex() == -1 && row.getNumericValue() == 0.0) {
               DIS = true;
            }
         } else {
            DIS = true;
         }

         if (DIS && go) {
            BinaryIo.moveToEnd(this.rows, RC);
         } else {
            go = false;
         }
      }

   }

   // Replaces the cells that share the formula anchored here by their own copies of it.
   public void expandSharedFormula(int iRow, int iCol) {
      if (this.actionHandler != null) {
         StyleRecord formula = this.actionHandler.getFormulaAt(iRow, iCol);
         if (formula != null && formula.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_shared && formula.getDepth() == iRow && formula.getIndex() == iCol) {
            IntHolder fr = new IntHolder(0);
            IntHolder lr = new IntHolder(0);
            IntHolder fc = new IntHolder(0);
            IntHolder lc = new IntHolder(0);
            // The formula label is parsed as a range that bounds the shared block; if parsing
            // fails, no dependents change, but onScroll is still called below.
            if (BuiltinFormatIds.parseCellRangeRef(formula.getLabel(), fr, fc, lr, lc)) {
               int y = fr.getValue();

               while(y <= lr.getValue()) {
                  int x = fc.getValue();

                  while(true) {
                     // When x passes the last column, y advances to the next row and the inner
                     // loop ends, which steps the block row by row.
                     if (x > lc.getValue()) {
                        ++y;
                        break;
                     }

                     // Skips the anchor itself and then touches only cells whose shared formula
                     // points back to this anchor, so overlapping blocks with other anchors are
                     // left alone.
                     if (y != iRow || x != iCol) {
                        StyleRecord f1 = this.actionHandler.getFormulaAt(y, x);
                        if (f1 != null && f1.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_shared && f1.getDepth() == iRow && f1.getIndex() == iCol) {
                           StyleRecord f2 = new StyleRecord(null);
                           TextString val = this.getValueCopy(y, x);
                           // Dependents whose value copy is blank get no replacement formula; the
                           // value copy and the new record are released either way.
                           if (!BinaryIo.isBlank(val)) {
                              EditableString tip = BinaryIo.wrapObjectOrNull(val, false);
                              // The copied value is edited through appendSpan before it becomes
                              // the tooltip of the new formula record that the handler stores for
                              // this cell.
                              BinaryIo.appendSpan(tip, 0, 1);
                              f2.setTooltip(tip);
                              this.actionHandler.setCellFormula(y, x, f2);
                              if (tip != null) {
                                 tip.release();
                              }
                           }

                           if (val != null) {
                              val.release();
                           }

                           f2.release();
                        }
                     }

                     ++x;
                  }
               }
            }

            this.actionHandler.onScroll(iRow, iCol);
         }
      }

   }

   /**
    * Null placeholders are added only when the position falls inside the existing list; inserting
    * at or past its end adds nothing. changeCount grows by rd before the span lists and comments
    * are shifted.
    */
   public void insertRowsAt(int iCol, int rd) {
      this.changeCount += rd;
      int iCol1;
      if (iCol < BinaryIo.countOf((ObjectList)this.clipboard2)) {
         for(iCol1 = 0; iCol1 < rd; ++iCol1) {
            BinaryIo.insertItem(this.clipboard2, (RefCounted)null, iCol, true);
         }
      }

      this.insertColumnsSpans(iCol, rd);
      this.cellComments.insertColumns(iCol, rd);
   }

   public boolean isUpdating() {
      return this.protectedSheet;
   }

   public ObjectVector getClipboard() {
      return this.clipboard;
   }

   /**
    * Mirror of insertRowsAt: changeCount shrinks by rd, then the column list, the span lists and
    * the comment cache are updated for the same span.
    */
   public void removeRows(int iRow, int rd) {
      this.changeCount -= rd;
      this.expandColumnList(iRow, rd);
      this.deleteColumnsSpans(iRow, rd);
      this.cellComments.deleteColumns(iRow, rd);
   }

   public double getDefaultRowHeight() {
      return this.zoomY;
   }

   public void insertColumns(int iCol, int rd) {
      this.insertRowsSpans(iCol, rd);
      this.cellComments.insertRows(iCol, rd);
   }

   public double getDefaultColumnWidth() {
      return this.zoom;
   }

   public void removeColumns(int iCol, int rd) {
      this.deleteRowsSpans(iCol, rd);
      this.cellComments.deleteColumns(iCol, rd);
   }

   public SelectionSet getSelection() {
      return this.selection;
   }

   /**
    * Integer.MAX_VALUE marks an open end, as in the whole-sheet case of rangeOf, so a span is
    * bounded only when neither end has that value.
    */
   public boolean isBounded(int start, int end) {
      return start != Integer.MAX_VALUE && end != Integer.MAX_VALUE;
   }

   /**
    * Resets the used-column marker and rebuilds changeCount before invalidating every cell. The
    * comment cache is reset last, once every cell is invalid.
    */
   public void invalidateAll() {
      this.cachedUsedColumns = Integer.MAX_VALUE;
      int nRows = this.getUsedRowCount();
      this.deleteRowsHook();

      for(int iRow = 0; iRow < nRows; ++iRow) {
         ArrayFormulaCell row = this.getRow(iRow);
         int CC = row != null ? row.tokenCount() : 0;

         for(int iCol = 0; iCol < CC; ++iCol) {
            Cell cell = row.getTokenAt(iCol);
            if (cell != null) {
               cell.invalidate();
            }
         }
      }

      this.cellComments.resetAll();
   }

   public boolean isValidSpan(int start, int count) {
      return start != Integer.MAX_VALUE && count != 0;
   }

   /**
    * When a host exists it updates all columns; otherwise the sheet falls back to invalidating its
    * own cells, and nothing happens while autoRefresh is off.
    */
   public void refreshView() {
      if (this.autoRefresh) {
         TableModel DIS = this.editSession;
         if (DIS != null) {
            DIS.updateAllColumns();
         } else {
            this.invalidateAll();
         }
      }

   }

   public boolean isVisibleSpan(int start, int count) {
      return start != Integer.MAX_VALUE && count != 0;
   }

   public ObjectList getCellRows() {
      return this.cellRows;
   }

   /**
    * Reads the type of one cell through a single-cell rectangle. The holder starts at _ct_empty,
    * so that is the result when readValueTypes reports nothing, and the previous lock state is
    * restored afterwards.
    */
   public SpreadsheetStyles.CellType getCellType(int iRow, int iCol) {
      boolean DIS = this.setLocked(true);
      SpreadsheetStyles.CellTypeHolder ct = new SpreadsheetStyles.CellTypeHolder(SpreadsheetStyles.CellType._ct_empty);
      this.readValueTypes(iRow, iCol, iRow, iCol, ct, false);
      this.setLocked(DIS);
      return ct.getCellType();
   }

   /**
    * The new holder is both recorded in cellFlags and returned to the caller.
    */
   public SheetHolder createSnapshot() {
      SheetHolder dt = new SheetHolder(this);
      BinaryIo.appendItem(this.cellFlags, dt, false);
      return dt;
   }

   public SpreadsheetStyles.NumberFormatCategory getDataType(int iRow, int iCol) {
      boolean DIS = this.setLocked(true);
      SpreadsheetStyles.NumberFormatCategory dataType = this.getCellAt(iRow, iCol).getNumberFormat().getType();
      this.setLocked(DIS);
      return dataType;
   }

   public TextString getCellValue(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      TextString formActual = cell.getFormatText();
      return formActual;
   }

   /**
    * Reads the raw bits while locked and passes them through ColorUtils.ifRenderArgb;
    * getCellFlagBits returns the same bits without conversion or locking.
    */
   public int getCellFlags(int iRow, int iCol) {
      boolean DIS = this.setLocked(true);
      int flags = ColorUtils.ifRenderArgb(this.getCellFlagBits(iRow, iCol));
      this.setLocked(DIS);
      return flags;
   }

   public int getCellFlagBits(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      int flags = cell.getFlagBits();
      return flags;
   }

   /**
    * Same pattern as getCellFlags, applied to the format bits.
    */
   public int getCellFormatCode(int iRow, int iCol) {
      boolean DIS = this.setLocked(true);
      int format = ColorUtils.ifRenderArgb(this.getCellFormatBits(iRow, iCol));
      this.setLocked(DIS);
      return format;
   }

   public int getCellFormatBits(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      int format = cell.getFormatBits();
      return format;
   }

   public Border getTopBorder(int iRow, int iCol) {
      Border v = this.getTopBorderCell(iRow, iCol);
      // A shared edge takes the smaller Border of this cell's top border and the previous cell's
      // bottom border; at index 0 there is no neighbour.
      if (iCol > 0) {
         v = Border.min(v, this.getBottomBorderCell(iRow, iCol - 1));
      }

      return v;
   }

   public Border getBottomBorder(int iRow, int iCol) {
      // Takes the smaller of this cell's bottom border and the next cell's top border, so both
      // cells report the same shared edge.
      return Border.min(this.getBottomBorderCell(iRow, iCol), this.getTopBorderCell(iRow, iCol + 1));
   }

   public Border getLeftBorder(int iRow, int iCol) {
      Border v = this.getLeftBorderCell(iRow, iCol);
      if (iRow > 0) {
         // The left edge is shared with the cell at iRow - 1, whose border comes from
         // getCellBorder; at row 0 there is no neighbour and the cell's own border is used.
         v = Border.min(v, this.getCellBorder(iRow - 1, iCol));
      }

      return v;
   }

   public Border getRightBorder(int iRow, int iCol) {
      // Pairs this cell's getCellBorder value with the left border of the cell at iRow + 1,
      // matching what getLeftBorder reports for that neighbour.
      return Border.min(this.getCellBorder(iRow, iCol), this.getLeftBorderCell(iRow + 1, iCol));
   }

   public Border getTopBorderCell(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      Border v = cell.getTopBorder();
      return v;
   }

   public Border getBottomBorderCell(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      Border v = cell.getBottomBorder();
      return v;
   }

   public Border getLeftBorderCell(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      Border v = cell.getLeftBorder();
      return v;
   }

   // Returns the last index of the run of blank cells that follow a non-blank cell with the same alignment, or -1.
   public int findRunEnd(int iRow, int iCol, FormulaConstants.HorizontalAlignment align) {
      // Walks iRow forward while cells exist, are blank and keep the alignment. Example: start row
      // 2 filled, rows 3 and 4 blank with the same alignment, row 5 filled gives 4. If row 3 is
      // filled, the result is 2, the start itself. The result is -1 when the start cell is
      // missing, blank or aligned differently.
      int prev = iRow;
      int out = -1;
      Cell cell = this.getCellEntry(iRow, iCol);
      if (cell != null) {
         TextString val = cell.getCachedValue();
         if (!BinaryIo.isBlank(val)) {
            Style nrc = cell.getDisplayStyle();
            if (nrc != null) {
               ParagraphFormat3 ff = nrc.getAlignment();
               if (ff != null && ff.getAlignment() == align) {
                  boolean go = true;

                  while(go) {
                     ++iRow;
                     cell = this.getCellEntry(iRow, iCol);
                     if (cell == null) {
                        go = false;
                     } else {
                        TextString next = cell.getCachedValue();
                        if (BinaryIo.isBlank(next)) {
                           if (next != null) {
                              next.release();
                           }

                           nrc = cell.getDisplayStyle();
                           if (nrc != null) {
                              ff = nrc.getAlignment();
                              if (ff == null || ff.getAlignment() != align) {
                                 go = false;
                              } else {
                                 prev = iRow;
                              }
                           } else {
                              go = false;
                           }
                        } else {
                           if (next != null) {
                              next.release();
                           }

                           go = false;
                        }
                     }
                  }

                  out = prev;
               }
            }
         }

         if (val != null) {
            val.release();
         }
      }

      return out;
   }

   /**
    * Compares the two columns over the given row indices in order and stops at the first non-zero
    * result; with nRows 0 the series count as equal.
    */
   public int compareSeries(int iCol1, int iCol2, int[] rows, int nRows, boolean sorting) {
      int out = 0;

      for(int i = 0; i < nRows; ++i) {
         int iRow = rows[i];
         Cell cell1 = this.getCellEntry(iRow, iCol1);
         Cell cell2 = this.getCellEntry(iRow, iCol2);
         out = this.compareCells2(cell1, cell2, sorting);
         if (out != 0) {
            break;
         }
      }

      return out;
   }

   // Orders by value type first, then by value; when sorting, empty cells go last.
   public int compareCells(Cell cell1, Cell cell2, boolean sorting) {
      int out = 0;
      ErrorValue err = new ErrorValue();
      SpreadsheetStyles.CellType ct1 = CellCalculator.valueType(cell1);
      SpreadsheetStyles.CellType ct2 = CellCalculator.valueType(cell2);
      if (ct1 == SpreadsheetStyles.CellType._ct_empty) {
         if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            out = 0;
         } else if (sorting) {
            out = 1;
         } else {
            out = -1;
         }
      } else if (ct1 == SpreadsheetStyles.CellType._ct_number) {
         if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            if (sorting) {
               out = -1;
            } else {
               out = 1;
            }
         } else if (ct2 == SpreadsheetStyles.CellType._ct_number) {
            double n1 = cell1.evaluateDecimalNow(err);
            double n2 = cell2.evaluateDecimalNow(err);
            out = BinaryIo.compareNumbers(n1, n2);
         } else {
            out = -1;
         }
      } else if (ct1 == SpreadsheetStyles.CellType._ct_text) {
         if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            if (sorting) {
               out = -1;
            } else {
               out = 1;
            }
         } else if (ct2 == SpreadsheetStyles.CellType._ct_number) {
            out = 1;
         } else if (ct2 == SpreadsheetStyles.CellType._ct_text) {
            TextString v1 = cell1.evaluateTextNow(err);
            TextString v2 = cell2.evaluateTextNow(err);
            out = BinaryIo.compareValues(v1, v2);
            if (v1 != null) {
               v1.release();
            }

            if (v2 != null) {
               v2.release();
            }
         } else {
            out = -1;
         }
      } else if (ct1 == SpreadsheetStyles.CellType._ct_logical) {
         if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            if (sorting) {
               out = -1;
            } else {
               out = 1;
            }
         } else if (ct2 == SpreadsheetStyles.CellType._ct_number) {
            out = 1;
         } else if (ct2 == SpreadsheetStyles.CellType._ct_text) {
            out = 1;
         } else if (ct2 == SpreadsheetStyles.CellType._ct_logical) {
            boolean b1 = cell1.evaluateBooleanNow(err);
            boolean b2 = cell2.evaluateBooleanNow(err);
            out = BinaryIo.compareBooleans(b1, b2);
         } else {
            out = -1;
         }
      } else if (ct1 == SpreadsheetStyles.CellType._ct_error_value) {
         if (ct2 == SpreadsheetStyles.CellType._ct_error_value) {
            FormulaConstants.ErrorCode e1 = cell1.getErrorCode();
            FormulaConstants.ErrorCode e2 = cell2.getErrorCode();
            int n1 = e1.getCode();
            int n2 = e2.getCode();
            if (n1 < n2) {
               out = 1;
            } else if (n1 > n2) {
               out = -1;
            } else {
               out = 0;
            }
         } else if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            if (sorting) {
               out = -1;
            } else {
               out = 1;
            }
         } else {
            out = 1;
         }
      } else {
         out = 0;
      }

      err.release();
      return out;
   }

   public TextString getName() {
      // Each call builds a fresh operand from the stored name rather than handing out the field
      // itself.
      return BinaryIo.toOperand(this.name, true, TriState._invalid_bool);
   }

   /**
    * Always returns a TextString: a missing cell, a cell with no formula text, or any exception
    * while reading gives a new empty string.
    */
   public TextString getCellText(int iRow, int iCol, boolean noCache) {
      Cell cell = null;
      TextString out = null;

      try {
         cell = this.getCellEntry(iRow, iCol);
         if (cell != null) {
            out = cell.getFormulaText();
         }
      } catch (Exception e) {
         out = null;
      }

      if (out == null) {
         out = new TextString();
      }

      return out;
   }

   /**
    * Checks two rectangles of the same size, rows by cols, one at iRow,iCol and one at
    * startRow,startCol. The second is checked only if the first is allowed. Example: iRow 2, iCol
    * 3, rows 4, cols 2 covers rows 2 to 5 and columns 3 to 4.
    */
   public SpreadsheetStyles.ProtectionResult checkRangeAllowed(int iRow, int iCol, int startRow, int startCol, int rows, int cols) {
      boolean DIS = this.setLocked(true);
      SpreadsheetStyles.ProtectionResult res = this.checkClearAction(iRow, iCol, iRow + rows - 1, iCol + cols - 1);
      if (res == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
         res = this.checkClearAction(startRow, startCol, rows + startRow - 1, cols + startCol - 1);
      }

      this.setLocked(DIS);
      return res;
   }

   /**
    * An existing table only points ref at this sheet; otherwise the host creates the table and
    * receives ref itself.
    */
   public CellType lookupOrCreate(TextString name, RecordRef ref) {
      CellType out = this.findTableByName(name);
      if (out == null) {
         out = this.editSession.createTable(name, this, ref);
      } else {
         ref.setRecord(this);
      }

      return out;
   }

   /**
    * Returns null for any index below 0 or at or past the end of the row vector, so callers can
    * pass unchecked indices.
    */
   public ArrayFormulaCell getRow(int iRow) {
      ArrayFormulaCell row = null;
      if (iRow >= 0 && iRow < BinaryIo.countOf((ObjectList)this.rows)) {
         row = (ArrayFormulaCell)BinaryIo.itemAt2(this.rows, iRow);
      }

      return row;
   }

   /**
    * A _ct_invalid type means the type is detected from the number format category. The category
    * comes from the existing cell's display style, or, when there is no cell and dt is not text,
    * from a temporary copy of the position's style. Any non-text category sends the value through
    * FormulaGrammar and setContent. Text stores the value directly, with _ct_invalid turned into
    * _ct_text, and a failed parse returns null.
    */
   public Cell setCellValue(int iRow, int iCol, TextString val, ErrorValue err, SpreadsheetStyles.CellType ct, SpreadsheetStyles.NumberFormatCategory dt) {
      boolean go = true;
      Cell cell = null;
      if (ct == SpreadsheetStyles.CellType._ct_invalid) {
         cell = this.getCellEntry(iRow, iCol);
         DateFormat2 nf = null;
         boolean DIS = false;
         Style temp = null;
         if (cell != null) {
            Style nrc = cell.getDisplayStyle();
            if (nrc != null) {
               nf = nrc.getNumberFormat();
               if (nf != null) {
                  dt = nf.getType();
               }
            }
         } else if (dt != SpreadsheetStyles.NumberFormatCategory._dt_text) {
            Style nrc = this.getStyleAt(iRow, iCol);
            temp = new Style(nrc);
            nf = temp.getNumberFormat();
            if (nf != null) {
               dt = nf.getType();
            }

            DIS = true;
         }

         if (dt != SpreadsheetStyles.NumberFormatCategory._dt_text) {
            cell = FormulaGrammar.parseCellFormula(this, val, nf, true);
            this.setContent(iRow, iCol, cell);
            go = false;
         }

         // The temporary style copy exists only on the no-cell path, and DIS records that case so
         // only that copy is released.
         if (DIS && temp != null) {
            temp.release();
         }
      }

      if (go) {
         cell = this.getOrCreateCell(iRow, iCol, new BooleanHolder(false));
         if (!cell.setParsedValue(val, err, ct == SpreadsheetStyles.CellType._ct_invalid ? SpreadsheetStyles.CellType._ct_text : ct, dt)) {
            cell = null;
         }
      }

      // Conditional formats are refreshed on every path, including when the direct store failed
      // and null is returned.
      this.editor.refresh();
      return cell;
   }

   /**
    * Here the row entry is chosen by iCol and the position within it by iRow. The row reference
    * obtained from getOrCreateRow is released once createCell has finished with it.
    */
   public Cell getOrCreateCell(int iRow, int iCol, BooleanHolder created) {
      ArrayFormulaCell row = this.getOrCreateRow(iCol);
      Cell cell = this.createCell(row, iRow, iCol, created);
      if (row != null) {
         row.release();
      }

      return cell;
   }

   public Cell applyCellFormat(int iRow, int iCol, FormulaConstants.ClearFormatOption style) {
      // Shared formulas anchored here are expanded first, so dependents keep their own copies
      // before this cell is cleared.
      this.expandSharedFormula(iRow, iCol);
      ArrayFormulaCell row = this.getRow(iCol);
      Cell cell = null;
      if (row != null) {
         int RC = row.tokenCount();
         if (iRow < RC) {
            cell = row.getTokenAt(iRow);
            if (cell != null) {
               // Clearing formatting empties the slot, while the other options keep the cell
               // object, clear its content and, unless formatting is left alone, set the display
               // type from the option. The cell is returned even when its slot was emptied.
               if (style == FormulaConstants.ClearFormatOption._cct_clear_formatting) {
                  row.setTokenAt(iRow, null);
               } else {
                  cell.clearToEmpty();
                  if (style != FormulaConstants.ClearFormatOption._cct_leave_formatting) {
                     cell.setDisplayType(style);
                  }
               }
            }
         }
      }

      this.refreshOwner();
      this.refreshView();
      return cell;
   }

   /**
    * Reuses the token at iRow and refreshes its cache, or else inserts a new Cell there, gives it
    * the address iRow, iCol and sets created to true. Either way changeCount rises to at least
    * iRow + 1, so iRow 7 makes it at least 8.
    */
   public Cell createCell(ArrayFormulaCell row, int iRow, int iCol, BooleanHolder created) {
      Cell cell = null;
      int RC = row.tokenCount();
      if (iRow < RC) {
         cell = row.getTokenAt(iRow);
      }

      if (cell == null) {
         cell = new Cell(this);
         row.insertToken(cell, iRow);
         cell.setAddress(new CellAddress(this, iRow, iCol));
         if (created != null) {
            created.setValue(true);
         }
      } else if (cell != null) {
         cell.refreshCache();
      }

      this.changeCount = MathUtil.max(this.changeCount, iRow + 1);
      return cell;
   }
}
