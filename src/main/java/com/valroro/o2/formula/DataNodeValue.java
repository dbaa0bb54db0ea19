/*
 * Stores one element's text, read by getText(true), as a TextString that onDealloc releases.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class DataNodeValue extends ChartElement
{
    @Override
    public void onDealloc()
    {
        if (this.value != null) { this.value.release(); this.value = null; }
    }

    public DataNodeValue(XmlElement element)
    {
        super(element);
        this.value = null;
    }
    
    public static DataNodeValue parse(XmlElement element, RefHolder ref)
    {
        DataNodeValue dataNode = new DataNodeValue(element);
        
        // The text returned here replaces the null set in the constructor and stays with the node
        // until onDealloc releases it.
        dataNode.value = element.getText(true);
        
        return dataNode;
    }
    
    public TextString value;
}
