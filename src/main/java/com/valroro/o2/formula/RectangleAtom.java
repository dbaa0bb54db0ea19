/*
 * Stores a rectangle as four ints that make a 16-byte block. They are read and written in the
 * order left, top, right, bottom, not in the order the fields are declared.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

	class RectangleAtom extends RefCounted
	{
		public int top;
		public int left;
		public int right;
		public int bottom;
		
		public int getRecordSize()
		{
			return 4 * 4;
		}
		
		/**
		 * Always returns true, so a short input is not reported here.
		 */
		public boolean readFields(ByteArrayReader reader, ParseContext context)
		{
			boolean success = true;
			left = BinaryIo.readInt(reader);
			top = BinaryIo.readInt(reader);
			right = BinaryIo.readInt(reader);
			bottom = BinaryIo.readInt(reader);

			return success;
		}
		
		public boolean writeFields(DataBlockWriter writer, ParseContext context)
		{
			// Stays false unless all four writes succeed. Writing stops at the first int that
			// fails.
			boolean success = false;
			if(BinaryIo.writeInt(writer, left))
			{
				if(BinaryIo.writeInt(writer, top))
				{
					if(BinaryIo.writeInt(writer, right))
					{
						if(BinaryIo.writeInt(writer, bottom))
						{
							success = true;
						}
					}
				}
			}
			
			return success;
		}
		
		@Override
		public void onDealloc()
		{
			//Empty.
		}
		
		public RectangleAtom()
		{
			super();
			top = 0;
			left = 0;
			right = 0;
			bottom = 0;
		}
	}
