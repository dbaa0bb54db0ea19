/*
 * Shows the bundled privacy policy page under its own title through the base text viewer.
 */
package com.privenex.filemanager.setting.eula;

import com.privenex.polarisoffice6.R;

public class PrivacyPolicyActivity extends BaseSettingTextActivity  {

	@Override
	protected int getTitleId() {
		return R.string.setting_title_privacy_policy;
	}

	@Override
	protected String getAssetName() {
		return "privenex_polarisoffice_privacypolicy.html";
	}


}
