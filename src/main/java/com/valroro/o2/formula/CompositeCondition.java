/*
 * Combines a CharFlagsFloatBoundsNode (left) and a FlagCondition (right) into one format rule.
 * Reading, writing and acceptance each handle left and then right, joined with && so that right is
 * skipped once left fails. The length is the sum of both parts' estimated sizes. compareRangeFull
 * forwards to the FloatQuadBounds held inside the right part.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CompositeCondition extends FormatRule
{
  protected CharFlagsFloatBoundsNode left = new CharFlagsFloatBoundsNode ();
  protected FlagCondition right = new FlagCondition ();

  
  @Override
  /*virtual*/ public int length ( FormatChar formatter )
  {
    // The formatter argument is ignored; the size comes only from the two parts.
    return ( (int)( getLeft().estimateSize() + getRight().estimateSize() ) );
  }
  
  
  @Override
  /*virtual*/ public boolean parseBytes ( FormatChar formatter
      , LittleEndianReader target
      , int stateFlags)
  {
    // Left is parsed before right; if left fails, right's matchBits is never called and false is
    // returned.
    return ( getLeft().readFrom(target) && getRight().matchBits(target) );
  }
  
  
  @Override
  /*virtual*/ public boolean writeBytes ( FormatChar formatter
      , PaddingWriter output )
  {
    // The write order matches the parse order, left then right, and it stops at the first failure.
    return (getLeft().matches(output) && getRight().matchRange(output) );
  }
  
  
  @Override
  /*virtual*/ public boolean hasChar ( char c )
  {
    // Matches only 0x87a, and only while getRuleCount() is below the right record's code.
    return ( (c == 0x87a) && (this.getRuleCount() < getRight().getCode()) );
  }


  public CharFlagsFloatBoundsNode getLeft()
  {
    return this.left;
  }


  public void releaseLeft()
  {
    this.left = null;
  }


  public FlagCondition getRight()
  {
    return this.right;
  }


  public void releaseRight()
  {
    this.right = null;
  }


  public CompositeCondition()
  {
    super();
  }


  @Override
  /*virtual*/ public boolean accepts(CharRange range)
  {
    // removeUnaccepted runs even when the range is inactive; an inactive range returns true
    // without consulting either part.
    removeUnaccepted(range);
    boolean actually = true;

    if ( range.isActive() )
    {
      actually = getLeft ().accepts (range) &&
        getRight ().accepts (range);
    }

    return actually;
  }


  @Override
  /*virtual*/ public boolean compareRangeFull
  (CharHolder a_struct
      , CharHolder a_low
      , CharHolder a_high
      , CharHolder a_padding)
  {
    // getRight().getLeft() is the FlagCondition's FloatQuadBounds, which copies its values into
    // the four holders.
    return getRight().getLeft().copyTo
      ( a_struct, a_low, a_high, a_padding );
  }
  
  
  
  @Override
  /*virtual*/ public void onDealloc()
  {
    // Both parts are dropped by clearing the references, without calling release on them.
    this.releaseLeft();
    this.releaseRight();
  }
}
