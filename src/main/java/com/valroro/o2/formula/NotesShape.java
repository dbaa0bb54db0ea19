package com.valroro.o2.formula;

/**
 * A shape container of a presentation drawing: its client anchor (0xF010) is a rectangle record,
 * its client data (0xF011) and client text box (0xF00D) hold presentation records.
 */
class NotesShape extends ShapeContainer2 {
    public NotesShape() {
        super();
    }

    @Override
    public SpacerBox createBlipStore() {
        return new WrapperContainer();
    }

    @Override
    public GenericBox createGroupData() {
        return new TextOptionsRecord();
    }

    @Override
    public PaddingBox createTextOptions() {
        return new GroupRecord2();
    }

    /**
     * The shape's place among the shapes of its group: its index in the group container's
     * records, less the group's own shape record that comes first.
     */
    public int getZOrder() {
        if (parent == null || parent.children == null) {
            return 0;
        }
        int index = com.valroro.o2.xml.BinaryIo.indexOfItem(parent.children, this);
        return index > 0 ? index - 1 : 0;
    }

    /** Before the shape is built from this record: the record reads nothing more from the slide. */
    public void resolveFrom(NotesSlideNode slide) {
    }

    /** After the shape is built: the shape already holds this record (extraData), nothing more is linked. */
    public void attachTo(NotesSlideNode slide) {
    }
}
