/*
 * Parses enhanced metafile record layouts from a little-endian stream into reference-counted
 * objects, with one nested class per layout. Every record descends from EmfRecord, whose
 * readHeader takes two 4-byte words, headerSize and dataOffset. Each subclass first calls its
 * parent's readHeader and then reads its own fields in stream order, so the inheritance chain
 * mirrors the byte layout from the record's first byte. The code treats dataOffset as the record's
 * byte length counted from that first byte: fitsWithin checks variable lengths against it before
 * any array is allocated, and several readers seek to offsets measured from the position saved on
 * entry. size() reports each layout's byte count, onDealloc releases and nulls the children a
 * record created, and ExtendedRecord.readRecord reads a header once to measure it before rereading
 * it with the subclass that fits.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;

/**
 * Enhanced metafile record layouts, read from a little-endian stream.
 */
public class MetafileRecords {

    /**
     * Whether the given lengths are non-negative and, taken together, fit
     * inside a record of the given size.
     */
    private static boolean fitsWithin(int recordSize, long... lengths) {
        // Sums in a long, so several int lengths near Integer.MAX_VALUE cannot wrap around;
        // callers widen products such as count * 2L for the same reason. Example: recordSize 40
        // with lengths 16 and 20 totals 36 and passes, while 16 and 30 totals 46 and fails.
        long total = 0;
        for (long length : lengths) {
            // A negative length fails at once, so a value that came out of the stream as a
            // negative int never reaches a new-array expression, where Java would throw
            // NegativeArraySizeException.
            if (length < 0) {
                return false;
            }
            total += length;
        }
        // The test is inclusive, so lengths that exactly fill recordSize are accepted. Because a
        // passing sum is at most recordSize, which is an int, the int sums that callers compute
        // afterwards to size their arrays cannot overflow.
        return total <= recordSize;
    }

    /**
     * Same layout as TransformRecord: both overrides only delegate, so size() is 8 + 24 = 32 and
     * reading stops right after the transform's six floats.
     */
    public static class TransformPlainRecord extends TransformRecord {
        @Override
        public int size() {
            return super.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader);
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A TransformRecord followed by one 4-byte mode word, which makes size() 8 + 24 + 4 = 36.
     */
    public static class TransformModeRecord extends TransformRecord {
        public int mode = 0;

