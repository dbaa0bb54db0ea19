/*
 * Reads an offset element's x and y attributes into two text fields without converting them to
 * numbers; onDealloc releases both.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class Offset extends ShapeBase
    {
    public Offset(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        offsetX = null;
        offsetY = null; }
    
    @Override
    public void onDealloc()
        { if (offsetX != null) { offsetX.release(); offsetX = null; }
        if (offsetY != null) { offsetY.release(); offsetY = null; } }
    
    public static Offset parseOffset(XmlElement xmlWrapper, RefHolder workspace)
        { Offset offset = new Offset(xmlWrapper);
        // The single RecordRef is refilled for y after the x text has been detached, and it is
        // released once after both reads.
        final RecordRef attribute = new RecordRef();
        xmlWrapper.getAttribute("x", attribute);
        offset.offsetX = attribute.detachText();
        xmlWrapper.getAttribute("y", attribute);
        offset.offsetY = attribute.detachText();
        attribute.release();
        
        return(offset); }
    
    public TextString offsetX;
    public TextString offsetY; }
