/*
 * Serializes a header, a 16-bit segment count and up to four optional segment headers to and from
 * a byte array. Each method returns the next offset, so calls can be chained. Segments are filled
 * and written in order from first to fourth, and getSize counts the same parts that writeTo emits.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Header, segment count and up to four optional segments.
 */
class LinkedSegmentRecord extends RefCounted {
    /**
     * Adds the header size, 2 bytes for the count and 4 bytes for each present segment. With two
     * segments, the result is the header size plus 10.
     */
    public char getSize() {
        char result = 0;

        result += (char) CellFormat2.sizeInBytes();

        result += 2; // segment count

        if (this.firstSegment != null) {
            result += 4;
        }
        if (this.secondSegment != null) {
            result += 4;
        }
        if (this.thirdSegment != null) {
            result += 4;
        }
        if (this.fourthSegment != null) {
            result += 4;
        }

        return result;
    }

    public LinkedSegmentRecord() {
        this.header = new CellFormat2();

        this.segmentCount = 0;

        this.firstSegment = null;
        this.secondSegment = null;
        this.thirdSegment = null;
        this.fourthSegment = null;
    }

    public int readFrom(byte [] scan, char length, int at) {
        at = this.header.readFrom(scan, at);

        // The count is little-endian, so bytes 0x03 then 0x00 give 3. It is stored but does not
        // decide how many segments are read.
        this.segmentCount = (char) ((scan[at] & 0xFF) + ((scan[at + 1] & 0xFF) << 8));
        at += 2;

        // The segments are only read while the position is below the given length
        if (at < length) {

            // length is compared with the absolute position at, so it is an end offset in scan.
            // With at 8 after the count and length 16, a segment is read; if that segment ends at
            // 16, no more are read.
            this.firstSegment = new SentinelRecordHeader();
            at = this.firstSegment.readHeader(scan, at);
        }
        if (at < length) {

            this.secondSegment = new SentinelRecordHeader();
            at = this.secondSegment.readHeader(scan, at);
        }
        if (at < length) {

            this.thirdSegment = new SentinelRecordHeader();
            at = this.thirdSegment.readHeader(scan, at);
        }
        if (at < length) {

            this.fourthSegment = new SentinelRecordHeader();
            at = this.fourthSegment.readHeader(scan, at);

        }

        return at;
    }

    public int writeTo(byte [] scan, int at) {
        at = this.header.writeTo(scan, at);

        // The low byte is written first, matching readFrom.
        scan[at] = (byte) (this.segmentCount & 0xFF);
        scan[at + 1] = (byte) ((this.segmentCount & 0xFF00) >>> 8);
        at += 2;

        // Null segments are skipped, so the output holds only the present ones, in fixed order.
        if (this.firstSegment != null) {
            at = this.firstSegment.writeHeader(scan, at);
        }
        if (this.secondSegment != null) {
            at = this.secondSegment.writeHeader(scan, at);
        }
        if (this.thirdSegment != null) {
            at = this.thirdSegment.writeHeader(scan, at);
        }
        if (this.fourthSegment != null) {
            at = this.fourthSegment.writeHeader(scan, at);
        }

        return at;
    }


    @Override
    public void onDealloc() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.firstSegment != null) {
            this.firstSegment.release();
            this.firstSegment = null;
        }
        if (this.secondSegment != null) {
            this.secondSegment.release();
            this.secondSegment = null;
        }
        if (this.thirdSegment != null) {
            this.thirdSegment.release();
            this.thirdSegment = null;
        }
        if (this.fourthSegment != null) {
            this.fourthSegment.release();
            this.fourthSegment = null;
        }
    }

    public CellFormat2 header = null;  // common header

    public char segmentCount = '\0';

    public SentinelRecordHeader firstSegment = null;
    public SentinelRecordHeader secondSegment = null;
    public SentinelRecordHeader thirdSegment = null;
    public SentinelRecordHeader fourthSegment = null;
}
