package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;

/**
 * Sheet grid: rows of cells, column formats, per-cell format entries and
 * row/column insertion and removal.
 */
public class CellGrid extends RefCounted {

	/// Sheet tab name.
	public TextString name = null;
	/// Sheet visibility state.
	public SpreadsheetStyles.SheetVisibility visibility = SpreadsheetStyles.SheetVisibility._svs_visible;
	public double zoom = 0.0;
	public double zoomY = 0.0;
	public ColorValue cellStyles = null;
	public boolean autoRecalculate = true;
	public boolean editable = true;
	public ConditionalFormatCache editor = null;
	public SelectionSet selection = null;
	public int activeIndex = 0;
	/// Column format entries, indexed by column.
	public ObjectVector columnFormats = null;
	public ObjectVector clipboard2 = null;
	/// Row objects, indexed by row.
	public ObjectVector rows = null;
	public int anchorRow = 0;
	public int anchorColumn = 0;
	public int cursorRow = 0;
	public int colSpan = 0;
	public boolean dirty = false;
	/// True when the sheet is protected against changes to locked cells.
	public boolean protectedSheet = false;
	public int outlineLevel = 0;
	public ObjectVector cellRows = null;
	public TableFormatResolver shiftListener = null;
	protected FormatCache cellComments = null;
	public TableModel editSession = null;
	/// Cached number of used rows; Integer.MAX_VALUE means it must be recomputed.
	public int usedRowCount = 0;
	public int usedColumnCount = 0;
	public boolean autoRefresh = false;
	public boolean calcSuspended = false;
	/// Per-cell format entries.
	public ObjectVector cellFlags = null;
	public ObjectVector mergedCells = null;
	public ObjectVector clipboard = null;
	public boolean autoFit = false;
	/// Receives notifications about structural changes and decides on protected actions.
	public SheetHandler actionHandler = null;
	public ScaledItem cellStyle = null;
	protected ChartSettings calculator = null;

	/**
	 * Store the format values of a cell, updating an existing entry or adding a new one.
	 * @param col Column index.
	 * @param row Row index.
	 */
	public void setFormat( int col, int row, int formatIndex, int formatFlags)
	{
		ObjectVector p = cellFlags;

		// The entry list is created on first use. After this line cellFlags is never null.
		ObjectVector newFormat = (p != null) ? p : new ObjectVector();
		cellFlags = newFormat;

		FormatEntry fe;
		// Linear search keyed on (col,row). Each cell has at most one entry, so a second call for
		// the same cell overwrites its values instead of adding a duplicate.
		int count = BinaryIo.countOf((ObjectList) cellFlags);
		int i = 0;
		boolean b1;
		while(true)
		{
			if( i >= count )
			{
				b1 = false;
				break;
			}
			fe = (FormatEntry) BinaryIo.itemAt(cellFlags, i);
			if(	fe.column == col && fe.row == row)
			{
				fe.formatIndex = formatIndex;
				fe.formatFlags = formatFlags;
				b1 = true;
				break;
			}
			i += 1;
		}
		if( b1 == false )
		{
			fe = new FormatEntry(col, row, formatIndex, formatFlags);
			BinaryIo.addItem(cellFlags, fe, false);
		}
	}

	/**
	 * Apply an error value to a region with the lock flag set, then restore the flag.
	 * @param ext Region to fill.
	 * @param data Fill data.
	 */
	public void applyActionKeepingFlag(CellExtent ext, int data)
	{
		// setLocked returns the previous flag, which is restored afterwards so nested callers keep
		// their own state.
		boolean bOld = setLocked(true);
		applyErrorValue(ext, data);
		setLocked(bOld);
	}

