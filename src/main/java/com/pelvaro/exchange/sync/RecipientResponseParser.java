/*
 * Reads a recipient-lookup response into a RecipientInfoSource, which getRecipientInfoList returns
 * after parse. Parsing descends from the 645 root through 646 results and 649 recipients into
 * availability (662) and certificate (652) blocks. Each loop ends when nextTag returns 3. A
 * recipient is added only from inside those blocks, once a status reading "1" has been seen there.
 * The boolean results are always false.
 */
package com.pelvaro.exchange.sync;

import android.util.Base64;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.account.RecipientInfo;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.exchange.ExchangeConfig;

import java.io.IOException;
import java.io.InputStream;

public class RecipientResponseParser extends WbxmlParser {
    public static final String TAG = "w";
    private RecipientInfoSource recipientInfoList = new RecipientInfoSource();

    public RecipientResponseParser(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    @Override
    public boolean parse() throws IOException {
        // Any other first tag aborts with a message-less IOException. A top-level status is only
        // logged, and only when DEBUG is on.
        if (nextTag(0) != 645) {
            throw new IOException();
        }
        while (nextTag(0) != 3) {
            if (this.tag == 647) {
                String status = getValue();
                if (ExchangeConfig.DEBUG) {
                    LogHelper.debug("Email", "ResolveRecipients status: " + status);
                }
            } else if (this.tag == 646) {
                parseRecipientResult();
            } else {
                skipTag();
            }
        }
        return false;
    }

    private boolean parseRecipientResult() throws IOException {
        String str = null;
        while (nextTag(646) != 3) {
            // The status must come before the recipients. str is null until tag 647 is read, so a
            // 649 that arrives earlier is not passed to parseRecipient.
            if (this.tag == 647) {
                str = getValue();
            } else if (this.tag == 649) {
                if ("1".equals(str)) {
                    parseRecipient();
                }
            } else {
                skipTag();
            }
        }
        return false;
    }

    public RecipientInfoSource getRecipientInfoList() {
        return this.recipientInfoList;
    }

    private boolean parseRecipient() throws IOException {
        RecipientInfo recipientInfo = new RecipientInfo();
        while (nextTag(649) != 3) {
            if (this.tag == 651) {
                recipientInfo.setEmailAddress(getValue());
            } else if (this.tag == 650) {
                recipientInfo.setDisplayName(getValue());
            } else if (this.tag == 662) {
                parseAvailability(recipientInfo);
            } else if (this.tag == 652) {
                parseCertificates(recipientInfo);
            } else {
                skipTag();
            }
        }
        return false;
    }

    private void parseAvailability(RecipientInfo recipientInfo) throws IOException {
        String str = null;
        while (nextTag(662) != 3) {
            // The same order rule applies here: 665 is stored only after a "1" status has been
            // read in this block. The slots are kept as the raw string.
            if (this.tag == 647) {
                str = getValue();
            } else if (this.tag == 665) {
                if ("1".equals(str)) {
                    recipientInfo.setAvailabilitySlots(getValue());
                    // Additions here and in parseCertificates are independent. A recipient whose
                    // availability and certificate statuses are both "1" is added once by each
                    // block.
                    this.recipientInfoList.addRecipientInfo(recipientInfo);
                }
            } else {
                skipTag();
            }
        }
    }

    private void parseCertificates(RecipientInfo recipientInfo) throws IOException {
        while (nextTag(652) != 3) {
            if (this.tag == 647) {
                String status = getValue();
                // Status "1" adds the recipient when the status is read. "8" and "7" are only
                // logged, and any other status is ignored.
                if ("1".equals(status)) {
                    this.recipientInfoList.addRecipientInfo(recipientInfo);
                } else if ("8".equals(status)) {
                    LogHelper.debug(TAG, "SMIME: The global certificate limit reached");
                } else if ("7".equals(status)) {
                    LogHelper.debug(TAG, "SMIME: No certificate returned for recipient");
                }
            } else if (this.tag == 661) {
                recipientInfo.getRecipientCertificate().setCertificateCount(getValueInt());
            } else if (this.tag == 658) {
                recipientInfo.getRecipientCertificate().setRecipientCount(getValueInt());
            } else if (this.tag == 653) {
                // Flag 0 is Base64.DEFAULT, and malformed input makes decode throw
                // IllegalArgumentException. Tags 653 and 654 both call setCertificates, so the
                // last one read is the last value set.
                recipientInfo.getRecipientCertificate().setCertificates(Base64.decode(getValue(), 0));
            } else if (this.tag == 654) {
                recipientInfo.getRecipientCertificate().setCertificates(Base64.decode(getValue(), 0));
            }
        }
    }
}
