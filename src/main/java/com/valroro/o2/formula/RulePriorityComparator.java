/*
 * Orders conditional formatting rules by ascending priority, read through getPriority, which
 * parses each rule on first use.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.NullComparator;

class RulePriorityComparator extends NullComparator
{
	// Provide a comparator that compares two ConditionalFormatRules'
	// priorities
	public RulePriorityComparator()
	{
	}

	@Override
	public int compare(RefCounted obj1, RefCounted obj2)
	{
		ConditionalFormatRule rule1 = (ConditionalFormatRule)obj1;
		ConditionalFormatRule rule2 = (ConditionalFormatRule)obj2;
		int priority1 = rule1.getPriority();
		int priority2 = rule2.getPriority();
		// Example: priorities 2 and 5 give -1, and equal priorities give 0.
		if(priority1 < priority2)
			return -1;
		if(priority1 > priority2)
			return 1;
		return 0;
	}
}
