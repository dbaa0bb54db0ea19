/*
 * Empty subclass of the draleVel FragmentActivity; PLFragmentActivity builds on it.
 */
package com.privenex.porting;

import draleVel.android.support.v4.app.FragmentActivity;

public class CustomFragmentActivity extends FragmentActivity {
}
