/*
 * Checks how ResponseWaiter hands results to a caller blocked in waitForResponse. Queued responses
 * come out before queued errors; a plain error surfaces as ResponseException and a fatal one as
 * ConnectionException, each keeping the original exception as its cause.
 */
package com.pelvaro.nsg.transport;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a caller waiting on the gateway connection gets back. */
@RunWith(RobolectricTestRunner.class)
public class ResponseWaiterTest {
    @Test
    public void aResponseComesBeforeAnErrorAndAFatalErrorEndsTheConnection() throws Exception {
        ResponseWaiter waiter = new ResponseWaiter();
        Response2 response = new Response2();
        IOException broken = new IOException("reset");

        // The error is queued before the response, yet the first wait still returns the response
        // and the error comes out only on the next wait.
        waiter.onError(broken, null);
        waiter.onResponse(response, null);
        assertSame(response, waiter.waitForResponse());

        try {
            waiter.waitForResponse();
            fail("the error was lost");
        } catch (ResponseException e) {
            assertSame(broken, e.getCause());
        }

        // After the fatal error, waiting throws ConnectionException, not ResponseException, with
        // the same cause.
        waiter.onFatalError(broken, null);
        try {
            waiter.waitForResponse();
            fail("the fatal error was lost");
        } catch (ConnectionException e) {
            assertSame(broken, e.getCause());
        }
    }
}
