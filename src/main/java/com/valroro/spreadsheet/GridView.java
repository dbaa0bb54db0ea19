package com.valroro.spreadsheet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.LruCache;
import android.view.GestureDetector;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.valroro.collect.DoubleHolder;
import com.valroro.eventbus.EventBus;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.Renderer;
import com.valroro.notes.ShapeContainer;
import com.valroro.o2.events.EventListener;
import com.valroro.o2.quickaction.QuickAction;
import com.valroro.o2.formula.Cell;
import com.valroro.o2.formula.CellFormat;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.FillStyle;
import com.valroro.o2.formula.FontStyle;
import com.valroro.o2.formula.Hyperlink;
import com.valroro.o2.formula.SpreadsheetStyles;
import com.valroro.o2.formula.StyleView;

import java.util.ArrayList;
import java.util.HashMap;

public class GridView extends ShapeContainer implements EventListener, QuickActionListener
{
    private static class CellInfo
    {
        public String text;
        public String formula;
        public int fillColor;
        public char fillChar;
        public CursorSpan cell;
        public StyleView cell2;
        public SpreadsheetStyles.CellType dataType;
        public boolean wrapped;
        public Rect bounds = new Rect();
        public int row;
        public int column;
        public int indent;
        public boolean merged;

        public boolean hasVisibleBackground()
        {
            boolean isVisible = false;

            FillStyle bg = cell2 == null ? null : cell2.getFill();
            if (bg != null)
            {
                SpreadsheetStyles.PatternType pattern = bg.getPatternType();
                if(pattern != SpreadsheetStyles.PatternType._spt_none)
                {
                    // A patterned fill counts as visible when its background is not fully
                    // transparent.
                    isVisible = Color.alpha(bg.getBackgroundRgb()) != 0;
                    // A solid fill paints only the background color, so the foreground is checked
                    // only for real patterns.
                    if (!isVisible && pattern != SpreadsheetStyles.PatternType._spt_solid)
                        isVisible = Color.alpha(bg.getForegroundRgb()) != 0;
                }

                // A gradient makes the cell visible even when its pattern is none or both colors
                // are transparent.
                if (!isVisible && bg.getGradient() != null)
                    isVisible = true;
            }

            return isVisible;
        }

        public final void clear() {
            text = null;
            formula = null;
            cell = null;
            cell2 = null;
        }
    }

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
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (other == null || getClass() != other.getClass())
                return false;

            PatternKey that = (PatternKey) other;

