package com.privenex.porting;

import draleVel.android.app.Activity;

/**
 * Activity base built on the draleVel Activity rather than the platform one.
 */
public class CustomActivity extends Activity {
}
