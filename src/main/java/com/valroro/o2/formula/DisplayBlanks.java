/*
 * Reads the "val" attribute into three flags, of which parse sets exactly one. Only primitives are
 * kept, so onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class  DisplayBlanks extends ChartElement
	{

		public DisplayBlanks(XmlElement el)
		{
			super(el);
			gap = false;
			span = false;
			zero = false;
		}

		@Override
		public void onDealloc()
		{ 
		}

		public static DisplayBlanks parse(XmlElement el0, RefHolder holder)
		{
			DisplayBlanks ret = new DisplayBlanks(el0);
			RecordRef wspVal = new RecordRef();
			el0.getAttribute("val", wspVal);
			TextString tmp = (TextString)wspVal.takeRecord();
			// The tests run in order, gap and then span. For example, val="span" fails the first
			// test, passes the second and leaves gap and zero false.
			if (BinaryIo.matchesText(tmp, "gap"))
			{ ret.gap = true; }
			else if (BinaryIo.matchesText(tmp, "span"))
			{ ret.span = true; }
			else
			// any other or missing value counts as zero
			{ ret.zero = true; }
			if (null != tmp)
			{ tmp.release(); }
			return ret;
		}

		public boolean gap = false;
		public boolean span = false;
		public boolean zero = false;
	
}
