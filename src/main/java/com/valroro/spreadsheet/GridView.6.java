/*
 * Renders and edits a spreadsheet grid: pane drawing, data bars and icons inside cells, freeze
 * lines, header backgrounds, interactive row and column resizing, and filling target cells with
 * month or weekday series. Drawing starts in drawPanes, which splits the sheet into up to four
 * frozen or scrolling panes, clips and translates the canvas for each, then calls the grid-line,
 * cell and selection painters. Per-cell painters share a reusable CellInfo holder, and drawIcon
 * writes back into it the indent that the icon occupies. Coordinate helpers convert between view
 * pixels and sheet positions, taking the header strips, frozen rows and columns, scale and
 * right-to-left sheets into account. Series fills share the fillUp and fillLeft direction flags to
 * pick whether names step forwards or backwards.
 */
package com.valroro.spreadsheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.widget.ImageView;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.StringValue;
import com.valroro.font.CellFont;
import com.valroro.iphone.GraphicsPool;
import com.valroro.notes.ShapeContainer;
import com.valroro.o2.formula.CellEntry;
import com.valroro.o2.formula.CellFormat;
import com.valroro.o2.formula.DataBar;
import com.valroro.o2.formula.FillStyle;
import com.valroro.o2.formula.SpreadsheetStyles;
import com.valroro.o2.formula.SpreadsheetStyles.PatternType;
import com.valroro.o2.formula.StyleView;
import com.valroro.o2.formula.format.ColorSpec;
import com.valroro.o2.formula.format.DateNames;
import com.valroro.o2.quickaction.QuickActionListener;

import java.util.ArrayList;
import java.util.Iterator;

public class GridView extends ShapeContainer implements QuickActionListener, ViewController {
    public GridController controller;
    private Runnable pendingRunnable;
    private int touchX;
    private int touchY;
    private CellRange dragRange;
    public SpreadsheetView spreadsheetView;
    public CellRange selection;
    public boolean selectionMode = false;
    private int resizingRow = -1;
    private int resizingColumn = -1;
    protected ImageView columnHandleLeft = null;
    protected ImageView columnHandleRight = null;
    protected ImageView rowHandleTop = null;
    protected ImageView rowHandleBottom = null;
    public int viewWidth = 0;
    private boolean draggingSelection = false;
    private boolean autoScrolling = false;
    private boolean fillLeft = false;
    private boolean fillUp = false;
    private int activePointerId = -1;
    private long lastTouchTime = 0L;
    private Handler handler = new Handler();
    private Runnable scrollRunnable = null;
    private boolean hideGridLines = false;
    private boolean showSelection = true;
    private boolean drawAtOrigin = false;
    /**
     * Out-parameter handed to getDataBar in drawDataBar, which leaves in it the fraction of the
     * bar span that the cell value reaches.
     */
    private DoubleHolder dataBarValue = new DoubleHolder();
    private final int headerColor;

    /**
     * Mutable per-cell scratch record passed between the cell painters; clear drops the text and
     * both cell references while keeping bounds, colors and flags for the next cell.
     */
    private static class CellInfo {
        public int column;
        public String formula;
        public int row;
        public String text;
        public Rect bounds = new Rect();
        public int fillColor;
        public char fillChar;
        public CursorSpan cell;
        public StyleView cell2;
        public SpreadsheetStyles.CellType dataType;
        public boolean wrapped;
        public int indent;
        public boolean merged;

        /**
         * A background counts as visible only when the style has a fill whose pattern is not none
         * and is not fully transparent, or when the fill carries a gradient. Example: a solid
         * pattern with background alpha 0 gives false unless a gradient is present, while a
         * hatched pattern with transparent background but an opaque foreground gives true.
         */
        public boolean hasVisibleBackground() {
            FillStyle fillStyle;
            StyleView styleView = this.cell2;
            boolean bl = false;
            if (styleView == null) {
                fillStyle = null;
            } else {
                fillStyle = styleView.getFill();
            }
            boolean bl2 = bl;
            if (fillStyle != null) {
                PatternType patternType = fillStyle.getPatternType();
                bl2 = bl;
                if (patternType != PatternType._spt_none) {
                    // Solid fills show only the background color, so a transparent background
                    // alone hides them; other patterns stay visible while either color has some
                    // alpha.
                    if (Color.alpha(fillStyle.getBackgroundRgb()) == 0 && (patternType == PatternType._spt_solid || Color.alpha(fillStyle.getForegroundRgb()) == 0)) {
                        bl2 = bl;
                    } else {
                        bl2 = true;
                    }
                }
                bl = bl2;
                if (!bl2) {
                    if (fillStyle.getGradient() != null) {
                        bl = true;
                    } else {
                        bl = bl2;
                    }
                }
                bl2 = bl;
            }
            return bl2;
        }

