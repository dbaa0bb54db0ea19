package com.privenex.polarisoffice6;

import com.privenex.porting.B2BConfig;

/**
 * Build settings of the office suite (a generated class in the original build): the company
 * build this app is, which B2BConfig reads.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final B2BConfig.COMPANY_LIST TARGET_COMPANY = B2BConfig.COMPANY_LIST.CITRIX_SDK;
}
