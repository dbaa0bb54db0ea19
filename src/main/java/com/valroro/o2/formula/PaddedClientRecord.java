/*
 * Reads and writes a record body made of one char flag, a ThreeCharRecord payload and 13 chars of
 * filler. The filler is skipped on read and written as zeros.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

	class PaddedClientRecord extends RepeatNode
	{
		public char flag;
		public ThreeCharRecord payload;
		
		@Override
		public int getDepth()
		{
			// Size is 2 for the flag, plus the payload, plus 13 × 2 = 26 filler bytes. With a
			// payload of size S the depth is 28 + S.
			int depth = 0;
			depth += 2;
			depth += payload.getSize();
			depth += 13 * 2;
			return depth;
		}

		@Override
		public boolean readRecordBody(ByteArrayReader reader, IdCounter context)
		{
			ParseContext parseContext = (ParseContext)context;
			boolean success = true;
			
			flag = BinaryIo.readChar(reader);
			
			if(payload.readFrom(reader, parseContext))
			{
				success = true;
			}
			else
			{
				success = false;
			}
			
			// The seek runs even when the payload failed, so the reader still moves past the 26
			// filler bytes.
			reader.seek(13 * 2);
			
			return success;
		}

		@Override
		public boolean writeRecordBody(DataBlockWriter writer, IdCounter context)
		{
			ParseContext parseContext = (ParseContext)context;
			boolean success = true;
			
			if(BinaryIo.writeChar2(writer, flag))
			{
				if(payload.matches(writer, parseContext))
				{
					success = true;
				}
				else
				{
					success = false;
				}
			}
			else
			{
				success = false;
			}
			
			// The 13 zero chars are written whatever success is, and their write results are
			// ignored. The filler always reaches the output and never changes the returned value.
			for(int i = 0; i < 13; ++i)
			{
				BinaryIo.writeChar2(writer, (char)0);
			}
			
			return success;
		}

		@Override
		public void onDealloc()
		{
			if(payload != null)
			{
				payload.release();
				payload = null;
			}
		}
		
		public PaddedClientRecord()
		{
			super((byte)0,(char)0,(char)0);
			
			flag = (char)0;
			payload = new ThreeCharRecord();
		}
	}
