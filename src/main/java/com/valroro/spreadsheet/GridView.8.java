/*
 * Draws and drives a spreadsheet grid that lives inside a FullScrollView parent: onDraw paints
 * headers, frozen quadrants and highlights for the rectangle from getViewportRect, and
 * onTouchEvent turns raw touches into row, column or cell selections, handle drags and auto-fill
 * drags. The current range is kept in the selection field, and setSelectedRegion,
 * setInitialSelectedRegion and setCurrentSelectedRegion each store a range and pass it on to
 * setActiveAndSelectedCells. Pixel helpers such as columnToX and rowToY measure from the sheet's
 * first shown row and column plus the header size, and several helpers mirror x when
 * document.sheet.isPendingEdits() is true. Many methods cast getParent() to FullScrollView and
 * read document.sheet, so the view must be attached and given a document before touches or layout
 * reach it.
 */
package com.valroro.spreadsheet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.collect.RefCounted;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.notes.ChartFrameView;
import com.valroro.notes.FrameView;
import com.valroro.notes.ShapeContainer;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.DrawingAnchor4;
import com.valroro.o2.formula.PatternStyle;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.Sheet;
import com.valroro.o2.formula.SpreadsheetStyles;
import com.valroro.o2.formula.StyleView;
import com.valroro.o2.quickaction.QuickActionListener;
import java.util.HashMap;

public class GridView extends ShapeContainer implements QuickActionListener, ViewController {

    private int headerColor;

    /**
     * Receives tap notifications, hyperlink requests and the overlay layout; it is assigned in
     * setWorksheetViewController.
     */
    public SpreadsheetView spreadsheetView;
    /**
     * Supplies the sheet and the row and column counts; only some getters tolerate it being null.
     */
    public RangeActions document;
    /**
     * Content layer that detached child frames move into; setFrame lays it out below and to the
     * right of the headers.
     */
    private SpreadsheetScrollView cellContainer;
    private GestureDetector gestureDetector;

    /* Touch state variables */
    private int touchX = 0;
    /**
     * Together with touchX, holds the latest touch position in view pixels; in the mirrored layout
     * x has already been flipped, and beginDrag and checkSelectionHandleTouch read both values.
     */
    private int touchY = 0;
    /**
     * Touch position minus the full scroll offsets, refreshed on ACTION_DOWN and ACTION_MOVE.
     */
    private PointF lastTouch = new PointF(0, 0);
    /**
     * Position of the last plain tap, written only on the tap branch of ACTION_UP.
     */
    private PointF lastTouchPoint = new PointF(0, 0);

    /**
     * When set, the next ACTION_UP only clears it instead of changing the selection.
     */
    private boolean dirty;
    public boolean editing = false;

    /**
     * Current selected range; many methods dereference it without a null check, so it must be set
     * before touches, drawing or scrolling.
     */
    private CellRange2 selection;

    /**
     * Together with dragColIndex, -1 means no header drag; on ACTION_UP any other value removes
     * the matching handle images from the overlay and re-enables scrolling.
     */
    private int dragRow = -1;
    private int dragColIndex = -1;
    protected ImageView leftHandle = null;
    protected ImageView colDragHandleEnd = null;
    protected ImageView bottomShadow = null;
    protected ImageView bottomHandle = null;
    private AbsoluteLayout overlayLayout;

    public int viewWidth = 0;
    public int contentHeight = 0;

    /**
     * Copy of the selection taken when a handle drag starts, stored through
     * setInitialSelectedRegion.
     */
    private CellRange2 anchor = null;
    /**
     * Snapshot that ACTION_UP compares against the selection to decide whether a context menu is
     * requested.
     */
    private CellRange2 currentSelectedRegion = null;
    public CellRange2 activeRange2;

    /**
     * Set by checkSelectionHandleTouch when a touch lands on a selection handle.
     */
    private boolean selectionDragStarted = false;
    /**
     * While true, ACTION_DOWN is routed to beginDrag instead of handle detection.
     */
    private boolean autoFillActive = false;
    /**
     * Copied into menuPending at the end of every touch event the gesture detector does not
     * consume.
     */
    private boolean contextMenuRequested = false;
    private boolean dragging = false;
    /**
     * These four direction flags are written by beginDrag according to which selection edge the
     * touch was nearest.
     */
    private boolean reverseColumns = false;
    private boolean reverseRows = false;
    private boolean dragAtRightEdge = false;
    private boolean dragAtBottomEdge = false;

    private int lastFillRow = -1;
    private int lastFillColumn = -1;

    /**
     * Emptied at the start of each auto-fill drag in beginDrag.
     */
    private HashMap<String, String> cellTextCache = new HashMap<String, String>();
    private long lastTapTime = 0;

