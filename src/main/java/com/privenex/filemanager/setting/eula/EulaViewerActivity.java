/*
 * Shows the bundled end-user license page under the EULA title through the base text viewer.
 */
package com.privenex.filemanager.setting.eula;

import com.privenex.polarisoffice6.R;

public class EulaViewerActivity extends BaseSettingTextActivity  {

	@Override
	protected int getTitleId() {
		return R.string.cm_setting_eula;
	}

	@Override
	protected String getAssetName() {
		return "privenex_polarisoffice_eula.html";
	}


}
