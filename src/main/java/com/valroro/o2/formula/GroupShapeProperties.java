/*
 * Reads group-shape properties from their element in two steps. First the bwMode attribute is kept
 * as raw text. Then every direct child whose name matches one of eleven fill, effect, scene,
 * extension or transform elements is parsed by its own type onto a field. Unmatched children are
 * ignored, and a repeated name keeps the last child read. onDealloc releases each non-null field,
 * the attribute text included.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class GroupShapeProperties extends ShapeBase
    {
    public GroupShapeProperties(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper);
        
        // All twelve fields start null, which is how a caller sees after parsing that a child
        // element was absent.
        blackWhiteMode  = null;
        blipFill        = null;
        effectDag       = null;
        effectList      = null;
        extensionList   = null;
        gradientFill    = null;
        groupFill       = null;
        noFill          = null;
        patternFill     = null;
        scene3d         = null;
        solidFill       = null;
        transform       = null; }
    
    /**
     * Each field is nulled right after its release, so a second call releases nothing.
     */
    @Override
    public void onDealloc()
        { if (blackWhiteMode != null) { blackWhiteMode.release(); blackWhiteMode = null; }
        if (blipFill       != null) { blipFill.release();       blipFill       = null; }
        if (effectDag      != null) { effectDag.release();      effectDag      = null; }
        if (effectList     != null) { effectList.release();     effectList     = null; }
        if (extensionList  != null) { extensionList.release();  extensionList  = null; }
        if (gradientFill   != null) { gradientFill.release();   gradientFill   = null; }
        if (groupFill      != null) { groupFill.release();      groupFill      = null; }
        if (noFill         != null) { noFill.release();         noFill         = null; }
        if (patternFill    != null) { patternFill.release();    patternFill    = null; }
        if (scene3d        != null) { scene3d.release();        scene3d        = null; }
        if (solidFill      != null) { solidFill.release();      solidFill      = null; }
        if (transform      != null) { transform.release();      transform      = null; } }
    
    public static GroupShapeProperties parseGroupShapeProperties(XmlElement xmlWrapper, RefHolder workspace)
        { GroupShapeProperties groupShapeProperties = new GroupShapeProperties(xmlWrapper);
        
        // One RecordRef receives the bwMode attribute; its text is detached into blackWhiteMode
        // before the holder is released.
        final RecordRef attribute = new RecordRef();
        
        xmlWrapper.getAttribute("bwMode", attribute);
        groupShapeProperties.blackWhiteMode = attribute.detachText();
        // The release follows detachText and comes before the child loop; no attribute is read
        // after this point.
        attribute.release();
        
        final ObjectVector children = xmlWrapper.getChildren();
        
        final int childCount = BinaryIo.countOf((ObjectList)children);
        
        for (int i = 0; i < childCount; ++i)
            { final XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            
            // Fill children are stored independently. If an element carries, say, both xdr:noFill
            // and xdr:solidFill, both fields end up set and nothing here picks between them.
            if (child.equalsName("xdr:blipFill"  )) groupShapeProperties.blipFill      = BlipFillProperties.create          (child, workspace); else
            if (child.equalsName("xdr:effectDag" )) groupShapeProperties.effectDag     = FillToRectEffect.create             (child, workspace); else
            if (child.equalsName("xdr:effectLst" )) groupShapeProperties.effectList    = EffectList.parse       (child, workspace); else
            if (child.equalsName("xdr:extLst"    )) groupShapeProperties.extensionList = OutlineExtensionList.create(child, workspace); else
            if (child.equalsName("xdr:gradFill"  )) groupShapeProperties.gradientFill  = GradientFill3.parse         (child, workspace); else
            if (child.equalsName("xdr:grpFill"   )) groupShapeProperties.groupFill     = NoOpEffectD.parse         (child, workspace); else
            if (child.equalsName("xdr:noFill"    )) groupShapeProperties.noFill        = NoOpEffectF.parse        (child, workspace); else
            if (child.equalsName("xdr:pattFill"  )) groupShapeProperties.patternFill   = PatternFill.parse    (child, workspace); else
            if (child.equalsName("xdr:scene3d"   )) groupShapeProperties.scene3d       = SceneProperties.parse        (child, workspace); else
            if (child.equalsName("xdr:solidFill" )) groupShapeProperties.solidFill     = SolidFill.parse      (child, workspace); else
            if (child.equalsName("xdr:xfrm"      )) groupShapeProperties.transform     = GroupTransform.parseGroupTransform(child, workspace); }
        
        // With no recognised children, the object is still returned, with every child field null.
        return(groupShapeProperties); }
    
    /**
     * Holds the bwMode attribute text as read, without interpreting it.
     */
    public TextString blackWhiteMode;
    public RecordWrapper3 blipFill;
    public RecordWrapper3 effectDag;
    public RecordWrapper3 effectList;
    public OutlineExtensionList extensionList;
    public RecordWrapper3 gradientFill;
    public RecordWrapper3 groupFill;
    public RecordWrapper3 noFill;
    public RecordWrapper3 patternFill;
    public RecordWrapper3 scene3d;
    public SolidFill solidFill;
    public GroupTransform transform; }
