package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Normal view set info record: contains a
 * {@link ViewSetInfoAtom}.
 *
 * @see ViewSetInfoAtom
 */
class ViewSetInfo9Record extends RepeatNode {

    public ViewSetInfoAtom atom = null;

    /** Creates a new {@link ViewSetInfo9Record} with a default {@link ViewSetInfoAtom} child. */
    public ViewSetInfo9Record() {
        // Version 15 marks a container record holding the atom below.
        super((byte) 15, (char) 1, (char) RecordType.RT_NormalViewSetInfo9.getValue());
        atom = new ViewSetInfoAtom();
    }

    /**
     * Delegates data reading to the child {@link ViewSetInfoAtom}
     * via {@link ViewSetInfoAtom#matchesEntry(ByteArrayReader, IdCounter)}.
     *
     * @param reader Source byte array reader
     * @param id Id counter
     * @return {@code true} if the child atom was read successfully
     */
    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter id) {
        // Reading is left to the atom's matchesEntry, which handles its header and fields.
        return atom.matchesEntry(reader, id);
    }

    /**
     * Delegates data writing to the child {@link ViewSetInfoAtom}.
     *
     * @param writer Target data block writer
     * @param id Id counter
     * @return {@code true} if the child wrote successfully
     */
    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter id) {
        // Writing is left to the atom through writeFullRecord.
        return atom.writeFullRecord(writer, id);
    }

    /** Releases the child atom. */
    @Override
    public void onDealloc() {
        if (atom != null) {
            // The field is cleared after release so a second release does not reach the atom
            // again.
            atom.release();
            atom = null;
        }
    }

}
