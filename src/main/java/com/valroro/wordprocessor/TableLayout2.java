/*
 * Lays out a table inside a page section's frame, row by row, and records where to resume when the
 * table does not all fit. layoutTableRows first measures rows by laying each cell out with the
 * incoming state. It then places the rows that fit, laying cells out again in their final bounds
 * and saving their states. layoutCell builds a cell layer through assignCellLayout and hands the
 * content to LayoutEngine. Resume state lives in TabStop: secondaryRange carries the next row, the
 * table and per-cell states, and primaryRange carries a cursor past the table.
 */
package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FloatRectBuilder;
import com.valroro.iphone.ObjectHolder;
import com.valroro.o2.formula.CellBox;
import com.valroro.o2.formula.DrawingAnchor;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TableRow3;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TimedCell;
import com.valroro.o2.xml.FormatConstants;

import java.util.HashMap;

public class TableLayout2 {
  /**
   * Returns the top plus bottom cell box in points, which is added to the measured content height.
   */
  static float getCellPadding(TimedCell yellowRectLabelView) {
    CellBox tableCellBox = yellowRectLabelView.getCellBox();
    return (float)com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(tableCellBox.getTop()) + (float)com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(tableCellBox.getBottom());
  }
  
  /**
   * An unlocked or absent region returns the input holder itself. Otherwise the copy2 rectangle is
   * moved to the margin or page on each axis as set, nudged by the offsets, and returned in a new
   * holder.
   */
  static ObjectHolder applyFramePosition(Table table, ObjectHolder sex, PageSection layout) {
    DrawingAnchor drawingAnchor = table.getRegion();
    if (drawingAnchor == null || !drawingAnchor.isLocked())
      return sex; 
    FloatRect frame = sex.getValue().copy2();
    switch (drawingAnchor.getVerticalRelativeTo()) {
      case _dtp_vert_position_margin:
        frame.top = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(layout.getTopMargin());
        break;
      case _dtp_vert_position_page:
        frame.top = 0.0F;
        break;
      default:
        break;
    } 
    switch (drawingAnchor.getHorizontalRelativeTo()) {
      case _dtp_horz_position_page:
        frame.left = 0.0F;
        break;
      case _dtp_horz_position_margin:
        frame.left = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(layout.getLeftMargin());
        break;
      default:
        break;
    } 
    // Offsets only apply when no alignment is set for that axis.
    float horizontalOffset = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)drawingAnchor.getWidth());
    if (horizontalOffset != 0.0F) {
      switch (drawingAnchor.getHorizontalAlignment()) {
        case _dtp_horz_position_none:
          frame.left += horizontalOffset;
          break;
        default:
          break;
      } 
    } 
    float verticalOffset = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)drawingAnchor.getHeight());
    if (verticalOffset != 0.0F) {
      switch (drawingAnchor.getVerticalAlignment()) {
        case _dtp_vert_position_none:
          frame.top += verticalOffset;
          break;
        default:
          break;
      } 
    } 
    return new ObjectHolder(frame);
  }
  
  /**
   * Shrinks the rectangle by the cell box on each side: a 100 by 50 rectangle at (10, 20) with
   * 5-point borders becomes 90 by 40 at (15, 25).
   */
  static FloatRect insetByCellBorders(FloatRect relativeBounds, TimedCell yellowRectLabelView) {
    CellBox tableCellBox = yellowRectLabelView.getCellBox();
    float borderLeft = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)tableCellBox.getLeft());
    float borderTop = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)tableCellBox.getTop());
    float borderRight = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)tableCellBox.getRight());
    float borderBottom = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)tableCellBox.getBottom());
    return FloatRect.of(relativeBounds.left + borderLeft, relativeBounds.top + borderTop, relativeBounds
        .width() - borderLeft - borderRight, relativeBounds
        .height() - borderTop - borderBottom);
  }
  
  /**
   * With a resume map present, returns the cell's saved state, which may be absent. Otherwise it
   * starts a fresh state at the cell's start, built from the primary range's root.
   */
  private static TabStop resolveCellState(TimedCell yellowRectLabelView, TabStop state) {
    TabStop cellState;
    if (state.secondaryRange != null) {
      cellState = state.secondaryRange.tabStops.get(yellowRectLabelView);
    } else {
      TextCursor cellCursor = state.primaryRange.getRootNode().createCursor();
      cellCursor.moveBy(yellowRectLabelView.getStart());
      cellState = new TabStop(cellCursor);
    } 
    return cellState;
  }
  
  /**
   * Converts the cell rectangle from points to inches for a layer of the section that is not
   * top-level.
   */
  static TabStopLayer createCellLayout(PageSection layout, TabStopEntry cellFlow, FloatRect cellBounds) {
    float w = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(cellBounds.width());
    float h = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(cellBounds.height());
    float x = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(cellBounds.left);
    float y = com.valroro.iphone.ActivationPolicyHandler.pointsToInches(cellBounds.top);
    TabStopLayer cellRegion = new TabStopLayer(layout);
    cellRegion.bounds = com.valroro.iphone.ActivationPolicyHandler.toRectF(FloatRectBuilder.create(x, y, w, h));
    cellRegion.topLevel = false;
    return cellRegion;
  }
  
  static TabStopLayer assignCellLayout(TabStopEntry pageFlow, FloatRect r, PageSection layout) {
    pageFlow.layer = createCellLayout(layout, pageFlow, r);
    return pageFlow.layer;
  }
  
  /**
   * Returns true when every remaining row fit. context receives the per-cell states and is read
   * unconditionally after both passes, so it must be non-null.
   */
  static boolean layoutTableRows(TabStopLayer layerFiller, ObjectHolder yellowRectLabelView, TabStop mContentList, Table table, int layerPatchType, TextLayout position, PageSection page, TabStop context) {
    TextCursor cursor = mContentList.getStartRange().duplicate();
    int startText = cursor.getAbsolutePosition();
    // A continued table resumes at the row saved in revision.
    int startRow = (mContentList.secondaryRange != null) ? mContentList.secondaryRange.revision : 0;
    BorderRun pageBorders = new BorderRun(layerFiller, table, startRow);
    pageBorders.setOffset(yellowRectLabelView.getValue().width());
    layerFiller.addBorderRun(pageBorders);
    if (context != null)
      context.secondaryRange = new TabStopMap(); 
    ObjectHolder relativeFrame = applyFramePosition(table, yellowRectLabelView, page);
    float top = relativeFrame.getValue().top, left = relativeFrame.getValue().left, bottom = relativeFrame.getValue().bottom;
    int numRows = table.getColumnCount();
    int numCols = table.getWidthCount();
    float[] rowHeights = new float[numRows];
    float[] yMax = new float[numRows];
    TabStop cellState = new TabStop();
    cellState.copyFrom(mContentList);
    // Holds the measured content height per cell from the first pass, used to apply vertical
    // alignment in the second pass.
    HashMap<TimedCell, Float> removedCells = new HashMap<TimedCell, Float>();
    boolean fitAll = true, cellIsEmpty = false;
    // The last row to place; it is lowered when a cell cannot fit its content.
    int emptyRowLimit = numRows - 1;
    // First pass measures the rows; the second pass below lays them out from the original top.
    float rowTop = top;
    for (int rowNum = startRow; rowNum <= emptyRowLimit; rowNum++) {
      TableRow3 tableRow = table.getRowAt(rowNum);
      cellIsEmpty = true;
      for (int colNum = 0; colNum < numCols; colNum++) {
        TimedCell cell = table.findCellAt(rowNum, colNum);
        // Each cell is handled once, at its own column and row, or on the start row when a merged
        // cell began on an earlier page.
        if (cell != null && cell
          .getColumnIndex() == colNum && (cell
          .getRowIndex() == rowNum || rowNum == startRow)) {
          FloatRect cellBounds = FloatRect.of(getCellLeftOffset(cell) + left, rowTop, getCellMinHeight(cell), bottom - rowTop);
          TabStopEntry tabStopEntry = new TabStopEntry(cell, cellBounds);
          ObjectHolder tableCellLabelView = new ObjectHolder(insetByCellBorders(cellBounds, cell));
          TabStop cellStateRunner = resolveCellState(cell, mContentList);
          // The last row the cell covers: row 2 with merge extent 3 gives row 4.
          int leftInset = cell.getRowIndex() + cell.getMergeExtent() - 1;
          // A cell that runs out of room caps the rows at its last row, unless that row's
          // isHeightAtLeast is set.
          if (!layoutCell(tabStopEntry, tableCellLabelView, cellStateRunner, layerPatchType, position, page, null) && 
            !table.getRowAt(leftInset).isHeightAtLeast()) {
            emptyRowLimit = Math.min(emptyRowLimit, leftInset);
            fitAll = false;
          } 
          if (tableCellLabelView.getValue().height() != 0.0F) {
            removedCells.put(cell, Float.valueOf(tableCellLabelView.getValue().height()));
            cellIsEmpty = false;
          } 
          float cellHeight = tableCellLabelView.getValue().height() + getCellPadding(cell);
          yMax[leftInset] = Math.max(yMax[leftInset], rowTop + cellHeight);
        } 
      } 
      // Exact rows start from their stored height. Rows without isHeightAtLeast grow to the
      // tallest cell bottom, capped at the space left: rowTop 100, bottom 700 and cells ending at
      // 160 give 60.
      if (tableRow.isHeightExact())
        rowHeights[rowNum] = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)tableRow.getHeight2()); 
      if (!tableRow.isHeightAtLeast()) {
        rowHeights[rowNum] = Math.max(rowHeights[rowNum], yMax[rowNum] - rowTop);
        rowHeights[rowNum] = Math.min(rowHeights[rowNum], bottom - rowTop);
      } 
      rowTop += rowHeights[rowNum];
      // The first row crossing bottom ends measuring. That row is then treated as not fitting and
      // is dropped below, unless it is the first row here: that one stays, so the table moves on.
      if (fitAll && rowTop > bottom && rowNum < emptyRowLimit) {
        emptyRowLimit = rowNum > startRow ? rowNum : rowNum + 1;
        cellIsEmpty = true;
        fitAll = false;
        break;
      } 
    } 
    // When the rows did not all fit and the last measured row laid out nothing or crossed the
    // bottom, that row is dropped. A break at row 3 after start row 1 places rows 1 and 2, while a
    // break on the start row still places that row.
    if (cellIsEmpty && fitAll)
      cellIsEmpty = false; 
    if (cellIsEmpty)
      emptyRowLimit--; 
    for (int rowNum = startRow; rowNum <= emptyRowLimit; rowNum++) {
      TableRow3 tableRow = table.getRowAt(rowNum);
      // Each placed row gets a border segment whose resolvedWidth holds the row height.
      TableRow2 origin = pageBorders.addSegment(tableRow);
      origin.resolvedWidth = rowHeights[rowNum];
      for (int colNum = 0; colNum < numCols; colNum++) {
        TimedCell cell = table.findCellAt(rowNum, colNum);
        if (cell != null && cell
          .getColumnIndex() == colNum && (cell
          .getRowIndex() == rowNum || rowNum == startRow)) {
          float cellLeft = left + getCellLeftOffset(cell);
          float cellWidth = getCellMinHeight(cell);
          int leftInset = cell.getRowIndex() + cell.getMergeExtent() - 1;
          float mergeExtent = 0.0F;
          // A merged cell's height is the sum of the heights of every row it spans.
          for (int i = rowNum; i <= leftInset; i++)
            mergeExtent += rowHeights[i]; 
          FloatRect cellBounds = FloatRect.of(cellLeft, top, cellWidth, mergeExtent + 1.0F);
          TabStopEntry flow = origin.addItemWithSpec(cell, cellBounds);
          pageBorders.cellMap.put(cell, flow);
          ObjectHolder holder = new ObjectHolder(insetByCellBorders(cellBounds, cell));
          Float originally = removedCells.get(cell);
          float offset;
          // Slack between the allotted and the measured height shifts the content: a measured 40
          // in an allotted 100 moves bottom-aligned text down 60 and centered text down 30.
          if (originally != null && originally < holder.getValue().height()) {
            switch (cell.getFontInfo()) {
              case _dvat_bottom:
                offset = holder.getValue().height() - originally;
                break;
              case _dvat_center:
                offset = (holder.getValue().height() - originally) / 2.0F;
                break;
              default:
                offset = 0.0F;
                break;
            } 
          } else {
            offset = 0.0F;
          } 
          holder.getValue().top += offset;
          holder.getValue().bottom += offset;
          // Second-pass states come from the copy of the incoming state, and the results are saved
          // into context.
          TabStop cellStateRunner = resolveCellState(cell, cellState);
          layoutCell(flow, holder, cellStateRunner, layerPatchType, position, page, context);
        } 
      } 
      top += rowHeights[rowNum];
      cursor.copyFrom(mContentList.getStartRange());
    } 
    // Moves the frame's top to the end of the placed rows while keeping its bottom: top 100,
    // height 600 and rows ending at 300 give top 300 and height 400.
    relativeFrame.setValue(FloatRect.of(relativeFrame.getValue().left, top, relativeFrame.getValue().width(), relativeFrame
          .getValue().height() + relativeFrame.getValue().top - top));
    if (!fitAll) {
      // Resume state: the next page starts at this row, or at the dropped row, which is then
      // seeded with fresh per-cell cursors.
      context.secondaryRange.revision = emptyRowLimit + (cellIsEmpty ? 1 : 0);
      context.secondaryRange.paragraph = table;
      context.primaryRange = null;
      if (cellIsEmpty) {
        TableRow3 tableRow = table.getRowAt(emptyRowLimit + 1);
        for (int colNum = 0, colCount = tableRow.cellCount(); colNum < colCount; colNum++) {
          TimedCell cell = (TimedCell)tableRow.getChildAtIndex(colNum);
          TabStop cellStateRunner = new TabStop(cell.createCursor());
          context.secondaryRange.tabStops.put(cell, cellStateRunner);
        } 
      } 
    } else {
      // All rows fit, so the content state continues after the table and context points just past
      // the table's end.
      mContentList.reset();
      mContentList.primaryRange = cursor.duplicate();
      mContentList.secondaryRange = null;
      context.secondaryRange = null;
      context.primaryRange = cursor.getRootNode().createCursor();
      context.primaryRange.moveBy(table.getStart());
      context.primaryRange.moveBy(table.getLength());
    } 
    // The end offset counts the characters consumed since startText, measured up to the resume
    // position.
    TextCursor contentScan = context.getStartRange();
    if (contentScan != null)
      cursor.copyFrom(contentScan); 
    pageBorders.setEndOffset(cursor.getAbsolutePosition() - startText);
    if (layerFiller.endPosition == null) {
      layerFiller.endPosition = cursor.duplicate();
    } else {
      layerFiller.endPosition.copyFrom(cursor);
    } 
    return fitAll;
  }
  
  /**
   * Builds the cell layer from the holder's rectangle and lays content from the given state up to
   * the cell's end. Returns true when the resulting state reaches that end, meaning all content
   * was placed. Writes the layer bounds back into the holder and records the state in layoutResult
   * when one is given.
   */
  static boolean layoutCell(TabStopEntry entry, ObjectHolder holder, TabStop mContentList, int layerPatchType, TextLayout context, PageSection page, TabStop layoutResult) {
    TimedCell cell = entry.tabStop;
    TabStopLayer cellLayer = assignCellLayout(entry, holder.getValue(), page);
    TextCursor cellStart = cell.createCursor();
    TextCursor cursor = cellStart.cloneWithFlag(cell
        .getEnd(), FormatConstants.TriState._invalid_bool);
    TabStop pageListState = new TabStop();
    if (com.valroro.iphone.ActivationPolicyHandler.isNull(mContentList))
      mContentList = new TabStop(cellStart); 
    LayoutEngine.layoutCellContent(cellLayer, layerPatchType, mContentList, cursor, context, page, pageListState, null);
    // If layout produced no state, the incoming state is kept.
    if (pageListState.isEmpty())
      pageListState.copyFrom(mContentList); 
    boolean hasSpaceForMore = (pageListState.primaryRange != null && pageListState.primaryRange.distanceTo(cursor) == 0);
    if (layoutResult != null)
      layoutResult.secondaryRange.tabStops.put(cell, pageListState); 
    holder.setValue(cellLayer.bounds);
    return hasSpaceForMore;
  }
  
  /**
   * Returns getRoundedTime in points; callers use it as the cell's width.
   */
  static float getCellMinHeight(TimedCell yellowRectLabelView) {
    return com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)yellowRectLabelView.getRoundedTime());
  }
  
  /**
   * Sums the widths of the columns before the cell's own: widths of 1.0 and 1.5 inches put column
   * 2 at 2.5 inches, which is then converted to points.
   */
  static float getCellLeftOffset(TimedCell yellowRectLabelView) {
    Table table = yellowRectLabelView.getSheet();
    int index = yellowRectLabelView.getColumnIndex();
    double width = 0.0;
    for (int i = 0; i < index; i++)
      width += table.getWidthInchesAt(i); 
    return com.valroro.iphone.ActivationPolicyHandler.inchesToPoints((float)width);
  }
}
