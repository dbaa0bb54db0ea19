/*
 * Parses a presentation-properties element into twenty-eight text attributes plus two nested
 * objects. The static parse makes two passes over the element. First it walks the attribute list,
 * matching each unprefixed name against a fixed chain of comparisons. Then it walks the child
 * list, where only dgm:presLayoutVars and dgm:style are recognised. The inherited parse is never
 * called, so any attribute or child not named here is stored in no field, and fields the element
 * lacks stay null. onDealloc releases every field that was set and clears it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class PresentationProperties extends ShapeStyleBuilder {
    /**
     * Each text field holds the value returned by getValue(true) as read. No number or flag is
     * parsed out of it here, so custAng, custScaleX and the like remain strings that callers must
     * convert themselves.
     */
    public TextString coherent3DOff = null;
    public TextString csCatId = null;
    public TextString csTypeId = null;
    public TextString custAng = null;
    public TextString custFlipHor = null;
    public TextString custFlipVert = null;
    public TextString custLinFactNeighborX = null;
    public TextString custLinFactNeighborY = null;
    public TextString custLinFactX = null;
    public TextString custLinFactY = null;
    public TextString custRadScaleInc = null;
    public TextString custRadScaleRad = null;
    public TextString custScaleX = null;
    public TextString custScaleY = null;
    public TextString custSzX = null;
    public TextString custSzY = null;
    public TextString custT = null;
    public TextString loCatId = null;
    public TextString loTypeId = null;
    /**
     * phldr and phldrT are stored as two independent strings; nothing here links one to the other.
     */
    public TextString phldr = null;
    public TextString phldrT = null;
    public TextString presAssocID = null;
    public TextString presName = null;
    /**
     * presStyleCnt and presStyleIdx keep their text as read, and no range check in this class ties
     * the index to the count.
     */
    public TextString presStyleCnt = null;
    public TextString presStyleIdx = null;
    public TextString presStyleLbl = null;
    public TextString qsCatId = null;
    public TextString qsTypeId = null;
    /**
     * presLayoutVars and style are the only non-text fields. They hold objects parsed from child
     * elements and are released in onDealloc.
     */
    public LayoutDefinition3 presLayoutVars = null;
    public StyleReferences style = null;

    public PresentationProperties(XmlElement element) {
        super(element);
        coherent3DOff = null;
        csCatId = null;
        csTypeId = null;
        custAng = null;
        custFlipHor = null;
        custFlipVert = null;
        custLinFactNeighborX = null;
        custLinFactNeighborY = null;
        custLinFactX = null;
        custLinFactY = null;
        custRadScaleInc = null;
        custRadScaleRad = null;
        custScaleX = null;
        custScaleY = null;
        custSzX = null;
        custSzY = null;
        custT = null;
        loCatId = null;
        loTypeId = null;
        phldr = null;
        phldrT = null;
        presAssocID = null;
        presName = null;
        presStyleCnt = null;
        presStyleIdx = null;
        presStyleLbl = null;
        qsCatId = null;
        qsTypeId = null;
        presLayoutVars = null;
        style = null;
    }

    /**
     * Builds the object and fills it straight from the element, returning it even when no
     * attribute or child matched. The context is used only by the two nested parse calls.
     */
    public static PresentationProperties parse(XmlElement element, RefHolder context) {
        PresentationProperties result = new PresentationProperties(element);
        // Attributes are read before children. The order of the two passes does not change the
        // result, since neither pass reads what the other writes.
        ObjectList attributes = element.getAttributes();
        // With zero attributes the loop body never runs, and all twenty-eight text fields stay
        // null.
        for (int i = 0, n = BinaryIo.countOf(attributes);
             i < n;
             i++) {
            // Each list entry is cast to AttributeValue, so an entry of any other type would make
            // this line throw ClassCastException.
            AttributeValue attr = (AttributeValue)BinaryIo.itemAt2(attributes, i);
            // Names are compared one by one down the chain, the first match wins, and a name
            // matching none is skipped. If the same name appears twice, the later value overwrites
            // the field. For example, an element carrying only presName and presStyleIdx sets
            // those two fields and leaves the other twenty-six null.
            if (attr.equalsName("coherent3DOff"))
                result.coherent3DOff = attr.getValue(true);
            else if (attr.equalsName("csCatId"))
                result.csCatId = attr.getValue(true);
            else if (attr.equalsName("csTypeId"))
                result.csTypeId = attr.getValue(true);
            else if (attr.equalsName("custAng"))
                result.custAng = attr.getValue(true);
            else if (attr.equalsName("custFlipHor"))
                result.custFlipHor = attr.getValue(true);
            else if (attr.equalsName("custFlipVert"))
                result.custFlipVert = attr.getValue(true);
            else if (attr.equalsName("custLinFactNeighborX"))
                result.custLinFactNeighborX = attr.getValue(true);
            else if (attr.equalsName("custLinFactNeighborY"))
                result.custLinFactNeighborY = attr.getValue(true);
            else if (attr.equalsName("custLinFactX"))
                result.custLinFactX = attr.getValue(true);
            else if (attr.equalsName("custLinFactY"))
                result.custLinFactY = attr.getValue(true);
            else if (attr.equalsName("custRadScaleInc"))
                result.custRadScaleInc = attr.getValue(true);
            else if (attr.equalsName("custRadScaleRad"))
                result.custRadScaleRad = attr.getValue(true);
            else if (attr.equalsName("custScaleX"))
                result.custScaleX = attr.getValue(true);
            else if (attr.equalsName("custScaleY"))
                result.custScaleY = attr.getValue(true);
            else if (attr.equalsName("custSzX"))
                result.custSzX = attr.getValue(true);
            else if (attr.equalsName("custSzY"))
                result.custSzY = attr.getValue(true);
            else if (attr.equalsName("custT"))
                result.custT = attr.getValue(true);
            else if (attr.equalsName("loCatId"))
                result.loCatId = attr.getValue(true);
            else if (attr.equalsName("loTypeId"))
                result.loTypeId = attr.getValue(true);
            else if (attr.equalsName("phldr"))
                result.phldr = attr.getValue(true);
            else if (attr.equalsName("phldrT"))
                result.phldrT = attr.getValue(true);
            else if (attr.equalsName("presAssocID"))
                result.presAssocID = attr.getValue(true);
            else if (attr.equalsName("presName"))
                result.presName = attr.getValue(true);
            else if (attr.equalsName("presStyleCnt"))
                result.presStyleCnt = attr.getValue(true);
            else if (attr.equalsName("presStyleIdx"))
                result.presStyleIdx = attr.getValue(true);
            else if (attr.equalsName("presStyleLbl"))
                result.presStyleLbl = attr.getValue(true);
            else if (attr.equalsName("qsCatId"))
                result.qsCatId = attr.getValue(true);
            else if (attr.equalsName("qsTypeId")) result.qsTypeId = attr.getValue(true);
        }
        // Child names must include the dgm: prefix. Any other child, including one with the same
        // local name under another prefix, is ignored.
        ObjectVector children = element.getChildren();
        for (int i = 0, n = BinaryIo.countOf(children);
             i < n;
             i++) {
            XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            // presLayoutVars goes to LayoutDefinition3.parse, which reads the nine layout
            // children, and style goes to StyleReferences.parse. A second child with the same name
            // replaces the earlier result in the field.
            if (child.equalsName("dgm:presLayoutVars"))
                result.presLayoutVars = LayoutDefinition3.parse(child, context);
            else if (child.equalsName("dgm:style")) result.style = StyleReferences.parse(child, context);
        }
        return result;
    }

    @Override
    public void onDealloc() {
        // Release follows field declaration order, text fields first and the two parsed objects
        // last. Fields that were never set are skipped by the null checks. Each field is nulled
        // after release, so a repeated onDealloc releases nothing twice.
        if (coherent3DOff != null) {
            coherent3DOff.release();
            coherent3DOff = null;
        }
        if (csCatId != null) {
            csCatId.release();
            csCatId = null;
        }
        if (csTypeId != null) {
            csTypeId.release();
            csTypeId = null;
        }
        if (custAng != null) {
            custAng.release();
            custAng = null;
        }
        if (custFlipHor != null) {
            custFlipHor.release();
            custFlipHor = null;
        }
        if (custFlipVert != null) {
            custFlipVert.release();
            custFlipVert = null;
        }
        if (custLinFactNeighborX != null) {
            custLinFactNeighborX.release();
            custLinFactNeighborX = null;
        }
        if (custLinFactNeighborY != null) {
            custLinFactNeighborY.release();
            custLinFactNeighborY = null;
        }
        if (custLinFactX != null) {
            custLinFactX.release();
            custLinFactX = null;
        }
        if (custLinFactY != null) {
            custLinFactY.release();
            custLinFactY = null;
        }
        if (custRadScaleInc != null) {
            custRadScaleInc.release();
            custRadScaleInc = null;
        }
        if (custRadScaleRad != null) {
            custRadScaleRad.release();
            custRadScaleRad = null;
        }
        if (custScaleX != null) {
            custScaleX.release();
            custScaleX = null;
        }
        if (custScaleY != null) {
            custScaleY.release();
            custScaleY = null;
        }
        if (custSzX != null) {
            custSzX.release();
            custSzX = null;
        }
        if (custSzY != null) {
            custSzY.release();
            custSzY = null;
        }
        if (custT != null) {
            custT.release();
            custT = null;
        }
        if (loCatId != null) {
            loCatId.release();
            loCatId = null;
        }
        if (loTypeId != null) {
            loTypeId.release();
            loTypeId = null;
        }
        if (phldr != null) {
            phldr.release();
            phldr = null;
        }
        if (phldrT != null) {
            phldrT.release();
            phldrT = null;
        }
        if (presAssocID != null) {
            presAssocID.release();
            presAssocID = null;
        }
        if (presName != null) {
            presName.release();
            presName = null;
        }
        if (presStyleCnt != null) {
            presStyleCnt.release();
            presStyleCnt = null;
        }
        if (presStyleIdx != null) {
            presStyleIdx.release();
            presStyleIdx = null;
        }
        if (presStyleLbl != null) {
            presStyleLbl.release();
            presStyleLbl = null;
        }
        if (qsCatId != null) {
            qsCatId.release();
            qsCatId = null;
        }
        if (qsTypeId != null) {
            qsTypeId.release();
            qsTypeId = null;
        }
        if (presLayoutVars != null) {
            presLayoutVars.release();
            presLayoutVars = null;
        }
        if (style != null) {
            style.release();
            style = null;
        }
    }
}
