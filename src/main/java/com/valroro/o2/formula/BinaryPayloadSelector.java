/*
 * Chooses the payload reader from the header instance: zero selects raw remainder bytes, any other
 * value a length-prefixed body.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class BinaryPayloadSelector extends DelegatingAtom {
  public BinaryPayloadSelector() {
    super();
  }

  @Override
  public boolean readFrom(ByteArrayReader in, ParseContext context) {
    this.delegate = this.head.instance == 0
        ? new RemainderBytes()
        : new LengthPrefixedBytes();
    return true;
  }
}
