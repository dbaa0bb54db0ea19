/*
 * Builds a shape from its element in two passes. First, four attributes (fLocksText, fPublished,
 * macro and textlink) are copied as raw text through one shared RecordRef. Then the xdr:nvSpPr,
 * xdr:spPr, xdr:style and xdr:txBody children are parsed by their own types onto fields. Other
 * children are ignored, a repeated name keeps the last one read, and onDealloc releases every
 * field that was set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class Shape2 extends ShapeBase
    {
    public Shape2(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        locksText = null;
        published = null;
        macro = null;
        textLink = null;
        nonVisualShape = null;
        shapeProperties = null;
        style = null;
        textBody = null; }
    
    /**
     * Clearing each field after release lets onDealloc run again without releasing the same object
     * twice.
     */
    @Override
    public void onDealloc()
        { if (locksText        != null) { locksText.release();        locksText        = null; }
        if (published        != null) { published.release();        published        = null; }
        if (macro        != null) { macro.release();        macro        = null; }
        if (textLink        != null) { textLink.release();        textLink        = null; }
        if (nonVisualShape     != null) { nonVisualShape.release();     nonVisualShape     = null; }
        if (shapeProperties    != null) { shapeProperties.release();    shapeProperties    = null; }
        if (style              != null) { style.release();              style              = null; }
        if (textBody           != null) { textBody.release();           textBody           = null; } }
    
    public static Shape2 parseShape(XmlElement xmlWrapper, RefHolder workspace)
        { Shape2 shape = new Shape2(xmlWrapper);
        
        // The RecordRef is reused for all four attributes and released only after the last
        // detachText, before the children are read.
        final RecordRef attribute = new RecordRef();
        
        xmlWrapper.getAttribute("fLocksText", attribute);
        shape.locksText = attribute.detachText();
        xmlWrapper.getAttribute("fPublished", attribute);
        shape.published = attribute.detachText();
        xmlWrapper.getAttribute("macro", attribute);
        shape.macro = attribute.detachText();
        xmlWrapper.getAttribute("textlink", attribute);
        shape.textLink = attribute.detachText();
        
        attribute.release();
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            // When DrawingAnchor3 parses lazily, this method is not called. There the xdr:sp
            // element is only wrapped by the constructor, so all eight fields stay null.
            if (child.equalsName("xdr:nvSpPr")) shape.nonVisualShape = ShapeNonVisual2.parseShapeNonVisual(child, workspace); else
            if (child.equalsName("xdr:spPr"  )) shape.shapeProperties = ShapeProperties4.parse(child, workspace); else
            if (child.equalsName("xdr:style" )) shape.style = ShapeStyleRefs.parse(child, workspace); else
            if (child.equalsName("xdr:txBody")) shape.textBody = TextBody5.parse(child, workspace); }
        
        return(shape); }
    
    public TextString locksText;
    public TextString published;
    public TextString macro;
    public TextString textLink;
    public ShapeNonVisual2 nonVisualShape;
    public ShapeProperties4 shapeProperties;
    public ShapeStyleRefs style;
    public TextBody5 textBody; }
