/*
 * Wraps one x14:conditionalFormatting XML element and parses it lazily. The first call to
 * getRules, getSqref or isPivot runs load. load reads the pivot attribute, builds a
 * ConditionalFormatX14Rule for each x14:cfRule child and takes the text of the xm:sqref child.
 * getPivotCache builds its fragments from that sqref once and then keeps returning them. The rules
 * vector, sqref and the cache are reference-counted and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ConditionalFormatting3 extends RefCounted {
    public boolean loaded;

    public FormulaFragments pivotCache;

    public ObjectVector rules;

    public TextString sqref;

    public boolean pivot;

    protected XmlElement element;

    public ConditionalFormatting3(XmlElement element) {
        super();
        loaded = false;
        this.element = element;
        pivotCache = null;

        rules = BinaryIo.createCleared();
        sqref = null;
        pivot = false;
    }

    public XmlElement getElement() {
        return element;
    }

    /**
     * Gives every rule the same index value; getRules runs load first, so the rules exist before
     * the loop reads them. For a formatting with three rules and priority 5, all three get
     * setIndex(5).
     */
    public void setPriorities(int priority) {
        int total = BinaryIo.countOf(getRules());

        for (int i = 0; i < total; ++i) {
            ConditionalFormatRule rule = (ConditionalFormatRule) BinaryIo.itemAt2(getRules(), i);
            rule.setIndex(priority);
        }
    }

    /**
     * The old value is released before the new one is retained. setSqref does not call load, so if
     * load has not run yet, its later pass replaces this value with one read from the xm:sqref
     * child.
     */
    public void setSqref(TextString value) {
        if (sqref != null) {
            sqref.release();
            sqref = null;
        }

        sqref = (TextString) (value != null ? value.retain() : null);

        // Only the first child named xm:sqref is updated, because the loop stops at it; nothing
        // happens when no such child exists.
        ObjectVector children = getElement().getChildren();
        int total = BinaryIo.countOf(children);

        for (int i = 0; i < total; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            if (child.equalsName("xm:sqref")) {
                child.setName(sqref);
                break;
            }
        }
    }

    public FormulaFragments getPivotCache() {
        // Called only so that load runs, which makes sure sqref has been read before the cache is
        // built.
        this.getSqref();

        // The cache is built once; a later setSqref does not rebuild it.
        if (pivotCache == null) {
            pivotCache = new FormulaFragments(sqref, true);
        }

        return pivotCache;
    }

    public ObjectList getRules() {
        load();
        return rules;
    }

    @Override
    public void onDealloc() {
        if (pivotCache != null) {
            pivotCache.release();
            pivotCache = null;
        }

        // The vector is emptied before it is released.
        BinaryIo.clearAll(rules);

        if (rules != null) {
            rules.release();
            rules = null;
        }

        if (sqref != null) {
            sqref.release();
            sqref = null;
        }
    }

    public TextString getSqref() {
        load();
        return sqref;
    }

    public boolean isPivot() {
        load();
        return pivot;
    }

    public void load() {
        if (!loaded) {
            // The flag is set before parsing, so a call back into getRules, getSqref or isPivot
            // while rules are being built returns the partly filled state instead of parsing
            // again.
            loaded = true;
            pivot = DrawingUtils.hasTrueAttribute(getElement(), "pivot");

            ObjectVector children = getElement().getChildren();
            int total = BinaryIo.countOf(children);

            for (int i = 0; i < total; ++i) {
                XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);

                if (child.equalsName("x14:cfRule")) {
                    ConditionalFormatX14Rule rule = new ConditionalFormatX14Rule(child, this);
                    BinaryIo.insertItem(rules, rule, false);
                } else if (child.equalsName("xm:sqref")) {
                    // With several xm:sqref children the last one wins; each earlier value is
                    // released before it is replaced.
                    if (sqref != null) {
                        sqref.release();
                        sqref = null;
                    }

                    sqref = child.getText(true);
                }
            }
        }
    }
}
