/*
 * Works out the border edges and the spacing around a paragraph from its own properties and from
 * those of its neighbours in the same container. The constructor reads the previous and next
 * paragraphs' properties only when they share the paragraph's parent, and it decides whether start
 * and end spacing are suppressed. When the paragraph has effective shading, it builds a
 * CellBorders that compares that shading with each neighbour's. The edge getters and the inset and
 * total methods all read this state, returning null or zero when no CellBorders was built.
 */
package com.valroro.wordprocessor.border;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.EngineUtil;
import com.valroro.o2.formula.Border;
import com.valroro.o2.formula.BorderPair;
import com.valroro.o2.formula.OffsetParagraphList;
import com.valroro.o2.formula.PageLayout;
import com.valroro.o2.formula.PairNode;
import com.valroro.o2.formula.Paragraph;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.ScoreItem;
import com.valroro.o2.formula.TimedCell;
import com.valroro.wordprocessor.PageFlags;

public final class CellBorderMetrics
{
    /**
     * Holds the shading of the paragraph (start), the previous paragraph (end) and the next
     * paragraph (top), plus their properties. isEndVisible compares the paragraph with the
     * previous one and isStartVisible with the next, and those two answers decide which edges the
     * getters return.
     */
    private static final class CellBorders
    {
        /**
         * Two nulls count as equal and one null as different, so borders absent on both sides
         * still match.
         */
        static boolean sameColor(Border paramBorder1, Border paramBorder2)
        {
            if ((paramBorder1 == null) && (paramBorder2 == null))
                return true;
            if ((paramBorder1 == null) || (paramBorder2 == null))
                return false;
            return paramBorder1.isSameAs(paramBorder2);
        }

        static boolean sameEdges(PairNode paramPairNode1, PairNode paramPairNode2)
        {
            if ((paramPairNode1 == null) && (paramPairNode2 == null))
                return true;
            if ((paramPairNode2 == null) || (paramPairNode1 == null))
                return false;
            // All four sides must match for two shadings to count as the same.
            return (sameColor(paramPairNode1.getSecond(), paramPairNode2.getSecond())) && (sameColor(paramPairNode1.getFirst(), paramPairNode2.getFirst())) && (sameColor(paramPairNode1.getFourth(), paramPairNode2.getFourth())) && (sameColor(paramPairNode1.getThird(), paramPairNode2.getThird()));
        }

        // Edges must match and both paragraphs must have the same outer text positions
        static boolean sameWidths(PairNode paramPairNode1, PairNode paramPairNode2, Paragraph2 paramParagraph21, Paragraph2 paramParagraph22)
        {
            if (!sameEdges(paramPairNode1, paramPairNode2))
                return false;
            float f1;
            float f4;
            if (paramParagraph21 != null)
            {
                // Each side's outer position is the smaller of indent and indent plus end indent;
                // e.g. indent 0.5 and end indent -0.25 give min(0.25, 0.5) = 0.25. A null
                // paragraph counts as 0 for both position and space after.
                float f3 = (float)paramParagraph21.getEffectiveIndent();
                f1 = Math.min((float)paramParagraph21.getEffectiveEndIndent() + f3, f3);
                f4 = (float)EngineUtil.getSpaceAfter(paramParagraph21);
            }
            else
            {
                f4 = 0.0F;
                f1 = 0.0F;
            }
            float f2 = 0.0F;
            float f6;
            if (paramParagraph22 != null)
            {
                float f5 = (float)paramParagraph22.getEffectiveIndent();
                f2 = Math.min((float)paramParagraph22.getEffectiveEndIndent() + f5, f5);
                f6 = (float)EngineUtil.getSpaceAfter(paramParagraph22);
            }
            else
            {
                f6 = 0.0F;
            }
            return (f1 == f2) && (f4 == f6);
        }

        final PairNode start;
        final PairNode end;
        final PairNode top;
        final Paragraph2 startBorder;
        final Paragraph2 endBorder;
        final Paragraph2 topBorder;

