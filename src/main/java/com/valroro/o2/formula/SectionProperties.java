/*
 * Mirrors one sectPr element. onInitialize walks its children once, keeping each recognised child
 * element in a field along with detached copies of its attributes. The setters write changes back
 * to both the fields and the XML, creating sectPr through onReset and the pgSz, pgMar, cols or
 * type child on demand. Every namespaced lookup uses the namespace from getText, which asks either
 * the SectionHolder or the ParagraphProperties2 given to the constructor. The write methods copy
 * raw attribute values into caller-supplied RecordRef slots and report only whether the source
 * element exists. The TextString values and the grid settings are reference-counted, so each
 * setter releases the old value and retains the new one, and onDealloc releases whatever is left.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds one section's properties: the element fields point at children of the sectPr kept in the
 * inherited parent field, and the TextString fields hold attribute text that this object releases
 * itself.
 */
class SectionProperties extends BidiProperty {
  /**
   * Set when the constructor gets a SectionHolder; owner then stays null, and onReset places
   * sectPr under this holder's relationship element.
   */
  public SectionHolder body = null;
  public XmlElement pageSize = null;
  public XmlElement pageMargin = null;
  public XmlElement columns = null;
  public XmlElement docGrid = null;
  public XmlElement defaultHeader = null;
  public XmlElement evenHeader = null;
  public XmlElement firstHeader = null;
  public XmlElement defaultFooter = null;
  public XmlElement evenFooter = null;
  public XmlElement firstFooter = null;
  public XmlElement pageBorders = null;
  public XmlElement pageNumType = null;
  public TextString pageWidth = null;
  public TextString pageHeight = null;
  public TextString topMargin = null;
  public TextString rightMargin = null;
  public TextString bottomMargin = null;
  public TextString leftMargin = null;
  public TextString headerMargin = null;
  public TextString footerMargin = null;
  public TextString gutterMargin = null;
  public TextString columnCount = null;
  public TextString columnSpace = null;
  public TextString columnSeparator = null;
  public TextString borderOffsetFrom = null;
  public TextString borderDisplay = null;
  public TextString defaultHeaderRef = null;
  public TextString evenHeaderRef = null;
  public TextString firstHeaderRef = null;
  public TextString defaultFooterRef = null;
  public TextString evenFooterRef = null;
  public TextString firstFooterRef = null;
  /**
   * Set when the constructor argument is not a SectionHolder; its namespace and parent element are
   * then used in place of those of body.
   */
  public ParagraphProperties2 owner = null;
  public XmlElement sectionType = null;
  public TextString sectionTypeValue = null;
  public boolean titlePage = false;
  /**
   * Built from the docGrid child in onInitialize and released in onDealloc along with the text
   * values.
   */
  public PageMetrics docGridSettings = null;
  
  /// <summary>
  /// Returns whether any of the section elements is present.
  /// </summary>
  @Override
  public boolean hasBidi() {
    // Twelve element fields are checked; pageBorders, bidi and titlePage are not, so a sectPr
    // holding only those still reads as empty here and onInitialize would scan it again.
    return (pageSize != null) || (pageMargin != null) ||
      (columns != null) || (docGrid != null) ||
      (defaultHeader != null) || (evenHeader != null) ||
      (firstHeader != null) || (defaultFooter != null) ||
      (evenFooter != null) || (firstFooter != null) ||
      (sectionType != null) || (pageNumType != null);
  }
  
  /// <summary>
  /// Gets the namespace used for the section elements.
  /// </summary>
  @Override
  public TextString getText() {
    // A null constructor argument leaves both body and owner null, and this call then throws
    // NullPointerException; onInitialize, onReset and the setters all depend on it.
    return (body != null) ? (body.getContentType()) : owner.getText();
  }
  
