/*
 * Holds the text of an element. The static parse copies element.getText(true) into the inherited
 * valueText field and, unlike the sibling factories, never runs the inherited parse, so this
 * factory does not reach the attribute and child overrides. Those overrides accept an "xxx"
 * attribute or a "xxx:xxx" child and discard it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TextRunProperties2 extends ExtensibleElement
{
    public TextRunProperties2(XmlElement element)
    {
        super(element);
    }

    public static TextRunProperties2 parse(XmlElement element, RefHolder context)
    {
        TextRunProperties2 textRunProperties2 = new TextRunProperties2(element);
		textRunProperties2.valueText = element.getText(true);
        return textRunProperties2;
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
