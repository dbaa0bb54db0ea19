/*
 * Handles 401 responses from the target. When PkinitOperations finds a challenge in the response,
 * a reply is built from it, the HTTP context and the Android context, and attached as a
 * CustomPKOpChallengeResponse header on the same response, which ProxyRequestHandler reads to
 * resend the request. With no challenge, a WWW-Authenticate value of exactly Negotiate on a
 * direct-mode connection during a mode switch makes it drain the body and throw
 * KerberosAuthException, so the handler reconnects in AG mode. Other cases only log or return.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.mvpn.mitm.KerberosAuthException;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.pki.PkinitOperations;

public class KerberosChallengeInterceptor implements HttpResponseInterceptor {

  private static MdxLogger logger = MdxLogger.getInstance();
  private Context appContext;

  public KerberosChallengeInterceptor(Context context) {
    appContext = context;
  }

  @Override
  public void process(HttpResponse response, HttpContext context) throws HttpException,
      IOException {
    int status = response.getStatusLine().getStatusCode();
    if (status == HttpStatus.SC_UNAUTHORIZED) {
      logger.debug("MDX-MITM-KerberosInt", "Got 401 response, start PK processing");
      String challengeBlob = PkinitOperations.extractChallenge(response);
      if (TextUtils.isEmpty(challengeBlob)) {
        // falling to KEB check
        Header[] headers = response.getHeaders("www-authenticate");
        boolean isNegotiation = false;
        for (Header header : headers) {
          String val = header.getValue();
          // Case-sensitive whole-value match: "negotiate" or "Negotiate token" do not count.
          if (val.equals("Negotiate")) {
            isNegotiation = true;
            break;
          }
        }
        if (isNegotiation) {
          // Both context attributes must be set when a Negotiate 401 arrives, because the Boolean
          // is unboxed and con is dereferenced.
          Boolean isModeSwitching = (Boolean) context.getAttribute("modeSwitching");
          MitmConnection con = (MitmConnection) context.getAttribute("wrappedSocket");
          // check if it is direct mode and if switching modes
          if (con.isMode("direct") && isModeSwitching) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
              // Drains the unread body before the exception abandons this response.
              entity.consumeContent();
            }
            logger.debug("MDX-MITM-KerberosInt", "Fallback to securebrowse");
            throw new KerberosAuthException();
          }
        }
        return;
      }
      String pkinitResponse = PkinitOperations.buildPkinitResponse(challengeBlob, context,
          appContext);
      if (!TextUtils.isEmpty(pkinitResponse)) {
        response.addHeader("CustomPKOpChallengeResponse", pkinitResponse);
      } else {
        logger.debug("MDX-MITM-KerberosInt", "Respose blob is empty or null");
      }
    }

  }

}
