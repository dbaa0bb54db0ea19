/*
 * Hosts the bookmark screen by setting the bookclip layout once the base activity has finished its
 * own creation.
 */
package com.privenex.document.word;

import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

public class BookmarkActivity extends CommonActivity
{

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.bookclip);
	}
}
