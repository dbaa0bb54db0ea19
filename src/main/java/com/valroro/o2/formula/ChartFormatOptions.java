/*
 * Holds a large set of public numeric and boolean settings that callers read and write directly,
 * as the class has no accessors and no logic beyond cleanup. Every field starts at zero or false.
 * The only owned object is the seriesOptions table, which onDealloc releases.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ChartFormatOptions extends RefCounted {
    public ChartFormatOptions() {
    }

    public short markerSize = 0;
    public short markerStyle = 0;
    public int xOffset = 0;
    public int yOffset = 0;
    public boolean autoScale = false;
    public boolean smoothLines = false;
    public boolean showMarkers = false;
    public short axisId = 0;
    public short groupId = 0;
    public short barGap = 0;
    public short overlap = 0;
    public boolean hasLegend = false;
    public boolean hasTitle = false;
    /**
     * The char fields store unsigned 16-bit values from 0 to 65535, unlike the signed short fields
     * around them, which stop at 32767.
     */
    public char titleAlign = 0;
    public char labelAlign = 0;
    public char tickMark = 0;
    public char tickLabelPos = 0;
    public boolean gridlinesMajor = false;
    public boolean gridlinesMinor = false;
    public boolean reversed = false;
    public char crossing = 0;
    public char crossingAt = 0;
    /**
     * Nothing here keeps minValue below maxValue or ties the unit fields to them, so callers must
     * keep such ranges consistent themselves.
     */
    public int minValue = 0;
    public int maxValue = 0;
    public int majorUnit = 0;
    public int minorUnit = 0;
    public int baseValue = 0;
    public int intervalCount = 0;
    public boolean logScale = false;
    public boolean dateAxis = false;
    public boolean stacked = false;
    public char fillPattern = 0;
    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;
    public boolean strike = false;
    public boolean shadow = false;
    public short fontSize = 0;
    public int colorIndex = 0;
    public int backgroundIndex = 0;
    public int patternIndex = 0;
    public int borderIndex = 0;
    public short reserved = 0;
    public boolean visible = false;
    public boolean locked = false;
    public boolean printable = false;
    public boolean hidden = false;
    /**
     * The row and column fields are stored independently; first, last and span values are never
     * checked against one another.
     */
    public short rowCount = 0;
    public short columnCount = 0;
    public short firstRow = 0;
    public short firstColumn = 0;
    public short lastRow = 0;
    public short lastColumn = 0;
    public short rowSpan = 0;
    public short columnSpan = 0;
    public short anchorRow = 0;
    public short anchorColumn = 0;
    public short offsetX = 0;
    public short offsetY = 0;
    public short width = 0;
    public short height = 0;
    public short indentLevel = 0;
    public short rotation = 0;
    public short textRotation = 0;
    public short wrapWidth = 0;
    public short leftMargin = 0;
    public short rightMargin = 0;
    public short topMargin = 0;
    public short bottomMargin = 0;
    public short paddingLeft = 0;
    public short paddingRight = 0;
    public short paddingTop = 0;
    public short paddingBottom = 0;
    public short spacing = 0;
    public short lineSpacing = 0;
    public short dataLabelPos = 0;
    public short seriesIndex = 0;
    public short categoryIndex = 0;
    public short valueIndex = 0;
    public boolean inverted = false;
    public boolean wrapText = false;
    public int minimumLength = 0;
    public int maximumLength = 0;
    public short precision = 0;
    public short scale = 0;

    /**
     * This is the only field that refers to another reference-counted object, and it stays null
     * until a caller assigns a table.
     */
    public DataTable seriesOptions = null;

    @Override
    public void onDealloc() {
        // The null check lets onDealloc run when no table was set, and clearing the field keeps a
        // second call from releasing the table again.
        if (this.seriesOptions != null) {
            this.seriesOptions.release();
            this.seriesOptions = null;
        }
    }
}
