/*
 * Reads a two-byte record type, skips two more bytes, and then continues with the delegating base.
 * readFrom creates the delegate that matches that type.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

	class RecordFactory2 extends DelegatingAtom
	{
		@Override
		public boolean readRecordBody(ByteArrayReader reader, IdCounter context)
		{
			// Overwrites the header's record type with the value from the body. readFrom later
			// switches on it.
			head.recordType = BinaryIo.readChar(reader);
			reader.advance(4 - 2);
			return super.readRecordBody(reader,context);
		}

		@Override
		public boolean readFrom(ByteArrayReader reader, ParseContext context)
		{
			// Type 0 selects PaddedClientRecord and type 1 selects ColorSchemeRecord. Any other
			// type gets a ByteStringRecord built from the header's version, instance and type. The
			// method only creates the delegate, reads nothing, and always returns true.
			switch(head.recordType)
			{
			case 0:
				delegate = new PaddedClientRecord();
				break;
			case 1:
				delegate = new ColorSchemeRecord();
				break;
			default:
				delegate = new ByteStringRecord(head.version,head.instance,head.recordType);
				break;
			}
			
			return true;
		}

		public RecordFactory2()
		{
			super();
		}
	}
