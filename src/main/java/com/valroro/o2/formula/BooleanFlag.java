/*
 * Turns the val attribute of one element into a boolean flag, which defaults to false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BooleanFlag extends ChartElement
{   
    @Override
    public void onDealloc() { }

    public BooleanFlag(XmlElement element)
    {
        super(element);
        value = false;
    }
    
    public static BooleanFlag parse(XmlElement element, RefHolder ref)
    {
        BooleanFlag flag = new BooleanFlag(element);
        
        RecordRef valueRef = new RecordRef();
        
        element.getAttribute("val", valueRef);
        
        // The record taken from valueRef becomes this method's to release, which it does right
        // after the check. The null test covers a ref that holds no record.
        TextString text = (TextString) valueRef.takeRecord();
        
        flag.value = DrawingUtils.isTrueValue(text);

        if (text != null) text.release();
        
		return flag;
    }
    
	public boolean value;
}
