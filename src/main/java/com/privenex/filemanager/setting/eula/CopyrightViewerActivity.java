package com.privenex.filemanager.setting.eula;

import com.privenex.polarisoffice6.R;

/**
 * Shows the open source license page.
 */
public class CopyrightViewerActivity extends BaseSettingTextActivity  {

	@Override
	protected int getTitleId() {
		return R.string.setting_title_copyright;
	}

	@Override
	protected String getAssetName() {
		return "privenex_polarisoffice_opensourcelicense.html";
	}


}
