/*
 * Base for drawing nodes; passes the element to ShapeStyleBuilder and releases nothing itself.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class DrawingElement extends ShapeStyleBuilder
{
	public DrawingElement(XmlElement x)
	{
		super(x);
	}

	@Override
	public void onDealloc()
	{
	}
}
