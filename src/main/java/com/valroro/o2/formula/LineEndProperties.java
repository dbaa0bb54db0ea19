/*
 * Gives a line-end element its own type while reusing every attribute and child rule of
 * LineProperties2. The static parse builds an instance and runs the inherited parse with the
 * context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class LineEndProperties extends LineProperties2
{
    public LineEndProperties(XmlElement element)
    {
        super(element);
    }

    public static LineEndProperties parse(XmlElement element, RefHolder context)
    {
        LineEndProperties lineEndProperties = new LineEndProperties(element);
		lineEndProperties.parse(context);
		return lineEndProperties;
    }

    @Override
    public void onDealloc()
    {
    }
}
