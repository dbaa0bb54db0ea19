/*
 * Fragment activity base whose create and destroy hooks only call the parent.
 */
package com.privenex.porting;

import android.os.Bundle;

public class PLFragmentActivity extends CustomFragmentActivity {
	
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
	}
	
	protected void ctx_onDestroy() {
		super.ctx_onDestroy();
	}
}
