/*
 * Reads and writes a recolor body made of a flags char, two entry counts, a ThreeCharRecord header
 * and one CompoundRecord per counted entry. Any bytes beyond that body are skipped on read and
 * written back as padding. The remainder is computed from head.length and the counts, so getDepth,
 * readRecordBody and writeRecordBody must keep the same formula.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

	class RecolorInfoContainer extends RepeatNode
	{
		/**
		 * The four booleans come from flag bits 1, 2, 4 and 16. Other bits are not kept, and
		 * writing rebuilds flags from these four alone.
		 */
		public boolean useFill;
		public boolean useLine;
		public boolean useShadow;
		public boolean useText;
		public char leftCount;
		public char rightCount;
		public ThreeCharRecord header;
		public ObjectVector entries;
		
		@Override
		public int getDepth()
		{
			int depth = super.getDepth();
			depth += 2;
			depth += 2;
			depth += 2;
			depth += header.getSize();
			
			final int count = BinaryIo.countOf(entries);
			
			for(int i = 0; i < count; ++i)
			{
				CompoundRecord entry = (CompoundRecord)BinaryIo.itemAt(entries, i);
				depth += entry.size();
			}
			
			// Skip the unparsed rest of the record.
			depth += head.length - (44 * (leftCount + rightCount) + 12);
			
			return depth;
		}

		@Override
		public boolean readRecordBody(ByteArrayReader reader, IdCounter context)
		{
			ParseContext parseContext = (ParseContext)context;
			boolean success = true;
			
			char flags = BinaryIo.readChar(reader);
			
			useFill = (flags & 1) != 0;
			useLine = (flags & 2) != 0;
			useShadow = (flags & 4) != 0;
			useText = (flags & 16) != 0;
			
			leftCount = BinaryIo.readCharValue(reader);
			
			rightCount = BinaryIo.readCharValue(reader);
			
			// Rejects counts whose parsed size would exceed the record length. This also keeps the
			// skip amount below from going negative. The reader is then left just after the two
			// counts.
			if(44 * (leftCount + rightCount) + 12 > head.length)
			{
				return false;
			}
			
			if(header.readFrom(reader, parseContext))
			{
				success = true;
			}
			else
			{
				success = false;
			}
			
			// An entry is created and stored for every counted index, even after a failure. Once
			// success is false, the remaining entries are added without being read.
			for(int i = 0; i < leftCount + rightCount; ++i)
			{
				CompoundRecord entry = new CompoundRecord();
				
				if(success && entry.read(reader, parseContext))
				{
					success = true;
				}
				else
				{
					success = false;
				}
				
				BinaryIo.insertItem(entries, entry, false);
			}
			
			// Skip the unparsed rest of the record.
			reader.seek(head.length - (44 * (leftCount + rightCount) + 12));
			
			return success;
		}

		@Override
		public boolean writeRecordBody(DataBlockWriter writer, IdCounter context)
		{
			ParseContext parseContext = (ParseContext)context;
			boolean success = true;
			
			char flags = (char)((useFill? 1 : 0) | (useLine? 2 : 0) | (useShadow? 4 : 0) | (useText? 16 : 0));
			
			if(BinaryIo.writeChar2(writer, flags))
			{
				if(BinaryIo.writeCharValue(writer, leftCount))
				{
					if(BinaryIo.writeCharValue(writer, rightCount))
					{
						if(header.matches(writer, parseContext))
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
			
			final int count = BinaryIo.countOf(entries);
			
			for(int i = 0; i < count; ++i)
			{
				CompoundRecord entry = (CompoundRecord)BinaryIo.itemAt(entries, i);
				
				// Entries are matched only while success holds. After the first failure the rest
				// are skipped, but the padding is still written.
				if(success && entry.matches(writer, parseContext))
				{
					success = true;
				}
				else
				{
					success = false;
				}
			}
			
			// Write the unparsed rest of the record.
			writer.writePadding(head.length - (44 * (leftCount + rightCount) + 12));
			
			return success;
		}

		@Override
		public void onDealloc()
		{
			if(header != null)
			{
				header.release();
				header = null;
			}
			
			// The entries are cleared first and the vector itself is released afterwards.
			BinaryIo.clearAll(entries);
			
			if(entries != null)
			{
				entries.release();
				entries = null;
			}
		}
		
		public RecolorInfoContainer()
		{
			super((byte)0,(char)0,(char)TextEnums.RecordType.RT_RecolorInfoAtom.getValue());
			
			useFill = false;
			useLine = false;
			useShadow = false;
			useText = false;
			leftCount = (char)0;
			rightCount = (char)0;
			header = new ThreeCharRecord();
			entries = BinaryIo.createCleared();
		}
	}
