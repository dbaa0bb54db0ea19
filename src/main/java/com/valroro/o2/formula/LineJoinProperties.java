/*
 * Gives a line-join element its own type while reusing every attribute and child rule of
 * LineProperties2. The static parse builds an instance and runs the inherited parse with the
 * context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class LineJoinProperties extends LineProperties2
{
    public LineJoinProperties(XmlElement element)
    {
        super(element);
    }

    public static LineJoinProperties parse(XmlElement element, RefHolder context)
    {
        LineJoinProperties lineJoinProperties = new LineJoinProperties(element);
		lineJoinProperties.parse(context);
		return lineJoinProperties;
    }

    @Override
    public void onDealloc()
    {
    }
}
