/*
 * Checks that ResolveNamesResponse parses an ambiguous-name reply. The reply carries a Warning
 * response class and a multiple-results code and holds two resolutions, each with its own manager.
 * The test reads the code and then the mailbox of the first resolution, which must be that
 * resolution's manager.
 */
package com.pelvaro.ews.response;

import static org.junit.Assert.assertEquals;

import com.pelvaro.ews.model.ResponseCode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ResolveNames reply that ResolveNameHelper reads to find the user's manager. */
@RunWith(RobolectricTestRunner.class)
public class ResolveNamesResponseTest {

    /**
     * Builds one Resolution element. It holds the person's own SMTP mailbox and a Contact whose
     * ManagerMailbox wraps the manager's mailbox, so every resolution carries two Mailbox
     * elements.
     */
    private static String resolution(String name, String email, String managerName, String managerEmail) {
        return "<t:Resolution><t:Mailbox><t:Name>" + name + "</t:Name><t:EmailAddress>" + email
                + "</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType><t:MailboxType>Mailbox</t:MailboxType>"
                + "</t:Mailbox><t:Contact><t:DisplayName>" + name + "</t:DisplayName><t:ManagerMailbox><t:Mailbox>"
                + "<t:Name>" + managerName + "</t:Name><t:EmailAddress>" + managerEmail + "</t:EmailAddress>"
                + "<t:RoutingType>SMTP</t:RoutingType><t:MailboxType>Mailbox</t:MailboxType></t:Mailbox>"
                + "</t:ManagerMailbox></t:Contact></t:Resolution>";
    }

    @Test
    public void theFirstOfTwoResolutionsKeepsItsOwnManager() throws Exception {
        // The two resolutions differ in person and in manager. A parser that let the second
        // resolution overwrite the first would yield Pat Quinn.
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<m:ResolveNamesResponse xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\""
                + " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\"><m:ResponseMessages>"
                + "<m:ResolveNamesResponseMessage ResponseClass=\"Warning\">"
                + "<m:MessageText>Multiple results were found.</m:MessageText>"
                + "<m:ResponseCode>ErrorNameResolutionMultipleResults</m:ResponseCode>"
                + "<m:ResolutionSet TotalItemsInView=\"2\" IncludesLastItemInRange=\"true\">"
                + resolution("Dana Reyes", "dana.reyes@contoso.test", "Lee Okafor", "lee.okafor@contoso.test")
                + resolution("Dana Reyes-Whitfield", "dana.rw@contoso.test", "Pat Quinn", "pat.quinn@contoso.test")
                + "</m:ResolutionSet></m:ResolveNamesResponseMessage></m:ResponseMessages>"
                + "</m:ResolveNamesResponse></s:Body></s:Envelope>";
        ResolveNamesResponse response =
                new ResolveNamesResponse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
        response.parse();

        // A Warning reply still yields its specific response code rather than being treated as a
        // failure.
        assertEquals(ResponseCode.ErrorNameResolutionMultipleResults, response.getResponseCode());
        // getMailbox is expected to give the manager's mailbox from ManagerMailbox, not the
        // person's own mailbox, which comes earlier in the same resolution.
        ResolveNamesResponse.Mailbox manager = response.getFirstResolution().getMailbox();
        assertEquals("lee.okafor@contoso.test", manager.getEmailAddress());
        assertEquals("Lee Okafor", manager.getName());
    }
}
