/*
 * Reads and writes a rule record made of a font block, a flag, a two-byte operator and any
 * remaining bytes. The remaining bytes are kept as an opaque block and written back unchanged.
 * parseBytes and writeBytes handle the parts in the same order, and length reports the size. Range
 * matching and acceptance are handed on to the font object.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FontRuleRecord extends FormatRule
{
	protected CharFlagsFloatBoundsNode font = new CharFlagsFloatBoundsNode();
	protected boolean flag = false;
	protected char operator = 0;
	protected ByteArrayData border = null;

	public FontRuleRecord()
	{
	}

	@Override
	public int length(FormatChar sw)
	{
		// length counts 2 bytes each for three fixed parts, on top of the font's own size and any
		// border bytes.
		int content_size;

		content_size = getFont().estimateSize();
		content_size += 2;
		content_size += 2;
		content_size += 2;

		if (getBorder() != null)
		{
			//
			//	Dump as opaque BLOB
			//
			content_size += getBorder().getLength();
		}

		return content_size;
	}

	public CharFlagsFloatBoundsNode getFont()
	{
		return font;
	}

	public void setOperator(char new_val)
	{
		operator = new_val;
	}

	public void setBorder(ByteArrayData new_val)
	{
		border = new_val;
	}

	public void setFlag(boolean new_val)
	{
		flag = new_val;
	}

	@Override
	public boolean compareRangeFull(CharHolder cur_char, CharHolder number_len,
		CharHolder rule_flags, CharHolder rule_data)
	{
		return getFont().getBounds().copyTo(cur_char, number_len,
			rule_flags, rule_data);
	}

	@Override
	public boolean accepts(CharRange rule_id)
	{
		removeUnaccepted(rule_id);

		// A range that is not active after removeUnaccepted is accepted at once; otherwise the
		// font decides.
		return !rule_id.isActive() || font.accepts(rule_id);
	}

	@Override
	public boolean parseBytes(FormatChar sw, LittleEndianReader reader,
		int content_size)
	{
		// Clearing first means a border from an earlier parse cannot survive when this record has
		// no extra bytes.
		clearBorder();

		int started = reader.position();
		boolean can_read = getFont().readFrom(reader);

		if (can_read)
		{
			// The flag is true whenever BinaryIo.cursorPosition returns a value other than 0.
			setFlag(BinaryIo.cursorPosition(reader) != 0 ? true : false);

			setOperator(BinaryIo.readChar(reader));
		int used = reader.position() - started;
		// The leftover is the part of content_size not used by the font, flag and operator:
		// content_size 40 with 30 used keeps 10 bytes, and zero or less keeps none.
		int nb = content_size - used;

			//	Remaining bytes are kept as an opaque block
			if (nb > 0)
			{
		setBorder(BinaryIo.readBytes(reader, nb, true));
			}
		}

		// Returns false only when the font block cannot be read; the border then stays cleared and
		// the flag and operator stay unchanged.
		return can_read;
	}

	@Override
	public boolean writeBytes(FormatChar recgen, PaddingWriter writer)
	{
		boolean is_dumped = (getFont().matches(writer)
		&& BinaryIo.writeInt(writer, getFlag() ? 1 : 0)
		&& BinaryIo.writeChar2(writer, getOperator()));

		if (getBorder() != null)
		{
			is_dumped = is_dumped && BinaryIo.writeBytes(writer, getBorder());
		}

		return is_dumped;
	}

	@Override
	public boolean hasChar(char sid)
	{
		// Only the id 0x87a is claimed by this record.
		return sid == 0x87a;
	}

	public void clearFont()
	{
		font = null;
	}

	public boolean getFlag()
	{
		return flag;
	}

	public char getOperator()
	{
		return operator;
	}

	public ByteArrayData getBorder()
	{
		return border;
	}

	public void clearBorder()
	{
		border = null;
	}

	@Override
	public void onDealloc()
	{
		clearFont();
		clearBorder();
	}
}
