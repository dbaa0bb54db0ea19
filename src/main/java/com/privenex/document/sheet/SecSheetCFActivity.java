/*
 * Overrides the two intent factories of SheetCFActivity so that its inherited flow opens
 * SecSheetCFOneInputActivity and SecSheetCFTextDateDuplicateActivity instead of the base screens.
 */
package com.privenex.document.sheet;

import android.content.Intent;

import com.privenex.document.sheet.activities.SheetCFActivity;

public class SecSheetCFActivity extends SheetCFActivity {

	@Override
	protected Intent getSheetCFOneInputIntent() {
		return citrix.android.content.Intent.createObject(this, SecSheetCFOneInputActivity.class);
	}

	@Override
	protected Intent getSheetCFTextDataDuplicateIntent() {
		return citrix.android.content.Intent.createObject(this, SecSheetCFTextDateDuplicateActivity.class);
	}	
}
