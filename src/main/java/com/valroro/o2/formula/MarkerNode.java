/*
 * Pinned OutlinedShape with no extra state; newInstance makes a fresh MarkerNode.
 */
package com.valroro.o2.formula;

class MarkerNode extends OutlinedShape
{


	public MarkerNode()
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
	return (new MarkerNode());
  }

}
