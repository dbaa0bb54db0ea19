/*
 * Element type with no fields of its own. parse creates it and leaves all child handling to the
 * inherited parse(holder).
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class EmptyElement2 extends ChartElement
	{

		public EmptyElement2(XmlElement el)
		{
			super(el);
		}

		@Override
		public void onDealloc()
		{ 
		}

		public static EmptyElement2 parse(XmlElement el0, RefHolder holder)
		{
			EmptyElement2 ret = new EmptyElement2(el0);
			ret.parse(holder);
			return ret;
		}

	
}
