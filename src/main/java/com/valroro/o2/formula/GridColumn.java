/*
 * Reads one grid column element and keeps only its "w" attribute, as a TextString in width. Every
 * other attribute is handed to the base class, and onDealloc releases the stored string.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class GridColumn extends ExtensibleElement
{
    public GridColumn(XmlElement element)
    {
        super(element);
        width = null;
    }

    public static GridColumn parse(XmlElement element, RefHolder context)
    {
        GridColumn gridColumn = new GridColumn(element);
		gridColumn.parse(context);
		return gridColumn;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder context)
    {
        // A repeated "w" overwrites width, so the last one read wins. Returning true tells the
        // caller that the attribute was taken here.
        if(attributeValue.equalsName("w"))
		{
			width = attributeValue.getValue(true);
		} else
		{
			return super.addAttribute(attributeValue, context);
		}
		return true;
	}

    @Override
    public void onDealloc()
    {
		if(width != null)
		{
			width.release();
			width = null;
		}
	}
	public TextString width;
}
