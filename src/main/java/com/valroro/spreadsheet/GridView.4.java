/*
 * Draws spreadsheet cell text and light grid lines onto a Canvas, and runs fill-drag edits:
 * filling ranges with month-name or numeric series, auto-fitting column widths, hit-testing row
 * and column resize zones, and animating fill arrows. Text drawing goes through drawAlignedText or
 * drawOverflowText, which work out a start x from the alignment and hand the text to
 * drawChangedRuns. Fill methods share the fields dragAtRightEdge, dragAtBottomEdge, reverseRows
 * and reverseColumns, so these must be set before autoFill, collectFillCells or fillTextSeries
 * run. drawCellBorders reads per-cell layout from cellList by column index.
 */
package com.valroro.spreadsheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import citrix.android.util.Log;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.Renderer;
import com.valroro.notes.ShapeContainer;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionListener;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.model.xml.SheetTypes.TriState;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.PatternType;
import com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyle;
import com.valroro.o2.formula.FormulaConstants.HorizontalAlignment;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.Cell;
import com.valroro.o2.formula.ColorKey;
import com.valroro.o2.formula.FillStyle;
import com.valroro.o2.formula.FontStyle;
import com.valroro.o2.model.Style;
import com.valroro.o2.formula.StyleView;
import com.valroro.o2.model.DateFormat2;

import java.util.ArrayList;

public class GridView extends ShapeContainer implements QuickActionListener, ViewController {

	/**
	 * Opaque light grey ARGB. It is drawn only for cells with no visible background and no
	 * explicit border.
	 */
	private static final int A_GRID_LINE_LIGHT_COLOR = 0xFFCCCCCC;

	public RangeActions document;
	private Runnable pendingTask;
	private Runnable followUpTask;
	public SpreadsheetView spreadsheetView;
	public boolean editing = false;
	public CellRange2 activeRange2;
	/**
	 * Set by measureSpaceWidth to the pixel width of three spaces in the workbook's default font.
	 */
	private float scaleFactor;
	private CellRange2 selection;
	/**
	 * -1 means no row boundary is being dragged; showFillArrows checks dragColIndex before this.
	 */
	private int dragRow = -1;
	private ListQuickAction quickAction = null;
	/**
	 * When set, fillTextSeries starts from a step of -1, and collectFillCells walks cells from the
	 * far end back.
	 */
	private boolean reverseColumns = false;
	private boolean reverseRows = false;
	private long lastEventTime = 0L;
	private Handler handler = new Handler();
	private GestureDetector gestureDetector;

	
	/**
	 * Layout and style record for one visible cell; bounds holds its pixel rectangle.
	 */
	static private class CellInfo {
		public int row, column;
		public String text;
		public String formula;
		public int indent;
		public char fillChar;
		public CursorSpan cell;
		public StyleView cell2;
		public CellType dataType;
		public boolean wrapped;
		public int fillColor;
		public boolean merged;
		public Rect bounds = new Rect();
		
		/**
		 * A fill counts only when its pattern is not none and the background is not fully
		 * transparent, or, for a non-solid pattern, the foreground is not fully transparent. A
		 * gradient alone also counts. For example, a solid fill with an alpha-0 background and no
		 * gradient returns false.
		 */
		public boolean hasVisibleBackground() {
			FillStyle fill = cell2 == null ? null : cell2.getFill();
			boolean b = false;
			if (fill != null) {
				PatternType pt = fill.getPatternType();
				if (pt != PatternType._spt_none && (Color.alpha(fill.getBackgroundRgb()) != 0 || pt != PatternType._spt_solid && Color.alpha(fill.getForegroundRgb()) != 0))
					b = true;
				if (!b && fill.getGradient() != null)
					b = true;
			}
			return b;
		}
		
		/**
		 * Only text and style references are dropped; row, column, bounds and the flags keep their
		 * old values until they are overwritten.
		 */
		public final void clear() {
			text = null;
			formula = null;
			cell = null;
			cell2 = null; 
		}
	}
	
	/**
	 * drawCellBorders indexes this list by column number, not by position in the drawing order.
	 */
	private ArrayList<CellInfo> cellList = new ArrayList<CellInfo>();
	