  public SectionProperties(RefCounted body) {
    super();
    // Any argument that is not a SectionHolder is cast to ParagraphProperties2, so an argument of
    // some other type throws ClassCastException here.
    if (body instanceof SectionHolder) {
      this.body = (SectionHolder)body;
      this.owner = null;
    } else {
      this.body = null;
      this.owner = (ParagraphProperties2)body;
    }
    // These resets give the same values as the field initializers.
    pageSize = null;
    pageMargin = null;
    columns = null;
    docGrid = null;
    defaultHeader = null;
    evenHeader = null;
    firstHeader = null;
    defaultFooter = null;
    evenFooter = null;
    firstFooter = null;
    pageBorders = null;
    pageNumType = null;
    pageWidth = null;
    pageHeight = null;
    topMargin = null;
    rightMargin = null;
    bottomMargin = null;
    leftMargin = null;
    headerMargin = null;
    footerMargin = null;
    gutterMargin = null;
    columnCount = null;
    columnSpace = null;
    columnSeparator = null;
    borderOffsetFrom = null;
    borderDisplay = null;
    defaultHeaderRef = null;
    evenHeaderRef = null;
    firstHeaderRef = null;
    defaultFooterRef = null;
    evenFooterRef = null;
    firstFooterRef = null;
    sectionType = null;
    sectionTypeValue = null;
    titlePage = false;
    docGridSettings = null;
  }
  
