/*
 * Maps the fill and effect children of an element onto eight named fields. Parsing walks the
 * element's children directly and does not use the attribute and child hooks that the other
 * builders here rely on. Seven of the fields wrap the matching child in a plain ShapeStyleBuilder
 * with no further parsing. Only dgm:solidFill is parsed fully, with the caller's RefHolder.
 * onDealloc releases whichever fields were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class FillStyles extends ShapeStyleBuilder {
    public ShapeStyleBuilder blipFill;
    public ShapeStyleBuilder effectDag;
    public ShapeStyleBuilder effectLst;
    public ShapeStyleBuilder gradFill;
    public ShapeStyleBuilder grpFill;
    public ShapeStyleBuilder noFill;
    public ShapeStyleBuilder pattFill;
    public SolidFill solidFill;

    public FillStyles(XmlElement e) {
        super(e);
        blipFill = null;
        effectDag = null;
        effectLst = null;
        gradFill = null;
        grpFill = null;
        noFill = null;
        pattFill = null;
        solidFill = null;
    }

    /**
     * Because r.parse(out) is never called, attributes of e are not read and unknown children are
     * skipped silently, with no superclass fallback.
     */
    public static FillStyles parse(XmlElement e, RefHolder out) {
        FillStyles r = new FillStyles(e);
        ObjectVector children = e.getChildren();
        // With no children the loop never runs, and an object with all eight fields null is
        // returned.
        int nrChildren = BinaryIo.countOf(children);

        for (int i = 0; i < nrChildren; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);

            // Children are matched by exact name, and a later child of the same name overwrites
            // the field. For example, children dgm:noFill then dgm:solidFill set noFill and
            // solidFill and leave the other six null.
            if (((QualifiedName) child).equalsName("dgm:blipFill"))
                r.blipFill = new ShapeStyleBuilder(child);
            else if (((QualifiedName) child).equalsName("dgm:effectDag"))
                r.effectDag = new ShapeStyleBuilder(child);
            else if (((QualifiedName) child).equalsName("dgm:effectLst"))
                r.effectLst = new ShapeStyleBuilder(child);
            else if (((QualifiedName) child).equalsName("dgm:gradFill"))
                r.gradFill = new ShapeStyleBuilder(child);
            else if (((QualifiedName) child).equalsName("dgm:grpFill"))
                r.grpFill = new ShapeStyleBuilder(child);
            else if (((QualifiedName) child).equalsName("dgm:noFill"))
                r.noFill = new ShapeStyleBuilder(child);
            else if (((QualifiedName) child).equalsName("dgm:pattFill"))
                r.pattFill = new ShapeStyleBuilder(child);
            else if (((QualifiedName) child).equalsName("dgm:solidFill"))
                r.solidFill = SolidFill.parse(child, out);
        }

        return r;
    }

    @Override
    public void onDealloc() {
        // Each of the eight fields is optional, so each is released only when non-null, then
        // nulled.
        if (blipFill != null) {
            blipFill.release();
            blipFill = null;
        }

        if (effectDag != null) {
            effectDag.release();
            effectDag = null;
        }

        if (effectLst != null) {
            effectLst.release();
            effectLst = null;
        }

        if (gradFill != null) {
            gradFill.release();
            gradFill = null;
        }

        if (grpFill != null) {
            grpFill.release();
            grpFill = null;
        }

        if (noFill != null) {
            noFill.release();
            noFill = null;
        }

        if (pattFill != null) {
            pattFill.release();
            pattFill = null;
        }

        if (solidFill != null) {
            solidFill.release();
            solidFill = null;
        }
    }
}
