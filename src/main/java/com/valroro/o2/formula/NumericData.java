/*
 * Reads the children of one element. A c:numLit child is stored as a StrData, a c:numRef child as
 * a NumRef, and every other child goes to the inherited addChild.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt2;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;

class NumericData extends ChartElement
{
    /**
     * The two parts are released independently, since parse can leave one, both or neither of them
     * set.
     */
    @Override
    public void onDealloc()
    {
        if (numberLiteral != null) { numberLiteral.release(); numberLiteral = null; }
        if (numberReference != null) { numberReference.release(); numberReference = null; }
    }
    

    public NumericData(XmlElement element)
    {
        super(element);
        numberLiteral = null;
        numberReference = null;
    }
    
    public static NumericData parse(XmlElement element, RefHolder context)
    {
        NumericData data = new NumericData(element);
        
        
        ObjectVector children = element.getChildren();
        int count = countOf(children);
        
        for (int i = 0; i < count; i++)
        {
            XmlElement child = (XmlElement) itemAt2(children, i);
            
            // If both tags occur, both fields are set. A repeated tag leaves only its last result
            // in the field.
            if (child.equalsName("c:numLit")) data.numberLiteral = StrData.parse(child, context);
            else if (child.equalsName("c:numRef")) data.numberReference = NumRef.parse(child, context);
            else data.addChild(child, context);
        }
        
        return data;
    }
    
	public StrData numberLiteral;
	public NumRef numberReference;
}
