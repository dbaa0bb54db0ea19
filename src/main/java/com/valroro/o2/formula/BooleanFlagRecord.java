/*
 * Adds a four-byte field after whatever body the base visitor handles. Reading skips those bytes
 * without keeping them, and writing emits a zero int in their place.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

	class BooleanFlagRecord extends NoOpVisitor
	{
		@Override
		public boolean readRecordBody(ByteArrayReader reader, IdCounter context)
		{
			boolean success = super.readRecordBody(reader,context);
			
			if(success)
			{
				// The four bytes are skipped, not stored, so their value is lost; a later
				// writeRecordBody writes zero there instead.
				reader.advance(4);
			}
			
			return success;
		}

		@Override
		public boolean writeRecordBody(DataBlockWriter writer, IdCounter context)
		{
			boolean success = super.writeRecordBody(writer,context);
			
			if(success)
			{
				if(success && BinaryIo.writeIntValue(writer, 0))
				{
					success = true;
				}
				else
				{
					success = false;
				}
			}
			
			return success;
		}

		@Override
		public void onDealloc()
		{
			// nothing
		}
		
		public BooleanFlagRecord()
		{
			super();
		}
	}
