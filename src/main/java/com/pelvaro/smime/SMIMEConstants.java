/*
 * String constants for a default certificate source label and three security level names.
 */
package com.pelvaro.smime;

public class SMIMEConstants {
    public static final String DEFAULT_CERT_SOURCE = "Exchange";

    public static final String SECURITY_LEVEL_NONE = "None";
    public static final String SECURITY_LEVEL_SSL = "SSL";
    public static final String SECURITY_LEVEL_TLS = "TLS";
}
