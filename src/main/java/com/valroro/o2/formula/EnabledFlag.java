/*
 * A reference-counted box holding one boolean, which is set once in the constructor.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class EnabledFlag extends RefCounted {
   public EnabledFlag(boolean flag) {
      enabled = false;
      this.enabled = flag;
   }

   public boolean enabled = false;
}
