/*
 * Reads the boolean attributes of a w:tblLook element once and copies them into a new PrintOptions
 * on each toTableLook call. parse guards itself with loaded and is called from toTableLook.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlElement;

class TableLook extends RefCounted {
    protected XmlElement element = null;
    protected boolean loaded = false;

    protected boolean firstColumn = false;
    protected boolean firstRow = false;
    protected boolean lastColumn = false;
    protected boolean lastRow = false;
    protected boolean noHBand = false;
    protected boolean noVBand = false;

    public TableLook(XmlElement element) {
        this.element = element;
        this.loaded = false;
        this.firstColumn = true;
        this.firstRow = true;
        this.lastColumn = false;
        this.lastRow = false;
        this.noHBand = false;
        this.noVBand = true;
    }

    public void parse() {
        if (this.loaded) {
            return;
        }

        this.loaded = true;

        // Absent attributes fall back to true for firstColumn, firstRow, noHBand and noVBand, and
        // to false for lastColumn and lastRow.
        this.firstColumn = this.element.getBooleanAttribute("w:firstColumn", true);
        this.firstRow = this.element.getBooleanAttribute("w:firstRow", true);
        this.lastColumn = this.element.getBooleanAttribute("w:lastColumn", false);
        this.lastRow = this.element.getBooleanAttribute("w:lastRow", false);
        this.noHBand = this.element.getBooleanAttribute("w:noHBand", true);
        this.noVBand = this.element.getBooleanAttribute("w:noVBand", true);
    }

    /**
     * Maps the six flags in order onto PrintOptions: firstColumn to showGridlines, firstRow to
     * showHeadings, lastColumn and lastRow to the two print settings, noHBand to fitToWidth and
     * noVBand to fitToPage.
     */
    public PrintOptions toTableLook() {
        parse();

        PrintOptions options = new PrintOptions();
        options.setShowGridlines(this.firstColumn);
        options.setShowHeadings(this.firstRow);
        options.setPrintGridlines(this.lastColumn);
        options.setPrintHeadings(this.lastRow);
        options.setFitToWidth(this.noHBand);
        options.setFitToPage(this.noVBand);

        return options;
    }

    @Override
    public void onDealloc() {
    }
}
