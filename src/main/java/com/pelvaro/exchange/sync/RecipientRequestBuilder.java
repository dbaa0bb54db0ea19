/*
 * Builds the WBXML body of a recipient lookup from a RecipientsAvailabilityRequest. It writes one
 * 656 element per recipient, then a 655 block with an optional 662 time window and optional
 * certificate fields.
 */
package com.pelvaro.exchange.sync;

import com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.io.IOException;

public class RecipientRequestBuilder {
    public static WbxmlWriter buildRecipientRequest(RecipientsAvailabilityRequest request) throws IOException {
        WbxmlWriter wbxmlWriter = new WbxmlWriter();
        wbxmlWriter.start(645);
        for (String str : request.getRecipients()) {
            wbxmlWriter.data(656, str);
        }
        wbxmlWriter.start(655);
        if (request.hasAvailabilityRequest()) {
            wbxmlWriter.start(662);
            // Both ends of the window are formatted as ISO dates in the request's own time zone.
            wbxmlWriter.data(663, CommonUtils.formatIsoDateInZone(request.getStartTimeMillis(), request.getTimeZone()));
            wbxmlWriter.data(664, CommonUtils.formatIsoDateInZone(request.getEndTimeMillis(), request.getTimeZone()));
            wbxmlWriter.end();
        }
        if (request.hasCertRequest()) {
            wbxmlWriter.data(657, request.getCertRequest());
            wbxmlWriter.data(659, Integer.toString(request.getMaxCerts()));
        }
        // The two end() calls close 655 and then 645. The 662 block was already closed above.
        wbxmlWriter.end().end().done();
        return wbxmlWriter;
    }
}
