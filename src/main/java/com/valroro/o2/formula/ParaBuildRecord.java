/*
 * A container record made of a build header, a ParaBuildAtom and a list of ParaBuildEntry items.
 * getDepth sums the base size, both fixed parts and every entry's size. readRecordBody reads the
 * fixed parts and then entries until the byte count in the record head is used up, and
 * writeRecordBody emits the parts in the same order. onDealloc releases the header, the atom and
 * the entry list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ParaBuildRecord extends RepeatNode {
  public BuildAtom header = null;
  public ParaBuildAtom atom = null;
  public ObjectVector entries = null;

  public ParaBuildRecord ()
  { super(((byte) 15), ((char) 0), ((char) (TextEnums.RecordType.RT_ParaBuild.getValue())));
    header = new BuildAtom ();
    atom = new ParaBuildAtom ();
    entries = BinaryIo.createCleared();
  }

  @Override
  public int getDepth()
  { int size = super.getDepth() + header.getDepth() + atom.getDepth();
    int bound = BinaryIo.countOf((ObjectList) (entries));
    for (int k = 0; k < bound; ++k) size += ((ParaBuildEntry) BinaryIo.itemAt2(entries, k)).size();
    return size;
  }

  @Override
  public void onDealloc()
  { if (header != null) {
      header.release();
      header = null;
    }

    if (atom != null) {
      atom.release();
      atom = null;
    }

    BinaryIo.clearAll(entries);
    if (entries != null) { entries.release(); entries = null; }
  }

  @Override
  public boolean readRecordBody (ByteArrayReader n, IdCounter context)
  { ParseContext input = ((ParseContext) context);
    boolean flag;
    if ((flag = header.matchesEntry(n, input)) && atom.matchesEntry(n, input)) flag = true; else flag = false;
    // bytes left for the entries after the fixed part of the record
    int available = head.length - 48;
    while (available > 0) {
      ParaBuildEntry entry = new ParaBuildEntry ();
      // Each entry is added before it is read, so an entry whose read fails still stays in the
      // list.
      BinaryIo.insertItem(entries, entry, false);
      int position = n.position();
      // Once flag is false, readFrom is skipped, nothing is consumed and the check below ends the
      // loop.
      if (flag && entry.readFrom(n, input)) flag = true; else flag = false;
      int consumed = n.position() - position;
      // Stops when an entry consumed no bytes, since available would never shrink and the loop
      // would not end.
      if (consumed <= 0) break;
      available = available - consumed;
    }
    return flag;
  }

  @Override
  public boolean writeRecordBody (DataBlockWriter eventDescriptor, IdCounter context)
  { ParseContext input = ((ParseContext) context);
    boolean match = true;
    // Writes header, atom and entries in the same order readRecordBody reads them.
    if ((match = header.writeFullRecord(eventDescriptor, input)) && atom.writeFullRecord(eventDescriptor, input)) match = true; else match = false;
    int bound = BinaryIo.countOf((ObjectList) (entries));
    for (int k = 0; k < bound; ++k) {
      ParaBuildEntry entry = ((ParaBuildEntry) BinaryIo.itemAt2(entries, k));
      // After the first failed write the remaining entries are skipped and false is returned.
      if (match && entry.matches(eventDescriptor, input)) match = true; else match = false;
    }
    return match;
  }
}
