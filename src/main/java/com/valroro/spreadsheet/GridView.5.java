/*
 * Draws and edits a worksheet grid: it keeps a selected cell range that touch drags stretch out
 * from a fixed anchor range, and it auto-scrolls the parent scroll view while a drag or fill is
 * under way. A delayed quick-action menu appears above the selection. The drawing helpers paint
 * row headers with selection highlights, cell fills (solid, patterned through a shader cache, or
 * gradient) and the drag or fill handles. The measuring helpers size cells so that row heights can
 * be auto-fitted and written back to the sheet. The touch handling, the scroll loop and the
 * drawing all share the selection, anchor, touch coordinates and flags such as dragging and
 * autoFillActive.
 */
package com.valroro.spreadsheet;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import citrix.android.util.Log;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.layout.Renderer;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.GradientUtils;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.notes.ShapeContainer;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.xml.DateNames;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.formula.xml.SimpleTypes;
import com.valroro.o2.formula.FontStyle;
import com.valroro.o2.formula.GradientFill;
import com.valroro.o2.formula.PatternStyle;
import com.valroro.o2.formula.RowData;
import com.valroro.o2.formula.SpreadsheetStyles;
import com.valroro.o2.formula.StyleView;
import com.valroro.o2.formula.Worksheet;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionListener;
import java.util.HashMap;

public class GridView extends ShapeContainer implements QuickActionListener, ViewController
{
    /**
     * Gives access to the worksheet through its sheet field, and reads and writes cell text by
     * column and row.
     */
    public RangeActions document;
    /**
     * Pending runnable that shows the action menu; it is removed before a new one is posted, so
     * only one show is ever queued.
     */
    private Runnable deferredAction;
    /**
     * Runnable that dismisses the action menu; it is posted 5000 ms after the menu appears.
     */
    private Runnable fillTask;
    private AbsoluteLayout handleLayout;
    private BitmapShader patternShader;
    /**
     * Last touch position in view pixels; autoScroll moves it by the amount it scrolls, so it
     * stays over the same content.
     */
    private int touchX;
    private int touchY;
    /**
     * Set when updateSelection changes the selection.
     */
    private boolean dirty;
    /**
     * Range being edited; rowSelected means whole rows are selected and colSelected means whole
     * columns.
     */
    private CellRange2 selection;
    public SpreadsheetView spreadsheetView;
    public CellRange2 activeRange;
    /**
     * Read by autoScroll to decide whether the finger is near an edge of the view.
     */
    private PointF lastTouch = new PointF(0.0F, 0.0F);
    private float density = 1.0F;
    public boolean editing = false;
    /**
     * -1 means nothing is marked; markedRow is compared as markedRow - 1 == row, so the marked
     * boundary lies below row markedRow - 1.
     */
    private int markedRow = -1;
    private int markedColumn = -1;
    protected ImageView leftHandle = null;
    protected ImageView bottomHandle = null;
    protected ImageView bottomShadow = null;
    protected ImageView colDragHandleEnd = null;
    /**
     * Together with contentHeight, bounds the rectangle whose edges start auto-scrolling.
     */
    public int viewWidth = 0;
    public int contentHeight = 0;
    private ListQuickAction actionMenu = null;
    /**
     * Range the selection grows from while dragging; its first or last row and column stay fixed.
     */
    private CellRange2 anchor = null;
    /**
     * While true, the next updateSelection decides from the touch which end of the anchor stays
     * fixed.
     */
    private boolean anchorPending = false;
    /**
     * True when the anchor's last row and column are the fixed corner, false when its first ones
     * are.
     */
    private boolean anchorAtEnd = false;
    private boolean autoFillActive = false;
    private boolean menuPending = false;
    private boolean dragging = false;
    /**
     * Set when filling toward the left; the fill handle is then drawn on the left edge of the
     * selection.
     */
    private boolean reverseColumns = false;
    /**
     * Set when filling upward; the fill handle is then drawn on the top edge.
     */
    private boolean reverseRows = false;
    private boolean fillingColumns = false;
    private boolean fillingRows = false;
    /**
     * Text per cell, keyed by column name followed by row name, read by applyCellTexts.
     */
    private HashMap<String, String> cellTextCache = new HashMap<>();
    private long lastTapTime = 0L;
    /**
     * Runs the menu show and dismiss tasks, while delayHandler runs the auto-scroll loop, so
     * removing one kind of callback leaves the other alone.
     */
    private Handler handler = new Handler();
    private Handler delayHandler = new Handler();
    private Runnable scrollRunnable = null;
    /**
     * True while the auto-scroll loop is running; autoScroll returns false once it is cleared.
     */
    private boolean autoScrolling = false;
    /**
     * When false, row headers get no selection fill or gradient.
     */
    private boolean highlightHeaders = true;
    private final int selectionBorderColor;
    private final int headerSelectionColor;
    private final int selectionHandleColor;
    private final int fillHandleColor;