	/** Draw all aspects of the text at the provided coordinates. */
	static private void drawAlignedText(Canvas canvas, Renderer renderer, String stringToPrint, int spanStart, int spanLimit, String altStringToPrint, float textWidth, float left, float right, float drawY, Paint.Align alignment, float lineHeight, StyleView sv) {
		
		// sv must be non-null. A null font means no effects and no underline.
		final FontStyle font = sv.getFont();
		
		// bit 1: outline, bit 2: shadow
		int fontEffects = 0;
		UnderlineStyle ul = UnderlineStyle._ut_none;
		if (font != null) {
			if (font.isOutline())
				fontEffects |= 1;
			if (font.isShadow())
				fontEffects |= 2;
			ul = font.getUnderlineStyle();
		}
		
		// The size is saved here and restored after drawing, so any size change made while drawing
		// does not carry over to later text.
		float currentFontSize = renderer.getFontSize();
		float textY = applyBaselineShift(drawY, renderer, font);
		
		// Example with left 10, right 110 and textWidth 40: RIGHT starts at 70, CENTER starts at
		// 40, and LEFT stays at 10.
		float defaultStart = left;
		if (alignment == Paint.Align.RIGHT)
			defaultStart = right - textWidth;
		else if (alignment == Paint.Align.CENTER)
			defaultStart = (right + left - textWidth) / 2;

		drawChangedRuns(renderer, stringToPrint, spanStart, spanLimit, altStringToPrint, defaultStart, textY, canvas, fontEffects);
		
		// Strikethrough uses the shifted baseline textY, while the underline below uses the
		// unshifted drawY.
		if (font != null && font.isStrikethrough()) {
			drawUnderline(canvas, renderer, defaultStart, textY, textWidth);
		}
		
		renderer.setFontSize(currentFontSize);
		
		// Accounting underlines are drawn only when the span starts at index 0. Every other
		// underline style is drawn for any span.
		if (ul != UnderlineStyle._ut_none && (spanStart == 0 || ul != UnderlineStyle._ut_single_accounting && ul != UnderlineStyle._ut_double_accounting))
			drawBorderLine(canvas, renderer, defaultStart, drawY, textWidth, lineHeight, right, ul);
	}

