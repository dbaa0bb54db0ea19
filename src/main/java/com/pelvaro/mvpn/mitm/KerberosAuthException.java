/*
 * IOException subtype with no added state; both handlers catch it to retry through the gateway.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;

public class KerberosAuthException extends IOException{
}
