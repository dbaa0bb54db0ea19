/*
 * Reference-counted record holding three ints (kind, count, extra) and one TextString content.
 * Only the content has lifecycle work: the old value is released before a new one is stored, and
 * it is released again when the bag is deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class PropertyBag  extends RefCounted {

	protected int kind;
	protected TextString content;
	protected int count;
	protected int extra;

	public PropertyBag ()
	{
	    kind = 0;
	    content = null;
	    count = 0;
	    extra = 0;
	}

	public int getKind()
	{
		return kind;
	}

	public void setKind(int k)
	{
	    kind = k;
	}

	public void setContent(TextString con)
	{
	    // Release the previously held content before replacing it.
	    if (content != null)
	    {
	        content.release();
	        content = null;
	    }
	    // Keeps the value BinaryIo.toOperand returns for con, not con itself.
	    content = BinaryIo.toOperand(con, false, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	}

	public TextString getContent()
	{
		return content;
	}

	public void setCount(int cnt)
	{
	    count = cnt;
	}

	public void setExtra(int ext)
	{
	    extra = ext;
	}

	public int getCount()
	{
		return count;
	}

	public int getExtra()
	{
		return extra;
	}

	/**
	 * kind, count and extra are copied directly, while content goes through the same toOperand
	 * call that setContent uses.
	 */
	public PropertyBag copy ()
	{
	    PropertyBag copy = new PropertyBag();
	    copy.kind = kind;
	    copy.content = BinaryIo.toOperand(content, false, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	    copy.count = count;
	    copy.extra = extra;
	    return copy;
	}

	@Override
	public void onDealloc() {
		// Setting content to null after release means a repeated call finds nothing and releases
		// nothing.
		if (content != null) {
	        content.release();
	        content = null;
	    }
	}
}
