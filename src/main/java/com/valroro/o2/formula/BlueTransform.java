/*
 * Parses one colour-channel element through create, which constructs it and runs parse.
 * addAttribute keeps the b attribute's text in valueText and hands every other attribute to
 * EffectBase.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class BlueTransform extends EffectBase {
    public BlueTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static BlueTransform create(XmlElement source, RefHolder ctx) {
        BlueTransform e = new BlueTransform(source);
        e.parse(ctx);
        return e;
    }

    @Override
    public boolean addAttribute(AttributeValue attr, RefHolder ctx) {
        // Stays true when the b attribute is handled here.
        boolean ret = true;

        if (attr.equalsName("b")) {
            valueText = attr.getValue(true);
        } else {
            ret = super.addAttribute(attr, ctx);
        }

        return ret;
    }
}
