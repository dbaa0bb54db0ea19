/*
 * Models a border format with seven optional sides and two tri-state diagonal flags, loaded lazily
 * from its format element. The accessors call ensureEvaluated, which drives evaluate to read the
 * diagonal attributes and build one BorderSide per recognised child element. The side getters can
 * hide sides whose element has neither attributes nor children, and getSide routes a numeric side
 * code to them. isSameAs compares all seven sides with another border. The setters write both the
 * field and the element attribute, and onDealloc releases every side still held.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;

/**
 * This class represents a border element and its sides.
 */
class ConditionalFormatBorder extends LazyFieldState
{
	/**
	 * Both diagonal flags start as _invalid_bool, the value the setters turn into a null
	 * attribute, until evaluate or a setter replaces them.
	 */
	public FormatConstants.TriState diagonalUp = FormatConstants.TriState._invalid_bool;
	public FormatConstants.TriState diagonalDown = FormatConstants.TriState._invalid_bool;
	/**
	 * Each side stays null until evaluate finds a child element of that name or the QuadStyle
	 * constructor fills it.
	 */
	public BorderSide left = null;
	public BorderSide right = null;
	public BorderSide top = null;
	public BorderSide bottom = null;
	public BorderSide diagonal = null;
	public BorderSide horizontal = null;
	public BorderSide vertical = null;

	public ConditionalFormatBorder(StyleSheet styleSheet)
	{
		// Clears every field after the superclass is built, so the object starts with no sides and
		// both flags at _invalid_bool.
		super(styleSheet);
		reset();
	}

	/**
	 * Builds only the four outer sides from the QuadStyle: first becomes top, second left, third
	 * bottom and fourth right; a null border leaves that side null, and the boolean argument is
	 * not read.
	 */
	public ConditionalFormatBorder(QuadStyle stylenum, boolean unused)
	{
		reset();
		Border borderOne = stylenum.getFirst();
		if (borderOne != null)
			top = new BorderSide(borderOne);
		Border borderThree = stylenum.getThird();
		if (borderThree != null)
			bottom = new BorderSide(borderThree);
		Border borderTwo = stylenum.getSecond();
		if (borderTwo != null)
			left = new BorderSide(borderTwo);
		Border borderFour = stylenum.getFourth();
		if (borderFour != null)
			right = new BorderSide(borderFour);
	}

	/**
	 * Returns the border of the given side.
	 *
	 * @param side The requested side.
	 * @param includeEmpty Whether to include the side even if it is empty
	 *				  (a side is empty if it has neither attributes nor
	 *				  child elements).
	 */
	public BorderSide getSide(int side, boolean includeEmpty)
	{
		BorderSide borderside;
		// Side codes map as 1 left, 2 bottom, 3 right, 4 diagonal, 5 vertical, 6 horizontal; any
		// other code, 0 or negative included, falls to top. For example getSide(2, false) returns
		// the bottom side, or null if it is empty.
		switch (side)
		{
			case 1:
				borderside = getLeft(includeEmpty);
				break;
			case 3:
				borderside = getRight(includeEmpty);
				break;
			case 2:
				borderside = getBottom(includeEmpty);
				break;
			case 4:
				borderside = getDiagonal(includeEmpty);
				break;
			case 6:
				borderside = getHorizontal(includeEmpty);
				break;
			case 5:
				borderside = getVertical(includeEmpty);
				break;
			default:
				borderside = getTop(includeEmpty);
				break;
		}
		return borderside;
	}

	public BorderSide getLeft(boolean includeEmpty)
	{
		ensureEvaluated();
		// With includeEmpty the raw field is returned, which may itself be null; otherwise a side
		// counts only if its element has at least one attribute or child, so a left element with
		// no attributes and no children yields null.
		if ((includeEmpty) || ((left != null) &&
			((left.format.getAttributeCount() != 0) ||
			(left.format.getChildCount() != 0))))
			return left;
		return null;
	}

	public void reset()
	{
		diagonalUp = FormatConstants.TriState._invalid_bool;
		diagonalDown = FormatConstants.TriState._invalid_bool;
		left = null;
		right = null;
		top = null;
		bottom = null;
		diagonal = null;
		horizontal = null;
		vertical = null;
	}

