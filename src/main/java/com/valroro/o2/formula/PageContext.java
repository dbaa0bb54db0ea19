package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

/**
 * Function delegate with start and end offsets.
 */
public class PageContext extends ChartObjectBase
{

	/**
	 * Field startOffset
	 */
	public int startOffset = 0;

	/**
	 * Field endOffset
	 */
	public int endOffset = 0;

	/**
	 * PageContext constructor
	 *
	 * @param function function passed to the delegate
	 * @param f list passed to the delegate
	 */
	public PageContext(FormulaFunction function, ObjectList f)
	{
		super(function, f);
		// Both offsets start at zero and are set by the caller.
		startOffset = 0;
		endOffset = 0;
	}
}
