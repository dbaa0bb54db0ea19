/*
 * ColorChoice2 with a static parse factory; the color fields it holds are those of ColorChoice2,
 * and Font stores one as its a:solidFill.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class Fallback extends ColorChoice2 {
    public static Fallback parse(XmlElement element, RefHolder parseContext) {
        Fallback result = new Fallback(element);
        result.parse(parseContext);

        return result;
    }

    public Fallback(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