    /**
     * Data gathered for drawing one cell: position, text, style, type and pixel bounds.
     */
    private static class CellInfo
    {
        public int column;
        public int row;
        public String text;
        public String formula;
        public int fillColor;
        public char fillChar;
        public CursorSpan cell;
        public StyleView cell2;
        public SpreadsheetStyles.CellType dataType;
        public boolean wrapped;
        public int indent;
        public boolean merged;
        public Rect bounds = new Rect();

        /**
         * A pattern counts as visible when its type is not none and either its background alpha is
         * nonzero or it is non-solid with a nonzero foreground alpha; any gradient counts as
         * visible as well.
         */
        public boolean hasVisibleBackground()
        {
            boolean hasBg = false;
            PatternStyle fill = cell2 == null ? null : cell2.getFill();
            if (fill != null)
            {
                SpreadsheetStyles.PatternType fillType = fill.getPatternType();
                hasBg = fillType != SpreadsheetStyles.PatternType._spt_none;
                hasBg = hasBg
                        && (((Color.alpha(fill.getBackgroundRgb()) != 0) || (fillType != SpreadsheetStyles.PatternType._spt_solid && Color
                        .alpha(fill.getForegroundRgb()) != 0)));
                if (!hasBg && fill.getGradient() != null)
                {
                    hasBg = true;
                }
            }
            return hasBg;
        }

        /**
         * Only the references are reset; the numeric fields, flags and bounds keep their old
         * values, so a reused instance must overwrite them.
         */
        public final void clear()
        {
            text = null;
            formula = null;
            cell = null;
            cell2 = null;
        }
    }

    /** Cache key for the shaders of patterned cell fills. */
    private class PatternKey
    {
        SpreadsheetStyles.PatternType fillType;
        int backColor;
        int colorTwo;

