/*
 * Holds the optional values that one table-style source contributes to a cell. The cursors read
 * these values from the rules list that Table.applyBorders fills. Setters store the reference as
 * given, and clears only null the field; neither one calls retain or release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.TableStyleEnums.TableCellFormatType;

class CellRule extends RefCounted
{
/**
 * The source kind is fixed in the constructor and has no setter. RowCursor reads it to decide
 * whether a border came from a row rule or a column rule.
 */
protected TableCellFormatType ruleSource;
/**
 * ConditionalCursor reads this value in findHyperlink.
 */
protected CharacterProperties2 ruleStyle;

/**
 * FormatCursor reads this value as its paragraph result, so this type must be assignable to
 * Paragraph2.
 */
protected CharacterProperties ruleShading;

/**
 * ColumnCursor takes its fill from this anchor.
 */
protected DrawingAnchor ruleBorder;

protected FlaggedRecord ruleSpacing;

/**
 * CellCursor reads shading from this format, RowCursor reads its border, and ShapeCursor returns
 * it directly.
 */
protected CellFormat ruleFormat;

public CellRule(TableCellFormatType source)
{
	ruleSource = source;
	ruleStyle = null;
	ruleShading = null;
	ruleBorder = null;
	ruleSpacing = null;
	ruleFormat = null;
}

public TableCellFormatType getRuleSource()
{
	return ruleSource;
}

public void setRuleStyle(CharacterProperties2 ruleStyle)
{
	this.ruleStyle = ruleStyle;
}

public CharacterProperties2 getRuleStyle()
{
	return ruleStyle;
}

public void clearRuleStyle()
{
	ruleStyle = null;
}

public void setRuleShading(CharacterProperties ruleShading)
{
	this.ruleShading = ruleShading;
}

public CharacterProperties getRuleShading()
{
	return ruleShading;
}

public void clearRuleShading()
{
	ruleShading = null;
}

public void setRuleBorder(DrawingAnchor ruleBorder)
{
	this.ruleBorder = ruleBorder;
}

public DrawingAnchor getRuleBorder()
{
	return ruleBorder;
}

public void clearRuleBorder()
{
	ruleBorder = null;
}

public void setRuleSpacing(FlaggedRecord ruleSpacing)
{
	this.ruleSpacing = ruleSpacing;
}

public void clearRuleSpacing()
{
	ruleSpacing = null;
}

public void setRuleFormat(CellFormat ruleFormat)
{
	this.ruleFormat = ruleFormat;
}

public CellFormat getRuleFormat()
{
	return ruleFormat;
}

public void clearRuleFormat()
{
	ruleFormat = null;
}

/**
 * Drops each reference without releasing it, which matches setters that never retain.
 */
@Override
public void onDealloc()
{
	clearRuleStyle();
	clearRuleShading();
	clearRuleBorder();
	clearRuleSpacing();
	clearRuleFormat();
}
}
