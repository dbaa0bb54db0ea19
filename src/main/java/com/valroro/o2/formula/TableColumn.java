/*
 * Reads one table column's XML element into fields as soon as the object is built: name, totals
 * formula, data, header and totals cell styles, their dxf ids, the column id, query field id,
 * totals-row function, label and unique name. The constructor sets every field to a default and
 * then calls readAttributes, so attributes absent from the element leave strings null and integers
 * at 0. The totals formula and most strings are reference counted; onDealloc releases the name,
 * formula, data cell style, label and unique name.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.TotalsRowFunction;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class TableColumn extends RefCounted {
  /**
   * Public so the owning table can remove this node from its columns element when the column is
   * deleted.
   */
  public XmlElement element;
  protected TextString columnName;
  protected RangeRef totalsFormula;
  protected TextString dataCellStyle;
  /**
   * Like the other dxf ids, this is 0 when the attribute is missing, because 0 is the default
   * passed to getIntAttribute.
   */
  protected int dataDxfId;
  protected TextString headerRowCellStyle;
  protected int headerRowDxfId;
  protected int columnId;
  protected int queryTableFieldId;
  protected TextString totalsRowCellStyle;
  protected int totalsRowDxfId;
  /**
   * Starts as _trft_none; a totalsRowFunction value matching none of the known names keeps it
   * there.
   */
  protected TotalsRowFunction totalsFunction;
  protected TextString totalsRowLabel;
  protected TextString uniqueName;

  /* constructors */
  public TableColumn(XmlElement element) {
    this.element = element;
    columnName = null;
    totalsFormula = null;
    dataCellStyle = null;
    dataDxfId = 0;
    headerRowCellStyle = null;
    headerRowDxfId = 0;
    columnId = 0;
    queryTableFieldId = 0;
    totalsRowCellStyle = null;
    totalsRowDxfId = 0;
    totalsFunction = TotalsRowFunction._trft_none;
    totalsRowLabel = null;
    uniqueName = null;
    // Runs after all defaults are assigned, so any attribute the element lacks keeps the null or
    // zero value set above.
    readAttributes();
  }

  /**
   * The child lookup comes first so that the ref-attribute fallback further down only runs when no
   * totalsRowFormulaTag child exists.
   */
  public void readAttributes() {
    XmlElement formulaElement =
        element.findChild("totalsRowFormulaTag", 0);
    if (formulaElement != null) {
      totalsFormula = new RangeRef(formulaElement);
    }
    columnName = element.getAttributeValue("name");
    // When no totalsRowFormulaTag child was found just above, the totals formula comes from the
    // column's ref attribute.
    if (totalsFormula == null) {
      totalsFormula = new RangeRef(element, new TextString("ref"));
    }
    dataCellStyle =
        element.getAttributeValue("dataCellStyle");
    dataDxfId =
        DrawingUtils.getIntAttribute(element, "dataDxfId", 0);
    headerRowCellStyle =
        element.getAttributeValue("headerRowCellStyle");
    headerRowDxfId =
        DrawingUtils.getIntAttribute(element, "headerRowDxfId", 0);
    columnId =
        DrawingUtils.getIntAttribute(element, "id", 0);
    queryTableFieldId =
        DrawingUtils.getIntAttribute(element, "queryTableFieldId", 0);
    totalsRowCellStyle =
        element.getAttributeValue("totalsRowCellStyle");
    totalsRowDxfId =
        DrawingUtils.getIntAttribute(element, "totalsRowDxfId", 0);
    TextString function =
        element.getAttributeValue("totalsRowFunction");
    // Names are tried in order and the first match wins; any other text falls through every branch
    // and leaves totalsFunction unchanged.
    if (function != null) {
      if (BinaryIo.matchesText(function, "none")) {
        totalsFunction = TotalsRowFunction._trft_none;
      } else if (BinaryIo.matchesText(function, "sum")) {
        totalsFunction = TotalsRowFunction._trft_sum;
      } else if (BinaryIo.matchesText(function, "min")) {
        totalsFunction = TotalsRowFunction._trft_min;
      } else if (BinaryIo.matchesText(function, "max")) {
        totalsFunction = TotalsRowFunction._trft_max;
      } else if (BinaryIo.matchesText(function, "average")) {
        totalsFunction = TotalsRowFunction._trft_average;
      } else if (BinaryIo.matchesText(function, "count")) {
        totalsFunction = TotalsRowFunction._trft_count;
      } else if (BinaryIo.matchesText(function, "countNums")) {
        totalsFunction = TotalsRowFunction._trft_countNums;
      } else if (BinaryIo.matchesText(function, "stdDev")) {
        totalsFunction = TotalsRowFunction._trft_stdDev;
      } else if (BinaryIo.matchesText(function, "var")) {
        totalsFunction = TotalsRowFunction._trft_var;
      } else if (BinaryIo.matchesText(function, "custom")) {
        totalsFunction = TotalsRowFunction._trft_custom;
      }
    }
    // The attribute text is only needed to choose the enum value, so it is released here instead
    // of being kept in a field.
    if (function != null) {
      function.release();
    }
    totalsRowLabel = element.getAttributeValue("totalsRowLabel");
    uniqueName = element.getAttributeValue("uniqueName");
  }

  public TextString getName() {
    return columnName;
  }

  /**
   * Not null after construction, because readAttributes builds a RangeRef from the ref attribute
   * whenever no formula child is found.
   */
  public RangeRef getTotalsFormula() {
    return totalsFormula;
  }

  /* virtual */
  @Override
  public void onDealloc() {
    // Each released field is also set to null, so a later release pass skips it.
    if (columnName != null) {
      columnName.release();
      columnName = null;
    }
    if (totalsFormula != null) {
      totalsFormula.release();
      totalsFormula = null;
    }
    if (dataCellStyle != null) {
      dataCellStyle.release();
      dataCellStyle = null;
    }
    if (uniqueName != null) {
      uniqueName.release();
      uniqueName = null;
    }
    if (totalsRowLabel != null) {
      totalsRowLabel.release();
      totalsRowLabel = null;
    }
  }
}