	/**
	 * Insert empty row objects at the specified position and renumber the cells of the shifted rows.
	 * @param row Target row index for the insertion.
	 * @param count Number of rows to insert.
	 */
	public boolean insertRowsAt(int row, int count)
	{
		int n = BinaryIo.countOf((ObjectList) rows);
		boolean bResult = false;
		// Inserting at or past the end of the row list does nothing and returns false.
		if( row < n )
		{
			for(int i = 0; i < count; i++)
			{
				ArrayFormulaCell pNewRow = new ArrayFormulaCell(this);
				BinaryIo.insertItem(rows, pNewRow, row, false);
			}

			// Invalidates the cache so the count takes the inserted rows into account. The
			// renumbering loop below needs this count.
			usedRowCount = Integer.MAX_VALUE;
			int maxRow = getUsedRowCount();

			// Cells above 'row' keep their indices, and the inserted rows are empty. Only rows
			// from row+count up to the used count need new positions.
			for(int i = row + count; i < maxRow; i++)
			{
				ArrayFormulaCell pRow = getRow(i);
				if( pRow != null )
				{
					int maxC = pRow.getCellCount();
					for(int j = 0; j < maxC; j++)
					{
						Cell pSwap = pRow.getCell(j);
						if( pSwap != null )
						{
							pSwap.setPosition(j, i);
						}
					}
				}
			}

			afterRowsInserted(row, count);

			// shiftListener is used here without a null check, so it must be set whenever row
			// insertion runs.
			shiftListener.onRowsInserted(row, count);

			bResult = true;
		}

		return bResult;
	}

	/**
	 * Read the locked flag of a cell.
	 * @param col Column index.
	 * @param row Row index.
	 * @param bLocked Output locked flag (null = do not write back).
	 * @return True if the cell has a locked property.
	 */
	public boolean readLockedText(int col, int row, BooleanHolder bLocked)
	{
		Style pLocked = resolveCellStyle(col, row, FormulaConstants.FormatProperty._fpt_locked);
		boolean has;
		if( pLocked != null )
		{
			if( bLocked != null )
			{
				// The output is written only when the property resolves. When it does not resolve,
				// the holder keeps its previous value.
				bLocked.set(pLocked.isLocked());
			}
			has = true;
		}
		else
		{
			has = false;
		}

		return has;
	}

	/**
	 * Read the value record of a cell.
	 * @param col Column index.
	 * @param row Row index.
	 * @param iData Output value (null = do not write back).
	 */
	public boolean readCellValue(int col, int row, IntHolder iData)
	{
		RecordRef pRef = new RecordRef();

		boolean bHas = lookupValueRecord(col, row, pRef);
		if( bHas == true )
		{
			// A record can exist with a null value. The output is then 0, while the method still
			// returns true.
			Border pData = (Border) pRef.getValue();
			if( iData != null )
			{
				if( pData != null )
				{
					iData.set(pData.getStyle());
				}
				else
				{
					iData.set( 0 );
				}
			}
		}

		// The reference is cleared and released on every path, whether or not a record was found.
		pRef.clear();
		pRef.release();

		return bHas;
	}

	/**
	 * Width of a column, falling back to the default width.
	 * @param col Column index.
	 * @return Column width.
	 */
	public double getColumnWidth(int col)
	{
		double fRet;
		ExpressionCellReference pCol;

		if( col < BinaryIo.countOf((ObjectList) columnFormats)
				&& (pCol = (ExpressionCellReference) BinaryIo.itemAt(columnFormats, col)) != null )
		{
			fRet = pCol.getWidth();
		}
		else
		{
			fRet = 0.0;
		}

		// A stored width of 0 counts as unset and falls back to the default. A missing entry or an
		// index past the list also gives the default.
		if( fRet == 0.0 )
		{
			fRet = getDefaultColumnWidth();
		}

		return fRet;
	}

	/**
	 * Forward a row insertion to the attached sheet action handler.
	 * @param top Start row index.
	 * @param count Number of rows.
	 */
	public void notifyRowsInserted(int top, int count)
	{
		SheetHandler handler = actionHandler;
		if( handler != null )
		{
			handler.onRowsInserted(top, count);
		}
	}

