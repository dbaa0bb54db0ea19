/*
 * Reads a tag name and picks the record type that will hold the tag's data. A temporary
 * CriteriaFilter parses the name record, and its characters are decoded as Unicode text of
 * charCount * 2 bytes. "___PPT9", "___PPT10" and "___PPT11" each select their own record class,
 * and any other name falls back to CompositeRecord3.
 */
package com.valroro.o2.formula;

import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

class ProgBinaryTagSelector extends DelegatingAtom {

	public ProgBinaryTagSelector() {
	}

	@Override
	public boolean readFrom(ByteArrayReader source, ParseContext target) {
		NoOpVisitor inst;
		CriteriaFilter temp;
		temp = new CriteriaFilter();
		temp.onRecord(head);
		boolean data = temp.readRecordBody(source, target);
		UnicodeCString criteria = temp.criteria;
		TextString name = BinaryIo
				.decodeBytes(criteria.bytes, 0, criteria.charCount * 2, StringEncoding.NSUnicodeStringEncoding);
		// the tag name decides which record type follows
		if (BinaryIo.matchesText(name, "___PPT9"))
			inst = new SingleChildContainer();
		else if (BinaryIo.matchesText(name, "___PPT10"))
			inst = new ExtendedContainer();
		else if (BinaryIo.matchesText(name, "___PPT11"))
			inst = new StyleTextPropsContainer();
		else
			inst = new CompositeRecord3();
		// The chosen record is created here but not read. The value returned is only the result of
		// reading the name record.
		this.delegate = inst;
		temp.release();
		if (name != null) {
			name.release();
		}
		return data;
	}

}
