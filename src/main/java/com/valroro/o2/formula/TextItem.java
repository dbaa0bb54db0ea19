/*
 * Represents one child element of a run. ensureParsed classifies it once by tag, as text, deleted
 * text, drawing, break, tab, positional tab, field character, instruction text, note reference,
 * note mark or comment reference. Every query runs ensureParsed first, and charCount turns the
 * result into the width RunGroup uses for offsets. Text edits change the text field, then syncText
 * writes it back to the element and sets xml:space. resolveRelationship removes the package
 * entries a drawing or note reference points to, and onDealloc releases the held strings and
 * drawing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class TextItem extends RelationPart {
   /**
    * Supplies the namespace prefix through owner.parent and holds the items list that splitText
    * inserts into.
    */
   public RunGroup owner = null;
   /**
    * Set by ensureParsed, or directly when an item is created with its text, so the element is not
    * read again.
    */
   public boolean parsed = false;
   public EditableString text = null;
   public ShapeWrapper drawing = null;
   public boolean hasTab = false;
   public boolean hasPtab = false;
   public boolean hasBreak = false;
   public TextString breakType = null;
   public TextString fieldCharType = null;
   public boolean hasInstrText = false;
   /**
    * Separates footnote from endnote references, which share noteId.
    */
   public boolean isFootnote = false;
   public TextString noteId = null;
   public boolean hasFootnoteRef = false;
   public boolean hasEndnoteRef = false;
   public TextString commentId = null;
   public boolean isDeleted = false;

   public TextItem(RunGroup owner) {
      this.owner = owner;
      this.parsed = false;
      this.text = null;
      this.drawing = null;
      this.hasTab = false;
      this.hasPtab = false;
      this.hasBreak = false;
      this.breakType = null;
      this.fieldCharType = null;
      this.hasInstrText = false;
      this.isFootnote = false;
      this.noteId = null;
      this.hasFootnoteRef = false;
      this.hasEndnoteRef = false;
      this.commentId = null;
      this.isDeleted = false;
   }

   public boolean hasEndnoteRefMark() {
      this.ensureParsed();
      return this.hasEndnoteRef;
   }

   public boolean hasComment() {
      this.ensureParsed();
      return this.commentId != null;
   }

   // Moves the text from the given position on into a new text item placed right after this one.
   public TextItem splitText(int i) {
      TextString prefix = this.owner.parent.getContentType();
      TextItem item = new TextItem(this.owner);
      // j is the full length before the cut; for "hello" with i = 2, the new item gets "llo".
      int j = BinaryIo.lengthOf2((TextString)this.text);
      TextString tail = BinaryIo.substringFrom(this.text, i);
      item.text = BinaryIo.wrapObjectOrNull(tail, false);
      item.parsed = true;
      if (tail != null) {
         tail.release();
      }

      RecordRef ref = new RecordRef();
      // k is this item's child index in the run element, so the new "t" goes at k + 1, right after
      // it.
      int k = this.owner.relationship.findParent(this.relationship, ref);
      XmlElement container = (XmlElement)ref.takeRecord();
      item.relationship = this.owner.relationship.getOrAddChildAt(prefix, "t", false, k + 1);
      item.syncText();
      // The span from i to the old length j is passed to appendSpan on this item's text before it
      // is written back.
      BinaryIo.appendSpan(this.text, i, j - i);
      this.syncText();
      int l = BinaryIo.indexOfItem(this.owner.items, this);
      // The new item is placed after this one in the owner's list, matching the element order.
      BinaryIo.insertItem(this.owner.items, item, l + 1, false);
      return item;
   }

   public void appendToText(TextString value) {
      // Blank input is ignored and the element is not rewritten.
      if (!BinaryIo.isBlank(value)) {
         this.text.append(value);
         this.syncText();
      }

   }

   public void insertIntoText(TextString value, int i) {
      // A position past the current length is ignored silently; a position equal to the length
      // appends.
      if (i <= this.text.length()) {
         this.text.insert(value, i);
         this.syncText();
      }

   }

   // Reads the kind of run content from the element's tag once.
   public void ensureParsed() {
      if (!this.parsed) {
         TextString prefix = this.owner.parent.getContentType();
         if (this.relationship.matchesQualified(prefix, "t")) {
            this.text = this.relationship.getTextAsString(true);
            this.isDeleted = false;
         } else if (this.relationship.matchesQualified(prefix, "delText")) {
            // "delText" also fills text, so deleted text counts as text for offsets, marked only
            // by isDeleted.
            this.text = this.relationship.getTextAsString(true);
            this.isDeleted = true;
         } else if (this.relationship.matchesQualified(prefix, "drawing")) {
            this.drawing = new ShapeWrapper(this, true);
            this.drawing.node = this.relationship;
         } else if (this.relationship.matchesQualified(prefix, "pict")) {
            this.drawing = new ShapeWrapper(this, true);
            this.drawing.node = this.relationship;
         } else if (this.relationship.matchesQualified(prefix, "object")) {
            this.drawing = new ShapeWrapper(this, true);
            this.drawing.node = this.relationship;
         } else if (this.relationship.matchesQualified(prefix, "br")) {
            this.hasBreak = true;
            this.breakType = this.relationship.getAttributeValue(prefix, "type");
         } else if (this.relationship.matchesQualified(prefix, "tab")) {
            this.hasTab = true;
         } else if (this.relationship.matchesQualified(prefix, "ptab")) {
            this.hasPtab = true;
         } else if (this.relationship.matchesQualified(prefix, "fldChar")) {
            this.fieldCharType = this.relationship.getAttributeValue(prefix, "fldCharType");
         } else if (this.relationship.matchesQualified(prefix, "instrText")) {
            this.hasInstrText = true;
         } else if (this.relationship.matchesQualified(prefix, "footnoteReference")) {
            this.isFootnote = true;
            this.noteId = this.relationship.getAttributeValue(prefix, "id");
         } else if (this.relationship.matchesQualified(prefix, "footnoteRef")) {
            this.hasFootnoteRef = true;
         } else if (this.relationship.matchesQualified(prefix, "endnoteReference")) {
            this.isFootnote = false;
            this.noteId = this.relationship.getAttributeValue(prefix, "id");
         } else if (this.relationship.matchesQualified(prefix, "endnoteRef")) {
            this.hasEndnoteRef = true;
         } else if (this.relationship.matchesQualified(prefix, "commentReference")) {
            this.commentId = this.relationship.getAttributeValue(prefix, "id");
         } else if (this.relationship.equalsName("mc:AlternateContent")) {
            // The drawing is taken from the pict inside "mc:Fallback", and the "mc:Choice" element
            // is kept as parentRun. Without a fallback the item stays unclassified and counts 0
            // characters.
            XmlElement fallback = this.relationship.findChild("mc:Fallback", 0);
            if (fallback != null) {
               this.drawing = new ShapeWrapper(this, true);
               this.drawing.node = fallback.findChildNamespaced(prefix, "pict", 0);
               XmlElement choice = this.relationship.findChild(new TextString("mc:Choice"), 0);
               this.drawing.parentRun = choice;
            }
         }

         // Set even when no tag matched, so unknown elements are not examined again.
         this.parsed = true;
      }

   }

   public TextString buildText() {
      // Text gives a copy of its text, a tab gives '\t' and a positional tab gives one fixed
      // character. Any other kind returns the builder as newTextBuilder supplied it.
      EditableString builder = BinaryIo.newTextBuilder();
      if (this.hasText()) {
         if (builder == null) {
            builder = new EditableString();
         }

         BinaryIo.appendIfPresent(builder, this.text);
      } else if (this.hasTab()) {
         if (builder == null) {
            builder = new EditableString();
         }

         char tabChar = '\t';
         BinaryIo.appendChar(builder, tabChar);
      } else if (this.hasPtab()) {
         if (builder == null) {
            builder = new EditableString();
         }

         char ptabChar = 138;
         BinaryIo.appendChar(builder, ptabChar);
      } else {
         if (!this.hasFieldChar()) {
            this.hasInstr();
         }
      }

      return builder;
   }

   public boolean hasText() {
      this.ensureParsed();
      return this.text != null;
   }

   public boolean hasNonEmptyText() {
      this.ensureParsed();
      return !BinaryIo.isBlank((TextString)this.text);
   }

   public boolean hasDrawing() {
      this.ensureParsed();
      return this.drawing != null;
   }

   public int textLength() {
      TextString value = this.buildText();
      int i = BinaryIo.lengthOf2(value);
      if (value != null) {
         value.release();
      }

      return i;
   }

   /**
    * Text items count their text length. Drawings, breaks, tabs, note references and comment
    * references count 1. Field characters, instruction text, note marks and unknown elements count
    * 0. A note reference without an id also counts 0.
    */
   public int charCount() {
      this.ensureParsed();
      if (this.hasText()) {
         return this.textLength();
      } else {
         if (!this.hasFieldChar() && !this.hasInstr()) {
            if (this.hasDrawing() || this.hasBreak() || this.hasTab() || this.hasPtab() || this.isFootnoteReference() || this.isEndnoteReference() || this.hasComment()) {
               return 1;
            }
         }

         return 0;
      }
   }

   public void syncText() {
      // Every text change must go through here, or the element keeps its old content.
      this.relationship.setTextContent(this.text);
      this.setPreserveSpace();
   }

   @Override
   public void onDealloc() {
      if (this.text != null) {
         this.text.release();
         this.text = null;
      }

      if (this.drawing != null) {
         this.drawing.release();
         this.drawing = null;
      }

      if (this.breakType != null) {
         this.breakType.release();
         this.breakType = null;
      }

      if (this.fieldCharType != null) {
         this.fieldCharType.release();
         this.fieldCharType = null;
      }

      if (this.noteId != null) {
         this.noteId.release();
         this.noteId = null;
      }

      if (this.commentId != null) {
         this.commentId.release();
         this.commentId = null;
      }

   }

   // Marks the element xml:space="preserve" when the text starts or ends with whitespace.
   public void setPreserveSpace() {
      if (!BinaryIo.isBlank((TextString)this.text)) {
         char first = BinaryIo.charAt2((TextString)this.text, 0);
         char last = BinaryIo.charAt2((TextString)this.text, BinaryIo.lengthOf((TextString)this.text) - 1);
         // Whitespace here means characters 9 to 13, the space, the en space U+2002 and the em
         // space U+2003. The attribute is only ever added, never removed.
         if (first >= '\t' && first <= '\r' || first == ' ' || first == '\u2002' || first == '\u2003' || last >= '\t' && last <= '\r' || last == ' ' || last == '\u2002' || last == '\u2003') {
            this.relationship.setAttribute("xml:space", new TextString("preserve"));
         }
      }

   }

   public void resolveRelationship() {
      SectionHolder root = this.owner.parent.getRoot();
      // The drawing field is read directly, not through hasDrawing. An image's target is prefixed
      // with "word/", or is just "word/" if the target is missing, and added to partNames before
      // its relationship is removed.
      if (this.drawing != null) {
         TextString imageId = this.drawing.getImageId();
         if (imageId != null) {
            PackageRelationships relationships = root.styles.documentRels;
            EditableString target = BinaryIo.wrapObjectOrNull(relationships.getTargetById(imageId), false);
            if (target == null) {
               target = new EditableString();
            }

            BinaryIo.prependValue(target, new TextString("word/"));
            root.styles.partNames.add(target);
            relationships.removeById(imageId);
            if (target != null) {
               target.release();
            }

            if (imageId != null) {
               imageId.release();
            }
         }
      } else if (this.isFootnoteReference()) {
         root.styles.getFootnotes().removeFootnote(this.noteId);
      } else if (this.isEndnoteReference()) {
         root.styles.getEndnotes().removeEndnote(this.noteId);
      }

   }

   public boolean hasBreak() {
      this.ensureParsed();
      return this.hasBreak;
   }

   public boolean hasTab() {
      this.ensureParsed();
      return this.hasTab;
   }

   public boolean hasPtab() {
      this.ensureParsed();
      return this.hasPtab;
   }

   public boolean hasFieldChar() {
      this.ensureParsed();
      return this.fieldCharType != null;
   }

   public boolean hasInstr() {
      this.ensureParsed();
      return this.hasInstrText;
   }

   public boolean isFootnoteReference() {
      this.ensureParsed();
      // Both reference kinds need an id; the flag alone is not enough.
      return this.isFootnote && this.noteId != null;
   }

   public boolean isFootnoteRefMark() {
      this.ensureParsed();
      return this.hasFootnoteRef;
   }

   public boolean isEndnoteReference() {
      this.ensureParsed();
      return !this.isFootnote && this.noteId != null;
   }
}
