/*
 * Wraps one element whose first child is read either as a string reference or as a plain data
 * node, never both.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class CategoryData2 extends ChartElement
{
    @Override
    public void onDealloc()
    {
        if (stringReference != null) { stringReference.release(); stringReference = null; }
        if (dataNode != null) { dataNode.release(); dataNode = null; }
    }
    

    public CategoryData2(XmlElement element)
    {
        super(element);
        stringReference = null;
        dataNode = null;
    }
    
    public static CategoryData2 parse(XmlElement element, RefHolder context)
    {
        CategoryData2 categoryData = new CategoryData2(element);
        
        // Only the first child is examined; this method does not read any later children.
        XmlElement child = element.getChild(0);
        	
        // A first child named c:strRef fills stringReference. A first child with any other name is
        // parsed as a DataNode, and dataNode is set instead.
        if (child.equalsName("c:strRef")) categoryData.stringReference = StringReference.read(child, context);
        else categoryData.dataNode = DataNode.parse(child, context);
        
	return categoryData;
        

    }
    
    public StringReference stringReference;
    public DataNode dataNode;
}
