/*
 * Holds rich text and a string reference taken from child elements. Both fields are set only in
 * the addChild override, and parse leaves the walk over the children to the inherited parse(ref).
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ChartText extends ChartElement
{
    @Override
    public void onDealloc()
    {
        if (richText != null) { richText.release(); richText = null; }
        if (stringReference != null) { stringReference.release(); stringReference = null; }
    }
    

    public ChartText(XmlElement element)
    {
        super(element);
        richText = null;
        stringReference = null;
    }
    
    public static ChartText parse(XmlElement element, RefHolder ref)
    {
        ChartText chartText = new ChartText(element);
        
        chartText.parse(ref);
        
        return chartText;
    }
    
    @Override
    public boolean addChild(XmlElement element, RefHolder ref)
    {
        // c:rich and c:strRef are stored here and reported as handled by returning true. Any other
        // element gets whatever the superclass addChild returns.
        if      (element.equalsName("c:rich")) this.richText = RichTextElement2.parse(element, ref);
        else if (element.equalsName("c:strRef")) this.stringReference = StringReference.read(element, ref);
        else return super.addChild(element, ref);
        
        return true;
    }
    
	public RichTextElement2 richText;
	public StringReference stringReference;
}
