/*
 * Export variant that builds its Intent for SecExportActivity. Its onResult calls the parent's
 * onResult on both branches, so the doc-type and web-mode test does not change the result.
 */
package com.privenex.document.function;

import android.content.Intent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.common.SecExportActivity;

public class SecExportViewExt extends PhExportViewExt {
	
	public SecExportViewExt(DocumentFragment fragment) {
		super(fragment);
	}
	
	@Override
	protected Intent getExportIntent() {
		return citrix.android.content.Intent.createObject(mBaseActivity, SecExportActivity.class);
	}
	
	@Override
	public void onResult(Intent _data) {
		
		boolean bReflow = mBaseFragment.getDocInfo().getDocType() == 1 ? true : false;
		boolean bReflowSaveMode = EvInterface.getInterface().IsWebMode() == 1 ? true : false;
		
		if (bReflow && bReflowSaveMode) {
			super.onResult(_data);
		} else {
			super.onResult(_data);
		}
	}
}
