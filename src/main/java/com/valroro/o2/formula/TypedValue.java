/*
 * Stores an element's type and val attributes as text. The static parse delegates to the inherited
 * parse(context). addAttribute recognises those two names and passes any other name to the
 * superclass, returning the superclass's answer.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class TypedValue extends ShapeStyleBuilder {
    public TextString type = null;
    public TextString value = null;

    public TypedValue(XmlElement element) {
        super(element);
        type = null;
        value = null;
    }

    public static TypedValue parse(XmlElement element, RefHolder context) {
        TypedValue result = new TypedValue(element);
        result.parse(context);
        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attr, RefHolder context) {
        // The XML name val is stored in the field named value. A repeated attribute leaves the
        // later value.
        if (attr.equalsName("type"))
            type = attr.getValue(true);
        else if (attr.equalsName("val"))
            value = attr.getValue(true);
        else
            return super.addAttribute(attr, context);
        return true;
    }

    @Override
    public void onDealloc() {
        // Both fields are nulled after release, so a second call does nothing.
        if (type != null) {
            type.release();
            type = null;
        }
        if (value != null) {
            value.release();
            value = null;
        }
    }
}