  /// <summary>
  /// Reads the section settings from the children of the existing sectPr element.
  /// </summary>
  @Override
  public void onInitialize() {
    TextString pn;
    int attr;
    
    // Nothing is read when no sectPr is linked yet, or when any element counted by hasBidi is
    // already cached, so a second call after a populated read does nothing.
    if ((this.parent != null) && (!hasBidi())) {
      pn = getText();
      ObjectVector children = parent.getChildren();
      int n;
      XmlElement child;
      int i;
      // One RecordRef is reused for every attribute read; detachText hands its current text to a
      // field, and the holder itself is released once after the loop.
      RecordRef value = new RecordRef();
      n = BinaryIo.countOf((ObjectList)children);
      for (i = 0; i < n; i += 1) {
        child = (XmlElement)BinaryIo.itemAt2(children, i);
        // Children are matched by local name in the namespace from getText; when a name repeats,
        // the later element overwrites the fields set by the earlier one.
        if (((QualifiedName)child).matchesQualified(pn, "pgSz")) {
          do {
            // Width and height are kept as raw attribute text; no number is parsed at this point.
            child.getAttribute(pn, "w", value);
            this.pageWidth = value.detachText();
            child.getAttribute(pn, "h", value);
            this.pageHeight = value.detachText();
            this.pageSize = child;
          } while (false);
        } else
          if (((QualifiedName)child).matchesQualified(pn, "pgMar")) {
            do {
              child.getAttribute(pn, "top", value);
              this.topMargin = value.detachText();
              child.getAttribute(pn, "bottom", value);
              this.bottomMargin = value.detachText();
              child.getAttribute(pn, "left", value);
              this.leftMargin = value.detachText();
              child.getAttribute(pn, "right", value);
              this.rightMargin = value.detachText();
              child.getAttribute(pn, "header", value);
              this.headerMargin = value.detachText();
              child.getAttribute(pn, "footer", value);
              this.footerMargin = value.detachText();
              child.getAttribute(pn, "gutter", value);
              this.gutterMargin = value.detachText();
              this.pageMargin = child;
            } while (false);
          } else
            if (((QualifiedName)child).matchesQualified(pn, "cols")) {
              do {
                child.getAttribute(pn, "num", value);
                this.columnCount = value.detachText();
                child.getAttribute(pn, "space", value);
                this.columnSpace = value.detachText();
                child.getAttribute(pn, "sep", value);
                this.columnSeparator = value.detachText();
                this.columns = child;
              } while (false);
            } else
              if (((QualifiedName)child).matchesQualified(pn, "docGrid")) {
                do {
                  // A new PageMetrics is made for each docGrid child that is met.
                  docGridSettings = new PageMetrics();
                  
                  TextString text;
                  text = child.getAttributeValue(pn, "type");
                  // A blank type or "default" maps to _sgt_none; a type matching none of the four
                  // names leaves the kind as PageMetrics starts.
                  if (BinaryIo.isBlank(text) || BinaryIo.matchesText(text, "default"))
                    docGridSettings.setKind(DocFormatTypes.SnapToGridType._sgt_none);
                  else if (BinaryIo.matchesText(text, "lines"))
                    docGridSettings.setKind(DocFormatTypes.SnapToGridType._sgt_lines);
                  else if (BinaryIo.matchesText(text, "linesAndChars"))
                    docGridSettings.setKind(DocFormatTypes.SnapToGridType._sgt_lines_and_chars);
                  else if (BinaryIo.matchesText(text, "snapToChars"))
                    docGridSettings.setKind(DocFormatTypes.SnapToGridType._sgt_snap_to_chars);
                  // The text from getAttributeValue is only used for the comparison above, so it
                  // is released here.
                  if (text != null)
                    text.release();
                  
                  // The integer returned for charSpace is divided by 0x1000: 8192 gives 2.0 and
                  // 2048 gives 0.5; a result of -1 is taken as absent and leaves the left indent
                  // unset.
                  attr = child.getAttributeIndex(pn, "charSpace");
                  if (attr != -1)
                    docGridSettings.setLeftIndent(((double)attr / 0x1000));
                  
                  // The linePitch value is divided by 20 before setRightIndent: 360 gives 18.0 and
                  // 312 gives 15.6; -1 again means absent.
                  attr = child.getAttributeIndex(pn, "linePitch");
                  if (attr != -1)
                    docGridSettings.setRightIndent(((double)attr / 20));
                  
                  this.docGrid = child;
                } while (false);
              } else
                if (((QualifiedName)child).matchesQualified(pn, "headerReference")) {
                  do {
                    TextString value2;
                    // The type attribute picks which of the three header slots receives this
                    // element and its relationship id.
                    child.getAttribute(pn, "type", value);
                    value2 = value.detachText();
                    
                    // Unlike the other attributes read here, r:id is looked up by its literal
                    // prefixed name rather than through pn.
                    child.getAttribute("r:id", value);
                    TextString rid;
                    rid = value.detachText();
                    
                    // When the type is none of default, even or first, no header slot is filled.
                    if (BinaryIo.matchesText(value2, "default")) {
                      this.defaultHeaderRef = rid;
                      this.defaultHeader = child;
                    } else
                      if (BinaryIo.matchesText(value2, "even")) {
                        this.evenHeaderRef = rid;
                        this.evenHeader = child;
                      } else
                        if (BinaryIo.matchesText(value2, "first")) {
                          this.firstHeaderRef = rid;
                          this.firstHeader = child;
                        }
                    // Only the type text is released; the relationship id now belongs to the slot
                    // that took it.
                    if (value2 != null)
                      value2.release();
                  } while (false);
                } else
                  if (((QualifiedName)child).matchesQualified(pn, "footerReference")) {
                    do {
                      TextString value2;
                      // Same dispatch as headerReference, but into the three footer slots.
                      child.getAttribute(pn, "type", value);
                      value2 = value.detachText();
                      
                      child.getAttribute("r:id", value);
                      TextString rid;
                      rid = value.detachText();
                      
                      if (BinaryIo.matchesText(value2, "default")) {
                        this.defaultFooterRef = rid;
                        this.defaultFooter = child;
                      } else
                        if (BinaryIo.matchesText(value2, "even")) {
                          this.evenFooterRef = rid;
                          this.evenFooter = child;
                        } else
                          if (BinaryIo.matchesText(value2, "first")) {
                            this.firstFooterRef = rid;
                            this.firstFooter = child;
                          }
                      if (value2 != null)
                        value2.release();
                    } while (false);
                  } else
                    if (((QualifiedName)child).matchesQualified(pn, "type")) {
                      do {
                        child.getAttribute(pn, "val", value);
                        this.sectionTypeValue = value.detachText();
                        this.sectionType = child;
                      } while (false);
                    } else
                      if (((QualifiedName)child).matchesQualified(pn, "bidi")) {
                        // Kept in the inherited bidi field; it does not count toward hasBidi.
                        this.bidi = child;
                      } else
                        if (((QualifiedName)child).matchesQualified(pn, "formProt")) {
                          //do nothing
                        } else
                          if (((QualifiedName)child).matchesQualified(pn, "textDirection")) {
                            //do nothing
                          } else
                            if (((QualifiedName)child).matchesQualified(pn, "pgNumType")) {
                              // Only the element is kept; writePageNumType reads its attributes
                              // when asked.
                              this.pageNumType = child;
                            } else
                              if (((QualifiedName)child).matchesQualified(pn, "titlePg")) {
                                // Any tri-state result other than _false turns titlePage on, so
                                // the flag is set unless val reads as false.
                                this.titlePage = (DrawingUtils.getTriStateAttribute(child, "val") != FormatConstants.TriState._false);
                              } else
                                if (((QualifiedName)child).matchesQualified(pn, "pgBorders")) {
                                  do {
                                    // Only offsetFrom and display are copied; the per-side child
                                    // elements are read later by writeBorders.
                                    child.getAttribute(pn, "offsetFrom", value);
                                    this.borderOffsetFrom = value.detachText();
                                    child.getAttribute(pn, "display", value);
                                    this.borderDisplay = value.detachText();
                                    this.pageBorders = child;
                                  } while (false);
                                }
      }
      // Released once, after all children have been processed.
      value.release();
    }
  }
  