	/**
	 * Pads the text with fillChar between the head (before spanLimitInitial) and the tail, so that
	 * together they fill the width right - left.
	 */
	static private void drawOverflowText(Canvas canvas, Renderer renderer, String stringToPrint, String altStringToPrint, int spanLimitInitial, char fillChar, float left, float right, float drawY, StyleView sv) {
		
		final FontStyle font = sv.getFont();
		
		// bit 1: outline, bit 2: shadow
		int fontEffects = 0;
		UnderlineStyle ul = UnderlineStyle._ut_none;
		if (font != null) {
			if (font.isOutline())
				fontEffects |= 1;
			if (font.isShadow())
				fontEffects |= 2;
			ul = font.getUnderlineStyle();
		}

		float currentFontSize = renderer.getFontSize();
		float textY = applyBaselineShift(drawY, renderer, font);
		// Widths are measured on the alternate string, because that is what drawChangedRuns
		// measures when it skips differing runs.
		float startAnchorX = renderer.measureText(altStringToPrint, 0, spanLimitInitial);
		float endAnchorX = renderer.measureText(altStringToPrint, spanLimitInitial, altStringToPrint.length());
		float runWidth = renderer.measureText(fillChar == ' ' ? " " : String.valueOf(fillChar));
		StringBuilder run = new StringBuilder(stringToPrint.substring(0, spanLimitInitial));
		
		float e = right - left;
		float textWidth;
		// Adds fill characters while the free space is still larger than one more character.
		// Example: width 100, head 30, tail 20, char 10. The free space goes 50, 40, 30, 20, then
		// stops at 10, so 4 characters are added and the head plus fill is 70 wide.
		while (true) {
			textWidth = startAnchorX + endAnchorX;
			if (!(e - textWidth > runWidth))
				break;
			run.append(fillChar);
			startAnchorX += runWidth;
		}

		String newAltText = run.toString();
		// This is an identity comparison. When the two strings are different objects, the
		// alternate keeps its own head and takes the fill characters, so both strings stay the
		// same length for drawChangedRuns.
		if (stringToPrint != altStringToPrint)
			newAltText = altStringToPrint.substring(0, spanLimitInitial) + newAltText.substring(spanLimitInitial, newAltText.length());
		
		// When wrapping, the tail joins the run and is drawn with it, and endAnchorX becomes 0 so
		// the tail is not drawn a second time. Otherwise only the head plus fill width is used for
		// alignment.
		if (sv != null && sv.isWrap()) {
			run.append(stringToPrint.substring(spanLimitInitial));
			newAltText += altStringToPrint.substring(spanLimitInitial);
			endAnchorX = 0;
		} else {
			textWidth = startAnchorX;
		}
		
		if (endAnchorX > 0)
			drawChangedRuns(renderer, stringToPrint, spanLimitInitial, stringToPrint.length(), altStringToPrint, right - endAnchorX, textY, canvas, fontEffects);
		// This is the left x of the tail, used as the right limit when aligning the padded run.
		float overflowY = right - endAnchorX;
		
		float anchorX = left;
		
		HorizontalAlignment alignment = sv.getHorizontalAlign();
		if (alignment == HorizontalAlignment._cf_ha_right) {
			anchorX = overflowY - textWidth;
		} else if (alignment == HorizontalAlignment._cf_ha_center) {
			anchorX = (overflowY + left - textWidth) / 2;
		}
		
		drawChangedRuns(renderer, run.toString(), 0, run.length(), newAltText, anchorX, textY, canvas, fontEffects);
		
		// Strikethrough and underline run from anchorX to the right edge, so they also cover the
		// tail.
		if (font != null && font.isStrikethrough())
			drawUnderline(canvas, renderer, anchorX, textY, right - anchorX);
		
		renderer.setFontSize(currentFontSize);
		if (ul != UnderlineStyle._ut_none)
			drawBorderLine(canvas, renderer, anchorX, drawY, right - anchorX, anchorX, right, ul);
	}

	/**
	 * Here top is used as a line thickness, not a y coordinate. Lines are drawn only for cells
	 * without a visible background.
	 */
	private void drawCellBorders(Canvas canvas, CellInfo ci, int virtualTopRow, int virtualBottomRow, float top) {
		final CellGrid sheet = document.sheet;

		sheet.isPendingEdits();
		
		if (!ci.hasVisibleBackground()) {
			// With no right border, a strip of height top is drawn along the bottom of the bounds,
			// ending top pixels short of the right edge.
			ColorKey r = sheet.getRightBorder2(ci.row, ci.column);
			if (r == null || r.getKind() == 0) {
				android.graphics.Paint pen = ActivationPolicyHandler.obtainSolidPaint(A_GRID_LINE_LIGHT_COLOR);
				canvas.drawRect(ci.bounds.left, ci.bounds.bottom - top, ci.bounds.right - top, ci.bounds.bottom, pen);
			}
			
			r = sheet.getTopBorder2(ci.row, ci.column);
			// The left line needs a missing top border and a wrapped cell. A neighbour in the
			// range whose background is visible also suppresses it.
			boolean fl = (r == null || r.getKind() == 0) && ci.wrapped;
			// no line next to a cell above that paints its own background
			if (fl && ci.column - 1 >= virtualTopRow && ci.column - 1 < virtualBottomRow) {
				// cellList is indexed by the neighbour column here, so it must cover every column
				// in the visible range.
				CellInfo leftCell = cellList.get(ci.column - 1);
				if (leftCell.hasVisibleBackground())
					fl = false;
			}
			
			if (fl) {
				android.graphics.Paint pen = ActivationPolicyHandler.obtainSolidPaint(A_GRID_LINE_LIGHT_COLOR);
				// A strip of width top is drawn just left of bounds.left, over the cell's full
				// height.
				canvas.drawRect(ci.bounds.left - top, ci.bounds.top, ci.bounds.left, ci.bounds.bottom, pen);
			}
		}
	}

