package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Turns a chart part read from a package (its chart space) into the shape that shows it: the
 * shape geometry ChartRenderer draws from its chartSpace.
 */
class ConverterBase extends RefCounted {

    /**
     * A new chart shape under parent holding the chart space (the shape takes over the caller's
     * reference); null without a chart. The part's folder, its relationships and the lookup of the
     * document's theme are what the chart's own parts are resolved against; a chart space keeps
     * its parts as read, so nothing further is resolved here.
     */
    public static ShapeGeometry createShapeGeometry(RefCounted parent, ChartSpace chart, TextString partFolder,
            PackageRelationships relationships, WordDocumentPart lookup) {
        if (chart == null) {
            return null;
        }
        ShapeGeometry shape = new ShapeGeometry(parent);
        shape.chartSpace = chart;
        return shape;
    }
}
