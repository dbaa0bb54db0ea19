/*
 * Two token kinds, each supplying its own string code through getValue: PRIMARY gives "0" and
 * SECONDARY gives "1".
 */
package com.pelvaro.authmanagerlite.data.model;

public enum TokenType {
    PRIMARY() {
        @Override
        public String getValue() {
            return "0";
        }
    },
    SECONDARY() {
        @Override
        public String getValue() {
            return "1";
        }
    };

    public abstract String getValue();
}
