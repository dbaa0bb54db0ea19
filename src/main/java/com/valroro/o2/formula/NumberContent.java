/*
 * Holds a numeric cell result with flags that choose how it is shown: as a percentage, a date, a
 * time, or a date and time. evaluateNumber returns the raw value, makeObject renders text
 * according to the flags, and getRangeRef picks a matching DateFormat2. setPercent and setDateTime
 * keep percent exclusive of the date and time flags.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

public class NumberContent extends CachedResult {

  public double value;

  @Override
  public double evaluateNumber(CellAddress s, ObjectVector b, ErrorValue cs) {
    return value;
  }

  @Override
  public int getLevel() {
    return 6;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double v) {
    value = v;
  }

  /**
   * Percent or no flags give null. Date plus time builds "default date pattern, space, hour-minute
   * pattern"; date alone uses dateFormat(null), and time alone uses the short time pattern.
   */
  @Override
  public DateFormat2 getRangeRef(CellAddress s) {
    if (percent)
      return null;
    DateFormat2 df = null;
    if (date && time) {
      EditableString full = BinaryIo.newTextBuilder();
      if (full == null)
        full = new EditableString();
      BinaryIo.appendIfPresent(full, BinaryIo.getDefaultValue());
      if (full == null)
        full = new EditableString();
      BinaryIo.appendChar(full, ' ');
      if (full == null)
        full = new EditableString();
      BinaryIo.appendIfPresent(full, BinaryIo.getHourMinutePattern());
      df = DateFormat2.dateFormat(full);
      if (full != null)
        full.release();
      return df;
    } else if (date) {
      return DateFormat2.dateFormat((TextString) null);
    } else if (time) {
      return DateFormat2.timeFormat(BinaryIo.getShortTimeFormat());
    } else
      return null;
  }

  public boolean percent;
  public boolean date;
  public boolean time;

  public NumberContent(RefCounted n) {
    super(n);
    value = 0.0;
    percent = false;
    date = false;
    time = false;
  }

  public NumberContent(RefCounted n, double _value, boolean _percent) {
    super(n);
    value = _value;
    percent = _percent;
    date = false;
    time = false;
  }

  public NumberContent(RefCounted n, NumberContent m) {
    super(n, m);
    // A null source yields zero with all flags false.
    value = (m != null ? m.value : 0.0);
    percent = (m != null ? m.percent : false);
    date = (m != null ? m.date : false);
    time = (m != null ? m.time : false);
  }

  public void setPercent(boolean p) {
    percent = p;
    date = false;
    time = false;
  }

  @Override
  public TextString makeObject(boolean extra) {
    if (!date && !time) {
      EditableString r = BinaryIo.newTextBuilder();

      // Percent scales before writing, so 0.25 becomes 25 and a '%' is appended afterwards.
      double v = (percent ? value * 100.0 : value);
      // very large or very small magnitudes are written in scientific notation
      if (v != 0 && (v >= 1E21 || v <= -1E21 || (v > -1e-19 && v < 1e-19))) {
        BinaryIo.appendScientific(r, v, -14);
      } else {
        // Values inside the bounds go to appendScaled with the same limits as the test above, and
        // extra is passed on.
        BinaryIo.appendScaled(r, v, 1e-19, 1E21, 19, extra);
      }

      if (percent) {
        if (r == null)
          r = new EditableString();
        BinaryIo.appendChar(r, '%');
      }
      return r;
    } else {
      // Date conversion always passes false for the day_first flag.
      DateTime d = BinaryIo.serialToDate(value, false);

      TextString dstr = BinaryIo.getDefaultValue();
      TextString tstr = BinaryIo.getLongTimeFormat();
      TextString f = null;

      // A time-only value of at least one whole day, for example 1.5, still gets the combined date
      // and time pattern.
      if ((date && time) || (time && value >= 1.0)) {
        EditableString full = BinaryIo.newTextBuilder();
        if (full == null)
          full = new EditableString();
        BinaryIo.appendIfPresent(full, dstr);
        if (full == null)
          full = new EditableString();
        BinaryIo.appendChar(full, ' ');
        if (full == null)
          full = new EditableString();
        BinaryIo.appendIfPresent(full, tstr);
        f = full;
      } else if (date) {
        // Retaining here lets the single release below balance every branch, including the builder
        // made in the first branch.
        f = (TextString) (dstr != null ? dstr.retain() : null);
      } else {
        f = (TextString) (tstr != null ? tstr.retain() : null);
      }
      TextString tr = BinaryIo.buildDateText(d, f, true, false);
      if (f != null)
        f.release();
      if (d != null)
        d.release();
      return tr;
    }
  }

  @Override
  public CellType determineValueType(CellAddress s, ObjectVector b) {
    return CellType._ct_number;
  }

  @Override
  public CellContent createInstance() {
    return new NumberContent(null, this);
  }

  /**
   * Setting date or time clears percent, just as setPercent clears both date and time.
   */
  public void setDateTime(boolean d, boolean t) {
    percent = false;
    date = d;
    time = t;
  }

  @Override
  public void onDealloc() {
  }

}
;
