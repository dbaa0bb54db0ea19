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
import com.valroro.o2.formula.SheetCellFormat;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.NumberStyle;
import com.valroro.o2.formula.ArrayFormulaCell;
import com.valroro.o2.formula.Hyperlink;
import com.valroro.o2.formula.SpreadsheetStyles;
import com.valroro.o2.formula.StyleView;

import java.util.ArrayList;
import java.util.HashMap;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.iphone.FullScrollView;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.Border;
import com.valroro.o2.formula.HyperlinkedShape;
import com.valroro.o2.formula.PatternStyle;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.FontVerticalAlignment;
import com.valroro.o2.formula.SpreadsheetStyles.IconSetType;
import com.valroro.o2.formula.SpreadsheetStyles.PatternType;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionListener;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.FormulaConstants;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import citrix.android.util.Log;
import com.valroro.collect.TextString;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyle;
import com.valroro.o2.formula.FormulaConstants.HorizontalAlignment;
import com.valroro.o2.formula.Style;
import com.valroro.o2.formula.DateFormat2;
import android.graphics.Point;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.GradientUtils;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.formula.GradientFill;
import com.valroro.o2.formula.AnchorGeometry;
import com.valroro.o2.xml.ColorValue;
import java.util.Iterator;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.widget.Toast;
import com.valroro.collect.ObjectList;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.event.FontStyleEvent;
import com.valroro.o2.event.FormulaEvent;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.ProtectionResult;
import com.valroro.o2.formula.SelectionSet;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.FormulaConstants.HorizontalAlignment;
import com.valroro.o2.quickaction.QuickActionItem;
import android.view.View;
import android.widget.FrameLayout;
import com.valroro.collect.RefCounted;
import com.valroro.notes.ChartFrameView;
import com.valroro.notes.FrameView;
import com.valroro.o2.formula.DrawingAnchor4;
import com.valroro.o2.formula.ShapeNode3;

public class GridView extends ShapeContainer implements EventListener, QuickActionListener, ViewController
{
    /**
     * Per-column scratch record for the row being drawn. layoutCell fills it, the background, text
     * and border passes of drawCells read it, and clear drops its object references after each
     * frame. fillColor holds the cell's getTextLength value, and -1 means the cell has no fill
     * run. wrapped is cleared when a neighbour's text spills into this slot, which stops the light
     * grid line at its left edge and its top-border stroke from being drawn. merged ends up true
     * only for slots whose background should be painted.
     */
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

        /**
         * A fill counts as visible when its pattern is not none and its background colour has
         * non-zero alpha. For non-solid patterns a non-transparent foreground colour also counts.
         * Any gradient counts regardless of colours. A solid fill with a transparent background is
         * therefore invisible even when its foreground is opaque. drawCellBorders uses this to
         * skip grid lines that a fill would cover.
         */
        public boolean hasVisibleBackground()
        {
            boolean isVisible = false;

            PatternStyle bg = cell2 == null ? null : cell2.getFill();
            if (bg != null)
            {
                SpreadsheetStyles.PatternType pattern = bg.getPatternType();
                if(pattern != SpreadsheetStyles.PatternType._spt_none)
                {
                    isVisible = Color.alpha(bg.getBackgroundRgb()) != 0;
                    if (!isVisible && pattern != SpreadsheetStyles.PatternType._spt_solid)
                        isVisible = Color.alpha(bg.getForegroundRgb()) != 0;
                }

                if (!isVisible && bg.getGradient() != null)
                    isVisible = true;
            }

            return isVisible;
        }

