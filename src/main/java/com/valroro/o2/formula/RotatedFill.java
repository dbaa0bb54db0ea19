/*
 * Reads rot and vert straight from the element before running the inherited parse, so both fields
 * are set first. addAttribute and addChild short-circuit the names xxx and xxx:xxx so they never
 * reach ExtensibleElement, and pass everything else on.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class RotatedFill extends ExtensibleElement {
    public int rotation = 0;

    public boolean vertical = false; /* false if "vert" is not present, otherwise true */

    public static RotatedFill parse(XmlElement element, RefHolder parseContext) {
        RotatedFill rotatedFill = new RotatedFill(element);

        // rotation is whatever getIntAttributeDefault yields for rot; the 0 initializer is always
        // overwritten.
        rotatedFill.rotation = DrawingUtils.getIntAttributeDefault(element, "rot");
        // Only presence counts: vert="0" or any other value still sets vertical to true.
        rotatedFill.vertical = element.findAttributeByName("vert") != null;
        rotatedFill.parse(parseContext);

        return rotatedFill;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result;

        if ((result = attributeVal.equalsName("xxx")) == true) {
            // accepted without storing anything
        } else {
            result = super.addAttribute(attributeVal, parseContext);
        }

        return result;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder parseContext) {
        boolean result;

        if ((result = ((QualifiedName) element).equalsName("xxx:xxx")) == true) {
            // accepted without storing anything
        } else {
            result = super.addChild(element, parseContext);
        }

        return result;
    }

    public RotatedFill(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
