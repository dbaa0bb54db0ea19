/*
 * Holds an attribute as an inherited name plus a value kept either as a retained TextString
 * (valueObj) or as a raw char slice, and every reader uses valueObj when it is set. The stored
 * value may still carry its quote characters, so the numeric getters, getValue and matchesString
 * strip them before working. consumeWithFlags writes name, '=' and value in that order, and copy,
 * setValue and onDealloc keep the reference count on valueObj balanced with the constructors.
 */
package com.valroro.o2.xml;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;

public class AttributeValue
  extends QualifiedName
{
  public char[] valueChars;
  public int valueStart;
  public int valueLength;
  public TextString valueObj;
  
  public AttributeValue(TextString paramTextString1, TextString paramTextString2)
  {
    super(paramTextString1);
    valueChars = null;
    valueStart = 0;
    valueLength = 0;
    valueObj = ((TextString)(paramTextString2 != null ? paramTextString2.retain() : null));
  }
  
  public AttributeValue(char[] paramArrayOfChar, int paramInt1, int paramInt2, TextString paramTextString, boolean paramBoolean)
  {
    super(paramArrayOfChar, paramInt1, paramInt2);
    valueChars = null;
    valueStart = 0;
    valueLength = 0;
    valueObj = ((TextString)(paramTextString != null ? paramTextString.retain() : null));
  }
  
  /**
   * Stores references to both arrays without copying, so they must stay unchanged while this
   * object reads them.
   */
  public AttributeValue(char[] paramArrayOfChar1, int paramInt1, int paramInt2, char[] paramArrayOfChar2, int paramInt3, int paramInt4)
  {
    super(paramArrayOfChar1, paramInt1, paramInt2);
    valueChars = paramArrayOfChar2;
    valueStart = paramInt3;
    valueLength = paramInt4;
    valueObj = null;
  }
  
  /**
   * For a quoted string value such as "-42", the sign at index 1 moves the scan to index 2, digits
   * 4 and 2 build 42, the closing quote stops the loop and -42 is returned; an unquoted string
   * value goes to TextString.intValue instead.
   */
  public int getIntValue()
  {
    int i = 0;
    int negative = 1;
    int result;
    if (valueObj != null)
    {
      char c = valueObj.charAt(0);
      if ((c != '"') && (c != '\'')) {
        return valueObj.intValue();
      }
      // the closing quote ends the digit loop
      int len = valueObj.length() - 2;
      int pos = 2;
      char sign = valueObj.charAt(1);
      if (sign == '+')
      {
        negative = 0;
      }
      else if (sign != '-')
      {
        // No sign: the char right after the quote is already the first digit.
        negative = 0;
        pos = 1;
      }
      result = 0;
      while (i < len)
      {
        int digit = valueObj.charAt(pos++);
        if ((digit < 48) || (digit > 57)) {
          break;
        }
        result = result * 10 + (digit - 48);
        i++;
      }
    }
    else
    {
      int pos = valueStart;
      int len = valueLength;
      char c = valueChars[pos];
      // In the raw slice the quote is optional; a quoted slice loses its opening quote and two
      // chars of count.
      if ((c == '"') || (c == '\''))
      {
        pos++;
        len -= 2;
      }
      char sign = valueChars[pos];
      if (sign == '+')
      {
        pos++;
        negative = 0;
      }
      else if (sign == '-')
      {
        pos++;
      }
      else
      {
        negative = 0;
      }
      result = 0;
      while (i < len)
      {
        int digit = valueChars[pos++];
        if ((digit < 48) || (digit > 57)) {
          break;
        }
        result = result * 10 + (digit - 48);
        i++;
      }
    }
    return negative != 0 ? -result : result;
  }
  
  /**
   * Returns the value without one quote at each end, decoded and, when the flag is true,
   * entity-unescaped; a value left empty, such as two quotes alone, gives
   * BinaryIo.getScratchBuffer() instead.
   */
  public TextString getValue(boolean paramBoolean)
  {
    char[] arrayOfChar = valueChars;
    int i1 = valueStart;
    int k = valueLength;
    TextString localTextString1;
    if (valueObj != null)
    {
      k = BinaryIo.lengthOf2(valueObj);
      arrayOfChar = new char[k + 1];
      valueObj.copyToChars(arrayOfChar);
      i1 = 0;
    }
    // The k > 0 guards keep a one-char or empty value from being indexed out of range, and the two
    // checks are independent, so a quote at only one end is still removed.
    if (k > 0)
    {
      char c2 = arrayOfChar[i1];
      if ((c2 == '"') || (c2 == '\''))
      {
        i1++;
        k--;
      }
    }
    if (k > 0)
    {
      char c2 = arrayOfChar[(i1 + k - 1)];
      if ((c2 == '"') || (c2 == '\''))
      {
        k--;
      }
    }
    if (k > 0)
    {
      localTextString1 = BinaryIo.decodeChars(arrayOfChar, i1, k);
      if (paramBoolean) {
        localTextString1 = EncryptionParser.unescapeEntities(localTextString1);
      }
    }
    else
    {
      localTextString1 = BinaryIo.getScratchBuffer();
    }
    return localTextString1;
  }
  
  public void setValue(TextString paramTextString, boolean paramBoolean1, boolean paramBoolean2)
  {
    valueChars = null;
    valueStart = 0;
    valueLength = 0;
    if (valueObj != null)
    {
      valueObj.release();
      valueObj = null;
    }
    boolean bool = false;
    if ((paramBoolean1) || (paramBoolean2))
    {
      bool = true;
      // Either flag sends the string through the BinaryIo helpers; quoting also needs the result
      // to be an EditableString, or the cast throws ClassCastException.
      paramTextString = BinaryIo.wrapObjectOrNull(paramTextString, paramBoolean2);
      if (paramBoolean1) {
        paramTextString = BinaryIo.copyIfNeeded(paramTextString, true);
      }
      if (paramBoolean2)
      {
        EditableString localEditableString = (EditableString)paramTextString;
        BinaryIo.prependChar(localEditableString, '"');
        BinaryIo.appendChar(localEditableString, '"');
      }
    }
    valueObj = 
      ((TextString)(paramTextString != null ? paramTextString.retain() : null));
    // Drops the reference to a helper-produced string once valueObj has retained it; a string
    // passed with both flags false is only retained.
    if ((bool) && (paramTextString != null)) {
      paramTextString.release();
    }
  }
  
  /**
   * A null argument matches only a value that is empty after quote stripping.
   */
  public boolean matchesValue(TextString paramTextString)
  {
    return matchesString(paramTextString == null ? null : paramTextString.toString());
  }
  
  /**
   * A raw slice of only ASCII chars is written one byte per char, otherwise it is decoded and
   * written as UTF-8; once any write fails, later writes are skipped and false is returned.
   */
  @Override
  public boolean consumeWithFlags(PaddingWriter paramPaddingWriter, FormatConstants.TriState paramTriState)
  {
    FormatConstants.TriState localTriState = FormatConstants.TriState._invalid_bool;
    boolean bool = consume(paramPaddingWriter);
    
    if ((bool) && (!BinaryIo.writeByte(paramPaddingWriter, (byte)61))) {
      bool = false;
    }
    if (valueObj != null)
    {
      if ((bool) && (!BinaryIo.writeUtf8String(paramPaddingWriter, valueObj, false))) {
        bool = false;
      }
    }
    else if (BinaryIo.containsNonAscii(valueChars, valueStart, valueLength))
    {
      TextString localObject = BinaryIo.decodeChars(valueChars, valueStart, valueLength);
      if ((bool) && (!BinaryIo.writeUtf8String(paramPaddingWriter, localObject, false))) {
        bool = false;
      }
      if (localObject != null) {
        localObject.release();
      }
    }
    else
    {
      for (int i = 0; i < valueLength; i++)
      {
        char c = valueChars[(valueStart + i)];
        if ((bool) && (BinaryIo.writeByte(paramPaddingWriter, (byte)c))) {
          bool = true;
        } else {
          bool = false;
        }
      }
    }
    return bool; }
  
  /**
   * Compares the value, quotes stripped, with the string char by char; each '&' to ';' run counts
   * as the one char EncryptionParser.decodeEntity returns for the text before ';', an '&' with no
   * later ';' is compared literally, and the match fails once the string runs out first.
   */
  public boolean matchesString(String paramString) {
    boolean bool1 = false;
    int i5 = paramString == null ? 0 : paramString.length();
    
    if (valueObj != null)
    {
      int k = valueObj.length();
      int i3;
      char c = valueObj.charAt(0);
      if ((c == '"') || (c == '\''))
      {
        k -= 2;
        i3 = 1;
      }
      else
      {
        i3 = 0;
      }
      int i4 = 0;
      int i6 = 0;
      boolean bool2 = true;
      while ((bool2) && (i4 < k))
      {
        if (i6 >= i5) {
          return bool1;
        }
        c = valueObj.charAt(i3);
        if (c == '&')
        {
          // an entity reference runs up to the next ';'
          int i7 = i4 + 1;
          int i = i3 + 1;
          int i2 = 0;
          while (i7 < k)
          {
            if (valueObj.charAt(i) == ';')
            {
              i2 = i;
              break;
            }
            i7++;
            i++;
          }
          if (i2 > 0)
          {
            TextString localObject = BinaryIo.substring(valueObj, i3, i2 - i3);
            c = EncryptionParser.decodeEntity(localObject);
            if (localObject != null) {
              localObject.release();
            }
            i4 = i7;
            i3 = i2;
          }
        }
        int j = i6 + 1;
        char c2 = paramString.charAt(i6);
        bool2 = c == c2;
        i4++;
        i3++;
        i6 = j;
      }
      return bool2;
    }
    
    int i3 = valueStart;
    int k = valueLength;
    char c = valueChars[i3];
    if ((c == '"') || (c == '\''))
    {
      k -= 2;
      i3++;
    }
    int i4 = 0;
    int i6 = 0;
    boolean bool2 = true;
    while ((bool2) && (i4 < k))
    {
      if (i6 >= i5) {
        return bool1;
      }
      c = valueChars[i3];
      // Example: for the 9-char slice "a&amp;b" with quotes, k is 7 and i3 starts at 1; at i3 = 2
      // the scan finds ';' at 6, decodeEntity gets chars 2 to 5, and the increments below move i3
      // to 7, the 'b'.
      if (c == '&')
      {
        // an entity reference runs up to the next ';'
        int i7 = i4 + 1;
        int i = i3 + 1;
        int i2 = 0;
        while (i7 < k)
        {
          if (valueChars[i] == ';')
          {
            i2 = i;
            break;
          }
          i7++;
          i++;
        }
        if (i2 > 0)
        {
          TextString localObject = BinaryIo.decodeChars(valueChars, i3, i2 - i3);
          c = EncryptionParser.decodeEntity(localObject);
          if (localObject != null) {
            localObject.release();
          }
          i4 = i7;
          i3 = i2;
        }
      }
      int j = i6 + 1;
      char c2 = paramString.charAt(i6);
      bool2 = c == c2;
      i4++;
      i3++;
      i6 = j;
    }
    return bool2;
  }
  
  /**
   * Strips a surrounding quote pair, judged by the first char, and parses the rest with
   * TextString.doubleValue, so a quoted 2.5 yields the three chars between the quotes.
   */
  public double getDoubleValue()
  {
    double d;
    if (valueObj != null)
    {
      char c = valueObj.charAt(0);
      if ((c == '"') || (c == '\''))
      {
        TextString localTextString = BinaryIo.substring(valueObj, 1, 
          BinaryIo.lengthOf2(valueObj) - 2);
        d = localTextString.doubleValue();
        if (localTextString != null) {
          localTextString.release();
        }
      }
      else
      {
        d = valueObj.doubleValue();
      }
    }
    else
    {
      int i = valueStart;
      int j = valueLength;
      char c = valueChars[i];
      if ((c == '"') || (c == '\''))
      {
        j -= 2;
        i++;
      }
      TextString localTextString = BinaryIo.decodeChars(valueChars, i, j);
      d = localTextString.doubleValue();
      if (localTextString != null) {
        localTextString.release();
      }
    }
    return d;
  }
  
  /**
   * Keeps the representation: a string name goes to the string constructor, while a raw name
   * reuses the same name array, and the same value array too when there is no valueObj.
   */
  @Override
  public QualifiedName copy()
  {
    QualifiedName localQualifiedName = null;
    if (nameValue != null)
    {
      localQualifiedName = new AttributeValue(nameValue, valueObj);
    }
    else if (valueObj != null)
    {
      localQualifiedName = new AttributeValue(nameChars, nameStart, nameLength, valueObj, false);
    }
    else
    {
      localQualifiedName = new AttributeValue(nameChars, 
        nameStart, nameLength, valueChars, valueStart, 
        valueLength);
    }
    return localQualifiedName;
  }
  
  @Override
  public void onDealloc()
  {
    if (valueObj != null)
    {
      valueObj.release();
      valueObj = null;
    }
  }
}
