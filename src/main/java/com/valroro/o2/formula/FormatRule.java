/*
 * Base for binary records that can own CellRecord3 children and split oversized payloads into
 * continuation records. Reading runs parseHeader, then parseBytes, then readFrom, with parseBody
 * first gathering any continuation data into one buffer. Writing runs matchPrefix or
 * matchWithFallback, then writeBytes, then writeTo, sized by estimateSize. Most hooks here return
 * neutral defaults (false, 0, null, allowed) for subclasses to override, and a getDefaultChar of
 * 0xFFFF marks a record type with no continuation support.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteBuilder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.NumberValue;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.SpreadsheetStyles.ProtectionResult;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FormatRule extends RefCounted {
    public FormatRule() {
        rules = null;
        parent = null;
    }

    @Override
    public void onDealloc() {
        // Children are cleared before the list itself is released.
        BinaryIo.clearAll(rules);
        if (rules != null) {
            rules.release();
            rules = null;
        }
    }

    public int estimateSize() { return 0; }

    public boolean accepts(CharRange range) { return true; }

    public boolean accepts(CellRange3 range) { return true; }

    public char getDefaultChar() { return (char) 0xFFFF; }

    public FormatRule getParent() {
        return parent;
    }

    public int getRuleCount() {
        ObjectVector list = rules;
        // Zero when no child has been added yet.
        return list == null ? 0 : BinaryIo.sizeOf(list);
    }

    public boolean parseBytes(FormatChar options, LittleEndianReader reader, int payloadLength) {
        byte[] buffer = new byte[payloadLength];
        // Reads exactly payloadLength bytes, then readFrom decodes them from offset 0; a failed
        // read skips decoding.
        boolean ok = BinaryIo.readBytes(reader, buffer, 0, payloadLength, true);
        if (ok) {
            IntHolder position = new IntHolder(0);
            ok = readFrom(buffer, position);
        }
        return ok;
    }

    public boolean readFrom(byte[] input, IntHolder offset) {
        return false;
    }

    public boolean matchPrefix(char rid, FormatChar options, PaddingWriter writer) {
        int length = length(options);
        // The header is the record id followed by the value of length(options), both written as
        // chars; the body is written only if both succeed.
        boolean ok = BinaryIo.writeCharAlt(writer, rid) && BinaryIo.writeCharAlt(writer, (char) length);
        if (ok) {
            ok = writeBytes(options, writer);
        }
        return ok;
    }

    public boolean writeBytes(FormatChar options, PaddingWriter writer) {
        // Nothing is written when estimateSize is zero or less, and the call still succeeds.
        int length = estimateSize();
        boolean ok = true;
        if (length > 0) {
            byte[] buffer = new byte[length];
            IntHolder position = new IntHolder(0);
            ok = writeTo(buffer, position);
            if (ok) {
                ok = BinaryIo.readFully(writer, buffer, 0, length);
            }
        }
        return ok;
    }

    public boolean writeTo(byte[] output, IntHolder offset) {
        return false;
    }

    public ContinuationRecord createEvaluator() {
        // The evaluator type follows the continuation id; with the base default of 0xFFFF, or any
        // id not listed, the result is null.
        char rid = getDefaultChar();
        ContinuationRecord evaluator = null;
        switch (rid) {
        case 0x003C:
            evaluator = new ValueCondition();
            break;
        case 0x0875:
            evaluator = new StateHolder();
            break;
        case 0x0812:
            evaluator = new EmptyCondition();
            break;
        default:
            evaluator = null;
            break;
        }
        return evaluator;
    }

    public int length(FormatChar options) {
        return estimateSize();
    }

    public ProtectionResult checkAction(CellBlock unit, int category, char action, int flags, int refIndex) {
        return ProtectionResult._spreadsheet_action_allowed;
    }

    public ProtectionResult checkAlt(CellBlock unit, int category, char action, int flags, int refIndex) {
        return ProtectionResult._spreadsheet_action_allowed;
    }

    public ProtectionResult checkAction(CellBlock unit, int category, char action, int flags, int refIndex, int context, int group) {
        return ProtectionResult._spreadsheet_action_allowed;
    }

    public ProtectionResult checkAlt(CellBlock unit, int category, char action, int flags, int refIndex, int context, int group) {
        return ProtectionResult._spreadsheet_action_allowed;
    }

    public boolean compareRange(CharHolder outMin, CharHolder outMax) {
        // The two extra bound holders start at zero and are not returned to the caller.
        CharHolder localMin = new CharHolder((char) 0);
        CharHolder localMax = new CharHolder((char) 0);
        return compareRangeFull(outMin, outMax, localMin, localMax);
    }

    public boolean compareRangeFull(CharHolder outMin, CharHolder outMax, CharHolder bound0, CharHolder bound1) {
        return false;
    }

    public void setParent(FormatRule parent) {
        this.parent = parent;
    }

    public void addChild(CellRecord3 child) {
        if (rules == null) {
            // The list is created on the first child.
            rules = BinaryIo.createCleared();
        }
        BinaryIo.insertItem(rules, child, false);
        FormatRule handler = child.getHandler();
        if (handler != null) {
            // Links the child's handler back to this rule so getParent works from the child side.
            handler.setParent(this);
        }
    }

    // Splits the bytes left after the first chunk into pieces of at most maxSize each.
    public ObjectVector expandList(FormatChar options, int totalLength, int chunkWidth, int maxSize) {
        // Example: totalLength 20000, first chunk 8224 and maxSize 8220 leave 11776, which yields
        // a piece of 8220 and leaves 3556, which yields a piece of 3556 and leaves 0. The list
        // holds 8220 and 3556; the first chunk itself is not added.
        ObjectVector chunks = BinaryIo.createCleared();
        while ((totalLength = totalLength - chunkWidth) > 0) {
            chunkWidth = MathUtil.clampNonNegative(maxSize, totalLength);
            BinaryIo.insertItem(chunks, NumberValue.of(chunkWidth), true);
        }
        return chunks;
    }

    public FormatRule deepCopy() {
        FormatRule copy = newInstance();
        // onAttach copies state from this record into the instance that newInstance produced.
        copy.onAttach(this);
        return copy;
    }

    public FormatRule newInstance() {
        return null;
    }

    public void onAttach(FormatRule source) {
    }

    public boolean canAdopt(FormatRule other) {
        return true;
    }

    public void removeUnaccepted(CellRange3 range) {
        if (rules != null) {
            // Walks from the end, so removing an index does not shift children not yet visited.
            int index = BinaryIo.sizeOf(rules) - 1;
            while (index >= 0) {
                CellRecord3 child = (CellRecord3) BinaryIo.itemAt2(rules, index);
                if (!child.applyRange(range)) {
                    BinaryIo.removeAt(rules, index, true);
                }
                index = index - 1;
            }
        }
    }

    public void removeUnaccepted(CharRange range) {
        if (rules != null) {
            // Same backward walk as the CellRange3 overload, keyed on applyChange.
            int index = BinaryIo.sizeOf(rules) - 1;
            while (index >= 0) {
                CellRecord3 child = (CellRecord3) BinaryIo.itemAt2(rules, index);
                if (!child.applyChange(range)) {
                    BinaryIo.removeAt(rules, index, true);
                }
                index = index - 1;
            }
        }
    }

    public boolean parseHeader(FormatChar options, LittleEndianReader reader) {
        CharHolder rid = new CharHolder((char) 0);
        CharHolder length = new CharHolder((char) 0);
        // Reads the record id and char length, then parses exactly that many bytes; the id read
        // here is not checked.
        boolean ok = CellValueCodec.readWordPair(reader, rid, length);
        if (ok) {
            ok = parseBytes(options, reader, length.getValue());
        }
        return ok;
    }

    public boolean parseBody(FormatChar options, LittleEndianReader reader, int payloadLength) {
        char rid = getDefaultChar();
        ByteBuilder buffer = null;
        ByteArrayReader baos = null;
        // Records with continuation support peek past this payload. If the next record id equals
        // the continuation id, the payload and each following continuation chunk are joined into
        // one buffer, which is then parsed as a single payload.
        if (rid != ((char) 0xFFFF)) {
            int start = reader.position();
            reader.advance(payloadLength);
            if (CellValueCodec.readChar(reader) == rid) {
                // Rewinds so the first payload is read into the buffer before the continuations.
                reader.seek(start);
                buffer = BinaryIo.readBytes(reader, payloadLength, true);
                ContinuationRecord evaluator = createEvaluator();
                // Each pass reads a continuation header, lets the evaluator read its part, and
                // passes chunkLen and buffer to readContinuation, until a record with another id
                // comes next.
                while (CellValueCodec.readChar(reader) == rid) {
                    CharHolder chunkId = new CharHolder((char) 0);
                    CharHolder chunkLen = new CharHolder((char) 0);
                    CellValueCodec.readWordPair(reader, chunkId, chunkLen);
                    evaluator.canRead(reader);
                    evaluator.readContinuation(reader, chunkLen.getValue(), buffer);
                }
                if (evaluator != null) {
                    evaluator.release();
                }
                // From here parsing reads the joined buffer instead of the stream, using the
                // buffer's full length.
                baos = new ByteArrayReader((byte[]) buffer.getBytes(), 0, buffer.getLength(), false);
                reader = baos;
                payloadLength = BinaryIo.bufferLength(buffer);
            } else {
                // No continuation follows, so the stream is restored and parsed in place.
                reader.seek(start);
            }
        }
        boolean ok = parseBytes(options, reader, payloadLength);
        // The temporary buffer and reader are released after parsing, whichever source was used.
        if (buffer != null) {
            buffer.release();
        }
        if (baos != null) {
            baos.release();
        }
        return ok;
    }

    public boolean matchInput(FormatChar options, PaddingWriter writer) {
        boolean updated = true;
        if (rules != null) {
            int count = BinaryIo.countOf(rules);
            int index = 0;
            while (index < count) {
                CellRecord3 currentRule = (CellRecord3) BinaryIo.itemAt2(rules, index);
                // Because of the short-circuit, children after the first failure are not written,
                // though the loop keeps counting; the result is then false.
                updated = updated && currentRule.write(options, writer);
                index = index + 1;
            }
        }
        return updated;
    }

    public boolean hasChar(char expected) {
        return false;
    }

    public boolean matchWithFallback(char rid, FormatChar options, PaddingWriter writer) {
        boolean ok = false;
        int length = length(options);
        char defaultChar = getDefaultChar();
        // Without a continuation id, or when the body fits under the cap, the record is written in
        // one piece by matchPrefix.
        if (defaultChar != 0xFFFF) {
            int requiredSize = maskValue(options, length);
            if (requiredSize != length) {
                // The whole body is staged first so it can be cut into pieces at arbitrary
                // offsets.
                DataBlockWriter staging = new DataBlockWriter(length);
                ok = writeBytes(options, staging);
                int dataOffset = 0;
                byte[] accumulated = staging.getBytes(new IntHolder(0));
                // The first piece carries the original id and requiredSize bytes.
                ok = ok && BinaryIo.writeCharAlt(writer, rid) && BinaryIo.writeCharAlt(writer, (char) requiredSize);
                if (ok) {
                    ok = BinaryIo.readFully(writer, accumulated, 0, requiredSize);
                }
                dataOffset = dataOffset + requiredSize;
                if (ok) {
                    ContinuationRecord evaluator = createEvaluator();
                    int headerSize = evaluator.getHeaderSize();
                    // Continuation pieces are at most 0x2020 minus the evaluator header, so each
                    // record's length field (piece plus header) stays within 0x2020. Example:
                    // length 20000 with header 4 gives 8224 bytes under rid, then pieces of 8220
                    // and 3556 under defaultChar.
                    ObjectVector sizes = expandList(options, length, requiredSize, 0x2020 - headerSize);
                    for (int i = 0; ok && i < BinaryIo.sizeOf(sizes); i++) {
                        int blockSize = ((NumberValue) BinaryIo.itemAt2(sizes, i)).toInt();
                        // Each continuation record holds id defaultChar, length blockSize plus
                        // header, the evaluator's header, then the next blockSize bytes from
                        // dataOffset.
                        ok = ok && BinaryIo.writeCharAlt(writer, defaultChar) && BinaryIo.writeCharAlt(writer, (char) (blockSize + headerSize));
                        ok = ok && evaluator.isWritable(rid, this, writer);
                        if (ok) {
                            ok = BinaryIo.readFully(writer, accumulated, dataOffset, blockSize);
                        }
                        dataOffset = dataOffset + blockSize;
                    }
                    BinaryIo.clearAll(sizes);
                    if (sizes != null) {
                        sizes.release();
                    }
                    if (evaluator != null) {
                        evaluator.release();
                    }
                }
                staging.release();
            } else {
                ok = matchPrefix(rid, options, writer);
            }
        } else {
            ok = matchPrefix(rid, options, writer);
        }
        return ok;
    }

    public int maskValue(FormatChar options, int value) {
        // Caps the size written in the first record at 0x2020; a result that differs from length
        // is what triggers splitting.
        return MathUtil.clampNonNegative(value, 0x2020);
    }

    public ObjectVector rules = null;
    public FormatRule parent = null;
}
