/*
 * Holds one table style: two text attributes, styleId and styleName, plus up to fifteen named
 * child elements. Each child is parsed into its own field by the static parse of that field's
 * type. TableStyleList collects these objects and looks them up by styleId, so that attribute is
 * what makes a style findable. Unrecognized attributes and children go to the base class. The
 * object releases everything it stores in onDealloc, and fields for parts absent from the input
 * stay null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableStyle3 extends EffectBase
{
  /**
   * Hold the attribute text as returned by getValue. styleId is compared by
   * TableStyleList.findStyleById, and a style without that attribute keeps null here.
   */
  public TextString styleId = null;
  public TextString styleName = null;
  /**
   * There is one field per recognized child element, and each field's type comes from the factory
   * used in addChild. For example, a:band1H produces a TableCellBorder and a:lastRow a
   * TableColumnStyle. The four corner cells produce NeCellStyle, NwCellStyle, SeCellStyle and
   * SwCellStyle, which add nothing to TableStyleReference.
   */
  public TableCellBorder band1H = null;
  public TableCellText band1V = null;
  public TableCellFill band2H = null;
  public TableCellProperties2 band2V = null;
  public ExtensionList extLst = null;
  public TableCellMargins firstCol = null;
  public TableCellAnchor firstRow = null;
  public TableRowStyle lastCol = null;
  public TableColumnStyle lastRow = null;
  public NeCellStyle neCell = null;
  public NwCellStyle nwCell = null;
  public SeCellStyle seCell = null;
  public SwCellStyle swCell = null;
  public TableBackground tblBg = null;
  public WholeTableStyle wholeTbl = null;

  /**
   * Every field starts null and is filled only when a matching attribute or child reaches
   * addAttribute or addChild.
   */
  public TableStyle3(XmlElement source)
  {
      super(source);
      this.styleId = null;
      this.styleName = null;
      this.band1H = null;
      this.band1V = null;
      this.band2H = null;
      this.band2V = null;
      this.extLst = null;
      this.firstCol = null;
      this.firstRow = null;
      this.lastCol = null;
      this.lastRow = null;
      this.neCell = null;
      this.nwCell = null;
      this.seCell = null;
      this.swCell = null;
      this.tblBg = null;
      this.wholeTbl = null;
  }

  /**
   * Builds the instance and runs its inherited parse with the holder before returning it.
   */
  public static TableStyle3 parse(XmlElement source, RefHolder holder)
  {
      TableStyle3 element = new TableStyle3(source);
      element.parse(holder);
      return element;
  }

  @Override
  public boolean addAttribute(AttributeValue attribute, RefHolder resources)
  {
      // bln is true going in and is passed as the flag to getValue for both known names. Only
      // other names replace it with the base class result. For example, an attribute named
      // styleName stores its text and returns true.
      boolean bln = true;
      boolean equals = attribute.equalsName("styleId");
      if (equals)
      {
          this.styleId = attribute.getValue(bln);
      }
      else
      {
          equals = attribute.equalsName("styleName");
          if (equals)
          {
              this.styleName = attribute.getValue(bln);
          }
          else
          {
              // An unknown attribute is passed on with the same holder, and the base class result
              // becomes this method's result.
              bln = super.addAttribute(attribute, resources);
          }
      }
      return bln;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder resources)
  { 
      // Fifteen names are tested in a fixed order, and the first match stores a freshly parsed
      // object. For example, a:wholeTbl is reached only after fourteen failed comparisons and
      // becomes a WholeTableStyle. A second child with the same name replaces the stored
      // reference, so the last occurrence is kept. Handled names return true; others return
      // whatever the base class decides.
      boolean equals = ((QualifiedName)child).equalsName("a:band1H");
      boolean bln = true;
      if (equals)
      {
          this.band1H = TableCellBorder.parse(child, resources);
      }
      else
      {
          equals = ((QualifiedName)child).equalsName("a:band1V");
          if (equals)
          {
              this.band1V = TableCellText.parse(child, resources);
          }
          else
          {
              equals = ((QualifiedName)child).equalsName("a:band2H");
              if (equals)
              {
                  this.band2H = TableCellFill.parse(child, resources);
              }
              else
              {
                  equals = ((QualifiedName)child).equalsName("a:band2V");
                  if (equals)
                  {
                      this.band2V = TableCellProperties2.parse(child, resources);
                  }
                  else
                  {
                      // a:extLst is handled here among the style parts, so for this type an
                      // extension list child never reaches the base class.
                      equals = ((QualifiedName)child).equalsName("a:extLst");
                      if (equals)
                      {
                          this.extLst = ExtensionList.parse(child, resources);
                      }
                      else
                      {
                          equals = ((QualifiedName)child).equalsName("a:firstCol");
                          if (equals)
                          {
                              this.firstCol = TableCellMargins.parse(child, resources);
                          }
                          else
                          {
                              equals = ((QualifiedName)child).equalsName("a:firstRow");
                              if (equals)
                              {
                                  this.firstRow = TableCellAnchor.parse(child, resources);
                              }
                              else
                              {
                                  equals = ((QualifiedName)child).equalsName("a:lastCol");
                                  if (equals)
                                  {
                                      this.lastCol = TableRowStyle.parse(child, resources);
                                  }
                                  else
                                  {
                                      equals = ((QualifiedName)child).equalsName("a:lastRow");
                                      if (equals)
                                      {
                                          this.lastRow = TableColumnStyle.parse(child, resources);
                                      }
                                      else
                                      {
                                          // The four corner names each map to their own class, and
                                          // all four are built the same way through their static
                                          // parse.
                                          equals = ((QualifiedName)child).equalsName("a:neCell");
                                          if (equals)
                                          {
                                              this.neCell = NeCellStyle.parse(child, resources);
                                          }
                                          else
                                          {
                                              equals = ((QualifiedName)child).equalsName("a:nwCell");
                                              if (equals)
                                              {
                                                  this.nwCell = NwCellStyle.parse(child, resources);
                                              }
                                              else
                                              {
                                                  equals = ((QualifiedName)child).equalsName("a:seCell");
                                                  if (equals)
                                                  {
                                                      this.seCell = SeCellStyle.parse(child, resources);
                                                  }
                                                  else
                                                  {
                                                      equals = ((QualifiedName)child).equalsName("a:swCell");
                                                      if (equals)
                                                      {
                                                          this.swCell = SwCellStyle.parse(child, resources);
                                                      }
                                                      else
                                                      {
                                                          // a:tblBg becomes a TableBackground, which keeps its
                                                          // a:fillRef and a:effectRef children.
                                                          equals = ((QualifiedName)child).equalsName("a:tblBg");
                                                          if (equals)
                                                          {
                                                              this.tblBg = TableBackground.parse(child, resources);
                                                          }
                                                          else
                                                          {
                                                              equals = ((QualifiedName)child).equalsName("a:wholeTbl");
                                                              if (equals)
                                                              {
                                                                  this.wholeTbl = WholeTableStyle.parse(child, resources);
                                                              }
                                                              else
                                                              {
                                                                  // Any child outside the fifteen names is passed on
                                                                  // with the same holder, and the base class result
                                                                  // becomes this method's result.
                                                                  bln = super.addChild(child, resources);
                                                              }
                                                          }
                                                      }
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
      }
      return bln;
  }

  @Override
  public void onDealloc()
  {
      // Releases the two attribute strings and then each child object that was set. Every field is
      // nulled after its release, so a second call releases nothing twice. Fields left null by
      // absent input are skipped.
      if (this.styleId != null)
      {
          this.styleId.release();
          this.styleId = null;
      }
      if (this.styleName != null)
      {
          this.styleName.release();
          this.styleName = null;
      }
      if (this.band1H != null)
      {
          this.band1H.release();
          this.band1H = null;
      }
      if (this.band1V != null)
      {
          this.band1V.release();
          this.band1V = null;
      }
      if (this.band2H != null)
      {
          this.band2H.release();
          this.band2H = null;
      }
      if (this.band2V != null)
      {
          this.band2V.release();
          this.band2V = null;
      }
      if (this.extLst != null)
      {
          this.extLst.release();
          this.extLst = null;
      }
      if (this.firstCol != null)
      {
          this.firstCol.release();
          this.firstCol = null;
      }
      if (this.firstRow != null)
      {
          this.firstRow.release();
          this.firstRow = null;
      }
      if (this.lastCol != null)
      {
          this.lastCol.release();
          this.lastCol = null;
      }
      if (this.lastRow != null)
      {
          this.lastRow.release();
          this.lastRow = null;
      }
      if (this.neCell != null)
      {
          this.neCell.release();
          this.neCell = null;
      }
      if (this.nwCell != null)
      {
          this.nwCell.release();
          this.nwCell = null;
      }
      if (this.seCell != null)
      {
          this.seCell.release();
          this.seCell = null;
      }
      if (this.swCell != null)
      {
          this.swCell.release();
          this.swCell = null;
      }
      if (this.tblBg != null)
      {
          this.tblBg.release();
          this.tblBg = null;
      }
      if (this.wholeTbl != null)
      {
          this.wholeTbl.release();
          this.wholeTbl = null;
      }
  }
}
