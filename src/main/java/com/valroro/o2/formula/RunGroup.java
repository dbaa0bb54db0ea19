/*
 * Wraps one run element and gives character-offset editing over its children. On first use,
 * ensureItems builds a TextItem for each child element except the run-properties element, and
 * ensureProps wraps that properties element. itemAtOffset walks the items, summing their charCount
 * widths, and insertText, isBlankAt and splitAt all locate their item through it. Every edit
 * changes the XML element and the items list together. For example, new text items get a "t"
 * element placed after the run properties, and splitAt moves both the item and its element into
 * the new run.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class RunGroup extends DocNode2 {
   /**
    * Built lazily by ensureProps; stays null until getProps or propagateProps is first called, and
    * is released in onDealloc.
    */
   public RunProperties runProps = null;
   /**
    * Null until ensureItems runs; then holds one TextItem per non-"rPr" child, in the element's
    * child order.
    */
   public ObjectVector items = null;
   public ObjectVector extraItems = null;

   public RunGroup(RelationPart part) {
      super(part);
      this.runProps = null;
      this.items = null;
   }

   // Splits this run at the given character offset; the items from there on move into a new run
   // that is inserted right after this one, both in the XML and in the sibling list.
   public RunGroup splitAt(int length, RelationPart part, ObjectVector siblings, boolean copyProps) {
      TextString prefix = this.getContentType();
      RecordRef ref = new RecordRef();
      // findParent yields this run's index within its container and hands the container element
      // back through ref.
      int index = part.relationship.findParent(this.relationship, ref);
      XmlElement container = (XmlElement)ref.takeRecord();
      IntHolder start = new IntHolder(0);
      TextItem item = this.itemAtOffset(length, start);
      RunGroup newRun = new RunGroup(part);
      // Placing the new element at index + 1 makes it follow this run in document order.
      newRun.relationship = container.getOrAddChildAt(prefix, "r", false, index + 1);
      RunProperties props = this.getProps();
      boolean hasProps = false;
      // The properties element is copied only if this run actually has one and copyProps is set;
      // hasProps then makes moved children go in after the copied "rPr" at child index 1.
      if (props.parent != null && copyProps) {
         XmlElement propsCopy = (XmlElement)props.parent.copy();
         newRun.relationship.appendChild(propsCopy, true);
         newRun.propagateProps();
         hasProps = true;
      }

      TextItem splitItem;
      // A whole item moves when the offset falls exactly on its start or the item holds no text.
      // Otherwise its text is cut: with an item starting at 3 and a split at 5, splitText(2)
      // leaves two characters here.
      if (!(start.getValue() < length) || !item.hasText()) {
         splitItem = item;
      } else {
         splitItem = item.splitText(length - start.getValue());
      }

      this.ensureItems();
      newRun.ensureItems();
      int splitIndex = BinaryIo.indexOfItem(this.items, splitItem);
      if (splitIndex != -1) {
         int k = BinaryIo.sizeOf((ObjectList)this.items);

         // Items move from the end down to splitIndex, each inserted at the front of the new run
         // so their order is kept. With items a,b,c,d and splitIndex 2, d moves first, then c,
         // leaving c,d in the new run.
         do {
            --k;
            if (k < splitIndex) {
               break;
            }

            TextItem moved = (TextItem)BinaryIo.removeLastElement(this.items);
            BinaryIo.insertItem(newRun.items, moved, 0, false);
            moved.owner = newRun;
            if (moved.relationship != null) {
               // An extra retain is taken on the element before it is detached from this run's
               // element and attached to the new run's.
               moved.relationship.retain();
            }

            // Each moved element goes in at the same child position, so moving from last to first
            // keeps the original order.
            newRun.relationship.insertChild(moved.relationship, hasProps ? 1 : 0, true);
            this.relationship.removeChild(moved.relationship);
         } while(true);
      }

      // The new run is also inserted into the caller's sibling list, directly after this run.
      index = BinaryIo.indexOfItem(siblings, this);
      BinaryIo.insertItem(siblings, newRun, index + 1, false);
      return newRun;
   }

   // Finds the item covering the given character offset and stores the item's start offset in startOut.
   public TextItem itemAtOffset(int offset, IntHolder startOut) {
      this.ensureItems();
      int count = BinaryIo.countOf((ObjectList)this.items);
      int index = 0;
      int start = 0;

      TextItem item;
      int end;
      while(true) {
         if (index >= count) {
            item = null;
            break;
         }

         item = (TextItem)BinaryIo.itemAt2(this.items, index);
         end = item.charCount() + start;
         // A zero-width item never satisfies this test, so it is skipped. With widths 3, 0 and 4
         // and offset 3, the result is the third item with start 3. An offset at or past the total
         // gives null with start equal to the total.
         if (end > offset) {
            break;
         }

         ++index;
         start = end;
      }

      // startOut is filled even when null is returned, which callers use to learn the run's total
      // width.
      if (startOut != null) {
         startOut.setValue(start);
      }

      return item;
   }

   public TextItem insertText(TextString text, int offset) {
      IntHolder start = new IntHolder(0);
      TextItem item = this.itemAtOffset(offset, start);
      int j = offset - start.getValue();
      // At the run's end or at a non-text item, the item covering offset - 1 is used instead. For
      // a single "abc" item and offset 3, this gives start 0 and j 3, so the text is inserted at
      // its end.
      if ((item == null || !item.hasText()) && offset > 0) {
         item = this.itemAtOffset(offset - 1, start);
         j = offset - start.getValue();
      }

      if (item != null && item.hasText()) {
         item.insertIntoText(text, j);
      } else if (j == 0) {
         item = this.prependText(text);
      } else {
         item = this.addTextItem(text);
      }

      return item;
   }

   public void appendText(TextString text) {
      this.ensureItems();
      TextItem item = (TextItem)BinaryIo.getLastElement(this.items);
      // Only the last item is extended, and only if it holds text; otherwise a new "t" item is
      // added at the end.
      if (item != null && item.hasText()) {
         item.appendToText(text);
      } else {
         this.addTextItem(text);
      }
   }

   public boolean isBlankAt(int offset) {
      boolean blank = false;
      IntHolder start = new IntHolder(0);
      TextItem item = this.itemAtOffset(offset, start);
      start.getValue();
      // Uses the same fallback to offset - 1 as insertText.
      if ((item == null || !item.hasText()) && offset > 0) {
         item = this.itemAtOffset(offset - 1, start);
         start.getValue();
      }

      // Only footnote references, endnote references and comment references count as non-blank;
      // any other item, or no item at all, counts as blank.
      if (item == null) {
         blank = true;
      } else if (!item.isFootnoteReference() && !item.isEndnoteReference() && !item.hasComment()) {
         blank = true;
      }

      return blank;
   }

   public TextItem prependText(TextString text) {
      TextString prefix = this.getContentType();
      XmlElement props = this.relationship.findChildNamespaced(prefix, "rPr", 0);
      int i;
      // The new "t" goes directly after "rPr" so the properties stay the first child.
      if (props != null) {
         i = this.relationship.indexOfChild(props) + 1;
      } else {
         i = 0;
      }

      XmlElement textElement = this.relationship.getOrAddChildAt(prefix, "t", false, i);
      TextItem item = new TextItem(this);
      item.relationship = textElement;
      this.ensureItems();
      BinaryIo.insertItem(this.items, item, 0, false);
      item.parsed = true;
      item.text = BinaryIo.wrapObjectOrNull(text, true);
      // syncText writes the text into the new element and sets xml:space when needed.
      item.syncText();
      return item;
   }

   public TextItem addTextItem(TextString text) {
      TextString prefix = this.getContentType();
      XmlElement textElement = this.relationship.getOrAddChild(prefix, "t", false);
      TextItem item = new TextItem(this);
      item.relationship = textElement;
      this.ensureItems();
      // Unlike prependText, the item is added at the end of the list.
      BinaryIo.insertItem(this.items, item, false);
      item.parsed = true;
      item.text = BinaryIo.wrapObjectOrNull(text, true);
      item.syncText();
      return item;
   }

   @Override
   public int getLength() {
      // Sums charCount, so drawings, breaks, tabs and note or comment references add 1 each, while
      // field characters and instruction text add 0.
      this.ensureItems();
      int i = BinaryIo.countOf((ObjectList)this.items);
      int j = 0;

      for(int k = 0; k < i; ++k) {
         TextItem item = (TextItem)BinaryIo.itemAt2(this.items, k);
         j += item.charCount();
      }

      return j;
   }

   @Override
   public void reset() {
      this.ensureItems();
      int i = BinaryIo.countOf((ObjectList)this.items);

      for(int j = 0; j < i; ++j) {
         TextItem item = (TextItem)BinaryIo.itemAt2(this.items, j);
         item.resolveRelationship();
      }

   }

   public RunProperties getProps() {
      this.ensureProps();
      return this.runProps;
   }

   public void ensureProps() {
      if (this.runProps == null) {
         TextString prefix = this.parent.getContentType();
         this.runProps = new RunProperties(this);
         // The parent is null when the run has no "rPr" child, which splitAt checks before copying
         // it.
         this.runProps.parent = this.relationship.findChildNamespaced(prefix, "rPr", 0);
         this.runProps.initialize(false);
      }

   }

   public void ensureItems() {
      if (this.items == null) {
         // The list is left empty when no element is attached.
         this.items = BinaryIo.createCleared();
         if (this.relationship != null) {
            TextString prefix = this.parent.getContentType();
            ObjectVector children = this.relationship.getChildren();
            int j = BinaryIo.countOf((ObjectList)children);

            for(int k = 0; k < j; ++k) {
               XmlElement child = (XmlElement)BinaryIo.itemAt2(children, k);
               TextItem item;
               // "rPr" is skipped, so items align with the content children only.
               if (!child.matchesQualified(prefix, "rPr")) {
                  item = new TextItem(this);
                  item.relationship = child;
                  BinaryIo.insertItem(this.items, item, false);
               }
            }
         }
      }

   }

   public ObjectList getItems() {
      this.ensureItems();
      return this.items;
   }

   @Override
   public void onDealloc() {
      if (this.runProps != null) {
         this.runProps.release();
         this.runProps = null;
      }

      // The items are cleared before the list itself is released.
      BinaryIo.clearAll(this.items);
      if (this.items != null) {
         this.items.release();
         this.items = null;
      }

   }

   // True when the first item is a field character of type "end".
   @Override
   public boolean isContainer() {
      this.ensureItems();
      if (!BinaryIo.isEmpty((ObjectList)this.items)) {
         TextItem item = (TextItem)BinaryIo.getFirstElement(this.items);
         if (item.hasFieldChar() && BinaryIo.isEmptyOrEqual(item.fieldCharType, "end")) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the first "t" or "delText" item, skipping all other kinds, or null if there is none.
    */
   public TextItem firstTextItem() {
      this.ensureItems();
      int i = BinaryIo.countOf((ObjectList)this.items);

      for(int j = 0; j < i; ++j) {
         TextItem item = (TextItem)BinaryIo.itemAt2(this.items, j);
         if (item.hasText()) {
            return item;
         }
      }

      return null;
   }

   public TextItem appendNewItem() {
      // No XML element is attached here; the caller must set relationship before any query that
      // parses the item.
      TextItem item = new TextItem(this);
      this.ensureItems();
      BinaryIo.insertItem(this.items, item, false);
      return item;
   }

   /**
    * splitAt calls this on the new run after copying the properties, so the copied note style is
    * cleared.
    */
   public void propagateProps() {
      this.ensureProps();
      this.runProps.clearNoteStyle();
   }
}
