/*
 * Holds one sheet's grid state as public fields and works on it through cell lookups, text search,
 * upkeep of a span list, and permission checks. Cell reads go from getCellEntry, which finds the
 * row by y and takes the token at x, to getCellAt, which falls back to the grid style; the
 * single-property getters then read from that style. The span list kept in clipboard is shifted,
 * widened, shrunk or pruned in place by the four insert/delete span methods, and removeSpanAt
 * drops one entry by its origin. Each can* check calls setLocked(true), tests protectedSheet and
 * the protection bits in outlineLevel, then asks actionHandler, and passes the saved value back to
 * setLocked before returning.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.formula.util.SheetModel;
import com.valroro.o2.xml.DateFormat2;
import com.valroro.o2.xml.LocaleId;
import com.valroro.o2.xml.TriState;

// Cell grid of a sheet: range search, span bookkeeping, cell accessors and action checks.
public class CellGrid extends com.valroro.collect.RefCounted {

    public com.valroro.collect.TextString name = null;
    public SpreadsheetStyles.SheetVisibility visibility = SpreadsheetStyles.SheetVisibility._svs_visible;
    public double zoom = 0.0;
    public ColorValue cellStyles = null;
    public boolean enabled = true;
    /**
     * Read by setActiveCell without a null check, so it has to be set before the active cell is
     * moved.
     */
    public Selection selection = null;
    /**
     * setActiveCell compares this value against range columns, so it holds the active column index
     * despite its name.
     */
    public int activeIndex = 0;
    /**
     * setActiveCell compares this value against range rows, so it holds the active row index.
     */
    public int activeColumn = 0;
    public com.valroro.collect.ItemList records = null;
    public boolean protectedSheet = false;
    /**
     * Used as a bit set: the delete and insert checks test it against SheetProtectionAction bit
     * values, and a set bit refuses the action on a protected sheet.
     */
    public int outlineLevel = 0;
    /**
     * When null, setLocked does nothing and reports true, so the lock/restore pairs in the check
     * methods become no-ops.
     */
    public EditSession editSession = null;
    public boolean changed = false;
    public boolean marked = false;
    /**
     * Holds the FormatEntry spans, each with an origin col/row and a colSpan/rowSpan; the span
     * helpers and removeSpanAt edit this list in place.
     */
    public com.valroro.collect.ItemList clipboard = null;
    /**
     * Optional; when null, every check method returns the result of the local protection test
     * alone and the notify methods do nothing.
     */
    public SheetActionHandler actionHandler = null;
    public SheetModel model = null;
    protected SheetBinding binding = null;


	// ------------------------------------------------------------------
	// Matching
	// ------------------------------------------------------------------


    /**
     * Searches the grid for the next cell matching the text, going forward or
     * backward from the given position; firstPass set means the start cell is tested too.
     */
    public boolean findInRange(com.valroro.collect.TextString search,
    		int startRow0,
    		int startCol0,
    		boolean firstPass,
    		boolean backward,
    		boolean caseSensitive,
    		FormulaConstants.StringMatchMode mode,
    		FormulaConstants.ValueOrFormula valueOrFormula,
    		com.valroro.collect.IntHolder outRow,
    		com.valroro.collect.IntHolder outCol,
    		com.valroro.collect.BooleanHolder cancelFlag) {
    	boolean found = false;
    	// The forward search stops at the last used column and the last row; an empty grid in
    	// either direction skips the search and returns false.
    	int maxColumns = getUsedColumnCount();
    	int maxRows = getMaxRows();
    	// When firstPass is false, first starts true and the first cell visited is skipped, so a
    	// repeated search starting at the last hit moves past it.
    	boolean first = !firstPass;
    	if (maxColumns > 0 && maxRows > 0) {
    		if (!backward) {
    			// Walks column-major: every row of one column, then the next column; for example,
    			// with 5 rows and a start at row 3, column 1, the order is (3,1), (4,1), (0,2),
    			// (1,2) and so on.
    			for (int col = startCol0; !found && col <= maxColumns - 1; col++) {
    				int maxRowIndex = maxRows - 1;
    				// Only the start column begins at startRow0; each later column starts at row
    				// 0.
    				int startRow = (col == startCol0) ? startRow0 : 0;
    				for (int row = startRow; !found && row <= maxRowIndex; row++) {
    					if (!first) {
    						// On the first hit, the position is written to whichever holders are
    						// non-null, and found ends both loops.
    						if (trySetValue(row, col, search, caseSensitive, mode, valueOrFormula, cancelFlag)) {
    							if (outRow != null) {
    								outRow.setValue(row);
    							}
    							if (outCol != null) {
    								outCol.setValue(col);
    							}
    							found = true;
    						}
    					} else {
    						first = false; // skip initial position
    					}
    				}
    			}
    		} else {
    			// Reverse traversal
    			for (int col = startCol0; !found && col >= 0; col--) {
    				// Going back, the start column resumes at startRow0 and each earlier column
    				// starts from its last row, moving up to row 0 and then to the previous
    				// column.
    				int row = (col == startCol0) ? startRow0 : maxRows - 1;
    				while (!found && row >= 0) {
    					if (!first) {
    						if (trySetValue(row, col, search, caseSensitive, mode, valueOrFormula, cancelFlag)) {
    							if (outRow != null) {
    								outRow.setValue(row);
    							}
    							if (outCol != null) {
    								outCol.setValue(col);
    							}
    							found = true;
    						}
    					} else {
    						first = false;
    					}
    					// The decrement sits outside the skip branch, so a skipped start cell
    					// still moves the walk one row up.
    					row--;
    				}
    			}
    		}
    	}
    	return found;
    }


    /**
     * Tests whether the text matches the query under the given match mode.
     */
    public boolean matchesPattern(com.valroro.collect.TextString text,
    		com.valroro.collect.TextString query,
    		boolean caseSensitive,
    		FormulaConstants.StringMatchMode mode) {
    	boolean match = false;
    	// Contains mode tests for an occurrence using an index search, where -1 means no match;
    	// the case-sensitive and case-insensitive branches call different BinaryIo searches.
    	if (mode == FormulaConstants.StringMatchMode._st_contains) {
    		match = caseSensitive
    				? (BinaryIo.lastIndexOfText(query, text) != -1)
    				: (BinaryIo.indexOfFromSecond(query, text) != -1);
    	} else {
    		// The other modes cut query down to text's length and then compare the two for
    		// equality.
    		int textLength = BinaryIo.lengthOf2(text);
    		com.valroro.collect.TextString queryToCompare;
    		// Extract first N or last N characters depending on mode
    		switch (mode) {
    		case _st_begins_with :
    			queryToCompare = BinaryIo.leftPart(query, textLength);
    			break;
    		case _st_ends_with :
    			// The suffix starts at len(query) - textLength, clamped at 0; for example, query
    			// "report.txt" (10 chars) and text "txt" (3) give a start of 7 and a compare
    			// against "txt".
    			queryToCompare = BinaryIo.substringFrom(
    					query,
    					MathUtil.max(0, BinaryIo.lengthOf2(query) - textLength)
    					);
    			break;
    		default :
    			queryToCompare = query;
    			if (query != null) {
    				// Retained here so that the single release after the comparison is also
    				// balanced in this branch.
    				query.retain();
    			}
    			break;
    		}
    		// An exact-match comparison is used when caseSensitive is set; otherwise equalsValue
    		// decides.
    		match = caseSensitive
    				? BinaryIo.isEqual(text, queryToCompare)
    						: BinaryIo.equalsValue(text, queryToCompare);
    				if (queryToCompare != null) {
    					queryToCompare.release();
    				}
    	}
    	return match;
    }




	// ------------------------------------------------------------------
	// Negative-style helpers
	// ------------------------------------------------------------------


    /**
     * Determines whether a range has a common negative style and hands it to the holder.
     */
    public boolean hasNegativeStyle(CellExtent extent, SpreadsheetStyles.NegativeStyleHolder holder) {
    	boolean result = false;
    	// A null result from rangeOf means the extent has no common negative style, and the method
    	// returns false; the holder may be null when only the yes/no answer is wanted.
    	CellStyle2 style = rangeOf(extent, FormulaConstants.FormatProperty._fpt_negative_style);
    	if (style != null) {
    		if (holder != null) {
    			holder.setStyle(style.getNegativeStyle());
    		}
    		result = true;
    	}
    	return result;
    }



	// ------------------------------------------------------------------
	// Protection / lock
	// ------------------------------------------------------------------


    /**
     * Sets the lock state on the edit session; without a session, returns true.
     */
    public boolean setLocked(boolean locked) {
    	// The can* methods keep this return value and pass it back afterwards, so whatever it
    	// reports is what gets restored.
    	return (editSession != null) ? editSession.setLocked(locked) : true;
    }


	// ------------------------------------------------------------------
	// Span helpers (insert/delete rows & columns)
	// ------------------------------------------------------------------

    /**
     * Shifts or widens spans for columns inserted at startCol.
     */
    public void insertColumnsSpans(int startCol, int count) {
    	// endCol is inclusive, and a span covers col through col + colSpan; spans that end before
    	// startCol are left untouched.
    	int endCol = startCol + count - 1;
    	int numSpans = BinaryIo.countOf((com.valroro.collect.ItemCollection) clipboard);
    	for (int i = 0; i < numSpans; i++) {
    		com.valroro.o2.formula.FormatEntry range =
    				(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    		int x1 = range.col;
    		int x2 = x1 + range.colSpan;
    		if (startCol <= x2) {
    			// An insert that ends at or before the span start shifts the whole span right; for
    			// example, a span at col 5 with an insert at 4 of count 2 (endCol 5) moves it to
    			// col 7.
    			if (endCol <= x1) {
    				range.col += count;
    			} else {
    				// Otherwise the span is widened by the overlap width; for example, a span at
    				// col 5 with colSpan 2 and an insert at 6 of count 1 grows to colSpan 3.
    				int overlapInsert = MathUtil.max(startCol, x1);
    				int overlapEnd = MathUtil.min(endCol, x2);
    				range.colSpan += (overlapEnd + 1 - overlapInsert);
    			}
    		}
    	}
    }


    /**
     * Shifts, shrinks or removes spans for deleted columns.
     */
    public void deleteColumnsSpans(int startCol, int count) {
    	int endCol = startCol + count - 1;
    	int numSpans = BinaryIo.countOf((com.valroro.collect.ItemCollection) clipboard);
    	for (int i = 0; i < numSpans; i++) {
    		com.valroro.o2.formula.FormatEntry range =
    				(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    		int x1 = range.col;
    		int x2 = x1 + range.colSpan;
    		if (startCol <= x2) {
    			// A deletion wholly before the span shifts it left by count.
    			if (endCol < x1) {
    				range.col -= count;
    			} else {
    				int overlapStart = MathUtil.max(startCol, x1);
    				int overlapEnd = MathUtil.min(endCol, x2);
    				// A deletion that covers the whole col..col+colSpan range removes the entry.
    				if ((overlapStart == x1) && (overlapEnd == x2)) {
    					// shift the array left over this item
    					BinaryIo.removeAt(clipboard, i, true);
    					// The count and index are stepped back so that the entry which slid into
    					// slot i is still visited.
    					numSpans--;
    					i--;
    				} else {
    					// For a deletion that starts before the span, the span start moves back to
    					// startCol; for example, a span at col 5 with colSpan 4 and a deletion of
    					// cols 3 to 6 becomes col 3 with colSpan 2.
    					if (startCol < x1) {
    						range.col -= (x1 - startCol);
    					}
    					range.colSpan -= (overlapEnd + 1 - overlapStart);
    				}
    			}
    		}
    	}
    }


    /**
     * Shifts or widens spans for rows inserted at startRow.
     */
    public void insertRowsSpans(int startRow, int count) {
    	int endRow = startRow + count - 1;
    	int numSpans = BinaryIo.countOf((com.valroro.collect.ItemCollection) clipboard);
    	for (int i = 0; i < numSpans; i++) {
    		com.valroro.o2.formula.FormatEntry range =
    				(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    		// Same rules as insertColumnsSpans, applied to row and rowSpan.
    		int y1 = range.row;
    		int y2 = y1 + range.rowSpan;
    		if (startRow <= y2) {
    			// For example, a span at row 10 with an insert at row 8 of count 3 (endRow 10)
    			// moves to row 13.
    			if (endRow <= y1) {
    				range.row += count;
    			} else {
    				int overlapStart = MathUtil.max(startRow, y1);
    				int overlapEnd = MathUtil.min(endRow, y2);
    				range.rowSpan += (overlapEnd + 1 - overlapStart);
    			}
    		}
    	}
    }


    /**
     * Shifts, shrinks or removes spans for deleted rows.
     */
    public void deleteRowsSpans(int startRow, int count) {
    	int endRow = startRow + count - 1;
    	int numSpans = BinaryIo.countOf((com.valroro.collect.ItemCollection) clipboard);
    	for (int i = 0; i < numSpans; i++) {
    		com.valroro.o2.formula.FormatEntry range =
    				(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    		// Same rules as deleteColumnsSpans, applied to row and rowSpan.
    		int y1 = range.row;
    		int y2 = y1 + range.rowSpan;
    		if (startRow <= y2) {
    			if (endRow < y1) {
    				range.row -= count;
    			} else {
    				int overlapStart = MathUtil.max(startRow, y1);
    				int overlapEnd = MathUtil.min(endRow, y2);
    				if ((overlapStart == y1) && (overlapEnd == y2)) {
    					// shift the array left over this item
    					BinaryIo.removeAt(clipboard, i, true);
    					numSpans--;
    					i--;
    				} else {
    					if (startRow < y1) {
    						// Pulls the span start back to startRow when the deletion begins above
    						// the span, before the overlap is subtracted from rowSpan.
    						range.row -= (y1 - startRow);
    					}
    					range.rowSpan -= (overlapEnd + 1 - overlapStart);
    				}
    			}
    		}
    	}
    }




	// ------------------------------------------------------------------
	// Cell contents/styles
	// ------------------------------------------------------------------


    /**
     * Gets the style of a cell: its display style, else the grid's style for the position.
     * Returns null if that fails.
     */
    public CellStyle2 getCellAt(int x, int y) {
    	CellStyle2 result = null;
    	try {
    		Cell entry = getCellEntry(x, y);
    		// A missing cell, or one without a display style, falls through to the grid's style
    		// for the position.
    		if (entry != null) {
    			result = entry.getDisplayStyle();
    		}
    		if (result == null) {
    			result = getCellStyle(x, y);
    		}
    	} catch (Exception ignored) {
    	}
    	return result;
    }


    /**
     * Reads the edit session's frozen flag; the value is not used.
     */
    public void touchEditSession(int x, int y) {
    	EditSession session = editSession;
    	if (session != null) {
    		boolean frozen = session.frozen;
    	}
    }


    /**
     * Passes the pair on to the action handler's onFocus.
     */
    public void notifyRowsChanged(int y1, int y2) {
    	if (actionHandler != null) {
    		actionHandler.onFocus(y1, y2);
    	}
    }


    /**
     * Passes the pair on to the action handler's onSelect.
     */
    public void notifyColumnsChanged(int x1, int x2) {
    	if (actionHandler != null) {
    		actionHandler.onSelect(x1, x2);
    	}
    }


    /**
     * Sets the active cell and notifies the controller.
     */
    public void setActiveCellAndNotify(int x, int y) {
    	// The active cell is updated first, and then onResize receives the same pair.
    	setActiveCell(x, y);
    	if (actionHandler != null) {
    		actionHandler.onResize(x, y);
    	}
    }


    /**
     * Sets the active cell and selects it when it lies outside the selection.
     */
    public void setActiveCell(int activeIndex, int activeColumn) {
    	this.activeIndex = activeIndex;
    	this.activeColumn = activeColumn;
    	boolean isSelected = false;
    	// A cell counts as selected if any one range contains it, with bounds inclusive on both
    	// ends.
    	for (int i = 0, count = selection.rangeCount(); i < count; i++) {
    		SelectionRange r = selection.getRange(i);
    		if ((r.getStartCol() <= activeIndex) && (r.getEndCol() >= activeIndex)
    				&& (r.getStartRow() <= activeColumn) && (r.getEndRow() >= activeColumn)) {
    			isSelected = true;
    			break;
    		}
    	}
    	if (!isSelected) {
    		// selectCell is called only when no range holds the cell, so moving within the current
    		// selection leaves it as it is.
    		selection.selectCell(activeIndex, activeColumn);
    	}
    }


    /**
     * Checks if the cell can be edited.
     */
    public SpreadsheetStyles.ProtectionResult canEditCell(int x, int y) {
    	// The edit session stays locked for the whole check, and the saved state is restored
    	// before the return.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		if (isCellProtected(x, y)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	// The handler is asked only when the local protection test allowed the action, here for
    	// the single-cell rectangle x,y,x,y.
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			result = actionHandler.getActionState(x, y, x, y);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if rows can be edited.
     */
    public SpreadsheetStyles.ProtectionResult canEditRows(int y1, int rowCount) {
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		if (isRowProtected(y1, rowCount)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			// The row span becomes an inclusive end, for example y1 4 with rowCount 3 gives 6,
    			// passed together with 0 and Integer.MAX_VALUE as the remaining bounds.
    			result = actionHandler.getRowActionState(y1, 0, (rowCount + y1 - 1), Integer.MAX_VALUE);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if columns can be edited.
     */
    public SpreadsheetStyles.ProtectionResult canEditColumns(int x1, int columnCount) {
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		if (isColumnProtected(x1, columnCount)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			// The column span becomes an inclusive end (x1 + columnCount - 1), passed together
    			// with 0 and Integer.MAX_VALUE as the remaining bounds.
    			result = actionHandler.getRowActionState(0, x1, Integer.MAX_VALUE, (columnCount + x1 - 1));
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if rows can be deleted.
     */
    public SpreadsheetStyles.ProtectionResult canDeleteRows(int y1, int rowCount) {
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		// Row deletion is refused on a protected sheet by a protected row or by the
    		// _spa_delete_rows bit in outlineLevel.
    		if (isRowProtected(y1, rowCount)
    				|| ((outlineLevel
    				& SpreadsheetStyles.SheetProtectionAction._spa_delete_rows.getValue()) != 0)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	// Reached only when neither a protected row nor the delete-rows bit refused the action.
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			result = actionHandler.getRowActionState(y1, 0, (rowCount + y1 - 1), Integer.MAX_VALUE);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if columns can be deleted.
     */
    public SpreadsheetStyles.ProtectionResult canDeleteColumns(int x1, int columnCount) {
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		// Column deletion is refused on a protected sheet by a protected column or by the
    		// _spa_delete_cols bit in outlineLevel.
    		if (isColumnProtected(x1, columnCount)
    				|| ((outlineLevel
    				& SpreadsheetStyles.SheetProtectionAction._spa_delete_cols.getValue()) != 0)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			result = actionHandler.getRowActionState(0, x1, Integer.MAX_VALUE, (columnCount + x1 - 1));
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if columns can be inserted.
     */
    public SpreadsheetStyles.ProtectionResult canInsertColumns(int x, int columnCount) {
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		// Insertion tests only the sheet-level bit; no per-column lock is checked.
    		if ((outlineLevel
    				& SpreadsheetStyles.SheetProtectionAction._spa_insert_cols.getValue()) != 0) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			// The handler's getWriteState receives the raw start and count, not an inclusive
    			// range.
    			result = actionHandler.getWriteState(x, columnCount);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if rows can be inserted.
     */
    public SpreadsheetStyles.ProtectionResult canInsertRows(int y, int rowCount) {
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		// Like column insertion, only the sheet-level insert-rows bit is tested on a protected
    		// sheet.
    		if ((outlineLevel
    				& SpreadsheetStyles.SheetProtectionAction._spa_insert_rows.getValue()) != 0) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			// The handler's getReadState decides for row insertion, with the raw start and
    			// count.
    			result = actionHandler.getReadState(y, rowCount);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    public ColorKey getCellBorder(int x, int y) {
    	return getCellAt(x, y).getBorderAll();
    }

    public FormulaConstants.VerticalAlignment getCellAlignment(int x, int y) {
    	return getCellAt(x, y).getVerticalAlignment();
    }

    public FormulaConstants.HorizontalAlignment getCellType2(int x, int y) {
    	return getCellAt(x, y).getHorizontalAlign();
    }

    /**
     * The format string is retained before it is handed out, and a null string stays null.
     */
    public com.valroro.collect.TextString getCellContent(int x, int y) {
    	com.valroro.collect.TextString ts =
    			getCellAt(x, y).getFormatString();
    	return (com.valroro.collect.TextString)
    			((ts == null) ? null : ts.retain());
    }

    public double getCellNumber(int x, int y) {
    	return getCellAt(x, y).getFontSize();
    }

    public boolean isCellBold(int x, int y) {
    	return getCellAt(x, y).isBold();
    }

    public boolean isCellItalic(int x, int y) {
    	return getCellAt(x, y).isItalic();
    }

    public boolean hasCellUnderline(int x, int y) {
    	// True for any underline style other than _ut_none.
    	return getCellAt(x, y).getUnderline()
    			!= SpreadsheetStyles.UnderlineStyle._ut_none;
    }

    public int getCellDecimals(int x, int y) {
    	return getCellAt(x, y).getDecimalPlaces();
    }

    public boolean isCellWrapped(int x, int y) {
    	return getCellAt(x, y)
    			.getThousandSeparator();
    }

    public LocaleId getCellFormat(int x, int y) {
    	return getCellAt(x, y).getCurrencyCode();
    }

    public boolean isCellLocked(int x, int y) {
    	return getCellAt(x, y).isWrap();
    }


    public ColorKey getLeftBorder2(int x, int y) {
    	StyleView style = getStyleView(x, y);
    	// Row 0 has no neighbour at y-1 and uses its own right border; otherwise the neighbour's
    	// bottom border wins if only the neighbour is custom, this cell's right border is kept if
    	// only this cell is custom, and ColorKey.min of both is used if both or neither are
    	// custom.
    	if (y != 0) {
    		boolean custom = style.isCustom();
    		StyleView prev = getStyleView(x, y - 1);
    		boolean prevCustom = prev.isCustom();
    		if (!custom || prevCustom) {
    			return (!custom && prevCustom) ? prev.getBottomBorder() :
    				ColorKey.min(style.getRightBorder(),
    						prev.getBottomBorder());
    		}
    	}
    	return style.getRightBorder();
    }

    public ColorKey getRightBorder2(int x, int y) {
    	StyleView style = getStyleView(x, y);
    	boolean custom = style.isCustom();
    	// Reads the neighbour at y+1 with no upper bound check; if both or neither are custom,
    	// ColorKey.min of this bottom border and the neighbour's right border decides; otherwise
    	// the custom side's border wins.
    	StyleView nextCol = getStyleView(x, y + 1);
    	boolean nextCustom = nextCol.isCustom();
    	return (custom ? ((nextCustom)
    			? ColorKey.min(style.getBottomBorder(),
    					nextCol.getRightBorder())
    			: style
    			.getBottomBorder())
    			: ((nextCustom)
    					? nextCol.getRightBorder()
							: ColorKey.min(style.getBottomBorder(),
									nextCol
									.getRightBorder())));
    }

    public ColorKey getTopBorder2(int x, int y) {
    	StyleView style = getStyleView(x, y);
    	// Mirrors getLeftBorder2 along x: column 0 uses its own left border, and otherwise the
    	// neighbour at x-1 supplies its top border under the same custom/min rules.
    	if (x != 0) {
    		boolean custom = style.isCustom();
    		StyleView prev = getStyleView(x - 1, y);
    		boolean prevCustom = prev.isCustom();
    		if (!custom || prevCustom) {
    			return (!custom && prevCustom) ? prev.getTopBorder() :
    				ColorKey.min(style.getLeftBorder(),
    						prev.getTopBorder());
    		}
    	}
    	return style.getLeftBorder();
    }

    public ColorKey getBottomBorder2(int x, int y) {
    	StyleView style = getStyleView(x, y);
    	boolean custom = style.isCustom();
    	// Mirrors getRightBorder2 along x, pairing this cell's top border with the left border of
    	// the cell at x+1.
    	StyleView nextRow = getStyleView(x + 1, y);
    	boolean nextCustom = nextRow.isCustom();
    	return (custom ? ((nextCustom)
    			? ColorKey.min(style.getTopBorder(),
    					nextRow.getLeftBorder())
    			: style
    			.getTopBorder())
    			: ((nextCustom)
    					? nextRow.getLeftBorder()
							: ColorKey.min(style.getTopBorder(),
									nextRow
									.getLeftBorder())));
    }

    public boolean isCellFlagSet(int x, int y) {
    	return getCellAt(x, y).isLocked();
    }

    public boolean isCellProtected(int x, int y) {
    	return isCellFlagSet(x, y);
    }

    public boolean isColumnProtected(int x, int columnCount) {
    	com.valroro.collect.BooleanHolder res = new com.valroro.collect.BooleanHolder(false);
    	// When checkColumnLocked returns false, the columns are treated as protected; otherwise
    	// the flag it wrote decides.
    	return (checkColumnLocked(x, columnCount, res) ? res.getValue()
    			: true);
    }

    public boolean isRowProtected(int y, int rowCount) {
    	com.valroro.collect.BooleanHolder res = new com.valroro.collect.BooleanHolder(false);
    	// Same rule as isColumnProtected: a false return from readLockedText counts as protected,
    	// and otherwise the holder's value decides.
    	return (!readLockedText(y, rowCount, res) || res
    			.getValue());
    }


    /*
     * Removes the span at the given cell and refreshes, with the edit session locked.
     */
    public void commitChange(int y1, int y2) {
    	boolean isLocked = setLocked(true);
    	// canCommit always returns true here, so the refresh runs whenever commitChange is called.
    	if (canCommit(y1, y2)) {
    		refreshAfterChange(y1, y2);
    	}
    	setLocked(isLocked);
    }

    public boolean canCommit(int y1, int y2) {
    	return true;
    }

    public void refreshAfterChange(int y1, int y2) {
    	// Order matters: the span is removed and empty rows trimmed before the handler's onHover,
    	// refreshOwner and refreshView run; y1 and y2 reach removeSpanAt as its x and y.
    	removeSpanAndRedraw(y1, y2);
    	notifyCellChanged(y1, y2);
    	refreshOwner();
    	refreshView();
    }

    public void removeSpanAndRedraw(int x, int y) {
    	removeSpanAt(x, y);
    	trimEmptyRows();
    }

    public void notifyCellChanged(int y1, int y2) {
    	if (actionHandler != null) {
    		actionHandler.onHover(y1, y2);
    	}
    }

    /*
     * Removes a span given a location
     */
    public void removeSpanAt(int x, int y) {
    	if (clipboard != null) {
    		for (int i = 0, num =
    				BinaryIo.countOf((com.valroro.collect.ItemCollection) clipboard); i < num; i++) {
    			com.valroro.o2.formula.FormatEntry entry =
    					(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    			// Only the first span whose origin equals (x, y) is removed; the return stops the
    			// loop before the list shift can misalign the index.
    			if ((entry.col == x) && (entry.row == y)) {
    				BinaryIo.removeAt(clipboard, i, true);
    				return;
    			}
    		}
    	}
    }

    /*
     * Compares two lines cell by cell over the given indices; the first difference decides
     */
    public int compareByColumns(int x1,
    		int x2,
    		int[] columns,
    		int columnCount,
    		boolean ascending) {
    	int res = 0;
    	// Reads columns[0] through columns[columnCount - 1], passing each index as the y of
    	// getCellEntry with x1 and x2 as the x values; the result is 0 when every pair compares
    	// equal or columnCount is 0.
    	for (int i = 0; i < columnCount; i++) {
    		int index = columns[i];
    		Cell item1 = getCellEntry(x1, index);
    		Cell item2 = getCellEntry(x2, index);
    		res = compareCells2(item1, item2, ascending);
    		if (res != 0) {
    			break;
    		}
    	}
    	return res;
    }

    public int compareCells2(Cell item1, Cell item2, boolean ascending) {
    	int res = compareCells(item1, item2, ascending);
    	// A descending sort just negates the ascending result.
    	return (ascending) ? res : -res;
    }

    public DateFormat2 getFormatResult(int x, int y,
    		boolean country) {
    	return BinaryIo.detectDateFormat(getCellValue(x, y),
    			country);
    }


    public ColorValue getStyleTable() {
    	return cellStyles;
    }



	// ------------------------------------------------------------------
	// Protection checks
	// ------------------------------------------------------------------


    public SpreadsheetStyles.ProtectionResult checkRangeAction(int startTable, int rowOrColumnInsertion, int x1, int y1, int columnCount, int rowCount) {
    	boolean isLocked = setLocked(true);
    	// Counts become inclusive ends before checkClearAction runs; for example, x1 2 with
    	// columnCount 3 gives x2 4.
    	SpreadsheetStyles.ProtectionResult result = checkClearAction(x1, y1, (columnCount + x1 - 1),
    			(rowCount + y1 - 1));
    	setLocked(isLocked);
    	return result;
    }

    public SpreadsheetStyles.ProtectionResult canShiftCells(int x1, int y1, int x2, int y2,
    		boolean rows) {
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		// A protected sheet refuses every shift, whatever the rectangle.
    		result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			result = actionHandler.getRowActionState(x1, y1, x2, y2);
    		}
    		if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    			// A row shift also checks the area from y2+1 to Integer.MAX_VALUE over the same
    			// columns, and that result replaces the first; the MAX_VALUE guard keeps y2+1 from
    			// overflowing.
    			if (rows && (y2 < Integer.MAX_VALUE)) {
    				if (actionHandler != null) {
    					result = actionHandler.getRowActionState(x1, y2 + 1, x2,
    							Integer.MAX_VALUE);
    				}
    			}
    			// A column shift likewise checks the area from x2+1 onwards over the same rows.
    			if (!rows && (x2 < Integer.MAX_VALUE)) {
    				if (actionHandler != null) {
    					result = actionHandler.getRowActionState(x2 + 1, y1,
    							Integer.MAX_VALUE, y2);
    				}
    			}
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }

    public ArrayFormulaCell takeRow(int x) {
    	ArrayFormulaCell row = getRow(x);
    	if (row != null) {
    		// Retained before it is returned, so the caller holds its own reference.
    		row.retain();
    	}
    	return row;
    }


    /**
     * Returns the cell at the given position, or null.
     */
    public Cell getCellEntry(int x, int y) {
    	// -1 in either coordinate, a missing row, or x at or past the row's token count all give
    	// null.
    	if ((x != -1) && (y != -1)) {
    		ArrayFormulaCell row = getRow(y);
    		if ((row != null) && (x < row.tokenCount())) {
    			return row.getTokenAt(x);
    		}
    	}
    	return null;
    }



	// ------------------------------------------------------------------
	// Cursor/columns
	// ------------------------------------------------------------------


    /**
     * Computes the common style for a column range.
     */
    public CellStyle2 aggregateCells(int x, int columnCount, FormulaConstants.FormatProperty property) {
    	CellStyle2 result = null;
    	// A count of zero or less returns null.
    	if (columnCount > 0) {
    		int maxColumns = getUsedColumnCount();
    		if (maxColumns > 0) {
    			// With used columns present, aggregateRange is called with x, 0, the inclusive end
    			// column x + columnCount - 1, and maxColumns - 1.
    			result = aggregateRange(x, 0, (columnCount + x - 1),
    					maxColumns - 1, property);
    		} else {
    			CellStyle2 lastStyle = null;
    			CellStyle2 defStyle = getHostRange();
    			CellStyle2 column = null;
    			for (int i = x; i < x + columnCount; i++) {
    				// Columns without their own style use the host range style, so an unstyled
    				// column still takes part in the comparison.
    				column = getColumnStyle(i);
    				if (column ==
    						null) {
    					column = defStyle;
    				}
    				if (lastStyle == null) {
    					lastStyle =
    							column;
    				} else {
    					// At the first column whose format differs from the first column's under
    					// the given property, the method returns null.
    					if (!(lastStyle.sameFormatAs(property,
    							column))) {
    						return result;
    					}
    				}
    			}
    			result = lastStyle;
    		}
    	}
    	return result;
    }





	// ------------------------------------------------------------------
	// Formatting application
	// ------------------------------------------------------------------

    /**
     * Sets the zoom factor.
     */
    public void setZoom(double zoom) {
    	this.zoom = zoom;
    }

    /**
     * Sets a number on a cell if allowed; zero goes through setCellFlagged instead.
     */
    public void setCellNumber(int x,
    		int y,
    		double newNumber,
    		TriState roundedToDecimal) {
    	boolean isLocked = setLocked(true);
    	// isPositiveRow gates the write; a value of exactly 0.0 goes through setCellFlagged rather
    	// than the number formatter.
    	if (isPositiveRow(x, y, false, newNumber)) {
    		if (newNumber ==
    				0.0) {
    			setCellFlagged(x, y, false, true, false);
    		} else {
    			setCellNumberFormatted(x, y, false, newNumber, false,
    					roundedToDecimal);
    		}
    	}
    	setLocked(isLocked);
    }

    /**
     * Sets an integer property on a cell via a DecrementStepAction.
     */
    public void setCellIntProperty(int x, int y, int count) {
    	boolean isLocked = setLocked(true);
    	if (isValidSpan(x, y)) {
    		ResultFactory faction =
    				new DecrementStepAction(count);
    		applyEffectAfter(x, y, faction);
    		faction.release();
    	}
    	setLocked(isLocked);
    }

    public void setCellRangeProperty(int x1, int y1, int x2, int y2, int count) {
    	boolean isLocked = setLocked(true);
    	// Runs only when isValidRange accepts the rectangle; the RelativeAction is applied by
    	// fillRangeFormat and then released.
    	if (isValidRange(x1, y1, x2, y2)) {
    		ResultFactory faction =
    				new RelativeAction(count);
    		fillRangeFormat(x1, y1, x2, y2, faction);
    		faction.release();
    	}
    	setLocked(isLocked);
    }

}
