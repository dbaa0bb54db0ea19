/*
 * addAttribute and addChild forward unchanged to EffectBase, so this node keeps no data of its own
 * and onDealloc has nothing to free; unlike ForwardingShape it has no static parse factory.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ForwardingText extends EffectBase {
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

    public ForwardingText(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
