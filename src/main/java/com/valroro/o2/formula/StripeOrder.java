/*
 * Orders stripes by the numeric value of their style element in descending order, because a
 * smaller value compares as greater.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.NullComparator;

class StripeOrder extends NullComparator {
  @Override
  public int compare(RefCounted a, RefCounted b) {
    int result = 0;
    Stripe sa = (Stripe) a;
    Stripe sb = (Stripe) b;
    int ta = sa.getType().getValue();
    int tb = sb.getType().getValue();
    // For element values 2 and 5, compare returns 1, so an ascending sort puts the value-5 stripe
    // first.
    if (ta < tb) {
      result = 1;
    } else if (ta > tb) {
      result = -1;
    } else {
      result = 0;
    }
    return result;
  }

}
