/*
 * Backs a rating dialog through data-binding observables. The constructor sets the starting
 * message, ties the submit button to the feedback text and builds a clickable report-issue link.
 * onViewClicked dispatches on the clicked view's id, switches panels and reports each outcome to
 * the RatingTriggerManager singleton. Rating opens the store page, and feedback goes out as an
 * email intent; when that intent resolves, the dialog closes after a short delay.
 */
package com.pelvaro.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.LogHelper;
import com.pelvaro.secureappscommon.ResourceIds;

/**
 * View model behind the rating dialog; the show* flags select which panel is visible, and every
 * exit path ends in closeDialog on the listener.
 */
public class RatingViewModel
{
    public ObservableBoolean showNegativeFeedback = new ObservableBoolean(false);
    public ObservableBoolean showPositiveThanks = new ObservableBoolean(false);
    /**
     * The rating prompt is the only panel visible at start.
     */
    public ObservableBoolean showRatingPrompt = new ObservableBoolean(true);
    public ObservableBoolean showSendingFeedback = new ObservableBoolean(false);
    public ObservableBoolean feedbackSubmitEnabled = new ObservableBoolean(false);
    /**
     * Set to the opposite of willReportIssue in the constructor. It decides which negative message
     * badView shows and which outcome the close button records.
     */
    public ObservableBoolean showRateButtons = new ObservableBoolean(true);
    public ObservableField<String> feedbackText = new ObservableField<String>();
    public ObservableField<SpannableString> reportIssueText = new ObservableField<SpannableString>();
    /**
     * Starts as the info text with the app name filled in, and is later replaced by the positive
     * or negative message.
     */
    public ObservableField<String> responseText;
    private CloseListener listener;
    private Context context;
    private String emailSubject;
    private boolean skipEmail = false;
    /**
     * Bound to the main looper so the delayed closeDialog runs on the UI thread.
     */
    private Handler handler;
    /**
     * Support email put into the negative message when the rate buttons are hidden; null or empty
     * selects the plain message.
     */
    private String supportMessage = null;

    private static final String TAG = "RatingViewModel";

