/*
 * Holds one data validation element as three range references. sqref is built from the element
 * itself, and formula1 and formula2 from the first children with those names, when present.
 * containsCell tests cell coordinates against sqref, while applyTo passes the same coordinates and
 * text to both formulas. init builds everything from the constructor, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class DataValidation extends RefCounted {
    public XmlElement element;

    public RangeRef sqref;

    public RangeRef formula1;

    public RangeRef formula2;

    public DataValidation(XmlElement element) {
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
     * Forwards the arguments unchanged to covers on each formula that exists and ignores the
     * results; with neither formula present the call does nothing.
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
        // init always sets sqref, so no null check is needed here; covers is called with rebase
        // true and no text.
        return sqref.covers(columnOrigin, rowOrigin, columnEnd, rowEnd, columnCount, rowCount,
                true, null);
    }

    public void init() {
        // Built from the element itself, with the name sqref and flag true, unlike the formulas,
        // which come from child elements.
        sqref = new RangeRef(element, new TextString("sqref"), true);

        // A missing formula1 or formula2 child leaves that field null.
        XmlElement childElement = element.findChild("formula1", 0);

        if (childElement != null) {
            formula1 = new RangeRef(childElement);
        }

        childElement = element.findChild("formula2", 0);

        if (childElement != null) {
            formula2 = new RangeRef(childElement);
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
