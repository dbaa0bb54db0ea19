package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Detaching a cursor also releases the stack object passed with it, when one is given.
 */
public class ResultSink extends OutlinedShape {
  public ResultSink ()
  {

  }

  @Override
  public ScoreItem newInstance()
  { return new ResultSink (); }

  @Override
  public void detachCursor (TextCursor instruction, RefCounted stack)
  { getStaff().cursors.detach(instruction);
    if (stack != null) stack.release();
  }

  @Override
  public void onDealloc()
  {

  }
}
