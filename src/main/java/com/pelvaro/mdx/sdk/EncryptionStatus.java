/*
 * Encryption-status values for bits 4-6 of a file-info code. fromInt maps the masked values 0x10
 * through 0x40 to a status and any other input, including 0x50-0x70, to UNKNOWN. toString reads
 * nameArray by ordinal, so both lists must keep the same order.
 */
package com.pelvaro.mdx.sdk;

enum EncryptionStatus {
	UNKNOWN, DOES_NOT_EXIST, UNENCRYPTED, ENCRYPTED_KEY_BAD, ENCRYPTED_KEY_OK;
	final static String[] nameArray = new String[] { "Unknown",
			"DoesNotExist", "UnEncrypted", "EncryptedKeyBad", "EncryptedKeyOk" };

	public static EncryptionStatus fromInt(int i) {
		EncryptionStatus ret = UNKNOWN;
		switch (i) {
		case 0x10:
			ret = DOES_NOT_EXIST;
			break;
		case 0x20:
			ret = UNENCRYPTED;
			break;
		case 0x30:
			ret = ENCRYPTED_KEY_BAD;
			break;
		case 0x40:
			ret = ENCRYPTED_KEY_OK;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public String toString() {
		return nameArray[this.ordinal()];
	}
};
