/*
 * Keeps a registry of content-type entries in two lists and three individually held entries, and
 * mirrors additions into Default and Override children of archive.encodingDecl. Lookup and removal
 * both search defaultTypes, then overrideTypes, then the primary, secondary and tertiary entries,
 * and the first match wins. createUniquePart picks a list by content type and produces a numbered
 * part name not yet registered there. The constructor leaves archive null, so it must be assigned
 * before any method that edits the XML. onDealloc releases the entries, the lists and archive, but
 * not owner.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Maintains the [Content_Types].xml part of an OPC package.
 *
 * This includes structures for tracking default and override content types
 * that are added to and removed from the XML document and underlying lists.
 */

class ContentTypesPart extends RefCounted
{
  /**
   * Stored without retain and not released in onDealloc.
   */
  public PackageWriter owner = null;

  /**
   * The three single entries are searched after both lists, and removeEntryItem or onDealloc
   * releases them.
   */
  public ContentTypeEntry primaryEntry = null;
  public TextString defaultPartName = null;
  public TextString defaultContentType = null;
  public ContentTypeEntry secondaryEntry = null;
  public ContentTypeEntry tertiaryEntry = null;

  /**
   * Both lists are created empty by the constructor; addOverride appends new entries to
   * defaultTypes.
   */
  public ObjectVector defaultTypes = null;
  public ObjectVector overrideTypes = null;

  /**
   * Null until assigned; addDefaultEntry, addOverrideElement and removeEntry dereference its
   * encodingDecl.
   */
  public XmlDeclaration archive = null;

  
  public ContentTypesPart (PackageWriter parcelizer)
  {

    this.owner = parcelizer;

    this.primaryEntry = null;
    this.defaultPartName = null;
    this.defaultContentType = null;
    this.secondaryEntry = null;
    this.tertiaryEntry = null;
    this.archive = null;

    defaultTypes = BinaryIo.createCleared ();
    overrideTypes = BinaryIo.createCleared ();
  }


  public TextString getPrimaryPartName()
  {
    // Returns null when there is no primary entry; the string is not retained for the caller.
    return ( (primaryEntry != null) ? primaryEntry.partName : null );
  }
  

  /**
   * Linear scan by value equality of partName; returns the first match, or null for an empty list
   * or no match.
   */
  public ContentTypeEntry findEntry(ObjectList haystack, TextString needle)
  {
    ContentTypeEntry result = null;

    int count = BinaryIo.countOf(haystack);

    for (int i = 0; i < count; ++i) {
      ContentTypeEntry inspected = (ContentTypeEntry) BinaryIo.itemAt2(haystack, i);

      if ( BinaryIo.equalsValue(inspected.partName, needle) ) {
        result = inspected;
        break;
      }
    }

    return result;
  }

  /**
   * Tries seq = 1, 2, 3 and so on until a candidate is free. A candidate counts as taken only when
   * an entry has both the same content type (BinaryIo.isEqual) and an equal part name. E.g. if
   * candidates for 1 and 2 are taken, the third pass returns the name for 3. The loop has no upper
   * bound and ends only on a free name, and the returned string belongs to the caller.
   */
  public TextString createUniquePartName( TextString base, TextString typeHint, ObjectList list )
  {
    int seq = 1;

    while (true)
    {
      // base is used as the format pattern, with the sequence number as its argument
      TextString formatter = new TextString();
      TextString partName = formatter.formatWith(base, new Object[] { seq });

      boolean isNew = true;

      int count = BinaryIo.countOf(list);

      for (int i = 0; i < count; ++i)
      {
        ContentTypeEntry inspected = (ContentTypeEntry) BinaryIo.itemAt2(list, i);

        if ( BinaryIo.isEqual(inspected.contentType, typeHint)
             && BinaryIo.equalsValue(inspected.partName, partName)
            )
        {
          isNew = false;
          break;
        }
      }

      if (isNew)
      {
        return partName;
      }

      // Each rejected candidate is released before the next number is tried.
      ++seq;

      if (partName != null)
      {
        partName.release();
        partName = null;
      }
    }
  }

  /**
   * Adds a Default element for ext unless one with an equal Extension attribute already exists; an
   * existing element is left unchanged even if its ContentType differs from typeText.
   */
  public void addDefaultEntry(TextString ext, TextString typeText)
  {
    ObjectVector defaults = BinaryIo.createCleared();
    XmlElement content = this.archive.encodingDecl;

    content.collectChildrenByName("Default", defaults);

    boolean found = false;
    RecordRef refs = new RecordRef();

    for (int i = 0, count = BinaryIo.countOf( (ObjectList) defaults ); i < count; ++i)
    {
      XmlElement element = (XmlElement) BinaryIo.itemAt2(defaults, i);

      element.getAttribute("Extension", refs);
      TextString val = refs.detachText();

      // found is overwritten on every pass, so after the loop it is true only when the loop broke
      // on a match.
      found = BinaryIo.equalsValue ( val, ext );

      if (val != null)
      {
        val.release();
        val = null;
      }

      if (!found) continue;
      
      // The existing ContentType is detached and released without being compared.
      element.getAttribute("ContentType", refs);
      TextString oldType = refs.detachText();
      if (oldType != null)
      {
        oldType.release();
        oldType = null;
      }

      break;
    }

    if (!found)
    {
      // A new Default element is inserted as the first child of the document element.
      XmlElement element2 = content.addChildAt("Default", false, 0);
      element2.addAttribute("Extension", ext);
      element2.addAttribute("ContentType", typeText);
    }

    BinaryIo.clearAll(defaults);
    
    if (defaults != null)
    {
      defaults.release();
      defaults = null;
    }
    
    refs.release();
    refs = null;
  }