        public final void clear() {
            this.text = null;
            this.formula = null;
            this.cell = null;
            this.cell2 = null;
        }
    }

    /**
     * Value key made of pattern type and two colors; equals compares all three, and hashCode mixes
     * the same three fields so equal keys hash alike.
     */
    private class PatternKey {
        int backColor;
        int colorTwo;
        PatternType fillType;

        PatternKey(PatternType patternType, int n, int n2) {
            this.fillType = patternType;
            this.backColor = n;
            this.colorTwo = n2;
        }

        @Override
        public boolean equals(Object object) {
            boolean bl = true;
            if (this == object) {
                return true;
            }
            if (object != null && this.getClass() == object.getClass()) {
                object = (PatternKey)object;
                if (this.backColor != ((PatternKey)object).backColor) {
                    return false;
                }
                if (this.colorTwo != ((PatternKey)object).colorTwo) {
                    return false;
                }
                if (this.fillType != ((PatternKey)object).fillType) {
                    bl = false;
                }
                return bl;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example with fillType hash 7, backColor 2, colorTwo 3: (7*31+2)*31+3 = 6792.
            return (this.fillType.hashCode() * 31 + this.backColor) * 31 + this.colorTwo;
        }
    }

    /**
     * Extends a month-name series into targets only when every source cell names a month; a null
     * entry or any non-month text leaves the targets untouched.
     */
    private void fillMonthNames(ArrayList<CellEntry> source, ArrayList<CellEntry> targets) {
        ArrayList<Integer> indices = new ArrayList<>();
        Iterator<CellEntry> iterator = source.iterator();
        int allMatched;
        while (true) {
            if (!iterator.hasNext()) {
                allMatched = 1;
                break;
            }
            CellEntry entry = iterator.next();
            // monthIndex compares with equalsIgnoreCase, which is false for null, so a null entry
            // ends the scan with allMatched = 0.
            int index = monthIndex(entry == null ? null : entry.getValue().toString());
            if (index < 0) {
                allMatched = 0;
                break;
            }
            indices.add(Integer.valueOf(index));
        }
        if (allMatched != 0) {
            // The step starts at +1 for downward or rightward fills and -1 when filling up or
            // left; detectStep gets the indices, the cycle length 12 and this holder, and the fill
            // runs only if it returns true.
            IntHolder step = new IntHolder(!fillUp && !fillLeft ? 1 : -1);
            if (detectStep(indices, 12, step)) {
                String first = source.get(0).getValue().toString();
                // Names continue from the last source index. Example: sources January, February,
                // March give indices 1,2,3; filling down with a step of 1, the targets receive
                // indices 4, 5 and so on.
                int intValue = indices.get(indices.size() - 1).intValue();
                // Casing of the output copies the first source cell: JAN stays all upper, January
                // gives a capital first letter, and any other mix falls back to all lower case.
                boolean upperCase = first.equals(first.toUpperCase());
                boolean capitalized = first.equals(first.substring(0, 1).toUpperCase() + first.substring(1).toLowerCase());
                for (CellEntry entry : targets) {
                    intValue += step.get();
                    String name = DateNames.monthName(intValue).toString().toLowerCase();
                    if (upperCase) {
                        name = name.toUpperCase();
                    } else if (capitalized) {
                        name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                    }
                    entry.getSheet().setValue(entry.getRow(), entry.getColumn(), new StringValue(name), null);
                }
            }
        }
    }

    /**
     * True when the point's y lies in the header row band that begins at the full vertical scroll
     * offset, both edges included.
     */
    private boolean isOnColumnHeader(PointF point) {
        int fullScrollY = getFullScrollY();
        return point.y >= fullScrollY && point.y <= fullScrollY + getHeaderRowHeight();
    }

    /**
     * Integer division after the ceiling: size 24 gives 24/10 = 2, raised to the floor of 3; size
     * 40 gives 4.
     */
    private static int getVerticalPadding(CellFont font) {
        return Math.max(3, (int) Math.ceil(font.getSize()) / 10);
    }

