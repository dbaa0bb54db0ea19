/*
 * Pairs a result range with the page section it belongs to.
 */
package com.valroro.wordprocessor;

import com.valroro.o2.formula.ResultSink;

public class RangeHolder {
    public ResultSink range;
    public PageSection page;
}
