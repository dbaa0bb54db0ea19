/*
 * Wraps an existing support ActionBar and forwards nearly every call to it unchanged, except for
 * custom views on two-pane screens. The two-pane choice is read once in the constructor; when it
 * holds, every setCustomView variant nests the given view inside a container inflated from
 * navigator_custom_action_bar, and getCustomView reaches back into that container's content frame
 * so callers still get their own view. applyTitle is a separate static helper that installs a
 * title bar with an optional back button directly on a given ActionBar.
 */
package com.pelvaro.email.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

public class NavigatorActionBar extends ActionBar {
    private ActionBar actionBar;
    private Context context;
    private boolean useMasterLayout;

    public static void applyTitle(Context context, ActionBar actionBar, String title, boolean isModernHeader, boolean showBackButton) {
        if (actionBar != null) {
            // Each call inflates a new title layout and replaces whatever custom view the bar had;
            // it is inflated with no parent, so the params below decide its size.
            View customActionBar = LayoutInflater.from(context).inflate(
                    R.layout.navigator_action_bar_title, null);
            final View backButton = citrix.android.view.View.findViewById(customActionBar, R.id.action_bar_left);
            backButton.setVisibility((showBackButton ? View.VISIBLE : View.GONE));
            // The back button gets its background only when shown; a hidden one keeps its layout
            // default.
            if (showBackButton) {
                CommonUtils.setBackgroundResource(context, backButton, R.drawable.action_bar_background);
            }
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The mask limits the change to two flags: the custom view is turned on and the plain
            // title is turned off, leaving the other display options untouched.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setCustomView(customActionBar, params);
            // The title is looked up in the view the bar now holds, which is the one just set.
            TextView titleView = (TextView) citrix.android.view.View.findViewById(actionBar.getCustomView(), R.id.title);

            titleView.setText(title);
        }
    }

    /**
     * Keeps the context used for inflating containers and the bar that receives every forwarded
     * call.
     */
    public NavigatorActionBar(Context context, ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;
        // Read once; later calls never re-check the pane layout.
        this.useMasterLayout = ViewUtils.isTwoPane(this.context);
    }

