/*
 * Wraps a Java String in a RefCounted object that can be searched, compared, parsed and rewritten
 * in place. Setters call the superclass makeMutable before replacing the text and return this, so
 * calls can be chained. Substring, case and factory methods return new instances instead. A search
 * miss comes back as a TextRange starting at Integer.MAX_VALUE. The numeric readers parse only a
 * leading numeric prefix and give zero when there is none or parsing fails.
 */
package com.valroro.collect;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

public class TextString extends RefCounted
{
	protected String	value = "";

	public TextString()
	{
	}
	
	public TextString(String string)
	{
		// Null becomes the empty string, so later String calls on value do not throw for a null
		// argument.
		value = string != null ? string : "";
	}
	
	public static TextString fromChar(char c)
	{
		return new TextString(new String(new char[]{ c }));
	}
	
	/**
	 * Goes through setFormatted, so the English locale applies; formatString must not be null,
	 * since its value is read directly.
	 */
	public static TextString format(TextString formatString, Object...params)
	{
		TextString		s = new TextString();
		s.setFormatted(formatString.value, params);
		return s;
	}
	
	public static TextString fromBytes(byte[] bytes, int byteCount, StringEncoding encoding)
	{
		TextString		s = new TextString();
		s.setBytesWithEncoding(bytes, 0, byteCount, encoding);
		return s;
	}
	
	/**
	 * Keeps exactly charCount chars, zero chars included, unlike setChars, which stops at the
	 * first zero.
	 */
	public static TextString fromChars(char[] chars, int charCount)
	{
		return new TextString(new String(chars, 0, charCount));
	}
	
	public static TextString create()
	{
		return new TextString();
	}
	
	public char charAt(int पदच्युति)
	{
		return value.charAt(पदच्युति);
	}
	
	public int indexOf(char c, int startIndex)
	{
		return value.indexOf(c, startIndex);
	}
	
	public TextRange rangeOfCharSet(CharArrayHolder charSet)
	{
		return rangeOfCharSet(charSet, 0, new TextRange(0, length()));
	}
	
	/**
	 * Looks up each char of the set inside the range and keeps the earliest hit, or the latest
	 * when searching backwards; a hit is one char long. Example: "a,b;c" with set {';', ','} gives
	 * start 1 forwards and 3 backwards. A miss gives start Integer.MAX_VALUE with length 1.
	 */
	public TextRange rangeOfCharSet(CharArrayHolder charSet, int options, TextRange searchRange)
	{
		// option bit 4: search backwards
		boolean			reverse = (options & 4) != 0;
		int				end = searchRange.start + searchRange.length;
		int				match = -1;
		
		for (char c : charSet.chars)
		{
			int			index = reverse ? value.lastIndexOf(c, end - 1) : value.indexOf(c, searchRange.start);
			
			// lastIndexOf can return an index before searchRange.start, so a reverse hit is also
			// checked on that side.
			if (index == -1 || index < searchRange.start || index >= end)
				continue;
			
			if ( match == -1 || (reverse && index > match) || (!reverse && index < match) )
				match = index;
		}
		
		return match != -1 ? new TextRange(match, 1) : new TextRange(Integer.MAX_VALUE, 1);
	}

	public TextRange rangeOfText(TextString target, int options, TextRange searchRange)
	{
		return rangeOfString(target.value, options, searchRange);
	}
	
