/*
 * Builds the non-visual description of a picture. It keeps the xdr:cNvPicPr and xdr:cNvPr
 * children, each parsed by its own type, on two public fields that onDealloc releases.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class PictureNonVisual2 extends ShapeBase
    {
    public PictureNonVisual2(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        nonVisualPictureProperties = null;
        nonVisualProperties        = null; }
    
    /**
     * Each field is nulled after release, so a second call finds nothing to release.
     */
    @Override
    public void onDealloc()
        { if (nonVisualPictureProperties != null) { nonVisualPictureProperties.release(); nonVisualPictureProperties = null; }
        if (nonVisualProperties        != null) { nonVisualProperties.release();        nonVisualProperties        = null; } }
    
    public static PictureNonVisual2 parsePictureNonVisual(XmlElement xmlWrapper, RefHolder workspace)
        { PictureNonVisual2 pictureNonVisual = new PictureNonVisual2(xmlWrapper);
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            // Other child names are ignored. A name seen twice leaves the later child's result,
            // and an absent child leaves its field null.
            if (child.equalsName("xdr:cNvPicPr")) pictureNonVisual.nonVisualPictureProperties = PictureNonVisual.parse(child, workspace); else
            if (child.equalsName("xdr:cNvPr"   )) pictureNonVisual.nonVisualProperties        = ShapeNonVisualProps.parse(child, workspace); }
        
        return(pictureNonVisual); }
    
    public PictureNonVisual nonVisualPictureProperties;
    public ShapeNonVisualProps nonVisualProperties; }