    private Context context;
    private Handler delayHandler = new Handler();
    private boolean pressActive = false;
    /**
     * When true, onDraw skips the header background, header row and header labels.
     */
    private boolean suppressGridDrawing = false;
    /**
     * Gates drawHighlights in onDraw.
     */
    private boolean showGridLines = true;
    /**
     * When false, both header sizes are 0 regardless of the sheet's own setting.
     */
    private boolean showHeaders = true;

    /*
     * Locks the auto-fill direction to the edge of the selection nearest to
     * the touch point; a touch near no edge ends auto-fill.
     */
    boolean beginDrag() {
        float touchXf = touchX;
        float touchYf = touchY;

        FullScrollView scroller = (FullScrollView) getParent();

        // The edge rectangle spans the selected columns and is padded by half a header row above
        // and below; with a header row height of 28 and selection rows at y 100 to 160, top is 86
        // and bottom 174.
        int x1 = columnToX(selection.column);
        int y1 = rowToY(selection.row) - getHeaderRowHeight() / 2;
        int x2 = columnToX(selection.column + selection.columnCount);
        int y2 = rowToY(selection.row + selection.rowCount) + getHeaderRowHeight() / 2;

        Rect rect = new Rect(x1, y1, x2, y2);

        // Edges are tested left, right, top, bottom, so a touch within one header-row height of
        // two edge midpoints takes the first match.
        if (distance(touchXf, touchYf, rect.left, rect.centerY()) < getHeaderRowHeight()) {
            reverseColumns = true;
            dragAtRightEdge = true;
            reverseRows = false;
            dragAtBottomEdge = false;
        } else if (distance(touchXf, touchYf, rect.right, rect.centerY()) < getHeaderRowHeight()) {
            reverseColumns = false;
            dragAtRightEdge = true;
            reverseRows = false;
            dragAtBottomEdge = false;
        } else if (distance(touchXf, touchYf, rect.centerX(), rect.top) < getHeaderRowHeight()) {
            reverseRows = true;
            reverseColumns = false;
            dragAtBottomEdge = true;
            dragAtRightEdge = false;
        } else if (distance(touchXf, touchYf, rect.centerX(), rect.bottom) < getHeaderRowHeight()) {
            reverseRows = false;
            reverseColumns = false;
            dragAtBottomEdge = true;
            dragAtRightEdge = false;
        } else {
            // Only autoFillActive is cleared here; the four direction flags keep whatever the
            // previous drag left in them.
            autoFillActive = false;
        }

        cellTextCache.clear();

        // Dragging the fill handle - disable scroll
        scroller.setDraggingEnabled(false);
        // Scrolling stays disabled until enableScrolling or the end of a header drag re-enables
        // it, and the method reports the event handled whichever branch ran.
        return true;
    }

    /**
     * Applies the fill through updateAutoFill and always reports success.
     */
    boolean finishDragSelection() {
        updateAutoFill();
        return true;
    }

    /**
     * Undoes the setDraggingEnabled(false) from beginDrag; onTouchEvent calls it when an auto-fill
     * drag ends on ACTION_UP.
     */
    void enableScrolling() {
        // Re-enable scrolling
        FullScrollView scroller = (FullScrollView) getParent();
        scroller.setDraggingEnabled(true);
    }

