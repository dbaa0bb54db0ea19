/*
 * Reads and writes a column element's min, max, width, hidden and style attributes. Getters
 * subtract one from the stored attribute numbers, and setters add one back. min and max are cached
 * after the first read, with -1 meaning not yet read, and setMin and setMax update the attribute
 * and the cache together. The other setters write straight to the element.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.XmlElement;

// the "min" and "max" attributes hold 1-based column numbers
class ColumnProperties extends RefCounted {
    public int max() {
        // Example: a max attribute of 5 caches 4, and setMax(4) writes 5 back.
        if( max == -1 ) {
            TextString value = element.getAttributeValue("max");
            max = value.intValue() - 1;
            if( value != null )
                value.release();
        }
        return max;
    }

    public void setStyle(int value) {
        // Zero or a negative value removes the style attribute instead of writing it.
        if( value > 0 )
            DrawingUtils.setIntAttribute(element, "style", value);
        else
            element.removeAttribute("style");
    }

    public void setWidth(double width, TriState bestFit) {
        // An invalid bestFit leaves any existing bestFit attribute untouched. The width is always
        // marked as custom.
        if( TriState._true == bestFit )
            DrawingUtils.setBooleanAttribute(element, "bestFit", true);
        else if( TriState._false == bestFit )
            element.setAttribute("bestFit", (TextString)null);
        DrawingUtils.setBooleanAttribute(element, "customWidth", true);
        DrawingUtils.setDoubleAttribute(element, "width", width);
    }

    public void setMin(int value) {
        DrawingUtils.setIntAttribute(element, "min", value + 1);
        min = value;
    }

    public int min() {
        if( min == -1 ) {
            TextString value = element.getAttributeValue("min");
            min = value.intValue() - 1;
            if( value != null )
                value.release();
        }
        return min;
    }

    public void setHidden(TriState hidden) {
        // An invalid value removes the attribute; otherwise true or false is written.
        if( TriState._invalid_bool == hidden ) {
            element.setAttribute("hidden", (TextString)null);
        }
        else {
            boolean h = hidden == TriState._true;
            DrawingUtils.setBooleanAttribute(element, "hidden", h);
        }
    }

    public void setMax(int value) {
        DrawingUtils.setIntAttribute(element, "max", value + 1);
        max = value;
    }

    public ColumnProperties(SheetPart sheetPart) {
        parent = null;
        element = null;
        min = 0;
        max = 0;
        parent = sheetPart;
        element = null;
        // -1 marks min and max as not yet read, so min() and max() go to the element on first use.
        min = -1;
        max = -1;
    }

    @Override
    public void onDealloc() {
    }

    public SheetPart parent;
    public XmlElement element;
    public int min;
    public int max;
}