	/**
	 * Returns target's start and length, or start Integer.MAX_VALUE with length 0 on a miss.
	 * Case-insensitive searches run their own loop; the others use indexOf or lastIndexOf and drop
	 * hits that fall outside the range.
	 */
	public TextRange rangeOfString(String target, int options, TextRange searchRange)
	{
		int					targetLength = target.length();
		int					index = -1;
		
		// A target longer than the range, a negative start, an empty range or a range past the end
		// of the text leaves index at -1. This also keeps the charAt reads below inside the
		// string.
		if (targetLength > searchRange.length || searchRange.start < 0 || searchRange.length <= 0 || searchRange.start + searchRange.length > value.length())
		{
		}
		else
		{
			// option bit 4: search backwards, bit 1: ignore case
			boolean				reverse = (options & 4) != 0;
			boolean				ignoreCase = (options & 1) != 0;
			
			if (ignoreCase)
			{
				char[]				low = new char[targetLength];
				char[]				up = new char[targetLength];
				
				for (int j = 0; j < targetLength; ++ j)
				{
					char			c = target.charAt(j);
						
					low[j] = Character.toLowerCase(c);
					up[j] = Character.toUpperCase(c);
				}
				
				int						end;
				
				// index is the first candidate start and end is one step past the last one.
				// Example: range (2, 5) with a 3-char target visits 2, 3, 4 forwards (end 5) and
				// 4, 3, 2 backwards (end 1).
				index = reverse ? searchRange.start + searchRange.length - targetLength : searchRange.start;
				end = reverse ? searchRange.start - 1 : searchRange.start + searchRange.length - targetLength + 1;
				
				while (index != end)
				{
					int						i = index;
					boolean					match = true;
					
					for (int j = 0; j < targetLength; ++ j)
					{
						char				c = value.charAt(i+j);
						
						// A text char below 'a' is compared with the target char's uppercase form,
						// and one from 'a' to 128 with its lowercase form. Any other char is
						// compared by uppercasing both. So 'Q' in the text matches 'q' in the
						// target through up[j].
						if (c < 'a')
						{
							if (c != up[j])
							{
								match = false;
								break;
							}
						}
						else if (c <= 128)
						{
							if (c != low[j])
							{
								match = false;
								break;
							}
						}
						else
						{
							if (Character.toUpperCase(c) != up[j])
							{
								match = false;
								break;
							}
						}
					}
					
					if (match)
						break;
					else
					{
						if (reverse)
							-- index;
						else
							++ index;
					}
				}
				
				if (index == end)
					index = -1;
			}
			else if (reverse)
			{
				// Starting at the last position where target still fits keeps hits inside the
				// range end; hits before the range start are dropped below.
				index = value.lastIndexOf(target, searchRange.start + searchRange.length - targetLength);
				
				if (index != -1)
				{
					if (index < searchRange.start)
						index = -1;
				}
			}
			else
			{
				index = value.indexOf(target, searchRange.start);
				
				if (index != -1)
				{
					if (target.length() + index > searchRange.start + searchRange.length)
						index = -1;
				}
			}
		}
		
		return index != -1 ? new TextRange(index, target.length()) : new TextRange(Integer.MAX_VALUE, 0);
	}
	
	/**
	 * Writes value in decimal, zero-padded to at least digitCount digits; the minus sign is not
	 * counted, so digitCount is raised by one. Digits come out least significant first and are
	 * each inserted right after any sign, which puts them in order. Example: -42 with digitCount 4
	 * builds "-", "-2", "-42", then "-0042".
	 */
	public TextString setIntPadded(int value, int digitCount)
	{
		super.makeMutable();
		
		int					insertPoint = 0;
		// number of characters written so far, including the sign
		int					i = 0;
		StringBuilder		builder = new StringBuilder();
		
		// Zero skips the digit loop and is written by the do-while as digitCount zeros, but at
		// least one: digitCount 3 gives "000", and 0 gives "0".
		if (value != 0)
		{
			if (value < 0)
			{
				value = -value;
				builder.append('-');
				++ digitCount;
				insertPoint = 1;
				i = 1;
			}
			while (value > 0)
			{
				int				digit = value % 10;
				
				if (i == insertPoint)
				{
					++ i;
					builder.append((char)(digit + '0'));
				}
				else
				{
					++ i;
					builder.insert(insertPoint, (char)(digit + '0'));
				}
				
				value /= 10;
			}
			while (i < digitCount)
			{
				++ i;
				builder.insert(insertPoint, '0');
			}
		}
		else
			do
				builder.append('0');
			while (--digitCount > 0);
			
		this.value = builder.toString();
		return this;
	}

