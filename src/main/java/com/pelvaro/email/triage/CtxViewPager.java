/*
 * A ViewPager for triaging one message card at a time that intercepts every touch, passes it first
 * to a TouchGestureDetector, and falls back to normal paging only for events the detector leaves.
 * Vertical drags move the current card and light up the up or down indicator once past the touch
 * slop. A vertical fling runs the action stored in shared preferences for that direction: delete,
 * mark as read, or move to a folder after that folder is checked on a worker thread. setActivity,
 * setIndicators and setFragment must be called before gestures or preference changes arrive,
 * because the handlers use those fields without null checks. Preference changes rebuild the
 * indicator labels.
 */
package com.pelvaro.email.triage;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import citrix.android.app.Activity;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.activity.FolderChooserActivity;
import com.pelvaro.email.activity.MessageViewFragment;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Custom ViewPager to support swipe gestures and animate the view on swipes.
 */

public class CtxViewPager extends ViewPager implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = CtxViewPager.class.getName();
    private TextView upLabel;
    private TextView downLabel;
    private ImageView upIcon;
    private ImageView downIcon;
    private View fragmentView;
    private TriageViewActivity activity;
    private Fragment fragment;
    private TouchGestureDetector gestureDetector;
    /**
     * Pixel distance read from a dimension resource; a drag must pass it to highlight a direction,
     * and a fling must move farther than this vertically to count.
     */
    private int touchSlop;
    private SharedPreferences preferences;
    /**
     * Kept for the folder-name lookups in handleSwipe and updateLabels.
     */
    private Context context;
    /**
     * Page index given with the current fragment; resetPosition writes it back into the fragment.
     */
    private int fragmentPosition;

    /**
     * @see androidx.viewpager.widget.ViewPager#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Calling super keeps the ViewPager's drag tracking up to date, and returning true takes
        // every event from the children, so all touches reach onTouchEvent below.
        super.onInterceptTouchEvent(ev);
        return true;
    }

    /**
     * Greys both arrows and both labels, the resting state; the indicator views must already be
     * set.
     */
    private void resetArrows() {
        upIcon.setImageResource(R.drawable.ico_s_arrow_up_grey_svg);
        downIcon.setImageResource(R.drawable.ico_s_arrow_down_grey_svg);
        upLabel.setTextColor(getResources().getColor(R.color.greyed_color));
        downLabel.setTextColor(getResources().getColor(R.color.greyed_color));
    }

    /**
     * @see androidx.viewpager.widget.ViewPager#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector gets first refusal; only events it does not consume reach ViewPager's own
        // paging, so horizontal swipes still change pages.
        if (!gestureDetector.onTouchEvent(ev)) {
            super.onTouchEvent(ev);
        }

        // Returning true keeps this view as the target for the rest of the gesture.
        return true;
    }

    /**
     * @see android.view.ViewGroup#ViewGroup(android.content.Context)
     */
    public CtxViewPager(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    /**
     * @see android.view.ViewGroup#ViewGroup(android.content.Context,
     * android.util.AttributeSet)
     */
    public CtxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {

        touchSlop = citrix.android.content.Context.getResources(context).getDimensionPixelOffset(R.dimen.triage_touch_slop);
        gestureDetector = new TouchGestureDetector(context, new TriageGestureListener());
        // Long press is off, so a press that is held and then moved still scrolls the card.
        gestureDetector.setLongpressEnabled(false);
        // These preferences are the settings the triage screen writes, so registering here makes
        // any later change call onSharedPreferenceChanged.
        preferences = BaseSettingsFragment.getSharedPrefs(getContext());
        preferences.registerOnSharedPreferenceChangeListener(this);

        // tilt pages slightly around the Y axis while paging
        setPageTransformer(false, (page, position) -> {
            // Pages past one full width either side are off screen and keep their rotation as it
            // is.
            if (position < -1 || position > 1) {
                return;
            }
            // The tilt grows with the offset: at 0.5 the page turns -2.5 degrees, at -1 it turns 5
            // degrees, and the centred page (0) is flat.
            page.setRotationY(-5 * position);
        });
    }

    /**
     * Runs the stored action for a fling direction on the current message. A direction other than
     * the two known strings leaves action at -1, so only the position reset at the end runs. With
     * no fragment nothing happens.
     */
    public void handleSwipe(String direction) {
        if (fragment != null) {
            MessageViewFragment msgFragment = (MessageViewFragment) fragment;

            long messageId = msgFragment.getMessageId();
            int action = -1;

            if ("swipe_up".equals(direction)) {
                UserActionTracker.trackUserEvent("Swiped Up");
                // The stored value is an ordinal: 0 is delete, 1 is move to a folder and 2 is mark
                // as read. The default comes from TriageSettingsFragment.DEFAULT_SWIPE_UP.
                action = preferences.getInt("swipe_up", TriageSettingsFragment.DEFAULT_SWIPE_UP.ordinal());
                // A move (1) is not slid away yet, since the card may have to bounce back if the
                // target turns out to be the current folder.
                if (action != 1) {
                    // The large negative distance carries the card well above the screen, and the
                    // fill-after animation keeps it there.
                    slideView(-9999);
                }
            } else if ("swipe_down".equals(direction)) {
                UserActionTracker.trackUserEvent("Swiped Down");
                action = preferences.getInt("swipe_down", TriageSettingsFragment.DEFAULT_SWIPE_DOWN.ordinal());
                if (action != 1) {
                    slideView(9999);
                }
            }

            switch (action) {
                case 0:
                    ActivityInitializer.deleteMessage(getContext(), messageId, false);
                    break;
                case 2:
                    ActivityInitializer.markAsRead(getContext(), messageId, true, false);
                    break;
                case 1:
                    // Stays -1 unless the direction is known; checkMailbox reports -1 as not
                    // valid, which leads to the folder chooser.
                    long mailboxId = -1;
                    String labelName = getResources().getString(R.string.triage_folder);
                    if ("swipe_up".equals(direction)) {
                        mailboxId = preferences.getLong("swipe_up_folder_id", -1);
                        labelName = TriageSettingsFragment.resolveMoveFolderName(context, preferences, true);
                    } else if ("swipe_down".equals(direction)) {
                        mailboxId = preferences.getLong("swipe_down_folder_id", -1);
                        labelName = TriageSettingsFragment.resolveMoveFolderName(context, preferences, false);
                    }
                    // Moving into the folder being triaged is refused: a toast names the folder,
                    // and the card drops back into place with a bounce.
                    if (activity.getMailboxId() == mailboxId) {
                        String message = String.format(getResources().getString(R.string.triage_move_eror), labelName);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        // reset the view
                        resetPosition();
                        bounceView();
                        resetArrows();
                    } else {

                        if ("swipe_up".equals(direction)) {
                            slideView(-9999);
                        } else if ("swipe_down".equals(direction)) {
                            slideView(9999);
                        }
                        // The check runs on a worker thread, so its result is posted back to the
                        // UI thread before any activity or fragment call.
                        checkMailbox(mailboxId, (status, mailboxid) -> {
                            activity.runOnUiThread(() -> {
                                if (status) {
                                    // move to preferred folder
                                    ActivityInitializer.moveMessages(activity, mailboxid, new long[]{messageId}, false);
                                } else {
                                    // With no usable target folder, the user picks one; the
                                    // direction and message id go along, and the title is the
                                    // one-message plural form.
                                    FolderChooserActivity.startMessageMove(activity, activity.getAccountId(), activity.getMailboxId(), 23, true, messageId, direction,
                                            getResources().getQuantityString(R.plurals.folder_message_move_to, 1, 1));
                                    activity.overridePendingTransition(R.anim.activity_slide_bottom_up, android.R.anim.fade_out);
                                }
                            });
                        });
                    }
                    break;
                default:
                    break;
            }
            // reset the previous message
            ((MessageViewFragment) fragment).setPositionId(-9999);
        }
    }

    /**
     * Drops the card from 30 px above its rest position, bouncing over one second. There is no
     * fill-after, so the view ends where it really is.
     */
    private void bounceView() {
        if (fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, -30, 0);
                animation.setInterpolator(new BounceInterpolator());
                animation.setDuration(1000);
                view.startAnimation(animation);
            }
        }
    }

    /**
     * The lookup runs on a new thread, so the callback arrives off the UI thread. A mailboxId of
     * -1 means no folder is set and reports false. A mailbox id that cannot be restored reports
     * false.
     */
    public void checkMailbox(long mailboxId, MailboxValidityCallback callback) {
        // Walks up the folder tree: for each parent server id it looks up that parent's row id
        // within the same account, stopping at a folder with no parent. The result is true only if
        // the whole chain resolves and the top folder's type is not -1.
        new Thread(() -> {
            boolean status = false;
            if (mailboxId != -1) {
                Mailbox mailbox = Mailbox.restoreMailboxWithId(activity, mailboxId);
                if (mailbox != null) {
                    while (mailbox != null && !TextUtils.isEmpty(mailbox.getParentServerId())) {
                        String[] bindArguments = new String[2];
                        bindArguments[0] = Long.toString(activity.getAccountId());
                        bindArguments[1] = mailbox.getParentServerId();
                        int id = CommonUtils.queryInteger(activity, Mailbox.CONTENT_URI,
                                EmailContent.ID_PROJECTION,
                                "accountKey=? AND serverId=?",
                                bindArguments, null, 0, -1);
                        // If a parent lookup returns no mailbox, mailbox becomes null, the loop
                        // stops and the folder reports false.
                        mailbox = Mailbox.restoreMailboxWithId(activity, id);
                    }
                    status = mailbox != null && mailbox.getType() != -1;
                } else {
                    status = false;
                }
            }
            if (callback != null) {
                // The callback gets the id that was passed in, which handleSwipe uses as the move
                // target.
                callback.isValid(status, mailboxId);
            }
        }).start();
    }

    public void slideView(float distance) {
        if (fragment != null) {
            View thisView = fragment.getView();
            if (thisView != null) {
                // The animation starts at an offset equal to the card's current drag translation
                // and ends at distance. setFillAfter keeps the end offset drawn after the 1000 ms
                // run.
                Animation animate = new TranslateAnimation(0, 0, thisView.getTranslationY(), distance);
                animate.setDuration(1000);
                animate.setFillAfter(true);
                thisView.startAnimation(animate);
            }
        }
    }

    /**
     * Called when the shown page changes. The view is captured here, and verticalScroll and fling
     * move that captured view, while slideView and bounceView look the view up again.
     */
    public void setFragment(Fragment fragment, int position) {
        this.fragment = fragment;
        this.fragmentPosition = position;
        if (fragment != null) {
            fragmentView = fragment.getView();
            if (fragmentView != null) {
                resetArrows();
            }
        }
    }

    public void setActivity(TriageViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Labels are filled at once, so preferences (set in init) must exist and, for a move action,
     * the activity must already be set.
     */
    public void setIndicators(TextView upSwipe, TextView downSwipe, ImageView upArrow, ImageView downArrow) {
        this.upLabel = upSwipe;
        this.downLabel = downSwipe;
        this.upIcon = upArrow;
        this.downIcon = downArrow;
        updateLabels();
    }

    /**
     * Delete and mark-as-read labels are set at once. A move label waits for the folder check:
     * "move to folder" plus the folder name when the folder is valid and has a name, otherwise the
     * plain move label. Values other than 0, 1 and 2 leave a label unchanged.
     */
    private void updateLabels() {
        final int up_item = preferences.getInt("swipe_up", TriageSettingsFragment.DEFAULT_SWIPE_UP.ordinal());
        final int down_item = preferences.getInt("swipe_down", TriageSettingsFragment.DEFAULT_SWIPE_DOWN.ordinal());

        switch (up_item) {
            case 0:
                upLabel.setText(R.string.delete_action);
                break;
            case 2:
                upLabel.setText(R.string.triage_mark_as_read);
                break;
            case 1:
                long mailboxId = preferences.getLong("swipe_up_folder_id", -1);
                checkMailbox(Long.valueOf(mailboxId), (status, id) -> {
                    this.activity.runOnUiThread(() -> {
                        if (status) {
                            String labelName = TriageSettingsFragment.resolveMoveFolderName(context, preferences, true);
                            if (!TextUtils.isEmpty(labelName)) {
                                upLabel.setText(Activity.getString(activity, R.string.move_to_folder_dialog_title) + " " + labelName);
                            } else {
                                upLabel.setText(Activity.getString(activity, R.string.move_action));
                            }
                        } else {
                            upLabel.setText(Activity.getString(activity, R.string.move_action));
                        }
                    });
                });

                break;
            default:
                break;
        }

        switch (down_item) {
            case 0:
                downLabel.setText(R.string.delete_action);
                break;
            case 2:
                downLabel.setText(R.string.triage_mark_as_read);
                break;
            case 1:
                long mailboxId = preferences.getLong("swipe_down_folder_id", -1);
                checkMailbox(Long.valueOf(mailboxId), (status, id) -> {
                    this.activity.runOnUiThread(() -> {
                        if (status) {
                            String labelName = TriageSettingsFragment.resolveMoveFolderName(context, preferences, false);
                            if (!TextUtils.isEmpty(labelName)) {
                                downLabel.setText(Activity.getString(activity, R.string.move_to_folder_dialog_title) + " " + labelName);
                            } else {
                                downLabel.setText(Activity.getString(activity, R.string.move_action));
                            }
                        } else {
                            downLabel.setText(Activity.getString(activity, R.string.move_action));
                        }
                    });
                });
                break;
            default:
                break;
        }
    }

    /**
     * Undoes a drag: the fragment gets back its page position and the card's translation returns
     * to 0.
     */
    public void resetPosition() {
        if (fragment != null) {
            ((MessageViewFragment) fragment).setPositionId(fragmentPosition);
            View view = fragment.getView();
            if (view != null) {
                view.setTranslationY(0);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String s) {
        // Any key change, related to swiping or not, rebuilds both labels and starts a new folder
        // check for each move action.
        updateLabels();
    }

    /**
     * Called on the checkMailbox worker thread, not the UI thread.
     */
    interface MailboxValidityCallback {
        void isValid(boolean status, long mailboxId);
    }

    /**
     * Each method returns true when it handled the event, which stops onTouchEvent from passing
     * that event to ViewPager.
     */
    class TriageGestureListener extends TouchGestureDetector.GestureListener {

        @Override
        public boolean doubleTap(MotionEvent ev) {
            LogHelper.verbose(TAG, "ontouch event onDoubleTap");
            boolean consumed = false;
            // The double-tap flag toggle is on unless the "DoubleTap" preference is false.
            if (fragment != null && preferences.getBoolean("DoubleTap", true)) {
                MessageViewFragment messageViewFragment = (MessageViewFragment) fragment;
                messageViewFragment.toggleFlag();
                consumed = true;
            }
            return consumed;
        }

        @Override
        public boolean singleTapConfirmed(MotionEvent ev) {
            LogHelper.verbose(TAG, "ontouch event onSingleTapConfirmed");
            boolean consumed = false;

            // Opens the full message in MessageView under the "messageID" extra that MessageView
            // reads. The zoom-out entry pairs with the zoom-in that MessageView plays on exit.
            if (fragment != null && activity != null && preferences.getBoolean("singleTap", true)) {
                MessageViewFragment messageViewFragment = (MessageViewFragment) fragment;
                long messageId = messageViewFragment.getMessageId();
                Intent intent = citrix.android.content.Intent.createObject(activity, MessageView.class);
                citrix.android.content.Intent.putExtra(intent, "messageID", messageId);
                Activity.startActivity(activity, intent);
                activity.overridePendingTransition(R.anim.triage_zoom_out, android.R.anim.fade_out);

                consumed = true;
            }

            return consumed;
        }

        @Override
        public boolean verticalScroll(MotionEvent e1, MotionEvent e2, int distance) {
            boolean canScroll = false;
            if (fragmentView != null) {
                fragmentView.setTranslationY(distance);
                float abs_distance = Math.abs(distance);
                if (distance < 0) {
                    if (abs_distance > touchSlop) {
                        upLabel.setTextColor(getResources().getColor(R.color.app_theme_color));
                        upIcon.setImageResource(R.drawable.ico_s_arrow_up_svg);
                        downIcon.setImageResource(R.drawable.ico_s_arrow_down_white_svg);
                    } else {
                        upIcon.setImageResource(R.drawable.ico_s_arrow_up_white_svg);
                        upLabel.setTextColor(getResources().getColor(R.color.greyed_color));
                    }
                    downLabel.setTextColor(getResources().getColor(R.color.greyed_color));
                } else {
                    if (abs_distance > touchSlop) {
                        downLabel.setTextColor(getResources().getColor(R.color.app_theme_color));
                        downIcon.setImageResource(R.drawable.ico_arrow_down_s_color_selector);
                        upIcon.setImageResource(R.drawable.ico_s_arrow_up_white_svg);
                    } else {
                        downIcon.setImageResource(R.drawable.ico_s_arrow_down_white_svg);
                        downLabel.setTextColor(getResources().getColor(R.color.greyed_color));
                    }
                    upLabel.setTextColor(getResources().getColor(R.color.greyed_color));

                }
                // Returning true whenever a card view exists consumes the scroll, so a vertical
                // drag never pages.
                canScroll = true;
            }

            return canScroll;
        }

        /**
         * @see com.pelvaro.email.triage.TouchGestureDetector.GestureListener#fling(android.view.MotionEvent,
         * android.view.MotionEvent, float, float)
         */
        @Override
        public boolean fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogHelper.verbose(TAG, "ontouch event onFling");
            boolean isFling = false;
            /* Read current coordinates from event */
            float dx = Math.abs(e2.getX() - e1.getX());
            /*
             * Move upwards - coordinate on Y axis decrease with time, dy will
             * be negative
             */
            float dy = e2.getY() - e1.getY();
            // Only the size counts from here; the sign is read again from the raw coordinates
            // below.
            dy = Math.abs(dy);
            /*
             * Move downwards - coordinate on Y axis increase with time, dy will
             * be positive
             */
            if (dy > dx && dy > touchSlop) {
                // The fling must be mainly vertical and longer than the slop. For example, from
                // y=500 to y=380 with dx=20, dy is 120, greater than 20; with a slop of 40 this is
                // a swipe up.
                isFling = true;
                if (e2.getY() - e1.getY() < 0) {
                    handleSwipe("swipe_up");
                } else {
                    handleSwipe("swipe_down");
                }
            }

            // A fling that is too short or mainly sideways puts the card straight back and greys
            // the indicators, then returns false so ViewPager can page.
            if (!isFling && fragmentView != null) {
                fragmentView.setTranslationY(0);
                resetArrows();
            }

            return isFling;
        }
    }
}
