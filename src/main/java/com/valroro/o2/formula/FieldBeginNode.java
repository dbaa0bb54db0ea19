/*
 * ParagraphList node inside a ComplexField whose row and start both come from that parent;
 * createEmpty pairs it with a FieldEndNode.
 */
package com.valroro.o2.formula;

public class FieldBeginNode extends ParagraphList
{


	public FieldBeginNode()
  {
	autoStyle = false;
  }

	@Override
	public ScoreItem newInstance()
  {
	return new FieldBeginNode();
  }

	@Override
	public ScoreItem createEmpty()
  {
	return new FieldEndNode();
  }

	@Override
	public int getY()
  {
	ComplexField pado;

	pado = ((ComplexField) (parent));
	// Row is the parent's y plus one marker row; nodes other than the parent's codeNodes also skip
	// the code rows and one more marker, e.g. parent y 10 with code height 3 gives 11 for
	// codeNodes and 15 otherwise.
	if (!yCached)
	{
	  cachedY = (pado.getY());
	  cachedY++;

	  if (this != pado.codeNodes)
	  {
		if ((pado.codeNodes!=null))
		  cachedY += (pado.codeNodes.getHeight());
		cachedY++;
	  }

	  yCached = true;
	}
	return cachedY;
  }

  @Override
  public int computeStart()
  {
	return (parent.getStart());
  }

	@Override
	public void onDealloc()
  {
  }

}
