/*
 * Resolves the formatting that table styles add to a cell grid. findTableAt locates the first
 * TableStyle in the grid's cellRows list whose bounds contain a coordinate pair. The code then
 * walks that table's stripe list, using appliesToCell or findStripeRegion to keep the stripes
 * covering the cell, and the first stripe with a usable format supplies a fill, a font change or
 * an edge. The four edge getters compare a cell with its neighbour, within one table or across two
 * tables. computeCellBorders merges those edges with the edit session's default border and a
 * preset border. insertColumns, insertRows and moveTableRegion keep table bounds in step when the
 * sheet changes shape.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class TableFormatResolver extends RefCounted {
	/**
	 * Grid shared by every method. cellRows is the list of TableStyle entries, scanned in list
	 * order. actionHandler turns CellStyle colours into style indexes, and editSession supplies
	 * the default border and breaks ties between two tables.
	 */
	protected CellGrid document;

	/**
	 * Stripes are tried in list order. The first stripe that has a region containing the cell and
	 * a non-null LineFormat from getNameRef decides the result. The method returns null when no
	 * table contains the cell, the table has no stripes, or no stripe qualifies.
	 */
	public PatternStyle getCellFormat(int columnIndex, int rowIndex) {
		TableStyle matchedTable = findTableAt(columnIndex, rowIndex);
		if (matchedTable != null) {
			TableStripes tableStripes = matchedTable.getStripes();
			if (tableStripes != null) {
				int stripeCount = BinaryIo.countOf(tableStripes.getStripes());
				for (int i = 0; i < stripeCount; i++) {
					Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
					// findStripeRegion creates a new RangeNode for each matching stripe, so every
					// exit path from this iteration releases it.
					RangeNode affectedRange = findStripeRegion(matchedTable, stripe, columnIndex, rowIndex);
					if (affectedRange != null) {
						LineFormat lineFormat = stripe.getFormat().getNameRef();
						if (lineFormat != null) {
							PatternStyle patternStyle = buildCellFormat(lineFormat, affectedRange);
							if (affectedRange != null) {
								// The range is released only after buildCellFormat has attached it
								// to the result through setLine.
								affectedRange.release();
							}
							return patternStyle;
						}
					}

					// A region whose stripe has no LineFormat is released here before the next
					// stripe is tried.
					if (affectedRange != null) {
						affectedRange.release();
					}

					affectedRange = null;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps a reference to the grid; nothing is copied, so later changes to the grid's tables are
	 * seen by every lookup.
	 */
	public TableFormatResolver(CellGrid actionHandler) {
		this.document = null;
		this.document = actionHandler;
	}

	/**
	 * Returns getFirstRef from the flags of the first stripe that applies to the cell and has a
	 * non-null value. A stripe that applies but has no first ref does not stop the search, so a
	 * later stripe in the list can still supply one. The result is null when no stripe yields one.
	 * getLeftBorder and getRightBorder use it as the edge facing the previous-row neighbour.
	 */
	public FillRef getCellTextStyle(int row, int col, TableStyle table) {
		TableStripes stripes = table.getStripes();
		int stripeCount = BinaryIo.countOf(stripes.getStripes());
		FillRef borderStyle = null;

		for (int i = 0; i < stripeCount; i++) {
			Stripe stripe = (Stripe) BinaryIo.itemAt2(stripes.getStripes(), i);
			if (appliesToCell(table, stripe, row, col)) {
				if (stripe.getFormat() != null && stripe.getFormat().getFlagsRef() != null) {
					borderStyle = stripe.getFormat().getFlagsRef().getFirstRef();
					if (borderStyle != null) {
						return borderStyle;
					}
				}
			}
		}

		return borderStyle;
	}

	/**
	 * Linear scan with inclusive bounds. The first argument is tested against
	 * getTopInset..getBottomInset and the second against getLeftInset..getRightInset. If tables
	 * overlap, the earlier entry in cellRows wins. Example: a table with top 2, bottom 5, left 0
	 * and right 9 matches (5, 9) but not (6, 9).
	 */
	public TableStyle findTableAt(int columnIndex, int rowIndex) {
		int tableCount = BinaryIo.countOf(this.document.cellRows);
		TableStyle matchedTable = null;

		for (int i = 0; i < tableCount; i++) {
			TableStyle tableStyle = (TableStyle) BinaryIo.itemAt2(this.document.cellRows, i);
			if (columnIndex >= tableStyle.getTopInset() && columnIndex <= tableStyle.getBottomInset()
					&& rowIndex >= tableStyle.getLeftInset() && rowIndex <= tableStyle.getRightInset()) {
				return tableStyle;
			}
		}

		// Reached only when no table matched, so the result is null.
		return matchedTable;
	}

	/**
	 * Works out which of the four edges of a cell a table style should draw. The edit session's
	 * default border gives a baseline key and colour per side, and the preset border is compared
	 * against it. A side fetches its table edge only when the preset side is unset (key 0) or
	 * equal to the baseline, and formatFlags does not reserve that side. The result is null when
	 * no side yields a table edge; otherwise it is a BorderSet built from the preset with the
	 * table edges written over it.
	 */
	public QuadStyle computeCellBorders(int columnIndex, int rowIndex, QuadStyle presetBorders, int formatFlags) {
		int aRef = 0;
		int bRef = 0;
		int cRef = 0;
		int dRef = 0;
		// These starting colours remain when there is no edit session, default format or default
		// border, so any preset colour is compared against them.
		int aColor = -256;
		int bColor = -256;
		int cColor = -256;
		int dColor = -256;
		QuadStyle editSessionStyle = null;
		if (this.document.editSession != null) {
			Style styleRecord = this.document.editSession.getDefaultFormat();
			if (styleRecord != null) {
				editSessionStyle = styleRecord.getBorder();
				if (editSessionStyle != null) {
					// Side A starts from secondKey. If that is 0 and the cell is not in the first
					// column, it falls back to fourthKey and fourthColor. Example: for columnIndex
					// 0 with secondKey 0, aRef stays 0 and takes secondColor.
					aRef = editSessionStyle.secondKey();
					if (aRef == 0 && columnIndex > 0) {
						aRef = editSessionStyle.fourthKey();
						aColor = editSessionStyle.fourthColor();
					} else {
						aColor = editSessionStyle.secondColor();
					}

					// Away from column 0, side B repeats side A's baseline. In column 0 it takes
					// fourthKey and fourthColor directly.
					if (columnIndex > 0) {
						bRef = aRef;
						bColor = aColor;
					} else {
						bRef = editSessionStyle.fourthKey();
						bColor = editSessionStyle.fourthColor();
					}

					// Sides C and D follow the same pattern against rowIndex, using firstKey with
					// thirdKey as the fallback, and thirdKey alone in row 0.
					cRef = editSessionStyle.firstKey();
					if (cRef == 0 && rowIndex > 0) {
						cRef = editSessionStyle.thirdKey();
						cColor = editSessionStyle.thirdColor();
					} else {
						cColor = editSessionStyle.firstColor();
					}

					if (rowIndex > 0) {
						dRef = cRef;
						dColor = cColor;
					} else {
						dRef = editSessionStyle.thirdKey();
						dColor = editSessionStyle.thirdColor();
					}
				}
			}
		}

		int presetARef = 0;
		int presetBRef = 0;
		int presetCRef = 0;
		int presetDRef = 0;
		// With no preset, every preset ref stays 0. That makes the first half of each side test
		// false, so only the formatFlags bits can stop a table edge from being fetched.
		int presetAColor = 255;
		int presetBColor = 255;
		int presetCColor = 255;
		int presetDColor = 255;
		if (presetBorders != null) {
			presetARef = presetBorders.secondKey();
			presetBRef = presetBorders.fourthKey();
			presetCRef = presetBorders.firstKey();
			presetDRef = presetBorders.thirdKey();
			presetAColor = presetBorders.secondColor();
			presetBColor = presetBorders.fourthColor();
			presetCColor = presetBorders.firstColor();
			presetDColor = presetBorders.thirdColor();
		}

		// A table border is only used where the preset border is unset or still matches the sheet default
		FillRef leftBorderRef;
		// && binds tighter than ||. The side is suppressed when the preset key is non-zero and
		// differs from the baseline in key or colour, or when formatFlags has the left-border bit.
		// Example: preset key 3 against baseline key 3 with equal colours still fetches the table
		// edge.
		if ((presetARef != aRef || presetAColor != aColor) && presetARef != 0
				|| (formatFlags & SpreadsheetStyles.FormatPropertyFlags._cffpt_left_border.getValue()) != 0) {
			leftBorderRef = null;
		} else {
			// getLeftBorder receives columnIndex as its first argument, so the neighbour it
			// compares with is the previous position on that first coordinate.
			leftBorderRef = this.getLeftBorder(columnIndex, rowIndex);
		}

		// Same test for side B against the right-border flag, using the next position on the first
		// coordinate.
		FillRef rightBorderRef;
		if ((presetBRef != bRef || presetBColor != bColor) && presetBRef != 0
				|| (formatFlags & SpreadsheetStyles.FormatPropertyFlags._cffpt_right_border.getValue()) != 0) {
			rightBorderRef = null;
		} else {
			rightBorderRef = this.getRightBorder(columnIndex, rowIndex);
		}

		// Same test for side C against the top-border flag, comparing with the previous position
		// on the second coordinate.
		FillRef topBorderRef;
		if ((presetCRef != cRef || presetCColor != cColor) && presetCRef != 0
				|| (formatFlags & SpreadsheetStyles.FormatPropertyFlags._cffpt_top_border.getValue()) != 0) {
			topBorderRef = null;
		} else {
			topBorderRef = this.getTopBorder(columnIndex, rowIndex);
		}

		// Same test for side D against the bottom-border flag, comparing with the next position on
		// the second coordinate.
		FillRef bottomBorderRef;
		if ((presetDRef != dRef || presetDColor != dColor) && presetDRef != 0
				|| (formatFlags & SpreadsheetStyles.FormatPropertyFlags._cffpt_bottom_border.getValue()) != 0) {
			bottomBorderRef = null;
		} else {
			bottomBorderRef = this.getBottomBorder(columnIndex, rowIndex);
		}

		// When no table edge applies, null lets the caller keep its preset unchanged.
		if (leftBorderRef == null && rightBorderRef == null && topBorderRef == null && bottomBorderRef == null) {
			return null;
		} else {
			BorderSet outputBorders = null;
			if (presetBorders != null) {
				// Copying the preset keeps the sides that no table edge overrides.
				outputBorders = new BorderSet(presetBorders);
			} else {
				outputBorders = new BorderSet();
			}

			// The table lookup is repeated here to tell whether the cell lies on the table's outer
			// boundary for each side's guard.
			TableStyle matchedTable = findTableAt(columnIndex, rowIndex);
			// Only a non-zero style index is written. A colour that reports isAutomatic only
			// enables the edge; any other colour is converted to a style index through the action
			// handler.
			if (leftBorderRef != null && (matchedTable == null || matchedTable.getTopInset() != columnIndex
					|| leftBorderRef.getIndex() != 0 || editSessionStyle == null || editSessionStyle.fourthKey() == 0)) {
				int styleIndex = leftBorderRef.getIndex();
				if (styleIndex != 0) {
					EdgeAttribute leftBorder = outputBorders.leftBorder();
					leftBorder.setValue(styleIndex);
					CellStyle colorRef = leftBorderRef.getRef();
					if (colorRef != null) {
						if (colorRef.isAutomatic()) {
							leftBorder.setEnabled(true);
						} else {
							leftBorder.setColor(this.document.actionHandler.findStyleIndex(colorRef, false));
						}
					}
				}
			}

			// Mirrors the left side, using the table's getBottomInset boundary and the default's
			// secondKey.
			if (rightBorderRef != null
					&& (matchedTable == null || matchedTable.getBottomInset() != columnIndex || rightBorderRef.getIndex() != 0
							|| editSessionStyle == null || editSessionStyle.secondKey() == 0)) {
				int styleIndex = rightBorderRef.getIndex();
				if (styleIndex != 0) {
					EdgeAttribute rightBorder = outputBorders.rightBorder();
					rightBorder.setValue(styleIndex);
					CellStyle colorRef = rightBorderRef.getRef();
					if (colorRef != null) {
						if (colorRef.isAutomatic()) {
							rightBorder.setEnabled(true);
						} else {
							rightBorder.setColor(this.document.actionHandler.findStyleIndex(colorRef, false));
						}
					}
				}
			}

			// Mirrors the left side on the second coordinate, using getLeftInset and the default's
			// thirdKey.
			if (topBorderRef != null && (matchedTable == null || matchedTable.getLeftInset() != rowIndex
					|| topBorderRef.getIndex() != 0 || editSessionStyle == null || editSessionStyle.thirdKey() == 0)) {
				int styleIndex = topBorderRef.getIndex();
				if (styleIndex != 0) {
					EdgeAttribute topBorder = outputBorders.topBorder();
					topBorder.setValue(styleIndex);
					CellStyle colorRef = topBorderRef.getRef();
					if (colorRef != null) {
						if (colorRef.isAutomatic()) {
							topBorder.setEnabled(true);
						} else {
							topBorder.setColor(this.document.actionHandler.findStyleIndex(colorRef, false));
						}
					}
				}
			}

			// Mirrors the top side, using getRightInset and the default's firstKey.
			if (bottomBorderRef != null
					&& (matchedTable == null || matchedTable.getRightInset() != rowIndex || bottomBorderRef.getIndex() != 0
							|| editSessionStyle == null || editSessionStyle.firstKey() == 0)) {
				int styleIndex = bottomBorderRef.getIndex();
				if (styleIndex != 0) {
					EdgeAttribute bottomBorder = outputBorders.bottomBorder();
					bottomBorder.setValue(styleIndex);
					CellStyle colorRef = bottomBorderRef.getRef();
					if (colorRef != null) {
						if (colorRef.isAutomatic()) {
							bottomBorder.setEnabled(true);
						} else {
							bottomBorder.setColor(this.document.actionHandler.findStyleIndex(colorRef, false));
						}
					}
				}
			}

			return outputBorders;
		}
	}

	/**
	 * Converts a stripe's LineFormat into a cell pattern. The start line becomes setLeft and the
	 * end line becomes setTop, both through findStyleIndex with true. The dash style is passed to
	 * setFillStyle, a non-null fill is converted by CellCalculator.toGradientFill, and the
	 * stripe's range is attached with setLine. Null start or end lines leave those fields at the
	 * new object's defaults.
	 */
	public PatternStyle buildCellFormat(LineFormat textFormat, RangeNode affectedRange) {
		ShapeFormat2 currentFormat = new ShapeFormat2();
		CellStyle startLine = textFormat.getStartLine();
		if (startLine != null) {
			currentFormat.setLeft(this.document.actionHandler.findStyleIndex(startLine, true));
		}

		CellStyle endLine = textFormat.getEndLine();
		if (endLine != null) {
			currentFormat.setTop(this.document.actionHandler.findStyleIndex(endLine, true));
		}

		currentFormat.setFillStyle(textFormat.getDashStyle());
		NumericValues fillStyle = textFormat.getFillStyle();
		if (fillStyle != null) {
			currentFormat.setFill(CellCalculator.toGradientFill(fillStyle, this.document));
		}

		currentFormat.setLine(affectedRange);
		return currentFormat;
	}

	/**
	 * The first stripe that applies to the cell and has a non-null values ref decides the result;
	 * later stripes are not consulted. The font is copied into a new CharacterFormat, and each bit
	 * of getLevel enables one change only if the matching formatFlags bit is clear. Example: level
	 * 5 (bits 1 and 4) with flags A and C set and formatFlags 0 sets bold and calls setUnderline.
	 * The result is null when no table or no such stripe exists.
	 */
	public NumberStyle applyTextStyle(int columnIndex, int rowIndex, NumberStyle fontStyle, int formatFlags) {
		TableStyle matchedTable = findTableAt(columnIndex, rowIndex);
		if (matchedTable != null) {
			TableStripes tableStripes = matchedTable.getStripes();
			if (tableStripes != null) {
				int stripeCount = BinaryIo.countOf(tableStripes.getStripes());

				for (int i = 0; i < stripeCount; i++) {
					Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
					if (this.appliesToCell(matchedTable, stripe, columnIndex, rowIndex)) {
						AttributeFlags shadeFormat = stripe.getFormat().getValuesRef();
						if (shadeFormat != null) {
							CharacterFormat characterFormat = new CharacterFormat(fontStyle);
							int formatLevel = shadeFormat.getLevel();
							if ((formatLevel & 1) != 0 && shadeFormat.isFlagA()
									&& (SpreadsheetStyles.FormatPropertyFlags._cffpt_bold.getValue() & formatFlags) == 0) {
								characterFormat.setBold(true);
							}

							if ((formatLevel & 2) != 0 && shadeFormat.isFlagB()
									&& (SpreadsheetStyles.FormatPropertyFlags._cffpt_italic.getValue() & formatFlags) == 0) {
								characterFormat.setItalic(true);
							}

							// Bit 4 is tied to isFlagC and to the strikethrough flag, and it calls
							// setUnderline on the copy.
							if ((formatLevel & 4) != 0 && shadeFormat.isFlagC()
									&& (SpreadsheetStyles.FormatPropertyFlags._cffpt_strikethrough.getValue() & formatFlags) == 0) {
								characterFormat.setUnderline(true);
							}

							// Bit 8 copies the value type through setColor only when that type is
							// not _ut_none and the copied font's underline style is still
							// _ut_none.
							if ((formatLevel & 8) != 0
									&& shadeFormat.getValueType() != SpreadsheetStyles.UnderlineStyle._ut_none
									&& characterFormat.getUnderlineStyle() == SpreadsheetStyles.UnderlineStyle._ut_none
									&& (SpreadsheetStyles.FormatPropertyFlags._cffpt_underline.getValue() & formatFlags) == 0) {
								characterFormat.setColor(shadeFormat.getValueType());
							}

							// Bit 16 converts the attached colour with findStyleIndex(false) and
							// stores it through setSpacing.
							if ((formatLevel & 16) != 0 && shadeFormat.getAttachedRef() != null
									&& (SpreadsheetStyles.FormatPropertyFlags._cffpt_text_color.getValue() & formatFlags) == 0) {
								characterFormat.setSpacing(
										this.document.actionHandler.findStyleIndex(shadeFormat.getAttachedRef(), false));
							}

							// Returned even when no bit applied, in which case it is an unchanged
							// copy of fontStyle.
							return characterFormat;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * A pair of -1 values marks an axis as unused. A table that lies entirely inside the given
	 * bounds on every active axis is queued for removal. A table that extends past them is trimmed
	 * or shifted when only one axis is active, and left unchanged when both axes are active. When
	 * all four arguments are -1, the outer test is false for every table, so all tables are
	 * queued.
	 */
	public void moveTableRegion(int startRow, int endRow, int startColumn, int endColumn) {
		ObjectVector tablesToRemove = BinaryIo.createCleared();
		int tableCount = BinaryIo.countOf((ObjectList) this.document.cellRows);

		int i;
		for (i = 0; i < tableCount; i++) {
			TableStyle tableStyle = (TableStyle) BinaryIo.itemAt2(this.document.cellRows, i);
			// startRow and endRow are compared with getTopInset and getBottomInset, and
			// startColumn and endColumn with getLeftInset and getRightInset.
			if ((startRow != -1 || endRow != -1)
					&& (tableStyle.getTopInset() < startRow || tableStyle.getBottomInset() > endRow)
					|| (startColumn != -1 || endColumn != -1)
							&& (tableStyle.getLeftInset() < startColumn || tableStyle.getRightInset() > endColumn)) {
				// Column-only case. An overlapping table whose leading getColumnStripeCount
				// positions end before startColumn has its right bound trimmed. Example: left 2,
				// right 10, count 1, start 4, end 6 gives 10 - 6 + 4 = 8. A right bound at or
				// below endColumn collapses to startColumn.
				if (startRow == -1 && endRow == -1) {
					if (tableStyle.getLeftInset() < endColumn && tableStyle.getRightInset() >= startColumn) {
						if (tableStyle.getLeftInset() + tableStyle.getColumnStripeCount() - 1 < startColumn) {
							tableStyle.setRightInset(
									tableStyle.getRightInset() <= endColumn ? startColumn : tableStyle.getRightInset() - endColumn + startColumn);
						}
					} else if (tableStyle.getLeftInset() >= startColumn) {
						// A table starting at or after startColumn that is not trimmed slides back
						// by endColumn - startColumn. Example: left 8, right 12 with start 4 and
						// end 6 becomes 6..12-2 = 6..10.
						int l = tableStyle.getLeftInset();
						int shift = startColumn - endColumn;
						int newRight = tableStyle.getRightInset() + shift;
						tableStyle.setLeftInset(l + shift);
						tableStyle.setRightInset(newRight);
					}
				} else if (startColumn == -1 && endColumn == -1) {
					// Row-only case, the same rule without the header check. Example: top 1,
					// bottom 9, start 3, end 5 gives a bottom of 9 - 5 + 3 = 7.
					if (tableStyle.getTopInset() < endRow && tableStyle.getBottomInset() >= startRow) {
						tableStyle.setBottomInset(
								tableStyle.getBottomInset() <= endRow ? startRow : tableStyle.getBottomInset() - endRow + startRow);
					} else if (tableStyle.getTopInset() >= startRow) {
						int t = tableStyle.getTopInset();
						int shift = startRow - endRow;
						int newBottom = tableStyle.getBottomInset() + shift;
						tableStyle.setTopInset(t + shift);
						tableStyle.setBottomInset(newBottom);
					}
				}
			} else {
				// Tables are only collected here because the loop walks cellRows by index, and
				// removing entries during the loop would shift the later ones.
				BinaryIo.insertItem(tablesToRemove, tableStyle, true);
			}
		}

		i = 0;

		// Second pass: each collected table is removed from the grid's list.
		for (tableCount = BinaryIo.countOf((ObjectList) tablesToRemove); i < tableCount; i++) {
			TableStyle tableStyle = (TableStyle) BinaryIo.itemAt2(tablesToRemove, i);
			BinaryIo.removeChild(this.document.cellRows, tableStyle, true);
		}

		// The temporary vector is emptied and then released; the tables themselves were handed to
		// removeChild above.
		BinaryIo.clearAll(tablesToRemove);
		if (tablesToRemove != null) {
			tablesToRemove.release();
		}

		tablesToRemove = null;
	}

	/**
	 * Uses the same band geometry as findStripeRegion but only answers whether the cell is
	 * covered. The first coordinate must lie in getTopInset..getBottomInset. The stripe type then
	 * decides the test, and each optional type counts only while its enabling flag on the table is
	 * set; otherwise the type falls through to the later branches and ends false.
	 */
	public boolean appliesToCell(TableStyle style, Stripe stripe, int columnIndex, int rowIndex) {
		if (columnIndex >= style.getTopInset() && columnIndex <= style.getBottomInset()) {
			SpreadsheetStyles.TableStyleElement stripeType = stripe.getType();
			if (stripeType == SpreadsheetStyles.TableStyleElement._tst_wholeTable) {
				return rowIndex >= style.getLeftInset() && rowIndex <= style.getRightInset();
			} else if (style.isLastRowEnabled() && (stripeType == SpreadsheetStyles.TableStyleElement._tst_firstRowStripe
					|| stripeType == SpreadsheetStyles.TableStyleElement._tst_secondRowStripe)) {
				// Row bands cover the second coordinate after the leading getColumnStripeCount
				// positions and before the trailing getRowStripeCount positions. The two stripe
				// sizes must not sum to 0, since % by 0 throws ArithmeticException.
				int rowStart = style.getLeftInset();
				int rowPadding = style.getColumnStripeCount();
				if (rowIndex < rowStart + rowPadding || rowIndex > style.getRightInset() - style.getRowStripeCount()) {
					return false;
				} else {
					int firstStripeWidth = style.getStripes().getFirstRowSize();
					int secondStripeWidth = style.getStripes().getSecondRowSize();
					// Example: left 0, leading count 1, right 10, trailing count 1, sizes 1 and 2.
					// Position 1 gives offset 0 and the first stripe. Position 2 gives offset 1
					// and the second. Position 4 gives 3 % 3 = 0, back to the first. Position 10
					// is beyond 9 and returns false.
					int stripeOffset = (rowIndex - rowStart - rowPadding) % (firstStripeWidth + secondStripeWidth);
					return stripeOffset < firstStripeWidth ? stripeType == SpreadsheetStyles.TableStyleElement._tst_firstRowStripe
							: stripeType == SpreadsheetStyles.TableStyleElement._tst_secondRowStripe;
				}
			} else if (style.isHeaderRowEnabled() && (stripeType == SpreadsheetStyles.TableStyleElement._tst_firstColumnStripe
					|| stripeType == SpreadsheetStyles.TableStyleElement._tst_secondColumnStripe)) {
				if (rowIndex < style.getLeftInset() + style.getColumnStripeCount()
						|| rowIndex > style.getRightInset() - style.getRowStripeCount()) {
					return false;
				} else {
					int firstStripeHeight = style.getStripes().getFirstColumnSize();
					int secondStripeHeight = style.getStripes().getSecondColumnSize();
					// Column bands use the same second-coordinate body limits, but alternate along
					// the first coordinate counted from getTopInset. Example: top 5 with sizes 2
					// and 1 puts first coordinates 5, 6 and 8 in the first band and 7 in the
					// second.
					int stripeOffset = (columnIndex - style.getTopInset()) % (firstStripeHeight + secondStripeHeight);
					return stripeOffset < firstStripeHeight ? stripeType == SpreadsheetStyles.TableStyleElement._tst_firstColumnStripe
							: stripeType == SpreadsheetStyles.TableStyleElement._tst_secondColumnStripe;
				}
			} else if (style.isFirstColumnEnabled() && stripeType == SpreadsheetStyles.TableStyleElement._tst_firstColumn) {
				// The first-column type covers only the table's first position on the first
				// coordinate.
				return style.getTopInset() == columnIndex;
			} else if (style.isRowBandingEnabled() && stripeType == SpreadsheetStyles.TableStyleElement._tst_lastColumn) {
				// The last-column type depends on isRowBandingEnabled and covers only the last
				// position on the first coordinate.
				return style.getBottomInset() == columnIndex;
			} else if (stripeType == SpreadsheetStyles.TableStyleElement._tst_headerRow) {
				// The header covers the first getColumnStripeCount positions of the second
				// coordinate; a count of 0 covers nothing.
				return rowIndex >= style.getLeftInset() && rowIndex < style.getLeftInset() + style.getColumnStripeCount();
			} else {
				// Any other type matches only as a total row, covering the last getRowStripeCount
				// positions up to getRightInset inclusive.
				return stripeType == SpreadsheetStyles.TableStyleElement._tst_totalRow
						&& rowIndex <= style.getRightInset() && rowIndex > style.getRightInset() - style.getRowStripeCount();
			}
		} else {
			return false;
		}
	}

	/**
	 * Same first-match rule as getCellTextStyle but reads getBottomSide. getLeftBorder uses it for
	 * the previous-row table's facing edge, and getRightBorder uses it for the cell's own edge.
	 */
	public FillRef getCellShadingFromTable(int row, int col, TableStyle table) {
		TableStripes tableStripes = table.getStripes();
		int stripeCount = BinaryIo.countOf(tableStripes.getStripes());
		FillRef borderStyle = null;

		for (int i = 0; i < stripeCount; i++) {
			Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
			if (this.appliesToCell(table, stripe, row, col)) {
				if (stripe.getFormat() != null && stripe.getFormat().getFlagsRef() != null) {
					borderStyle = stripe.getFormat().getFlagsRef().getBottomSide();
					if (borderStyle != null) {
						return borderStyle;
					}
				}
			}
		}

		return borderStyle;
	}

	/**
	 * Applies the same tests as appliesToCell, with row as the first coordinate and col as the
	 * second. It returns a new RangeNode spanning the whole band that holds the cell, or null.
	 * Ranges are built as (first start, second start, first end, second end), and the caller must
	 * release the returned range.
	 */
	public RangeNode findStripeRegion(TableStyle table, Stripe stripe, int row, int col) {
		if (row >= table.getTopInset() && row <= table.getBottomInset()) {
			SpreadsheetStyles.TableStyleElement stripeType = stripe.getType();
			if (stripeType == SpreadsheetStyles.TableStyleElement._tst_wholeTable) {
				return col >= table.getLeftInset() && col <= table.getRightInset() ? new RangeNode(null,
						this.document, false, table.getTopInset(), table.getLeftInset(), table.getBottomInset(), table.getRightInset(),
						false, false, false, false, false) : null;
			} else if (table.isLastRowEnabled() && (stripeType == SpreadsheetStyles.TableStyleElement._tst_firstRowStripe
					|| stripeType == SpreadsheetStyles.TableStyleElement._tst_secondRowStripe)) {
				int rowStart = table.getLeftInset();
				int rowPadding = table.getColumnStripeCount();
				// firstColumn is the first body position on the second coordinate, after the
				// header positions.
				int firstColumn = rowStart + rowPadding;
				if (col < firstColumn || col > table.getRightInset() - table.getRowStripeCount()) {
					return null;
				} else {
					int firstStripeWidth = table.getStripes().getFirstRowSize();
					int secondStripeWidth = table.getStripes().getSecondRowSize();
					int stripeOffset = col - rowStart - rowPadding;
					int modulo = stripeOffset % (firstStripeWidth + secondStripeWidth);
					// cycleIndex counts whole first-plus-second cycles before the cell, and it
					// places the band start. Example: firstColumn 1, sizes 1 and 2, col 5. The
					// offset is 4, so modulo is 1 and the cycle is 1. The second band then runs
					// from 1 + 3 + 1 = 5 to 1 + 2 * 3 - 1 = 6.
					int cycleIndex = stripeOffset / (firstStripeWidth + secondStripeWidth);
					if (modulo < firstStripeWidth) {
						if (stripeType == SpreadsheetStyles.TableStyleElement._tst_firstRowStripe) {
							int startColumn = firstColumn + cycleIndex * (firstStripeWidth + secondStripeWidth);
							return new RangeNode(null, this.document, false, table.getTopInset(),
									startColumn, table.getBottomInset(), startColumn + firstStripeWidth - 1, false, false, false,
									false, false);
						}
					} else if (stripeType == SpreadsheetStyles.TableStyleElement._tst_secondRowStripe) {
						int startColumn = firstColumn + cycleIndex * (firstStripeWidth + secondStripeWidth) + firstStripeWidth;
						return new RangeNode(null, this.document, false, table.getTopInset(), startColumn,
								table.getBottomInset(),
								firstColumn + (cycleIndex + 1) * (firstStripeWidth + secondStripeWidth) - 1, false, false, false,
								false, false);
					}

					// Reached when the cell's band belongs to the other stripe type of the pair.
					return null;
				}
			} else if (table.isHeaderRowEnabled() && (stripeType == SpreadsheetStyles.TableStyleElement._tst_firstColumnStripe
					|| stripeType == SpreadsheetStyles.TableStyleElement._tst_secondColumnStripe)) {
				int firstRow = table.getLeftInset() + table.getColumnStripeCount();
				int lastRow = table.getRightInset() - table.getRowStripeCount();
				if (col < firstRow || col > lastRow) {
					return null;
				} else {
					int firstStripeHeight = table.getStripes().getFirstColumnSize();
					int secondStripeHeight = table.getStripes().getSecondColumnSize();
					int stripeOffset = row - table.getTopInset();
					int modulo = stripeOffset % (firstStripeHeight + secondStripeHeight);
					// Column bands span the body from firstRow to lastRow on the second
					// coordinate; only the first-coordinate limits come from the cycle. Example:
					// top 5, sizes 2 and 1, row 7. The offset is 2, so modulo is 2 and the cycle
					// is 0, and the second band covers first coordinate 7..7.
					int cycleIndex = (row - table.getTopInset()) / (firstStripeHeight + secondStripeHeight);
					if (modulo < firstStripeHeight) {
						if (stripeType == SpreadsheetStyles.TableStyleElement._tst_firstColumnStripe) {
							int startRow = table.getTopInset() + cycleIndex * (firstStripeHeight + secondStripeHeight);
							return new RangeNode(null, this.document, false, startRow, firstRow,
									startRow + firstStripeHeight - 1, lastRow, false, false, false, false, false);
						}
					} else if (stripeType == SpreadsheetStyles.TableStyleElement._tst_secondColumnStripe) {
						int startRow = table.getTopInset() + cycleIndex * (firstStripeHeight + secondStripeHeight)
								+ firstStripeHeight;
						return new RangeNode(null, this.document, false, startRow, firstRow,
								table.getTopInset() + (cycleIndex + 1) * (firstStripeHeight + secondStripeHeight) - 1, lastRow, false,
								false, false, false, false);
					}

					return null;
				}
			} else if (table.isFirstColumnEnabled() && stripeType == SpreadsheetStyles.TableStyleElement._tst_firstColumn) {
				// A single line at the table's first position on the first coordinate, spanning
				// all of getLeftInset..getRightInset.
				return table.getTopInset() == row
						? new RangeNode(null, this.document, false, table.getTopInset(), table.getLeftInset(),
								table.getTopInset(), table.getRightInset(), false, false, false, false, false)
						: null;
			} else if (table.isRowBandingEnabled() && stripeType == SpreadsheetStyles.TableStyleElement._tst_lastColumn) {
				return table.getBottomInset() == row
						? new RangeNode(null, this.document, false, table.getBottomInset(), table.getLeftInset(),
								table.getBottomInset(), table.getRightInset(), false, false, false, false, false)
						: null;
			} else if (stripeType == SpreadsheetStyles.TableStyleElement._tst_headerRow) {
				// The returned region is only the getLeftInset position on the second coordinate
				// across the full first-coordinate span, even when getColumnStripeCount is greater
				// than 1.
				return col >= table.getLeftInset() && col < table.getLeftInset() + table.getColumnStripeCount() ? new RangeNode(
						null, this.document, false, table.getTopInset(), table.getLeftInset(), table.getBottomInset(),
						table.getLeftInset(), false, false, false, false, false) : null;
			} else {
				// The total-row region is the single getRightInset position on the second
				// coordinate across the full first-coordinate span.
				return stripeType == SpreadsheetStyles.TableStyleElement._tst_totalRow && col <= table.getRightInset()
						&& col > table.getRightInset() - table.getRowStripeCount()
								? new RangeNode(null, this.document, false, table.getTopInset(), table.getRightInset(),
										table.getBottomInset(), table.getRightInset(), false, false, false, false, false)
								: null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Resolves the edge between a cell and the cell one step back on the first coordinate. Within
	 * a single table, the first applicable stripe's getRightSide is used. Across two tables, the
	 * stripes found by findCellWithTopBorder and findCellWithBottomBorder are ranked by type
	 * value. The current table wins on a higher value, or on a tie when editSession.findStyle does
	 * not return the current table's stripes. With only one side in a table, that table's facing
	 * edge is used.
	 */
	public FillRef getLeftBorder(int row, int col) {
		TableStyle currentTable = this.findTableAt(row, col);
		TableStyle previousTable = null;
		// Position 0 has no previous neighbour, so only the cell's own table can contribute.
		if (row > 0) {
			previousTable = this.findTableAt(row - 1, col);
		}

		FillRef borderStyle = null;
		Stripe topStripe;
		if (currentTable != null) {
			if (previousTable != null) {
				// When tableStripes is null, or no stripe yields a getRightSide, the result stays
				// null.
				if (currentTable == previousTable) {
					TableStripes tableStripes = currentTable.getStripes();
					if (tableStripes != null) {
						int stripeCount = BinaryIo.countOf(tableStripes.getStripes());

						for (int i = 0; i < stripeCount; i++) {
							topStripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
							if (this.appliesToCell(currentTable, topStripe, row, col)) {
								if (topStripe.getFormat() != null && topStripe.getFormat().getFlagsRef() != null) {
									borderStyle = topStripe.getFormat().getFlagsRef().getRightSide();
									if (borderStyle != null) {
										return borderStyle;
									}
								}
							}
						}
					}
				} else {
					Stripe currentTableStripe = this.findCellWithTopBorder(row, col, currentTable);
					Stripe previousTableStripe = this.findCellWithBottomBorder(row - 1, col, previousTable);
					if (currentTableStripe != null && previousTableStripe != null) {
						if (currentTableStripe.getType().getValue() == previousTableStripe.getType().getValue()) {
							TableStripes firstStripes = currentTable.getStripes();
							TableStripes secondStripes = previousTable.getStripes();
							// editSession is dereferenced without a check, so it must be non-null
							// whenever two different tables meet here.
							if (this.document.editSession.findStyle(firstStripes, secondStripes) != firstStripes) {
								return this.getCellTextStyle(row, col, currentTable);
							}
						} else if (currentTableStripe.getType().getValue() > previousTableStripe.getType().getValue()) {
							return this.getCellTextStyle(row, col, currentTable);
						}
					} else {
						if (currentTableStripe != null) {
							return this.getCellTextStyle(row, col, currentTable);
						}

						// Neither table has a stripe for the facing edge, so null is returned.
						if (previousTableStripe == null) {
							return borderStyle;
						}
					}

					// The previous table won the ranking, so its bottom-side edge at row - 1 is
					// used.
					borderStyle = this.getCellShadingFromTable(row - 1, col, previousTable);
				}
			} else {
				borderStyle = this.getCellTextStyle(row, col, currentTable);
			}
		} else if (previousTable != null) {
			borderStyle = this.getCellShadingFromTable(row - 1, col, previousTable);
		}

		return borderStyle;
	}

	/**
	 * Same first-match rule as getCellTextStyle, reading getLeftSide. getTopBorder and
	 * getBottomBorder use it for a table's leading edge on the second coordinate.
	 */
	public FillRef getLeftBorderFromTable(int row, int col, TableStyle table) {
		TableStripes tableStripes = table.getStripes();
		int stripeCount = BinaryIo.countOf(tableStripes.getStripes());
		FillRef borderStyle = null;

		for (int i = 0; i < stripeCount; i++) {
			Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
			if (this.appliesToCell(table, stripe, row, col)) {
				if (stripe.getFormat() != null && stripe.getFormat().getFlagsRef() != null) {
					borderStyle = stripe.getFormat().getFlagsRef().getLeftSide();
					if (borderStyle != null) {
						return borderStyle;
					}
				}
			}
		}

		return borderStyle;
	}

	/**
	 * Mirror of getLeftBorder toward the next position on the first coordinate. Here the cell's
	 * own table supplies getCellShadingFromTable (its bottom side), and the neighbour's table
	 * supplies getCellTextStyle (its first ref) at row + 1. There is no upper limit on row + 1;
	 * findTableAt simply returns null past every table.
	 */
	public FillRef getRightBorder(int row, int col) {
		TableStyle rightTable = this.findTableAt(row + 1, col);
		TableStyle leftTable = this.findTableAt(row, col);
		FillRef borderStyle = null;
		if (leftTable != null) {
			if (rightTable != null) {
				if (leftTable == rightTable) {
					TableStripes tableStripes = leftTable.getStripes();
					if (tableStripes != null) {
						int stripeCount = BinaryIo.countOf(tableStripes.getStripes());

						for (int i = 0; i < stripeCount; i++) {
							Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
							if (this.appliesToCell(leftTable, stripe, row, col)) {
								if (stripe.getFormat() != null && stripe.getFormat().getFlagsRef() != null) {
									borderStyle = stripe.getFormat().getFlagsRef().getRightSide();
									if (borderStyle != null) {
										return borderStyle;
									}
								}
							}
						}
					}
				} else {
					Stripe leftTableStripe = this.findCellWithBottomBorder(row, col, leftTable);
					Stripe rightTableStripe = this.findCellWithTopBorder(row + 1, col, rightTable);
					if (leftTableStripe != null && rightTableStripe != null) {
						if (leftTableStripe.getType().getValue() == rightTableStripe.getType().getValue()) {
							TableStripes firstStripes = leftTable.getStripes();
							TableStripes secondStripes = rightTable.getStripes();
							// On equal type values the cell's own table wins unless findStyle
							// returns its stripes, matching the rule in getLeftBorder.
							if (this.document.editSession.findStyle(firstStripes, secondStripes) != firstStripes) {
								return this.getCellShadingFromTable(row, col, leftTable);
							}
						} else if (leftTableStripe.getType().getValue() > rightTableStripe.getType().getValue()) {
							return this.getCellShadingFromTable(row, col, leftTable);
						}
					} else {
						if (leftTableStripe != null) {
							return this.getCellShadingFromTable(row, col, leftTable);
						}

						if (rightTableStripe == null) {
							return borderStyle;
						}
					}

					// The neighbouring table won the ranking, or was the only one with a stripe,
					// so its first-ref edge at row + 1 is used.
					borderStyle = this.getCellTextStyle(row + 1, col, rightTable);
				}
			} else {
				borderStyle = this.getCellShadingFromTable(row, col, leftTable);
			}
		} else if (rightTable != null) {
			borderStyle = this.getCellTextStyle(row + 1, col, rightTable);
		}

		return borderStyle;
	}

	/**
	 * Same first-match rule, reading getLowerSide. It is the trailing edge counterpart of
	 * getLeftBorderFromTable.
	 */
	public FillRef getRightBorderFromTable(int row, int col, TableStyle table) {
		TableStripes tableStripes = table.getStripes();
		int stripeCount = BinaryIo.countOf(tableStripes.getStripes());
		FillRef borderStyle = null;

		for (int i = 0; i < stripeCount; i++) {
			Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
			if (this.appliesToCell(table, stripe, row, col)) {
				if (stripe.getFormat() != null && stripe.getFormat().getFlagsRef() != null) {
					borderStyle = stripe.getFormat().getFlagsRef().getLowerSide();
					if (borderStyle != null) {
						return borderStyle;
					}
				}
			}
		}

		return borderStyle;
	}

	/**
	 * Within one table the stripe-band edges of this cell and of the previous cell are compared,
	 * and the RangeNode and CellAddress created here are released before returning.
	 */
	public FillRef getTopBorder(int row, int col) {
		// Position 0 on the second coordinate has no previous neighbour, so only the current table
		// or nothing applies.
		TableStyle currentTable = this.findTableAt(row, col);
		FillRef borderStyle = null;
		TableStyle previousTable = null;
		if (col > 0) {
			previousTable = this.findTableAt(row, col - 1);
		}

		if (currentTable != null) {
			if (previousTable != null) {
				if (currentTable == previousTable) {
					TableStripes tableStripes = currentTable.getStripes();
					if (tableStripes != null) {
						// The cursor is passed to columnOffset and getEndColumnIndex to read
						// region limits, and it is released just before the same-table result is
						// returned.
						CellAddress cursor = new CellAddress(this.document, row, col);
						int stripeCount = BinaryIo.countOf(tableStripes.getStripes());
						FillRef currentRef = null;
						Stripe currentStripe = null;

						// Stripe edge of this cell: outer edge at the start of the stripe region, inner edge otherwise
						for (int i = 0; i < stripeCount; i++) {
							Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
							RangeNode affectedRange = this.findStripeRegion(currentTable, stripe, row, col);
							if (affectedRange != null && stripe.getFormat() != null
									&& stripe.getFormat().getFlagsRef() != null) {
								// Within the stripe loop, a stripe whose selected ref is null does
								// not end the search; its range is released and the next stripe is
								// tried.
								if (affectedRange.columnOffset(cursor) == col) {
									currentRef = stripe.getFormat().getFlagsRef().getLeftSide();
								} else {
									currentRef = stripe.getFormat().getFlagsRef().getOuterSide();
								}

								// The break skips the release at the bottom of the loop, so the
								// matched range is released here first.
								if (currentRef != null) {
									if (affectedRange != null) {
										affectedRange.release();
									}

									currentStripe = stripe;
									break;
								}
							}

							if (affectedRange != null) {
								affectedRange.release();
							}
						}

						int previousCount = BinaryIo.countOf(tableStripes.getStripes());
						FillRef previousRef = null;
						Stripe previousStripe = null;

						// Stripe edge of the neighbouring cell: outer edge at the end of its stripe region
						for (int i = 0; i < previousCount; i++) {
							Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
							int previousCol = col - 1;
							// The neighbour's band is looked up at col - 1 in the same table.
							RangeNode affectedRange = this.findStripeRegion(currentTable, stripe, row, previousCol);
							if (affectedRange != null && stripe.getFormat() != null
									&& stripe.getFormat().getFlagsRef() != null) {
								if (affectedRange.getEndColumnIndex(cursor) == previousCol) {
									previousRef = stripe.getFormat().getFlagsRef().getLowerSide();
								} else {
									previousRef = stripe.getFormat().getFlagsRef().getOuterSide();
								}

								if (previousRef != null) {
									if (affectedRange != null) {
										affectedRange.release();
									}

									previousStripe = stripe;
									break;
								}
							}

							if (affectedRange != null) {
								affectedRange.release();
							}
						}

						// When both cells have a stripe, different stripe objects with the current
						// type value at or below the neighbour's give the neighbour's edge.
						// Example: types 3 and 5 pick previousRef. The same stripe object, or a
						// higher current type value, keeps currentRef. When only one side found a
						// ref, that ref is used.
						if (currentStripe != null && previousStripe != null) {
							if (currentStripe != previousStripe
									&& currentStripe.getType().getValue() <= previousStripe.getType().getValue()) {
								borderStyle = previousRef;
							} else {
								borderStyle = currentRef;
							}
						} else if (currentRef == null) {
							if (previousRef != null) {
								borderStyle = previousRef;
							}
						} else {
							borderStyle = currentRef;
						}

						cursor.release();
						return borderStyle;
					}
				} else {
					// Across tables, the leading-edge stripe of this cell is compared with the
					// trailing-edge stripe of the neighbour. The ranking is the same as in
					// getLeftBorder, and the winner supplies its getLeftSide or getLowerSide edge.
					Stripe currentTableStripe = this.findCellWithStartBorder(row, col, currentTable);
					int previousCol = col - 1;
					Stripe previousTableStripe = this.findCellWithEndBorder(row, previousCol, previousTable);
					if (currentTableStripe != null && previousTableStripe != null) {
						if (currentTableStripe.getType().getValue() == previousTableStripe.getType().getValue()) {
							TableStripes firstStripes = currentTable.getStripes();
							TableStripes secondStripes = previousTable.getStripes();
							if (this.document.editSession.findStyle(firstStripes, secondStripes) != firstStripes) {
								return this.getLeftBorderFromTable(row, col, currentTable);
							}
						} else if (currentTableStripe.getType().getValue() > previousTableStripe.getType().getValue()) {
							return this.getLeftBorderFromTable(row, col, currentTable);
						}
					} else {
						if (currentTableStripe != null) {
							return this.getLeftBorderFromTable(row, col, currentTable);
						}

						if (previousTableStripe == null) {
							return borderStyle;
						}
					}

					borderStyle = this.getRightBorderFromTable(row, previousCol, previousTable);
				}
			} else {
				borderStyle = this.getLeftBorderFromTable(row, col, currentTable);
			}
		} else if (previousTable != null) {
			// Only the neighbouring table exists, so its trailing edge at col - 1 is used.
			borderStyle = this.getRightBorderFromTable(row, col - 1, previousTable);
		}

		return borderStyle;
	}

	/**
	 * Finds the first applicable stripe whose flags carry a first ref. Cross-table ranking uses
	 * its type value and ignores the ref itself.
	 */
	public Stripe findCellWithTopBorder(int row, int col, TableStyle table) {
		TableStripes tableStripes = table.getStripes();
		int stripeCount = BinaryIo.countOf(tableStripes.getStripes());

		for (int i = 0; i < stripeCount; i++) {
			Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
			if (this.appliesToCell(table, stripe, row, col) && stripe.getFormat() != null
					&& stripe.getFormat().getFlagsRef() != null
					&& stripe.getFormat().getFlagsRef().getFirstRef() != null) {
				return stripe;
			}
		}

		return null;
	}

	/**
	 * Mirror of getTopBorder toward col + 1. In the same-table case the trailing edge of the
	 * cell's band is weighed against the leading edge of the next cell's band. The next cell wins
	 * only when the two stripes differ and the current type value is at or below the next one's.
	 */
	public FillRef getBottomBorder(int row, int col) {
		TableStyle currentTable = this.findTableAt(row, col);
		int nextCol = col + 1;
		TableStyle nextTable = this.findTableAt(row, nextCol);
		FillRef borderStyle = null;
		if (currentTable != null) {
			if (nextTable != null) {
				if (currentTable == nextTable) {
					TableStripes tableStripes = currentTable.getStripes();
					if (tableStripes != null) {
						// Released just before the same-table result is returned; the paths for
						// other tables never create a cursor.
						CellAddress cursor = new CellAddress(this.document, row, col);
						int stripeCount = BinaryIo.countOf(tableStripes.getStripes());
						FillRef currentRef = null;
						Stripe currentStripe = null;

						// Stripe edge of this cell: outer edge at the end of the stripe region, inner edge otherwise
						for (int i = 0; i < stripeCount; i++) {
							Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
							RangeNode affectedRange = this.findStripeRegion(currentTable, stripe, row, col);
							if (affectedRange != null && stripe.getFormat() != null
									&& stripe.getFormat().getFlagsRef() != null) {
								if (affectedRange.getEndColumnIndex(cursor) == col) {
									currentRef = stripe.getFormat().getFlagsRef().getLowerSide();
								} else {
									currentRef = stripe.getFormat().getFlagsRef().getOuterSide();
								}

								if (currentRef != null) {
									if (affectedRange != null) {
										affectedRange.release();
									}

									currentStripe = stripe;
									break;
								}
							}

							if (affectedRange != null) {
								affectedRange.release();
							}
						}

						int nextCount = BinaryIo.countOf(tableStripes.getStripes());
						FillRef nextRef = null;
						Stripe nextStripe = null;

						// Stripe edge of the neighbouring cell: outer edge at the start of its stripe region
						for (int i = 0; i < nextCount; i++) {
							Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
							RangeNode affectedRange = this.findStripeRegion(currentTable, stripe, row, nextCol);
							if (affectedRange != null && stripe.getFormat() != null
									&& stripe.getFormat().getFlagsRef() != null) {
								if (affectedRange.columnOffset(cursor) == nextCol) {
									nextRef = stripe.getFormat().getFlagsRef().getLeftSide();
								} else {
									nextRef = stripe.getFormat().getFlagsRef().getOuterSide();
								}

								if (nextRef != null) {
									if (affectedRange != null) {
										affectedRange.release();
									}

									nextStripe = stripe;
									break;
								}
							}

							if (affectedRange != null) {
								affectedRange.release();
							}
						}

						if (currentStripe != null && nextStripe != null) {
							if (currentStripe != nextStripe
									&& currentStripe.getType().getValue() <= nextStripe.getType().getValue()) {
								borderStyle = nextRef;
							} else {
								borderStyle = currentRef;
							}
						} else if (currentRef == null) {
							if (nextRef != null) {
								borderStyle = nextRef;
							}
						} else {
							borderStyle = currentRef;
						}

						cursor.release();
						return borderStyle;
					}
				} else {
					// Across tables the current cell's trailing-edge stripe meets the next cell's
					// leading-edge stripe. Ties are settled by editSession.findStyle, which must
					// therefore be non-null here.
					Stripe currentTableStripe = this.findCellWithEndBorder(row, col, currentTable);
					Stripe nextTableStripe = this.findCellWithStartBorder(row, nextCol, nextTable);
					if (currentTableStripe != null && nextTableStripe != null) {
						if (currentTableStripe.getType().getValue() == nextTableStripe.getType().getValue()) {
							TableStripes firstStripes = currentTable.getStripes();
							TableStripes secondStripes = nextTable.getStripes();
							if (this.document.editSession.findStyle(firstStripes, secondStripes) != firstStripes) {
								return this.getRightBorderFromTable(row, col, currentTable);
							}
						} else if (currentTableStripe.getType().getValue() > nextTableStripe.getType().getValue()) {
							return this.getRightBorderFromTable(row, col, currentTable);
						}
					} else {
						if (currentTableStripe != null) {
							return this.getRightBorderFromTable(row, col, currentTable);
						}

						if (nextTableStripe == null) {
							return borderStyle;
						}
					}

					borderStyle = this.getLeftBorderFromTable(row, nextCol, nextTable);
				}
			} else {
				borderStyle = this.getRightBorderFromTable(row, col, currentTable);
			}
		} else if (nextTable != null) {
			borderStyle = this.getLeftBorderFromTable(row, nextCol, nextTable);
		}

		return borderStyle;
	}

	/**
	 * Finds the first applicable stripe whose flags carry a bottom side. It is used to rank the
	 * previous-row table in getLeftBorder and the cell's own table in getRightBorder.
	 */
	public Stripe findCellWithBottomBorder(int row, int col, TableStyle table) {
		TableStripes tableStripes = table.getStripes();
		int stripeCount = BinaryIo.countOf(tableStripes.getStripes());

		for (int i = 0; i < stripeCount; i++) {
			Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
			if (this.appliesToCell(table, stripe, row, col) && stripe.getFormat() != null
					&& stripe.getFormat().getFlagsRef() != null
					&& stripe.getFormat().getFlagsRef().getBottomSide() != null) {
				return stripe;
			}
		}

		return null;
	}

	/**
	 * Finds the first applicable stripe whose flags carry a left side, the leading edge used by
	 * getTopBorder and getBottomBorder.
	 */
	public Stripe findCellWithStartBorder(int row, int col, TableStyle table) {
		TableStripes tableStripes = table.getStripes();
		int stripeCount = BinaryIo.countOf(tableStripes.getStripes());

		for (int i = 0; i < stripeCount; i++) {
			Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
			if (this.appliesToCell(table, stripe, row, col) && stripe.getFormat() != null
					&& stripe.getFormat().getFlagsRef() != null
					&& stripe.getFormat().getFlagsRef().getLeftSide() != null) {
				return stripe;
			}
		}

		return null;
	}

	/**
	 * Tables starting at or after column move by count on the first coordinate. Tables with top <
	 * column <= bottom grow by count new columns copied from the column just before the insertion
	 * point. Tables ending before column are untouched. Example: top 2, bottom 5, column 4, count
	 * 2 gives offset 2 and template cells[1]. The new headers go at 4 and 5, and bottom becomes 7.
	 */
	public void insertColumns(int column, int count) {
		// Passed to every grid write in this call and released once at the end.
		ErrorValue batch = new ErrorValue();
		int tableCount = BinaryIo.countOf((ObjectList) this.document.cellRows);

		for (int i = 0; i < tableCount; i++) {
			TableStyle tableStyle = (TableStyle) BinaryIo.itemAt2(this.document.cellRows, i);
			if (tableStyle.getTopInset() + 1 > column) {
				int newTop = tableStyle.getTopInset() + count;
				int newBottom = tableStyle.getBottomInset() + count;
				tableStyle.setTopInset(newTop);
				tableStyle.setBottomInset(newBottom);
			} else if (tableStyle.getBottomInset() >= column) {
				int offset = MathUtil.max(0, column - tableStyle.getTopInset());
				// Only the growing branch reaches this line, where column - top is at least 1, so
				// the min term is 0 and added equals count.
				int added = count + MathUtil.min(0, column - tableStyle.getTopInset());
				TableCellFormat templateColumn = (TableCellFormat) BinaryIo.itemAt(tableStyle.cells, offset - 1);
				int next;
				for (int j = 0; j < added; j = next) {
					// New columns take the name of the column before them plus a running number
					EditableString header = BinaryIo.toEditable(templateColumn.getBorderFormat(), true);
					next = j + 1;
					// The suffix is j + 1, so the new columns are numbered 1, 2, … after the
					// template's name.
					TextString suffix = BinaryIo.formatPadded(next, 0);
					BinaryIo.appendText(header, suffix);
					// The header goes at the table's first position on the second coordinate. The
					// loop below blanks the remaining getRightInset - getLeftInset positions of
					// the new column.
					this.document.setCellValueSafe(tableStyle.getTopInset() + offset + j, tableStyle.getLeftInset(), header, batch);
					TextString empty = BinaryIo.emptyString();
					for (int k = 1; k <= tableStyle.getRightInset() - tableStyle.getLeftInset(); k++) {
						this.document.setCellValueSafe(tableStyle.getTopInset() + offset + j, tableStyle.getLeftInset() + k, empty,
								batch);
					}

					if (empty != null) {
						empty.release();
					}

					int columnIndex = offset + j;
					TextString id = templateColumn.getTextFormat();
					RefCounted totalsStyle = null;
					// Each non-null template property is retained before being passed to
					// insertCell; a null property is passed as null.
					TextString idCopy = (TextString) (id == null ? null : templateColumn.getTextFormat().retain());
					TextString formula = (TextString) (templateColumn.getFillFormat() == null ? null
							: templateColumn.getFillFormat().retain());
					TextString totalsFormula = (TextString) (templateColumn.getSpanFormat() == null ? null
							: templateColumn.getSpanFormat().retain());
					TextString totalsLabel = (TextString) (templateColumn.getShadeFormat() == null ? null
							: templateColumn.getShadeFormat().retain());
					TextString dataStyle = (TextString) (templateColumn.getMarginFormat() == null ? null
							: templateColumn.getMarginFormat().retain());
					if (templateColumn.getTailFormat() != null) {
						totalsStyle = templateColumn.getTailFormat().retain();
					}

					tableStyle.insertCell(columnIndex, idCopy, header, formula, totalsFormula, totalsLabel, dataStyle,
							(TextString) totalsStyle);
					if (suffix != null) {
						suffix.release();
					}
				}

				// The far bound is extended once, after all new columns have been written.
				tableStyle.setBottomInset(tableStyle.getBottomInset() + added);
			}
		}

		batch.release();
	}

	/**
	 * Finds the first applicable stripe whose flags carry a lower side, the trailing edge used by
	 * getTopBorder and getBottomBorder.
	 */
	public Stripe findCellWithEndBorder(int row, int col, TableStyle table) {
		TableStripes tableStripes = table.getStripes();
		int stripeCount = BinaryIo.countOf(tableStripes.getStripes());

		for (int i = 0; i < stripeCount; i++) {
			Stripe stripe = (Stripe) BinaryIo.itemAt2(tableStripes.getStripes(), i);
			if (this.appliesToCell(table, stripe, row, col) && stripe.getFormat() != null
					&& stripe.getFormat().getFlagsRef() != null
					&& stripe.getFormat().getFlagsRef().getLowerSide() != null) {
				return stripe;
			}
		}

		return null;
	}

	/**
	 * Tables with getLeftInset greater than row move both second-coordinate bounds by count.
	 * Tables with left <= row <= right grow, with every position from getTopInset to
	 * getBottomInset blanked at row..row + count - 1. Tables ending before row are skipped. A
	 * table starting exactly at row grows rather than moves. Example: left 3, right 8, row 3,
	 * count 2 blanks positions 3 and 4 and sets right to 10.
	 */
	public void insertRows(int row, int count) {
		ErrorValue batch = new ErrorValue();
		int tableCount = BinaryIo.countOf((ObjectList) this.document.cellRows);

		for (int i = 0; i < tableCount; i++) {
			TableStyle tableStyle = (TableStyle) BinaryIo.itemAt2(this.document.cellRows, i);
			int newRight;
			if (tableStyle.getLeftInset() > row) {
				int newLeft = tableStyle.getLeftInset() + count;
				newRight = tableStyle.getRightInset() + count;
				tableStyle.setLeftInset(newLeft);
			} else {
				if (tableStyle.getRightInset() < row) {
					// Skipping here also skips the setRightInset below, so the table is unchanged.
					continue;
				}

				// row - left is never negative in this branch, so added equals count.
				int added = MathUtil.min(0, row - tableStyle.getLeftInset()) + count;
				TextString empty = BinaryIo.emptyString();
				for (int j = 0; j < added; j++) {
					for (int column = tableStyle.getTopInset(); column <= tableStyle.getBottomInset(); column++) {
						this.document.setCellValueSafe(column, row + j, empty, batch);
					}
				}

				if (empty != null) {
					empty.release();
				}

				newRight = tableStyle.getRightInset() + added;
			}

			// The same setter serves both branches, applying either the shifted or the grown far
			// bound.
			tableStyle.setRightInset(newRight);
		}

		batch.release();
	}

	/**
	 * Nothing is freed on deallocation, so the grid passed to the constructor is not released by
	 * this object.
	 */
	@Override
	public void onDealloc() {
	}
}
