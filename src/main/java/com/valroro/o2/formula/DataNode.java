/*
 * Keeps the text content of one element as a TextString, obtained from getText(true) and released
 * in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class DataNode extends ChartElement
{
    @Override
    public void onDealloc()
    {
        if (this.value != null) { this.value.release(); this.value = null; }
    }

    public DataNode(XmlElement element)
    {
        super(element);
        this.value = null;
    }
    
    public static DataNode parse(XmlElement element, RefHolder ref)
    {
        DataNode dataNode = new DataNode(element);
        
        // value is null until this call. The returned text is then held by the node until
        // onDealloc frees it.
        dataNode.value = element.getText(true);
        
        return dataNode;
    }
    
    public TextString value;
}
