/*
 * Keeps two raw attribute strings: addAttribute stores amt into amount and hue into hue and passes
 * every other name to EffectBase, and onDealloc releases and nulls whichever were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class HueEffect extends EffectBase {
    public TextString amount = null;

    public TextString hue = null;

    /**
     * Constructs the node and runs the inherited parse; an attribute the element lacks leaves its
     * field null.
     */
    public static HueEffect parse(XmlElement element, RefHolder parseContext) {
        HueEffect result = new HueEffect(element);
        result.parse(parseContext);

        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result;

        // Returns true when the name matched here, so a caller can tell attributes claimed by this
        // class from those the superclass handles.
        if ((result = attributeVal.equalsName("amt")) == true) {
            amount = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("hue")) == true) {
            hue = attributeVal.getValue(true);
        } else {
            result = super.addAttribute(attributeVal, parseContext);
        }

        return result;
    }

    public HueEffect(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        if (amount != null) {
            amount.release();
            amount = null;
        }

        if (hue != null) {
            hue.release();
            hue = null;
        }
    }
}
