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

    /** Nothing its one caller (ShapeConverter2.convertShape) uses says what the record takes from the slide before its shape is built: it takes nothing. */
    public void resolveFrom(NotesSlideNode slide) {
    }
}
