package com.valroro.collect;

/**
 * Starts with a count of 1 for its creator. onDealloc runs when release brings the count to
 * exactly 0; further releases go negative without running it again.
 */
public class RefCounted
{
	public RefCounted clearSelf()
	{
		return this;
	}

	public RefCounted makeMutable()
	{
		return this;
	}

	public RefCounted asSelf()
	{
		return this;
	}

	public void onDealloc()
	{}

	public void release()
	{
		--refCount;

		if (refCount == 0)
			 onDealloc();
	}

	/**
	 * Hands the caller's reference on to whoever takes the object next (an owner that retains it)
	 * and returns the object. There is no pool that drains later: the reference is simply left to
	 * the garbage collector, so onDealloc does not run for it.
	 */
	public RefCounted autorelease()
	{
		return this;
	}

	public RefCounted retain()
	{
		++refCount;

		return this;
	}

	public int getRefCount()
	{
		return refCount;
	}

	int refCount = 0;

	public RefCounted()
	{
		refCount = 1;
	}
}
