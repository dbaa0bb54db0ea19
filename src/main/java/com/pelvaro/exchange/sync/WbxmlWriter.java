package com.pelvaro.exchange.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Writes an ActiveSync WBXML document (WBXML 1.3, UTF-8, no string table). A tag is given as
 * (code page << 6) | token, e.g. 1349 = page 21 (ComposeMail), token 5 (SendMail). A page switch
 * is written whenever a tag's page differs from the current one. An element opened by start() is
 * held back until its first content, so an element closed without content is written as an empty
 * tag.
 */
public class WbxmlWriter {
    static final int SWITCH_PAGE = 0x00;
    static final int END = 0x01;
    static final int STR_I = 0x03;
    static final int OPAQUE = 0xC3;
    static final int CONTENT_FLAG = 0x40;

    private final OutputStream out;
    private final ByteArrayOutputStream buffer;
    private final ArrayDeque<Integer> open = new ArrayDeque<Integer>();
    private int page = 0;
    private int pendingTag = -1;

    public WbxmlWriter() throws IOException {
        this(new ByteArrayOutputStream());
    }

    public WbxmlWriter(OutputStream out) throws IOException {
        this.out = out;
        this.buffer = out instanceof ByteArrayOutputStream ? (ByteArrayOutputStream) out : null;
        out.write(0x03); // WBXML 1.3
        out.write(0x01); // unknown public id
        out.write(106);  // UTF-8
        out.write(0x00); // empty string table
    }

    private void writeTag(int tag, boolean withContent) throws IOException {
        int tagPage = tag >> 6;
        if (tagPage != page) {
            out.write(SWITCH_PAGE);
            out.write(tagPage);
            page = tagPage;
        }
        out.write((tag & 0x3F) | (withContent ? CONTENT_FLAG : 0));
    }

    /** Writes the held-back start tag, now known to have content. */
    private void flushPending() throws IOException {
        if (pendingTag >= 0) {
            writeTag(pendingTag, true);
            pendingTag = -1;
        }
    }

    public WbxmlWriter start(int tag) throws IOException {
        flushPending();
        pendingTag = tag;
        open.push(tag);
        return this;
    }

    public WbxmlWriter end() throws IOException {
        if (open.isEmpty()) {
            throw new IllegalStateException("end() without an open tag");
        }
        int tag = open.pop();
        if (pendingTag == tag) {
            writeTag(tag, false);
            pendingTag = -1;
        } else {
            out.write(END);
        }
        return this;
    }

    /** How many elements are open. */
    public int depth() {
        return open.size();
    }

    /** An element without content. */
    public WbxmlWriter tag(int tag) throws IOException {
        start(tag);
        return end();
    }

    public WbxmlWriter text(String text) throws IOException {
        flushPending();
        out.write(STR_I);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.write(0);
        return this;
    }

    /** An element holding the text value; an empty value gives an empty element. */
    public WbxmlWriter data(int tag, String value) throws IOException {
        start(tag);
        if (value.length() > 0) {
            text(value);
        }
        return end();
    }

    public WbxmlWriter dataOrDefault(int tag, String value, String defaultValue) throws IOException {
        return data(tag, value != null ? value : defaultValue);
    }

    /** Opaque data of the given length, copied from the stream. */
    public WbxmlWriter opaque(InputStream in, int length) throws IOException {
        flushPending();
        out.write(OPAQUE);
        writeInteger(length);
        byte[] chunk = new byte[8192];
        int left = length;
        while (left > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, left));
            if (n < 0) {
                throw new IOException("Opaque data ended " + left + " bytes early");
            }
            out.write(chunk, 0, n);
            left -= n;
        }
        return this;
    }

    /** mb_u_int32: 7 bits a byte, high bit set on all but the last. */
    private void writeInteger(int value) throws IOException {
        byte[] bytes = new byte[5];
        int i = bytes.length;
        do {
            bytes[--i] = (byte) ((value & 0x7F) | (i == bytes.length - 1 ? 0 : 0x80));
            value >>>= 7;
        } while (value != 0);
        out.write(bytes, i, bytes.length - i);
    }

    /** Ends the document; every opened element must have been closed. */
    public void done() throws IOException {
        if (!open.isEmpty()) {
            throw new IllegalStateException(open.size() + " tags left open");
        }
        out.flush();
    }

    public byte[] toByteArray() {
        return buffer != null ? buffer.toByteArray() : new byte[0];
    }
}
