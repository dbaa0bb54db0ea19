/*
 * Holds the editor it was given; deallocation releases nothing, the owner included.
 */
package com.valroro.o2.formula;

class DocumentRef extends BodyContainer
{
	public DocumentEditor owner = null;

	public DocumentRef(DocumentEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDealloc()
	{
	}
}
