/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the
 * supplied RefHolder, then returns it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class HueOffTransform extends EffectBase {
    public HueOffTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static HueOffTransform create(XmlElement source, RefHolder ctx) {
        HueOffTransform e = new HueOffTransform(source);
        e.parse(ctx);
        return e;
    }
}
