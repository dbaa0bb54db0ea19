/*
 * Undoable column-count change across a run of page layouts. reset() walks the pages between the
 * two cursors' containers and stores each page with its current column count as a PageLayoutRef in
 * columnState. execute() writes those counts back page by page, while undo() applies the
 * constructor's columnCount over the whole cursor range. handleEvent() swaps a stored page for its
 * replacement when the serials match.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;

/** Set number of columns. */
class ColumnsAction extends BaseAction
{
	/**
	 * Both cursors are taken from duplicateAtStart() and released in onDealloc().
	 */
	public TextCursor fromRange = null;
	public TextCursor toRange = null;
	public int columnCount = 0;
	public ObjectVector columnState = null;

	public ColumnsAction(TextDocument document, TextCursor r1, TextCursor r2, int columnCount)
	{
		super(document, ByteArrays.textOrDefault(new TextString("Set Columns"), null));

		fromRange = r1.duplicateOnTerminal();
		toRange = r2.duplicateOnTerminal();
		
		this.columnCount = columnCount;
		
		columnState = BinaryIo.createCleared();
	}

	public @Override void reset()
	{
		PageLayout page;
		PageLayout last;

		page = (PageLayout)fromRange.getContainer();
		last = (PageLayout)toRange.getContainer();

		// The first page is recorded even if it is also the last. The walk stops after recording
		// the last page, or when findNextPage() returns null. It also stops when the next page is
		// the last one and the end cursor is at its container start, so a range ending exactly at
		// a page's start leaves that page out.
		do
		{
			int column = page.getColumnCount();
			
			PageLayoutRef pageRef = new PageLayoutRef(page, column);
			BinaryIo.insertItem(columnState, pageRef, false);

			if (page == last)
				break;

			page = (PageLayout)page.findNextPage();

		} while ((page != last || !toRange.isAtContainerStart()) && page != null);
	}

	public @Override void handleEvent(int sectionIndex, int rangeIndex, RefCounted newRange, boolean post)
	{
		int count = BinaryIo.countOf(columnState);

		for (int i = 0; i < count; i++)
		{
			PageLayoutRef pageRef = (PageLayoutRef)BinaryIo.itemAt(columnState, i);

			// The stale page is released and the replacement retained, so each entry keeps its own
			// reference.
			if (pageRef.page != null && sectionIndex == pageRef.page.serialOrZero())
			{
				if (pageRef.page != null)
				{
					pageRef.page.release();
					
					pageRef.page = null;
				}

				pageRef.page = (PageLayout)(newRange != null ? newRange.retain() : null);
			}
		}
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		int count = BinaryIo.countOf(columnState);
		
		for (int i = 0; i < count; i++)
		{
			PageLayoutRef pageRef = (PageLayoutRef)BinaryIo.itemAt(columnState, i);
			// One cursor from the page serves as both ends, so each page gets only its own
			// recorded count from pageRef.index.
			TextCursor c = pageRef.page.createCursor();
			
			host.store.setColumnCount(c, c, pageRef.index);

			if (c != null)
				c.release();
		}
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		fromRange.releaseCaches();
		toRange.releaseCaches();
		
		host.store.setColumnCount(fromRange, toRange, columnCount);
		
		return true;
	}

	public @Override void onDealloc()
	{
		if (fromRange != null)
		{
			fromRange.release();

			fromRange = null;
		}

		if (toRange != null)
		{
			toRange.release();

			toRange = null;
		}
		
		BinaryIo.clearAll(columnState);
		
		if (columnState != null)
		{
			columnState.release();
			
			columnState = null;
		}
	}
}
