/*
 * Property record whose body holds, in order: a fixed property block, a second block present only
 * when isComplex is true, an optional count byte, an optional extra-properties block, and the
 * leftover body bytes kept raw. Subclasses set the header and the two flags in their constructors
 * and base isComplex on the instance. getBodySize, readBody and writeBody all walk these parts in
 * the same order. Only readBody fills complexData, and the complex and extra blocks are also
 * created there.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeProperties2 extends OfficeArtRecord {
    public ByteBlockRecord fixedProperties = null;
    public ByteBlockRecord complexProperties = null;
    public byte propertyCount = 0;
    public ExtraPropertyBlock extraProperties = null;
    public ByteArrayData complexData = null;
    public boolean hasPropertyCount = false;
    public boolean hasExtraProperties = false;
    public BlipRecord blip = null;

    /**
     * The effective defaults are a fresh fixed block, a count byte expected with value -1, and no
     * extra block.
     */
    public ShapeProperties2() {
        this.fixedProperties = null;
        this.complexProperties = null;
        this.propertyCount = (byte) 0;
        this.extraProperties = null;
        this.complexData = null;
        this.hasPropertyCount = false;
        this.hasExtraProperties = false;
        this.blip = null;
        this.fixedProperties = new ByteBlockRecord();
        this.complexProperties = null;
        this.propertyCount = (byte) -1;
        this.extraProperties = null;
        this.complexData = null;
        this.hasPropertyCount = true;
        this.hasExtraProperties = false;
        this.blip = null;
    }

    @Override
    public int getBodySize() {
        // Example: a complex record with a count byte, no extra block and 10 raw bytes has a size
        // of twice ByteBlockRecord.recordSize() plus 11. complexData must already be set by
        // readBody, because it is used here without a null check.
        int sum = super.getBodySize() + ByteBlockRecord.recordSize();
        if (isComplex()) {
            sum += ByteBlockRecord.recordSize();
        }
        if (this.hasPropertyCount) {
            sum++;
        }
        if (this.hasExtraProperties && this.extraProperties != null) {
            sum += this.extraProperties.getSize();
        }
        return sum + this.complexData.getLength();
    }

    @Override
    public boolean readBody(ByteArrayReader reader) {
        boolean result = super.readBody(reader);
        // The position is taken after the base read, so consumed counts only this class's parts.
        int position = reader.position();
        if (result) {
            result = this.fixedProperties.readRecord(reader);
        }
        if (isComplex()) {
            this.complexProperties = new ByteBlockRecord();
            if (result) {
                result = this.complexProperties.readRecord(reader);
            }
        }
        if (this.hasPropertyCount) {
            // The count byte is read whatever result holds at this point.
            this.propertyCount = BinaryIo.readByte(reader);
        }
        if (this.hasExtraProperties) {
            // The block is created whenever the flag is set, and that is what lets getBodySize and
            // writeBody include it.
            this.extraProperties = new ExtraPropertyBlock();
            if (result) {
                result = this.extraProperties.read(reader);
            }
        }
        // The remainder of the declared body is kept as raw bytes.
        int consumed = reader.position() - position;
        // Example: a header length of 40 with 17 bytes consumed keeps the next 23 bytes.
        this.complexData = BinaryIo.readBytes(reader, this.header.length - consumed, true);
        return result;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer) {
        boolean result = super.writeBody(writer);
        if (result) {
            result = this.fixedProperties.writeRecord(writer);
        }
        if (isComplex()) {
            if (result) {
                result = this.complexProperties.writeRecord(writer);
            }
        }
        if (this.hasPropertyCount) {
            if (result) {
                result = BinaryIo.writeByte(writer, this.propertyCount);
            }
        }
        // This null check matches getBodySize, so a record that was never read writes no extra
        // block.
        if (this.hasExtraProperties && this.extraProperties != null) {
            if (result) {
                result = this.extraProperties.write(writer);
            }
        }
        return result && BinaryIo.writeBytes(writer, this.complexData);
    }

    /**
     * Base records never carry the complex block; subclasses compare the header instance instead.
     */
    public boolean isComplex() {
        return false;
    }

    @Override
    public void onDealloc() {
        ByteBlockRecord byteBlockRecord = this.fixedProperties;
        if (byteBlockRecord != null) {
            byteBlockRecord.release();
            this.fixedProperties = null;
        }
        ByteBlockRecord byteBlockRecord2 = this.complexProperties;
        if (byteBlockRecord2 != null) {
            byteBlockRecord2.release();
            this.complexProperties = null;
        }
        ExtraPropertyBlock extra = this.extraProperties;
        if (extra != null) {
            extra.release();
            this.extraProperties = null;
        }
        ByteArrayData byteArrayData = this.complexData;
        if (byteArrayData != null) {
            byteArrayData.release();
            this.complexData = null;
        }
    }
}
