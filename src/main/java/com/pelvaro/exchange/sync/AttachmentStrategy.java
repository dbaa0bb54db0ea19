package com.pelvaro.exchange.sync;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes an attachment out of an ItemOperations Fetch reply and writes it to the attachment file:
 * inline in the WBXML (PlainAttachmentStrategy) or as a part of a multipart reply
 * (MultipartAttachmentStrategy). The status is the Fetch's ItemOperations status (1 success).
 */
abstract class AttachmentStrategy {
    // ItemOperations tags
    static final int ITEM_OPERATIONS = 1285, FETCH = 1286, PROPERTIES = 1291, DATA = 1292, STATUS = 1293,
            RESPONSE = 1294, PART = 1297;

    protected final AttachmentLoader loader;
    protected final InputStream in;
    protected final OutputStream out;
    protected int status;
    protected boolean interrupted;

    AttachmentStrategy(AttachmentLoader loader, InputStream in, OutputStream out) {
        this.loader = loader;
        this.in = in;
        this.out = out;
    }

    abstract void process() throws IOException;

    boolean isSuccess() {
        return status == 1 && !interrupted;
    }

    /** The transfer broke off before the attachment was whole. */
    boolean isInterrupted() {
        return interrupted;
    }

    int getStatus() {
        return status;
    }

    /** Reads the WBXML reply: the status, and the Data or Part of the fetched attachment. */
    static class FetchReply extends WbxmlParser {
        int status;
        String data;
        int part = -1;

        FetchReply(InputStream in) throws IOException {
            super(in);
        }

        @Override
        public boolean parse() throws IOException {
            if (nextTag(0) != ITEM_OPERATIONS) {
                throw new IOException("Not an ItemOperations reply");
            }
            while (nextTag(0) != END) {
                if (tag == STATUS) {
                    // the operation's status; a Fetch's own status comes later and wins
                    status = getValueInt();
                } else if (tag == DATA) {
                    data = getValue();
                } else if (tag == PART) {
                    part = getValueInt();
                } else if (tag != RESPONSE && tag != FETCH && tag != PROPERTIES) {
                    skipTag();
                }
            }
            return status == 1;
        }
    }
}
