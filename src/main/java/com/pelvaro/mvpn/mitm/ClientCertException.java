/*
 * Marks a client-certificate failure as a kind of IOException and adds no state of its own.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;

public class ClientCertException extends IOException {

}