  /// <summary>
  /// Creates the sectPr element if it does not exist yet.
  /// </summary>
  @Override
  public void onReset() {
    // Creates sectPr only when none is linked yet; each setter calls this before adding a child,
    // so parent is non-null afterwards.
    if (this.parent == null) {
      TextString pn;
      
      pn = getText();
      XmlElement parent;
      // With a SectionHolder, sectPr goes under its relationship element; otherwise it goes under
      // the owner's parent element.
      if (body != null)
        parent = body.relationship;
      else
        parent = owner.parent;
      // The element returned here becomes parent for all later reads and writes.
      this.parent = parent.getOrAddChild(pn, "sectPr", false);
    }
  }
  
  /// <summary>
  /// Disposes the object.
  /// </summary>
  @Override
  public void onDealloc() {
    // Only the TextString fields and docGridSettings are released; the element fields and
    // titlePage are left as they are.
    if (pageWidth != null) {
      pageWidth.release();
      pageWidth = null;
    }
    if (pageHeight != null) {
      pageHeight.release();
      pageHeight = null;
    }
    if (topMargin != null) {
      topMargin.release();
      topMargin = null;
    }
    if (rightMargin != null) {
      rightMargin.release();
      rightMargin = null;
    }
    if (bottomMargin != null) {
      bottomMargin.release();
      bottomMargin = null;
    }
    if (leftMargin != null) {
      leftMargin.release();
      leftMargin = null;
    }
    if (headerMargin != null) {
      headerMargin.release();
      headerMargin = null;
    }
    if (footerMargin != null) {
      footerMargin.release();
      footerMargin = null;
    }
    if (gutterMargin != null) {
      gutterMargin.release();
      gutterMargin = null;
    }
    if (columnCount != null) {
      columnCount.release();
      columnCount = null;
    }
    if (columnSpace != null) {
      columnSpace.release();
      columnSpace = null;
    }
    if (columnSeparator != null) {
      columnSeparator.release();
      columnSeparator = null;
    }
    if (borderOffsetFrom != null) {
      borderOffsetFrom.release();
      borderOffsetFrom = null;
    }
    if (borderDisplay != null) {
      borderDisplay.release();
      borderDisplay = null;
    }
    if (defaultHeaderRef != null) {
      defaultHeaderRef.release();
      defaultHeaderRef = null;
    }
    if (evenHeaderRef != null) {
      evenHeaderRef.release();
      evenHeaderRef = null;
    }
    if (firstHeaderRef != null) {
      firstHeaderRef.release();
      firstHeaderRef = null;
    }
    if (defaultFooterRef != null) {
      defaultFooterRef.release();
      defaultFooterRef = null;
    }
    if (evenFooterRef != null) {
      evenFooterRef.release();
      evenFooterRef = null;
    }
    if (firstFooterRef != null) {
      firstFooterRef.release();
      firstFooterRef = null;
    }
    if (sectionTypeValue != null) {
      sectionTypeValue.release();
      sectionTypeValue = null;
    }
    if (docGridSettings != null) {
      docGridSettings.release();
      docGridSettings = null;
    }
  }
  
  /// <summary>
  /// Sets the top margin of the section.
  /// </summary>
  public void setTopMargin(TextString value) {
    TextString pn;
    
    // The old value is released before the new one is retained.
    if (topMargin != null) {
      topMargin.release();
      topMargin = null;
    }
    // The field takes its own retained reference, so the caller still has its own reference to
    // release.
    topMargin = (TextString)((value == null) ? (null) : (value.retain()));
    
    pn = getText();
    if (value != null) {
      // onReset makes sure sectPr exists before pgMar is looked up or created.
      onReset();
      
      // A missing pgMar is inserted at child index 0 of sectPr.
      if (pageMargin == null)
        pageMargin = parent.getOrAddChildAt(pn, "pgMar", false, 0);
      pageMargin.setAttribute(pn, "top", value);
    } else {
      // Clearing removes only the top attribute, and pgMar is dropped once its last attribute is
      // gone, so clearing all seven margins one by one removes the element.
      if (pageMargin != null) {
        pageMargin.removeAttribute(pn, "top");
        if (pageMargin.getAttributeCount() == 0) {
          parent.removeChild(pageMargin);
          pageMargin = null;
        }
      }
    }
  }
  
