/*
 * Chooses, from a tag name, which container object will stand in for a tagged record. readFrom has
 * a CriteriaFilter parse the body using this record's header and decodes its criteria as a 16-bit
 * Unicode string of charCount * 2 bytes. It then sets delegate to the container matching one of
 * four names, or to CompositeRecord3 for any other name. Only the choice is made here, and the
 * returned flag is the filter's read result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

class ProgBinaryTagDelegate extends DelegatingAtom {
   public ProgBinaryTagDelegate() {
   }

   @Override
   public boolean readFrom(ByteArrayReader arrayreader, ParseContext readstate) {
      CriteriaFilter criteriafilter = new CriteriaFilter();
      criteriafilter.onRecord(head);
      boolean ok = criteriafilter.readRecordBody(arrayreader, readstate);
      TextString textstring = BinaryIo.decodeBytes(criteriafilter.criteria.bytes, 0, criteriafilter.criteria.charCount * 2, StringEncoding.NSUnicodeStringEncoding);
      if(BinaryIo.matchesText(textstring, "___PPT9")) {
         delegate = new EnvironmentContainer();
      } else if(BinaryIo.matchesText(textstring, "___PPT10")) {
         delegate = new DocumentContainer2();
      } else if(BinaryIo.matchesText(textstring, "___PPT11")) {
         delegate = new TextPropsContainer();
      } else if(BinaryIo.matchesText(textstring, "___PPT12")) {
         delegate = new ChildListContainer();
      } else {
         delegate = new CompositeRecord3();
      }

      textstring.release();
      criteriafilter.release();
      return ok;
   }
}
