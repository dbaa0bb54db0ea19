/*
 * Reads a tagged record body by first peeking at its tag name, then choosing a record type for
 * that name and letting that record parse the whole body from its start. The chosen record is kept
 * as the delegate of a ProgBinaryTagReader. That reader also receives acceptEmpty calls, and the
 * delegate does all the writing, so a body must be read before it can be written.
 */
package com.valroro.o2.formula;

import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ProgBinaryTagContainer2 extends RepeatNode {
    public ProgBinaryTagReader content = null;

    public ProgBinaryTagContainer2() {
        super((byte) 0x0F, (char) 0, (char) TextEnums.RecordType.RT_ProgBinaryTag.getValue());
        content = new ProgBinaryTagReader();
    }

    @Override
    public void acceptEmpty(ShapeGroup2 target) {
        content.accept(target);
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        int startOffset = input.position();
        ParseContext readState = (ParseContext) context;
        ShapeRecord5 tagHeader = new ShapeRecord5();
        boolean result = tagHeader.readFrom(input);
        UnicodeCString tagNameBuffer = new UnicodeCString();
        // The header length is in bytes and each name character takes two, so a length of 16 gives
        // 8 characters, decoded from 16 bytes.
        char tagNameLength = (char) (tagHeader.length / 2);
        result = result && tagNameBuffer.readFrom(input, tagNameLength);
        TextString tagName = BinaryIo.decodeBytes(tagNameBuffer.bytes, 0, tagNameLength * 2, StringEncoding.NSUnicodeStringEncoding);
        // Any name other than the three listed falls back to CompositeRecord3.
        if (BinaryIo.matchesText(tagName, "___PPT9")) content.delegate = new EnvironmentContainer();
        else if (BinaryIo.matchesText(tagName, "___PPT10")) content.delegate = new DocumentContainer2();
        else if (BinaryIo.matchesText(tagName, "___PPT12")) content.delegate = new ChildListContainer();
        else content.delegate = new CompositeRecord3();
        if (result) {
            // Re-read the body from its start with the record chosen by the tag name
            input.seek(startOffset);
            result = result && content.delegate.readRecordBody(input, readState);
        }
        // The temporary header, name buffer and decoded name are released on every path once the
        // delegate has run.
        tagHeader.release(); tagNameBuffer.release();
        if (tagName != null) { tagName.release(); }
        return result;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        return content.delegate.writeRecordBody(output, context);
    }

    @Override
    public void onDealloc() {
        if (content != null) { content.release(); content = null; }
    }
}
