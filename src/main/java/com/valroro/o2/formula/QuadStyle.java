/*
 * QuadStyle extends IndexedStyle with four border slots, each of which may be null. Its
 * constructors fill the slots from key, flag and index triples, build new borders from another
 * style's borders, or retain borders passed in. The key and colour accessors return 0 and 255 for
 * an empty slot, and sameAs and isEmpty compare those values. onDealloc releases every border
 * still held, so each slot owns one reference to its border.
 */
package com.valroro.o2.formula;

public class QuadStyle
  extends IndexedStyle
{
  protected Border first = null;
  protected Border second = null;
  protected Border third = null;
  protected Border fourth = null;
  
  public QuadStyle()
  {
    this.first = null;this.second = null;this.third = null;this.fourth = null;
  }
  
  /**
   * A key of 0 leaves its slot null, so a style built with four zero keys reports isEmpty as true.
   */
  public QuadStyle(int firstKey, boolean firstFlag, int firstIndex, int secondKey, boolean secondFlag, int secondIndex, int thirdKey, boolean thirdFlag, int thirdIndex, int fourthKey, boolean fourthFlag, int fourthIndex)
  {
    this.first = null;this.second = null;this.third = null;this.fourth = null;
    if (firstKey != 0) {
      this.first = new Border(firstKey, firstFlag, firstIndex);
    }
    if (secondKey != 0) {
      this.second = new Border(secondKey, secondFlag, secondIndex);
    }
    if (thirdKey != 0) {
      this.third = new Border(thirdKey, thirdFlag, thirdIndex);
    }
    if (fourthKey != 0) {
      this.fourth = new Border(fourthKey, fourthFlag, fourthIndex);
    }
  }
  
  /**
   * Each of other's borders is passed to new Border instead of being shared, so later releasing
   * either style leaves the other's slots untouched.
   */
  public QuadStyle(QuadStyle other)
  {
    super(other);
    this.first = null;this.second = null;this.third = null;this.fourth = null;
    Border b = other.getFirst();
    if (b != null) {
      this.first = new Border(b);
    }
    b = other.getSecond();
    if (b != null) {
      this.second = new Border(b);
    }
    b = other.getThird();
    if (b != null) {
      this.third = new Border(b);
    }
    b = other.getFourth();
    if (b != null) {
      this.fourth = new Border(b);
    }
  }
  
  /**
   * Each non-null border is retained because onDealloc releases it later; the caller's own
   * reference stays balanced.
   */
  public QuadStyle(Border b1, Border b2, Border b3, Border b4)
  {
    this.first = ((Border)(b1 == null ? null : b1.retain()));
    this.second = ((Border)(b2 == null ? null : b2.retain()));
    this.third = ((Border)(b3 == null ? null : b3.retain()));
    this.fourth = ((Border)(b4 == null ? null : b4.retain()));
  }
  
  public Border getFirst()
  {
    return this.first;
  }
  
  /**
   * The flags are not compared. Two styles with all slots empty have all keys equal to 0 and skip
   * every colour check, so they match.
   */
  public boolean sameAs(QuadStyle other)
  {
    boolean retval = false;
    int k1 = firstKey();
    int k2 = secondKey();
    int k3 = thirdKey();
    int k4 = fourthKey();
    if ((k1 == other.firstKey()) && (k2 == other.secondKey()) && (k3 == other.thirdKey()) && (k4 == other.fourthKey()))
    {
      retval = true;
      // Colours are compared only for slots with a nonzero key. A slot that is empty on both sides
      // would compare 255 with 255 in any case.
      if ((k1 != 0) && (firstColor() != other.firstColor())) {
        retval = false;
      } else if ((k2 != 0) && (secondColor() != other.secondColor())) {
        retval = false;
      } else if ((k3 != 0) && (thirdColor() != other.thirdColor())) {
        retval = false;
      } else if ((k4 != 0) && (fourthColor() != other.fourthColor())) {
        retval = false;
      }
    }
    return retval;
  }
  
  public Border getSecond()
  {
    return this.second;
  }
  
  public Border getThird()
  {
    return this.third;
  }
  
  public Border getFourth()
  {
    return this.fourth;
  }
  
  /**
   * The value 0 means an empty slot, the same value the key constructor treats as "no border".
   */
  public int firstKey()
  {
    int retval = 0;
    Border v = getFirst();
    if (v != null) {
      retval = v.getKind();
    }
    return retval;
  }
  
  public int secondKey()
  {
    int retval = 0;
    Border v = getSecond();
    if (v != null) {
      retval = v.getKind();
    }
    return retval;
  }
  
  public int thirdKey()
  {
    int retval = 0;
    Border v = getThird();
    if (v != null) {
      retval = v.getKind();
    }
    return retval;
  }
  
  public int fourthKey()
  {
    int retval = 0;
    Border v = getFourth();
    if (v != null) {
      retval = v.getKind();
    }
    return retval;
  }
  
  /**
   * Each slot is set to null after its release, so a repeated call releases nothing twice.
   */
  @Override
  public void onDealloc()
  {
    if (this.first != null)
    {
      this.first.release();
      this.first = null;
    }
    if (this.second != null)
    {
      this.second.release();
      this.second = null;
    }
    if (this.third != null)
    {
      this.third.release();
      this.third = null;
    }
    if (this.fourth != null)
    {
      this.fourth.release();
      this.fourth = null;
    }
  }
  
  /**
   * 255 is the colour reported for an empty slot, and sameAs never compares it.
   */
  public int firstColor()
  {
    int retval = 255;
    Border v = getFirst();
    if (v != null) {
      retval = v.getIndex();
    }
    return retval;
  }
  
  public int secondColor()
  {
    int retval = 255;
    Border v = getSecond();
    if (v != null) {
      retval = v.getIndex();
    }
    return retval;
  }
  
  public int thirdColor()
  {
    int retval = 255;
    Border v = getThird();
    if (v != null) {
      retval = v.getIndex();
    }
    return retval;
  }
  
  public int fourthColor()
  {
    int retval = 255;
    Border v = getFourth();
    if (v != null) {
      retval = v.getIndex();
    }
    return retval;
  }
  
  /**
   * True when each slot is null or holds a border whose kind is 0.
   */
  public boolean isEmpty()
  {
    return (firstKey() == 0) && (secondKey() == 0) && (thirdKey() == 0) && (fourthKey() == 0);
  }
}
