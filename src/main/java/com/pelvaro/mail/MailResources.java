/*
 * Gives code outside the R class fixed names for some of the app's resources: styleable attribute
 * arrays with their attribute indices, and view ids for the compliance screens. Each field takes
 * its value straight from the matching R entry, so the values follow what the resource build
 * assigns. The outer and both nested classes have private constructors, so they are used only
 * through their static fields.
 */
package com.pelvaro.mail;

import com.pelvaro.mail.droid.cigna.R;

/** The app's styleable attribute sets, as the custom views of the mail app read them. */
public final class MailResources {
    private MailResources() {
    }

    public static final class StyleableResources {
        private StyleableResources() {
        }

        /**
         * Styleable arrays hold the attribute ids that obtainStyledAttributes takes when a view
         * reads its XML attributes.
         */
        public static final int[] ctxListOptions = R.styleable.CtxListOption;
        public static final int[] roundColorView = R.styleable.RoundColorView;

        /**
         * The SwipeListView array, followed by indices into the TypedArray it yields, one per
         * attribute; each index is only meaningful together with this array.
         */
        public static final int[] SwipeListView = R.styleable.SwipeListView;
        public static final int SwipeListView_swipeMode = R.styleable.SwipeListView_swipeMode;
        public static final int SwipeListView_swipeActionLeft = R.styleable.SwipeListView_swipeActionLeft;
        public static final int SwipeListView_swipeActionRight = R.styleable.SwipeListView_swipeActionRight;
        public static final int SwipeListView_swipeOffsetLeft = R.styleable.SwipeListView_swipeOffsetLeft;
        public static final int SwipeListView_swipeOffsetRight = R.styleable.SwipeListView_swipeOffsetRight;
        public static final int SwipeListView_swipeOpenOnLongPress = R.styleable.SwipeListView_swipeOpenOnLongPress;
        public static final int SwipeListView_swipeAnimationTime = R.styleable.SwipeListView_swipeAnimationTime;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = R.styleable.SwipeListView_swipeCloseAllItemsWhenMoveList;
        public static final int SwipeListView_swipeDrawableChecked = R.styleable.SwipeListView_swipeDrawableChecked;
        public static final int SwipeListView_swipeDrawableUnchecked = R.styleable.SwipeListView_swipeDrawableUnchecked;
        public static final int SwipeListView_swipeFrontView = R.styleable.SwipeListView_swipeFrontView;
        public static final int SwipeListView_swipeBackView = R.styleable.SwipeListView_swipeBackView;
    }

    /** The view ids the compliance screens look up. */
    public static final class id {
        private id() {
        }

        /**
         * Ids of the compliance page's web view and progress indicator, its header text, its
         * accept and decline buttons, and its cancel, warning message and quit app text views.
         */
        public static final int compliance_page_wv = R.id.compliance_page_wv;
        public static final int webview_progress = R.id.webview_progress;
        public static final int legal_compliance_header_tv = R.id.legal_compliance_header_tv;
        public static final int accept_compliance_btn = R.id.accept_compliance_btn;
        public static final int decline_compliance_btn = R.id.decline_compliance_btn;
        public static final int cancel_textview = R.id.cancel_textview;
        public static final int warning_message_textview = R.id.warning_message_textview;
        public static final int quit_app_textview = R.id.quit_app_textview;
    }
}