    /**
     * Places a note frame in this view's pixels: the frame is offset by its anchor cell's offset,
     * then adjusted for frozen columns and rows. Frames with no DrawingAnchor4 ancestor come back
     * as returned by getFrame; otherwise that object's four edges are overwritten and width and
     * height are kept.
     */
    @Override
    public FloatRectHelper getItemBounds(FrameView noteView) {
        FloatRectHelper bounds = noteView.getFrame();
        ShapeNode3 drawingObject = noteView.getDrawingNode();

        DrawingAnchor4 anchor = findParentCell(drawingObject);
        if (anchor != null) {
            float cellLeftX = toPixels(anchor.getOffsetX());
            float cellTopY = toPixels(anchor.getOffsetY());

            /* Offset the original bounds relative to the anchor. */
            float x = cellLeftX + bounds.left;
            float y = cellTopY + bounds.top;
            float width = bounds.width();
            float height = bounds.height();

            /* A view inside the scrolled-away part of a frozen pane is moved off-screen */
            int frozenColumns = getFrozenColumns();
            // A shape starting between the split edge and the split edge plus scroll, while the
            // first shown column lies before the split, is pushed ten view widths right so it
            // falls off-screen; otherwise shapes left of the split get the scroll added so they
            // stay pinned. Example: split edge 100, scroll 50, first shown column 0: x 120 is
            // hidden, x 80 becomes 130 before subtracting columnLeft(0).
            if (frozenColumns > 0) {
                float xPos = columnLeft(frozenColumns);
                float xRight = getFullScrollX() + xPos;
                int xFirstShownCol = getScrollColumn();
                if ((x > xPos && x < xRight) && (frozenColumns > xFirstShownCol)) {
                    x = getWidth() * 10 + getFullScrollX();
                } else {
                    if (x < xPos) {
                        x += getFullScrollX();
                    }
                    x -= columnLeft(xFirstShownCol);
                }
            }
            // Same frozen-pane rule as for columns, applied to rows with rowTop, getFullScrollY
            // and ten view heights.
            int frozenRows = getFrozenRows();
            if (frozenRows > 0) {
                float yPos = rowTop(frozenRows);
                float yBottom = getFullScrollY() + yPos;
                int yFirstShownRow = getScrollRow();
                if ((y > yPos) && (y < yBottom) && (frozenRows > yFirstShownRow)) {
                    y = getHeight() * 10 + getFullScrollY();
                } else {
                    if (y < yPos) {
                        y += getFullScrollY();
                    }
                    y -= rowTop(yFirstShownRow);
                }
            }

            /* Now update the bounds with the updated left and top edges and compute the right and
             * bottom edges based on the original bounds dimensions. */
            bounds.left = x;
            bounds.top = y;
            bounds.right = bounds.left + width;
            bounds.bottom = bounds.top + height;
        }
        return bounds;
    }

    /**
     * Clears the pending menu flag, then dispatches on the quick-action id; cut and copy share
     * copySelection, with false for cut and true for copy, and ids not listed do nothing.
     */
    @Override
    public void onItemSelected(int i) {
        contextMenuRequested = false;
        if (i == R.id.o2__menu_paste) {
            paste();
        } else if (i == R.id.o2__menu_cut) {
            copySelection(false);
        } else if (i == R.id.o2__menu_copy) {
            copySelection(true);
        } else if (i == R.id.o2__menu_clear) {
            eraseSelectionData();
        } else if (i == R.id.o2__menu_fill) {
            beginAutoFill();
        } else if (i == R.id.o2__menu_go_to) {
            spreadsheetView.openHyperlink(getHyperlinkAtSelectedRegion());
        }
    }

    /**
     * Absolute scroll of the parent; no mirroring is applied to x.
     */
    public void scrollViewport(int x, int y) {
        FullScrollView scroller = (FullScrollView) getParent();
        scroller.scrollTo(x, y);
    }

    /**
     * Auto-fits column widths, then row heights, for the given range, passing false where
     * onDetached and onTextChanged pass true.
     */
    void applySelectedRegion(CellRange2 selection) {
        autoFitColumns(selection, false);
        autoFitRowHeights(selection, false);
    }

    /**
     * Column index to view x: distance from the first shown column's left edge, plus the header
     * width except in the mirrored layout. Example: columnLeft(5) 500, first shown column at 200,
     * header 44 gives 344.
     */
    public int columnToX(int column) {
        boolean rightToLeft = this.document.sheet.isPendingEdits();

        int xFirstShownCol = getScrollColumn();
        if (rightToLeft) {
            return columnLeft(column) - columnLeft(xFirstShownCol);
        }
        return columnLeft(column) - columnLeft(xFirstShownCol) + getHeaderColumnWidth();
    }

    /**
     * Selects a 1 by 1 range through normalizeSelection and asks the activity to rebuild its
     * options menu; the context must be an Activity or the cast throws ClassCastException.
     */
    void selectCell(int row, int column) {
        normalizeSelection(CellRange2.create(row, column, 1, 1, false, false));
        ((Activity) getContext()).invalidateOptionsMenu();
    }

    /**
     * Moves the child out of this view into the content layer and disables it; removeView runs
     * before addContent so the child has no parent when it is handed over, and charts switch to
     * their image cache.
     */
    @Override
    public void detachChild(FrameView child) {
        super.detachChild(child);

        // Move the child to content layer
        removeView(child);
        cellContainer.addContent(child);

        // Disable interaction with the child
        child.setEnabled(false);

        if (child instanceof ChartFrameView) {
            ((ChartFrameView) child).setUseImageCache(true);
        }
    }

    @Override
    protected boolean canHaveChildren() {
        return true;
    }

    /**
     * Row index to view y, measured from the first shown row and always offset by the header
     * height; unlike columnToX it is never mirrored. Example: rowTop(10) 300, first shown row at
     * 100, header 28 gives 228.
     */
    public int rowToY(int row) {
        int offset = this.getScrollRow();
        return rowTop(row) - rowTop(offset) + getHeaderRowHeight();
    }

