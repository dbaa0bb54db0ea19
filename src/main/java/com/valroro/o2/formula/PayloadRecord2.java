/*
 * Record of an int kind followed by a TextRecord payload; loadRecord and writeBytes handle them in
 * that order, and length counts 4 bytes for the int plus the payload's own length. onAttach turns
 * this record into a copy of another PayloadRecord2.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class PayloadRecord2 extends FormatRule
{
 
	public int kind;
	
 
	protected TextRecord payload;
	


public PayloadRecord2()
  {
	this.kind = 0;
	
 
	this.payload = new TextRecord();
	
	kind = ((int) (byte) 0);
  }
	

	@Override
	public int length(FormatChar wordChar)
  {
	return (4 + (getPayload().length(wordChar)));
  }

  public TextRecord getPayload()
  {
	return this.payload;
  }

  public void setPayload(TextRecord textRecord)
  {
	this.payload = textRecord;
  }

	@Override
	public FormatRule newInstance()
  {
	return new PayloadRecord2();
  }

  @Override
  public void onAttach(FormatRule rule)
  {
	super.onAttach(rule);

	PayloadRecord2 payloadRecord2;
	// The cast requires rule to be a PayloadRecord2.
	payloadRecord2 = (PayloadRecord2) (rule);

	// The old payload is dropped before copying, so a null source payload leaves this record with
	// none.
	clearPayload();

	TextRecord textRecord;
	textRecord = (payloadRecord2.getPayload());
	if ((textRecord != null))
	{
	  TextRecord newTItem;
	  // Uses deepCopy of the source payload rather than the same reference.
	  newTItem = (TextRecord) (textRecord.deepCopy());
	  setPayload(newTItem);
	}
	this.kind = payloadRecord2.kind;
  }

	public boolean loadRecord(FormatChar wordChar, LittleEndianReader byteReader)
  {
	this.kind = BinaryIo.cursorLength(byteReader);

	boolean good;
	good = (true && ((getPayload()).loadText(wordChar, byteReader)));
	return good;
  }

  public void clearPayload()
  {
	this.payload = null;
  }

	@Override
	public void onDealloc()
  {
	clearPayload();
  }

	@Override
	public boolean writeBytes(FormatChar wordChar, PaddingWriter byteWriter)
  {
	boolean good;
	good = true;

	// good is reset from the int write; the payload is written only if that succeeded.
	good = (BinaryIo.writeInt(byteWriter, this.kind));
	good = (good && ((getPayload()).writeBytes(wordChar, byteWriter)));
	return good;
  }

}
