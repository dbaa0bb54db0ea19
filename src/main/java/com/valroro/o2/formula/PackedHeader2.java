/*
 * Reads and writes a fixed-layout header: four 16-bit codes, 10 bytes of padding, four RackHeader
 * records, then 4 more bytes of padding. Padding is skipped on read and written as zeros, so only
 * the codes and the four RackHeaders carry data through a read and a write. size() gives the fixed
 * byte count of this layout.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PackedHeader2 extends RefCounted {

    //--------------- public methods ---------------

    public PackedHeader2() {
        this.code1 = (char)0;
        this.code2 = (char)0;
        this.code3 = (char)0;
        this.code4 = (char)0;
        this.ref1 = new RackHeader();
        this.ref2 = new RackHeader();
        this.ref3 = new RackHeader();
        this.ref4 = new RackHeader();
    }

    public static int size() {
        int sz = 0;
        // The total is 8 + 10 + 4 * RackHeader.headerSize() + 2 + 2, which is 22 bytes plus the
        // four RackHeader sizes.
        sz += 2 + 2 + 2 + 2; // Codes
        sz += 2 + 2 + 2 + 2 + 1 + 1; // PackedHeaderPadding
        sz += RackHeader.headerSize(); // FirstHeader
        sz += RackHeader.headerSize(); // SecondHeader
        sz += RackHeader.headerSize(); // ThirdHeader
        sz += RackHeader.headerSize(); // FourthHeader
        sz += 2; // CodesPadding
        sz += 2; // Trailing padding
        return sz;
    }

    // Reads the record data from a data-block reader.
    public boolean read(ByteArrayReader reader) {
        // Codes are read into locals and stored at once; their values are not checked.
        char code1s = BinaryIo.readChar(reader);
        this.code1 = code1s;
        char code2s = BinaryIo.readChar(reader);
        this.code2 = code2s;
        char code3s = BinaryIo.readChar(reader);
        this.code3 = code3s;
        char code4s = BinaryIo.readChar(reader);
        this.code4 = code4s;
        
        // Padding is skipped
        BinaryIo.readChar(reader);
        BinaryIo.readChar(reader);
        BinaryIo.readChar(reader);
        BinaryIo.readChar(reader);
        // These two single bytes end the 10-byte padding that follows the four chars.
        BinaryIo.readByte(reader);
        BinaryIo.readByte(reader);
        
        // The && chain stops at the first RackHeader that fails, and the later ones are left
        // unread.
        boolean __result = this.ref1.readFrom(reader)
            && this.ref2.readFrom(reader)
            && this.ref3.readFrom(reader)
            && this.ref4.readFrom(reader);
        
        // These two trailing chars are read even when a RackHeader failed, and false is still
        // returned in that case.
        BinaryIo.readChar(reader);
        BinaryIo.readChar(reader);
        
        return __result;
    }

    // Writes the record data onto a data block writer.
    public boolean write(DataBlockWriter writer) {
        // The write order mirrors read: the codes, 4 zero chars, 2 zero bytes, the four
        // RackHeaders passed to equalsStream, then 2 zero chars. The first failing step stops the
        // chain and returns false.
        return BinaryIo.writeChar2(writer, this.code1)
            && BinaryIo.writeChar2(writer, this.code2)
            && BinaryIo.writeChar2(writer, this.code3)
            && BinaryIo.writeChar2(writer, this.code4)
            && BinaryIo.writeChar2(writer, '\0')
            && BinaryIo.writeChar2(writer, '\0')
            && BinaryIo.writeChar2(writer, '\0')
            && BinaryIo.writeChar2(writer, '\0')
            && BinaryIo.writeByte(writer, (byte)0)
            && BinaryIo.writeByte(writer, (byte)0)
            && this.ref1.equalsStream(writer)
            && this.ref2.equalsStream(writer)
            && this.ref3.equalsStream(writer)
            && this.ref4.equalsStream(writer)
            && BinaryIo.writeChar2(writer, '\0')
            && BinaryIo.writeChar2(writer, '\0');
    }

    //--------------- RefCounted methods ---------------

    // Releases the owned references.
    @Override
    public void onDealloc() {
        // Only the RackHeaders are released; the codes are plain chars.
        if (this.ref1 != null) {
            this.ref1.release();
            this.ref1 = null;
        }
        if (this.ref2 != null) {
            this.ref2.release();
            this.ref2 = null;
        }
        if (this.ref3 != null) {
            this.ref3.release();
            this.ref3 = null;
        }
        if (this.ref4 != null) {
            this.ref4.release();
            this.ref4 = null;
        }
    }

    //--------------- public fields declarations ---------------

    public char code1 = (char)0;

    public char code2 = (char)0;

    public char code3 = (char)0;

    public char code4 = (char)0;

    public RackHeader ref1 = null;

    public RackHeader ref2 = null;

    public RackHeader ref3 = null;

    public RackHeader ref4 = null;

}