    /**
     * Row and column are ignored; only the tap notification is forwarded.
     */
    void refreshWorksheet(int row, int column) {
        spreadsheetView.onCellTapped();
    }

    /**
     * Every touch goes straight to this view's onTouchEvent, bypassing the default dispatch to
     * child views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return onTouchEvent(motionEvent);
    }

    /**
     * Builds a whole-row range starting at column 0 with a column count of 0, then refreshes the
     * options menu as selectCell does.
     */
    void selectRows(int row, int count) {
        normalizeSelection(CellRange2.create(row, 0, count, 0, true, false));
        ((Activity) getContext()).invalidateOptionsMenu();
    }

    @Override
    public boolean canHandleTouch() {
        return false;
    }

    /**
     * True only when whole rows are selected and row falls in the half-open span from
     * selection.row to selection.row plus rowCount.
     */
    boolean isRowSelected(int row) {
        return selection.entireRows && row >= selection.row && row < selection.row + selection.rowCount;
    }

    /**
     * Whole-column counterpart of selectRows, with row 0 and a row count of 0.
     */
    void selectColumns(int column, int count) {
        normalizeSelection(CellRange2.create(0, column, 0, count, false, true));
        ((Activity) getContext()).invalidateOptionsMenu();
    }

    /**
     * True only for whole-column selections, using the same half-open span over columns.
     */
    boolean isColumnSelected(int column) {
        return selection.entireColumns && column >= selection.column && column < selection.column + selection.columnCount;
    }

    /**
     * Converts a view x to content x, then looks up the column containing it.
     */
    public int columnAt(float x) {
        return columnIndexAt((int) toContentX(x));
    }

    /**
     * Checks only the column span and ignores the entire-rows and entire-columns flags.
     */
    boolean isColumnInSelection(int column) {
        return column >= selection.column && column < selection.column + selection.columnCount;
    }

    /**
     * A cell counts as selected when it is inside the range rectangle or lies in a selected whole
     * row or whole column.
     */
    boolean isCellSelected(int row, int column) {
        return (isColumnInSelection(column) && isRowInSelection(row))
                || isRowSelected(row) || isColumnSelected(column);
    }

    /**
     * Raw horizontal scroll of the parent without the mirroring done by getFullScrollX;
     * getViewportRect uses it.
     */
    public int getActualFullScrollX()
    {
        FullScrollView scroller = (FullScrollView) getParent();
        return scroller.getScrollX();
    }

    /**
     * Falls back to a fixed 676 columns when no document is set.
     */
    protected int getColumnCount()
    {
        return (document == null) ? 676 : document.getColumnCount();
    }

    /**
     * In the mirrored layout the scroll is measured from the right edge; width 2000, raw scroll
     * 300 and viewWidth 800 give 900.
     */
    public int getFullScrollX()
    {
        FullScrollView scroller = (FullScrollView) getParent();
        boolean rightToLeft = document.sheet.isPendingEdits();
        if (rightToLeft) {
            return getWidth() - scroller.getScrollX() - viewWidth;
        }
        return scroller.getScrollX();
    }

    public int getFullScrollY()
    {
        FullScrollView scroller = (FullScrollView) getParent();
        return scroller.getScrollY();
    }

    /**
     * Header column width is 22 text units, for example 44 pixels at scale 2, and 0 when headers
     * are off either here or on the sheet.
     */
    protected int getHeaderColumnWidth() {
        if (!showHeaders) {
            return 0;
        }
        Sheet sheet = document == null ? null : document.sheet;
        return (sheet == null || sheet.getShowHeaders()) ? (int) (22 * getTextUnitScale()) : 0;
    }

    /**
     * Header row height is 14 text units; when the sheet hides headers it returns 1, not 0, while
     * showHeaders false still gives 0.
     */
    protected int getHeaderRowHeight() {
        if (!showHeaders) {
            return 0;
        }
        Sheet sheet = document == null ? null : document.sheet;
        return (sheet == null || sheet.getShowHeaders()) ? (int) (14 * getTextUnitScale()) : 1;
    }

    /**
     * Falls back to a fixed 1000 rows when no document is set.
     */
    protected int getRowCount()
    {
        return (document == null) ? 1000 : document.getRowCount();
    }

    CellRange2 getSelectedRegion() {
        return selection;
    }

    /**
     * Viewport in scroll coordinates using the raw x scroll, sized by viewWidth and contentHeight
     * rather than the view's own size.
     */
    protected Rect getViewportRect()
    {
        int x = getActualFullScrollX();
        int y = getFullScrollY();
        return new Rect(x, y, x + viewWidth, y + contentHeight);
    }

