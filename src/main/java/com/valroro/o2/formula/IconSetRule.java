/*
 * Holds the settings of an icon-set rule: the icon set type, display flags and two threshold
 * vectors. The defaults are _ist_3trafficlights1, values and icons shown, normal order and no
 * custom icons. onDealloc empties and releases whichever threshold vectors are set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.SpreadsheetStyles.IconSetType;
import com.valroro.o2.xml.BinaryIo;

class IconSetRule extends RefCounted
{
  protected IconSetType iconSet;

  protected boolean showValues;

  protected boolean reverseOrder;

  protected boolean showIcons;

  protected boolean customIcons;

  protected ObjectVector lowThreshold;

  protected ObjectVector highThreshold;

  public IconSetRule()
  {
    iconSet = IconSetType._ist_3trafficlights1;
    showValues = true;
    reverseOrder = false;
    showIcons = true;
    customIcons = false;
    lowThreshold = null;
    highThreshold = null;
  }

  @Override
  public void onDealloc()
  {
    BinaryIo.clearAll(lowThreshold);
    if (lowThreshold != null) { lowThreshold.release();lowThreshold = null; }
    BinaryIo.clearAll(highThreshold);
    if (highThreshold != null) { highThreshold.release();highThreshold = null; }
  }

  public IconSetType getIconSet()
  {
    return iconSet;
  }

  public void setIconSet(IconSetType pValue)
  {
    iconSet = pValue;
  }

  public boolean isShowValues()
  {
    return showValues;
  }

  public void setShowValues(boolean pValue)
  {
    showValues = pValue;
  }

  public boolean isReverseOrder()
  {
    return reverseOrder;
  }

  public void setReverseOrder(boolean pValue)
  {
    reverseOrder = pValue;
  }

  public void setShowIcons(boolean pValue)
  {
    showIcons = pValue;
  }

  public void setCustomIcons(boolean pValue)
  {
    customIcons = pValue;
  }

  public boolean isCustomIcons()
  {
    return customIcons;
  }

  public ObjectVector getLowThreshold()
  {
    return lowThreshold;
  }

  /**
   * The given vector itself is stored, and onDealloc later clears and releases it; the same holds
   * for setHighThreshold.
   */
  public void setLowThreshold(ObjectVector value)
  {
    lowThreshold = value;
  }

  public ObjectVector getHighThreshold()
  {
    return highThreshold;
  }

  public void setHighThreshold(ObjectVector value)
  {
    highThreshold = value;
  }
}
