/*
 * Builds the non-visual description of a graphic frame. The static parse scans the element's
 * direct children, sends xdr:cNvGraphicFramePr and xdr:cNvPr to their own parsers and keeps each
 * result on a public field. Other children are ignored, and onDealloc releases whichever fields
 * were filled.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class GraphicFrameNonVisual2 extends ShapeBase
    {
    public GraphicFrameNonVisual2(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        nonVisualGraphicFrameProperties = null;
        nonVisualProperties             = null; }
    
    @Override
    public void onDealloc()
        { if (nonVisualGraphicFrameProperties != null) { nonVisualGraphicFrameProperties.release(); nonVisualGraphicFrameProperties = null; }
        // Each field is nulled after release, so calling onDealloc again releases nothing.
        if (nonVisualProperties             != null) { nonVisualProperties.release();             nonVisualProperties             = null; } }
    
    public static GraphicFrameNonVisual2 parseGraphicFrameNonVisual(XmlElement xmlWrapper, RefHolder workspace)
        { GraphicFrameNonVisual2 graphicFrameNonVisual = new GraphicFrameNonVisual2(xmlWrapper);
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        // An element with no children skips the loop and returns an object with both fields null.
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            // When a name appears more than once, the child read last replaces the field.
            if (child.equalsName("xdr:cNvGraphicFramePr")) graphicFrameNonVisual.nonVisualGraphicFrameProperties = GraphicFrameNonVisual.parse(child, workspace); else
            if (child.equalsName("xdr:cNvPr"            )) graphicFrameNonVisual.nonVisualProperties             = ShapeNonVisualProps.parse(child, workspace); }
        
        return(graphicFrameNonVisual); }
    
    public GraphicFrameNonVisual nonVisualGraphicFrameProperties;
    public ShapeNonVisualProps nonVisualProperties; }
