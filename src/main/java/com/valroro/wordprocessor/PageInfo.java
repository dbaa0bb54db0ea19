package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.NoteReference;
import com.valroro.o2.formula.Paragraph;
import com.valroro.layout.TextLayout;

/**
 * Display data for one note page; the label is fixed at construction from the note count.
 */
public class PageInfo {
  public FloatRect bounds;
  
  public NoteReference page;
  
  private String label;
  
  public TextLayout pageView;
  
  public PageInfo(NoteReference range) {
    this.page = range;
    // Numbering starts at 1. Endnotes use Roman numerals, so a note count of 3 gives "iv"; other
    // notes would give "4".
    int pageNum = this.page.getNoteCount() + 1;
    this.label = isLetterNumbered() ? com.valroro.iphone.ActivationPolicyHandler.toRoman(pageNum) : Integer.toString(pageNum);
  }
  
  public String getLabel() {
    return this.label;
  }
  
  public void setBounds(FloatRect bounds) {
    this.bounds = bounds;
  }
  
  public Paragraph getRange() {
    return this.page.getOrCreateBody(false);
  }
  
  public FloatRect getBounds() {
    return this.bounds;
  }
  
  public boolean isLetterNumbered() {
    return this.page.isEndnote();
  }
  
  /**
   * A note whose reference mark is hidden text takes no room on the page.
   */
  public boolean isHidden() {
    com.valroro.o2.formula.CharacterProperties2 mark = this.page.findMarkerAt(true);
    return mark != null && mark.isVanish();
  }

  /** Set for a note area that carries on a note begun on an earlier page. */
  public boolean continued;

  public boolean isContinued() {
    return this.continued;
  }
}
