package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RunListRecord extends RefCounted {
  public RunListRecord() {
    tag = '\u0000';
    runs = BinaryIo.createCleared();
  }

  @Override
  public void onDealloc() {
    BinaryIo.clearAll(runs);
    if (runs != null) {
      runs.release();
      runs = null;
    }
  }

  public char computeTotal(int mode) {
    char total = '\u0002';
    if (mode == 0x1) {
      total = '\u0004';
    }
    int count = BinaryIo.countOf((ObjectList) runs);
    for (int i = 0; i < count; i++) {
      FieldValue field = (FieldValue) BinaryIo.itemAt2(runs, i);
      total += field.encodedSize();
    }

    return total;
  }

  public boolean readRuns(ByteArrayReader reader, int mode) {
    char size = BinaryIo.readChar(reader);
    if (mode == 0x1) {
      tag = BinaryIo.readChar(reader);
      size = (char) (size - 2);
    }
    while (size > 0) {
      FieldValue field = new FieldValue();
      char bytes = field.read(reader);
      BinaryIo.insertItem(runs, field, false);
      size = (char) (size - bytes);
    }
    return true;
  }

  public boolean matchRuns(DataBlockWriter writer, int mode) {
    boolean matches = BinaryIo.writeChar2(writer, (char) (computeTotal(mode) - 2));
    if (mode == 0x1) {
      matches = matches && BinaryIo.writeChar2(writer, tag);
    }
    int count = BinaryIo.countOf((ObjectList) runs);
    for (int i = 0; i < count; i++) {
      FieldValue field = (FieldValue) BinaryIo.itemAt2(runs, i);
      matches = matches && field.matches(writer);
    }
    return matches;
  }

  public char tag;
  public ObjectVector runs;
}
