package com.valroro.o2.formula;

/**
 * What a text document's nodes tell the part that keeps the document's file form (TextDocument.getLayout):
 * formatting given to a range or to a paragraph mark, notes, comment anchors and floating items taken
 * out, and whether deleted text is kept as a tracked deletion. The document's store implements it.
 */
interface AbstractLayout {
    /** Hands the character properties now given to the runs between start and end on to the file form. */
    void applyRangeProperties(TextCursor start, TextCursor end, CharacterProperties2 props, boolean inclusive,
            boolean splitLeft);

    /** Hands the paragraph mark's formatting, after props were applied to it (toggled when toggle), on. */
    void applyMarkProperties(Paragraph paragraph, CharacterProperties2 props, boolean toggle);

    /** Hands the paragraph mark's formatting, now props, on. */
    void updateMarkProperties(Paragraph paragraph, CharacterProperties2 props);

    /** Whether deleted text stays in the document as a tracked deletion. */
    boolean tracksDeletions();

    void removeNote(NoteReference note, boolean refresh);

    void removeContainer(ContainerProxyRecord proxy, boolean refresh);

    void removeSequenceField(SequenceField field, boolean refresh);

    /** Makes the numbering the paragraph properties use ready to be compared. */
    void resolveList(Paragraph2 props);

    /** The style new formatting starts from. */
    Style getCurrentStyle();
}
