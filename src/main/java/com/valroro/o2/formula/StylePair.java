/*
 * Holds a retained character-properties object and a retained style record side by side, and
 * releases both in onDealloc. The style record can be replaced later, but the properties object is
 * fixed at construction.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class StylePair extends RefCounted
{
  protected CharacterProperties2 styleProps = null;
  protected NumericRecord styleRef = null;
  
  public StylePair(CharacterProperties2 pChar, NumericRecord pStyle)
  {
    // Either argument may be null, and only non-null ones are retained.
    this.styleProps = ((CharacterProperties2)(pChar == null ? null : pChar.retain()));
    this.styleRef = ((NumericRecord)(pStyle != null ? pStyle.retain() : null));
  }
  
  public CharacterProperties2 getParaProps()
  {
    return this.styleProps;
  }
  
  public void setStyleRef(NumericRecord pPtg)
  {
    // Passing the current object is a no-op, so it is never released before it is retained again.
    if (pPtg != this.styleRef)
    {
      if (this.styleRef != null)
      {
        this.styleRef.release();
        this.styleRef = null;
      }
      this.styleRef = ((NumericRecord)(pPtg != null ? pPtg.retain() : null));
    }
  }
  
  public NumericRecord getStyleRef()
  {
    return this.styleRef;
  }
  
  @Override
  public void onDealloc()
  {
    if (this.styleProps != null)
    {
      this.styleProps.release();
      this.styleProps = null;
    }
    if (this.styleRef != null)
    {
      this.styleRef.release();
      this.styleRef = null;
    }
  }
}
