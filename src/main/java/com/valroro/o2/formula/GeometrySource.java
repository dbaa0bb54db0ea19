package com.valroro.o2.formula;

/**
 * A source of page geometry in the text engine. The word layout binds one VariantGeometry to
 * each source it meets and finds that binding again by the source's identity.
 */
public interface GeometrySource {
}