        public CellBorders(PairNode paper2, PairNode pairNode2, PairNode pairNode3, Paragraph2 paragraph21, Paragraph2 paragraph22, Paragraph2 paragraph23)
        {
            this.start = paper2;
            this.end = pairNode2;
            this.top = pairNode3;
            this.startBorder = paragraph21;
            this.endBorder = paragraph22;
            this.topBorder = paragraph23;
        }

        public Border getEnd()
        {
            // The fourth border is used unless it is shadowed, in which case the second border
            // stands in for it.
            Border localBorder = this.start.getFourth();
            if (localBorder != null)
                localBorder = localBorder.getShadow() ? this.start.getSecond() : localBorder;
            return localBorder;
        }

        public Border getStart()
        {
            return this.start.getSecond();
        }

        public Border getStartBorder()
        {
            Border localObject = this.start.getThird();
            if (localObject != null)
                localObject = isStartVisible() ? null : localObject.getShadow() ? this.start.getFirst() : localObject;
            return localObject;
        }

        public Border getTop()
        {
            // Hidden when the paragraph matches the previous one.
            return isEndVisible() ? null : this.start.getFirst();
        }

        public Border getEndBorder()
        {
            Border localBorder = null;
            // The right child of this paragraph's shading is used only when the paragraph matches
            // the next one.
            if ((isStartVisible()) && (this.start != null))
                localBorder = this.start.getRightChild();
            return localBorder;
        }

        public Border getTopBorder()
        {
            Border localBorder = null;
            // Uses the previous paragraph's right child only when the two paragraphs match.
            if ((isEndVisible()) && (this.end != null))
                localBorder = this.end.getRightChild();
            return localBorder;
        }

        public boolean isEndVisible()
        {
            return sameWidths(this.start, this.end, this.startBorder, this.endBorder);
        }

        public boolean isStartVisible()
        {
            return sameWidths(this.start, this.top, this.startBorder, this.topBorder);
        }
    }

    public CellBorderMetrics(Paragraph paragraph, PageFlags options)
    {
      this.element = paragraph;
      this.options = options;
      // primary stays null for a null paragraph, which leaves borders unset and makes the spacing
      // insets zero.
      this.primary=paragraph!=null?paragraph.getProperties(): null;
      Paragraph2 localParagraph1=null;
      Paragraph2 localParagraph2=null;
      ScoreItem localScoreItem1=null;
      PairNode localPairNode=null;
      boolean bool2=false;
      Paragraph localParagraph3;
      if (paragraph!=null)
      {
        localScoreItem1=paragraph.getParentLink();
        localParagraph3=paragraph.getPrevious();
        // true when the previous paragraph is missing or lives in another container
        bool2=(localParagraph3==null)||(localParagraph3.getParentLink()!=localScoreItem1);
        if (bool2!=true)
          localParagraph1=localParagraph3.getProperties();
        localParagraph3=paragraph.getNext();
        if ((localParagraph3!=null)&&(localParagraph3.getParentLink()==localScoreItem1))
          localParagraph2=localParagraph3.getProperties();
      }
      this.after=localParagraph2;
      this.before=localParagraph1;
      // inTable holds only when the paragraph's direct parent is a PageLayout; spanning also needs
      // it to be the first paragraph in that parent.
      this.inTable=((paragraph!=null)&&((paragraph.getParentLink() instanceof PageLayout)));
      this.spanning=((this.inTable)&&(bool2));
      // Start spacing is suppressed for the first table paragraph unless allowTop is set, and end
      // spacing for the last table paragraph unless allowRight is set.
      this.suppressStart=((this.spanning)&&(!this.options.allowTop));
      this.suppressEnd=((!options.allowRight)&&(this.inTable)&&(paragraph.getNext()==null));
      if (this.primary!=null)
      {
        if (!this.suppressStart)
        {
          Paragraph2 paragraph2 = this.before;
          // A neighbour whose properties are not compatible also suppresses the spacing on that
          // side.
          if ((paragraph2 != null) && (!this.primary.isCompatibleWith(paragraph2)))
              this.suppressStart = true;
        }
        if (!this.suppressEnd)
        {
          Paragraph2 paragraph2 = this.after;
          if ((paragraph2 != null) && (!this.primary.isCompatibleWith(paragraph2)))
              this.suppressEnd = true;
        }
        // Borders are built only when the paragraph has effective shading. A neighbour without
        // properties or shading passes null, which never matches this non-null shading.
        localPairNode = this.primary.getEffectiveShading();
        if (localPairNode != null)
        {
          PairNode pairNode1 = this.before != null ? this.before.getEffectiveShading() : null;
          PairNode pairNode2 = this.after != null ? this.after.getEffectiveShading() : null;
          this.borders = new CellBorders(localPairNode, pairNode1, pairNode2, this.primary, this.before, this.after);
        }
      }
    }

