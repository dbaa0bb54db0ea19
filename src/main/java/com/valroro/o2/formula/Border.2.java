/*
 * Describes one border as a kind, a flag and a colour index, and ranks borders against each other.
 * compareWith puts a set border (kind not 0) above an unset one, then orders by getSortKey, then
 * by weighted colour bytes; min uses it to pick between two borders. getIndex reports 255 for
 * unset or flagged borders, and matches and the colour comparison both read through it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ColorUtils;

public class Border
  extends RefCounted
{
  protected int kind = 0;
  
  // Ranks the border kind for precedence comparisons.
  public int getSortKey()
  {
    // Kinds 0 to 13 map to ranks 0 to 13, each used once; any other kind falls to 0, the rank of
    // kind 0.
    int retval = 0;
    switch (this.kind)
    {
    case 0: 
      retval = 0;
      break;
    case 1: 
      retval = 6;
      break;
    case 2: 
      retval = 11;
      break;
    case 3: 
      retval = 5;
      break;
    case 4: 
      retval = 4;
      break;
    case 5: 
      retval = 12;
      break;
    case 6: 
      retval = 13;
      break;
    case 7: 
      retval = 1;
      break;
    case 8: 
      retval = 10;
      break;
    case 9: 
      retval = 3;
      break;
    case 10: 
      retval = 7;
      break;
    case 11: 
      retval = 2;
      break;
    case 12: 
      retval = 9;
      break;
    case 13: 
      retval = 8;
    }
    return retval;
  }
  
  protected boolean flag = false;
  protected int index = 0;
  
  public Border()
  {
    this.kind = 0;
    this.flag = false;
    // Matches the 255 that getIndex reports for unset borders.
    this.index = 255;
  }
  
  public Border(int _kind, boolean _flag, int _index)
  {
    this.kind = _kind;
    this.flag = _flag;
    this.index = _index;
  }
  
  public Border(Border other)
  {
    this.kind = other.kind;
    this.flag = other.flag;
    this.index = other.index;
  }
  
  public static Border min(Border v1, Border v2)
  {
    // Returns v2 when v1 is null or ranks below v2 by compareWith, else v1; a set border wins over
    // an unset one and ties keep v1.
    Border retval = null;
    if (v1 == null) {
      retval = v2;
    } else if ((v2 != null) && (v1.compareWith(v2) < 0)) {
      retval = v2;
    } else {
      retval = v1;
    }
    return retval;
  }
  
  public int getKind()
  {
    return this.kind;
  }
  
  public boolean matches(Border other)
  {
    boolean retval = false;
    
    // When this border is flagged only other's flag decides; otherwise the raw index must equal
    // other.getIndex(), which is 255 when other is flagged or unset.
    int kind = getKind();
    int otherKind = other.getKind();
    if (kind == otherKind)
    {
      if (this.flag) {
        retval = other.isFlag();
      } else if (this.index == other.getIndex()) {
        retval = true;
      }
    }
    else {
      retval = false;
    }
    return retval;
  }
  
  public int compareWith(Border other)
  {
    int retval = 0;
    
    // Two unset borders are equal at once; if only one is set, it wins outright.
    boolean bSet = getKind() != 0;
    boolean bOtherSet = other.getKind() != 0;
    if ((bSet) || (bOtherSet))
    {
      if (!bOtherSet) {
        retval = 1;
      } else if (!bSet) {
        retval = -1;
      } else {
        retval = 0;
      }
      if (0 == retval)
      {
        int pri = getSortKey();
        int otherPriority = other.getSortKey();
        if (pri > otherPriority) {
          retval = 1;
        } else if (pri < otherPriority) {
          retval = -1;
        } else {
          retval = 0;
        }
        if (0 == retval)
        {
          // On equal kinds the colour with the smaller weighted channel sum ranks higher.
          int c1 = getIndex();
          int c2 = other.getIndex();
          // Only the top three bytes count; e.g. index 0x01020300 gives bytes 1, 2 and 3 and sum 1
          // + 3 + 2×2 = 8. Ties fall back to the sum without the top byte, then to the second byte
          // alone.
          char al1 = (char)(c1 >>> 16 & 0xFF);
          char al2 = (char)(c2 >>> 16 & 0xFF);
          char bl1 = (char)(c1 >>> 8 & 0xFF);
          char bl2 = (char)(c2 >>> 8 & 0xFF);
          int sum1 = (char)(c1 >>> 24 & 0xFF) + bl1 + 2 * al1;
          int sum2 = (char)(c2 >>> 24 & 0xFF) + bl2 + 2 * al2;
          if (sum1 < sum2) {
            retval = 1;
          } else if (sum1 > sum2) {
            retval = -1;
          } else {
            retval = 0;
          }
          if (0 == retval)
          {
            sum1 = bl1 + 2 * al1;
            sum2 = bl2 + 2 * al2;
            if (sum1 < sum2) {
              retval = 1;
            } else if (sum1 > sum2) {
              retval = -1;
            } else {
              retval = 0;
            }
            if (0 == retval)
            {
              if (al1 < al2) {
                retval = 1;
              } else if (al1 > al2) {
                retval = -1;
              } else {
                retval = 0;
              }
            }
          }
        }
      }
    }
    return retval;
  }
  
  public boolean isFlag()
  {
    return this.flag;
  }
  
  public int getIndex()
  {
    return (this.kind != 0) && (!this.flag) ? this.index : 255;
  }
  
  public int getDisplayValue()
  {
    return ColorUtils.ifRenderArgb(getIndex());
  }
  
  @Override
  public void dispose() {}
}
