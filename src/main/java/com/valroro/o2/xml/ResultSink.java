/*
 * Forwards each accepted text value to the RecordRef given at construction, through setRecord.
 */
package com.valroro.o2.xml;

import com.valroro.collect.TextString;

public class ResultSink extends DateGrammarStub {
	public RecordRef target = null;

	public ResultSink(RecordRef recordRef) {
		this.target = recordRef;
	}

	public void accept(TextString newValue) {
		this.target.setRecord(newValue);
	}
}
