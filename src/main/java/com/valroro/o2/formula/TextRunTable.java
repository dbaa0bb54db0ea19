/*
 * Keeps TextRecord2 entries ordered by type code, followed by one shared byte blob holding, back
 * to back in entry order, the payloads of entries whose flagBit15 is set. readBody splits the blob
 * among those entries by their lengths, while insertEntry, addEntryWithData and removeEntry keep
 * the blob, header.instance and the ordering in step. A flagged entry's blob offset is the sum of
 * dataLength over earlier flagged entries.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;

class TextRunTable extends OfficeArtRecord {
   public TextRunTable() {
      entries = BinaryIo.createCleared();
      dataLength = 0;
      data = null;
   }
   
   @Override
   public int getBodySize() {
      // The size covers only the entry records and the blob, without the base getBodySize.
      int size = 0;
      for (int i = 0, count = BinaryIo.countOf(entries); i < count; ++i) {
         TextRecord2 e = (TextRecord2)BinaryIo.itemAt2(entries, i);
         size += e.totalSize();
      }
      size += dataLength;
      return size;
   }
   
   /**
    * If an entry of that type already exists it is returned unchanged, so size is then ignored.
    */
   public TextRecord2 addEntry(char type, int size) {
      return getOrAddEntry(type, false, false, size);
   }
   
   public TextRecord2 addEntryWithFlags(char type, boolean indent, boolean
         align, int size) {
      return insertEntry(type, indent, align, size, new IntHolder(0), new IntHolder(0));
   }
   
   public TextRecord2 insertEntry(char type, boolean indent, boolean align,
         int size, IntHolder position, IntHolder byteOffset) {
      TextRecord2 e = new TextRecord2();
      e.flags.code = type;
      e.flags.flagBit14 = indent;
      e.flags.flagBit15 = align;
      e.dataLength = size;
      if (byteOffset != null)
         byteOffset.setValue(0);
      boolean inserted = false;
      // Entries stay sorted by code: the new one goes before the first entry with a larger code,
      // and equal codes go after existing ones. Meanwhile byteOffset sums the lengths of the
      // flagged entries passed, which is where the new payload belongs in the blob.
      for (int i = 0, count = BinaryIo.countOf(entries); i < count; ++i) {
         TextRecord2 ee = (TextRecord2)BinaryIo.itemAt2(entries, i);
         if (ee.flags.code > type) {
            if (position != null)
               position.setValue(i);
            BinaryIo.insertItem(entries, e, position.getValue(), false);
            inserted = true;
            break;
         }
         if (ee.flags.flagBit15 && byteOffset != null)
            byteOffset.setValue(byteOffset.getValue() + ee.dataLength);
      }
      // With no larger code found, the entry is appended and its index is reported through
      // position.
      if (!inserted && position != null)
         position.setValue(BinaryIo.insertItem(entries, e, false));
      // header.instance tracks the entry count, so header must exist before any insert.
      ++header.instance;
      return e;
   }
   
   public TextRecord2 addEntryWithData(char type, byte[] data, int size) {
      IntHolder position = new IntHolder(0);
      IntHolder byteOffset = new IntHolder(0);
      TextRecord2 e = insertEntry(type, true, true, size, position, byteOffset);
      e.data = data;
      e.offset = 0;
      e.compressed = true;
      // The blob is rebuilt around the insertion point. Example: dataLength 10, byteOffset 4 and
      // size 3 give 13 bytes made of old bytes 0 to 3, the new 3 bytes, then old bytes 4 to 9.
      int dataSize = dataLength + size;
      byte[] destData = new byte[dataSize];
      if (byteOffset.getValue() > 0)
         ByteArrays.copy(destData, this.data, byteOffset.getValue());
      ByteArrays.copyRange(destData, byteOffset.getValue(), data, 0, size);
      if (byteOffset.getValue() < dataLength) {
         ByteArrays.copyRange(destData, byteOffset.getValue() + size, this.data,
               byteOffset.getValue(), dataLength - byteOffset.getValue());
      }
      dataLength = dataSize;
      this.data = null;
      this.data = destData;
      return e;
   }
   
   /**
    * The new entry always has indent and align set, whatever flags the removed entry had.
    */
   public void replaceEntryData(char type, byte[] data, int size) {
      removeEntry(type);
      addEntryWithData(type, data, size);
   }
   
   @Override
   public void accept(ShapeGroup2 group) {
      IntHolder range = new IntHolder(0);
      // One range holder is shared across all hitTest calls, so each call sees whatever the
      // previous one left in it.
      for (int i = 0, count = BinaryIo.countOf(entries); i < count; ++i) {
         TextRecord2 e = (TextRecord2)BinaryIo.itemAt2(entries, i);
         group.hitTest(e, data, range);
         e.accept(group);
      }
   }
   
   @Override
   public boolean readBody(ByteArrayReader reader) {
      boolean success = true;
      if (success == true && super.readBody(reader))
         success = true;
      else success = false;
      // start is taken after the base body, so offset measures only the entry records; the rest of
      // header.length is treated as the blob.
      int start = reader.position();
      for (int i = 0; i < header.instance; ++i) {
         TextRecord2 e = new TextRecord2();
         if (success == true && e.read(reader))
            success = true;
         else success = false;
         BinaryIo.insertItem(entries, e, false);
      }
      int offset = reader.position() - start;
      dataLength = header.length - offset;
      if (dataLength > 0) {
         data = new byte[dataLength];
         if (success == true && BinaryIo.readBytes(reader, data, 0, dataLength, true))
            success = true;
         else success = false;
         offset = 0;
         // Offsets go, in entry order, to flagged entries only. Example: a 12-byte blob with
         // flagged lengths 4 and 8 gives offsets 0 and 4; a length that is negative or runs past
         // the blob end fails the read.
         for (int i = 0, count = BinaryIo.countOf(entries); i < count; ++i) {
            TextRecord2 e = (TextRecord2)BinaryIo.itemAt2(entries, i);
            if (e.flags.flagBit15) {
               if (e.dataLength < 0 || e.dataLength > dataLength - offset) {
                  success = false;
                  break;
               }
               e.data = data;
               e.offset = offset;
               e.compressed = false;
               offset += e.dataLength;
            }
         }
      }
      return success;
   }
   
   @Override
   public boolean writeBody(DataBlockWriter writer) {
      boolean success = true;
      if (success == true && super.writeBody(writer))
         success = true;
      else success = false;
      for (int i = 0, count = BinaryIo.countOf(entries); i < count; ++i) {
         TextRecord2 e = (TextRecord2)BinaryIo.itemAt2(entries, i);
         if (success == true && e.write(writer))
            success = true;
         else success = false;
      }
      // A blob, when present, is written as is; without one, each entry's isFontWritable result
      // decides success. A failure in the entry records leaves pass false in both branches.
      boolean pass = false;
      if (dataLength > 0) {
         if (success == true && BinaryIo.writeByteArray(writer, data, 0, dataLength))
            pass = true;
      }
      else {
         for (int i = 0, count = BinaryIo.countOf(entries); i < count; ++i) {
            TextRecord2 e = (TextRecord2)BinaryIo.itemAt2(entries, i);
            if (success == true && e.isFontWritable(writer))
               success = true;
            else success = false;
         }
         if (success == true)
            pass = true;
      }
      return pass;
   }
   
   public TextRecord2 findEntry(char type) {
      for (int i = 0, count = BinaryIo.countOf(entries); i < count; ++i) {
         TextRecord2 e = (TextRecord2)BinaryIo.itemAt2(entries, i);
         if (e.flags.code == type) {
            return e;
         }
      }
      return null;
   }
   
   public TextRecord2 getOrAddEntry(char type, boolean indent, boolean align,
         int size) {
      TextRecord2 e = findEntry(type);
      if (e == null) {
         e = addEntryWithFlags(type, indent, align, size);
      }
      return e;
   }
   
   public void removeEntry(char type) {
      // Only the first entry with the type is removed. shiftTail gets the running offset of
      // flagged bytes and the entry's length, and what it leaves in remaining becomes dataLength;
      // if no entry matches, dataLength is unchanged.
      IntHolder remaining = new IntHolder(dataLength);
      int offset = 0;
      for (int i = 0, count = BinaryIo.countOf(entries); i < count; ++i) {
         TextRecord2 e = (TextRecord2)BinaryIo.itemAt2(entries, i);
         if (e.flags.code == type) {
            if (e.flags.flagBit15)
               BinaryIo.shiftTail(data, remaining, offset, e.dataLength);
            BinaryIo.removeAt(entries, i, true);
            --header.instance;
            break;
         }
         if (e.flags.flagBit15)
            offset += e.dataLength;
      }
      dataLength = remaining.getValue();
   }
   
   @Override
   public void updateHeaderSize() {
      super.updateHeaderSize();
      // After the base update, the instance field is set from the entry list size, which readBody
      // uses as the entry count.
      setInstance((char)BinaryIo.sizeOf(entries));
   }
   
   @Override
   public void onDealloc() {
      BinaryIo.clearAll(entries);
      if (entries != null) {
         entries.release();
         entries = null;
      }
      data = null;
   }
   
   public ObjectVector entries = null;
   public int dataLength = 0;
   public byte[] data = null;
}