        /**
         * The three fields form the cache key; two keys are equal only when all three match.
         */
        PatternKey(SpreadsheetStyles.PatternType fillType, int backColor, int colorTwo)
        {
            this.fillType = fillType;
            this.backColor = backColor;
            this.colorTwo = colorTwo;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            PatternKey that = (PatternKey) o;

            if (backColor != that.backColor)
            {
                return false;
            }
            if (colorTwo != that.colorTwo)
            {
                return false;
            }
            if (fillType != that.fillType)
            {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode()
        {
            // Mixes the fields with the usual factor 31, matching equals; fillType must be
            // non-null or this call throws.
            int result = fillType.hashCode();
            result = 31 * result + backColor;
            result = 31 * result + colorTwo;
            return result;
        }
    }

    /**
     * 80 density-independent pixels, for example 160 px at density 2.
     */
    private int getHandleSize()
    {
        return (int) (density * 80.0F);
    }

    /**
     * The menu is offered only outside text editing and only if copy, paste or fill is enabled.
     */
    private boolean isMenuAvailable()
    {
        return !editing && (isActionEnabled(R.id.o2__menu_copy) || isActionEnabled(R.id.o2__menu_paste) || isActionEnabled(R.id.o2__menu_fill));
    }

    /**
     * When a menu is pending and usable, any queued show or dismiss is cancelled and a new show is
     * posted 500 ms later; otherwise the pending flag is cleared, so a menu with no usable actions
     * is dropped.
     */
    private void scheduleContextMenu()
    {
        if (menuPending && isMenuAvailable())
        {
            // Hides any menu already showing before it is placed again.
            actionMenu.dismissPopup();
            if (deferredAction != null)
            {
                handler.removeCallbacks(deferredAction);
            }
            if (fillTask != null)
            {
                handler.removeCallbacks(fillTask);
            }
            fillTask = new Runnable()
            {
                @Override
                public void run()
                {
                    if (actionMenu != null)
                    {
                        actionMenu.dismissPopup();
                    }
                }
            };

            deferredAction = new Runnable()
            {
                @Override
                public void run()
                {
                    // Pop up the action menu above the middle of the selection
                    boolean rightToLeft = document.sheet.isRightToLeft();
                    // Adds the horizontal scroll offset only for whole-row selections and the
                    // vertical one only for whole-column selections.
                    int s_left = selection.rowSelected ? getFullScrollX() : 0;
                    int s_top = selection.colSelected ? getFullScrollY() : 0;
                    int s_midx = s_left + columnToX(selection.col);
                    // Moves x to the middle of the selection's span, for example left 100 and
                    // right 300 give 100 + (300 - 100) / 2 = 200.
                    s_midx += (s_left + columnToX(selection.col + selection.colExtent) - s_midx) / 2;
                    int s_y = s_top + rowToY(selection.row);
                    FloatPointFactory center = FloatPointFactory.create(s_midx, s_y);
                    // Mirrors x for right-to-left sheets by measuring it from the right, less the
                    // header width.
                    if (rightToLeft)
                    {
                        center.x = getWidth() - getHeaderColumnWidth() - center.x;
                    }

                    Rect vr = getViewportRect();
                    Point mp = center.toPoint();
                    // The menu is shown, and its dismiss timer started, only when the anchor point
                    // lies inside the visible viewport.
                    if (vr.contains(mp.x, mp.y))
                    {
                        actionMenu.fillScreenSize(center.toPoint());
                        handler.postDelayed(fillTask, 5000);
                    }
                }
            };

            handler.postDelayed(deferredAction, 500);
        }
        else
        {
            menuPending = false;
        }
    }

    /**
     * Stretches the selection from the anchor to the row and column under the current touch. With
     * anchorAtEnd false it grows from the anchor's first row and column; with it true it grows
     * from the last ones.
     */
    private void updateSelection()
    {
        boolean dirty = false;

        float src_x = touchX;
        float src_y = touchY;

        int s_x1 = anchor.col;
        int s_y1 = anchor.row;
        int s_x2 = anchor.col + anchor.colExtent - 1;
        int s_y2 = anchor.row + anchor.rowExtent - 1;
        // Both targets are snapped against the anchor, so a touch only crosses into a row once it
        // passes that row's midpoint.
        int x = snapColumn(src_x, anchor);
        int y = findRowNear(src_y, anchor);

        if (anchorPending)
        {
            // For a one-row anchor, a touch above the row's vertical middle fixes the end; for a
            // taller anchor, a target row below the first row fixes the start.
            if (s_y1 == s_y2)
            {
                int by = rowToY(s_y1);
                float sh = getRowHeight(s_y1);

                if (toContentY(src_y) + getHeaderRowHeight() < by + sh / 2)
                {
                    anchorAtEnd = true;
                }
                else
                {
                    anchorAtEnd = false;
                }
            }
            else
            {
                if (y > s_y1)
                {
                    anchorAtEnd = false;
                }
                else
                {
                    anchorAtEnd = true;
                }
            }

            anchorPending = false;
        }

        // For example, with anchor rows 5..8 fixed at the start and a touch in row 3, row becomes
        // 3 and rowExtent 5 - 3 + 1 = 3.
        if (!anchorAtEnd)
        {
            // Whole-column selections already span every row, so only their columns change, and
            // whole-row selections likewise keep their columns.
            if (!selection.colSelected)
            {
                if (y <= s_y1)
                {
                    selection.row = y;
                    selection.rowExtent = s_y1 - y + 1;
                    dirty = true;
                }
                else
                {
                    selection.rowExtent = y - s_y1 + 1;
                    dirty = true;
                }
            }
            if (!selection.rowSelected)
            {
                if (x <= s_x1)
                {
                    selection.col = x;
                    selection.colExtent = s_x1 - x + 1;
                    dirty = true;
                }
                else if (x > s_x1)
                {
                    selection.colExtent = 1 + (x - s_x1);
                    dirty = true;
                }
            }
            // Both branches set the flag, so every call marks the view dirty and invalidates it.
            dirty = true;
        }
        else
        {
            if (!selection.colSelected)
            {
                if (y <= s_y2)
                {
                    selection.row = y;
                    selection.rowExtent = s_y2 - y + 1;
                    dirty = true;
                }
                else
                {
                    selection.rowExtent = y - s_y2 + 1;
                    dirty = true;
                }
            }
            if (!selection.rowSelected)
            {
                if (x <= s_x2)
                {
                    selection.col = x;
                    selection.colExtent = s_x2 - x + 1;
                    dirty = true;
                }
                else if (x > s_x2)
                {
                    selection.colExtent = 1 + (x - s_x2);
                    dirty = true;
                }
            }
            dirty = true;
        }
        if (dirty)
        {
            this.dirty = true;
            this.invalidate();
        }
    }

    /**
     * Runs one auto-scroll step and returns whether the loop should continue. It returns true even
     * when no edge was near, so the loop keeps polling every 250 ms for as long as a drag or fill
     * lasts.
     */
    private boolean autoScroll()
    {
        if (!autoScrolling || (!dragging && !autoFillActive))
        {
            return false;
        }

        int x = (int) (lastTouch.x);
        int y = (int) (lastTouch.y);

        FullScrollView scrollView = (FullScrollView) getParent();
        Rect view = new Rect(0, 0, viewWidth, contentHeight);

        // Within 48 * density of the left or right edge it scrolls 50 * density horizontally, for
        // example 100 px within 96 px of the edge at density 2; horizontal scrolling is skipped
        // for whole-row selections.
        if (x > (view.right - 48 * density) && !selection.rowSelected)
        {
            scrollView.fullScrollBy((int) (50 * density), 0);
            touchX += (int) (50 * density);
            updateHandlePositions(false);
        }

        // Near the top or bottom (50 * density) it scrolls 30 * density vertically, except for
        // whole-column selections.
        if (y > (view.bottom - 50 * density) && !selection.colSelected)
        {
            scrollView.fullScrollBy(0, (int) (30 * density));
            touchY += (int) (30 * density);
            updateHandlePositions(false);
        }

        if (x < view.left + 48 * density && !selection.rowSelected)
        {
            scrollView.fullScrollBy(-(int) (50 * density), 0);
            touchX -= (int) (50 * density);
            updateHandlePositions(false);
        }

        if (y < view.top + 50 * density && !selection.colSelected)
        {
            scrollView.fullScrollBy(0, -(int) (30 * density));
            touchY -= (int) (30 * density);
            updateHandlePositions(false);
        }

        return true;
    }

    /**
     * Only a drag or fill starts the loop. Any previous runnable is removed first, so only one
     * chain of steps is posted on delayHandler.
     */
    private void startAutoScroll()
    {
        if (!dragging && !autoFillActive)
        {
            return;
        }
        if (scrollRunnable != null)
        {
            delayHandler.removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (GridView.this.autoScroll())
                {
                    delayHandler.postDelayed(scrollRunnable, 250);
                }
                else
                {
                    autoScrolling = false;
                }
            }
        };

        // Runs the first step at once, then repeats every 250 ms until autoScroll returns false,
        // which also clears autoScrolling.
        autoScrolling = true;
        if (GridView.this.autoScroll())
        {
            delayHandler.postDelayed(scrollRunnable, 250);
        }
        else
        {
            autoScrolling = false;
        }
    }

