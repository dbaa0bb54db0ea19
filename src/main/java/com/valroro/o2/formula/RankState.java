/*
 * Carries one rank evaluation's inputs from RankFunction.onStart, which fills it, to computeRank,
 * which reads it. It holds the target in target2, the list in values and count, and the sort
 * direction in order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class RankState extends ChartObjectBase
{
public double target2 = 0;
public int count = 0;
public int order = 0;
public double[] values;

	public RankState(FormulaFunction f, ObjectList chain, int seed)
	{
		super(f, chain);
		target2 = 0;
		count = 0;
		order = 0;
		values = null;
	}
	
    public void addValue(double num)
    {
        // Each call allocates an array one entry longer and copies the old entries across. As a
        // result, values.length equals count once a value has been added, and values is null while
        // count is 0.
        int n = count + 1;
        final double[] append;
        if (values == null)
        {
            append = new double[1];
        }
        else
        {
            append = new double[n];
            for (int i = 0; i < count; i++)
                append[i] = values[i];
            values = null;
        }
        values = append;
        values[count++] = num;
    }

	@Override
	public void onDealloc()
	{
		values = null;
	}
}