	public void setDiagonalUp(FormatConstants.TriState triState)
	{
		// Evaluating first puts the loaded state in place before the field and the attribute are
		// changed here.
		ensureEvaluated();
		diagonalUp = triState;
		// _invalid_bool writes a null attribute value; _true and _false are stored as a boolean
		// attribute.
		if (FormatConstants.TriState._invalid_bool == triState)
			format.setAttribute("diagonalUp", (TextString) null);
		else
			DrawingUtils.setBooleanAttribute(format, "diagonalUp", triState
				== FormatConstants.TriState._true);
	}

	public boolean isSameAs(ConditionalFormatBorder conditionalformatborder)
	{
		ensureEvaluated();
		// With a null argument all seven comparison targets stay null, so the result then rests on
		// how each local side compares to null.
		BorderSide borderside = null;
		BorderSide borderside1 = null;
		BorderSide borderside2 = null;
		BorderSide borderside3 = null;
		BorderSide borderside4 = null;
		BorderSide borderside5 = null;
		BorderSide borderside6 = null;
		if (conditionalformatborder != null)
		{
			// includeEmpty is passed so that empty sides on the other border take part in the
			// comparison instead of being hidden.
			borderside = conditionalformatborder.getLeft(true);
			borderside1 = conditionalformatborder.getRight(true);
			borderside2 = conditionalformatborder.getTop(true);
			borderside3 = conditionalformatborder.getBottom(true);
			borderside4 = conditionalformatborder.getDiagonal(true);
			borderside5 = conditionalformatborder.getHorizontal(true);
			borderside6 = conditionalformatborder.getVertical(true);
		}
		// The flag is and-ed through the seven sides in order, and once one pair differs every
		// later step yields false. For a side this border lacks, the other border must also lack
		// it, or its own sameAs must accept the null local side.
		boolean flag = true;
		flag = ((left != null) ?
			flag && left.sameAs(borderside) :
			(flag && ((borderside == null) || (borderside.sameAs(left)))));
		flag = ((flag) && ((right != null)) ?
			(flag && right.sameAs(borderside1)) :
			((flag) && ((borderside1 == null) ||
			(borderside1.sameAs(right)))));
		flag = ((flag) && ((top != null)) ?
			(flag && top.sameAs(borderside2)) :
			((flag) && ((borderside2 == null) ||
			(borderside2.sameAs(top)))));
		flag = ((flag) && ((bottom != null)) ?
			(flag && bottom.sameAs(borderside3)) :
			((flag) && ((borderside3 == null) ||
			(borderside3.sameAs(bottom)))));
		flag = ((flag) && ((diagonal != null)) ?
			(flag && diagonal.sameAs(borderside4)) :
			((flag) && ((borderside4 == null) ||
			(borderside4.sameAs(diagonal)))));
		flag = ((flag) && ((horizontal != null)) ?
			(flag && horizontal.sameAs(borderside5)) :
			((flag) && ((borderside5 == null) ||
			(borderside5.sameAs(horizontal)))));
		flag = ((flag) && ((vertical != null)) ?
			(flag && vertical.sameAs(borderside6)) :
			((flag) && ((borderside6 == null) ||
			(borderside6.sameAs(vertical)))));
		return flag;
	}

	public FormatConstants.TriState getDiagonalUp()
	{
		ensureEvaluated();
		return diagonalUp;
	}

	public BorderSide getRight(boolean includeEmpty)
	{
		ensureEvaluated();
		// Same visibility rule as getLeft, applied to the right side.
		if ((includeEmpty) || ((right != null) &&
			((right.format.getAttributeCount() != 0) ||
			(right.format.getChildCount() != 0))))
			return right;
		return null;
	}

	public void setDiagonalDown(FormatConstants.TriState triState)
	{
		ensureEvaluated();
		diagonalDown = triState;
		if (FormatConstants.TriState._invalid_bool == triState)
			format.setAttribute("diagonalDown", (TextString) null);
		else
			DrawingUtils.setBooleanAttribute(format, "diagonalDown", triState
				== FormatConstants.TriState._true);
	}

