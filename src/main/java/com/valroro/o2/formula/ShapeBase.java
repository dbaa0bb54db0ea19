/*
 * Base for XML-backed records; it adds nothing to RecordWrapper3 and releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ShapeBase extends RecordWrapper3
{
	public ShapeBase(XmlElement qualName)
	{
		super(qualName);
	}	

	@Override
	public void onDealloc()
	{

	}
}
