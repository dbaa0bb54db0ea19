/*
 * Keeps a vector of BlipEntityAtom entries inside a repeat-node record. The constructor fixes the
 * header values and creates an empty vector. readRecordBody fills the vector by parsing entries
 * until the header's length is used up, and writeRecordBody writes each stored entry back in
 * order. getDepth adds every entry's depth to the base depth, and onDealloc empties and releases
 * the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// Record holding a collection of blip entries.
class BlipCollectionRecord extends RepeatNode {
    public BlipCollectionRecord() {
        // The record type comes from RT_BlipCollection9, and the vector starts empty until
        // readRecordBody or a caller adds entries.
        super((byte) 0xF, (char) 0x0, (char) (TextEnums.RecordType.RT_BlipCollection9.getValue()));
        this.blips = BinaryIo.createCleared();
    }

    @Override
    public int getDepth() {
        int result = super.getDepth();

        // The result is the base depth plus the depth of each stored entry, taken in vector order.
        int count = BinaryIo.countOf(this.blips);
        int i = 0;
        while (i < count) {
            BlipEntityAtom prop = (BlipEntityAtom) (BinaryIo.itemAt2(this.blips, i));
            result += prop.getDepth();
            i++;
        }
        return result;
    }

    // Reads blip entries until the record's remaining length is used up
    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter mapper) {
        boolean flag = true;

        int remain = head.length;

        while (remain > 0) {
            BlipEntityAtom blipAtom = new BlipEntityAtom();
            // The entry joins the vector before it is parsed, so a failed entry stays listed and
            // is cleared with the rest in onDealloc.
            BinaryIo.insertItem(this.blips, blipAtom, false);

            int start = reader.position();

            // Once flag is false, matchesEntry is skipped, so the next pass reads zero bytes and
            // the length check ends the loop.
            if (!(flag && blipAtom.matchesEntry(reader, mapper))) {
                flag = false;
            }

            int length = reader.position() - start;

            // Stops on an entry that consumed nothing, which would otherwise repeat without end.
            // With head.length 40 and entries of 24 and 16 bytes, remain goes to 16, then 0, and
            // the loop ends normally.
            if (length <= 0) {
                flag = false;
                break;
            }

            remain -= length;
        }

        return flag;
    }

    // Passes every stored blip entry to the writer
    @Override
    public boolean writeRecordBody(DataBlockWriter repeater, IdCounter mapper) {
        boolean flag = true;

        int count = BinaryIo.countOf(this.blips);
        int i = 0;
        while (i < count) {
            BlipEntityAtom prop = (BlipEntityAtom) (BinaryIo.itemAt2(this.blips, i));
            // After the first failing entry, later entries are not written, because the &&
            // short-circuits.
            if (!(flag && prop.writeFullRecord(repeater, mapper))) {
                flag = false;
            }
            i++;
        }

        return flag;
    }


    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.blips);
        if (this.blips != null) {
            this.blips.release();
            this.blips = null;
        }
    }

    public ObjectVector blips = null;  // BlipEntityAtom
}
