package com.valroro.o2.formula;

/**
 * Empty holder.
 */
class EmptyHolder extends ChartElement {
    /**
     * Construct empty holder.
     */
    protected EmptyHolder() {
        // This holder has no backing XML node. The base class receives null.
        super(null);
    }

    /**
     * Holds no fields, so there is nothing to release.
     */
    @Override
    public void onDealloc() {
    }

}
