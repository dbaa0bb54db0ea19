/*
 * Builds the non-visual description of a group shape from its element. It keeps the xdr:cNvGrpSpPr
 * and xdr:cNvPr children, each parsed by its own type, on two public fields that onDealloc
 * releases.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class GroupNonVisual extends ShapeBase
    {
    public GroupNonVisual(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        nonVisualGroupProperties = null;
        nonVisualProperties      = null; }
    
    @Override
    public void onDealloc()
        { if (nonVisualGroupProperties != null) { nonVisualGroupProperties.release(); nonVisualGroupProperties = null; }
        // Nulling after release lets onDealloc run twice without releasing the same object again.
        if (nonVisualProperties      != null) { nonVisualProperties.release();      nonVisualProperties      = null; } }
    
    public static GroupNonVisual parseGroupNonVisual(XmlElement xmlWrapper, RefHolder workspace)
        { GroupNonVisual groupNonVisual = new GroupNonVisual(xmlWrapper);
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            // Children are checked in the order getChildren returns them. Other names are skipped,
            // a repeated name leaves the last child's result in the field, and an absent child
            // leaves its field null.
            if (child.equalsName("xdr:cNvGrpSpPr")) groupNonVisual.nonVisualGroupProperties = GroupShapeNonVisual.parse(child, workspace); else
            if (child.equalsName("xdr:cNvPr"      )) groupNonVisual.nonVisualProperties      = ShapeNonVisualProps.parse(child, workspace); }
        
        return(groupNonVisual); }
    
    public GroupShapeNonVisual nonVisualGroupProperties;
    public ShapeNonVisualProps nonVisualProperties; }
