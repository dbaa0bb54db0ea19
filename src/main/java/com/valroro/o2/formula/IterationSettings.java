/*
 * Reads six iteration attributes and an optional extension list from an XML element. The static
 * parse delegates to the inherited parse(context). The two overrides claim the names this class
 * knows, return true for them, and otherwise return whatever the superclass decides, so unknown
 * names are passed up rather than dropped here. onDealloc releases and clears every field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class IterationSettings extends ShapeStyleBuilder {
    public TextString axis = null;
    public TextString cnt = null;
    public TextString hideLastTransn = null;
    public TextString ptType = null;
    public TextString st = null;
    public TextString step = null;
    public ExtensionList extLst = null;

    public IterationSettings(XmlElement element) {
        super(element);
        axis = null;
        cnt = null;
        hideLastTransn = null;
        ptType = null;
        st = null;
        step = null;
        extLst = null;
    }

    public static IterationSettings parse(XmlElement element, RefHolder context) {
        IterationSettings result = new IterationSettings(element);
        result.parse(context);
        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attr, RefHolder context) {
        // Names are compared without a prefix. A match stores the value and returns true, and a
        // repeated attribute leaves the later value in place.
        if (attr.equalsName("axis"))
            axis = attr.getValue(true);
        else if (attr.equalsName("cnt"))
            cnt = attr.getValue(true);
        else if (attr.equalsName("hideLastTransn"))
            hideLastTransn = attr.getValue(true);
        else if (attr.equalsName("ptType"))
            ptType = attr.getValue(true);
        else if (attr.equalsName("st"))
            st = attr.getValue(true);
        else if (attr.equalsName("step"))
            step = attr.getValue(true);
        else
            return super.addAttribute(attr, context);
        return true;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder context) {
        // Only dgm:extLst is handled here. Every other child goes to the superclass, and its
        // return value becomes this method's result.
        if (element.equalsName("dgm:extLst"))
            extLst = ExtensionList.parse(element, context);
        else
            return super.addChild(element, context);
        return true;
    }

    @Override
    public void onDealloc() {
        // Each field is nulled right after release, so a second onDealloc never releases the same
        // object twice.
        if (axis != null) {
            axis.release();
            axis = null;
        }
        if (cnt != null) {
            cnt.release();
            cnt = null;
        }
        if (hideLastTransn != null) {
            hideLastTransn.release();
            hideLastTransn = null;
        }
        if (ptType != null) {
            ptType.release();
            ptType = null;
        }
        if (st != null) {
            st.release();
            st = null;
        }
        if (step != null) {
            step.release();
            step = null;
        }
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
    }
}
