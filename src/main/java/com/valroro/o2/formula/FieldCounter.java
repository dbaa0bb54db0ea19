/*
 * Counts ComplexField nodes reached during a SelectionFilter traversal; count accumulates across
 * calls.
 */
package com.valroro.o2.formula;

class FieldCounter extends SelectionFilter
{


	public int count;

	public FieldCounter()
  {
	count = 0;
  }

	@Override
	public void onLevel(OutlinedShape xNode, int level)
  {
	if ((xNode instanceof ComplexField))
	  count += 1;
  }


}
