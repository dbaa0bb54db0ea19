package com.pelvaro.exchange.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Reads an ActiveSync WBXML document. Tags are reported as (code page << 6) | token, the form
 * WbxmlWriter takes. A subclass walks the document with nextTag(endingTag), which gives the next
 * start tag inside endingTag, or END when endingTag closes (endingTag 0: when the document ends),
 * and reads an element's content with getValue(), getValueInt() or getValueBytes(), or passes over
 * it with skipTag().
 */
public abstract class WbxmlParser {
    public static final int END = 3;

    /** The document ended inside an element that the caller was still reading. */
    public static class ParseException extends IOException {
        public ParseException(String message) {
            super(message);
        }
    }

    private static final int SWITCH_PAGE = 0x00;
    private static final int TOKEN_END = 0x01;
    private static final int STR_I = 0x03;
    private static final int OPAQUE = 0xC3;

    private final InputStream in;
    private final ArrayDeque<Integer> open;
    private int page = 0;
    /** The start tag last returned had no content (no value, children or end token follow). */
    private boolean emptyElement;

    /** The start tag last returned by nextTag. */
    protected int tag;

    public WbxmlParser(InputStream in) throws IOException {
        this.in = in;
        this.open = new ArrayDeque<Integer>();
        readByte();                 // version
        readInteger();              // public id
        readInteger();              // charset; UTF-8 is assumed
        int tableLength = readInteger();
        for (int i = 0; i < tableLength; i++) {
            readByte();             // string table, which ActiveSync does not use
        }
    }

    /**
     * A parser that goes on reading another parser's document from where that one stands (inside
     * its current element), sharing its position.
     */
    protected WbxmlParser(WbxmlParser other) {
        this.in = other.in;
        this.open = other.open;
        this.page = other.page;
        this.tag = other.tag;
        this.emptyElement = other.emptyElement;
    }

    public abstract boolean parse() throws IOException;

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new ParseException("Unexpected end of document");
        }
        return b;
    }

    private int readInteger() throws IOException {
        int value = 0;
        int b;
        do {
            b = readByte();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    private String readInlineString() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = readByte()) != 0) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private byte[] readOpaque() throws IOException {
        int length = readInteger();
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new ParseException("Opaque data cut short");
            }
            read += n;
        }
        return data;
    }

    /**
     * Returns the next start tag inside endingTag, or END once endingTag's end token is read. With
     * endingTag 0, END means the end of the document.
     */
    public int nextTag(int endingTag) throws IOException {
        if (emptyElement) {
            emptyElement = false;
            if (tag == endingTag) {
                return END;
            }
        }
        while (true) {
            int b = in.read();
            if (b < 0) {
                if (endingTag == 0) {
                    return END;
                }
                throw new ParseException("Document ended inside tag " + endingTag);
            }
            switch (b) {
                case SWITCH_PAGE:
                    page = readByte();
                    break;
                case TOKEN_END:
                    if (!open.isEmpty() && open.pop() == endingTag) {
                        return END;
                    }
                    break;
                case STR_I:
                    readInlineString();
                    break;
                case OPAQUE:
                    readOpaque();
                    break;
                default:
                    tag = (page << 6) | (b & 0x3F);
                    if ((b & 0x40) != 0) {
                        open.push(tag);
                    } else {
                        emptyElement = true;
                    }
                    return tag;
            }
        }
    }

    /** Reads the current element's content up to and including its end token. */
    private byte[] readContent() throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (emptyElement) {
            emptyElement = false;
            return content.toByteArray();
        }
        int depth = open.size();
        while (open.size() >= depth) {
            int b = readByte();
            switch (b) {
                case SWITCH_PAGE:
                    page = readByte();
                    break;
                case TOKEN_END:
                    open.pop();
                    break;
                case STR_I:
                    if (open.size() == depth) {
                        content.write(readInlineString().getBytes(StandardCharsets.UTF_8));
                    } else {
                        readInlineString();
                    }
                    break;
                case OPAQUE:
                    byte[] data = readOpaque();
                    if (open.size() == depth) {
                        content.write(data);
                    }
                    break;
                default:
                    if ((b & 0x40) != 0) {
                        open.push((page << 6) | (b & 0x3F));
                    }
                    break;
            }
        }
        return content.toByteArray();
    }

    /** The text of the current element ("" when it is empty). */
    public String getValue() throws IOException {
        return new String(readContent(), StandardCharsets.UTF_8);
    }

    /** The current element's value as an int; an empty element gives 0. */
    public int getValueInt() throws IOException {
        String value = getValue().trim();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public byte[] getValueBytes() throws IOException {
        return readContent();
    }

    /** Passes over the current element and everything inside it. */
    public void skipTag() throws IOException {
        readContent();
    }
}
