/*
 * Declares callbacks for replacing or adding a fragment and finishing.
 */
package com.privenex.document.docinterface;

import android.app.Fragment;

public interface FragmentTransactionInterface {

	void replace(Fragment fragment);
	void add(Fragment fragment);
	void finish();
}
