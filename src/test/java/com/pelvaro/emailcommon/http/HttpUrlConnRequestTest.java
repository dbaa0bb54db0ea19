package com.pelvaro.emailcommon.http;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

/** A POST of an account that signs in without user name (a client certificate) is sent as a POST. */
@RunWith(RobolectricTestRunner.class)
public class HttpUrlConnRequestTest {

    @Test
    public void postWithoutUserNameIsSentAsPost() throws Exception {
        HttpUrlConnRequest request = new HttpUrlConnRequest(new URL("https://mail.example.test/Microsoft-Server-ActiveSync"),
                HttpRequest2.HttpMethod.POST, "", "", "", false, null);

        assertTrue(request.connection.getDoOutput());
    }
}
