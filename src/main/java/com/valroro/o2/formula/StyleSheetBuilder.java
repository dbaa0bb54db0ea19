package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;

/**
 * Style sheet of a package (workbook styles or document styles): the package it belongs to, its
 * styles part, which the package reads on first use, and the styles read from it. Each kind of
 * sheet makes its own style entries through newStyle; a style keeps its type, default flag and id
 * in LazyFieldState's text, value and result.
 */
class StyleSheetBuilder extends RefCounted {
    public PackageWriter owner;
    public XmlDeclaration stylesPart = null;
    public ObjectVector styles = null;

    public StyleSheetBuilder(PackageWriter owner) {
        this.owner = owner;
        this.styles = BinaryIo.createCleared();
    }

    public LazyFieldState newStyle() {
        return new LazyFieldState(this);
    }

    /** The first style with styleId, or null. */
    public LazyFieldState findStyle(TextString styleId) {
        for (int i = 0, count = BinaryIo.countOf(styles); i < count; i++) {
            LazyFieldState style = (LazyFieldState)BinaryIo.itemAt2(styles, i);
            if (BinaryIo.isEqual(style.result, styleId)) {
                return style;
            }
        }
        return null;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(styles);
        if (styles != null) {
            styles.release();
            styles = null;
        }
        if (stylesPart != null) {
            stylesPart.release();
            stylesPart = null;
        }
    }
}
