/*
 * Lets an implementer be handed an android.app.Fragment through one setter.
 */
package com.privenex.base;

import android.app.Fragment;

public interface CustomViewOfficeFragment {

	public void setFragment(Fragment fragment);

}