    /**
     * Redraws and reapplies sheet state in order: overlay, background pattern, hidden rows, fill,
     * space width, then scrolls to the selection; it needs document.sheet to be set.
     */
    public void refreshLayout() {
        invalidate();

        showOverlay();

        loadBackgroundPattern(document.sheet);
        hideRowsOf(document.sheet);

        fillSelectionDown();
        measureSpaceWidth();

        scrollToSelection();
    }

    boolean isRowInSelection(int row) {
        return row >= selection.row && row < selection.row + selection.rowCount;
    }

    /**
     * Walks up the parent chain through ShapeNode3 nodes until it meets a DrawingAnchor4; it
     * returns null when the chain ends or reaches a parent of any other type.
     */
    public DrawingAnchor4 findParentCell(ShapeNode3 drawing) {
        do {
            RefCounted parent = drawing.getParentNode();
            if (parent == null) {
                return null;
            }
            if (parent instanceof DrawingAnchor4) {
                return (DrawingAnchor4) parent;
            }
            if (parent instanceof ShapeNode3) {
                drawing = (ShapeNode3) parent;
                continue;
            }
            break;
        } while (true);
        return null;
    }

    public void showOverlay() {
        refreshOverlay();
    }

    /**
     * Split column of the sheet, or 0 when there is no document or sheet.
     */
    int getFrozenColumns() {
        return (document == null || document.sheet == null) ? 0 : document.sheet.getSplitColumn();
    }

    int getFrozenRows() {
        return (document == null || document.sheet == null) ? 0 : document.sheet.getSplitRow();
    }

    /**
     * Selection is allowed when no selectionGuard is set or the guard allows it.
     */
    @Override
    public boolean canSelect() {
        return selectionGuard == null || selectionGuard.allowsSelection();
    }

    /**
     * First shown column of the sheet, the reference point for columnToX and the frozen-pane math;
     * 0 without a sheet.
     */
    int getScrollColumn() {
        return (document == null || document.sheet == null) ? 0 : document.sheet.getLeftColumn();
    }

    /**
     * Also removes the child from the content layer that detachChild moved it into.
     */
    @Override
    public void onChildDetached(FrameView child) {
        super.onChildDetached(child);
        cellContainer.removeView(child);
    }

    int getScrollRow() {
        return (document == null || document.sheet == null) ? 0 : document.sheet.getTopRow();
    }

