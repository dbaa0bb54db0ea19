/*
 * A format rule holding a 16-bit code, a packed word with a negated bit and a shift, a
 * FloatQuadBounds (left) and a CellCriteriaList (right); CompositeCondition uses it as its right
 * part. matchBits reads these fields in that order and matchRange writes them in the same order,
 * each stopping at the first failure. estimateSize adds four bytes for the two 16-bit values to
 * the sizes of both parts.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FlagCondition extends FormatRule
{
  protected char code = '\0';
  protected boolean negated = false;
  protected char shift = '\0';
  protected FloatQuadBounds left = new FloatQuadBounds ();
  protected CellCriteriaList right = new CellCriteriaList ();


  public char getCode ()
  {
    return code;
  }


  public void setCode (char code)
  {
    this.code = code;
  }


  public void setNegated (boolean flag)
  {
    this.negated = flag;
  }


  /**
   * Reads the code, then the packed word; e.g. 0x000B gives negated = true and shift = 5, before
   * left and right are read.
   */
  public boolean matchBits (LittleEndianReader target)
  {
    setCode (BinaryIo.readChar2 (target));
    
    char axis = BinaryIo.readChar2 (target);
    
    setNegated ( (axis & 1) == 1 );
    setShift ( (char) (axis >> 1) );
    
    return ( getLeft ().isWithin (target)
     && getRight ().read (target) );
  }


  public boolean matchRange (PaddingWriter output)
  {
    boolean outcome = BinaryIo.writeChar2 (output, getCode ());
    
    // Packs the word again; e.g. negated = false and shift = 5 gives 10. The cast to char drops
    // the top bit of a shift above 0x7FFF.
    char rotation = (char) (
      ( this.isNegated() ? 1 : 0 )
        | (this.getShift () << 1) );
    
    outcome = ( outcome && BinaryIo.
      writeChar2 (output, rotation) );
    
    // Left is written before right, and neither is written if an earlier write failed.
    outcome = ( outcome && getLeft ().
      isWithin (output) && getRight ().evaluate (output) );
    
    return outcome;
  }


  /**
   * Returns false as soon as the left bounds reject the span. Unlike CompositeCondition, it makes
   * no removeUnaccepted or isActive check.
   */
  @Override
  public boolean accepts (CharRange span)
  {
    boolean withinLeft = getLeft ().accepts (span);

    if (withinLeft)
    {
      // the right-hand result does not affect the outcome
      getRight ().accepts (span);
    }

    return withinLeft;
  }


  public boolean isNegated ()
  {
    return negated;
  }


  public void setShift (char shift)
  {
    this.shift = shift;
  }


  public char getShift ()
  {
    return shift;
  }


  public FloatQuadBounds getLeft ()
  {
    return left;
  }


  @Override
  /*virtual*/ public int estimateSize ()
  {
    // The 4 covers the code and the packed flags word.
    return ( 4 + getLeft ().estimateSize ()
     + getRight ().estimateSize () );
  }
  
  
  public void releaseLeft ()
  {
    this.left = null;
  }


  public CellCriteriaList getRight ()
  {
    return right;
  }


  public void releaseRight ()
  {
    this.right = null;
  }


  public FlagCondition ()
  {
    super ();
  }


  @Override
  /*virtual*/ public void onDealloc ()
  {
    // Both parts are dropped by clearing the references, without release.
    releaseLeft ();
    releaseRight ();
  }
}
