/*
 * Holds at most one parsed node for each of six color child kinds. addChild matches the child's
 * qualified name against a:hslClr, a:prstClr, a:schemeClr, a:scrgbClr, a:srgbClr and a:sysClr,
 * parses the child into the matching field, and hands any other name to EffectBase. onDealloc
 * releases each non-null field and nulls it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ColorChoice2 extends EffectBase {
    public SysColor hslColor = null;

    public ScRgbColorRef presetColor = null;

    public SchemeColor2 schemeColor = null;

    public ScrgbColorNode scrgbColor = null;

    public SrgbColor srgbColor = null;

    public SystemColor sysColor = null;

    @Override
    public boolean addChild(XmlElement element, RefHolder parseContext) {
        // result doubles as the match flag: each test assigns it, so the method returns true for a
        // recognized color name and otherwise whatever the superclass returns.
        boolean result;

        if ((result = ((QualifiedName) element).equalsName("a:hslClr")) == true) {
            hslColor = SysColor.create(element, parseContext);
        } else if ((result = ((QualifiedName) element).equalsName("a:prstClr")) == true) {
            presetColor = ScRgbColorRef.create(element, parseContext);
        } else if ((result = ((QualifiedName) element).equalsName("a:schemeClr")) == true) {
            // A repeated a:schemeClr child releases the earlier SchemeColor2 before the new one is
            // stored.
            if (schemeColor != null) {
                schemeColor.release();
                schemeColor = null;
            }

            schemeColor = SchemeColor2.parse(element, parseContext);
        } else if ((result = ((QualifiedName) element).equalsName("a:scrgbClr")) == true) {
            scrgbColor = ScrgbColorNode.parse(element, parseContext);
        } else if ((result = ((QualifiedName) element).equalsName("a:srgbClr")) == true) {
            srgbColor = SrgbColor.parse(element, parseContext);
        } else if ((result = ((QualifiedName) element).equalsName("a:sysClr")) == true) {
            sysColor = SystemColor.parse(element, parseContext);
        } else {
            result = super.addChild(element, parseContext);
        }

        return result;
    }

    public ColorChoice2(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        if (hslColor != null) {
            hslColor.release();
            hslColor = null;
        }

        if (presetColor != null) {
            presetColor.release();
            presetColor = null;
        }

        if (schemeColor != null) {
            schemeColor.release();
            schemeColor = null;
        }

        if (scrgbColor != null) {
            scrgbColor.release();
            scrgbColor = null;
        }

        if (srgbColor != null) {
            srgbColor.release();
            srgbColor = null;
        }

        if (sysColor != null) {
            sysColor.release();
            sysColor = null;
        }
    }
}
