/*
 * Wraps an element that has no fields of its own; parse just runs the inherited parse on it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class EmptyElementAlt extends ChartElement
{
    /**
     * This method is empty because the class holds no parts that would need releasing.
     */
    @Override
    public void onDealloc() { }

    public EmptyElementAlt(XmlElement element)
    {
        super(element);
    }
    
    public static EmptyElementAlt parse(XmlElement element, RefHolder ref)
    {
        EmptyElementAlt emptyElement = new EmptyElementAlt(element);
        
        emptyElement.parse(ref);
        
        return emptyElement;   
    }
}
