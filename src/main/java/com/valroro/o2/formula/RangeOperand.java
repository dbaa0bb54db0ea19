/*
 * A base operand over a TextDocument whose accessors return empty defaults; the range, end and
 * text lookups are derived from those accessors.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class RangeOperand extends RefCounted {
  public TextDocument range = null;

  public RangeOperand(TextDocument range) {
    this.range = range;
  }

  /**
   * The defaults are no next operand, start and length zero, no argument, count zero, index -1 and
   * no span info.
   */
  public RangeOperand getNext() {
    return null;
  }

  public int getStart() {
    return 0;
  }

  public TextString getArgument(int index) {
    return null;
  }

  public int getLength() {
    return 0;
  }

  public int getCount() {
    return 0;
  }

  public int getIndex() {
    return -1;
  }

  public DateTime getSpanInfo() {
    return null;
  }

  /**
   * The end is start plus length, so the base class gives 0.
   */
  public int getEnd() {
    return getStart() + getLength();
  }

  /**
   * Creates a range on the document from start to start plus length; the defaults give 0 to 0.
   */
  public CursorRange getRangeRef() {
    int startIndex = getStart();
    int endIndex = startIndex + getLength();
    return range.createRange(startIndex, endIndex);
  }

  // The name at getIndex in the list of names a text section (LayoutNode) keeps, e.g. a comment's
  // author; null for any other document.
  public TextString getText() {
    int index = getIndex();
    return range instanceof LayoutNode ? ((LayoutNode) range).getChild(index) : null;
  }

  // Collects the first character of each whitespace-separated word, at most nine.
  public TextString getFirstWord() {
    // For "  New York  city" the loop yields "NYc". Whitespace (tab through carriage return,
    // space, en space, em space) sets expectWordStart, and only the next non-space character is
    // appended. Once the buffer holds nine characters the loop stops.
    EditableString buffer = BinaryIo.newTextBuilder();
    TextString text = getText();
    boolean expectWordStart = true;
    for (int i = 0, len = BinaryIo.lengthOf2(text); i < len; i++) {
      char ch = BinaryIo.charAt2(text, i);
      if (((ch >= (char) 0x09) && (ch <= (char) 0x0D))
              || (ch == (char) 0x20) || (ch == (char) 0x2002) || (ch == (char) 0x2003)) {
        expectWordStart = true;
        continue;
      }

      if (!expectWordStart) {
        continue;
      }
      if (null == buffer) {
        buffer = new EditableString();
      }
      BinaryIo.appendChar(buffer, ch);

      if (BinaryIo.lengthOf(buffer) == 0x09) {
        break;
      }

      expectWordStart = false;
    }
    return buffer;
  }

  @Override
  public void onDealloc() {}
}
;
