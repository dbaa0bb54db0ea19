/*
 * Reads a color transform element: hueDir and meth attributes are stored as text strings, and each
 * color child is appended to the colors vector in document order. a:hslClr children become
 * SysColor objects through SysColor.create, while a:prstClr, a:schemeClr, a:scrgbClr, a:srgbClr
 * and a:sysClr are wrapped in a plain ShapeStyleBuilder built from the element. onDealloc releases
 * both strings, then clears and releases the vector.
 */
package com.valroro.o2.formula;

class HueColorTransform extends ShapeStyleBuilder {
    public HueColorTransform(com.valroro.o2.xml.XmlElement element) {
        super(element);
        hueDirection = null;
        method = null;
        colors = com.valroro.o2.xml.BinaryIo.createCleared();
    }

    @Override
    public boolean addAttribute(com.valroro.o2.xml.AttributeValue attribute, RefHolder refs) {
        if (attribute.equalsName("hueDir")) {
            this.hueDirection = attribute.getValue(true);
            return true;
        } else
        if (attribute.equalsName("meth")) {
            this.method = attribute.getValue(true);
            return true;
        } else
        return super.addAttribute(attribute, refs);
    }

    @Override
    public boolean addChild(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        // hslClr takes a separate path because it is the only name built by SysColor.create; the
        // other five share one constructor call.
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:hslClr")) {
            SysColor hslColor = SysColor.create(element, refs);
            com.valroro.o2.xml.BinaryIo.insertItem(this.colors, hslColor, false);
        } else {
            ShapeStyleBuilder color;
            if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:prstClr")) {
                // The constructor alone is called here, with no parse(refs) afterwards.
                color = new ShapeStyleBuilder(element);
            } else {
            if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:schemeClr")) {
                color = new ShapeStyleBuilder(element);
            } else {
            if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:scrgbClr")) {
                color = new ShapeStyleBuilder(element);
            } else {
            if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:srgbClr")) {
                color = new ShapeStyleBuilder(element);
            } else {
            if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:sysClr")) {
                color = new ShapeStyleBuilder(element);
            } else
            return super.addChild(element, refs);
            }
            }
            }
            }
            // Reached only by the five color names; an unknown name has already returned the base
            // class's result, so it is never inserted.
            com.valroro.o2.xml.BinaryIo.insertItem(this.colors, color, false);
        }
        // Both color branches report the child as handled.
        return true;
    }

    @Override
    public void onDealloc() {
        if (hueDirection != null) {
            hueDirection.release();
            hueDirection = null;
        }
        if (method != null) {
            method.release();
            method = null;
        }
        com.valroro.o2.xml.BinaryIo.clearAll(colors);
        if (colors != null) {
            colors.release();
            colors = null;
        }
    }

    public com.valroro.collect.TextString hueDirection = null;
    public com.valroro.collect.TextString method = null;
    public com.valroro.collect.ObjectVector colors = null;
}
