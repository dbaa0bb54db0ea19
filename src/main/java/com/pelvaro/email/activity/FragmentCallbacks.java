/*
 * Lets a host activity hear when fragments attach or detach.
 */
package com.pelvaro.email.activity;

import android.app.Fragment;

public interface FragmentCallbacks {

	public void onFragmentAttached(Fragment fragment);

	public void onFragmentDetached(Fragment fragment);

}
