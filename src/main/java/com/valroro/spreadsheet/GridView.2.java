/*
 * A custom Android grid view that draws a spreadsheet sheet and handles cell selection, long-press
 * gestures and a quick-action menu. The constructor reads display metrics, adds a
 * SpreadsheetScrollView child that uses this view as its ViewController, and builds a gesture
 * detector. setController then binds the RangeActions whose sheet every later lookup reads. A long
 * press either starts a fill-handle drag, which turns off the parent's scrolling, or builds a new
 * selection from the last touch point to the pressed cell. During a drag, updateDragRange grows
 * the shared selection relative to baseRange. The drawing helpers measure cell text, draw single
 * or double cell borders, and cache the decoded icon-set bitmaps.
 */
package com.valroro.spreadsheet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.Renderer;
import com.valroro.notes.ShapeContainer;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.Border;
import com.valroro.o2.formula.FontStyle;
import com.valroro.o2.formula.HyperlinkedShape;
import com.valroro.o2.formula.PatternStyle;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.FontVerticalAlignment;
import com.valroro.o2.formula.SpreadsheetStyles.IconSetType;
import com.valroro.o2.formula.SpreadsheetStyles.PatternType;
import com.valroro.o2.formula.StyleView;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionListener;
import java.util.HashMap;

public class GridView extends ShapeContainer implements QuickActionListener, ViewController {

	/**
	 * Both header colours are read once from the app's color resources in the constructor.
	 */
	private final int headerColor;
	private final int headerSelectedColor;

	/**
	 * Per-cell data used while drawing.
	 */
	private static class CellInfo {
		/** Cell rectangle. */
		public Rect bounds;

		/**
		 * drawBorders only draws the vertical line at the cell's left edge when this flag is set.
		 */
		public boolean wrapped;
		public boolean merged;
		public int row;
		public int column;
		public CursorSpan cell;
		/**
		 * A non-null cell2 is what lets drawBorders draw anything, and it supplies the fill that
		 * hasVisibleBackground inspects.
		 */
		public StyleView cell2;

		public String text;

		public String formula;
		public CellType dataType;

		public char fillChar;
		public int fillColor;
		public int indent;

		public CellInfo() {
			bounds = new Rect();
		}

		/**
		 * Returns true when the fill has a pattern other than none and either its background is
		 * not fully transparent, or the pattern is not solid and its foreground is not fully
		 * transparent. Any gradient also makes it true. Example: a solid fill with a transparent
		 * background and an opaque foreground is false unless a gradient is set.
		 */
		public boolean hasVisibleBackground() {
			PatternStyle p = cell2 == null ? null : cell2.getFill();
			if (p != null) {
				PatternType pt = p.getPatternType();
				boolean result = (pt != PatternType._spt_none && (Color.alpha(p
						.getBackgroundRgb()) != 0 || (pt != PatternType._spt_solid && Color.alpha(p
						.getForegroundRgb()) != 0)));
				if (!result && p.getGradient() != null) {
					result = true;
				}
				return result;
			}
			return false;
		}

		/**
		 * Only the text and cell references are reset. bounds, row, column and the flags keep
		 * their values, so callers must set those themselves.
		 */
		public final void clear() {
			text = null;
			formula = null;
			cell = null;
			cell2 = null;
		}
	}

	/**
	 * Value key made of a pattern type and two colours. equals and hashCode use the same three
	 * fields, so equal keys hash alike in a HashMap. fillType must be non-null, because hashCode
	 * calls its hashCode.
	 */
	private class PatternKey {
		PatternType fillType;
		int backColor;
		int colorTwo;

		PatternKey(PatternType fillType, int backColor, int colorTwo) {
			this.fillType = fillType;
			this.backColor = backColor;
			this.colorTwo = colorTwo;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			PatternKey that = (PatternKey) o;
			if (backColor != that.backColor) {
				return false;
			}
			if (colorTwo != that.colorTwo) {
				return false;
			}
			if (fillType != that.fillType) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Example: with a type hash of h, back colour 1 and second colour 2, the result is
			// (31*h + 1)*31 + 2.
			int result = fillType.hashCode();
			result = 31 * result + backColor;
			result = 31 * result + colorTwo;
			return result;
		}
	}

