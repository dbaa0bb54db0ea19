/*
 * Mutable string built on TextString's value field, where edits store a new String in value. Range
 * methods take a TextRange as start plus length, and set maps null to the empty string.
 */
package com.valroro.collect;

public class EditableString extends TextString
{
	@Override
	public EditableString init()
	{
		setString("");
		return this;
	}

	public static EditableString create()
	{
		return createEditable();
	}

	public static EditableString createEditable()
	{
		return new EditableString();
	}

	public int replaceAll(TextString search, TextString withText, int optionFlags, TextRange range)
	{
		return replaceAll(search.value, withText, optionFlags, range.start, range.length);
	}

	public int replaceAll(String search, TextString withText, int optionFlags, int start, int length)
	{
		return replaceAll(search, withText.value, optionFlags, start, length);
	}

	public int replaceAll(String search, TextString withText, int optionFlags, TextRange range)
	{
		return replaceAll(search, withText, optionFlags, range.start, range.length);
	}

	/**
	 * Replaces every match of search lying wholly inside [start, start + length) and returns the
	 * count; an empty search replaces nothing. Bit 1 of optionFlags matches case-insensitively by
	 * comparing uppercased copies while splicing into the original value.
	 */
	public int replaceAll(String search, String withText, int optionFlags, int start, int length)
	{
		int count = 0;

		int searchLength = search.length();

		if (searchLength > 0)
		{
			String s = this.value;
			int totalLength = s.length();
			int withTextLength = withText.length();

			// this gets a bit tricky if search string does not have the same
			// amount of uppercase letters as withText string

			int end = start + length;
			boolean ignoreCase = (optionFlags & 1) != 0;

			if (ignoreCase)
			{
				search = search.toUpperCase();
				s = s.toUpperCase();
			}

			int i = s.indexOf(search, start);

			do
			{
				if (i == -1)
				{
					break;
				}
				else
				{
					int right = i + searchLength;

					if (right > end)
					{
						break;
					}
					else
					{
						count++;

						// After each splice the window end shifts by the length change, and the
						// next search starts after the inserted text, so a replacement is never
						// rescanned. For example, in "abcabc" with "bc" replaced by "X", the match
						// at 1 gives "aXabc" with end 5; then the match at 3 ends at 5 and gives
						// "aXaX", for a count of 2.
						this.value = this.value.substring(0, i) + withText + this.value.substring(right, totalLength);

						int delta = withTextLength - searchLength;

						totalLength += delta;
						end += delta;

						if (ignoreCase)
						{
							s = this.value.toUpperCase();

							i = s.indexOf(search, i + withTextLength);
						}
						else
						{
							i = this.value.indexOf(search, i + withTextLength);
						}
					}
				}
			}
			while (true);
		}

		return count;
	}

	public int replaceAll(String search, String withText, int optionFlags, TextRange range)
	{
		return replaceAll(search, withText, optionFlags, range.start, range.length);
	}

	public void deleteRange(TextRange range)
	{
		this.value = this.value.substring(0, range.start) + this.value.substring(range.start + range.length);
	}

	public void replaceRange(TextRange range, TextString text)
	{
		this.value = this.value.substring(0, range.start) + text.value + this.value.substring(range.start + range.length);
	}

	public void append(TextString text)
	{
		append(text.value);
	}

	public void insert(TextString text, int at)
	{
		insert(text.value, at);
	}

	public void append(String text)
	{
		this.value += text;
	}

	/**
	 * at must lie between 0 and the current length.
	 */
	public void insert(String text, int at)
	{
		this.value = this.value.substring(0, at) + text + this.value.substring(at);
	}

	public EditableString clear()
	{
		super.ensureMutable();

		return this;
	}

	public void set(TextString text)
	{
		set(text.value);
	}

	public void set(String text)
	{
		this.value = (text == null ? "" : text);
	}

	@Override
	public RefCounted clearSelf()
	{
		return clear();
	}

	@Override
	public TextString ensureMutable()
	{
		return clear();
	}
}