    /**
     * Turns a touch y into a target row relative to the anchor. Above the anchor, a touch in the
     * upper half of row r gives r, else r + 1; below it, the upper half gives r - 1, else r. For
     * example, with anchor row 10, the upper half of row 12 gives 11.
     */
    private int findRowNear(float y, CellRange2 anchor)
    {
        int r = rowAtY(y);
        int tty = rowToY(r);
        float ty = getRowHeight(r) / 2f;
        // Converts the view y to content space and adds the header height before comparing it with
        // rowToY.
        float my = toContentY(y) + getHeaderRowHeight();
        if (r < anchor.row)
        {
            if (tty + ty > my)
            {
                return r;
            }
            return r + 1;
        }
        else if (r > anchor.row)
        {
            if (tty + ty > my)
            {
                return r - 1;
            }
            return r;
        }
        return anchor.row;
    }

    /**
     * Wrapped text in an unmerged cell takes the column width. Other cells measure their formatted
     * text, scaled by 0.65 for any vertical alignment other than baseline, plus indent and
     * padding. A cell with no style or font takes the sheet's default width times zoom. The result
     * is rounded up, for example 40.2 plus 2 * 5 padding gives 50.2, returned as 51.
     */
    private int measureCellWidth(int col, int row, boolean withPadding)
    {
        Worksheet sheet = document.sheet;
        StyleView style = sheet.getCellStyle(col, row);
        float width;
        if (style != null && style.getFont() != null)
        {
            SpreadsheetStyles.CellType type = sheet.getCellType(col, row);
            int mergeIndex = sheet.getMergedRangeIndex(col, row);
            if (type == SpreadsheetStyles.CellType._ct_text && style != null && style.isWrapText() && mergeIndex < 0)
            {
                // wrapped text fills the column
                width = getColumnWidth(col);
                if (!withPadding)
                {
                    width -= (float) (getCellPadding(getRenderer(style)) * 2);
                }
            }
            else
            {
                FontStyle font = style.getFont();
                Renderer renderer = getRenderer(style);
                width = renderer.measureText(formatCellText(document.getCellText(col, row), sheet.getCellValue(col, row)));
                if (font != null && font.getVerticalAlign() != SpreadsheetStyles.VerticalTextAlign._fvt_baseline)
                {
                    width *= 0.65F;
                }
                // Indent width and one padding are added only when the alignment can be read from
                // the style.
                if (style.readAlignment(new SpreadsheetStyles.AlignmentValue(), new IntHolder()))
                {
                    width += (float) (getIndentWidth(renderer) + getCellPadding(renderer));
                }
                if (withPadding)
                {
                    width += (float) (getCellPadding(renderer) * 2);
                }
            }
        }
        else
        {
            width = (float) sheet.getDefaultColumnWidth() * getZoom();
        }
        return (int) Math.ceil(width);
    }

