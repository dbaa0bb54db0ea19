/*
 * Reads a chart element's "val" attribute into a single boolean. Nothing else is held, so
 * onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class DeleteElement extends ChartElement
	{

		public DeleteElement(XmlElement el)
		{
			super(el);
			value = false;
		}

		@Override
		public void onDealloc()
		{ 
		}

		public static DeleteElement parse(XmlElement el0, RefHolder holder)
		{
			DeleteElement ret = new DeleteElement(el0);
			RecordRef wspVal = new RecordRef();
			el0.getAttribute("val", wspVal);
			// takeRecord passes the attribute text to this method, which releases it after
			// isTrueValue has read it.
			TextString tmp = (TextString)wspVal.takeRecord();
			ret.value = DrawingUtils.isTrueValue(tmp);
			if (null != tmp)
			{ tmp.release(); }
			return ret;
		}

		public boolean value = false;
	
}
