package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * A page break node. Inserting its content at a cursor writes the page break into the document
 * part the text mirrors (as RefRecord does for a column break) and releases the stack object passed
 * with it, when one is given.
 */
public class ResultSink extends OutlinedShape {
  public ResultSink ()
  {

  }

  @Override
  public ScoreItem newInstance()
  { return new ResultSink (); }

  @Override
  public void insertCursorContent (TextCursor instruction, RefCounted stack)
  { TextDocument staff = getStaff();
    DocumentEditor editor = ((ListFormatHolder) staff.listHolder).listFormat;
    if (staff.layout == null && editor != null) {
      int position = instruction.getAbsolutePosition();
      Paragraph paragraph = staff.store.findParagraphAt(position);
      editor.insertPageBreak((NumberedParagraph) paragraph.tabStopList, position - paragraph.getStart());
    }
    if (stack != null) stack.release();
  }

  @Override
  public void onDealloc()
  {

  }
}
