/*
 * Gives a stroke element its own type while reusing every attribute and child rule of
 * LineProperties2. The static parse builds one and runs the inherited parse with the context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class StrokeProperties extends LineProperties2
{
    public StrokeProperties(XmlElement element)
    {
        super(element);
    }

    public static StrokeProperties parse(XmlElement element, RefHolder context)
    {
        StrokeProperties strokeProperties = new StrokeProperties(element);
		strokeProperties.parse(context);
		return strokeProperties;
    }

    @Override
    public void onDealloc()
    {
    }
}
