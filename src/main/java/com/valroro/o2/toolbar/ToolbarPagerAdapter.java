/*
 * Pager adapter base for toolbar pages; subclasses must set context, which Toolbar uses to build
 * its pager.
 */
package com.valroro.o2.toolbar;

import android.content.Context;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ToolbarPagerAdapter extends PagerAdapter {

    protected Context context = null;

    protected abstract void updateNavigation();
    
    public abstract void reload();
}
