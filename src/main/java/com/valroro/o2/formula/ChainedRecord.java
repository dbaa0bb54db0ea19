/*
 * Holds a count, a 16-bit tag and an optional TextRunStyle child, reading and writing them in the
 * order count, tag, child bytes. After a read, a child is present only when the count read was
 * above zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ChainedRecord extends FormatRule
{
	protected int count;
	protected char tag;
	protected TextRunStyle child;

	public ChainedRecord()
	{
		count = 0;
		tag = 0;
		child = null;
	}

	public int getCount()
	{
		return count;
	}

	// 6 header bytes plus the child's length, if any
	@Override
	public int length(FormatChar paragraphOwner)
	{
		return (getChild() != null) ? (6 + getChild().length(paragraphOwner)) : 6;
	}

	public void setTag(char tag)
	{
		this.tag = tag;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setChild(TextRunStyle child)
	{
		this.child = child;
	}

	@Override
	public void onAttach(FormatRule target)
	{
		super.onAttach(target);
		// The target must be a ChainedRecord or this cast throws.
		ChainedRecord source = (ChainedRecord)target;
		setCount(source.getCount());
		setTag(source.getTag());
		// Clearing first leaves no stale child when the source has none.
		clearChild();
		TextRunStyle dcl = source.getChild();
		if(dcl != null)
		{
			// Deep-copied so this record does not share the source's child.
			dcl = (TextRunStyle)dcl.deepCopy();
			setChild(dcl);
		}
	}

	public boolean read(FormatChar paragraphOwner, LittleEndianReader interp)
	{
		boolean ok = true;
		// Cleared up front so that a zero count leaves no child from an earlier read.
		clearChild();
		int count = BinaryIo.readUnsigned(interp);
		setCount(count);
		setTag(BinaryIo.readChar2(interp));
		if(count > 0)
		{
			setChild(new TextRunStyle());
			// The count just read is handed to the child's parser; a failed parse still leaves the
			// count and tag set.
			if(!getChild().parseBytes(paragraphOwner, interp, count)) ok = false;
		}
		return ok;
	}

	@Override
	public boolean writeBytes(FormatChar fc, PaddingWriter pcw)
	{
		boolean ok = BinaryIo.writeInt(pcw, getCount()) && BinaryIo.writeChar2(pcw, getTag());
		if(getChild() != null)
		{
			ok = ok && getChild().writeBytes(fc, pcw);
		}
		return ok;
	}

	public char getTag()
	{
		return tag;
	}

	public TextRunStyle getChild()
	{
		return child;
	}

	public void clearChild()
	{
		child = null;
	}

	@Override
	public FormatRule newInstance()
	{
		return new ChainedRecord();
	}

	@Override
	public void onDealloc()
	{
		clearChild();
	}
}
