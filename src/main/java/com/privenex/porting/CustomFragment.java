/*
 * Empty subclass of the platform android.app.Fragment, used as the base of PLFragment.
 */
package com.privenex.porting;

import android.app.Fragment;

public class CustomFragment extends Fragment {
}
