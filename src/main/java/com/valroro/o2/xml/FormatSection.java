package com.valroro.o2.xml;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.ExpressionNode;

/** Named grammar rule with an optional rule factory. */
public class FormatSection extends RefCounted {
	public TextString text=null;
	public RuleFactory formatter=null;

	/**
	 * Creates a rule.
	 * @param textVal rule name.
	 */
	public FormatSection(TextString textVal) {
		// Stores the result of toOperand, not the argument itself. Because dispose releases this
		// field, the rule owns what it stores here.
		this.text = BinaryIo.toOperand(textVal, false, FormatConstants.TriState._invalid_bool);
		this.formatter = null;
	}

	/**
	 * Sets the factory for this rule.
	 * @param rule rule factory.
	 */
	public void setFormatter(RuleFactory rule) {
		this.formatter = rule;
	}

	/**
	 * The base rule accepts no parameters or ranges; subclasses can override these to accept them.
	 */
	public boolean handles(ObjectVector params, boolean invokeMode) {
		return false;
	}

	public boolean handlesRange(ExpressionNode range) {
		return false;
	}

	@Override
	public void onDealloc() {
		// Both fields are nulled after release, so calling dispose again does not release them
		// twice.
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
		if (this.formatter != null) {
			this.formatter.release();
			this.formatter = null;
		}
	}
}
