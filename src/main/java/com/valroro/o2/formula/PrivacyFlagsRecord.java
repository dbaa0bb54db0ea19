/*
 * RepeatNode record of type RT_FilterPrivacyFlags10Atom whose body is one int, of which only bit 0
 * is kept, as enabled.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PrivacyFlagsRecord extends RepeatNode
{


	public boolean enabled;
	
	public PrivacyFlagsRecord()
  {
	super(((byte) (byte) 0), ((char) (byte) 0), ((char) (TextEnums.RecordType.RT_FilterPrivacyFlags10Atom.getValue ())));
	
	
	enabled = false;
  }

	@Override
	public boolean readRecordBody(ByteArrayReader byteReader, IdCounter counter)
	{
		boolean good = true;
		
		int flag = BinaryIo.cursorLength(byteReader);
		// Other bits are dropped: a stored 3 reads as enabled, and writeRecordBody then writes 1.
		this.enabled = (flag & 1)!=0;
		
		return good;
	}
	
	@Override
	public boolean writeRecordBody(DataBlockWriter xStream, IdCounter counter)
	{
		return (BinaryIo.putInt(xStream, ((this.enabled) ? 1 : 0)));
	}
	
	@Override
	public void onDealloc()
  {
  }

}
