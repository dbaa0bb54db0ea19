/*
 * Certificate requestor type that inherits all behaviour from CertificateRequestorBase unchanged.
 */
package com.pelvaro.exchange;

import com.pelvaro.emailcommon.utility.CertificateRequestorBase;

public class EasCertificateRequestor extends CertificateRequestorBase {
}