	/**
	 * Remove all format entries within the specified range.
	 * @param left Left column.
	 * @param top Top row.
	 * @param right Right column.
	 * @param bottom Bottom row.
	 */
	public void removeFormatsInRange(int left, int top, int right, int bottom)
	{
		int maxEntries = BinaryIo.countOf((ObjectList) cellFlags);
		for(int pos = 0; pos < maxEntries; pos++)
		{
			FormatEntry fe = (FormatEntry) BinaryIo.itemAt(cellFlags, pos);
			int entryRow = fe.row;
			int entryCol = fe.column;
			if( top <= entryRow &&
				entryRow <= bottom &&
				left <= entryCol &&
				entryCol <= right)
			{
				BinaryIo.removeAt(cellFlags, pos, true);

				// the list shrank, so revisit the same position
				maxEntries -= 1;
				// Step back one slot so the loop's pos++ lands on the entry that moved into this
				// slot. Example: entries at 0..4, removing index 2 shifts the old index 3 down to
				// 2, and that entry is tested next.
				pos -= 1;

				// The entry is already out of the list when this callback runs, so the callback
				// sees the reduced list.
				onFormatEntryRemoved(entryCol, entryRow);
			}
		}
	}

	/**
	 * Apply an error value to the specified cells.
	 * @param r Region to fill.
	 * @param res Error value.
	 */
	public void applyErrorValue(CellExtent r, int res)
	{
		ResultFactory apply = new ErrorValueSetter(res);
		applyToRange(r, apply);
		apply.release();
	}

	/**
	 * Read the format record of a cell.
	 * @param col Column index.
	 * @param row Row index.
	 * @param iData Output value (null = do not write back).
	 */
	public boolean readCellFormat(int col, int row, IntHolder iData)
	{
		RecordRef pRef = new RecordRef();

		boolean bHas = lookupFormatRecord(col, row, pRef);
		if( bHas == true )
		{
			Border pData = (Border) pRef.getValue();
			if( iData != null )
			{
				if( pData != null )
				{
					iData.set(pData.getStyle());
				}
				else
				{
					iData.set( 0 );
				}
			}
		}

		pRef.clear();
		pRef.release();

		return bHas;
	}

	/**
	 * Release all held resources.
	 */
	@Override
	public void dispose()
	{
		if( name != null )
		{
			name.release();
			name = null;
		}

		if( cellStyles != null )
		{
			cellStyles.release();
			cellStyles = null;
		}

		// Each list is emptied before its own reference is released. clearList is called even when
		// the field is null.
		BinaryIo.clearList(cellRows);

		if( cellRows != null )
		{
			cellRows.release();
			cellRows = null;
		}

		if( shiftListener != null )
		{
			shiftListener.release();
			shiftListener = null;
		}

		if( cellComments != null )
		{
			cellComments.release();
			cellComments = null;
		}

		if( editor != null )
		{
			editor.release();
			editor = null;
		}

		if( selection != null )
		{
			selection.release();
			selection = null;
		}

		BinaryIo.clearList(columnFormats);

		if( columnFormats != null )
		{
			columnFormats.release();
			columnFormats = null;
		}

		int n = BinaryIo.countOf((ObjectList) rows);
		// Each row's cells are cleared before the row list itself is emptied.
		for(int i = 0; i < n; i++)
		{
			ArrayFormulaCell p = (ArrayFormulaCell) BinaryIo.itemAt(rows, i);
			if( p != null )
			{
				p.clearCells();
			}
		}

		BinaryIo.clearList(rows);

		if( rows != null )
		{
			rows.release();
			rows = null;
		}

		BinaryIo.clearList(cellFlags);

		if( cellFlags != null )
		{
			cellFlags.release();
			cellFlags = null;
		}

		BinaryIo.clearList(mergedCells);

		if( mergedCells != null )
		{
			mergedCells.release();
			mergedCells = null;
		}

		BinaryIo.clearList(clipboard);

		if( clipboard != null )
		{
			clipboard.release();
			clipboard = null;
		}

		if( actionHandler != null )
		{
			actionHandler.release();
			actionHandler = null;
		}

		if( cellStyle != null )
		{
			cellStyle.release();
			cellStyle = null;
		}

		if( calculator != null )
		{
			calculator.release();
			calculator = null;
		}
	}

	/**
	 * Insert columns at the specified position with the lock flag set.
	 * @param col Column index.
	 * @param count Number of columns.
	 */
	public void insertColumns(int col, int count)
	{
		// The flag is restored even when the insertion is refused.
		boolean bPrevLock = setLocked(true);

		if( canInsertColumns(col, count) == true )
		{
			prepareColumnChange(false, col, count);

			applyColumnInsertion(col, count);
		}

		setLocked(bPrevLock);
	}

