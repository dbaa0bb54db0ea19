/*
 * A LinearLayout that, once inflated, finds the newer and older buttons and a position label,
 * forwards button clicks to a PositionCallback, and shows the current message position against the
 * total. If the inflated layout has no newer button, the view stays inert: no click listeners are
 * set and setPositionState does nothing. The callback is never null, because both the default and
 * a null argument are replaced by a shared no-op instance, so onClick calls it without checking.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.mail.droid.cigna.R;

public class MessageCommandButtonView extends LinearLayout implements View.OnClickListener {
    /**
     * One shared stateless instance stands in whenever no real callback is set.
     */
    private static class NoOpCallback implements PositionCallback {
        public static final PositionCallback INSTANCE = new NoOpCallback();

        @Override
        public void onNewerClick() {
        }

        @Override
        public void onOlderClick() {
        }
    }

    public MessageCommandButtonView(Context context) {
        super(context);
    }

    public MessageCommandButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageCommandButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Callback that provides notification of messages position navigation events.
     */
    public interface PositionCallback {
        public void onNewerClick();

        public void onOlderClick();
    }

    private View newerButton;
    private View olderButton;
    /**
     * Set only in onFinishInflate; when the newer button exists, the older button and the position
     * label are expected to exist too.
     */
    private boolean hasButtons;
    private TextView positionText;

    private PositionCallback callback = NoOpCallback.INSTANCE;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        newerButton = findViewById(R.id.move_to_newer_button);
        // Leaves the other view fields null, which is why setPositionState checks hasButtons
        // first.
        if (newerButton == null) {
            hasButtons = false;
            return;
        }

        hasButtons = true;
        olderButton = findViewById(R.id.move_to_older_button);

        positionText = (TextView) findViewById(R.id.message_position);

        newerButton.setOnClickListener(this);
        olderButton.setOnClickListener(this);
    }

    public void setCallback(PositionCallback callback) {
        // This reassigns the parameter, so the field below gets the no-op instance instead of
        // null.
        if (callback == null) {
            callback = NoOpCallback.INSTANCE;
        }

        this.callback = callback;
    }

    /**
     * Enables or disables messages position state.
     *
     * @param newerEnabled indicates if a newer button should be enabled or not.
     * @param olderEnabled indicates if a older button should be enabled or not.
     * @param position     specifies a current message position.
     * @param total        specifies the total count of messages.
     */
    public void setPositionState(
            boolean newerEnabled,
            boolean olderEnabled,
            int position,
            int total) {
        if (!hasButtons) {
            return;
        }

        newerButton.setEnabled(newerEnabled);
        olderButton.setEnabled(olderEnabled);

        // The position is zero-based and shown plus one: position 2 with total 10 formats with 3
        // and "10". A total of 0 clears the label with an empty string.
        String positionFormat = total == 0 ? "" : citrix.android.content.Context.getResources(getContext()).getString(R.string.position_of_count, position + 1, String.valueOf(total));
        positionText.setText(positionFormat);
    }

    @Override
    public void onClick(View view) {
        UserActionTracker.trackViewClick(view);
        // Click ids other than the two buttons are ignored.
        switch (view.getId()) {
            case R.id.move_to_newer_button:
                callback.onNewerClick();
                break;
            case R.id.move_to_older_button:
                callback.onOlderClick();
                break;
        }
    }
}