	/**
	 * The strings are compared by identity; if they are the same object, the whole span is drawn
	 * in one call. Otherwise only characters that match the alternate are drawn, and each
	 * differing stretch is skipped by advancing x. The alternate must be at least spanLimit long.
	 */
	static private void drawChangedRuns(Renderer renderer, String stringToPrint, int spanStart, int spanLimit, String altStringToPrint, float defaultStart, float textY, Canvas canvas, int fontEffects) {
		if (stringToPrint == altStringToPrint) {
			renderer.drawText(stringToPrint, spanStart, spanLimit, defaultStart, textY, canvas, fontEffects);
		} else {
			// Trace for "ab#d" against "abXd" over 0..4: "ab" is drawn at x0, '#' differs, x
			// advances by the width of "abX", and "d" is drawn there.
			int s = spanStart;
			while (s < spanLimit) {
				int e = s;
				while (e < spanLimit && stringToPrint.charAt(e) == altStringToPrint.charAt(e))
					e++;
				if (e > s)
					renderer.drawText(stringToPrint, s, e, defaultStart, textY, canvas, fontEffects);
				while (e < spanLimit && stringToPrint.charAt(e) != altStringToPrint.charAt(e))
					e++;
				// No advance is needed once the differing stretch reaches spanLimit, because
				// nothing is drawn after it.
				if (e < spanLimit)
					defaultStart += renderer.measureText(altStringToPrint, s, e);
				s = e;
			}
		}
	}

	/**
	 * Works out how many cells to fill from how much the drag grew the extent, then calls
	 * extendSeries once per source line. If the target is smaller than the source, the count is 0.
	 */
	private void autoFill(CellRange2 fromRange, CellRange2 toRange) {
		try {
			int fillRows, sourceX;
			int fillCols, sourceW, t;
			if (dragAtRightEdge) {
				if (reverseColumns) {
					// Example: colExtent growing from 2 to 5 gives fillCols 3 and sourceX 2, with
					// sourceW equal to the source's rowExtent lines.
					t = toRange.colExtent - fromRange.colExtent;
					if (t >= 0) {
						fillCols = t;
						sourceX = fromRange.colExtent;
						sourceW = fromRange.rowExtent;
					} else {
						fillCols = sourceX = sourceW = 0;
					}
				} else {
					t = toRange.colExtent - fromRange.colExtent;
					if (t >= 0) {
						fillCols = t;
						sourceX = fromRange.colExtent;
						sourceW = fromRange.rowExtent;
					} else {
						fillCols = sourceX = sourceW = 0;
					}
				}
			} else {
				fillCols = sourceX = sourceW = 0;
			}
			
			// A bottom-edge drag overwrites sourceX and sourceW, so for that drag the row figures
			// decide the loop.
			if (dragAtBottomEdge) {
				if (reverseRows) {
					t = toRange.rowExtent - fromRange.rowExtent;
					if (t >= 0) {
						fillRows = t;
						sourceX = fromRange.rowExtent;
						sourceW = fromRange.colExtent;
					} else {
						fillRows = 0;
					}
				} else {
					t = toRange.rowExtent - fromRange.rowExtent;
					if (t >= 0) {
						fillRows = t;
						sourceX = fromRange.rowExtent;
						sourceW = fromRange.colExtent;
					} else {
						fillRows = 0;
					}
				}
			} else {
				fillRows = 0;
			}
			
			int x = fromRange.row;
			int y = fromRange.col;
			// Each pass moves to the next source line: x advances on a right drag, y on a bottom
			// drag.
			for (int i = 0; i < sourceW; i++) {
				extendSeries(y, x, sourceX, fillCols, fillRows);
				if (dragAtRightEdge)
					x++;
				if (dragAtBottomEdge)
					y++;
			}
			
			// The anchor is updated only if something was filled.
			if (fillCols != 0 || fillRows != 0) {
				anchorRange = selection;
			}
		} catch (Exception e) {
			Log.e("GridView", "Autofill failed", e);
			O2Log.caughtException(e);
		}
	}
	
