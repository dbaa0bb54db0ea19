/*
 * Builds the non-visual description of a shape. It keeps the xdr:cNvPr and xdr:cNvSpPr children,
 * each parsed by its own type, on two public fields; onDealloc releases those that were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ShapeNonVisual2 extends ShapeBase
    {
    public ShapeNonVisual2(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        nonVisualProperties      = null;
        nonVisualShapeProperties = null; }
    
    /**
     * Both fields are nulled after release, so a repeated call does not release them again.
     */
    @Override
    public void onDealloc()
        { if (nonVisualProperties != null) { nonVisualProperties.release(); nonVisualProperties = null; }
        if (nonVisualShapeProperties != null) { nonVisualShapeProperties.release(); nonVisualShapeProperties = null; } }
    
    public static ShapeNonVisual2 parseShapeNonVisual(XmlElement xmlWrapper, RefHolder workspace)
        { ShapeNonVisual2 shapeNonVisual = new ShapeNonVisual2(xmlWrapper);
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            // Names other than these two are skipped, and a repeated one leaves the later result.
            // An element with no children returns with both fields null.
            if (child.equalsName("xdr:cNvPr"  )) shapeNonVisual.nonVisualProperties      = ShapeNonVisualProps.parse(child, workspace); else
            if (child.equalsName("xdr:cNvSpPr")) shapeNonVisual.nonVisualShapeProperties = ShapeNonVisual.parse(child, workspace); }
        
        return(shapeNonVisual); }
    
    public ShapeNonVisualProps nonVisualProperties;
    public ShapeNonVisual nonVisualShapeProperties; }