  /// <summary>
  /// Applies the page size.
  /// </summary>
  public void setPageSize(TextString width, TextString height) {
    TextString pn;
    
    if (pageWidth != null) {
      pageWidth.release();
      pageWidth = null;
    }
    if (pageHeight != null) {
      pageHeight.release();
      pageHeight = null;
    }
    pageWidth = (TextString)((width == null) ? (null) : (width.retain()));
    pageHeight = (TextString)((height == null) ? (null) : (height.retain()));
    
    pn = getText();
    // pgSz is removed only when both values are null, and it is found by name instead of through
    // the cached field; with one null and one set, both attributes are still written.
    if ((width == null) && (height == null)) {
      if (pageSize != null) {
        parent.removeChildNamespaced(pn, "pgSz");
        pageSize = null;
      }
    } else {
      onReset();
      // A missing pgSz is inserted at child index 0 of sectPr.
      if (pageSize == null)
        pageSize = parent.getOrAddChildAt(pn, "pgSz", false, 0);
      pageSize.setAttribute(pn, "w", width);
      pageSize.setAttribute(pn, "h", height);
    }
    
  }
  
  /// <summary>
  /// Writes page size.
  /// </summary>
  public boolean writePageSize(RecordRef width, RecordRef height) {
    // The result reports only that pgSz exists; a missing w or h attribute still gives true.
    boolean success = false;
    
    if (pageSize != null) {
      // These attributes are looked up by their literal w: prefixed names rather than through
      // getText, as onInitialize does.
      pageSize.getAttribute("w:w", width);
      pageSize.getAttribute("w:h", height);
      success = true;
    }
    
    return success;
  }
  
  /// <summary>
  /// Writes the borders.
  /// </summary>
  public boolean writeBorders(RecordRef top, RecordRef bottom,
      RecordRef left, RecordRef right) {
    boolean success = false;
    
    // Without pgBorders nothing is written and false is returned.
    if (pageBorders != null) {
      TextString pn;
      XmlElement element;
      
      pn = getText();
      
      // Only the first child with each side name is used, and a missing side leaves its RecordRef
      // untouched; the lookup order differs from the parameter order, but each side still goes to
      // its own slot.
      element = pageBorders.findChildNamespaced(pn, "top", 0);
      this.applyElement(element, pn, top);
      
      element = pageBorders.findChildNamespaced(pn, "left", 0);
      this.applyElement(element, pn, left);
      
      element = pageBorders.findChildNamespaced(pn, "bottom", 0);
      this.applyElement(element, pn, bottom);
      
      element = pageBorders.findChildNamespaced(pn, "right", 0);
      this.applyElement(element, pn, right);
      
      success = true;
    }
    
    return success;
  }
  
  /// <summary>
  /// Applies the border properties.
  /// </summary>
  public void applyElement(XmlElement element, TextString pn,
      RecordRef border) {
    // A null element leaves border as it was; otherwise a BorderProperties wraps the element,
    // loads from it and is stored into border.
    if (element != null) {
      BorderProperties b;
      
      b = new BorderProperties(pn, element);
      b.load();
      border.setRecord(b);
    }
  }
  
  /// <summary>
  /// Writes margins.
  /// </summary>
  public boolean writeMargins(RecordRef top, RecordRef right,
      RecordRef bottom, RecordRef left, RecordRef header, RecordRef footer,
      RecordRef gutter) {
    // Seven attributes are copied under their w: names; true means only that pgMar exists, not
    // that every attribute was found.
    boolean success = false;
    
    if (pageMargin != null) {
      pageMargin.getAttribute("w:top", top);
      pageMargin.getAttribute("w:bottom", bottom);
      pageMargin.getAttribute("w:left", left);
      pageMargin.getAttribute("w:right", right);
      pageMargin.getAttribute("w:header", header);
      pageMargin.getAttribute("w:footer", footer);
      pageMargin.getAttribute("w:gutter", gutter);
      success = true;
    }
    
    return success;
  }
  
