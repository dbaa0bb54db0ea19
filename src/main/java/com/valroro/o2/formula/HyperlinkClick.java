/*
 * Node on SkippedElementOne with no fields; parse constructs it over the element and runs the
 * inherited parse, and onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class HyperlinkClick extends SkippedElementOne {
    public static HyperlinkClick parse(XmlElement element, RefHolder parseContext) {
        HyperlinkClick result = new HyperlinkClick(element);
        result.parse(parseContext);

        return result;
    }

    public HyperlinkClick(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
