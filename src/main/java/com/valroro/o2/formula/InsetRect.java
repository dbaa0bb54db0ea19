/*
 * Captures a rectangle's four edge attributes as raw strings: addAttribute maps b, l, r and t to
 * bottom, left, right and top, passes any other name to EffectBase, and onDealloc releases each
 * one that was set. BoundsHolder and RectBounds reuse this behavior.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class InsetRect extends EffectBase {
    public TextString bottom = null;

    public TextString left = null;

    public TextString right = null;

    public TextString top = null;

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result;

        // No numeric conversion happens here; an edge absent from the element stays null, so
        // readers have to handle a missing inset.
        if ((result = attributeVal.equalsName("b")) == true) {
            bottom = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("l")) == true) {
            left = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("r")) == true) {
            right = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("t")) == true) {
            top = attributeVal.getValue(true);
        } else {
            result = super.addAttribute(attributeVal, parseContext);
        }

        return result;
    }

    public InsetRect(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        if (bottom != null) {
            bottom.release();
            bottom = null;
        }

        if (left != null) {
            left.release();
            left = null;
        }

        if (right != null) {
            right.release();
            right = null;
        }

        if (top != null) {
            top.release();
            top = null;
        }
    }
}