	/**
	 * Widens the selected columns to fit their numeric cells.
	 */
	private void autoFitColumns(CellRange2 selection, boolean fromHeader) {
		final CellGrid sheet = document.sheet;
		BooleanHolder b = new BooleanHolder();
		IntHolder startlr = new IntHolder();
		IntHolder endlr = new IntHolder();
		boolean invalidated = false;
		// A whole-row selection covers every visible column, and a whole-column selection covers
		// rows 0 to getColumnDataCount().
		int c0 = selection.rowSelected ? 0 : selection.col, c1 = selection.rowSelected ? sheet.getVisibleColumnCount() : (selection.col + selection.colExtent), r0 = selection.colSelected ? 0
				: selection.row, r1 = selection.colSelected ? sheet.getColumnDataCount() : (selection.row + selection.rowExtent);
		for (int c = c0; c < c1; c++) {
			// Unless called from the header, only columns whose width is unset are considered.
			if (fromHeader || sheet.isColumnUnset(c)) {
				double ourMax = sheet.getColumnWidth(c);
				double max = 0;
				for (int r = r0; r < r1; r++) {
					CellType ct = fromHeader ? CellType._ct_number : sheet.getCellType(c, r);
					if (ct == CellType._ct_number && !sheet.isCellLocked(c, r)) {
						sheet.readCellMetrics(c, r, true, b, startlr, endlr, null, null);
						// Only cells whose readCellMetrics flag is false and whose start value is
						// 0 are measured.
						if (!b.getValue() && startlr.getValue() == 0) {
							// Pixel width plus 1 is converted to width units by dividing by the
							// pixels-per-unit scale.
							int v = measureCellWidth(c, r, true) + 1;
							float d = getTextUnitScale();
							max = Math.max(max,(v / d));
						}
					}
				}
				// Outside the header path, columns only grow. From the header, any positive fitted
				// width is applied, even a narrower one.
				if (max > ourMax || (fromHeader && max > 0)) {
					Log.d("GridView", "Updating col " + c + " width from " + ourMax + " to " + max);
					sheet.setColumnWidth(c, 1, max, TriState._true);
					invalidated = true;
				}
			}
		}
		
		// A single invalidate covers all changed columns.
		if (invalidated)
			invalidate();
	}

	private void fillTextSeries(ArrayList<Cell> sources, ArrayList<Cell> dests) {
		// Currently only detecting month names
		final int N = 12;
		ArrayList<Integer> seq = new ArrayList<Integer>();
		boolean allFound = true;
		for (Cell c : sources) {
			// A single value that is not a month name stops the whole fill, and nothing is
			// written.
			int ix = monthIndex(c == null ? null : c.getCachedValue().toString());
			if (ix < 0) {
				allFound = false;
				break;
			}
			seq.add(ix);
		}
		if (allFound) {
			// This default step is used only for a single source; isArithmeticSequence replaces it
			// with the difference of the first two indices.
			IntHolder sequenceIncrement = new IntHolder(reverseRows || reverseColumns ? -1 : 1);
			if (isArithmeticSequence(seq, N, sequenceIncrement)) {
				String origFirstValue = sources.get(0).getCachedValue().toString();
				// Case follows the first source: all upper stays all upper, capitalised stays
				// capitalised, and anything else becomes lower case.
				boolean allUpper = origFirstValue.equals(origFirstValue.toUpperCase());
				boolean allUpperThenLower = origFirstValue.equals(origFirstValue.substring(0, 1).toUpperCase() + origFirstValue.substring(1).toLowerCase());

				// Numbering continues from the last source index, adding the step once per
				// destination.
				int ix = seq.get(seq.size() - 1);
				for (Cell c : dests) {
					ix += sequenceIncrement.getValue();
					String result;
					result = BinaryIo.monthName(ix).toString().toLowerCase();
					if (allUpper)
						result = result.toUpperCase();
					else if (allUpperThenLower) {
						result = result.substring(0, 1).toUpperCase() + result.substring(1).toLowerCase();
					}
					c.getSheet().setCellValue(c.getColumnCount(), c.getRowCount(), new TextString(result), null);
				}
			}
		}
	}

