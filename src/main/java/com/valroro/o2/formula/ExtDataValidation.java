/*
 * Holds the x14 form of a data validation as up to three range references. sqref comes from the
 * xm:sqref child, and formula1 and formula2 come from the xm:f child inside x14:formula1 and
 * x14:formula2. init builds them from the constructor. containsCell tests coordinates against
 * sqref, and applyTo passes coordinates and text to each formula present. All three are released
 * in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class ExtDataValidation extends RefCounted {
    public XmlElement element;

    public RangeRef sqref;

    public RangeRef formula1;

    public RangeRef formula2;

    public ExtDataValidation(XmlElement element) {
        super();
        this.element = null;
        sqref = null;
        formula1 = null;
        formula2 = null;
        this.element = element;
        init();
    }

    public XmlElement getElement() {
        return element;
    }

    /**
     * Forwards the arguments unchanged to covers on each formula present and ignores the results;
     * with no formulas it does nothing.
     */
    public void applyTo(int columnOrigin, int rowOrigin, int columnEnd, int rowEnd, int columnCount,
            int rowCount, boolean rebase, TextString text) {
        if (formula1 != null) {
            formula1.covers(columnOrigin, rowOrigin, columnEnd, rowEnd, columnCount,
                    rowCount, rebase, text);
        }

        if (formula2 != null) {
            formula2.covers(columnOrigin, rowOrigin, columnEnd, rowEnd, columnCount,
                    rowCount, rebase, text);
        }
    }

    public boolean containsCell(int columnOrigin, int rowOrigin, int columnEnd, int rowEnd,
            int columnCount, int rowCount) {
        // Requires sqref: if the element had no xm:sqref child, sqref is null and this call throws
        // NullPointerException. covers gets rebase true and no text.
        return sqref.covers(columnOrigin, rowOrigin, columnEnd, rowEnd, columnCount, rowCount,
                true, null);
    }

    public void init() {
        // Unlike DataValidation, sqref comes from a child element rather than from the element
        // itself, so it can be missing.
        XmlElement child = element.findChild("xm:sqref", 0);

        if (child != null) {
            sqref = new RangeRef(child);
        }

        XmlElement wrapper = element.findChild("x14:formula1", 0);

        if (wrapper != null) {
            // A wrapper without an xm:f child leaves the formula null, the same as a missing
            // wrapper.
            child = wrapper.findChild("xm:f", 0);

            if (child != null) {
                formula1 = new RangeRef(child);
            }
        }

        // The child variable is reused; formula2 is looked up the same way as formula1.
        wrapper = element.findChild("x14:formula2", 0);

        if (wrapper != null) {
            child = wrapper.findChild("xm:f", 0);

            if (child != null) {
                formula2 = new RangeRef(child);
            }
        }
    }

    @Override
    public void onDealloc() {
        if (sqref != null) {
            sqref.release();
            sqref = null;
        }

        if (formula1 != null) {
            formula1.release();
            formula1 = null;
        }

        if (formula2 != null) {
            formula2.release();
            formula2 = null;
        }
    }
}
