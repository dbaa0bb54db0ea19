/*
 * Two shared string keys, for a registration-complete signal and a token-sent-to-server flag.
 */
package com.pelvaro.push;

public class Constants
{
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TKN_TO_SERVER = "sentTokenToServer";

}
