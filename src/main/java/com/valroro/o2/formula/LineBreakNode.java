/*
 * A pinned break item that contributes a carriage return to extracted text, followed by a line
 * feed unless indexMap is set, and whose reported length is lineCount. It may own a Paragraph2
 * content, which copyTo duplicates and points at the destination, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.o2.xml.BinaryIo;

class LineBreakNode extends ListLevelHolder {
  public Paragraph2 content = null;
  public CharacterProperties2 leftNode = null;
  public CharacterProperties2 rightNode = null;
  public int lineCount = 0;

  /**
   * Pinned like the other break markers; its text length is lineCount.
   */
  public LineBreakNode ()
  { pinned = true;
    content = null;
    lineCount = 0;
  }

  @Override
  public ScoreItem newInstance()
  { return new LineBreakNode (); }

  @Override
  public void appendText (EditableString builder, boolean indexMap)
  { super.appendText(builder, indexMap);
    if (builder == null) builder = new EditableString ();
    BinaryIo.appendChar(builder, '\r');
    // With indexMap only '\r' is appended; otherwise the pair '\r\n' is appended after the base
    // text.
    if (!indexMap) {
      if (builder == null) builder = new EditableString ();
      BinaryIo.appendChar(builder, '\n');
    }
  }

  @Override
  public void copyTo (ScoreItem destination, CopyableFlags magnitude)
  { super.copyTo(destination, magnitude);
    LineBreakNode elementTarget = ((LineBreakNode) destination);
    // The content is duplicated through getNested instead of shared, and the copy's operand is set
    // to the destination node.
    elementTarget.content = (content == null ? null : ((Paragraph2) content.getNested()));
    if (elementTarget.content != null) ((NestedTokenPtg) elementTarget.content).setOperand(destination);
    elementTarget.lineCount = lineCount;
  }

  @Override
  public int computeLength()
  { return lineCount; }

  @Override
  public void onDealloc()
  { if (content != null) {
      content.release();
      content = null;
    }
  }
}
