/*
 * Maps the rating dialog's resources to the names its code uses: each constant takes its value
 * from the generated R class, grouped into nested holders for view ids, the layout, strings and
 * the style, so a renamed resource needs changing only here.
 */
package com.pelvaro.secureappscommon;

import com.pelvaro.mvpn.R;

/** The rating dialog's resources, by the names its code uses. */
public final class ResourceIds {
    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private ResourceIds() {
    }

    /**
     * View ids; each constant's name matches its R.id name exactly, so a lookup under either name
     * finds the same view.
     */
    public static final class Id {
        public static final int badButton = R.id.badButton;
        public static final int badView = R.id.badView;
        public static final int btn_feedback_submit = R.id.btn_feedback_submit;
        public static final int btn_rate_it = R.id.btn_rate_it;
        public static final int greatButton = R.id.greatButton;
        public static final int greatView = R.id.greatView;
        public static final int notNowBtn = R.id.notNowBtn;
        public static final int rating_close_button = R.id.rating_close_button;
        public static final int techincalFeedbackText = R.id.techincalFeedbackText;
    }

    public static final class LayoutIds {
        public static final int rating_dialog = R.layout.rating_dialog;
    }

    /**
     * String resource ids, each named like its R.string entry.
     */
    public static final class Strings {
        public static final int info_text = R.string.info_text;
        public static final int not_showing_report_issue_send_feedback = R.string.not_showing_report_issue_send_feedback;
        public static final int not_showing_send_feedback = R.string.not_showing_send_feedback;
        public static final int positive_text = R.string.positive_text;
        public static final int progress_text_feedback = R.string.progress_text_feedback;
        public static final int report_issue = R.string.report_issue;
        public static final int technical_feedback_text = R.string.technical_feedback_text;
        public static final int text_feedback_dialog = R.string.text_feedback_dialog;
    }

    public static final class Style {
        public static final int RatingDialogSheet = R.style.RatingDialogSheet;
    }
}