	/**
	 * Sources are read with getCellEntry, while destinations are created with getOrCreateCell.
	 * Reverse drags collect both lists starting from the far end, so each list runs away from the
	 * drag direction.
	 */
	private void collectFillCells(ArrayList<Cell> fillSources, ArrayList<Cell> fillDests, int fillRows, int fillCols, int height, int sourceRow, int sourceCol, int width) {
		final CellGrid sheet = document.sheet;

		if (dragAtRightEdge) {
			if (reverseColumns) {
				int x = fillRows + height - 1;
				for (int i = 0; i < height; i++)
					fillSources.add(sheet.getCellEntry(x--, fillCols));
				x = sourceRow + width - 1;
				for (int i = 0; i < width; i++) {
					fillDests.add(sheet.getOrCreateCell(x--, fillCols, null));
				}
			} else {
				// Forward case: height sources from row fillRows down in column fillCols, then
				// width destinations starting at sourceRow.
				int x = fillRows;
				for (int i = 0; i < height; i++)
					fillSources.add(sheet.getCellEntry(x++, fillCols));
				for (int i = 0; i < width; i++) {
					fillDests.add(sheet.getOrCreateCell(sourceRow, fillCols, null));
					++sourceRow;
				}
			}
		}
		
		if (dragAtBottomEdge) {
			if (reverseRows) {
				int y = fillCols + height - 1;
				for (int i = 0; i < height; i++)
					fillSources.add(sheet.getCellEntry(fillRows, y--));
				y = sourceCol + width - 1;
				for (int i = 0; i < width; i++) {
					fillDests.add(sheet.getOrCreateCell(fillRows, y--, null));
				}
			} else {
				int y = fillCols;
				for (int i = 0; i < height; i++)
					fillSources.add(sheet.getCellEntry(fillRows, y++));
				for (int i = 0; i < width; i++) {
					fillDests.add(sheet.getOrCreateCell(fillRows, sourceCol, null));
					++sourceCol;
				}
			}
		}
	}
	
	/**
	 * Derives one step from consecutive numeric sources. Any difference that disagrees with the
	 * first one resets the step to 0, and then nothing is written.
	 */
	private void fillNumericSeries(ArrayList<Cell> sources, ArrayList<Cell> dests, boolean reverse) {
		ArrayList<Cell> numericSources = filterByType(CellType._ct_number, sources);
		ArrayList<Cell> numericDests = filterByType(CellType._ct_number, dests);
		final int h = numericSources.size();
		if (h > 0 && numericDests.size() > 0) {
			// With one numeric source among several sources, the step defaults to ±1, so 5 fills
			// 6, 7 and so on. A single source gives 0.
			double inc = sources.size() > 1 ? reverse ? -1 : 1 : 0;
			for (int i = 1; i < h; i++) {
				double d = numericSources.get(i - 1).evaluateNumberNow(null);
				d = numericSources.get(i).evaluateNumberNow(null) - d;
				// Example: 2, 4, 6 keeps step 2, and destinations get 8, 10 and so on. For 1, 2, 4
				// the second difference 2 does not match 1, so the step becomes 0.
				if (i == 1 || d == inc) {
					inc = d;
				} else {
					inc = 0;
				}
			}
			if (inc != 0) {
				double val = numericSources.get(h - 1).evaluateNumberNow(null) + inc;
				for (Cell dest : numericDests) {
					Style style = dest.getDisplayStyle();
					CellType ct = dest.resolveValueType();
					
					DateFormat2 f = style == null ? null : style.getNumberFormat();
					NumberFormatCategory fd = f == null ? NumberFormatCategory._dt_general : f.getType();
					// Each destination keeps its resolved value type and the number-format
					// category of its display style, using general when it has none.
					dest.getSheet().setNumberValue(dest.getColumnCount(), dest.getRowCount(), val, ct, fd);
					val += inc;
				}
			}
		}
	}

	private static boolean isLineBreak(char ch) {
		// Covers LF, CR and the Unicode line and paragraph separators.
		return ch == '\n' || ch == '\r' || ch == '\u2028' || ch == '\u2029';
	}
	

