/*
 * Draws an overlay over a table with row and column header strips, a corner handle and the current
 * selection, and turns touches into row, column, cell or whole-table selections. State is shared
 * through the selection fields: startOffset is the row, endOffset the column, hasSplit marks a row
 * selection and hasBreak a column selection. A press on the already selected header arms a drag,
 * and later moves send the new row height or column width to the controller and refit the view.
 * Lifting the finger schedules a quick-action menu whose choices go back to the controller. table,
 * controller and the scale from setPixelsPerLogicalUnit_ must be set before touches or drawing,
 * since they are used without null checks.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPair;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.notes.DocumentEditorCallback;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.TimedCell;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionItem;
import com.valroro.o2.quickaction.QuickActionListener;

public class TableSelectionView extends ViewGroup implements
	QuickActionListener {
	BorderRun table;
	TrackChangesHost controller;
	DocumentEditorCallback editor;
	FloatPointFactory touchDownPoint;
	float rowStartOffset;
	float columnStartOffset;
	boolean rowHandleDragging;
	boolean columnHandleDragging;
	/**
	 * Starts at zero, so every header and padding size is zero until setPixelsPerLogicalUnit_ is
	 * called.
	 */
	private float pixelsPerUnit;
	private Runnable hideMenuRunnable;
	private Runnable showMenuRunnable;
	/**
	 * The table's rectangle in this view's own coordinates, inset by the header margin that
	 * positionBounds adds.
	 */
	private FloatRectHelper bounds;

	LayoutRunState selection;
	boolean selectionActive;
	boolean selectionEnabled;
	boolean touchActive;

	private boolean menuScheduled;
	private Handler handler;
	private GestureDetector gestureDetector;
	private ListQuickAction menuHelper;
	private boolean disposed;

	/**
	 * The selection starts as a 1x1 cell at the origin but inactive, so nothing is drawn until a
	 * touch selects something.
	 */
	public TableSelectionView(Context arg) {
		super(arg);
		bounds = new FloatRectHelper();
		menuScheduled = false;
		handler = new Handler();
		disposed = false;

		setBackgroundColor(Color.argb(60, 255, 255, 255));
		selection = createSelection(0, 0, 1, 1, false, false);
		selectionActive = false;
		selectionEnabled = false;

		touchActive = false;

		ActivationPolicyHandler.useSoftwareLayer(this);
		gestureDetector = new GestureDetector(arg,
			new GestureDetector.SimpleOnGestureListener() {
				public boolean onDoubleTap(MotionEvent e) {
					handleTap(e);
					return true;
				}
			});

		menuHelper = new ListQuickAction(arg, this);
		disposed = false;
	}

	static LayoutRunState createSelection(int index, int offset, int width,
		int height, boolean isHSplit, boolean isInsert) {
		LayoutRunState selection = new LayoutRunState();
		selection.startOffset = index;
		selection.endOffset = offset;
		selection.indentCount = width;
		selection.spaceCount = height;
		selection.hasSplit = isHSplit;
		selection.hasBreak = isInsert;
		return selection;
	}

	/**
	 * Only the four offsets are compared, so a row or column flag alone does not make a selection
	 * non-empty.
	 */
	static boolean isEmptySelection(LayoutRunState selection) {
		return selection.startOffset == 0 && selection.endOffset == 0
			&& selection.indentCount == 0 && selection.spaceCount == 0;
	}

	static boolean isSameSelection(LayoutRunState left, LayoutRunState right) {
		return left.startOffset == right.startOffset
			&& left.endOffset == right.endOffset
			&& left.indentCount == right.indentCount
			&& left.spaceCount == right.spaceCount;
	}

	/**
	 * Editing menu items are allowed when no editor is attached, or when the editor reports a
	 * selection.
	 */
	private boolean isEditable() {
		return editor == null || editor.hasSelection();
	}

	/**
	 * Grows the layout 23 units up and left to leave room for the 17-unit header strips, then
	 * stores the table rectangle relative to the new origin. Example: with 2 pixels per unit and a
	 * node at left 100, top 50, the view is laid out from 54, 4 and bounds starts at 46, 46.
	 */
	public void positionBounds(FloatRectHelper node) {
		float paddingTop = 23.0f * pixelsPerUnit;
		float paddingLeft = 23.0f * pixelsPerUnit;
		float paddingTop_ = 0f * pixelsPerUnit;
		float right = node.right + paddingTop_ + 1.0f;
		float bottom = node.bottom + paddingTop_ + 1.0f;
		float left = ((node.left - paddingLeft));
		float top = (node.top - paddingTop);
		citrix.android.view.ViewGroup.layout(this, (int) left, (int) top, (int) right, (int) bottom);
		bounds.set(node);
		bounds.offset(-left, -top);

	}

	private boolean isMenuAllowed() {
		return true;
	}

	/**
	 * Works only while a menu is requested. It dismisses any visible popup and cancels pending
	 * show and hide tasks so repeated taps leave one menu, then shows it after 500 ms and hides it
	 * 5 s later.
	 */
	private void scheduleMenu() {
		if (menuScheduled && isMenuAllowed()) {
			menuHelper.dismissPopup();

			if (showMenuRunnable != null) {
				handler.removeCallbacks(showMenuRunnable);
			}
			if (hideMenuRunnable != null) {
				handler.removeCallbacks(hideMenuRunnable);
			}

			hideMenuRunnable = new Runnable() {
				public void run() {
					if (menuHelper != null) {
						menuHelper.dismissPopup();
					}
				};
			};

			showMenuRunnable = new Runnable() {
				public void run() {
					// Checked again when the task runs, so hideMenu, dispose or a chosen item
					// during the delay suppress the popup.
					if (menuScheduled && !disposed) {

						float left;
						float right;

						// The anchor x is the middle of the selection: the whole table width for a
						// row, that row's own cell edges when the selection spans one unit and is
						// not a column, and the shared column grid otherwise.
						if (selection.hasSplit) {
							FloatRectHelper bounds = getBounds();
							left = bounds.left;
							right = bounds.right;
						} else if (!selection.hasBreak && selection.indentCount == 1) {
							left = (cellX(selection.endOffset,
								selection.startOffset));
							right = (cellX(selection.endOffset
								+ selection.spaceCount, selection.startOffset));
						} else {
							left = (columnX(selection.endOffset));
							right = (columnX(selection.endOffset
								+ selection.spaceCount));
						}

						float colX = left + (right - left) / 2.0f;
						float rowY = (rowTop(selection.startOffset));
						FloatPointFactory point = FloatPointFactory.create((int) (colX),
							(int) (rowY));

						menuHelper.showAt(point.toPoint());
						handler.postDelayed(hideMenuRunnable, 5000l);
					} else {
						menuHelper.dismissPopup();
					}
				}
			};
			handler.postDelayed(showMenuRunnable, 500l);
		} else {
			menuScheduled = false;
		}
	}

	private void deleteSelection() {
		controller.onFinish();
		invalidate();
	}

	private void pasteSelection() {
		controller.onEnd();
		invalidate();
	}

	private void insertSelection() {
		if (selection.hasSplit) {
			controller.removeChangeAt(this, selection.startOffset);
		} else if (selection.hasBreak) {
			controller.addChangeAt(this, selection.endOffset);
		}
	}

	/**
	 * Rebuilds the menu from scratch each time and reports whether anything was added. Copy is
	 * offered without the editability check that paste, cut, delete and insert need.
	 */
	@Override
	public boolean isEnabled2() {
		boolean hasEnabledItem = false;

		menuHelper.clearItems();
		if (isMenuItemEnabled(R.id.o2__menu_paste) && isEditable()) {
			QuickActionItem pasteMenuItem = new QuickActionItem(
				R.id.o2__menu_paste,
				citrix.android.content.Context.getString(getContext(),
					R.string.o2__menu_paste));
			menuHelper.addItem(pasteMenuItem);
			hasEnabledItem = true;
		}

		if (isMenuItemEnabled(R.id.o2__menu_cut) && isEditable()) {
			QuickActionItem cutMenuItem = new QuickActionItem(
				R.id.o2__menu_cut,
				citrix.android.content.Context.getString(getContext(),
					R.string.o2__menu_cut));
			menuHelper.addItem(cutMenuItem);
			hasEnabledItem = true;
		}

		if (isMenuItemEnabled(R.id.o2__menu_copy)) {
			QuickActionItem copyMenuItem = new QuickActionItem(
				R.id.o2__menu_copy,
				citrix.android.content.Context.getString(getContext(),
					R.string.o2__menu_copy));
			menuHelper.addItem(copyMenuItem);
			hasEnabledItem = true;
		}

		if (isMenuItemEnabled(R.id.o2__menu_delete) && isEditable()) {
			QuickActionItem deleteMenuItem = new QuickActionItem(
				R.id.o2__menu_delete,
				citrix.android.content.Context.getString(getContext(),
					R.string.o2__menu_delete));
			menuHelper.addItem(deleteMenuItem);
			hasEnabledItem = true;
		}

		if (isMenuItemEnabled(R.id.o2__menu_insert) && isEditable()) {
			QuickActionItem deleteMenuItem = new QuickActionItem(
				R.id.o2__menu_insert,
				citrix.android.content.Context.getString(getContext(),
					R.string.o2__menu_insert));
			menuHelper.addItem(deleteMenuItem);
			hasEnabledItem = true;
		}

		return hasEnabledItem;
	}

	/**
	 * Sums the measured widths of the columns before the given one, with the index clamped to the
	 * column count, so a large index gives the table's right edge.
	 */
	float columnX(int column) {
		FloatRectHelper bounds = getBounds();
		float left = bounds.left;
		int columns = table.table.getColumnCount();
		column = Math.min(column, columns);
		for (int i = 0; i < column; ++i) {
			float width = controller.measureOffset(table, i);
			left += width;
		}

		return left;
	}

	/**
	 * Like columnX, but uses the widths of the cells in one row, so a row whose cells differ from
	 * the column grid gets its own edges.
	 */
	float cellX(int column, int row) {
		FloatRectHelper bounds = getBounds();
		TableRow2 tableRow = (TableRow2) table.getSegments().get(row);
		int columns = tableRow.getItems().size();
		float left = bounds.left;
		int i = 0;
		column = Math.min(columns, column);
		for (; i < column; ++i) {
			TabStopEntry entry = tableRow.getItems().get(i);
			left += controller.measureHeight(entry);
		}
		return left;
	}

	/**
	 * Returns the first column whose cumulative right edge lies past x, or Integer.MAX_VALUE
	 * beyond the last one. A point left of the table maps to column 0. Example: widths 50 and 80
	 * with x 100 past the left edge gives 50, then 130 > 100, so column 1.
	 */
	int columnAt(float x) {
		FloatRectHelper bounds = getBounds();
		x -= bounds.left;
		float offset = 0.0f;
		int i = 0;
		int columns = table.table.getColumnCount();
		for (; i < columns; ++i) {
			float width = controller.measureOffset(table, i);
			offset += width;
			if (offset > x)
				break;
		}
		return i < columns ? i : Integer.MAX_VALUE;
	}

	void drawColumnHeader(Canvas context) {
		ExtRectF headerBounds = getColumnHeaderRect();

		drawCellBackground(context, headerBounds, false, false);
		Paint paint = ActivationPolicyHandler.obtainFillPaint();
		paint.setAntiAlias(false);
		paint.setColor(Color.argb(128, 80, 80, 80));
		paint.setStyle(Paint.Style.STROKE);
		context.drawRect(headerBounds, paint);
	}

	void drawRowHeader(Canvas context) {

		ExtRectF headerBounds = getRowHeaderRect();

		drawCellBackground(context, headerBounds, false, false);
		Paint paint = ActivationPolicyHandler.obtainFillPaint();
		paint.setAntiAlias(false);
		paint.setColor(Color.argb(128, 80, 80, 80));
		paint.setStyle(Paint.Style.STROKE);
		context.drawRect(headerBounds, paint);
	}

	void drawCellBackground(Canvas context, ExtRectF bounds,
		boolean isSelected, boolean isHighlighted) {

		context.drawRect(bounds, ActivationPolicyHandler.obtainSolidPaint(Color.argb(128,
			128, 128, 135)));
	}

	FloatRectHelper getBounds() {
		return bounds;
	}

	/**
	 * Spans the table's width from the view's top edge, 17 units tall, inside the margin left by
	 * positionBounds.
	 */
	ExtRectF getColumnHeaderRect() {
		FloatRectHelper boundPt = getBounds();
		ExtRectF rect = ExtRectF.fromLtwh(boundPt.left,
			0f,
			boundPt.width(),
			pixelsPerUnit * 17.0f);

		return rect;
	}

	ExtRectF getRowHeaderRect() {
		FloatRectHelper boundPt = getBounds();
		ExtRectF rect = ExtRectF.fromLtwh(0f,
			boundPt.top,
			pixelsPerUnit * 17.0f,
			boundPt.height());

		return rect;
	}

	/**
	 * Row selections run from the row header's left edge to the table's right edge, stacking the
	 * scaled resolved heights of the rows above. Column selections run from the view top to the
	 * table bottom, using the table's inch widths in points. Cells map their bounds relative to
	 * the table's first cell through the controller, and an absent cell gives an empty rectangle.
	 */
	ExtRectF getSelectionRect(LayoutRunState selection) {
		ExtRectF rect;
		int column;

		if (selection.hasSplit) {
			float left = getRowHeaderRect().left;
			float right = getBounds().right;
			float top = getBounds().top;
			for (column = 0; column < selection.startOffset; ++column) {
				TableRow2 row3 = (TableRow2) table.getSegments().get(column);
				float height = controller.scaleValue(row3.resolvedWidth);
				top += height;
			}
			TableRow2 row3 = (TableRow2) table.getSegments().get(column);
			float height = controller.scaleValue(row3.resolvedWidth);
			float bottom = top + height;
			rect = ExtRectF.fromLtwh(left, top, right - left, bottom - top);
		} else if (selection.hasBreak) {
			float top = getColumnHeaderRect().top;
			float bottom = getBounds().bottom;
			float left = getBounds().left;
			for (column = 0; column < selection.endOffset; ++column) {
				float width2 = ActivationPolicyHandler.inchesToPoints((float) table.table.getWidthInchesAt(column));
				left += controller.scaleValue(width2);
			}

			float width2 = ActivationPolicyHandler.inchesToPoints((float) table.table.getWidthInchesAt(selection.endOffset));
			float right = left + controller.scaleValue(width2);

			rect = ExtRectF.fromLtwh(left, top, right - left, bottom - top);
		} else {
			rect = ExtRectF.fromLtwh(0f, 0f, 0f, 0f);
			// Cell lookup uses absolute table rows, so this view's first row index is added.
			TimedCell cell = (TimedCell) table.table.findCellAt(
				selection.startOffset + table.index,
				selection.endOffset);
			TimedCell origin = table.table.findCellAt(table.index, 0);

			if (cell != null) {
				TabStopEntry ref = table.cellMap.get(cell);
				TabStopEntry base = table.cellMap.get(origin);
				FloatRect rect2 = ref.bounds.copy2();
				rect2.offset(-base.bounds.left,
					-base.bounds.top);
				rect = controller.getBounds(rect2);
				rect.offset(getBounds().left, getBounds().top);
			}
		}

		return rect;
	}

	/**
	 * The save and restore pair keeps the header clip from affecting later drawing.
	 */
	void drawSelection(Canvas context) {
		if (!isEmptySelection(selection)) {
			ExtRectF rect = getSelectionRect(selection);
			context.save();
			context.drawRect(rect, ActivationPolicyHandler.obtainSolidPaint(Color.argb(40,
				0, 0, 80)));
			context.drawRect(rect, ActivationPolicyHandler.obtainStrokePaint(Color.argb(
				255, 100, 100, 160), 0f));
			if (selection.hasBreak) {
				ExtRectF pathRect = ExtRectF.fromLtwh(rect.left, rect.top,
					rect.width(), pixelsPerUnit * 17f);
				Path path = new Path();
				path.addRoundRect(pathRect, 3f, 3f, Path.Direction.CCW);
				context.clipPath(path);
				drawCellBackground(context, pathRect, true, true);

				if (selectionEnabled) {
					float right = pathRect.left + pathRect.width();
					float top = pathRect.top;
					float bottom = pathRect.top + pathRect.height();
					float colSeparator = right - 5f;
					path.moveTo(colSeparator, top + 5f);
					path.lineTo(colSeparator, bottom - 5f);
					colSeparator = right - 8f;
					path.moveTo(colSeparator, top + 5f);
					path.lineTo(colSeparator, bottom - 5f);
					context.drawPath(path, ActivationPolicyHandler.obtainStrokePaint(Color
						.argb(255, 25, 25, 75), 0f));
				}
			}

			if (selection.hasSplit) {
				ExtRectF pathRect = ExtRectF.fromLtwh(rect.left + 1f, rect.top,
					pixelsPerUnit * 17f, rect.height());
				Path path = new Path();
				path.addRoundRect(pathRect, 3f, 3f, Path.Direction.CCW);
				context.clipPath(path);
				drawCellBackground(context, pathRect, false, true);
				if (selectionEnabled) {
					float left = pathRect.left;
					float right = pathRect.left + pathRect.width();
					float bottom = pathRect.top + pathRect.height();
					float rowSeparator = bottom - 5f;
					path.moveTo(left + 5f, rowSeparator);
					path.lineTo(right - 5f, rowSeparator);
					rowSeparator = bottom - 8f;
					path.moveTo(left + 5f, rowSeparator);
					path.lineTo(right - 5f, rowSeparator);
					context.drawPath(path, ActivationPolicyHandler.obtainStrokePaint(Color
						.argb(255, 25, 25, 75), 0f));
				}
			}

			context.restore();
		}
	}

	/**
	 * Draws the corner where the two header strips meet as a ring and two filled discs, each inset
	 * by multiples of a twentieth of its width. Example: a 34-pixel corner gives a 1.7-pixel line.
	 */
	void drawHandles(Canvas context) {
		ExtRectF columnHeaderBounds = getColumnHeaderRect();
		ExtRectF rowHeaderBounds = getRowHeaderRect();
		ExtRectF handleRect = ExtRectF.fromLtwh(rowHeaderBounds.left,
			columnHeaderBounds.top, rowHeaderBounds.width(),
			columnHeaderBounds.height());
		float lineWidth = handleRect.width() / 20f;
		int color = Color.argb(255, 80, 80, 80);
		Paint paint = ActivationPolicyHandler.obtainStrokePaint(color, lineWidth);
		handleRect.inset(lineWidth, lineWidth);
		context.drawOval(handleRect, paint);
		paint = ActivationPolicyHandler.obtainAntiAliasPaint(color);
		handleRect.inset(2f * lineWidth, 2f * lineWidth);
		context.drawOval(handleRect, paint);
		paint = ActivationPolicyHandler.obtainAntiAliasPaint(Color.argb(255, 200, 200, 200));
		handleRect.inset(3f * lineWidth, 3f * lineWidth);
		context.drawOval(handleRect, paint);
	}

	/**
	 * Paste depends only on the controller. Cut and copy need a non-column selection that is a row
	 * or has a non-zero span. Delete is always on when a selection exists, and insert needs a row
	 * or column selection.
	 */
	boolean isMenuItemEnabled(int item) {
		boolean isActive = false;
		if (item == R.id.o2__menu_paste) {
			isActive = controller.isActive();
		}

		if (selection != null) {
			if (item == R.id.o2__menu_cut) {
				isActive = !selection.hasBreak
					&& (selection.hasSplit || selection.spaceCount > 0 || selection.indentCount > 0);
			}
			if (item == R.id.o2__menu_copy) {
				isActive = !selection.hasBreak
					&& (selection.hasSplit || selection.spaceCount > 0 || selection.indentCount > 0);
			}

			if (item == R.id.o2__menu_delete) {
				isActive = true;
			}

			if (item == R.id.o2__menu_insert) {
				isActive = selection.hasBreak || selection.hasSplit;
			}
		}
		return isActive;
	}

	int getRowCount() {
		return table.getSegments().size();
	}

	int getRowTotal() {
		return table.getSegments().size();
	}

	/**
	 * Counts the cells of the first row, so an empty table throws here.
	 */
	int getColumnCount() {
		TableRow2 tableRow = (TableRow2) table.getSegments().get(0);
		int items = tableRow.getItems().size();

		return items;
	}

	boolean isColumnSelectionActive() {
		return selectionActive && selection.hasBreak;
	}

	boolean isRowSelectionActive() {
		return selectionActive && selection.hasSplit;
	}

	boolean isSingleCellSelected() {
		return selectionActive && selection.indentCount == 1
			&& selection.spaceCount == 1;
	}

	LayoutRunState getActiveSelection() {
		LayoutRunState empty = createSelection(0, 0, 0, 0, false, false);
		return selectionActive ? selection : empty;
	}

	/**
	 * Height sums the measured height of every row. Width sums the cells of the last row only.
	 */
	FloatPair computeContentSize() {
		int rows = getRowCount();
		float width = 0.0f;
		float height = 0.0f;
		for (int row = 0; row < rows; ++row) {
			boolean isLastRow = row == rows - 1;

			TableRow2 tableRow = (TableRow2) table.getSegments().get(row);
			height += controller.measureWidth(tableRow);

			if (isLastRow) {
				int columns = tableRow.getItems().size();
				for (int column = 0; column < columns; ++column) {
					TabStopEntry entry = tableRow.getItems().get(column);
					width += controller.measureHeight(entry);
				}
			}
		}

		return FloatPair.of(width, height);
	}

	/**
	 * Moves the table rectangle into parent coordinates, resizes it to the current content and
	 * lays the view out again, so resized rows or columns refit the overlay.
	 */
	void updateBounds() {
		FloatPair pairPt = computeContentSize();
		FloatRectHelper originalBounds = bounds.duplicate();
		originalBounds.offset(getLeft(), getTop());
		originalBounds.right = originalBounds.left + pairPt.x;
		originalBounds.bottom = originalBounds.top + pairPt.y;
		positionBounds(originalBounds);
		invalidate();
	}

	/**
	 * On a double tap, passes the point to the controller and ends any drag that was under way.
	 */
	void handleTap(MotionEvent event) {
		FloatPointFactory pt = FloatPointFactory.create(
			event.getX(),
			event.getY());
		controller.setPosition(pt);

		if (touchActive) {
			touchActive = false;
			columnHandleDragging = false;
			rowHandleDragging = false;
			controller.onLayoutEnd();
		}
	}

	void onTouchRelease() {
	}

	boolean isInHeaderCorner(Point2F arg) {
		FloatRectHelper bounds = getBounds();
		return arg.x < bounds.left && arg.y < bounds.top;
	}

	public void hideMenu() {
		menuScheduled = false;
		if (menuHelper != null)
			menuHelper.dismissPopup();
	}

	public void dispose() {
		disposed = true;
		hideMenu();
	}

	/**
	 * Left of the table selects a row by y, above it selects a column by truncated x, and inside
	 * it selects the cell there. A miss, or a position with no cell, returns the all-zero empty
	 * selection.
	 */
	LayoutRunState selectionAt(Point2F point) {
		int index = 0;
		int offset = 0;
		LayoutRunState result = createSelection(0, 0, 0, 0, false, false);
		boolean hasRow = false;
		boolean hasColumn = false;
		FloatRectHelper bounds = getBounds();
		if (point.x < bounds.left) {
			index = rowAt(point.y);
			if (index == Integer.MAX_VALUE)
				return result;
			hasRow = true;
		} else if (point.y < bounds.top) {

			offset = columnAt((float) (int) point.x);
			if (offset == Integer.MAX_VALUE)
				return result;
			hasColumn = true;
		} else {

			index = rowAt(point.y);
			if (index == Integer.MAX_VALUE)
				return result;
			offset = columnAt((float) (int) point.x);
			if (offset == Integer.MAX_VALUE)
				return result;
			TimedCell match = (TimedCell) table.table.findCellAt(
				table.index + index,
				offset);

			if (match == null)
				return result;
		}

		return createSelection(index, offset, 1, 1, hasRow, hasColumn);
	}

	/**
	 * Same walk as columnAt, using measured row heights; Integer.MAX_VALUE means below the last
	 * row.
	 */
	int rowAt(float y) {
		FloatRectHelper bounds = getBounds();
		y -= bounds.top;
		float offset = 0f;
		int i = 0;
		int rows = table.getSegments().size();
		for (; i < rows; ++i) {
			TableRow2 block = (TableRow2) table.getSegments().get(i);
			float rowHeight = controller.measureWidth(block);
			offset += rowHeight;
			if (offset > y)
				break;
		}
		return i < rows ? i : Integer.MAX_VALUE;
	}

	float rowTop(int row) {
		FloatRectHelper bounds = getBounds();
		float top = bounds.top;
		int rows = table.getSegments().size();
		int i = 0;
		row = Math.min(rows, row);
		for (; i < row; ++i) {
			TableRow2 block = (TableRow2) table.getSegments().get(i);
			top += controller.measureWidth(block);
		}
		return top;
	}

	/**
	 * True is used for copy and calls onReset; false is used for cut and calls onBegin.
	 */
	void applySelectMode(boolean selectMode) {
		if (selectMode) {
			controller.onReset();
		} else {
			controller.onBegin();
		}
		invalidate();
	}

	/**
	 * Left empty because the overlay has no child views to place.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
		int bottom) {
	}

	@Override
	protected void onDraw(Canvas drawable) {
		super.onDraw(drawable);

		drawRowHeader(drawable);
		drawColumnHeader(drawable);
		drawHandles(drawable);
		if (selectionActive)
			drawSelection(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Double taps are consumed here and never reach the switch.
		if (gestureDetector.onTouchEvent(event))
			return true;
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDownPoint = FloatPointFactory.create(event.getX(),
					event.getY());
				final FloatPointFactory pt = touchDownPoint;
				// A drag can start only by pressing again on the selection already shown. The
				// current row height and column width are recorded as the base that moves add to.
				if (this.selectionEnabled
					&& isSameSelection(selection, selectionAt(pt))) {
					int rowOffset = selection.startOffset >= 0 ? selection.startOffset : 0;
					TableRow2 aLine = (TableRow2) table.getSegments().get(rowOffset);

					this.rowStartOffset = aLine != null ? controller.measureWidth(aLine) : 0;

					int colOffset = selection.endOffset >= 0 ? selection.endOffset : 0;

					this.columnStartOffset = controller.measureOffset(table, colOffset);

					controller.onRefresh();
					if (selection.hasSplit) {
						ExtRectF rect = getSelectionRect(selection);
						// The handle is armed only in the last 40% of the header. Example: a row
						// rectangle at top 100 with height 40 needs y above 124.
						if (pt.y > rect.top + rect.height() * 0.6) {
							rowHandleDragging = true;
						}
					}
					if (selection.hasBreak) {
						ExtRectF rect = getSelectionRect(selection);
						if (pt.x > rect.left + rect.width() * 0.6) {
							columnHandleDragging = true;
						}
					}

					touchActive = true;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (this.selectionEnabled && touchActive) {
					final FloatPointFactory newPt = FloatPointFactory.create(
						event.getX(), event.getY());
					if (selection.hasSplit) {
						if (this.rowHandleDragging) {
							float dy = newPt.y - touchDownPoint.y;
							dy += this.rowStartOffset;
							controller.drawChange(dy, this.selection.startOffset, this);
							updateBounds();
						}
					} else if (selection.hasBreak) {
						if (this.columnHandleDragging) {
							float dx = newPt.x - touchDownPoint.x;
							float cx = dx + this.columnStartOffset;
							float layoutWidth = this.bounds.width();
							float pageWidth = controller.getPageHeight();

							// A column is resized when the table is narrower than the page, when
							// it is shrinking, or when it is not the last column. Example:
							// dragging the last column wider in a table as wide as the page does
							// nothing.
							boolean snapLeft = layoutWidth < pageWidth;
							int columnTotal = getColumnCount();

							if (snapLeft || dx < 0f ||
								this.selection.endOffset < columnTotal - 1) {
								controller.hitTest(cx,
									this.selection.endOffset, this);
								updateBounds();
							}
						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				final FloatPointFactory upPt = FloatPointFactory.create(
					event.getX(), event.getY());

				onTouchRelease();
				// Releasing in the header corner selects the whole table: every row and column,
				// starting at the origin.
				if (isInHeaderCorner(upPt)) {
					// Select the table
					selectionActive = false;
					controller.removeChange(this);
					selection.startOffset = 0;
					selection.indentCount = getRowTotal();
					selection.endOffset = 0;
					selection.spaceCount = getColumnCount();
					menuScheduled = true;
				} else {
					LayoutRunState sel = selectionAt(upPt);

					// Releasing on the selection already shown sends that selection back to the
					// controller before it is replaced.
					if (isSameSelection(selection, sel)) {
						controller.addChange(this);
					}

					selection = sel;

					selectionActive = !selection.isEmpty();
					menuScheduled = !selection.isEmpty();
				}

				scheduleMenu();
				invalidate();
				controller.onLayoutStart();
				// Ends the drag started on press, so the controller sees each layout end once.
				if (touchActive) {
					touchActive = false;
					columnHandleDragging = false;
					rowHandleDragging = false;
					controller.onLayoutEnd();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (touchActive) {
					touchActive = false;
					columnHandleDragging = false;
					rowHandleDragging = false;
					controller.onLayoutEnd();
				}
				break;
		}
		return true;
	}

	/**
	 * Converts points per inch to a scale on a 72-per-inch base; 144 gives 2.
	 */
	public void setPixelsPerLogicalUnit_(float pointsPerInch) {
		this.pixelsPerUnit = pointsPerInch / 72.0f;
	}

	@Override
	public void onItemSelected(int itemId) {
		// Clearing the flag makes a pending show task dismiss instead of reopening the menu.
		menuScheduled = false;
		if (itemId == R.id.o2__menu_paste) {

			pasteSelection();
		} else if (itemId == R.id.o2__menu_cut) {
			applySelectMode(false);
		} else if (itemId == R.id.o2__menu_copy) {
			applySelectMode(true);
		} else if (itemId == R.id.o2__menu_delete) {
			deleteSelection();
		} else if (itemId == R.id.o2__menu_insert) {
			insertSelection();
		}
	}
}
