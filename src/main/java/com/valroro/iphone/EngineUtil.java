/*
 * Static helpers that read layout values from a paragraph model for a layout engine. Spacing and
 * indent come from the paragraph's effective border, and each falls back to 0 when there is none.
 * A shape node's bounding corners are turned into an origin plus size, and they are written back
 * as four edges. Override checks all go through one BooleanHolder shared via
 * ActivationPolicyHandler.sharedScalarU. Pagination flags are read through the CharacterProperties
 * bit methods.
 */
package com.valroro.iphone;

import citrix.android.util.Log;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.o2.formula.CharacterProperties;
import com.valroro.o2.formula.ParagraphSpacing;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.ShapeNode3;

public class EngineUtil
{
    public static double getSpaceAfter( Paragraph2 paragraph )
    {
        ParagraphSpacing pBorder = paragraph.getEffectiveBorder();
        // The paragraph itself must not be null, since getEffectiveBorder is called on it before
        // any check.
        return pBorder == null ? 0 : pBorder.getSpaceAfterInherited();
    }

    public static FloatRectBuilder getEngineBaseRect( ShapeNode3 pParagraph )
    {
        DoubleHolder left = new DoubleHolder(0);
        DoubleHolder top = new DoubleHolder(0);
        DoubleHolder right = new DoubleHolder(0);
        DoubleHolder bottom = new DoubleHolder(0);
        // A null node is only logged, so the four holders stay 0 and an empty rectangle at the
        // origin is returned.
        if (pParagraph != null) {
            pParagraph.getBoundingRect(left, top, right, bottom);
        }
        else {
            Log.d("Engine", "GetEngineBaseRect: Office2ObjectBase is null!!");
        }

        float x = (float)left.getValue();
        float y = (float)top.getValue();
        // Edges become origin and size: left 10, top 20, right 110 and bottom 70 give x 10, y 20,
        // and 100 and 50 as the last two arguments.
        return FloatRectBuilder.create(x, y, (float)right.getValue() - x, (float)bottom.getValue() - y);
    }

    public static void setEngineBaseRect( ShapeNode3 paragraph, ExtRectF rect )
    {
        if (paragraph != null) {
            // Unlike getEngineBaseRect, this passes the rectangle's four edges, not an origin and
            // size. The rect must not be null when the node is not.
            paragraph.setRectangle(rect.left, rect.top, rect.right, rect.bottom);
        }
        else {
            Log.d("Engine", "SetEngineBaseRect: Office2ObjectBase is null!!");
        }
    }

    public static double getLineSpacing( Paragraph2 paragraph )
    {
        ParagraphSpacing pBorder = paragraph.getEffectiveBorder();
        return pBorder != null ? pBorder.getLineSpacingInPoints() : 0;
    }

    public static double getIndent( Paragraph2 paragraph )
    {
        ParagraphSpacing pBorder = paragraph.getEffectiveBorder();
        return pBorder != null ? pBorder.getIndentInPoints() : 0;
    }

    public static boolean queryFlagI( Paragraph2 paragraph )
    {
        // The holder is shared by all four queryFlag methods, so it is reset before each check.
        // Its value has to be read before the next query reuses it. With a null paragraph the
        // reset value is returned.
        BooleanHolder flag = ActivationPolicyHandler.sharedScalarU;
        flag.setValue(false);
        if (paragraph != null) {
            paragraph.checkLineSpacingOverride(flag);
        }
        return flag.getValue();
    }

    public static boolean queryFlagH( Paragraph2 paragraph )
    {
        BooleanHolder flag = ActivationPolicyHandler.sharedScalarU;
        flag.setValue(false);
        if (paragraph != null) {
            paragraph.checkBorderOverride(flag);
        }
        return flag.getValue();
    }

    public static boolean queryFlagF( Paragraph2 paragraph )
    {
        BooleanHolder flag = ActivationPolicyHandler.sharedScalarU;
        // queryFlagF starts from true, so a null paragraph, or a check that leaves the holder
        // unchanged, yields true. The other three queries yield false in that case.
        flag.setValue(true);
        if (paragraph != null) {
            paragraph.checkIndentOverride(flag);
        }
        return flag.getValue();
    }

    public static boolean queryFlagG( Paragraph2 paragraph )
    {
        BooleanHolder flag = ActivationPolicyHandler.sharedScalarU;
        flag.setValue(false);
        if (paragraph != null) {
            paragraph.checkTabsOverride(flag);
        }
        return flag.getValue();
    }

    /**
     * Without an effective border the spacing is 0, as in getSpaceAfter.
     */
    public static double getSpaceBefore( Paragraph2 paragraph )
    {
        ParagraphSpacing pBorder = paragraph.getEffectiveBorder();
        return pBorder == null ? 0 : pBorder.getSpaceBeforeInherited();
    }


    // The pagination flags are kept in a paragraph's properties under the bit names the .docx
    // reader stores them with (applyParagraphProps): keepNext as italic, pageBreakBefore as strike,
    // keepLines as underline, widowControl as visible. Each is read with its style inheritance.

    /** The paragraph's lines are kept together on one page (keepLines). */
    public static boolean hasPreviousPage( Paragraph2 paragraph )
    {
        // A fresh holder is used here, not the shared one. A paragraph that is not a
        // CharacterProperties gives false, and so does null, since instanceof is false for null.
        BooleanHolder flag = new BooleanHolder(false);
        if (paragraph instanceof CharacterProperties) {
            ((CharacterProperties) paragraph).hasUnderline(flag);
        }
        return flag.getValue();
    }

    /** A single line of the paragraph is not left alone at a page edge (widowControl). */
    public static boolean hasNextPage( Paragraph2 paragraph )
    {
        BooleanHolder flag = new BooleanHolder(false);
        if (paragraph instanceof CharacterProperties) {
            ((CharacterProperties) paragraph).hasVisible(flag);
        }
        return flag.getValue();
    }

    /** The paragraph is kept on the page of the paragraph after it (keepNext). */
    public static boolean isMergeable( Paragraph2 paragraph )
    {
        BooleanHolder flag = new BooleanHolder(false);
        if (paragraph instanceof CharacterProperties) {
            ((CharacterProperties) paragraph).hasItalic(flag);
        }
        return flag.getValue();
    }

    /** The paragraph starts on a new page (pageBreakBefore). */
    public static boolean startsNewPage( Paragraph2 paragraph )
    {
        BooleanHolder flag = new BooleanHolder(false);
        if (paragraph instanceof CharacterProperties) {
            ((CharacterProperties) paragraph).hasStrike(flag);
        }
        return flag.getValue();
    }
}
