/*
 * Builds a picture from its element. The fPublished and macro attributes are kept as raw text. The
 * xdr:blipFill, xdr:nvPicPr, xdr:spPr and xdr:style children are each parsed by their own type
 * onto a field. Other children are ignored, a repeated name keeps the last child, and onDealloc
 * releases every field that was set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class Picture extends ShapeBase
    {
    public Picture(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        published = null;
        macro = null;
        blipFill = null;
        nonVisualPicture = null;
        shapeProperties = null;
        style = null; }
    
    /**
     * Clearing each field after release makes a repeated call skip it.
     */
    @Override
    public void onDealloc()
        { if (published != null) { published.release();          published          = null; }
        if (macro           != null) { macro.release();           macro           = null; }
        if (blipFill        != null) { blipFill.release();        blipFill        = null; }
        if (nonVisualPicture != null) { nonVisualPicture.release(); nonVisualPicture = null; }
        if (shapeProperties      != null) { shapeProperties.release(); shapeProperties      = null; }
        if (style                != null) { style.release();               style                = null; } }
    
    public static Picture parsePicture(XmlElement xmlWrapper, RefHolder workspace)
        { Picture picture = new Picture(xmlWrapper);
        
        // One RecordRef serves both attributes in turn and is released after the second
        // detachText, before the children are read.
        final RecordRef attribute = new RecordRef();
        
        xmlWrapper.getAttribute("fPublished", attribute);
        // fPublished stays text; no conversion to a boolean happens here.
        picture.published = attribute.detachText();
        xmlWrapper.getAttribute("macro", attribute);
        picture.macro = attribute.detachText();
        attribute.release();
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        // With no children the loop is skipped, and the four child fields stay null.
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            if (child.equalsName("xdr:blipFill"  )) picture.blipFill       = PictureFill.parseFill              (child, workspace); else
            if (child.equalsName("xdr:nvPicPr"   )) picture.nonVisualPicture = PictureNonVisual2.parsePictureNonVisual(child, workspace); else
            if (child.equalsName("xdr:spPr"      )) picture.shapeProperties = ShapeProperties4.parse(child, workspace); else
            if (child.equalsName("xdr:style"     )) picture.style = ShapeStyleRefs.parse(child, workspace); }
        
        return(picture); }
    
    public TextString published;
    public TextString macro;
    public PictureFill blipFill;
    public PictureNonVisual2 nonVisualPicture;
    public ShapeProperties4 shapeProperties;
    public ShapeStyleRefs style; }
