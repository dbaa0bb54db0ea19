/*
 * Wraps an element that has no fields of its own; parse only runs the inherited parse on it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class EmptyElement3 extends ChartElement
{
    /**
     * There is nothing to release, because the class stores no parts of its own.
     */
    @Override
    public void onDealloc() { }

    public EmptyElement3(XmlElement element)
    {
        super(element);
    }
    
    public static EmptyElement3 parse(XmlElement element, RefHolder ref)
    {
        EmptyElement3 emptyElement = new EmptyElement3(element);
        
        emptyElement.parse(ref);
        
        return emptyElement;   
    }
}
