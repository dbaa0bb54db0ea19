/*
 * Pairs a document with a lock flag fixed at construction and a changed flag that callers set and
 * read; onDealloc is empty, so the document reference is not released here.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class DocumentState extends RefCounted {
   public TextDocument document = null;
   public boolean locked = false;
   public boolean changed = false;

   public DocumentState(TextDocument textdocument, boolean lock) {
      document = null;
      locked = false;
      changed = false;
      document = textdocument;
      locked = lock;
      changed = false;
   }

   public TextDocument getDocument() {
      return document;
   }

   public void setChanged(boolean value) {
      changed = value;
   }

   public boolean getChanged() {
      return changed;
   }

   @Override
   public void onDealloc() {
   }
}
