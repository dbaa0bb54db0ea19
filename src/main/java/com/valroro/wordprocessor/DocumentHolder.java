package com.valroro.wordprocessor;

import com.valroro.o2.formula.RefRecord;

/**
 * Holder for a {@link RefRecord}.
 */
public class DocumentHolder {
	/**
	 * Public and unset by default, so readers must handle null.
	 */
	public RefRecord content;
}