    /**
     * Integer division after the ceiling, with a floor of 5: text size 30 gives 7, and text size
     * 12 gives 3, which is raised to 5.
     */
    private static int getCellPadding(Renderer renderer)
    {
        return Math.max(5, (int) Math.ceil(renderer.getTextSize()) / 4);
    }

    /**
     * Returns the nearest row above that is not hidden, or -1 when there is none; for example, row
     * 5 with rows 4 and 3 hidden gives 2.
     */
    private int findPreviousVisibleRow(Worksheet sheet, int row)
    {
        // skip hidden rows
        while (--row >= 0 && sheet.isRowHidden(row))
        {
        }
        return row;
    }

    /**
     * Matches case-insensitively against the 12 month names and returns a 1-based month, or -1
     * when nothing matches.
     */
    private int monthIndex(String name)
    {
        for (int i = 0; i < 12; i++)
        {
            if (DateNames.monthName(i + 1).toString()
                    .equalsIgnoreCase(name))
            {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first word break, space character or tab in [start, end), or end
     * when there is none.
     */
    private static int findWordEnd(String text, int start, int end)
    {
        for (; start < end; start++)
        {
            char ch = text.charAt(start);
            if (isWordBreak(ch) || Character.isSpaceChar(ch) || ch == '\t')
            {
                break;
            }
        }
        return start;
    }

    /**
     * Writes cached texts into count cells, stepping along the row or down the column. A protected
     * cell is skipped but still counted, and a cache miss passes null text to setText.
     */
    private void applyCellTexts(int col, int row, int count, boolean alongRow)
    {
        for (int k = 0; k < count; k++)
        {
            String hshKey = CellAddress.columnName(col)
                    + CellAddress.rowName(row);

            String s = cellTextCache.get(hshKey);
            if (document.sheet.canEditCell(col, row) == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed)
            {
                document.setText(col, row, s);
            }

            if (alongRow)
            {
                col++;
            }
            else
            {
                row++;
            }
        }
    }

    /**
     * The marked column and row get handles in the middle of their headers. An active fill shows
     * handles on the edge being filled, or on all four sides before a direction is chosen.
     * Otherwise the selection gets handles at its two corners, or at the ends of its header span.
     */
    private void drawSelectionHandles(Canvas canvas)
    {
        boolean rightToLeft = document.sheet.isRightToLeft();
        if (markedColumn != -1)
        {
            drawHandle(canvas, columnToX(markedColumn), getHeaderRowHeight() / 2, selectionHandleColor);
        }
        if (markedRow != -1)
        {
            float rowY = rowToY(markedRow);
            drawHandle(canvas, getHeaderColumnWidth() / 2, rowY, selectionHandleColor);
        }
        if (selection == null)
        {
            return;
        }
        int left = columnToX(selection.col);
        int top = rowToY(selection.row);
        // Right and bottom sit half a pixel before the next column's and next row's start.
        float right = columnToX(selection.col + selection.colExtent) - 0.5F;
        float bottom = rowToY(selection.row + selection.rowExtent) - 0.5F;
        if (autoFillActive)
        {
            float fillLeft = left;
            float midX = (fillLeft + right) / 2.0F;
            float fillTop = top;
            float midY = (fillTop + bottom) / 2.0F;
            if (fillingColumns)
            {
                drawHandle(canvas, reverseColumns ? fillLeft : right, midY, fillHandleColor);
            }
            else if (fillingRows)
            {
                drawHandle(canvas, midX, !reverseRows ? bottom : fillTop, fillHandleColor);
            }
            else
            {
                drawHandle(canvas, fillLeft, midY, fillHandleColor);
                drawHandle(canvas, right, midY, fillHandleColor);
                drawHandle(canvas, midX, fillTop, fillHandleColor);
                drawHandle(canvas, midX, bottom, fillHandleColor);
            }
        }
        else if (!selection.colSelected || !selection.rowSelected)
        {
            if (selection.rowSelected)
            {
                // In right-to-left sheets the x is minus half the header width, for example -20
                // for a 40-pixel header.
                float headerX = rightToLeft ? getHeaderColumnWidth() / 2 - getHeaderColumnWidth() : getHeaderColumnWidth() / 2;
                drawHandle(canvas, headerX, top, selectionHandleColor);
                drawHandle(canvas, headerX, bottom, selectionHandleColor);
            }
            else if (selection.colSelected)
            {
                float headerY = getHeaderRowHeight() / 2;
                drawHandle(canvas, left, headerY, selectionHandleColor);
                drawHandle(canvas, right, headerY, selectionHandleColor);
            }
            else
            {
                drawHandle(canvas, left, top, selectionHandleColor);
                drawHandle(canvas, right, bottom, selectionHandleColor);
            }
        }
    }

    /**
     * Draws the row number column from the first visible row downward until a row starts below the
     * rect. Selected rows are filled with the selection colour and white text, rows inside the
     * selection get a blue gradient, and the row above the marked boundary gets the selection fill
     * plus a dashed line across the sheet.
     */
    private void drawRowHeaders(Canvas canvas, Rect rect)
    {
        // A header column of one pixel or less is treated as hidden.
        if (getHeaderColumnWidth() <= 1)
        {
            return;
        }
        boolean rightToLeft = document.sheet.isRightToLeft();
        float y = getHeaderRowHeight();
        int headerLeft = rightToLeft ? rect.right - getHeaderColumnWidth() : rect.left;
        int headerRight = rightToLeft ? rect.right : rect.left + getHeaderColumnWidth();
        int frozenRows = getFrozenRowCount();
        int row = getFirstVisibleRow();
        float lineWidth = getGridLineWidth();
        Paint paint = new Paint();
        paint.setTextSize(getZoom() * 11.0F);
        paint.setTypeface(Typeface.DEFAULT);
        // Opaque black, used for the separator, the text and the row dividers; -1 below is opaque
        // white.
        paint.setColor(-16777216);

        // separator line between the row headers and the cells
        float lineLeft;
        float lineTop;
        float lineRight;
        float lineBottom;
        if (rightToLeft)
        {
            lineLeft = headerLeft;
            lineTop = rect.top;
            lineRight = lineLeft + lineWidth;
            lineBottom = rect.bottom;
        }
        else
        {
            lineRight = headerRight;
            lineLeft = lineRight - lineWidth;
            lineTop = rect.top;
            lineBottom = rect.bottom;
        }
        canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, paint);

        float cellLeft = rightToLeft ? headerLeft + lineWidth : headerLeft;
        float cellRight = rightToLeft ? headerRight : headerRight - lineWidth;
        float centerX = (cellLeft + cellRight) / 2.0F;
        // Saves the canvas so that restore() at the end drops the clips added in the loop.
        canvas.save(2);
        int clipTop = rect.top + getHeaderRowHeight();
        canvas.clipRect(rect.left, clipTop, rect.right, rect.bottom);
        int rowCount = getRowCount();
        while (row < rowCount)
        {
            float nextY = y + getRowHeight(row);
            // At the first unfrozen row the clip is narrowed to start at that row's top, so
            // scrolled rows never paint over the frozen ones.
            if (row == frozenRows && frozenRows > 0)
            {
                // rows below the frozen ones must not draw over them
                clipTop = (int) (rect.top + y);
                canvas.clipRect(cellLeft, clipTop, rect.right, rect.bottom);
            }
            // Frozen rows are offset by rect.top while later rows are not.
            int rowTop = (int) (y + (row < frozenRows ? rect.top : 0));
            int rowBottom = (int) (nextY + (row < frozenRows ? rect.top : 0));
            if (rowTop >= rect.bottom)
            {
                break;
            }
            if (rowBottom > rowTop && rowBottom > clipTop)
            {
                boolean rowSelected = isRowSelected(row);
                if (rowSelected && highlightHeaders)
                {
                    paint.setColor(headerSelectionColor);
                    canvas.drawRect(cellLeft, rowTop, cellRight, rowBottom - lineWidth, paint);
                    paint.setColor(-1);
                }
                else
                {
                    if (markedRow == -1 || markedRow - 1 != row)
                    {
                        if (isRowInSelection(row) && highlightHeaders)
                        {
                            paint.setShader(new LinearGradient(headerLeft, rowTop, headerLeft, rowBottom - 1,
                                    Color.argb(255, 183, 212, 255), Color.argb(255, 124, 187, 255),
                                    Shader.TileMode.CLAMP));
                            canvas.drawRect(cellLeft, rowTop, cellRight, rowBottom - lineWidth, paint);
                            paint.setShader(null);
                        }
                        paint.setColor(-16777216);
                    }
                    else
                    {
                        paint.setColor(headerSelectionColor);
                        canvas.drawRect(cellLeft, rowTop, cellRight, rowBottom - lineWidth, paint);
                        paint.setColor(-1);
                    }
                }
                String label = CellAddress.rowName(row);
                // Centers the text vertically: with top 0, bottom 40, ascent -10 and descent 3 the
                // baseline is (0 + 40 + 3 + 10) / 2 - 3 = 23.5.
                float textY = (rowTop + rowBottom + paint.descent() - paint.ascent()) / 2.0F - paint.descent();
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setAntiAlias(true);
                canvas.drawText(label, centerX, textY, paint);
                paint.setAntiAlias(false);
                paint.setColor(-16777216);
                float bottomY = rowBottom;
                canvas.drawRect(cellLeft, bottomY - lineWidth, cellRight, bottomY, paint);
                if (markedRow != -1 && markedRow - 1 == row)
                {
                    // dashed line across the sheet below the marked row
                    paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 0.0F));
                    paint.setColor(-16777216);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3.0F);
                    Path path = new Path();
                    float lineY = bottomY - lineWidth / 2.0F;
                    path.moveTo(headerRight, lineY);
                    path.lineTo(rect.right - 1, lineY);
                    canvas.drawPath(path, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setPathEffect(null);
                }
            }
            row++;
            y = nextY;
        }
        canvas.restore();
    }

