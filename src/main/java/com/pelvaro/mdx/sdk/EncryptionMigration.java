/*
 * Migration-policy values for bits 7-8 of a file-info code. fromInt expects the already masked
 * value: 0x80, 0x100 and 0x180 map to a policy, and anything else, such as unmasked 0x181, maps to
 * UNKNOWN.
 */
package com.pelvaro.mdx.sdk;

enum EncryptionMigration {
	UNKNOWN, NEVER, WRITE, ANY;
	final static String[] nameArray = new String[] { "Unknown", "Never",
			"Write", "Any" };

	public static EncryptionMigration fromInt(int i) {
		EncryptionMigration ret = UNKNOWN;
		switch (i) {
		case 0x80:
			ret = NEVER;
			break;
		case 0x100:
			ret = WRITE;
			break;
		case 0x180:
			ret = ANY;
			break;

		}
		return ret;
	}

	@Override
	public String toString() {
		return nameArray[this.ordinal()];
	}
}
