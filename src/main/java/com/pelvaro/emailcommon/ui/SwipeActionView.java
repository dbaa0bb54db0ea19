/*
 * Draws the panel behind a swiped row, made of an icon and a label over a coloured background.
 * setAction fills all three from the resources of a SwipeAction entry. On every size change,
 * onSizeChanged either centres the icon and label or pins them to one edge. The edge comes from
 * startSwipeAction, and endAligned forces pinning. Both margins are read once at construction. The
 * casts to FrameLayout.LayoutParams require the image and text to have a FrameLayout as their
 * direct parent.
 */
package com.pelvaro.emailcommon.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

public class SwipeActionView extends LinearLayout {
    private ImageView image;
    private TextView text;
    private SwipeAction action = SwipeAction.NONE;
    /**
     * Chooses the edge used when pinning: true pins to END, false to START.
     */
    private boolean startSwipeAction;
    /**
     * When true, the icon and label are pinned to an edge whatever the width.
     */
    private boolean endAligned;
    private int textStartMargin;
    private int imageStartMargin;

    public enum SwipeAction {
        /**
         * NONE holds -1 for every resource and is never resolved, because setAction skips loading
         * for it. Setting NONE therefore leaves the previous text, icon and colour visible.
         */
        NONE(-1, -1, -1),
        ACTION_MORE(R.string.swipe_action_more, R.drawable.ico_swipe_action_more_svg, R.color.swipe_grey),
        ACTION_FLAG(R.string.swipe_action_flag, R.drawable.ico_swipe_action_flag_svg, R.color.swipe_orange),
        ACTION_UNFLAG(R.string.swipe_action_unflag, R.drawable.ico_swipe_action_unflag_svg, R.color.swipe_orange),
        ACTION_DELETE(R.string.swipe_action_delete, R.drawable.ico_swipe_action_delete_svg, R.color.swipe_red),
        ACTION_READ(R.string.swipe_action_read, R.drawable.ico_swipe_action_mark_as_read_svg, R.color.swipe_blue),
        ACTION_UNREAD(R.string.swipe_action_unread, R.drawable.ico_mark_unread_white_svg, R.color.swipe_blue),
        ACTION_FORWARD(R.string.swipe_action_forward, R.drawable.ico_swipe_action_forward_svg, R.color.swipe_grey),
        ACTION_REPLY(R.string.swipe_action_reply, R.drawable.ico_swipe_action_reply_svg, R.color.swipe_orange),
        ACTION_REPLYALL(R.string.swipe_action_replyall, R.drawable.ico_swipe_action_reply_all_svg, R.color.swipe_orange),
        ACTION_RESEND(R.string.swipe_action_resend, R.drawable.ico_swipe_action_resend_svg, R.color.swipe_orange),
        ACTION_CANCEL(R.string.swipe_action_cancel, R.drawable.ico_swipe_action_cancel_svg, R.color.swipe_grey);

        int textRes;
        int iconRes;
        int colorRes;

        SwipeAction (int textRes, int iconRes, int colorRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
            this.colorRes = colorRes;
        }
    }

    public SwipeActionView(Context context) {
        super(context);
        initView(context);
    }

    public SwipeActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwipeActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SwipeActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.swipe_action_layout, this, true);

        image = (ImageView) citrix.android.view.View.findViewById(v, R.id.swipe_action_image);
        text = (TextView) citrix.android.view.View.findViewById(v, R.id.swipe_action_text);

        // getDimension returns pixels as a float, and the cast truncates them.
        textStartMargin = (int) getResources().getDimension(R.dimen.swipe_action_text_start_margin);
        imageStartMargin = (int) getResources().getDimension(R.dimen.swipe_action_image_start_margin);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Center the image when there is room for it, otherwise align it to the swipe edge
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
        // The icon is pinned when the width cannot fit it plus a margin on both sides. For
        // example, an image 48 wide with a margin of 16 needs 80: a width of 60 pins it, a width
        // of 100 centres it. image.getWidth() comes from the last layout pass, so it is 0 before
        // the image has been laid out.
        if (endAligned || w < (image.getWidth() + (imageStartMargin * 2))) {
            // A start-side swipe pins the icon to END with its margin on that side. Otherwise it
            // is pinned to START, and the margin on the opposite side is cleared in both cases.
            if (getStartSwipeAction()) {
                imageParams.gravity = Gravity.END | Gravity.BOTTOM;
                imageParams.setMarginStart(0);
                imageParams.setMarginEnd(imageStartMargin);
            } else {
                imageParams.gravity = Gravity.START | Gravity.BOTTOM;
                imageParams.setMarginStart(imageStartMargin);
                imageParams.setMarginEnd(0);
            }
        } else {
            imageParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            imageParams.setMarginStart(0);
            imageParams.setMarginEnd(0);
        }
        // Setting the parameters again requests a layout, so the new gravity and margins take
        // effect.
        image.setLayoutParams(imageParams);

        // Center the text when there is room for it, otherwise align it to the swipe edge
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) text.getLayoutParams();
        // Uses the same fit test as the icon, based on the label's measured width and its own
        // margin. The label stays vertically centred in every case.
        if (endAligned || w < (text.getWidth() + (textStartMargin * 2))) {
            if (getStartSwipeAction()) {
                textParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                textParams.setMarginStart(0);
                textParams.setMarginEnd(textStartMargin);
            } else {
                textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                textParams.setMarginStart(textStartMargin);
                textParams.setMarginEnd(0);
            }
        } else {
            textParams.gravity = Gravity.CENTER;
            textParams.setMarginStart(0);
            textParams.setMarginEnd(0);
        }
        text.setLayoutParams(textParams);
    }

    public void setStartSwipeAction(boolean startSwipeAction) {
        this.startSwipeAction = startSwipeAction;
    }

    public void setEndAligned(boolean endAligned) {
        this.endAligned = endAligned;
    }

    public void setSwipeActionImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void setSwipeActionText(String text) {
        this.text.setText(text);
    }

    public void setSwipeActionBackgroundColor(int color) {
        setBackground(new ColorDrawable(color));
    }

    public SwipeAction getAction() {
        return action;
    }

    /**
     * The context is used only to resolve the action's string, drawable and colour.
     */
    public void setAction(SwipeAction action, Context context) {
        this.action = action;
        if (this.action != SwipeAction.NONE) {
            setSwipeActionText(citrix.android.content.Context.getString(context, action.textRes));
            setSwipeActionImage(citrix.android.content.Context.getDrawable(context, action.iconRes));
            setSwipeActionBackgroundColor(ViewUtils.getColorCompat(context, action.colorRes));
        }
    }

    public boolean getStartSwipeAction() {
        return startSwipeAction;
    }
}
