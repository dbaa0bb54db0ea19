/*
 * Builds one drawing anchor from its XML element by matching each direct child's name and storing
 * the parsed result on a field. That field is either declared here (extent, anchorFrom) or
 * inherited from DrawingAnchorBase. The lazy_parse flag lets a caller skip parsing the shape
 * content while xdr:from, xdr:ext and the client-data and content-part children are still parsed.
 * The caller gets the anchor back and frees what it holds through onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Wraps one drawing anchor and assigns each recognised child to a field inherited from
 * DrawingAnchorBase. Only the extent and anchorFrom are released here.
 */
class DrawingAnchor3 extends DrawingAnchorBase
    {
    /**
     * The constructor clears only extent; anchorFrom keeps Java's default null until parse assigns
     * it.
     */
    public DrawingAnchor3(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        extent = null; }
    
    /**
     * Nulling each field right after its release means a repeated onDealloc call finds nothing
     * left to release.
     */
    @Override
    public void onDealloc()
        { if (extent != null) { extent.release(); extent = null; }
          if (anchorFrom != null) { anchorFrom.release(); anchorFrom = null; } }
    
    // With lazy_parse set, shape children are only wrapped and not parsed.
    public static DrawingAnchor3
    parseDrawingAnchor(XmlElement xmlWrapper, RefHolder workspace, boolean lazy_parse)
        { DrawingAnchor3 drawingAnchor = new DrawingAnchor3(xmlWrapper);
        
        // Children are read in the order getChildren returns them, so a name that occurs twice
        // leaves the later child's result in its field.
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            // lazy_parse matters only for xdr:cxnSp, xdr:graphicFrame, xdr:grpSp, xdr:pic and
            // xdr:sp. When it is set, each of these is wrapped by its constructor and no parse
            // method is called, so nothing under it is read here. xdr:clientData, xdr:contentPart,
            // xdr:ext and xdr:from are parsed either way. An eager xdr:grpSp goes through
            // GroupShape.parseGroupShape, which takes no lazy flag, so its whole subtree is
            // parsed. An mc:AlternateContent child reaches parseAlternate, with the same flag,
            // only when findChild locates an mc:Fallback in it; otherwise it is skipped like any
            // unmatched name.
            if (child.equalsName("xdr:clientData"   ))
                { drawingAnchor.clientData   = SheetFlags .parse(child, workspace);                                                                                                     }                                                                               else
            if (child.equalsName("xdr:contentPart"  ))
                { drawingAnchor.contentPart  = RelationshipId          .parse(child, workspace);                                                                                                     }                                                                                else
            if (child.equalsName("xdr:cxnSp"        ))
                { if (lazy_parse)
                    drawingAnchor.connector = new ConnectorShape(child);
                else
                    drawingAnchor.connector  = ConnectorShape             .parse(child, workspace);                                                                                                     }                                                                               else
            if (child.equalsName("xdr:ext"          ))
                { drawingAnchor.extent       = Extent . parse   (child, workspace);                                                                                                     }                                                                               else
            if (child.equalsName("xdr:from"         ))
                { drawingAnchor.anchorFrom = MarkerPosition            .parse(child, workspace);                                                                                                     }                                                                                else
            if (child.equalsName("xdr:graphicFrame"))
                { if (lazy_parse)
                    drawingAnchor.graphicFrame = new GraphicFrame(child);
                else
                    drawingAnchor.graphicFrame = GraphicFrame             .parse(child, workspace);                                                                                                     }                                                                               else
            if (child.equalsName("xdr:grpSp"        ))
                { if (lazy_parse)
                    drawingAnchor.groupShape = new GroupShape(child);
                else
                    drawingAnchor.groupShape = GroupShape             .parseGroupShape(child, workspace);                                                                                                     }                                                                               else
            if (child.equalsName("xdr:pic"          ))
                { if (lazy_parse)
                    drawingAnchor.picture = new Picture(child);
                else
                    drawingAnchor.picture = Picture             .parsePicture(child, workspace);                                                                                                     }                                                                               else
            if (child.equalsName("xdr:sp"           ))
                { if (lazy_parse)
                    drawingAnchor.shape = new Shape2(child);
                else
                    drawingAnchor.shape  =                                       Shape2             .parseShape(child, workspace);
                                                                                                                    }                                                                               else
            if (child.equalsName("mc:AlternateContent" ) )
                if (child.findChild("mc:Fallback", 0) != null)
                    drawingAnchor.parseAlternate(child, workspace, lazy_parse); }
        
        // An element with no children skips the loop, and the anchor is returned with no child
        // fields set.
        return(drawingAnchor); }
    
    /**
     * Apart from extent and anchorFrom, these fields are not assigned by the parse above, so they stay at their default null.
     */
    public SheetFlags anchorClientData;
    public RelationshipId anchorContentPart;
    public ConnectorShape anchorConnector;
    public Extent extent;
    /**
     * Filled from the xdr:from child by MarkerPosition.parse, whatever lazy_parse is.
     */
    public MarkerPosition anchorFrom;
    public GraphicFrame anchorGraphicFrame;
    public GroupShape anchorGroupShape;
    public Picture anchorPicture;
    public Shape2 anchorShape; }