	/**
	 * Locale.ENGLISH fixes locale-dependent output, such as the decimal separator, regardless of
	 * the default locale.
	 */
	public TextString setFormatted(String formatString, Object... params)
	{
		super.makeMutable();
		value = String.format(Locale.ENGLISH, formatString, params);
		return this;
	}
	
	/**
	 * UTF-8 goes through the charset decoder. For NSUnicodeStringEncoding each char is built from
	 * two bytes, low byte first, so {0x41, 0x01} gives char 0x0141. Every other encoding maps each
	 * byte to one char from 0 to 255.
	 */
	public TextString setBytesWithEncoding(byte[] bytes, int byteOffset, int byteCount, StringEncoding encoding)
	{
		super.makeMutable();
		
		if (encoding == StringEncoding.NSUTF8StringEncoding)
			value = new String(bytes, byteOffset, byteCount, Charset.forName("UTF-8"));
		else
		{
			StringBuilder		builder = new StringBuilder(byteCount);
			int					i = byteOffset;
			
			while (byteCount > 0)
			{
				if (encoding == StringEncoding.NSUnicodeStringEncoding)
				{
					builder.append((char)((bytes[i] & 0xFF) | ((bytes[i+1] & 0xFF) << 8)));
					byteCount -= 2;
					i += 2;
				}
				else
				{
					builder.append((char)(bytes[i] & 0xFF));
					-- byteCount;
					++ i;
				}
			}
		
			value = builder.toString();
		}
		
		return this;
	}
	
	/**
	 * Copies at most charCount chars and stops at the first zero char, which is not kept: {'h',
	 * 'i', 0, 'x'} with count 4 gives "hi".
	 */
	public TextString setChars(char[] chars, int charOffset, int charCount)
	{
		super.makeMutable();
		
		StringBuilder			builder = new StringBuilder();
		
		while (--charCount >= 0)
		{
			char				c = chars[charOffset++];
			
			if (c == 0)
				break;
			
			builder.append(c);
		}
		
		value = new String(builder);
		return this;
	}
	
	/**
	 * Writes each char of rangeInString as two bytes, low byte first, at byteOffset + 2 * i, so
	 * char 0x0141 becomes 0x41 then 0x01. The array needs 2 * rangeInString.length bytes from
	 * byteOffset.
	 */
	public void copyToBytes(byte[] bytes, int byteOffset, int byteCount, StringEncoding encoding, int includeTrailingZero, TextRange rangeInString)
	{
		for (int i = 0; i < rangeInString.length; ++ i)
		{
			char		c = value.charAt(rangeInString.start + i);
			
			bytes[byteOffset + 0 + i * 2] = (byte)(c & 0xFF);
			bytes[byteOffset + 1 + i * 2] = (byte)((c & 0xFF00) >> 8);
		}
	}
	
	/**
	 * Fills chars[0] to chars[length() - 1], last first, so the array must hold at least length()
	 * elements.
	 */
	public void copyToChars(char[] chars)
	{
		int			i = length();
		
		while (--i >= 0)
			chars[i] = value.charAt(i);
	}
	
	public int lastIndexOf(char c, int startIndex)
	{
		return value.lastIndexOf(c, startIndex);
	}
	
	public TextRange rangeOfFromStart(TextString target, int options)
	{
		return rangeOfText(target, options, new TextRange(0, length()));
	}
	
	public TextRange rangeOfStringFrom(String target, int options)
	{
		return rangeOfString(target, options, new TextRange(0, length()));
	}
	
	public TextString setChar(char c)
	{
		super.makeMutable();
		
		value = "" + c;
		return this;
	}
	
	public TextString substringFrom(int startIndex)
	{
		return new TextString(value.substring(startIndex));
	}
	
	/**
	 * The end is start + length, exclusive; String.substring throws if either index falls outside
	 * the text.
	 */
	public TextString substringInRange(TextRange range)
	{
		return new TextString(value.substring(range.start, range.start + range.length));
	}
	
	public TextString formatWith(TextString formatString, Object... params)
	{
		return setFormatted(formatString.value, params);
	}
	