	/**
	 * Merge the cells of a region: every cell takes the content and style of the top-left cell,
	 * and the outer borders of the region are reapplied.
	 * @param col Left column.
	 * @param row Top row.
	 * @param width Column offset of the right edge.
	 * @param height Row offset of the bottom edge.
	 */
	public void mergeCells(int col, int row, int width, int height)
	{
		// width and height are offsets from the top-left corner, not sizes. Example: col=2,
		// width=3 reaches column 5, and both loops are inclusive, so 4 columns are covered.
		int nOuterRight = col + width;
		int nOuterBottom = row + height;

		RecordRef pRef = new RecordRef();

		Border pBorderTop;
		// The outer borders are read before the cells are overwritten, because copying the
		// top-left cell would replace them.
		if( getTopBorder(col, row, nOuterRight, row, pRef) )
		{
			pBorderTop = (Border) pRef.takeValue();
		}
		else
		{
			pBorderTop = null;
		}

		Border pBorderBottom;
		if( getBottomBorder(col, nOuterBottom, nOuterRight, nOuterBottom, pRef) )
		{
			pBorderBottom = (Border) pRef.takeValue();
		}
		else
		{
			pBorderBottom = null;
		}

		Border pBorderLeft;
		if( getLeftBorder(col, row, col, nOuterBottom, pRef) )
		{
			pBorderLeft = (Border) pRef.takeValue();
		}
		else
		{
			pBorderLeft = null;
		}

		Border pBorderRight;
		if( getRightBorder(nOuterRight, row, nOuterRight, nOuterBottom, pRef) )
		{
			pBorderRight = (Border) pRef.takeValue();
		}
		else
		{
			pBorderRight = null;
		}

		pRef.clear();
		pRef.release();

		if( (pBorderTop == null || pBorderTop.getStyle() == 0)
				&& (pBorderBottom == null || pBorderBottom.getStyle() == 0)
				&& (pBorderLeft == null || pBorderLeft.getStyle() == 0)
				&& pBorderRight != null )
		{
			pBorderRight.getStyle();
		}

		BooleanHolder bCreated = new BooleanHolder(false);
		Cell pOrigCell = getCell(col, row, bCreated);

		Style pStyle = getCellStyle(col, row);

		MutableCellStyle pCellStyle = new MutableCellStyle(pStyle);
		// The copied style is detached from its source before it is applied to the top-left cell.
		pCellStyle.setSource((StyleSource) null);
		pOrigCell.setStyle(pCellStyle);

		pCellStyle.release();

		for(int y = row; y <= nOuterBottom; y++)
		{
			for(int x = col; x <= nOuterRight; x++)
			{
				if( y != row || x != col )
				{
					Cell pC = getCell(x, y, bCreated);
					// Every other cell in the region copies the top-left cell, including its
					// style. This is why the outer borders have to be written again afterwards.
					pC.copyFrom(pOrigCell, true);

					if( pC != null )
					{
						pC.release();
					}
				}
			}
		}

		if( pOrigCell != null )
		{
			pOrigCell.release();
		}

		if( pBorderTop != null && pBorderTop.getStyle() != 0 )
		{
			setTopBorderStyle(col, row, nOuterRight, row, pBorderTop.getStyle());
			setTopBorderColor(col, row, nOuterRight, row, pBorderTop.getColor());
		}
		else
		{
			// An outer edge without a visible border gets style 0 explicitly. Otherwise the border
			// copied from the top-left cell would stay on that edge.
			setTopBorderStyle(col, row, nOuterRight, row, 0);
		}

		if( pBorderBottom != null && pBorderBottom.getStyle() != 0 )
		{
			setBottomBorderStyle(col, nOuterBottom, nOuterRight, nOuterBottom, pBorderBottom.getStyle());
			setBottomBorderColor(col, nOuterBottom, nOuterRight, nOuterBottom, pBorderBottom.getColor());
		}
		else
		{
			setBottomBorderStyle(col, nOuterBottom, nOuterRight, nOuterBottom, 0);
		}

		if( pBorderLeft != null && pBorderLeft.getStyle() != 0 )
		{
			setLeftBorderStyle(col, row, col, nOuterBottom, pBorderLeft.getStyle());
			setLeftBorderColor(col, row, col, nOuterBottom, pBorderLeft.getColor());
		}
		else
		{
			setLeftBorderStyle(col, row, col, nOuterBottom, 0);
		}

		if( pBorderRight != null && pBorderRight.getStyle() != 0 )
		{
			setRightBorderStyle(nOuterRight, row, nOuterRight, nOuterBottom, pBorderRight.getStyle());
			setRightBorderColor(nOuterRight, row, nOuterRight, nOuterBottom, pBorderRight.getColor());
		}
		else
		{
			setRightBorderStyle(nOuterRight, row, nOuterRight, nOuterBottom, 0);
		}

		if( pBorderTop != null )
		{
			pBorderTop.release();
		}

		if( pBorderBottom != null )
		{
			pBorderBottom.release();
		}

		if( pBorderLeft != null )
		{
			pBorderLeft.release();
		}

		if( pBorderRight != null )
		{
			pBorderRight.release();
		}
	}

