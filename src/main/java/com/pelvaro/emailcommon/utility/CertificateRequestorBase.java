package com.pelvaro.emailcommon.utility;

/**
 * Base of the protocol-specific certificate requestors (EasCertificateRequestor for Exchange
 * ActiveSync). No code asks anything of it yet, so it holds no members.
 */
public abstract class CertificateRequestorBase {
}
