/*
 * Holds a lazily filled snapshot of the conditional format properties that a
 * ConditionalFormatCache source yields for one cell at (column, row). Every property getter first
 * calls ensureLoaded. On its first call, ensureLoaded queries the source for each property, stores
 * it and sets the matching FormatPropertyFlags bit, so flags records which properties the source
 * actually supplied. reset points the same object at another cell and clears the snapshot so the
 * next getter reloads it. The object holds references to the four borders and releases them on
 * reset and on deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.FormatPropertyFlags;
import com.valroro.o2.formula.SpreadsheetStyles.IconSetHolder;
import com.valroro.o2.formula.SpreadsheetStyles.IconSetType;
import com.valroro.o2.formula.SpreadsheetStyles.PatternType;
import com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyle;
import com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyleHolder;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.FormatConstants.TriStateHolder;

public class CellFormatCache extends RefCounted {
    protected ConditionalFormatCache source = null;
    protected int column = 0;
    protected int row = 0;
    protected int sheetIndex = 0;
    protected boolean loaded = false;
    /**
     * Bit set of FormatPropertyFlags values, one bit per property found during ensureLoaded; it
     * stays 0 until loaded.
     */
    protected int flags = 0;
    protected int backgroundColor = 0;
    protected int foregroundColor = 0;
    protected int textColor = 0;
    protected PatternType fillPattern = PatternType._spt_solid;
    protected GradientFill gradient = null;
    protected TriState gradientType = TriState._invalid_bool;
    protected Border topBorder = null;
    protected Border bottomBorder = null;
    protected Border leftBorder = null;
    protected Border rightBorder = null;
    protected boolean bold = false;
    protected boolean italic = false;
    protected UnderlineStyle underline = UnderlineStyle._ut_none;
    protected boolean strikethrough = false;
    protected IconSetType iconSet = IconSetType._ist_3trafficlights1;
    protected int iconIndexValue = 0;
    protected AnchorGeometry dataBar = null;
    protected double dataBarValue = 0.0;
    /**
     * Defaults to true; ensureLoaded changes it only when an icon set or data bar applies.
     */
    protected boolean showValue = false;
    protected boolean iconOnly = false;
    protected TextString numberFormat = null;

    /**
     * Starts unloaded, with the three colors at -256 (the same default reset uses) and showValue
     * true; nothing is read from source until a getter runs.
     */
    public CellFormatCache(ConditionalFormatCache source, int sheetIndex, int column, int row) {
        this.source = source;
        this.column = column;
        this.row = row;
        this.sheetIndex = sheetIndex;
        loaded = false;
        flags = 0;
        backgroundColor = -256;
        foregroundColor = -256;
        fillPattern = PatternType._spt_solid;
        gradient = null;
        gradientType = TriState._invalid_bool;
        textColor = -256;
        bold = false;
        italic = false;
        underline = UnderlineStyle._ut_none;
        strikethrough = false;
        iconSet = IconSetType._ist_3trafficlights1;
        iconIndexValue = 0;
        dataBar = null;
        dataBarValue = 0.0;
        showValue = true;
        iconOnly = false;
        numberFormat = null;
        topBorder = null;
        bottomBorder = null;
        leftBorder = null;
        rightBorder = null;
    }

    public boolean isShowValue() {
        ensureLoaded();
        return showValue;
    }

    public boolean isIconOnly() {
        ensureLoaded();
        return iconOnly;
    }

    /**
     * True when any of the four border bits is set, that is, when the source returned at least one
     * non-null border.
     */
    public boolean hasBorder() {
        ensureLoaded();
        return 0 != (flags & (FormatPropertyFlags._cffpt_top_border.getValue() | FormatPropertyFlags._cffpt_bottom_border.getValue() | FormatPropertyFlags._cffpt_left_border.getValue() | FormatPropertyFlags._cffpt_right_border.getValue()));
    }

    public TextString getNumberFormat() {
        ensureLoaded();
        return numberFormat;
    }

    /** Lazily reads every conditional format property of this cell from the source once. */
    public void ensureLoaded() {
        if (!loaded) {
            // Each holder receives one out-value from the source. intHolder and booleanHolder are
            // reused across several queries, and each value is copied out right after its query.
            IntHolder intHolder = new IntHolder(0);
            TriStateHolder triStateHolder = new TriStateHolder(TriState._invalid_bool);
            BooleanHolder booleanHolder = new BooleanHolder(false);
            UnderlineStyleHolder underlineStyleHolder = new UnderlineStyleHolder(UnderlineStyle._ut_none);
            IconSetHolder iconSetHolder = new IconSetHolder(IconSetType._ist_3trafficlights1);
            IntHolder intHolder2 = new IntHolder(0);
            DoubleHolder doubleHolder = new DoubleHolder(0.0);
            // intHolder3 and intHolder4 start at -1 and are filled by the icon set and data bar
            // queries; their values are compared below to pick which one decides showValue.
            IntHolder intHolder3 = new IntHolder(-1);
            IntHolder intHolder4 = new IntHolder(-1);
            // Set before the queries, so a getter reached again while loading returns the current
            // defaults instead of loading twice.
            loaded = true;
            if (source.getBackgroundColor(column, row, intHolder)) {
                backgroundColor = intHolder.getValue();
                flags |= FormatPropertyFlags._cffpt_background_color.getValue();
            }
            if (source.getForegroundColor(column, row, intHolder)) {
                foregroundColor = intHolder.getValue();
                flags |= FormatPropertyFlags._cffpt_foreground_color.getValue();
            }
            // The gradient is stored whatever the tri-state, but its flag bit is set only when the
            // state is _true.
            gradient = source.getGradientFill(column, row, triStateHolder);
            gradientType = triStateHolder.getTriState();
            if (gradientType == TriState._true) {
                flags |= FormatPropertyFlags._cffpt_gradient.getValue();
            }
            if (source.getTextColor(column, row, intHolder)) {
                textColor = intHolder.getValue();
                flags |= FormatPropertyFlags._cffpt_text_color.getValue();
            }
            topBorder = source.getTopBorder(column, row);
            if (topBorder != null) {
                flags |= FormatPropertyFlags._cffpt_top_border.getValue();
            }
            bottomBorder = source.getBottomBorder(column, row);
            if (bottomBorder != null) {
                flags |= FormatPropertyFlags._cffpt_bottom_border.getValue();
            }
            leftBorder = source.getLeftBorder(column, row);
            if (leftBorder != null) {
                flags |= FormatPropertyFlags._cffpt_left_border.getValue();
            }
            rightBorder = source.getRightBorder(column, row);
            if (rightBorder != null) {
                flags |= FormatPropertyFlags._cffpt_right_border.getValue();
            }
            if (source.isBold(column, row, booleanHolder)) {
                bold = booleanHolder.getValue();
                flags |= FormatPropertyFlags._cffpt_bold.getValue();
            }
            if (source.isItalic(column, row, booleanHolder)) {
                italic = booleanHolder.getValue();
                flags |= FormatPropertyFlags._cffpt_italic.getValue();
            }
            if (source.getUnderline(column, row, underlineStyleHolder)) {
                underline = underlineStyleHolder.getUnderline();
                flags |= FormatPropertyFlags._cffpt_underline.getValue();
            }
            if (source.getStrikethrough(column, row, booleanHolder)) {
                strikethrough = booleanHolder.getValue();
                flags |= FormatPropertyFlags._cffpt_strikethrough.getValue();
            }
            // From here on, booleanHolder keeps the icon set's flag, which is read again for
            // iconOnly and showValue below. No query between this call and the showValue choice
            // may reuse it.
            if (source.getIconSetFormat(column, row, iconSetHolder, intHolder2, booleanHolder, intHolder3)) {
                iconSet = iconSetHolder.getIconSet();
                iconIndexValue = intHolder2.getValue();
                flags |= FormatPropertyFlags._cffpt_iconset.getValue();
                // iconOnly is the inverse of the same flag that feeds showValue.
                iconOnly = !booleanHolder.getValue();
            }
            dataBar = source.getDataBar(column, row, doubleHolder, intHolder4);
            if (dataBar != null) {
                dataBarValue = doubleHolder.getValue();
                flags |= FormatPropertyFlags._cffpt_databar.getValue();
            }
            if ((flags & FormatPropertyFlags._cffpt_iconset.getValue()) != 0 && (flags & FormatPropertyFlags._cffpt_databar.getValue()) != 0) {
                // With both an icon set and a data bar, the smaller of the two values wins. For
                // example, 0 against 2 takes the icon set's flag, while 2 against 0, or a tie,
                // takes the data bar's isFlipVertical.
                showValue = (intHolder3.getValue() < intHolder4.getValue()) ? booleanHolder.getValue() : ((dataBar != null) ? dataBar.isFlipVertical() : true);
            } else if ((flags & FormatPropertyFlags._cffpt_iconset.getValue()) != 0) {
                showValue = booleanHolder.getValue();
            } else if ((flags & FormatPropertyFlags._cffpt_databar.getValue()) != 0 && dataBar != null) {
                showValue = dataBar.isFlipVertical();
            }
            numberFormat = source.getNumberFormat(column, row);
            if (numberFormat != null) {
                flags |= FormatPropertyFlags._cffpt_number_format_code.getValue();
            }
        }
    }

    /**
     * Retargets the object to another cell. The coordinates are replaced, every property returns
     * to its constructor default, and loaded is cleared, so the next getter queries the source
     * again. source is kept, and the four borders are released because this object held them.
     */
    public void reset(int sheetIndex, int column, int row) {
        this.column = column;
        this.row = row;
        this.sheetIndex = sheetIndex;
        loaded = false;
        flags = 0;
        backgroundColor = -256;
        foregroundColor = -256;
        fillPattern = PatternType._spt_solid;
        gradient = null;
        gradientType = TriState._invalid_bool;
        textColor = -256;
        bold = false;
        italic = false;
        underline = UnderlineStyle._ut_none;
        strikethrough = false;
        iconSet = IconSetType._ist_3trafficlights1;
        iconIndexValue = 0;
        dataBar = null;
        dataBarValue = 0.0;
        showValue = true;
        iconOnly = false;
        numberFormat = null;
        if (topBorder != null) {
            topBorder.release();
            topBorder = null;
        }
        if (bottomBorder != null) {
            bottomBorder.release();
            bottomBorder = null;
        }
        if (leftBorder != null) {
            leftBorder.release();
            leftBorder = null;
        }
        if (rightBorder != null) {
            rightBorder.release();
            rightBorder = null;
        }
    }

    /**
     * Compares the stored sheetIndex with the source's refresh count; it does not load the
     * snapshot.
     */
    public boolean isCurrentSheet() {
        return sheetIndex == source.getRefreshCount();
    }

    public int getFlags() {
        ensureLoaded();
        return flags;
    }

    public int getBackgroundColor() {
        ensureLoaded();
        return backgroundColor;
    }

    public int getForegroundColor() {
        ensureLoaded();
        return foregroundColor;
    }

    public PatternType getFillPattern() {
        ensureLoaded();
        return fillPattern;
    }

    public GradientFill getGradient() {
        ensureLoaded();
        return gradient;
    }

    public int getTextColor() {
        ensureLoaded();
        return textColor;
    }

    public Border getTopBorder() {
        ensureLoaded();
        return topBorder;
    }

    public Border getBottomBorder() {
        ensureLoaded();
        return bottomBorder;
    }

    @Override
    public void onDealloc() {
        if (topBorder != null) {
            topBorder.release();
            topBorder = null;
        }
        if (bottomBorder != null) {
            bottomBorder.release();
            bottomBorder = null;
        }
        if (leftBorder != null) {
            leftBorder.release();
            leftBorder = null;
        }
        if (rightBorder != null) {
            rightBorder.release();
            rightBorder = null;
        }
    }

    public Border getLeftBorder() {
        ensureLoaded();
        return leftBorder;
    }

    public Border getRightBorder() {
        ensureLoaded();
        return rightBorder;
    }

    public boolean isBold() {
        ensureLoaded();
        return bold;
    }

    public boolean isItalic() {
        ensureLoaded();
        return italic;
    }

    public UnderlineStyle getUnderline() {
        ensureLoaded();
        return underline;
    }

    public boolean isStrikethrough() {
        ensureLoaded();
        return strikethrough;
    }

    public IconSetType getIconSet() {
        ensureLoaded();
        return iconSet;
    }

    public int getIconIndex() {
        ensureLoaded();
        return iconIndexValue;
    }

    public AnchorGeometry getDataBar() {
        ensureLoaded();
        return dataBar;
    }

    public double getDataBarValue() {
        ensureLoaded();
        return dataBarValue;
    }
}
