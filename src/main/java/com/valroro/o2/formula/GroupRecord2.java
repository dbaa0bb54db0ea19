package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The client text box (0xF00D) of a presentation shape: the text records of the shape (text
 * header, chars or bytes, style and ruler atoms ...), each read through a TextAtomFactory into
 * children, and written back in that order. A walk does not enter them: the converter reads them
 * when it leaves the text box (ShapeConverter2.convertGroup).
 */
class GroupRecord2 extends PaddingBox
{
    public GroupRecord2()
    {
        children = BinaryIo.createCleared();
    }

    @Override
    public int getBodySize()
    {
        int size = super.getBodySize();
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++)
            size += ((NoOpVisitor) BinaryIo.itemAt2(children, i)).getDepth();
        return size;
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        boolean ok = super.readBody(reader);
        ParseContext context = new ParseContext();
        int start = reader.position();
        while (ok && reader.position() - start < header.length) {
            TextAtomFactory record = new TextAtomFactory();
            ok = record.matchesEntry(reader, context);
            BinaryIo.insertItem(children, record, false);
        }
        reader.seek(start + header.length);
        return ok;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        boolean ok = true;
        ParseContext context = new ParseContext();
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++)
            ok = ok && ((NoOpVisitor) BinaryIo.itemAt2(children, i)).writeFullRecord(writer, context);
        return ok;
    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(children);
        if (children != null) {
            children.release();
            children = null;
        }
    }

    /**
     * A new paragraph at the end of the text's first page, formatted from its paragraph style run:
     * its level, and its alignment and bullet as the run, the master or the document styles give
     * them (the renderer resolves them in that order). Without a style run the paragraph takes
     * the alignment of the text type.
     */
    public Paragraph createParagraph(TextEnums.TextType type, ParagraphBulletFormat body, StyleTextPropContainer style,
            IndentedTextProps props, TextParagraphRenderer renderer, boolean resolve)
    {
        Paragraph paragraph = body.getSection(0).addParagraphItem(Integer.MAX_VALUE);
        Paragraph2 format = paragraph.getPropsEnsured();
        if (props == null) {
            format.setAlignment(renderer.buildRun(type));
            return paragraph;
        }
        format.setListLevel(props.level);
        TextEnums.AlignmentHolder alignment = new TextEnums.AlignmentHolder();
        if (renderer.resolveCharAlignment(props, type, alignment))
            format.setAlignment(AlignmentConverter.textAlignToAlignment(alignment.getAlignment()));
        com.valroro.collect.BooleanHolder bullet = new com.valroro.collect.BooleanHolder(false);
        if (renderer.resolveCharFlag(props, type, bullet))
            format.ensureNumbering().setBulleted(bullet.getValue());
        return paragraph;
    }

    /**
     * Ends the current paragraph and run (held by paragraph and run), at a paragraph mark and at
     * the end of a paragraph style run alike: the next character starts new ones.
     */
    public void flushRecords(com.valroro.o2.xml.RecordRef paragraph, com.valroro.o2.xml.RecordRef run, boolean atMark)
    {
        paragraph.setRecord(null);
        run.setRecord(null);
    }
}
