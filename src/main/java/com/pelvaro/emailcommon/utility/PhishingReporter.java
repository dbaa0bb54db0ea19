package com.pelvaro.emailcommon.utility;

import android.app.Activity;
import android.widget.Toast;

import com.pelvaro.mail.droid.cigna.R;

/** Tells the user how a phishing report (ReportPhishingService) went. */
public final class PhishingReporter {
    private PhishingReporter() {
    }

    /** The given number of messages were reported as phishing. */
    public static void showReportResult(Activity activity, int count) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, activity.getResources().getQuantityString(R.plurals.report_phishing_done_toast, count, count),
                Toast.LENGTH_SHORT).show();
    }
}
