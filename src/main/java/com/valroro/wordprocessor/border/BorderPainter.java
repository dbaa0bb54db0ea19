/*
 * Draws table cell borders onto an Android Canvas with one lazily created shared painter. For each
 * cell the painter is filled in, laid out, drawn and then reset. drawCell paints a single
 * rectangle with a supplied BorderPair. drawGrid walks the rows of a BorderRun against the columns
 * of its Table, looks up each cell's four neighbours and picks a BorderSpec for each edge before
 * painting. The reset after each draw matters because the instance is reused, so edge specs, row
 * flags and shading from one cell would otherwise carry into the next.
 */
package com.valroro.wordprocessor.border;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.BorderPair;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TimedCell;
import com.valroro.wordprocessor.BorderRun;

public final class BorderPainter extends AbstractBorderRenderer
{
  /**
   * Only the shading is set before layout, so isActive and the edge flags depend on the state left
   * by the previous reset.
   */
  public static void drawCell(Canvas paramCanvas, Paint paramPaint, BorderPair paramBorderPair, FloatRect paramFloatRect, float paramFloat)
  {
    BorderPainter localBorderPainter = getInstance();
    localBorderPainter.setShading(paramBorderPair);
    localBorderPainter.layout(paramFloatRect, paramFloat);
    localBorderPainter.draw(paramCanvas, paramPaint);
    localBorderPainter.reset();
  }

  public static void drawGrid(Canvas paramCanvas, Paint paramPaint, BorderRun paramBorderRun, boolean paramBoolean, float paramFloat)
  {
    BorderPainter localBorderPainter = getInstance();
    BorderSpec localBorderSpec1 = styleFor(paramBoolean);
    BorderSpec localBorderSpec2 = BorderSpec.getDefault();
    // f1 is the running top of the current row: it starts at the run's display top and grows by
    // each segment's resolvedWidth, so rows stack downward.
    float f1 = paramBorderRun.getDisplayBounds().top;
    // Segment m maps to table row index + m, so a run can cover a slice of the table that starts
    // part way down.
    int i = paramBorderRun.getIndex();
    Table localTable = paramBorderRun.getTable();
    int j = localTable.getWidthCount();
    int k = paramBorderRun.getSegmentCount();
    for (int m = 0; m < k; m++)
    {
      int n = m + i;
      float f2 = paramBorderRun.getSegment(m).resolvedWidth;
      float f3 = paramBorderRun.getDisplayBounds().left;
      for (int i1 = 0; i1 < j; i1++)
      {
        // Column widths come in inches and are turned into points at 72 per inch, so a 1.5 inch
        // column gives 108.
        float f4 = (float)(72.0D * localTable.getWidthInchesAt(i1));
        TimedCell cell = localTable.findCellAt(n, i1);
        // A missing cell draws nothing, but the x advance below still runs, which keeps later
        // columns aligned.
        if (cell != null)
        {
          TimedCell localTimedCell2;
          // Each neighbour lookup gives null at the grid's border; comparing a neighbour with this
          // cell by identity detects a merged cell covering both positions.
          if (i1 > 0)
            localTimedCell2 = localTable.findCellAt(n, i1 - 1);
          else
            localTimedCell2 = null;
          TimedCell localTimedCell3;
          // Neighbours above and below are looked up only within the run's own segments, so the
          // first and last segments of a run are treated as grid edges.
          if (m > 0)
            localTimedCell3 = localTable.findCellAt(n - 1, i1);
          else
            localTimedCell3 = null;
          TimedCell localTimedCell1;
          if (i1 < j - 1)
            localTimedCell1 = localTable.findCellAt(n, i1 + 1);
          else
            localTimedCell1 = null;
          TimedCell localTimedCell4;
          if (m < k - 1)
            localTimedCell4 = localTable.findCellAt(n + 1, i1);
          else
            localTimedCell4 = null;

          // edges shared with the same merged cell use the default style
          localBorderPainter.setBorders(
                    localTimedCell2 != cell ? BorderSpec.fromSettingsOrDefault(localTable.getRightBorder(n, i1), false, localBorderSpec1) : localBorderSpec2,
                    localTimedCell3 != cell ? BorderSpec.fromSettingsOrDefault(localTable.getLeftBorder(n, i1), false, localBorderSpec1) : localBorderSpec2,
                    localTimedCell1 == null ? BorderSpec.fromSettingsOrDefault(localTable.getBottomEdge(n, i1), false, localBorderSpec1) : localBorderSpec2,
                    localTimedCell4 == null ? BorderSpec.fromSettingsOrDefault(localTable.getBottomBorder(n, i1), false, localBorderSpec1) : localBorderSpec2,
                    localTimedCell1 == null, localTimedCell4 == null);
          // The rectangle is built from the running x and y, the column width and the segment's
          // resolvedWidth.
          localBorderPainter.layout(new FloatRect(f3, f1, f4, f2), paramFloat);
          localBorderPainter.draw(paramCanvas, paramPaint);
          localBorderPainter.reset();
        }
        f3 += f4;
      }
      f1 += f2;
    }
  }