    public RatingViewModel(Context ctx, CloseListener listener, String subject, String appName, boolean willReportIssue, String supportEmail) {
        this.context = ctx;
        this.listener = listener;
        responseText = new ObservableField<>(citrix.android.content.Context.getString(ctx, ResourceIds.Strings.info_text, appName));
        feedbackText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Submit is enabled only while text is present: typing "a" enables it, and
                // clearing back to "" disables it.
                if(feedbackText.get().length() > 0) feedbackSubmitEnabled.set(true);
                else feedbackSubmitEnabled.set(false);
            }
        });
        handler = new Handler(citrix.android.content.Context.getMainLooper(context));
        emailSubject = subject;

        String reportIssue = citrix.android.content.Context.getString(ctx,ResourceIds.Strings.report_issue);
        // This local shadows the feedbackText field. The report-issue label is inserted into the
        // sentence here and located again to place the link.
        String feedbackText = citrix.android.content.Context.getString(ctx,ResourceIds.Strings.technical_feedback_text,reportIssue);
        reportIssueText.set(createReportIssueSpan(feedbackText,reportIssue));
        showRateButtons.set(!willReportIssue);
        supportMessage = supportEmail;
    }

    /**
     * true records a close through onCloseClicked, and false records the response as IGNORED; both
     * close the dialog.
     */
    public void closeRating(boolean resolveSucceeded) {
        if(resolveSucceeded)
        {
            RatingTriggerManager.getInstance().onCloseClicked();
            listener.closeDialog();
            LogHelper.error(TAG,"User pressed 'x' button");
        }
        else
        {
            RatingTriggerManager.getInstance().recordResponse(RatingTriggerManager.TriggerResponse.IGNORED);
            listener.closeDialog();
            LogHelper.error(TAG,"User pressed 'x' button but intent not resolved");
        }
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == ResourceIds.Id.rating_close_button) {
            // Passes false only when the negative panel is open and the rate buttons are hidden,
            // as after badView with willReportIssue set. Every other state passes true.
            closeRating(showNegativeFeedback.get() && !showRateButtons.get() ? false : true);
        } else if (id == ResourceIds.Id.greatView) {
            // A positive answer records onRateIt and swaps to the thanks panel without closing the
            // dialog.
            RatingTriggerManager.getInstance().onRateIt();
            responseText.set(citrix.android.content.Context.getString(context, ResourceIds.Strings.positive_text));
            showPositiveThanks.set(true);
            showNegativeFeedback.set(false);
            showRatingPrompt.set(false);
            showSendingFeedback.set(false);
            LogHelper.error(TAG,"User responded with positive feedback");
        } else if (id == ResourceIds.Id.badView) {
            // With rate buttons shown, the generic feedback prompt is used. Otherwise the message
            // names the support contact when one was given.
            if(showRateButtons.get())
            {
                showNegativeFeedbackMessage(citrix.android.content.Context.getString(context, ResourceIds.Strings.text_feedback_dialog));
            }
            else
            {
                if(supportMessage != null && !supportMessage.isEmpty())
                {
                    showNegativeFeedbackMessage(citrix.android.content.Context.getString(context,
                            ResourceIds.Strings.not_showing_report_issue_send_feedback,supportMessage));
                }
                else
                {
                    showNegativeFeedbackMessage(citrix.android.content.Context.getString(context,
                            ResourceIds.Strings.not_showing_send_feedback));
                }
            }
        } else if (id == ResourceIds.Id.notNowBtn) {
            RatingTriggerManager.getInstance().onCloseClicked();
            listener.closeDialog();
        } else if (id == ResourceIds.Id.btn_rate_it) {
            // RATED is recorded only when a store app could open the link.
            if (rateApp()) {
                RatingTriggerManager.getInstance().recordResponse(RatingTriggerManager.TriggerResponse.RATED);
                LogHelper.error(TAG,"User rated the app");
            }
            listener.closeDialog();
        } else if (id == ResourceIds.Id.btn_feedback_submit) {
            // The keyboard is hidden before the panel switches to the sending state.
            InputMethodManager imm = (InputMethodManager) citrix.android.content.Context.getSystemService(v.getContext(),Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The text is read before sendFeedbackEmail runs, which may close the dialog.
            String feedbackText = this.feedbackText.get();
            // When the email intent resolves, the response is recorded as FEEDBACK_GIVEN.
            // Otherwise recordFeedback is called with the same response and the typed text.
            if(sendFeedbackEmail())
            {
                RatingTriggerManager.getInstance().recordResponse(RatingTriggerManager.TriggerResponse.FEEDBACK_GIVEN);
            }
            else
            {
                RatingTriggerManager.getInstance().recordFeedback(RatingTriggerManager.TriggerResponse.FEEDBACK_GIVEN,feedbackText);
            }
            LogHelper.error(TAG,"User sent feedback");
        }
    }

    private void showNegativeFeedbackMessage(String msg)
    {
        // Each negative path reports onFeedbackRequested before switching to the negative panel.
        RatingTriggerManager.getInstance().onFeedbackRequested();
        responseText.set(msg);
        showNegativeFeedback.set(true);
        showPositiveThanks.set(false);
        showRatingPrompt.set(false);
        showSendingFeedback.set(false);
        LogHelper.error(TAG, "User responded with negative feedback and showing feedback and report issue");
    }
    public boolean rateApp() {
        try {
            // A market URI for this package opens the store listing. FLAG_ACTIVITY_NEW_TASK lets
            // the start work when context is not an Activity.
            Intent rateIntent = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + citrix.android.content.Context.getPackageName(context)));
            citrix.android.content.Intent.setFlags(rateIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
            citrix.android.content.Context.startActivity(context, rateIntent);
            return true;
        } catch (ActivityNotFoundException anfe) {
            // No activity handles the URI, so the caller skips recording RATED but still closes
            // the dialog.
            return false;
        }
    }

    private boolean sendFeedbackEmail() {
        // The extras carry the recipient, subject, typed text, a no-progress flag and a progress
        // message for the app that handles the action.
        Intent intent = citrix.android.content.Intent.createObject("com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE");
        citrix.android.content.Intent.putExtra(intent,Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        citrix.android.content.Intent.putExtra(intent,Intent.EXTRA_SUBJECT, emailSubject);
        citrix.android.content.Intent.putExtra(intent,Intent.EXTRA_TEXT, feedbackText.get());
        citrix.android.content.Intent.putExtra(intent,"com.pelvaro.email.intent.extra.SHOW_PROGRESS", false);
        citrix.android.content.Intent.putExtra(intent,"com.pelvaro.email.intent.extra.DISPLAY_MESSAGE",
                citrix.android.content.Context.getString(context, ResourceIds.Strings.progress_text_feedback));

        // Verify that the intent will resolve to an activity
        if (PackageManager.queryIntentActivities(citrix.android.content.Context.getPackageManager(context), intent, 0).size() > 0 || skipEmail)
        {
            showSendingFeedback.set(true);
            showNegativeFeedback.set(false);
            showPositiveThanks.set(false);
            showRatingPrompt.set(false);
            // With skipEmail the sending panel still shows, but no activity is started.
            if(!skipEmail)
            {
                citrix.android.content.Context.startActivity(context,intent);
            }
            // Closes the dialog 2500 ms later, so the sending panel stays visible for 2.5 seconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.closeDialog();
                }
            },2500);
            return true;
        }
        // When nothing resolves, the dialog closes at once, and false makes the caller record
        // through recordFeedback.
        listener.closeDialog();
        return false;
    }

    private SpannableString createReportIssueSpan(String feedbackTxt,String reportTxt)
    {
        SpannableString spannable = new SpannableString(feedbackTxt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                RatingTriggerManager.getInstance().onReportIssue();
                listener.closeDialog();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // The link takes the link colour of the text paint and drops the underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // The span covers the first occurrence of the label. A label at index 20 with length 12
        // spans characters 20 through 31, since the end index 32 is exclusive.
        int start = feedbackTxt.indexOf(reportTxt);
        spannable.setSpan(clickableSpan,start,start + reportTxt.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }
    /**
     * Called from the click handlers, the report-issue link and the delayed runnable.
     */
    public interface CloseListener {
        void closeDialog();
    }
}
