/*
 * Base node of the output body. It keeps its parent container, and getRoot follows the parent
 * chain up to the SectionHolder that owns it, which supplies the content type.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;

class DocNode extends RelationPart
{
  public BodyContainer parent = null;
  public ParagraphProperties styles = null;
  public DocxStyle settings = null;
  public boolean dirty = false;

  public DocNode(BodyContainer parent)
  {
    this.parent = parent;
    this.styles = null; 
    this.settings = null; 
    this.dirty = false;
  }

  @Override
  public void onDealloc()
  {
    
  }

  @Override
  public SectionHolder getRoot()
  {
    SectionHolder root = null;
    // Each parent kind is tried in turn, and a cell climbs through its row's table. A null parent,
    // or one matching no kind, gives null, and getContentType then fails on the null root.
    if (parent instanceof SectionHolder)
    {
      root = (SectionHolder)parent;
    }
    else if (parent instanceof TableCell)
    {
      root = ((TableCell)parent).rows.table.getRoot();
    }
    else if (parent instanceof NoteSettings)
    {
      root = ((NoteSettings)parent).owner;
    }
    else if (parent instanceof NoteEntry)
    {
      root = ((NoteEntry)parent).owner;
    }
    else if (parent instanceof BookmarkAwareVisitor)
    {
      root = ((BookmarkAwareVisitor)parent).factory.getRoot();
    }
    else if (parent instanceof DocumentRef)
    {
      root = ((DocumentRef)parent).owner.body;
    }
    return root;
  }
  
  @Override
  public TextString getContentType()
  {
    return getRoot().getContentType();
  }

  /**
   * Base nodes report a length of 0.
   */
  public int getLength()
  {
    return 0;
  }
  
  /**
   * The depth holder is ignored, and the stored settings are returned as they are.
   */
  public DocxStyle getRunSettings(IntHolder depth)
  {
    return settings;
  }
}
