/*
 * EffectBase node that create constructs and parses. Both addAttribute and addChild forward
 * straight to EffectBase and return its result, so this type adds no parsing of its own and
 * onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ShapeLocks extends EffectBase {
    public ShapeLocks(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static ShapeLocks create(XmlElement source, RefHolder ctx) {
        ShapeLocks e = new ShapeLocks(source);
        e.parse(ctx);
        return e;
    }

    @Override
    public boolean addAttribute(AttributeValue attr, RefHolder ctx) {
        boolean ret = super.addAttribute(attr, ctx);

        return ret;
    }

    @Override
    public boolean addChild(XmlElement subEl, RefHolder ctx) {
        boolean ret = super.addChild(subEl, ctx);

        return ret;
    }
}
