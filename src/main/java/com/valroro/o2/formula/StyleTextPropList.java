/*
 * Record holding a list of TextDefaults10Record entries. readRecordBody creates and reads entries
 * until the bytes consumed reach head.length or a read fails, and writeRecordBody writes them back
 * in order, stopping at the first failure. getDepth adds each entry's recordSize to the base size.
 * onDealloc clears the list before releasing it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class StyleTextPropList extends RepeatNode {
    public ObjectVector textProps = null;


    public StyleTextPropList() {
        // The super call takes the record type from RT_StyleTextProp10Atom; the other two values
        // are zero.
        super((byte) 0, '\0', (char) TextEnums.RecordType.RT_StyleTextProp10Atom.getValue());
        textProps = BinaryIo.createCleared();
    }


    @Override
    public int getDepth() {
        int size = super.getDepth();

        int textPropsCount = BinaryIo.countOf(textProps);
        for (int i = 0; i < textPropsCount; ++i) {
            TextDefaults10Record textProp = (TextDefaults10Record) BinaryIo.itemAt2(textProps, i);
            size += textProp.recordSize();
        }

        return size;
    }


    @Override
    public boolean readRecordBody(ByteArrayReader source, IdCounter context) {
        boolean success = false;
        ParseContext parseContext = (ParseContext) context;
        int startPos = source.position();

        success = true;
        // The loop ends once the bytes consumed since startPos reach head.length, and an entry
        // that reads past that point is not trimmed. Each entry joins the list before it is read,
        // so a failed read leaves a partly read entry in textProps.
        for (; success && (source.position() - startPos < head.length); ) {
            TextDefaults10Record textProp = new TextDefaults10Record();
            BinaryIo.insertItem(textProps, textProp, false);
            success = textProp.readRecord(source, parseContext);
            if (!success)
                break;
        }

        return success;
    }


    @Override
    public boolean writeRecordBody(DataBlockWriter destination, IdCounter context) {
        boolean success = false;
        ParseContext parseContext = (ParseContext) context;

        success = true;
        int textPropsCount = BinaryIo.countOf(textProps);
        for (int i = 0; success && i < textPropsCount; ++i) {
            TextDefaults10Record textProp = (TextDefaults10Record) BinaryIo.itemAt2(textProps, i);
            success = textProp.writeRecord(destination, parseContext);
            if (!success)
                break;
        }

        return success;
    }


    @Override
    public void onDealloc() {
        BinaryIo.clearAll(textProps);
        if (textProps != null) {
            textProps.release();
            textProps = null;
        }
    }
}
