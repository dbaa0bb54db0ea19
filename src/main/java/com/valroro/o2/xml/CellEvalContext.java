/*
 * Lets date rules read and write the text held by a RecordRef; with a null ref, reads give null
 * and writes do nothing.
 */
package com.valroro.o2.xml;

import com.valroro.collect.TextString;

public class CellEvalContext extends DateGrammarStub {
	public RecordRef ref=null;

	public CellEvalContext(RecordRef ref) {
		this.ref=ref;
	}

	public TextString getValue() {
		if(ref!=null)
			return ref.getText();
		return null;
	}

	public void setValue(TextString value) {
		if(ref!=null) {
			ref.setRecord(value);
		}
	}

}
