package com.valroro.o2.formula;

/**
 * Empty node.
 */
class EmptyNode2 extends ChartElement {

    @Override
    public void onDealloc() {
    }

    /**
     * Construct empty node.
     */
    protected EmptyNode2() {
        // This node has no backing XML node. The base class is given null.
        super(null);
    }
}
