/*
 * An ScRgbColor variant built through create, which constructs it and runs parse. Its addAttribute
 * only forwards to ScRgbColor, so r, g and b still fill the channel objects and the packed color.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class SysColor extends ScRgbColor {
    public SysColor(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static SysColor create(XmlElement source, RefHolder ctx) {
        SysColor e = new SysColor(source);
        e.parse(ctx);
        return e;
    }

    @Override
    public boolean addAttribute(AttributeValue attr, RefHolder ctx) {
        boolean ret = super.addAttribute(attr, ctx);

        return ret;
    }
}
