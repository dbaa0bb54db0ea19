/*
 * Parses an element through the inherited parse and keeps no fields of its own. addChild accepts a
 * child named "xxx:xxx" by returning true without storing it, so that child never reaches the base
 * class. All other children are handed to ExtensibleElement.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ParagraphPropertiesElement extends ExtensibleElement
{
    public ParagraphPropertiesElement(XmlElement element)
    {
        super(element);
    }

    public static ParagraphPropertiesElement parse(XmlElement element, RefHolder context)
    {
        ParagraphPropertiesElement paragraphPropertiesElement = new ParagraphPropertiesElement(element);
		paragraphPropertiesElement.parse(context);
		return paragraphPropertiesElement;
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