	/**
	 * Fixed ARGB colours with alpha 200, so they are partly transparent.
	 */
	private final int gridColor;
	private final int altHighlightColor;

	private Context context = null;

	public RangeActions document;

	/** Current selection. */
	private CellRange2 selection;

	public CellRange2 activeRange2;

	/** Display density. */
	private float density = 1f;

	private SpreadsheetScrollView cellContainer;

	/**
	 * This is the anchor for a long-press selection: the new range runs from the cell under this
	 * point to the pressed cell.
	 */
	private PointF lastTouchPoint = new PointF(0, 0);

	public boolean editing = false;

	/**
	 * Set by a long press on the fill handle. Only one of the two gets the hit-test index; the
	 * other is left at -1.
	 */
	private int dragRow = -1;
	private int dragColIndex = -1;

	protected ImageView leftHandle = null;
	protected ImageView colDragHandleEnd = null;
	protected ImageView bottomShadow = null;
	protected ImageView bottomHandle = null;

	public SpreadsheetView spreadsheetView;

	public int viewWidth = 0;
	public int contentHeight = 0;

	private ListQuickAction actionMenu = null;

	/**
	 * A non-null clipboardRange is required before canHandle allows paste.
	 */
	private CellRange2 clipboardRange = null;
	/**
	 * updateDragRange treats baseRange as the fixed origin of a fill drag.
	 */
	private CellRange2 baseRange = null;

	private boolean cellRangeSelected = true;

	/**
	 * These four flags choose which edge updateDragRange moves and in which direction.
	 */
	private boolean reverseColumns = false;
	private boolean reverseRows = false;

	private boolean dragAtRightEdge = false;
	private boolean dragAtBottomEdge = false;

	private boolean dirty;

	private Runnable deferredAction;

	private long lastTapTime = 0;

	private Handler handler = new Handler();

	/** Detects double taps and long presses. */
	private GestureDetector gestureDetector;

	/* Cache icon sets to bitmaps. */
	private HashMap<IconSetType, Bitmap> bitmapCache = new HashMap<IconSetType, Bitmap>();

	/**
	 * Ids are compared one by one, and the starting value covers paste. Any id without a matching
	 * branch stays false, and so does an editing id when the sheet can't be edited. For go-to with
	 * no hyperlink under the selection, the initial false is kept.
	 */
	@Override
	protected boolean canHandle(int actionItem) {

		boolean canHandle = (actionItem == R.id.o2__menu_paste && spreadsheetView.canEditSheet() &&
			clipboardRange != null);
		if (actionItem == R.id.o2__menu_cut && spreadsheetView.canEditSheet()) {
			canHandle = !this.editing;
		}
		if (actionItem == R.id.o2__menu_copy) {
			canHandle = true;
		}
		if (actionItem == R.id.o2__menu_clear && spreadsheetView.canEditSheet()) {
			canHandle = true;
		}
		if (actionItem == R.id.o2__menu_fill && spreadsheetView.canEditSheet()) {
			canHandle = this.rangeContainsData() && !selection.colSelected && !selection.rowSelected;
		}
		if (actionItem == R.id.o2__menu_go_to) {
			HyperlinkedShape hs = this.getHyperlinkAtSelectedRegion();
			if (hs != null) {
				canHandle = spreadsheetView.canFollowHyperlink(hs);
			}
		}

		return canHandle;
	}