    /**
     * Returns the first index from 1 to 12 whose month name matches case-insensitively, or -1 when
     * none does or name is null.
     */
    private int monthIndex(String name) {
        int index;
        for (index = 1; index <= 12; index++) {
            if (DateNames.monthName(index).toString().equalsIgnoreCase(name)) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    // Draws the frozen and scrolling panes, each clipped and translated to its own area.
    private void drawPanes(Canvas canvas, Rect rect) {
        // In right-to-left sheets the header column sits on the right, so the left pane edge
        // carries no header width.
        boolean rightToLeft = controller.sheet.isRightToLeft();
        int frozenColumns = getFrozenColumnCount();
        int frozenLeftColumn = getFrozenLeftColumn();
        int frozenRows = getFrozenRowCount();
        int frozenTopRow = getFrozenTopRow();
        int headerWidth;
        if (rightToLeft) {
            headerWidth = 0;
        } else {
            headerWidth = getHeaderColumnWidth();
        }
        int headerRowHeight = getHeaderRowHeight();
        int frozenLeftX = getColumnPosition(frozenLeftColumn);
        int frozenTopY = getRowPosition(frozenTopRow);
        // Width and height of the frozen block in sheet units, measured from the first frozen
        // column and row.
        int frozenWidth = getColumnPosition(frozenColumns) - frozenLeftX;
        int frozenHeight = getRowPosition(frozenRows) - frozenTopY;
        // With drawAtOrigin set, panes start at the canvas origin instead of at rect's top-left
        // corner.
        int paneLeft = (drawAtOrigin ? 0 : rect.left) + headerWidth;
        int paneTop = (drawAtOrigin ? 0 : rect.top) + headerRowHeight;
        int splitX;
        if (rightToLeft) {
            splitX = rect.right - getHeaderColumnWidth() - frozenWidth;
        } else {
            splitX = paneLeft + frozenWidth;
        }
        int splitY = paneTop + frozenHeight;
        // Each of the four passes reads bit 0 as the column choice and bit 1 as the row choice, a
        // clear bit meaning frozen: pane 0 is the frozen corner, 1 the frozen rows over scrolling
        // columns, 2 the frozen columns over scrolling rows, 3 the fully scrolling area.
        for (int pane = 0; pane <= 3; pane++) {
            int columnPaneFrozen;
            if ((pane & 1) == 0) {
                columnPaneFrozen = 1;
            } else {
                columnPaneFrozen = 0;
            }
            int rowPaneFrozen;
            if ((pane & 2) == 0) {
                rowPaneFrozen = 1;
            } else {
                rowPaneFrozen = 0;
            }
            // Panes that would be frozen along an axis with no frozen rows or columns are skipped,
            // so a sheet without freezes draws only pane 3.
            if ((frozenColumns != 0 || columnPaneFrozen == 0) && (frozenRows != 0 || rowPaneFrozen == 0)) {
                int offsetX;
                if (rightToLeft) {
                    if (columnPaneFrozen != 0) {
                        offsetX = rect.right - getWidth() - getColumnX(frozenLeftColumn) + frozenLeftX;
                    } else {
                        offsetX = frozenLeftX;
                    }
                } else {
                    // Left-to-right example: header width 40, frozen block starting at x 0,
                    // rect.left 100 gives offsetX 140 for a frozen-column pane and 40 for a
                    // scrolling one, which omits rect.left.
                    offsetX = headerWidth - frozenLeftX + (columnPaneFrozen != 0 ? rect.left : 0);
                }
                int offsetY = headerRowHeight - frozenTopY + (rowPaneFrozen != 0 ? rect.top : 0);
                int clipLeft;
                if (rightToLeft ? columnPaneFrozen == 0 : columnPaneFrozen != 0) {
                    clipLeft = paneLeft;
                } else {
                    clipLeft = splitX;
                }
                int clipRight;
                if (rightToLeft) {
                    if (columnPaneFrozen != 0) {
                        clipRight = rect.right - getHeaderColumnWidth();
                    } else {
                        clipRight = splitX;
                    }
                } else if (columnPaneFrozen == 0) {
                    clipRight = rect.right;
                } else {
                    clipRight = splitX;
                }
                int clipTop;
                if (rowPaneFrozen != 0) {
                    clipTop = paneTop;
                } else {
                    clipTop = splitY;
                }
                int clipBottom;
                if (rowPaneFrozen != 0) {
                    clipBottom = splitY;
                } else {
                    clipBottom = rect.bottom;
                }
                // Frozen panes draw exactly the frozen columns; scrolling panes map the clip edges
                // back into sheet coordinates and ask getColumnAt for the first visible column,
                // mirrored through getWidth when right-to-left.
                int firstColumn;
                if (columnPaneFrozen != 0) {
                    firstColumn = frozenLeftColumn;
                } else {
                    int startX;
                    if (rightToLeft) {
                        startX = getWidth() - clipRight + offsetX;
                    } else {
                        startX = clipLeft - offsetX;
                    }
                    firstColumn = getColumnAt(startX);
                }
                int lastColumn;
                if (columnPaneFrozen != 0) {
                    lastColumn = frozenColumns;
                } else {
                    // The end index is one past the column under the far clip edge, so the partly
                    // visible last column is drawn.
                    lastColumn = (rightToLeft ? getColumnAt(getWidth() - clipLeft + offsetX) : getColumnAt(clipRight - offsetX)) + 1;
                }
                int firstRow;
                if (rowPaneFrozen != 0) {
                    firstRow = frozenTopRow;
                } else {
                    firstRow = getRowAt(clipTop - offsetY);
                }
                int lastRow = rowPaneFrozen != 0 ? frozenRows : getRowAt(clipBottom - offsetY) + 1;
                // Save, clip and translate are undone by restore at the end of each pass, so one
                // pane's clip and offset never leak into the next.
                canvas.save();
                canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
                canvas.translate(offsetX, offsetY);
                if (!hideGridLines) {
                    // Grid lines receive the clip rectangle expressed in the translated coordinate
                    // space.
                    drawGridLines(canvas, clipLeft - offsetX, clipTop - offsetY, clipRight - offsetX, clipBottom - offsetY, lastColumn);
                }
                drawCells(canvas, firstColumn, lastColumn, firstRow, lastRow);
                if (showSelection) {
                    drawSelection(canvas);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Nothing is drawn unless the style yields a data bar; getDataBar also fills dataBarValue with
     * the value's position as a fraction of the span.
     */
    private void drawDataBar(Canvas canvas, CellInfo info) {
        DataBar dataBar = info.cell2.getDataBar(dataBarValue);
        if (dataBar != null) {
            float scale = getScale();
            Rect bounds = info.bounds;
            float left = bounds.left + scale;
            float top = bounds.top + scale;
            float width = bounds.width();
            // The span leaves out three scale units at the right. Example with bounds left 0,
            // width 100 and scale 1: start 1, span 97; axis 0.5 lands at 49.5 and value 0.8 at
            // 78.6.
            float dash = scale * 3.0F;
            float bottom = bounds.bottom - 2.0F * scale;
            double start = left;
            double span = width - dash;
            float axisX = (float) (dataBar.getAxisPosition() * span + start);
            float valueX = (float) (start + span * dataBarValue.get());
            // Equal value and axis positions draw no bar but still draw the axis line below.
            if (valueX != axisX) {
                float barLeft;
                // The bar keeps one scale unit away from the axis: with the example above the
                // positive bar runs from 50.5 to 78.6; a value left of the axis runs from the
                // value to axis minus one unit and uses the negative colors.
                if (valueX < axisX) {
                    barLeft = valueX;
                } else {
                    barLeft = axisX + scale;
                }
                float barRight;
                if (valueX < axisX) {
                    barRight = axisX - scale;
                } else {
                    barRight = valueX;
                }
                ColorSpec fill;
                if (valueX < axisX) {
                    fill = dataBar.getNegativeFill();
                } else {
                    fill = dataBar.getPositiveFill();
                }
                if (fill != null) {
                    Paint paint = GraphicsPool.fillPaint(fill.getColor());
                    if (dataBar.isGradient()) {
                        // The gradient runs from the fill color at the axis to the color -1 at the
                        // value end, mirrored beyond.
                        paint.setShader(new LinearGradient(axisX, 0.0F, valueX, 0.0F, fill.getColor(), -1, Shader.TileMode.MIRROR));
                    }
                    canvas.drawRect(barLeft, top, barRight, bottom, paint);
                    // The shader is removed after drawing so it does not stay attached to the
                    // Paint that GraphicsPool returned.
                    paint.setShader(null);
                }
                ColorSpec border;
                if (valueX < axisX) {
                    border = dataBar.getNegativeBorder();
                } else {
                    border = dataBar.getPositiveBorder();
                }
                if (border != null) {
                    canvas.drawRect(barLeft, top, barRight, bottom, GraphicsPool.strokePaint(border.getColor(), scale));
                }
            }
            ColorSpec axis = dataBar.getAxisColor();
            if (axis != null) {
                Paint paint = GraphicsPool.strokePaint(axis.getColor(), scale);
                // Axis dash and gap both measure three scale units; the line spans the cell's full
                // height and its path effect is removed afterwards.
                paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0.0F));
                Path path = GraphicsPool.obtainPath();
                path.moveTo(axisX, bounds.top);
                path.lineTo(axisX, bounds.bottom);
                canvas.drawPath(path, paint);
                paint.setPathEffect(null);
            }
        }
    }

    /**
     * Same flow as fillMonthNames but matches full weekday names via dayIndex and passes a cycle
     * length of 7 to detectStep.
     */
    private void fillDayNames(ArrayList<CellEntry> source, ArrayList<CellEntry> targets) {
        ArrayList<Integer> indices = new ArrayList<>();
        Iterator<CellEntry> iterator = source.iterator();
        int allMatched;
        while (true) {
            if (!iterator.hasNext()) {
                allMatched = 1;
                break;
            }
            CellEntry entry = iterator.next();
            int index = dayIndex(entry == null ? null : entry.getValue().toString());
            if (index < 0) {
                allMatched = 0;
                break;
            }
            indices.add(Integer.valueOf(index));
        }
        if (allMatched != 0) {
            IntHolder step = new IntHolder(!fillUp && !fillLeft ? 1 : -1);
            if (detectStep(indices, 7, step)) {
                String first = source.get(0).getValue().toString();
                int intValue = indices.get(indices.size() - 1).intValue();
                boolean upperCase = first.equals(first.toUpperCase());
                boolean capitalized = first.equals(first.substring(0, 1).toUpperCase() + first.substring(1).toLowerCase());
                for (CellEntry entry : targets) {
                    intValue += step.get();
                    String name = DateNames.dayName(intValue).toString().toLowerCase();
                    if (upperCase) {
                        name = name.toUpperCase();
                    } else if (capitalized) {
                        name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                    }
                    entry.getSheet().setValue(entry.getRow(), entry.getColumn(), new StringValue(name), null);
                }
            }
        }
    }

    /**
     * Works in view coordinates: true inside the top header row or the header column, which is at
     * the right edge of viewWidth for right-to-left sheets and at the left otherwise.
     */
    private boolean isInHeaders(PointF point) {
        boolean rightToLeft = controller.sheet.isRightToLeft();
        return point.y < getHeaderRowHeight() || (rightToLeft ? point.x > viewWidth - getHeaderColumnWidth() : point.x < getHeaderColumnWidth());
    }

    /**
     * Any multi-cell drag range counts as a match whatever range is passed; only a single-cell or
     * single-line drag requires the argument to equal it field by field. A null drag range never
     * matches.
     */
    private boolean matchesDragRange(CellRange range) {
        CellRange dragRange = this.dragRange;
        boolean result = false;
        if (dragRange == null) {
            return false;
        }
        if (dragRange.rowCount > 1 && this.dragRange.wholeRows || this.dragRange.columnCount > 1 && this.dragRange.wholeColumns
                || !this.dragRange.wholeRows && !this.dragRange.wholeColumns && (this.dragRange.rowCount > 1 || this.dragRange.columnCount > 1)) {
            return true;
        }
        if (range == null) {
            return false;
        }
        return range.row == this.dragRange.row && range.column == this.dragRange.column && range.wholeRows == this.dragRange.wholeRows
                && range.wholeColumns == this.dragRange.wholeColumns && range.rowCount == this.dragRange.rowCount
                && range.columnCount == this.dragRange.columnCount ? true : result;
    }

    /**
     * Scans indices 1 to 12 for a case-insensitive short weekday name match and returns the first
     * hit, or -1.
     */
    private int shortDayIndex(String name) {
        int index;
        for (index = 1; index <= 12; index++) {
            if (DateNames.shortDayName(index).toString().equalsIgnoreCase(name)) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * Draws nothing when there are no frozen rows or columns.
     */
    private void drawFreezeLines(Canvas canvas, Rect rect) {
        boolean rightToLeft = controller.sheet.isRightToLeft();
        int frozenColumns = getFrozenColumnCount();
        int frozenRows = getFrozenRowCount();
        if (frozenColumns > 0 || frozenRows > 0) {
            float lineWidth = getFreezeLineWidth();
            Paint paint = GraphicsPool.fillPaint(-16777216);
            if (frozenColumns > 0) {
                // Each freeze line is shifted back by its own width so it lies just inside the
                // frozen block; right-to-left sheets measure the boundary from the right edge,
                // past the header column.
                float x = (rightToLeft ? rect.right - getColumnX(frozenColumns) - getHeaderColumnWidth() : getColumnX(frozenColumns) + (drawAtOrigin ? 0 : rect.left)) - lineWidth;
                canvas.drawRect(x, getRowY(0) + rect.top, x + lineWidth, rect.bottom, paint);
            }
            if (frozenRows > 0) {
                // The horizontal line runs from column 0's x to the right edge, at the bottom of
                // the last frozen row.
                float y = getRowY(frozenRows) + (drawAtOrigin ? 0 : rect.top) - lineWidth;
                canvas.drawRect(getColumnX(0) + rect.left, y, rect.right, y + lineWidth, paint);
            }
        }
    }

    private void drawIcon(Canvas canvas, CellInfo info) {
        IntHolder iconIndex = new IntHolder();
        SpreadsheetStyles.IconSetRef iconRef = new SpreadsheetStyles.IconSetRef();
        // resolveIcon fills both the icon set reference and the icon's index within that set; with
        // no icon, or no bitmap for the set, nothing is drawn and info.indent is left as it was.
        if (info.cell2.resolveIcon(iconRef, iconIndex)) {
            Bitmap bitmap = getIconBitmap(iconRef.getIconSet());
            if (bitmap != null) {
                CellFont font = getFont(info.cell2);
                int horizontalPadding = getHorizontalPadding(font);
                int verticalPadding = getVerticalPadding(font);
                int iconSize = getIconSize(font);
                CellFormat.VerticalAlignment verticalAlignment;
                if (info.cell2 == null) {
                    verticalAlignment = CellFormat.VerticalAlignment._cf_va_bottom;
                } else {
                    verticalAlignment = info.cell2.getVerticalAlignment();
                }
                int iconTop;
                // Top and center alignments place the icon from the top or middle; any other
                // vertical alignment puts it at the bottom, inside the vertical padding.
                if (verticalAlignment == CellFormat.VerticalAlignment._cf_va_top) {
                    iconTop = info.bounds.top + verticalPadding;
                } else if (verticalAlignment == CellFormat.VerticalAlignment._cf_va_center) {
                    int top = info.bounds.top;
                    iconTop = (info.bounds.height() - iconSize) / 2 + top;
                } else {
                    iconTop = info.bounds.bottom - verticalPadding - iconSize;
                }
                CellFormat.HorizontalAlignment horizontalAlignment;
                if (info.cell2 == null) {
                    horizontalAlignment = CellFormat.HorizontalAlignment._cf_ha_left;
                } else {
                    horizontalAlignment = info.cell2.getHorizontalAlignment();
                }
                // Rotated cells and cells without an explicit horizontal alignment always put the
                // icon on the left.
                if (info.cell2.isRotated() || !info.cell2.hasHorizontalAlignment()) {
                    horizontalAlignment = CellFormat.HorizontalAlignment._cf_ha_left;
                }
                int iconLeft;
                if (horizontalAlignment == CellFormat.HorizontalAlignment._cf_ha_center) {
                    iconLeft = info.bounds.left + (info.bounds.width() - iconSize) / 2;
                } else if (horizontalAlignment == CellFormat.HorizontalAlignment._cf_ha_right
                        || horizontalAlignment == CellFormat.HorizontalAlignment._cf_ha_general && info.dataType != SpreadsheetStyles.CellType._ct_text
                        && controller.sheet.getDataType(info.column, info.row) != SpreadsheetStyles.DataType._dt_text) {
                    iconLeft = info.bounds.right - horizontalPadding - iconSize;
                } else {
                    iconLeft = info.bounds.left + horizontalPadding;
                }
                Rect destination = GraphicsPool.obtainRect(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
                // Icons are laid out side by side in the bitmap, counted from its right edge.
                int sourceRight = bitmap.getWidth() - iconIndex.get() * bitmap.getHeight();
                // Each icon is a square as wide as the bitmap's height. Example: bitmap width 300,
                // height 60, index 1 gives sourceRight 240 and a source span of 180 to 240.
                Rect source = GraphicsPool.obtainRect(sourceRight - bitmap.getHeight(), 0, sourceRight, bitmap.getHeight());
                // The canvas is clipped to the cell only when the icon would spill past it,
                // avoiding a save and restore in the common case.
                boolean needsClip = !info.bounds.contains(destination);
                if (needsClip) {
                    canvas.save(2);
                    canvas.clipRect(info.bounds);
                }
                canvas.drawBitmap(bitmap, source, destination, GraphicsPool.bitmapPaint());
                if (needsClip) {
                    canvas.restore();
                }
                // Both rectangles came from GraphicsPool.obtainRect and are returned to it once
                // drawn.
                GraphicsPool.recycleRect(source);
                GraphicsPool.recycleRect(destination);
                // Records the horizontal room the icon occupies in info.indent.
                info.indent = iconSize + horizontalPadding;
            }
        }
    }

    /**
     * Same flow as fillMonthNames but matches short weekday names via shortDayIndex with a cycle
     * length of 7.
     */
    private void fillShortDayNames(ArrayList<CellEntry> source, ArrayList<CellEntry> targets) {
        ArrayList<Integer> indices = new ArrayList<>();
        Iterator<CellEntry> iterator = source.iterator();
        int allMatched;
        while (true) {
            if (!iterator.hasNext()) {
                allMatched = 1;
                break;
            }
            CellEntry entry = iterator.next();
            int index = shortDayIndex(entry == null ? null : entry.getValue().toString());
            if (index < 0) {
                allMatched = 0;
                break;
            }
            indices.add(Integer.valueOf(index));
        }
        if (allMatched != 0) {
            IntHolder step = new IntHolder(!fillUp && !fillLeft ? 1 : -1);
            if (detectStep(indices, 7, step)) {
                String first = source.get(0).getValue().toString();
                int intValue = indices.get(indices.size() - 1).intValue();
                boolean upperCase = first.equals(first.toUpperCase());
                boolean capitalized = first.equals(first.substring(0, 1).toUpperCase() + first.substring(1).toLowerCase());
                for (CellEntry entry : targets) {
                    intValue += step.get();
                    String name = DateNames.shortDayName(intValue).toString().toLowerCase();
                    if (upperCase) {
                        name = name.toUpperCase();
                    } else if (capitalized) {
                        name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                    }
                    entry.getSheet().setValue(entry.getRow(), entry.getColumn(), new StringValue(name), null);
                }
            }
        }
    }

    // Applies a pending row or column resize and moves the resize handles along.
    private boolean handleResizeDrag(boolean handled) {
        // A selection drag takes precedence over resizing, and its result becomes the return
        // value.
        if (draggingSelection) {
            handled = dragSelection();
        } else {
            int resizingRow = this.resizingRow;
            if (resizingRow != -1) {
                // resizingRow marks the boundary below the row being resized, so the row changed
                // is resizingRow - 1 and its new height is the touch y minus that row's top.
                int rowY = getRowY(resizingRow - 1);
                int height = touchY - rowY;
                CellRange range = CellRange.of(this.resizingRow - 1, 0, 1, 1, false, false);
                // Pixels are divided by the scale and floored at 10 sheet units. Example: touchY
                // 250, row top 200, scale 2 gives 50/2 = 25.
                controller.setRowHeight(range, (double) Math.max(10, (int) (height / getScale())));
                // Layout is refreshed before the handle positions are read, so getRowY already
                // reflects the new height.
                refreshLayout();
                // Row handles are centered in the header column and placed getHandleOffset above
                // and below the boundary, in scrolled view coordinates.
                int handleX = getHeaderColumnWidth() / 2 - rowHandleTop.getWidth() / 2;
                int handleY = getRowY(this.resizingRow) - getFullScrollY();
                rowHandleTop.clearAnimation();
                rowHandleTop.layout(handleX, handleY - getHandleOffset(), rowHandleTop.getWidth() + handleX,
                        handleY - getHandleOffset() + rowHandleTop.getHeight());
                rowHandleBottom.clearAnimation();
                rowHandleBottom.layout(handleX, getHandleOffset() + handleY, rowHandleBottom.getWidth() + handleX,
                        handleY + getHandleOffset() + rowHandleBottom.getHeight());
            } else {
                int resizingColumn = this.resizingColumn;
                // With neither a row nor a column being resized, any running auto scroll is
                // stopped and the incoming flag is returned unchanged.
                if (resizingColumn == -1) {
                    if (autoScrolling) {
                        stopAutoScroll();
                    }
                    return handled;
                }
                // Same arithmetic as rows: the resized column is resizingColumn - 1, its width is
                // the touch x minus its left edge, divided by scale with a floor of 10.
                int columnX = getColumnX(resizingColumn - 1);
                int width = touchX - columnX;
                CellRange range = CellRange.of(0, this.resizingColumn - 1, 1, 1, false, false);
                controller.setColumnWidth(range, (double) Math.max(10, (int) (width / getScale())));
                refreshLayout();
                int handleX = getColumnX(this.resizingColumn) - getFullScrollX();
                int formulaBarHeight = spreadsheetView.getFormulaBarHeight();
                columnHandleLeft.clearAnimation();
                // Column handles sit at the formula bar's height, centered getHandleOffset to the
                // left and right of the moved boundary.
                columnHandleLeft.layout(handleX - getHandleOffset() - columnHandleLeft.getWidth() / 2, formulaBarHeight,
                        handleX - getHandleOffset() + columnHandleLeft.getWidth() / 2,
                        columnHandleLeft.getHeight() + formulaBarHeight);
                columnHandleRight.clearAnimation();
                columnHandleRight.layout(getHandleOffset() + handleX - columnHandleRight.getWidth() / 2, formulaBarHeight,
                        handleX + getHandleOffset() + columnHandleRight.getWidth() / 2,
                        columnHandleRight.getHeight() + formulaBarHeight);
            }
            // Both resize branches redraw and report the touch as handled.
            invalidate();
            handled = true;
        }
        return handled;
    }

    /**
     * Scans indices 1 to 12 for a case-insensitive full weekday name match and returns the first
     * hit, or -1.
     */
    private int dayIndex(String name) {
        int index;
        for (index = 1; index <= 12; index++) {
            if (DateNames.dayName(index).toString().equalsIgnoreCase(name)) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * Paints the header row across the whole rect and then the header column below it, placed on
     * the right for right-to-left sheets.
     */
    private void drawHeaderBackground(Canvas canvas, Rect rect) {
        boolean rightToLeft = controller.sheet.isRightToLeft();
        int headerRight = rightToLeft ? rect.left : rect.left + getHeaderColumnWidth();
        int headerBottom = rect.top + getHeaderRowHeight();
        int columnLeft = rightToLeft ? rect.right - getHeaderColumnWidth() : rect.left;
        int columnRight = rightToLeft ? rect.right : headerRight;
        Paint paint = GraphicsPool.fillPaint(headerColor);
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom;
        float columnTop = bottom = headerBottom;
        canvas.drawRect(left, top, right, bottom, paint);
        canvas.drawRect(columnLeft, columnTop, columnRight, rect.bottom, paint);
    }

    /**
     * Only text cells take part; when both filtered lists have entries, the first source string
     * picks the series kind, trying short month, full month, full day and short day names in that
     * order, and the first match wins.
     */
    private void fillNameSeries(ArrayList<CellEntry> source, ArrayList<CellEntry> targets) {
        ArrayList<CellEntry> textSource = filterCells(SpreadsheetStyles.CellType._ct_text, source);
        ArrayList<CellEntry> textTargets = filterCells(SpreadsheetStyles.CellType._ct_text, targets);
        if (textSource.size() > 0 && textTargets.size() > 0) {
            String first = textSource.get(0).getValue().toString();
            if (shortMonthIndex(first) >= 0) {
                fillShortMonthNames(textSource, textTargets);
            } else if (monthIndex(first) >= 0) {
                fillMonthNames(textSource, textTargets);
            } else if (dayIndex(first) >= 0) {
                fillDayNames(textSource, textTargets);
            } else if (shortDayIndex(first) >= 0) {
                fillShortDayNames(textSource, textTargets);
            }
        }
    }

    /**
     * Sum of every column's sheet width times scale, truncated to int; without a sheet a fixed
     * 2000 is returned.
     */
    private int getTotalColumnsWidth() {
        double total;
        if (controller.sheet != null) {
            int columnCount = getColumnCount();
            double sum = 0.0;
            for (int column = 0; column < columnCount; column++) {
                sum += controller.sheet.getColumnWidth(column);
            }
            total = sum * getScale();
        } else {
            total = 2000.0;
        }
        return (int) total;
    }

    /**
     * Sum of every row's sheet height times scale, truncated to int; without a sheet a fixed 2000
     * is returned.
     */
    private int getTotalRowsHeight() {
        double total;
        if (controller.sheet != null) {
            int rowCount = getRowCount();
            double sum = 0.0;
            for (int row = 0; row < rowCount; row++) {
                sum += controller.sheet.getRowHeight(row);
            }
            total = sum * getScale();
        } else {
            total = 2000.0;
        }
        return (int) total;
    }

    /**
     * Subtracts the header row, and for points before the frozen boundary shifted by the full
     * scroll also removes the scroll, then adds the frozen top row's position. Example: header 30,
     * scroll 500, boundary y 60, y 540 gives 510 - 500 = 10 plus that position.
     */
    private float toSheetY(float y) {
        int frozenTopRow = getFrozenTopRow();
        int offset = (int) (y - getHeaderRowHeight());
        int frozenRows = getFrozenRowCount();
        return (frozenRows > 0 && y < getRowY(frozenRows) + getFullScrollY() ? offset - getFullScrollY() : offset) + getRowPosition(frozenTopRow);
    }

    /**
     * Mirrors toSheetY horizontally; right-to-left sheets keep x as is because their header column
     * is on the right.
     */
    private float toSheetX(float x) {
        boolean rightToLeft = controller.sheet.isRightToLeft();
        int frozenLeftColumn = getFrozenLeftColumn();
        int offset;
        if (rightToLeft) {
            offset = (int) x;
        } else {
            offset = (int) (x - getHeaderColumnWidth());
        }
        int frozenColumns = getFrozenColumnCount();
        return (frozenColumns > 0 && x < getColumnX(frozenColumns) + getFullScrollX() ? offset - getFullScrollX() : offset) + getColumnPosition(frozenLeftColumn);
    }

    /**
     * Hidden columns measure 0 pixels; with no controller or sheet every column counts as 84 units
     * times the scale.
     */
    private float getColumnWidthPx(int column) {
        GridController controller = this.controller;
        return (float) (controller != null && controller.sheet != null
                ? !this.controller.sheet.isColumnHidden(column) ? this.controller.sheet.getColumnWidth(column) * getScale() : 0.0
                : getScale() * 84.0F);
    }
}
