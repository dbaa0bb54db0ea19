/*
 * Wraps a chart element to pull out its c:spPr child as ShapeProperties. Every other child goes to
 * the inherited addChild, and onDealloc releases that one field if it is present.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

 class ShapeProperties7 extends ChartElement
	{

		public ShapeProperties7(XmlElement el)
		{
			super(el);
			shapeProperties = null;
		}

		@Override
		public void onDealloc()
		{ 
			if (null != shapeProperties)
			{ shapeProperties.release(); shapeProperties = null; }

		}

		public static ShapeProperties7 parse(XmlElement el0, RefHolder holder)
		{
			ShapeProperties7 ret = new ShapeProperties7(el0);
			ObjectVector c = el0.getChildren();
			int cnt = (int)BinaryIo.countOf((ObjectList) c);
			for (int i = 0; i < cnt; ++i)
			{
					XmlElement el = (XmlElement) BinaryIo.itemAt(c, i);
					// If c:spPr appears more than once, each one is parsed and the last one ends
					// up in shapeProperties.
					if (((QualifiedName) el).equalsName("c:spPr"))
					{  ret.shapeProperties = ShapeProperties.parse(el, holder);  }
					else
					{ ret.addChild(el, holder); }
			}
			return ret;
		}

		public ShapeProperties shapeProperties = null;
	
}
