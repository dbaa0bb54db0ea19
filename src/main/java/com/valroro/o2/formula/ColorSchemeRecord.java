/*
 * Reads and writes a record body made of fixed char fields, three ThreeCharRecord sub-records and
 * eight padding bytes, in one fixed order. getDepth gives the body size from the same layout, so
 * it must change together with readRecordBody and writeRecordBody. The constructor builds every
 * sub-record and the padding array, and onDealloc releases and clears them. Reading or writing
 * after onDealloc would dereference null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;

	class ColorSchemeRecord extends RepeatNode
	{
		public char version;
		public char reserved;
		public ThreeCharRecord primary;
		public char flags;
		public ThreeCharRecord secondary;
		public ThreeCharRecord tertiary;
		public char trailer;
		/**
		 * Always eight bytes long as the constructor allocates it, because both read and write
		 * loops index exactly eight entries.
		 */
		public byte[] padding;
		
		@Override
		public int getDepth()
		{
			int depth = 0;
			// The 4 counts version and reserved, and the 2s below count flags and trailer. With
			// sub-records of size S each, the depth is 4 + 2 + 2 + 8 + 3S = 16 + 3S.
			depth += 4;
			depth += primary.getSize();
			depth += 2;
			depth += secondary.getSize();
			depth += tertiary.getSize();
			depth += 2;
			depth += 8 * 1;
			return depth;
		}

		@Override
		public boolean readRecordBody(ByteArrayReader reader, IdCounter context)
		{
			ParseContext parseContext = (ParseContext)context;
			boolean success = true;
			
			// Fixed fields are read even when a sub-record has failed, so the reader still moves
			// past flags, trailer and padding. Secondary and tertiary are skipped once success is
			// false.
			version = BinaryIo.readChar(reader);
			reserved = BinaryIo.readChar(reader);
			
			// The primary is read unconditionally. Its result decides whether secondary and
			// tertiary are attempted.
			if(primary.readFrom(reader, parseContext))
			{
				success = true;
			}
			else
			{
				success = false;
			}
			
			flags = BinaryIo.readChar(reader);
			
			if(success)
			{
				if(secondary.readFrom(reader, parseContext))
				{
					success = true;
				}
				else
				{
					success = false;
				}
			}
			
			if(success)
			{
				if(tertiary.readFrom(reader, parseContext))
				{
					success = true;
				}
				else
				{
					success = false;
				}
			}
			
			trailer = BinaryIo.readChar(reader);
			
			// Copies each raw byte into padding, so bytes read from input are written back
			// unchanged.
			for(int i = 0; i < 8 * 1; ++i)
			{
				byte c = BinaryIo.readByte(reader);
				padding[i] = c;
			}
			
			return success;
		}

		@Override
		public boolean writeRecordBody(DataBlockWriter writer, IdCounter context)
		{
			ParseContext parseContext = (ParseContext)context;
			boolean success = true;
			
			// Each write runs only if every earlier one succeeded. The first failure leaves
			// success false and stops the chain.
			if(BinaryIo.writeChar2(writer, version))
			{
				if(BinaryIo.writeChar2(writer, reserved))
				{
					if(primary.matches(writer,parseContext))
					{
						if(BinaryIo.writeChar2(writer, flags))
						{
							if(secondary.matches(writer, parseContext))
							{
								if(tertiary.matches(writer, parseContext))
								{
									if(BinaryIo.writeChar2(writer, trailer))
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
			}
			else
			{
				success = false;
			}
			
			for(int i = 0; i < 8; ++i)
			{
				byte c = padding[i];
				
				// Because of the short-circuit, no padding byte is written once success is false.
				// A failed header therefore produces a shorter output.
				if(!success || !BinaryIo.writeByte(writer, c))
				{
					success = false;
				}
				else
				{
					success = true;
				}
			}
			
			return success;
		}

		@Override
		public void onDealloc()
		{
			if(primary != null)
			{
				primary.release();
				primary = null;
			}
			
			if(secondary != null)
			{
				secondary.release();
				secondary = null;
			}
			
			if(tertiary != null)
			{
				tertiary.release();
				tertiary = null;
			}
			
			padding = null;
		}
		
		public ColorSchemeRecord()
		{
			// The constructor sets version to 1, all other chars to 0, builds the sub-records, and
			// fills the padding with zeros.
			super((byte)0,(char)0,(char)1);
			
			version = (char)1;
			reserved = (char)0;
			primary = new ThreeCharRecord();
			flags = (char)0;
			secondary = new ThreeCharRecord();
			tertiary = new ThreeCharRecord();
			trailer = (char)0;
			padding = new byte[8 * 1];
			
			ByteArrays.fill(padding, 0, 8 * 1);
		}
	}
