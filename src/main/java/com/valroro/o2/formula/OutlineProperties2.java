/*
 * Gives an outline element its own type while reusing every attribute and child rule of
 * LineProperties2. The static parse builds an instance and runs the inherited parse with the
 * context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class OutlineProperties2 extends LineProperties2
{
    public OutlineProperties2(XmlElement element)
    {
        super(element);
    }

    public static OutlineProperties2 parse(XmlElement element, RefHolder context)
    {
        OutlineProperties2 outlineProperties = new OutlineProperties2(element);
		outlineProperties.parse(context);
		return outlineProperties;
    }

    @Override
    public void onDealloc()
    {
    }
}
