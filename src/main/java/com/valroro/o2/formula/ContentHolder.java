/*
 * Node with no fields of its own; parse wraps the element in a ContentHolder and runs the
 * inherited parse, leaving attributes and children to ForwardingNode2 and EffectBase.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ContentHolder extends ForwardingNode2 {
    public static ContentHolder parse(XmlElement element, RefHolder parseContext) {
        ContentHolder result = new ContentHolder(element);
        result.parse(parseContext);

        return result;
    }

    public ContentHolder(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