	/**
	 * Hit test if we are resizing a row or column.
	 */
	private boolean hitTestResize(PointF event, BooleanHolder isRow, IntHolder index) {
		/* Resize (row or column) */
		
		if (spreadsheetView == null || spreadsheetView.canEditSheet()) {
			// Resizing is offered only when there is no spreadsheetView or the sheet can be
			// edited.
			if (isPointInGrid(event)) {
				int hover = getColumnForX(event.y + 7); // actually a row
				float targetY = rowToY(hover);
				// The +7 bias and the 15 px tolerance let a touch just above or below a row
				// boundary hit it. Index 0 is excluded.
				if (hover > 0 && Math.abs(event.y - targetY) < 15) {
					isRow.setValue(true);
					index.setValue(hover);
					return true;
				}
			} else if (isInHeaderRow(event)) {
				int hover = columnAt(event.x + 15);
				float targetX = columnToX(hover);
				// Column boundaries are hit within 30 px, using a +15 bias.
				if (hover > 0 && Math.abs(event.x - targetX) < 30) {
					isRow.setValue(false);
					index.setValue(hover);
					return true;
				}
			}
		}
		return false;
	}
	

	/** True iff this is a monotonic sequence which repeats every N increments */
	private static boolean isArithmeticSequence(ArrayList<Integer> seq, int N, IntHolder d) {
		boolean first = true;
		int last = 0;
		// A negative step is wrapped into 1..N-1; for example, 12 followed by 1 gives -11, which
		// becomes 1.
		if (seq.size() > 1)
			d.setValue(seq.get(1) - seq.get(0));
		if (d.getValue() < 0)
			d.setValue(d.getValue() + N);
		// Values are assumed to lie in 1..N. Each value must equal (last + d + N - 1) % N + 1, so
		// with N 12 and d 1, 12 is followed by 1. A single element always passes, and its default
		// step of -1 becomes N-1.
		for (int x : seq) {
			if (first)
				first = false;
			else if (x != (last + d.getValue() + N - 1) % N + 1)
				return false;
			last = x;
		}
		return true;
	}

	private void measureSpaceWidth() {
		FontStyle f = document.workbook.getDefaultFont();
		TextString name = f.resolveFontName();
		double fontSize = f.getFontSize();
		
		// This reconfigures the shared renderer's font, so anything drawn with it afterwards uses
		// the default font.
		Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
		renderer.setFont(name.toString(), false, false, (float)fontSize);
		scaleFactor = renderer.measureText("   ");
	}
	
	private float getTextUnitScale() {
		return getPixelsPerTextUnit_();
	}
	
	private float getTextUnitScaleValue() {
		return getTextUnitScale();
	}

	
	
	/**
	 * These edge flags choose the fill direction; autoFill and collectFillCells read both of them.
	 */
	private boolean dragAtRightEdge = false;
	private boolean dragAtBottomEdge = false;
	/**
	 * Set to the current selection after a fill that changed something.
	 */
	private CellRange2 anchorRange = null;

	private int dragColIndex = -1;

	protected ImageView leftHandle = null;
	protected ImageView colDragHandleEnd = null;

	protected ImageView bottomShadow = null;
	protected ImageView bottomHandle = null;

	private AbsoluteLayout overlayLayout;

	/**
	 * Passed as the parent size when the handle animations are initialized.
	 */
	public int viewWidth = 0;
	public int contentHeight = 0;


	/**
	 * Column handles take precedence over row handles; with neither active, nothing is shown or
	 * animated.
	 */
	private void showFillArrows() {
		TranslateAnimation anim1 = null;
		TranslateAnimation anim2 = null;
		
		if (dragColIndex != -1) {
			leftHandle.setImageResource(R.drawable.o2__left_arrow);
			colDragHandleEnd.setImageResource(R.drawable.o2__right_arrow);
			// Converts the column boundary to screen x by subtracting the full scroll offset.
			int colRight = columnToX(dragColIndex) - getFullScrollX();
			int top = spreadsheetView.getFormulaBarHeight();
			leftHandle.layout(colRight - getHandleSize() - leftHandle.getWidth() / 2, top, colRight - getHandleSize() + leftHandle.getWidth() / 2, top + leftHandle.getHeight());
			colDragHandleEnd.layout(colRight + getHandleSize() - colDragHandleEnd.getWidth() / 2, top, colRight + getHandleSize() + colDragHandleEnd.getWidth() / 2, top + colDragHandleEnd.getHeight());
			citrix.android.widget.AbsoluteLayout.addView(overlayLayout, leftHandle);
			citrix.android.widget.AbsoluteLayout.addView(overlayLayout, colDragHandleEnd);
			// Each handle slides in from just beside the boundary to its resting spot, offset by
			// getHandleSize(), over 1000 ms.
			anim1 = new TranslateAnimation(colRight - leftHandle.getWidth(), colRight - getHandleSize() - leftHandle.getWidth() / 2, top, top);
			anim1.initialize(leftHandle.getWidth(), leftHandle.getHeight(), viewWidth, contentHeight);
			anim1.setRepeatCount(0);
			anim1.setDuration(1000);
			
			anim1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// A TranslateAnimation only moves the drawing, so when it ends the view is
					// laid out again at its resting place.
					leftHandle.clearAnimation();
					leftHandle.layout(colRight - getHandleSize() - leftHandle.getWidth() / 2, top, colRight - getHandleSize() + leftHandle.getWidth() / 2, top + leftHandle.getHeight());
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
				
			});

