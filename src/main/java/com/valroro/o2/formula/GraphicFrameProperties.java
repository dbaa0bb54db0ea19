/*
 * Reads a graphic frame properties element by scanning its children. An a:extLst becomes an
 * ExtensionList, and a:graphicFrameLocks is built by GraphicFrameLocks.create. Other children and
 * all attributes are ignored. onDealloc releases and nulls both fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class GraphicFrameProperties extends DrawingElement
{
	public GraphicFrameProperties(XmlElement x)
	{
		super(x);
		extensionList = null;
		graphicFrameLocks = null;
	}

	/**
	 * No RecordRef is created here because no attribute is read.
	 */
	public static GraphicFrameProperties parse(XmlElement elem, RefHolder r)
	{
		GraphicFrameProperties result = new GraphicFrameProperties(elem);

		ObjectVector v = elem.getChildren();
		int j = BinaryIo.countOf(v);

		for (int i = 0; i < j; i++)
		{
			XmlElement e = (XmlElement)BinaryIo.itemAt2(v, i);

			if (e.equalsName("a:extLst"))
				result.extensionList = ExtensionList.parse(e, r);
			else if (e.equalsName("a:graphicFrameLocks"))
				result.graphicFrameLocks = GraphicFrameLocks.create(e, r);
		}

		return result;
	}

	@Override
	public void onDealloc()
	{
		if (extensionList != null)
		{
			extensionList.release();
			extensionList = null;
		}

		if (graphicFrameLocks != null)
		{
			graphicFrameLocks.release();
			graphicFrameLocks = null;
		}
	}

	public ExtensionList extensionList = null;
	public RecordWrapper3 graphicFrameLocks = null;
}
