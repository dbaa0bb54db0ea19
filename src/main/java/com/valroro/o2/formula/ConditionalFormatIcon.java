package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlElement;

/**
 * Wraps an icon element. Index and id are read on first access.
 */
class ConditionalFormatIcon extends RefCounted
{
	/**
	 * The icon element represented by this object.
	 */
    protected XmlElement element;
	/**
	 * Whether the following information is loaded already.
	 */
	public boolean loaded;
	/**
	 * Index of the icon, read from the element.
	 */
	public int iconIndex;
	/**
	 * Retrieved from the iconId attribute of the element.
	 */
	public int iconId;

	/**
	 * Creates a new ConditionalFormatIcon from the given
	 * icon element.
	 */
	public ConditionalFormatIcon(XmlElement cfIconElement)
	{
		loaded = false;
		iconIndex = 0;
		iconId = 0;
		element = cfIconElement;
		loaded = false;
		iconIndex = 0;
		iconId = 0;
	}

	/**
	 * Returns the element of this icon.
	 */
    public XmlElement getElement()
	{
		return element;
	}

	/**
	 * Returns the index of this icon.
	 */
	public int getIconIndex()
	{
		ensureLoaded();
		return iconIndex;
	}

	public int getIconId()
	{
		ensureLoaded();
		return iconId;
	}

	/**
	 * Ensures the values of this object are loaded.
	 */
	public void ensureLoaded()
	{
		// loaded is set before reading, so the attributes are read at most once even if a read
		// fails.
		if(!loaded)
		{
			loaded = true;
			iconIndex = StyleMapper.getIconIndex(getElement());
			iconId = getElement().getAttributeIndex("iconId");
		}
	}

	/**
	 * Releases resources necessary to run, but not defining
	 * the state of this object.
	 */
	@Override
	public void onDealloc()
	{
	}
}