  public void addOverrideElement( ContentTypeEntry entry )
  {
    // The new element is stored in entry.element so that removeEntry can later take it out of the
    // document.
    entry.element = this.archive.encodingDecl.addChild("Override", false);
    entry.element.addAttribute("PartName", entry.partName);
    entry.element.addAttribute("ContentType", entry.contentType);
  }

  public boolean removeFromList( ObjectVector list, ContentTypeEntry entry )
  {
    boolean result = true;
    // The index of entry in list, or -1 when it is absent, in which case false is returned.
    int count = BinaryIo.indexOfItem(list, entry);

    if (count != -1) {
      BinaryIo.removeAt(list, count, true);
    } else result = false;

    return result;
  }

  public void removeEntry( TextString subPartName )
  {
    // Does nothing when no entry has this part name.
    ContentTypeEntry entry = this.findEntryByPartName(subPartName);

    if (entry != null)
    {
      // The element is removed from the XML first, because removeEntryItem can release the entry
      // that holds it.
      archive.encodingDecl.removeChild(entry.element);
      removeEntryItem(entry);
    }
  }

  public void addOverride(TextString partName, TextString typeText)
  {
    // Both strings are retained, and nulls are stored as null; the entry goes into defaultTypes
    // and also gets an Override element.
    ContentTypeEntry info = new ContentTypeEntry();

    info.partName = ( partName == null ? null :
      (TextString) partName.retain() );

    info.contentType =
      ( typeText != null ?
        (TextString) typeText.retain() : null );

    BinaryIo.insertItem(this.defaultTypes, info, false);
    this.addOverrideElement(info);
  }

  public ContentTypeEntry findEntryByPartName( TextString partName )
  {
    ContentTypeEntry entry = null;

    // The search order sets precedence: defaultTypes, then overrideTypes, then primary, secondary
    // and tertiary.
    entry = this.findEntry(defaultTypes, partName);

    if (entry == null) {
      entry = findEntry(overrideTypes, partName);
    }

    if (entry == null) {
      boolean isEqual = false;

      if (primaryEntry != null) {
        isEqual = BinaryIo.equalsValue( primaryEntry.partName, partName );

        if (isEqual) {
          entry = primaryEntry;
        }
      }

      if ((entry == null) && (secondaryEntry != null)) {
        isEqual = BinaryIo.equalsValue( secondaryEntry.partName, partName );

        if (isEqual) {
          entry = secondaryEntry;
        }

      }

      if ((entry == null) && (tertiaryEntry != null)) {
        isEqual = BinaryIo.equalsValue( tertiaryEntry.partName, partName );

        if (isEqual) {
          entry = tertiaryEntry;
        }
      }
    }

    return entry;
  }

  /**
   * Tries the lists first, then the three fields by identity; a matched field is released and
   * nulled. Returns false when the entry is nowhere.
   */
  public boolean removeEntryItem( ContentTypeEntry entry )
  {
    boolean result = removeFromList(this.defaultTypes, entry);

    if (result) {
      return true;
    }

    if ( ( result = removeFromList(this.overrideTypes, entry) ) ) {
      return true;
    }

    if (primaryEntry == entry) {
      if (primaryEntry != null) {
        primaryEntry.release();
        primaryEntry = null;
      }
      return true;
    }

    if (secondaryEntry == entry) {
      if (secondaryEntry != null) {
        secondaryEntry.release();
        secondaryEntry = null;
      }
      return true;
    }

    if (tertiaryEntry == entry)
    {
      if (tertiaryEntry != null) {
        tertiaryEntry.release();
        tertiaryEntry = null;
      }
      return true;
    }
    return result;
  }

  public TextString createUniquePart( TextString base, TextString typeText )
  {
    // When isEmptyOrEqual matches typeText against the theme content type, names are checked
    // against overrideTypes; otherwise they are checked against defaultTypes.
    boolean isTheme = BinaryIo.isEmptyOrEqual(
      typeText
        , "application/vnd.openxmlformats-officedocument.theme+xml" );

    ObjectVector vec = ( isTheme ? this.overrideTypes : this.defaultTypes );

    TextString urlText = createUniquePartName(base, typeText, vec);
    
    return urlText;
  }

  @Override
  /*virtual RefCounted*/ public void onDealloc ()
  {
    if (this.primaryEntry != null)
    {
      this.primaryEntry.release ();
      this.primaryEntry = null;
    }
    
    if (this.defaultPartName != null)
    {
      this.defaultPartName.release ();
      this.defaultPartName = null;
    }
    
    if (this.defaultContentType != null)
    {
      this.defaultContentType.release ();
      this.defaultContentType = null;
    }
    
    if (this.secondaryEntry != null)
    {
      this.secondaryEntry.release ();
      this.secondaryEntry = null;
    }
    
    if (this.tertiaryEntry != null)
    {
      this.tertiaryEntry.release ();
      this.tertiaryEntry = null;
    }

    // Each list's items are cleared before the list itself is released.
    BinaryIo.clearAll (this.defaultTypes);
    
    if (this.defaultTypes != null)
    {
      this.defaultTypes.release ();
      this.defaultTypes = null;
    }
    
    BinaryIo.clearAll (this.overrideTypes);
    
    if (this.overrideTypes != null)
    {
      this.overrideTypes.release ();
      this.overrideTypes = null;
    }
    
    if (this.archive != null)
    {
      this.archive.release ();
      this.archive = null;
    }
  }
}
