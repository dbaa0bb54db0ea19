/*
 * Single-method contract for turning one vCard line into a string.
 */
package com.pelvaro.vcard;

public interface PropertyReader {
    String readProperty(String line, int lineNumber, String version, boolean decodePhoto);
}
