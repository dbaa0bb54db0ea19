/*
 * Holds a format string and the FormatCondition sections parsed from it, and uses them to render
 * and colour cell values. rebuildSections splits the string and gives each section an operator by
 * its position; setOwner and copy run it, but the constructor does not, so a new set has no
 * sections until one of them is called. formatNumber and colorIndexFor take the first section
 * whose condition matches, in order. formatValue uses a text section instead.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.ComparisonOperator;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.RecordRef;

public class FormatSet extends RefCounted
{
  protected TextString owner = null;
  protected ObjectVector sections = null;

  /**
   * Picks the fourth section when there are exactly four, else the first _nfo_text section. A
   * label other than "General" is applied through applyTextSection. Otherwise the input comes back
   * with an extra retain.
   */
  public TextString formatValue( TokenBuffer toks, TextString value )
  {
    FormatCondition fc = null;
    if (BinaryIo.sizeOf(sections) == 4) fc = (FormatCondition)BinaryIo.itemAt(sections, 3);
    if (fc == null)
    {
      // Search for a text-format section
      int count = BinaryIo.countOf(sections);
      for (int i = 0; i < count; i++)
      {
        FormatCondition cur = (FormatCondition)BinaryIo.itemAt(sections, i);
        if (cur.getOperator() == ComparisonOperator._nfo_text)
        {
          fc = cur;
          break;
        }
      }
    }
    if (fc != null)
    {
      TextString fmtLabel = fc.getLabel();
      if (!BinaryIo.matchesText(fmtLabel, "General"))
      {
        return CellCalculator.applyTextSection(value, fmtLabel, null, toks);
      }
      return (TextString)(value != null ? value.retain() : null);
    }
    return (TextString)(value != null ? value.retain() : null);
  }

  public FormatSet( TextString o )
  {
    super();
    // Only the string is kept here; sections stays empty until rebuildSections runs.
    owner = (TextString)(o != null ? o.retain() : null);
    sections = BinaryIo.createCleared();
  }

  /**
   * Text cells take their colour only from a fourth section. Number cells take it from the first
   * section whose condition holds for the evaluated value. Any other type, or no match, keeps
   * 0xffffff00.
   */
  public int colorIndexFor( Cell cell )
  {
    int color = 0xffffff00;
    CellType ct = cell.resolveValueType();
    if (ct == CellType._ct_text)
    {
      if (BinaryIo.sizeOf(sections) == 4)
      {
        FormatCondition fc = (FormatCondition)BinaryIo.itemAt(sections, 3);
        color = fc.getColorIndex();
      }
    }
    else if (ct == CellType._ct_number)
    {
      ErrorValue error = new ErrorValue();
      double val = cell.evaluateDecimalNow( error );
      int count = BinaryIo.countOf(sections);
      for (int i = 0; i < count; i++)
      {
        FormatCondition fc = (FormatCondition)BinaryIo.itemAt(sections, i);
        if (fc.matches( val ))
        {
          color = fc.getColorIndex();
          break;
        }
      }
      error.release(); error = null;
    }
    return color;
  }

  /**
   * A text section's operator never matches, so the loop reaches its second branch only after
   * every earlier numeric section has failed. Once there, a label other than "General" formats the
   * number as text. A "General" label breaks out to serialToDate, which is also the result when
   * nothing matches. The last argument to formatWithPattern is false only for the second section.
   */
  public TextString formatNumber( double value, TokenBuffer toks, NumberFormatCategory category, CellType cellType, boolean negative )
  {
    int count = BinaryIo.countOf(sections);
    for (int i = 0; i < count; i++)
    {
      FormatCondition fc = (FormatCondition)BinaryIo.itemAt(sections, i);
      if (fc.matches( value ))
      {
        if (BinaryIo.matchesText(fc.getLabel(), "General"))
        {
          TextString result = CellCalculator.serialToDate( value, negative );
          return result;
        }
        return CellCalculator.formatWithPattern( value, fc.getLabel(), negative, null, toks, i != 1 );
      }
      if (fc.getOperator() == ComparisonOperator._nfo_text)
      {
        TextString fmt = fc.getLabel();
        if (!BinaryIo.matchesText(fmt, "General"))
        {
          RecordRef ref = new RecordRef( BinaryIo.newTextBuilder() );
          // Magnitudes of 1.0E11 or more and nonzero ones below 1.0E-9 are written in scientific
          // form. For example, 2.5E12 takes that branch, while 0.5 and 0.0 are written plainly.
          if (value != 0.0 && (value >= 1.0E11 || value <= -1.0E11 || (value < 1.0E-9 && value > -1.0E-9)))
          {
            BinaryIo.appendScientific( ref.asNumericValue(), value, -5 );
          }
          else
          {
            BinaryIo.appendDouble( ref.asNumericValue(), value );
          }
          TextString temp = (TextString)ref.takeRecord();
          TextString output = CellCalculator.applyTextSection( temp, fmt, null, toks );
          // Only the temporary text is released; the output goes to the caller.
          if (temp != null) { temp.release(); temp = null; }
          return output;
        }
        break;
      }
    }
    TextString result = CellCalculator.serialToDate( value, negative );
    return result;
  }

  public FormatCondition getSection( int index )
  {
    return (FormatCondition)BinaryIo.itemAt(sections, index);
  }

  public FormatSet copy()
  {
    // The copy gets its own reference to the converted string, so this one is released after
    // construction.
    TextString gr = BinaryIo.toOperand(owner, false, TriState._true);
    FormatSet copy = new FormatSet( gr );
    if (gr != null) gr.release();
    copy.rebuildSections();
    return copy;
  }

  public void setOwner( TextString s )
  {
    // rebuildSections only adds sections, so the old ones are cleared first or they would stay in
    // front of the new ones.
    BinaryIo.clearAll(sections);
    // Releasing and retaining only when the string differs avoids releasing the very object that
    // is about to be retained.
    if (s != owner)
    {
      if (owner != null)
      {
        owner.release();
        owner = null;
      }
      owner = (TextString)(s != null ? s.retain() : null);
    }
    rebuildSections();
  }

  public boolean isSameOwner( FormatSet fs )
  {
    return BinaryIo.isEqual(owner, fs.owner);
  }

  /**
   * Operators depend on the section count. With one section it gets _nfo_none. With two, the first
   * gets >= and the second none. With three or more, the first gets >, the second <, the third
   * none and the fourth _nfo_text. Example: three sections give >, <, none. The threshold itself
   * comes from parseFormat.
   */
  public void rebuildSections()
  {
    ObjectVector elems = BinaryIo.createCleared();
    BuiltinFormatIds.parseSections( owner, elems );
    int section = BinaryIo.sizeOf(elems);
    int count = BinaryIo.countOf(elems);
    for (int i = 0; i < count; i++)
    {
      TextString elm = (TextString)BinaryIo.itemAt(elems, i);
      ComparisonOperator op = ComparisonOperator._nfo_none;
      if (i == 0 && section > 1)
      {
        if (section > 2) op = ComparisonOperator._nfo_greater_than;
        else op = ComparisonOperator._nfo_greater_than_or_equal;
      }
      else if (i == 1 && section > 2)
      {
        op = ComparisonOperator._nfo_less_than;
      }
      else if (i == 3)
      {
        op = ComparisonOperator._nfo_text;
      }
      FormatCondition fc = BuiltinFormatIds.parseFormat( elm, op );
      BinaryIo.insertItem(sections, fc, false);
    }
    // The temporary vector of split strings is emptied and released once every section has been
    // built from it.
    BinaryIo.clearAll(elems);
    if (elems != null) elems.release();
  }

  public int getSectionCount()
  {
    return BinaryIo.sizeOf(sections);
  }

  public TextString getOwner(){ return owner; }

  /**
   * The vector is cleared before it is released, so its elements are dropped as well.
   */
  @Override public void onDealloc()
  {
    // Release owned TextString
    if (owner != null) { owner.release(); owner = null; }
    // Remove all elements from sections vector
    BinaryIo.clearAll(sections);
    // Release ObjectVector sections
    if (sections != null) { sections.release(); sections = null; }
  }

}
