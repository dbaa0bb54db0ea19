package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * A page break in a paragraph: its content, put at a cursor, is a page break in the document
 * package the text is kept in (as RefRecord's is a column break); the stack object passed with it
 * is released, when one is given.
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
      editor.addPageBreak((NumberedParagraph) paragraph.tabStopList, position - paragraph.getStart());
    }
    if (stack != null) stack.release();
  }

  @Override
  public void onDealloc()
  {

  }
}
