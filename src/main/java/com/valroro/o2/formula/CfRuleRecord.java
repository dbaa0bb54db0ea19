/*
 * Holds one conditional-format rule record: a two-byte type, four single-byte fields and three
 * condition objects. readRecord reads them from a little-endian stream, and matches writes them
 * back in the same order. Both methods chain their steps with &&, so the first step that fails
 * stops the rest and the method returns false. estimateSize must agree with this layout, and
 * onDealloc drops all three conditions.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CfRuleRecord extends FormatRule
{
	/**
	 * Read and written as two bytes; together with the four byte fields after it, this makes up
	 * the 6 fixed bytes that estimateSize counts.
	 */
	protected char type = 0;
	protected byte flags = 0;
	protected byte priority = 0;
	protected byte templateIndex = 0;
	protected byte reserved = 0;

	protected ColorStyle firstCondition = new ColorStyle();
	protected TextRule secondCondition = new TextRule();
	protected TextRule extraCondition = new TextRule();

	public CfRuleRecord()
	{
	}

	public char getType()
	{
		return type;
	}

	public void setFlags(byte new_val)
	{
		flags = new_val;
	}

	public void setType(char new_val)
	{
		type = new_val;
	}

	/**
	 * Fills the header fields in stream order without checking their results, then reads the three
	 * conditions; only the condition reads decide the return value.
	 */
	public boolean readRecord(LittleEndianReader reader)
	{
		setType(BinaryIo.readChar(reader));
		setFlags(BinaryIo.readByte(reader));
		setPriority(BinaryIo.readByte(reader));
		setTemplateIndex(BinaryIo.readByte(reader));
		setReserved(BinaryIo.readByte(reader));

		return
			getFirstCondition().read(reader) &&
			getSecondCondition().matchesCell(reader) &&
			getExtraCondition().matchesCell(reader);
	}

	/**
	 * Writes in exactly the order readRecord reads, so a record written here reads back into the
	 * same fields; returns false at the first write that fails.
	 */
	public boolean matches(PaddingWriter writer)
	{
		return (
			BinaryIo.writeChar2(writer, getType())
		&&	BinaryIo.writeByte(writer, getFlags())
		&&	BinaryIo.writeByte(writer, getPriority())
		&&	BinaryIo.writeByte(writer, getTemplateIndex())
		&&	BinaryIo.writeByte(writer, getReserved())
		&&	getFirstCondition().matches(writer)
		&&	getSecondCondition().matchesValue(writer)
		&&	getExtraCondition().matchesValue(writer)
		);
	}

	/**
	 * Hands the range and the two characters only to the second and extra conditions; the first
	 * condition takes no part, and the result is always true.
	 */
	public boolean applyToRange(CharRange header, char prev_char, char cur_char)
	{
		getSecondCondition().applyStyle(header, prev_char, cur_char);
		getExtraCondition().applyStyle(header, prev_char, cur_char);

		return true;
	}

	public byte getFlags()
	{
		return flags;
	}

	public void setPriority(byte new_val)
	{
		priority = new_val;
	}

	public void setTemplateIndex(byte new_val)
	{
		templateIndex = new_val;
	}

	public byte getPriority()
	{
		return priority;
	}

	public void setReserved(byte new_val)
	{
		reserved = new_val;
	}

	public byte getTemplateIndex()
	{
		return templateIndex;
	}

	public byte getReserved()
	{
		return reserved;
	}

	public ColorStyle getFirstCondition()
	{
		return firstCondition;
	}

	public void clearFirstCondition()
	{
		firstCondition = null;
	}

	public TextRule getSecondCondition()
	{
		return secondCondition;
	}

	public void clearSecondCondition()
	{
		secondCondition = null;
	}

	public TextRule getExtraCondition()
	{
		return extraCondition;
	}

	public void clearExtraCondition()
	{
		extraCondition = null;
	}

	@Override
	public int estimateSize()
	{
		// The 6 covers the 2-byte type plus the four one-byte fields, and each condition adds its
		// own size; for example, conditions of 10, 4 and 4 bytes give 24.
		int content_size = 6;

		content_size += getFirstCondition().estimateSize();
		content_size += getSecondCondition().estimateSize();
		content_size += getExtraCondition().estimateSize();

		return content_size;
	}

	@Override
	public void onDealloc()
	{
		// After this the condition getters return null, so estimateSize, readRecord, matches and
		// applyToRange depend on the conditions being set again first.
		clearFirstCondition();
		clearSecondCondition();
		clearExtraCondition();
	}
}