    /**
     * Header parts are drawn only when suppressGridDrawing is false, sheet parts only with a
     * document and sheet, and highlights only while showGridLines is true.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getViewportRect();
        if (!suppressGridDrawing) {
            drawHeaderBackground(canvas, rect);
            drawHeaderRow(canvas, rect);
            drawHeaders(canvas, rect);
        }
        if (document != null && document.sheet != null) {
            drawFrozenQuadrants(canvas, rect);

            drawFreezeLines(canvas, rect);
            if (showGridLines) {
                drawHighlights(canvas);
            }
        }
    }

    /**
     * The gesture detector sees each event first; only when it does not consume the event does the
     * code branch on the action. document.sheet is read before anything else, so a document must
     * be set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean rightToLeft = document.sheet.isPendingEdits();
        boolean handlerEvent = gestureDetector.onTouchEvent(event);
        contextMenuRequested = false;
        if (!handlerEvent) {
            boolean handled = true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pressActive = false;
                // ACTION_UP resolves in priority order: end a header drag, then end auto-fill,
                // then swallow a pending dirty flag, and only otherwise treat the release as a
                // tap.
                if(dragRow != -1 || dragColIndex != -1)
                {
                    if(dragColIndex != -1)
                    {
                        citrix.android.widget.AbsoluteLayout.removeView(overlayLayout, leftHandle);
                        citrix.android.widget.AbsoluteLayout.removeView(overlayLayout, colDragHandleEnd);
                    }

                    if(dragRow != -1)
                    {
                        citrix.android.widget.AbsoluteLayout.removeView(overlayLayout, bottomShadow);
                        citrix.android.widget.AbsoluteLayout.removeView(overlayLayout, bottomHandle);
                    }

                    dragRow = -1;
                    dragColIndex = -1;

                    FullScrollView scroller = (FullScrollView) getParent();
                    scroller.setDraggingEnabled(true);
                }
                else if(autoFillActive && spreadsheetView.canEditSheet())
                {
                    autoFillActive = false;
                    enableScrolling();
                }
                else if(dirty)
                {
                    dirty = false;
                }
                else
                {
                    float x = event.getX();
                    float y = event.getY();
                    // Mirroring example: width 1000, header 44 and touch x 900 give x 56.
                    if (rightToLeft) {
                        x = getWidth() - getHeaderColumnWidth() - x;
                    }

                    PointF downPt = new PointF(x, y);
                    touchX = (int) x;
                    touchY = (int) y;
                    lastTouchPoint.x = x;
                    lastTouchPoint.y = y;

                    // The tap selects a whole row when isPointInGrid accepts the point, a whole
                    // column when it is in the header row, and otherwise a single cell, which also
                    // sends the tap notification.
                    if(this.isPointInGrid(downPt))
                    {
                        int row = this.getColumnForX(y);
                        selectRows(row, 1);
                    } else if(this.isInHeaderRow(downPt))
                    {
                        int column = columnAt(x);
                        selectColumns(column, 1);
                    }
                    else {
                        int row = this.getColumnForX(y);
                        int column = columnAt(x);
                        selectCell(row, column);
                        refreshWorksheet(row, column);
                    }
                }

                // A menu is requested only when a snapshot exists and isSelectionChanged reports a
                // change; otherwise a range built from the selection's fields becomes the new
                // snapshot.
                if (currentSelectedRegion != null && isSelectionChanged(currentSelectedRegion)) {
                    contextMenuRequested = true;
                } else {
                    setCurrentSelectedRegion(CellRange2.create(selection.row, selection.column, selection.rowCount, selection.columnCount, selection.entireRows, selection.entireColumns));
                }
                invalidate();
                handlerEvent = handled;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                contextMenuRequested = false;

                float x = event.getX();
                if (rightToLeft) {
                    x = getWidth() - getHeaderColumnWidth() - x;
                }

                touchX = (int) x;
                touchY = (int) event.getY();
                lastTouch.x = touchX - getFullScrollX();
                lastTouch.y = touchY - getFullScrollY();

                if (autoFillActive) {
                    handled = beginDrag();
                } else {
                    checkSelectionHandleTouch();
                }

                startAutoScroll();

                handlerEvent = handled;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                touchX = (int) (rightToLeft ? getWidth() - getHeaderColumnWidth() - event.getX() : event.getX());
                touchY = (int) event.getY();
                lastTouch.x = touchX - getFullScrollX();
                lastTouch.y = touchY - getFullScrollY();

                handlerEvent = updateHandlePositions(handlerEvent);
            }
            else if(event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                pressActive = false;

                if (isSelectionChanged(null)) {
                    contextMenuRequested = true;
                }
                handlerEvent = handled;
            }

            // Runs for every event the gesture detector did not consume, so the menu state is
            // refreshed on each of them.
            menuPending = contextMenuRequested;
            scheduleContextMenu();
        }

        return handlerEvent;
    }

    /**
     * Moves a single-cell style selection one step per axis when the trackball delta reaches 0.1
     * in either direction, clamped at row and column 0; whole-row or whole-column selections are
     * left alone. Example: x 0.5 and y -0.3 from row 3, column 4 go to row 2, column 5.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        if (!selection.entireColumns && !selection.entireRows) {
            int row = selection.row;
            int col = selection.column;
            float x = event.getX(), y = event.getY();
            if (x > 0.1)
                ++col;
            else if (x <= -0.1)
                --col;
            if (y > 0.1)
                ++row;
            else if (y <= -0.1)
                --row;
            selectCell(Math.max(row, 0), Math.max(col, 0));
            scrollSelectionIntoView();

            invalidate();
        }
        // Reports the event handled only when the selection ends up below row 0.
        return selection.row > 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Auto-fits row heights for the selection with the flag set to true, then redraws.
     */
    void onDetached() {
        autoFitRowHeights(selection, true);

        invalidate();
    }

    /**
     * Auto-fits column widths for the selection with the flag set to true, then redraws.
     */
    void onTextChanged()
    {
        autoFitColumns(selection, true);
        this.invalidate();
    }

    /**
     * Scrolls so the selection's top-left corner sits in the middle of the viewport; for whole-row
     * or whole-column selections it only scrolls in the mirrored layout.
     */
    void scrollToSelection()
    {
        boolean rightToLeft = document.sheet.isPendingEdits();
        int xPos = 0;
        int yPos;

        if (selection.entireColumns || selection.entireRows) {
            Rect rect = getViewportRect();

            if (rightToLeft) {
                xPos = getWidth() - rect.width();
                yPos = Math.max(0, rect.height() / 2);
                scrollViewport(xPos, yPos);
            }
        }
        else {
            int xBackEdge = columnToX(selection.column);
            int yBackEdge = rowToY(selection.row);
            Rect rect = getViewportRect();

            if (rightToLeft) {
                xPos = Math.min(getWidth() - rect.width(), getWidth() - xBackEdge - rect.width() / 2);
            }
            else {
                // Example: selection at x 900 in an 800 wide viewport gives a scroll of 500, and
                // results below 0 are clamped to 0.
                xPos = Math.max(0, xBackEdge - rect.width()/2);
            }
            yPos = Math.max(0, yBackEdge - rect.height()/2);
            scrollViewport(xPos, yPos);
        }
        this.invalidate();
    }

