/*
 * Parses the same colour element as ScRgbColor through create, which constructs it and runs parse
 * with the given RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ScRgbColorRef extends ScRgbColor {
    public ScRgbColorRef(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static ScRgbColorRef create(XmlElement source, RefHolder ctx) {
        ScRgbColorRef e = new ScRgbColorRef(source);
        e.parse(ctx);
        return e;
    }
}