  /// <summary>
  /// Gets the column count reference.
  /// </summary>
  public TextString getColumnCount() {
    // Returned without retain; this object still owns the value and releases it in onDealloc or on
    // the next setColumns.
    return columnCount;
  }
  
  /// <summary>
  /// Sets the bottom margin of the section.
  /// </summary>
  public void setBottomMargin(TextString value) {
    TextString pn;
    
    // Same steps as setTopMargin, applied to the bottom attribute of pgMar.
    if (bottomMargin != null) {
      bottomMargin.release();
      bottomMargin = null;
    }
    bottomMargin = (TextString)((value == null) ? (null) : (value.retain()));
    
    pn = getText();
    if (value != null) {
      onReset();
      if (pageMargin == null)
        pageMargin = parent.getOrAddChildAt(pn, "pgMar", false, 0);
      pageMargin.setAttribute(pn, "bottom", value);
    } else {
      if (pageMargin != null) {
        pageMargin.removeAttribute(pn, "bottom");
        if (pageMargin.getAttributeCount() == 0) {
          parent.removeChild(pageMargin);
          pageMargin = null;
        }
      }
    }
  }
  
  /// <summary>
  /// Sets the column count and the column spacing of the section.
  /// </summary>
  public void setColumns(TextString count, TextString space) {
    AttributeValue num, spacing;
    
    // The identity check leaves the stored value alone when the same object is passed back, so it
    // is never released and then retained.
    if (columnCount != count) {
      if (columnCount != null) {
        columnCount.release();
        columnCount = null;
      }
      columnCount = (TextString)((count == null) ? (null) : (count.retain()));
    }
    if (columnSpace != space) {
      if (columnSpace != null) {
        columnSpace.release();
        columnSpace = null;
      }
      columnSpace = (TextString)((space == null) ? (null) : (space.retain()));
    }
    
    // Both values null removes the whole cols element; columnSeparator is not touched by this
    // method.
    if ((count == null) && (space == null)) {
      if (columns != null) {
        parent.removeChild(columns);
        columns = null;
      }
    } else {
      onReset();
      if (columns == null)
        columns = parent.addChildAt("w:cols", false, 0);
      // Each attribute is updated in place, removed when its new value is null, or added when
      // missing: count "2" with a null space, on a cols holding both, sets w:num to 2 and drops
      // w:space.
      num = columns.findAttributeByName("w:num");
      if (num != null) {
        if (count != null)
          num.setValue(count, true, true);
        else
          columns.removeAttribute(num);
      } else {
        if (count != null)
          columns.addAttribute("w:num", count);
      }
      spacing = columns.findAttributeByName("w:space");
      if (spacing != null) {
        if (space != null)
          spacing.setValue(space, false, true);
        else
          columns.removeAttribute(spacing);
      } else {
        if (space != null)
          columns.addAttribute("w:space", space);
      }
    }
  }
  
  /// <summary>
  /// Writes page number type.
  /// </summary>
  public boolean writePageNumType(RecordRef chapterSeparator, RecordRef chapterStyleId, RecordRef formatType, RecordRef start) {
    // Copies chapSep, chapStyle, fmt and start under their w: names; true means only that
    // pgNumType exists.
    boolean success = false;
    
    if (pageNumType != null) {
      pageNumType.getAttribute("w:chapSep", chapterSeparator);
      pageNumType.getAttribute("w:chapStyle", chapterStyleId);
      pageNumType.getAttribute("w:fmt", formatType);
      pageNumType.getAttribute("w:start", start);
      success = true;
    }
    
    return success;
  }
  
  /// <summary>
  /// Sets the left margin of the section.
  /// </summary>
  public void setLeftMargin(TextString value) {
    TextString pn;
    
    // Same steps as setTopMargin, applied to the left attribute of pgMar.
    if (leftMargin != null) {
      leftMargin.release();
      leftMargin = null;
    }
    leftMargin = (TextString)((value == null) ? (null) : (value.retain()));
    
    pn = getText();
    if (value != null) {
      onReset();
      if (pageMargin == null)
        pageMargin = parent.getOrAddChildAt(pn, "pgMar", false, 0);
      pageMargin.setAttribute(pn, "left", value);
    } else {
      if (pageMargin != null) {
        pageMargin.removeAttribute(pn, "left");
        if (pageMargin.getAttributeCount() == 0) {
          parent.removeChild(pageMargin);
          pageMargin = null;
        }
      }
    }
  }
  
