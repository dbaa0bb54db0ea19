/*
 * Abstract base for the content of one bookmark tab. It holds the two callbacks that subclasses
 * fire when the done button state may have changed or when delete is pressed. It also declares the
 * calls a host screen uses to read the result, selection and text. The nested extra keys are
 * shared with the selection list screen.
 */
package com.privenex.polarisoffice6.common.hyperlink;

import android.content.Intent;

public abstract class BaseBookmarkTabContent {

    /**
     * Intent extra keys passed between a tab content and the bookmark selection list; both sides
     * must use the same strings.
     */
    public interface BOOKMARK_TAB_CONTENT_EXTRA_VALUE {
        String INT_ACTION_BAR_TITLE_ID = "bookmark_tab_content_int_actionbar_title_id";
        String INT_SELECTED_POSITION = "bookmark_tab_content_int_selected_position";
        String INT_SLIDE_SELECTED_POSITION = "bookmark_tab_content_int_selected_slide_position";
        String STRING_ARRAY_LIST = "bookmark_tab_content_string_array_lists";
        String STRING_LISTS = "bookmark_tab_content_string_lists";
    }
    /**
     * Both listeners stay null until set, so subclasses check for null before firing them.
     */
    protected OnDoneButtonUpdateListener mDoneButtonUpdateListener;
    protected OnDeleteButtonListener mDeleteButtonListener;

    public void setOnDoneButtonUpdateListener(OnDoneButtonUpdateListener listener) {
        mDoneButtonUpdateListener = listener;
    }

    public void setOnDeleteButtonListener(OnDeleteButtonListener listener) {
        mDeleteButtonListener = listener;
    }
    public interface OnDoneButtonUpdateListener {
        void updateDoneButton();
    }

    public interface OnDeleteButtonListener {
        void deleteButton();
    }
    public abstract int getTabViewId();
    public abstract Intent getBookmarkHyperLinkResult();
    public abstract void setTextListButton(int selectedPosition);
    public abstract boolean isDoneButtonEnable();
    public abstract void updateImeState();
    public abstract void setBookmarkText(String text);
    public abstract String getBookmarkText();
}