	/**
	 * Ends are inclusive: a selection at row 2 with extent 3 covers rows 2..4. Without
	 * reverseRows, a bottom-edge drag to a row at or past the base range's last row makes that row
	 * the new end. With reverseRows, a row at or before the base's first row becomes the new
	 * start. Columns follow the same rule. The result is true exactly when at least one edge
	 * moved.
	 */
	boolean updateDragRange(int rowIndex, int colIndex) {
		boolean dragged = false;
		int rb = selection.row;
		int cb = selection.col;
		int re = selection.rowExtent + rb - 1;
		int ce = selection.colExtent + cb - 1;
		boolean swap = false;
		boolean offEdge = false;

		int rbb = baseRange.row;
		int cbb = baseRange.col;
		int reb = baseRange.rowExtent + rbb - 1;
		int ceb = baseRange.colExtent + cbb - 1;

		if (dragAtBottomEdge) {
			offEdge = false;
			if (reverseRows && rowIndex <= rbb) {
				rb = rowIndex;
				swap = !swap;
				offEdge = true;
			} else if (!reverseRows && rowIndex >= reb) {
				re = rowIndex;
				swap = !swap;
				offEdge = true;
			}
		}

		if (dragAtRightEdge) {
			offEdge = false;
			if (reverseColumns && colIndex <= cbb) {
				cb = colIndex;
				swap = !swap;
				offEdge = true;
			} else if (!reverseColumns && colIndex >= ceb) {
				ce = colIndex;
				swap = !swap;
				offEdge = true;
			}
		}

		// An axis that is not being dragged is reset to the current selection, so only the dragged
		// edge changes.
		if (!dragAtRightEdge) {
			cb = selection.col;
			ce = selection.colExtent + cb - 1;
		}
		if (!dragAtBottomEdge) {
			rb = selection.row;
			re = selection.rowExtent + rb - 1;
		}

		int rowExt = re - rb + 1;
		int colExt = ce - cb + 1;

		// Example: base rows 2..4, selection row 2 with extent 3, dragging to row 7 gives re=7 and
		// rowExt=6, so the selection becomes rows 2..7. A negative start or extent is clamped to
		// 0.
		if (offEdge || swap) {
			if (rb <= 0) {
				rb = 0;
			}
			if (cb <= 0) {
				cb = 0;
			}
			if (rowExt <= 0) {
				rowExt = 0;
			}
			if (colExt <= 0) {
				colExt = 0;
			}
			selection = CellRange2.create(
				rb,
				cb,
				rowExt,
				colExt,
				false,
				false);
		}
		if (offEdge || swap) {
			dragged = true;
		}
		return dragged;
	}

	/**
	 * Binds the controller and lays the grid out for its sheet.
	 * 
	 * @param controller controller of the shown sheet
	 */
	public void setController(RangeActions controller) {
		// document is assigned before the calls below because they read document.sheet. The
		// minimum size is set from the total column widths and row heights before layout is
		// requested.
		this.document = controller;
		setMinimumWidth(getTotalColumnsWidth());
		setMinimumHeight(getTotalRowsHeight());
		requestLayout();

		loadBackgroundPattern(document.sheet);
		hideRowsOf(document.sheet);
		updateLayout();
		measureSpaceWidth();
	}

