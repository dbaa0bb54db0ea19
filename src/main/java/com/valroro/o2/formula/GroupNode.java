package com.valroro.o2.formula;

import com.valroro.o2.formula.PresentationTypes.PlaceholderType;

/**
 * Visitor for the records of a shape group: it sits between the handler of the enclosing shapes
 * (its parent) and the handlers of the group's children, and holds the group shape being filled.
 */
class GroupNode extends ShapeGroup2 {
    /** The group shape being filled, or null. */
    public Shape group = null;

    /** The placeholder style type goes to the group shape. */
    public void setStyleTypeOnly(PlaceholderType type) {
        if (group != null) {
            group.setStyleTypeOnly(type);
        }
    }
}
