/*
 * Parses one colour-channel element through create, which constructs it and runs parse.
 * addAttribute keeps the g attribute's text in valueText and hands every other attribute to
 * EffectBase.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class GreenTransform extends EffectBase {
    public GreenTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static GreenTransform create(XmlElement source, RefHolder ctx) {
        GreenTransform e = new GreenTransform(source);
        e.parse(ctx);
        return e;
    }

    @Override
    public boolean addAttribute(AttributeValue attr, RefHolder ctx) {
        // Stays true when the g attribute is handled here.
        boolean ret = true;

        if (attr.equalsName("g")) {
            valueText = attr.getValue(true);
        } else {
            ret = super.addAttribute(attr, ctx);
        }

        return ret;
    }
}
