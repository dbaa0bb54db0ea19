/*
 * Reads a tagged record whose body opens with a header and a 16-bit Unicode name. The name selects
 * the container placed in the delegate. The reader is then rewound to the body start, and that
 * container parses the whole body through matchesEntry. Writing passes the full record to the same
 * container.
 */
package com.valroro.o2.formula;

import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ProgBinaryTagRecord extends RepeatNode {
   public ProgBinaryTagDelegate delegate = null;

   public ProgBinaryTagRecord() {
      super((byte) 15, (char)0, (char)TextEnums.RecordType.RT_ProgBinaryTag.getValue());
      delegate = new ProgBinaryTagDelegate();
   }

   @Override
   public boolean readRecordBody(ByteArrayReader arrayreader, IdCounter idcounter) {
      // Body start, used both to rewind and to compute the record end.
      int offset = arrayreader.position();
      ParseContext readstate = (ParseContext)idcounter;
      boolean valid = true;
      TypedRecordHeader typedrecordheader = new TypedRecordHeader();
      if(!typedrecordheader.readFrom(arrayreader)) {
         valid = false;
      }

      UnicodeCString unicodecstring = new UnicodeCString();
      // The header length counts bytes and each character takes two, so a length of 16 reads 8
      // characters.
      int charCount = typedrecordheader.length / 2;
      if(valid && !unicodecstring.readFrom(arrayreader, (char)charCount)) {
         valid = false;
      }

      // The tag name decides which container parses the record body
      TextString objname = BinaryIo.decodeBytes(unicodecstring.bytes, 0, charCount * 2, StringEncoding.NSUnicodeStringEncoding);
      if(BinaryIo.matchesText(objname, "___PPT12")) {
         delegate.delegate = new ChildListContainer();
      } else if(BinaryIo.matchesText(objname, "___PPT11")) {
         delegate.delegate = new TextPropsContainer();
      } else if(BinaryIo.matchesText(objname, "___PPT10")) {
         delegate.delegate = new DocumentContainer2();
      } else if(BinaryIo.matchesText(objname, "___PPT9")) {
         delegate.delegate = new EnvironmentContainer();
      } else {
         delegate.delegate = new CompositeRecord3();
      }

      // If the header or name read failed, the reader is left where reading stopped and no seek
      // happens.
      if(valid) {
         arrayreader.seek((long)offset);
         if(!valid || !delegate.delegate.matchesEntry(arrayreader, readstate)) {
            valid = false;
         }
         // Records of the tag data its reader does not know (another extension's) are skipped.
         arrayreader.seek((long)(offset + head.length));
      }

      // The temporaries are released, while the chosen container stays with the delegate.
      typedrecordheader.release();
      unicodecstring.release();
      if(objname != null) {
         objname.release();
      }

      return valid;
   }

   @Override
   public boolean writeRecordBody(DataBlockWriter datablockwriter, IdCounter idcounter) {
      return delegate.delegate.writeFullRecord(datablockwriter, idcounter);
   }

   @Override
   public void onDealloc() {
      if (delegate != null) {
         delegate.release();
         delegate = null;
      }
   }
}
