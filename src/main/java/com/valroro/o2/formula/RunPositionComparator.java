package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.NullComparator;

/**
 Compares instances of RunPosition based on their start positions.
*/
class RunPositionComparator extends NullComparator
{

	/**
	 Creates a new <tt>RunPositionComparator</tt>.
	*/
	public RunPositionComparator ()
	{
	}

	/**
	 Compares <tt>object1</tt> and <tt>object2</tt> by their position
	 and returns -1, 0, 1, if <tt>object1</tt> is less than, equal to,
	 or greater than <tt>object2</tt>, respectively.
	 */
	@Override
	public int compare (final RefCounted object1, final RefCounted object2)
	{
		final RunPosition run1 = (RunPosition) object1;
		final RunPosition run2 = (RunPosition) object2;
		// The position is the item's start plus the offset within it, e.g. item at 100 with offset
		// 5 gives 105.
		final int start1 = run1.run.getStart () + run1.offset;
		final int start2 = run2.run.getStart () + run2.offset;

		if (start1 < start2)
			return -1;
		else if (start1 > start2)
			return 1;

		return 0;
	}
}
