/*
 * Node that adds three raw attribute strings to the color children of ColorChoice2: addAttribute
 * stores dir, dist and prst and leaves other names to the superclass, while color children such as
 * a:srgbClr are handled by ColorChoice2.addChild.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class PresetShadow extends ColorChoice2 {
    public TextString direction = null;

    public TextString distance = null;

    public TextString preset = null;

    public static PresetShadow parse(XmlElement element, RefHolder parseContext) {
        PresetShadow presetShadow = new PresetShadow(element);
        presetShadow.parse(parseContext);

        return presetShadow;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result;

        // The flag comes from the name test itself, so true means one of these three was stored.
        if ((result = attributeVal.equalsName("dir")) == true) {
            direction = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("dist")) == true) {
            distance = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("prst")) == true) {
            preset = attributeVal.getValue(true);
        } else {
            result = super.addAttribute(attributeVal, parseContext);
        }

        return result;
    }

    public PresetShadow(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        if (direction != null) {
            direction.release();
            direction = null;
        }

        if (distance != null) {
            distance.release();
            distance = null;
        }

        if (preset != null) {
            preset.release();
            preset = null;
        }
    }
}