            if (backColor != that.backColor) return false;
            if (colorTwo != that.colorTwo) return false;
            return fillType == that.fillType;

        }

        @Override
        public int hashCode() {
            // The fill type must not be null, or the hash is never computed; the two colors are
            // mixed in with the usual factor of 31.
            int result = fillType.hashCode();
            result = 31 * result + backColor;
            result = 31 * result + colorTwo;
            return result;
        }
    }

    /**
     * Index n holds n '#' characters, which drawCell uses to fill a cell whose value no longer
     * fits; index 0 is empty, so a cell narrower than one '#' shows nothing.
     */
    private static String[] numberPlaceholders = new String[] {
            "", "#", "##", "###", "####", "#####",
            "######", "#######", "########", "#########",
            "##########", "###########",
            "############", "#############"
    };

	/** The main spreadsheet document. */
	public RangeActions document;

	private AbsoluteLayout overlayLayout;

	private float scaleFactor;

	private BitmapShader patternShader;

	private int touchX, touchY;

	private boolean dirty;

	private CellRange2 selection;

    public SpreadsheetView spreadsheetView;
    public CellRange2 activeRange2;

    private final int headerColor;
	private final int gridColor;

	private final int headerColumnWidth;

	private final int altHighlightColor;

	private PointF lastTouch = new PointF(0, 0);
	private PointF lastTouchPoint = new PointF(0, 0);
	private GestureDetector gestureDetector;

	private float density = 1.0f;

	private Context context;

	private EventBus eventBus = EventBus.getInstance();
	
    public boolean editing = false;

    private int dragRow = -1, dragColIndex = -1;

    protected ImageView
            leftHandle = null,
            colDragHandleEnd = null,
            bottomShadow = null,
            bottomHandle = null;

    public int viewWidth = 0, contentHeight = 0;

    private QuickAction actionMenu = null;

    private CellRange2 clipboardRange = null;

    private CellRange2 anchorRange = null, baseRange = null;

    private CellRange2 anchor = null, currentSelectedRegion = null;

    private boolean selectionPending = false;
    private boolean anchorAtEnd = false;
    private CellGrid activeRange = null;

    private boolean autoFillMode = true;
    private boolean autoFillActive = false;
    private boolean fillHandleDragging = false;
    private boolean scrollEnabled = true;
    private boolean dragging = false;
    private boolean reverseColumns = false, reverseRows = false;
    private boolean dragAtRightEdge, dragAtBottomEdge;

    private int lastFillRow = -1, lastFillColumn = -1;
    private HashMap<String,String> cellTextCache = new HashMap<>();

    private long lastTapTime = 0;

    private Handler handler = new Handler(), delayHandler = new Handler();

    private Runnable scrollRunnable = null, deferredAction, delayedAction;

    private boolean longPressPending = false;

    private ArrayList<CellInfo> cellList = new ArrayList<>();

    private boolean layoutPending = false, showGridLines = true;

    private boolean showHeaders = true, zoomed = false;

    private GridTouchHandler touchHandler;

    /**
     * Cache to hold fill shaders, keyed by pattern type and colors.
     */
    LruCache<PatternKey, Shader> patternCache = new LruCache(32) {
        // Each pattern is an 8x4 tile encoded in 32 bits, most significant bit first.
        protected Shader createPatternShader(PatternKey desc) {
            // Cleared bits take backColor and set bits take colorTwo, so a fill type not handled
            // below keeps pattern 0 and yields a tile made entirely of the background color.
            int pattern = 0;
            switch(desc.fillType)
            {
                case _spt_none:
                case _spt_solid:
                    // None and solid fills have no tile to repeat, so this cache stores no shader
                    // for them; callers must handle a null result.
                    return null;
                case _spt_darkDown:
                    pattern = -865717351;
                    break;
                case _spt_darkGray:
                    pattern = -2011002846;
                    break;
                case _spt_darkGrid:
                    pattern = -859032781;
                    break;
                case _spt_darkHorizontal:
                    pattern = -16776961;
                    break;
                case _spt_darkTrellis:
                    pattern = -872402176;
                    break;
                case _spt_darkUp:
                    pattern = -862375066;
                    break;
                case _spt_darkVertical:
                    pattern = 1717986918;
                    break;
                case _spt_gray0625:
                    pattern = -65553;
                    break;
                case _spt_gray125:
                    pattern = -1114181;
                    break;
                case _spt_lightDown:
                    pattern = -571574341;
                    break;
                case _spt_lightGray:
                    pattern = -1141982226;
                    break;
                case _spt_lightGrid:
                    pattern = -301928722;
                    break;
                case _spt_lightHorizontal:
                    pattern = -16711681;
                    break;
                case _spt_lightTrellis:
                    pattern = 1441682875;
                    break;
                case _spt_lightUp:
                    pattern = -287458441;
                    break;
                case _spt_lightVertical:
                    pattern = -572662307;
                    break;
                case _spt_mediumGray:
                    pattern = 1437226410;
                    break;
            }

            // Set bits take the second color, cleared bits the background color.
            int data[] = new int[32];
            for(int i = 0; i < 32; ++i)
            {
                // Bit 31 maps to pixel 0 and bit 0 to pixel 31, which fills the 8x4 tile row by
                // row from the top left corner.
                int mask = 1 << (31 - i);
                data[i] = (pattern & mask) != 0 ? desc.colorTwo : desc.backColor;
            }

            // Thirty-two pixels exactly fill 8 columns by 4 rows; a different width or height
            // would no longer match the array length.
            Bitmap patternTile = Bitmap.createBitmap(data, 8, 4, Bitmap.Config.ARGB_8888);
            return new BitmapShader(patternTile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        /**
         * Generate the Shader to render the pattern described by a
         * given PatternKey key.  This key holds the pattern type and
         * two colors that the pattern colors can be replaced with.
         *
         * @param key combined pattern and colors description
         */
        @Override
        protected Object create(Object key) {
            // LruCache calls create only on a miss, so each combination of fill type and colors
            // builds its bitmap once until it is evicted; equals and hashCode in PatternKey must
            // stay consistent for those lookups to hit.
            return createPatternShader((PatternKey) key);
        }
    };

    private DoubleHolder scrollAnimator = new DoubleHolder();
    private HashMap<SpreadsheetStyles.IconSetType, Bitmap> bitmapCache = new HashMap<>();

    private int drawWrappedText(Canvas canvas, Renderer paint, String text,
                                float maxWidth, Paint.Align align, float xStart, float yStart, StyleView format)
    {
        float y = yStart;
        FontStyle font = format == null ? null : format.getFont();
        SpreadsheetStyles.FontVerticalAlignment verticalAlign =
                font == null ? SpreadsheetStyles.FontVerticalAlignment._fvt_baseline : font.getVerticalAlign();

        // Superscript and subscript text is measured at 65% of its size; measureCellWidth applies
        // the same factor so that widths agree.
        float scale = verticalAlign == SpreadsheetStyles.FontVerticalAlignment._fvt_baseline ? 1.0f : 0.65f;

        float lineHeight = paint.getLineHeight();
        float x = 0f;
        int length = text.length(), spanStart = 0;

        // Each pass emits one line from spanStart to next, then moves i to the start of the
        // following line and resets x.
        for (int i = 0; i < length; )
        {
            int tokenStart = skipWhitespace(text, i, length);
            int next;
            float width;
            if (tokenStart != length && !isLineBreak(text.charAt(tokenStart)))
            {
                next = skipToken(text, tokenStart, length);
                width = paint.measureText(text, i, next) * scale + x;
                if (width <= maxWidth)
                {
                    if (next < length)
                    {
                        x = width;
                        i = next;
                        continue;
                    }
                } else if (i <= spanStart || tokenStart <= i)
                {
                    if (i == spanStart)
                    {
                        // Even the first token won't fit on the line.  Trim
                        // it until it fits the available width.
                        int stopIdx = tokenStart > i ? tokenStart : i + 1;
                        if (next > stopIdx)
                        {
                            // The end is moved back one character at a time until the measured
                            // span, plus what is already on the line, fits maxWidth.
                            while (--next > stopIdx && !(paint.measureText(text, i, next) * scale + x <= maxWidth))
                            {
                            }
                        }
                        if (next > tokenStart)
                            x += paint.measureText(text, i, next) * scale;
                        width = x;
                    } else
                    {
                        next = i;
                        width = x;
                    }
                } else
                {
                    // Break the line at the whitespace before this token
                    width = x;
                    next = tokenStart;
                }
            } else
            {
                width = x;
                next = tokenStart;
            }

            // A null canvas runs the same loop without drawing, so the returned value can serve as
            // a height measurement.
            if (canvas != null)
                drawAlignedText(canvas, paint, text, spanStart, next, text, width,
                        xStart, xStart + maxWidth, y - paint.getAscent(), align, xStart, format);

            char ch;
            if (next < length && isLineBreak(ch = text.charAt(next)))
            {
                spanStart = next + 1;
                // A CR LF pair counts as a single line break.
                if (ch == '\r' && spanStart < length && text.charAt(spanStart) == '\n')
                    spanStart++;

                // A trailing line break adds an empty last line
                if (spanStart == length)
                    y += lineHeight;
            } else
                spanStart = next;

            y += lineHeight;
            i = spanStart;
            x = 0f;
        }
        // The result is the total height of all emitted lines, rounded up to whole pixels.
        return (int) Math.ceil(y);
    }

    private int measureCellHeight(Rect rect, CellInfo cinfo, Renderer paint, boolean addPadding, int leftPadding, int rightPadding, boolean rotated)
    {
        double height;
        if (cinfo.cell2 == null)
        {
            // Without a style, the default column width scaled to text units is used as the
            // height.
            height = document.sheet.getDefaultColumnWidth() * getTextUnitScale();
        } else
        {
            boolean wrapped = cinfo.dataType == SpreadsheetStyles.CellType._ct_text && cinfo.cell2 != null && cinfo.cell2.isWrap();
            // Only wrapping text cells without a fill character are measured across several lines;
            // every other cell takes one line height.
            if (wrapped && cinfo.fillColor < 0)
            {
                int maxWidth = (rotated ? rect.height() : rect.width()) - (leftPadding + rightPadding);
                height = measureTextWidth(paint, cinfo.text, maxWidth, cinfo.cell2);
            } else
                height = paint.getLineHeight();
            if (addPadding)
                height += leftPadding + rightPadding;
        }
        return (int) Math.ceil(height);
    }

    private void refreshRange(int rowMin, int colMin, int rowMax, int rowCount, int rowMax2, int colMax)
    {
        ArrayList<Cell> allCellList = new ArrayList<>();
        ArrayList<Cell> referencedCells = new ArrayList<>();

        collectFillCells(allCellList, referencedCells, rowMin, colMin, rowMax, rowCount, rowMax2, colMax);

        fillSeries(allCellList, referencedCells);

        // The final flag is true when the end row lies before the start row or the end column lies
        // before the start column, meaning the fill runs backwards.
        this.fillNumericSeries(allCellList, referencedCells, rowCount < rowMin || rowMax2 < colMin);
    }

    private void drawCell(Canvas canvas, CellInfo cellInfo, int dx, int dy)
    {
        // Determine the horizontal and vertical
        // alignment of the value within the cell
        StyleView cellStyle = cellInfo.cell2;

        // An inapplicable style means nothing is drawn; cellStyle must not be null here, since it
        // is dereferenced before the null check below.
        if (!cellStyle.isApplicable())
            return;

        FontStyle fontAttributes = cellStyle.getFont();

        int rotation = 0;
        if (cellStyle != null)
        {
            int angle = cellStyle.getRotation();
            // Angles from 0 to 45 and from 91 to 135 draw upright; 46 to 90 become 90, and 136 to
            // 180 become 180.
            if (angle < 0 || angle > 45)
            {
                if (angle > 45 && angle <= 90)
                    rotation = 90;
                else if (angle <= 90 || angle > 135)
                    rotation = angle > 135 && angle <= 180 ? 180 : 0;
            }
        }

        String text = cellInfo.text;
        String formula = cellInfo.formula;
        Rect r = ActivationPolicyHandler.obtainRect(cellInfo.bounds);

        boolean wrapped = cellInfo.dataType == SpreadsheetStyles.CellType._ct_text && cellStyle.isWrap();
        int color = cellInfo.fillColor;

        Renderer paint = createTextStyle(cellStyle);
        paint.setColor(fontAttributes == null ? 0xFF000000 : fontAttributes.getColorRgb());

        Paint.Align drawingHAlign;
        // Vertical space kept between the text and the top or bottom edge of the cell
        int spaceHeight;
        int padding = paddingFor(paint);
        spaceHeight = estimateTextWidth(paint);
        drawingHAlign = getFrameInset(cellInfo);

        if (cellStyle.getHorizontalAlign() == CellFormat.HorizontalAlignment._cf_ha_center_continuous)
        {
            // A positive result is the last column of the center-continuous span, so the drawing
            // area is widened to that column's right edge.
            int range = document.sheet.centerContinuous(cellInfo.row, cellInfo.column);
            if (range > 0)
                r.right = getColumnX(range + 1);
        }

        Paint.Align alignToUse;
        CellFormat.VerticalAlignment vsetting;

        vsetting = cellStyle.getVerticalAlignment();

        if (rotation == 0)
        {
            alignToUse = drawingHAlign;
        } else
        {
            // Swap alignment
            if (rotation == 90) {
                switch (vsetting) {
                    case _cf_va_center:
                        alignToUse = Paint.Align.CENTER;
                        break;
                    case _cf_va_top:
                        alignToUse = Paint.Align.RIGHT;
                        break;
                    default:
                        alignToUse = Paint.Align.LEFT;
                        break;
                }

                switch (drawingHAlign) {
                    case LEFT:
                        vsetting = CellFormat.VerticalAlignment._cf_va_top;
                        break;
                    case RIGHT:
                        vsetting = CellFormat.VerticalAlignment._cf_va_bottom;
                        break;
                    default:
                        vsetting = CellFormat.VerticalAlignment._cf_va_center;
                        break;
                }

            } else {
                switch (vsetting) {
                    case _cf_va_bottom:
                        alignToUse = Paint.Align.RIGHT;
                        break;
                    case _cf_va_center:
                        alignToUse = Paint.Align.CENTER;
                        break;
                    default:
                        alignToUse = Paint.Align.LEFT;
                        break;

                }
                switch (drawingHAlign) {
                    case LEFT:
                        vsetting = CellFormat.VerticalAlignment._cf_va_bottom;
                        break;
                    case RIGHT:
                        vsetting = CellFormat.VerticalAlignment._cf_va_top;
                        break;
                    default:
                        vsetting = CellFormat.VerticalAlignment._cf_va_center;
                        break;
                }

            }
        }

        int paddingL = padding, paddingR = padding;
        int indent = cellStyle.getIndent();
        if (indent > 0)
        {
            // The indent is converted to pixels, for example 2 * 1.5 * 8 = 24 when the scale
            // factor is 1.5 and the text unit scale is 8.
            int tabSetting = (int) (indent * scaleFactor * getTextUnitScale());

            // Adjust the padding based on the horizontal alignment
            if (alignToUse == Paint.Align.LEFT)
                paddingL += tabSetting;
            else if (alignToUse == Paint.Align.RIGHT)
                paddingR += tabSetting;
        }

        int textWidth = measureCellWidth(r, cellInfo, paint, false, paddingL, paddingR, rotation != 0);
        int textHeight = measureCellHeight(r, cellInfo, paint, false, paddingL, paddingR, rotation != 0);

        // Rotate the rectangle so that it can be used for clipping the text
        int cx = r.centerX(), cy = r.centerY();
        if (rotation != 0)
        {
            // The half width and half height trade places, so the rectangle keeps its center but
            // now spans the rotated text.
            int dw = cx - r.left, dh = cy - r.top;

            if (rotation == 90)
                r.set(cx - dh, cy - dw, cx + dh, cy + dw);
            else
                r.set(cx - dh, cy - dw, cx + dh, cy + dw);
        }

        Rect clip = ActivationPolicyHandler.obtainRect(r);
        // Upright unwrapped text without a fill character may flow into neighbouring empty cells,
        // so the clip is widened instead of the value being shortened.
        if (cellInfo.dataType == SpreadsheetStyles.CellType._ct_text && color < 0 && rotation == 0)
        {
            expandCellRect(textWidth, paddingL, paddingR, cellInfo.row, clip, alignToUse, dx, dy);
        } else
        {
            int maxWidth = r.width() - paddingL - paddingR - cellInfo.indent;
            int extraSpace = color >= 0 ? 0 : Math.min(paddingL, paddingR);

            // Centered text wider than the cell switches to left alignment so that its start stays
            // visible.
            if (alignToUse == Paint.Align.CENTER && textWidth > maxWidth - cellInfo.indent)
                alignToUse = Paint.Align.LEFT;

            int availableSpace = maxWidth + extraSpace;
            if (textWidth > availableSpace && rotation == 0)
            {
                boolean modifyText = true;
                if (cellStyle.getDisplayType() == SpreadsheetStyles.NumberFormatCategory._dt_general)
                {
                    // Drop trailing characters one at a time until the value fits
                    int decimals = countDecimals(cellInfo.text);
                    // Removing characters changes cellInfo itself, so both text and formula hold
                    // the shortened value from then on.
                    while (modifyText && decimals > 1)
                    {
                        decimals--;
                        cellInfo.text = cellInfo.text.substring(0, cellInfo.text.length() - 1);
                        cellInfo.formula = cellInfo.text;
                        textWidth = measureCellWidth(r, cellInfo, paint, false, paddingL, paddingR, false);
                        if (textWidth <= availableSpace)
                            modifyText = false;
                    }
                }

                if (modifyText)
                {
                    float t = paint.measureText("#");// Width of the '#' character
                    // The placeholder count is how many '#' characters fit into maxWidth, limited
                    // to 0 through 13; for example, a width of 100 with '#' at 7 gives 14, which
                    // is limited to 13.
                    int placeHolder = Math.min(Math.max(0, (int) (maxWidth / t)), numberPlaceholders.length - 1);

                    // Once the length of the text no longer fits it needs to
                    // be replaced with overflow characters
                    formula = text = numberPlaceholders[placeHolder];
                    textWidth = (int) Math.ceil(text.length() * t);
                } else
                {
                    text = cellInfo.text;
                    formula = cellInfo.formula;
                }

                alignToUse = cellInfo.indent > 0 ? Paint.Align.LEFT : Paint.Align.CENTER;
                // A color of -1 sends the placeholder or shortened value through the plain aligned
                // drawing path instead of the fill-character path.
                color = -1;
            }
        }

        // Every rotate and clip after this point is undone by the matching restore at the end of
        // the method.
        canvas.save();

        // Rotate the canvas so the text will be in that orientation
        if (rotation == 90)
            canvas.rotate(-90.0f, cx, cy);
        else if (rotation == 180)
            canvas.rotate(90.0f, cx, cy);

        canvas.clipRect(clip);

        int clipLeft = clip.left + paddingL;
        // The clip rect goes back to the pool here; only clipLeft, computed above, is used after
        // this point.
        ActivationPolicyHandler.recycleRect(clip);

        // Adjust the top from the base line and center based on the cell height
        int top;
        // Rotated cells use the vertical setting after it has been swapped above.
        if (vsetting == CellFormat.VerticalAlignment._cf_va_top)
            top = r.top + spaceHeight;
        else if (vsetting == CellFormat.VerticalAlignment._cf_va_center)
            top = r.top + (r.height() - textHeight) / 2;
        else
            top = r.bottom - spaceHeight - textHeight;

        int textLeft = r.left + paddingL;
        if (color >= 0)
            drawOverflowText(canvas, paint, text, formula, color, cellInfo.fillChar, textLeft + cellInfo.indent, r.right - paddingR, (top - paint.getAscent()), cellStyle);
        else if (wrapped)
            drawWrappedText(canvas, paint, text, r.width() - (paddingL + paddingR),
                    alignToUse, textLeft, top, cellStyle);
        else {
            if (alignToUse == Paint.Align.LEFT) {
                textLeft += cellInfo.indent;
            }
            drawAlignedText(canvas, paint, text, 0, text.length(), formula,
                    textWidth, textLeft, r.right - paddingR, (top - paint.getAscent()), alignToUse, clipLeft, cellStyle);
        }

        ActivationPolicyHandler.recycleRect(r);

        canvas.restore();
    }

    private void drawSelectionRect(Canvas canvas, CellRange2 clip, Paint fillPen, Paint border)
    {
        boolean rtl = document.sheet.isPendingEdits();
        // The half-unit offset shifts the rectangle so it lies on the grid lines.
        float offset = getTextUnitScaleValue() / 2;

        // With the flag set, the x positions are mirrored against the view width minus the header
        // column; a whole-row selection runs from the left edge.
        float left = rtl ?
                (clip.rowSelected ? 0 : getWidth() - getHeaderColumnWidth() - getColumnX(clip.col
                        + clip.colExtent)) : getColumnX(clip.col);

        float top = getRowY(clip.row);

        float right = rtl ? getWidth() - getHeaderColumnWidth() - getColumnX(clip.col) :
                (clip.rowSelected ? left + getWidth() : getColumnX(clip.col + clip.colExtent)),
                bottom = clip.colSelected ? top + getHeight() : getRowY(clip.row
                        + clip.rowExtent);

        if (fillPen != null)
            canvas.drawRect(left - offset, top - offset, right - offset,
                    bottom - offset, fillPen);

        if (border != null)
            canvas.drawRect(left - offset, top - offset, right - offset,
                    bottom - offset, border);
    }

    private boolean isPointInGrid(PointF point)
    {
        int imaginaryRightPointX = getFullScrollX();
        boolean rtl = document.sheet.isPendingEdits();
        // With the flag set, the header area counts as everything up to the scroll x; otherwise it
        // is one header column wide, starting at the scroll x.
        if(rtl)
            return point.x <= imaginaryRightPointX;
        else
            return point.x >= imaginaryRightPointX && point.x <= imaginaryRightPointX + getHeaderColumnWidth();
    }

    private int measureCellWidth(Rect clientRect, CellInfo cell, Renderer paint, boolean addPadding, int leftPadding, int rightPadding, boolean rotated)
    {
        float width;
        boolean wrappable = cell.cell2 != null && cell.cell2.isWrap();
        // Wrapping text fills the whole cell width, and without padding that width is reduced by
        // the padding on both sides.
        if(wrappable && cell.dataType == SpreadsheetStyles.CellType._ct_text && cell.fillColor < 0)
        {
            width = rotated ? clientRect.height() : clientRect.width();
            if(!addPadding)
                width -= (leftPadding + rightPadding);
        }
        else
        {
            // The width is measured on the formula field, which drawCell sets to the shortened
            // text while it trims a value.
            width = paint.measureText(cell.formula);
            FontStyle fontAttributes = cell.cell2 == null ? null : cell.cell2.getFont();
            // Adjust the text size if needed, otherwise
            // it will be in baseline.
            if (fontAttributes != null &&
                    fontAttributes.getVerticalAlign() != SpreadsheetStyles.FontVerticalAlignment._fvt_baseline)
                width *= 0.65f;

            if(addPadding)
                width += (leftPadding + rightPadding);
        }
        return (int)Math.ceil(width);
    }

    private Hyperlink getHyperlinkAtSelectedRegion() {
        // A link is returned only when the selection is exactly one cell and no whole row or
        // column is selected.
        if(!(selection.colSelected || selection.rowSelected || selection.rowExtent != 1 || selection.colExtent != 1)){
            Cell cell = document.getSheet().getCellEntry(selection.col, selection.row);
            if(cell != null)
                return cell.getAnnotation();
        }
        return null;
    }
}
