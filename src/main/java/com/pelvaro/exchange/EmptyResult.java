/*
 * Result subtype that carries no data beyond its type.
 */
package com.pelvaro.exchange;

public class EmptyResult extends ExchangeResult {
}