			anim2 = new TranslateAnimation(colRight + colDragHandleEnd.getWidth(), colRight + getHandleSize() - colDragHandleEnd.getWidth() / 2, top, top);
			anim2.initialize(colDragHandleEnd.getWidth(), colDragHandleEnd.getHeight(), viewWidth, contentHeight);
			anim2.setRepeatCount(0);
			anim2.setDuration(1000);
			
			anim2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					colDragHandleEnd.clearAnimation();
					colDragHandleEnd.layout(colRight + getHandleSize() - colDragHandleEnd.getWidth() / 2, top, colRight + getHandleSize() + colDragHandleEnd.getWidth() / 2, top + colDragHandleEnd.getHeight());
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
				
			});

			leftHandle.setAnimation(anim1);
			colDragHandleEnd.setAnimation(anim2);
		} else if (dragRow != -1) {
			bottomShadow.setImageResource(R.drawable.o2__up_arrow);
			bottomHandle.setImageResource(R.drawable.o2__down_arrow);
			// The row handles are centred horizontally in the header column, one above and one
			// below the row boundary.
			int colLeft = getHeaderColumnWidth() / 2 - bottomShadow.getWidth() / 2;
			int rowBottom = rowToY(dragRow) - getFullScrollY();

			bottomShadow.layout(colLeft, rowBottom - getHandleSize(), colLeft + bottomShadow.getWidth(), rowBottom - getHandleSize() + bottomShadow.getHeight());
			bottomHandle.layout(colLeft, rowBottom + getHandleSize(), colLeft + bottomHandle.getWidth(), rowBottom + getHandleSize() + bottomHandle.getHeight());
			citrix.android.widget.AbsoluteLayout.addView(overlayLayout, bottomShadow);
			citrix.android.widget.AbsoluteLayout.addView(overlayLayout, bottomHandle);
			anim1 = new TranslateAnimation(colLeft, colLeft, rowBottom - bottomShadow.getHeight(), rowBottom - getHandleSize());
			anim1.initialize(bottomShadow.getWidth(), bottomShadow.getHeight(), viewWidth, contentHeight);
			anim1.setRepeatCount(0);
			anim1.setDuration(1000);
			
			anim1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					bottomShadow.clearAnimation();
					bottomShadow.layout(colLeft, rowBottom - getHandleSize(), colLeft + bottomShadow.getWidth(), rowBottom - getHandleSize() + bottomShadow.getHeight());
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
				
			});

			anim2 = new TranslateAnimation(colLeft, colLeft, rowBottom + bottomHandle.getHeight(), rowBottom + getHandleSize());
			anim2.initialize(bottomHandle.getWidth(), bottomHandle.getHeight(), viewWidth, contentHeight);
			anim2.setRepeatCount(0);
			anim2.setDuration(1000);
			
			anim2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					bottomHandle.clearAnimation();
					bottomHandle.layout(colLeft, rowBottom + getHandleSize(), colLeft + bottomHandle.getWidth(), rowBottom + getHandleSize() + bottomHandle.getHeight());
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
				
			});

			bottomShadow.setAnimation(anim1);
			bottomHandle.setAnimation(anim2);
		} else {
			return;
		}

		// Both animations start only after each has been built for the chosen case.
		anim1.start();
		anim2.start();
	}

}
