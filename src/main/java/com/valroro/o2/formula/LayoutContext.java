/*
 * Locates a character range of a DocumentText in two lists. setRange stores the offset and length
 * and converts both ends with charPosition. It then finds the entry holding the start in the list
 * from collectFontNames and the entry holding the end in the list from collectFieldData. Both
 * lists are loaded on first use and cached, and onDealloc releases them along with the two group
 * indices.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class LayoutContext extends RefCounted {
   public DocumentText layout = null;
   public int offset = 0;
   public int length = 0;
   public ObjectList startRuns = null;
   public ObjectList endRuns = null;
   public int startIndex = 0;
   public int endIndex = 0;
   public RecordHolder slots = null;
   public ShapeRecordFactory range = null;
   public boolean keepFirst = false;
   public boolean keepLast = false;
   public int countA = 0;
   public int countB = 0;
   public PackedIndex firstGroup = null;
   public PackedIndex lastGroup = null;

   public LayoutContext(DocumentText textLayout) {
      layout = textLayout;
      offset = 0;
      length = 0;
      startRuns = null;
      endRuns = null;
      startIndex = 0;
      endIndex = 0;
      slots = null;
      range = null;
      keepFirst = false;
      keepLast = false;
      countA = 0;
      countB = 0;
      firstGroup = null;
      lastGroup = null;
   }

   // Index of the entry whose [rowIndex, colIndex) span holds the position, or 0
   public int findIndexContaining(int i, ObjectList objectlist) {
      // The first matching entry wins; for example, with spans [0, 5) and [5, 9), position 5 gives
      // 1, and position 12, matching none, gives 0.
      int size = BinaryIo.countOf(objectlist);
      int result = 0;
      for (int index = 0; index < size; index++) {
         ConditionSet ConditionSet = (ConditionSet)BinaryIo.itemAt2(objectlist, index);
         if (ConditionSet.rowIndex <= i && i < ConditionSet.colIndex) {
            result = index;
            break;
         }
      }
      return result;
   }

   public ObjectList loadStartRuns(DocumentText textLayout) {
      if (startRuns == null)
         startRuns = textLayout.collectFontNames();
      return startRuns;
   }

   public PackedFlagsAtom getCharacterAt(int i) {
      // Indices are absolute; with offset 10, index 13 asks the range for position 3.
      int relative = i - offset;
      return layout.shapeOf(range, relative);
   }

   public void setRange(int i, int newLength, ShapeRecordFactory ShapeRecordFactory) {
      offset = i;
      length = newLength;
      int position = layout.charPosition(i);
      // The end is the position just past the range, i + newLength.
      int endPosition = layout.charPosition(i + newLength);
      startIndex = findIndexContaining(position, loadStartRuns(layout));
      endIndex = findIndexContaining(endPosition, loadEndRuns(layout));
      range = ShapeRecordFactory;
   }

   public ObjectList loadEndRuns(DocumentText textLayout) {
      if (endRuns == null)
         endRuns = textLayout.collectFieldData();
      return endRuns;
   }

   @Override
   public void onDealloc() {
      // layout, slots and range are not released here, only the cached lists and the group
      // indices.
      if (startRuns != null) {
         startRuns.release();
         startRuns = null;
      }
      if (endRuns != null) {
         endRuns.release();
         endRuns = null;
      }
      if (firstGroup != null) {
         firstGroup.release();
         firstGroup = null;
      }
      if (lastGroup != null) {
         lastGroup.release();
         lastGroup = null;
      }
   }
}
