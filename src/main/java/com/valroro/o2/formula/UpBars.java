/*
 * Reads one element's children. It keeps a c:spPr child as the shape properties and hands every
 * other child to the inherited addChild.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt2;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;

class UpBars extends ChartElement
{
    @Override
    public void onDealloc()
    {
        // Releases the only part this class holds and clears the field, so a repeated call skips
        // it.
        if (shapeProperties != null) { shapeProperties.release(); shapeProperties = null; }
    }

    public UpBars(XmlElement element)
    {
        super(element);
        shapeProperties = null;
    }
    
    public static UpBars parse(XmlElement element, RefHolder ref)
    {
        UpBars upBars = new UpBars(element);
        
        ObjectVector children = element.getChildren();
        int count = countOf(children);
        
        for (int i = 0; i < count; i++)
        {
            XmlElement child = (XmlElement) itemAt2(children, i);
            
            // If there is no c:spPr child, shapeProperties stays null after parse returns.
            if (child.equalsName("c:spPr")) upBars.shapeProperties = ShapeProperties.parse(child, ref);
            else upBars.addChild(child, ref);
        }
        
        return upBars;
    }
    
    public ShapeProperties shapeProperties;
}
