/*
 * Pinned ParagraphList node; newInstance yields another FieldEndNode and deallocation releases
 * nothing.
 */
package com.valroro.o2.formula;

class FieldEndNode extends ParagraphList
{


	public FieldEndNode()
  {
	pinned = true;
  }

	@Override
	public void onDealloc()
  {
  }

	@Override
	public ScoreItem newInstance()
  {
	return (new FieldEndNode());
  }

}
