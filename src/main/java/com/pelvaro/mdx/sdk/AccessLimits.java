/*
 * Access-limit values for bits 1-2 of a file-info code: fromInt maps 2, 4 and 6 to a limit and any
 * other int to NOT_DEFINED, and toString reads nameArray by ordinal.
 */
package com.pelvaro.mdx.sdk;

enum AccessLimits {
	NOT_DEFINED, NOT_ALLOWED, READ_ONLY, READ_WRITE;
	final static String[] nameArray = new String[] { "NotDefined",
			"NotAllowed", "ReadOnly",
			"ReadWrite" };

	public static AccessLimits fromInt(int value) {
		AccessLimits ret = NOT_DEFINED;
		switch (value) {
		case 2:
			ret = NOT_ALLOWED;
			break;
		case 4:
			ret = READ_ONLY;
			break;
		case 6:
			ret = READ_WRITE;
			break;
		}
		return ret;
	}

	@Override
	public String toString() {
		return nameArray[this.ordinal()];
	}
}
