/*
 * Picks a child record class from the header's record type: ArrayValueRecord for string tags and
 * ProgBinaryTagRecord for any other type. readFrom reads no bytes and always returns true.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class ProgTagChild extends DelegatingAtom {
   public ProgTagChild() {
   }

   @Override
   public boolean readFrom(ByteArrayReader arrayreader, ParseContext readstate) {
      if(head.recordType == (char)TextEnums.RecordType.RT_ProgStringTag.getValue()) {
         delegate = new ArrayValueRecord();
      } else {
         delegate = new ProgBinaryTagRecord();
      }

      return true;
   }
}
