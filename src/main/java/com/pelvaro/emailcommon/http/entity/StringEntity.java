/*
 * Encodes the text once, at construction, and serves those bytes as a request body. writeTo copies
 * them to the output, and getContent opens a new stream over them on each call, so the same body
 * can be sent again on a retry.
 */
package com.pelvaro.emailcommon.http.entity;

import com.pelvaro.emailcommon.net.entity.AxisModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/** A request body of text in a charset (UTF-8 when none is given), typed text/plain. */
public class StringEntity extends AxisModel {
    private final byte[] content;

    public StringEntity(String text, String charset) throws UnsupportedEncodingException {
        String cs = charset == null ? "UTF-8" : charset;
        // An unknown charset name throws UnsupportedEncodingException here, so the failure comes
        // when the entity is built rather than when it is sent.
        this.content = text.getBytes(cs);
        this.contentType = "text/plain; charset=" + cs;
    }

    /** Text of the given MIME type (text/plain when null) in the charset (UTF-8 when null). */
    public StringEntity(String text, String mimeType, String charset) throws UnsupportedEncodingException {
        this(text, charset);
        // This replaces the type the two-argument constructor set, while the bytes stay in that
        // charset. For example, "text/html" with a null charset gives "text/html; charset=UTF-8".
        this.contentType = (mimeType == null ? "text/plain" : mimeType) + "; charset=" + (charset == null ? "UTF-8" : charset);
    }

    public StringEntity(String text) throws UnsupportedEncodingException {
        this(text, null);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public InputStream getContent() {
        // Each call wraps the same array in a new stream, which is what lets isRepeatable return
        // true.
        return new ByteArrayInputStream(content);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void consumeContent() {
    }
}
