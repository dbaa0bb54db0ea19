package com.valroro.o2.formula;

/**
 * ShapeGroup2 with no behaviour of its own.
 */
class EmptyRecord2 extends ShapeGroup2 {
    public EmptyRecord2() {}

    @Override
    public void onDealloc() {}

}//end of class EmptyRecord2
