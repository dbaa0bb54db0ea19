/*
 * Holds a run of build list entries that are read back to back until the body length in the header
 * is used up. It writes them out again in list order as full records and adds their depths to its
 * own.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BuildListContainer extends RepeatNode {

    public BuildListContainer() {
        super((byte)0x0F, (char)0x00,
              (char)TextEnums.RecordType.RT_BuildList.getValue());
        this.buildEntries = BinaryIo.createCleared();
    }

    @Override
    public int getDepth() {
        int result = super.getDepth();
        int entryCount = BinaryIo.countOf((ObjectList)this.buildEntries);
        for (int i = 0; i < entryCount; i++) {
            result += ((BuildListEntry)BinaryIo.itemAt2(
                this.buildEntries, i)).getDepth();
        }
        return result;
    }

    public ObjectVector buildEntries; // elements are of type BuildListEntry

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter cb) {
        boolean ok = true;
        // offset counts the body bytes still unread, starting from the length in head and reduced
        // by what each entry consumes; e.g. length 24 with entries of 10 and 14 bytes gives 14,
        // then 0, which ends the loop.
        int offset = head.length;

        while (offset > 0) {
            BuildListEntry newBuildListEntry = new BuildListEntry();
            // The entry is added before it is read, so an entry that fails to read still stays in
            // the list.
            BinaryIo.insertItem(this.buildEntries, newBuildListEntry, false);
            
            int beforePoint = r.position();
            ok = ok && newBuildListEntry.matchesEntry(r, cb);
            if (!ok) {
                // a failed entry consumes nothing more, so stop here
                break;
            }
            int afterPoint = r.position();
            offset -= afterPoint - beforePoint;
        }

        return ok;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter cb) {
        boolean ok = true;

        int entryCount = BinaryIo.countOf((ObjectList)this.buildEntries);
        for (int i = 0; i < entryCount; i++) {
            BuildListEntry entry = (BuildListEntry)BinaryIo.itemAt2(
                this.buildEntries, i);
            // After the first failed write, the short-circuit skips the remaining entries.
            ok = ok && entry.writeFullRecord(w, cb);
        }

        return ok;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.buildEntries);
        if (this.buildEntries != null) {
            this.buildEntries.release();
            this.buildEntries = null;
        }
    }
}
