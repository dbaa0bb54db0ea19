/*
 * Parses an element that keeps no fields of its own. An attribute named "xxx" and a child named
 * "xxx:xxx" are each accepted by returning true and then discarded. Every other attribute and
 * child is handed to ExtensibleElement, and onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class SpacingElement extends ExtensibleElement
{
    public SpacingElement(XmlElement element)
    {
        super(element);
    }

    public static SpacingElement parse(XmlElement element, RefHolder context)
    {
        SpacingElement spacingElement = new SpacingElement(element);
		spacingElement.parse(context);
		return spacingElement;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder context)
    {
        if(attributeValue.equalsName("xxx"))
			return true;
		else
			return super.addAttribute(attributeValue, context);
	}

    @Override
    public boolean addChild(XmlElement element, RefHolder context)
    {
        if(((QualifiedName) (element)).equalsName("xxx:xxx"))
			return true;
		else
			return super.addChild(element, context);
	}

    @Override
    public void onDealloc()
    {
    }
}