  /// <summary>
  /// Gets column space reference.
  /// </summary>
  public TextString getColumnSpace() {
    return columnSpace;
  }
  
  /// <summary>
  /// Sets the right margin of the section.
  /// </summary>
  public void setRightMargin(TextString value) {
    TextString pn;
    
    // Same steps as setTopMargin, applied to the right attribute of pgMar.
    if (rightMargin != null) {
      rightMargin.release();
      rightMargin = null;
    }
    rightMargin = (TextString)((value == null) ? (null) : (value.retain()));
    
    pn = getText();
    if (value != null) {
      onReset();
      if (pageMargin == null)
        pageMargin = parent.getOrAddChildAt(pn, "pgMar", false, 0);
      pageMargin.setAttribute(pn, "right", value);
    } else {
      if (pageMargin != null) {
        pageMargin.removeAttribute(pn, "right");
        if (pageMargin.getAttributeCount() == 0) {
          parent.removeChild(pageMargin);
          pageMargin = null;
        }
      }
    }
  }
  
  /// <summary>
  /// Gets column separator reference.
  /// </summary>
  public TextString getColumnSeparator() {
    return columnSeparator;
  }
  
  /// <summary>
  /// Sets the section type of the section.
  /// </summary>
  public void setSectionType(TextString value) {
    TextString pn;
    
    if (sectionTypeValue != null) {
      sectionTypeValue.release();
      sectionTypeValue = null;
    }
    sectionTypeValue = (TextString)((value == null) ? (null) : (value.retain()));
    // A null value removes the whole type element, not just its val attribute as the margin
    // setters do.
    if (value != null) {
      pn = getText();
      onReset();
      // getOrAddChild is used here without an index, unlike pgSz, pgMar and cols, which go in at
      // index 0.
      if (sectionType == null)
        sectionType = parent.getOrAddChild(pn, "type", false);
      sectionType.setAttribute(pn, "val", value);
    } else {
      if (sectionType != null) {
        parent.removeChild(sectionType);
        sectionType = null;
      }
    }
  }
  
  /// <summary>
  /// Gets border offset.
  /// </summary>
  public TextString getBorderOffsetFrom() {
    // Like the other getters here, this returns the stored reference without retaining it.
    return borderOffsetFrom;
  }
  
  /// <summary>
  /// Gets border display.
  /// </summary>
  public TextString getBorderDisplay() {
    return borderDisplay;
  }
  
  /// <summary>
  /// Gets document grid settings.
  /// </summary>
  public PageMetrics getDocGrid() {
    // Returns the grid built in onInitialize, or null when no docGrid child was read.
    return docGridSettings;
  }
  
  /// <summary>
  /// Gets default header reference.
  /// </summary>
  public TextString getDefaultHeaderRef() {
    // Holds the r:id of the default headerReference read in onInitialize, or null when there was
    // none.
    return defaultHeaderRef;
  }
  
  /// <summary>
  /// Gets even-page header reference.
  /// </summary>
  public TextString getEvenHeaderRef() {
    return evenHeaderRef;
  }
  
  /// <summary>
  /// Gets first-page header reference.
  /// </summary>
  public TextString getFirstHeaderRef() {
    return firstHeaderRef;
  }
  
  /// <summary>
  /// Gets default footer reference.
  /// </summary>
  public TextString getDefaultFooterRef() {
    // Holds the r:id of the default footerReference read in onInitialize, or null when there was
    // none.
    return defaultFooterRef;
  }
  
  /// <summary>
  /// Gets even-page footer reference.
  /// </summary>
  public TextString getEvenFooterRef() {
    return evenFooterRef;
  }
  
  /// <summary>
  /// Gets first-page footer reference.
  /// </summary>
  public TextString getFirstFooterRef() {
    return firstFooterRef;
  }
  
  /// <summary>
  /// Gets section type.
  /// </summary>
  public TextString getSectionType() {
    // Returns the val text of the type element, as read in onInitialize or as last set by
    // setSectionType.
    return sectionTypeValue;
  }
}
