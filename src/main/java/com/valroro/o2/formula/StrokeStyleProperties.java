/*
 * Gives a stroke-style element its own type while reusing every attribute and child rule of
 * LineProperties2. The static parse builds an instance and runs the inherited parse with the
 * context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class StrokeStyleProperties extends LineProperties2
{
    public StrokeStyleProperties(XmlElement element)
    {
        super(element);
    }

    public static StrokeStyleProperties parse(XmlElement element, RefHolder context)
    {
        StrokeStyleProperties strokeStyleProperties = new StrokeStyleProperties(element);
		strokeStyleProperties.parse(context);
		return strokeStyleProperties;
    }

    @Override
    public void onDealloc()
    {
    }
}