    /**
     * A gradient fill takes priority; otherwise a non-none pattern with any nonzero alpha is
     * painted, as a solid colour or through a cached pattern shader. Fills reach one grid line
     * width to the left and top, so they cover the preceding grid lines.
     */
    private void drawCellBackground(Canvas canvas, CellInfo cell)
    {
        Rect bounds = cell.bounds;
        StyleView style = cell.cell2;
        PatternStyle fill;
        if (style == null)
        {
            fill = null;
        }
        else
        {
            fill = style.getFill();
        }
        // 16777215 is white with zero alpha, so a cell without a fill fails the alpha tests and
        // nothing is painted.
        int backColor = 16777215;
        int foreColor;
        if (fill != null)
        {
            foreColor = fill.getForegroundRgb();
        }
        else
        {
            foreColor = 16777215;
        }
        if (fill != null)
        {
            backColor = fill.getBackgroundRgb();
        }
        SpreadsheetStyles.PatternType fillType;
        if (fill != null)
        {
            fillType = fill.getPatternType();
        }
        else
        {
            fillType = SpreadsheetStyles.PatternType._spt_none;
        }
        GradientFill gradient;
        if (fill != null)
        {
            gradient = fill.getGradient();
        }
        else
        {
            gradient = null;
        }
        if (gradient != null || fillType != SpreadsheetStyles.PatternType._spt_none && (Color.alpha(backColor) != 0 || Color.alpha(foreColor) != 0))
        {
            float lineWidth = getGridLineWidth();
            if (gradient != null)
            {
                FloatRect area = new FloatRect(bounds.left - lineWidth, bounds.top - lineWidth,
                        bounds.width() + lineWidth, bounds.height() + lineWidth);
                Path path = ActivationPolicyHandler.obtainPath();
                path.addRect(area, Path.Direction.CCW);
                GradientUtils.fillPath(canvas, gradient, path, area, 0.0F);
            }
            else if (fillType != SpreadsheetStyles.PatternType._spt_none && (Color.alpha(backColor) != 0 || Color.alpha(foreColor) != 0))
            {
                Paint paint = ActivationPolicyHandler.getFillPaint(backColor);
                if (fillType == SpreadsheetStyles.PatternType._spt_solid)
                {
                    canvas.drawRect(bounds.left - lineWidth, bounds.top - lineWidth, bounds.right, bounds.bottom, paint);
                }
                else
                {
                    // The shader is looked up by pattern type plus both colours and removed right
                    // after drawing, so the shared paint does not keep it.
                    paint.setShader(fillShaderCache.get(new PatternKey(fillType, backColor, foreColor)));
                    canvas.drawRect(bounds.left - lineWidth, bounds.top - lineWidth, bounds.right, bounds.bottom, paint);
                    paint.setShader(null);
                }
            }
        }
    }

