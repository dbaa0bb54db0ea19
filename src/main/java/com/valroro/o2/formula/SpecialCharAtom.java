/*
 * Record with an empty body that reads and writes nothing and always succeeds; specialChar
 * supplies the form-feed character.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SpecialCharAtom extends Record {

  public static char specialChar() {
    return '\f';
  }

  @Override
  public boolean readFrom(ByteArrayReader in) {
    return true;
  }

  @Override
  public boolean writeTo(DataBlockWriter writer) {
    return true;
  }

  @Override
  public void onDealloc() {
  }
}
