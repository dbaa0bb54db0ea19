/*
 * Keeps a name and a list of text items taken from one space-separated string, linked to a
 * SeriesBinding owner. parseName splits the content on spaces into a temporary vector and stores a
 * new TextString built from the first piece as the name. It then passes the whole vector to
 * addItems, which inserts every later non-blank piece into items. The temporary vector is cleared
 * and released afterwards, and onDealloc releases the name and clears and releases items.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

//-------------------------------------------------------------------------
class ArrayHolder extends RefCounted
{
	public SeriesBinding owner;
	public TextString name;
	public ObjectVector items;
	
	//---------------------------------------------------------------------
	public ArrayHolder(SeriesBinding owner)
	{
		this.owner = null;
		
		this.owner = owner;
		
		this.name = null;
		
		// items starts as an empty vector, and parseName never clears it, so a second parseName
		// call adds its pieces to those already held.
		this.items = BinaryIo.createCleared();
	}

	//---------------------------------------------------------------------
	public void addItems(final ObjectVector items) 
	{
		// the first entry is the name and is skipped, and so are the empty ones between two spaces
		for(int i = 1, count = BinaryIo.sizeOf((ObjectList)items); count > i; i++)
		{
			final TextString item = (TextString)BinaryIo.itemAt2(items, i);
			if(!BinaryIo.isBlank(item))
			{
				BinaryIo.insertItem(this.items, item, true);
			}		
		}
	}

	//---------------------------------------------------------------------
	public void parseName(final TextString content) 
	{
		final ObjectVector items = BinaryIo.createCleared();
		
		BinaryIo.splitIntoList(content, ' ', items);
		
		final TextString firstItem = (TextString)BinaryIo.itemAt2(items, 0);
		// Empty content gives no first piece, so the name is null; otherwise the name is a
		// separate TextString, so it stays valid after the temporary vector is cleared below.
		this.name = (firstItem == null) ? null : new TextString().initWithText(firstItem);
		
		addItems(items);
		
		BinaryIo.clearAll(items);
		
		if(items != null)
		{
			items.release();
		}
	}

	//---------------------------------------------------------------------
	@Override
	public void onDealloc() 
	{
		if(this.name != null)
		{
			this.name.release();
			this.name = null;
		}

		BinaryIo.clearAll(this.items);
		
		if(this.items != null)
		{
			this.items.release();
			this.items = null;
		}
	}
}
