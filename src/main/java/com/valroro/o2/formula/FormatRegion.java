/*
 * Record for a rectangular cell region with a lazily parsed ElementChain body. getBody decodes the
 * body from the payload on first use, and accepts shifts the region's corners and the body when a
 * range change touches them. writeBytes serializes the body back into the payload before the base
 * class writes the record, so the payload is only rewritten once getBody has been called.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.PaddingWriter;

class FormatRegion extends ExtendedRecord2 {
    public FormatRegion() {
        body = null;
    }

    @Override
    public void onDealloc() {
    if (body != null) {
        body.release();
        body = null;
    }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Inclusive test: secondChar is checked against the first and second char bounds, and
     * firstChar against the byteC and byteD bounds.
     */
    public boolean inRange(char firstChar, char secondChar) {
        return getFirstChar() <= secondChar && secondChar <= getSecondChar() &&
               getByteC() <= firstChar && firstChar <= getByteD();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ElementChain getBody() {
        if (body == null) {
            byte[] content = getPayload();
            // The first two payload bytes form a little-endian value; bytes 0x10 then 0x02 give
            // 0x0210, and parsing starts at offset 2.
            int headerValue = (content[0] & 0xFF) + ((content[1] & 0xFF) << 8);
            body = RecordParser.parse(content, 2, (char) headerValue);
        }
        return body;
    }

    @Override
    public boolean accepts(CharRange range) {
        if (range.isActive()) {
            char firstRow = getFirstChar();
            char lastRow = getSecondChar();
            byte firstCol = getByteC();
            byte lastCol = getByteD();
            int yShift = range.getYShift();
            int xShift = range.getXShift();
            // Each corner moves only if the range touches it, so a change that covers just one
            // corner stretches or shrinks the region instead of moving it whole. Shifted values
            // are narrowed back to char and byte.
            if (range.touches((char) firstCol, firstRow)) {
                setFirstChar((char) (firstRow + yShift));
                setByteC((byte) (firstCol + xShift));
            }
            if (range.touches((char) lastCol, lastRow)) {
                setSecondChar((char) (lastRow + yShift));
                setByteD((byte) (lastCol + xShift));
            }
            ElementChain rule = getBody();
            if (rule != null) {
                rule.matchRange(range, (char) getByteC(), getFirstChar());
            }
        }
        return true;
    }

    @Override
    public boolean writeBytes(FormatChar options, PaddingWriter writer) {
        boolean ok = true;
        if (body != null) {
            DataBlockWriter staging = new DataBlockWriter(100);
            ok = body.matchInput(staging);
            if (ok) {
                IntHolder length = new IntHolder(0);
                byte[] buffer = staging.getBytes(length);
                loadPayload(buffer, length.getValue());
            }
            staging.release();
        }
        if (ok) {
            ok = super.writeBytes(options, writer);
        }
        return ok;
    }

    public ElementChain body = null;
    protected boolean enabled = false;
}
