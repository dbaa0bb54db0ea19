/*
 * Builds a chart series node from an XML element. parse returns what the constructor built; its
 * loop tests child names but stores nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ChartSeriesElement extends DrawingElement
{
	public ChartSeriesElement(XmlElement x)
	{
		super(x);
	}

	public static ChartSeriesElement parse(XmlElement elem, RefHolder r)
	{
		ChartSeriesElement result = new ChartSeriesElement(elem);

		RecordRef a = new RecordRef();

		ObjectVector v = elem.getChildren();
		int j = BinaryIo.countOf(v);

		for (int i = 0; i < j; i++)
		{
			XmlElement e = (XmlElement)BinaryIo.itemAt2(v, i);

			e.equalsName("c:xxx");
		}

		a.release();

		return result;

	}

	/**
	 * No fields of its own to release.
	 */
	@Override
	public void onDealloc()
	{
	}
}
