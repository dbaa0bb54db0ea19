/*
 * Wraps a chart element whose only kept child is c:builtInUnit, parsed through ChartElement2 and
 * released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class DisplayUnits extends ChartElement
	{

		public DisplayUnits(XmlElement el)
		{
			super(el);
			builtInUnit = null;
		}

		@Override
		public void onDealloc()
		{ 
			if (null != builtInUnit)
			{ builtInUnit.release(); builtInUnit = null; }

		}

		public static DisplayUnits parse(XmlElement el0, RefHolder holder)
		{
			DisplayUnits ret = new DisplayUnits(el0);
			ObjectVector c = el0.getChildren();
			int cnt = (int)BinaryIo.countOf((ObjectList) c);
			for (int i = 0; i < cnt; ++i)
			{
					XmlElement el = (XmlElement) BinaryIo.itemAt(c, i);
					// There is no else branch here: children with other names are neither stored
					// nor passed to addChild. If c:builtInUnit repeats, the last one is kept.
					if (((QualifiedName) el).equalsName("c:builtInUnit"))
					{  ret.builtInUnit = ChartElement2.parse(el, holder);  }
			}
			return ret;
		}

		public ChartElement2 builtInUnit = null;
	
}
