package com.valroro.o2.formula;

/**
 * The OfficeArt drawing (0xF002) of a presentation slide: its shape list holds NotesGroup
 * entries; its background shape is a plain shape container (the sheet's fill, no slide shape).
 */
class NotesDrawingContainer extends MediaInfoBox {
    public NotesDrawingContainer() {
        super();
    }

    @Override
    public ChildListRecord getSampleTable() {
        if (sampleTable == null) {
            sampleTable = NotesGroup.newShapeList();
        }
        return sampleTable;
    }

    @Override
    public ShapeContainer2 getSampleSizes() {
        if (sampleSizes == null) {
            sampleSizes = new ShapeContainer2();
        }
        return sampleSizes;
    }

    @Override
    public ShapeContainer2 obtainSampleSizes(com.valroro.collect.BooleanHolder isNew) {
        boolean created = sampleSizes == null;
        getSampleSizes();
        if (isNew != null) {
            isNew.setValue(created);
        }
        return sampleSizes;
    }
}
