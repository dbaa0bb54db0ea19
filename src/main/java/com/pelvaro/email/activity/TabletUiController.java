/*
 * Tablet form of the two-pane controller that swallows Back while a message view is shown and asks
 * the root layout to lay out again after each layout change.
 */
package com.pelvaro.email.activity;

public class TabletUiController extends TwoPaneUiController {
    public TabletUiController(EmailActivity activity) {
        super(activity);
    }

    @Override
    public boolean onBackPressed(boolean isSystemBackPress) {
        if(isMessageViewShown()){
            return true;
        }
        return super.onBackPressed(isSystemBackPress);
    }

    @Override
    public void onLayoutChanged(int popupDuration) {
        super.onLayoutChanged(popupDuration);
        rootLayout.requestLayout();

    }
}
