/*
 * Collects the stripes of a table style and records the band size of each of the four stripe
 * kinds. Any kind that has no stripe added keeps a size of 1. addStripe updates the matching size
 * and appends to the list, sortStripes reorders the list through StripeOrder, and deallocation
 * clears the list and releases it along with the default format.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class TableStripes extends RefCounted {
  protected com.valroro.collect.TextString defaultFormat;
  protected ObjectVector stripes;
  protected int firstRowSize;
  protected int secondRowSize;
  protected int firstColumnSize;
  protected int secondColumnSize;

  /**
   * Fields are assigned twice with the same defaults. The net result is the given default format,
   * an empty stripe list and all four sizes at 1.
   */
  public TableStripes(com.valroro.collect.TextString defaultFormat) {
    this.defaultFormat = null;
    this.stripes = null;
    this.firstRowSize = 1;
    this.secondRowSize = 1;
    this.firstColumnSize = 1;
    this.secondColumnSize = 1;
    this.defaultFormat = defaultFormat;
    this.stripes = BinaryIo.createCleared();
    this.firstRowSize = 1;
    this.secondRowSize = 1;
    this.firstColumnSize = 1;
    this.secondColumnSize = 1;
  }

  public com.valroro.collect.TextString getDefaultFormat() {
    return defaultFormat;
  }

  /**
   * A later stripe of the same kind overwrites the earlier size, while both stripes stay in the
   * list. A kind outside the four stripe kinds, such as the whole-table element, is listed but
   * changes no size.
   */
  public void addStripe(Stripe stripe) {
    SpreadsheetStyles.TableStyleElement type = stripe.getType();
    int size = stripe.getSize();
    if (type == SpreadsheetStyles.TableStyleElement._tst_firstRowStripe) {
      this.firstRowSize = size;
    } else if (type == SpreadsheetStyles.TableStyleElement._tst_secondRowStripe) {
      this.secondRowSize = size;
    } else if (type == SpreadsheetStyles.TableStyleElement._tst_firstColumnStripe) {
      this.firstColumnSize = size;
    } else if (type == SpreadsheetStyles.TableStyleElement._tst_secondColumnStripe) {
      this.secondColumnSize = size;
    }
    BinaryIo.addItem(stripes, stripe, false);
  }

  public com.valroro.collect.ObjectList getStripes() {
    return stripes;
  }

  public int getFirstRowSize() {
    return this.firstRowSize;
  }

  public int getSecondRowSize() {
    return this.secondRowSize;
  }

  public int getFirstColumnSize() {
    return this.firstColumnSize;
  }

  public int getSecondColumnSize() {
    return this.secondColumnSize;
  }

  /**
   * The comparator is a ref-counted object made just for this sort, so it is released once the
   * sort returns.
   */
  public void sortStripes() {
    StripeOrder order = new StripeOrder();
    BinaryIo.sortByComparator(stripes, order);
    order.release();
  }

  @Override
  public void onDealloc() {
    if (defaultFormat != null) {
            defaultFormat.release();
            defaultFormat = null;
        }
    // The items are cleared before the list object itself is released.
    BinaryIo.clearAll(stripes);
    if (stripes != null) {
            stripes.release();
            stripes = null;
        }
  }

}
