/*
 * Both overrides hand the call to EffectBase and return its flag untouched, so a ForwardingShape
 * parses exactly like an EffectBase. parse constructs the node over the element and runs the
 * inherited parse, and onDealloc is empty because no state is added.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ForwardingShape extends EffectBase {
    public static ForwardingShape parse(XmlElement element, RefHolder parseContext) {
        ForwardingShape result = new ForwardingShape(element);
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

    public ForwardingShape(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
