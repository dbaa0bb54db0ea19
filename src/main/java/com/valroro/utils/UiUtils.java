package com.valroro.utils;

import android.view.MenuItem;

import com.valroro.notes.BaseSelectionView;
import com.valroro.notes.FrameView;

/**
 * Small view helpers of the document screens.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Ends text editing in a shape frame: a frame whose text editor is open closes it. With
     * {@code deselect} the frame also gives up its selection.
     */
    public static void endEditing(FrameView frame, boolean deselect) {
        if (frame instanceof BaseSelectionView) {
            BaseSelectionView view = (BaseSelectionView) frame;
            if (view.isEditing() && view.getEditor() != null) {
                view.getEditor().endEditing();
            }
        }
        if (deselect) {
            frame.deselect();
        }
    }

    public static void setEnabled(MenuItem item, boolean enabled) {
        item.setEnabled(enabled);
    }
}
