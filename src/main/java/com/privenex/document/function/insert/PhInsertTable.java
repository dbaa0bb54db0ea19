/*
 * Opens InsertTableActivity to choose a table size and, when it returns, inserts a rows-by-cols
 * table through InsertAPI with Color.BLACK. The placeholder flag travels out and back as an intent
 * extra.
 */
package com.privenex.document.function.insert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.engine.api.insert.InsertAPI;

public class PhInsertTable implements PhFuntionable {

	protected Activity mBaseActivity;
	protected DocumentFragment mBaseFragment;
	
	public PhInsertTable( DocumentFragment activity) {
		mBaseFragment = activity;
		mBaseActivity = mBaseFragment.getActivity();
	}
	
	@Override
	public boolean onStart(Object... params) {
		// params[0] is optional; with no arguments the flag defaults to false.
		boolean placeHolder = false;
		try{
			placeHolder = (Boolean) params[0];
		}catch (ArrayIndexOutOfBoundsException e){}
		Intent intent = citrix.android.content.Intent.createObject( mBaseActivity, InsertTableActivity.class );
		citrix.android.content.Intent.putExtra(intent, "id_place_holder", placeHolder);	//	place holder 속성여부 전달
		citrix.android.content.Intent.putExtra(intent, "doc_type", mBaseFragment.getDocInfo().getDocType());
		mBaseFragment.startActivityForResult(intent, 5);
		return true;
	}

	@Override
	public void onResult(Intent intent) {
		int rows = citrix.android.content.Intent.getIntExtra( intent, "id_inserttable_row", 0 );
		int cols = citrix.android.content.Intent.getIntExtra( intent, "id_inserttable_col", 0 );
		boolean placeHolder = citrix.android.content.Intent.getBooleanExtra( intent, "id_place_holder", false );
		// A zero row or column count, as when the extras are absent, inserts nothing.
		if( rows == 0 || cols == 0 )
			return;
		
		InsertAPI.getInstance().insertTable(rows, cols, Color.BLACK, 0, placeHolder);
	}

	@Override
	public void onFinalize() {
		// After this the object holds no activity or fragment, so onStart must not be called
		// again.
		mBaseActivity = null;
		mBaseFragment = null;

	}

}