	@Override
	public RefCounted makeMutable()
	{
		return ensureMutable();
	}
	
	public TextString substringTo(int endIndex)
	{
		return new TextString(value.substring(0, endIndex));
	}
	
	public TextString setText(TextString other)
	{
		return setString(other.value);
	}
	
	/**
	 * Each one-liner below forwards to another method of this class; substringInRange(int) behaves
	 * as substringFrom.
	 */
	public TextString initWithText(TextString other) { return setText(other); }
	public TextString initWithString(String value) { return setString(value); }
	public TextString init() { return setString(""); }
	public TextString setFrom(TextString other) { return setText(other); }
	public TextString setFrom(String value) { return setString(value); }
	public int compareValue(TextString target) { return compare(target); }
	public int compareIgnoreCaseOther(TextString target) { return compareIgnoreCase(target); }
	public void getChars(char[] chars) { copyToChars(chars); }
	public void getBytes(byte[] bytes, int byteOffset, int byteCount, StringEncoding encoding, int includeTrailingZero, TextRange rangeInString) { copyToBytes(bytes, byteOffset, byteCount, encoding, includeTrailingZero, rangeInString); }
	public double toDouble() { return doubleValue(); }
	public int toInt() { return intValue(); }
	public int compareOther(TextString target) { return compare(target); }
	public String toJavaString() { return toString(); }
	public TextString substringInRange(int startIndex) { return substringFrom(startIndex); }

	public TextString setString(String value)
	{
		super.makeMutable();
		this.value = value != null ? value : "";
		return this;
	}
	
	/**
	 * String.compareTo may return any magnitude, so the result is reduced to -1, 0 or 1.
	 */
	public int compareTo(String target)
	{
		int				match = value.compareTo(target);
		
		return match == 0 ? 0 : (match < 0 ? -1 : 1);
	}
	
	public TextRange rangeOfFirst(TextString target)
	{
		return rangeOfFromStart(target, 0);
	}

	public TextString ensureMutable()
	{
		// This must call super.makeMutable: makeMutable is overridden to call ensureMutable, so an
		// unqualified call would recurse without end.
		super.makeMutable();
		
		return this;
	}

	public int compareIgnoreCase(String target)
	{
		int				match = value.compareToIgnoreCase(target);
		
		return match == 0 ? 0 : (match < 0 ? -1 : 1);
	}

	public int compare(TextString target)
	{
		int				match = value.compareTo(target.value);
		
		return match == 0 ? 0 : (match < 0 ? -1 : 1);
	}

	public int length()
	{
		return value.length();
	}

	public int compareTo(TextString target)
	{
		int				match = value.compareTo(target.value);
		
		return match == 0 ? 0 : (match < 0 ? -1 : 1);
	}

	/**
	 * Skips leading chars up to and including space, takes an optional sign and the digits after
	 * it, and parses only that prefix. Example: "  -12ab" gives start 2 and i 5, so "-12" yields
	 * -12. With no digit, or a prefix Integer.valueOf rejects such as an out-of-range number, the
	 * result is 0.
	 */
	public int intValue()
	{
		int				value = 0;
		
		try
		{
			int			n = this.value.length();
			int			i = 0;
			
			while (i < n && this.value.charAt(i) <= ' ')
				i++;
			
			if (i < n)
			{
				char		sign = this.value.charAt(i);
				int			start;
				boolean		foundDigit = false;
				
				// '+' is skipped by moving start past it, while '-' stays inside the parsed
				// substring.
				if (sign == '+')
					start = ++i;
				else if (sign == '-')
					start = i++;
				else
					start = i;
				
				while (i < n)
				{
					sign = this.value.charAt(i);
					if (sign < '0' || sign > '9')
						break;
					i++;
					foundDigit = true;
				}
				
				
				if (foundDigit)
					value = Integer.valueOf( (start == 0 && i == n) ? this.value : this.value.substring(start,  i));
			}
		}
		catch (Exception ex)
		{
		}
		
		return value;
	}

