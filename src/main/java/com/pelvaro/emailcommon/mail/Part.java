package com.pelvaro.emailcommon.mail;

/**
 * One part of a MIME message: its headers (content type, disposition, id and any other by name)
 * and its body.
 */
public interface Part {
    /** The content of a part, as a stream to read or written out whole. */
    interface Body {
        java.io.InputStream getInputStream() throws java.io.IOException;

        void writeTo(java.io.OutputStream out) throws java.io.IOException;
    }

    Body getBody();

    /** The full Content-Type header value, parameters included. */
    String getContentType();

    /** The MIME type alone, lower case, from the Content-Type header. */
    String getMimeType();

    String getContentDisposition();

    String getContentId();

    /** The values of the header of that name, or null when the part has none. */
    String[] getHeader(String name);
}