    /**
     * Clears the shader first, so a sheet without a background image, or one whose bitmap cannot
     * be built, leaves no old shader behind; the bitmap is tiled in both directions.
     */
    private void updateBackgroundShader(Worksheet sheet)
    {
        patternShader = null;
        ScaledItem image = sheet.getBackgroundImage();
        if (image != null)
        {
            Bitmap bitmap = ActivationPolicyHandler.createBitmap(image.getData(), image.itemType, image.getScaledWidth(), image.getScaledHeight());
            if (bitmap != null)
            {
                patternShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Auto-fits the heights of the range's rows, or of every row with data when whole columns are
     * selected. Unless force is set, rows with a custom height are skipped.
     */
    private void autoFitRowHeights(CellRange2 range, boolean force)
    {
        Worksheet sheet = document.sheet;
        BooleanHolder merged = new BooleanHolder();
        IntHolder spanWidth = new IntHolder();
        IntHolder rotation = new IntHolder();
        int row = range.colSelected ? 0 : range.row;
        int end;
        if (range.colSelected)
        {
            end = sheet.getRowDataCount();
        }
        else
        {
            end = range.rowExtent + range.row;
        }
        boolean changed = false;
        for (; row < end; row++)
        {
            if (force || !sheet.hasCustomHeight(row))
            {
                double oldHeight = sheet.getRowHeight(row);
                // Pixel heights are divided by zoom to get sheet units; for example, 28.4 px at
                // zoom 2 gives 14.2, which is rounded up to 15.
                double height = measureCellHeight(-1, row, true) / getZoom();
                RowData rowData = sheet.getRow(row);
                int cellCount;
                if (rowData != null)
                {
                    cellCount = rowData.getCellCount();
                }
                else
                {
                    cellCount = 0;
                }
                for (int col = 0; col < cellCount; col++)
                {
                    sheet.getCellLayout(col, row, true, merged, spanWidth, rotation, null, null);
                    // Merged and rotated cells are left out of the maximum.
                    if (!merged.get() && rotation.get() == 0)
                    {
                        height = Math.max(height, measureCellHeight(col, row, true) / getZoom());
                    }
                }
                double ceil = Math.ceil(height);
                // A zero height is never written, and an unchanged height is skipped unless force
                // is set.
                if (ceil > 0.0)
                {
                    if (!force && ceil == oldHeight)
                    {
                        continue;
                    }
                    Log.d("GridView", "Updating row " + row + " height from " + oldHeight + " to " + ceil);
                    sheet.setRowHeights(row, 1, ceil, SimpleTypes.BooleanValue._false);
                    changed = true;
                }
            }
        }
        // Invalidates once after all rows rather than once per row.
        if (changed)
        {
            invalidate();
        }
    }
}
