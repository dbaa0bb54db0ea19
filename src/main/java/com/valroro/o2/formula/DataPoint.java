/*
 * Builds a DataPoint from one XML element in a single pass. The static parse reads three
 * attributes into text fields and up to four named children into parsed sub-objects, and it never
 * calls the inherited parse. Names it does not list are skipped. onDealloc releases every field it
 * holds and clears it, so the object keeps no references afterwards.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class DataPoint extends ShapeStyleBuilder {
    public TextString cxnId = null;
    public TextString modelId = null;
    public TextString type = null;
    public ExtensionList extLst = null;
    public PresentationProperties prSet = null;
    public ShapeProperties spPr = null;
    public TextBody2 t = null;

    public DataPoint(XmlElement element) {
        super(element);
        cxnId = null;
        modelId = null;
        type = null;
        extLst = null;
        prSet = null;
        spPr = null;
        t = null;
    }

    public static DataPoint parse(XmlElement element, RefHolder context) {
        DataPoint result = new DataPoint(element);
        ObjectList attributes = element.getAttributes();
        for (int i2 = 0, n2 = BinaryIo.countOf(attributes);
             i2 < n2;
             i2++) {
            // Attribute names are matched without a prefix. If a name appears twice, the later
            // value replaces the earlier one in the field.
            AttributeValue attr = (AttributeValue)BinaryIo.itemAt2(attributes, i2);
            if (attr.equalsName("cxnId"))
                result.cxnId = attr.getValue(true);
            else if (attr.equalsName("modelId"))
                result.modelId = attr.getValue(true);
            else if (attr.equalsName("type")) result.type = attr.getValue(true);
        }
        ObjectVector children = element.getChildren();
        for (int i3 = 0, n3 = BinaryIo.countOf(children);
             i3 < n3;
             i3++) {
            // Child names must carry the dgm: prefix to match. Any other child, including one with
            // the same local name under a different prefix, is ignored. A repeated child leaves
            // the last parsed result in the field.
            XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i3);
            if (child.equalsName("dgm:extLst"))
                result.extLst = ExtensionList.parse(child, context);
            else if (child.equalsName("dgm:prSet"))
                result.prSet = PresentationProperties.parse(child, context);
            else if (child.equalsName("dgm:spPr"))
                result.spPr = ShapeProperties.parse(child, context);
            else if (child.equalsName("dgm:t")) result.t = TextBody2.parse(child, context);
        }
        return result;
    }

    @Override
    public void onDealloc() {
        // Each field is released and then set to null, so calling onDealloc again finds nothing
        // left to release.
        if (cxnId != null) {
            cxnId.release();
            cxnId = null;
        }
        if (modelId != null) {
            modelId.release();
            modelId = null;
        }
        if (type != null) {
            type.release();
            type = null;
        }
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
        if (prSet != null) {
            prSet.release();
            prSet = null;
        }
        if (spPr != null) {
            spPr.release();
            spPr = null;
        }
        if (t != null) {
            t.release();
            t = null;
        }
    }
}