    /**
     * Stores the comparison snapshot used by ACTION_UP, unlike setSelectedRegion, which replaces
     * the live selection.
     */
    void setCurrentSelectedRegion(CellRange2 cellRange2) {
        currentSelectedRegion = cellRange2;
        setActiveAndSelectedCells(cellRange2);
    }

    /**
     * Requires activeRange2 to be set already, or this throws NullPointerException.
     */
    void setFormulaRegionWorksheet(Sheet worksheet) {
        activeRange2.owner = worksheet;
    }

    @Override
    public void setFrame(FloatRectHelper bounds) {
        super.setFrame(bounds);

        // If the note view has been moved up/left of the origin, we need to shift
        // the content view so the content can be revealed.
        float offsetLeft = Math.min(bounds.left, 0);
        float offsetTop = Math.min(bounds.top, 0);
        // Example: bounds.left -30 with a header width of 44 places the content layer's left edge
        // at 74.
        cellContainer.layout((int) (getHeaderColumnWidth() - offsetLeft),
                (int) (getHeaderRowHeight() - offsetTop),
                getRight(), getBottom());
    }

    /**
     * Takes a raw scroll value; no mirroring is applied, unlike getFullScrollX.
     */
    public void setFullScrollX(int x)
    {
        FullScrollView scroller = (FullScrollView) getParent();
        scroller.scrollTo(x, scroller.getScrollY());
    }

    public void setFullScrollY(int y)
    {
        FullScrollView scroller = (FullScrollView) getParent();
        scroller.scrollTo(scroller.getScrollX(), y);
    }

    void setInitialSelectedRegion(CellRange2 cellRange2) {
        // Stores the drag anchor, not the live selection.
        anchor = cellRange2;
        setActiveAndSelectedCells(cellRange2);
    }

    void setSelectedRegion(CellRange2 cellRange2) {
        selection = cellRange2;
        setActiveAndSelectedCells(cellRange2);
    }

    /**
     * Creates the overlay at this view's current window position, sized viewWidth by
     * contentHeight, so calling it before layout places the overlay where the view was at that
     * moment.
     */
    public void setWorksheetViewController(SpreadsheetView popoverManager)
    {
        spreadsheetView = popoverManager;
        overlayLayout = citrix.android.widget.AbsoluteLayout.createObject(context);
        int[] location = new int[2];
        getLocationInWindow(location);
        citrix.android.widget.AbsoluteLayout.layout(overlayLayout, location[0], location[1], viewWidth, contentHeight);
        spreadsheetView.addView(overlayLayout);
    }

    /**
     * Only reschedules the context menu; no touch fields are reset.
     */
    public void resetTouchState2() {
        scheduleContextMenu();
    }

    /* Decides whether the touch grabbed a selection handle, and if so starts dragging the selection. */
    void checkSelectionHandleTouch() {
        // Touch coordinates become content coordinates plus header sizes and are compared with the
        // selection's corners. In the header row with whole columns selected, the first or last
        // column grabs; in the header column with whole rows selected, the first or last row
        // grabs; otherwise the touch must be within one header-row height of the top-left or
        // bottom-right corner.
        boolean rightToLeft = document.sheet.isPendingEdits();
        selectionDragStarted = false;
        float x;
        if (rightToLeft) {
            x = toContentX((float) touchX);
        } else {
            x = toContentX((float) touchX) + getHeaderColumnWidth();
        }
        float y = toContentY((float) touchY) + getHeaderRowHeight();
        int endX = rightToLeft ? columnLeft(selection.column + selection.columnCount) : columnToX(selection.column + selection.columnCount);
        int endY = rowToY(selection.row + selection.rowCount);
        int startX = rightToLeft ? columnLeft(selection.column) : columnToX(selection.column);
        int startY = rowToY(selection.row);

        if (y - getFullScrollY() < getHeaderRowHeight() && selection.entireColumns) {
            int column = columnAt(x);
            dragging = column == selection.column + selection.columnCount - 1 || column == selection.column;
        } else if (!(x - getFullScrollX() < getHeaderColumnWidth()) || !selection.entireRows) {
            dragging = distance(x, y, startX, startY) < getHeaderRowHeight()
                    || distance(x, y, endX, endY) < getHeaderRowHeight();
        } else {
            int row = getColumnForX(y);
            dragging = row == selection.row + selection.rowCount - 1 || row == selection.row;
        }

        // A grab copies the selection into the anchor and locks scrolling; a miss explicitly
        // re-enables scrolling.
        if (dragging) {
            setInitialSelectedRegion(CellRange2.create(selection.row, selection.column, selection.rowCount, selection.columnCount, selection.entireRows, selection.entireColumns));
            selectionDragStarted = true;
            ((FullScrollView) getParent()).setDraggingEnabled(false);
        } else {
            ((FullScrollView) getParent()).setDraggingEnabled(true);
        }
    }

