package com.privenex.document.word.popupwindows;

import android.content.Context;

import com.privenex.polarisoffice6.common.popupwindow.SaveAsFileTypePopup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Export type popup for word documents: pdf, or the text as txt. Uses the common button styles.
 */
public class WordSaveAsFileTypePopup extends SaveAsFileTypePopup {

    public WordSaveAsFileTypePopup(Context context) {
        super(context);
    }

    @Override
    public ArrayList<String> onSaveTypeList() {
        return new ArrayList<String>(Arrays.asList("pdf", "txt"));
    }
}
