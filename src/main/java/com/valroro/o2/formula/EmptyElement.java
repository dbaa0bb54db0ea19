/*
 * Wraps an XML element as a FontDescriptor subclass that adds no fields or parsing rules of its
 * own. The static parse builds one and runs the inherited parse with the context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class EmptyElement extends FontDescriptor
{
    public EmptyElement(XmlElement element)
    {
        super(element);
    }

    public static EmptyElement parse(XmlElement element, RefHolder context)
    {
        EmptyElement emptyElement = new EmptyElement(element);
		emptyElement.parse(context);
		return emptyElement;
    }

    @Override
    public void onDealloc()
    {
	}
}
