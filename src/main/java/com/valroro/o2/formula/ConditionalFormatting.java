/*
 * Reads a w:cnfStyle element: its w:val text and twelve boolean attributes that name table regions
 * such as the first row, the last column, or odd and even bands. load reads them once and is
 * called by toStyleOptions, which builds a new ShapeFormat from the flags on every call. The w:val
 * text is held until deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ConditionalFormatting extends RefCounted {
    protected XmlElement element = null;
    protected boolean loaded = false;

    /**
     * Text of w:val, taken from the RecordRef in load and released in onDealloc.
     */
    protected TextString styleId = null;

    protected boolean evenHBand = false;
    protected boolean evenVBand = false;

    protected boolean firstColumn = false;
    protected boolean firstRow = false;
    protected boolean firstRowFirstColumn = false;
    protected boolean firstRowLastColumn = false;

    protected boolean lastColumn = false;
    protected boolean lastRow = false;
    protected boolean lastRowFirstColumn = false;
    protected boolean lastRowLastColumn = false;

    protected boolean oddHBand = false;
    protected boolean oddVBand = false;

    public ConditionalFormatting(XmlElement element) {
        this.element = element;
        loaded = false;
        styleId = null;
        evenHBand = false;
        evenVBand = false;
        firstColumn = false;
        firstRow = false;
        firstRowFirstColumn = false;
        firstRowLastColumn = false;
        lastColumn = false;
        lastRow = false;
        lastRowFirstColumn = false;
        lastRowLastColumn = false;
        oddHBand = false;
        oddVBand = false;
    }

    public void load() {
        if (loaded) {
            return;
        }

        // The object is marked loaded before reading, so repeated calls do no work. Every absent
        // flag attribute falls back to false, the same value the constructor sets.
        loaded = true;

        RecordRef valueRef = new RecordRef();
        element.getAttribute("w:val", valueRef);
        this.styleId = (TextString) valueRef.takeRecord();

        this.evenHBand = element.getBooleanAttribute("w:evenHBand", false);
        this.evenVBand = element.getBooleanAttribute("w:evenVBand", false);

        this.firstColumn = element.getBooleanAttribute("w:firstColumn", false);
        this.firstRow = element.getBooleanAttribute("w:firstRow", false);
        this.firstRowFirstColumn = element.getBooleanAttribute("w:firstRowFirstColumn", false);
        this.firstRowLastColumn = element.getBooleanAttribute("w:firstRowLastColumn", false);

        this.lastColumn = element.getBooleanAttribute("w:lastColumn", false);
        this.lastRow = element.getBooleanAttribute("w:lastRow", false);
        this.lastRowFirstColumn = element.getBooleanAttribute("w:lastRowFirstColumn", false);
        this.lastRowLastColumn = element.getBooleanAttribute("w:lastRowLastColumn", false);

        this.oddHBand = element.getBooleanAttribute("w:oddHBand", false);
        this.oddVBand = element.getBooleanAttribute("w:oddVBand", false);
    }

    /**
     * Copies the flags one to one onto the ShapeFormat setters in declaration order: evenHBand to
     * bold, evenVBand to italic, firstColumn to underline, and so on through oddVBand to rotated.
     * For example, a cnfStyle with only w:firstRow true gives a format with just strike set.
     * styleId is not used here.
     */
    public ShapeFormat toStyleOptions() {
        load();

        ShapeFormat flags = new ShapeFormat();
        flags.setBold(this.evenHBand);
        flags.setItalic(this.evenVBand);
        flags.setUnderline(this.firstColumn);
        flags.setStrike(this.firstRow);
        flags.setShadow(this.firstRowFirstColumn);
        flags.setOutline(this.firstRowLastColumn);
        flags.setHidden(this.lastColumn);
        flags.setLocked(this.lastRow);
        flags.setWrapText(this.lastRowFirstColumn);
        flags.setShrinkToFit(this.lastRowLastColumn);
        flags.setCentered(this.oddHBand);
        flags.setRotated(this.oddVBand);

        return flags;
    }

    @Override
    public void onDealloc() {
        if (this.styleId != null) {
            this.styleId.release();
            this.styleId = null;
        }
    }
}