    /**
     * Scrolls by the smallest amount that brings the selection's edges inside the viewport,
     * leaving room for the headers; left and top are checked last, so for a selection larger than
     * the viewport they win. Example: right edge 900 with viewport right 800 gives scrollBy(100,
     * 0).
     */
    void scrollSelectionIntoView() {
        boolean rightToLeft = document.sheet.isPendingEdits();
        int left;
        if (rightToLeft) {
            left = getWidth() - columnToX(selection.column + selection.columnCount) - getHeaderColumnWidth();
        } else {
            left = columnToX(selection.column);
        }
        int top = rowToY(selection.row);
        int right;
        if (rightToLeft) {
            right = getWidth() - columnToX(selection.column) - getHeaderColumnWidth();
        } else {
            right = columnToX(selection.column + selection.columnCount);
        }
        int bottom = rowToY(selection.row + selection.rowCount);

        Rect rect = getViewportRect();
        FullScrollView scroller = (FullScrollView) getParent();
        if (right > rect.right) {
            scroller.scrollBy(-(rect.right - right), 0);
        }
        if (bottom > rect.bottom) {
            scroller.scrollBy(0, -(rect.bottom - bottom));
        }
        if (left < rect.left + getHeaderColumnWidth()) {
            scroller.scrollBy(-(rect.left + getHeaderColumnWidth() - left), 0);
        }
        if (top < rect.top + getHeaderRowHeight()) {
            scroller.scrollBy(0, -(rect.top + getHeaderRowHeight() - top));
        }
    }

    /**
     * Refreshes only charts that are direct children of the content container.
     */
    public void refreshCharts() {
        FrameLayout container = cellContainer.getContainer();
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof ChartFrameView) {
                ((ChartFrameView) child).refreshImage();
            }
        }
    }

    /**
     * Value key for a fill made of pattern type and two colors; equals and hashCode use the same
     * three fields, and fillType must not be null or hashCode throws NullPointerException.
     */
    private class PatternKey {
        SpreadsheetStyles.PatternType fillType;
        int backColor;
        int colorTwo;

        PatternKey(SpreadsheetStyles.PatternType fillType, int backColor, int colorTwo)
        {
            this.fillType = fillType;
            this.backColor = backColor;
            this.colorTwo = colorTwo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {return true;}
            if (o == null || getClass() != o.getClass()) {return false;}

            PatternKey that = (PatternKey) o;

            if (backColor != that.backColor) {return false;}

            if (colorTwo != that.colorTwo) {return false;}
            return fillType == that.fillType;

        }

        @Override
        public int hashCode() {
            // Combines the three fields with the usual multiplier of 31 so that keys that are
            // equal hash alike.
            int result = fillType.hashCode();
            result = 31 * result + backColor;
            result = 31 * result + colorTwo;
            return result;
        }
    }

    /**
     * Scratch record for one cell's layout and text while it is measured and drawn.
     */
    private static class CellInfo {
        public int row;
        public int column;
        public String text;
        public String displayText;
        public int charCount;
        public char decimalChar;
        public Rect bounds = new Rect();
        public CursorSpan span;
        public StyleView style;
        public SpreadsheetStyles.CellType cellType;
        public boolean truncated;
        public int decimalIndex;
        public boolean numeric;

        /**
         * A fill counts when the pattern is not none and either the background is not fully
         * transparent, or the pattern is not solid and the foreground is not fully transparent;
         * any gradient also counts. Example: a solid pattern with a transparent background and an
         * opaque foreground gives false unless a gradient is present.
         */
        public boolean hasFill() {
            PatternStyle fill = (style == null) ? null : style.getFill();
            if (fill != null) {
                SpreadsheetStyles.PatternType patternType = fill.getPatternType();
                if ((patternType != SpreadsheetStyles.PatternType._spt_none) && ((Color.alpha(fill.getBackgroundRgb()) != 0) || ((patternType != SpreadsheetStyles.PatternType._spt_solid) && (Color.alpha(fill.getForegroundRgb()) != 0)))) {
                    return true;
                }
                if (fill.getGradient() != null) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Drops only the reference fields; numeric fields, bounds and flags keep their old values
         * until they are overwritten.
         */
        public final void clear() {
            text = null;
            displayText = null;
            span = null;
            style = null;
        }
    }

}