	public int compareIgnoreCase(TextString target)
	{
		int				match = value.compareToIgnoreCase(target.value);
		
		return match == 0 ? 0 : (match < 0 ? -1 : 1);
	}

	public long longValue()
	{
		long		value = 0;
		
		try
		{
			int			n = this.value.length();
			int			i = 0;
			
			while (i < n && this.value.charAt(i) <= ' ')
				i++;
			
			if (i < n)
			{
				char		sign = this.value.charAt(i);
				int			start;
				boolean		foundDigit = false;
				
				if (sign == '+')
					start = ++i;
				else if (sign == '-')
					start = i++;
				else
					start = i;
				
				while (i < n)
				{
					sign = this.value.charAt(i);
					if (sign < '0' || sign > '9')
						break;
					i++;
					foundDigit = true;
				}
				
				
				if (foundDigit)
					value = Long.valueOf( (start == 0 && i == n) ? this.value : this.value.substring(start,  i));
			}
		}
		catch (Exception ex)
		{
		}
		
		return value;
	}

	public float floatValue()
	{
		return (float)doubleValue();
	}

	/**
	 * Extends the intValue scan with an optional fraction and exponent. Example: "3.5e2x" parses
	 * "3.5e2" as 350.0, and ".5" gives 0.5 because digits after the point count. "-." has no digit
	 * and gives 0.
	 */
	public double doubleValue()
	{
		double		value = 0;
		
		try
		{
			int			n = this.value.length();
			int			i = 0;
			
			while (i < n && this.value.charAt(i) <= ' ')
				i++;
			
			if (i < n)
			{
				char		sign = this.value.charAt(i);
				int			start;
				boolean		foundDigit = false;
				
				if (sign == '+')
					start = ++i;
				else if (sign == '-')
					start = i++;
				else
					start = i;
				
				while (i < n)
				{
					sign = this.value.charAt(i);
					if (sign < '0' || sign > '9')
						break;
					i++;
					foundDigit = true;
				}
				
				if (i < n && this.value.charAt(i) == '.')
				{
					++ i;
					while (i < n)
					{
						sign = this.value.charAt(i);
						if (sign < '0' || sign > '9')
							break;
						i++;
						foundDigit = true;
					}
				}
				
				if (foundDigit && i < n)
				{
					sign = this.value.charAt(i);
					
					if (sign == 'e' || sign == 'E')
					{
						int			expEnd = i + 1;
						
						if (expEnd < n )
						{
							sign = this.value.charAt(expEnd);
							if (sign == '+' || sign == '-')
								++ expEnd;
							
							boolean		foundExpDigit = false;
							while (expEnd < n)
							{
								sign = this.value.charAt(expEnd);
								if (sign < '0' || sign > '9')
									break;
								expEnd++;
								foundExpDigit = true;
							}
							
							// the exponent is only taken when it has digits
							if (foundExpDigit)
								i = expEnd;
						}
					}
				}
				
				if (foundDigit)
					value = Double.valueOf( (start == 0 && i == n) ? this.value : this.value.substring(start,  i));
			}
		}
		catch (Exception ex)
		{
		}
		
		return value;
	}

	public TextString toLowerCase()
	{
		return new TextString(value.toLowerCase());
	}
	
	public TextString toUpperCase()
	{
		return new TextString(value.toUpperCase());
	}
	
	/**
	 * Returns the UTF-8 bytes followed by one zero byte. UTF-8 is a charset every Java platform
	 * must support, so the catch, which returns a lone zero byte, is not expected to run.
	 */
	public byte[] toCStringBytes()
	{
		try
		{
			byte[]		bytes = value.getBytes("UTF-8");
			int			n = bytes.length;
			byte[]		zeroTerminated = new byte[n+1];
			
			System.arraycopy(bytes, 0, zeroTerminated, 0, n);
			zeroTerminated[n] = 0;
			
			return zeroTerminated;
		}
		catch (UnsupportedEncodingException e)
		{
			return new byte[1];
		}
	}
	
	public String toString()
	{
		return value;
	}
}
