/*
 * Reads a Fetch reply whose attachment arrives as Base64 text in Data, decodes it and copies the
 * bytes to the output through the loader, keeping the reply's status; a reply that cannot be
 * parsed marks the transfer interrupted.
 */
package com.pelvaro.exchange.sync;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An attachment sent inline: Base64 text in the Data of the Fetch's Properties. */
class PlainAttachmentStrategy extends AttachmentStrategy {
    private final int expectedSize;

    PlainAttachmentStrategy(AttachmentLoader loader, InputStream in, OutputStream out, int expectedSize) {
        super(loader, in, out);
        this.expectedSize = expectedSize;
    }

    @Override
    void process() throws IOException {
        FetchReply reply = new FetchReply(in);
        try {
            reply.parse();
        } catch (WbxmlParser.ParseException e) {
            interrupted = true;
            return;
        }
        status = reply.status;
        // Any other status, or a reply without Data, writes nothing.
        if (status == 1 && reply.data != null) {
            byte[] content = Base64.decode(reply.data, Base64.DEFAULT);
            // The size passed on falls back to the decoded length when expectedSize is zero or
            // negative: expectedSize 0 with 300 decoded bytes passes 300.
            loader.copyStream(new ByteArrayInputStream(content), out, expectedSize > 0 ? expectedSize : content.length);
        }
    }
}
