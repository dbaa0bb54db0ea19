package com.valroro.wordprocessor;

import com.valroro.o2.formula.GeometrySource;

/**
 * The layout's binding to one geometry source of the document; TextLayout keeps one per source
 * and matches them by the source's identity.
 */
class VariantGeometry {

    final GeometrySource source;

    VariantGeometry(GeometrySource source) {
        this.source = source;
    }
}
