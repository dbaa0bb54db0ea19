/*
 * Base callback handler whose methods only reset each non-null holder argument to zero or false;
 * addAttribute returns null and onAttribute returns true. Subclasses such as DeclarationHandler
 * override the callbacks and must read the holders before delegating here.
 */
package com.valroro.o2.xml;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

class DefaultHandler2
  extends RefCounted
{
  public AttributeValue addAttribute(IntHolder paramIntHolder1, IntHolder paramIntHolder2, IntHolder paramIntHolder3, IntHolder paramIntHolder4, boolean paramBoolean)
  {
    if (paramIntHolder1 != null) {
      paramIntHolder1.setValue(0);
    }
    if (paramIntHolder2 != null) {
      paramIntHolder2.setValue(0);
    }
    if (paramIntHolder3 != null) {
      paramIntHolder3.setValue(0);
    }
    if (paramIntHolder4 != null) {
      paramIntHolder4.setValue(0);
    }
    return null;
  }
  
  public void startElement(BooleanHolder paramBooleanHolder1, BooleanHolder paramBooleanHolder2)
  {
    if (paramBooleanHolder1 != null) {
      paramBooleanHolder1.setValue(false);
    }
    if (paramBooleanHolder2 != null) {
      paramBooleanHolder2.setValue(false);
    }
  }
  
  public void onText(IntHolder paramIntHolder1, IntHolder paramIntHolder2)
  {
    if (paramIntHolder1 != null) {
      paramIntHolder1.setValue(0);
    }
    if (paramIntHolder2 != null) {
      paramIntHolder2.setValue(0);
    }
  }
  
  /**
   * Returning true here is what lets DeclarationHandler.onAttribute report success after
   * delegating.
   */
  public boolean onAttribute(IntHolder paramIntHolder1, IntHolder paramIntHolder2, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (paramIntHolder1 != null) {
      paramIntHolder1.setValue(0);
    }
    if (paramIntHolder2 != null) {
      paramIntHolder2.setValue(0);
    }
    return true;
  }
}
