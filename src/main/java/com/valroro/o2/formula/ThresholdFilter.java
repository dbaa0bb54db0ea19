/*
 * Holds a channel number and a threshold, read from a little-endian stream and written to a
 * padding writer in the same order: channel first, then threshold.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ThresholdFilter extends RefCounted {

    public int getTypeCode() {
        return 12;
    }

    public boolean readSource(LittleEndianReader in) {
        this.channel = BinaryIo.readRemaining(in);
        this.threshold = BinaryIo.cursorDouble(in);
        return true;
    }

    public boolean matchesTarget(PaddingWriter out) {
        // Stops at the first failed write, so the threshold is skipped if the channel write fails;
        // the result is true only when both writes succeed.
        return BinaryIo.writeInt2(out, this.channel) && BinaryIo.writeDouble(out, this.threshold);
    }

    @Override
    public void onDealloc() {
    }

    public ThresholdFilter(int iChannel, double dThreshold) {
        this.channel = iChannel;
        this.threshold = dThreshold;
    }

    public int channel;
    public double threshold;
}
