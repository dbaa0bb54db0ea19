/*
 * Reads one border's attributes from an XML element into fields, once and on demand. The
 * constructor stores the border name and the element. load queries the element for val, color,
 * shadow, frame, sz, space and the theme attributes under that name, then marks the object
 * resolved so later calls do nothing. Until load runs, the getters return the constructor
 * defaults. The three text attributes kept as fields are released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BorderProperties extends RefCounted
{
	public boolean resolved;
	public XmlElement relationChanger;
	public TextString name;
	public TextString valueAttr;
	public TextString colorAttr;
	public boolean shadow;
	public boolean frame;
	public int size;
	public int space;
	public TextString themeColor;
	public byte themeTint;
	public byte themeShade;

	public BorderProperties(TextString name,XmlElement relationChanger)
	{
		resolved = false;
		this.name = name;
		this.relationChanger = relationChanger;
		valueAttr = null;
		colorAttr = null;
		shadow = false;
		frame = false;
		size = 0;
		space = 0;
		themeColor = null;
		themeTint = (byte) 0;
		themeShade = (byte) 0;
	}

	/**
	 * One RecordRef is reused for every attribute query, and each value is detached before the
	 * next query reuses it. Strings needed only for parsing (shadow, frame, sz, space, shade,
	 * tint) are released as soon as they are converted, and the ref itself is released at the end.
	 */
	public void load()
	{
		if (!resolved)
		{
			TextString textString;
			RecordRef recordRef;
			TextString textString3;
			TextString textString4;
			TextString textString5;
			TextString textString6;
			TextString textString7;
			TextString textString8;

			textString = getName();

			relationChanger.getAttribute(textString,"val",recordRef = new RecordRef());

			valueAttr = recordRef.detachText();

			relationChanger.getAttribute(textString,"color",recordRef);

			colorAttr = recordRef.detachText();

			relationChanger.getAttribute(textString,"shadow",recordRef);

			textString3 = recordRef.detachText();

			shadow = DrawingUtils.isTrueValue(textString3);

			if (textString3 != null)
			{
				textString3.release();
			}

			relationChanger.getAttribute(textString,"frame",recordRef);

			textString4 = recordRef.detachText();

			frame = DrawingUtils.isTrueValue(textString4);

			if (textString4 != null)
			{
				textString4.release();
			}

			relationChanger.getAttribute(textString,"sz",recordRef);

			textString5 = recordRef.detachText();

			size = DrawingUtils.parseIntValue(textString5);

			if (textString5 != null)
			{
				textString5.release();
			}

			relationChanger.getAttribute(textString,"space",recordRef);

			textString6 = recordRef.detachText();

			space = DrawingUtils.parseIntValue(textString6);

			if (textString6 != null)
			{
				textString6.release();
			}

			relationChanger.getAttribute(textString,"themeColor",recordRef);

			themeColor = recordRef.detachText();

			relationChanger.getAttribute(textString,"themeShade",recordRef);

			textString7 = recordRef.detachText();

			// Shade and tint are narrowed to a byte, so a parsed 255 is stored as -1 and 300 as
			// 44.
			themeShade = (byte) DrawingUtils.parseIntValue(textString7);

			if (textString7 != null)
			{
				textString7.release();
			}

			relationChanger.getAttribute(textString,"themeTint",recordRef);

			textString8 = recordRef.detachText();

			themeTint = (byte) DrawingUtils.parseIntValue(textString8);

			if (textString8 != null)
			{
				textString8.release();
			}

			recordRef.release();

			// Set only after every attribute has been read, so a second call to load returns at
			// once.
			resolved = true;
		}
	}

	@Override
	public void onDealloc()
	{
		if (valueAttr != null)
		{
			valueAttr.release();
			valueAttr = null;
		}

		if (colorAttr != null)
		{
			colorAttr.release();
			colorAttr = null;
		}

		if (themeColor != null)
		{
			themeColor.release();
			themeColor = null;
		}
	}

	public TextString getName()
	{
		return name;
	}

	/**
	 * Converted from the stored text on every call rather than cached, so it reflects valueAttr as
	 * it stands when called.
	 */
	public int getValue()
	{
		return ShapeFactory.toIntValue(valueAttr);
	}

	public TextString getColor()
	{
		return colorAttr;
	}

	public boolean isShadow()
	{
		return shadow;
	}

	public int getSize()
	{
		return size;
	}

	public int getSpace()
	{
		return space;
	}
}
