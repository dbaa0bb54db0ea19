/*
 * Represents an XML name held either as a TextString (nameValue) or as a slice of a shared char
 * array (nameChars, nameStart, nameLength). Readers use nameValue when it is present and fall back
 * to the slice, except matchesChars, which looks only at the slice. It compares against plain and
 * prefixed names, extracts the prefix before ':' and writes UTF-8 through consume, while copy and
 * consumeWithFlags here return null and false for subclasses such as AttributeValue to override.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class QualifiedName
  extends RefCounted
{
  public char[] nameChars;
  public int nameStart;
  public int nameLength;
  public TextString nameValue;
  
  /**
   * Returns a reference for the caller to release: the retained nameValue, a freshly decoded
   * slice, or BinaryIo.getScratchBuffer() for an empty slice.
   */
  public TextString resolveValue()
  {
    TextString localTextString1;
    if (nameValue != null) {
      localTextString1 = nameValue == null ? null : (TextString)nameValue.retain();
    } else {
      localTextString1 = nameLength > 0 ? 
      
        BinaryIo.decodeChars(nameChars, nameStart, nameLength) : BinaryIo.getScratchBuffer();
    }
    return localTextString1;
  }
  
  public QualifiedName(TextString paramTextString)
  {
    nameChars = null;
    nameStart = 0;
    nameLength = 0;
    nameValue = 
    
      BinaryIo.toOperand(paramTextString, false, 
      FormatConstants.TriState._invalid_bool);
  }
  
  public QualifiedName(char[] paramArrayOfChar, int paramInt)
  {
    nameChars = paramArrayOfChar;
    nameStart = 0;
    nameLength = paramInt;
    nameValue = null;
  }
  
  public QualifiedName(char[] paramArrayOfChar, int paramInt1, int paramInt2)
  {
    nameChars = paramArrayOfChar;
    nameStart = paramInt1;
    nameLength = paramInt2;
    nameValue = null;
  }
  
  /**
   * Checks whether the name equals prefix + ':' + local, or just local when the prefix is empty.
   * For prefix "xml" and local "lang", m is 3 + 1 + 4 = 8, so only an 8-char name is compared: the
   * 3 prefix chars, the ':' at index 3, then "lang" from index 4.
   */
  public boolean matchesQualified(TextString paramTextString, String paramString)
  {
    boolean bool1 = false;
    boolean bool2 = true;
    int i = BinaryIo.lengthOf2(paramTextString);
    
    int i3 = paramString == null ? 0 : paramString.length();
    // expected length of "prefix:local", or of "local" without a prefix
    int m = i == 0 ? i3 : i + 1 + i3;
    if (!BinaryIo.isBlank(nameValue))
    {
      if (BinaryIo.lengthOf2(nameValue) == m)
      {
        if (i != 0)
        {
          int j = 0;
          while (j < i)
          {
            if (BinaryIo.charAt2(paramTextString, j) != 
              BinaryIo.charAt2(nameValue, j))
            {
              bool2 = false;
              break;
            }
            j++;
          }
          if (bool2)
          {
            int k = j;
            if (i > 0)
            {
              k = j + 1;
              bool2 = BinaryIo.charAt2(nameValue, j) == ':';
            }
            if (bool2)
            {
              for (int n = 0; n < i3; n++)
              {
                if (paramString.charAt(n) != BinaryIo.charAt2(nameValue, k)) {
                  return bool1;
                }
                k++;
              }
            }
          }
          return bool2;
        }
        bool1 = BinaryIo.matchesText(nameValue, paramString);
      }
    }
    else if ((m == nameLength) && ((i == 0) || (
    
      (nameChars[(nameStart + i)] == ':'))))
    {
      // The slice path checks length and the ':' position up front, then compares prefix and local
      // part in one pass.
      int j;
      for (j = 0; j < i; j++) {
        if (BinaryIo.charAt2(paramTextString, j) != 
          nameChars[(nameStart + j)])
        {
          bool2 = false;
          break;
        }
      }
      if (bool2)
      {
        if (i > 0) {
          j++;
        }
        for (int k = 0; k < i3; k++)
        {
          if (paramString.charAt(k) != nameChars[(nameStart + j)]) {
            return bool1;
          }
          j++;
        }
      }
      return bool2;
    }
    return bool1;
  }
  
  /**
   * Writes the name as UTF-8; an empty raw name writes nothing and still reports success.
   */
  public boolean consume(PaddingWriter paramPaddingWriter)
  {
    boolean bool = false;
    if (nameValue != null)
    {
      if (BinaryIo.writeUtf8String(paramPaddingWriter, nameValue, false)) {
        bool = true;
      } else {
        bool = false;
      }
    }
    else
    {
      bool = true;
      if (nameLength > 0)
      {
        TextString localTextString = BinaryIo.decodeChars(nameChars, nameStart, nameLength);
        bool = BinaryIo.writeUtf8String(paramPaddingWriter, localTextString, false);
        localTextString.release();
      }
    }
    return bool;
  }
  
  public boolean consumeWithFlags(PaddingWriter paramPaddingWriter, FormatConstants.TriState paramTriState)
  {
    FormatConstants.TriState localTriState = FormatConstants.TriState._invalid_bool;
    return false;
  }
  
  /**
   * Compares only the raw slice, ignoring nameValue; equal length and equal chars give true.
   */
  public boolean matchesChars(char[] paramArrayOfChar, int paramInt1, int paramInt2)
  {
    boolean bool = false;
    if (paramInt2 == nameLength)
    {
      for (int i = 0; i < paramInt2; i++) {
        if (paramArrayOfChar[(paramInt1 + i)] != nameChars[(nameStart + i)])
        {
          return bool;
        }
      }
      bool = true;
    }
    return bool;
  }
  
  /**
   * The identity check keeps an assignment of the current string from releasing it before it is
   * retained again.
   */
  public void setNameValue(TextString paramTextString)
  {
    if (nameValue != paramTextString)
    {
      if (nameValue != null)
      {
        nameValue.release();
        nameValue = null;
      }
      nameValue = 
      
        (TextString)(paramTextString != null ? paramTextString.retain() : null);
    }
  }
  
  /**
   * Only the slice changes; when nameValue is set, methods that prefer it keep using it.
   */
  public void setNameChars(char[] paramArrayOfChar, int paramInt1, int paramInt2)
  {
    nameChars = paramArrayOfChar;
    nameStart = paramInt1;
    nameLength = paramInt2;
  }
  
  /**
   * A null string counts as length 0, so it matches only an empty raw name.
   */
  public boolean equalsName(String paramString)
  {
    boolean bool = false;
    if (nameValue != null)
    {
      bool = BinaryIo.matchesText(nameValue, paramString);
    }
    else
    {
      int i = paramString == null ? 0 : paramString.length();
      if (i != nameLength)
      {
        bool = false;
      }
      else
      {
        for (int j = 0; j < nameLength; j++)
        {
          int k = paramString.charAt(j);
          int m = nameChars[(nameStart + j)];
          if (k != m)
          {
            return false;
          }
        }
        bool = true;
      }
    }
    return bool;
  }
  
  public QualifiedName copy()
  {
    return null;
  }
  
  /**
   * Returns the text before the first ':', or null when there is none; for "xml:lang" that is
   * "xml". The raw branch decodes a new string from the slice.
   */
  public TextString getPrefix()
  {
    TextString localTextString = null;
    if (!BinaryIo.isBlank(nameValue))
    {
      int i = BinaryIo.indexOfChar(nameValue, ':');
      localTextString = i == -1 ? null : 
      
        BinaryIo.leftPart(nameValue, i);
    }
    else if (nameLength > 0)
    {
      for (int j = 0; j < nameLength; j++)
      {
        int k = nameChars[(nameStart + j)];
        if (k == 58)
        {
          return BinaryIo.decodeChars(nameChars, nameStart, j);
        }
      }
    }
    return localTextString;
  }
  
  @Override
  public void onDealloc()
  {
    if (nameValue != null)
    {
      nameValue.release();
      nameValue = null;
    }
  }
}
