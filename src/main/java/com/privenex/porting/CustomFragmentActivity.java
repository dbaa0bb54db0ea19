package com.privenex.porting;

import androidx.fragment.app.FragmentActivity;

/**
 * FragmentActivity base that adds nothing of its own.
 */
public class CustomFragmentActivity extends FragmentActivity {
}
