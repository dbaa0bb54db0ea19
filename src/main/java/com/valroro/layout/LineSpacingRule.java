/*
 * Enumerates three line-spacing rules: multiplier, at-least and exactly.
 */
package com.valroro.layout;

public enum LineSpacingRule {
    _multiplier,
    _at_least,
    _exactly
}