    /**
     * From here on, methods other than the custom-view ones and setDisplayHomeAsUpEnabled pass
     * their arguments straight to the wrapped bar and return its result.
     */
    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        actionBar.addOnMenuVisibilityListener(listener);
    }

    @Override
    public void addTab(Tab tab) {
        actionBar.addTab(tab);
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        actionBar.addTab(tab, setSelected);
    }

    @Override
    public void addTab(Tab tab, int position) {
        actionBar.addTab(tab, position);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        actionBar.addTab(tab, position, setSelected);
    }

    @Override
    public View getCustomView() {
        // In two-pane mode the bar holds the container, so the caller's view is the first child of
        // its content frame; an empty frame yields null.
        if (useMasterLayout) {
            View container = actionBar.getCustomView();
            FrameLayout frame = (FrameLayout) citrix.android.view.View.findViewById(container, R.id.master_action_bar_content);
            return frame.getChildAt(0);

        }
        return actionBar.getCustomView();
    }

    @Override
    public int getDisplayOptions() {
        return actionBar.getDisplayOptions();
    }

    @Override
    public int getHeight() {
        return actionBar.getHeight();
    }

    @Override
    public int getNavigationItemCount() {
        return actionBar.getNavigationItemCount();
    }

    @Override
    public int getNavigationMode() {
        return actionBar.getNavigationMode();
    }

    @Override
    public int getSelectedNavigationIndex() {
        return actionBar.getSelectedNavigationIndex();
    }

    @Override
    public Tab getSelectedTab() {
        return actionBar.getSelectedTab();
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBar.getSubtitle();
    }

    @Override
    public Tab getTabAt(int index) {
        return actionBar.getTabAt(index);
    }

    @Override
    public int getTabCount() {
        return actionBar.getTabCount();
    }

    @Override
    public CharSequence getTitle() {
        return actionBar.getTitle();
    }

    @Override
    public void hide() {
        actionBar.hide();
    }

    @Override
    public boolean isShowing() {
        return actionBar.isShowing();
    }

    @Override
    public Tab newTab() {
        return actionBar.newTab();
    }

    @Override
    public void removeAllTabs() {
        actionBar.removeAllTabs();
    }

    @Override
    public void removeOnMenuVisibilityListener(
            OnMenuVisibilityListener listener) {
        actionBar.removeOnMenuVisibilityListener(listener);
    }

    @Override
    public void removeTab(Tab tab) {
        actionBar.removeTab(tab);
    }

    @Override
    public void removeTabAt(int position) {
        actionBar.removeTabAt(position);
    }

    @Override
    public void selectTab(Tab tab) {
        actionBar.selectTab(tab);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        actionBar.setBackgroundDrawable(d);
    }

    @Override
    public void setCustomView(View view) {
        View actionBarLayout;
        if (useMasterLayout) {
            // A view still attached elsewhere cannot be added to a new parent, so its old parent,
            // cast to FrameLayout, is emptied first; that removes all of that parent's children,
            // not only this view.
            if (view.getParent() != null) {
                FrameLayout v = (FrameLayout) view.getParent();
                v.removeAllViews();
            }
            // A new container is inflated on every call, and the wrapped bar is given the
            // container, not the caller's view.
            actionBarLayout = LayoutInflater.from(context).inflate(
                    R.layout.navigator_custom_action_bar, null);
            ViewGroup actionBarViewLayout = (ViewGroup) citrix.android.view.View.findViewById(actionBarLayout, R.id.master_action_bar_content);
            citrix.android.view.ViewGroup.addView(actionBarViewLayout, view);
            actionBar.setCustomView(actionBarLayout);
        } else {
            // Single-pane screens hand the view to the wrapped bar as is.
            actionBar.setCustomView(view);
        }
    }

    @Override
    public void setCustomView(int resId) {

        // Same wrapping as the View overload, but the view comes from a resource id, so there is
        // no old parent to detach.
        View actionBarLayout;
        if (useMasterLayout) {
            LayoutInflater inflater = LayoutInflater.from(context);
            actionBarLayout = inflater.inflate(
                    R.layout.navigator_custom_action_bar, null);
            ViewGroup actionBarViewLayout = (ViewGroup) citrix.android.view.View.findViewById(actionBarLayout, R.id.master_action_bar_content);
            // Inflating with a root attaches the layout's views to the content frame directly.
            inflater.inflate(resId, actionBarViewLayout);
            actionBar.setCustomView(actionBarLayout);
        } else {
            actionBar.setCustomView(resId);
        }

    }

    @Override
    public void setCustomView(View view, LayoutParams layoutParams) {
        View actionBarLayout;
        if (useMasterLayout) {
            if (view.getParent() != null) {
                FrameLayout v = (FrameLayout) view.getParent();
                v.removeAllViews();
            }
            actionBarLayout = LayoutInflater.from(context).inflate(
                    R.layout.navigator_custom_action_bar, null);
            ViewGroup actionBarViewLayout = (ViewGroup) citrix.android.view.View.findViewById(actionBarLayout, R.id.master_action_bar_content);
            // The layout params apply to the view inside the content frame; the container itself
            // is set on the bar without params.
            citrix.android.view.ViewGroup.addView(actionBarViewLayout, view, layoutParams);
            actionBar.setCustomView(actionBarLayout);
        } else {
            actionBar.setCustomView(view, layoutParams);
        }
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        // The argument is not passed on; the wrapped bar always receives false.
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void setDisplayOptions(int options) {
        actionBar.setDisplayOptions(options);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        actionBar.setDisplayOptions(options, mask);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        actionBar.setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
    }

    @Override
    public void setIcon(int resId) {
        actionBar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        actionBar.setIcon(icon);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter,
                                           OnNavigationListener callback) {
        actionBar.setListNavigationCallbacks(adapter, callback);
    }

    @Override
    public void setLogo(int resId) {
        actionBar.setLogo(resId);
    }

    @Override
    public void setLogo(Drawable logo) {
        actionBar.setLogo(logo);
    }

    @Override
    public void setNavigationMode(int mode) {
        actionBar.setNavigationMode(mode);
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        actionBar.setSubtitle(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    @Override
    public void show() {
        actionBar.show();
    }

    @Override
    public Context getThemedContext() {
        // The themed context comes from the wrapped bar, not from the context passed to the
        // constructor.
        return actionBar.getThemedContext();
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    @Override
    public void setSplitBackgroundDrawable(Drawable d) {
        actionBar.setSplitBackgroundDrawable(d);
    }

    @Override
    public void setStackedBackgroundDrawable(Drawable d) {
        actionBar.setStackedBackgroundDrawable(d);
    }
}
