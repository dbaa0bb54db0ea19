package com.pelvaro.exchange;

/**
 * Base of the results an Exchange operation hands back (CodedResult, EmptyResult).
 */
public abstract class ExchangeResult {
}