    private float bottomEdgeWidth()
    {
        // Uses the full width of the cornerTopEnd spec, with no check for a shared edge.
        if (!hasBorders())
            return 0.0F;
        BorderSpec spec = BorderSpec.fromSettings(cornerTopEnd());
        return spec.getTotalWidth();
    }

    private float leftEdgeWidth()
    {
        if (!hasBorders())
            return 0.0F;
        BorderSpec spec = BorderSpec.fromSettings(innerStart());
        // Counts only when the edge is shared with the next paragraph.
        if (this.borders.isStartVisible())
            return spec.getTotalWidth();
        return 0.0F;
    }

    private static float negativeOffset(Paragraph2 paragraph2)
    {
      double d=0.0D;
      if (paragraph2!=null)
        d=paragraph2.getEffectiveEndIndent();
      // Keeps only a negative end indent, converted to points, and gives zero otherwise;
      // startInset flips the sign so that an outward end indent adds space.
      float f=d<0.0D?(float)d:0.0F;
      f=(float)ActivationPolicyHandler.inchesToPoints(f);
      return f;
    }

    public static OffsetParagraphList findRow(ScoreItem node)
    {
        // Walks up the parent links to the nearest OffsetParagraphList and returns null if there is
        // none; findCell and findTable work the same way for their types.
        while ((node != null) && (!(node instanceof OffsetParagraphList)))
            node = node.getParentLink();
        return (OffsetParagraphList)node;
    }

    public static TimedCell findCell(ScoreItem node)
    {
        while ((node != null) && (!(node instanceof TimedCell)))
            node = node.getParentLink();
        return (TimedCell)node;
    }

    public static PageLayout findTable(ScoreItem node)
    {
        while ((node != null) && (!(node instanceof PageLayout)))
            node = node.getParentLink();
        return (PageLayout)node;
    }

    private float rightEdgeWidth()
    {
        if (!hasBorders())
            return 0.0F;
        BorderSpec spec = BorderSpec.fromSettings(cornerBottomStart());
        // Counts only when the paragraph differs from the previous one.
        if (!this.borders.isEndVisible())
            return spec.getTotalWidth();
        return 0.0F;
    }

    private float topEdgeWidth()
    {
        if (!hasBorders())
            return 0.0F;
        // a shared edge with the following paragraph uses the inner border instead
        if (this.borders.isStartVisible())
            return leftEdgeWidth();
        // Otherwise the width is the outer edge width plus the gap from innerTopWidth.
        BorderSpec spec = BorderSpec.fromSettings(cornerBottomEnd());
        if (!this.borders.isStartVisible())
            return spec.getTotalWidth() + innerTopWidth();
        return 0.0F;
    }

    private float innerTopWidth()
    {
        if (!hasBorders())
            return 0.0F;
        BorderSpec spec = BorderSpec.fromSettings(cornerBottomEnd());
        // The gap applies only when the edge is not shared with the next paragraph.
        return !this.borders.isStartVisible() ? spec.getGap() : 0.0F;
    }

    private float startEdgeWidth()
    {
        if (!hasBorders())
            return 0.0F;
        BorderSpec spec = BorderSpec.fromSettings(cornerTopStart());
        return spec.getTotalWidth();
    }

    public Paragraph2 getPrimary()
    {
        return primary;
    }

    public boolean isInTable()
    {
        return inTable;
    }

    public boolean isSpanning()
    {
        return spanning;
    }

