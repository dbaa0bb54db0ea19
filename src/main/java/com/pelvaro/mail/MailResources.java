package com.pelvaro.mail;

import com.pelvaro.mail.droid.cigna.R;

/** The app's styleable attribute sets, as the custom views of the mail app read them. */
public final class MailResources {
    private MailResources() {
    }

    public static final class StyleableResources {
        private StyleableResources() {
        }

        public static final int[] ctxListOptions = R.styleable.CtxListOption;
        public static final int[] roundColorView = R.styleable.RoundColorView;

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
}
