/*
 * Wraps a chart element whose "val" attribute becomes one boolean. Only a primitive is kept, so
 * onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BooleanElement extends ChartElement
	{

		public BooleanElement(XmlElement el)
		{
			super(el);
			value = false;
		}

		@Override
		public void onDealloc()
		{ 
		}

		public static BooleanElement parse(XmlElement el0, RefHolder holder)
		{
			BooleanElement ret = new BooleanElement(el0);
			RecordRef wspVal = new RecordRef();
			el0.getAttribute("val", wspVal);
			// takeRecord hands the text to this method, which releases it once the flag has been
			// read.
			TextString tmp = (TextString)wspVal.takeRecord();
			ret.value = DrawingUtils.isTrueValue(tmp);
			if (null != tmp)
			{ tmp.release(); }
			return ret;
		}

		public boolean value = false;
	
}
