/*
 * Slides an error banner in and out by animating its top margin between minus its height and 0.
 * The shown flag and message are static, so they are shared by every controller. A new
 * controller's resumeBanner can therefore restore a banner that an earlier one showed. show
 * replaces the current banner only when none is showing or when the priority is 1.
 */
package com.pelvaro.email.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

public class BannerController {

    /**
     * ObjectAnimator calls setBannerYAnim by reflection through this name, so the name and that
     * public setter must stay matched.
     */
    private static final String PROP_SET_BANNER_Y = "bannerYAnim";
    private static final int ANIMATION_DURATION = 100;

    private static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator(1.5f);

    private final TextView mErrorView;
    private final RelativeLayout mBannerLayout;
    private final int mBannerHeight;

    private Animator mLastAnimator;

    private static boolean mShown = false;

    private static String mMessage;

    public BannerController(Context context, RelativeLayout bannerLayout, int bannerHeight) {
        mBannerLayout = bannerLayout;
        mBannerHeight = bannerHeight;
        // Initialize off-screen
        setBannerYAnim(-mBannerHeight);
        mErrorView = mBannerLayout.findViewById(R.id.error_message);
    }

    private int getBannerY(){
        return ((ViewGroup.MarginLayoutParams)mBannerLayout.getLayoutParams()).topMargin;
    }

    public void setBannerYAnim(int topMargin) {
        ((ViewGroup.MarginLayoutParams)mBannerLayout.getLayoutParams()).topMargin = topMargin;
        mBannerLayout.requestLayout();
    }

    public boolean show(String message, int priority) {
        // Priority 1 replaces a showing banner. Any other priority returns false and keeps the
        // current message.
        if (!mShown || priority == 1) {
            mShown = true;
            mMessage = message;
            mErrorView.setText(message);
            slideBanner(0);
            return true;
        }

        return false;
    }

    public void dismiss() {
        if (!mShown) {
            return;
        }

        mShown = false;
        mMessage = null;
        slideBanner(-mBannerHeight);
    }

    private void slideBanner(int newY) {
        // Cancelling the running animation stops two animators from writing the margin. The new
        // one starts from the current margin, so a reversal partway through stays smooth.
        if (mLastAnimator != null) {
            mLastAnimator.cancel();
        }
        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(PROP_SET_BANNER_Y, getBannerY(), newY);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(this, holder).setDuration(ANIMATION_DURATION);
        animator.setInterpolator(INTERPOLATOR);
        mLastAnimator = animator;
        animator.start();
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Puts the banner back where the shared state says it belongs, sliding it in with the stored
     * message or sliding it off-screen.
     */
    public void resumeBanner() {
        if (mShown) {
            mErrorView.setText(mMessage);
            slideBanner(0);
        }else{
            slideBanner(-mBannerHeight);
        }
    }
}
