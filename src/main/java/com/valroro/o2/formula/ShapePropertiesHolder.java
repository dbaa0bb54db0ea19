/*
 * Holds the shape properties taken from one element's c:spPr child, after first running the
 * inherited parse on that element.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt2;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;

class ShapePropertiesHolder extends ChartElement
{
    @Override
    public void onDealloc()
    {
        if (shapeProperties != null) { shapeProperties.release(); shapeProperties = null; }
    }
    

    public ShapePropertiesHolder(XmlElement element)
    {
        super(element);
        shapeProperties = null;
    }
    
    public static ShapePropertiesHolder parse(XmlElement element, RefHolder ref)
    {
        ShapePropertiesHolder holder = new ShapePropertiesHolder(element);
        
        // The inherited parse runs before the loop below, so the loop is a second walk over the
        // same child list.
        holder.parse(ref);
        
        ObjectVector children = element.getChildren();
		int count = countOf(children);
		
		for (int i = 0; i < count; i++)
		{
		    XmlElement child = (XmlElement) itemAt2(children, i);
		    		
			// Only c:spPr is picked up here; this loop ignores all other children. With several
			// c:spPr children, the last one is kept.
			if      (child.equalsName("c:spPr")) holder.shapeProperties = ShapeProperties.parse(child, ref);
		}
		
        return holder;
    }
	
	public ShapeProperties shapeProperties;
}
