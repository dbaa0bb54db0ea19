/*
 * An element object with no XML behind it; it passes null to the superclass.
 */
package com.valroro.o2.formula;

class NullElement extends ChartElement
{
    @Override
    public void onDealloc() { }

    protected NullElement()
    {
        super(null);
    }
    
}