	/**
	 * Check whether a column has no customized format.
	 * @param col Column index.
	 */
	public boolean isColumnUnset(int col)
	{
		int count = BinaryIo.countOf((ObjectList) columnFormats);
		boolean bColumnIsUnset = true;

		if( col < count )
		{
			ExpressionCellReference r = (ExpressionCellReference) BinaryIo.itemAt(columnFormats, col);
			// A column counts as set only when it has an entry that is both not default and
			// customized.
			if( r != null && !r.isDefault() && r.isCustomized() )
			{
				bColumnIsUnset = false;
			}
		}

		return bColumnIsUnset;
	}

	/**
	 * Read the decimal places of a cell.
	 * @param col Column index.
	 * @param row Row index.
	 * @param idx Output decimal places value.
	 */
	public boolean readDecimalPlaces(int col, int row, IntHolder idx)
	{
		Style pStyle = resolveStyle(col, row, FormulaConstants.FormatProperty._fpt_decimal_places);
		boolean bFound;
		if( pStyle != null )
		{
			if( idx != null )
			{
				idx.set(pStyle.getDecimalPlaces());
			}
			bFound = true;
		}
		else
		{
			bFound = false;
		}
		return bFound;
	}

	/**
	 * Height of a row, falling back to the default height.
	 * @param row Row index.
	 * @return Row height.
	 */
	public double getRowHeight(int row)
	{
		ArrayFormulaCell pRow = getRow(row);

		double fRet;
		if( pRow != null )
		{
			fRet = pRow.getHeight();
		}
		else
		{
			fRet = 0.0;
		}

		// A height of 0 counts as unset, the same as a missing row.
		if( fRet == 0.0 )
		{
			fRet = getDefaultRowHeight();
		}

		return fRet;
	}

	/**
	 * Check whether a merge is allowed on the specified range.
	 */
	public SpreadsheetStyles.ProtectionResult checkMergeAction(int col, int row, int width, int height)
	{
		boolean bUnlockResult = setLocked(true);

		SpreadsheetStyles.ProtectionResult eMergeResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;

		// Protection refuses the action only if the range holds locked cells. The handler is asked
		// only when the local check allows the action.
		if( protectedSheet && hasLockedCells(col, row, width, height) )
		{
			eMergeResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
		}

		if( eMergeResult == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed )
		{
			SheetHandler handler = actionHandler;
			if( handler != null )
			{
				eMergeResult = handler.checkMerge(col, row, width, height);
			}
		}

		setLocked(bUnlockResult);

		return eMergeResult;
	}

	/**
	 * Return true if count is positive.
	 * @param col Column index.
	 * @param count Column count.
	 */
	public boolean canInsertColumns(int col, int count)
	{
		return count > 0;
	}

	/**
	 * Read the decimal places of a cell from the cell style.
	 * @param col Column index.
	 * @param row Row index.
	 * @param idx Output decimal places value.
	 */
	public boolean readDecimalPlacesAt(int col, int row, IntHolder idx)
	{
		Style pStyle = resolveCellStyle(col, row, FormulaConstants.FormatProperty._fpt_decimal_places);
		boolean bFound;
		if( pStyle != null )
		{
			if( idx != null )
			{
				idx.set(pStyle.getDecimalPlaces());
			}
			bFound = true;
		}
		else
		{
			bFound = false;
		}
		return bFound;
	}

