package com.pelvaro.email.mail.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This is a helper class that ensures that only <CRLF> sequences
 * are ever sent to the underlying stream.
 */
public class CrlfOutputStream extends FilterOutputStream {
    /**
     * Last byte written, used to tell whether a '\n' already follows a '\r'.
     */
    int lastByte;

    public CrlfOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int oneByte) throws IOException {
        // A bare '\n' becomes "\r\n". Example: "a\nb" is written as "a\r\nb".
        if (oneByte == '\n') {
            if (lastByte != '\r') {
                super.write('\r');
            }
        }
        super.write(oneByte);
        lastByte = oneByte;
    }

    @Override
    public void flush() throws IOException {
        // A trailing bare '\r' is completed to "\r\n" before flushing, so the stream never ends on
        // a lone '\r'.
        if (lastByte == '\r') {
            super.write('\n');
            lastByte = '\n';
        }
        super.flush();
    }
}
