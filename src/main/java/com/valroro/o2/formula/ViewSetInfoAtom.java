package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.formula.TextEnums.WindowState;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Normal view set info atom: two {@link IntPair2} entries, two window
 * state bytes, a mode byte, and two boolean bit flags.
 *
 * @see ViewSetInfo9Record
 * @see IntPair2
 */
class ViewSetInfoAtom extends RepeatNode {

    public IntPair2 firstSet = null;
    public IntPair2 secondSet = null;
    public WindowState stateFirst = WindowState.BS_Restored;
    public WindowState stateSecond = WindowState.BS_Restored;
    public byte mode = 0;
    public boolean flagA = false;
    public boolean flagB = false;

    /** Creates a new {@link ViewSetInfoAtom} with default IntPair2 values and flags. */
    public ViewSetInfoAtom() {
        // Version byte 0 and instance 0 mark this as an atom; the type comes from
        // RT_NormalViewSetInfo9Atom.
        super((byte) 0, (char) 0, (char) RecordType.RT_NormalViewSetInfo9Atom.getValue());
        firstSet = new IntPair2();
        secondSet = new IntPair2();
        stateFirst = WindowState.BS_Restored;
        stateSecond = WindowState.BS_Restored;
        mode = 0;
        flagA = false;
        flagB = false;
    }

    /**
     * Reads the data fields in order from the byte array reader:
     * two {@link IntPair2} entries, two state bytes, mode byte, and a flags byte
     * with bit 0 set for {@link #flagA} and bit 1 for {@link #flagB}.
     *
     * @param reader Source byte array reader
     * @param id Id counter
     * @return {@code true} if both IntPair2 entries were successfully read
     */
    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter id) {
        ParseContext ctx = (ParseContext) id;
        // Both pairs are read with short-circuit, so a failed first pair skips the second; the
        // remaining bytes are still read.
        boolean ok = firstSet.read(reader, ctx) && secondSet.read(reader, ctx);
        // Masking with 0xff keeps the signed byte in the range 0-255 before the enum lookup.
        stateFirst = WindowState.fromValue(BinaryIo.readByte(reader) & 0xff);
        stateSecond = WindowState.fromValue(BinaryIo.readByte(reader) & 0xff);
        mode = BinaryIo.readByte(reader);

        byte flags = BinaryIo.readByte(reader);
        // Only bits 0 and 1 are kept; other bits in the flags byte are dropped and written back as
        // zero.
        flagA = (flags & 0x01) != 0;
        flagB = (flags & 0x02) != 0;
        return ok;
    }

    /**
     * Writes the data fields in order to the data block writer:
     * two {@link IntPair2} entries, two state bytes, mode byte, and a flags byte
     * with bit 0 set for {@link #flagA} and bit 1 for {@link #flagB}.
     *
     * @param writer Target data block writer
     * @param id Id counter
     * @return {@code true} if all fields were successfully written
     */
    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter id) {
        ParseContext ctx = (ParseContext) id;
        // Fields are written in the same order readRecordBody reads them, and writing stops at the
        // first failure.
        boolean ok = firstSet.matches(writer, ctx) && secondSet.matches(writer, ctx);
        ok = ok && BinaryIo.writeByte(writer, (byte) stateFirst.getValue());
        ok = ok && BinaryIo.writeByte(writer, (byte) stateSecond.getValue());
        ok = ok && BinaryIo.writeByte(writer, mode);

        byte flags = (byte) ((flagA ? 0x01 : 0) | (flagB ? 0x02 : 0));
        ok = ok && BinaryIo.writeByte(writer, flags);
        return ok;
    }

    /** Releases both IntPair2 entries. */
    @Override
    public void onDealloc() {
        if (firstSet != null) {
            firstSet.release();
            firstSet = null;
        }
        if (secondSet != null) {
            secondSet.release();
            secondSet = null;
        }
    }

}
