/*
 * Reads the cx and cy attributes of an extent element into width and height, kept as text without
 * numeric conversion. onDealloc releases and nulls both when set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class Extent2 extends DrawingElement
{
	public Extent2(XmlElement x)
	{
		super(x);
		width = null;
		height = null;
	}

	/**
	 * Only the two attributes are read; child elements are ignored.
	 */
	public static Extent2 parse(XmlElement elem, RefHolder r)
	{
		Extent2 result = new Extent2(elem);

		RecordRef a = new RecordRef();

		elem.getAttribute("cx", a);
		result.width = a.detachText();

		elem.getAttribute("cy", a);
		result.height = a.detachText();

		a.release();

		return result;

	}

	@Override
	public void onDealloc()
	{
		if (width != null)
		{
			width.release();
			width = null;
		}

		if (height != null)
		{
			height.release();
			height = null;
		}
	}

	public TextString width = null;
	public TextString height = null;
}