	/**
	 * Return the number of used rows, recomputing the cached value when it was invalidated.
	 */
	public int getUsedRowCount()
	{
		// Integer.MAX_VALUE marks the cache as stale. Any code that adds or removes rows must set
		// it, otherwise the old count stays in use.
		if( usedRowCount == Integer.MAX_VALUE )
		{
			usedRowCount = 0;
			int iCount = BinaryIo.countOf((ObjectList) rows);

			ArrayFormulaCell pRow;
			do {
				// Scans from the last row down to the first and stops at the first row whose used
				// count is positive. If no row is used, the result is 0.
				if( --iCount < 0 )
				{
					return usedRowCount;
				}
				pRow = getRow(iCount);
			} while( pRow == null || pRow.getUsedCount() <= 0 );

			// Converts the index of the last used row into a count. Example: last used row at
			// index 4 gives 5.
			iCount++;
			usedRowCount = iCount;
		}

		return usedRowCount;
	}

	/**
	 * Check whether clearing is allowed on the specified range.
	 */
	public SpreadsheetStyles.ProtectionResult checkClearAction(int col, int row, int width, int height)
	{
		boolean bUnlockResult = setLocked(true);

		SpreadsheetStyles.ProtectionResult eClearResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;

		if( protectedSheet && hasLockedCells(col, row, width, height) )
		{
			eClearResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
		}

		if( eClearResult == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed )
		{
			SheetHandler handler = actionHandler;
			if( handler != null )
			{
				eClearResult = handler.checkClear(col, row, width, height);
			}
		}

		setLocked(bUnlockResult);

		return eClearResult;
	}

	/**
	 * Insert the column cells, notify the handler and refresh the view.
	 * @param col Column index.
	 * @param count Number of columns.
	 */
	public void applyColumnInsertion(int col, int count)
	{
		if( insertColumnCells(col, count) )
		{
			notifyColumnsInserted(col, count);

			invalidateView();
			// editor is refreshed without a null check, so it must be set whenever an insertion
			// succeeds.
			editor.refresh();
		}

		updateLayout();
	}

	/**
	 * Check if the specified row has content.
	 * @param row Row index.
	 */
	public boolean isRowOccupied(int row)
	{
		ArrayFormulaCell pRow = getRow(row);
		return pRow != null ? pRow.hasData() : false;
	}

	/**
	 * Retrieve the column count.
	 */
	public int getColumnCount()
	{
		return usedColumnCount;
	}

	/**
	 * Check if the specified column has a format entry.
	 * @param iCol Column index.
	 */
	public boolean hasColumnFormat(int iCol)
	{
		if( iCol < BinaryIo.countOf((ObjectList) columnFormats) )
		{
			ExpressionCellReference pColumn = (ExpressionCellReference) BinaryIo.itemAt(columnFormats, iCol);
			if( pColumn != null )
			{
				return pColumn.hasFormat();
			}
		}

		return false;
	}

	/**
	 * Insert empty cells at a column position in every row and renumber the shifted cells.
	 * @param col Column index.
	 * @param count Number of columns, limited to the maximum column count.
	 */
	public boolean insertColumnCells(int col, int count)
	{
		// The count is capped at 16384, the value of getMaxColumnCount. A row whose cell count
		// does not exceed col is left untouched.
		count = MathUtil.min(count, getMaxColumnCount());

		int iColumnCount = getColumnCount();

		boolean bDidInsert = false;
		// Columns are inserted only before the current column count. Otherwise the method reports
		// false and nothing moves.
		if( col < iColumnCount )
		{
			int iMaxRowCount = getUsedRowCount();

			boolean bNeedUpdate = false;

			for(int i = 0; i < iMaxRowCount; i++)
			{
				ArrayFormulaCell pRow = getRow(i);
				if( pRow != null && col < pRow.getCellCount() )
				{
					for(int j = 0; j < count; j++)
					{
						// Each call inserts a null cell at col, pushing the existing cells right.
						// After count calls the old cells begin at col+count.
						pRow.insertCell(null, col);
					}

					int iCellCount = pRow.getCellCount();
					for(int j = col + count; j < iCellCount; j++)
					{
						Cell pCell = pRow.getCell(j);
						if( pCell != null )
						{
							pCell.setPosition(j, i);
						}
					}

					bNeedUpdate = true;
				}
			}

			if( bNeedUpdate )
			{
				afterColumnsInserted(col, count);

				// Both the hook and the listener run only if at least one row changed.
				// shiftListener is not checked for null here.
				shiftListener.onColumnsInserted(col, count);
			}

			// Reports true once col is in range, even if no row was long enough to change.
			bDidInsert = true;
		}

		return bDidInsert;
	}

