/*
 * Parses a text style element that keeps no fields of its own. An attribute named "xxx" and a
 * child named "xxx:xxx" are accepted by returning true and then dropped. Every other attribute and
 * child is handed to ExtensibleElement, and onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TextStyleElement extends ExtensibleElement
{
    public TextStyleElement(XmlElement element)
    {
        super(element);
    }

    public static TextStyleElement parse(XmlElement element, RefHolder context)
    {
        TextStyleElement textStyleElement = new TextStyleElement(element);
		textStyleElement.parse(context);
		return textStyleElement;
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
