package com.valroro.o2.formula;

/**
 * Outlined shape without additional state.
 */
public class DefaultRecord extends OutlinedShape
{

	/**
	 * @see OutlinedShape#newInstance()
	 */
	@Override
	public ScoreItem newInstance()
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
