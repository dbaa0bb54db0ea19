/*
 * Draws one sheet of the document as a grid and handles the auto-fill drag on it. For each visible
 * row, drawCells first lays out every column into a reusable CellInfo slot through layoutCell,
 * then paints the row in layers: backgrounds, text, gridlines and cell borders. cellList is shared
 * by every row of a frame and is cleared once the frame is drawn. Text can spill into neighbouring
 * cells, so all columns in a row must be laid out before any text is drawn. Separately,
 * drawHeaderRow paints the column letters, drawSelection outlines the active ranges, and
 * extendSeries copies source cells across a dragged selection, keeping the overwritten texts in
 * cellTextCache.
 */
package com.valroro.spreadsheet;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.ImageView;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.Renderer;
import com.valroro.notes.ShapeContainer;
import com.valroro.o2.formula.Cell;
import com.valroro.o2.formula.FillStyle;
import com.valroro.o2.formula.FontStyle;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.FormulaConstants;
import com.valroro.o2.formula.Sheet;
import com.valroro.o2.formula.SpreadsheetStyles;
import com.valroro.o2.formula.StyleView;
import com.valroro.o2.quickaction.QuickActionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the drawing state and drag state for one visible sheet. Layout slots, selection ranges and
 * drag flags all live on the instance and are shared by the drawing and fill methods below.
 */
public class GridView extends ShapeContainer implements QuickActionListener, ViewController {

    /**
     * Provides the sheet through document.sheet and the formatted cell text through
     * getFormattedText; both are read on every layout and fill step.
     */
    public RangeActions document;

    /**
     * When set, fillRect tiles this shader over the cell area instead of painting plain white.
     */
    private BitmapShader patternShader;

    /**
     * The range the user is working on. drawSelection outlines it, and extendSeries compares its
     * extents with anchorRange and baseRange to decide which cells to cache, restore and fill.
     */
    private CellRange2 selection;

    public SpreadsheetView spreadsheetView;

    /**
     * The range outlined with a grey dashed border while editing. It is drawn only if its owner is
     * null or is the current sheet, and only if one of its extents is nonzero.
     */
    public CellRange2 activeRange2;

    public boolean editing = false;

    /**
     * -1 means no column is being dragged. Any other value marks the header of column dragColIndex
     * - 1, which is highlighted and gets a dashed guide line down to the bottom of the grid.
     */
    private int dragColIndex = -1;

    protected ImageView leftHandle = null;
    protected ImageView colDragHandleEnd = null;
    protected ImageView bottomShadow = null;
    protected ImageView bottomHandle = null;

    public int viewWidth = 0;

    /**
     * Drawn with a black dashed border, but only while clipboardSheet is the sheet being shown.
     */
    private CellRange2 clipboardRange = null;
    /**
     * Used in extendSeries as the extent from the previous drag step. If the selection has grown
     * past it, texts are cached; if it has shrunk, cached texts are applied back.
     */
    private CellRange2 anchorRange = null;
    /**
     * In extendSeries, its extent is subtracted from the selection's extent to give the count
     * passed to refreshRange.
     */
    private CellRange2 baseRange = null;
    private Sheet clipboardSheet = null;
    /**
     * Turns the selection stroke orange instead of blue.
     */
    private boolean autoFillActive = false;

    /**
     * When set, the column or row fill runs leftward or upward from the source instead of
     * rightward or downward.
     */
    private boolean reverseColumns = false;
    private boolean reverseRows = false;

    /**
     * Choose which axes extendSeries fills. Both flags can be set, and then the column fill runs
     * before the row fill.
     */
    private boolean dragAtRightEdge = false;
    private boolean dragAtBottomEdge = false;

    /**
     * Maps an address string (column name followed by row name) to the formatted text a cell had
     * before auto-fill overwrote it.
     */
    private HashMap<String, String> cellTextCache = new HashMap<>();

    private long lastTapTime = 0L;

    private Handler handler = new Handler();

    /**
     * Indexed by absolute column number, so a slot's index equals its column. drawCells grows the
     * list to the widest layoutEnd it sees and never shrinks it.
     */
    private ArrayList<CellInfo> cellList = new ArrayList<>();

    /**
     * When true, drawCells skips the drawCellBorders pass but still draws format borders through
     * drawBorders.
     */
    private boolean suppressCellBorders = false;
    /**
     * Enables the highlight of headers for columns that are fully selected or partly selected.
     */
    private boolean highlightHeaders = true;
    private final int headerHighlightColor;

    /**
     * Scratch record for one column of the row being drawn. It is overwritten by layoutCell for
     * every row and emptied by clear after the frame.
     */
    private static class CellInfo {
        public int column;
        public int row;
        public String text;
        public CursorSpan mergeSpan;
        public StyleView style;
        public SpreadsheetStyles.CellType dataType;
        /**
         * Cleared by expandCellRect when text from a neighbour spills across this cell's left
         * edge.
         */
        public boolean leftGridLineVisible;
        /**
         * Pixel rectangle of the cell, mirrored in right-to-left sheets and stretched over the
         * whole area for the drawing cell of a merge.
         */
        public Rect bounds;
        public char fillChar;
        /**
         * -1 means the cell has no fill character, and fillChar then stays a space.
         */
        public int fillCharIndex;
        public int indent;
        public String displayText;
        public boolean paintBackground;

