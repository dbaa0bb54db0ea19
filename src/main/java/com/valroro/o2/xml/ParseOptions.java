/*
 * Groups three parser switches as public fields; a new instance turns on only expandEntities.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

class ParseOptions
  extends RefCounted
{
  public boolean skipWhitespace = false;
  public boolean expandEntities = true;
  public boolean allowEmpty = false;
  
  public ParseOptions()
  {
    skipWhitespace = false;
    expandEntities = true;
    allowEmpty = false;
  }
}
