/*
 * Node with a position starting at 0 and an enabled flag; it reports zero length and deallocation
 * releases nothing.
 */
package com.valroro.o2.formula;

class SkipState extends DocNode2
{
	public int position = 0;
	public boolean enabled = false;

	public SkipState(NumberedParagraph numberedParagraph,boolean enabled)
	{
		super(numberedParagraph);
		this.position = 0;
		this.enabled = enabled;
	}

	@Override
	public void onDealloc()
	{
	}

	@Override
	public int getLength()
	{
		return 0;
	}
}
