package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlDeclaration;

/**
 * Style sheet of a package (workbook styles or document styles): the package it belongs to and
 * its styles part, which the package reads on first use. Each kind of sheet makes its own style
 * entries through newStyle.
 */
class StyleSheetBuilder extends RefCounted {
    public PackageWriter owner;
    public XmlDeclaration stylesPart = null;

    public StyleSheetBuilder(PackageWriter owner) {
        this.owner = owner;
    }

    public LazyFieldState newStyle() {
        return new LazyFieldState(this);
    }

    @Override
    public void onDealloc() {
        if (stylesPart != null) {
            stylesPart.release();
            stylesPart = null;
        }
    }
}
