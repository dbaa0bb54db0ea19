/*
 * Collects outline properties from an XML element. Four attributes are kept as text, and up to
 * twelve child elements are each parsed into their own object. create builds the instance and
 * calls parse; addAttribute and addChild match names and pass anything unmatched to EffectBase.
 * Each field stays null until its attribute or child appears, and onDealloc releases every field
 * that is not null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class OutlineProperties extends EffectBase {

    /**
     * Text of the algn, cap, cmpd and w attributes, as returned by getValue(true), with no further
     * conversion.
     */
    public TextString alignment;
    public TextString capStyle;
    public TextString compoundType;
    public TextString widthValue;
    /**
     * One object per recognized a: child element; each stays null when its element is absent.
     */
    public AlphaOutsetEffect bevel;
    public EffectDagContainer customDash;
    public OutlineExtensionList extensionList;
    public GradientFill3 gradientFill;
    public NoOpEffectE headEnd;
    public ColorLimit miter;
    public NoOpEffectF noFill;
    public PatternFill pattern;
    public NoOpEffectG presetDash;
    public EffectStub round;
    public SolidFill solidFill;
    public ContentHolder tailEnd;

    public OutlineProperties(XmlElement element) {
        super(element);
        alignment = null;
        capStyle = null;
        compoundType = null;
        widthValue = null;
        bevel = null;
        customDash = null;
        extensionList = null;
        gradientFill = null;
        headEnd = null;
        miter = null;
        noFill = null;
        pattern = null;
        presetDash = null;
        round = null;
        solidFill = null;
        tailEnd = null;
    }

    public static OutlineProperties create(XmlElement children, RefHolder element) {
        OutlineProperties spPr = new OutlineProperties(children);
        spPr.parse(element);
        return spPr;
    }

    @Override
    public boolean addAttribute(AttributeValue content, RefHolder b_end) {
        // Matched attributes always report true, and only unmatched ones take their result from
        // EffectBase.
        boolean c_end = true;
        if (content.equalsName("algn")) {
            alignment = content.getValue(true);
        } else if (content.equalsName("cap")) {
            capStyle = content.getValue(true);
        } else if (content.equalsName("cmpd")) {
            compoundType = content.getValue(true);
        } else if (content.equalsName("w")) {
            widthValue = content.getValue(true);
        } else {
            c_end = super.addAttribute(content, b_end);
        }
        return c_end;
    }

    @Override
    public boolean addChild(XmlElement content, RefHolder b_end) {
        boolean Rval = true;
        // Child names are compared with the a: prefix, unlike the bare attribute names above.
        if (((QualifiedName) content).equalsName("a:bevel")) {
            // bevel, custDash and extLst are built with create, while the other children use their
            // type's parse method; both take the element and the holder.
            bevel = AlphaOutsetEffect.create(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:custDash")) {
            customDash = EffectDagContainer.create(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:extLst")) {
            extensionList = OutlineExtensionList.create(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:gradFill")) {
            gradientFill = GradientFill3.parse(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:headEnd")) {
            headEnd = NoOpEffectE.parse(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:miter")) {
            miter = ColorLimit.parse(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:noFill")) {
            noFill = NoOpEffectF.parse(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:pattFill")) {
            pattern = PatternFill.parse(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:prstDash")) {
            presetDash = NoOpEffectG.parse(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:round")) {
            round = EffectStub.parse(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:solidFill")) {
            solidFill = SolidFill.parse(content, b_end);
        } else if (((QualifiedName) content).equalsName("a:tailEnd")) {
            tailEnd = ContentHolder.parse(content, b_end);
        } else {
            // Unmatched children are left to EffectBase, and its result becomes the return value.
            Rval = super.addChild(content, b_end);
        }
        return Rval;
    }

    @Override
    public void onDealloc() {
        // Each field is checked for null, because any attribute or child may have been absent from
        // the element.
        if (alignment != null) {
            alignment.release();
            alignment = null;
        }
        if (capStyle != null) {
            capStyle.release();
            capStyle = null;
        }
        if (compoundType != null) {
            compoundType.release();
            compoundType = null;
        }
        if (widthValue != null) {
            widthValue.release();
            widthValue = null;
        }
        if (bevel != null) {
            bevel.release();
            bevel = null;
        }
        if (customDash != null) {
            customDash.release();
            customDash = null;
        }
        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }
        if (gradientFill != null) {
            gradientFill.release();
            gradientFill = null;
        }
        if (headEnd != null) {
            headEnd.release();
            headEnd = null;
        }
        if (miter != null) {
            miter.release();
            miter = null;
        }
        if (noFill != null) {
            noFill.release();
            noFill = null;
        }
        if (pattern != null) {
            pattern.release();
            pattern = null;
        }
        if (presetDash != null) {
            presetDash.release();
            presetDash = null;
        }
        if (round != null) {
            round.release();
            round = null;
        }
        if (solidFill != null) {
            solidFill.release();
            solidFill = null;
        }
        if (tailEnd != null) {
            tailEnd.release();
            tailEnd = null;
        }
    }

}
