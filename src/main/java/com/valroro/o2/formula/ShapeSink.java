package com.valroro.o2.formula;

/**
 * Receives the ids of shape records.
 */

/* default */class ShapeSink extends IdCounter {
  
  public ShapeSink () {
    super ();
  }
  
  /**
   * There is nothing to finish; the ids are handled as they arrive.
   */
  @Override
  public void complete () {
    
  }
}
