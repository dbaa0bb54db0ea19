/*
 * Record node for the RT_CryptSession10Container record type; an EncryptionHeader2 that it creates
 * and owns reads and writes the whole record body.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CryptContainerRecord extends RepeatNode {
	
	
	public EncryptionHeader2 matcher = null;
	
	public CryptContainerRecord() {
		super((byte) 0x0F, '\0', (char) RecordType.RT_CryptSession10Container.getValue());
		matcher = new EncryptionHeader2();
	}
	
	@Override
	public boolean readRecordBody(ByteArrayReader input, IdCounter idCounter) {
		return matcher.read(input);
	}
	
	@Override
	public boolean writeRecordBody( DataBlockWriter output, IdCounter idCounter) {
		return matcher.write(output);
	}
		
	@Override
	public void onDealloc() {
		// Released once and then nulled, so a second onDealloc does nothing.
		if (matcher != null) {
			matcher.release();
			matcher = null;
		}
	}
}
