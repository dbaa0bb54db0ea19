/*
 * InsetRect with a parse factory; FillRectStyle keeps its a:fillRect child as one, so the l, t, r
 * and b strings end up here.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class RectBounds extends InsetRect {
    public static RectBounds parse(XmlElement element, RefHolder parseContext) {
        RectBounds result = new RectBounds(element);
        result.parse(parseContext);

        return result;
    }

    public RectBounds(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
