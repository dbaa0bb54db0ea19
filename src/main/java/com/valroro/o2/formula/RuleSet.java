package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Twelve independent CellRule slots, each held by a plain reference with no retain.
 */
class RuleSet extends RefCounted
{
/** The firstRule.	 */
protected CellRule firstRule;

/** The secondRule.	 */
protected CellRule secondRule;

/** The thirdRule.	 */
protected CellRule thirdRule;

/** The fourthRule.	 */
protected CellRule fourthRule;

/** The fifthRule.	 */
protected CellRule fifthRule;

/** The sixthRule.	 */
protected CellRule sixthRule;

/** The seventhRule.	 */
protected CellRule seventhRule;

/** The eighthRule.	 */
protected CellRule eighthRule;

/** The ninthRule.	 */
protected CellRule ninthRule;

/** The tenthRule.	 */
protected CellRule tenthRule;

/** The eleventhRule.	 */
protected CellRule eleventhRule;

/** The twelfthRule.	 */
protected CellRule twelfthRule;

/** Creates a new instance of RuleSet. */
public RuleSet()
{
	// All slots start empty; the getters return null until a slot is set.
	firstRule = secondRule = thirdRule = fourthRule = fifthRule =
	sixthRule = seventhRule = eighthRule = ninthRule = tenthRule =
	eleventhRule = twelfthRule = null;
}

/**
 * Retrieves the firstRule property.
 * @return The firstRule
 */
public CellRule getFirstRule()
{
	// May return null when this slot was never set or was cleared.
	return firstRule;
}

/**
 * Sets the firstRule property.
 * @param value The firstRule to set
 */
public void setFirstRule(CellRule value)
{
	// No retain and no release of the previous rule; the caller keeps ownership and the same rule
	// may sit in several slots.
	firstRule = value;
}

/**
 * Clears the firstRule property to the default value.
 */
public void clearFirstRule()
{
	// Drops only this reference; the rule itself is not disposed.
	firstRule = null;
}

/**
 * Retrieves the secondRule property.
 * @return The secondRule
 */
public CellRule getSecondRule()
{
	return secondRule;
}

/**
 * Sets the secondRule property.
 * @param value The secondRule to set
 */
public void setSecondRule(CellRule value)
{
	secondRule = value;
}

/**
 * Clears the secondRule property to the default value.
 */
public void clearSecondRule()
{
	secondRule = null;
}

/**
 * Retrieves the thirdRule property.
 * @return The thirdRule
 */
public CellRule getThirdRule()
{
	return thirdRule;
}

/**
 * Sets the thirdRule property.
 * @param value The thirdRule to set
 */
public void setThirdRule(CellRule value)
{
	thirdRule = value;
}

/**
 * Clears the thirdRule property to the default value.
 */
public void clearThirdRule()
{
	thirdRule = null;
}

/**
 * Retrieves the fourthRule property.
 * @return The fourthRule
 */
public CellRule getFourthRule()
{
	return fourthRule;
}

/**
 * Sets the fourthRule property.
 * @param value The fourthRule to set
 */
public void setFourthRule(CellRule value)
{
	fourthRule = value;
}

/**
 * Clears the fourthRule property to the default value.
 */
public void clearFourthRule()
{
	fourthRule = null;
}

/**
 * Retrieves the fifthRule property.
 * @return The fifthRule
 */
public CellRule getFifthRule()
{
	return fifthRule;
}

/**
 * Sets the fifthRule property.
 * @param value The fifthRule to set
 */
public void setFifthRule(CellRule value)
{
	fifthRule = value;
}

/**
 * Clears the fifthRule property to the default value.
 */
public void clearFifthRule()
{
	fifthRule = null;
}

/**
 * Retrieves the sixthRule property.
 * @return The sixthRule
 */
public CellRule getSixthRule()
{
	return sixthRule;
}

/**
 * Sets the sixthRule property.
 * @param value The sixthRule to set
 */
public void setSixthRule(CellRule value)
{
	sixthRule = value;
}

/**
 * Clears the sixthRule property to the default value.
 */
public void clearSixthRule()
{
	sixthRule = null;
}

/**
 * Retrieves the seventhRule property.
 * @return The seventhRule
 */
public CellRule getSeventhRule()
{
	return seventhRule;
}

/**
 * Sets the seventhRule property.
 * @param value The seventhRule to set
 */
public void setSeventhRule(CellRule value)
{
	seventhRule = value;
}

/**
 * Clears the seventhRule property to the default value.
 */
public void clearSeventhRule()
{
	seventhRule = null;
}

/**
 * Retrieves the eighthRule property.
 * @return The eighthRule
 */
public CellRule getEighthRule()
{
	return eighthRule;
}

/**
 * Sets the eighthRule property.
 * @param value The eighthRule to set
 */
public void setEighthRule(CellRule value)
{
	eighthRule = value;
}

/**
 * Clears the eighthRule property to the default value.
 */
public void clearEighthRule()
{
	eighthRule = null;
}

/**
 * Retrieves the ninthRule property.
 * @return The ninthRule
 */
public CellRule getNinthRule()
{
	return ninthRule;
}

/**
 * Sets the ninthRule property.
 * @param value The ninthRule to set
 */
public void setNinthRule(CellRule value)
{
	ninthRule = value;
}

/**
 * Clears the ninthRule property to the default value.
 */
public void clearNinthRule()
{
	ninthRule = null;
}

/**
 * Retrieves the tenthRule property.
 * @return The tenthRule
 */
public CellRule getTenthRule()
{
	return tenthRule;
}

/**
 * Sets the tenthRule property.
 * @param value The tenthRule to set
 */
public void setTenthRule(CellRule value)
{
	tenthRule = value;
}

/**
 * Clears the tenthRule property to the default value.
 */
public void clearTenthRule()
{
	tenthRule = null;
}

/**
 * Retrieves the eleventhRule property.
 * @return The eleventhRule
 */
public CellRule getEleventhRule()
{
	return eleventhRule;
}

/**
 * Sets the eleventhRule property.
 * @param value The eleventhRule to set
 */
public void setEleventhRule(CellRule value)
{
	eleventhRule = value;
}

/**
 * Clears the eleventhRule property to the default value.
 */
public void clearEleventhRule()
{
	eleventhRule = null;
}

/**
 * Retrieves the twelfthRule property.
 * @return The twelfthRule
 */
public CellRule getTwelfthRule()
{
	return twelfthRule;
}

/**
 * Sets the twelfthRule property.
 * @param value The twelfthRule to set
 */
public void setTwelfthRule(CellRule value)
{
	twelfthRule = value;
}

/**
 * Clears the twelfthRule property to the default value.
 */
public void clearTwelfthRule()
{
	twelfthRule = null;
}

/**
 * Clears every slot without releasing the rules, so they stay valid for any other holders.
 */
@Override
public void onDealloc()
{
	clearFirstRule();
	clearSecondRule();
	clearThirdRule();
	clearFourthRule();
	clearFifthRule();
	clearSixthRule();
	clearSeventhRule();
	clearEighthRule();
	clearNinthRule();
	clearTenthRule();
	clearEleventhRule();
	clearTwelfthRule();
}
}
