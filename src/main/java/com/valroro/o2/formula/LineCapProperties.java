/*
 * Gives a line-cap element its own type while reusing every attribute and child rule of
 * LineProperties2. The static parse builds an instance and runs the inherited parse with the
 * context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class LineCapProperties extends LineProperties2
{
    public LineCapProperties(XmlElement element)
    {
        super(element);
    }

    public static LineCapProperties parse(XmlElement element, RefHolder context)
    {
        LineCapProperties lineCapProperties = new LineCapProperties(element);
		lineCapProperties.parse(context);
		return lineCapProperties;
    }

    @Override
    public void onDealloc()
    {
    }
}