        /**
         * Only the references are dropped, so the reused slots keep no sheet objects alive between
         * frames. The numeric fields are left as they are because layoutCell resets every one of
         * them before the slot is read again.
         */
        public final void clear() {
            text = null;
            formula = null;
            cell = null;
            cell2 = null;
        }
    }

    /**
     * Key for patternCache. Two keys are equal when the fill type and both colours match, so each
     * distinct combination builds its tile shader once until the LRU evicts it.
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
            // fillType must be non-null here. drawCellBackground builds keys only inside the
            // branch where the pattern type is not none.
            int result = fillType.hashCode();
            result = 31 * result + backColor;
            result = 31 * result + colorTwo;
            return result;
        }
    }

    /**
     * Overflow markers indexed by how many '#' glyphs fit in the cell. Index 0 is empty and the
     * last index is 13, which is why drawCell clamps its count to length - 1.
     */
    private static String[] numberPlaceholders = new String[] {
            "", "#", "##", "###", "####", "#####",
            "######", "#######", "########", "#########",
            "##########", "###########",
            "############", "#############"
    };

	/** The main spreadsheet document. */
	public RangeActions document;

	/**
	 * Layer that setWorksheetViewController creates inside the SpreadsheetView. The resize arrow
	 * images are added to and removed from it. It stays null until that call.
	 */
	private AbsoluteLayout overlayLayout;

	/**
	 * Width in pixels of three spaces in the workbook's default font at its unscaled size, set by
	 * measureSpaceWidth. drawCell multiplies it by the indent level and the text-unit scale to get
	 * the indent offset.
	 */
	private float scaleFactor;

	/**
	 * Tiling shader built from the sheet's background image, or null when there is none. fillRect
	 * paints each pane's cell area with it.
	 */
	private BitmapShader patternShader;

	/**
	 * Latest touch position in view coordinates, with x mirrored in right-to-left mode. autoScroll
	 * shifts these by the amount it scrolls, so a drag keeps following the same point of the sheet
	 * while the view moves under a stationary finger.
	 */
	private int touchX, touchY;

	/**
	 * Set when a long press has already dealt with the gesture. The next ACTION_UP then only
	 * clears it instead of selecting the tapped cell.
	 */
	private boolean dirty;

	/**
	 * Current selected range. Drawing, the menu checks, the fill code and the resize logic all
	 * read it, and most of them dereference it without a null check.
	 */
	private CellRange2 selection;

    public SpreadsheetView spreadsheetView;
    public CellRange2 activeRange2;

    /**
     * headerColor fills the header backgrounds. gridColor and altHighlightColor are assigned in
     * the constructor.
     */
    private final int headerColor;
	private final int gridColor;

	private int headerColumnWidth;

	private final int altHighlightColor;

	/**
	 * Touch position with the scroll offsets removed, so it is relative to the visible area.
	 * autoScroll compares it with the viewport edges.
	 */
	private PointF lastTouch = new PointF(0, 0);
	/**
	 * Position of the last tap that changed the selection. A long press uses it as the other
	 * corner of the range it builds.
	 */
	private PointF lastTouchPoint = new PointF(0, 0);
	private GestureDetector gestureDetector;

	private float density = 1.0f;

	private Context context;

	private EventBus eventBus = EventBus.getInstance();
	
    /**
     * True while a cell is being edited. The cut item is then refused, the menu is not offered,
     * and drawSelection outlines activeRange2.
     */
    public boolean editing = false;

    /**
     * Row or column boundary grabbed by a long press for resizing, or -1 when none is grabbed. At
     * most one of the two is set at a time, and ACTION_UP resets both.
     */
    private int dragRow = -1, dragColIndex = -1;

    protected ImageView
            leftHandle = null,
            colDragHandleEnd = null,
            bottomShadow = null,
            bottomHandle = null;

    /**
     * Visible size in pixels. Both start as the display size read in the constructor and are
     * replaced by resizeFrame.
     */
    public int viewWidth = 0, contentHeight = 0;

    private ListQuickAction actionMenu = null;

    /**
     * Range outlined with a dashed black border while it belongs to the shown sheet. beginAutoFill
     * sets it to the selection, and isSupported offers paste only when it is non-null.
     */
    private CellRange2 clipboardRange = null;

    /**
     * anchorRange is the source range saved by setAutoFillEnabled and used up by applyAutoFill;
     * autoFill also replaces it with the stretched selection after a fill. baseRange is the
     * selection at the moment beginAutoFill ran, and updateDragRange measures the drag against it.
     */
    private CellRange2 anchorRange = null, baseRange = null;

    /**
     * anchor is the selection at the start of a handle drag; updateSelection keeps one of its
     * corners fixed. currentSelectedRegion is the range recorded at the last ACTION_UP, which is
     * compared against dragRange to decide whether to pop up the menu.
     */
    private CellRange2 anchor = null, currentSelectedRegion = null;

    private boolean selectionPending = false;
    /**
     * Chooses which end of anchor stays fixed in updateSelection: false keeps its top-left edge,
     * true keeps its bottom-right edge.
     */
    private boolean anchorAtEnd = false;
    private CellGrid activeRange = null;

    /**
     * True after copy and false after cut, as set by setAutoFillEnabled. applyAutoFill then either
     * tiles the source with moveRange or applies runAction once.
     */
    private boolean autoFillMode = true;
    /**
     * True while the selection is being stretched with the fill handle, from beginAutoFill until
     * the next ACTION_UP. While it is true the selection outline is orange and touches go to
     * beginDrag.
     */
    private boolean autoFillActive = false;
    private boolean fillHandleDragging = false;
    private boolean scrollEnabled = true;
    private boolean dragging = false;
    /**
     * Direction latched by beginDrag. dragAtRightEdge or dragAtBottomEdge picks the axis, and the
     * reverse flags mean the drag grows from the left or top edge instead of the right or bottom.
     */
    private boolean reverseColumns = false, reverseRows = false;
    private boolean dragAtRightEdge, dragAtBottomEdge;

    /**
     * Last snapped cell seen by updateAutoFill, so that moves within one cell do not refill. The
     * value -1 forces the first update to run.
     */
    private int lastFillRow = -1, lastFillColumn = -1;
    /**
     * Formatted cell texts keyed by CellAddress column and row names. cacheCellTexts saves them
     * before a fill overwrites cells, and applyCellTexts writes them back when the drag shrinks
     * again. beginDrag empties it for each new drag.
     */
    private HashMap<String,String> cellTextCache = new HashMap<>();

    private long lastTapTime = 0;

    /**
     * handler runs the delayed menu popup and its auto-dismiss. delayHandler runs the repeating
     * auto-scroll step.
     */
    private Handler handler = new Handler(), delayHandler = new Handler();

    private Runnable scrollRunnable = null, deferredAction, delayedAction;

    private boolean longPressPending = false;

    /**
     * Reusable slots indexed by absolute column number and grown on demand in drawCells. Because
     * the index equals the column, neighbour lookups such as column - 1 in drawCellBorders and the
     * spill loops in expandCellRect need no mapping.
     */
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
            // Types missing from the switch keep 0, which yields a tile drawn wholly in the
            // background colour.
            int pattern = 0;
            switch(desc.fillType)
            {
                // These two need no tile. When create returns null, LruCache.get returns null
                // without storing anything, and drawCellBackground paints solid fills directly.
                case _spt_none:
                case _spt_solid:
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
            // Bit 31 becomes data[0], the top-left pixel, and the rows of 8 pixels follow in
            // row-major order, so bit 23 starts the second row.
            for(int i = 0; i < 32; ++i)
            {
                int mask = 1 << (31 - i);
                data[i] = (pattern & mask) != 0 ? desc.colorTwo : desc.backColor;
            }

            // The tile is an 8x4 ARGB bitmap. REPEAT tiling is anchored at the canvas origin
            // rather than at each cell, so the patterns of adjacent cells line up.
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
            // Called by LruCache on a miss in patternCache.get. sizeOf is not overridden, so the
            // limit of 32 counts entries rather than bytes.
            return createPatternShader((PatternKey) key);
        }
    };

    private DoubleHolder scrollAnimator = new DoubleHolder();
    /**
     * Decoded icon-set strips keyed by set type. They are kept for the life of the view, so each
     * resource is decoded once.
     */
    private HashMap<SpreadsheetStyles.IconSetType, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Breaks text into lines no wider than maxWidth and, when canvas is non-null, draws each line
     * at xStart. It returns the total height in pixels, rounded up, which is how measureTextWidth
     * uses it with a null canvas. Widths are scaled by 0.65 for superscript or subscript fonts,
     * matching the shrink applyBaselineShift applies when drawing.
     */
    private int drawWrappedText(Canvas canvas, Renderer paint, String text,
                                float maxWidth, Paint.Align align, float xStart, float yStart, StyleView format)
    {
        float y = yStart;
        NumberStyle font = format == null ? null : format.getFont();
        SpreadsheetStyles.FontVerticalAlignment verticalAlign =
                font == null ? SpreadsheetStyles.FontVerticalAlignment._fvt_baseline : font.getVerticalAlign();

        // Vertically shifted fonts are drawn at 65% size, so their words take 65% of the measured
        // width.
        float scale = verticalAlign == SpreadsheetStyles.FontVerticalAlignment._fvt_baseline ? 1.0f : 0.65f;

        float lineHeight = paint.getLeading();
        float x = 0f;
        int length = text.length(), spanStart = 0;

        // Each pass emits one line. Words are accepted while they fit; x carries the width of the
        // words already accepted and i marks where unmeasured text begins.
        for (int i = 0; i < length; )
        {
            // tokenStart is the start of the next word after spaces. A line break or the end of
            // the text there ends the line at that point.
            int tokenStart = skipWhitespace(text, i, length);
            int next;
            float width;
            if (tokenStart != length && !isLineBreak(text.charAt(tokenStart)))
            {
                next = findWordEnd(text, tokenStart, length);
                // Measured from i, so any whitespace before the word is counted in the line width.
                width = paint.measureRange(text, i, next) * scale + x;
                // The word fits, so it is accepted and filling continues, unless it is the last
                // word; in that case execution falls through and the whole remaining line is
                // drawn.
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
                            // Shrinks next one character at a time until the prefix fits or
                            // stopIdx is reached. For example, "abcdefgh" with room for five
                            // characters ends with next at i + 5.
                            while (--next > stopIdx && !(paint.measureRange(text, i, next) * scale + x <= maxWidth))
                            {
                            }
                        }
                        if (next > tokenStart)
                            x += paint.measureRange(text, i, next) * scale;
                        width = x;
                    } else
                    {
                        // The word overflows after earlier words with no space before it, so the
                        // line breaks before the word and the word starts the next line.
                        next = i;
                        width = x;
                    }
                } else
                {
                    // Break the line at the whitespace before this token
                    width = x;
                    // The line breaks at the whitespace, and the word starts the next line without
                    // its leading spaces.
                    next = tokenStart;
                }
            } else
            {
                width = x;
                next = tokenStart;
            }

            // Each line is drawn from spanStart to next. Text and alt text are the same object
            // here, so drawChangedRuns draws every line in one run. xStart doubles as the left end
            // for accounting underlines.
            if (canvas != null)
                drawAlignedText(canvas, paint, text, spanStart, next, text, width,
                        xStart, xStart + maxWidth, y - paint.getAscent(), align, xStart, format);

            char ch;
            // A line break that ends the line is consumed so the next line starts after it.
            if (next < length && isLineBreak(ch = text.charAt(next)))
            {
                spanStart = next + 1;
                // A CR LF pair counts as a single break.
                if (ch == '\r' && spanStart < length && text.charAt(spanStart) == '\n')
                    spanStart++;

                // A trailing line break adds an empty last line
                if (spanStart == length)
                    y += lineHeight;
            } else
                spanStart = next;

            // Each emitted line adds one leading. For example, "a\n" gives two lines' height: "a"
            // and the empty line after the trailing break.
            y += lineHeight;
            i = spanStart;
            x = 0f;
        }
        // Rounded up so callers can add padding in whole pixels.
        return (int) Math.ceil(y);
    }

    /**
     * Height in pixels a laid-out cell needs. Wrapping text without a fill run takes the wrapped
     * height; other content takes one line of leading. Both paddings are added when addPadding is
     * set. For rotated text the wrap width is the rect's height, because the text runs along it.
     */
    private int measureCellHeight(Rect rect, CellInfo cinfo, Renderer paint, boolean addPadding, int leftPadding, int rightPadding, boolean rotated)
    {
        double height;
        if (cinfo.cell2 == null)
        {
            // Without a style the sheet's default value, scaled to pixels, is used.
            height = document.sheet.getDefaultColumnWidth() * getTextUnitScale();
        } else
        {
            boolean wrapped = cinfo.dataType == SpreadsheetStyles.CellType._ct_text && cinfo.cell2 != null && cinfo.cell2.isWrap();
            // A fill run is drawn on one line, so only text without one is wrapped.
            if (wrapped && cinfo.fillColor < 0)
            {
                int maxWidth = (rotated ? rect.height() : rect.width()) - (leftPadding + rightPadding);
                height = measureTextWidth(paint, cinfo.text, maxWidth, cinfo.cell2);
            } else
                height = paint.getLeading();
            if (addPadding)
                height += leftPadding + rightPadding;
        }
        return (int) Math.ceil(height);
    }

    /**
     * Runs the series fills after extendSeries has copied the cells: collectFillCells gathers
     * sources and destinations, month names are continued, then numeric series. The last argument
     * is true when the destination starts before the source, that is when the fill runs left or
     * up.
     */
    private void refreshRange(int rowMin, int colMin, int rowMax, int rowCount, int rowMax2, int colMax)
    {
        ArrayList<Cell> allCellList = new ArrayList<>();
        ArrayList<Cell> referencedCells = new ArrayList<>();

        collectFillCells(allCellList, referencedCells, rowMin, colMin, rowMax, rowCount, rowMax2, colMax);

        fillTextSeries(allCellList, referencedCells);

        this.fillNumericSeries(allCellList, referencedCells, rowCount < rowMin || rowMax2 < colMin);
    }

    /**
     * Draws one cell's text. It picks rotation and alignment and measures the text. Unfilled text
     * may then spill into empty neighbours, while numbers that don't fit are trimmed or replaced
     * by '#' marks. Finally it clips and draws through drawOverflowText, drawWrappedText or
     * drawAlignedText. dx and dy are the first and end columns laid out for the row, the range
     * expandCellRect may spill across.
     */
    private void drawCell(Canvas canvas, CellInfo cellInfo, int dx, int dy)
    {
        // Determine the horizontal and vertical
        // alignment of the value within the cell
        StyleView cellStyle = cellInfo.cell2;

        // Cells whose style reports not applicable draw no text.
        if (!cellStyle.isApplicable())
            return;

        NumberStyle fontAttributes = cellStyle.getFont();

        int rotation = 0;
        // The style angle snaps to 0, 90 or 180 degrees. Angles from 46 to 90 give 90, angles from
        // 136 to 180 give 180, and everything else, including 91 to 135 and negative values, gives
        // 0. For example 60 gives 90, 150 gives 180 and 120 gives 0.
        if (cellStyle != null)
        {
            int angle = cellStyle.getRotation();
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
        // Pooled copy of the slot's bounds. It is widened, rotated and trimmed below without
        // touching cellInfo.bounds, and is returned to the pool at the end.
        Rect r = ActivationPolicyHandler.obtainRect(cellInfo.bounds);

        boolean wrapped = cellInfo.dataType == SpreadsheetStyles.CellType._ct_text && cellStyle.isWrap();
        // A value of 0 or more marks a fill run, which is drawn by drawOverflowText. Setting it to
        // -1 later switches that path off.
        int color = cellInfo.fillColor;

        Renderer paint = createTextStyle(cellStyle);
        paint.setColor(fontAttributes == null ? 0xFF000000 : fontAttributes.getColorRgb());

        Paint.Align drawingHAlign;
        // Vertical space kept between the text and the top or bottom edge of the cell
        int spaceHeight;
        // Horizontal padding: a quarter of the text size, at least 5 pixels.
        int padding = getCellPadding(paint);
        // Vertical space above or below the text block: a tenth of the text size, at least 3
        // pixels.
        spaceHeight = estimateTextWidth(paint);
        drawingHAlign = getTextAlign(cellInfo);

        // centerContinuous returns the last column of the run, or 0 or less when there is none.
        // The rect then reaches that column's right edge so the text centres across the whole run.
        if (cellStyle.getHorizontalAlign() == HorizontalAlignment._cf_ha_center_continuous)
        {
            int range = document.sheet.centerContinuous(cellInfo.row, cellInfo.column);
            if (range > 0)
                r.right = getColumnX(range + 1);
        }

        Paint.Align alignToUse;
        FormulaConstants.VerticalAlignment vsetting;

        vsetting = cellStyle.getVerticalAlignment();

        // With the canvas turned, horizontal and vertical alignment swap roles. At 90 degrees a
        // top-aligned cell draws its text right-aligned along the turned line, and left horizontal
        // alignment becomes top.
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
                        vsetting = FormulaConstants.VerticalAlignment._cf_va_top;
                        break;
                    case RIGHT:
                        vsetting = FormulaConstants.VerticalAlignment._cf_va_bottom;
                        break;
                    default:
                        vsetting = FormulaConstants.VerticalAlignment._cf_va_center;
                        break;
                }

            } else {
                // At 180 the mapping runs the other way: bottom becomes right, and left horizontal
                // alignment becomes bottom.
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
                        vsetting = FormulaConstants.VerticalAlignment._cf_va_bottom;
                        break;
                    case RIGHT:
                        vsetting = FormulaConstants.VerticalAlignment._cf_va_top;
                        break;
                    default:
                        vsetting = FormulaConstants.VerticalAlignment._cf_va_center;
                        break;
                }

            }
        }

        // Each side gets the same base padding, and the indent only adds to the side the text
        // hugs.
        int paddingL = padding, paddingR = padding;
        // For example, indent 2 with scaleFactor 12 at scale 1 adds 24 pixels of left padding to
        // left-aligned text. Centred text gets no indent.
        int indent = cellStyle.getIndent();
        if (indent > 0)
        {
            int tabSetting = (int) (indent * scaleFactor * getTextUnitScale());

            // Adjust the padding based on the horizontal alignment
            if (alignToUse == Paint.Align.LEFT)
                paddingL += tabSetting;
            else if (alignToUse == Paint.Align.RIGHT)
                paddingR += tabSetting;
        }

        // Both measures use the unrotated rect, so when rotation is set the wrap width comes from
        // its height.
        int textWidth = measureCellWidth(r, cellInfo, paint, false, paddingL, paddingR, rotation != 0);
        int textHeight = measureCellHeight(r, cellInfo, paint, false, paddingL, paddingR, rotation != 0);

        // Rotate the rectangle so that it can be used for clipping the text
        int cx = r.centerX(), cy = r.centerY();
        // The rect swaps width and height around the centre so the clip fits the text once the
        // canvas is turned. For example, a 100x20 cell centred at (50,10) becomes the rect
        // (40,-40)-(60,60).
        if (rotation != 0)
        {
            int dw = cx - r.left, dh = cy - r.top;

            if (rotation == 90)
                r.set(cx - dh, cy - dw, cx + dh, cy + dw);
            else
                r.set(cx - dh, cy - dw, cx + dh, cy + dw);
        }

        Rect clip = ActivationPolicyHandler.obtainRect(r);
        // Only unrotated text without a fill run may spill sideways; every other cell keeps its
        // text inside its own bounds.
        if (cellInfo.dataType == SpreadsheetStyles.CellType._ct_text && color < 0 && rotation == 0)
        {
            expandCellRect(textWidth, paddingL, paddingR, cellInfo.column, clip, alignToUse, dx, dy);
        } else
        {
            // Room for the text inside the cell: the width minus both paddings and minus indent,
            // which holds the icon width drawIcon stored.
            int maxWidth = r.width() - paddingL - paddingR - cellInfo.indent;
            // Fill-run cells get no extra room; other cells may also use the smaller of the two
            // paddings.
            int extraSpace = color >= 0 ? 0 : Math.min(paddingL, paddingR);

            // Centred text that doesn't fit is switched to left alignment so its start stays
            // visible.
            if (alignToUse == Paint.Align.CENTER && textWidth > maxWidth - cellInfo.indent)
                alignToUse = Paint.Align.LEFT;

            int availableSpace = maxWidth + extraSpace;
            if (textWidth > availableSpace && rotation == 0)
            {
                boolean modifyText = true;
                // Only General-format values are trimmed, and never below one decimal. For
                // example, "3.14159" can shrink at most to "3.1", after which the '#' fallback
                // takes over.
                if (cellStyle.getDisplayType() == SpreadsheetStyles.NumberFormatCategory._dt_general)
                {
                    // Drop trailing characters one at a time until the value fits
                    int decimals = countDecimals(cellInfo.text);
                    while (modifyText && decimals > 1)
                    {
                        decimals--;
                        cellInfo.text = cellInfo.text.substring(0, cellInfo.text.length() - 1);
                        // formula is kept equal to text because measureCellWidth measures the
                        // formula field.
                        cellInfo.formula = cellInfo.text;
                        textWidth = measureCellWidth(r, cellInfo, paint, false, paddingL, paddingR, false);
                        if (textWidth <= availableSpace)
                            modifyText = false;
                    }
                }

                if (modifyText)
                {
                    float t = paint.measureText("#");// Width of the '#' character
                    // For example, maxWidth 50 with a 7-pixel '#' gives 7 marks. A negative width
                    // gives 0 marks, and the count never exceeds 13.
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

                // Overflow marks are centred, or left-aligned when an icon sits in the cell.
                // Setting color to -1 keeps the fill-run path from drawing them.
                alignToUse = cellInfo.indent > 0 ? Paint.Align.LEFT : Paint.Align.CENTER;
                color = -1;
            }
        }

        // Saved so the rotation and clip are undone by the matching restore at the end.
        canvas.save();

        // Rotate the canvas so the text will be in that orientation
        if (rotation == 90)
            canvas.rotate(-90.0f, cx, cy);
        else if (rotation == 180)
            canvas.rotate(90.0f, cx, cy);

        // The clip is the rotated rect, widened earlier by any spill into neighbours.
        canvas.clipRect(clip);

        // Read before the pooled clip rect is recycled. drawAlignedText uses it as the left end of
        // accounting underlines.
        int clipLeft = clip.left + paddingL;
        ActivationPolicyHandler.recycleRect(clip);

        // Adjust the top from the base line and center based on the cell height
        int top;
        // The top of the text block sits spaceHeight below the cell top, centred on textHeight, or
        // spaceHeight above the bottom. For example, a 40-pixel cell with 16 pixels of text
        // centres at top + 12.
        if (vsetting == FormulaConstants.VerticalAlignment._cf_va_top)
            top = r.top + spaceHeight;
        else if (vsetting == FormulaConstants.VerticalAlignment._cf_va_center)
            top = r.top + (r.height() - textHeight) / 2;
        else
            top = r.bottom - spaceHeight - textHeight;

        int textLeft = r.left + paddingL;
        // Fill runs repeat fillChar across the width, wrapped text goes line by line, and
        // everything else is drawn as one aligned run.
        if (color >= 0)
            drawOverflowText(canvas, paint, text, formula, color, cellInfo.fillChar, textLeft + cellInfo.indent, r.right - paddingR, (top - paint.getAscent()), cellStyle);
        else if (wrapped)
            drawWrappedText(canvas, paint, text, r.width() - (paddingL + paddingR),
                    alignToUse, textLeft, top, cellStyle);
        else {
            // The icon indent moves only left-aligned text; right-aligned and centred text is
            // placed from the right edge or the centre.
            if (alignToUse == Paint.Align.LEFT) {
                textLeft += cellInfo.indent;
            }
            drawAlignedText(canvas, paint, text, 0, text.length(), formula,
                    textWidth, textLeft, r.right - paddingR, (top - paint.getAscent()), alignToUse, clipLeft, cellStyle);
        }

        // The rect goes back to the pool before the canvas state is restored; nothing reads it
        // after this point.
        ActivationPolicyHandler.recycleRect(r);

        canvas.restore();
    }

    /**
     * Fills and/or outlines a range in sheet pixels. Whole-row ranges reach the view's width and
     * whole-column ranges the view's height. In right-to-left mode x is mirrored across the width
     * left of the row headers. Every edge moves half a text unit left and up so the outline sits
     * on the grid line.
     */
    private void drawSelectionRect(Canvas canvas, CellRange2 clip, Paint fillPen, Paint border)
    {
        boolean rtl = document.sheet.isPendingEdits();
        float offset = getTextUnitScaleValue() / 2;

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

    /**
     * Hit test for the row-header strip. In left-to-right mode it is the header-wide band starting
     * at the horizontal scroll offset; in right-to-left mode it is any x up to that offset.
     * Callers treat a hit as a touch on the row headers.
     */
    private boolean isPointInGrid(PointF point)
    {
        int imaginaryRightPointX = getFullScrollX();
        boolean rtl = document.sheet.isPendingEdits();
        if(rtl)
            return point.x <= imaginaryRightPointX;
        else
            return point.x >= imaginaryRightPointX && point.x <= imaginaryRightPointX + getHeaderColumnWidth();
    }

    /**
     * Pixel width of a laid-out cell's text. Wrapping text without a fill run takes the available
     * width, which is the rect's height when rotated, less the paddings unless addPadding is set.
     * Otherwise the formula string is measured, scaled by 0.65 for superscript or subscript, and
     * padded when addPadding is set.
     */
    private int measureCellWidth(Rect clientRect, CellInfo cell, Renderer paint, boolean addPadding, int leftPadding, int rightPadding, boolean rotated)
    {
        float width;
        boolean wrappable = cell.cell2 != null && cell.cell2.isWrap();
        if(wrappable && cell.dataType == SpreadsheetStyles.CellType._ct_text && cell.fillColor < 0)
        {
            width = rotated ? clientRect.height() : clientRect.width();
            if(!addPadding)
                width -= (leftPadding + rightPadding);
        }
        else
        {
            width = paint.measureText(cell.formula);
            NumberStyle fontAttributes = cell.cell2 == null ? null : cell.cell2.getFont();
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

    /**
     * Annotation of the single selected cell. Multi-cell, whole-row and whole-column selections,
     * and empty cells, give null.
     */
    private HyperlinkedShape getHyperlinkAtSelectedRegion() {
        if(!(selection.colSelected || selection.rowSelected || selection.rowExtent != 1 || selection.colExtent != 1)){
            Cell cell = document.getSheet().getCellEntry(selection.col, selection.row);
            if(cell != null)
                return cell.getAnnotation();
        }
        return null;
    }
	private final int headerSelectedColor;

	/**
	 * Child that hosts detached shape and chart views. syncScroll and setFrame keep it just past
	 * the headers.
	 */
	private SpreadsheetScrollView cellContainer;

	private boolean cellRangeSelected = true;

	/**
	 * Decides which popup items apply. Every block tests its own item id, so the last matching
	 * block sets the answer. Edit items need canEditSheet. Paste also needs a clipboardRange, fill
	 * needs data inside a plain cell range, and go-to needs a hyperlink the view accepts; without
	 * one it stays false.
	 */
	@Override
	protected boolean isSupported(int actionItem) {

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
				canHandle = spreadsheetView.isEditable(hs);
			}
		}

		return canHandle;
	}

	/**
	 * Stretches the selection toward the snapped cell along the axis beginDrag latched, and
	 * returns true when the selection was rebuilt. Along rows, a reverse drag moves the first row
	 * and a forward drag moves the last row, but only once the pointer passes the base range's
	 * edge. For example, base rows 2..4 dragged down to row 7 give rows 2..7.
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

		// The axis not being dragged is copied unchanged from the current selection.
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

		// Negative starts and extents are clamped to 0, and the range is rebuilt as a plain cell
		// range.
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
		// The controller must be set before anything below, since they all read document.sheet or
		// document.workbook.
		this.document = controller;
		// The minimum size is the pixel sum of all column widths and row heights, so the scrolling
		// parent can reach the whole sheet.
		setMinimumWidth(getTotalColumnsWidth());
		setMinimumHeight(getTotalRowsHeight());
		requestLayout();

		// The background shader and the shape views depend on the sheet, so both are rebuilt for
		// each controller.
		updateBackgroundShader(document.sheet);
		addShapeViews(document.sheet);
		layoutChildren();
		// measureSpaceWidth reads the workbook's default style, so it must follow the assignment
		// above.
		measureSpaceWidth();
	}

	/**
	 * Constructor.
	 */
	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(true);
		setClipToPadding(true);

		this.context = context;
		this.headerColor = getResources().getColor(R.color.o2__cell_header_color);
		this.headerSelectedColor = getResources().getColor(R.color.o2__cell_header_selected_color);

		// Colours given as ARGB components.
		this.gridColor = Color.argb(200, 57, 101, 146);
		this.altHighlightColor = Color.argb(200, 255, 128, 0);
		// Selected headers take the selected header colour; the selection's border and handles the grid's blue.
		this.headerHighlightColor = this.headerSelectedColor;
		this.headerSelectionColor = this.headerSelectedColor;
		this.selectionBorderColor = Color.rgb(57, 101, 146);
		this.selectionHandleColor = Color.rgb(57, 101, 146);
		this.fillHandleColor = Color.rgb(57, 101, 146);
		// Arrow images for a row or column boundary resize. They are placed by showFillArrows and
		// removed on ACTION_UP.
		leftHandle = new ImageView(this.context);
		colDragHandleEnd = new ImageView(this.context);
		bottomShadow = new ImageView(this.context);
		bottomHandle = new ImageView(this.context);

		DisplayMetrics displayMetrics = new DisplayMetrics();

		// In the layout editor the context is not an Activity, so the display metrics are not read
		// there.
		if (!isInEditMode()) {
			((Activity) this.context)
				.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(displayMetrics);
		}

		// The visible size starts as the display size until resizeFrame sets the real frame.
		this.contentHeight = displayMetrics.heightPixels;
		this.viewWidth = displayMetrics.widthPixels;
		this.density = displayMetrics.density;
		this.actionMenu = new ListQuickAction(this.context, this);

		// Double taps call refreshFormulaBar. Long presses either start a boundary resize or turn
		// the press into a new selection.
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

					// Mirrored the same way onTouchEvent does it, so row and column lookups work
					// in right-to-left mode.
					if (document.sheet.isPendingEdits()) {
						x = GridView.this.getWidth() -
							GridView.this.getHeaderColumnWidth() - x;
					}

					int rowIndex = getRowForY(y);
					int colIndex = columnAt(x);

					IntHolder index = new IntHolder(-1);
					BooleanHolder horizontal = new BooleanHolder(false);

					PointF p = new PointF(x, y);
					// show fill handle.
					boolean showFill = (hitTestResize(p, horizontal, index));

					// A press near a header boundary starts a resize, except when whole rows or
					// columns are selected.
					showFill = showFill && !selection.colSelected && !selection.rowSelected;

					// Only one of the two indices is set, matching the axis hitTestResize
					// reported. The parent stops scrolling so the drag resizes instead of panning.
					if (showFill) {
						dragRow = horizontal.getValue() ? index.getValue() : -1;
						dragColIndex = !horizontal.getValue() ? index.getValue() : -1;

						// disable drag.
						((FullScrollView) getParent()).setDraggingEnabled(false);
						showFillArrows();
					} else {
						// A long press inside the current selection keeps it as it is.
						boolean alreadySelected = isCellSelected(
							rowIndex,
							colIndex);

						// we're already selected.
						if (alreadySelected && !GridView.this.isInHeaders(p)) {
							// dirty makes the following ACTION_UP skip its tap selection.
							dirty = true;
							return;
						} else {

							// Otherwise the new range spans from the last tapped cell to the
							// pressed one. For example, a last tap at row 3 and a press at row 7
							// give 5 rows starting at row 3.
							int previousRowIndex = getRowForY(lastTouchPoint.y);
							int previousColIndex = columnAt(lastTouchPoint.x);

							int previousLowestIndex = Math.min(previousRowIndex, rowIndex);
							int previous = Math.min(previousColIndex, colIndex);

							int previousSpan = Math.abs(previousRowIndex - rowIndex);
							int previousSpan2 = Math.abs(previousColIndex - colIndex);

							CellRange2 range;
							// A press in the row-header strip selects whole rows, a press in the
							// headers selects whole columns, and anything else selects a block of
							// cells.
							if (isPointInGrid(new PointF(x, y)) &&
								isPointInGrid(new PointF(x, y))) {
								range = CellRange2.create(previousLowestIndex, 0,
									previousSpan + 1, 0, true, false);
							} else if (isInHeaders(new PointF(x, y)) &&
								isInHeaders(new PointF(x, y))) {
								range = CellRange2.create(0, previous,
									0, previousSpan2 + 1, false, true);
							} else {
								range = CellRange2.create(
									previousLowestIndex, previous, previousSpan + 1, previousSpan2 + 1,
									false, false);
								cellRangeSelected = true;
							}
							dirty = true;

							// normalizeSelection grows the range over merged cells and hands it to
							// the SpreadsheetView.
							normalizeSelection(range);
						}
					}
					invalidate();
				}
			});

		// The cell container is added as a child; detachChild later moves shape views into it so
		// they scroll with the cells.
		this.cellContainer = new SpreadsheetScrollView(this.context);
		if (this.cellContainer != null) {
			this.cellContainer.setController((ViewController) this);
			addView(this.cellContainer);
		}
		// A ViewGroup skips onDraw by default; this turns drawing on so the grid paints.
		setWillNotDraw(false);
		initialized = true;
	}

	/**
	 * Straight-line distance between two points, used for the handle and edge hit tests.
	 */
	private static float distance(float x0, float y0, float x1, float y1) {
		float dx = x1 - x0;
		float dy = y1 - y0;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// Moves y for superscript or subscript and shrinks the renderer's text size.
	private static float applyBaselineShift(float y, Renderer paint, NumberStyle font2) {
		// The caller's text scale, kept so the reduced size can be applied relative to it.
		float ts = paint.getTextScale();
		float offset;
		FontVerticalAlignment vAlign = (font2 == null) ?
			FontVerticalAlignment._fvt_baseline :
			font2.getVerticalAlign();

		// The offset is taken at full size and added to y, the scale drops to 65%, and the smaller
		// offset is subtracted, so the net shift is the difference between the two. Callers
		// restore the scale themselves afterwards.
		if (vAlign != FontVerticalAlignment._fvt_baseline) {
			offset = vAlign == FontVerticalAlignment._fvt_superscript ?
				paint.getSuperscriptOffset() : paint.getSubscriptOffset();
			y += offset;
			paint.setTextScale(ts * 0.65f);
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
		// Both records are checked in order, so only one of them shifts the end.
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

	/**
	 * Strokes lines for the cell's left and top border records, each with the paint
	 * createBorderPaint builds for its kind and colour. Nothing is drawn for slots without a
	 * style.
	 */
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
			// delta is half a text unit, which centres the stroke on the grid line.
			if (leftBorderKind != 0) {
				float delta = 1;
				offsetSize = getTextUnitScaleValue();
				delta *= offsetSize / 2f;

				paint = createBorderPaint(
					leftBorderKind, leftBorder.getDisplayValue());
				// The path comes from a pool; rewind clears it between the two strokes of a double
				// line.
				Path p = ActivationPolicyHandler.obtainPath();

				// Kind 6 is drawn as two parallel lines.
				if (leftBorderKind == 6) {

					Border nonEmptyTopBorder = null;
					Border nonEmptyBottomBorder = null;
					Border bottomBorder = null;

					// The two strokes of a double line sit one text unit either side of the edge.
					offsetSize = getTextUnitScale();

					float left = bounds.left - delta;
					float right = bounds.right - delta;
					float top = bounds.top - delta - offsetSize;

					// When the previous column passing findPreviousNonEmpty has a double border,
					// the stroke ends move by one text unit so the rails of neighbouring double
					// lines meet at the corners.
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

					// First stroke of the pair; the second is built below from fresh coordinates.
					p.moveTo(left, top);
					p.lineTo(right, top);

					canvas.drawPath(p, paint);
					p.rewind();

					// Second stroke, mirrored: the insets are taken with the two records swapped.
					left = bounds.left - delta;
					right = bounds.right - delta;
					top = bounds.top - delta + offsetSize;

					if (nonEmptyColumn >= 0) {
						float inset = borderInset(topBorder, nonEmptyTopBorder, offsetSize);
						left += inset;
						float insetBottom = borderInset(bottomBorder, nonEmptyBottomBorder, offsetSize);
						right -= insetBottom;
					}

					p.moveTo(left, top);
					p.lineTo(right, top);

				} else {

					float left = bounds.left - offsetSize;
					float right = bounds.right;

					p.moveTo(left, bounds.top - delta);
					p.lineTo(right, bounds.top - delta);
				}

				// Draws the single line, or the second stroke of a double line.
				canvas.drawPath(p, paint);

				// The dash effect set by createBorderPaint is cleared after drawing.
				paint.setPathEffect(null);
			}

			// The top record is drawn only when no neighbour's text spilled into this slot, that
			// is while wrapped is still true.
			if (topBorderKind != 0 && cr.wrapped) {
				Paint lp;

				float delta = 1f;
				offsetSize = getTextUnitScaleValue();
				delta *= offsetSize / 2f;

				lp = createBorderPaint(topBorderKind, topBorder.getDisplayValue());

				Path p = ActivationPolicyHandler.obtainPath();

				// Double lines are handled as for the left record, with rows taking the place of
				// columns.
				if (topBorderKind == 6) {
					Border bottomBorder = null;
					Border nonEmptyLeftBorder = null;
					Border nonEmptyRightBorder = null;

					offsetSize = getTextUnitScale();
					float top = bounds.top - delta;
					float bottom = bounds.bottom - delta;
					float left = bounds.left - delta - offsetSize;

					// The matching record comes from the previous row that is not hidden.
					int nonEmpty = findPreviousVisibleRow(sheet, cr.row);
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
					// Single line: one stroke from the top, extended by the offset size, to the
					// bottom edge.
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
	 * Height in pixels a cell's content needs, used by autoFitRowHeights. Wrapped text is measured
	 * at its available width and other content takes one line. wrap adds vertical padding above
	 * and below. Without a styled font, the sheet's default value scaled to pixels is used.
	 */
	private int measureCellSize(int index, int col, boolean wrap) {
		double cellHeight;
		int row = index;

		CellGrid sheet = document.sheet;
		StyleView style;
		// The first argument goes first to getFormatView. A negative value reads the style at
		// 999999 instead and never reaches the wrap measure.
		if (row >= 0) {
			style = sheet.getFormatView(row, col);
		} else {
			style = sheet.getFormatView(999999, col);

		}
		NumberStyle font = style == null ? null : style.getFont();
		if (font != null) {
			Renderer p;
			CellType dataType = sheet.getCellType(row, col);
			// Wrapped text is measured only when getCellFlags2 reports a negative value.
			int autoSize = sheet.getCellFlags2(index, col);

			boolean isText = dataType == CellType._ct_text;
			isText = isText && (style == null ? false : style.isWrap());

			p = createTextStyle(style);
			// Only text cells with wrapping switched on take the measured wrapped height.
			if (row >= 0 && isText && autoSize < 0) {
				float cellWidth = getColumnWidthPx(col);
				IntHolder i = new IntHolder(0);
				// When readCellEntry reports a positive count, the width becomes the distance from
				// getRowY(row) to getRowY(row + count + 1).
				sheet.readCellEntry(row, col, i, null);
				if (i.getValue() > 0) {
					cellWidth = getRowY(row + i.getValue() + 1)
						- getRowY(row);
				}

				// pad left and right.
				cellWidth -= getCellPadding(p) * 2;
				// The formatted text is wrapped to the width left after padding on both sides.
				String text = document.getFormattedText(row, col);
				cellHeight = measureTextWidth(p, text, cellWidth, style);

			} else {
				cellHeight = p.getLeading();
			}
			// Adds the vertical padding once above and once below the text.
			if (wrap) {
				cellHeight += (estimateTextWidth(p) * 2);
			}
		} else {
			cellHeight = sheet.getDefaultColumnWidth() * getTextUnitScale();
		}
		return (int) Math.ceil(cellHeight);
	}

	/**
	 * 80% of the renderer's line leading, truncated to whole pixels.
	 */
	private int measureAscent(Renderer p) {
		return (int) (p.getLeading() * 0.8f);
	}

	/**
	 * The float argument is the wrap width and the result is the wrapped height, computed by
	 * drawWrappedText without a canvas.
	 */
	private int measureTextWidth(Renderer p, String text, float cellHeight,
			StyleView style) {
		return drawWrappedText(null, p, text, cellHeight,
			Paint.Align.LEFT, 0f, 0f, style);
	}

	// Steps back from start over columns for which isColumnLocked holds; -1 if none is left.
	private int findPreviousNonEmpty(CellGrid sheet, int start) {
		int nonEmpty = start;
		while (--nonEmpty >= 0 && sheet.isColumnUnset(nonEmpty)) {
		}
		// Returns the first earlier column for which isColumnUnset is false, or -1 when there is
		// none or when start is 0.
		return nonEmpty;
	}

	/**
	 * Digits after the point for plain decimal strings; "-12.345" gives 3. Anything else gives 0,
	 * including "1e5", "1,000.5" and ".5", where the point is at index 0.
	 */
	private int countDecimals(String rawValue) {
		int decimalIndex;
		int decimals = 0;

		if (rawValue.matches("[-+]?\\d*\\.?\\d+")) {
			decimalIndex = rawValue.indexOf('.');
			if (decimalIndex > 0) {
				decimals = rawValue.length() - decimalIndex - 1;
			}
		}
		return decimals;
	}

	/**
	 * Returns the index of the first character at or after i that is not a space separator or tab.
	 */
	private static int skipWhitespace(String s, int i, int len) {
		while (i < len) {
			char ch = s.charAt(i);
			// isSpaceChar also accepts U+2028 and U+2029, so those are skipped here, while '\n'
			// and '\r' stop the scan and drawWrappedText then treats them as breaks.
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
	 * Decodes the resource strip for an icon set on first use and caches it. Types with no
	 * resource return null and are not cached, so they are looked up again on each call.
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
			// Only successful decodes are stored.
			if (bitmap != null) {
				bitmapCache.put(indicatorType, bitmap);
			}
		}
		return bitmap;
	}
    /**
     * Sheet the clipboard range came from. drawSelection draws its dashed outline only while this
     * sheet is shown.
     */
    private CellGrid clipboardSheet = null;

    /**
     * When true, drawCells skips the light grid lines.
     */
    private boolean suppressCellBorders = false;
    /**
     * When false, selected rows and columns are not highlighted in the headers.
     */
    private boolean highlightHeaders = true;
    private final int headerHighlightColor;

    /**
     * Maps the style's horizontal alignment to Paint.Align. A missing style counts as left, and
     * center-continuous centres like center. Every other value falls to the General rule.
     */
    private Paint.Align getTextAlign(CellInfo cellInfo) {
        FormulaConstants.HorizontalAlignment align = cellInfo.cell2 == null ? FormulaConstants.HorizontalAlignment._cf_ha_left : cellInfo.cell2.getHorizontalAlign();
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
            // getDataType is called with column first, the argument order the sheet expects.
            if (cellInfo.dataType != SpreadsheetStyles.CellType._ct_text && document.sheet.getDataType(cellInfo.column, cellInfo.row) != SpreadsheetStyles.NumberFormatCategory._dt_text)
                textAlign = Paint.Align.RIGHT;
            break;
        }

        return textAlign;
    }

    /**
     * Sets the font on the renderer from getSharedRenderer and returns it. The size is the font
     * size times the text-unit scale. A style without a font gets 5 text units in Helvetica.
     */
    private Renderer createTextStyle(StyleView style) {
        float fontSize;
        float fontScaling;
        String fontName;
        boolean bold;
        boolean italic;
        NumberStyle fontStyle;
        Renderer renderer;

        // style must be non-null; callers check it first or use it directly from a laid-out slot.
        fontStyle = style.getFont();
        float scaleFactor = getTextUnitScale();
        if (fontStyle == null) {
            fontSize = 5.0f * scaleFactor;
            renderer = ActivationPolicyHandler.getSharedRenderer();
            renderer.setFontStyle("Helvetica", false, false, fontSize);
        }
        else {
            fontName = fontStyle.resolveFontName().toString();
            fontSize = (float)fontStyle.getFontSize();
            fontScaling = fontSize * scaleFactor;
            bold = fontStyle.isBold();
            italic = fontStyle.isItalic();
            renderer = ActivationPolicyHandler.getSharedRenderer();
            renderer.setFontStyle(fontName, bold, italic, fontScaling);
        }

        return renderer;
    }


    /**
     * Fills the cellList slot for column with its pixel bounds (mirrored in right-to-left mode),
     * text, fill-run data, type and style. Inside a merged area only the first visible cell shows
     * content, with bounds grown over the area. Other parts of the area get no text and no
     * background. The returned slot is the list entry itself.
     */
    private CellInfo layoutCell(int firstColumn, int endColumn, int firstRow,
                                int column, int row,
                                float x, float y, float cellWidth, float cellHeight) {
        CellGrid sheet = document.sheet;
        boolean rightToLeft = sheet.isPendingEdits();
        CellInfo currentCell = cellList.get(column);
        Rect bounds = currentCell.bounds;

        // For example, with width 1000, header 40, x 0 and cell width 80, right-to-left gives left
        // 880 and right 960.
        bounds.left = rightToLeft ? (int)(getWidth() - getHeaderColumnWidth() - cellWidth - x) : (int)x;
        bounds.top = (int)y;
        bounds.right = (int)((rightToLeft ? bounds.left : x) + cellWidth);
        bounds.bottom = (int)(y + cellHeight);

        currentCell.column = column;
        currentCell.row = row;
        // Every field is reset, since the slot held another row's cell in the previous pass.
        currentCell.text = null;
        currentCell.fillColor = -1;
        currentCell.fillChar = ' ';
        currentCell.cell2 = null;
        currentCell.dataType = SpreadsheetStyles.CellType._ct_empty;
        currentCell.wrapped = true;
        currentCell.indent = 0;
        currentCell.merged = false;

        // Hidden columns (width 0) keep the empty defaults: no text, no style and no background.
        if (cellWidth > 0.0F)
        {
            CursorSpan merge = CursorSpan.fromCursor(document.sheet, column, row);
            currentCell.cell = merge;
            // At this point merged means the background should be painted. It is cleared below for
            // covered parts of a merge and for cells without a fill.
            currentCell.merged = true;

            boolean showContent;
            if (merge != null)
            {
                if (merge.wrapped)
                {
                    // The slot is redirected to the merge origin given by startIndex and endIndex.
                    // Only the slot at max(firstColumn, startIndex) and max(firstRow, endIndex)
                    // shows it, so a merge that is partly scrolled off still draws once.
                    currentCell.column = merge.startIndex;
                    currentCell.row = merge.endIndex;
                    // a merged area is drawn once, from its first visible cell
                    if (column != Math.max(firstColumn, merge.startIndex) || row != Math.max(firstRow, merge.endIndex))
                    {
                        currentCell.merged = false;
                        showContent = false;
                    }
                    else
                    {
                        int left;
                        // In right-to-left mode a merge wider than one column mirrors the left
                        // edge from the origin column. A merge within one column keeps the edges
                        // already laid out.
                        if (rightToLeft)
                        {
                            // In right-to-left mode, for a merge across columns, the mirrored start
                            // of the visible cell becomes the right edge, and the left edge is
                            // recomputed from the origin column. A merge within one column keeps
                            // the laid-out horizontal edges.
                            if (merge.leading > 0)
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

                // Spans that aren't wrapped show content only inside the drawn column range.
                if (showContent)
                {
                    // leading extends the bounds to the right and trailing extends them down. For
                    // example, startIndex 3 with leading 2 ends at the right edge of column 5.
                    if (merge.leading > 0)
                    {
                        if (rightToLeft)
                        {
                            bounds.right = bounds.left;
                            bounds.left = getWidth() - getHeaderColumnWidth() - getColumnX(merge.startIndex + merge.leading + 1);
                        }
                        else
                        {
                            bounds.right = getColumnX(merge.startIndex + merge.leading + 1);
                        }
                    }

                    if (merge.trailing > 0)
                    {
                        bounds.bottom = getRowY(merge.endIndex + merge.trailing + 1);
                    }
                }
            }
            else
            {
                showContent = true;
            }

            // Only the slot that shows the content reads text and cell data.
            if (showContent)
            {
                // The formatted display text. formula gets the same text with the cell's character
                // substitutions applied.
                currentCell.text = document.getFormattedText(currentCell.column, currentCell.row);
                Cell cell = sheet.getCellEntry(currentCell.column, currentCell.row);

                if (cell != null) {
                    currentCell.formula = applyCharSubstitution(currentCell.text, cell);

                    // getTextLength is stored as fillColor. A value of 0 or more also loads
                    // fillChar and sends drawing through drawOverflowText.
                    currentCell.fillColor = cell.getTextLength();

                    if (currentCell.fillColor >= 0)
                        currentCell.fillChar = cell.getFirstCharacter();
                }

                // The data type decides spill, wrapping and General alignment later on.
                currentCell.dataType = sheet.getCellType(currentCell.column, currentCell.row);
            }

            // The style is read even when content is hidden, so the slot's background and borders
            // still use the (possibly redirected) cell's format.
            currentCell.cell2 = sheet.getFormatView(currentCell.column, currentCell.row);
            if (currentCell.cell2 == null || currentCell.cell2.getFill() == null)
                currentCell.merged = false;
        }

        return currentCell;
    }

    /**
     * Returns a copy of text with cell.getCharAt(i) written at offset getCodeAt(i) for each of the
     * getTextCount entries. Null text or a null cell passes through unchanged. Every offset must
     * lie inside the text or setCharAt throws.
     */
    private static String applyCharSubstitution(String text, Cell cell) {
        if (cell != null && text != null) {
            int substitutionCount = cell.getTextCount();
            if (substitutionCount > 0) {
                StringBuilder sb = new StringBuilder(text);
                for (int i = 0; i < substitutionCount; i++) {
                    int offset = cell.getCodeAt(i);
                    char charAt = cell.getCharAt(i);
                    sb.setCharAt(offset, charAt);
                }
                text = sb.toString();
            }
        }
        return text;
    }

    /**
     * Keeps cells of the given resolved type that are not array formulas; null entries are
     * dropped.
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
        int src;
        int dst;

        // Column fill. A reverse drag copies backwards from column - 1, cycling through the
        // sources from the last one. For example, sources at columns 5..6 with three fill cells
        // write 6, 5, 6 into columns 4, 3, 2.
        if (dragAtRightEdge) {
            if (reverseColumns) {
                int lastColumn = column - 1;
                // Texts about to be overwritten are cached when the selection grew past
                // anchorRange. When it shrank, cached texts are written back into the cells it
                // freed.
                if (selection.colExtent > anchorRange.colExtent)
                    cacheCellTexts(selection.col, row, selection.colExtent - anchorRange.colExtent, true);
                else
                    applyCellTexts(selection.col - 1, row, anchorRange.colExtent - selection.colExtent, true);

                for (int i = 0; i < columnFillCount; i++) {
                    src = column + sourceCount - 1 - i % sourceCount;
                    document.sheet.copyCellRange(src, row, lastColumn - i, row, 1, 1, true);
                }

                dst = selection.col;

            } else {
                dst = column + sourceCount;

                if (selection.colExtent > anchorRange.colExtent)
                    cacheCellTexts(selection.col + selection.colExtent - 1, row, selection.colExtent - anchorRange.colExtent, true);
                else
                    applyCellTexts(selection.col + selection.colExtent, row, anchorRange.colExtent - selection.colExtent, true);

                // Forward fill: sources 5..6 with three fill cells copy 5, 6, 5 into columns 7, 8,
                // 9.
                for (int i = 0; i < columnFillCount; i++) {
                    src = column + i % sourceCount;
                    document.sheet.copyCellRange(src, row, dst + i, row, 1, 1, true);
                }
            }

            // Series detection runs after the plain copy and overwrites the copied values where a
            // month or numeric series is found.
            refreshRange(column, row, sourceCount, dst, row, selection.colExtent - baseRange.colExtent);
        }

        // Row fill works the same way down or up a column.
        if (dragAtBottomEdge) {
            if (reverseRows) {
                int lastRow = row - 1;
                if (selection.rowExtent > anchorRange.rowExtent)
                    cacheCellTexts(column, selection.row, selection.rowExtent - anchorRange.rowExtent, false);
                else
                    applyCellTexts(column, selection.row - 1, anchorRange.rowExtent - selection.rowExtent, false);

                for (int i = 0; i < rowFillCount; i++) {
                    src = row + sourceCount - 1 - i % sourceCount;
                    document.sheet.copyCellRange(column, src, column, lastRow - i, 1, 1, true);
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
                    document.sheet.copyCellRange(column, src, column, dst + i, 1, 1, true);
                }
            }

            // Same series pass as for columns, with rows as the axis.
            refreshRange(column, row, sourceCount, column, dst, selection.rowExtent - baseRange.rowExtent);
        }
    }

    /**
     * Widens bounds so text that is too wide spills into empty neighbours. The overflow is the
     * first three arguments summed, minus the bounds width. Each neighbour taken has its wrapped
     * flag cleared, which suppresses its left grid line and top border.
     */
    private void expandCellRect(int horizJustify, int boxWidth, int vertJustify, int index, Rect bounds, Paint.Align align, int firstIndex, int cellCount) {
        // For example, 130 pixels of text and padding in a 100-pixel cell give 30 pixels of
        // overflow.
        int pad = horizJustify + boxWidth + vertJustify - bounds.width();
        if (pad > 0) {
            int rightOverflow;
            // Left-aligned text spills only right, right-aligned only left, and centred text half
            // each way.
            if (align == Paint.Align.LEFT)
                rightOverflow = pad;
            else if (align == Paint.Align.RIGHT)
                rightOverflow = 0;
            else
                rightOverflow = pad / 2;

            int leftOverflow = pad - rightOverflow;

            // text that does not fit spills into empty neighbouring cells
            for (int i = index + 1; rightOverflow > 0 && i < cellCount; i++) {
                // Neighbours are taken while they are empty and have no CursorSpan. Hidden columns
                // are passed over, and the first occupied cell stops the spill.
                CellInfo cellInfo = cellList.get(i);
                int cellWidth = cellInfo.bounds.width();
                if (cellWidth <= 0)
                    continue;
                else if (cellInfo.dataType != SpreadsheetStyles.CellType._ct_empty || cellInfo.cell != null)
                    break;

                cellInfo.wrapped = false;
                rightOverflow -= cellWidth;
                bounds.right += cellWidth;
            }

            for (int i = index - 1; leftOverflow > 0 && i >= firstIndex; i--) {
                CellInfo cellInfo = cellList.get(i);
                int cellWidth = cellInfo.bounds.width();
                if (cellWidth <= 0)
                    continue;
                else if (cellInfo.dataType != SpreadsheetStyles.CellType._ct_empty || cellInfo.cell != null)
                    break;

                // On the left it is the cell to the right of the one taken whose line is
                // suppressed, since that line lies inside the spilled text.
                cellList.get(i + 1).wrapped = false;
                leftOverflow -= cellWidth;
                bounds.left -= cellWidth;
            }
        }
    }

    /**
     * Saves formatted text for count cells starting at (column, row), along the row or down the
     * column, into cellTextCache. A later save for the same address replaces an earlier one.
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
     * Draws in the current pane's translated canvas: the selection fill and outline, then a dashed
     * black outline for the clipboard range when it belongs to the shown sheet, then, while
     * editing, a dashed grey outline for activeRange2 when it is non-empty and has no owner or
     * belongs to this sheet.
     */
    private void drawSelection(Canvas canvas) {
        float lineThickness = getLineThickness();

        if (selection != null) {
            // The outline is orange while auto-filling and blue otherwise; the fill is a
            // translucent blue either way.
            int strokeColor = autoFillActive ? Color.argb(255, 255, 128, 0) : Color.argb(255, 57, 101, 146);
            Paint fillPainter = ActivationPolicyHandler.obtainSolidPaint(Color.argb(50, 0, 150, 255));
            Paint borderPainter = ActivationPolicyHandler.obtainStrokePaint(strokeColor, lineThickness);
            drawSelectionRect(canvas, selection, fillPainter, borderPainter);
        }

        // The dash lengths are multiples of the line thickness, so they scale with density.
        if (clipboardRange != null && document.sheet == clipboardSheet) {
            Paint borderPainter = ActivationPolicyHandler.obtainStrokePaint(Color.BLACK, lineThickness);
            borderPainter.setPathEffect(new DashPathEffect(new float[]{5 * lineThickness, 5 * lineThickness}, 0));
            drawSelectionRect(canvas, clipboardRange, null, borderPainter);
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
     * Draws a round handle, 4 text units in radius, at a point relative to the visible area.
     * Points that fall under the scrolled-away part of a frozen pane are skipped, and points in
     * the frozen part are shifted by the scroll offset so they stay with the frozen cells.
     */
    private void drawMarker(Canvas canvas, float x, float y, int color) {
        boolean rightToLeft = document.sheet.isPendingEdits();

        // The frozen edges are found through columnToX and rowToY, in the same space as x and y.
        int frozenRows = getFrozenRows();
        int frozenWidth = columnToX(getFrozenColumns());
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

        // The centre is pulled back half a line width so the handle sits on the outline.
        float halfLine = getLineThickness() / 2.0F;

        Paint rectPainter = new Paint();
        rectPainter.setColor(color);

        // In right-to-left mode the point is mirrored across the width left of the row headers.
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

        // Float row offset, so fractional heights do not build up rounding errors across rows.
        float ypos = getRowOffset(firstRow);

        for (int row = firstRow; row < endRow; row++) {
            // Layout may start left of the drawn columns, at a text cell whose spill reaches in,
            // and end right of them at a right- or centre-aligned one. Those extra slots are laid
            // out so their text draws, but they get no background or borders.
            int layoutStart = getLeftOverflowSource(startColOffset, row);
            int layoutEnd = getRightOverflowSource(endColOffset - 1, row) + 1;

            // Grows cellList so every laid-out column has a slot.
            for (; cellList.size() < layoutEnd; cellList.add(new CellInfo()));

            float height = getRowHeight(row);
            float xpos = getColumnOffset(layoutStart);

            for (int col = layoutStart; col < layoutEnd; col++) {
                float width = getColumnWidthPx(col);
                layoutCell(startColOffset, endColOffset, firstRow, col, row, xpos, ypos, width, height);
                xpos += width;
            }

            // Backgrounds, data bars and icons come first, for drawn columns only. drawIcon sets
            // indent, which drawCell reads in the next pass.
            for (int col = startColOffset; col < endColOffset; col++) {
                cell1 = cellList.get(col);
                if (cell1.merged)
                    drawCellBackground(canvas, cell1);

                if (cell1.text != null && cell1.cell2 != null) {
                    drawDataBar(canvas, cell1);
                    drawIcon(canvas, cell1);
                }
            }

            // Text is drawn for every laid-out column, so spill from cells outside the range is
            // visible, and after all backgrounds, so no neighbour's fill covers it.
            for (int col = layoutStart; col < layoutEnd; col++) {
                cell1 = cellList.get(col);
                if (cell1.text != null && !cell1.text.isEmpty())
                    drawCell(canvas, cell1, layoutStart, layoutEnd);
            }

            // Light grid lines are drawn only while the sheet reports getVisible and
            // suppressCellBorders is off.
            if (document.sheet.getVisible() && !suppressCellBorders) {
                float lineThickness = getLineThickness();
                for (int col = startColOffset; col < endColOffset; col++) {
                    cell1 = cellList.get(col);
                    if (cell1.text != null)
                        drawCellBorders(canvas, cell1, startColOffset, endColOffset, lineThickness);
                }
            }

            // Border records go last so they sit on top of text and grid lines.
            for (int col = startColOffset; col < endColOffset; col++) {
                cell1 = cellList.get(col);
                if (cell1.text != null)
                    drawBorders(canvas, cell1);
            }

            ypos += height;
        }

        // After the last row, every slot drops its references.
        for (int i = cellList.size(); --i >= 0; cellList.get(i).clear());
    }

    /**
     * Paints the pane's cell area white, or with the sheet's background image when patternShader
     * is set, since the shader replaces the paint's colour. When the pane reaches past column
     * 16383, the part right of column 16384's x stays plain white.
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

        if (patternShader != null)
            paint.setShader(null);
    }

    /**
     * Draws the column-letter header: a black rule at its top and bottom, then a labelled box for
     * each column from the first scrolled one. A box is filled solid for a whole-column selection
     * or a grabbed boundary, and with a blue gradient when the column is inside a cell selection.
     */
    private void drawHeaderRow(Canvas canvas, Rect bounds) {
        final int headerRowHeight = getHeaderRowHeight();

        // Nothing is drawn when headers are off.
        if (headerRowHeight <= 0)
            return;

        boolean rightToLeft = document.sheet.isPendingEdits();

        // Columns are laid out from the end of the row-header strip.
        float columnStart = getHeaderColumnWidth();

        int top = bounds.top;
        int bottom = top + getHeaderRowHeight();

        int frozenColCount = getFrozenColumns();
        int col = getScrollColumn();

        float lineThickness = getLineThickness();
        Paint paint = new Paint();

        paint.setTextSize(getTextUnitScale() * 11.0f);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(Color.BLACK);

        // Both rules are one line thickness high.
        float y = top + lineThickness;
        canvas.drawRect(bounds.left, top, bounds.right, y, paint);

        float y2 = bottom - lineThickness;
        canvas.drawRect(bounds.left, y2, bounds.right, bottom, paint);

        // When the sheet hides headers the height is 1, so only the rules are drawn.
        if (headerRowHeight <= 1) return;

        // Baseline that centres the label's ascent-to-descent box between the rules.
        float textCenter = (y + y2) / 2 + (paint.descent() - paint.ascent()) / 2 - paint.descent();

        canvas.save(Canvas.CLIP_SAVE_FLAG);

        // The labels are clipped so they never draw over the row-header strip.
        int clipLeft = rightToLeft ? bounds.left : bounds.left + getHeaderColumnWidth();
        int clipRight = rightToLeft ? bounds.right - getHeaderColumnWidth() : bounds.right;
        canvas.clipRect(clipLeft, y, clipRight, bounds.bottom);

        // The loop stops at the column count or at the first column past the visible edge.
        int itemCount = getColumnCount();
        while (col < itemCount) {
            float columnEnd = columnStart + getColumnWidthPx(col);

            // scrolled columns must not draw over the frozen ones
            if (col == frozenColCount && frozenColCount > 0)
            {
                if (rightToLeft)
                    clipRight = (int)(bounds.right - columnStart);
                else
                    clipLeft = (int)(columnStart + bounds.left);
                // clipRect intersects with the current clip, so the clip only ever narrows here.
                canvas.clipRect(clipLeft, y, clipRight, bounds.bottom);
            }

            int x1;
            int x2;
            boolean visible;
            // In right-to-left mode positions are mirrored from the right edge: frozen columns
            // from the viewport's edge and the rest from the view's width.
            if (rightToLeft) {
                x1 = (int)((col < frozenColCount ? bounds.right : getWidth()) - columnEnd);
                x2 = (int)((col < frozenColCount ? bounds.right : getWidth()) - columnStart);

                if (x1 <= bounds.left)
                    break;

                visible = x2 > x1 && x1 > clipLeft;
            } else {
                // Frozen columns add bounds.left so they stay pinned to the visible area while the
                // rest scroll.
                x1 = (int)(columnStart + (col < frozenColCount ? bounds.left : 0));
                x2 = (int)(columnEnd + (col < frozenColCount ? bounds.left : 0));

                if (x1 >= bounds.right)
                    break;

                visible = x2 > x1 && x2 > clipLeft;
            }

            // Only columns with width that are not clipped away are drawn.
            if (visible) {
                if (isColumnSelected(col) && highlightHeaders) {
                    paint.setColor(headerHighlightColor);
                    canvas.drawRect(x1, y, x2 - lineThickness, y2, paint);
                    paint.setColor(Color.WHITE);
                } else if (dragColIndex != -1 && dragColIndex - 1 == col) {
                    paint.setColor(headerHighlightColor);
                    canvas.drawRect(x1, y, x2 - lineThickness, y2, paint);
                    paint.setColor(Color.WHITE);
                } else {
                    // Columns inside a cell selection get a light-to-dark blue vertical gradient.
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

                // CellAddress supplies the column letters.
                String columnName = CellAddress.columnName(col);
                paint.setTextAlign(Paint.Align.CENTER);

                paint.setAntiAlias(true);
                canvas.drawText(columnName, (x1 + x2) / 2, textCenter, paint);
                paint.setAntiAlias(false);

                paint.setColor(Color.BLACK);

                canvas.drawRect(x2 - lineThickness, y, x2, y2, paint);

                // A dashed line three thicknesses wide runs from the header's bottom down the view
                // at the grabbed boundary, previewing the resize.
                if (dragColIndex != -1 &&
                        dragColIndex - 1 == col) {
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

            // columnStart keeps the float sum of widths, so rounding does not drift across many
            // columns.
            col++;
            columnStart = columnEnd;
        }

        canvas.restore();
    }

    /**
     * Draws a plain line at y + 0.25 * ascent, at least 1 pixel thick and otherwise 4% of (text
     * scale - ascent). drawAlignedText and drawOverflowText use it for strikethrough.
     */
    private static void drawUnderline(Canvas canvas, Renderer renderer, float x, float y, float width) {
        float ascent = renderer.getAscent();
        float targetSize = renderer.getTextScale();

        float lineY = y + 0.25f * ascent;

        float thickness = ActivationPolicyHandler.maxOf(1.0f, (targetSize - ascent) * 0.04f);
        Paint paint = ActivationPolicyHandler.obtainStrokePaint(renderer.getColor(), thickness);

        canvas.drawLine(x, lineY, x + width, lineY, paint);
    }

    /**
     * Maps the spreadsheet underline style to the renderer's decoration type and draws it. The
     * accounting styles move the line down by 0.4 or 0.45 of the text size and run it across the
     * cell from cellLeft to cellRight instead of under the text only.
     */
    private static void drawStyledUnderline(Canvas canvas, Renderer renderer, float xpos, float ypos, float advWidth, float cellLeft, float cellRight, SpreadsheetStyles.UnderlineStyle underlineStyle) {
        FormatEnums.UnderlineType underlineType;
        float targetSize;

        targetSize = renderer.getTextScale();
        underlineType = FormatEnums.UnderlineType._dus_single;

        // Unknown styles keep a single underline.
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

            // The renderer draws the decoration with the ascent and size passed in.
            renderer.drawDecoration(null, underlineType, advWidth, renderer.getAscent(), targetSize, xpos, ypos, canvas);
        }
    }

	/**
	 * Colour of the light grid lines drawn by drawCellBorders.
	 */
	private static final int A_GRID_LINE_LIGHT_COLOR = 0xFFCCCCCC;
	private Runnable pendingTask;
	private Runnable followUpTask;
	private ListQuickAction quickAction = null;
	private long lastEventTime = 0L;
	

	/** Draw all aspects of the text at the provided coordinates. */
	static private void drawAlignedText(Canvas canvas, Renderer renderer, String stringToPrint, int spanStart, int spanLimit, String altStringToPrint, float textWidth, float left, float right, float drawY, Paint.Align alignment, float lineHeight, StyleView sv) {
		
		// sv must be non-null; its font may be null, which means no effects and no underline.
		final NumberStyle font = sv.getFont();
		
		// bit 1: outline, bit 2: shadow
		int fontEffects = 0;
		// Starts as none so a missing font draws no underline.
		UnderlineStyle ul = UnderlineStyle._ut_none;
		if (font != null) {
			if (font.isOutline())
				fontEffects |= 1;
			if (font.isShadow())
				fontEffects |= 2;
			ul = font.getUnderlineStyle();
		}
		
		// Saved because applyBaselineShift may shrink the scale. It is restored before the
		// underline so the underline uses full size.
		float currentFontSize = renderer.getTextScale();
		float textY = applyBaselineShift(drawY, renderer, font);
		
		// For example, left 10, right 110 and width 40 start at 10 for left, 70 for right and 40
		// for centre.
		float defaultStart = left;
		if (alignment == Paint.Align.RIGHT)
			defaultStart = right - textWidth;
		else if (alignment == Paint.Align.CENTER)
			defaultStart = (right + left - textWidth) / 2;

		// Substituted characters are skipped by drawChangedRuns, leaving their width empty.
		drawChangedRuns(renderer, stringToPrint, spanStart, spanLimit, altStringToPrint, defaultStart, textY, canvas, fontEffects);
		
		// Strikethrough is drawn at the shifted baseline while the scale is still reduced.
		if (font != null && font.isStrikethrough()) {
			drawUnderline(canvas, renderer, defaultStart, textY, textWidth);
		}
		
		renderer.setTextScale(currentFontSize);
		
		// Accounting underlines are drawn only for the first line of wrapped text (spanStart 0);
		// other styles are drawn under every line.
		if (ul != UnderlineStyle._ut_none && (spanStart == 0 || ul != UnderlineStyle._ut_single_accounting && ul != UnderlineStyle._ut_double_accounting))
			drawStyledUnderline(canvas, renderer, defaultStart, drawY, textWidth, lineHeight, right, ul);
	}

	/**
	 * Draws a fill-run cell: the text up to spanLimitInitial, then fillChar repeated while a whole
	 * glyph still fits, then the rest of the text pinned to the right edge. For a wrapping style
	 * the tail follows the repeated run directly instead of being pinned right.
	 */
	static private void drawOverflowText(Canvas canvas, Renderer renderer, String stringToPrint, String altStringToPrint, int spanLimitInitial, char fillChar, float left, float right, float drawY, StyleView sv) {
		
		final NumberStyle font = sv.getFont();
		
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

		float currentFontSize = renderer.getTextScale();
		float textY = applyBaselineShift(drawY, renderer, font);
		// Widths of the head and tail are measured on the alt string, the one with substitutions
		// applied.
		float startAnchorX = renderer.measureRange(altStringToPrint, 0, spanLimitInitial);
		float endAnchorX = renderer.measureRange(altStringToPrint, spanLimitInitial, altStringToPrint.length());
		float runWidth = renderer.measureText(fillChar == ' ' ? " " : String.valueOf(fillChar));
		// The run starts as the head, and fill characters are appended to it.
		StringBuilder run = new StringBuilder(stringToPrint.substring(0, spanLimitInitial));
		
		float e = right - left;
		float textWidth;
		// For example, 100 pixels with a 20-pixel head, a 30-pixel tail and an 8-pixel glyph
		// append six copies, leaving 2 pixels spare.
		while (true) {
			textWidth = startAnchorX + endAnchorX;
			if (!(e - textWidth > runWidth))
				break;
			run.append(fillChar);
			startAnchorX += runWidth;
		}

		String newAltText = run.toString();
		// When the alt string differs, newAltText pairs it with the repeated run so
		// drawChangedRuns can compare the two character by character.
		if (stringToPrint != altStringToPrint)
			newAltText = altStringToPrint.substring(0, spanLimitInitial) + newAltText.substring(spanLimitInitial, newAltText.length());
		
		// Wrapping styles append the tail to the run and draw no separate right-pinned tail.
		if (sv != null && sv.isWrap()) {
			run.append(stringToPrint.substring(spanLimitInitial));
			newAltText += altStringToPrint.substring(spanLimitInitial);
			endAnchorX = 0;
		} else {
			textWidth = startAnchorX;
		}
		
		// The tail is drawn right-aligned against the right edge.
		if (endAnchorX > 0)
			drawChangedRuns(renderer, stringToPrint, spanLimitInitial, stringToPrint.length(), altStringToPrint, right - endAnchorX, textY, canvas, fontEffects);
		float overflowY = right - endAnchorX;
		
		float anchorX = left;
		
		// Alignment is applied within the space left of the tail.
		HorizontalAlignment alignment = sv.getHorizontalAlign();
		if (alignment == HorizontalAlignment._cf_ha_right) {
			anchorX = overflowY - textWidth;
		} else if (alignment == HorizontalAlignment._cf_ha_center) {
			anchorX = (overflowY + left - textWidth) / 2;
		}
		
		// The head and fill characters are drawn as one run from anchorX.
		drawChangedRuns(renderer, run.toString(), 0, run.length(), newAltText, anchorX, textY, canvas, fontEffects);
		
		// Strikethrough and underline run to the right edge, covering the fill characters.
		if (font != null && font.isStrikethrough())
			drawUnderline(canvas, renderer, anchorX, textY, right - anchorX);
		
		renderer.setTextScale(currentFontSize);
		if (ul != UnderlineStyle._ut_none)
			drawStyledUnderline(canvas, renderer, anchorX, drawY, right - anchorX, anchorX, right, ul);
	}

	/**
	 * Draws light grid lines for a cell without a visible background. The bottom edge line is
	 * drawn when there is no right-border record. The left edge line needs no top-border record, a
	 * wrapped flag that spill hasn't cleared, and a left neighbour without a visible background.
	 * The third and fourth arguments are the drawn column range; the fifth is the line thickness.
	 */
	private void drawCellBorders(Canvas canvas, CellInfo ci, int virtualTopRow, int virtualBottomRow, float top) {
		final CellGrid sheet = document.sheet;

		sheet.isPendingEdits();
		
		// A visible fill covers the grid line, so none is drawn.
		if (!ci.hasVisibleBackground()) {
			// A missing record or kind 0 means no border was set.
			Border r = sheet.getRightBorder2(ci.row, ci.column);
			if (r == null || r.getKind() == 0) {
				android.graphics.Paint pen = ActivationPolicyHandler.obtainSolidPaint(A_GRID_LINE_LIGHT_COLOR);
				canvas.drawRect(ci.bounds.left, ci.bounds.bottom - top, ci.bounds.right - top, ci.bounds.bottom, pen);
			}
			
			// The neighbour check below needs the left slot to be inside the drawn range.
			r = sheet.getTopBorder2(ci.row, ci.column);
			boolean fl = (r == null || r.getKind() == 0) && ci.wrapped;
			// no line next to a cell above that paints its own background
			if (fl && ci.column - 1 >= virtualTopRow && ci.column - 1 < virtualBottomRow) {
				// cellList is indexed by the neighbour column here, so it must cover every column
				// in the visible range.
				CellInfo leftCell = cellList.get(ci.column - 1);
				// A filled left neighbour already paints over this shared edge.
				if (leftCell.hasVisibleBackground())
					fl = false;
			}
			
			if (fl) {
				android.graphics.Paint pen = ActivationPolicyHandler.obtainSolidPaint(A_GRID_LINE_LIGHT_COLOR);
				canvas.drawRect(ci.bounds.left - top, ci.bounds.top, ci.bounds.left, ci.bounds.bottom, pen);
			}
		}
	}

	/**
	 * Draws a span of text. When alt differs, only the characters equal in both strings are drawn,
	 * and x advances over each differing stretch by its width in alt, leaving a gap. For example,
	 * "a_b" against alt "axb" draws "a", skips the width of "x", then draws "b".
	 */
	static private void drawChangedRuns(Renderer renderer, String stringToPrint, int spanStart, int spanLimit, String altStringToPrint, float defaultStart, float textY, Canvas canvas, int fontEffects) {
		// Reference equality selects the fast path, so callers pass the same object to mean no
		// substitution.
		if (stringToPrint == altStringToPrint) {
			renderer.drawTextEffects(stringToPrint, spanStart, spanLimit, defaultStart, textY, canvas, fontEffects);
		} else {
			// Each pass draws the equal run from s, skips the differing run, and moves x over
			// both.
			int s = spanStart;
			while (s < spanLimit) {
				int e = s;
				while (e < spanLimit && stringToPrint.charAt(e) == altStringToPrint.charAt(e))
					e++;
				if (e > s)
					renderer.drawTextEffects(stringToPrint, s, e, defaultStart, textY, canvas, fontEffects);
				while (e < spanLimit && stringToPrint.charAt(e) != altStringToPrint.charAt(e))
					e++;
				// The advance is measured from s on alt, covering the run just drawn and the gap.
				if (e < spanLimit)
					defaultStart += renderer.measureRange(altStringToPrint, s, e);
				s = e;
			}
		}
	}

	/**
	 * Works out how many cells each source line spreads over and calls extendSeries once per
	 * source line. Column fills walk the source rows and row fills walk the source columns. A drag
	 * that shrank below the source fills nothing. Exceptions are logged and swallowed, leaving any
	 * cells already written.
	 */
	private void autoFill(CellRange2 fromRange, CellRange2 toRange) {
		try {
			int fillRows, sourceX;
			int fillCols, sourceW, t;
			// Along columns, the fill count is the growth in column extent. For example, a 2-row
			// by 3-column source stretched to 7 columns fills 4 cells on each of the 2 rows.
			if (dragAtRightEdge) {
				if (reverseColumns) {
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
			
			// Along rows, the same is done with row extents.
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
			
			// The call passes the source column first, the order extendSeries takes.
			int x = fromRange.row;
			int y = fromRange.col;
			// Only the latched axis advances between source lines.
			for (int i = 0; i < sourceW; i++) {
				extendSeries(y, x, sourceX, fillCols, fillRows);
				if (dragAtRightEdge)
					x++;
				if (dragAtBottomEdge)
					y++;
			}
			
			// After a fill, anchorRange becomes the stretched selection.
			if (fillCols != 0 || fillRows != 0) {
				anchorRange = selection;
			}
		} catch (Exception e) {
			// The exception is logged locally and also reported through O2Log.
			Log.e("GridView", "Autofill failed", e);
			O2Log.caughtException(e);
		}
	}
	
	/**
	 * Widens the selected columns to fit their numeric cells.
	 */
	private void autoFitColumns(CellRange2 selection, boolean fromHeader) {
		// Unless fromHeader is set, only columns for which isColumnUnset holds are touched.
		// fromHeader treats every cell as numeric and may also narrow a column.
		final CellGrid sheet = document.sheet;
		BooleanHolder b = new BooleanHolder();
		IntHolder startlr = new IntHolder();
		IntHolder endlr = new IntHolder();
		boolean invalidated = false;
		// Whole-row selections cover every column up to getColumnExtent, and whole-column
		// selections cover every used row.
		int c0 = selection.rowSelected ? 0 : selection.col, c1 = selection.rowSelected ? sheet.getColumnExtent() : (selection.col + selection.colExtent), r0 = selection.colSelected ? 0
				: selection.row, r1 = selection.colSelected ? sheet.getUsedRowCount() : (selection.row + selection.rowExtent);
		for (int c = c0; c < c1; c++) {
			if (fromHeader || sheet.isColumnUnset(c)) {
				double ourMax = sheet.getColumnWidth(c);
				double max = 0;
				for (int r = r0; r < r1; r++) {
					CellType ct = fromHeader ? CellType._ct_number : sheet.getCellType(c, r);
					// Locked cells are skipped, as are cells where readCellStateInto sets its flag
					// or a non-zero first count.
					if (ct == CellType._ct_number && !sheet.isCellLocked(c, r)) {
						sheet.readCellStateInto(c, r, true, b, startlr, endlr, null, null);
						if (!b.getValue() && startlr.getValue() == 0) {
							// The width is converted to text units. For example, an 89-pixel value
							// at scale 1.5 gives (89 + 1) / 1.5 = 60 units.
							int v = measureCellWidth(c, r, true) + 1;
							float d = getTextUnitScale();
							max = Math.max(max,(v / d));
						}
					}
				}
				// Widths only grow, except that fromHeader applies any positive measure.
				if (max > ourMax || (fromHeader && max > 0)) {
					Log.d("GridView", "Updating col " + c + " width from " + ourMax + " to " + max);
					sheet.setColumnWidth(c, 1, max, TriState._true);
					invalidated = true;
				}
			}
		}
		
		if (invalidated)
			invalidate();
	}

	/**
	 * Continues a cyclic month sequence into the destinations, matching the first source's
	 * capitalisation: all upper, first letter only, or otherwise lower. Every source must be a
	 * full month name; a null cell stops the fill. For example, March and May continue with July
	 * and September.
	 */
	private void fillTextSeries(ArrayList<Cell> sources, ArrayList<Cell> dests) {
		// Currently only detecting month names
		final int N = 12;
		ArrayList<Integer> seq = new ArrayList<Integer>();
		boolean allFound = true;
		for (Cell c : sources) {
			int ix = monthIndex(c == null ? null : c.getCachedValue().toString());
			if (ix < 0) {
				allFound = false;
				break;
			}
			seq.add(ix);
		}
		if (allFound) {
			// The starting step of +1 or -1 matters only for a single source; with two or more,
			// the step comes from the first pair.
			IntHolder sequenceIncrement = new IntHolder(reverseRows || reverseColumns ? -1 : 1);
			if (isArithmeticSequence(seq, N, sequenceIncrement)) {
				String origFirstValue = sources.get(0).getCachedValue().toString();
				// Only the first source's case decides the output case.
				boolean allUpper = origFirstValue.equals(origFirstValue.toUpperCase());
				boolean allUpperThenLower = origFirstValue.equals(origFirstValue.substring(0, 1).toUpperCase() + origFirstValue.substring(1).toLowerCase());

				// The series continues from the last source's index.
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
					// Values are written as text through setCellValueSafe on each destination's
					// own sheet.
					c.getSheet().setCellValueSafe(c.getColumnCount(), c.getRowCount(), new TextString(result), null);
				}
			}
		}
	}

	/**
	 * Gathers source cells (from getCellEntry, so they may be null) and destination cells (created
	 * when missing) for refreshRange, along the latched axis. Reverse drags list both in
	 * descending order, so the series runs outward from the source.
	 */
	private void collectFillCells(ArrayList<Cell> fillSources, ArrayList<Cell> fillDests, int fillRows, int fillCols, int height, int sourceRow, int sourceCol, int width) {
		final CellGrid sheet = document.sheet;

		if (dragAtRightEdge) {
			// The reverse case starts from the last source and the farthest destination and counts
			// down.
			if (reverseColumns) {
				int x = fillRows + height - 1;
				for (int i = 0; i < height; i++)
					fillSources.add(sheet.getCellEntry(x--, fillCols));
				x = sourceRow + width - 1;
				for (int i = 0; i < width; i++) {
					fillDests.add(sheet.getOrCreateCell(x--, fillCols, (BooleanHolder) null));
				}
			} else {
				// The forward case walks both lists in ascending order.
				int x = fillRows;
				for (int i = 0; i < height; i++)
					fillSources.add(sheet.getCellEntry(x++, fillCols));
				for (int i = 0; i < width; i++) {
					fillDests.add(sheet.getOrCreateCell(sourceRow, fillCols, (BooleanHolder) null));
					++sourceRow;
				}
			}
		}
		
		// Row fills do the same on the second coordinate.
		if (dragAtBottomEdge) {
			if (reverseRows) {
				int y = fillCols + height - 1;
				for (int i = 0; i < height; i++)
					fillSources.add(sheet.getCellEntry(fillRows, y--));
				y = sourceCol + width - 1;
				for (int i = 0; i < width; i++) {
					fillDests.add(sheet.getOrCreateCell(fillRows, y--, (BooleanHolder) null));
				}
			} else {
				int y = fillCols;
				for (int i = 0; i < height; i++)
					fillSources.add(sheet.getCellEntry(fillRows, y++));
				for (int i = 0; i < width; i++) {
					fillDests.add(sheet.getOrCreateCell(fillRows, sourceCol, (BooleanHolder) null));
					++sourceCol;
				}
			}
		}
	}
	
	/**
	 * Continues a linear numeric series. The step is the difference between consecutive numeric
	 * sources when all differences agree; otherwise nothing is filled. For example, 2, 4, 6 fill
	 * 8, 10 and so on. Only destinations that are already numeric are written, each keeping its
	 * resolved type and number-format category.
	 */
	private void fillNumericSeries(ArrayList<Cell> sources, ArrayList<Cell> dests, boolean reverse) {
		ArrayList<Cell> numericSources = filterByType(CellType._ct_number, sources);
		ArrayList<Cell> numericDests = filterByType(CellType._ct_number, dests);
		final int h = numericSources.size();
		if (h > 0 && numericDests.size() > 0) {
			// With a single numeric source the step is +1, or -1 for reverse, when more than one
			// source cell was collected; otherwise it is 0 and nothing is filled.
			double inc = sources.size() > 1 ? reverse ? -1 : 1 : 0;
			// The first difference sets the step, and any later different difference resets it to
			// 0.
			for (int i = 1; i < h; i++) {
				double d = numericSources.get(i - 1).evaluateNumberNow(null);
				d = numericSources.get(i).evaluateNumberNow(null) - d;
				if (i == 1 || d == inc) {
					inc = d;
				} else {
					inc = 0;
				}
			}
			// A zero step, from equal values or disagreeing differences, writes nothing.
			if (inc != 0) {
				double val = numericSources.get(h - 1).evaluateNumberNow(null) + inc;
				// Each destination is the previous value plus the step; the first is the last
				// source plus the step.
				for (Cell dest : numericDests) {
					Style style = dest.getDisplayStyle();
					CellType ct = dest.resolveValueType();
					
					// A missing style or number format counts as General.
					DateFormat2 f = style == null ? null : style.getNumberFormat();
					NumberFormatCategory fd = f == null ? NumberFormatCategory._dt_general : f.getType();
					dest.getSheet().setCellTyped(dest.getColumnCount(), dest.getRowCount(), val, ct, fd);
					val += inc;
				}
			}
		}
	}

	/**
	 * Line feed, carriage return and the two Unicode line and paragraph separators.
	 */
	private static boolean isLineBreak(char ch) {
		return ch == '\n' || ch == '\r' || ch == '\u2028' || ch == '\u2029';
	}
	

	/**
	 * Hit test if we are resizing a row or column.
	 */
	private boolean hitTestResize(PointF event, BooleanHolder isRow, IntHolder index) {
		/* Resize (row or column) */
		
		if (spreadsheetView == null || spreadsheetView.canEditSheet()) {
			// Only when the sheet is editable or no SpreadsheetView is set.
			if (isPointInGrid(event)) {
				// In the row-header strip, a point within 15 pixels of a row's top edge grabs that
				// boundary, probing 7 pixels lower. Boundary 0 is never grabbed.
				int hover = getRowForY(event.y + 7); // actually a row
				float targetY = rowToY(hover);
				if (hover > 0 && Math.abs(event.y - targetY) < 15) {
					isRow.setValue(true);
					index.setValue(hover);
					return true;
				}
			} else if (isInHeaders(event)) {
				// In the headers, a point within 30 pixels of a column's left edge grabs it,
				// probing 15 pixels to the right.
				int hover = columnAt(event.x + 15);
				float targetX = columnToX(hover);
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
		// Values are 1-based indices. The first entry is only recorded.
		boolean first = true;
		int last = 0;
		// The step comes from the first two entries. With a single entry the holder's starting
		// value is used.
		if (seq.size() > 1)
			d.setValue(seq.get(1) - seq.get(0));
		// Negative steps are made non-negative by adding N, and the holder keeps that form on
		// return.
		if (d.getValue() < 0)
			d.setValue(d.getValue() + N);
		for (int x : seq) {
			// Each later entry must equal the previous one plus the step, wrapping from N back to
			// 1. For example, with N 12, the sequence 11, 12, 1 passes with step 1.
			if (first)
				first = false;
			else if (x != (last + d.getValue() + N - 1) % N + 1)
				return false;
			last = x;
		}
		return true;
	}

	/**
	 * Measures three spaces in the workbook's default font at its unscaled size. drawCell
	 * multiplies the result by the indent level and the text-unit scale.
	 */
	private void measureSpaceWidth() {
		NumberStyle f = document.workbook.getDefaultStyle();
		TextString name = f.resolveFontName();
		double fontSize = f.getFontSize();
		
		Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
		renderer.setFontStyle(name.toString(), false, false, (float)fontSize);
		// The text is three spaces, the width of one indent step.
		scaleFactor = renderer.measureText("   ");
	}
	
	/**
	 * Pixels per text unit, read from the container. Row heights, column widths and font sizes are
	 * all multiplied by it.
	 */
	private float getTextUnitScale() {
		return getPixelsPerTextUnit_();
	}
	
	private float getTextUnitScaleValue() {
		return getTextUnitScale();
	}


	/**
	 * Shows the two arrow images either side of the grabbed column or row boundary in the overlay
	 * and slides them in over one second. When each animation ends, its image is laid out at its
	 * final spot. getHandleSize (80 dp) sets how far each arrow sits from the boundary.
	 */
	private void showFillArrows() {
		TranslateAnimation anim1 = null;
		TranslateAnimation anim2 = null;
		
		// Column boundaries get left and right arrows at the top of the overlay, below the formula
		// bar.
		if (dragColIndex != -1) {
			leftHandle.setImageResource(R.drawable.o2__left_arrow);
			colDragHandleEnd.setImageResource(R.drawable.o2__right_arrow);
			// The boundary's x relative to the visible area.
			int colRight = columnToX(dragColIndex) - getFullScrollX();
			int top = spreadsheetView.getFormulaBarHeight();
			leftHandle.layout(colRight - getHandleSize() - leftHandle.getWidth() / 2, top, colRight - getHandleSize() + leftHandle.getWidth() / 2, top + leftHandle.getHeight());
			colDragHandleEnd.layout(colRight + getHandleSize() - colDragHandleEnd.getWidth() / 2, top, colRight + getHandleSize() + colDragHandleEnd.getWidth() / 2, top + colDragHandleEnd.getHeight());
			// The overlay is created by setWorksheetViewController and must exist before this
			// call.
			citrix.android.widget.AbsoluteLayout.addView(overlayLayout, leftHandle);
			citrix.android.widget.AbsoluteLayout.addView(overlayLayout, colDragHandleEnd);
			// Each arrow slides horizontally toward its resting place from close to the boundary.
			anim1 = new TranslateAnimation(colRight - leftHandle.getWidth(), colRight - getHandleSize() - leftHandle.getWidth() / 2, top, top);
			anim1.initialize(leftHandle.getWidth(), leftHandle.getHeight(), viewWidth, contentHeight);
			anim1.setRepeatCount(0);
			anim1.setDuration(1000);
			
			anim1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// A TranslateAnimation moves only the drawing, so the view is laid out again
					// at its end position.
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
			// Row boundaries get up and down arrows in the middle of the row-header strip.
			bottomShadow.setImageResource(R.drawable.o2__up_arrow);
			bottomHandle.setImageResource(R.drawable.o2__down_arrow);
			int colLeft = getHeaderColumnWidth() / 2 - bottomShadow.getWidth() / 2;
			int rowBottom = rowToY(dragRow) - getFullScrollY();

			bottomShadow.layout(colLeft, rowBottom - getHandleSize(), colLeft + bottomShadow.getWidth(), rowBottom - getHandleSize() + bottomShadow.getHeight());
			bottomHandle.layout(colLeft, rowBottom + getHandleSize(), colLeft + bottomHandle.getWidth(), rowBottom + getHandleSize() + bottomHandle.getHeight());
			citrix.android.widget.AbsoluteLayout.addView(overlayLayout, bottomShadow);
			citrix.android.widget.AbsoluteLayout.addView(overlayLayout, bottomHandle);
			// The arrows slide vertically toward their resting places above and below the
			// boundary.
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
			// Nothing is grabbed, so there is nothing to animate.
			return;
		}

		// Both animations start together and run once.
		anim1.start();
		anim2.start();
	}
    /**
     * Auto-dismiss for the popup menu, posted 5 seconds after it shows.
     */
    private Runnable fillTask;
    private AbsoluteLayout handleLayout;
    /**
     * Boundaries that get a marker handle and a highlighted header; -1 for none.
     */
    private int markedRow = -1;
    private int markedColumn = -1;
    /**
     * When set, the next updateSelection decides which end of anchor stays fixed.
     */
    private boolean anchorPending = false;
    /**
     * Set from contextMenuRequested at the end of each touch event; scheduleContextMenu acts on
     * it.
     */
    private boolean menuPending = false;
    /**
     * Limit the fill markers drawn in drawSelectionHandles to the column or row edge.
     */
    private boolean fillingColumns = false;
    private boolean fillingRows = false;
    private boolean autoScrolling = false;
    /**
     * Colours set in the constructor for the selection border, selected headers, selection handles
     * and fill markers.
     */
    private final int selectionBorderColor;
    private final int headerSelectionColor;
    private final int selectionHandleColor;
    private final int fillHandleColor;

    /**
     * 80 density-independent pixels.
     */
    private int getHandleSize()
    {
        return (int) (density * 80.0F);
    }

    /**
     * The menu is offered only outside editing and when copy, paste or fill applies.
     */
    private boolean isMenuAvailable()
    {
        return !editing && (isSupported(R.id.o2__menu_copy) || isSupported(R.id.o2__menu_paste) || isSupported(R.id.o2__menu_fill));
    }

    /**
     * When a menu was requested and has items, any pending popup and its dismiss are cancelled and
     * a new popup is posted 500 ms later. It opens above the middle of the selection's top edge
     * only if that point lies in the viewport, and hides itself after 5 seconds. Otherwise the
     * request is dropped.
     */
    private void scheduleContextMenu()
    {
        if (menuPending && isMenuAvailable())
        {
            // Any menu still showing is closed before the new one is scheduled.
            actionMenu.dismiss();
            if (deferredAction != null)
            {
                handler.removeCallbacks(deferredAction);
            }
            if (fillTask != null)
            {
                handler.removeCallbacks(fillTask);
            }
            // The dismiss task is created fresh so a stale one cannot close the new menu early.
            fillTask = new Runnable()
            {
                @Override
                public void run()
                {
                    if (actionMenu != null)
                    {
                        actionMenu.dismiss();
                    }
                }
            };

            deferredAction = new Runnable()
            {
                @Override
                public void run()
                {
                    // Pop up the action menu above the middle of the selection
                    boolean rightToLeft = document.sheet.isPendingEdits();
                    // Whole-row or whole-column selections are pinned to the scroll offset on
                    // their free axis.
                    int s_left = selection.rowSelected ? getFullScrollX() : 0;
                    int s_top = selection.colSelected ? getFullScrollY() : 0;
                    // The midpoint of the selection's columns; for example, columns spanning x
                    // 100..300 give 200.
                    int s_midx = s_left + columnToX(selection.col);
                    s_midx += (s_left + columnToX(selection.col + selection.colExtent) - s_midx) / 2;
                    int s_y = s_top + rowToY(selection.row);
                    FloatPointFactory center = FloatPointFactory.create(s_midx, s_y);
                    // In right-to-left mode the point is mirrored across the width left of the row
                    // headers.
                    if (rightToLeft)
                    {
                        center.x = getWidth() - getHeaderColumnWidth() - center.x;
                    }

                    // The viewport is measured when the runnable fires, so a scroll in the
                    // meantime hides the menu.
                    Rect vr = getViewportRect();
                    Point mp = center.toPoint();
                    if (vr.contains(mp.x, mp.y))
                    {
                        actionMenu.show(GridView.this, center.toPoint());
                        handler.postDelayed(fillTask, 5000);
                    }
                }
            };

            // The half-second delay lets a following touch cancel the popup before it appears.
            handler.postDelayed(deferredAction, 500);
        }
        else
        {
            // Without a pending request or any items, the request is cleared.
            menuPending = false;
        }
    }

    /**
     * Stretches the selection from a fixed edge of anchor to the cell under the touch: anchor's
     * top-left while anchorAtEnd is false, otherwise its bottom-right. For example, an anchor at
     * row 5 with the touch at row 2 gives rows 2..5. The axes of whole-row or whole-column
     * selections stay as they are.
     */
    private void updateSelection()
    {
        boolean dirty = false;

        float src_x = touchX;
        float src_y = touchY;

        // Corners of the anchor, inclusive.
        int s_x1 = anchor.col;
        int s_y1 = anchor.row;
        int s_x2 = anchor.col + anchor.colExtent - 1;
        int s_y2 = anchor.row + anchor.rowExtent - 1;
        // Snapped half a cell toward the anchor, so rows and columns join only once the touch
        // passes their middle.
        int x = snapColumn(src_x, anchor);
        int y = findRowNear(src_y, anchor);

        // For a one-row anchor the touch's half of the row picks the end, the upper half fixing
        // the bottom. For taller anchors, a touch below the first row fixes the top.
        if (anchorPending)
        {
            if (s_y1 == s_y2)
            {
                int by = rowToY(s_y1);
                float sh = getRowHeight(s_y1);

                if (toSheetY(src_y) + getHeaderRowHeight() < by + sh / 2)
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

        // The top-left stays, and the selection grows from it toward the touch.
        if (!anchorAtEnd)
        {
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
            dirty = true;
        }
        else
        {
            // The bottom-right stays fixed instead.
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
        // Any stretch marks the gesture as handled and redraws.
        if (dirty)
        {
            this.dirty = true;
            this.invalidate();
        }
    }

    /**
     * One auto-scroll step while dragging or auto-filling. A touch within 48 dp of the left or
     * right viewport edge scrolls the parent 50 dp that way; within 50 dp of the top or bottom it
     * scrolls 30 dp. touchX and touchY move by the same amount before handleResizeDrag applies the
     * drag again. Whole-row selections don't scroll sideways and whole-column selections don't
     * scroll vertically. Returns false to stop the repeat.
     */
    private boolean autoScroll()
    {
        if (!autoScrolling || (!dragging && !autoFillActive))
        {
            return false;
        }

        // Viewport-relative position, from lastTouch.
        int x = (int) (lastTouch.x);
        int y = (int) (lastTouch.y);

        FullScrollView scrollView = (FullScrollView) getParent();
        Rect view = new Rect(0, 0, viewWidth, contentHeight);

        // The edge bands scale with density.
        if (x > (view.right - 48 * density) && !selection.rowSelected)
        {
            scrollView.animateScrollBy((int) (50 * density), 0);
            touchX += (int) (50 * density);
            handleResizeDrag(false);
        }

        if (y > (view.bottom - 50 * density) && !selection.colSelected)
        {
            scrollView.animateScrollBy(0, (int) (30 * density));
            touchY += (int) (30 * density);
            handleResizeDrag(false);
        }

        if (x < view.left + 48 * density && !selection.rowSelected)
        {
            scrollView.animateScrollBy(-(int) (50 * density), 0);
            touchX -= (int) (50 * density);
            handleResizeDrag(false);
        }

        if (y < view.top + 50 * density && !selection.colSelected)
        {
            scrollView.animateScrollBy(0, -(int) (30 * density));
            touchY -= (int) (30 * density);
            handleResizeDrag(false);
        }

        // The step keeps repeating while the gesture lasts, even when no edge was near.
        return true;
    }

    /**
     * Runs one step now and, while steps return true, repeats every 250 ms on delayHandler. Any
     * earlier runner is cancelled first. It does nothing unless a drag or fill is active.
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
        // Each run reposts itself, so removing scrollRunnable from delayHandler stops the loop.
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

        // autoScroll checks this flag, so it must be set before the first step.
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
     * Row for y, snapped toward the anchor row. Above the anchor, the row under y is returned when
     * y is in its upper half and the next row down otherwise. Below the anchor, the previous row
     * is returned when y is in the upper half. So the selection takes in a row only once the touch
     * passes that row's middle.
     */
    private int findRowNear(float y, CellRange2 anchor)
    {
        int r = getRowForY(y);
        int tty = rowToY(r);
        float ty = getRowHeight(r) / 2f;
        // Sheet y plus the header height, the same space that rowToY uses.
        float my = toSheetY(y) + getHeaderRowHeight();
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
        // The anchor's own row is always kept.
        return anchor.row;
    }

    /**
     * Pixel width a cell's content needs, for autoFitColumns. Wrapping unmerged text takes the
     * column width. Other content is measured after character substitution, scaled for superscript
     * or subscript, and widened by an indent step plus padding when indented and by padding on
     * both sides when withPadding is set. Without a styled font the sheet's default value scaled
     * to pixels is used.
     */
    private int measureCellWidth(int col, int row, boolean withPadding)
    {
        CellGrid sheet = document.sheet;
        StyleView style = sheet.getCellStyleAt(col, row);
        float width;
        if (style != null && style.getFont() != null)
        {
            SpreadsheetStyles.CellType type = sheet.getCellType(col, row);
            BooleanHolder mergedCell = new BooleanHolder(false);
            sheet.readCellStateInto(col, row, true, mergedCell, new IntHolder(0), new IntHolder(0), new IntHolder(0), new IntHolder(0));
            // Merged cells never take the column-width shortcut.
            int mergeIndex = mergedCell.getValue() ? 0 : -1;
            // Wrapped text fills its column, so its width is the column width less padding unless
            // padding is wanted.
            if (type == SpreadsheetStyles.CellType._ct_text && style != null && style.isWrap() && mergeIndex < 0)
            {
                // wrapped text fills the column
                width = getColumnWidthPx(col);
                if (!withPadding)
                {
                    width -= (float) (getCellPadding(createTextStyle(style)) * 2);
                }
            }
            else
            {
                // The measured text is the formatted value with substitutions, the same string
                // drawCell draws.
                NumberStyle font = style.getFont();
                Renderer renderer = createTextStyle(style);
                width = renderer.measureText(applyCharSubstitution(document.getFormattedText(col, row), sheet.getCellEntry(col, row)));
                if (font != null && font.getVerticalAlign() != FontVerticalAlignment._fvt_baseline)
                {
                    width *= 0.65F;
                }
                // Indented values gain one indent step plus one padding, whatever the indent
                // level.
                if (style.getIndent() != 0)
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
            // The default value scaled to pixels.
            width = (float) sheet.getDefaultColumnWidth() * getTextUnitScale();
        }
        return (int) Math.ceil(width);
    }

    /**
     * For example, text 22 pixels tall gives max(5, 22/4 = 5) = 5, and 40 pixels gives 10.
     */
    private static int getCellPadding(Renderer renderer)
    {
        return Math.max(5, (int) Math.ceil(renderer.getTextScale()) / 4);
    }

    /**
     * Previous row that is not hidden, or -1 when there is none.
     */
    private int findPreviousVisibleRow(CellGrid sheet, int row)
    {
        // skip hidden rows
        while (--row >= 0 && sheet.isRowHidden(row))
        {
        }
        return row;
    }

    /**
     * 1-based month number for a case-insensitive match on BinaryIo.monthName, or -1. A null name
     * gives -1.
     */
    private int monthIndex(String name)
    {
        for (int i = 0; i < 12; i++)
        {
            if (BinaryIo.monthName(i + 1).toString()
                    .equalsIgnoreCase(name))
            {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * End of the word starting at start: the first line break, space separator or tab, or the end
     * of the text.
     */
    private static int findWordEnd(String text, int start, int end)
    {
        for (; start < end; start++)
        {
            char ch = text.charAt(start);
            if (isLineBreak(ch) || Character.isSpaceChar(ch) || ch == '\t')
            {
                break;
            }
        }
        return start;
    }

    /**
     * Writes cached texts back into count cells along a row or down a column. Cells the sheet does
     * not allow to be edited are skipped.
     */
    private void applyCellTexts(int col, int row, int count, boolean alongRow)
    {
        for (int k = 0; k < count; k++)
        {
            String hshKey = CellAddress.columnName(col)
                    + CellAddress.rowName(row);

            // An address with no cached entry gives null, which is passed to setText as it is.
            String s = cellTextCache.get(hshKey);
            // Only cells whose canEditCell result is allowed are written.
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
     * Draws the round handles: first at the marked boundaries, then either the fill markers while
     * auto-filling or two selection handles. The fill markers go at the latched edge, or at all
     * four edge midpoints when neither fill flag is set. The selection handles sit in the headers
     * for whole-row or whole-column selections and at the top-left and bottom-right corners
     * otherwise.
     */
    private void drawSelectionHandles(Canvas canvas)
    {
        boolean rightToLeft = document.sheet.isPendingEdits();
        if (markedColumn != -1)
        {
            // A marked column boundary gets a handle in the middle of the column header.
            drawMarker(canvas, columnToX(markedColumn), getHeaderRowHeight() / 2, selectionHandleColor);
        }
        if (markedRow != -1)
        {
            float rowY = rowToY(markedRow);
            drawMarker(canvas, getHeaderColumnWidth() / 2, rowY, selectionHandleColor);
        }
        // The boundary markers above do not need a selection.
        if (selection == null)
        {
            return;
        }
        int left = columnToX(selection.col);
        int top = rowToY(selection.row);
        // Right and bottom pull back half a pixel so the handle sits on the outline.
        float right = columnToX(selection.col + selection.colExtent) - 0.5F;
        float bottom = rowToY(selection.row + selection.rowExtent) - 0.5F;
        // While auto-filling, markers show where the fill can be dragged.
        if (autoFillActive)
        {
            float fillLeft = left;
            float midX = (fillLeft + right) / 2.0F;
            float fillTop = top;
            float midY = (fillTop + bottom) / 2.0F;
            if (fillingColumns)
            {
                drawMarker(canvas, reverseColumns ? fillLeft : right, midY, fillHandleColor);
            }
            else if (fillingRows)
            {
                drawMarker(canvas, midX, !reverseRows ? bottom : fillTop, fillHandleColor);
            }
            else
            {
                drawMarker(canvas, fillLeft, midY, fillHandleColor);
                drawMarker(canvas, right, midY, fillHandleColor);
                drawMarker(canvas, midX, fillTop, fillHandleColor);
                drawMarker(canvas, midX, bottom, fillHandleColor);
            }
        }
        else if (!selection.colSelected || !selection.rowSelected)
        {
            // Handles for whole rows sit in the row-header strip at the top and bottom of the
            // range.
            if (selection.rowSelected)
            {
                float headerX = rightToLeft ? getHeaderColumnWidth() / 2 - getHeaderColumnWidth() : getHeaderColumnWidth() / 2;
                drawMarker(canvas, headerX, top, selectionHandleColor);
                drawMarker(canvas, headerX, bottom, selectionHandleColor);
            }
            else if (selection.colSelected)
            {
                float headerY = getHeaderRowHeight() / 2;
                drawMarker(canvas, left, headerY, selectionHandleColor);
                drawMarker(canvas, right, headerY, selectionHandleColor);
            }
            else
            {
                drawMarker(canvas, left, top, selectionHandleColor);
                drawMarker(canvas, right, bottom, selectionHandleColor);
            }
        }
    }

    /**
     * Draws the row-number column. A separator rule is drawn beside the cells, then each row from
     * the first scrolled one gets a label, pinned to the visible area for frozen rows. Labels are
     * highlighted as in drawHeaderRow, and a dashed line is drawn across the sheet below a marked
     * row boundary.
     */
    private void drawRowHeaders(Canvas canvas, Rect rect)
    {
        // A strip 1 pixel wide or less is not drawn.
        if (getHeaderColumnWidth() <= 1)
        {
            return;
        }
        boolean rightToLeft = document.sheet.isPendingEdits();
        // Rows start below the column header.
        float y = getHeaderRowHeight();
        int headerLeft = rightToLeft ? rect.right - getHeaderColumnWidth() : rect.left;
        int headerRight = rightToLeft ? rect.right : rect.left + getHeaderColumnWidth();
        int frozenRows = getFrozenRows();
        int row = getScrollRow();
        float lineWidth = getGridLineWidth();
        Paint paint = new Paint();
        paint.setTextSize(getTextUnitScale() * 11.0F);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(-16777216);

        // separator line between the row headers and the cells
        float lineLeft;
        float lineTop;
        float lineRight;
        float lineBottom;
        // The separator is on the cell side of the strip: left in right-to-left mode and right
        // otherwise.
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

        // The label area excludes the separator.
        float cellLeft = rightToLeft ? headerLeft + lineWidth : headerLeft;
        float cellRight = rightToLeft ? headerRight : headerRight - lineWidth;
        float centerX = (cellLeft + cellRight) / 2.0F;
        canvas.save(2);
        // The labels are clipped below the column header.
        int clipTop = rect.top + getHeaderRowHeight();
        canvas.clipRect(rect.left, clipTop, rect.right, rect.bottom);
        int rowCount = getRowCount();
        while (row < rowCount)
        {
            float nextY = y + getRowHeight(row);
            // Rows after the frozen ones are clipped below them so they cannot draw over the
            // frozen rows.
            if (row == frozenRows && frozenRows > 0)
            {
                // rows below the frozen ones must not draw over them
                clipTop = (int) (rect.top + y);
                canvas.clipRect(cellLeft, clipTop, rect.right, rect.bottom);
            }
            // Frozen rows add rect.top so they stay pinned while the rest scroll.
            int rowTop = (int) (y + (row < frozenRows ? rect.top : 0));
            int rowBottom = (int) (nextY + (row < frozenRows ? rect.top : 0));
            // The loop stops at the first row below the visible area.
            if (rowTop >= rect.bottom)
            {
                break;
            }
            // Only rows with height that are not clipped away are drawn.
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
                    // A marked boundary highlights the row above it, markedRow - 1.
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
                // Baseline that centres the label's text box in the row.
                float textY = (rowTop + rowBottom + paint.descent() - paint.ascent()) / 2.0F - paint.descent();
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setAntiAlias(true);
                canvas.drawText(label, centerX, textY, paint);
                paint.setAntiAlias(false);
                paint.setColor(-16777216);
                float bottomY = rowBottom;
                canvas.drawRect(cellLeft, bottomY - lineWidth, cellRight, bottomY, paint);
                // The line is three pixels wide, previewing the resize across the cells.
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
     * Fills the cell with its gradient, its solid colour or a cached pattern shader. The fill is
     * stretched one grid-line width left and up so it covers the grid line. A pattern whose
     * colours are both fully transparent draws nothing.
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
        // With no fill, both colours are transparent, so nothing is drawn.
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
        // A gradient always draws; a pattern needs at least one colour with alpha.
        if (gradient != null || fillType != SpreadsheetStyles.PatternType._spt_none && (Color.alpha(backColor) != 0 || Color.alpha(foreColor) != 0))
        {
            float lineWidth = getGridLineWidth();
            if (gradient != null)
            {
                // The gradient rectangle is built from left, top, width and height, each grown by
                // the line width.
                FloatRect area = new FloatRect(bounds.left - lineWidth, bounds.top - lineWidth,
                        bounds.width() + lineWidth, bounds.height() + lineWidth);
                Path path = ActivationPolicyHandler.obtainPath();
                path.addRect(area, Path.Direction.CCW);
                GradientUtils.drawPathFill(canvas, gradient, path, area, 0.0F);
            }
            else if (fillType != SpreadsheetStyles.PatternType._spt_none && (Color.alpha(backColor) != 0 || Color.alpha(foreColor) != 0))
            {
                Paint paint = ActivationPolicyHandler.obtainSolidPaint(backColor);
                // Solid fills use the background colour directly, with no shader.
                if (fillType == SpreadsheetStyles.PatternType._spt_solid)
                {
                    canvas.drawRect(bounds.left - lineWidth, bounds.top - lineWidth, bounds.right, bounds.bottom, paint);
                }
                else
                {
                    // patternCache builds the tile shader on a miss, and the key makes the
                    // foreground the colour of set bits.
                    paint.setShader(patternCache.get(new PatternKey(fillType, backColor, foreColor)));
                    canvas.drawRect(bounds.left - lineWidth, bounds.top - lineWidth, bounds.right, bounds.bottom, paint);
                    paint.setShader(null);
                }
            }
        }
    }

    /**
     * Rebuilds patternShader from the ScaledItem returned by getSelectionModelRef, decoded at its
     * scaled size. A missing image or failed decode leaves it null, and fillRect then paints plain
     * white.
     */
    private void updateBackgroundShader(CellGrid sheet)
    {
        patternShader = null;
        ScaledItem image = sheet.getSelectionModelRef();
        if (image != null)
        {
            Bitmap bitmap = ActivationPolicyHandler.decodeImage(image.getData(), image.itemType, image.getScaledWidth(), image.getScaledHeight());
            if (bitmap != null)
            {
                patternShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Sets each row's height to the largest of a row-level measure and the needs of its unmerged,
     * unrotated cells, in text units rounded up. Unless force is set, rows with a custom height
     * are skipped and unchanged heights are not written again.
     */
    private void autoFitRowHeights(CellRange2 range, boolean force)
    {
        CellGrid sheet = document.sheet;
        BooleanHolder merged = new BooleanHolder();
        IntHolder spanWidth = new IntHolder();
        IntHolder rotation = new IntHolder();
        // Whole-column ranges refit every used row.
        int row = range.colSelected ? 0 : range.row;
        int end;
        if (range.colSelected)
        {
            end = sheet.getUsedRowCount();
        }
        else
        {
            end = range.rowExtent + range.row;
        }
        boolean changed = false;
        for (; row < end; row++)
        {
            // force refits rows even where hasCustomHeight holds.
            if (force || !sheet.hasCustomHeight(row))
            {
                double oldHeight = sheet.getRowHeight(row);
                // A negative first argument measures with the style at 999999, giving a base
                // height for the row.
                double height = measureCellSize(-1, row, true) / getTextUnitScale();
                ArrayFormulaCell rowData = sheet.getRow(row);
                int cellCount;
                if (rowData != null)
                {
                    cellCount = rowData.tokenCount();
                }
                else
                {
                    cellCount = 0;
                }
                // Only cells up to the row's token count are measured.
                for (int col = 0; col < cellCount; col++)
                {
                    // Cells where readCellStateInto sets its flag or reports a non-zero rotation
                    // are left out.
                    sheet.readCellStateInto(col, row, true, merged, spanWidth, rotation, null, null);
                    if (!merged.getValue() && rotation.getValue() == 0)
                    {
                        height = Math.max(height, measureCellSize(col, row, true) / getTextUnitScale());
                    }
                }
                // For example, a 17.2-unit need gives 18.
                double ceil = Math.ceil(height);
                if (ceil > 0.0)
                {
                    // Without force, a height that already matches is skipped so nothing is
                    // rewritten.
                    if (!force && ceil == oldHeight)
                    {
                        continue;
                    }
                    Log.d("GridView", "Updating row " + row + " height from " + oldHeight + " to " + ceil);
                    // The height is written through setCellNumber with TriState._false.
                    sheet.setCellNumber(row, 1, ceil, TriState._false);
                    changed = true;
                }
            }
        }
        if (changed)
        {
            invalidate();
        }
    }
    /**
     * resizingRow and resizingColumn hold the boundary being resized by a drag, or -1.
     * handleResizeDrag resizes the row or column just before it.
     */
    private Runnable pendingRunnable;
    private CellRange2 dragRange;
    public boolean selectionMode = false;
    private int resizingRow = -1;
    private int resizingColumn = -1;
    protected ImageView columnHandleLeft = null;
    protected ImageView columnHandleRight = null;
    protected ImageView rowHandleTop = null;
    protected ImageView rowHandleBottom = null;
    private boolean draggingSelection = false;
    /**
     * fillLeft and fillUp make the name-series fills step by -1 instead of +1.
     */
    private boolean fillLeft = false;
    private boolean fillUp = false;
    private int activePointerId = -1;
    private long lastTouchTime = 0L;
    /**
     * When true, the pane background fill is skipped.
     */
    private boolean hideGridLines = false;
    private boolean showSelection = true;
    /**
     * When true, panes are placed from the canvas origin rather than the viewport's corner.
     */
    private boolean drawAtOrigin = false;
    /**
     * Output holder for resolveRule, reused so that drawing each data bar allocates no new holder.
     */
    private DoubleHolder dataBarValue = new DoubleHolder();

    /**
     * The same month-name continuation as fillTextSeries, but stepping backwards when fillUp or
     * fillLeft is set.
     */
    private void fillMonthNames(ArrayList<Cell> source, ArrayList<Cell> targets) {
        ArrayList<Integer> indices = new ArrayList<>();
        Iterator<Cell> iterator = source.iterator();
        int allMatched;
        while (true) {
            if (!iterator.hasNext()) {
                allMatched = 1;
                break;
            }
            Cell entry = iterator.next();
            int index = monthIndex(entry == null ? null : entry.getCachedValue().toString());
            if (index < 0) {
                allMatched = 0;
                break;
            }
            indices.add(Integer.valueOf(index));
        }
        if (allMatched != 0) {
            // The starting step matters only for a single source.
            IntHolder step = new IntHolder(!fillUp && !fillLeft ? 1 : -1);
            if (isArithmeticSequence(indices, 12, step)) {
                String first = source.get(0).getCachedValue().toString();
                int intValue = indices.get(indices.size() - 1).intValue();
                boolean upperCase = first.equals(first.toUpperCase());
                boolean capitalized = first.equals(first.substring(0, 1).toUpperCase() + first.substring(1).toLowerCase());
                for (Cell entry : targets) {
                    intValue += step.getValue();
                    String name = BinaryIo.monthName(intValue).toString().toLowerCase();
                    if (upperCase) {
                        name = name.toUpperCase();
                    } else if (capitalized) {
                        name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                    }
                    entry.getSheet().setCellValueSafe(entry.getColumnCount(), entry.getRowCount(), new TextString(name), null);
                }
            }
        }
    }

    /**
     * True for y within the column-header band, measured from the vertical scroll offset.
     */
    private boolean isOnColumnHeader(PointF point) {
        int fullScrollY = getFullScrollY();
        return point.y >= fullScrollY && point.y <= fullScrollY + getHeaderRowHeight();
    }

    /**
     * For example, a 40-point font gives 4, and anything up to 39 gives 3.
     */
    private static int getVerticalPadding(NumberStyle font) {
        return Math.max(3, (int) Math.ceil(font.getFontSize()) / 10);
    }

    /** The room beside an icon is the one kept above and below it. */
    private static int getHorizontalPadding(NumberStyle font) {
        return getVerticalPadding(font);
    }

    /** An icon is as tall as the cell's text: the font size at the text scale, as createTextStyle sizes it. */
    private int getIconSize(NumberStyle font) {
        return Math.round((float) font.getFontSize() * getTextUnitScale());
    }

    // Draws the frozen and scrolling panes, each clipped and translated to its own area.
    private void drawPanes(Canvas canvas, Rect rect) {
        // Bit 0 of the pane number chooses frozen or scrolling columns and bit 1 chooses rows.
        // Each pane is clipped to its area and translated so cells can be drawn in sheet pixels.
        boolean rightToLeft = document.sheet.isPendingEdits();
        int frozenColumns = getFrozenColumns();
        int frozenLeftColumn = getScrollColumn();
        int frozenRows = getFrozenRows();
        int frozenTopRow = getScrollRow();
        int headerWidth;
        if (rightToLeft) {
            headerWidth = 0;
        } else {
            headerWidth = getHeaderColumnWidth();
        }
        int headerRowHeight = getHeaderRowHeight();
        int frozenLeftX = getColumnX(frozenLeftColumn);
        int frozenTopY = getRowY(frozenTopRow);
        int frozenWidth = getColumnX(frozenColumns) - frozenLeftX;
        int frozenHeight = getRowY(frozenRows) - frozenTopY;
        int paneLeft = (drawAtOrigin ? 0 : rect.left) + headerWidth;
        int paneTop = (drawAtOrigin ? 0 : rect.top) + headerRowHeight;
        int splitX;
        if (rightToLeft) {
            splitX = rect.right - getHeaderColumnWidth() - frozenWidth;
        } else {
            splitX = paneLeft + frozenWidth;
        }
        int splitY = paneTop + frozenHeight;
        // A pane with a frozen side is skipped when nothing is frozen on that axis, so an unfrozen
        // sheet draws only pane 3.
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
            if ((frozenColumns != 0 || columnPaneFrozen == 0) && (frozenRows != 0 || rowPaneFrozen == 0)) {
                int offsetX;
                if (rightToLeft) {
                    if (columnPaneFrozen != 0) {
                        offsetX = rect.right - getWidth() - getColumnX(frozenLeftColumn) + frozenLeftX;
                    } else {
                        offsetX = frozenLeftX;
                    }
                } else {
                    // Translation from sheet x to view x. Frozen panes add rect.left so they stay
                    // put while scrolling.
                    offsetX = headerWidth - frozenLeftX + (columnPaneFrozen != 0 ? rect.left : 0);
                }
                // Frozen rows add rect.top for the same reason.
                int offsetY = headerRowHeight - frozenTopY + (rowPaneFrozen != 0 ? rect.top : 0);
                int clipLeft;
                // The clip spans from the pane start to the split for frozen columns, and from the
                // split to the edge for the rest; right-to-left swaps the sides.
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
                    // The first scrolling column is found by mapping the clip edge back to sheet
                    // pixels.
                    firstColumn = getColumnAt(startX);
                }
                int lastColumn;
                if (columnPaneFrozen != 0) {
                    lastColumn = frozenColumns;
                } else {
                    lastColumn = (rightToLeft ? getColumnAt(getWidth() - clipLeft + offsetX) : getColumnAt(clipRight - offsetX)) + 1;
                }
                int firstRow;
                if (rowPaneFrozen != 0) {
                    firstRow = frozenTopRow;
                } else {
                    firstRow = getRowAt(clipTop - offsetY);
                }
                // The last row is one past the row at the clip's bottom, so a partly visible row
                // is drawn.
                int lastRow = rowPaneFrozen != 0 ? frozenRows : getRowAt(clipBottom - offsetY) + 1;
                canvas.save();
                canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
                // Everything below is drawn in sheet pixels under this translation and clipped to
                // the pane.
                canvas.translate(offsetX, offsetY);
                if (!hideGridLines) {
                    // The last column is passed so fillRect can stop the background image at the
                    // sheet's last column.
                    fillRect(canvas, clipLeft - offsetX, clipTop - offsetY, clipRight - offsetX, clipBottom - offsetY, lastColumn);
                }
                // The selection is drawn in every pane, so it shows across frozen splits.
                drawCells(canvas, firstColumn, lastColumn, firstRow, lastRow);
                if (showSelection) {
                    drawSelection(canvas);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Draws a data bar when resolveRule returns a rule. The value fraction arrives in dataBarValue
     * and the axis fraction comes from getRotation, both scaled over the width less one dash. The
     * bar runs from the axis to the value, and a dashed axis line is drawn over it when the rule
     * gives an extent colour.
     */
    private void drawDataBar(Canvas canvas, CellInfo info) {
        AnchorGeometry dataBar = info.cell2.resolveRule(dataBarValue);
        if (dataBar != null) {
            float scale = getTextUnitScale();
            Rect bounds = info.bounds;
            // The bar is inset by one text unit at the left and top and by two at the bottom.
            float left = bounds.left + scale;
            float top = bounds.top + scale;
            float width = bounds.width();
            float dash = scale * 3.0F;
            float bottom = bounds.bottom - 2.0F * scale;
            double start = left;
            double span = width - dash;
            // For example, width 100 at scale 1 gives a span of 97; with bounds.left 0, axis 0.25
            // and value 0.75, the axis is at 25.25 and the bar runs from 26.25 to 73.75.
            float axisX = (float) (dataBar.getRotation() * span + start);
            float valueX = (float) (start + span * dataBarValue.getValue());
            // A value exactly on the axis draws no bar.
            if (valueX != axisX) {
                float barLeft;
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
                ColorValue fill;
                if (valueX < axisX) {
                    fill = dataBar.getEndMarker();
                } else {
                    fill = dataBar.getStartMarker();
                }
                if (fill != null) {
                    Paint paint = ActivationPolicyHandler.obtainSolidPaint(fill.getArgb());
                    // When isFlipVertical holds, the bar fades from its colour at the axis to
                    // white toward the value.
                    if (dataBar.isFlipVertical()) {
                        paint.setShader(new LinearGradient(axisX, 0.0F, valueX, 0.0F, fill.getArgb(), -1, Shader.TileMode.MIRROR));
                    }
                    canvas.drawRect(barLeft, top, barRight, bottom, paint);
                    paint.setShader(null);
                }
                ColorValue border;
                if (valueX < axisX) {
                    border = dataBar.getEndOffset();
                } else {
                    border = dataBar.getStartOffset();
                }
                if (border != null) {
                    canvas.drawRect(barLeft, top, barRight, bottom, ActivationPolicyHandler.obtainStrokePaint(border.getArgb(), scale));
                }
            }
            // The axis line is dashed with the same dash length taken off the span.
            ColorValue axis = dataBar.getExtent();
            if (axis != null) {
                Paint paint = ActivationPolicyHandler.obtainStrokePaint(axis.getArgb(), scale);
                paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0.0F));
                Path path = ActivationPolicyHandler.obtainPath();
                path.moveTo(axisX, bounds.top);
                path.lineTo(axisX, bounds.bottom);
                canvas.drawPath(path, paint);
                paint.setPathEffect(null);
            }
        }
    }

    /**
     * The same continuation as fillMonthNames for full day names, cycling over 7.
     */
    private void fillDayNames(ArrayList<Cell> source, ArrayList<Cell> targets) {
        ArrayList<Integer> indices = new ArrayList<>();
        Iterator<Cell> iterator = source.iterator();
        int allMatched;
        while (true) {
            if (!iterator.hasNext()) {
                allMatched = 1;
                break;
            }
            Cell entry = iterator.next();
            int index = dayIndex(entry == null ? null : entry.getCachedValue().toString());
            if (index < 0) {
                allMatched = 0;
                break;
            }
            indices.add(Integer.valueOf(index));
        }
        if (allMatched != 0) {
            IntHolder step = new IntHolder(!fillUp && !fillLeft ? 1 : -1);
            if (isArithmeticSequence(indices, 7, step)) {
                String first = source.get(0).getCachedValue().toString();
                int intValue = indices.get(indices.size() - 1).intValue();
                boolean upperCase = first.equals(first.toUpperCase());
                boolean capitalized = first.equals(first.substring(0, 1).toUpperCase() + first.substring(1).toLowerCase());
                for (Cell entry : targets) {
                    intValue += step.getValue();
                    String name = BinaryIo.getLongDayName(intValue).toString().toLowerCase();
                    if (upperCase) {
                        name = name.toUpperCase();
                    } else if (capitalized) {
                        name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                    }
                    entry.getSheet().setCellValueSafe(entry.getColumnCount(), entry.getRowCount(), new TextString(name), null);
                }
            }
        }
    }

    /**
     * True for the column-header band or the row-header strip, which sits on the right in
     * right-to-left mode. Coordinates are view-relative, not scrolled.
     */
    private boolean isInHeaders(PointF point) {
        boolean rightToLeft = document.sheet.isPendingEdits();
        return point.y < getHeaderRowHeight() || (rightToLeft ? point.x > viewWidth - getHeaderColumnWidth() : point.x < getHeaderColumnWidth());
    }

    /**
     * True when dragRange covers more than one cell, or more than one whole row or column.
     * Otherwise it is true only when range matches dragRange in every field. Without a dragRange
     * the answer is false.
     */
    private boolean matchesDragRange(CellRange2 range) {
        CellRange2 dragRange = this.dragRange;
        boolean result = false;
        if (dragRange == null) {
            return false;
        }
        if (dragRange.rowExtent > 1 && this.dragRange.rowSelected || this.dragRange.colExtent > 1 && this.dragRange.colSelected
                || !this.dragRange.rowSelected && !this.dragRange.colSelected && (this.dragRange.rowExtent > 1 || this.dragRange.colExtent > 1)) {
            return true;
        }
        if (range == null) {
            return false;
        }
        return range.row == this.dragRange.row && range.col == this.dragRange.col && range.rowSelected == this.dragRange.rowSelected
                && range.colSelected == this.dragRange.colSelected && range.rowExtent == this.dragRange.rowExtent
                && range.colExtent == this.dragRange.colExtent ? true : result;
    }

    /**
     * 1-based index from a case-insensitive match on BinaryIo.getShortDayName, or -1.
     */
    private int shortDayIndex(String name) {
        int index;
        for (index = 1; index <= 12; index++) {
            if (BinaryIo.getShortDayName(index).toString().equalsIgnoreCase(name)) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * Draws a black bar, as wide as the selection line, at the right edge of the frozen columns
     * and the bottom edge of the frozen rows.
     */
    private void drawFreezeLines(Canvas canvas, Rect rect) {
        boolean rightToLeft = document.sheet.isPendingEdits();
        int frozenColumns = getFrozenColumns();
        int frozenRows = getFrozenRows();
        if (frozenColumns > 0 || frozenRows > 0) {
            float lineWidth = getFreezeLineWidth();
            Paint paint = ActivationPolicyHandler.obtainSolidPaint(-16777216);
            if (frozenColumns > 0) {
                // In right-to-left mode the column divider is mirrored from the right edge, past
                // the row headers.
                float x = (rightToLeft ? rect.right - getColumnX(frozenColumns) - getHeaderColumnWidth() : getColumnX(frozenColumns) + (drawAtOrigin ? 0 : rect.left)) - lineWidth;
                canvas.drawRect(x, getRowY(0) + rect.top, x + lineWidth, rect.bottom, paint);
            }
            if (frozenRows > 0) {
                float y = getRowY(frozenRows) + (drawAtOrigin ? 0 : rect.top) - lineWidth;
                canvas.drawRect(getColumnX(0) + rect.left, y, rect.right, y + lineWidth, paint);
            }
        }
    }

    /**
     * Draws the conditional-format icon when canApply picks one. The icon is a square the size of
     * the font, placed by the cell's vertical alignment and on the left, centre or right; General
     * numbers go right, and rotated or unaligned cells go left. It is clipped to the cell when it
     * sticks out, and its size plus padding is stored in indent so the text is drawn beside it.
     */
    private void drawIcon(Canvas canvas, CellInfo info) {
        IntHolder iconIndex = new IntHolder();
        SpreadsheetStyles.IconSetHolder iconRef = new SpreadsheetStyles.IconSetHolder();
        if (info.cell2.canApply(iconRef, iconIndex)) {
            Bitmap bitmap = loadIconSet(iconRef.getIconSet());
            if (bitmap != null) {
                NumberStyle font = info.cell2.getFont();
                int horizontalPadding = getHorizontalPadding(font);
                int verticalPadding = getVerticalPadding(font);
                // The icon size matches the text height, so it scales with zoom.
                int iconSize = getIconSize(font);
                FormulaConstants.VerticalAlignment verticalAlignment;
                if (info.cell2 == null) {
                    verticalAlignment = FormulaConstants.VerticalAlignment._cf_va_bottom;
                } else {
                    verticalAlignment = info.cell2.getVerticalAlignment();
                }
                int iconTop;
                // The icon follows the same vertical rule as text: padding from the top, centred,
                // or padding above the bottom.
                if (verticalAlignment == FormulaConstants.VerticalAlignment._cf_va_top) {
                    iconTop = info.bounds.top + verticalPadding;
                } else if (verticalAlignment == FormulaConstants.VerticalAlignment._cf_va_center) {
                    int top = info.bounds.top;
                    iconTop = (info.bounds.height() - iconSize) / 2 + top;
                } else {
                    iconTop = info.bounds.bottom - verticalPadding - iconSize;
                }
                HorizontalAlignment horizontalAlignment;
                if (info.cell2 == null) {
                    horizontalAlignment = HorizontalAlignment._cf_ha_left;
                } else {
                    horizontalAlignment = info.cell2.getHorizontalAlign();
                }
                // Rotated cells and cells without alignment always put the icon on the left.
                if (info.cell2.getRotation() != 0 || info.cell2.getAlignment() == null) {
                    horizontalAlignment = HorizontalAlignment._cf_ha_left;
                }
                int iconLeft;
                if (horizontalAlignment == HorizontalAlignment._cf_ha_center) {
                    iconLeft = info.bounds.left + (info.bounds.width() - iconSize) / 2;
                } else if (horizontalAlignment == HorizontalAlignment._cf_ha_right
                        || horizontalAlignment == HorizontalAlignment._cf_ha_general && info.dataType != SpreadsheetStyles.CellType._ct_text
                        && document.sheet.getDataType(info.column, info.row) != SpreadsheetStyles.NumberFormatCategory._dt_text) {
                    iconLeft = info.bounds.right - horizontalPadding - iconSize;
                } else {
                    iconLeft = info.bounds.left + horizontalPadding;
                }
                Rect destination = ActivationPolicyHandler.obtainRect(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
                // Icons are laid out side by side in the bitmap, counted from its right edge.
                int sourceRight = bitmap.getWidth() - iconIndex.getValue() * bitmap.getHeight();
                // For example, a 48x16 strip with index 1 takes x 16..32.
                Rect source = ActivationPolicyHandler.obtainRect(sourceRight - bitmap.getHeight(), 0, sourceRight, bitmap.getHeight());
                // The canvas is clipped only when the icon extends past the cell.
                boolean needsClip = !info.bounds.contains(destination);
                if (needsClip) {
                    canvas.save(2);
                    canvas.clipRect(info.bounds);
                }
                canvas.drawBitmap(bitmap, source, destination, ActivationPolicyHandler.obtainFillPaint());
                if (needsClip) {
                    canvas.restore();
                }
                ActivationPolicyHandler.recycleRect(source);
                ActivationPolicyHandler.recycleRect(destination);
                // drawCell reads indent to keep text clear of the icon.
                info.indent = iconSize + horizontalPadding;
            }
        }
    }

    /**
     * Same as fillMonthNames but for short day names, cycling over 7.
     */
    // Short month names (Jan, Feb ...), filled as fillMonthNames fills the long ones.
    private void fillShortMonthNames(ArrayList<Cell> source, ArrayList<Cell> targets) {
        ArrayList<Integer> indices = new ArrayList<>();
        for (Cell entry : source) {
            int index = shortMonthIndex(entry == null ? null : entry.getCachedValue().toString());
            if (index < 0) {
                // A single source that is not a short month name stops the fill.
                return;
            }
            indices.add(Integer.valueOf(index));
        }
        // The step is +1, or -1 when filling up or left.
        IntHolder step = new IntHolder(!fillUp && !fillLeft ? 1 : -1);
        if (isArithmeticSequence(indices, 12, step)) {
            String first = source.get(0).getCachedValue().toString();
            int intValue = indices.get(indices.size() - 1).intValue();
            boolean upperCase = first.equals(first.toUpperCase());
            boolean capitalized = first.equals(first.substring(0, 1).toUpperCase() + first.substring(1).toLowerCase());
            for (Cell entry : targets) {
                intValue += step.getValue();
                String name = BinaryIo.monthAbbrev(intValue).toString().toLowerCase();
                if (upperCase) {
                    name = name.toUpperCase();
                } else if (capitalized) {
                    name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                }
                entry.getSheet().setCellValueSafe(entry.getColumnCount(), entry.getRowCount(), new TextString(name), null);
            }
        }
    }

    /**
     * The same continuation as fillDayNames for short day names, cycling over 7.
     */
    private void fillShortDayNames(ArrayList<Cell> source, ArrayList<Cell> targets) {
        ArrayList<Integer> indices = new ArrayList<>();
        Iterator<Cell> iterator = source.iterator();
        int allMatched;
        while (true) {
            if (!iterator.hasNext()) {
                allMatched = 1;
                break;
            }
            Cell entry = iterator.next();
            int index = shortDayIndex(entry == null ? null : entry.getCachedValue().toString());
            if (index < 0) {
                allMatched = 0;
                break;
            }
            indices.add(Integer.valueOf(index));
        }
        if (allMatched != 0) {
            IntHolder step = new IntHolder(!fillUp && !fillLeft ? 1 : -1);
            if (isArithmeticSequence(indices, 7, step)) {
                String first = source.get(0).getCachedValue().toString();
                int intValue = indices.get(indices.size() - 1).intValue();
                boolean upperCase = first.equals(first.toUpperCase());
                boolean capitalized = first.equals(first.substring(0, 1).toUpperCase() + first.substring(1).toLowerCase());
                for (Cell entry : targets) {
                    intValue += step.getValue();
                    String name = BinaryIo.getShortDayName(intValue).toString().toLowerCase();
                    if (upperCase) {
                        name = name.toUpperCase();
                    } else if (capitalized) {
                        name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                    }
                    entry.getSheet().setCellValueSafe(entry.getColumnCount(), entry.getRowCount(), new TextString(name), null);
                }
            }
        }
    }

    // Applies a pending row or column resize and moves the resize handles along.
    private boolean handleResizeDrag(boolean handled) {
        // While a selection drag is in progress, the move goes to auto-fill instead.
        if (draggingSelection) {
            handled = finishDragSelection();
        } else {
            int resizingRow = this.resizingRow;
            // A row resize sets the row above the grabbed boundary to the height from its top to
            // the touch, at least 10 text units. For example, a row top at 200 and a touch at 260
            // at scale 2 give 30 units.
            if (resizingRow != -1) {
                int rowY = getRowY(resizingRow - 1);
                int height = touchY - rowY;
                CellRange2 range = CellRange2.create(this.resizingRow - 1, 0, 1, 1, false, false);
                // The range is a single cell in that row, passed to setSize.
                document.setSize(range, (double) Math.max(10, (int) (height / getTextUnitScale())));
                refreshLayout();
                // The arrow images follow the boundary at its new position.
                int handleX = getHeaderColumnWidth() / 2 - rowHandleTop.getWidth() / 2;
                int handleY = getRowY(this.resizingRow) - getFullScrollY();
                rowHandleTop.clearAnimation();
                rowHandleTop.layout(handleX, handleY - getHandleSize(), rowHandleTop.getWidth() + handleX,
                        handleY - getHandleSize() + rowHandleTop.getHeight());
                rowHandleBottom.clearAnimation();
                rowHandleBottom.layout(handleX, getHandleSize() + handleY, rowHandleBottom.getWidth() + handleX,
                        handleY + getHandleSize() + rowHandleBottom.getHeight());
            } else {
                int resizingColumn = this.resizingColumn;
                // With no resize in progress, any running auto-scroll stops and handled passes
                // through unchanged.
                if (resizingColumn == -1) {
                    if (autoScrolling) {
                        stopAutoScroll();
                    }
                    return handled;
                }
                int columnX = getColumnX(resizingColumn - 1);
                int width = touchX - columnX;
                CellRange2 range = CellRange2.create(0, this.resizingColumn - 1, 1, 1, false, false);
                // Columns work the same way, through setRangeValueNumber.
                document.setRangeValueNumber(range, (double) Math.max(10, (int) (width / getTextUnitScale())));
                refreshLayout();
                int handleX = getColumnX(this.resizingColumn) - getFullScrollX();
                int formulaBarHeight = spreadsheetView.getFormulaBarHeight();
                columnHandleLeft.clearAnimation();
                columnHandleLeft.layout(handleX - getHandleSize() - columnHandleLeft.getWidth() / 2, formulaBarHeight,
                        handleX - getHandleSize() + columnHandleLeft.getWidth() / 2,
                        columnHandleLeft.getHeight() + formulaBarHeight);
                columnHandleRight.clearAnimation();
                columnHandleRight.layout(getHandleSize() + handleX - columnHandleRight.getWidth() / 2, formulaBarHeight,
                        handleX + getHandleSize() + columnHandleRight.getWidth() / 2,
                        columnHandleRight.getHeight() + formulaBarHeight);
            }
            invalidate();
            handled = true;
        }
        return handled;
    }

    /**
     * 1-based index from a case-insensitive match on BinaryIo.getLongDayName, or -1.
     */
    private int dayIndex(String name) {
        int index;
        for (index = 1; index <= 12; index++) {
            if (BinaryIo.getLongDayName(index).toString().equalsIgnoreCase(name)) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * Fills the column-header band across the viewport and the row-header strip below it with
     * headerColor.
     */
    private void drawHeaderBackground(Canvas canvas, Rect rect) {
        boolean rightToLeft = document.sheet.isPendingEdits();
        int headerRight = rightToLeft ? rect.left : rect.left + getHeaderColumnWidth();
        int headerBottom = rect.top + getHeaderRowHeight();
        int columnLeft = rightToLeft ? rect.right - getHeaderColumnWidth() : rect.left;
        int columnRight = rightToLeft ? rect.right : headerRight;
        Paint paint = ActivationPolicyHandler.obtainSolidPaint(headerColor);
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom;
        float columnTop = bottom = headerBottom;
        canvas.drawRect(left, top, right, bottom, paint);
        canvas.drawRect(columnLeft, columnTop, columnRight, rect.bottom, paint);
    }

    /**
     * Chooses the name series from the first text source: short month names first, then full month
     * names, then full and short day names. Only text cells on both sides take part.
     */
    private void fillNameSeries(ArrayList<Cell> source, ArrayList<Cell> targets) {
        ArrayList<Cell> textSource = filterByType(SpreadsheetStyles.CellType._ct_text, source);
        ArrayList<Cell> textTargets = filterByType(SpreadsheetStyles.CellType._ct_text, targets);
        if (textSource.size() > 0 && textTargets.size() > 0) {
            String first = textSource.get(0).getCachedValue().toString();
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
     * Sum of all column widths in pixels, hidden columns included; 2000 without a sheet.
     */
    private int getTotalColumnsWidth() {
        double total;
        if (document.sheet != null) {
            int columnCount = getColumnCount();
            double sum = 0.0;
            for (int column = 0; column < columnCount; column++) {
                sum += document.sheet.getColumnWidth(column);
            }
            total = sum * getTextUnitScale();
        } else {
            total = 2000.0;
        }
        return (int) total;
    }

    /**
     * Sum of all row heights in pixels; 2000 without a sheet.
     */
    private int getTotalRowsHeight() {
        double total;
        if (document.sheet != null) {
            int rowCount = getRowCount();
            double sum = 0.0;
            for (int row = 0; row < rowCount; row++) {
                sum += document.sheet.getRowHeight(row);
            }
            total = sum * getTextUnitScale();
        } else {
            total = 2000.0;
        }
        return (int) total;
    }

    /**
     * Converts a view y to sheet pixels: it removes the header height, removes the scroll offset
     * for a point inside the frozen rows, and adds the y of the first scrolled row.
     */
    private float toSheetY(float y) {
        int frozenTopRow = getScrollRow();
        int offset = (int) (y - getHeaderRowHeight());
        int frozenRows = getFrozenRows();
        return (frozenRows > 0 && y < getRowY(frozenRows) + getFullScrollY() ? offset - getFullScrollY() : offset) + getRowY(frozenTopRow);
    }

    /**
     * The same conversion for x. The header strip is removed only in left-to-right mode.
     */
    private float toSheetX(float x) {
        boolean rightToLeft = document.sheet.isPendingEdits();
        int frozenLeftColumn = getScrollColumn();
        int offset;
        if (rightToLeft) {
            offset = (int) x;
        } else {
            offset = (int) (x - getHeaderColumnWidth());
        }
        int frozenColumns = getFrozenColumns();
        return (frozenColumns > 0 && x < getColumnX(frozenColumns) + getFullScrollX() ? offset - getFullScrollX() : offset) + getColumnX(frozenLeftColumn);
    }

    /**
     * Hidden columns are 0 wide. Without a controller or sheet, every column is 84 text units.
     */
    private float getColumnWidthPx(int column) {
        RangeActions controller = this.document;
        return (float) (controller != null && controller.sheet != null
                ? !this.document.sheet.isColumnHidden(column) ? this.document.sheet.getColumnWidth(column) * getTextUnitScale() : 0.0
                : getTextUnitScale() * 84.0F);
    }
    private CellGrid sourceSheet = null;
    private boolean actionMenuShown = false;

    /**
     * CellData for a cell, with a null sheet when there is no controller.
     */
    private CellData getCellData(int column, int row) {
        RangeActions actions = document;
        return CellData.create(actions == null ? null : actions.sheet, column, row);
    }

    /**
     * Hidden rows are 0 high. Without a controller or sheet, every row is 20 text units.
     */
    private float getRowHeight(int row) {
        RangeActions actions = document;
        return (float) (actions != null && actions.sheet != null
                ? !document.sheet.isRowHidden(row) ? document.sheet.getRowHeight(row) * getTextUnitScale() : 0.0
                : getTextUnitScale() * 20.0F);
    }

    // Builds the stroke paint for a cell border line style.
    private Paint createBorderPaint(int style, int color) {
        float scale = getTextUnitScaleValue();
        float width = 0.0F;
        PathEffect effect = null;
        // Widths are 1, 2 or 3 text units. Dashed kinds scale their dash pattern with the width,
        // so it keeps its shape at any zoom. Kinds not listed, including 0, give width 0.
        switch (style) {
            case 1:
            case 6:
                width = scale * 1.0F;
                break;
            case 2:
                width = scale * 2.0F;
                break;
            case 3:
                width = scale * 1.0F;
                // Dash 4 widths long, gap 2 widths.
                effect = new DashPathEffect(new float[]{4.0F * width, 2.0F * width}, 0.0F);
                break;
            case 4: {
                width = scale * 1.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash}, 0.0F);
                break;
            }
            case 5:
                width = scale * 3.0F;
                break;
            case 7:
                width = scale * 1.0F;
                effect = new DashPathEffect(new float[]{width, width}, 0.0F);
                break;
            case 8:
                width = scale * 2.0F;
                effect = new DashPathEffect(new float[]{4.0F * width, 2.0F * width}, 0.0F);
                break;
            case 9: {
                width = scale * 1.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash, 6.0F * width, dash}, 0.0F);
                break;
            }
            case 10: {
                width = scale * 2.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash, 6.0F * width, dash}, 0.0F);
                break;
            }
            case 11: {
                width = scale * 1.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash, dash, dash, 6.0F * width, dash}, 0.0F);
                break;
            }
            case 12: {
                width = scale * 2.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash, dash, dash, 6.0F * width, dash}, 0.0F);
                break;
            }
            // Kind 13 stamps a path of two slanted four-sided shapes every 14 widths, bent along
            // the line by MORPH.
            case 13: {
                width = scale * 1.0F;
                Path path = new Path();
                float one = 1.0F * width;
                float minusOne = -1.0F * width;
                path.moveTo(one, minusOne);
                float four = 4.0F * width;
                path.lineTo(four, minusOne);
                path.lineTo(2.0F * width, one);
                path.lineTo(minusOne, one);
                path.lineTo(one, minusOne);
                path.close();
                float six = 6.0F * width;
                path.moveTo(six, minusOne);
                path.lineTo(13.0F * width, minusOne);
                path.lineTo(11.0F * width, one);
                path.lineTo(four, one);
                path.lineTo(six, minusOne);
                effect = new PathDashPathEffect(path, 14.0F * width, 0.0F, PathDashPathEffect.Style.MORPH);
                break;
            }
            default:
                break;
        }
        // The colour is passed to obtainStrokePaint; the effect may be null for plain lines.
        Paint paint = ActivationPolicyHandler.obtainStrokePaint(color, width);
        paint.setPathEffect(effect);
        return paint;
    }

    /**
     * Row containing sheet y, found by summing heights from row 0. Past the last checked row the
     * result is 1048575. Like getRowY and getColumnX it is linear in the index, so far positions
     * cost more.
     */
    private int getRowAt(int y) {
        float height = 0.0F;
        int row;
        for (row = 0; row < 1048575; row++) {
            height += getRowHeight(row);
            if (height > y) {
                break;
            }
        }
        return row;
    }

    // Column of a non-empty text cell to the left whose text may run into this cell.
    private int getLeftOverflowSource(int column, int row) {
        // Walks left from column past hidden and empty cells. At the first non-empty cell it
        // returns that column if the cell holds text that is not right-aligned, and otherwise the
        // starting column. For example, text in column B with C..E empty, starting at E, gives B.
        CellGrid sheet = document.sheet;
        for (int c = column; c >= 0; c--) {
            if (!sheet.isColumnHidden(c)) {
                CellType type = sheet.getCellType(c, row);
                if (type != CellType._ct_empty) {
                    // getCellType2 supplies the alignment here.
                    if (type == CellType._ct_text && sheet.getCellType2(c, row) != HorizontalAlignment._cf_ha_right) {
                        column = c;
                    }
                    return column;
                }
            }
        }
        return column;
    }

    private int getRowY(int row) {
        float y = 0.0F;
        for (int r = 0; r < row; r++) {
            y += getRowHeight(r);
        }
        return (int) y;
    }

    // Column of a right- or center-aligned text cell to the right whose text may run into this cell.
    private int getRightOverflowSource(int column, int row) {
        // Walks right from column up to the row's token count, past hidden and empty cells. Right-
        // or centre-aligned text there returns its column, and anything else returns the starting
        // column.
        CellGrid sheet = document.sheet;
        ArrayFormulaCell rowData = sheet.getRow(row);
        int cellCount = rowData == null ? 0 : rowData.tokenCount();
        for (int c = column; c < cellCount; c++) {
            if (!sheet.isColumnHidden(c)) {
                CellType type = sheet.getCellType(c, row);
                if (type != CellType._ct_empty) {
                    if (type == CellType._ct_text) {
                        HorizontalAlignment alignment = sheet.getCellType2(c, row);
                        // Only right- or centre-aligned text can spill leftward into the drawn
                        // range.
                        if (alignment != HorizontalAlignment._cf_ha_right && alignment != HorizontalAlignment._cf_ha_center) {
                            return column;
                        }
                        column = c;
                    }
                    return column;
                }
            }
        }
        return column;
    }

    /**
     * Float version of getRowY, used while drawing to avoid rounding.
     */
    private float getRowOffset(int row) {
        float y = 0.0F;
        for (int r = 0; r < row; r++) {
            y += getRowHeight(r);
        }
        return y;
    }

    /**
     * Column containing sheet x; columns are checked up to 16383, which is also the result past
     * them.
     */
    private int getColumnAt(int x) {
        float width = 0.0F;
        int column;
        for (column = 0; column < 16383; column++) {
            width += getColumnWidthPx(column);
            if (width > x) {
                break;
            }
        }
        return column;
    }

    /**
     * Left edge of a column in sheet pixels, truncated to int.
     */
    private int getColumnX(int column) {
        float x = 0.0F;
        for (int c = 0; c < column; c++) {
            x += getColumnWidthPx(c);
        }
        return (int) x;
    }

    private float getColumnOffset(int column) {
        float x = 0.0F;
        for (int c = 0; c < column; c++) {
            x += getColumnWidthPx(c);
        }
        return x;
    }

    /**
     * Mirrors a range into the sheet's SelectionSet (all, columns, rows, one cell or a block) and
     * makes its top-left cell active, through setActiveCellAndNotify.
     */
    private void setActiveAndSelectedCells(CellRange2 range) {
        SelectionSet selectionSet = new SelectionSet();

        // Both flags together mean the whole sheet is selected.
        if (range.colSelected && range.rowSelected) {
            selectionSet.selectAll();
        } else if (range.colSelected) {
            selectionSet.selectColumns(range.col, range.lastCol());
        } else if (range.rowSelected) {
            selectionSet.selectRows(range.row, range.lastRow());
        } else {
            if (range.colExtent == 1 && range.rowExtent == 1) {
                selectionSet.selectCell(range.col, range.row);
            } else {
                selectionSet.selectRange(range.col, range.row, range.lastCol(), range.lastRow());
            }
        }

        document.sheet.setSelection(selectionSet);
        document.sheet.setActiveCellAndNotify(range.col, range.row);
    }

    /**
     * True when any cell in the selection is non-empty. Negative starts are clamped to 0 in the
     * selection itself. Exceptions from the sheet are logged, and the result found so far is
     * returned.
     */
    boolean rangeContainsData() {
        boolean containsData = false;

        // Clamped in place, so the caller's selection changes too.
        if (selection.row < 0) {
            selection.row = 0;
        }
        if (selection.col < 0) {
            selection.col = 0;
        }

        try {
            for (int column = selection.col; column < selection.col + selection.colExtent; column++) {
                for (int row = selection.row; row < selection.row + selection.rowExtent; row++) {
                    if (document.sheet.getCellType(column, row) != CellType._ct_empty) {
                        containsData = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            O2Log.e("ContainsData", "Engine exception in rangeContainsData");
            O2Log.caughtException(e);
        }
        return containsData;
    }

    /**
     * Calls setLocked first with false and, when that reports allowed, again with true, the same
     * two-step pattern applyAutoFill uses with moveRange. A refusal shows a toast.
     */
    void clearSelectionContents() {
        ProtectionResult result = document.setLocked(selection, false);

        if (result == ProtectionResult._spreadsheet_action_allowed) {
            document.setLocked(selection, true);
            invalidate();
        } else {
            showProtectionError(result);
        }
    }

    /**
     * Checks the range with checkMergeAction, then calls setFormatted(selection, true), refits
     * sizes and posts a FontStyleEvent. A refusal shows a toast.
     */
    void eraseSelectionData() {
        ProtectionResult result = document.sheet.checkMergeAction(selection.col, selection.row, selection.lastCol(), selection.lastRow());

        if (result == ProtectionResult._spreadsheet_action_allowed) {
            document.setFormatted(selection, true);
            applySelectedRegion(selection);

            // The event is posted with the changed action and empty text.
            eventBus.onEvent(new FontStyleEvent(EventAction.CHANGED, "", true, true, false));
            invalidate();
        } else {
            showProtectionError(result);
        }
    }

    /**
     * Rebuilds the popup's items from isSupported, in the order paste, cut, copy, clear, fill,
     * go-to, and returns whether any item was added.
     */
    @Override
    public boolean isEnabled2() {
        actionMenu.clearItems();
        boolean menuEnabled = false;
        QuickActionItem action;

        if (isSupported(R.id.o2__menu_paste)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_paste, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_paste));
            actionMenu.addItem(action);
        }
        if (isSupported(R.id.o2__menu_cut)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_cut, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_cut));
            actionMenu.addItem(action);
        }
        if (isSupported(R.id.o2__menu_copy)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_copy, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_copy));
            actionMenu.addItem(action);
        }
        if (isSupported(R.id.o2__menu_clear)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_clear, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_clear));
            actionMenu.addItem(action);
        }
        if (isSupported(R.id.o2__menu_fill)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_fill, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_fill));
            actionMenu.addItem(action);
        }
        if (isSupported(R.id.o2__menu_go_to)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_go_to, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_go_to));
            actionMenu.addItem(action);
        }
        return menuEnabled;
    }

    /**
     * Row under a view y, through toSheetY.
     */
    public int getRowForY(float y) {
        return getRowAt((int) toSheetY(y));
    }

    /**
     * Column under x, snapped toward the source's first column. A column left of the source joins
     * only once x passes its middle; a column right of it, likewise. A column at the source's
     * start or inside it returns the source's first column.
     */
    public int snapColumn(float x, CellRange2 source) {
        // When headings are hidden, no header width is added back to the sheet x.
        boolean headingsHidden = document.sheet.isHeadingsHidden();
        int columnIndex = columnAt(x);

        int columnX = columnToX(columnIndex);
        float halfWidth = getColumnWidthPx(columnIndex) / 2.0F;

        float contentX;

        if (headingsHidden) {
            contentX = toSheetX(x);
        } else {
            contentX = toSheetX(x) + getHeaderColumnWidth();
        }

        if (columnIndex < source.col) {
            if (!(columnX + halfWidth > contentX)) {
                columnIndex++;
            }
        } else {
            if (columnIndex <= source.col) {
                return source.col;
            }
            if (columnX + halfWidth > contentX) {
                columnIndex--;
            }
        }
        return columnIndex;
    }

    /**
     * Sets the pixels-per-unit scale, optionally re-renders chart images, then lays out children
     * again and redraws.
     */
    void setScale(float scale, boolean refresh) {
        setPixelsPerLogicalUnit_(scale);

        if (refresh) {
            refreshCharts();
        }

        layoutChildren();
        invalidate();
    }

    /**
     * The viewport height excludes the column header, and the overlay is moved to this view's
     * window position with the new size.
     */
    void resizeFrame(int width, int height) {
        contentHeight = height - getHeaderRowHeight();
        viewWidth = width;
        int[] coord = new int[2];
        getLocationInWindow(coord);
        citrix.android.widget.AbsoluteLayout.layout(overlayLayout, coord[0],
                coord[1], viewWidth, contentHeight);

        setFrame(FloatRectHelper.create(0.0F, 0.0F, viewWidth, contentHeight));
    }

    /**
     * Keeps cellContainer at the scrolled origin just past the headers and scrolls its content by
     * the same amount, so hosted shapes move with the cells.
     */
    void syncScroll(FullScrollView scrollView) {
        boolean headingsHidden = document.sheet.isHeadingsHidden();

        int w = cellContainer.getWidth();
        int h = cellContainer.getHeight();

        // With headings hidden, the container starts at the scroll offset itself.
        int x = headingsHidden
                ? scrollView.getScrollX()
                : scrollView.getScrollX() + getHeaderColumnWidth();
        int y = scrollView.getScrollY() + getHeaderRowHeight();
        cellContainer.layout(x, y, w + x, h + y);

        layoutChildren();

        cellContainer.scrollToHorizontal(scrollView.getScrollX());
        cellContainer.scrollToVertical(scrollView.getScrollY());
    }

    /**
     * Shows a long toast with the message for the refusal reason. Results not listed give an empty
     * message.
     */
    public void showProtectionError(ProtectionResult result) {
        String message = "";

        switch (result) {
        case _spreadsheet_action_not_allowed_array:
            message = getResources().getString(R.string.o2__spreadsheet_action_not_allowed_array);
            break;

        case _spreadsheet_action_not_allowed_table:
            message = getResources().getString(R.string.o2__spreadsheet_action_not_allowed_table);
            break;

        case _spreadsheet_action_not_allowed_pivot_table:
            message = getResources().getString(R.string.o2__spreadsheet_action_not_allowed_pivot_table);
            break;

        case _spreadsheet_action_not_allowed_protected:
            message = getResources().getString(R.string.o2__spreadsheet_action_not_allowed_protected);
            break;

        default:
            break;
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Puts a view for the drawing on the sheet, as the container builds one for the model. */
    private void addShapeView(ShapeNode3 node) {
        FrameView view = createShapeFor(node);
        if (view != null) {
            initShape(view, node);
        }
    }

    /**
     * Adds a view for every anchored drawing in the sheet except Shapes that report isFixedSize.
     * Every list entry is cast to DrawingAnchor4, so any other type there throws.
     */
    public void addShapeViews(CellGrid sheet) {
        ObjectList list = sheet.getStyleSetValues();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            DrawingAnchor4 binding = (DrawingAnchor4) list.get(i);

            if (!(binding.getChild() instanceof Shape) || !((Shape) binding.getChild()).isFixedSize()) {
                addShapeView(binding.getChild());
            }
        }
    }

    // Grows the range over any merged cells it touches, then selects it.
    public void normalizeSelection(CellRange2 range) {
        // The scan stops at the first merged cell. The range's start moves to the merge origin and
        // its extents grow by the same amount. Positive spans read for a cell also widen the
        // extents to reach the end of the span. For example, a 1x1 range at row 1, column 1 inside
        // a merge anchored at row 0, column 0 becomes 2x2 from the anchor, or larger when the
        // spans reach further.
        CellGrid sheet = document.sheet;
        int originalRow = range.row;
        int originalColumn = range.col;
        int maxRow = range.row + range.rowExtent;
        int maxColumn = range.col + range.colExtent;
        boolean finished = false;

        for (int row = range.row; row < maxRow && !finished; row++) {
            for (int column = range.col; column < maxColumn && !finished; column++) {
                BooleanHolder merged = new BooleanHolder(false);
                IntHolder columnSpan = new IntHolder(0);
                IntHolder rowSpan = new IntHolder(0);
                IntHolder anchorColumn = new IntHolder(0);
                IntHolder anchorRow = new IntHolder(0);

                // The first read reports the merge flag, the spans and the merge anchor for this
                // cell.
                sheet.readCellStateInto(column, row,
                        true, merged,
                        columnSpan, rowSpan, anchorColumn, anchorRow);

                if (merged.getValue()) {
                    IntHolder otherColumn = new IntHolder(0);
                    IntHolder otherRow = new IntHolder(0);

                    // The second read, at the anchor, replaces the spans with those of the whole
                    // merge.
                    sheet.readCellStateInto(anchorColumn.getValue(), anchorRow.getValue(),
                            false, merged,
                            columnSpan, rowSpan, otherColumn, otherRow);

                    int currentRow = Math.min(range.row, anchorRow.getValue());
                    int currentColumn = Math.min(range.col, anchorColumn.getValue());

                    range.rowExtent += range.row - currentRow;
                    range.colExtent += range.col - currentColumn;
                    range.row = currentRow;
                    range.col = currentColumn;
                    finished = true;
                }

                // Span checks run for every cell scanned, merged or not.
                if (columnSpan.getValue() > 0) {
                    range.colExtent = Math.max
                            (range.colExtent, column - originalColumn + columnSpan.getValue() + 1);
                }

                if (rowSpan.getValue() > 0) {
                    range.rowExtent = Math.max
                            (range.rowExtent, row - originalRow + rowSpan.getValue() + 1);
                }
            }
        }

        // Starts are clamped at 0 before the range is handed on.
        if (range.row < 0) {
            range.row = 0;
        }
        if (range.col < 0) {
            range.col = 0;
        }

        // The final range goes to the SpreadsheetView, and a FormulaEvent carries the text of its
        // top-left cell.
        spreadsheetView.setSelectedRegion(range);

        String cellValue = document.getFormattedText(range.col, range.row);
        eventBus.onEvent(new FormulaEvent(EventAction.CHANGE, range, cellValue));
    }

    /**
     * Marks the selection as the source for a later paste: true for copy and false for cut. Cut
     * first checks setFormatted(selection, false) and aborts with a toast when refused. The
     * selection is snapshotted as anchorRange and the sheet is remembered for applyAutoFill.
     */
    public void setAutoFillEnabled(boolean enabled) {

        if (!enabled) {
            ProtectionResult result = document.setFormatted(selection, false);

            if (result != ProtectionResult._spreadsheet_action_allowed) {
                showProtectionError(result);
                return;
            }
        }

        // A copy, so later changes to the selection don't move the source.
        anchorRange = CellRange2.create
                (selection.row, selection.col, selection.rowExtent, selection.colExtent, selection.rowSelected, selection.colSelected);
        sourceSheet = document.sheet;
        autoFillMode = enabled;
        invalidate();
    }

    /**
     * Clears the menu flag, closes the menu and scrolls the selection into view.
     */
    public void onPopupDismissed(boolean dismissed, int id) {
        actionMenuShown = false;

        ListQuickAction actionMenu = this.actionMenu;
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
        scrollSelectionIntoView();
    }

    /**
     * Checks setRowStyle on the selection and then applies it. The selection collapses to its
     * top-left cell, and sizes are refitted for whole-column selections.
     */
    void fillSelectionDown() {
        ProtectionResult result = document.setRowStyle(selection, false);

        if (result != ProtectionResult._spreadsheet_action_allowed) {
            showProtectionError(result);
        } else {
            CellRange2 fillRange = selection;
            document.setRowStyle(fillRange, true);
            normalizeSelection(CellRange2.create(selection.row, selection.col, 1, 1, false, false));
            if (fillRange.colSelected) {
                applySelectedRegion(fillRange);
            }

            invalidate();
        }
    }

    /**
     * Pastes anchorRange into the selection. In copy mode, with a target whose extents are whole
     * multiples of the source (or whole rows or columns), the source is tiled: every tile is
     * checked first and only then written, so a refusal leaves nothing changed. For example, a 1x2
     * source pasted into a 3x4 selection writes 6 tiles, 3 down and 2 across. Otherwise the
     * selection shrinks to the source's size and a single move or runAction is checked and
     * applied.
     */
    public void applyAutoFill() {
        // Without a copy or cut first, paste does nothing.
        if (anchorRange == null || sourceSheet == null) {
            return;
        }

        int columnRepeats;
        int rowRepeats;

        // Whole rows or columns in the source only need the matching extent to be a multiple.
        if (autoFillMode && (anchorRange.rowSelected || anchorRange.colSelected
                || selection.colExtent % anchorRange.colExtent == 0 && selection.rowExtent % anchorRange.rowExtent == 0)
                && (!anchorRange.rowSelected || selection.rowExtent % anchorRange.rowExtent == 0)
                && (!anchorRange.colSelected || selection.colExtent % anchorRange.colExtent == 0)) {
            // Whole-row targets repeat once across and whole-column targets once down; a quotient
            // of 0 counts as 1.
            if (!selection.rowSelected) {
                columnRepeats = anchorRange.colExtent != 0 ? selection.colExtent / anchorRange.colExtent : selection.colExtent;
                if (columnRepeats == 0) {
                    columnRepeats = 1;
                }
            } else {
                columnRepeats = 1;
            }
            if (!selection.colSelected) {
                rowRepeats = anchorRange.rowExtent != 0 ? selection.rowExtent / anchorRange.rowExtent : selection.rowExtent;
                if (rowRepeats == 0) {
                    rowRepeats = 1;
                }
            } else {
                rowRepeats = 1;
            }

            // A single tile means the selection takes the source's exact size.
            if (columnRepeats == 1 && rowRepeats == 1) {
                selection.colExtent = anchorRange.colExtent;
                selection.rowExtent = anchorRange.rowExtent;
            }

            if (anchorRange.colSelected) {
                selection.colSelected = true;
                selection.row = 0;
            }
            if (anchorRange.rowSelected) {
                selection.rowSelected = true;
                selection.col = 0;
            }
        } else {
            selection.colExtent = anchorRange.colExtent;
            selection.rowExtent = anchorRange.rowExtent;
            columnRepeats = 1;
            rowRepeats = 1;
        }

        // Copy mode moves with moveRange; cut mode uses runAction at the target's top-left.
        if (autoFillMode) {
            if (columnRepeats == 1 && rowRepeats == 1) {
                // The false call checks and the true call applies, so a refusal changes nothing.
                ProtectionResult undoResult = document.moveRange(anchorRange, selection, sourceSheet, false);

                if (undoResult != ProtectionResult._spreadsheet_action_allowed) {
                    showProtectionError(undoResult);
                    return;
                }
                document.moveRange(anchorRange, selection, sourceSheet, true);

            } else {
                // Tile cursor, stepped by the source's size across each row of tiles, then down.
                CellRange2 r = CellRange2.create
                        (selection.row, selection.col, anchorRange.rowExtent, anchorRange.colExtent, selection.rowSelected, selection.colSelected);

                // First pass: every tile is checked before anything is written.
                for (int row = 0; row < rowRepeats; row++) {
                    for (int col = 0; col < columnRepeats; col++) {
                        ProtectionResult undoResult = document.moveRange(anchorRange, r, sourceSheet, false);
                        if (undoResult != ProtectionResult._spreadsheet_action_allowed) {
                            showProtectionError(undoResult);
                            return;
                        }
                        r.col += anchorRange.colExtent;
                    }

                    r.col = selection.col;
                    r.row += anchorRange.rowExtent;
                }
                r.col = selection.col;
                r.row = selection.row;

                // Second pass: the tiles are written with the cursor reset to the start.
                for (int row = 0; row < rowRepeats; row++) {
                    for (int col = 0; col < columnRepeats; col++) {
                        document.moveRange(anchorRange, r, sourceSheet, true);
                        r.col += anchorRange.colExtent;
                    }

                    r.col = selection.col;
                    r.row += anchorRange.rowExtent;
                }
            }
        } else {
            ProtectionResult undoResult = document.runAction(anchorRange, selection.col, selection.row, sourceSheet, false);

            if (undoResult != ProtectionResult._spreadsheet_action_allowed) {
                showProtectionError(undoResult);
                return;
            }
            document.runAction(anchorRange, selection.col, selection.row, sourceSheet, true);
        }

        // Clearing these makes a second paste do nothing until the next copy or cut.
        sourceSheet = null;
        anchorRange = null;

        // Sizes are refitted and a FormulaEvent request is posted so listeners refresh.
        applySelectedRegion(selection);
        eventBus.onEvent(new FormulaEvent(EventAction.REQUEST, null, null));
        invalidate();
    }

    /**
     * Starts fill-handle mode. baseRange and the dashed clipboardRange both snapshot the
     * selection, and the direction flags reset until beginDrag latches an edge on the next touch.
     */
    void beginAutoFill() {
        autoFillActive = true;

        // Separate copies, so stretching the selection changes neither.
        baseRange = CellRange2.create(selection.row, selection.col, selection.rowExtent, selection.colExtent, selection.rowSelected, selection.colSelected);
        clipboardRange = CellRange2.create(selection.row, selection.col, selection.rowExtent, selection.colExtent, selection.rowSelected, selection.colSelected);
        lastFillColumn = -1;
        lastFillRow = -1;

        // No direction is latched until beginDrag sees a touch near an edge.
        reverseColumns = false;
        reverseRows = false;
        dragAtRightEdge = false;
        dragAtBottomEdge = false;

        invalidate();
    }

    /**
     * Snaps the touch to a cell relative to baseRange. On a new cell it stretches the selection
     * and reruns autoFill from the base range.
     */
    void updateAutoFill() {
        float x = touchX;

        // Rows and columns join only past their middle, as findRowNear and snapColumn snap.
        int row = findRowNear(touchY, baseRange);
        int column = snapColumn(x, baseRange);

        // Moves that stay within the last cell do nothing.
        if (row != lastFillRow || column != lastFillColumn) {
            if (updateDragRange(row, column)) {
                autoFill(baseRange, selection);
            }

            lastFillRow = row;
            lastFillColumn = column;

            invalidate();
        }
    }

    private boolean selectionDragStarted = false;
    private boolean contextMenuRequested = false;
    private boolean pressActive = false;
    private boolean suppressGridDrawing = false;

    /*
     * Locks the auto-fill direction to the edge of the selection nearest to
     * the touch point; a touch near no edge ends auto-fill.
     */
    boolean beginDrag() {
        // The hit rect is the selection widened by half a header height above and below. The edge
        // midpoints are tested within one header height in the order left, right, top, bottom. It
        // always returns true.
        float touchXf = touchX;
        float touchYf = touchY;

        FullScrollView scroller = (FullScrollView) getParent();

        // Corners in view coordinates through columnToX and rowToY.
        int x1 = columnToX(selection.col);
        int y1 = rowToY(selection.row) - getHeaderRowHeight() / 2;
        int x2 = columnToX(selection.col + selection.colExtent);
        int y2 = rowToY(selection.row + selection.rowExtent) + getHeaderRowHeight() / 2;

        Rect rect = new Rect(x1, y1, x2, y2);

        // The left edge latches a reverse column fill.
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
            autoFillActive = false;
        }

        // Cached texts from an earlier drag would restore the wrong cells, so the cache is
        // emptied.
        cellTextCache.clear();

        // Dragging the fill handle - disable scroll
        scroller.setDraggingEnabled(false);
        return true;
    }

    /**
     * Ends a selection drag by applying the fill once more; it always reports handled.
     */
    boolean finishDragSelection() {
        updateAutoFill();
        return true;
    }

    /**
     * Called when a fill drag ends, since beginDrag disabled the parent's dragging.
     */
    void enableScrolling() {
        // Re-enable scrolling
        FullScrollView scroller = (FullScrollView) getParent();
        scroller.setDraggingEnabled(true);
    }

    /**
     * Places a shape's view. Its frame is offset by the anchor's position converted to pixels,
     * then adjusted for frozen panes. A view that lies in the scrolled-away part of a frozen pane
     * moves ten view widths or heights away, off screen.
     */
    @Override
    public FloatRectHelper getItemBounds(FrameView noteView) {
        FloatRectHelper bounds = noteView.getFrame();
        ShapeNode3 drawingObject = noteView.getModel();

        // Drawings without an anchor keep their frame as it is.
        DrawingAnchor4 anchor = findParentCell(drawingObject);
        if (anchor != null) {
            float cellLeftX = toTextPixels(anchor.getX());
            float cellTopY = toTextPixels(anchor.getY());

            /* Offset the original bounds relative to the anchor. */
            float x = cellLeftX + bounds.left;
            float y = cellTopY + bounds.top;
            float width = bounds.width();
            float height = bounds.height();

            /* A view inside the scrolled-away part of a frozen pane is moved off-screen */
            int frozenColumns = getFrozenColumns();
            if (frozenColumns > 0) {
                float xPos = getColumnX(frozenColumns);
                float xRight = getFullScrollX() + xPos;
                int xFirstShownCol = getScrollColumn();
                // The view is hidden only when the frozen columns go past the first shown column.
                if ((x > xPos && x < xRight) && (frozenColumns > xFirstShownCol)) {
                    x = getWidth() * 10 + getFullScrollX();
                } else {
                    // Views in the frozen part move with the scroll so they stay over the frozen
                    // cells.
                    if (x < xPos) {
                        x += getFullScrollX();
                    }
                    x -= getColumnX(xFirstShownCol);
                }
            }
            int frozenRows = getFrozenRows();
            // Rows follow the same rule with heights and the vertical scroll.
            if (frozenRows > 0) {
                float yPos = getRowY(frozenRows);
                float yBottom = getFullScrollY() + yPos;
                int yFirstShownRow = getScrollRow();
                if ((y > yPos) && (y < yBottom) && (frozenRows > yFirstShownRow)) {
                    y = getHeight() * 10 + getFullScrollY();
                } else {
                    if (y < yPos) {
                        y += getFullScrollY();
                    }
                    y -= getRowY(yFirstShownRow);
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
     * Routes popup choices: paste applies the fill source, cut and copy set it, clear erases, fill
     * starts the fill handle, and go-to passes the selected cell's hyperlink to the
     * SpreadsheetView.
     */
    @Override
    public void onItemSelected(int i) {
        contextMenuRequested = false;
        if (i == R.id.o2__menu_paste) {
            applyAutoFill();
        } else if (i == R.id.o2__menu_cut) {
            setAutoFillEnabled(false);
        } else if (i == R.id.o2__menu_copy) {
            setAutoFillEnabled(true);
        } else if (i == R.id.o2__menu_clear) {
            eraseSelectionData();
        } else if (i == R.id.o2__menu_fill) {
            beginAutoFill();
        } else if (i == R.id.o2__menu_go_to) {
            spreadsheetView.applyCharacterFormat(getHyperlinkAtSelectedRegion());
        }
    }

    /**
     * Scrolls the parent to an absolute position.
     */
    public void scrollViewport(int x, int y) {
        FullScrollView scroller = (FullScrollView) getParent();
        scroller.scrollTo(x, y);
    }

    /**
     * Refits column widths and row heights for the range, neither of them forced.
     */
    void applySelectedRegion(CellRange2 selection) {
        autoFitColumns(selection, false);
        autoFitRowHeights(selection, false);
    }

    /**
     * View x of a column's left edge: its sheet x minus that of the first scrolled column, plus
     * the row header unless in right-to-left mode.
     */
    public int columnToX(int column) {
        boolean rightToLeft = this.document.sheet.isPendingEdits();

        int xFirstShownCol = getScrollColumn();
        if (rightToLeft) {
            return getColumnX(column) - getColumnX(xFirstShownCol);
        }
        return getColumnX(column) - getColumnX(xFirstShownCol) + getHeaderColumnWidth();
    }

    /**
     * After selecting, the Activity rebuilds its options menu for the new selection.
     */
    void selectCell(int row, int column) {
        normalizeSelection(CellRange2.create(row, column, 1, 1, false, false));
        ((Activity) getContext()).invalidateOptionsMenu();
    }

    /**
     * Moves the detached view into cellContainer's content so it scrolls with the cells, turns its
     * input off, and switches chart image caching on.
     */
    @Override
    public void detachChild(FrameView child) {
        super.detachChild(child);

        // Move the child to content layer
        removeView(child);
        // removeView comes first, because a view can have only one parent.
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
     * View y of a row's top edge: sheet y minus that of the first scrolled row, plus the column
     * header.
     */
    public int rowToY(int row) {
        int offset = this.getScrollRow();
        return getRowY(row) - getRowY(offset) + getHeaderRowHeight();
    }

    /**
     * Only publishes the selection change; the arguments are not used.
     */
    void refreshWorksheet(int row, int column) {
        spreadsheetView.publishSelectionChange();
    }

    /**
     * Every touch goes straight to onTouchEvent, so children of this view get none.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return onTouchEvent(motionEvent);
    }

    /**
     * Selects count whole rows starting at row.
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
     * True only for whole-row selections that cover the row.
     */
    boolean isRowSelected(int row) {
        return selection.rowSelected && row >= selection.row && row < selection.row + selection.rowExtent;
    }

    void selectColumns(int column, int count) {
        normalizeSelection(CellRange2.create(0, column, 0, count, false, true));
        ((Activity) getContext()).invalidateOptionsMenu();
    }

    boolean isColumnSelected(int column) {
        return selection.colSelected && column >= selection.col && column < selection.col + selection.colExtent;
    }

    /**
     * Column under a view x, through toSheetX.
     */
    public int columnAt(float x) {
        return getColumnAt((int) toSheetX(x));
    }

    /**
     * Column span check that ignores the selection type.
     */
    boolean isColumnInSelection(int column) {
        return column >= selection.col && column < selection.col + selection.colExtent;
    }

    /**
     * True for cells inside the block, or in a fully selected row or column.
     */
    boolean isCellSelected(int row, int column) {
        return (isColumnInSelection(column) && isRowInSelection(row))
                || isRowSelected(row) || isColumnSelected(column);
    }

    /**
     * The parent's raw horizontal scroll, never mirrored.
     */
    public int getActualFullScrollX()
    {
        FullScrollView scroller = (FullScrollView) getParent();
        return scroller.getScrollX();
    }

    /**
     * 676 columns without a document.
     */
    protected int getColumnCount()
    {
        return (document == null) ? 676 : document.getMaxColumns();
    }

    /**
     * In right-to-left mode it is measured from the right: width minus scroll minus view width.
     * For example, width 5000, scroll 0 and view 1000 give 4000.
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

    /**
     * The parent's vertical scroll.
     */
    public int getFullScrollY()
    {
        FullScrollView scroller = (FullScrollView) getParent();
        return scroller.getScrollY();
    }

    /**
     * 22 text units, or 0 when headers are off in this view or in the sheet.
     */
    protected int getHeaderColumnWidth() {
        if (!showHeaders) {
            return 0;
        }
        CellGrid sheet = document == null ? null : document.sheet;
        return (sheet == null || sheet.getShowHeadersFlag()) ? (int) (22 * getTextUnitScale()) : 0;
    }

    /**
     * 14 text units. When the sheet hides headers it is 1 rather than 0, which drawHeaderRow draws
     * as a rule only.
     */
    protected int getHeaderRowHeight() {
        if (!showHeaders) {
            return 0;
        }
        CellGrid sheet = document == null ? null : document.sheet;
        return (sheet == null || sheet.getShowHeadersFlag()) ? (int) (14 * getTextUnitScale()) : 1;
    }

    /**
     * 1000 rows without a document.
     */
    protected int getRowCount()
    {
        return (document == null) ? 1000 : document.getMaxRows();
    }

    /**
     * The live range object, not a copy.
     */
    CellRange2 getSelectedRegion() {
        return selection;
    }

    /**
     * The visible area in content coordinates, from the parent's raw scroll and the view size.
     */
    protected Rect getViewportRect()
    {
        int x = getActualFullScrollX();
        int y = getFullScrollY();
        return new Rect(x, y, x + viewWidth, y + contentHeight);
    }

    /**
     * Full refresh after the sheet changes: redraw, refresh the overlay, rebuild the background
     * and shapes, run fillSelectionDown, measure the space width again, then scroll to the
     * selection.
     */
    public void refreshLayout() {
        invalidate();

        showOverlay();

        updateBackgroundShader(document.sheet);
        addShapeViews(document.sheet);

        fillSelectionDown();
        measureSpaceWidth();

        scrollToSelection();
    }

    /**
     * Row span check that ignores the selection type.
     */
    boolean isRowInSelection(int row) {
        return row >= selection.row && row < selection.row + selection.rowExtent;
    }

    /**
     * Walks up through nested ShapeNode3 parents to the first DrawingAnchor4. Any other parent
     * type, or reaching the root, gives null.
     */
    public DrawingAnchor4 findParentCell(ShapeNode3 drawing) {
        do {
            RefCounted parent = drawing.getParent();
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

    /**
     * Invalidates the overlay when it exists.
     */
    public void showOverlay() {
        refreshOverlay();
    }

    int getFrozenColumns() {
        return (document == null || document.sheet == null) ? 0 : document.sheet.getAnchorRow();
    }

    int getFrozenRows() {
        return (document == null || document.sheet == null) ? 0 : document.sheet.getAnchorColumn();
    }

    /**
     * Selection is allowed when no touch handler is set, or when the handler allows it.
     */
    @Override
    public boolean canSelect() {
        return touchHandler == null || touchHandler.allowsSelection();
    }

    int getScrollColumn() {
        return (document == null || document.sheet == null) ? 0 : document.sheet.getCursorRow();
    }

    @Override
    public void onChildDetached(FrameView child) {
        super.onChildDetached(child);
        cellContainer.removeView(child);
    }

    int getScrollRow() {
        return (document == null || document.sheet == null) ? 0 : document.sheet.getColumnSpan();
    }

    /**
     * Headers are drawn first in view space, then the panes, freeze lines and handles on top. The
     * panes need a sheet, and handles are drawn only while showGridLines is on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getViewportRect();
        // suppressGridDrawing hides the headers but not the cells.
        if (!suppressGridDrawing) {
            drawHeaderBackground(canvas, rect);
            drawHeaderRow(canvas, rect);
            drawRowHeaders(canvas, rect);
        }
        if (document != null && document.sheet != null) {
            drawPanes(canvas, rect);

            drawFreezeLines(canvas, rect);
            if (showGridLines) {
                drawSelectionHandles(canvas);
            }
        }
    }

    /**
     * The GestureDetector sees each event first, and when it consumes one (a double tap) the rest
     * is skipped. Otherwise DOWN records the touch and starts a fill drag or a handle drag plus
     * auto-scroll, and MOVE updates the touch and applies a resize or fill. UP ends a boundary
     * resize or fill, or selects the tapped row, column or cell when no long press handled the
     * gesture. CANCEL may request the menu. Each handled event then schedules or drops the context
     * menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean rightToLeft = document.sheet.isPendingEdits();
        // Long presses are reported here too, and may set dirty or a grabbed boundary before UP
        // arrives.
        boolean handlerEvent = gestureDetector.onTouchEvent(event);
        contextMenuRequested = false;
        if (!handlerEvent) {
            boolean handled = true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pressActive = false;
                // Ending a boundary resize removes the arrow images from the overlay and lets the
                // parent scroll again.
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
                    // Ending a fill drag switches fill mode off and lets the parent scroll again.
                    autoFillActive = false;
                    enableScrolling();
                }
                else if(dirty)
                {
                    // A long press already handled this gesture, so the tap is ignored.
                    dirty = false;
                }
                else
                {
                    // A plain tap: the mirrored point decides between a row, a column or a cell.
                    float x = event.getX();
                    float y = event.getY();
                    if (rightToLeft) {
                        x = getWidth() - getHeaderColumnWidth() - x;
                    }

                    PointF downPt = new PointF(x, y);
                    touchX = (int) x;
                    touchY = (int) y;
                    lastTouchPoint.x = x;
                    lastTouchPoint.y = y;

                    // The row-header strip selects the row, the headers select the column, and
                    // anything else selects the cell.
                    if(this.isPointInGrid(downPt))
                    {
                        int row = this.getRowForY(y);
                        selectRows(row, 1);
                    } else if(this.isInHeaders(downPt))
                    {
                        int column = columnAt(x);
                        selectColumns(column, 1);
                    }
                    else {
                        int row = this.getRowForY(y);
                        int column = columnAt(x);
                        selectCell(row, column);
                        refreshWorksheet(row, column);
                    }
                }

                // Tapping a range that matches dragRange asks for the menu; otherwise this range
                // becomes currentSelectedRegion and the sheet's selection.
                if (currentSelectedRegion != null && matchesDragRange(currentSelectedRegion)) {
                    contextMenuRequested = true;
                } else {
                    setCurrentSelectedRegion(CellRange2.create(selection.row, selection.col, selection.rowExtent, selection.colExtent, selection.rowSelected, selection.colSelected));
                }
                invalidate();
                handlerEvent = handled;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new press cancels any menu request.
                contextMenuRequested = false;

                float x = event.getX();
                if (rightToLeft) {
                    x = getWidth() - getHeaderColumnWidth() - x;
                }

                touchX = (int) x;
                touchY = (int) event.getY();
                lastTouch.x = touchX - getFullScrollX();
                lastTouch.y = touchY - getFullScrollY();

                // In fill mode the press latches a direction; otherwise it may grab a selection
                // handle.
                if (autoFillActive) {
                    handled = beginDrag();
                } else {
                    checkSelectionHandleTouch();
                }

                // Auto-scroll starts only when a drag or fill is active.
                startAutoScroll();

                handlerEvent = handled;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // The same mirroring as DOWN keeps coordinates consistent during the move.
                touchX = (int) (rightToLeft ? getWidth() - getHeaderColumnWidth() - event.getX() : event.getX());
                touchY = (int) event.getY();
                lastTouch.x = touchX - getFullScrollX();
                lastTouch.y = touchY - getFullScrollY();

                // Resizes, drag selection and auto-fill all run from here.
                handlerEvent = handleResizeDrag(handlerEvent);
            }
            else if(event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                pressActive = false;

                // A cancelled gesture asks for the menu when the drag range spans more than one
                // cell.
                if (matchesDragRange(null)) {
                    contextMenuRequested = true;
                }
                handlerEvent = handled;
            }

            // The menu request from this event decides whether a popup is scheduled.
            menuPending = contextMenuRequested;
            scheduleContextMenu();
        }

        return handlerEvent;
    }

    /**
     * Moves a single-cell selection one step on each axis when the trackball moves by at least
     * 0.1. The return value is true whenever the selection is not on row 0.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        if (!selection.colSelected && !selection.rowSelected) {
            int row = selection.row;
            int col = selection.col;
            float x = event.getX(), y = event.getY();
            if (x > 0.1)
                ++col;
            else if (x <= -0.1)
                --col;
            if (y > 0.1)
                ++row;
            else if (y <= -0.1)
                --row;
            // Row and column are clamped at 0 before selecting.
            selectCell(Math.max(row, 0), Math.max(col, 0));
            scrollSelectionIntoView();

            invalidate();
        }
        return selection.row > 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Forces a row-height refit for the selection.
     */
    void onDetached() {
        autoFitRowHeights(selection, true);

        invalidate();
    }

    /**
     * Forces a column refit through the header path, which treats every cell as numeric.
     */
    void onTextChanged()
    {
        autoFitColumns(selection, true);
        this.invalidate();
    }

    /**
     * Centres a cell selection's top-left in the viewport, clamped at 0, or at the right end in
     * right-to-left mode. For example, a cell at y 900 in a view 600 high scrolls to 600.
     * Whole-row or whole-column selections scroll only in right-to-left mode.
     */
    void scrollToSelection()
    {
        boolean rightToLeft = document.sheet.isPendingEdits();
        int xPos = 0;
        int yPos;

        if (selection.colSelected || selection.rowSelected) {
            Rect rect = getViewportRect();

            if (rightToLeft) {
                xPos = getWidth() - rect.width();
                yPos = Math.max(0, rect.height() / 2);
                scrollViewport(xPos, yPos);
            }
        }
        else {
            int xBackEdge = columnToX(selection.col);
            int yBackEdge = rowToY(selection.row);
            Rect rect = getViewportRect();

            if (rightToLeft) {
                // In right-to-left mode the x is measured from the right and capped at the far
                // end.
                xPos = Math.min(getWidth() - rect.width(), getWidth() - xBackEdge - rect.width() / 2);
            }
            else {
                xPos = Math.max(0, xBackEdge - rect.width()/2);
            }
            // The vertical offset never goes below 0.
            yPos = Math.max(0, yBackEdge - rect.height()/2);
            scrollViewport(xPos, yPos);
        }
        this.invalidate();
    }

    /**
     * The sheet's selection follows the new region.
     */
    void setCurrentSelectedRegion(CellRange2 cellRange2) {
        currentSelectedRegion = cellRange2;
        setActiveAndSelectedCells(cellRange2);
    }

    /**
     * Sets the sheet that owns the outlined formula range, so drawSelection shows it only on that
     * sheet.
     */
    void setFormulaRegionWorksheet(CellGrid worksheet) {
        activeRange2.owner = worksheet;
    }

    @Override
    public void setFrame(FloatRectHelper bounds) {
        super.setFrame(bounds);

        // If the note view has been moved up/left of the origin, we need to shift
        // the content view so the content can be revealed.
        float offsetLeft = Math.min(bounds.left, 0);
        float offsetTop = Math.min(bounds.top, 0);
        cellContainer.layout((int) (getHeaderColumnWidth() - offsetLeft),
                (int) (getHeaderRowHeight() - offsetTop),
                getRight(), getBottom());
    }

    /**
     * Scrolls horizontally and keeps the vertical offset.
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

    /**
     * Snapshot used as the fixed corner during a handle drag; it also becomes the sheet's
     * selection.
     */
    void setInitialSelectedRegion(CellRange2 cellRange2) {
        anchor = cellRange2;
        setActiveAndSelectedCells(cellRange2);
    }

    /**
     * The sheet's selection follows the new region.
     */
    void setSelectedRegion(CellRange2 cellRange2) {
        selection = cellRange2;
        setActiveAndSelectedCells(cellRange2);
    }

    /**
     * Creates the overlay in the SpreadsheetView at this view's window position. It must run
     * before any arrow handle is shown.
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
     * Runs the menu scheduling for the current request flag.
     */
    public void resetTouchState2() {
        scheduleContextMenu();
    }

    /* Decides whether the touch grabbed a selection handle, and if so starts dragging the selection. */
    void checkSelectionHandleTouch() {
        // Whole-column selections are grabbed in the column header at their first or last column,
        // and whole-row selections in the row header at their first or last row. Other selections
        // are grabbed within one header height of the top-left or bottom-right corner. A grab
        // snapshots the selection as anchor and stops the parent scrolling; a miss lets it scroll
        // again.
        boolean rightToLeft = document.sheet.isPendingEdits();
        selectionDragStarted = false;
        float x;
        if (rightToLeft) {
            x = toSheetX((float) touchX);
        } else {
            x = toSheetX((float) touchX) + getHeaderColumnWidth();
        }
        // The touch is converted to sheet pixels plus the headers, the space that rowToY and
        // columnToX use.
        float y = toSheetY((float) touchY) + getHeaderRowHeight();
        int endX = rightToLeft ? getColumnX(selection.col + selection.colExtent) : columnToX(selection.col + selection.colExtent);
        int endY = rowToY(selection.row + selection.rowExtent);
        int startX = rightToLeft ? getColumnX(selection.col) : columnToX(selection.col);
        int startY = rowToY(selection.row);

        if (y - getFullScrollY() < getHeaderRowHeight() && selection.colSelected) {
            int column = columnAt(x);
            dragging = column == selection.col + selection.colExtent - 1 || column == selection.col;
        } else if (!(x - getFullScrollX() < getHeaderColumnWidth()) || !selection.rowSelected) {
            // Corner handles are hit within one header height.
            dragging = distance(x, y, startX, startY) < getHeaderRowHeight()
                    || distance(x, y, endX, endY) < getHeaderRowHeight();
        } else {
            // The row-header strip grabs the first or last selected row.
            int row = getRowForY(y);
            dragging = row == selection.row + selection.rowExtent - 1 || row == selection.row;
        }

        // The snapshot keeps the drag's fixed corner while the selection changes.
        if (dragging) {
            setInitialSelectedRegion(CellRange2.create(selection.row, selection.col, selection.rowExtent, selection.colExtent, selection.rowSelected, selection.colSelected));
            selectionDragStarted = true;
            ((FullScrollView) getParent()).setDraggingEnabled(false);
        } else {
            ((FullScrollView) getParent()).setDraggingEnabled(true);
        }
    }

    /**
     * Each edge of the selection that lies outside the viewport, beside the headers, scrolls the
     * parent by the amount it sticks out. All four are measured against the viewport taken before
     * any scroll.
     */
    void scrollSelectionIntoView() {
        boolean rightToLeft = document.sheet.isPendingEdits();
        int left;
        if (rightToLeft) {
            left = getWidth() - columnToX(selection.col + selection.colExtent) - getHeaderColumnWidth();
        } else {
            left = columnToX(selection.col);
        }
        int top = rowToY(selection.row);
        int right;
        if (rightToLeft) {
            right = getWidth() - columnToX(selection.col) - getHeaderColumnWidth();
        } else {
            right = columnToX(selection.col + selection.colExtent);
        }
        int bottom = rowToY(selection.row + selection.rowExtent);

        // The viewport is read once, before any of the scrolls below.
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
     * Re-renders the image of each chart view hosted in the cell container.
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
     * Set at the end of the constructor.
     */
    private boolean initialized = false;

    // Selection outlines and markers are 2 dp wide.
    private float getLineThickness() {
        return 2.0F * density;
    }

    // Grid lines are 1 dp wide.
    private float getGridLineWidth() {
        return density;
    }

    // Freeze pane dividers are drawn as wide as the selection outline.
    private float getFreezeLineWidth() {
        return getLineThickness();
    }

    // Space kept above and below the text: a tenth of the text size, at least 3 pixels, as in getVerticalPadding.
    private static int estimateTextWidth(Renderer renderer) {
        return Math.max(3, (int) Math.ceil(renderer.getTextScale()) / 10);
    }

    // One indent level is as wide as three spaces, the unit measureSpaceWidth takes.
    private static int getIndentWidth(Renderer renderer) {
        return (int) Math.ceil(renderer.measureText("   "));
    }

    /**
     * Returns a 1-based month number from a case-insensitive match of the short month name, or -1.
     */
    private int shortMonthIndex(String name) {
        for (int i = 0; i < 12; i++) {
            if (BinaryIo.monthAbbrev(i + 1).toString().equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Cancels the repeating step and clears the flag that autoScroll checks.
     */
    private void stopAutoScroll() {
        if (scrollRunnable != null) {
            delayHandler.removeCallbacks(scrollRunnable);
        }
        autoScrolling = false;
    }

    /**
     * The overlay exists only after setWorksheetViewController.
     */
    private void refreshOverlay() {
        if (overlayLayout != null) {
            overlayLayout.invalidate();
        }
    }

    // Menu commands: the selected rows or columns are fitted, even where a size was set before.
    void autofitRows() {
        autoFitRowHeights(selection, true);
    }

    void autofitColumns() {
        autoFitColumns(selection, true);
    }

    /** Lays the grid out for the scale just set: its frame takes the view's size. */
    public void initLayout() {
        setFrame(FloatRectHelper.create(0.0F, 0.0F, viewWidth, contentHeight));
    }

    /** A scroll that starts closes the cell menu, which would otherwise stay at its old place. */
    public void onScrollStarted() {
        if (actionMenu != null) {
            actionMenu.dismissPopup();
        }
    }

    /** Places the cell layer beside the frozen header rows and columns for the current scroll. */
    public void layoutFrozenPanes() {
        if (getParent() instanceof FullScrollView) {
            syncScroll((FullScrollView) getParent());
        }
        invalidate();
    }

    /** The soft keyboard takes the lower part: the grid gets the height left and keeps the selection in view. */
    public void adjustForKeyboard(boolean visible, int height) {
        // The width is kept; resizeFrame takes the header height off the height passed in.
        resizeFrame(viewWidth, height);
        if (visible) {
            scrollSelectionIntoView();
        }
    }
}
