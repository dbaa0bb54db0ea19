/*
 * Single validity check; appendItem drops any item that returns false.
 */
package com.valroro.iphone;

public interface Validatable {
	public boolean isValid();
}
