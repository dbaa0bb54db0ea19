/*
 * EffectBase node that create constructs and parses. Its addChild only forwards each child element
 * to EffectBase and returns that result unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class HslColor extends EffectBase {
    public HslColor(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static HslColor create(XmlElement source, RefHolder ctx) {
        HslColor e = new HslColor(source);
        e.parse(ctx);
        return e;
    }

    @Override
    public boolean addChild(XmlElement subEl, RefHolder ctx) {
        boolean ret = super.addChild(subEl, ctx);

        return ret;
    }
}