  /**
   * When the flag is set, returns a cached single-line spec of width 0.25 that is created on first
   * use; otherwise returns the default spec. The result is the fallback for any edge without its
   * own table setting.
   */
  private static BorderSpec styleFor(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      if (noStyle == null)
        noStyle = new BorderSpec(DocFormatTypes.PageBorderArt._dbs_single, 0.25F, false, 0.0F, -7829368, false);
      return noStyle;
    }
    return BorderSpec.getDefault();
  }

  /**
   * The first boolean becomes lastRow, which isBottomEnabled reports, and the second becomes
   * firstRow, which isRightEnabled reports; drawGrid passes true when there is no cell to the
   * right and no cell below. Corner specs are cleared, each inner flag records whether two
   * adjacent edges match, and paddings and offsets are zeroed.
   */
  private void setBorders(BorderSpec paramBorderSpec1, BorderSpec paramBorderSpec2, BorderSpec paramBorderSpec3, BorderSpec paramBorderSpec4, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.lastRow = paramBoolean1;
    this.firstRow = paramBoolean2;
    this.leftLines = paramBorderSpec1;
    this.topLines = paramBorderSpec2;
    this.rightLines = paramBorderSpec3;
    this.bottomLines = paramBorderSpec4;
    this.bottomLeftLines = null;
    this.cornerLines = null;
    this.leftEnabled = hasLines(this.leftLines);
    this.topEnabled = hasLines(this.topLines);
    this.rightEnabled = hasLines(this.rightLines);
    this.bottomEnabled = hasLines(this.bottomLines);
    this.topLeftEnabled = hasLines(this.cornerLines);
    this.bottomLeftEnabled = hasLines(this.bottomLeftLines);
    this.topInnerEnabled = linesMatch(this.leftLines, this.topLines);
    this.rightInnerEnabled = linesMatch(this.topLines, this.rightLines);
    this.bottomRightEnabled = linesMatch(this.rightLines, this.bottomLines);
    this.leftInnerEnabled = linesMatch(this.bottomLines, this.leftLines);
    this.bottomInnerEnabled = false;
    this.topCornerEnabled = false;
    this.leftCornerEnabled = false;
    this.rightCornerEnabled = false;
    this.topPadding = 0.0F;
    this.bottomPadding = 0.0F;
    this.leftOffset = 0.0F;
    this.rightOffset = 0.0F;
  }

  /**
   * Lazily builds the one instance that both static entry points share.
   */
  private static BorderPainter getInstance()
  {
    if (instance == null)
      instance = new BorderPainter();
    return instance;
  }

  private void setShading(BorderPair paramBorderPair)
  {
    this.shading = paramBorderPair;
  }

  @Override
  protected float getSpacing()
  {
    return 0.0F;
  }

  @Override
  protected boolean isActive()
  {
    // The painter counts as active if any one of the four edge specs is set.
    return (this.leftLines != null) || (this.topLines != null) || (this.rightLines != null) || (this.bottomLines != null);
  }

  @Override
  protected boolean isBottomEnabled()
  {
    return this.lastRow;
  }

  @Override
  protected boolean isRightEnabled()
  {
    return this.firstRow;
  }

  @Override
  protected void reset()
  {
    // Clears the subclass state as well as the base state, since the shared instance is reused for
    // the next cell.
    super.reset();
    this.firstRow = false;
    this.lastRow = false;
    this.shading = null;
  }

  @Override
  protected BorderPair getBorderStyle()
  {
    return this.shading;
  }

  private static BorderSpec noStyle = null;
  private static BorderPainter instance = null;
  private boolean lastRow;
  private boolean firstRow;
  private BorderPair shading;
}
