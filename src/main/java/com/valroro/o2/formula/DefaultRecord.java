package com.valroro.o2.formula;

/**
 * Outlined shape without additional state.
 */
public class DefaultRecord extends OutlinedShape
{

	/**
	 * @see OutlinedShape#newItem()
	 */
	@Override
	public ScoreItem newItem()
	{
		return new DefaultRecord();
	}

	/**
	 * There is no state to release.
	 */
	@Override
	public void onDealloc()
	{
	}
}
