/*
 * Keeps one raw attribute string: addAttribute stores rad into radius and forwards other names to
 * EffectBase, and onDealloc releases radius if it was set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class SoftEdge extends EffectBase {
    public TextString radius = null;

    public static SoftEdge parse(XmlElement element, RefHolder parseContext) {
        SoftEdge softEdge = new SoftEdge(element);
        softEdge.parse(parseContext);

        return softEdge;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result;

        // True only for rad; for any other name the result is the superclass's answer.
        if ((result = attributeVal.equalsName("rad")) == true) {
            radius = attributeVal.getValue(true);
        } else {
            result = super.addAttribute(attributeVal, parseContext);
        }

        return result;
    }

    public SoftEdge(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        // Nulls the field after release, so the string is not released twice.
        if (radius != null) {
            radius.release();
            radius = null;
        }
    }
}
