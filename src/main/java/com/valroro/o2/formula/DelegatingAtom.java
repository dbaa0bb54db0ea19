/*
 * Base for records whose concrete reader is chosen while parsing: a subclass's readFrom inspects
 * the header or probes the body and sets delegate. Reading, writing, sizing and release then go
 * through that delegate. Selectors nest, and each level rewinds to the same start before its
 * delegate reads.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DelegatingAtom extends RepeatNode {
  public NoOpVisitor delegate = null;

  public DelegatingAtom() {
    super((byte) 0, (char) 0, (char) 0);
    this.delegate = null;
  }

  @Override
  public int getDepth() {
    // Only the delegate's depth counts; with no delegate the size is 0.
    int result = 0;
    if (this.delegate != null) {
      result += this.delegate.getDepth();
    }
    return result;
  }

  @Override
  public int passThrough(int id) {
    // A RepeatNode delegate's result, or a CompositeRecord3 delegate's sizeOf, replaces the base
    // result; other delegate types leave it unchanged.
    int result = super.passThrough(id);
    if (this.delegate != null) {
      if (this.delegate instanceof RepeatNode) {
        RepeatNode RepeatNode = (RepeatNode) this.delegate;
        result = RepeatNode.passThrough(id);
      } else if (this.delegate instanceof CompositeRecord3) {
        CompositeRecord3 RecordDefinition = (CompositeRecord3) this.delegate;
        result = RecordDefinition.sizeOf(id);
      }
    }
    return result;
  }

  @Override
  public void acceptEmpty(ShapeGroup2 group) {
    if (this.delegate != null && (this.delegate instanceof RepeatNode)) {
      RepeatNode RepeatNode = (RepeatNode) this.delegate;
      RepeatNode.accept(group);
    }
  }

  @Override
  public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
    boolean result;
    int position = in.position();
    // readFrom must leave delegate set whenever it returns true, because the next step
    // dereferences it.
    boolean success = this.readFrom(in, (ParseContext) counter);
    if (success) {
      // Copies this header to the delegate before it parses.
      this.delegate.onRecord(this.head);
      // Rewind so the chosen delegate reads the record from its start.
      in.seek((long) position);
      result = this.delegate.readRecordBody(in, (ParseContext) counter);
    } else {
      result = false;
    }
    return result;
  }

  // Override point for subclasses that descend into a nested record.
  public boolean readFrom(ByteArrayReader in, ParseContext context) {
    return false;
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    boolean result = false;
    if (this.delegate != null) {
      result = this.delegate.writeRecordBody(writer, counter);
      // Copies the delegate's header back, so this atom reflects what was written.
      this.onRecord((TypedRecordHeader) this.delegate.getCurrentRecord());
    }
    return result;
  }

  @Override
  public void onDealloc() {
    if (this.delegate != null) {
      this.delegate.release();
      this.delegate = null;
    }
  }
}
