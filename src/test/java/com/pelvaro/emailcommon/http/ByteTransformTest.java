/*
 * Feeds ResponseHandler2 a progress call carrying status 200 and then a response with headers. It
 * then checks that a ByteTransform built from that handler reports the same status.
 */
package com.pelvaro.emailcommon.http;

import static org.junit.Assert.assertEquals;

import com.pelvaro.http.ssl.ResponseHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reply of the ticket transport tells its HTTP status. */
@RunWith(RobolectricTestRunner.class)
public class ByteTransformTest {

    @Test
    public void statusCodeIsTheHttpStatus() {
        ResponseHandler2 handler = new ResponseHandler2(false, "Sync");
        // The 200 passed here is the status the handler, and through it the ByteTransform, must
        // report.
        handler.onProgress(1, 1, 200, "OK");
        ResponseHeaders headers = new ResponseHeaders();
        headers.add("Content-Length", "13");
        handler.onResponse(headers);

        assertEquals(200, new ByteTransform(handler.getStatusCode(), handler).getStatusCode());
    }
}
