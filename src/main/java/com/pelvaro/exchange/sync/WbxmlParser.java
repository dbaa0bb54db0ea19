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

    /** The document being read, shared by the parsers that continue one another. */
    private static final class Source {
        final InputStream in;
        final ArrayDeque<Integer> open = new ArrayDeque<Integer>();
        int page;
        /** The start tag last read had no content (no value, children or end token follow). */
        boolean emptyElement;

        Source(InputStream in) {
            this.in = in;
        }
    }

    private final Source src;

    /** The start tag last returned by nextTag. */
    protected int tag;

    public WbxmlParser(InputStream in) throws IOException {
        this.src = new Source(in);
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
        this.src = other.src;
        this.tag = other.tag;
    }

    public abstract boolean parse() throws IOException;

    private int readByte() throws IOException {
        int b = src.in.read();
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
            int n = src.in.read(data, read, length - read);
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
        if (src.emptyElement) {
            src.emptyElement = false;
            if (tag == endingTag || closesCaller(endingTag)) {
                return END;
            }
        }
        while (true) {
            int b = src.in.read();
            if (b < 0) {
                if (endingTag == 0) {
                    return END;
                }
                throw new ParseException("Document ended inside tag " + endingTag);
            }
            switch (b) {
                case SWITCH_PAGE:
                    src.page = readByte();
                    break;
                case TOKEN_END:
                    if (!src.open.isEmpty() && (src.open.pop() == endingTag || closesCaller(endingTag))) {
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
                    tag = (src.page << 6) | (b & 0x3F);
                    if ((b & 0x40) != 0) {
                        src.open.push(tag);
                    } else {
                        src.emptyElement = true;
                    }
                    return tag;
            }
        }
    }

    /**
     * Whether an end just read closes the element the caller walks though it names it by another
     * tag (a body read as Email:Body inside AirSyncBase:Body): the named tag is no longer open.
     */
    private boolean closesCaller(int endingTag) {
        return endingTag != 0 && !src.open.contains(endingTag);
    }

    /** Reads the current element's content up to and including its end token. */
    private byte[] readContent() throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (src.emptyElement) {
            src.emptyElement = false;
            return content.toByteArray();
        }
        int depth = src.open.size();
        while (src.open.size() >= depth) {
            int b = readByte();
            switch (b) {
                case SWITCH_PAGE:
                    src.page = readByte();
                    break;
                case TOKEN_END:
                    src.open.pop();
                    break;
                case STR_I:
                    if (src.open.size() == depth) {
                        content.write(readInlineString().getBytes(StandardCharsets.UTF_8));
                    } else {
                        readInlineString();
                    }
                    break;
                case OPAQUE:
                    byte[] data = readOpaque();
                    if (src.open.size() == depth) {
                        content.write(data);
                    }
                    break;
                default:
                    if ((b & 0x40) != 0) {
                        src.open.push((src.page << 6) | (b & 0x3F));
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

    /**
     * Takes as its current tag a start tag that another parser sharing this document has read
     * (this parser did not see it), before reading that element's content.
     */
    public void handleUnknownTag(int tag) {
        this.tag = tag;
    }
}
