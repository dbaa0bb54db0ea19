/*
 * Holds a hyperlink's bookmark text as a reference-counted value that the field owns. The old
 * reference is released before each replacement and on deallocation. A copy gets the base shape
 * state through copyTo, and gets the bookmark only when the link type is a bookmark.
 */
package com.valroro.o2.formula;

public class HyperlinkField extends com.valroro.o2.formula.HyperlinkedShape
{
  protected com.valroro.collect.TextString bookmark = null;

  public HyperlinkField()
  {
    bookmark = null;
  }

  /**
   * Returns the stored bookmark, or null when none has been set.
   */
  @Override
  public com.valroro.collect.TextString getParent()
  {
    return bookmark;
  }

  public void setBookmark(com.valroro.collect.TextString newBookmark)
  {
    // Releasing the held reference before storing the new one keeps the previous bookmark from
    // staying retained.
    if (bookmark != null)
    { bookmark.release(); bookmark = null; }

    bookmark = com.valroro.o2.xml.BinaryIo.toOperand(newBookmark, false, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
  }

  @Override
  public com.valroro.o2.formula.HyperlinkedShape copy()
  {
    com.valroro.o2.formula.HyperlinkField retval = new com.valroro.o2.formula.HyperlinkField();

    copyTo(retval);

    // Links of any other type leave the copy's bookmark null.
    switch (hyperlinkType)
    {
      case _hyperlink_bookmark:
      {
        retval.bookmark = com.valroro.o2.xml.BinaryIo.toOperand(bookmark, false, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
        break;
      }

    default:
      break;
    }

    return retval;
  }

  @Override
  public void onDealloc()
  {
    // release the bookmark reference
    if (bookmark != null)
    { bookmark.release(); bookmark = null; }

  }
}
