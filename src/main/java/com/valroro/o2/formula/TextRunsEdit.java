/*
 * Applies a block of runs to the document store in one of two directions chosen by block.reverse.
 * In reverse it removes each item's text starting at a running offset; otherwise it inserts each
 * run's text there and moves the offset past it. After each change, dispatchAll announces the
 * item's old serial and the new run's serial, and block.items takes the new run. The document's
 * expanded state and level change during the loop and are restored afterwards, and undo hands the
 * work to block.applyReverse.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class TextRunsEdit extends ReplaceBlockAction {
   public TextRunsEdit(TextDocument textdocument, AnimationSequence animationsequence) {
      super(textdocument, animationsequence);
   }

   @Override
   public boolean execute(ObjectFormatHolder objectformatholder) {
      LayoutNode doc = (LayoutNode) getDocument();
      boolean expanded = doc.isExpanded();
      int level = doc.getLevel();
      doc.storeExpanded(true);
      // offset starts from the inherited size field; the local size declared on the next line
      // hides that field for the rest of the method.
      int offset = size;
      int size = BinaryIo.sizeOf(block.items);
      for (int i = 0; i < size; i++) {
         OutlinedShape outlinedshape = (OutlinedShape)BinaryIo.itemAt2(block.items, i);
         if (block.reverse) {
            // The level comes from the item's primary body here and from its secondary body in the
            // insert branch.
            doc.setLevel(outlinedshape.primaryBody.listId);
            TextString textstring = ((HeaderFooterTextBody)outlinedshape).getText();
            TextCursor textcursor = new TextCursor(doc.store, offset);
            TextCursor endCursor = new TextCursor(doc.store, BinaryIo.lengthOf(textstring) + offset);
            ObjectVector objectvector = BinaryIo.createCleared();
            doc.store.removeRangeIn(textcursor, endCursor, objectvector);
            int count = BinaryIo.countOf(objectvector);
            for (int j = 0; j < count; j++) {
               ScoreItem scoreitem = (ScoreItem)BinaryIo.itemAt2(objectvector, j);
               ScoreItem linked = scoreitem.getLinked();
               // Only the first removed TextRun that has a linked item replaces the block entry.
               if ((scoreitem instanceof TextRun) && linked != null) {
                  doc.textBody.dispatchAll(outlinedshape.serialOrZero(), linked.serialOrZero(), linked, true);
                  BinaryIo.setItem(block.items, linked, i, true);
                  break;
               }
            }
            BinaryIo.clearAll(objectvector);
            if (objectvector != null) {
               objectvector.release();
            }
            textcursor.release();
            endCursor.release();
         } else {
            doc.setLevel(outlinedshape.secondaryBody.listId);
            TextCursor textcursor = new TextCursor(doc.store, offset);
            TextString textstring = ((TextRun)outlinedshape).getText();
            offset += BinaryIo.lengthOf(textstring);
            TextRun textrun = doc.store.insertRun(textcursor, textstring, true);
            doc.textBody.dispatchAll(outlinedshape.serialOrZero(), textrun.serialOrZero(), textrun, true);
            // A run merged into its predecessor is dropped from the list
            if (i == 0 || textrun != BinaryIo.itemAt2(block.items, i - 1)) {
               BinaryIo.setItem(block.items, textrun, i, true);
            } else {
               // Removing at i and stepping i and size back keeps the loop on the next item; for
               // example, with [A, B, C] and B merged, C moves to index 1 and is handled next.
               BinaryIo.removeAt(block.items, i, true);
               size--;
               i--;
            }
            textcursor.release();
         }
      }
      doc.storeExpanded(expanded);
      doc.setLevel(level);
      return true;
   }

   @Override
   public boolean undo(ObjectFormatHolder objectformatholder) {
      block.applyReverse();
      return true;
   }

   @Override
   public void onDealloc() {
   }
}
