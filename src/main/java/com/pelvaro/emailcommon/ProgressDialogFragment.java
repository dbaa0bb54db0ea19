/*
 * Shows an indeterminate progress dialog with a title, added and removed by tag through the
 * activity's FragmentManager. The static show methods dismiss any fragment already under that tag,
 * then add a new one and pass the title through its arguments. Builder instead sets the theme,
 * title colour, text size, drawable and cancelability on a fragment, then shows it under the
 * default "ProgressFragment" tag. onMAMCreate reads the theme and onMAMCreateView reads the other
 * fields, so they must be set before the fragment is added. setTitle and hideProgress use views
 * that exist only after onMAMCreateView has run.
 */
package com.pelvaro.emailcommon;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class ProgressDialogFragment extends MAMDialogFragment {
    protected TextView titleView;
    private BackPressListener backPressListener;

    private ProgressBar progressBar;
    /**
     * Drawable resource for the spinner; Builder can replace it before the view is created.
     */
    private int indeterminateDrawable = R.drawable.progress_indicator_white;
    private int titleColor;
    /**
     * titleColor is applied only when this is true: plain show() keeps the layout's colour, and
     * Builder turns it on.
     */
    private boolean useCustomTitleColor = false;
    /**
     * Holds a dimension resource id, not a size; onMAMCreateView resolves it to pixels.
     */
    private int titleTextSize = R.dimen.list_text_h2_font_sz;
    private int theme = android.R.style.Theme_Dialog;

    /**
     * The framework needs a public no-argument constructor to recreate fragments; the title
     * travels in the arguments.
     */
    public ProgressDialogFragment() {
    }

    private static void addFragment(FragmentManager fm, String tag, ProgressDialogFragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(fragment, tag);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    public static ProgressDialogFragment show(Activity activity, String title, String tag) {
        FragmentManager fm = activity.getFragmentManager();

        ProgressDialogFragment fragment = (ProgressDialogFragment) fm.findFragmentByTag(tag);
        // Any dialog already under this tag is dismissed first, so only the new one remains.
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }

        fragment = new ProgressDialogFragment();
        Bundle args = new Bundle(1);
        args.putString("title", title);
        fragment.setArguments(args);

        addFragment(fm, tag, fragment);

        return fragment;
    }

    public static ProgressDialogFragment show(Activity activity, String title) {
        return show(activity, title, "ProgressFragment");
    }

    /**
     * Works like show, but for a fragment Builder has already configured, and it always uses the
     * default tag, so dismiss(activity) removes it.
     */
    private static ProgressDialogFragment showFragment(Activity activity, String title, ProgressDialogFragment fragment) {
        FragmentManager fm = activity.getFragmentManager();

        ProgressDialogFragment instanceFragment = (ProgressDialogFragment) fm.findFragmentByTag("ProgressFragment");
        if (instanceFragment != null) {
            instanceFragment.dismissAllowingStateLoss();
        }

        Bundle args = new Bundle(1);
        args.putString("title", title);
        fragment.setArguments(args);

        addFragment(fm, "ProgressFragment", fragment);
        return fragment;
    }

    public static void dismiss(Activity activity, String tag) {
        // Does nothing for a null or destroyed activity, and leaves a fragment that isn't added
        // alone.
        if (activity != null && !activity.isDestroyed()) {
            ProgressDialogFragment fragment =
                    (ProgressDialogFragment) activity.getFragmentManager().findFragmentByTag(tag);

            if (fragment != null && fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    public static void dismiss(Activity activity) {
        ProgressDialogFragment.dismiss(activity, "ProgressFragment");
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {

        super.onMAMCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, theme);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_indicator, null);
        titleView = ((TextView) ViewUtils.findRequiredViewIn(root, R.id.title));
        if (useCustomTitleColor) {
            titleView.setTextColor(titleColor);
        }
        // getDimension already returns pixels for the current density, so the size is set in raw
        // pixels and not scaled a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(titleTextSize));
        if (getArguments() != null && getArguments().containsKey("title")) {
            titleView.setText(getArguments().getString("title"));
        }

        progressBar = ((ProgressBar) ViewUtils.findRequiredViewIn(root, R.id.progressBar));
        progressBar.setIndeterminateDrawable(ViewUtils.getDrawableCompat(getActivity(), indeterminateDrawable));

        // getDialog returns null when the fragment is shown as an embedded view instead of a
        // dialog. Otherwise the title bar is removed, the window background is made transparent
        // and the dim is set to 0.3, so only the layout shows over the screen.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams windowLayoutParams = getDialog().getWindow().getAttributes();
            windowLayoutParams.dimAmount = 0.3f;
            getDialog().getWindow().setAttributes(windowLayoutParams);

        }
        return root;
    }

    public void setListener(BackPressListener backPressed) {
        backPressListener = backPressed;
    }

    /**
     * titleView is null until onMAMCreateView has run.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * progressBar is null until onMAMCreateView has run.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as a back press, reaches the listener, and super.onCancel runs only when
        // a listener is set.
        if (backPressListener != null) {
            backPressListener.onBackPressed();
            super.onCancel(dialog);
        }
    }

    public interface BackPressListener {
        void onBackPressed();
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private ProgressDialogFragment fragment;

        /**
         * Builder dialogs start with a white title, which takes effect because useCustomTitleColor
         * is set here.
         */
        public Builder(Activity activity, String title) {
            this.activity = activity;
            this.title = title;
            this.fragment = new ProgressDialogFragment();
            fragment.titleColor = citrix.android.app.Activity.getResources(activity).getColor(android.R.color.white);
            fragment.useCustomTitleColor = true;
        }

        public ProgressDialogFragment build() {
            return showFragment(activity, title, fragment);
        }

        /**
         * Takes effect because onMAMCreate reads theme after build adds the fragment.
         */
        public Builder setTheme(int theme) {
            fragment.theme = theme;
            return this;
        }

        public Builder setIndeterminateDrawable(int drawable) {
            fragment.indeterminateDrawable = drawable;
            return this;
        }

        public Builder setTitleColor(int color) {
            fragment.titleColor = color;

            return this;
        }

        public Builder setTextSize(int size) {
            fragment.titleTextSize = size;
            return this;
        }

        /**
         * Applied to the fragment at once; with false, a back press does not cancel the dialog, so
         * onCancel and the listener are not reached.
         */
        public Builder setCancelable(boolean cancelable) {
            fragment.setCancelable(cancelable);
            return this;
        }
    }
}
