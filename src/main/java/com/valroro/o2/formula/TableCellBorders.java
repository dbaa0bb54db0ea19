/*
 * Maps up to nine named child elements onto nine fields, each built by the static parse of that
 * field's type. a:tl2br and a:tr2bl go to the two diagonal fields, and a:extLst goes to the
 * extension list. Children with other names fall to the base class. The static parse creates the
 * object and runs the inherited parse with the shared holder. onDealloc later releases each field
 * that was filled. A missing child leaves its field null, so readers must check before use.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableCellBorders extends EffectBase 
{
  /**
   * All nine fields start null and stay null unless a child with the matching name is read. Each
   * field's type is whatever the factory in addChild returns; for example, a:bottom yields a
   * LineEnd.
   */
  public LineEnd bottom = null;
  public ExtensionList extLst = null;
  public LineCap insideH = null;
  public LineJoin insideV = null;
  public LineDash left = null;
  public RightBorder right = null;
  public DiagonalDownBorder diagonalDown = null;
  public TopBorder top = null;
  public DiagonalUpBorder diagonalUp = null;

  public TableCellBorders(XmlElement source)
  {
      super(source);
      this.bottom = null;
      this.extLst = null;
      this.insideH = null;
      this.insideV = null;
      this.left = null;
      this.right = null;
      this.diagonalDown = null;
      this.top = null;
      this.diagonalUp = null;
  }

  /**
   * Creates the instance, then runs its inherited parse with the holder before returning it.
   */
  public static TableCellBorders parse(XmlElement source, RefHolder holder)
  {
      TableCellBorders element = new TableCellBorders(source);
      element.parse(holder);
      return element;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder resources)
  {
      // Names are compared one at a time in a fixed chain and only the first match acts. For
      // example, a child named a:top fails seven earlier tests before it is stored as a TopBorder.
      // A repeated name overwrites the earlier reference. Known names return true; others return
      // the base class result.
      boolean equals = ((QualifiedName)child).equalsName("a:bottom");
      boolean bln = true;
      if (equals)
      {
          this.bottom = LineEnd.parse(child, resources);
      }
      else
      {
          equals = ((QualifiedName)child).equalsName("a:extLst");
          if (equals)
          {
              this.extLst = ExtensionList.parse(child, resources);
          }
          else
          {
              equals = ((QualifiedName)child).equalsName("a:insideH");
              if (equals)
              {
                  this.insideH = LineCap.parse(child, resources);
              }
              else
              {
                  equals = ((QualifiedName)child).equalsName("a:insideV");
                  if (equals)
                  {
                      this.insideV = LineJoin.parse(child, resources);
                  }
                  else
                  {
                      equals = ((QualifiedName)child).equalsName("a:left");
                      if (equals)
                      {
                          this.left = LineDash.parse(child, resources);
                      }
                      else
                      {
                          equals = ((QualifiedName)child).equalsName("a:right");
                          if (equals)
                          {
                              this.right = RightBorder.parse(child, resources);
                          }
                          else
                          {
                              equals = ((QualifiedName)child).equalsName("a:tl2br");
                              if (equals)
                              {
                                  this.diagonalDown = DiagonalDownBorder.parse(child, resources);
                              }
                              else
                              {
                                  equals = ((QualifiedName)child).equalsName("a:top");
                                  if (equals)
                                  {
                                      this.top = TopBorder.parse(child, resources);
                                  }
                                  else
                                  {
                                      equals = ((QualifiedName)child).equalsName("a:tr2bl");
                                      if (equals)
                                      {
                                          this.diagonalUp = DiagonalUpBorder.parse(child, resources);
                                      }
                                      else
                                      {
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
      return bln;
  }

  @Override
  public void onDealloc()
  {
      // Releases each set field and nulls it, so a second call does nothing for fields already
      // freed. Fields that were never read are skipped by the null checks.
      if (this.bottom != null)
      {
          this.bottom.release();
          this.bottom = null;
      }
      if (this.extLst != null)
      {
          this.extLst.release();
          this.extLst = null;
      }
      if (this.insideH != null)
      {
          this.insideH.release();
          this.insideH = null;
      }
      if (this.insideV != null)
      {
          this.insideV.release();
          this.insideV = null;
      }
      if (this.left != null)
      {
          this.left.release();
          this.left = null;
      }
      if (this.right != null)
      {
          this.right.release();
          this.right = null;
      }
      if (this.diagonalDown != null)
      {
          this.diagonalDown.release();
          this.diagonalDown = null;
      }
      if (this.top != null)
      {
          this.top.release();
          this.top = null;
      }
      if (this.diagonalUp != null)
      {
          this.diagonalUp.release();
          this.diagonalUp = null;
      }
  }
}
