/*
 * Keeps every EntryList2 behaviour unchanged; only onDealloc is overridden, as a no-op.
 */
package com.valroro.o2.formula;

class EmptyEntryList extends EntryList2
{
	@Override
	public void onDealloc()
	{
	}

	public EmptyEntryList()
	{
	}
}
