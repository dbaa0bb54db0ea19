/*
 * Reference-counted holder of an XmlDeclaration and a WorksheetRelationship. The constructor
 * retains each non-null argument, so the caller keeps its own reference, and onDealloc releases
 * each held reference once.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlDeclaration;

class RefPair extends RefCounted {
    public RefPair(XmlDeclaration formula, WorksheetRelationship range) {
        this.formula = null;
        this.range = null;
        this.formula = null == formula ? null : (XmlDeclaration) formula.retain();
        this.range = null == range ? null : (WorksheetRelationship) range.retain();
    }

    @Override
    public void onDealloc() {
        if (this.formula != null) {
            this.formula.release();
            this.formula = null;
        }
        if (this.range != null) {
            this.range.release();
            this.range = null;
        }
    }

    public XmlDeclaration formula;
    public WorksheetRelationship range;
};