	/**
	 * Return the size of the row list.
	 */
	public int getRowCapacity()
	{
		return BinaryIo.sizeOf((ObjectList) rows);
	}

	/**
	 * Forward a column insertion to the attached sheet action handler.
	 * @param col Start column index.
	 * @param count Number of columns.
	 */
	public void notifyColumnsInserted(int col, int count)
	{
		SheetHandler handler = actionHandler;
		if( handler != null )
		{
			handler.onColumnsInserted(col, count);
		}
	}

	/**
	 * Test whether the specified row is locked.
	 * @param row Row index.
	 */
	public boolean isRowLocked(int row)
	{
		ArrayFormulaCell pRow = getRow(row);
		return pRow != null ? pRow.isLocked() : false;
	}

	/**
	 * Return the larger of the column count and the size of the column format list.
	 */
	public int getColumnExtent()
	{
		// The column format list can be longer than the used column count, so the larger of the
		// two is returned.
		return	MathUtil.max(
			getColumnCount(),
			BinaryIo.sizeOf((ObjectList) columnFormats));
	}

	/**
	 * Remove column format entries starting at the specified column.
	 * @param col First column index.
	 * @param count Number of columns.
	 */
	public void removeColumnFormats(int col, int count)
	{
		int iMax = BinaryIo.sizeOf((ObjectList) columnFormats);

		if( col < iMax )
		{
			// Limits the removal to entries that exist. Example: size 10, col=8, count=5 gives
			// min(10,13)-8 = 2 removals at index col.
			int iCount = MathUtil.min(iMax, count + col) - col;

			for(int i = 0; i < iCount; i++)
			{
				BinaryIo.removeItem(columnFormats, col);
			}
		}
	}

	/**
	 * Return the maximum number of columns.
	 */
	public int getMaxColumnCount()
	{
		return 16384;
	}

	/**
	 * Delete rows at the specified position with the lock flag set.
	 * @param row Row index.
	 * @param count Number of rows.
	 */
	public void deleteRows(int row, int count)
	{
		boolean bPrevLock = setLocked(true);

		// The lock flag is restored whether or not the deletion runs.
		if( canDeleteRows(row, count) )
		{
			prepareRowChange(true, row, count);

			applyRowDeletion(row, count);
		}

		setLocked(bPrevLock);
	}

	/**
	 * Return the current anchor row.
	 */
	public int getAnchorRow()
	{
		return anchorRow;
	}

	/**
	 * Return true if count is positive.
	 * @param row Row index.
	 * @param count Row count.
	 */
	public boolean canDeleteRows(int row, int count)
	{
		return count > 0;
	}

	/**
	 * Return the current anchor column.
	 */
	public int getAnchorColumn()
	{
		return anchorColumn;
	}

	/**
	 * Remove the rows, notify the handler and refresh the view.
	 * @param row Row index.
	 * @param count Number of rows.
	 */
	public void applyRowDeletion(int row, int count)
	{
		removeRows(row, count);
		notifyRowsDeleted(row, count);

		updateLayout();
		invalidateView();

		// editor may be unset here, as in removeRows.
		if( editor != null )
		{
			editor.refresh();
		}
	}

	/**
	 * Return the current cursor row.
	 */
	public int getCursorRow()
	{
		return cursorRow;
	}

