/*
 * Parses a table style element that keeps no fields of its own. An attribute named "xxx" and a
 * child named "xxx:xxx" are accepted by returning true and discarded. Everything else is handed to
 * ExtensibleElement, and onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableStyle4 extends ExtensibleElement
{
    public TableStyle4(XmlElement element)
    {
        super(element);
    }

    public static TableStyle4 parse(XmlElement element, RefHolder context)
    {
        TableStyle4 tableStyle = new TableStyle4(element);
		tableStyle.parse(context);
		return tableStyle;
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
