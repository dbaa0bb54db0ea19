/*
 * Drives RatingDialogFragment in a Robolectric activity, clicking views and checking what becomes
 * visible and what is reported. A test listener is attached to the RatingTriggerManager singleton
 * before each test and detached after, and it records every callback as a string in call order.
 * Tests then click the "great" or "bad" choice and then rate or submit feedback, idling the main
 * looper after each step. Data-binding updates and listener calls appear only after those idles.
 */
package com.pelvaro.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.mvpn.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rating dialog, bound to its view model through the data binding layout, as a user answers it. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogFragmentTest {
    /**
     * Callback names are added in the order the fragment fires them, so the assertions also check
     * ordering.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private RatingDialogFragment fragment;
    private Dialog dialog;

    @Before
    public void showDialog() {
        RatingTriggerManager.getInstance().attach(new RatingTriggerManager.RatingDialogListener() {
            @Override public void onRateItRequested() { events.add("rate it requested"); }
            @Override public void onRatingShown() { events.add("shown"); }
            @Override public void onFeedbackGiven() { events.add("feedback given"); }
            @Override public void onRateIt() { events.add("rated"); }
            @Override public void onRatingDismissed() { events.add("dismissed"); }
            @Override public void onFeedbackRequested() { events.add("feedback requested"); }
            @Override public void onFeedbackSubmitted(String feedbackText) { events.add("feedback: " + feedbackText); }
            @Override public void onReportIssued() { events.add("issue"); }
        }, false);
        // The activity is fully set up before showing, because the fragment needs its
        // FragmentManager.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is the app name shown in the prompt, as "How do you like Mail?"
        // below.
        fragment = RatingDialogFragment.newInstance("App feedback", "Mail", 1, false, null);
        fragment.show(activity.getFragmentManager(), "rating");
        // Running pending transactions creates the dialog now; without it getDialog would still be
        // null below.
        activity.getFragmentManager().executePendingTransactions();
        idle();
        dialog = fragment.getDialog();
    }

    /**
     * Detaching the singleton keeps this test's listener and event list from receiving callbacks
     * in later tests.
     */
    @After
    public void detach() {
        RatingTriggerManager.getInstance().detach();
    }

    @Test
    public void greatThenRateItOpensTheStoreRecordsTheRatingAndCloses() {
        TextView info = dialog.findViewById(R.id.infoText);
        assertEquals("How do you like Mail?", info.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.experienceView).getVisibility());
        // At first only the experience choice is shown; the rate and feedback buttons stay hidden
        // until a choice is made.
        assertEquals(View.GONE, dialog.findViewById(R.id.actionButtonsView).getVisibility());

        // Choosing "great" swaps the prompt for positive_text and replaces the experience choice
        // with the action buttons.
        dialog.findViewById(R.id.greatView).performClick();
        idle();
        assertEquals(activity.getString(R.string.positive_text), info.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.experienceView).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.actionButtonsView).getVisibility());

        dialog.findViewById(R.id.btn_rate_it).performClick();
        idle();
        // The store intent targets the market details page of this app's own package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // The request is reported before the rating, and the dialog closes afterward.
        assertEquals(List.of("rate it requested", "rated"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateItWithNoStoreAppRecordsNoRating() {
        // A device as the Play Store is missing: a start that nothing handles is refused.
        shadowOf(activity.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.greatView).performClick();
        idle();
        dialog.findViewById(R.id.btn_rate_it).performClick();
        idle();
        assertEquals(List.of("rate it requested"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackWithNoMailHandlerIsHandedOnAsText() {
        // Choosing "bad" opens the feedback view with the submit button disabled while the text is
        // empty.
        dialog.findViewById(R.id.badView).performClick();
        idle();
        View submit = dialog.findViewById(R.id.btn_feedback_submit);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.viewFeedback).getVisibility());
        assertEquals(activity.getString(R.string.text_feedback_dialog),
                ((TextView) dialog.findViewById(R.id.infoText)).getText().toString());
        assertFalse(submit.isEnabled());

        ((EditText) dialog.findViewById(R.id.editTextFeedback)).setText("Search is slow");
        idle();
        assertTrue(submit.isEnabled());

        submit.performClick();
        idle();
        // The feedback text reaches the listener as text after the request event, and the dialog
        // then closes.
        assertEquals(List.of("feedback requested", "feedback: Search is slow"), events);
        assertFalse(dialog.isShowing());
    }

    /**
     * Posted main-looper work, binding updates and listener calls included, runs only when this is
     * called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
