/*
 * Decodes a packed int file-info code into five properties: system-file flag, access limit, vault
 * flag, encryption status and migration policy. The package-private constructor masks out each bit
 * group and either passes it to the matching enum's fromInt or compares it with a single flag. The
 * getters then return the decoded fields, which never change after construction, and toString
 * prints one line per field.
 */
package com.pelvaro.mdx.sdk;

import android.util.Log;

public class EncryptionInfo {
	private final static String TAG = "MDXSDK-EncryptionInfo";
	/**
	 * A constant true, so every construction writes six info-level log lines with the raw and
	 * masked values.
	 */
	private final static boolean debugFlag = true;

	protected static final int FEI_SYSTEMFILEMASK = 0x1;
	protected static final int FEI_IS_SYSTEM_FILE = 0x1;
	protected static final int FEI_ACCESSLIMITMASK = 0x6;
	protected static final int FEI_ACCESS_LIMIT_NOT_DEFINED = 0x0;
	protected static final int FEI_ACCESS_LIMIT_NOT_ALLOWED = 0x2;
	protected static final int FEI_ACCESS_LIMIT_READ_ONLY = 0x4;
	protected static final int FEI_ACCESS_LIMIT_READ_WRITE = 0x6;
	protected static final int FEI_INVAULTMASK = 0x8;
	protected static final int FEI_IN_VAULT = 0x8;
	protected static final int FEI_ENCRYPTIONSTATUSMASK = 0x70;
	protected static final int FEI_ENCRYPTION_STATUS_UNKNOWN = 0x0;
	protected static final int FEI_ENCRYPTION_STATUS_DOES_NOT_EXIST = 0x10;
	protected static final int FEI_ENCRYPTION_STATUS_UNENCRYPTED = 0x20;
	protected static final int FEI_ENCRYPTION_STATUS_ENCRYPTED_KEY_BAD = 0x30;
	protected static final int FEI_ENCRYPTION_STATUS_ENCRYPTED_KEY_OK = 0x40;
	protected static final int FEI_MIGRATIONPOLICYMASK = 0x180;
	protected static final int FEI_MIGRATION_UNKNOWN = 0x0;
	protected static final int FEI_MIGRATION_NEVER = 0x80;
	protected static final int FEI_MIGRATION_WRITE = 0x100;
	protected static final int FEI_MIGRATION_ANY = 0x180;

	private boolean isSystemFile;
	private AccessLimits accessLimits;
	private boolean isInVault;
	private EncryptionStatus encryptionStatus;
	private EncryptionMigration encryptionMigration;

	EncryptionInfo(int code) {
		// code is packed as follows:
		// FEI_SYSTEMFILEMASK 0x01
		// FEI_ACCESSLIMITMASK 0x06
		// FEI_INVAULTMASK 0x08
		// FEI_ENCRYPTIONSTATUSMASK 0x70
		// FEI_MIGRATIONPOLICYMASK 0x180

		int encryptionMigrationCode = code & 0x180;
		// Each group keeps its shifted position, so the fromInt methods match shifted constants;
		// for example code 0x14E gives 0x100 (WRITE), 0x40 (ENCRYPTED_KEY_OK), 0x8 (in vault), 0x6
		// (READ_WRITE) and 0 (not a system file).
		int encryptionStatusCode = code & 0x70;
		int isInVaultCode = code & 0x8;
		int accessLimitsCode = code & 0x6;
		// Bits outside 0x1FF are dropped by every mask, so they affect no decoded field.
		int isSystemFileCode = code & 0x1;

		if (debugFlag) {
			Log.i(TAG, "code -> " + code);
			Log.i(TAG, "encryptionMigrationCode -> " + encryptionMigrationCode);
			Log.i(TAG, "encryptionStatusCode -> " + encryptionStatusCode);
			Log.i(TAG, "isInVaultCode -> " + isInVaultCode);
			Log.i(TAG, "accessLimitsCode -> " + accessLimitsCode);
			Log.i(TAG, "isSystemFileCode -> " + isSystemFileCode);
		}

		this.isSystemFile = (isSystemFileCode == FEI_IS_SYSTEM_FILE) ? true
				: false;
		this.accessLimits = AccessLimits.fromInt(accessLimitsCode);
		this.isInVault = (isInVaultCode == FEI_IN_VAULT) ? true : false;
		// The 0x70 mask also admits 0x50, 0x60 and 0x70, which EncryptionStatus.fromInt turns into
		// UNKNOWN.
		this.encryptionStatus = EncryptionStatus.fromInt(encryptionStatusCode);
		this.encryptionMigration = EncryptionMigration
				.fromInt(encryptionMigrationCode);
	}

	public boolean isSystemFile() {
		return isSystemFile;
	}

	public AccessLimits getAccessLimits() {
		return accessLimits;
	}

	public boolean isInVault() {
		return isInVault;
	}

	public EncryptionStatus getEncryptionStatus() {
		return encryptionStatus;
	}

	public EncryptionMigration getEncryptionMigration() {
		return encryptionMigration;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("IsSystemFile : ").append(this.isSystemFile + "\n");
		sb.append("AccessLimits : ").append(this.accessLimits + "\n");
		sb.append("InVault : ").append(this.isInVault + "\n");
		sb.append("EncryptionStatus : ").append(this.encryptionStatus + "\n");
		sb.append("Migration : ").append(this.encryptionMigration + "\n");
		return sb.toString();
	}
}
