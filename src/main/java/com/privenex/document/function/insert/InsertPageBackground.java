/*
 * Opens the page background screen under request code 67, passing the open type, document type and
 * extension type read from the fragment's document info. The result is not handled here: onResult
 * and onHandleMsg are both empty.
 */
package com.privenex.document.function.insert;

import android.content.Intent;
import android.os.Message;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.office.PhDocEditInfo;

public class InsertPageBackground extends PhBaseMedia implements PhFuntionable {
	public InsertPageBackground( DocumentFragment baseActivity ) {
		super( baseActivity );
	}

	@Override
	public boolean onStart( Object... arg ) {
		int nDocType = ((PhDocEditInfo)mBaseFragment.getDocInfo()).getOpenType();
		Intent intent = citrix.android.content.Intent.createObject( mBaseActivity, PageBackgroundActivity.class );

		citrix.android.content.Intent.putExtra( intent, "INTCMD", nDocType );
		citrix.android.content.Intent.putExtra( intent, "key_filename", ((PhDocEditInfo)mBaseFragment.getDocInfo()).getDocType() );
		citrix.android.content.Intent.putExtra(intent, "docExt",((PhDocEditInfo)mBaseFragment.getDocInfo()).getDocExtType());
		// Started from the fragment, so the result comes back through the fragment's own result
		// handling.
		mBaseFragment.startActivityForResult( intent, 67 );

		return true;
	}

	@Override
	protected void onHandleMsg(Message msg) {}
	
	@Override
	public void onResult( Intent data ) {}
}
