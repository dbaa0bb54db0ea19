/*
 * Reads one element's val attribute and keeps whether DrawingUtils counts it as true; value starts
 * as false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BooleanFlagAlt extends ChartElement
{   
    @Override
    public void onDealloc() { }

    public BooleanFlagAlt(XmlElement element)
    {
        super(element);
        value = false;
    }
    
    public static BooleanFlagAlt parse(XmlElement element, RefHolder ref)
    {
        BooleanFlagAlt flag = new BooleanFlagAlt(element);
        
        RecordRef valueRef = new RecordRef();
        
        element.getAttribute("val", valueRef);
        
        // After takeRecord the text belongs to this method, so it is released once isTrueValue has
        // read it. A null text is skipped by the release check.
        TextString text = (TextString) valueRef.takeRecord();
        
        flag.value = DrawingUtils.isTrueValue(text);

        if (text != null) text.release();
        
		return flag;
    }
    
	public boolean value;
}
