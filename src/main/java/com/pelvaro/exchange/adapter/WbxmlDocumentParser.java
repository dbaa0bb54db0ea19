/*
 * Parses a MeetingResponse reply, keeping the last Status other than 1 found under its Results and
 * logging each such one through the service; parse returns true only when none failed.
 */
package com.pelvaro.exchange.adapter;

import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.sync.WbxmlParser;

import java.io.IOException;
import java.io.InputStream;

/** Reads a MeetingResponse reply: the Status of each Result (1 success). */
public class WbxmlDocumentParser extends WbxmlParser {
    private static final int MEETING_RESPONSE = 519, RESULT = 522, STATUS = 523;

    private final ExchangeService service;
    /**
     * Starts at 1, so a reply with no Status counts as success.
     */
    private int status = 1;

    public WbxmlDocumentParser(InputStream in, ExchangeService service) throws IOException {
        super(in);
        this.service = service;
    }

    @Override
    public boolean parse() throws IOException {
        if (nextTag(0) != MEETING_RESPONSE) {
            throw new IOException("Not a MeetingResponse reply");
        }
        // Result is stepped into rather than skipped so its Status is reached; any other element
        // is skipped whole.
        while (nextTag(0) != END) {
            if (tag == STATUS) {
                int s = getValueInt();
                if (s != 1) {
                    status = s;
                    service.userLog("Meeting response failed, status: " + s);
                }
            } else if (tag != RESULT) {
                skipTag();
            }
        }
        return !hasError();
    }

    public boolean hasError() {
        return status != 1;
    }
}
