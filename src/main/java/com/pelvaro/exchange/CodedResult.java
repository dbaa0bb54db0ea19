/*
 * Result type carrying one integer code, fixed at construction.
 */
package com.pelvaro.exchange;

public class CodedResult extends ExchangeResult {
    public final int code;

    public CodedResult(int code) {
        this.code = code;
    }

}
