/*
 * Holds a depth, an index and a time zone per instance, all reset by clear. The tag and attribute
 * strings set by setTags are static and shared by every instance.
 */
package com.valroro.collect;

public class TextAttributes extends RefCounted
{
	/**
	 * A later call replaces all four strings for every instance at once.
	 */
	public static void setTags(String openTagV, String closeTagV, String openAttrV, String closeAttrV)
	{
		openTag = openTagV;
		closeTag = closeTagV;
		openAttr = openAttrV;
		closeAttr = closeAttrV;
	}

	private static String openTag;
	private static String closeTag;
	private static String openAttr;
	private static String closeAttr;

	private int depth = 0;
	private int index = 0;
	private TimeZoneOffset zone = null;
	
	public TextAttributes()
	{
		this.depth = 0;
		this.index = 0;
	}
	
	public TextAttributes clear()
	{
		super.clearSelf();
		this.depth = 0;
		this.index = 0;
		this.zone = null;
		
		return this;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	@Override
	public RefCounted clearSelf()
	{
		return clear();
	}

}
