/*
 * Builds the non-visual description of a connector from its XML element. The static parse walks
 * the element's direct children, passes the two it recognises to their own parsers and stores the
 * results on public fields. onDealloc later releases whichever of those fields were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ConnectorNonVisual2 extends ShapeBase
    {
    public ConnectorNonVisual2(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        nonVisualConnectorProperties = null;
        nonVisualProperties          = null; }
    
    @Override
    public void onDealloc()
        { if (nonVisualConnectorProperties != null)
            { nonVisualConnectorProperties.release();
            // Clearing the field after release means a second onDealloc call finds null and does
            // not release the same object twice.
            nonVisualConnectorProperties = null; }
        if (nonVisualProperties != null)
            { nonVisualProperties.release();
            nonVisualProperties = null; } }
    
    public static ConnectorNonVisual2 parseConnectorNonVisual(XmlElement xmlWrapper, RefHolder workspace)
        { ConnectorNonVisual2 connectorNonVisual = new ConnectorNonVisual2(xmlWrapper);
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        // With zero children the loop body never runs, and the object comes back with both fields
        // null.
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            // Unmatched names fall through both tests and are ignored. If a name occurs twice, the
            // later child's result overwrites the field.
            if (child.equalsName("xdr:cNvCxnSpPr")) connectorNonVisual.nonVisualConnectorProperties = ConnectorNonVisual.parse(child, workspace); else
            if (child.equalsName("xdr:cNvPr"     )) connectorNonVisual.nonVisualProperties          = ShapeNonVisualProps.parse(child, workspace); }
        
        return(connectorNonVisual); }
    
    public ConnectorNonVisual nonVisualConnectorProperties;
    public ShapeNonVisualProps nonVisualProperties; }
