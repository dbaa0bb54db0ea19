/*
 * Checks that formatAddressList turns an address list into bare, lower-cased, comma-joined
 * addresses. It is fed once from a raw header and once from a list written by EmailAddress.pack,
 * and both must give the same form.
 */
package com.pelvaro.emailcommon;

import static org.junit.Assert.assertEquals;

import com.pelvaro.emailcommon.mail.EmailAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A meeting's attendee list as the calendar stores it: the addresses alone, lower case, comma-joined. */
@RunWith(RobolectricTestRunner.class)
public class EventFormatterTest {

    @Test
    public void headerListKeepsOnlyAddressesAndSkipsInvalidEntries() {
        // The quoted name holds a comma, yet only the addresses come out, lower-cased. The
        // unparsable middle entry is dropped rather than failing the list.
        assertEquals("john.doe@example.test,jane@example.test",
                EventFormatter.formatAddressList("\"Doe, John\" <John.Doe@Example.test>, not an address; Jane <jane@example.test>"));
    }

    @Test
    public void storedListReadsLikeTheHeaderItWasPackedFrom() {
        String packed = EmailAddress.pack(EmailAddress.parse("=?UTF-8?B?SsO8cmdlbg==?= <jurgen@example.test>"));
        // The encoded display name survives pack: parseFirst returns it decoded, while
        // formatAddressList still gives only the address.
        assertEquals("Jürgen", EmailAddress.parseFirst(packed).getPersonal());
        assertEquals("jurgen@example.test", EventFormatter.formatAddressList(packed));
    }
}