        /**
         * Returns true when the pattern is not none and either the background colour has nonzero
         * alpha, or the pattern is not solid and the foreground colour has nonzero alpha. A
         * gradient also counts. For example, a solid fill with a fully transparent background and
         * an opaque foreground returns false unless it has a gradient, because a solid pattern
         * ignores the foreground.
         */
        public boolean hasVisibleBackground() {
            boolean hasBackground = false;
            FillStyle fill = style == null ? null : style.getFill();
            if (fill != null) {
                SpreadsheetStyles.PatternType pattern = fill.getPatternType();
                if (pattern != SpreadsheetStyles.PatternType._spt_none && (Color.alpha(fill.getBackgroundRgb()) != 0 || (pattern != SpreadsheetStyles.PatternType._spt_solid && Color.alpha(fill.getForegroundRgb()) != 0)))
                    hasBackground = true;
                if (!hasBackground && fill.getGradient() != null)
                    hasBackground = true;
            }
            return hasBackground;
        }

        CellInfo()
        {
            // The Rect is allocated once here, and layoutCell overwrites its fields for every row
            // instead of creating a new one.
            bounds = new Rect();
        }

        /**
         * Drops the references to merge span, style and texts after a frame. bounds and the
         * primitive fields are left as they are for layoutCell to reset.
         */
        public final void clear() {
            mergeSpan = null;
            style = null;
            text = null;
            displayText = null;
        }
    }

    /**
     * Value key built from a pattern type and two colours. Two keys are equal exactly when all
     * three fields match, and hashCode combines the same three fields.
     */
    private class PatternKey {
        PatternKey(SpreadsheetStyles.PatternType fillType1, int backColor1, int colorTwo1) {
            this.fillType = fillType1;
            this.backColor = backColor1;
            this.colorTwo = colorTwo1;
        }

        SpreadsheetStyles.PatternType fillType;
        int backColor;
        int colorTwo;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PatternKey that = (PatternKey) o;

