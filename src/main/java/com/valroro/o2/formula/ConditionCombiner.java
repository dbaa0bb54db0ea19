/*
 * A format rule made of a 16-bit code, a packed word holding a negated bit and a shift, a
 * FloatQuadBounds (left) and a CellCriteriaList (right). parseBytes reads these in that order and
 * writeBytes writes them back in the same order. Both stop at the first failure through &&. length
 * is four bytes for the two 16-bit values plus the sizes of both parts. hasChar is gated by the
 * stored code, while accepts and compareRangeFull delegate to the parts.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ConditionCombiner extends FormatRule
{
  /**
   * Read and written as the first 16-bit value; hasChar compares the rule count against it.
   */
  protected char code = '\0';
  /**
   * Packed into bit 0 of the second 16-bit value.
   */
  protected boolean negated = false;
  /**
   * Packed into bits 1 to 15 of the second 16-bit value.
   */
  protected char shift = '\0';
  protected FloatQuadBounds left = new FloatQuadBounds ();
  protected CellCriteriaList right = new CellCriteriaList ();


  public void setCode (char code)
  {
    this.code = code;
  }


  public void setNegated (boolean flag)
  {
    negated = flag;
  }


  public void setShift (char shift)
  {
    this.shift = shift;
  }


  public char getCode ()
  {
    return code;
  }


  public boolean isNegated ()
  {
    return negated;
  }


  public char getShift ()
  {
    return shift;
  }


  public FloatQuadBounds getLeft()
  {
    return left;
  }


  @Override
  /*virtual*/ public int length (FormatChar formatter)
  {
    // The 4 covers the two 16-bit values, the code and the packed flags word, that precede the
    // parts.
    return ( 4 + getLeft ().estimateSize ()
     + getRight ().estimateSize () );
  }


  @Override
  /*virtual*/ public boolean parseBytes (FormatChar formatter
                                   , LittleEndianReader target
                                   , int stateFlags)
  {
    this.setCode( BinaryIo.readChar2(target));
  
    char tmp = BinaryIo.readChar2(target);

    // Unpacks the word; e.g. 0x0007 gives negated = true and shift = 3.
    setNegated( (tmp & 1) == 1 );
    setShift( (char)(tmp >> 1) );

    return ( getLeft().isWithin(target) && getRight().read(target) );
  }


  @Override
  /*virtual*/ public boolean writeBytes (FormatChar formatter
    , PaddingWriter output)
  {
    boolean result = BinaryIo.writeChar2(output, getCode());

    // Repacks the word; e.g. negated = true and shift = 3 gives (3 << 1) | 1 = 7, and the cast to
    // char drops the top bit of a shift above 0x7FFF.
    char marker = (char)((this.isNegated() ? 1 : 0) | this.getShift() << 1);

    result = ( result && BinaryIo.writeChar2(output, marker) );

    // Nothing after a failed write is attempted, so a failure can leave a partial record in
    // output.
    result = ( result && getLeft().isWithin(output) && getRight().evaluate(output) );

    return result;
  }


  public CellCriteriaList getRight ()
  {
    return right;
  }


  public void releaseRight ()
  {
    this.right = null;
  }


  public ConditionCombiner()
  {
    super();
  }


  @Override
  /*virtual*/ public boolean accepts (CharRange span)
  {
  
    // removeUnaccepted runs before the active check; an inactive span returns true without
    // consulting left or right.
    this.removeUnaccepted(span);
    boolean result = true;

    if (span.isActive()){
      result = ( getLeft().accepts(span) && getRight().accepts(span) );
    }

    return result;
  }


  @Override
  /*virtual*/ public boolean hasChar (char c)
  {
    // Matches only char 0x1b1, and only while getRuleCount() stays below the stored code.
    boolean result = (c == 0x1b1);
    result = result && ( this.getRuleCount() < this.getCode() );
    return result;
  }


  public void releaseLeft()
  {
    this.left = null;
  }





  @Override
  /*virtual*/ public boolean compareRangeFull (CharHolder a_empty
                                               , CharHolder a_line
                                               , CharHolder a_start
                                               , CharHolder a_end)
  {
    // Only the left bounds take part; the criteria list is not consulted.
    return getLeft().copyTo (a_empty, a_line, a_start, a_end);
  }


  @Override
  /*virtual*/ public void onDealloc ()
  {
    // Both parts are dropped by clearing the references, without release.
    this.releaseLeft();
    this.releaseRight();
  }
}
