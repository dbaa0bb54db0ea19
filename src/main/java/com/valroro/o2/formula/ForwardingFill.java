/*
 * Element node whose addAttribute and addChild overrides only pass each call to EffectBase and
 * return its flag unchanged, so it parses just as an EffectBase would; parse constructs the node
 * and runs the inherited parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ForwardingFill extends EffectBase {
    public static ForwardingFill parse(XmlElement element, RefHolder parseContext) {
        ForwardingFill result = new ForwardingFill(element);
        result.parse(parseContext);

        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result = super.addAttribute(attributeVal, parseContext);

        return result;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder parseContext) {
        boolean result = super.addChild(element, parseContext);

        return result;
    }

    public ForwardingFill(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