        public TransformModeRecord() {
            this.mode = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            // The mode word is read even when the header chain failed; the method still returns
            // the chain's status, so callers must check that boolean before using mode.
            this.mode = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Base header followed by a six-float transform, which makes size() 8 + 24 = 32. The
     * subclasses above add fields after the transform.
     */
    public static class TransformRecord extends EmfRecord {
        public Transform2D transform = null;

        public TransformRecord() {
            // The transform is created here, so size() and readHeader can use it without a null
            // check until onDealloc nulls it.
            this.transform = new Transform2D();
        }

        @Override
        public int size() {
            return super.size() + transform.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // The && fixes the order: the transform is read only after the 8-byte base header
            // succeeded, and it comes directly after those bytes in the stream.
            return super.readHeader(reader) && transform.read(reader);
        }

        @Override
        public void onDealloc() {
            // The transform is released once and then nulled, so a repeated onDealloc finds null
            // and does nothing.
            if (this.transform != null) {
                this.transform.release();
                this.transform = null;
            }
        }
    }

    /**
     * A single LongPairBoxB after the 8-byte base header; size() is 8 plus that box's own size,
     * and reading stops at the end of the box.
     */
    public static class ParamRecordBoxB extends ParamRecord {
        public BoxTypes.LongPairBoxB box = null;

        /**
         * The box exists from construction, so size() can be asked before any read.
         */
        public ParamRecordBoxB() {
            this.box = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + box.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // The box is read only when the base header succeeded, and its status becomes the
            // result.
            return super.readHeader(reader) && box.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
        }
    }

    /**
     * Same shape as ParamRecordBoxB but with a LongPairBox, a different BoxTypes class whose own
     * size() and read() decide how many bytes are consumed.
     */
    public static class ParamRecordBoxC extends ParamRecord {
        public BoxTypes.LongPairBox box = null;

        public ParamRecordBoxC() {
            this.box = new BoxTypes.LongPairBox();
        }

        @Override
        public int size() {
            return super.size() + box.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && box.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
        }
    }

    /**
     * Same fields and code as ParamRecordBoxB, kept as a separate class.
     */
    public static class ParamRecordBoxD extends ParamRecord {
        public BoxTypes.LongPairBoxB box = null;

        public ParamRecordBoxD() {
            this.box = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + box.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && box.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
        }
    }

    /**
     * Same fields and code as ParamRecordBoxC, kept as a separate class.
     */
    public static class ParamRecordBoxE extends ParamRecord {
        public BoxTypes.LongPairBox box = null;

        public ParamRecordBoxE() {
            this.box = new BoxTypes.LongPairBox();
        }

        @Override
        public int size() {
            return super.size() + box.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && box.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
        }
    }

    /**
     * Two ints, x and then y, read with readInt after the base header: 8 + 4 + 4 = 16 bytes by
     * size().
     */
    public static class ParamRecordIntPair extends ParamRecord {
        public int x = 0;
        public int y = 0;

        public ParamRecordIntPair() {
            this.x = 0;
            this.y = 0;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // readInt reports no status, so the result is the header's alone; x and y are still
            // read and stored when the header failed.
            boolean ok = super.readHeader(reader);
            this.x = BinaryIo.readInt(reader);
            this.y = BinaryIo.readInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A single OctetQuadBoxB after the base header; size() adds that box's size to 8.
     */
    public static class ParamRecordOctet extends ParamRecord {
        public BoxTypes.OctetQuadBoxB box = null;

        public ParamRecordOctet() {
            this.box = new BoxTypes.OctetQuadBoxB();
        }

        @Override
        public int size() {
            return super.size() + box.size();
        }

        /**
         * The box is read only when the base succeeded, and its status is returned.
         */
        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && box.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
        }
    }

    /**
     * One word read with readDword after the base header, 8 + 4 = 12 bytes.
     */
    public static class ParamRecordIntA extends ParamRecord {
        public int a = 0;

        public ParamRecordIntA() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // As in the other one-word records, the word is read whatever the header returned, and
            // only the header's status is passed back.
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same single readDword word and code as ParamRecordIntA.
     */
    public static class ParamRecordIntB extends ParamRecord {
        public int a = 0;

        public ParamRecordIntB() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same single readDword word and code as ParamRecordIntA.
     */
    public static class ParamRecordIntC extends ParamRecord {
        public int a = 0;

        public ParamRecordIntC() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * One word mapped to a FillMode; a new record holds _alternate until it is read.
     */
    public static class ParamRecordFillMode extends ParamRecord {
        public GdiConstants.FillMode fillMode = GdiConstants.FillMode._alternate;

        public ParamRecordFillMode() {
            this.fillMode = GdiConstants.FillMode._alternate;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            // Only the mapped FillMode is kept and the raw word is discarded, so what an
            // unrecognised value becomes is decided by FillMode.fromValue.
            this.fillMode = GdiConstants.FillMode.fromValue(BinaryIo.readDword(reader));
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A single word like ParamRecordIntA, but read with readUInt instead of readDword.
     */
    public static class ParamRecordIntD extends ParamRecord {
        public int a = 0;

        public ParamRecordIntD() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same single readDword word and code as ParamRecordIntA.
     */
    public static class ParamRecordIntE extends ParamRecord {
        public int a = 0;

        public ParamRecordIntE() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * One word mapped to a MapMode; a new record holds _mm_text until it is read.
     */
    public static class ParamRecordMapMode extends ParamRecord {
        public GdiConstants.MapMode mapMode = GdiConstants.MapMode._mm_text;

        public ParamRecordMapMode() {
            this.mapMode = GdiConstants.MapMode._mm_text;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            // Only the mapped MapMode is stored; the raw word is not kept.
            this.mapMode = GdiConstants.MapMode.fromValue(BinaryIo.readDword(reader));
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A uint count followed by that many 8-byte PointRecord entries. With 3 points size() gives 8
     * + 4 + 3 * 8 = 36.
     */
    public static class ParamRecordList extends ParamRecord {
        public int count = 0;
        public ObjectVector entries = null;

        public ParamRecordList() {
            this.count = 0;
            this.entries = BinaryIo.newVector();
        }

        @Override
        public int size() {
            // Walks the stored entries rather than trusting count, so the result reflects what the
            // vector actually holds.
            int size = super.size() + 4;
            int total = BinaryIo.count((ObjectList) entries);
            for (int i = 0; i < total; i++) {
                // Every entry in this vector is a PointRecord, because readHeader adds nothing
                // else; the cast depends on that.
                size += ((PointRecord) BinaryIo.get(entries, i)).size();
            }
            return size;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.count = BinaryIo.readUInt(reader);
            // A negative count, or one larger than dataOffset, returns false before any entry is
            // created.
            if (!fitsWithin(this.dataOffset, this.count)) {
                return false;
            }
            for (int i = 0; i < this.count; i++) {
                PointRecord entry = new PointRecord();
                // Once one point fails, ok stays false and the && skips the remaining reads, but
                // each new PointRecord is still added, so the vector ends with exactly count
                // items.
                ok = ok && entry.read(reader);
                BinaryIo.add(this.entries, entry, false);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            // The entries are cleared before the vector itself is released and nulled; the same
            // order is used by every record that owns a vector.
            BinaryIo.clear(entries);
            if (this.entries != null) {
                this.entries.release();
                this.entries = null;
            }
        }
    }

    /**
     * Same single readDword word and code as ParamRecordIntA.
     */
    public static class ParamRecordIntF extends ParamRecord {
        public int a = 0;

        public ParamRecordIntF() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A flags word and two lengths, then lengthA + lengthB bytes stored back to back in data.
     * Lengths 4 and 6 give 8 + 12 + 10 = 30 by size().
     */
    public static class ParamRecordBytesA extends ParamRecord {
        public int flags = 0;
        public int lengthA = 0;
        public int lengthB = 0;
        public byte[] data = null;

        public ParamRecordBytesA() {
            this.flags = 0;
            this.lengthA = 0;
            this.lengthB = 0;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + (this.lengthA + this.lengthB);
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.flags = BinaryIo.readDword(reader);
            this.lengthA = BinaryIo.readUInt(reader);
            this.lengthB = BinaryIo.readUInt(reader);
            // Both lengths must be non-negative and their sum within dataOffset; since that sum is
            // then no larger than an int, the int addition used to size the array below cannot
            // overflow.
            if (!fitsWithin(this.dataOffset, this.lengthA, this.lengthB)) {
                return false;
            }
            // Block A fills data[0, lengthA) and block B follows it directly, matching the stream,
            // where the two blocks sit without a gap.
            this.data = new byte[this.lengthA + this.lengthB];
            // The byte read's own status is not folded in; the return value is the header chain's.
            BinaryIo.readBytes(reader, this.data, 0, this.lengthA + this.lengthB, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * Same layout and code as ParamRecordBytesA, kept as a separate class.
     */
    public static class ParamRecordBytesB extends ParamRecord {
        public int flags = 0;
        public int lengthA = 0;
        public int lengthB = 0;
        public byte[] data = null;

        public ParamRecordBytesB() {
            this.flags = 0;
            this.lengthA = 0;
            this.lengthB = 0;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + (this.lengthA + this.lengthB);
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.flags = BinaryIo.readDword(reader);
            this.lengthA = BinaryIo.readUInt(reader);
            this.lengthB = BinaryIo.readUInt(reader);
            if (!fitsWithin(this.dataOffset, this.lengthA, this.lengthB)) {
                return false;
            }
            this.data = new byte[this.lengthA + this.lengthB];
            BinaryIo.readBytes(reader, this.data, 0, this.lengthA + this.lengthB, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * Same single readDword word and code as ParamRecordIntA.
     */
    public static class ParamRecordIntG extends ParamRecord {
        public int a = 0;

        public ParamRecordIntG() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A CharShortRecord after the base header, which makes size() 8 + 24 = 32.
     */
    public static class ParamRecordCharShort extends ParamRecord {
        public CharShortRecord charShort = null;

        public ParamRecordCharShort() {
            this.charShort = new CharShortRecord();
        }

        @Override
        public int size() {
            return super.size() + charShort.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // The 24-byte body is read only after a successful base header, and its status is
            // returned.
            return super.readHeader(reader) && charShort.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.charShort != null) {
                this.charShort.release();
                this.charShort = null;
            }
        }
    }

    /**
     * Same LongPairBoxB layout and code as ParamRecordBoxB.
     */
    public static class ParamRecordBoxF extends ParamRecord {
        public BoxTypes.LongPairBoxB box = null;

        public ParamRecordBoxF() {
            this.box = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + box.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && box.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
        }
    }

    /**
     * One word mapped to a BackgroundMode; a new record holds _transparent until it is read.
     */
    public static class ParamRecordBackgroundMode extends ParamRecord {
        public GdiConstants.BackgroundMode mode = GdiConstants.BackgroundMode._transparent;

        public ParamRecordBackgroundMode() {
            this.mode = GdiConstants.BackgroundMode._transparent;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            // Only the mapped BackgroundMode is kept; the raw word is discarded.
            this.mode = GdiConstants.BackgroundMode.fromValue(BinaryIo.readDword(reader));
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same OctetQuadBoxB layout and code as ParamRecordOctet.
     */
    public static class ParamRecordOctetB extends ParamRecord {
        public BoxTypes.OctetQuadBoxB box = null;

        public ParamRecordOctetB() {
            this.box = new BoxTypes.OctetQuadBoxB();
        }

        @Override
        public int size() {
            return super.size() + box.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && box.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
        }
    }

    /**
     * Same single readDword word and code as ParamRecordIntA.
     */
    public static class ParamRecordIntH extends ParamRecord {
        public int a = 0;

        public ParamRecordIntH() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Four ints read in left, top, right, bottom order, so size() is 8 + 16 = 24.
     */
    public static class ParamRecordRectangle extends ParamRecord {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public ParamRecordRectangle() {
            this.left = 0;
            this.top = 0;
            this.right = 0;
            this.bottom = 0;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // The four coordinates are read whatever the header returned; the result is the
            // header's status only.
            boolean ok = super.readHeader(reader);
            this.left = BinaryIo.readInt(reader);
            this.top = BinaryIo.readInt(reader);
            this.right = BinaryIo.readInt(reader);
            this.bottom = BinaryIo.readInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same layout and code as ParamRecordRectangle, kept as a separate class.
     */
    public static class ParamRecordRectangleB extends ParamRecord {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public ParamRecordRectangleB() {
            this.left = 0;
            this.top = 0;
            this.right = 0;
            this.bottom = 0;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.left = BinaryIo.readInt(reader);
            this.top = BinaryIo.readInt(reader);
            this.right = BinaryIo.readInt(reader);
            this.bottom = BinaryIo.readInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A single word like ParamRecordIntA, but read with readInt.
     */
    public static class ParamRecordIntI extends ParamRecord {
        public int a = 0;

        public ParamRecordIntI() {
            this.a = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.a = BinaryIo.readInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A FaceCharRecord after the base header; size() adds its fixed 40 to 8.
     */
    public static class ParamRecordFace extends ParamRecord {
        public FaceCharRecord face = null;

        public ParamRecordFace() {
            this.face = new FaceCharRecord();
        }

        @Override
        public int size() {
            return super.size() + face.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && face.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.face != null) {
                this.face.release();
                this.face = null;
            }
        }
    }

    /**
     * Same LongPairBoxB layout and code as ParamRecordBoxB.
     */
    public static class ParamRecordBoxG extends ParamRecord {
        public BoxTypes.LongPairBoxB box = null;

        public ParamRecordBoxG() {
            this.box = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + box.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && box.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
        }
    }

    /**
     * A bounds box, a uint byte count and, only when that count is positive, a LineListRecord
     * spanning that many bytes; size() adds count as a byte length.
     */
    public static class ParamRecordQuadEx extends ParamRecord {
        public BoxTypes.IntQuadBox bounds = null;
        public int count = 0;
        public LineListRecord textRuns = null;

        public ParamRecordQuadEx() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.count = 0;
            this.textRuns = null;
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size() + 4 + this.count;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // bounds is read only when the base succeeded; count is read after it in either case.
            boolean ok = super.readHeader(reader) && this.bounds.read(reader);
            this.count = BinaryIo.readUInt(reader);
            // With count zero or negative, textRuns is left as it was, which is null for a fresh
            // record, so users of this record must allow for a missing list.
            if (this.count > 0) {
                // An existing list is reused on a repeated read; LineListRecord.read clears its
                // body items before filling them again.
                if (this.textRuns == null) {
                    this.textRuns = new LineListRecord();
                }
                // The list's own status is dropped; the result covers only the header and bounds.
                this.textRuns.read(reader, this.count);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            // textRuns is released before bounds, and each field is nulled after its release so a
            // second call does nothing.
            if (this.textRuns != null) {
                this.textRuns.release();
                this.textRuns = null;
            }
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
        }
    }

    /**
     * A PointRecord after the base header, so size() is 8 + 8 = 16.
     */
    public static class ParamRecordPoint extends ParamRecord {
        public PointRecord point = null;

        public ParamRecordPoint() {
            this.point = new PointRecord();
        }

        @Override
        public int size() {
            return super.size() + point.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && point.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.point != null) {
                this.point.release();
                this.point = null;
            }
        }
    }

    /**
     * Two words, two lengths, then lengthA + lengthB bytes back to back. Lengths 4 and 6 give 8 +
     * 16 + 10 = 34 by size().
     */
    public static class ParamRecordBytesC extends ParamRecord {
        public int first = 0;
        public int second = 0;
        public int lengthA = 0;
        public int lengthB = 0;
        public byte[] data = null;

        public ParamRecordBytesC() {
            this.first = 0;
            this.second = 0;
            this.lengthA = 0;
            this.lengthB = 0;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + 4 + (this.lengthA + this.lengthB);
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.first = BinaryIo.readDword(reader);
            this.second = BinaryIo.readDword(reader);
            this.lengthA = BinaryIo.readUInt(reader);
            this.lengthB = BinaryIo.readUInt(reader);
            // Same bound as in ParamRecordBytesA: each length non-negative and their sum within
            // dataOffset before the array is sized from that sum.
            if (!fitsWithin(this.dataOffset, this.lengthA, this.lengthB)) {
                return false;
            }
            this.data = new byte[this.lengthA + this.lengthB];
            BinaryIo.readBytes(reader, this.data, 0, this.lengthA + this.lengthB, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * Base of the parameter records; size() returns 8 itself, the same value EmfRecord.size()
     * gives for the two header words.
     */
    public static class ParamRecord extends EmfRecord {
        @Override
        public int size() {
            return 8;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader);
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Reads only the 8-byte base and then jumps to start + dataOffset, skipping the body whatever
     * it holds; size() stays the inherited 8.
     */
    public static class SeekRecord extends EmfRecord {
        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Captured before the header, because dataOffset is counted from the record's first
            // byte.
            int start = reader.position();
            // The seek runs only after a successful header, and its own result is returned.
            return super.readHeader(reader) && seekRelative(start, reader);
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A uint length and that many raw bytes, so size() is 8 + 4 + length.
     */
    public static class DataRecordBytes extends DataRecord {
        public int length = 0;
        public byte[] data = null;

        public DataRecordBytes() {
            this.length = 0;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.length = BinaryIo.readUInt(reader);
            // A negative length, or one past dataOffset, returns false before the array is
            // allocated.
            if (!fitsWithin(this.dataOffset, this.length)) {
                return false;
            }
            this.data = new byte[this.length];
            // The read's status is not folded in; only the header chain's is returned.
            BinaryIo.readBytes(reader, this.data, 0, this.length, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * A bounds box, a uint length and that many raw bytes: size() is 8 + bounds.size() + 4 +
     * length.
     */
    public static class DataRecordBoxBytes extends DataRecord {
        public BoxTypes.IntQuadBox bounds = null;
        public int length = 0;
        public byte[] data = null;

        public DataRecordBoxBytes() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.length = 0;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size() + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // The length is read even when bounds failed; that failure is carried only in ok.
            boolean ok = super.readHeader(reader) && this.bounds.read(reader);
            this.length = BinaryIo.readUInt(reader);
            if (!fitsWithin(this.dataOffset, this.length)) {
                return false;
            }
            this.data = new byte[this.length];
            BinaryIo.readBytes(reader, this.data, 0, this.length, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.bounds = null;
        }
    }

    /**
     * Base of the data records; keeps EmfRecord's 8-byte header handling and size unchanged.
     */
    public static class DataRecord extends EmfRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * Two uints, a count and count three-byte ColorTripleRecord entries. With 4 entries size()
     * gives 8 + 12 + 4 * 3 = 32.
     */
    public static class ValueRecordPalette extends ValueRecord {
        public int first = 0;
        public int second = 0;
        public int count = 0;
        public ObjectVector entries = null;

        public ValueRecordPalette() {
            this.first = 0;
            this.second = 0;
            this.count = 0;
            this.entries = BinaryIo.newVector();
        }

        @Override
        public int size() {
            int size = super.size() + 4 + 4 + 4;
            // The sum is taken over the stored entries, each a ColorTripleRecord of 3 bytes.
            int total = BinaryIo.count((ObjectList) entries);
            for (int i = 0; i < total; i++) {
                size += ((ColorTripleRecord) BinaryIo.get(entries, i)).size();
            }
            return size;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.first = BinaryIo.readUInt(reader);
            this.second = BinaryIo.readUInt(reader);
            this.count = BinaryIo.readUInt(reader);
            // count is checked as a number of entries against dataOffset; a negative or larger
            // count ends the read before any entry is created.
            if (!fitsWithin(this.dataOffset, this.count)) {
                return false;
            }
            for (int i = 0; i < this.count; i++) {
                ColorTripleRecord entry = new ColorTripleRecord();
                // As in ParamRecordList, after one failure the later entries are added unread, so
                // the vector still ends with count items.
                ok = ok && entry.read(reader);
                BinaryIo.add(this.entries, entry, false);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clear(entries);
            if (this.entries != null) {
                this.entries.release();
                this.entries = null;
            }
        }
    }

    /**
     * One uint after the base header, 12 bytes by size(); the value is read whatever the header
     * returned.
     */
    public static class ValueRecordIntA extends ValueRecord {
        public int value = 0;

        public ValueRecordIntA() {
            this.value = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same single-uint layout and code as ValueRecordIntA.
     */
    public static class ValueRecordIntB extends ValueRecord {
        public int value = 0;

        public ValueRecordIntB() {
            this.value = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same single-uint layout and code as ValueRecordIntA.
     */
    public static class ValueRecordIntC extends ValueRecord {
        public int value = 0;

        public ValueRecordIntC() {
            this.value = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Two uints after the base header, 16 bytes by size().
     */
    public static class ValueRecordIntPair extends ValueRecord {
        public int first = 0;
        public int second = 0;

        public ValueRecordIntPair() {
            this.first = 0;
            this.second = 0;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.first = BinaryIo.readUInt(reader);
            this.second = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same single-uint layout and code as ValueRecordIntA.
     */
    public static class ValueRecordIntD extends ValueRecord {
        public int value = 0;

        public ValueRecordIntD() {
            this.value = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same single-uint layout and code as ValueRecordIntA.
     */
    public static class ValueRecordIntE extends ValueRecord {
        public int value = 0;

        public ValueRecordIntE() {
            this.value = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Three uints after the base header, 20 bytes by size().
     */
    public static class ValueRecordIntTriple extends ValueRecord {
        public int first = 0;
        public int second = 0;
        public int third = 0;

        public ValueRecordIntTriple() {
            this.first = 0;
            this.second = 0;
            this.third = 0;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.first = BinaryIo.readUInt(reader);
            this.second = BinaryIo.readUInt(reader);
            this.third = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Base of the value records; keeps EmfRecord's 8-byte header handling unchanged.
     */
    public static class ValueRecord extends EmfRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * A flags word, two offset/length pairs and a ShapeDataRecord, followed by the two blocks the
     * pairs locate; both blocks are gathered into one data array.
     */
    public static class BitmapDataRecord extends BitmapBaseRecord {
        public int flags = 0;
        public int offsetA = 0;
        public int lengthA = 0;
        public int offsetB = 0;
        public int lengthB = 0;
        /**
         * Created in the constructor, reused by readHeader and released in onDealloc.
         */
        public ShapeDataRecord shape = null;
        public byte[] data = null;

        public BitmapDataRecord() {
            this.flags = 0;
            this.offsetA = 0;
            this.lengthA = 0;
            this.offsetB = 0;
            this.lengthB = 0;
            this.shape = new ShapeDataRecord();
            this.data = null;
        }

        @Override
        public int size() {
            // Reports where block B ends rather than summing the fields: offsetB 100 with lengthB
            // 40 gives 140.
            return this.offsetB + this.lengthB;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Saved before the header so offsetA, offsetB and the closing seek are measured from
            // the record's first byte.
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.flags = BinaryIo.readDword(reader);
            this.offsetA = BinaryIo.readDword(reader);
            this.lengthA = BinaryIo.readDword(reader);
            this.offsetB = BinaryIo.readDword(reader);
            this.lengthB = BinaryIo.readDword(reader);
            // Hands the enclosing size to the shape's private recordSize, which is reachable
            // because every class here is nested in one top-level class, so the shape's values
            // array is bounded by this record.
            this.shape.recordSize = this.dataOffset;
            boolean result = ok && this.shape.read(reader);
            // A failed length check only marks the result false; control still reaches the closing
            // seek, so the reader ends at the next record either way.
            if (!fitsWithin(this.dataOffset, this.lengthA, this.lengthB)) {
                result = false;
            } else if (this.lengthA > 0 || this.lengthB > 0) {
                // Block A fills data[0, lengthA) and block B data[lengthA, lengthA + lengthB):
                // lengths 6 and 10 give a 16-byte array with B starting at index 6.
                this.data = new byte[this.lengthB + this.lengthA];
                if (this.lengthA > 0) {
                    // Each block is read from its own offset, so the two blocks may lie anywhere
                    // in the record and in either order.
                    reader.seek((long) (this.offsetA + start));
                    result = result && BinaryIo.readBytes(reader, this.data, 0, this.lengthA, true);
                }
                if (this.lengthB > 0) {
                    reader.seek((long) (this.offsetB + start));
                    result = result && BinaryIo.readBytes(reader, this.data, this.lengthA, this.lengthB, true);
                }
            }
            // Always leaves the reader at start + dataOffset, whatever the seeks and reads above
            // consumed.
            reader.seek((long) (start + this.dataOffset));
            return result;
        }

        @Override
        public void onDealloc() {
            if (this.shape != null) {
                this.shape.release();
                this.shape = null;
            }
            this.data = null;
        }
    }

    /**
     * A value word and then a font description whose class is chosen from the record size.
     */
    public static class BitmapEntryRecord extends BitmapBaseRecord {
        public int value = 0;
        public FontNameHeaderRecord font = null;

        public BitmapEntryRecord() {
            this.value = 0;
            this.font = null;
        }

        @Override
        public int size() {
            // font is null until readHeader has run, so size() may only be asked after a read.
            return super.size() + 4 + this.font.size();
        }

        /**
         * Chooses the font class from dataOffset - 12, the bytes left after the 8-byte base and
         * the 4-byte value. dataOffset 368 leaves 356, which is over 320, so ListRecordWithIndex
         * (356 bytes by size()) is used; dataOffset 104 leaves 92, FontNameHeaderRecord's size.
         * Any bytes the font leaves unread are then skipped.
         */
        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readDword(reader);
            // larger records carry the extended font description
            this.font = this.dataOffset - 12 > 320 ? new ListRecordWithIndex() : new FontNameHeaderRecord();
            // The extended form's index record gets this record's size, so its own count check is
            // bounded by dataOffset.
            if (this.font instanceof ListRecordWithIndex) {
                ((ListRecordWithIndex) this.font).index.recordSize = this.dataOffset;
            }
            // The font is read only when the base header succeeded; its status becomes the result.
            boolean result = ok && this.font.read(reader);
            // Skips unread bytes so the reader ends at start + dataOffset: dataOffset 368 with 360
            // consumed advances 8. When the font read went past that point, nothing moves back.
            if (reader.position() - start < this.dataOffset) {
                reader.advance(this.dataOffset - (reader.position() - start));
            }
            return result;
        }

        @Override
        public void onDealloc() {
            if (this.font != null) {
                this.font.release();
                this.font = null;
            }
        }
    }

    /**
     * A uint value then a ShapeBoxRecord, so size() is 8 + 4 + shapeBox.size().
     */
    public static class BitmapListRecord extends BitmapBaseRecord {
        public int value = 0;
        public ShapeBoxRecord shapeBox = null;

        public BitmapListRecord() {
            this.value = 0;
            this.shapeBox = new ShapeBoxRecord();
        }

        @Override
        public int size() {
            return super.size() + 4 + this.shapeBox.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // value is read whatever the header returned; shapeBox only after success.
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readUInt(reader);
            return ok && this.shapeBox.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.shapeBox != null) {
                this.shapeBox.release();
                this.shapeBox = null;
            }
        }
    }

    /**
     * A uint value then a TextListRecord of colour triples. With 2 triples size() gives 8 + 4 + 10
     * = 22.
     */
    public static class BitmapPaletteRecord extends BitmapBaseRecord {
        public int value = 0;
        public TextListRecord palette = null;

        public BitmapPaletteRecord() {
            this.value = 0;
            this.palette = new TextListRecord();
        }

        @Override
        public int size() {
            return super.size() + 4 + this.palette.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readUInt(reader);
            // The palette is read only when the base header succeeded.
            return ok && this.palette.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.palette != null) {
                this.palette.release();
                this.palette = null;
            }
        }
    }

    /**
     * An index, a flags word and two offset/length pairs, followed by the two blocks they locate,
     * gathered into one data array.
     */
    public static class BitmapBlockRecord extends BitmapBaseRecord {
        public int index = 0;
        public int flags = 0;
        public int offsetA = 0;
        public int lengthA = 0;
        public int offsetB = 0;
        public int lengthB = 0;
        public byte[] data = null;

        public BitmapBlockRecord() {
            this.index = 0;
            this.flags = 0;
            this.offsetA = 0;
            this.lengthA = 0;
            this.offsetB = 0;
            this.lengthB = 0;
            this.data = null;
        }

        @Override
        public int size() {
            // The parent's size is computed and discarded; the result is where block B ends, for
            // example offsetB 80 with lengthB 24 gives 104.
            super.size();
            return this.offsetB + this.lengthB;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Saved so both block offsets are measured from the record's first byte.
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.index = BinaryIo.readUInt(reader);
            this.flags = BinaryIo.readDword(reader);
            this.offsetA = BinaryIo.readUInt(reader);
            this.lengthA = BinaryIo.readUInt(reader);
            this.offsetB = BinaryIo.readUInt(reader);
            this.lengthB = BinaryIo.readUInt(reader);
            // A negative length, or lengths that together exceed dataOffset, return false before
            // the array is made.
            if (!fitsWithin(this.dataOffset, this.lengthA, this.lengthB)) {
                return false;
            }
            // Allocated even when both lengths are zero, which gives an empty array rather than
            // null.
            this.data = new byte[this.lengthA + this.lengthB];
            // Block A goes to data[0, lengthA) and block B right after it; no closing seek
            // follows, so the reader stops at the end of block B.
            reader.seek((long) (this.offsetA + start));
            BinaryIo.readBytes(reader, this.data, 0, this.lengthA, true);
            reader.seek((long) (start + this.offsetB));
            BinaryIo.readBytes(reader, this.data, this.lengthA, this.lengthB, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * Same layout and code as BitmapBlockRecord, kept as a separate class.
     */
    public static class BitmapBlockRecordB extends BitmapBaseRecord {
        public int index = 0;
        public int flags = 0;
        public int offsetA = 0;
        public int lengthA = 0;
        public int offsetB = 0;
        public int lengthB = 0;
        public byte[] data = null;

        public BitmapBlockRecordB() {
            this.index = 0;
            this.flags = 0;
            this.offsetA = 0;
            this.lengthA = 0;
            this.offsetB = 0;
            this.lengthB = 0;
            this.data = null;
        }

        @Override
        public int size() {
            super.size();
            return this.offsetB + this.lengthB;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.index = BinaryIo.readUInt(reader);
            this.flags = BinaryIo.readDword(reader);
            this.offsetA = BinaryIo.readUInt(reader);
            this.lengthA = BinaryIo.readUInt(reader);
            this.offsetB = BinaryIo.readUInt(reader);
            this.lengthB = BinaryIo.readUInt(reader);
            if (!fitsWithin(this.dataOffset, this.lengthA, this.lengthB)) {
                return false;
            }
            this.data = new byte[this.lengthA + this.lengthB];
            reader.seek((long) (this.offsetA + start));
            BinaryIo.readBytes(reader, this.data, 0, this.lengthA, true);
            reader.seek((long) (start + this.offsetB));
            BinaryIo.readBytes(reader, this.data, this.lengthA, this.lengthB, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * An index, a TrackHeaderBox, a value, a length and that many raw bytes: size() is 8 + 4 +
     * track.size() + 4 + 4 + length.
     */
    public static class BitmapRecordBox extends BitmapBaseRecord {
        public int index = 0;
        public BoxTypes.TrackHeaderBox track = null;
        public int value = 0;
        public int length = 0;
        public byte[] data = null;

        public BitmapRecordBox() {
            this.index = 0;
            this.track = new BoxTypes.TrackHeaderBox();
            this.value = 0;
            this.length = 0;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + this.track.size() + 4 + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.index = BinaryIo.readUInt(reader);
            // The track's status is carried in result, while value and length are read regardless
            // of it.
            boolean result = ok && this.track.read(reader);
            this.value = BinaryIo.readUInt(reader);
            this.length = BinaryIo.readUInt(reader);
            // A negative length, or one past dataOffset, returns false before the array is
            // allocated.
            if (!fitsWithin(this.dataOffset, this.length)) {
                return false;
            }
            this.data = new byte[this.length];
            BinaryIo.readBytes(reader, this.data, 0, this.length, true);
            return result;
        }

        @Override
        public void onDealloc() {
            if (this.track != null) {
                this.track.release();
                this.track = null;
            }
            this.data = null;
        }
    }

    /**
     * A uint index then a TrackHeaderBoxB, so size() is 8 + 4 + track.size().
     */
    public static class BitmapIndexRecord extends BitmapBaseRecord {
        public int index = 0;
        public BoxTypes.TrackHeaderBoxB track = null;

        public BitmapIndexRecord() {
            this.index = 0;
            this.track = new BoxTypes.TrackHeaderBoxB();
        }

        @Override
        public int size() {
            return super.size() + 4 + this.track.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.index = BinaryIo.readUInt(reader);
            // The track is read only when the base header succeeded.
            return ok && this.track.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.track != null) {
                this.track.release();
                this.track = null;
            }
        }
    }

    /**
     * A readDword value then a ListHeaderRecord, so size() is 8 + 4 + listHeader.size().
     */
    public static class BitmapInfoRecord extends BitmapBaseRecord {
        public int value = 0;
        public ListHeaderRecord listHeader = null;

        public BitmapInfoRecord() {
            this.value = 0;
            this.listHeader = new ListHeaderRecord();
        }

        @Override
        public int size() {
            return super.size() + 4 + this.listHeader.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readDword(reader);
            return ok && this.listHeader.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.listHeader != null) {
                this.listHeader.release();
                this.listHeader = null;
            }
        }
    }

    /**
     * Base of the bitmap records; keeps EmfRecord's 8-byte header handling unchanged.
     */
    public static class BitmapBaseRecord extends EmfRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * A tag, a character count and a byte count, then charCount two-byte characters followed by
     * byteCount raw bytes.
     */
    public static class TaggedRecordText extends TaggedRecord {
        public int charCount = 0;
        public int byteCount = 0;
        public char[] chars = null;
        public byte[] bytes = null;

        public TaggedRecordText() {
            this.charCount = 0;
            this.byteCount = 0;
            this.chars = null;
            this.bytes = null;
        }

        @Override
        public int size() {
            // 3 characters and 5 bytes give 12 + 8 + 6 + 5 = 31; no padding is added to the total.
            return super.size() + 4 + 4 + this.charCount * 2 + this.byteCount;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.charCount = BinaryIo.readUInt(reader);
            this.byteCount = BinaryIo.readUInt(reader);
            // charCount * 2L is widened so a large count cannot wrap to a small product before the
            // check; characters and bytes together must fit within dataOffset.
            if (!fitsWithin(this.dataOffset, this.charCount * 2L, this.byteCount)) {
                return false;
            }
            this.chars = new char[this.charCount];
            // The characters are read before the bytes, which follow directly; only the character
            // read's status reaches the result.
            boolean result = ok && BinaryIo.readChars(reader, this.chars, this.charCount, true);
            this.bytes = new byte[this.byteCount];
            BinaryIo.readBytes(reader, this.bytes, 0, this.byteCount, true);
            return result;
        }

        @Override
        public void onDealloc() {
            this.chars = null;
            this.bytes = null;
        }
    }

    /**
     * A tag, a uint length and length raw bytes: size() is 12 + 4 + length.
     */
    public static class TaggedRecordBytes extends TaggedRecord {
        public int length = 0;
        public byte[] data = null;

        public TaggedRecordBytes() {
            this.length = 0;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.length = BinaryIo.readUInt(reader);
            // A negative length, or one past dataOffset, returns false before the array is
            // allocated.
            if (!fitsWithin(this.dataOffset, this.length)) {
                return false;
            }
            this.data = new byte[this.length];
            BinaryIo.readBytes(reader, this.data, 0, this.length, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * Same layout and code as TaggedRecordBytes, kept as a separate class.
     */
    public static class TaggedRecordBytesB extends TaggedRecord {
        public int length = 0;
        public byte[] data = null;

        public TaggedRecordBytesB() {
            this.length = 0;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.length = BinaryIo.readUInt(reader);
            if (!fitsWithin(this.dataOffset, this.length)) {
                return false;
            }
            this.data = new byte[this.length];
            BinaryIo.readBytes(reader, this.data, 0, this.length, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * Adds one readDword tag after the base header, 12 bytes by size(); the tagged layouts above
     * extend it.
     */
    public static class TaggedRecord extends EmfRecord {
        public int tag = 0;

        public TaggedRecord() {
            this.tag = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.tag = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * ObjectRecord with nothing added: base header and bounds.
     */
    public static class ObjectRecordEmpty extends ObjectRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * Delegates both size() and readHeader to ObjectRecord unchanged.
     */
    public static class ObjectRecordPlain extends ObjectRecord {
        @Override
        public int size() {
            return super.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader);
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Seven 4-byte fields and a clip box, then everything up to dataOffset kept as a raw payload.
     */
    public static class StateRecordFrame extends StateRecord {
        public int x = 0;
        public int y = 0;
        public int count = 0;
        public int options = 0;
        public int mode = 0;
        public float scaleX = 0.0F;
        public float scaleY = 0.0F;
        public BoxTypes.IntQuadBox clip = null;
        public byte[] data = null;
        /**
         * Set by readHeader to the bytes left in the record; 0 before any read.
         */
        public int dataLength = 0;

        public StateRecordFrame() {
            this.x = 0;
            this.y = 0;
            this.count = 0;
            this.options = 0;
            this.mode = 0;
            this.scaleX = 0.0F;
            this.scaleY = 0.0F;
            this.clip = new BoxTypes.IntQuadBox();
            this.data = null;
            this.dataLength = 0;
        }

        @Override
        public int size() {
            // With a 40-byte payload size() is 8 + 28 + clip.size() + 40, which equals dataOffset
            // when clip.size() matches the bytes the clip read consumed.
            return super.size() + 4 + 4 + 4 + 4 + 4 + 4 + 4 + this.clip.size() + this.dataLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Saved so the bytes consumed so far can be measured against dataOffset.
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.x = BinaryIo.readInt(reader);
            this.y = BinaryIo.readInt(reader);
            this.count = BinaryIo.readUInt(reader);
            this.options = BinaryIo.readUInt(reader);
            this.mode = BinaryIo.readUInt(reader);
            this.scaleX = BinaryIo.readFloat(reader);
            this.scaleY = BinaryIo.readFloat(reader);
            // The clip is read only when the header succeeded; x through scaleY are read either
            // way.
            boolean valid = ok && this.clip.read(reader);
            // the rest of the record is raw payload
            this.dataLength = this.dataOffset - (reader.position() - start);
            // A negative dataLength, meaning the fixed fields ran past dataOffset, is rejected
            // here before the array is made.
            if (!fitsWithin(this.dataOffset, this.dataLength)) {
                return false;
            }
            this.data = new byte[this.dataLength];
            // Here the payload read's status counts toward the result, unlike most records in this
            // file.
            return valid && BinaryIo.readBytes(reader, this.data, 0, this.dataLength, true);
        }

        @Override
        public void onDealloc() {
            if (this.clip != null) {
                this.clip.release();
                this.clip = null;
            }
            this.data = null;
        }
    }

    /**
     * A LongPairBoxB and then an OctetQuadBoxB after the base header.
     */
    public static class StateRecordPair extends StateRecord {
        public BoxTypes.LongPairBoxB pair = null;
        public BoxTypes.OctetQuadBoxB octet = null;

        public StateRecordPair() {
            this.pair = new BoxTypes.LongPairBoxB();
            this.octet = new BoxTypes.OctetQuadBoxB();
        }

        @Override
        public int size() {
            return super.size() + this.pair.size() + this.octet.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Each box is read only when everything before it succeeded, so reading stops at the
            // first failure.
            return super.readHeader(reader) && this.pair.read(reader) && this.octet.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.pair != null) {
                this.pair.release();
                this.pair = null;
            }
            if (this.octet != null) {
                this.octet.release();
                this.octet = null;
            }
        }
    }

    /**
     * A bounds box and then a LongPairBox after the base header.
     */
    public static class StateRecordBoxes extends StateRecord {
        public BoxTypes.IntQuadBox bounds = null;
        public BoxTypes.LongPairBox pair = null;

        public StateRecordBoxes() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.pair = new BoxTypes.LongPairBox();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size() + this.pair.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader) && this.pair.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
            if (this.pair != null) {
                this.pair.release();
                this.pair = null;
            }
        }
    }

    /**
     * A single bounds box after the base header.
     */
    public static class StateRecordBounds extends StateRecord {
        public BoxTypes.IntQuadBox bounds = null;

        public StateRecordBounds() {
            this.bounds = new BoxTypes.IntQuadBox();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
        }
    }

    /**
     * A mode, two scale floats and a count, then count PenRecord entries read with two bytes per
     * character; size() is 8 + bounds.size() + 16 plus each entry's size().
     */
    public static class ObjectRecordCollection extends ObjectRecord {
        public int mode = 0;
        public float scaleX = 0.0F;
        public float scaleY = 0.0F;
        public int count = 0;
        public ObjectVector entries = null;

        @Override
        public int size() {
            int size = super.size() + 4 + 4 + 4 + 4;
            int total = BinaryIo.count((ObjectList) entries);
            for (int i = 0; i < total; i++) {
                size += ((PenRecord) BinaryIo.get(entries, i)).size();
            }
            return size;
        }

        public ObjectRecordCollection() {
            this.mode = 0;
            this.scaleX = 0.0F;
            this.scaleY = 0.0F;
            this.count = 0;
            this.entries = BinaryIo.newVector();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Saved before the header so every entry's text and spacing offsets resolve from the
            // record's first byte.
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.mode = BinaryIo.readDword(reader);
            this.scaleX = BinaryIo.readFloat(reader);
            this.scaleY = BinaryIo.readFloat(reader);
            this.count = BinaryIo.readUInt(reader);
            // A negative count, or one larger than dataOffset, returns false before any entry is
            // created.
            if (!fitsWithin(this.dataOffset, this.count)) {
                return false;
            }
            for (int i = 0; i < this.count; i++) {
                PenRecord entry = new PenRecord();
                // Each entry bounds its text and spacing lengths by the whole record's size.
                entry.recordSize = this.dataOffset;
                // PenRecord.read seeks to its text and spacing, so the next entry is read from
                // where the previous entry's last read ended; after one failure the later entries
                // are added unread.
                ok = ok && entry.read(reader, start, true);
                BinaryIo.add(this.entries, entry, false);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clear(entries);
            if (this.entries != null) {
                this.entries.release();
                this.entries = null;
            }
        }
    }

    /**
     * Same layout as ObjectRecordCollection, but the entries are read with one byte per character.
     */
    public static class ObjectRecordCollectionB extends ObjectRecord {
        public int mode = 0;
        public float scaleX = 0.0F;
        public float scaleY = 0.0F;
        public int count = 0;
        public ObjectVector entries = null;

        @Override
        public int size() {
            int size = super.size() + 4 + 4 + 4 + 4;
            int total = BinaryIo.count((ObjectList) entries);
            for (int i = 0; i < total; i++) {
                size += ((PenRecord) BinaryIo.get(entries, i)).size();
            }
            return size;
        }

        public ObjectRecordCollectionB() {
            this.mode = 0;
            this.scaleX = 0.0F;
            this.scaleY = 0.0F;
            this.count = 0;
            this.entries = BinaryIo.newVector();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.mode = BinaryIo.readDword(reader);
            this.scaleX = BinaryIo.readFloat(reader);
            this.scaleY = BinaryIo.readFloat(reader);
            this.count = BinaryIo.readUInt(reader);
            if (!fitsWithin(this.dataOffset, this.count)) {
                return false;
            }
            for (int i = 0; i < this.count; i++) {
                PenRecord entry = new PenRecord();
                entry.recordSize = this.dataOffset;
                // false selects narrow text, so each entry's text length equals its count.
                ok = ok && entry.read(reader, start, false);
                BinaryIo.add(this.entries, entry, false);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clear(entries);
            if (this.entries != null) {
                this.entries.release();
                this.entries = null;
            }
        }
    }

    /**
     * A ListRecord whose points are read as LongPairBoxB; this constructor runs after
     * ListRecord's, so _false replaces the _true default before any read.
     */
    public static class ListRecordEmpty extends ListRecord {
        public ListRecordEmpty() {
            this.shortForm = FormatConstants.TriState._false;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same as ListRecordEmpty, kept as a separate class.
     */
    public static class ListRecordEmptyB extends ListRecord {
        public ListRecordEmptyB() {
            this.shortForm = FormatConstants.TriState._false;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Delegates both size() and readHeader to ListRecord, keeping the default _true form.
     */
    public static class ListRecordPlain extends ListRecord {
        @Override
        public int size() {
            return super.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader);
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * ListRecord unchanged, keeping the default _true form.
     */
    public static class ListRecordEmptyC extends ListRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * ArrayRecord with _true set again after the base constructor has already set the same value.
     */
    public static class ArrayRecordTrue extends ArrayRecord {
        public ArrayRecordTrue() {
            this.shortForm = FormatConstants.TriState._true;
        }

        @Override
        public int size() {
            return super.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader);
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * ArrayRecord whose points are read as LongPairBoxB, because _false replaces the base
     * constructor's _true.
     */
    public static class ArrayRecordFalse extends ArrayRecord {
        public ArrayRecordFalse() {
            this.shortForm = FormatConstants.TriState._false;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same _true form and behaviour as ArrayRecordTrue.
     */
    public static class ArrayRecordTrueB extends ArrayRecord {
        public ArrayRecordTrueB() {
            this.shortForm = FormatConstants.TriState._true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same _false form and behaviour as ArrayRecordFalse.
     */
    public static class ArrayRecordFalseB extends ArrayRecord {
        public ArrayRecordFalseB() {
            this.shortForm = FormatConstants.TriState._false;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same _true form and delegating overrides as ArrayRecordTrue.
     */
    public static class ArrayRecordTrueC extends ArrayRecord {
        public ArrayRecordTrueC() {
            this.shortForm = FormatConstants.TriState._true;
        }

        @Override
        public int size() {
            return super.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader);
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same _false form and behaviour as ArrayRecordFalse.
     */
    public static class ArrayRecordFalseC extends ArrayRecord {
        public ArrayRecordFalseC() {
            this.shortForm = FormatConstants.TriState._false;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * After ArrayRecord's count and count point entries, reads a further count raw bytes; size()
     * adds count to ArrayRecord's size.
     */
    public static class ArrayRecordBytes extends ArrayRecord {
        public byte[] data = null;

        public ArrayRecordBytes() {
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + this.count;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // super.readHeader has already read count and the point entries, in the _true form set
            // by ArrayRecord's constructor.
            boolean ok = super.readHeader(reader);
            // The same count, now taken as a byte length, must be non-negative and within
            // dataOffset before data is allocated.
            if (!fitsWithin(this.dataOffset, this.count)) {
                return false;
            }
            this.data = new byte[this.count];
            BinaryIo.readBytes(reader, this.data, 0, this.count, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * Same as ArrayRecordBytes, except the points before the bytes are read as LongPairBoxB.
     */
    public static class ArrayRecordBytesB extends ArrayRecord {
        public byte[] data = null;

        public ArrayRecordBytesB() {
            this.shortForm = FormatConstants.TriState._false;
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + this.count;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            if (!fitsWithin(this.dataOffset, this.count)) {
                return false;
            }
            this.data = new byte[this.count];
            BinaryIo.readBytes(reader, this.data, 0, this.count, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * ArrayRecord unchanged, with the _true form.
     */
    public static class ArrayRecordEmpty extends ArrayRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same _false form and behaviour as ArrayRecordFalse.
     */
    public static class ArrayRecordFalseD extends ArrayRecord {
        public ArrayRecordFalseD() {
            this.shortForm = FormatConstants.TriState._false;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * ArrayRecord unchanged, with the _true form.
     */
    public static class ArrayRecordEmptyB extends ArrayRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * Same _false form and behaviour as ArrayRecordFalse.
     */
    public static class ArrayRecordFalseE extends ArrayRecord {
        public ArrayRecordFalseE() {
            this.shortForm = FormatConstants.TriState._false;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A bounds box and then two LongPairBoxB values after the base header.
     */
    public static class StateRecordTriple extends StateRecord {
        public BoxTypes.IntQuadBox bounds = null;
        public BoxTypes.LongPairBoxB first = null;
        public BoxTypes.LongPairBoxB second = null;

        public StateRecordTriple() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.first = new BoxTypes.LongPairBoxB();
            this.second = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size() + this.first.size() + this.second.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Each part is read only when all earlier ones succeeded, so the chain stops at the
            // first failure.
            return super.readHeader(reader) && this.bounds.read(reader) && this.first.read(reader) && this.second.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
            if (this.first != null) {
                this.first.release();
                this.first = null;
            }
            if (this.second != null) {
                this.second.release();
                this.second = null;
            }
        }
    }

    /**
     * ObjectRecord bounds, a uint byte count and, when that count is positive, a LineListRecord
     * spanning that many bytes.
     */
    public static class ObjectRecordText extends ObjectRecord {
        public int length = 0;
        public LineListRecord lines = null;

        public ObjectRecordText() {
            this.length = 0;
            this.lines = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.length = BinaryIo.readUInt(reader);
            // A zero or negative length leaves lines unset; an existing list is reused, and
            // LineListRecord.read clears it first.
            if (this.length > 0) {
                if (this.lines == null) {
                    this.lines = new LineListRecord();
                }
                // The list's status is not merged in; the result is the header chain's.
                this.lines.read(reader, this.length);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.lines != null) {
                this.lines.release();
                this.lines = null;
            }
        }
    }

    /**
     * A single LongPairBoxB after the base header.
     */
    public static class StateRecordBoxB extends StateRecord {
        public BoxTypes.LongPairBoxB pair = null;

        public StateRecordBoxB() {
            this.pair = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + this.pair.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.pair.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.pair != null) {
                this.pair.release();
                this.pair = null;
            }
        }
    }

    /**
     * A vertex count, a mesh count and a mode, then vertexCount RectRecordExt vertices followed by
     * meshCount mesh entries whose class depends on mode; all share one vector.
     */
    public static class ObjectRecordBoxes extends ObjectRecord {
        public int vertexCount = 0;
        public int meshCount = 0;
        public int mode = 0;
        public ObjectVector entries = null;

        public ObjectRecordBoxes() {
            this.vertexCount = 0;
            this.meshCount = 0;
            this.mode = 0;
            this.entries = BinaryIo.newVector();
        }

        @Override
        public int size() {
            int size = super.size() + 4 + 4 + 4;
            int total = BinaryIo.count((ObjectList) entries);
            // seen counts entries passed; because vertices were added first, the first vertexCount
            // items are RectRecordExt. With 3 vertices and 1 triangle entry the sum is 8 +
            // bounds.size() + 12 + 3 * 16 + 12.
            int seen = 0;
            for (int i = 0; i < total; i++) {
                RefCounted item = BinaryIo.get(entries, i);
                // vertices come first, then the mesh entries
                size += seen < this.vertexCount
                        ? ((RectRecordExt) item).size()
                        : this.mode == GdiConstants.GradientFillMode._gradient_fill_triangle.getValue()
                                ? ((TripleIntRecord) item).size()
                                : ((IntPairRecord) item).size();
                seen++;
            }
            return size;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.vertexCount = BinaryIo.readUInt(reader);
            this.meshCount = BinaryIo.readUInt(reader);
            this.mode = BinaryIo.readDword(reader);
            // Both counts, as numbers of entries, must be non-negative and together within
            // dataOffset before anything is created.
            if (!fitsWithin(this.dataOffset, this.vertexCount, this.meshCount)) {
                return false;
            }
            for (int i = 0; i < this.vertexCount; i++) {
                RectRecordExt vertex = new RectRecordExt();
                // After one failed vertex, ok stays false and the remaining vertices are added
                // unread.
                ok = ok && vertex.read(reader);
                BinaryIo.add(this.entries, vertex, false);
            }
            for (int i = 0; i < this.meshCount; i++) {
                RefCounted entry;
                // Triangle mode takes 12-byte TripleIntRecord entries; every other mode value
                // takes 8-byte IntPairRecord entries.
                if (this.mode == GdiConstants.GradientFillMode._gradient_fill_triangle.getValue()) {
                    entry = new TripleIntRecord();
                    ok = ok && ((TripleIntRecord) entry).read(reader);
                } else {
                    entry = new IntPairRecord();
                    ok = ok && ((IntPairRecord) entry).read(reader);
                }
                // Entries are added even after a failed read, keeping the vector at vertexCount +
                // meshCount items, which size() relies on to pick the class for each cast.
                BinaryIo.add(this.entries, entry, false);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clear(entries);
            if (this.entries != null) {
                this.entries.release();
                this.entries = null;
            }
        }
    }

    /**
     * A length, a value, a signed x and y, then, when length is positive, a LineListRecord
     * spanning length bytes; size() adds 16 + length.
     */
    public static class ObjectRecordFlags extends ObjectRecord {
        public int length = 0;
        public int value = 0;
        public int x = 0;
        public int y = 0;
        public LineListRecord lines = null;

        public ObjectRecordFlags() {
            this.length = 0;
            this.value = 0;
            this.x = 0;
            this.y = 0;
            this.lines = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.length = BinaryIo.readUInt(reader);
            this.value = BinaryIo.readUInt(reader);
            this.x = BinaryIo.readInt(reader);
            this.y = BinaryIo.readInt(reader);
            // Same lazy list handling as ObjectRecordText: created on first use, reused and
            // cleared on later reads.
            if (this.length > 0) {
                if (this.lines == null) {
                    this.lines = new LineListRecord();
                }
                this.lines.read(reader, this.length);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.lines != null) {
                this.lines.release();
                this.lines = null;
            }
        }
    }

    /**
     * A length and a value, then, when length is positive, a LineListRecord spanning length bytes.
     */
    public static class ObjectRecordTextRuns extends ObjectRecord {
        public int length = 0;
        public int value = 0;
        public LineListRecord lines = null;

        public ObjectRecordTextRuns() {
            this.length = 0;
            this.value = 0;
            this.lines = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.length = BinaryIo.readUInt(reader);
            this.value = BinaryIo.readUInt(reader);
            // Same lazy list handling as ObjectRecordText; the list's status is not returned.
            if (this.length > 0) {
                if (this.lines == null) {
                    this.lines = new LineListRecord();
                }
                this.lines.read(reader, this.length);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.lines != null) {
                this.lines.release();
                this.lines = null;
            }
        }
    }

    /**
     * ObjectRecord with nothing added.
     */
    public static class ObjectRecordEmptyB extends ObjectRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * A mode, two scale floats and one PenRecord with two-byte characters; no closing seek, so the
     * reader stays where the pen's last read left it.
     */
    public static class ObjectRecordEffects extends ObjectRecord {
        public int mode = 0;
        public float scaleX = 0.0F;
        public float scaleY = 0.0F;
        public PenRecord text = null;

        public ObjectRecordEffects() {
            this.mode = 0;
            this.scaleX = 0.0F;
            this.scaleY = 0.0F;
            this.text = new PenRecord();
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + this.text.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.mode = BinaryIo.readDword(reader);
            this.scaleX = BinaryIo.readFloat(reader);
            this.scaleY = BinaryIo.readFloat(reader);
            // The pen's text and spacing lengths are bounded by this record's size.
            this.text.recordSize = this.dataOffset;
            return ok && this.text.read(reader, start, true);
        }

        @Override
        public void onDealloc() {
            if (this.text != null) {
                this.text.release();
                this.text = null;
            }
        }
    }

    /**
     * Same fields as ObjectRecordEffects, but with one-byte characters and a closing seek to the
     * record end.
     */
    public static class ObjectRecordEffectsB extends ObjectRecord {
        public int mode = 0;
        public float scaleX = 0.0F;
        public float scaleY = 0.0F;
        public PenRecord text = null;

        public ObjectRecordEffectsB() {
            this.mode = 0;
            this.scaleX = 0.0F;
            this.scaleY = 0.0F;
            this.text = new PenRecord();
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + this.text.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.mode = BinaryIo.readDword(reader);
            this.scaleX = BinaryIo.readFloat(reader);
            this.scaleY = BinaryIo.readFloat(reader);
            this.text.recordSize = this.dataOffset;
            boolean result = ok && this.text.read(reader, start, false);
            // Returns the reader to start + dataOffset, whatever the text and spacing offsets
            // pointed at.
            reader.seek((long) (start + this.dataOffset));
            return result;
        }

        @Override
        public void onDealloc() {
            if (this.text != null) {
                this.text.release();
                this.text = null;
            }
        }
    }

    /**
     * A LongPairBoxB, an OctetQuadBoxB and a trailing readDword word after the base header.
     */
    public static class StateRecordFillEntries extends StateRecord {
        public BoxTypes.LongPairBoxB pair = null;
        public BoxTypes.OctetQuadBoxB octet = null;
        public int value = 0;

        public StateRecordFillEntries() {
            this.pair = new BoxTypes.LongPairBoxB();
            this.octet = new BoxTypes.OctetQuadBoxB();
            this.value = 0;
        }

        @Override
        public int size() {
            return super.size() + this.pair.size() + this.octet.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader) && this.pair.read(reader) && this.octet.read(reader);
            // value is read after the boxes even when they failed; only the boxes' status is
            // returned.
            this.value = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.pair != null) {
                this.pair.release();
                this.pair = null;
            }
            if (this.octet != null) {
                this.octet.release();
                this.octet = null;
            }
        }
    }

    /**
     * A single bounds box after the base header.
     */
    public static class StateRecordBox extends StateRecord {
        public BoxTypes.IntQuadBox bounds = null;

        public StateRecordBox() {
            this.bounds = new BoxTypes.IntQuadBox();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
        }
    }

    /**
     * Same layout and code as StateRecordTriple, kept as a separate class.
     */
    public static class StateRecordTriple2 extends StateRecord {
        public BoxTypes.IntQuadBox bounds = null;
        public BoxTypes.LongPairBoxB first = null;
        public BoxTypes.LongPairBoxB second = null;

        public StateRecordTriple2() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.first = new BoxTypes.LongPairBoxB();
            this.second = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size() + this.first.size() + this.second.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader) && this.first.read(reader) && this.second.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
            if (this.first != null) {
                this.first.release();
                this.first = null;
            }
            if (this.second != null) {
                this.second.release();
                this.second = null;
            }
        }
    }

    /**
     * Same layout and code as StateRecordTriple, kept as a separate class.
     */
    public static class StateRecordTriple3 extends StateRecord {
        public BoxTypes.IntQuadBox bounds = null;
        public BoxTypes.LongPairBoxB first = null;
        public BoxTypes.LongPairBoxB second = null;

        public StateRecordTriple3() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.first = new BoxTypes.LongPairBoxB();
            this.second = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size() + this.first.size() + this.second.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader) && this.first.read(reader) && this.second.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
            if (this.first != null) {
                this.first.release();
                this.first = null;
            }
            if (this.second != null) {
                this.second.release();
                this.second = null;
            }
        }
    }

    /**
     * Same layout and code as StateRecordTriple, kept as a separate class.
     */
    public static class StateRecordTriple4 extends StateRecord {
        public BoxTypes.IntQuadBox bounds = null;
        public BoxTypes.LongPairBoxB first = null;
        public BoxTypes.LongPairBoxB second = null;

        public StateRecordTriple4() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.first = new BoxTypes.LongPairBoxB();
            this.second = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size() + this.first.size() + this.second.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader) && this.first.read(reader) && this.second.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
            if (this.first != null) {
                this.first.release();
                this.first = null;
            }
            if (this.second != null) {
                this.second.release();
                this.second = null;
            }
        }
    }

    /**
     * A LongPairBoxB, a uint count and two doubles; size() adds 4 + 8 + 8 = 20 to the base header
     * and pair.
     */
    public static class StateRecordBoxCount extends StateRecord {
        public BoxTypes.LongPairBoxB pair = null;
        public int count = 0;
        public double first = 0.0;
        public double second = 0.0;

        public StateRecordBoxCount() {
            this.pair = new BoxTypes.LongPairBoxB();
            this.count = 0;
            this.first = 0.0;
            this.second = 0.0;
        }

        @Override
        public int size() {
            return super.size() + this.pair.size() + 4 + 8 + 8;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader) && this.pair.read(reader);
            this.count = BinaryIo.readUInt(reader);
            // The two 8-byte doubles follow the count directly and are read whatever the pair
            // returned.
            this.first = BinaryIo.readDouble(reader);
            this.second = BinaryIo.readDouble(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.pair != null) {
                this.pair.release();
                this.pair = null;
            }
        }
    }

    /**
     * A polygon list: polyCount per-polygon uints followed by pointCount points in one flat
     * vector, their class chosen by shortForm.
     */
    public static class ListRecord extends ObjectRecord {
        public int polyCount = 0;
        public int pointCount = 0;
        /**
         * One uint per polygon in stream order; null until a read succeeds past the bounds check.
         */
        public int[] polyCounts = null;
        public ObjectVector points = null;
        // _true selects 16-bit point entries, anything else 32-bit ones, as in ArrayRecord
        public FormatConstants.TriState shortForm = FormatConstants.TriState._true;

        public ListRecord() {
            this.polyCount = 0;
            this.pointCount = 0;
            this.polyCounts = null;
            this.points = BinaryIo.newVector();
        }

        @Override
        public int size() {
            // For 2 polygons and 6 long points the sum is 8 + bounds.size() + 8 + 2 * 4 plus six
            // LongPairBoxB sizes.
            int size = super.size() + 4 + 4 + this.polyCount * 4;
            int total = BinaryIo.count((ObjectList) points);
            for (int i = 0; i < total; i++) {
                RefCounted entry = BinaryIo.get(points, i);
                size += this.shortForm == FormatConstants.TriState._true
                        ? ((BoxTypes.ShortPairBoxJ) entry).size()
                        : ((BoxTypes.LongPairBoxB) entry).size();
            }
            return size;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.polyCount = BinaryIo.readUInt(reader);
            this.pointCount = BinaryIo.readUInt(reader);
            // polyCount * 4L is widened so a large count cannot wrap before the comparison;
            // pointCount is checked as a number of points.
            if (!fitsWithin(this.dataOffset, this.polyCount * 4L, this.pointCount)) {
                return false;
            }
            this.polyCounts = new int[this.polyCount];
            for (int i = 0; i < this.polyCount; i++) {
                int entry = BinaryIo.readUInt(reader);
                this.polyCounts[i] = entry;
            }
            for (int i = 0; i < this.pointCount; i++) {
                // shortForm is fixed by the constructors, so every point in one record has the
                // same class, which size() depends on when it casts.
                if (this.shortForm == FormatConstants.TriState._true) {
                    BoxTypes.ShortPairBoxJ point = new BoxTypes.ShortPairBoxJ();
                    ok = ok && point.read(reader);
                    BinaryIo.add(this.points, point, false);
                } else {
                    BoxTypes.LongPairBoxB point = new BoxTypes.LongPairBoxB();
                    ok = ok && point.read(reader);
                    BinaryIo.add(this.points, point, false);
                }
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            // polyCounts is dropped before the points are cleared and their vector released.
            this.polyCounts = null;
            BinaryIo.clear(points);
            if (this.points != null) {
                this.points.release();
                this.points = null;
            }
        }
    }

    /**
     * A count then count points, each a ShortPairBoxJ or a LongPairBoxB as shortForm says.
     */
    public static class ArrayRecord extends ObjectRecord {
        public int count = 0;
        public ObjectVector points = null;
        // _true selects 16-bit point entries, anything else 32-bit ones
        public FormatConstants.TriState shortForm = FormatConstants.TriState._invalid_bool;

        /**
         * Field initialisers run first, so _invalid_bool is overwritten here and every ArrayRecord
         * starts as _true; subclass constructors that set _false run afterwards and win.
         */
        public ArrayRecord() {
            this.count = 0;
            this.points = BinaryIo.newVector();
            this.shortForm = FormatConstants.TriState._true;
        }

        @Override
        public int size() {
            // 8 + bounds.size() + 4 plus each point's size, cast by the current shortForm, so
            // shortForm must not change between reading and sizing.
            int size = super.size() + 4;
            int total = BinaryIo.count((ObjectList) points);
            for (int i = 0; i < total; i++) {
                RefCounted entry = BinaryIo.get(points, i);
                size += this.shortForm == FormatConstants.TriState._true
                        ? ((BoxTypes.ShortPairBoxJ) entry).size()
                        : ((BoxTypes.LongPairBoxB) entry).size();
            }
            return size;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.count = BinaryIo.readUInt(reader);
            // A negative count, or one above dataOffset, returns false before any point is
            // created.
            if (!fitsWithin(this.dataOffset, this.count)) {
                return false;
            }
            for (int i = 0; i < this.count; i++) {
                // valid is recomputed for each point; once ok is false the !ok test skips the
                // read, so later entries are added unread and the false result sticks.
                boolean valid = true;
                RefCounted entry;
                if (this.shortForm == FormatConstants.TriState._true) {
                    entry = new BoxTypes.ShortPairBoxJ();
                    if (!ok || !((BoxTypes.ShortPairBoxJ) entry).read(reader)) {
                        valid = false;
                    }
                } else {
                    entry = new BoxTypes.LongPairBoxB();
                    if (!ok || !((BoxTypes.LongPairBoxB) entry).read(reader)) {
                        valid = false;
                    }
                }
                ok = valid;
                BinaryIo.add(this.points, entry, false);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clear(points);
            if (this.points != null) {
                this.points.release();
                this.points = null;
            }
        }
    }

    /**
     * Adds a bounds box after the base header; the object, list and array records above build
     * their fields after it.
     */
    public static class ObjectRecord extends StateRecord {
        public BoxTypes.IntQuadBox bounds = null;

        public ObjectRecord() {
            this.bounds = new BoxTypes.IntQuadBox();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // bounds is read only when the base header succeeded.
            return super.readHeader(reader) && this.bounds.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
        }
    }

    /**
     * Base of the state records; keeps EmfRecord's 8-byte header handling unchanged.
     */
    public static class StateRecord extends EmfRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * ExtendedRecord's fixed fields followed by a GdiHeaderBox and a GdiHeaderPair, plus an
     * optional description block and pixel-format block located by offsets.
     */
    public static class ExtendedRecordFull extends ExtendedRecord {
        public GdiHeaderBox headerA = null;
        public GdiHeaderPair headerB = null;
        public byte[] description = null;
        public byte[] pixelFormat = null;

        public ExtendedRecordFull() {
            this.headerA = new GdiHeaderBox();
            this.headerB = new GdiHeaderPair();
            this.description = null;
            this.pixelFormat = null;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Saved so the description and pixel-format offsets and the closing seek resolve from
            // the record's first byte.
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            // The two headers follow the 88 fixed bytes directly, 12 + 8 = 20 more, which is why
            // readRecord needs at least 108 bytes of header before choosing this class.
            boolean valid = ok && this.headerA.read(reader) && this.headerB.read(reader);
            // descriptionLength counts two-byte units, so a length of 4 reads 8 bytes; an empty or
            // oversized description is skipped and description stays null.
            if (this.info.descriptionLength > 0 && fitsWithin(this.dataOffset, this.info.descriptionLength * 2L)) {
                reader.seek((long) (this.info.descriptionOffset + start));
                this.description = new byte[this.info.descriptionLength * 2];
                BinaryIo.readBytes(reader, this.description, 0, this.info.descriptionLength * 2, true);
            }
            // An empty pixel-format block, or one larger than the record, is skipped and
            // pixelFormat stays null; its offset is measured from start.
            if (this.headerA.length > 0 && fitsWithin(this.dataOffset, this.headerA.length)) {
                this.pixelFormat = new byte[this.headerA.length];
                reader.seek((long) (this.headerA.offset + start));
                BinaryIo.readBytes(reader, this.pixelFormat, 0, this.headerA.length, true);
            }
            // After the out-of-order seeks, seekRelative lands on start + dataOffset; it is only
            // tried when the headers were read.
            return valid && seekRelative(start, reader);
        }

        @Override
        public void onDealloc() {
            if (this.headerA != null) {
                this.headerA.release();
                this.headerA = null;
            }
            if (this.headerB != null) {
                this.headerB.release();
                this.headerB = null;
            }
            this.description = null;
            this.pixelFormat = null;
        }
    }

    /**
     * ExtendedRecord's fixed fields followed by one GdiHeaderBox; extra and face stay null after
     * readHeader, and onDealloc releases face only if other code has set it.
     */
    public static class ExtendedRecordB extends ExtendedRecord {
        public GdiHeaderBox headerA = null;
        public byte[] extra = null;
        public FaceCharRecord face = null;

        public ExtendedRecordB() {
            this.headerA = new GdiHeaderBox();
            this.extra = null;
            this.face = null;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // headerA is read only after the fixed fields succeeded.
            return super.readHeader(reader) && this.headerA.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.headerA != null) {
                this.headerA.release();
                this.headerA = null;
            }
            this.extra = null;
            if (this.face != null) {
                this.face.release();
                this.face = null;
            }
        }
    }

    /**
     * ExtendedRecord's fixed fields followed by whatever bytes remain up to dataOffset.
     */
    public static class ExtendedRecordBytes extends ExtendedRecord {
        public byte[] extra = null;

        public ExtendedRecordBytes() {
            this.extra = null;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            // This class does not override size(), so the header length is ExtendedRecord's 88:
            // dataOffset 96 reads 8 extra bytes, while 88 or less reads none and leaves extra
            // null.
            int headerLength = size();
            if (this.dataOffset > headerLength) {
                this.extra = new byte[this.dataOffset - headerLength];
                ok = ok && BinaryIo.readBytes(reader, this.extra, 0, this.dataOffset - headerLength, true);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            this.extra = null;
        }
    }

    /**
     * Fixed header of 88 bytes, the base header and a BitmapInfo; the subclasses add the parts
     * readRecord finds room for.
     */
    public static class ExtendedRecord extends HeaderBaseRecord {
        public BitmapInfo info = null;
        public byte[] data = null;

        public ExtendedRecord() {
            this.info = new BitmapInfo();
            this.data = null;
        }

        /**
         * Reads the header once to find out how large it is, then rereads it
         * with the matching record type.
         */
        public static ExtendedRecord readRecord(LittleEndianReader reader) {
            // The probe reads the generic layout only to learn sizes and is released before the
            // chosen record is created.
            ExtendedRecord record = new ExtendedRecord();
            int start = reader.position();
            if (record.readHeader(reader)) {
                // resolveSize runs with the reader just past the 88 fixed bytes, where it peeks at
                // a box.
                int availableSize = record.resolveSize(reader);
                record.release();
                // 108 is 88 + 12 + 8, room for both headers ExtendedRecordFull reads; 100 is 88 +
                // 12, room for the one box of ExtendedRecordB; anything smaller falls back to raw
                // bytes.
                if (availableSize >= 108) {
                    record = new ExtendedRecordFull();
                } else if (availableSize >= 100) {
                    record = new ExtendedRecordB();
                } else {
                    record = new ExtendedRecordBytes();
                }
                // Rewinds so the chosen class rereads the record from its first byte.
                reader.seek((long) start);
                if (record.readHeader(reader)) {
                    return record;
                }
            }
            // On either failure the current record, the probe or the chosen one, is released and
            // null returned; a non-null result is handed back unreleased.
            record.release();
            return null;
        }

        @Override
        public int size() {
            // 8 base bytes plus 80 for the BitmapInfo fields.
            return super.size() + 80;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.info.read(reader);
        }

        /**
         * Returns how many header bytes lie before the record's variable data, which readRecord
         * uses to choose a class. It starts at 88 and keeps that when dataOffset is below 88.
         * Otherwise a description offset at or past 88 caps it when the description ends within
         * the record, else dataOffset does. Example: dataOffset 120, descriptionOffset 108 and
         * descriptionLength 4 end at 116, so the cap is 108; a peeked box with offset 100 and
         * length 8 lowers it to 100.
         */
        public int resolveSize(LittleEndianReader reader) {
            int availableSize = 88;
            if (this.dataOffset >= 88) {
                // descriptionLength counts two-byte units, hence the * 2 when testing where the
                // description ends.
                availableSize = this.info.descriptionOffset >= 88
                        && this.info.descriptionOffset + this.info.descriptionLength * 2 <= this.dataOffset
                        ? this.info.descriptionOffset
                        : this.dataOffset;
                // Only when room remains for a 12-byte box past the 88 fixed bytes is that box
                // peeked; it is the box ExtendedRecordFull and ExtendedRecordB read as headerA.
                if (availableSize >= 100) {
                    GdiHeaderBox box = new GdiHeaderBox();
                    if (box.read(reader)) {
                        // The reader is handed the box's 12-byte size after the peek; readRecord
                        // rewinds to the record start before the reread in any case.
                        reader.alignBack(box.size());
                        // A box lowers the cap only when its data starts at or past byte 100, ends
                        // within the record and starts before the current cap.
                        if (box.offset >= 100 && box.offset + box.length <= this.dataOffset && box.offset < availableSize) {
                            availableSize = box.offset;
                        }
                    }
                    // The peek box is released whether or not it was read.
                    box.release();
                }
            }
            return availableSize;
        }

        @Override
        public void onDealloc() {
            if (this.info != null) {
                this.info.release();
                this.info = null;
            }
            this.data = null;
        }
    }

    /**
     * Three uint words, length, value and extra; data is null after every read, because no payload
     * bytes are taken.
     */
    public static class HeaderRecordCounts extends HeaderBaseRecord {
        public int length = 0;
        public int value = 0;
        public byte[] data = null;
        public int extra = 0;

        public HeaderRecordCounts() {
            this.length = 0;
            this.value = 0;
            this.data = null;
            this.extra = 0;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.length = BinaryIo.readUInt(reader);
            this.value = BinaryIo.readUInt(reader);
            if (this.length > 0) {
                this.data = null;
            }
            this.extra = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * Header base of the extended records; size() returns 8 itself.
     */
    public static class HeaderBaseRecord extends EmfRecord {
        @Override
        public int size() {
            return 8;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader);
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A character, a skipped character, two words, a length and length bytes padded to a multiple
     * of four.
     */
    public static class TextRecord extends TextHeader {
        public char charValue = '\0';
        public int first = 0;
        public int second = 0;
        public int length = 0;
        public byte[] data = null;

        public TextRecord() {
            this.charValue = '\0';
            this.first = 0;
            this.second = 0;
            this.length = 0;
            this.data = null;
        }

        @Override
        public int size() {
            int size = super.size() + 2 + 2 + 4 + 4 + 4;
            // The payload is rounded up to a multiple of four: (length + 3) >> 2 << 2 turns 5 into
            // 8, so a 5-byte payload gives 16 + 16 + 8 = 40.
            return size + ((this.length + 3) >> 2 << 2);
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.charValue = BinaryIo.readChar(reader);
            // A second two-byte character is read and discarded so the following words come from
            // their own positions.
            BinaryIo.readChar(reader);
            this.first = BinaryIo.readDword(reader);
            this.second = BinaryIo.readDword(reader);
            this.length = BinaryIo.readUInt(reader);
            // A negative length, or one past dataOffset, returns false before the array is
            // allocated.
            if (!fitsWithin(this.dataOffset, this.length)) {
                return false;
            }
            this.data = new byte[this.length];
            // The bytes are read only when the header succeeded, and that status is the result.
            boolean result = ok && BinaryIo.readBytes(reader, this.data, 0, this.length, true);
            // payload is padded to a multiple of four bytes
            int padding = 4 - this.length % 4;
            // Length 5 gives padding 3, skipped by seeking ahead; length 8 gives 4, meaning the
            // data already ends on a boundary, so no seek.
            if (padding != 4) {
                reader.seek((long) (reader.position() + padding));
            }
            return result;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * A bounds box, a count and count 16-byte TextRunEntry descriptors, then the run bytes
     * concatenated and padded to four.
     */
    public static class TextBlockRecord extends TextHeader {
        public BoxTypes.IntQuadBox bounds = null;
        public int count = 0;
        public ObjectVector runs = null;
        public byte[] data = null;

        public TextBlockRecord() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.count = 0;
            this.runs = BinaryIo.newVector();
            this.data = null;
        }

        @Override
        public int size() {
            int size = super.size() + this.bounds.size() + 4;
            int total = BinaryIo.count((ObjectList) runs);
            for (int i = 0; i < total; i++) {
                TextRunEntry entry = (TextRunEntry) BinaryIo.get(runs, i);
                // Each run adds its 16-byte descriptor and its length in data bytes.
                size = size + entry.size() + entry.length;
            }
            // Shifting right by 2, setting the low bit and shifting back yields a multiple of four
            // with bit 2 set: 50 becomes 52, 48 becomes 52 and 56 becomes 60.
            return (size >> 2 | 1) << 2;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            boolean result = true;
            boolean valid = ok && this.bounds.read(reader);
            this.count = BinaryIo.readUInt(reader);
            // The count, as a number of entries, must be non-negative and within dataOffset before
            // any descriptor is created.
            if (!fitsWithin(this.dataOffset, this.count)) {
                return false;
            }
            int total = 0;
            for (int i = 0; i < this.count; i++) {
                TextRunEntry entry = new TextRunEntry();
                valid = valid && entry.read(reader);
                // The running total plus this entry must fit before it is added, so total never
                // exceeds dataOffset and cannot overflow; the failing entry is released because it
                // was never added to runs.
                if (!fitsWithin(this.dataOffset, total, entry.length)) {
                    entry.release();
                    return false;
                }
                total += entry.length;
                BinaryIo.add(this.runs, entry, false);
            }
            // total is the sum of all run lengths; the run bytes follow the descriptors back to
            // back.
            this.data = new byte[total];
            // The bytes are read only when every descriptor was valid; either failure makes the
            // result false.
            if (!valid || !BinaryIo.readBytes(reader, this.data, 0, total, true)) {
                result = false;
            }
            // Padding works as in TextRecord, computed from total.
            int padding = 4 - total % 4;
            if (padding != 4) {
                reader.seek((long) (reader.position() + padding));
            }
            return result;
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
            BinaryIo.clear(runs);
            if (this.runs != null) {
                this.runs.release();
                this.runs = null;
            }
            this.data = null;
        }
    }

    /**
     * TextHeader with nothing added.
     */
    public static class TextEmptyRecord extends TextHeader {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * A bounds box, a count and count two-byte characters, then a seek to the record end.
     */
    public static class TextCharsRecord extends TextHeader {
        public BoxTypes.IntQuadBox bounds = null;
        public int count = 0;
        public char[] chars = null;

        public TextCharsRecord() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.count = 0;
            this.chars = null;
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size() + 4 + this.count * 2;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            boolean result = false;
            boolean valid = ok && this.bounds.read(reader);
            this.count = BinaryIo.readUInt(reader);
            // count * 2L is widened; a negative or too-large count returns false before the array
            // is made.
            if (!fitsWithin(this.dataOffset, this.count * 2L)) {
                return false;
            }
            this.chars = new char[this.count];
            // result stays false unless both bounds and characters were read.
            if (valid && BinaryIo.readChars(reader, this.chars, this.count, true)) {
                result = true;
            }
            // Realigns to start + dataOffset only when the read did not land there exactly.
            if (reader.position() - start != this.dataOffset) {
                reader.seek((long) (start + this.dataOffset));
            }
            return result;
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
            this.chars = null;
        }
    }

    /**
     * An index, a skipped word and a flags word, the shared start of the text layouts.
     */
    public static class TextHeader extends IndexRecord {
        public int flags = 0;

        public TextHeader() {
            this.flags = 0;
        }

        @Override
        public int size() {
            // size() gives 12 + 4 = 16.
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            // The word between index and flags is read and discarded.
            BinaryIo.readUInt(reader);
            this.flags = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * An index, two skipped words and index - 8 data bytes, padded to four.
     */
    public static class BoxRecordBytes extends IndexRecord {
        public byte[] data = null;

        public BoxRecordBytes() {
            this.data = null;
        }

        @Override
        public int size() {
            // ((index >> 2) + 1) << 2 adds whole words: index 10 gives 12 and index 12 gives 16,
            // so size() is 24 and 28.
            return super.size() + ((this.index >> 2) + 1 << 2);
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            BinaryIo.readUInt(reader);
            BinaryIo.readUInt(reader);
            // index counts the two skipped words, so the data is index - 8 bytes; an index below 8
            // makes that negative and fails here.
            if (!fitsWithin(this.dataOffset, this.index - 8L)) {
                return false;
            }
            this.data = new byte[this.index - 8];
            BinaryIo.readBytes(reader, this.data, 0, this.index - 8, true);
            // Padding is keyed on index, which differs from the data length by 8 and so has the
            // same remainder modulo 4.
            int padding = 4 - this.index % 4;
            if (padding != 4) {
                reader.seek((long) (reader.position() + padding));
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * An index, one skipped word and index - 4 data bytes, padded to four.
     */
    public static class BoxRecordBytesB extends IndexRecord {
        public byte[] data = null;

        public BoxRecordBytesB() {
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + ((this.index >> 2) + 1 << 2);
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            BinaryIo.readUInt(reader);
            // index counts the skipped word, so an index below 4 makes the length negative and
            // fails here.
            if (!fitsWithin(this.dataOffset, this.index - 4L)) {
                return false;
            }
            this.data = new byte[this.index - 4];
            BinaryIo.readBytes(reader, this.data, 0, this.index - 4, true);
            int padding = 4 - this.index % 4;
            if (padding != 4) {
                reader.seek((long) (reader.position() + padding));
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * An index and then exactly index data bytes, padded to four.
     */
    public static class BoxRecordTail extends IndexRecord {
        public byte[] data = null;

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            // A negative index, or one past dataOffset, returns false before the array is
            // allocated.
            if (!fitsWithin(this.dataOffset, this.index)) {
                return false;
            }
            this.data = new byte[this.index];
            BinaryIo.readBytes(reader, this.data, 0, this.index, true);
            int padding = 4 - this.index % 4;
            if (padding != 4) {
                reader.seek((long) (reader.position() + padding));
            }
            return ok;
        }

        public BoxRecordTail() {
            this.data = null;
        }

        @Override
        public int size() {
            return super.size() + ((this.index >> 2) + 1 << 2);
        }

        @Override
        public void onDealloc() {
            this.data = null;
        }
    }

    /**
     * One uint index after the base header, 12 bytes by size(); the box records take it as a byte
     * length.
     */
    public static class IndexRecord extends EmfRecord {
        public int index = 0;

        public IndexRecord() {
            this.index = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.index = BinaryIo.readUInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * One readDword value after the base header, 12 bytes by size().
     */
    public static class SimpleRecordInt extends SimpleRecord {
        public int value = 0;

        public SimpleRecordInt() {
            this.value = 0;
        }

        @Override
        public int size() {
            return super.size() + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.value = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A single LongPairBoxB after the base header.
     */
    public static class SimpleRecordBoxB extends SimpleRecord {
        public BoxTypes.LongPairBoxB pair = null;

        public SimpleRecordBoxB() {
            this.pair = new BoxTypes.LongPairBoxB();
        }

        @Override
        public int size() {
            return super.size() + this.pair.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.pair.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.pair != null) {
                this.pair.release();
                this.pair = null;
            }
        }
    }

    /**
     * A single bounds box after the base header.
     */
    public static class SimpleRecordBoxC extends SimpleRecord {
        public BoxTypes.IntQuadBox bounds = null;

        public SimpleRecordBoxC() {
            this.bounds = new BoxTypes.IntQuadBox();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
        }
    }

    /**
     * A length and a value, then, when length is positive, a LineListRecord spanning length bytes.
     */
    public static class SimpleRecordInts extends SimpleRecord {
        public int length = 0;
        public int value = 0;
        public LineListRecord lines = null;

        public SimpleRecordInts() {
            this.length = 0;
            this.value = 0;
            this.lines = null;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + this.length;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.length = BinaryIo.readUInt(reader);
            this.value = BinaryIo.readUInt(reader);
            // Same lazy list handling as ObjectRecordText; the list's status is not returned.
            if (this.length > 0) {
                if (this.lines == null) {
                    this.lines = new LineListRecord();
                }
                this.lines.read(reader, this.length);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.lines != null) {
                this.lines.release();
                this.lines = null;
            }
        }
    }

    /**
     * A single bounds box after the base header, as in SimpleRecordBoxC.
     */
    public static class SimpleRecordBoxD extends SimpleRecord {
        public BoxTypes.IntQuadBox bounds = null;

        public SimpleRecordBoxD() {
            this.bounds = new BoxTypes.IntQuadBox();
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
        }
    }

    /**
     * Base of the simple records; keeps EmfRecord's 8-byte header handling unchanged.
     */
    public static class SimpleRecord extends EmfRecord {
        @Override
        public void onDealloc() {
        }
    }

    /**
     * FlagRecord's destination fields, then an OctetQuadBoxB, the source origin, a transform, a
     * background colour, usage, the info and bits offsets and lengths, and the source extent.
     */
    public static class FlagRecordA extends FlagRecord {
        public BoxTypes.OctetQuadBoxB extraBox = null;
        public Transform2D transform = null;
        public BoxTypes.OctetQuadBoxB backColor = null;
        public int usage = 0;

        public FlagRecordA() {
            this.extraBox = new BoxTypes.OctetQuadBoxB();
            this.transform = new Transform2D();
            this.backColor = new BoxTypes.OctetQuadBoxB();
            this.usage = 0;
        }

        @Override
        public int size() {
            // The parent's size is computed and discarded; the result is where the bits block
            // ends.
            super.size();
            return this.bitsOffset + this.bitsLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            // Saved so bmiOffset and bitsOffset resolve from the record's first byte.
            int start = reader.position();
            boolean valid = super.readHeader(reader) && this.extraBox.read(reader);
            this.srcX = BinaryIo.readInt(reader);
            this.srcY = BinaryIo.readInt(reader);
            // srcX and srcY sit between the box and the transform in this layout; they are
            // ComplexRecord fields shared with the sibling layouts.
            boolean ok = valid && this.transform.read(reader) && this.backColor.read(reader);
            this.usage = BinaryIo.readDword(reader);
            this.bmiOffset = BinaryIo.readUInt(reader);
            this.bmiLength = BinaryIo.readUInt(reader);
            this.bitsOffset = BinaryIo.readUInt(reader);
            this.bitsLength = BinaryIo.readUInt(reader);
            this.srcWidth = BinaryIo.readInt(reader);
            this.srcHeight = BinaryIo.readInt(reader);
            // bmiLength and bitsLength must be non-negative and together within dataOffset before
            // bits is sized.
            if (!fitsWithin(this.dataOffset, this.bmiLength, this.bitsLength)) {
                return false;
            }
            // bits holds the info bytes at [0, bmiLength) followed by the bits bytes.
            this.bits = new byte[this.bmiLength + this.bitsLength];
            // Each block is read from its own offset; no closing seek follows, so the reader ends
            // after the bits block.
            reader.seek((long) (this.bmiOffset + start));
            BinaryIo.readBytes(reader, this.bits, 0, this.bmiLength, true);
            reader.seek((long) (start + this.bitsOffset));
            BinaryIo.readBytes(reader, this.bits, this.bmiLength, this.bitsLength, true);
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.extraBox != null) {
                this.extraBox.release();
                this.extraBox = null;
            }
            if (this.transform != null) {
                this.transform.release();
                this.transform = null;
            }
            if (this.backColor != null) {
                this.backColor.release();
                this.backColor = null;
            }
        }
    }

    /**
     * Destination origin, source rectangle, info and bits offsets and lengths, usage, raster
     * operation and destination extent, in that stream order.
     */
    public static class ComplexRecordA extends ComplexRecord {
        public int destX = 0;
        public int destY = 0;
        public int destWidth = 0;
        public int destHeight = 0;
        public GdiConstants.DibColorUsage usage = GdiConstants.DibColorUsage._dib_rgb_colors;
        public int rop = 0;

        public ComplexRecordA() {
            this.destX = 0;
            this.destY = 0;
            this.destWidth = 0;
            this.destHeight = 0;
            this.usage = GdiConstants.DibColorUsage._dib_rgb_colors;
            this.rop = 0;
        }

        @Override
        public int size() {
            super.size();
            return this.bitsOffset + this.bitsLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.destX = BinaryIo.readInt(reader);
            this.destY = BinaryIo.readInt(reader);
            this.srcX = BinaryIo.readInt(reader);
            this.srcY = BinaryIo.readInt(reader);
            this.srcWidth = BinaryIo.readInt(reader);
            this.srcHeight = BinaryIo.readInt(reader);
            this.bmiOffset = BinaryIo.readUInt(reader);
            this.bmiLength = BinaryIo.readUInt(reader);
            this.bitsOffset = BinaryIo.readUInt(reader);
            this.bitsLength = BinaryIo.readUInt(reader);
            // usage is mapped through DibColorUsage.fromValue; the raw word is not kept.
            this.usage = GdiConstants.DibColorUsage.fromValue(BinaryIo.readDword(reader));
            this.rop = BinaryIo.readDword(reader);
            this.destWidth = BinaryIo.readInt(reader);
            this.destHeight = BinaryIo.readInt(reader);
            // Both lengths are checked together against dataOffset before bits is allocated.
            if (!fitsWithin(this.dataOffset, this.bmiLength, this.bitsLength)) {
                return false;
            }
            // Info bytes first, bits after them, each read from its own offset.
            this.bits = new byte[this.bmiLength + this.bitsLength];
            reader.seek((long) (this.bmiOffset + start));
            BinaryIo.readBytes(reader, this.bits, 0, this.bmiLength, true);
            reader.seek((long) (start + this.bitsOffset));
            BinaryIo.readBytes(reader, this.bits, this.bmiLength, this.bitsLength, true);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * rop, source origin, transform, background colour, usage, info and bits offsets and lengths,
     * then the source extent.
     */
    public static class FlagRecordB extends FlagRecord {
        public int rop = 0;
        public Transform2D transform = null;
        public BoxTypes.OctetQuadBoxB backColor = null;
        public int usage = 0;

        public FlagRecordB() {
            this.rop = 0;
            this.transform = new Transform2D();
            this.backColor = new BoxTypes.OctetQuadBoxB();
            this.usage = 0;
        }

        @Override
        public int size() {
            super.size();
            return this.bitsOffset + this.bitsLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.rop = BinaryIo.readDword(reader);
            this.srcX = BinaryIo.readInt(reader);
            this.srcY = BinaryIo.readInt(reader);
            boolean valid = ok && this.transform.read(reader) && this.backColor.read(reader);
            this.usage = BinaryIo.readDword(reader);
            this.bmiOffset = BinaryIo.readUInt(reader);
            this.bmiLength = BinaryIo.readUInt(reader);
            this.bitsOffset = BinaryIo.readUInt(reader);
            this.bitsLength = BinaryIo.readUInt(reader);
            this.srcWidth = BinaryIo.readInt(reader);
            this.srcHeight = BinaryIo.readInt(reader);
            if (!fitsWithin(this.dataOffset, this.bmiLength, this.bitsLength)) {
                return false;
            }
            // Bytes are read only when there are any; with both lengths zero bits stays null and
            // no seek happens.
            if (this.bmiLength + this.bitsLength > 0) {
                this.bits = new byte[this.bmiLength + this.bitsLength];
                reader.seek((long) (this.bmiOffset + start));
                BinaryIo.readBytes(reader, this.bits, 0, this.bmiLength, true);
                reader.seek((long) (start + this.bitsOffset));
                BinaryIo.readBytes(reader, this.bits, this.bmiLength, this.bitsLength, true);
            }
            // Returns valid, which includes the header, transform and colour reads.
            return valid;
        }

        @Override
        public void onDealloc() {
            if (this.transform != null) {
                this.transform.release();
                this.transform = null;
            }
            if (this.backColor != null) {
                this.backColor.release();
                this.backColor = null;
            }
        }
    }

    /**
     * Destination origin, source rectangle, info and bits offsets and lengths, usage, starting
     * scan line and scan count.
     */
    public static class ComplexRecordC extends ComplexRecord {
        public int destX = 0;
        public int destY = 0;
        public int usage = 0;
        public int startScan = 0;
        public int scanCount = 0;

        public ComplexRecordC() {
            this.destX = 0;
            this.destY = 0;
            this.usage = 0;
            this.startScan = 0;
            this.scanCount = 0;
        }

        @Override
        public int size() {
            super.size();
            return this.bitsOffset + this.bitsLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.destX = BinaryIo.readInt(reader);
            this.destY = BinaryIo.readInt(reader);
            this.srcX = BinaryIo.readInt(reader);
            this.srcY = BinaryIo.readInt(reader);
            this.srcWidth = BinaryIo.readInt(reader);
            this.srcHeight = BinaryIo.readInt(reader);
            this.bmiOffset = BinaryIo.readUInt(reader);
            this.bmiLength = BinaryIo.readUInt(reader);
            this.bitsOffset = BinaryIo.readUInt(reader);
            this.bitsLength = BinaryIo.readUInt(reader);
            this.usage = BinaryIo.readDword(reader);
            this.startScan = BinaryIo.readUInt(reader);
            this.scanCount = BinaryIo.readUInt(reader);
            if (!fitsWithin(this.dataOffset, this.bmiLength, this.bitsLength)) {
                return false;
            }
            // Info bytes first, bits after them, each read from its own offset.
            this.bits = new byte[this.bmiLength + this.bitsLength];
            reader.seek((long) (this.bmiOffset + start));
            BinaryIo.readBytes(reader, this.bits, 0, this.bmiLength, true);
            reader.seek((long) (start + this.bitsOffset));
            BinaryIo.readBytes(reader, this.bits, this.bmiLength, this.bitsLength, true);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Three LongPairBoxB points, a source rectangle, transform, colour, usage, info and bits
     * offsets and lengths, then mask origin, mask usage and mask offsets and lengths.
     */
    public static class ComplexRecordD extends ComplexRecord {
        public ObjectVector points = null;
        public Transform2D transform = null;
        public BoxTypes.OctetQuadBoxB backColor = null;
        public int usage = 0;
        public int maskX = 0;
        public int maskY = 0;
        public int maskUsage = 0;
        public int maskBmiOffset = 0;
        public int maskBmiLength = 0;
        public int maskBitsOffset = 0;
        public int maskBitsLength = 0;

        public ComplexRecordD() {
            this.points = BinaryIo.newVector();
            this.transform = new Transform2D();
            this.backColor = new BoxTypes.OctetQuadBoxB();
            this.usage = 0;
            this.maskX = 0;
            this.maskY = 0;
            this.maskUsage = 0;
            this.maskBmiOffset = 0;
            this.maskBmiLength = 0;
            this.maskBitsOffset = 0;
            this.maskBitsLength = 0;
        }

        @Override
        public int size() {
            super.size();
            return this.bitsOffset + this.bitsLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            // The points are read in order; once one fails, the rest are added unread, so points
            // always ends with three entries.
            for (int i = 0; i < 3; i++) {
                BoxTypes.LongPairBoxB point = new BoxTypes.LongPairBoxB();
                ok = ok && point.read(reader);
                BinaryIo.add(this.points, point, false);
            }
            this.srcX = BinaryIo.readInt(reader);
            this.srcY = BinaryIo.readInt(reader);
            this.srcWidth = BinaryIo.readInt(reader);
            this.srcHeight = BinaryIo.readInt(reader);
            boolean valid = ok && this.transform.read(reader) && this.backColor.read(reader);
            this.usage = BinaryIo.readDword(reader);
            this.bmiOffset = BinaryIo.readUInt(reader);
            this.bmiLength = BinaryIo.readUInt(reader);
            this.bitsOffset = BinaryIo.readUInt(reader);
            this.bitsLength = BinaryIo.readUInt(reader);
            this.maskX = BinaryIo.readInt(reader);
            this.maskY = BinaryIo.readInt(reader);
            this.maskUsage = BinaryIo.readDword(reader);
            this.maskBmiOffset = BinaryIo.readUInt(reader);
            this.maskBmiLength = BinaryIo.readUInt(reader);
            this.maskBitsOffset = BinaryIo.readUInt(reader);
            this.maskBitsLength = BinaryIo.readUInt(reader);
            // Only the main info and bits lengths are checked and their bytes gathered into bits.
            if (!fitsWithin(this.dataOffset, this.bmiLength, this.bitsLength)) {
                return false;
            }
            this.bits = new byte[this.bmiLength + this.bitsLength];
            reader.seek((long) (this.bmiOffset + start));
            BinaryIo.readBytes(reader, this.bits, 0, this.bmiLength, true);
            reader.seek((long) (start + this.bitsOffset));
            BinaryIo.readBytes(reader, this.bits, this.bmiLength, this.bitsLength, true);
            return valid;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clear(points);
            if (this.points != null) {
                this.points.release();
                this.points = null;
            }
            if (this.transform != null) {
                this.transform.release();
                this.transform = null;
            }
            if (this.backColor != null) {
                this.backColor.release();
                this.backColor = null;
            }
        }
    }

    /**
     * FlagRecord's destination fields, then rop, source origin, transform, colour, usage, info and
     * bits offsets and lengths, and mask fields.
     */
    public static class FlagRecordE extends FlagRecord {
        public int rop = 0;
        public Transform2D transform = null;
        public BoxTypes.OctetQuadBoxB backColor = null;
        public int usage = 0;
        public int maskX = 0;
        public int maskY = 0;
        public int maskUsage = 0;
        public int maskBmiOffset = 0;
        public int maskBmiLength = 0;
        public int maskBitsOffset = 0;
        public int maskBitsLength = 0;

        public FlagRecordE() {
            this.rop = 0;
            this.transform = new Transform2D();
            this.backColor = new BoxTypes.OctetQuadBoxB();
            this.usage = 0;
            this.maskX = 0;
            this.maskY = 0;
            this.maskUsage = 0;
            this.maskBmiOffset = 0;
            this.maskBmiLength = 0;
            this.maskBitsOffset = 0;
            this.maskBitsLength = 0;
        }

        @Override
        public int size() {
            super.size();
            return this.bitsOffset + this.bitsLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            this.rop = BinaryIo.readDword(reader);
            this.srcX = BinaryIo.readInt(reader);
            this.srcY = BinaryIo.readInt(reader);
            boolean valid = ok && this.transform.read(reader) && this.backColor.read(reader);
            this.usage = BinaryIo.readDword(reader);
            this.bmiOffset = BinaryIo.readUInt(reader);
            this.bmiLength = BinaryIo.readUInt(reader);
            this.bitsOffset = BinaryIo.readUInt(reader);
            this.bitsLength = BinaryIo.readUInt(reader);
            this.maskX = BinaryIo.readInt(reader);
            this.maskY = BinaryIo.readInt(reader);
            this.maskUsage = BinaryIo.readDword(reader);
            this.maskBmiOffset = BinaryIo.readUInt(reader);
            this.maskBmiLength = BinaryIo.readUInt(reader);
            this.maskBitsOffset = BinaryIo.readUInt(reader);
            this.maskBitsLength = BinaryIo.readUInt(reader);
            // Both lengths are checked together against dataOffset before bits is allocated.
            if (!fitsWithin(this.dataOffset, this.bmiLength, this.bitsLength)) {
                return false;
            }
            // Info bytes first, bits after them, each read from its own offset relative to start.
            this.bits = new byte[this.bmiLength + this.bitsLength];
            reader.seek((long) (this.bmiOffset + start));
            BinaryIo.readBytes(reader, this.bits, 0, this.bmiLength, true);
            reader.seek((long) (start + this.bitsOffset));
            BinaryIo.readBytes(reader, this.bits, this.bmiLength, this.bitsLength, true);
            // the source extent equals the destination extent
            this.srcWidth = this.destWidth;
            this.srcHeight = this.destHeight;
            return valid;
        }

        @Override
        public void onDealloc() {
            if (this.transform != null) {
                this.transform.release();
                this.transform = null;
            }
            if (this.backColor != null) {
                this.backColor.release();
                this.backColor = null;
            }
        }
    }

    /**
     * rop, source origin, transform, colour, usage and info and bits offsets and lengths; this
     * layout has no source extent words.
     */
    public static class FlagRecordC extends FlagRecord {
        public int rop = 0;
        public Transform2D transform = null;
        public BoxTypes.OctetQuadBoxB backColor = null;
        public int usage = 0;

        public FlagRecordC() {
            this.rop = 0;
            this.transform = new Transform2D();
            this.backColor = new BoxTypes.OctetQuadBoxB();
            this.usage = 0;
        }

        @Override
        public int size() {
            super.size();
            return this.bitsOffset + this.bitsLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            this.rop = BinaryIo.readDword(reader);
            this.srcX = BinaryIo.readInt(reader);
            this.srcY = BinaryIo.readInt(reader);
            boolean valid = ok && this.transform.read(reader) && this.backColor.read(reader);
            this.usage = BinaryIo.readDword(reader);
            this.bmiOffset = BinaryIo.readUInt(reader);
            this.bmiLength = BinaryIo.readUInt(reader);
            this.bitsOffset = BinaryIo.readUInt(reader);
            this.bitsLength = BinaryIo.readUInt(reader);
            if (!fitsWithin(this.dataOffset, this.bmiLength, this.bitsLength)) {
                return false;
            }
            this.bits = new byte[this.bmiLength + this.bitsLength];
            // No seek here: the info bytes are taken straight after the length fields and the bits
            // straight after them.
            BinaryIo.readBytes(reader, this.bits, 0, this.bmiLength, true);
            BinaryIo.readBytes(reader, this.bits, this.bmiLength, this.bitsLength, true);
            // With no source extent in the stream, it is copied from the destination extent.
            this.srcWidth = this.destWidth;
            this.srcHeight = this.destHeight;
            return valid;
        }

        @Override
        public void onDealloc() {
            if (this.transform != null) {
                this.transform.release();
                this.transform = null;
            }
            if (this.backColor != null) {
                this.backColor.release();
                this.backColor = null;
            }
        }
    }

    /**
     * Four blend bytes, source origin, transform, colour, usage, info and bits offsets and
     * lengths, then the source extent.
     */
    public static class FlagRecordD extends FlagRecord {
        public byte blendOp = 0;
        public byte blendFlags = 0;
        public byte constantAlpha = 0;
        public byte alphaFormat = 0;
        public Transform2D transform = null;
        public BoxTypes.OctetQuadBoxB backColor = null;
        public int usage = 0;

        public FlagRecordD() {
            this.blendOp = 0;
            this.blendFlags = 0;
            this.constantAlpha = 0;
            this.alphaFormat = 0;
            this.transform = new Transform2D();
            this.backColor = new BoxTypes.OctetQuadBoxB();
            this.usage = 0;
        }

        @Override
        public int size() {
            super.size();
            return this.bitsOffset + this.bitsLength;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            int start = reader.position();
            boolean ok = super.readHeader(reader);
            // Four single bytes, 4 in all, come before the source origin.
            this.blendOp = BinaryIo.readByte(reader);
            this.blendFlags = BinaryIo.readByte(reader);
            this.constantAlpha = BinaryIo.readByte(reader);
            this.alphaFormat = BinaryIo.readByte(reader);
            this.srcX = BinaryIo.readInt(reader);
            this.srcY = BinaryIo.readInt(reader);
            boolean valid = ok && this.transform.read(reader) && this.backColor.read(reader);
            this.usage = BinaryIo.readDword(reader);
            this.bmiOffset = BinaryIo.readUInt(reader);
            this.bmiLength = BinaryIo.readUInt(reader);
            this.bitsOffset = BinaryIo.readUInt(reader);
            this.bitsLength = BinaryIo.readUInt(reader);
            this.srcWidth = BinaryIo.readInt(reader);
            this.srcHeight = BinaryIo.readInt(reader);
            if (!fitsWithin(this.dataOffset, this.bmiLength, this.bitsLength)) {
                return false;
            }
            this.bits = new byte[this.bmiLength + this.bitsLength];
            reader.seek((long) (this.bmiOffset + start));
            BinaryIo.readBytes(reader, this.bits, 0, this.bmiLength, true);
            reader.seek((long) (start + this.bitsOffset));
            BinaryIo.readBytes(reader, this.bits, this.bmiLength, this.bitsLength, true);
            return valid;
        }

        @Override
        public void onDealloc() {
            if (this.transform != null) {
                this.transform.release();
                this.transform = null;
            }
            if (this.backColor != null) {
                this.backColor.release();
                this.backColor = null;
            }
        }
    }

    /**
     * Adds destination origin and extent after ComplexRecord's bounds, so size() is 8 +
     * bounds.size() + 16.
     */
    public static class FlagRecord extends ComplexRecord {
        public int destX = 0;
        public int destY = 0;
        public int destWidth = 0;
        public int destHeight = 0;

        public FlagRecord() {
            this.destX = 0;
            this.destY = 0;
            this.destWidth = 0;
            this.destHeight = 0;
        }

        @Override
        public int size() {
            return super.size() + 4 + 4 + 4 + 4;
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            boolean ok = super.readHeader(reader);
            // Read in x, y, width, height order, whatever the header returned.
            this.destX = BinaryIo.readInt(reader);
            this.destY = BinaryIo.readInt(reader);
            this.destWidth = BinaryIo.readInt(reader);
            this.destHeight = BinaryIo.readInt(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Base of the bitmap-carrying layouts: bounds after the header, plus source, offset and length
     * fields the subclasses fill in their own orders.
     */
    public static class ComplexRecord extends EmfRecord {
        public BoxTypes.IntQuadBox bounds = null;
        public int srcX = 0;
        public int srcY = 0;
        public int srcWidth = 0;
        public int srcHeight = 0;
        /**
         * bmiOffset and bitsOffset are measured from the record's first byte by every subclass
         * that seeks to them.
         */
        public int bmiOffset = 0;
        public int bmiLength = 0;
        public int bitsOffset = 0;
        public int bitsLength = 0;
        /**
         * The info bytes followed by the bits bytes in one array; null until a subclass reads
         * them.
         */
        public byte[] bits = null;

        public ComplexRecord() {
            this.bounds = new BoxTypes.IntQuadBox();
            this.srcX = 0;
            this.srcY = 0;
            this.srcWidth = 0;
            this.srcHeight = 0;
            this.bmiOffset = 0;
            this.bmiLength = 0;
            this.bitsOffset = 0;
            this.bitsLength = 0;
            this.bits = null;
        }

        @Override
        public int size() {
            return super.size() + this.bounds.size();
        }

        @Override
        public boolean readHeader(LittleEndianReader reader) {
            return super.readHeader(reader) && this.bounds.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
            this.bits = null;
        }
    }

    /**
     * Root of every record: two header words, the second of which, dataOffset, serves as the
     * record length behind each bound and seek in this file.
     */
    public static class EmfRecord extends RefCounted {
        public int headerSize = 0;
        public int dataOffset = 0;

        public EmfRecord() {
            this.headerSize = 0;
            this.dataOffset = 0;
        }

        /**
         * Two 4-byte words, 8 bytes.
         */
        public int size() {
            return 8;
        }

        /**
         * Moves to start + dataOffset; start must be the position before the header was read, or
         * the reader lands off the record boundary.
         */
        public boolean seekRelative(int start, LittleEndianReader reader) {
            return reader.seek((long) (start + this.dataOffset));
        }

        /**
         * Always returns true; failures in a chain come from the subclasses' own reads.
         */
        public boolean readHeader(LittleEndianReader reader) {
            this.headerSize = BinaryIo.readDword(reader);
            this.dataOffset = BinaryIo.readUInt(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Six floats in m11, m12, m21, m22, dx, dy order, 24 bytes; read always reports success.
     */
    public static class Transform2D extends RefCounted {
        public float m11 = 0.0F;
        public float m12 = 0.0F;
        public float m21 = 0.0F;
        public float m22 = 0.0F;
        public float dx = 0.0F;
        public float dy = 0.0F;

        public Transform2D() {
            this.m11 = 0.0F;
            this.m12 = 0.0F;
            this.m21 = 0.0F;
            this.m22 = 0.0F;
            this.dx = 0.0F;
            this.dy = 0.0F;
        }

        public int size() {
            return 24;
        }

        public boolean read(LittleEndianReader reader) {
            this.m11 = BinaryIo.readFloat(reader);
            this.m12 = BinaryIo.readFloat(reader);
            this.m21 = BinaryIo.readFloat(reader);
            this.m22 = BinaryIo.readFloat(reader);
            this.dx = BinaryIo.readFloat(reader);
            this.dy = BinaryIo.readFloat(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * x read with readDword and y with readUInt, 8 bytes; read always reports success.
     */
    public static class PointRecord extends RefCounted {
        public int x = 0;
        public int y = 0;

        public PointRecord() {
            this.x = 0;
            this.y = 0;
        }

        public int size() {
            return 8;
        }

        public boolean read(LittleEndianReader reader) {
            this.x = BinaryIo.readDword(reader);
            this.y = BinaryIo.readUInt(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Two ints and four two-byte chars: 8 + 4 * 2 = 16 bytes.
     */
    public static class RectRecordExt extends RefCounted {
        public int left = 0;
        public int top = 0;
        public char right = '\0';
        public char bottom = '\0';
        public char extra1 = '\0';
        public char extra2 = '\0';

        public RectRecordExt() {
            this.left = 0;
            this.top = 0;
            this.right = '\0';
            this.bottom = '\0';
            this.extra1 = '\0';
            this.extra2 = '\0';
        }

        public int size() {
            return 16;
        }

        public boolean read(LittleEndianReader reader) {
            this.left = BinaryIo.readInt(reader);
            this.top = BinaryIo.readInt(reader);
            this.right = BinaryIo.readChar(reader);
            this.bottom = BinaryIo.readChar(reader);
            this.extra1 = BinaryIo.readChar(reader);
            this.extra2 = BinaryIo.readChar(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * lf, type, offset and length words followed by a bounds box; the read's status is the bounds
     * read's.
     */
    public static class LineRecord extends RefCounted {
        public int lf = 0;
        public int type = 0;
        public int offset = 0;
        public int length = 0;
        public BoxTypes.IntQuadBox bounds = null;

        public LineRecord() {
            this.lf = 0;
            this.type = 0;
            this.offset = 0;
            this.length = 0;
            this.bounds = new BoxTypes.IntQuadBox();
        }

        public boolean read(LittleEndianReader reader) {
            this.lf = BinaryIo.readUInt(reader);
            this.type = BinaryIo.readDword(reader);
            this.offset = BinaryIo.readUInt(reader);
            this.length = BinaryIo.readUInt(reader);
            return this.bounds.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.bounds != null) {
                this.bounds.release();
                this.bounds = null;
            }
        }
    }

    /**
     * A header LineRecord followed by IntQuadBox body items filling a byte span given by the
     * caller.
     */
    public static class LineListRecord extends RefCounted {
        public LineRecord header = null;
        public ObjectVector bodyItems = null;

        public LineListRecord() {
            this.header = new LineRecord();
            this.bodyItems = BinaryIo.newVector();
        }

        /**
         * Fills the list from a span of length bytes starting at the current position. Existing
         * body items are cleared first, so the list can be reread.
         */
        public boolean read(LittleEndianReader reader, int length) {
            BinaryIo.clear(bodyItems);
            // The end is fixed from the position on entry, so the header's bytes count toward
            // length.
            int end = reader.position() + length;
            boolean ok = this.header.read(reader);
            // Loops until the reader reaches or passes end; a box that straddles end is still read
            // whole.
            while (reader.position() < end) {
                BoxTypes.IntQuadBox body = new BoxTypes.IntQuadBox();
                // The body items' status is ignored; only the header's is returned.
                body.read(reader);
                BinaryIo.add(this.bodyItems, body, false);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.header != null) {
                this.header.release();
                this.header = null;
            }
            // Body items are cleared before their vector is released and nulled.
            BinaryIo.clear(bodyItems);
            if (this.bodyItems != null) {
                this.bodyItems.release();
                this.bodyItems = null;
            }
        }
    }

    public static class FaceCharRecord extends RefCounted {
        public char faceChar = '\0';
        public boolean flagB = false;
        public boolean flagC = false;
        public boolean flagD = false;
        public boolean flagE = false;
        public boolean flagF = false;
        public boolean flagG = false;
        public boolean flagH = false;
        public boolean flagJ = false;
        public boolean flagK = false;
        public boolean flagL = false;
        public boolean flagM = false;
        public boolean flagN = false;
        public boolean flagO = false;
        public boolean flagP = false;
        public boolean flagQ = false;
        public boolean flagR = false;
        public boolean flagS = false;
        public boolean flagT = false;
        public boolean flagU = false;
        public byte byteV = 0;
        public byte byteW = 0;
        public byte byteX = 0;
        public byte byteY = 0;
        public byte byteZ = 0;
        public byte byteA = 0;
        public byte byteB = 0;
        public byte byteC = 0;
        public byte byteD = 0;
        public byte byteE = 0;
        public byte byteF = 0;
        public byte byteG = 0;
        public byte byteH = 0;
        public byte byteI = 0;
        public byte byteJ = 0;
        public byte byteK = 0;
        public byte byteL = 0;
        public byte byteM = 0;
        public byte byteN = 0;
        public int intO = 0;

        public FaceCharRecord() {
            this.faceChar = '\0';
            this.flagB = false;
            this.flagC = false;
            this.flagD = false;
            this.flagE = false;
            this.flagF = false;
            this.flagG = false;
            this.flagH = false;
            this.flagJ = false;
            this.flagK = false;
            this.flagL = false;
            this.flagM = false;
            this.flagN = false;
            this.flagO = false;
            this.flagP = false;
            this.flagQ = false;
            this.flagR = false;
            this.flagS = false;
            this.flagT = false;
            this.flagU = false;
            this.byteV = 0;
            this.byteW = 0;
            this.byteX = 0;
            this.byteY = 0;
            this.byteZ = 0;
            this.byteA = 0;
            this.byteB = 0;
            this.byteC = 0;
            this.byteD = 0;
            this.byteE = 0;
            this.byteF = 0;
            this.byteG = 0;
            this.byteH = 0;
            this.byteI = 0;
            this.byteJ = 0;
            this.byteK = 0;
            this.byteL = 0;
            this.byteM = 0;
            this.byteN = 0;
            this.intO = 0;
        }

        /**
         * A fixed 40 bytes by size().
         */
        public int size() {
            return 40;
        }

        public boolean read(LittleEndianReader reader) {
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Type, flags, value, a box, an extra word and a count, followed, for type 7 only, by count
     * words.
     */
    public static class ShapeDataRecord extends RefCounted {
        public int type = 0;
        public int flags = 0;
        public int value = 0;
        public BoxTypes.OctetQuadBoxB box = null;
        public int extra = 0;
        public int count = 0;
        public int[] values = null;
        /**
         * Upper bound for the values array, set by the owning record to its dataOffset; at the
         * default only a negative count is rejected.
         */
        private int recordSize = Integer.MAX_VALUE;

        public ShapeDataRecord() {
            this.type = 0;
            this.flags = 0;
            this.value = 0;
            this.box = new BoxTypes.OctetQuadBoxB();
            this.extra = 0;
            this.count = 0;
            this.values = null;
        }

        public boolean read(LittleEndianReader reader) {
            this.type = BinaryIo.readDword(reader);
            this.flags = BinaryIo.readDword(reader);
            this.value = BinaryIo.readDword(reader);
            boolean ok = this.box.read(reader);
            int i = 0;
            this.extra = BinaryIo.readDword(reader);
            this.count = BinaryIo.readUInt(reader);
            // count * 4L is widened before the check, which applies only to type 7.
            if (this.type == 7 && !fitsWithin(this.recordSize, this.count * 4L)) {
                return false;
            }
            // For any other type the count is stored but no values follow, and values stays null
            // in a fresh record.
            if (this.type == 7) {
                this.values = new int[this.count];
                for (; i < this.count; i++) {
                    this.values[i] = BinaryIo.readDword(reader);
                }
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.box != null) {
                this.box.release();
                this.box = null;
            }
            this.values = null;
        }
    }

    /**
     * A value word, then a LongPairBoxB and an OctetQuadBoxB.
     */
    public static class ShapeBoxRecord extends RefCounted {
        public int value = 0;
        public BoxTypes.LongPairBoxB pair = null;
        public BoxTypes.OctetQuadBoxB octet = null;

        public boolean read(LittleEndianReader reader) {
            // value is read first; the octet is read only when the pair succeeded.
            this.value = BinaryIo.readDword(reader);
            return this.pair.read(reader) && this.octet.read(reader);
        }

        public ShapeBoxRecord() {
            this.value = 0;
            this.pair = new BoxTypes.LongPairBoxB();
            this.octet = new BoxTypes.OctetQuadBoxB();
        }

        /**
         * 4 for the value word plus both boxes' sizes.
         */
        public int size() {
            return 4 + this.pair.size() + this.octet.size();
        }

        @Override
        public void onDealloc() {
            if (this.pair != null) {
                this.pair.release();
                this.pair = null;
            }
            if (this.octet != null) {
                this.octet.release();
                this.octet = null;
            }
        }
    }

    /**
     * Three single bytes in red, green, blue order, 3 bytes by size().
     */
    public static class ColorTripleRecord extends RefCounted {
        public byte red = 0;
        public byte green = 0;
        public byte blue = 0;

        public ColorTripleRecord() {
            this.red = 0;
            this.green = 0;
            this.blue = 0;
        }

        public int size() {
            return 3;
        }

        public boolean read(LittleEndianReader reader) {
            this.red = BinaryIo.readByte(reader);
            this.green = BinaryIo.readByte(reader);
            this.blue = BinaryIo.readByte(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A version char and a count char, then count colour triples.
     */
    public static class TextListRecord extends RefCounted {
        public char version = '\0';
        /**
         * Read as a char, so the count is an unsigned 16-bit value from 0 to 65535 and can never
         * be negative; no bounds check is made.
         */
        public char count = '\0';
        public ObjectVector entries = null;

        public TextListRecord() {
            this.version = '\0';
            this.count = '\0';
            this.entries = BinaryIo.newVector();
        }

        public int size() {
            int total = BinaryIo.count((ObjectList) entries);
            // 4 covers the two chars; 2 entries give 4 + 2 * 3 = 10.
            int size = 4;
            for (int i = 0; i < total; i++) {
                size += ((ColorTripleRecord) BinaryIo.get(entries, i)).size();
            }
            return size;
        }

        public boolean read(LittleEndianReader reader) {
            this.version = BinaryIo.readChar(reader);
            this.count = BinaryIo.readChar(reader);
            boolean ok = true;
            for (int i = 0; i < this.count; i++) {
                ColorTripleRecord entry = new ColorTripleRecord();
                // After one failure the later entries are added unread, so the vector still holds
                // count items.
                ok = ok && entry.read(reader);
                BinaryIo.add(this.entries, entry, false);
            }
            return ok;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clear(entries);
            if (this.entries != null) {
                this.entries.release();
                this.entries = null;
            }
        }
    }

    /**
     * A NameRecord followed by a ListIndexRecord, 348 + 8 = 356 bytes by size().
     */
    public static class ListRecordWithIndex extends NameRecord {
        public ListIndexRecord index = null;

        public ListRecordWithIndex() {
            this.index = new ListIndexRecord();
        }

        @Override
        public int size() {
            return super.size() + this.index.size();
        }

        @Override
        public boolean read(LittleEndianReader reader) {
            // The index is read only after the names succeeded.
            return super.read(reader) && this.index.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.index != null) {
                this.index.release();
                this.index = null;
            }
        }
    }

    /**
     * FontNameHeaderRecord followed by three fixed character arrays of 64, 32 and 32 chars.
     */
    public static class NameRecord extends FontNameHeaderRecord {
        public char[] fullName = null;
        public char[] styleName = null;
        public char[] scriptName = null;

        @Override
        public boolean read(LittleEndianReader reader) {
            // Each array is read only when everything before it succeeded.
            return super.read(reader)
                    && BinaryIo.readChars(reader, this.fullName, 64, true)
                    && BinaryIo.readChars(reader, this.styleName, 32, true)
                    && BinaryIo.readChars(reader, this.scriptName, 32, true);
        }

        public NameRecord() {
            this.fullName = new char[64];
            this.styleName = new char[32];
            this.scriptName = new char[32];
        }

        @Override
        public int size() {
            // 64, 32 and 32 chars at two bytes each add 128 + 64 + 64 to the 92-byte header, 348
            // in all.
            return super.size() + 128 + 64 + 64;
        }

        @Override
        public void onDealloc() {
            this.fullName = null;
            this.styleName = null;
            this.scriptName = null;
        }
    }

    /**
     * A fixed 92-byte font description: five ints, eight single bytes and a 32-char face name.
     */
    public static class FontNameHeaderRecord extends RefCounted {
        public int height = 0;
        public int width = 0;
        public int escapement = 0;
        public int orientation = 0;
        public int weight = 0;
        public byte italic = 0;
        public byte underline = 0;
        public byte strikeOut = 0;
        public byte charSet = 0;
        public byte outPrecision = 0;
        public byte clipPrecision = 0;
        public byte quality = 0;
        public byte pitchAndFamily = 0;
        public char[] faceName = null;

        public FontNameHeaderRecord() {
            this.height = 0;
            this.width = 0;
            this.escapement = 0;
            this.orientation = 0;
            this.weight = 0;
            this.italic = 0;
            this.underline = 0;
            this.strikeOut = 0;
            this.charSet = 0;
            this.outPrecision = 0;
            this.clipPrecision = 0;
            this.quality = 0;
            this.pitchAndFamily = 0;
            this.faceName = new char[32];
        }

        public int size() {
            // 5 ints give 20, 8 single bytes give 8, 32 chars give 64: 92.
            return 92;
        }

        public boolean read(LittleEndianReader reader) {
            this.height = BinaryIo.readInt(reader);
            this.width = BinaryIo.readInt(reader);
            this.escapement = BinaryIo.readInt(reader);
            this.orientation = BinaryIo.readInt(reader);
            this.weight = BinaryIo.readInt(reader);
            this.italic = BinaryIo.readByte(reader);
            this.underline = BinaryIo.readByte(reader);
            this.strikeOut = BinaryIo.readByte(reader);
            this.charSet = BinaryIo.readByte(reader);
            this.outPrecision = BinaryIo.readByte(reader);
            this.clipPrecision = BinaryIo.readByte(reader);
            this.quality = BinaryIo.readByte(reader);
            this.pitchAndFamily = BinaryIo.readByte(reader);
            // Returns the face-name read's status; the numeric reads before it report none.
            return BinaryIo.readChars(reader, this.faceName, 32, true);
        }

        @Override
        public void onDealloc() {
            this.faceName = null;
        }
    }

    /**
     * A value word, an OctetQuadBoxB and an extra word.
     */
    public static class ListHeaderRecord extends RefCounted {
        public int value = 0;
        public BoxTypes.OctetQuadBoxB octet = null;
        public int extra = 0;

        public ListHeaderRecord() {
            this.value = 0;
            this.octet = new BoxTypes.OctetQuadBoxB();
            this.extra = 0;
        }

        public int size() {
            // The box's size plus the two 4-byte words.
            return this.octet.size() + 4 + 4;
        }

        public boolean read(LittleEndianReader reader) {
            this.value = BinaryIo.readDword(reader);
            boolean ok = this.octet.read(reader);
            // extra is read even when the box failed; the box's status is returned.
            this.extra = BinaryIo.readDword(reader);
            return ok;
        }

        @Override
        public void onDealloc() {
            if (this.octet != null) {
                this.octet.release();
                this.octet = null;
            }
        }
    }

    /**
     * Two uints, 8 bytes; read always reports success.
     */
    public static class GdiHeaderPair extends RefCounted {
        public int first = 0;
        public int second = 0;

        public GdiHeaderPair() {
            this.first = 0;
            this.second = 0;
        }

        public boolean read(LittleEndianReader reader) {
            this.first = BinaryIo.readUInt(reader);
            this.second = BinaryIo.readUInt(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * length, offset and flags words, 12 bytes; in the extended records offset is counted from the
     * record start and length is a byte count.
     */
    public static class GdiHeaderBox extends RefCounted {
        public int length = 0;
        public int offset = 0;
        public int flags = 0;

        public GdiHeaderBox() {
            this.length = 0;
            this.offset = 0;
            this.flags = 0;
        }

        public int size() {
            return 12;
        }

        public boolean read(LittleEndianReader reader) {
            this.length = BinaryIo.readUInt(reader);
            this.offset = BinaryIo.readUInt(reader);
            this.flags = BinaryIo.readDword(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * The fixed fields ExtendedRecord reads after its base header.
     */
    public static class BitmapInfo extends RefCounted {
        public BoxTypes.IntQuadBox header = null;
        public BoxTypes.IntQuadBox colorTable = null;
        public int version = 0;
        public int byteCount = 0;
        public int recordCount = 0;
        public int handleCount = 0;
        public int descriptionLength = 0;
        public int descriptionOffset = 0;
        public int paletteEntryCount = 0;
        public BoxTypes.LongPairBox deviceSize = null;
        public BoxTypes.LongPairBox millimeterSize = null;

        public BitmapInfo() {
            this.header = new BoxTypes.IntQuadBox();
            this.colorTable = new BoxTypes.IntQuadBox();
            this.version = 0;
            this.byteCount = 0;
            this.recordCount = 0;
            this.handleCount = 0;
            this.descriptionLength = 0;
            this.descriptionOffset = 0;
            this.paletteEntryCount = 0;
            this.deviceSize = new BoxTypes.LongPairBox();
            this.millimeterSize = new BoxTypes.LongPairBox();
        }

        public boolean read(LittleEndianReader reader) {
            // Two boxes first; the dword between them and version is read and discarded.
            boolean valid = this.header.read(reader) && this.colorTable.read(reader);
            BinaryIo.readDword(reader);
            this.version = BinaryIo.readUInt(reader);
            this.byteCount = BinaryIo.readUInt(reader);
            this.recordCount = BinaryIo.readUInt(reader);
            this.handleCount = BinaryIo.readUInt(reader);
            // descriptionLength counts two-byte units and descriptionOffset is counted from the
            // record start; ExtendedRecord uses both.
            this.descriptionLength = BinaryIo.readUInt(reader);
            this.descriptionOffset = BinaryIo.readUInt(reader);
            this.paletteEntryCount = BinaryIo.readUInt(reader);
            // The size pairs are read only when the earlier boxes succeeded.
            return valid && this.deviceSize.read(reader) && this.millimeterSize.read(reader);
        }

        @Override
        public void onDealloc() {
            if (this.header != null) {
                this.header.release();
                this.header = null;
            }
            if (this.colorTable != null) {
                this.colorTable.release();
                this.colorTable = null;
            }
            if (this.deviceSize != null) {
                this.deviceSize.release();
                this.deviceSize = null;
            }
            if (this.millimeterSize != null) {
                this.millimeterSize.release();
                this.millimeterSize = null;
            }
        }
    }

    /**
     * Three uints, 12 bytes; read always reports success.
     */
    public static class TripleIntRecord extends RefCounted {
        public int first = 0;
        public int second = 0;
        public int third = 0;

        public TripleIntRecord() {
            this.first = 0;
            this.second = 0;
            this.third = 0;
        }

        public int size() {
            return 12;
        }

        public boolean read(LittleEndianReader reader) {
            this.first = BinaryIo.readUInt(reader);
            this.second = BinaryIo.readUInt(reader);
            this.third = BinaryIo.readUInt(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * Two uints, 8 bytes; read always reports success.
     */
    public static class IntPairRecord extends RefCounted {
        public int first = 0;
        public int second = 0;

        public IntPairRecord() {
            this.first = 0;
            this.second = 0;
        }

        public int size() {
            return 8;
        }

        public boolean read(LittleEndianReader reader) {
            this.first = BinaryIo.readUInt(reader);
            this.second = BinaryIo.readUInt(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A text entry: a LongPairBoxB, a character count, text offset, options, an optional rectangle
     * and a spacing offset, with the text and spacing bytes read from those offsets.
     */
    public static class PenRecord extends RefCounted {
        public BoxTypes.LongPairBoxB pen = null;
        public int count = 0;
        public int textOffset = 0;
        public int options = 0;
        public BoxTypes.IntQuadBox rect = null;
        public int spacingOffset = 0;
        public byte[] text = null;
        public byte[] spacing = null;
        /**
         * Upper bound for the text and spacing arrays, set by the owning record to its dataOffset;
         * at the default only negative lengths are rejected.
         */
        private int recordSize = Integer.MAX_VALUE;

        /**
         * The terms cancel down to spacingOffset + count * 4: textOffset 76, spacingOffset 84 and
         * count 2 give 84 + 8 = 92.
         */
        public int size() {
            int size = this.pen.size() + 0 + 4 + 4 + 4 + this.rect.size() + 4;
            int withText = size + (this.textOffset - size);
            int chars = this.count;
            int withChars = withText + chars * 2;
            return withChars + (this.spacingOffset - withChars) + chars * 4;
        }

        /**
         * Reads the entry; offsets are relative to {@code start}, and
         * {@code wide} selects two bytes per character.
         */
        public boolean read(LittleEndianReader reader, int start, boolean wide) {
            boolean valid = this.pen.read(reader);
            this.count = BinaryIo.readUInt(reader);
            // Capping count at Integer.MAX_VALUE / 8 keeps count * 8, the largest spacing length,
            // within int range, so the products below cannot overflow.
            if (this.count < 0 || this.count > Integer.MAX_VALUE / 8
                    || !fitsWithin(this.recordSize, wide ? this.count * 2L : this.count)) {
                return false;
            }
            // Wide text takes two bytes per character, narrow text one.
            int textLength;
            if (wide) {
                textLength = this.count * 2;
            } else {
                textLength = this.count * 1;
            }
            this.textOffset = BinaryIo.readUInt(reader);
            this.options = BinaryIo.readDword(reader);
            // The rectangle is present in the stream only when the no-rectangle option bit is
            // clear; otherwise rect keeps its previous values.
            if ((this.options & GdiConstants.EtoOptions._eto_no_rect.getValue()) == 0) {
                valid = valid && this.rect.read(reader);
            }
            this.spacingOffset = BinaryIo.readUInt(reader);
            // Text is read from its offset relative to start, not from the current position.
            reader.seek((long) (this.textOffset + start));
            this.text = new byte[textLength];
            boolean result = valid && BinaryIo.readBytes(reader, this.text, 0, textLength, true);
            // A zero spacing offset means no spacing block, leaving spacing null.
            if (this.spacingOffset != 0) {
                // With the pdy option each character has two spacing values, otherwise one, each 4
                // bytes: count 3 gives 24 or 12.
                int spacingLength = ((this.options & GdiConstants.EtoOptions._eto_pdy.getValue()) != 0 ? this.count * 2 : this.count) * 4;
                if (!fitsWithin(this.recordSize, spacingLength)) {
                    // Returning here leaves text already filled while reporting failure.
                    return false;
                }
                this.spacing = new byte[spacingLength];
                // Spacing is read from its own offset; the reader ends after it.
                reader.seek((long) (start + this.spacingOffset));
                result = result && BinaryIo.readBytes(reader, this.spacing, 0, spacingLength, true);
            }
            return result;
        }

        public PenRecord() {
            this.pen = new BoxTypes.LongPairBoxB();
            this.count = 0;
            this.textOffset = 0;
            this.options = 0;
            this.rect = new BoxTypes.IntQuadBox();
            this.spacingOffset = 0;
            this.text = null;
            this.spacing = null;
        }

        @Override
        public void onDealloc() {
            if (this.pen != null) {
                this.pen.release();
                this.pen = null;
            }
            if (this.rect != null) {
                this.rect.release();
                this.rect = null;
            }
            this.text = null;
            this.spacing = null;
        }
    }

    /**
     * Flags, offset, length and value words, 16 bytes; length is the byte count of the run's data
     * in TextBlockRecord.
     */
    public static class TextRunEntry extends RefCounted {
        public int flags = 0;
        public int offset = 0;
        public int length = 0;
        public int value = 0;

        public TextRunEntry() {
            this.flags = 0;
            this.offset = 0;
            this.length = 0;
            this.value = 0;
        }

        public int size() {
            return 16;
        }

        public boolean read(LittleEndianReader reader) {
            this.flags = BinaryIo.readDword(reader);
            this.offset = BinaryIo.readUInt(reader);
            this.length = BinaryIo.readUInt(reader);
            this.value = BinaryIo.readUInt(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }

    /**
     * A skipped word, a count and count ints.
     */
    public static class ListIndexRecord extends RefCounted {
        public int count = 0;
        public int[] values = null;
        /**
         * Set by BitmapEntryRecord to its dataOffset; at the default only a negative count is
         * rejected.
         */
        private int recordSize = Integer.MAX_VALUE;

        public ListIndexRecord() {
            this.count = 0;
            this.values = null;
        }

        /**
         * Counts only the two leading words, 8 bytes; the values are not included.
         */
        public int size() {
            return 8;
        }

        public boolean read(LittleEndianReader reader) {
            BinaryIo.readDword(reader);
            this.count = BinaryIo.readUInt(reader);
            // count * 4L is widened before the check; a negative or too-large count returns false
            // before anything is allocated.
            if (!fitsWithin(this.recordSize, this.count * 4L)) {
                return false;
            }
            // values stays null when the count is zero.
            if (this.count > 0) {
                this.values = new int[this.count];
                for (int i = 0; i < this.count; i++) {
                    this.values[i] = BinaryIo.readInt(reader);
                }
            }
            return true;
        }

        @Override
        public void onDealloc() {
            this.values = null;
        }
    }

    /**
     * Eight two-byte chars and four two-byte shorts, 24 bytes; read always reports success.
     */
    public static class CharShortRecord extends RefCounted {
        public char adjustSize = '\0';
        public char flags = '\0';
        public char illuminantIndex = '\0';
        public char redGamma = '\0';
        public char greenGamma = '\0';
        public char blueGamma = '\0';
        public char referenceBlack = '\0';
        public char referenceWhite = '\0';
        public short contrast = 0;
        public short brightness = 0;
        public short colorfulness = 0;
        public short redGreenTint = 0;

        public CharShortRecord() {
            this.adjustSize = '\0';
            this.flags = '\0';
            this.illuminantIndex = '\0';
            this.redGamma = '\0';
            this.greenGamma = '\0';
            this.blueGamma = '\0';
            this.referenceBlack = '\0';
            this.referenceWhite = '\0';
            this.contrast = 0;
            this.brightness = 0;
            this.colorfulness = 0;
            this.redGreenTint = 0;
        }

        public int size() {
            return 24;
        }

        public boolean read(LittleEndianReader reader) {
            this.adjustSize = BinaryIo.readChar(reader);
            this.flags = BinaryIo.readChar(reader);
            this.illuminantIndex = BinaryIo.readChar(reader);
            this.redGamma = BinaryIo.readChar(reader);
            this.greenGamma = BinaryIo.readChar(reader);
            this.blueGamma = BinaryIo.readChar(reader);
            this.referenceBlack = BinaryIo.readChar(reader);
            this.referenceWhite = BinaryIo.readChar(reader);
            this.contrast = BinaryIo.readShort(reader);
            this.brightness = BinaryIo.readShort(reader);
            this.colorfulness = BinaryIo.readShort(reader);
            this.redGreenTint = BinaryIo.readShort(reader);
            return true;
        }

        @Override
        public void onDealloc() {
        }
    }
}
