/*
 * Lists the Exchange versions a request can target; getValue supplies the text written as the
 * Version attribute of the SOAP header's RequestServerVersion element.
 */
package com.pelvaro.ews.model;

/**
 * Defines EWS versions
 *
 */
public enum EwsExchangeVersion {
    Exchange2007_SP1("Exchange2007_SP1"),
    Exchange2010("Exchange2010"),
    Exchange2010_SP1("Exchange2010_SP1"),
    Exchange2010_SP2("Exchange2010_SP2");

    final String value;

    private EwsExchangeVersion(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
