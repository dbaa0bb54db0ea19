/*
 * Gives a table style reference element its own type with no fields or parsing rules of its own.
 * The static parse builds one and runs the inherited parse with the context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TableStyleReference2 extends ExtensibleElement
{
    public TableStyleReference2(XmlElement element)
    {
        super(element);
    }

    public static TableStyleReference2 parse(XmlElement element, RefHolder context)
    {
        TableStyleReference2 tableStyleRef = new TableStyleReference2(element);
		tableStyleRef.parse(context);
		return tableStyleRef;
    }

    @Override
    public void onDealloc()
    {
    }
}