    public float leftInset() {
        float f;
        // Subtracts the previous paragraph's space after when allowBottom is set, both in points,
        // so adjacent gaps are not counted twice. E.g. 0.1 in before and 0.3 in after give a
        // negative value, which the clamp below turns into 0.
        if ((!this.suppressStart) && (this.primary != null))
        {
            f = (float)ActivationPolicyHandler.inchesToPoints(EngineUtil.getSpaceBefore(this.primary));
            if ((this.options.allowBottom) && (this.before != null))
                f -= (float)ActivationPolicyHandler.inchesToPoints(EngineUtil.getSpaceAfter(this.before));
        }
        else
        {
            f = 0.0F;
        }
        // Written as a negated test so that NaN is also turned into zero.
        if (!(f > 0.0F))
            f = 0.0F;
        return f;
    }

    public float topInset()
    {
        float f;
        if ((!this.suppressEnd) && (this.primary != null))
        {
            // Unlike bottomInset, this is zero when end spacing is suppressed and never goes below
            // zero.
            f = (float)ActivationPolicyHandler.inchesToPoints(EngineUtil.getSpaceAfter(this.primary));
        }
        else
        {
            f = 0.0F;
        }
        if (!(f > 0.0F))
            f = 0.0F;
        return f;
    }

    public float rightInset() {
        float result = 0.0F;
        if (primary != null)
        result = (float)ActivationPolicyHandler.inchesToPoints(primary.getEffectiveIndent());
        return result;
    }

    public float bottomInset() {
        float result = 0.0F;
        if (this.primary != null)
            result = (float)ActivationPolicyHandler.inchesToPoints(EngineUtil.getSpaceAfter(this.primary));
        return result;
    }

    public float startInset() {
        float result = negativeOffset(this.primary);
        return (result < 0.0F ? -result : 0.0F);
    }

    public float totalLeft() {
        return (rightEdgeWidth() + leftInset());
    }

    public float totalTop()
    {
        return (topEdgeWidth() + topInset());
    }

    public float totalRight() {
        return (startInset() + rightInset() + startEdgeWidth());
    }

    public float totalBottom() {
        return (bottomInset() + bottomEdgeWidth());
    }

    public BorderPair getRunStyle() {
        return ((this.primary != null) ? this.primary.getFrame() : null);
    }

    public boolean hasBorders() {
        return (this.borders != null);
    }

    /**
     * Each border getter returns null when no CellBorders was built, that is when there is no
     * primary or it has no effective shading.
     */
    public Border cornerTopStart()
    {
        return (hasBorders() ? this.borders.getStart() : null);
    }

    public Border cornerTopEnd()
    {
        return (hasBorders() ? this.borders.getEnd() : null);
    }

    public Border cornerBottomStart()
    {
        return (hasBorders() ? this.borders.getTop() : null);
    }

    public Border cornerBottomEnd()
    {
        return (hasBorders() ? this.borders.getStartBorder() : null);
    }

    public Border innerStart()
    {
        return (hasBorders() ? this.borders.getEndBorder() : null);
    }

    public Border innerEnd()
    {
        return (hasBorders() ? this.borders.getTopBorder() : null);
    }

    /**
     * True when the paragraph's shading, outer position and space after match those of the next
     * paragraph.
     */
    public boolean hasTopBorder() {
        return (hasBorders() ? this.borders.isStartVisible() : false);
    }

    /**
     * True when the same values match those of the previous paragraph.
     */
    public boolean hasBottomBorder()
    {
        return (hasBorders() ? this.borders.isEndVisible() : false);
    }
    public final Paragraph element;
    public final PageFlags options;
    private final boolean inTable;
    private final boolean spanning;
    /**
     * Set only by the constructor and left null when there is no shading.
     */
    private CellBorders borders;
    private final Paragraph2 primary;
    private final Paragraph2 before;
    private final Paragraph2 after;
    /**
     * Not final because the constructor may switch these on after their first assignment when a
     * neighbour is incompatible.
     */
    private boolean suppressStart;
    private boolean suppressEnd;
}
