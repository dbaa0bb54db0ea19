package com.valroro.wordprocessor;

/**
 * A new table's shape: its total rows and columns and its border, on top of the table style
 * (header rows in leftIndent, footer rows in rightIndent, header columns in firstLineIndent).
 */
public class TableSpec extends ParagraphStyle {
    public int rows;
    public int columns;
    public int borderWidth;
    public int borderStyle;
    public int borderColour;
}
