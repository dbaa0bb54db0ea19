/*
 * ArrayRecord variant with its own default char whose empty onDealloc skips ArrayRecord's cleanup.
 */
package com.valroro.o2.formula;

class SimpleArrayRecord extends ArrayRecord
{

	public SimpleArrayRecord()
  {
  }

	@Override
	public char getDefaultChar()
  {
	return '\u0812';
  }

	@Override
	public void onDealloc()
  {
	// omitir desactivacion predeterminada
  }
}
