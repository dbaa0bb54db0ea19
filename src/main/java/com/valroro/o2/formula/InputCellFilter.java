/*
 * Wraps an XML element and keeps RangeRef objects for its "inputCells" children, each read through
 * its "r" attribute. Input cells outside a moved block can then be pruned from both the list and
 * the XML. getInputCells builds the list lazily and reuses it afterwards.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class InputCellFilter extends RefCounted
{
	public XmlElement element = null;
	public ObjectVector inputCells = null;

	public InputCellFilter(XmlElement node)
	{
		element = node;
		inputCells = null;
	}



	public XmlElement getElement()
	{
		return element;
	}

	/**
	 * Walks from the last entry down, so removals do not shift unvisited indices. Each RangeRef
	 * that does not cover the given block and offsets loses both its XML node and its list slot.
	 * Returns true when the list was empty to begin with.
	 */
	public boolean filterInputCells(int startRow, int startColumn, int endRow, int endColumn, int rowOffset, int columnOffset)
	{
		getInputCells();
		int index = BinaryIo.countOf(inputCells);
		boolean removed = false;
		boolean keep = true;
		do
		{
			--index;
			if (index < 0)
				break;
			RangeRef range = (RangeRef)BinaryIo.itemAt2(inputCells, index);
			if ( ! range.covers(startRow, startColumn, endRow, endColumn, rowOffset, columnOffset, true, null))
			{
				XmlElement node = range.getNode();
				element.removeChild(node);
				BinaryIo.removeAt(inputCells, index, true);
				removed = true;
			}
		}
		while (true);
		// Only report false when removal left no input cells at all
		if (removed)
		{
			if (BinaryIo.countOf(inputCells) == 0)
			{
				keep = false;
			}
		}
		return keep;
	}

	public ObjectList getInputCells()
	{
		if (inputCells == null)
		{
			inputCells = BinaryIo.createCleared();
			ObjectVector children = element.getChildren();
			int count = BinaryIo.countOf(children);
			for (int i = 0; i < count; ++i)
			{
				XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
				if (((QualifiedName)child).equalsName("inputCells"))
				{
					RangeRef range = new RangeRef(child, new TextString("r"));
					BinaryIo.insertItem(inputCells, range, false);
				}
			}
		}
		return inputCells;
	}

	@java.lang.Override
	public void onDealloc()
	{
		BinaryIo.clearAll(inputCells);
		if (inputCells != null)
		{
			inputCells.release();
			inputCells = null;
		}
	}
}
