package com.pelvaro.email.navigation;

/**
 * A screen that can be put into pass-through mode on two-pane layouts (NavigationActivity is one).
 */
public interface SetupError {
    void enablePassThroughMode();
}
