/*
 * Shape record built on WrapperRecord3, so its size, reading, writing and visiting all go through
 * the single wrapped child. The shape-part fields are only declared here, and getShapeContainer
 * and createChildren return null in this class.
 */
package com.valroro.o2.formula;

class ShapeData extends WrapperRecord3 {
    public RectangleRecord props = null;
    public FlagsRecord4 anchor = null;
    public OptionRecord group = null;
    public EndRecord blipData = null;
    public TextRunTableView textbox = null;
    public ClientDataRecord clientData = null;
    public IntRectBox choice = null;

    public ShapeContainer2 getShapeContainer() {
        return null;
    }

    public ChildListRecord createChildren() {
        return null;
    }

    public GenericBox options = null;

    public ShapeData() {}

    @Override
    public void onDealloc() {}

}//end of class ShapeData