	public BorderSide getTop(boolean includeEmpty)
	{
		ensureEvaluated();
		if ((includeEmpty) || ((top != null) &&
			((top.format.getAttributeCount() != 0) ||
			(top.format.getChildCount() != 0))))
			return top;
		return null;
	}

	public FormatConstants.TriState getDiagonalDown()
	{
		ensureEvaluated();
		return diagonalDown;
	}

	public BorderSide getBottom(boolean includeEmpty)
	{
		ensureEvaluated();
		if ((includeEmpty) || ((bottom != null) &&
			((bottom.format.getAttributeCount() != 0) ||
			(bottom.format.getChildCount() != 0))))
			return bottom;
		return null;
	}

	public BorderSide getDiagonal(boolean includeEmpty)
	{
		ensureEvaluated();
		if ((includeEmpty) || ((diagonal != null) &&
			((diagonal.format.getAttributeCount() != 0) ||
			(diagonal.format.getChildCount() != 0))))
			return diagonal;
		return null;
	}

	public BorderSide getHorizontal(boolean includeEmpty)
	{
		ensureEvaluated();
		if ((includeEmpty) || ((horizontal != null) &&
			((horizontal.format.getAttributeCount() != 0) ||
			(horizontal.format.getChildCount() != 0))))
			return horizontal;
		return null;
	}

	public BorderSide getVertical(boolean includeEmpty)
	{
		ensureEvaluated();
		if ((includeEmpty) || ((vertical != null) &&
			((vertical.format.getAttributeCount() != 0) ||
			(vertical.format.getChildCount() != 0))))
			return vertical;
		return null;
	}

	@Override
	public void onDealloc()
	{
		// Releases each side held and nulls its field, so a second call finds nothing left to
		// release.
		if (left != null)
		{
			left.release();
			left = null;
		}
		if (right != null)
		{
			right.release();
			right = null;
		}
		if (top != null)
		{
			top.release();
			top = null;
		}
		if (bottom != null)
		{
			bottom.release();
			bottom = null;
		}
		if (diagonal != null)
		{
			diagonal.release();
			diagonal = null;
		}
		if (horizontal != null)
		{
			horizontal.release();
			horizontal = null;
		}
		if (vertical != null)
		{
			vertical.release();
			vertical = null;
		}
	}

	@Override
	public void evaluate()
	{
		// Reads both diagonal flags straight from the element's attributes, then walks its direct
		// children once.
		diagonalUp = DrawingUtils.getTriStateAttribute(format, "diagonalUp");
		diagonalDown = DrawingUtils.getTriStateAttribute(format, "diagonalDown");
		BorderSide borderside = null;
		ObjectVector children = format.getChildren();
		int i = BinaryIo.countOf((ObjectList)children);
		for (int j = 0; j < i; j++)
		{
			XmlElement qualifiedname = (XmlElement)BinaryIo.itemAt2(children, j);
			// Only the seven side names create a BorderSide, and any other child is skipped by the
			// continue below. If the same name occurs twice, the later child ends up in the field.
			if (qualifiedname.equalsName("left"))
			{
				left = new BorderSide();
				borderside = left;
			}
			else if (qualifiedname.equalsName("right"))
			{
				right = new BorderSide();
				borderside = right;
			}
			else if (qualifiedname.equalsName("top"))
			{
				top = new BorderSide();
				borderside = top;
			}
			else if (qualifiedname.equalsName("bottom"))
			{
				bottom = new BorderSide();
				borderside = bottom;
			}
			else if (qualifiedname.equalsName("diagonal"))
			{
				diagonal = new BorderSide();
				borderside = diagonal;
			}
			else if (qualifiedname.equalsName("vertical"))
			{
				vertical = new BorderSide();
				borderside = vertical;
			}
			else
			{
				if (!(qualifiedname.equalsName("horizontal")))
					continue;
				horizontal = new BorderSide();
				borderside = horizontal;
			}
			// The new side takes the child element as its format before load runs, so it loads
			// from that child.
			borderside.format = qualifiedname;
			borderside.load();
		}
	}
}
