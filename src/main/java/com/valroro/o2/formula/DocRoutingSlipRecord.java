/*
 * Parses and serialises a record body made of six 32-bit words followed by a chain of RoutingEntry
 * items: one header entry, entryCount further entries, then a prefix entry and a suffix entry.
 * readRecordBody fills the public fields in that order. writeRecordBody emits them in the same
 * order and writes the two reserved words as zero. getDepth sums the same parts to give the size.
 * The record owns every entry and the entry vector, and releases them in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DocRoutingSlipRecord extends RepeatNode {
   public int payloadSize = 0;
   public int entryCount = 0;
   public int extraValue = 0;
   public boolean flagBit1 = false;
   public boolean flagBit2 = false;
   public boolean flagBit4 = false;
   public boolean flagBit8 = false;
   public boolean flagBit16 = false;
   public boolean flagBit32 = false;
   public RoutingEntry headerRecord = null;
   public ObjectVector entries = null;
   public RoutingEntry prefix = null;
   public RoutingEntry suffix = null;

   public DocRoutingSlipRecord() {
      super((byte) 1, (char)0, (char)TextEnums.RecordType.RT_DocRoutingSlipAtom.getValue());
      payloadSize = 0;
      entryCount = 0;
      extraValue = 0;
      flagBit1 = false;
      flagBit2 = false;
      flagBit4 = false;
      flagBit8 = false;
      flagBit16 = false;
      flagBit32 = false;
      headerRecord = new RoutingEntry();
      entries = BinaryIo.createCleared();
      prefix = new RoutingEntry();
      suffix = new RoutingEntry();
   }

   @Override
   public int getDepth() {
      // The six 4-byte words add 24 bytes to the base depth: payloadSize, a reserved word,
      // entryCount, extraValue, the flags word and a second reserved word. The list part sums the
      // entries actually held, not entryCount.
      int i = super.getDepth() + 4 + 4 + 4 + 4 + 4 + 4 + headerRecord.byteSize();
      int size = BinaryIo.countOf(entries);
      for (int index = 0; index < size; index++)
         i += ((RoutingEntry)BinaryIo.itemAt2(entries, index)).byteSize();
      i += prefix.byteSize();
      i += suffix.byteSize();
      return i;
   }

   @Override
   public boolean readRecordBody(ByteArrayReader arrayreader, IdCounter idcounter) {
      ParseContext readstate = (ParseContext)idcounter;
      payloadSize = BinaryIo.readInt(arrayreader);
      // Skips the reserved word that writeRecordBody writes as zero.
      arrayreader.advance(4);
      entryCount = BinaryIo.readInt(arrayreader);
      extraValue = BinaryIo.readInt(arrayreader);
      // Only the low six bits are kept, one boolean each, and any higher bit is dropped; for
      // example flags 37 sets flagBit1, flagBit4 and flagBit32.
      int flags = BinaryIo.readInt(arrayreader);
      flagBit1 = (flags & 1) != 0;
      flagBit2 = (flags & 2) != 0;
      flagBit4 = (flags & 4) != 0;
      flagBit8 = (flags & 8) != 0;
      flagBit16 = (flags & 16) != 0;
      flagBit32 = (flags & 32) != 0;
      arrayreader.advance(4);
      boolean valid = headerRecord.readFrom(arrayreader, readstate);
      // Every entry takes at least its two 16-bit keys, so the count cannot exceed what the record holds
      if(entryCount < 0 || entryCount > head.length / 4) {
         valid = false;
      }
      for (int i = 0; valid && i < entryCount; i++) {
         RoutingEntry routingentry = new RoutingEntry();
         // Each entry joins the list before it is read, so a failed entry still stays in entries
         // and is released by onDealloc.
         BinaryIo.insertItem(entries, routingentry, false);
         if(!valid || !routingentry.readFrom(arrayreader, readstate)) {
            valid = false;
         }
      }
      // Once valid is false, the prefix and suffix are not read, because the || short-circuits.
      if(!valid || !prefix.readFrom(arrayreader, readstate)) {
         valid = false;
      }

      if(!valid || !suffix.readFrom(arrayreader, readstate)) {
         valid = false;
      }
      // Skip whatever of the record was not consumed
      int unread = head.length + 8 - payloadSize;
      // Example: head.length 100 and payloadSize 90 give unread 18, which is skipped; a negative
      // payloadSize or a non-positive difference skips nothing.
      if(payloadSize >= 0 && unread > 0) {
         arrayreader.advance(unread);
      }
      return valid;
   }

   @Override
   public boolean writeRecordBody(DataBlockWriter datablockwriter, IdCounter idcounter) {
      ParseContext readstate = (ParseContext)idcounter;
      boolean valid = true;
      if(!BinaryIo.putInt(datablockwriter, payloadSize) || !BinaryIo.putInt(datablockwriter, 0) || !BinaryIo.putInt(datablockwriter, entryCount) || !BinaryIo.putInt(datablockwriter, extraValue)) {
         valid = false;
      }

      // Rebuilds the flags word from the six booleans as the inverse of the read; flagBit1 and
      // flagBit8 alone give 9.
      int i = 0;
      if(flagBit1) {
         i |= 1;
      }

      if(flagBit2) {
         i |= 2;
      }

      if(flagBit4) {
         i |= 4;
      }

      if(flagBit8) {
         i |= 8;
      }

      if(flagBit16) {
         i |= 16;
      }

      if(flagBit32) {
         i |= 32;
      }

      if(!valid || !BinaryIo.putInt(datablockwriter, i) || !BinaryIo.putInt(datablockwriter, 0)) {
         valid = false;
      }

      // validate writes the header entry; after the first failure the remaining entries, prefix
      // and suffix are not written.
      if(!valid || !headerRecord.validate(datablockwriter, readstate)) {
         valid = false;
      }

      int count = BinaryIo.countOf(entries);
      for (int index = 0; index < count; index++) {
         RoutingEntry routingentry = (RoutingEntry)BinaryIo.itemAt2(entries, index);
         if(!valid || !routingentry.validate(datablockwriter, readstate)) {
            valid = false;
         }
      }

      if(!valid || !prefix.validate(datablockwriter, readstate)) {
         valid = false;
      }

      if(!valid || !suffix.validate(datablockwriter, readstate)) {
         valid = false;
      }

      return valid;
   }

   @Override
   public void onDealloc() {
      if (headerRecord != null) {
         headerRecord.release();
         headerRecord = null;
      }
      // The items are cleared before the vector itself is released.
      BinaryIo.clearAll(entries);
      if (entries != null) {
         entries.release();
         entries = null;
      }
      if (prefix != null) {
         prefix.release();
         prefix = null;
      }
      if (suffix != null) {
         suffix.release();
         suffix = null;
      }
   }
}
