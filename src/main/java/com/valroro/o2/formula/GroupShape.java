/*
 * Builds a group shape from its element. Each direct child with one of seven names is parsed by
 * its own type and stored on a field. An xdr:grpSp child recurses into parseGroupShape, so groups
 * nested at any depth are parsed in full. Each field holds a single child, so a group with several
 * pictures or shapes keeps only the last of each kind read. onDealloc releases every field that
 * was set, the nested group included.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class GroupShape extends ShapeBase
    {
    public GroupShape(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        connector       = null;
        graphicFrame    = null;
        nestedGroup     = null;
        groupProperties = null;
        nonVisualGroup  = null;
        picture         = null;
        shape           = null; }
    
    /**
     * Fields are cleared after release, so a repeated onDealloc call skips them.
     */
    @Override
    public void onDealloc()
        { if (connector       != null) { connector.release();       connector       = null; }
        if (graphicFrame    != null) { graphicFrame.release();    graphicFrame    = null; }
        if (nestedGroup     != null) { nestedGroup.release();     nestedGroup     = null; }
        if (groupProperties != null) { groupProperties.release(); groupProperties = null; }
        if (nonVisualGroup  != null) { nonVisualGroup.release();  nonVisualGroup  = null; }
        if (picture         != null) { picture.release();         picture         = null; }
        if (shape           != null) { shape.release();           shape           = null; } }
    
    public static GroupShape parseGroupShape(XmlElement xmlWrapper, RefHolder workspace)
        { GroupShape groupShape = new GroupShape(xmlWrapper);
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            if (child.equalsName("xdr:cxnSp"       )) groupShape.connector       = ConnectorShape.parse          (child, workspace); else
            if (child.equalsName("xdr:graphicFrame")) groupShape.graphicFrame    = GraphicFrame.parse            (child, workspace); else
            if (child.equalsName("xdr:grpSp"       )) groupShape.nestedGroup     = parseGroupShape               (child, workspace); else
            if (child.equalsName("xdr:grpSpPr"     )) groupShape.groupProperties = GroupShapeProperties.parseGroupShapeProperties(child, workspace); else
            if (child.equalsName("xdr:nvGrpSpPr"   )) groupShape.nonVisualGroup  = GroupNonVisual.parseGroupNonVisual(child, workspace); else
            if (child.equalsName("xdr:pic"         )) groupShape.picture         = Picture.parsePicture          (child, workspace); else
            if (child.equalsName("xdr:sp"          )) groupShape.shape           = Shape2.parseShape               (child, workspace); }
        
        // DrawingAnchor3 also reaches this method when lazy_parse is false. Because it takes no
        // lazy flag, everything under the group is parsed eagerly.
        return(groupShape); }
    
    public ConnectorShape        connector;
    public GraphicFrame          graphicFrame;
    public GroupShape            nestedGroup;
    public GroupShapeProperties groupProperties;
    public GroupNonVisual        nonVisualGroup;
    public Picture               picture;
    public Shape2              shape; }
