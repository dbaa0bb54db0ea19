/*
 * Keeps the TextPropEntry list of a master text property record. readRecordBody parses entries
 * until the record body is used up, writeRecordBody writes them back in list order, and getDepth
 * adds each entry's size to the base size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class MasterTextProps extends RepeatNode
{
    public ObjectVector textProps = null;

    public MasterTextProps() {
        super((byte) 0, '\0', (char) RecordType.RT_MasterTextPropAtom.getValue());
        textProps = BinaryIo.createCleared();
    }

    @Override
    public int getDepth() {
        // With three entries that each report 6, the result is the base value plus 18.
        int nSize = super.getDepth();

        int nCount = BinaryIo.countOf((ObjectList) textProps);
        for (int i = 0; i < nCount; i++) {
            TextPropEntry entry = (TextPropEntry) BinaryIo.itemAt(textProps, i);
            nSize += entry.getSize();
        }

        return nSize;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
        boolean ok = true;
        
        int startPos = reader.position();
        // The id counter must be a ParseContext, or this cast throws.
        ParseContext context = (ParseContext) idCounter;

        // Progress is measured from the start of the body, so an empty body reads no entries.
        while (reader.position() - startPos < head.length) {
            int entryStart = reader.position();
            TextPropEntry entry = new TextPropEntry();
            // The entry is added before it is read, so an entry that fails still sits in
            // textProps.
            BinaryIo.insertItem(textProps, entry, false);
            ok = ok && entry.readEntry(reader, context);
            // Stopping when an entry makes no progress keeps the while loop from spinning forever.
            if (!ok || reader.position() <= entryStart) {
                ok = false;
                break;
            }
        }

        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
        boolean ok = true;
        ParseContext context = (ParseContext) idCounter;

        int nCount = BinaryIo.countOf((ObjectList) textProps);
        for (int i = 0; i < nCount; i++) {
            TextPropEntry entry = (TextPropEntry) BinaryIo.itemAt(textProps, i);
            ok = ok && entry.writeEntry(writer, context);
        }

        return ok;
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
