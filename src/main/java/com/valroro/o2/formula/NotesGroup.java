package com.valroro.o2.formula;

/**
 * An entry of a presentation drawing's shape list: a single shape (NotesShape, 0xF004) or a
 * nested group list whose entries are NotesGroups again.
 */
class NotesGroup extends ShapeEntry {
    public NotesGroup() {
        super();
    }

    @Override
    public ShapeContainer2 getShapeContainer() {
        return new NotesShape();
    }

    @Override
    public ChildListRecord createChildren() {
        return newShapeList();
    }

    /** A shape list (0xF003) whose entries are read as NotesGroups. */
    static ChildListRecord newShapeList() {
        return new ChildListRecord() {
            @Override
            public ShapeData createChild() {
                return new NotesGroup();
            }
        };
    }
}
