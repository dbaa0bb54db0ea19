/*
 * Element with no fields of its own. parse builds it and hands child handling to the inherited
 * parse(holder).
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class PlainElement extends ChartElement
	{

		public PlainElement(XmlElement el)
		{
			super(el);
		}

		@Override
		public void onDealloc()
		{ 
		}

		public static PlainElement parse(XmlElement el0, RefHolder holder)
		{
			PlainElement ret = new PlainElement(el0);
			ret.parse(holder);
			return ret;
		}

	
}