	/**
	 * Constructor.
	 */
	public GridView(Context context, AttributeSet attrs) {
		// A context that is not an Activity fails the cast below outside edit mode.
		super(context, attrs);
		setClipChildren(true);
		setClipToPadding(true);

		this.context = context;
		this.headerColor = getResources().getColor(R.color.o2__cell_header_color);
		this.headerSelectedColor = getResources().getColor(R.color.o2__cell_header_selected_color);

		this.gridColor = Color.argb(200, 57, 101, 146);
		this.altHighlightColor = Color.argb(200, 255, 128, 0);
		leftHandle = new ImageView(this.context);
		colDragHandleEnd = new ImageView(this.context);
		bottomShadow = new ImageView(this.context);
		bottomHandle = new ImageView(this.context);

		DisplayMetrics displayMetrics = new DisplayMetrics();

		// In the layout editor the metrics keep their zero defaults, so density, width and height
		// all become 0.
		if (!isInEditMode()) {
			((Activity) this.context)
				.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(displayMetrics);
		}

		this.contentHeight = displayMetrics.heightPixels;
		this.viewWidth = displayMetrics.widthPixels;
		this.density = displayMetrics.density;
		this.actionMenu = new ListQuickAction(this.context, this);

		gestureDetector = new GestureDetector(
			this.context,
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					if (spreadsheetView != null) {
						spreadsheetView.refreshFormulaBar();
						return true;
					} else {
						return super.onDoubleTap(e);
					}
				}

				@Override
				public void onLongPress(MotionEvent e) {

					super.onLongPress(e);
					float x = e.getX();
					float y = e.getY();

					// While the sheet reports pending edits, x is mirrored: width minus header
					// column width minus x.
					if (document.sheet.isPendingEdits()) {
						x = GridView.this.getWidth() -
							GridView.this.getHeaderColumnWidth() - x;
					}

					// The row comes from y through getColumnForX and the column comes from x.
					int rowIndex = getColumnForX(y);
					int colIndex = columnAt(x);

					IntHolder index = new IntHolder(-1);
					BooleanHolder horizontal = new BooleanHolder(false);

					PointF p = new PointF(x, y);
					// show fill handle.
					boolean showFill = (hitTestResize(p, horizontal, index));

					// The fill handle is refused when whole columns or rows are selected.
					showFill = showFill && !selection.colSelected && !selection.rowSelected;

					if (showFill) {
						dragRow = horizontal.getValue() ? index.getValue() : -1;
						dragColIndex = !horizontal.getValue() ? index.getValue() : -1;

						// disable drag.
						((FullScrollView) getParent()).setDraggingEnabled(false);
						showFillArrows();
					} else {
						boolean alreadySelected = isCellSelected(
							rowIndex,
							colIndex);

						// we're already selected.
						if (alreadySelected && !GridView.this.isInHeaderArea(p)) {
							dirty = true;
							return;
						} else {

							// Example: last touch at row 5, column 1 and a press at row 2, column
							// 3 give start row 2, start column 1, row extent 4 and column extent
							// 3.
							int previousRowIndex = getColumnForX(lastTouchPoint.y);
							int previousColIndex = columnAt(lastTouchPoint.x);

							int previousLowestIndex = Math.min(previousRowIndex, rowIndex);
							int previous = Math.min(previousColIndex, colIndex);

							int previousSpan = Math.abs(previousRowIndex - rowIndex);
							int previousSpan2 = Math.abs(previousColIndex - colIndex);

							CellRange2 range;
							// A grid hit gives a rows-only range (column 0, column extent 0, first
							// flag set). A header-row hit gives a columns-only range (second flag
							// set). Anything else gives the full rectangle and marks a cell range
							// as selected.
							if (isPointInGrid(new PointF(x, y)) &&
								isPointInGrid(new PointF(x, y))) {
								range = CellRange2.create(previousLowestIndex, 0,
									previousSpan + 1, 0, true, false);
							} else if (isInHeaderRow(new PointF(x, y)) &&
								isInHeaderRow(new PointF(x, y))) {
								range = CellRange2.create(0, previous,
									0, previousSpan2 + 1, false, true);
							} else {
								range = CellRange2.create(
									previousLowestIndex, previous, previousSpan + 1, previousSpan2 + 1,
									false, false);
								cellRangeSelected = true;
							}
							dirty = true;

							normalizeSelection(range);
						}
					}
					invalidate();
				}
			});

		// The scroll view gets this view as its ViewController and becomes a child view.
		this.cellContainer = new SpreadsheetScrollView(this.context);
		if (this.cellContainer != null) {
			this.cellContainer.setController((ViewController) this);
			addView(this.cellContainer);
		}
		// Clearing the will-not-draw flag lets this view's own drawing run even though it hosts
		// child views.
		setWillNotDraw(false);
		initialized = true;
	}

	/**
	 * Euclidean distance; for example (0,0) to (3,4) gives 5.
	 */
	private static float distance(float x0, float y0, float x1, float y1) {
		float dx = x1 - x0;
		float dy = y1 - y0;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// Moves y for superscript or subscript and shrinks the renderer's text size.
	private static float applyBaselineShift(float y, Renderer paint, FontStyle font2) {
		float ts = paint.getTextSize();
		float offset;
		FontVerticalAlignment vAlign = (font2 == null) ?
			FontVerticalAlignment._fvt_baseline :
			font2.getVerticalAlign();

		// The offset is read at the original size and again at 65%, so y moves by their
		// difference. The renderer is left at the smaller size, so callers must restore it.
		// Example: size 20 becomes 13. A null font counts as baseline.
		if (vAlign != FontVerticalAlignment._fvt_baseline) {
			offset = vAlign == FontVerticalAlignment._fvt_superscript ?
				paint.getSuperscriptOffset() : paint.getSubscriptOffset();
			y += offset;
			paint.setTextSize(ts * 0.65f);
			offset = vAlign == FontVerticalAlignment._fvt_superscript ?
				paint.getSuperscriptOffset() : paint.getSubscriptOffset();
			y -= offset;
		}

		return y;
	}

	// Shift of a double line's end: +inset if the first border is double,
	// else -inset if the second one is, else 0.
	private static float borderInset(Border topBorder, Border bottomBorder,
			float inset) {
		// Only the first double border counts, so when both are double the result is still +inset.
		float offset = 0;
		if (topBorder != null &&
			topBorder.getKind() == 6) {
			offset += inset;
		} else if (bottomBorder != null &&
			bottomBorder.getKind() == 6) {
			offset -= inset;
		}
		return offset;
	}

	void drawBorders(Canvas canvas, CellInfo cr) {
		if (cr.cell2 != null) {
			CellGrid sheet = document.sheet;
			sheet.isPendingEdits();

			Rect bounds = cr.bounds;
			Paint paint;
			Border leftBorder = sheet.getLeftBorder2(cr.row, cr.column);
			int leftBorderKind = leftBorder == null ? 0 :
				leftBorder.getKind();
			Border topBorder = sheet.getTopBorder2(cr.row, cr.column);
			int topBorderKind = topBorder == null ? 0 :
				topBorder.getKind();
			float offsetSize = 0;
			// The left border's kind draws a horizontal line along bounds.top, shifted by delta,
			// which is half the unit scale value.
			if (leftBorderKind != 0) {
				float delta = 1;
				offsetSize = getTextUnitScaleValue();
				delta *= offsetSize / 2f;

				paint = createBorderPaint(
					leftBorderKind, leftBorder.getDisplayValue());
				Path p = ActivationPolicyHandler.obtainPath();

				// Kind 6 is drawn as two parallel lines.
				if (leftBorderKind == 6) {

					Border nonEmptyTopBorder = null;
					Border nonEmptyBottomBorder = null;
					Border bottomBorder = null;

					// The two parallel lines sit offsetSize above and below the base line.
					offsetSize = getTextUnitScale();

					float left = bounds.left - delta;
					float right = bounds.right - delta;
					float top = bounds.top - delta - offsetSize;

					// The neighbour is found by stepping back over locked columns. Its top and
					// bottom borders move the line ends so they meet a neighbouring double border.
					int nonEmptyColumn = findPreviousNonEmpty(sheet, cr.column);
					if (nonEmptyColumn >= 0) {
						nonEmptyTopBorder = sheet.getTopBorder2(cr.row, nonEmptyColumn);
						nonEmptyBottomBorder = sheet.getBottomBorder2(cr.row, nonEmptyColumn);
						bottomBorder = sheet.getBottomBorder2(cr.row, cr.column);

						float inset = borderInset(nonEmptyTopBorder, topBorder, offsetSize);
						left += inset;
						float insetBottom = borderInset(nonEmptyBottomBorder, bottomBorder, offsetSize);
						right -= insetBottom;
					}

					p.moveTo(left, top);
					p.lineTo(right, top);

					canvas.drawPath(p, paint);
					p.rewind();

					left = bounds.left - delta;
					right = bounds.right - delta;
					top = bounds.top - delta + offsetSize;

					if (nonEmptyColumn >= 0) {
						// The arguments are swapped relative to the first line, so the outer and
						// inner lines get opposite insets.
						float inset = borderInset(topBorder, nonEmptyTopBorder, offsetSize);
						left += inset;
						float insetBottom = borderInset(bottomBorder, nonEmptyBottomBorder, offsetSize);
						right -= insetBottom;
					}

					p.moveTo(left, top);
					p.lineTo(right, top);

				} else {

					// A single line starts offsetSize left of the cell so it meets the previous
					// cell's line.
					float left = bounds.left - offsetSize;
					float right = bounds.right;

					p.moveTo(left, bounds.top - delta);
					p.lineTo(right, bounds.top - delta);
				}

				canvas.drawPath(p, paint);

				paint.setPathEffect(null);
			}

			// The top border's kind draws a vertical line along bounds.left, using the same
			// double-line scheme rotated.
			if (topBorderKind != 0 && cr.wrapped) {
				Paint lp;

				float delta = 1f;
				offsetSize = getTextUnitScaleValue();
				delta *= offsetSize / 2f;

				lp = createBorderPaint(topBorderKind, topBorder.getDisplayValue());

				Path p = ActivationPolicyHandler.obtainPath();

				if (topBorderKind == 6) {
					Border bottomBorder = null;
					Border nonEmptyLeftBorder = null;
					Border nonEmptyRightBorder = null;

					offsetSize = getTextUnitScale();
					float top = bounds.top - delta;
					float bottom = bounds.bottom - delta;
					float left = bounds.left - delta - offsetSize;

					// Here bottomBorder holds this cell's right border, and the neighbour row
					// comes from skipHiddenRows.
					int nonEmpty = skipHiddenRows(sheet, cr.row);
					if (nonEmpty >= 0) {

						nonEmptyLeftBorder = sheet.getLeftBorder2(nonEmpty, cr.column);
						nonEmptyRightBorder = sheet.getRightBorder2(nonEmpty, cr.column);
						bottomBorder = sheet.getRightBorder2(cr.row, cr.column);

						float inset = borderInset(nonEmptyLeftBorder, leftBorder, offsetSize);
						top += inset;
						float insetRight = borderInset(nonEmptyRightBorder, bottomBorder, offsetSize);
						bottom -= insetRight;
					}

					p.moveTo(left, top);
					p.lineTo(left, bottom);

					canvas.drawPath(p, lp);
					p.rewind();

					top = bounds.top - delta;
					bottom = bounds.bottom - delta;
					left = bounds.left - delta + offsetSize;

					if (nonEmpty >= 0) {
						float inset = borderInset(leftBorder, nonEmptyLeftBorder, offsetSize);
						top += inset;
						float insetRight = borderInset(bottomBorder, nonEmptyRightBorder, offsetSize);
						bottom -= insetRight;
					}

					p.moveTo(left, top);
					p.lineTo(left, bottom);

				} else {
					float left = bounds.left - delta;
					float top = bounds.top - offsetSize;

					p.moveTo(left, top);
					p.lineTo(left, bounds.bottom);
				}
				canvas.drawPath(p, lp);
				lp.setPathEffect(null);
			}
		}
	}

	/**
	 * A negative index reads the column style instead of a cell style. Wrapped text whose
	 * auto-size flag is negative is measured by laying it out in the column width minus padding on
	 * both sides. If readValueAt reports a count above 0, that width is replaced by the distance
	 * between getRowY(row) and getRowY(row + count + 1). Other cells use one line height, and with
	 * no font the default column width is scaled. The result is rounded up, so 14.2 becomes 15.
	 */
	private int measureCellSize(int index, int col, boolean wrap) {
		double cellHeight;
		int row = index;

		CellGrid sheet = document.sheet;
		StyleView style;
		if (row >= 0) {
			style = sheet.getStyleView(row, col);
		} else {
			style = sheet.getColumnStyleView(999999, col);

		}
		FontStyle font = style == null ? null : style.getFont();
		if (font != null) {
			Renderer p;
			CellType dataType = sheet.getCellType(row, col);
			int autoSize = sheet.getCellFlags2(index, col);

			boolean isText = dataType == CellType._ct_text;
			isText = isText && (style == null ? false : style.isWrap());

			p = createTextStyle(style);
			if (row >= 0 && isText && autoSize < 0) {
				float cellWidth = getColumnWidth(col);
				IntHolder i = new IntHolder(0);
				sheet.readValueAt(row, col, i, null);
				if (i.getValue() > 0) {
					cellWidth = getRowY(row + i.getValue() + 1)
						- getRowY(row);
				}

				// pad left and right.
				cellWidth -= paddingFor(p) * 2;
				String text = document.getFormattedText(row, col);
				cellHeight = measureTextWidth(p, text, cellWidth, style);

			} else {
				cellHeight = p.getLineHeight();
			}
			if (wrap) {
				// With wrap set, twice the renderer's estimated width is added as extra space.
				cellHeight += (estimateTextWidth(p) * 2);
			}
		} else {
			cellHeight = sheet.getDefaultColumnWidth() * getTextUnitScale();
		}
		return (int) Math.ceil(cellHeight);
	}

	private int measureAscent(Renderer p) {
		// Truncated to an int; a line height of 20 gives 16.
		return (int) (p.getLineHeight() * 0.8f);
	}

	private int measureTextWidth(Renderer p, String text, float cellHeight,
			StyleView style) {
		// Passes a null canvas and a zero origin, and returns drawWrappedText's result as the
		// measurement.
		return drawWrappedText(null, p, text, cellHeight,
			Paint.Align.LEFT, 0f, 0f, style);
	}

	// Steps back from start over columns for which isColumnLocked holds; -1 if none is left.
	private int findPreviousNonEmpty(CellGrid sheet, int start) {
		// Example: start 3, column 2 locked, column 1 not locked gives 1. Start 0 gives -1.
		int nonEmpty = start;
		while (--nonEmpty >= 0 && sheet.isColumnLocked(nonEmpty)) {
		}
		return nonEmpty;
	}

	private int countDecimals(String rawValue) {
		int decimalIndex;
		int decimals = 0;

		// Only plain decimals with an optional sign match. "-12.345" has its dot at index 3 and
		// length 7, so the count is 3. ".5" gives 0 because its dot is at index 0, and "1e5" gives
		// 0 because it doesn't match. A null value throws.
		if (rawValue.matches("[-+]?\\d*\\.?\\d+")) {
			decimalIndex = rawValue.indexOf('.');
			if (decimalIndex > 0) {
				decimals = rawValue.length() - decimalIndex - 1;
			}
		}
		return decimals;
	}

	/**
	 * Returns the first index from i that is neither a space character nor a tab, or len. The tab
	 * is tested separately because Character.isSpaceChar does not count it. Example: "  \tx" from
	 * 0 with len 4 gives 3.
	 */
	private static int skipWhitespace(String s, int i, int len) {
		while (i < len) {
			char ch = s.charAt(i);
			if (Character.isSpaceChar(ch) ||
				ch == '\t') {
				i++;
			} else {
				break;
			}
		}
		return i;
	}

	/**
	 * A null result is not cached, so types without a case are looked up again on every call.
	 * indicatorType must be non-null because the switch reads it.
	 */
	private Bitmap loadIconSet(IconSetType indicatorType) {
		Bitmap bitmap = bitmapCache.get(indicatorType);
		if (bitmap == null) {
			switch (indicatorType) {
			case _ist_3arrows:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__dir_arrow_color_3);
				break;
			case _ist_3arrowsgray:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__dir_arrow_black_3);

				break;
			case _ist_3flags:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__ind_flags);
				break;
			case _ist_3trafficlights1:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__shape_circles_3);

				break;
			case _ist_3trafficlights2:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__shape_stoplight);

				break;
			case _ist_3signs:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__shape_mix_3);
				break;
			case _ist_3symbols:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__ind_circles);
				break;
			case _ist_3symbols2:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__ind_icons);

				break;
			case _ist_4arrows:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__dir_arrow_color_4);

				break;
			case _ist_4arrowsgray:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__dir_arrow_black_4);

				break;
			case _ist_4redtoblack:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__shape_circles_red);

				break;
			case _ist_4rating:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__rate_signal_4);
				break;
			case _ist_4trafficlights:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__shape_circles_4);

				break;
			case _ist_5arrows:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__dir_arrow_color_5);

				break;
			case _ist_5arrowsgray:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__dir_arrow_black_5);

				break;
			case _ist_5rating:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__rate_signal_5);
				break;
			case _ist_5quarters:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__rate_circle);
				break;

			case _ist_3stars:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__rate_star);
				break;
			case _ist_3triangles:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__dir_updown);
				break;

			case _ist_5boxes:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o2__rate_quadrant);
				break;
			default:
				break;
			}
			if (bitmap != null) {
				bitmapCache.put(indicatorType, bitmap);
			}
		}
		return bitmap;
	}

}
