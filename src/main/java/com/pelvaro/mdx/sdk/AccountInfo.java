/*
 * Holds an account type and an auth type parsed from strings. Each setter resets its field to
 * Unknown, then compares the input case-insensitively with the enum constant names, so null, empty
 * or unrecognized text leaves Unknown.
 */
package com.pelvaro.mdx.sdk;

import android.text.TextUtils;

public class AccountInfo {

	public enum ACCOUNT_TYPE {
		Unknown, MDX, MDM_MDX, MDM
	}

	public enum AUTH_TYPE {
		Unknown, Domain, Domain_Token, Cert, Cert_Domain, Cert_Token, Other
	}

	public ACCOUNT_TYPE m_AccountType = ACCOUNT_TYPE.Unknown;
	public AUTH_TYPE m_AuthType = AUTH_TYPE.Unknown;

	public void setAccountType(String strAccountType) {
		// Resetting first means a failed parse clears any earlier value instead of keeping it; for
		// example "mdm_mdx" gives MDM_MDX and "MDMX" gives Unknown.
		m_AccountType = ACCOUNT_TYPE.Unknown;
		if (!TextUtils.isEmpty(strAccountType)) {
			if (ACCOUNT_TYPE.Unknown.name().equalsIgnoreCase(strAccountType))
				m_AccountType = ACCOUNT_TYPE.Unknown;
			else if (ACCOUNT_TYPE.MDX.name().equalsIgnoreCase(strAccountType))
				m_AccountType = ACCOUNT_TYPE.MDX;
			else if (ACCOUNT_TYPE.MDM_MDX.name().equalsIgnoreCase(
					strAccountType))
				m_AccountType = ACCOUNT_TYPE.MDM_MDX;
			else if (ACCOUNT_TYPE.MDM.name().equalsIgnoreCase(strAccountType))
				m_AccountType = ACCOUNT_TYPE.MDM;
		}
	}

	/**
	 * No branch tests for Other, so the input "Other" leaves Unknown like any unmatched text,
	 * while "cert_token" and "CERT_TOKEN" both give Cert_Token.
	 */
	public void setAuthType(String strAuthType) {
		m_AuthType = AUTH_TYPE.Unknown;
		if (!TextUtils.isEmpty(strAuthType)) {
			if (AUTH_TYPE.Unknown.name().equalsIgnoreCase(strAuthType))
				m_AuthType = AUTH_TYPE.Unknown;

			else if (AUTH_TYPE.Domain.name().equalsIgnoreCase(strAuthType))
				m_AuthType = AUTH_TYPE.Domain;

			else if (AUTH_TYPE.Domain_Token.name()
					.equalsIgnoreCase(strAuthType))
				m_AuthType = AUTH_TYPE.Domain_Token;

			else if (AUTH_TYPE.Cert.name().equalsIgnoreCase(strAuthType))
				m_AuthType = AUTH_TYPE.Cert;

			else if (AUTH_TYPE.Cert_Domain.name().equalsIgnoreCase(strAuthType))
				m_AuthType = AUTH_TYPE.Cert_Domain;

			else if (AUTH_TYPE.Cert_Token.name().equalsIgnoreCase(strAuthType))
				m_AuthType = AUTH_TYPE.Cert_Token;
		}
	}
}
