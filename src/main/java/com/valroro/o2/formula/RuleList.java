package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * A ValueNode with no fields of its own, so release has nothing extra to free.
 */
class RuleList extends ValueNode {
    public RuleList(XmlElement e) {
        super(e);
    }

    public static RuleList parse(XmlElement e, RefHolder out) {
        RuleList r = new RuleList(e);
        r.parse(out);
        return r;
    }

    @Override
    public void onDealloc() {
    }
}
