/*
 * Holds one table-style stripe: a format record, a band size and the style element it applies to.
 * Its reference to the format record is released when the stripe is deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class Stripe extends RefCounted {
  protected int size;
  protected SpreadsheetStyles.TableStyleElement type;
  protected CompositeRecord format;

  /**
   * The defaults written first are overwritten at once by the arguments. The format is stored
   * without a retain, and onDealloc later releases it.
   */
  public Stripe(CompositeRecord format, int size, SpreadsheetStyles.TableStyleElement type) {
    this.size = 1;
    this.type = SpreadsheetStyles.TableStyleElement._tst_wholeTable;
    this.format = null;
    this.format = format;
    this.size = size;
    this.type = type;
  }

  public CompositeRecord getFormat() {
    return format;
  }

  public int getSize() {
    return size;
  }

  public SpreadsheetStyles.TableStyleElement getType() {
    return type;
  }

  @Override
  public void onDealloc() {
    if (format != null) {
            format.release();
            format = null;
        }
  }

}
