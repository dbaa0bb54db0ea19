package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Chart frame whose points are counted as the plot's point count before the legend is laid out.
 */
class MultiSeriesItem extends ShapeGeometry {
    public MultiSeriesItem(RefCounted parent) {
        super(parent);
    }

    @Override
    public ShapeNode3 createInstance() {
        return new MultiSeriesItem(this.parent);
    }
}
