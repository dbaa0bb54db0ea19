package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * Ordered collection of entries plus an unused extra slot; the vector exists from construction
 * until release.
 */
public class EntryList extends RefCounted {
  public StyleBorder extra = null;
  public ObjectVector entries = null;
  
  public EntryList() {
    this.extra = null;
    this.entries = BinaryIo.createCleared();
  }
  
  public ObjectList getEntries() { return this.entries; }
  
  public void addEntry(AnimationEffect item) {
    BinaryIo.insertItem(this.entries, item, false);
  }
  
  @Override
  public void onDealloc() {
    // Items are cleared before the vector is released so the entries it holds are dropped first.
    BinaryIo.clearAll(this.entries);
    if (this.entries != null) {
      this.entries.release();
      this.entries = null;
    }
  }
}
