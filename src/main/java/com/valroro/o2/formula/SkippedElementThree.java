/*
 * Claims an attribute named xxx and a child named xxx:xxx, discarding both and returning true for
 * them. Every other name is handed to ExtensibleElement.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class SkippedElementThree extends ExtensibleElement {

    public SkippedElementThree(final XmlElement elem) {
        super(elem);
    }

    @Override
    public boolean addAttribute(final AttributeValue val, final RefHolder matcher) {
        if (val.equalsName("xxx")) {
            // accepted and ignored
        } else {
            // The superclass answer is returned, so unclaimed names can still count as handled
            // further up the chain.
            return super.addAttribute(val, matcher);
        }
        return true;
    }

    @Override
    public boolean addChild(final XmlElement item, final RefHolder matcher) {
        if ((((QualifiedName) item).equalsName("xxx:xxx"))) {
            // accepted and ignored
        } else {
            // Unclaimed children, including an extLst, reach the ExtensibleElement handling
            // through this call.
            return super.addChild(item, matcher);
        }
        return true;
    }

    @Override
    public void onDealloc() {
    }
}
