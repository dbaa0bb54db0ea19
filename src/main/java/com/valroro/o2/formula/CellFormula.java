/*
 * Wraps one spreadsheet cell element and its optional formula child, letting callers write
 * numeric, boolean, string and reference values and keep formula references consistent when cells
 * move. Parsing is lazy: getType, getRowRef, loadFormula, loadRanges and getRefCount2 each read
 * the XML once and cache the result in fields, which clear resets. Formula text is split into
 * SharedRangeEntry items; the move methods shift each range, and updateRangeValue splices the new
 * text back into both the StyleRecord and the f element. refCount2 starts at 0 or 1 depending on
 * whether a formula exists and grows when the formula text is rewritten or a move affects its
 * shared formula.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class CellFormula extends RefCounted {
   /**
    * Row that owns the cell; it supplies the row index and, through getSheet, the sheet part used
    * for cell lookups.
    */
   public SheetRow sheet = null;
   /**
    * The cell element itself, which carries the r, s and t attributes and the v, is and f
    * children.
    */
   public XmlElement formulaElement = null;
   /**
    * Cached column parsed from the r attribute; the constructor sets -1 so getRowRef parses it on
    * first use.
    */
   public int index = 0;
   /**
    * The f child holding the formula text and its t, ref, si, r1, r2, del1 and del2 attributes;
    * null when the cell has no formula or it has not yet been looked up.
    */
   public XmlElement valueElement = null;
   /**
    * Parsed formula, built lazily by loadFormula or supplied through setFormula; released by clear
    * and onDealloc.
    */
   public StyleRecord formula = null;
   /**
    * Range references found in the formula text, built once by loadRanges and walked by the move
    * methods.
    */
   public ObjectVector sharedRanges = null;
   /**
    * Cached type code from getType; -1 while unresolved.
    */
   public int cellType = -1;
   /**
    * -1 until computed, then 0 when the cell has no formula, 1 when it has one, and larger after
    * incrementRefCount.
    */
   public int refCount2 = -1;
   /**
    * Set once the f child has been searched for, so a missing child is not searched for again.
    */
   public boolean initialized = false;

   public CellFormula(SheetRow sheet) {
      this.sheet = sheet;
      this.formulaElement = null;
      this.index = -1;
      this.valueElement = null;
      this.initialized = false;
      this.formula = null;
      this.sharedRanges = null;
      this.cellType = -1;
      this.refCount2 = -1;
   }

   public SheetRow getSheet() {
      return this.sheet;
   }

   /**
    * Replaces any formula or value with a number; type 0 passes no t value.
    */
   public void setNumber(double n) {
      this.clear();
      this.setType(0);
      XmlElement valueNode = this.formulaElement.getOrAddChild("v", false);
      EditableString sb = BinaryIo.newTextBuilder();
      // The number is formatted into a new builder, which is released once its text has been
      // written into v.
      BinaryIo.formatDouble(sb, n, false);
      valueNode.setTextContent(sb);
      if(sb != null) {
         sb.release();
      }

   }

   public void setIndex(int index) {
      this.index = index;
   }

   /**
    * Shifts every same-sheet range in the formula by the column and row offsets, rewrites the
    * formula text for each range that changed, and drops entries whose range became invalid.
    * Ranges that name a sheet are left alone.
    */
   public void clearMatching(int colDelta, int rowDelta) {
      this.loadRanges();
      int rangeCount = BinaryIo.countOf((ObjectList)this.sharedRanges);
      if(rangeCount > 0) {
         // Walks backward so that removeAt, and the start offsets updateRangeValue adjusts for
         // later entries, only touch entries already visited.
         while(--rangeCount >= 0) {
            SharedRangeEntry shareItem = (SharedRangeEntry)BinaryIo.itemAt(this.sharedRanges, rangeCount);
            CellRange2 range = shareItem.getRange();
            if(range.getValid() && range.getSheetName() == null) {
               boolean modified = false;
               if(colDelta != 0 && range.shiftColumns(colDelta)) {
                  modified = true;
               }

               // The row shift is applied whether or not the column shift changed the range.
               if(rowDelta != 0 && range.shiftRows(rowDelta)) {
                  modified = true;
               }

               if(modified) {
                  TextString rangeText = range.toText();
                  this.updateRangeValue(rangeCount, rangeText);
                  if(rangeText != null) {
                     rangeText.release();
                  }

                  // The entry is removed only after its new text has been written back into the
                  // formula.
                  if(!range.getValid()) {
                     BinaryIo.removeAt(this.sharedRanges, rangeCount, true);
                  }
               }
            }
         }
      }

   }

   /**
    * Moves the ref, r1 and r2 ranges of a data-table formula with moveCells; other formula types
    * and cells without a formula are left unchanged. A moved r1 or r2 that becomes invalid is not
    * rewritten but flagged with del1 or del2, and a flagged input is skipped on later moves.
    */
   public void shiftRanges(int dx1, int dy1, int dx2, int dy2, int colDelta, int rowDelta) {
      this.getFormulaOrLoad();
      if(this.formula != null && this.formula.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_data_table) {
         TextString rangeText = this.formula.getLabel();
         boolean modified;
         CellRange2 range;
         if(!BinaryIo.isBlank(rangeText)) {
            range = CellRange2.fromText(0, rangeText);
            if(range != null) {
               modified = range.moveCells(dx1, dy1, dx2, dy2, colDelta, rowDelta);
               if(modified) {
                  rangeText = range.toText();
                  this.formula.setLabel(rangeText);
                  // Unlike r1 and r2, the ref text is written back without checking that the moved
                  // range is still valid.
                  this.valueElement.setAttribute("ref", rangeText);
                  if(rangeText != null) {
                     rangeText.release();
                  }
               }

               range.release();
            }
         }

         // isHidden mirrors del1, so an r1 input already marked deleted is not moved again.
         if(!this.formula.isHidden()) {
            rangeText = this.formula.getFormatText();
            if(!BinaryIo.isBlank(rangeText)) {
               range = CellRange2.fromText(0, rangeText);
               if(range != null) {
                  modified = range.moveCells(dx1, dy1, dx2, dy2, colDelta, rowDelta);
                  if(modified) {
                     if(range.getValid()) {
                        rangeText = range.toText();
                        this.formula.setFormatText(rangeText);
                        this.valueElement.setAttribute("r1", rangeText);
                        if(rangeText != null) {
                           rangeText.release();
                        }
                     } else {
                        this.formula.setHidden(true);
                        DrawingUtils.setBooleanAttribute(this.valueElement, "del1", true);
                     }
                  }

                  range.release();
               }
            }
         }

         if(!this.formula.isLocked()) {
            rangeText = this.formula.getComment();
            if(!BinaryIo.isBlank(rangeText)) {
               range = CellRange2.fromText(0, rangeText);
               if(range != null) {
                  modified = range.moveCells(dx1, dy1, dx2, dy2, colDelta, rowDelta);
                  if(modified) {
                     if(range.getValid()) {
                        rangeText = range.toText();
                        this.formula.setComment(rangeText);
                        this.valueElement.setAttribute("r2", rangeText);
                        if(rangeText != null) {
                           rangeText.release();
                        }
                     } else {
                        this.formula.setLocked(true);
                        DrawingUtils.setBooleanAttribute(this.valueElement, "del2", true);
                     }
                  }

                  range.release();
               }
            }
         }
      }

   }

   /**
    * Moves formula ranges on sheetName, or with no sheet when includeEmpty is set, then updates
    * shared-formula bookkeeping. A shared master cell moves its ref range and raises the counter
    * of each formula cell inside it; a shared dependent cell, whose blank text yields no ranges,
    * raises its own counter and moves its stored origin.
    */
   public void removeMatching(int dx1, int dy1, int dx2, int dy2, int colDelta, int rowDelta, boolean includeEmpty, TextString sheetName) {
      this.loadRanges();
      StyleRecord formula = this.getFormulaOrLoad();
      int rangeCount = BinaryIo.countOf((ObjectList)this.sharedRanges);
      if(rangeCount > 0) {
         while(--rangeCount >= 0) {
            SharedRangeEntry shareItem = (SharedRangeEntry)BinaryIo.itemAt(this.sharedRanges, rangeCount);
            CellRange2 range = shareItem.getRange();
            if(range.getValid()) {
               TextString rangeSheet = range.getSheetName();
               // && binds tighter than ||, so a sheetless range matches only when includeEmpty is
               // true, while any range whose sheet equals sheetName matches.
               if(rangeSheet == null && includeEmpty || BinaryIo.isEqual(rangeSheet, sheetName)) {
                  boolean status = range.moveCells(dx1, dy1, dx2, dy2, colDelta, rowDelta);
                  if(status) {
                     TextString rangeText = range.toText();
                     this.updateRangeValue(rangeCount, rangeText);
                     if(rangeText != null) {
                        rangeText.release();
                     }

                     if(!range.getValid()) {
                        BinaryIo.removeAt(this.sharedRanges, rangeCount, true);
                     }
                  }
               }
            }
         }

         // formula is non-null here, because in this class ranges are only parsed by loadRanges
         // from a loaded formula's text.
         if(formula.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_shared && !BinaryIo.isBlank(formula.getLabel())) {
            CellRange2 sreg = new CellRange2(0);
            if(sreg.parseWhole(formula.getLabel())) {
               boolean modified = sreg.moveCells(dx1, dy1, dx2, dy2, colDelta, rowDelta);
               if(modified) {
                  TextString refText = null;
                  if(sreg.getValid()) {
                     refText = sreg.toText();
                  }

                  // When the moved range is no longer valid, a null label and ref value are
                  // written.
                  formula.setLabel(refText);
                  this.valueElement.setAttribute("ref", refText);
                  if(refText != null) {
                     refText.release();
                  }
               }

               if(sreg.getValid()) {
                  SheetPart sheetPart = this.sheet.getSheet();
                  int left = sreg.getLeft();
                  int top = sreg.getTop();
                  int right = sreg.getRight();
                  int bottom = sreg.getBottom();

                  // Each existing cell inside the shared range whose counter is above 0, meaning
                  // it has a formula, gets its counter raised; getRefCount2 computes the counter
                  // lazily if needed.
                  for(int row = top; row <= bottom; ++row) {
                     for(int col = left; col <= right; ++col) {
                        CellFormula currentEntry = sheetPart.findCell(col, row);
                        if(currentEntry != null && currentEntry.getRefCount2() > 0) {
                           currentEntry.incrementRefCount();
                        }
                     }
                  }
               }
            }

            sreg.release();
         }
      } else if(formula != null && formula.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_shared && BinaryIo.isBlank(formula.getLabel())) {
         // Column check, e.g. colDelta 2 and dx1 3 with this column 5 gives 3 <= 5, so the counter
         // rises; colDelta -2 and dx1 7 gives 7 - 2 = 5 <= 5, which also counts. The row check
         // below works the same way with dy1 and the owning row.
         if(colDelta > 0?dx1 <= this.getRowRef():colDelta < 0 && dx1 + colDelta <= this.getRowRef()) {
            this.incrementRefCount();
         }

         if(rowDelta > 0?dy1 <= this.getOwnerLimit():rowDelta < 0 && dy1 + rowDelta <= this.getOwnerLimit()) {
            this.incrementRefCount();
         }

         // The stored origin (index as column, depth as row) is moved as a single-cell range and
         // read back from its top-left corner.
         CellRange2 sharedRef = new CellRange2(0);
         sharedRef.setCell(formula.getIndex(), formula.getDepth());
         sharedRef.moveCells(dx1, dy1, dx2, dy2, colDelta, rowDelta);
         formula.setIndex(sharedRef.getLeft());
         formula.setDepth(sharedRef.getTop());
         sharedRef.release();
      }

   }

   public void setString(TextString value) {
      this.clear();
      this.setType(3);
      XmlElement valueNode = this.formulaElement.getOrAddChild("v", false);
      valueNode.setTextContent(value);
   }

   public void setFormulaElement(XmlElement element) {
      this.formulaElement = element;
   }

   /**
    * Replaces the cell contents with formula and keeps a retained reference to it. When the
    * formula is visible, its text and the t, ref, r1, r2, del1 and del2 attributes go to a new or
    * existing f child; blank ref, r1 and r2 are passed as null, and del flags are only set here,
    * never cleared. The counter ends at 1 whether or not anything was written.
    */
   public void setFormula(StyleRecord formula) {
      this.clear();
      this.formula = formula;
      if(this.formula != null) {
         this.formula.retain();
      }

      this.formula.parent = this;
      if(formula.isVisible()) {
         this.formulaElement.removeChildByName("v");
         this.valueElement = this.formulaElement.getOrAddChild("f", false);
         // Marks the lookup done so loadFormula does not search for the f child again.
         this.initialized = true;
         this.valueElement.setTextContent(formula.getTooltip());
         TextString kTypeShared = null;
         // Normal formulas leave kTypeShared null, so no type name is written for them.
         switch(formula.getStyleType()) {
         case _formula_type_array:
            kTypeShared = new TextString("array");
            break;
         case _formula_type_data_table:
            kTypeShared = new TextString("dataTable");
            break;
         case _formula_type_shared:
            kTypeShared = new TextString("shared");
            break;
         default:
            break;
         }

         this.valueElement.setAttribute("t", kTypeShared);
         TextString refValue = !BinaryIo.isBlank(formula.getLabel())?formula.getLabel():null;
         this.valueElement.setAttribute("ref", refValue);
         TextString r1Value = !BinaryIo.isBlank(formula.getFormatText())?formula.getFormatText():null;
         this.valueElement.setAttribute("r1", r1Value);
         TextString r2Value = !BinaryIo.isBlank(formula.getComment())?formula.getComment():null;
         this.valueElement.setAttribute("r2", r2Value);
         if(formula.isHidden()) {
            DrawingUtils.setBooleanAttribute(this.valueElement, "del1", true);
         }

         if(formula.isLocked()) {
            DrawingUtils.setBooleanAttribute(this.valueElement, "del2", true);
         }
      }

      this.setRefCount(1);
   }

   public void setSheet(SheetRow sheet) {
      this.sheet = sheet;
   }

   public void setBool(boolean value) {
      this.clear();
      this.setType(1);
      XmlElement valueNode = this.formulaElement.getOrAddChild("v", false);
      valueNode.setTextContent(DrawingUtils.toFlagValue(value));
   }

   /**
    * Returns the formula's si value, or -1 when there is no formula or, with checkRef set, the ref
    * label is null; checkRef tests for null, not for blank.
    */
   public int getSharedIndex(boolean checkRef) {
      this.loadFormula();
      return this.formula != null && (!checkRef || this.formula.getLabel() != null)?this.formula.getOrder():-1;
   }

   public XmlElement getFormulaElement() {
      return this.formulaElement;
   }

   /**
    * s is written only for positive indexes; 0 or less removes it, so style 0 is expressed by its
    * absence.
    */
   public void setStyleIndex(int index) {
      if(index > 0) {
         DrawingUtils.setIntAttribute(this.formulaElement, "s", index);
      } else {
         this.formulaElement.removeAttribute("s");
      }

   }

   /**
    * Stores type code 5 (t is s) and writes the text the sheet part returns for ref as the v
    * content; that temporary text is released afterwards.
    */
   public void setCellValue(TextString ref) {
      this.clear();
      this.setType(5);
      XmlElement valueNode = this.formulaElement.getOrAddChild("v", false);
      TextString fullRef = BinaryIo.substringFrom(this.sheet.getSheet().getName(ref), 0);
      valueNode.setTextContent(fullRef);
      if(fullRef != null) {
         fullRef.release();
      }
   }

   /**
    * Writes the t value for typeId, or null for 0, -1 and unknown codes, and caches the code;
    * nothing is written when getType already matches. The table mirrors the one getType reads,
    * e.g. 6 writes str and reads back as 6.
    */
   public void setType(int typeId) {
      if(typeId != this.getType()) {
         TextString value = null;
         switch(typeId) {
         case 1:
            value = new TextString("b");
            break;
         case 2:
            value = new TextString("d");
            break;
         case 3:
            value = new TextString("e");
            break;
         case 4:
            value = new TextString("inlineStr");
            break;
         case 5:
            value = new TextString("s");
            break;
         case 6:
            value = new TextString("str");
            break;
         default:
            break;
         }

         this.formulaElement.setAttribute("t", value);
         this.cellType = typeId;
      }

   }

   /**
    * Returns the cached formula or loads it; sheet.getElement() is called before loading and its
    * result is discarded.
    */
   public StyleRecord getFormulaOrLoad() {
      StyleRecord result;
      if(this.formula == null) {
         if(this.sheet != null) {
            this.sheet.getElement();
         }

         result = this.loadFormula();
      } else {
         result = this.formula;
      }

      return result;
   }

   public void setRefCount(int refCount) {
      this.refCount2 = refCount;
   }

   /**
    * Builds the StyleRecord from the f child once; later calls return the cached record until
    * clear resets it. A shared formula's origin is this cell's own position when it holds the
    * text, otherwise the position the sheet part resolves for its si value; if that lookup fails
    * the record is dropped and null is returned.
    */
   public StyleRecord loadFormula() {
      if(this.formula == null) {
         if(!this.initialized && this.valueElement == null) {
            this.initialized = true;
            // The f child is matched in the cell element's own namespace prefix.
            TextString kMainNsUri = this.formulaElement.getPrefix();
            this.valueElement = this.formulaElement.findChildNamespaced(kMainNsUri, "f", 0);
            if(kMainNsUri != null) {
               kMainNsUri.release();
            }
         }

         if(this.valueElement != null) {
            this.formula = new StyleRecord(this);
            TextString typeAttr = this.valueElement.getAttributeValue("t");
            SpreadsheetStyles.FormulaType formulaType = SpreadsheetStyles.FormulaType._formula_type_normal;
            if(BinaryIo.matchesText(typeAttr, "array")) {
               formulaType = SpreadsheetStyles.FormulaType._formula_type_array;
            } else if(BinaryIo.matchesText(typeAttr, "dataTable")) {
               formulaType = SpreadsheetStyles.FormulaType._formula_type_data_table;
            } else if(BinaryIo.matchesText(typeAttr, "shared")) {
               formulaType = SpreadsheetStyles.FormulaType._formula_type_shared;
            }

            this.formula.setStyleType(formulaType);
            if(typeAttr != null) {
               typeAttr.release();
            }

            TextString refAttr = this.valueElement.getAttributeValue("ref");
            this.formula.setLabel(refAttr);
            if(refAttr != null) {
               refAttr.release();
            }

            int order = this.valueElement.getAttributeIndex("si");
            this.formula.setOrder(order);
            // r1, r2, del1 and del2 are read only for data tables, the only type shiftRanges moves
            // them for.
            if(formulaType == SpreadsheetStyles.FormulaType._formula_type_data_table) {
               TextString r1Attr = this.valueElement.getAttributeValue("r1");
               this.formula.setFormatText(r1Attr);
               if(r1Attr != null) {
                  r1Attr.release();
               }

               boolean del1Attr = DrawingUtils.hasTrueAttribute(this.valueElement, "del1");
               this.formula.setHidden(del1Attr);
               TextString r2Attr = this.valueElement.getAttributeValue("r2");
               this.formula.setComment(r2Attr);
               if(r2Attr != null) {
                  r2Attr.release();
               }

               boolean del2Attr = DrawingUtils.hasTrueAttribute(this.valueElement, "del2");
               this.formula.setLocked(del2Attr);
            }

            TextString formulaText = this.valueElement.getText(true);
            this.formula.setTooltip(formulaText);
            if(formulaText != null) {
               formulaText.release();
            }

            if(formulaType == SpreadsheetStyles.FormulaType._formula_type_shared) {
               if(!BinaryIo.isBlank(this.formula.getTooltip())) {
                  this.formula.setIndex(this.getRowRef());
                  this.formula.setDepth(this.sheet.getRowIndex());
               } else {
                  IntHolder col = new IntHolder(0);
                  IntHolder row = new IntHolder(0);
                  // getSharedIndex re-enters loadFormula, which returns at once because formula is
                  // already set, and yields the si value.
                  boolean cellFound = this.sheet.getSheet().resolveReference(this.getSharedIndex(false), col, row);
                  if(!cellFound) {
                     if(this.formula != null) {
                        this.formula.release();
                        this.formula = null;
                     }
                  } else {
                     this.formula.setIndex(col.getValue());
                     this.formula.setDepth(row.getValue());
                  }
               }
            }
         }

         // Only the unknown value -1 is replaced, so a counter already set by clear, setFormula or
         // increments is kept.
         if(this.refCount2 == -1) {
            this.refCount2 = this.formula == null?0:1;
         }
      }

      return this.formula;
   }

   /**
    * Creates the list once; without a formula or with blank text it stays empty but non-null, so
    * parsing is not retried until clear discards it.
    */
   public ObjectList loadRanges() {
      if(this.sharedRanges == null) {
         this.sharedRanges = BinaryIo.newList();
         StyleRecord formula = this.getFormulaOrLoad();
         if(formula != null && !BinaryIo.isBlank(formula.getTooltip())) {
            SharedRangeEntry.parseInto(formula.getTooltip(), this.sharedRanges);
         }
      }

      return this.sharedRanges;
   }

   /**
    * Returns the column parsed from the r attribute and caches it in index; the parsed row is
    * discarded, and getOwnerLimit supplies the row from the owning row instead.
    */
   public int getRowRef() {
      if(this.index == -1) {
         TextString refText = this.formulaElement.getAttributeValue("r");
         IntHolder col = new IntHolder(0);
         BuiltinFormatIds.parseCellRef(refText, col, new IntHolder(0));
         this.index = col.getValue();
         if(refText != null) {
            refText.release();
         }
      }

      return this.index;
   }

   public int getOwnerLimit() {
      return this.sheet.getRowIndex();
   }

   /**
    * Maps t to a code: absent, blank or n give 0, b 1, d 2, e 3, inlineStr 4, s 5 and str 6. Any
    * result is cached, but an unrecognised t caches -1 and so is parsed again on the next call.
    */
   public int getType() {
      if(this.cellType == -1) {
         TextString tAttr = this.formulaElement.getAttributeValue("t");
         byte result;
         if(!BinaryIo.isBlank(tAttr) && !BinaryIo.matchesText(tAttr, "n")) {
            if(BinaryIo.matchesText(tAttr, "b")) {
               result = 1;
            } else if(BinaryIo.matchesText(tAttr, "d")) {
               result = 2;
            } else if(BinaryIo.matchesText(tAttr, "e")) {
               result = 3;
            } else if(BinaryIo.matchesText(tAttr, "inlineStr")) {
               result = 4;
            } else if(BinaryIo.matchesText(tAttr, "s")) {
               result = 5;
            } else if(BinaryIo.matchesText(tAttr, "str")) {
               result = 6;
            } else {
               // an unrecognised type leaves the cell type unresolved
               result = -1;
            }
         } else {
            result = 0;
         }

         this.cellType = result;
         if(tAttr != null) {
            tAttr.release();
         }
      }

      return this.cellType;
   }

   /**
    * Splices value over entry idx in the formula text: the prefix before its start, then value,
    * then whatever follows start plus length. E.g. in SUM(A1:B2)+C3 the entry A1:B2 has start 4
    * and length 5; replacing it with A1:B10 gives SUM(A1:B10)+C3, delta 1, and the C3 entry moves
    * from start 11 to 12. Needs formula and valueElement loaded.
    */
   public void updateRangeValue(int idx, TextString value) {
      TextString tooltip = this.formula.getTooltip();
      SharedRangeEntry shareItem = (SharedRangeEntry)BinaryIo.itemAt(this.sharedRanges, idx);
      int rangeSize = shareItem.length;
      int newValStart = shareItem.start;
      EditableString rebuilt;
      if(newValStart > 0) {
         rebuilt = BinaryIo.leftPart(tooltip, shareItem.start);
         if(rebuilt == null) {
            rebuilt = new EditableString();
         }

         BinaryIo.appendIfPresent(rebuilt, value);
      } else {
         // A range at the very start has no prefix, so the value itself begins the rebuilt text.
         rebuilt = BinaryIo.wrapObjectOrNull(value, false);
      }

      if(shareItem.start + shareItem.length < BinaryIo.lengthOf(tooltip)) {
         TextString st = BinaryIo.substringOf(tooltip, shareItem.start + shareItem.length);
         if(rebuilt == null) {
            rebuilt = new EditableString();
         }

         BinaryIo.appendIfPresent(rebuilt, st);
         if(st != null) {
            st.release();
         }
      }

      this.formula.setTooltip(rebuilt);
      this.valueElement.setTextContent(rebuilt);
      shareItem.setText(value);
      // delta compares the entry length after setText with the length saved before it.
      int delta = shareItem.length - rangeSize;
      int rangeCount = BinaryIo.countOf((ObjectList)this.sharedRanges);

      for(int i = 0; i < rangeCount; ++i) {
         SharedRangeEntry entry = (SharedRangeEntry)BinaryIo.itemAt(this.sharedRanges, i);
         // Every entry is pointed at the rebuilt text, but only entries after idx move, since
         // earlier ones lie before the splice.
         entry.setSource(rebuilt);
         if(i > idx) {
            entry.start += delta;
         }
      }

      if(rebuilt != null) {
         rebuilt.release();
      }

      this.incrementRefCount();
   }

   /**
    * Empties the cell fully: besides clear, it resets the cached type to -1, rewriting t when
    * needed, and removes every remaining child element.
    */
   public void clearContent() {
      this.clear();
      this.setType(-1);
      this.formulaElement.clearChildren();
   }

   /**
    * Removes the value, inline string and formula children and drops cached formula state. The
    * counter becomes 0 rather than -1, so getRefCount2 treats the cell as formula-free without
    * rescanning.
    */
   public void clear() {
      this.formulaElement.removeChildByName("v");
      this.formulaElement.removeChildByName("is");
      this.formulaElement.removeChildByName("f");
      if(this.formula != null) {
         this.formula.release();
         this.formula = null;
      }

      BinaryIo.clearAll(this.sharedRanges);
      if(this.sharedRanges != null) {
         this.sharedRanges.release();
         this.sharedRanges = null;
      }

      this.valueElement = null;
      this.initialized = false;
      this.setRefCount(0);
   }

   /**
    * Releases only the formula and the range list; the row and the XML elements are not released
    * here.
    */
   @Override
   public void onDealloc() {
      if(this.formula != null) {
         this.formula.release();
         this.formula = null;
      }

      BinaryIo.clearAll(this.sharedRanges);
      if(this.sharedRanges != null) {
         this.sharedRanges.release();
         this.sharedRanges = null;
      }
   }

   /**
    * Unlike loadFormula, this finds the f child without a namespace and does not build the
    * formula.
    */
   public int getRefCount2() {
      if(this.refCount2 == -1) {
         if(!this.initialized && this.valueElement == null) {
            this.initialized = true;
            this.valueElement = this.formulaElement.findChild("f", 0);
         }

         this.refCount2 = this.valueElement == null?0:1;
      }

      return this.refCount2;
   }

   public void incrementRefCount() {
      ++this.refCount2;
   }
}