            if (backColor != that.backColor) return false;
            if (colorTwo != that.colorTwo) return false;
            if (fillType != that.fillType) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // fillType must be non-null here, because its hashCode is called directly.
            int result = fillType.hashCode();
            result = 31 * result + backColor;
            result = 31 * result + colorTwo;
            return result;
        }
    }

    /**
     * Maps the cell's horizontal alignment to a Paint alignment. A null style counts as left, and
     * both centred variants map to CENTER. For example, a general-aligned cell holding a number
     * gets RIGHT, while the same cell holding text gets LEFT.
     */
    private Paint.Align getTextAlign(CellInfo cellInfo) {
        FormulaConstants.HorizontalAlignment align = cellInfo.style == null ? FormulaConstants.HorizontalAlignment._cf_ha_left : cellInfo.style.getHorizontalAlign();
        Paint.Align textAlign;
        switch (align) {
        case _cf_ha_center:
        case _cf_ha_center_continuous:
            textAlign = Paint.Align.CENTER;
            break;
        case _cf_ha_right:
            textAlign = Paint.Align.RIGHT;
            break;
        case _cf_ha_left:
            textAlign = Paint.Align.LEFT;
            break;
        default:
            // general alignment: text goes left, everything else right
            textAlign = Paint.Align.LEFT;
            // RIGHT is chosen only when the cell's own type is not text and the sheet's number
            // format category for the cell is not text either, so a number formatted as text stays
            // left.
            if (cellInfo.dataType != SpreadsheetStyles.CellType._ct_text && document.sheet.getDataType(cellInfo.column, cellInfo.row) != SpreadsheetStyles.NumberFormatCategory._dt_text)
                textAlign = Paint.Align.RIGHT;
            break;
        }

        return textAlign;
    }

    /**
     * Sets the font on the renderer returned by getSharedRenderer and returns that renderer. style
     * must be non-null. Without a font the size is 5 × getTextUnitScale in Helvetica. With a font
     * the point size is multiplied by the scale; for example, 11 pt at scale 2 gives 22.
     */
    private Renderer createTextStyle(StyleView style) {
        float fontSize;
        float fontScaling;
        String fontName;
        boolean bold;
        boolean italic;
        FontStyle fontStyle;
        Renderer renderer;

        fontStyle = style.getFont();
        float scaleFactor = getTextUnitScale();
        if (fontStyle == null) {
            fontSize = 5.0f * scaleFactor;
            renderer = ActivationPolicyHandler.getSharedRenderer();
            renderer.setFont("Helvetica", false, false, fontSize);
        }
        else {
            fontName = fontStyle.resolveFontName().toString();
            fontSize = (float)fontStyle.getFontSize();
            fontScaling = fontSize * scaleFactor;
            bold = fontStyle.isBold();
            italic = fontStyle.isItalic();
            renderer = ActivationPolicyHandler.getSharedRenderer();
            renderer.setFont(fontName, bold, italic, fontScaling);
        }

        return renderer;
    }


    /**
     * Fills the cellList slot for column with the cell's pixel bounds, text, type and style for
     * this row, and returns it. A column with zero width keeps the reset values: no text, empty
     * type and no background. For a merge with origin column 2, row 1, columnSpan 2 and rowSpan 1,
     * seen with firstColumn 3, column 3 draws the merge. Its bounds run from getColumnX(2) to
     * getColumnX(5) and from getRowY(1) to getRowY(3), so the spans count the cells after the
     * origin.
     */
    private CellInfo layoutCell(int firstColumn, int endColumn, int firstRow,
                                int column, int row,
                                float x, float y, float cellWidth, float cellHeight) {
        Sheet sheet = document.sheet;
        boolean rightToLeft = sheet.isRightToLeft();
        CellInfo currentCell = cellList.get(column);
        Rect bounds = currentCell.bounds;

        // In right-to-left sheets, x is measured from the leading edge and mirrored. With a width
        // of 1000, a header column of 40, a cell of 100 and x = 0, the cell spans 860 to 960.
        bounds.left = rightToLeft ? (int)(getWidth() - getHeaderColumnWidth() - cellWidth - x) : (int)x;
        bounds.top = (int)y;
        bounds.right = (int)((rightToLeft ? bounds.left : x) + cellWidth);
        bounds.bottom = (int)(y + cellHeight);

        currentCell.column = column;
        currentCell.row = row;
        // The slot still holds the previous row's values, so every field the drawing passes read
        // is reset before the cell is inspected.
        currentCell.text = null;
        currentCell.fillCharIndex = -1;
        currentCell.fillChar = ' ';
        currentCell.style = null;
        currentCell.dataType = SpreadsheetStyles.CellType._ct_empty;
        currentCell.leftGridLineVisible = true;
        currentCell.indent = 0;
        currentCell.paintBackground = false;

        if (cellWidth > 0.0F)
        {
            CursorSpan merge = findMergeSpan(column, row);
            currentCell.mergeSpan = merge;
            currentCell.paintBackground = true;

            boolean showContent;
            if (merge != null)
            {
                // A continuation cell lies inside a merge but is not its origin, so its column and
                // row are redirected to the origin and text and style are read from there.
                if (merge.continuation)
                {
                    currentCell.column = merge.originColumn;
                    currentCell.row = merge.originRow;
                    // a merged area is drawn once, from its first visible cell
                    if (column != Math.max(firstColumn, merge.originColumn) || row != Math.max(firstRow, merge.originRow))
                    {
                        currentCell.paintBackground = false;
                        showContent = false;
                    }
                    else
                    {
                        int left;
                        if (rightToLeft)
                        {
                            // In right-to-left mode, for a merge across columns, the mirrored start
                            // of the visible cell becomes the right edge, and the left edge is
                            // recomputed from the origin column. A merge within one column keeps
                            // the laid-out horizontal edges.
                            if (merge.columnSpan > 0)
                            {
                                bounds.right = bounds.left;
                                left = getWidth() - getHeaderColumnWidth() - getColumnX(currentCell.column);
                            }
                            else
                            {
                                left = bounds.left;
                            }
                        }
                        else
                        {
                            left = getColumnX(currentCell.column);
                        }
                        bounds.left = left;
                        bounds.top = getRowY(currentCell.row);
                        showContent = true;
                    }
                }
                else if (column < firstColumn || column >= endColumn)
                    showContent = false;
                else
                    showContent = true;

                if (showContent)
                {
                    // Stretches the bounds to the column after the last merged one. In
                    // right-to-left sheets the current left edge becomes the right edge and the
                    // far edge is mirrored.
                    if (merge.columnSpan > 0)
                    {
                        if (rightToLeft)
                        {
                            bounds.right = bounds.left;
                            bounds.left = getWidth() - getHeaderColumnWidth() - getColumnX(merge.originColumn + merge.columnSpan + 1);
                        }
                        else
                        {
                            bounds.right = getColumnX(merge.originColumn + merge.columnSpan + 1);
                        }
                    }

                    if (merge.rowSpan > 0)
                    {
                        bounds.bottom = getRowY(merge.originRow + merge.rowSpan + 1);
                    }
                }
            }
            else
            {
                showContent = true;
            }

            if (showContent)
            {
                // For a merge this reads the origin's text, so the whole merged area shows one
                // value.
                currentCell.text = document.getFormattedText(currentCell.column, currentCell.row);
                Cell cell = sheet.getCellEntry(currentCell.column, currentCell.row);

                if (cell != null) {
                    // displayText and the fill character are set only when the sheet has a Cell
                    // entry at the address; otherwise only text and dataType change.
                    currentCell.displayText = applyCharSubstitution(currentCell.text, cell);

                    currentCell.fillCharIndex = cell.getFillCharIndex();

                    if (currentCell.fillCharIndex >= 0)
                        currentCell.fillChar = cell.getFillChar();
                }

                currentCell.dataType = sheet.getCellType(currentCell.column, currentCell.row);
            }

            // The style is read even when the content is hidden. A cell without a style or without
            // a fill never paints a background.
            currentCell.style = sheet.getStyleView(currentCell.column, currentCell.row);
            if (currentCell.style == null || currentCell.style.getFill() == null)
                currentCell.paintBackground = false;
        }

        return currentCell;
    }

    /**
     * Overwrites single characters of the formatted text at offsets the cell supplies, and returns
     * text unchanged when either argument is null or there are no substitutions. Each offset must
     * lie inside the text, or StringBuilder.setCharAt throws IndexOutOfBoundsException. For
     * example, text "12.5" with one substitution of ',' at offset 2 becomes "12,5".
     */
    private static String applyCharSubstitution(String text, Cell cell) {
        if (cell != null && text != null) {
            int substitutionCount = cell.getSubstitutionCount();
            if (substitutionCount > 0) {
                StringBuilder sb = new StringBuilder(text);
                for (int i = 0; i < substitutionCount; i++) {
                    int offset = cell.getSubstitutionIndex(i);
                    char charAt = cell.getSubstitutionChar(i);
                    sb.setCharAt(offset, charAt);
                }
                text = sb.toString();
            }
        }
        return text;
    }

    /**
     * Returns a new list, in input order, of the non-null cells whose resolved value type equals
     * cellType and that have no array formula. An empty input gives an empty list.
     */
    private static ArrayList<Cell> filterByType(SpreadsheetStyles.CellType cellType, ArrayList<Cell> cellList) {
        ArrayList<Cell> filteredCells = new ArrayList<>();

        for (Cell cell : cellList) {
            if (cell != null && cell.resolveValueType() == cellType && !cell.hasArrayFormula())
                filteredCells.add(cell);
        }

        return filteredCells;
    }

    // Repeats the source cells over the cells the selection was dragged across.
    private void extendSeries(int column, int row, int sourceCount, int columnFillCount, int rowFillCount) {
        // column and row address the first source cell, and sourceCount cells repeat cyclically.
        // Going forward with column 2, sourceCount 2 and columnFillCount 3, columns 2, 3 and 2 are
        // copied to columns 4, 5 and 6.
        int src;
        int dst;

        if (dragAtRightEdge) {
            if (reverseColumns) {
                int lastColumn = column - 1;
                // Before copying, the texts of cells newly covered by a growing selection are
                // cached, or the cached texts of cells just uncovered by a shrinking selection go
                // to applyCellTexts. The difference from anchorRange gives the count.
                if (selection.colExtent > anchorRange.colExtent)
                    cacheCellTexts(selection.column, row, selection.colExtent - anchorRange.colExtent, true);
                else
                    applyCellTexts(selection.column - 1, row, anchorRange.colExtent - selection.colExtent, true);

                for (int i = 0; i < columnFillCount; i++) {
                    // In reverse the sources are taken from the last one backwards and written
                    // leftward from column - 1. With column 5, sourceCount 2 and columnFillCount
                    // 3, columns 6, 5 and 6 are copied to 4, 3 and 2.
                    src = column + sourceCount - 1 - i % sourceCount;
                    document.sheet.copyBlock(src, row, lastColumn - i, row, 1, 1, true);
                }

                dst = selection.column;

            } else {
                dst = column + sourceCount;

                if (selection.colExtent > anchorRange.colExtent)
                    cacheCellTexts(selection.column + selection.colExtent - 1, row, selection.colExtent - anchorRange.colExtent, true);
                else
                    applyCellTexts(selection.column + selection.colExtent, row, anchorRange.colExtent - selection.colExtent, true);

                for (int i = 0; i < columnFillCount; i++) {
                    src = column + i % sourceCount;
                    document.sheet.copyBlock(src, row, dst + i, row, 1, 1, true);
                }
            }

            // Redraws the sources and the filled cells. The count is how far the selection now
            // extends beyond baseRange.
            refreshRange(column, row, sourceCount, dst, row, selection.colExtent - baseRange.colExtent);
        }

        if (dragAtBottomEdge) {
            if (reverseRows) {
                int lastRow = row - 1;
                if (selection.rowExtent > anchorRange.rowExtent)
                    cacheCellTexts(column, selection.row, selection.rowExtent - anchorRange.rowExtent, false);
                else
                    applyCellTexts(column, selection.row - 1, anchorRange.rowExtent - selection.rowExtent, false);

                for (int i = 0; i < rowFillCount; i++) {
                    // Same backward cycle as the column case, applied to rows: the last source row
                    // goes to row - 1, the one before it to row - 2, and so on.
                    src = row + sourceCount - 1 - i % sourceCount;
                    document.sheet.copyBlock(column, src, column, lastRow - i, 1, 1, true);
                }

                dst = selection.row;
            }
            else {
                dst = row + sourceCount;

                if (selection.rowExtent > anchorRange.rowExtent)
                    cacheCellTexts(column, selection.row + selection.rowExtent - 1, selection.rowExtent - anchorRange.rowExtent, false);
                else
                    applyCellTexts(column, selection.row + selection.rowExtent, anchorRange.rowExtent - selection.rowExtent, false);

                for (int i = 0; i < rowFillCount; i++) {
                    src = row + i % sourceCount;
                    document.sheet.copyBlock(column, src, column, dst + i, 1, 1, true);
                }
            }

            // Both fill passes share column and row, so when both edges are dragged the row pass
            // starts from the same source cell.
            refreshRange(column, row, sourceCount, column, dst, selection.rowExtent - baseRange.rowExtent);
        }
    }

    /**
     * Widens bounds into empty neighbours when the needed width (the sum of the first three
     * arguments) exceeds the cell width. LEFT alignment sends all of the excess right, RIGHT sends
     * it all left, and centred text sends half right and the rest left; for example, 7 extra
     * pixels centred give 3 right and 4 left. Whole neighbour cells are absorbed, so bounds can
     * grow past the excess.
     */
    private void expandCellRect(int horizJustify, int boxWidth, int vertJustify, int index, Rect bounds, Paint.Align align, int firstIndex, int cellCount) {
        int pad = horizJustify + boxWidth + vertJustify - bounds.width();
        if (pad > 0) {
            int rightOverflow;
            if (align == Paint.Align.LEFT)
                rightOverflow = pad;
            else if (align == Paint.Align.RIGHT)
                rightOverflow = 0;
            else
                rightOverflow = pad / 2;

            int leftOverflow = pad - rightOverflow;

            // text that does not fit spills into empty neighbouring cells
            for (int i = index + 1; rightOverflow > 0 && i < cellCount; i++) {
                CellInfo cellInfo = cellList.get(i);
                int cellWidth = cellInfo.bounds.width();
                // Zero-width columns are passed over without ending the walk. The first neighbour
                // that has content or is part of a merge stops the spill.
                if (cellWidth <= 0)
                    continue;
                else if (cellInfo.dataType != SpreadsheetStyles.CellType._ct_empty || cellInfo.mergeSpan != null)
                    break;

                // The absorbed cell hides its own left gridline, so no line crosses the spilled
                // text.
                cellInfo.leftGridLineVisible = false;
                rightOverflow -= cellWidth;
                bounds.right += cellWidth;
            }

            // The walk left stops at firstIndex. Each absorbed cell hides the gridline of the cell
            // to its right, which is the boundary the text now crosses.
            for (int i = index - 1; leftOverflow > 0 && i >= firstIndex; i--) {
                CellInfo cellInfo = cellList.get(i);
                int cellWidth = cellInfo.bounds.width();
                if (cellWidth <= 0)
                    continue;
                else if (cellInfo.dataType != SpreadsheetStyles.CellType._ct_empty || cellInfo.mergeSpan != null)
                    break;

                cellList.get(i + 1).leftGridLineVisible = false;
                leftOverflow -= cellWidth;
                bounds.left -= cellWidth;
            }
        }
    }

    /**
     * Stores count consecutive formatted texts, stepping right when extendColumns is true and down
     * otherwise. The key is built before the position advances. For example, column 3, row 4,
     * count 2 and extendColumns true stores the texts of (3,4) and (4,4). A repeated address
     * replaces the earlier entry.
     */
    private void cacheCellTexts(int column, int row, int count, boolean extendColumns) {
        String s;
        for (int i = 0; i < count; i++) {
            s = CellAddress.columnName(column) + CellAddress.rowName(row);
            String text = document.getFormattedText(column, row);

            if (extendColumns)
                column++;
            else
                row++;

            cellTextCache.put(s, text);
        }
    }

    /**
     * Draws three outlines in order: the selection with a translucent blue fill, the clipboard
     * range dashed in black, and the range being edited dashed in translucent black. Dash lengths
     * scale with line thickness; a thickness of 2 gives 10 on and 10 off for the clipboard dash.
     */
    private void drawSelection(Canvas canvas) {
        float lineThickness = getLineThickness();

        if (selection != null) {
            int strokeColor = autoFillActive ? Color.argb(255, 255, 128, 0) : Color.argb(255, 57, 101, 146);
            Paint fillPainter = ActivationPolicyHandler.obtainSolidPaint(Color.argb(50, 0, 150, 255));
            Paint borderPainter = ActivationPolicyHandler.obtainStrokePaint(strokeColor, lineThickness);
            drawSelectionRect(canvas, selection, fillPainter, borderPainter);
        }

        if (clipboardRange != null && document.sheet == clipboardSheet) {
            Paint borderPainter = ActivationPolicyHandler.obtainStrokePaint(Color.BLACK, lineThickness);
            borderPainter.setPathEffect(new DashPathEffect(new float[]{5 * lineThickness, 5 * lineThickness}, 0));
            drawSelectionRect(canvas, clipboardRange, null, borderPainter);
            // The dash effect is cleared after each use, so the paint is left without a path
            // effect.
            borderPainter.setPathEffect(null);
        }

        if (editing && (activeRange2.owner == null || activeRange2.owner == document.sheet) && (activeRange2.rowExtent > 0 || activeRange2.colExtent > 0)) {
            Paint borderPainter = ActivationPolicyHandler.obtainStrokePaint(Color.argb(102, 0, 0, 0), lineThickness);
            borderPainter.setPathEffect(new DashPathEffect(new float[]{3 * lineThickness, 3 * lineThickness}, 0));
            drawSelectionRect(canvas, activeRange2, null, borderPainter);
            borderPainter.setPathEffect(null);
        }
    }

    /**
     * Draws a filled circle with a radius of 4 × getTextUnitScale, centred half a line thickness
     * up and left of the point. Points inside the band as wide as the scroll offset just past a
     * frozen edge are skipped. Points inside the frozen area get the full scroll offset added.
     * With frozenWidth 100 and scroll 50, x in [100,150) is not drawn, x = 80 becomes 130, and x =
     * 200 is used as is.
     */
    private void drawMarker(Canvas canvas, float x, float y, int color) {
        boolean rightToLeft = document.sheet.isRightToLeft();

        int frozenRows = getFrozenRowCount();
        int frozenWidth = columnToX(getFrozenColumnCount());
        int scrolledWidth = getFullScrollX() + frozenWidth;
        int frozenHeight = rowToY(frozenRows);
        int scrolledHeight = getFullScrollY() + frozenHeight;

        // points scrolled under the frozen panes are not drawn
        if (x >= frozenWidth && x < scrolledWidth)
            return;

        if (y >= frozenHeight && y < scrolledHeight)
            return;

        if (x < frozenWidth)
            x += getFullScrollX();

        if (y < frozenHeight)
            y += getFullScrollY();

        float halfLine = getLineThickness() / 2.0F;

        Paint rectPainter = new Paint();
        rectPainter.setColor(color);

        float xPos = rightToLeft ? getWidth() - getHeaderColumnWidth() - x : x;

        canvas.drawCircle(xPos - halfLine, y - halfLine, getTextUnitScale() * 4.0F, rectPainter);
    }

    /**
     * Draws a row at a time in layers (backgrounds, then text, then borders) so that spilled text
     * is not covered by a neighbour's fill. Columns are clamped so none lies past 16383, the last
     * sheet column index.
     */
    private void drawCells(Canvas canvas, int firstColumn, int endColumn, int firstRow, int endRow) {
        int startColOffset = Math.min(firstColumn, 16383);
        int endColOffset = Math.min(endColumn, 16384);
        CellInfo cell1;

        float ypos = getRowOffset(firstRow);

        for (int row = firstRow; row < endRow; row++) {
            // The laid-out columns can reach past the drawn columns on both sides. This wider
            // range is used for text and is passed to drawCell as its limits.
            int layoutStart = findTextSpillStart(startColOffset, row);
            int layoutEnd = findTextSpillEnd(endColOffset - 1, row) + 1;

            // Grows cellList so that index layoutEnd - 1 exists, because slots are addressed by
            // column number.
            for (; cellList.size() < layoutEnd; cellList.add(new CellInfo()));

            float height = getRowHeight(row);
            float xpos = getColumnOffset(layoutStart);

            // Every column of the row is laid out before anything is drawn, so spill code sees the
            // final dataType and mergeSpan of each neighbour.
            for (int col = layoutStart; col < layoutEnd; col++) {
                float width = getColumnWidth(col);
                layoutCell(startColOffset, endColOffset, firstRow, col, row, xpos, ypos, width, height);
                xpos += width;
            }

            // Backgrounds, data bars and images are drawn only for the visible columns, and all of
            // them go down before any text so that no fill covers spilled text.
            for (int col = startColOffset; col < endColOffset; col++) {
                cell1 = cellList.get(col);
                if (cell1.paintBackground)
                    drawCellBackground(canvas, cell1);

                if (cell1.text != null && cell1.style != null) {
                    drawDataBar(canvas, cell1);
                    drawCellImage(canvas, cell1);
                }
            }

            // The text pass covers the wider range, so a cell outside the visible columns can
            // still draw text that spills into view.
            for (int col = layoutStart; col < layoutEnd; col++) {
                cell1 = cellList.get(col);
                if (cell1.text != null && !cell1.text.isEmpty())
                    drawCell(canvas, cell1, layoutStart, layoutEnd);
            }

            // Gridlines are drawn after all the row's text, so leftGridLineVisible flags changed
            // during the text pass are already set. They are skipped for a sheet that is not
            // visible.
            if (document.sheet.getVisible() && !suppressCellBorders) {
                float lineThickness = getLineThickness();
                for (int col = startColOffset; col < endColOffset; col++) {
                    cell1 = cellList.get(col);
                    if (cell1.text != null)
                        drawCellBorders(canvas, cell1, startColOffset, endColOffset, lineThickness);
                }
            }

            // Format borders are drawn last, on top of gridlines and text.
            for (int col = startColOffset; col < endColOffset; col++) {
                cell1 = cellList.get(col);
                if (cell1.text != null)
                    drawBorders(canvas, cell1);
            }

            ypos += height;
        }

        // Every slot is cleared once the last row is drawn, releasing styles, merges and texts
        // until the next frame.
        for (int i = cellList.size(); --i >= 0; cellList.get(i).clear());
    }

    /**
     * Paints the cell area white, or with patternShader when one is set. When columnExtent is past
     * 16383, the strip from getColumnX(16384) to right is painted plain first, and the patterned
     * rectangle is cut back to end there.
     */
    private void fillRect(Canvas canvas, int left, int top, int right, int bottom, int columnExtent) {
        Paint paint = ActivationPolicyHandler.obtainSolidPaint(Color.WHITE);

        // the area past the last sheet column stays plain white
        if (columnExtent > 16383) {
            int sidePos = getColumnX(16384);

            canvas.drawRect(sidePos, top, right, bottom, paint);
            right = sidePos;
        }

        if (patternShader != null)
            paint.setShader(patternShader);

        canvas.drawRect(left, top, right, bottom, paint);

        // The shader is removed afterwards, so the paint is left without the pattern.
        if (patternShader != null)
            paint.setShader(null);
    }

    /**
     * Draws the column letter strip: top and bottom rules, then each column's optional highlight,
     * its centred name and a separator at its right edge. Columns are walked from the first
     * visible one until one starts past the far edge of bounds. Highlight priority: a fully
     * selected column gets solid headerHighlightColor, then the dragged column gets the same
     * colour, then a partly selected column gets a blue gradient.
     */
    private void drawHeaderRow(Canvas canvas, Rect bounds) {
        final int headerRowHeight = getHeaderRowHeight();

        if (headerRowHeight <= 0)
            return;

        boolean rightToLeft = document.sheet.isRightToLeft();

        float columnStart = getHeaderColumnWidth();

        int top = bounds.top;
        int bottom = top + getHeaderRowHeight();

        int frozenColCount = getFrozenColumnCount();
        int col = getFirstVisibleColumn();

        float lineThickness = getLineThickness();
        Paint paint = new Paint();

        paint.setTextSize(getTextUnitScale() * 11.0f);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(Color.BLACK);

        float y = top + lineThickness;
        canvas.drawRect(bounds.left, top, bounds.right, y, paint);

        float y2 = bottom - lineThickness;
        canvas.drawRect(bounds.left, y2, bounds.right, bottom, paint);

        // A header of one pixel has room only for the rules, so the letters are skipped.
        if (headerRowHeight <= 1) return;

        // Baseline that centres the text between the rules. With y = 2, y2 = 38, ascent -9 and
        // descent 3, it is 20 + 6 - 3 = 23.
        float textCenter = (y + y2) / 2 + (paint.descent() - paint.ascent()) / 2 - paint.descent();

        // The save is undone by restore at the end, which also drops the second clip set for the
        // frozen columns.
        canvas.save(Canvas.CLIP_SAVE_FLAG);

        int clipLeft = rightToLeft ? bounds.left : bounds.left + getHeaderColumnWidth();
        int clipRight = rightToLeft ? bounds.right - getHeaderColumnWidth() : bounds.right;
        // The clip leaves out the header column on the sheet's leading side, so column names never
        // draw over it.
        canvas.clipRect(clipLeft, y, clipRight, bounds.bottom);

        int itemCount = getColumnCount();
        while (col < itemCount) {
            float columnEnd = columnStart + getColumnWidth(col);

            // scrolled columns must not draw over the frozen ones
            if (col == frozenColCount && frozenColCount > 0)
            {
                if (rightToLeft)
                    clipRight = (int)(bounds.right - columnStart);
                else
                    clipLeft = (int)(columnStart + bounds.left);
                canvas.clipRect(clipLeft, y, clipRight, bounds.bottom);
            }

            int x1;
            int x2;
            boolean visible;
            if (rightToLeft) {
                // Frozen columns are placed from the edge of bounds and scrolled columns from the
                // view edge. The scroll position is already part of columnStart through
                // getFirstVisibleColumn.
                x1 = (int)((col < frozenColCount ? bounds.right : getWidth()) - columnEnd);
                x2 = (int)((col < frozenColCount ? bounds.right : getWidth()) - columnStart);

                if (x1 <= bounds.left)
                    break;

                visible = x2 > x1 && x1 > clipLeft;
            } else {
                x1 = (int)(columnStart + (col < frozenColCount ? bounds.left : 0));
                x2 = (int)(columnEnd + (col < frozenColCount ? bounds.left : 0));

                if (x1 >= bounds.right)
                    break;

                visible = x2 > x1 && x2 > clipLeft;
            }

            if (visible) {
                if (isColumnFullySelected(col) && highlightHeaders) {
                    paint.setColor(headerHighlightColor);
                    canvas.drawRect(x1, y, x2 - lineThickness, y2, paint);
                    // The highlighted header's name is drawn in white; the paint goes back to
                    // black before the separator is drawn.
                    paint.setColor(Color.WHITE);
                } else if (dragColIndex != -1 && dragColIndex - 1 == col) {
                    paint.setColor(headerHighlightColor);
                    canvas.drawRect(x1, y, x2 - lineThickness, y2, paint);
                    paint.setColor(Color.WHITE);
                } else {
                    if (isColumnInSelection(col) && highlightHeaders) {
                        Shader shader = new LinearGradient(x1, y, x1, y2,
                                Color.argb(255, 183, 212, 255),
                                Color.argb(255, 124, 187, 255),
                                Shader.TileMode.CLAMP);
                        paint.setShader(shader);
                        canvas.drawRect(x1, y, x2 - lineThickness, y2, paint);
                        paint.setShader(null);
                    }

                    paint.setColor(Color.BLACK);
                }

                String columnName = CellAddress.columnName(col);
                paint.setTextAlign(Paint.Align.CENTER);

                paint.setAntiAlias(true);
                canvas.drawText(columnName, (x1 + x2) / 2, textCenter, paint);
                paint.setAntiAlias(false);

                paint.setColor(Color.BLACK);

                canvas.drawRect(x2 - lineThickness, y, x2, y2, paint);

                if (dragColIndex != -1 &&
                        dragColIndex - 1 == col) {
                    // Dashes are fixed at 10 on and 5 off. The line runs three line thicknesses
                    // wide from the header's bottom rule to the bottom of bounds.
                    paint.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 0));
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(lineThickness * 3);

                    Path p = new Path();
                    float lineX = x2 - lineThickness / 2;
                    p.moveTo(lineX, bottom);
                    p.lineTo(lineX, bounds.bottom - 1);

                    canvas.drawPath(p, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setPathEffect(null);
                }
            }

            col++;
            columnStart = columnEnd;
        }

        canvas.restore();
    }

    /**
     * Draws a single line under width pixels of text. The line sits at y plus a quarter of the
     * renderer's ascent, and its thickness is 4% of size minus ascent but at least 1; for example,
     * size 60 and ascent 10 give 2.
     */
    private static void drawUnderline(Canvas canvas, Renderer renderer, float x, float y, float width) {
        float ascent = renderer.getAscent();
        float targetSize = renderer.getSize();

        float lineY = y + 0.25f * ascent;

        float thickness = ActivationPolicyHandler.maxOf(1.0f, (targetSize - ascent) * 0.04f);
        Paint paint = ActivationPolicyHandler.obtainStrokePaint(renderer.getColor(), thickness);

        canvas.drawLine(x, lineY, x + width, lineY, paint);
    }

    /**
     * Maps the cell's underline style to the renderer's type. A style not listed keeps the single
     * underline. The accounting variants move the line down by 0.4 or 0.45 × size (8 or 9 pixels
     * at size 20) and stretch it from cellLeft to cellRight.
     */
    private static void drawStyledUnderline(Canvas canvas, Renderer renderer, float xpos, float ypos, float advWidth, float cellLeft, float cellRight, SpreadsheetStyles.UnderlineStyle underlineStyle) {
        FormatEnums.UnderlineType underlineType;
        float targetSize;

        targetSize = renderer.getSize();
        underlineType = FormatEnums.UnderlineType._dus_single;

        switch(underlineStyle) {
        case _ut_none:
            underlineType = FormatEnums.UnderlineType._dus_none;
            break;
        case _ut_single:
            underlineType = FormatEnums.UnderlineType._dus_single;
            break;
        case _ut_double:
            underlineType = FormatEnums.UnderlineType._dus_double;
            break;
        case _ut_single_accounting:
            underlineType = FormatEnums.UnderlineType._dus_single;
            ypos = 0.4f * targetSize + ypos;
            break;
        case _ut_double_accounting:
            underlineType = FormatEnums.UnderlineType._dus_double;
            ypos = 0.45f * targetSize + ypos;
            break;
        default:
            break;
        }

        if (underlineType != FormatEnums.UnderlineType._dus_none) {
            // accounting underlines run across the cell instead of the text
            if (underlineStyle == SpreadsheetStyles.UnderlineStyle._ut_single_accounting ||
                    underlineStyle == SpreadsheetStyles.UnderlineStyle._ut_double_accounting) {
                xpos = cellLeft;
                advWidth = cellRight - cellLeft;
            }

            renderer.drawUnderlineStyle(null, underlineType, advWidth, renderer.getAscent(), targetSize, xpos, ypos, canvas);
        }
    }
}