	/**
	 * Remove rows and renumber the cells of the rows that move up.
	 * @param row First row to remove.
	 * @param count Number of rows to remove.
	 */
	public void removeRows(int row, int count)
	{
		int nOldRowCount = getRowCapacity();

		if( row < nOldRowCount )
		{
			int nEndRow = row + count;
			int nLast = MathUtil.min(nOldRowCount, nEndRow);

			ConditionalFormatCache pEditor = editor;
			if( pEditor != null )
			{
				// Clears from 'row' to the end row requested by the caller, which may lie past the
				// last existing row. The -1 values are passed for the first two arguments.
				pEditor.clearRange(-1, -1, row, nEndRow);
			}
			TableFormatResolver pListener = shiftListener;
			if( pListener != null && cellRows != null )
			{
				pListener.clearRange(-1, -1, row, nEndRow);
			}

			// remove the cells of the rows being deleted, last row first
			int index = nLast;
			// Walks from the last removed row up to the first. The second condition only keeps the
			// index below nLast. Example: row=3, count=10 with 8 rows gives nLast=8, so indices 7,
			// 6, 5, 4, 3 are visited.
			while( --index >= row && index < nLast )
			{
				ArrayFormulaCell pRow = (ArrayFormulaCell) BinaryIo.itemAt(rows, index);
				if( pRow != null )
				{
					int nCellCount;
					int nTempTwo = nCellCount = pRow.getCellCount();

					// Removes cells from the right end of the row toward column 0. Each removal is
					// for the current row index.
					while( --nCellCount >= 0 && nCellCount < nTempTwo )
					{
						removeCellAt(nCellCount, index);
					}
				}
			}

			// The row objects are still in the list at this point. Their cells are cleared before
			// the row objects are taken out below.
			int rowIndex = nLast;
			while( --rowIndex >= row && rowIndex < nLast )
			{
				ArrayFormulaCell pRow = getRow(rowIndex);
				if( pRow != null )
				{
					pRow.clearCells();
				}
			}

			// Only rows that actually exist are removed. Example: nOldRowCount=8, row=6, count=5
			// gives nLast=8 and 2 removals, always at index 'row' because the list closes up each
			// time.
			int nNbOfRows = nLast - row;
			for(int i = 0; i < nNbOfRows; i++)
			{
				BinaryIo.removeItem(rows, row);
			}

			// Forces getUsedRowCount to rescan now that rows have shifted up. The renumbering loop
			// below depends on the fresh value.
			usedRowCount = Integer.MAX_VALUE;
			int nRowCount = getUsedRowCount();

			// set the new row position for all shifted rows
			for(int r = row; r < nRowCount; r++)
			{
				ArrayFormulaCell pRow = getRow(r);
				if( pRow != null )
				{
					int nCells = pRow.getCellCount();

					for(int i = 0; i < nCells; i++)
					{
						Cell pCell = pRow.getCell(i);
						if( pCell != null )
						{
							pCell.setPosition(i, r);
						}
					}
				}
			}

			updateUsedRange();

			// Receives the requested count, not the number of rows actually removed (nLast - row).
			afterRowsRemoved(row, count);
		}
	}

	/**
	 * Return the current column span.
	 */
	public int getColumnSpan()
	{
		return colSpan;
	}

	/**
	 * Forward a row deletion to the attached sheet action handler.
	 * @param row Start row index.
	 * @param count Number of rows.
	 */
	public void notifyRowsDeleted(int row, int count)
	{
		SheetHandler handler = actionHandler;
		if( handler != null )
		{
			handler.onRowsDeleted(row, count);
		}
	}

	/**
	 * Read the active flag of the bound edit session, if any.
	 */
	public void checkEditSession()
	{
		TableModel pSession = editSession;
		if( pSession != null )
		{
			boolean bActive = pSession.active;
		}
	}

	/**
	 * Insert rows at the specified position with the lock flag set.
	 * @param row Row index.
	 * @param count Number of rows.
	 */
	public void insertRows(int row, int count)
	{
		boolean bPrevLock = setLocked(true);

		if( canInsertRows(row, count) )
		{
			prepareRowChange(false, row, count);

			applyRowInsertion(row, count);
		}

		// Layout and view are refreshed even when canInsertRows refuses the insertion.
		updateLayout();
		invalidateView();

		setLocked(bPrevLock);
	}

}
