/*
 * Checks that ResolveNameHelper.mergeDirectReports turns the direct reports in the first
 * resolution of a parsed ResolveNames reply into the message's CC names. The reply is built inline
 * and parsed first. The helper then compares each report against the message's display name and
 * leaves out both the user and any report without an address.
 */
package com.pelvaro.ews;

import static org.junit.Assert.assertEquals;

import com.pelvaro.emailcommon.MeetingMessage;
import com.pelvaro.ews.response.ResolveNamesResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's peers, taken from the manager's direct reports in a ResolveNames reply. */
@RunWith(RobolectricTestRunner.class)
public class ResolveNameHelperTest {

    @Test
    public void aDirectReportWithoutAnAddressIsLeftOutOfThePeers() throws Exception {
        // The manager's reports: the user, a colleague, and a contact that has no SMTP address.
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<m:ResolveNamesResponse xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\""
                + " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\"><m:ResponseMessages>"
                + "<m:ResolveNamesResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
                + "<m:ResolutionSet TotalItemsInView=\"1\" IncludesLastItemInRange=\"true\"><t:Resolution>"
                + "<t:Mailbox><t:Name>Lee Okafor</t:Name><t:EmailAddress>lee.okafor@contoso.test</t:EmailAddress></t:Mailbox>"
                + "<t:Contact><t:DisplayName>Lee Okafor</t:DisplayName><t:DirectReports>"
                + "<t:Mailbox><t:Name>Dana Reyes</t:Name><t:EmailAddress>Dana.Reyes@contoso.test</t:EmailAddress></t:Mailbox>"
                + "<t:Mailbox><t:Name>Sam Ito</t:Name><t:EmailAddress>sam.ito@contoso.test</t:EmailAddress></t:Mailbox>"
                + "<t:Mailbox><t:Name>Facilities Desk</t:Name><t:MailboxType>Contact</t:MailboxType></t:Mailbox>"
                + "</t:DirectReports></t:Contact></t:Resolution></m:ResolutionSet>"
                + "</m:ResolveNamesResponseMessage></m:ResponseMessages></m:ResolveNamesResponse></s:Body></s:Envelope>";
        // Parsing must come before getFirstResolution, which reads what parse filled in.
        ResolveNamesResponse response =
                new ResolveNamesResponse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
        response.parse();
        MeetingMessage message = new MeetingMessage();
        // The reply spells the user's address as Dana.Reyes, while the display name is lower case.
        // The expected set still leaves the user out, so the match has to ignore case.
        message.setDisplayName("dana.reyes@contoso.test".toLowerCase(Locale.ROOT));

        // The merge writes into the message's CC recipient names.
        new ResolveNameHelper().mergeDirectReports(response.getFirstResolution(), message);

        // Only Sam Ito remains. Dana is the user, and Facilities Desk has no EmailAddress element.
        assertEquals(new HashSet<String>(java.util.Arrays.asList("sam.ito@contoso.test")),
                message.getCcRecipientNames());
    }
}
