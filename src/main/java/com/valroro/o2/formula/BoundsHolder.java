/*
 * Element node whose b, l, r and t attributes are read by InsetRect; parse constructs it over the
 * element and runs the inherited parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BoundsHolder extends InsetRect {
    public static BoundsHolder parse(XmlElement element, RefHolder parseContext) {
        BoundsHolder result = new BoundsHolder(element);
        result.parse(parseContext);

        return result;
    }

    public BoundsHolder(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
