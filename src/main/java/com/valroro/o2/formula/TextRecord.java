package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TextRecord extends FormatRule
{
 
	protected TextString text;
	
 
	protected int length;
	


public TextRecord()
  {
	this.text = new TextString("");
	
 
	this.length = 0;
  }
	

	public boolean loadText(FormatChar wordChar, LittleEndianReader byteReader)
  {
	// The int is stored as read; writeBytes writes it back without recomputing it from the text.
	this.length = BinaryIo.cursorPosition(byteReader);

	TextString textString;
	textString = ShapeConverter.readCharString(((wordChar.getValue()) >= '\u0600'), byteReader);

	// setText stores what BinaryIo.toOperand returns for this string, and the string read here is
	// then released.
	setText(textString);
	if ((textString != null))
	  textString.release();
	return true;
  }

  public void setText(TextString textString)
  {
	// The current text is released before being replaced, so each setText drops the previous one.
	if ((this.text != null))
	{
	  this.text.release();
	  this.text = null;
	}
	this.text = (BinaryIo.toOperand(textString, true, FormatConstants.TriState._invalid_bool));
  }

  public void setLength(int pos)
  {
	this.length = pos;
  }

	@Override
	public int length(FormatChar wordChar)
  {
	// 4 bytes for the int plus the string's size under the same wide-or-narrow test used by
	// loadText.
	return (4 + (ShapeConverter.optionalRecordLength(((wordChar.getValue()) >= '\u0600'), getText(), false)));
  }

  public TextString getText()
  {
	return this.text;
  }

	@Override
	public FormatRule newInstance()
  {
	return new TextRecord();
  }

  @Override
  public void onAttach(FormatRule rule)
  {
	super.onAttach(rule);

	TextRecord textRecord;
	textRecord = (TextRecord) (rule);
	setLength(textRecord.getLength());
	// Text goes through setText, so this record's previous text is released first.
	setText(textRecord.getText());
  }

  public int getLength()
  {
	return this.length;
  }

	@Override
	public void onDealloc()
  {
	if ((this.text != null))
	{
	  this.text.release();
	  this.text = null;
	}
  }

	@Override
	public boolean writeBytes(FormatChar wordChar, PaddingWriter byteWriter)
  {
	boolean good;
	good = true;

	good = (BinaryIo.writeInt(byteWriter, getLength()));
	// Runs only if the int write succeeded.
	good = (good && (ShapeConverter.matchesCharCounted(((wordChar.getValue()) >= '\u0600'), getText(), false, byteWriter)));
	return good;
  }

}
