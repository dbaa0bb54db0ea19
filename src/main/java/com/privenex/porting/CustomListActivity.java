package com.privenex.porting;

import draleVel.android.app.ListActivity;

/**
 * List activity base built on the draleVel ListActivity.
 */
public class CustomListActivity extends ListActivity {
}
