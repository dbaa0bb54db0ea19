/*
 * Owns the auto-complete list and the function guide for the main function edit field, and decides
 * when each appears. Both check methods act only when the fragment's function status is on, the
 * edit has focus and the input is longer than one character. Otherwise they hide their popup. The
 * auto-complete sits under the guide when the guide is visible, or at top margin 0 aligned with
 * the edit. The guide's show/hide callback reruns that placement through
 * updateFunctionAutoCompleteRect. The static helpers split a formula at its trailing run of ASCII
 * letters.
 */
package com.privenex.document.sheet.SheetFunctionHelper;

import android.graphics.Rect;

import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;

public class SheetFunctionHelperController {
    private SheetEditorFragment                   mSheetEditorFragment;

    private ExEditText                            mMainFunctionEditText;
    private SheetFunctionAutoComplete             mFunctionAutoComplete;
    private SheetFunctionGuide                    mFunctionGuide;

    /**
     * Registered on the guide in the constructor, so that each guide show or hide repositions the
     * auto-complete.
     */
    private OnFuncHelperUpdateRectListener        mUpdateRectListener = new OnFuncHelperUpdateRectListener() {
        @Override
        public void onUpdateRect() {
            updateFunctionAutoCompleteRect();
        }
    };

    public SheetFunctionHelperController(SheetEditorFragment sheetEditorFragment) {
        mSheetEditorFragment = sheetEditorFragment;
        mMainFunctionEditText = (ExEditText)mSheetEditorFragment.findViewById(R.id.sheet_function_edit);
        mFunctionAutoComplete = new SheetFunctionAutoComplete(mSheetEditorFragment);
        mFunctionGuide = new SheetFunctionGuide(mSheetEditorFragment);
        mFunctionGuide.setUpdateRectListener(mUpdateRectListener);
    }

    public void checkFunctionAutoComplete(String inputFunction) {

        if(null == mFunctionAutoComplete)
            return;

        // Requiring more than one character means a lone "=" never opens the list.
        if(true == mSheetEditorFragment.GetFunctionStatus() && true == mMainFunctionEditText.hasFocus() && inputFunction.length() > 1) {
            Rect rect = new Rect();
            if(null != mFunctionGuide && true == mFunctionGuide.isVisible())
            {
                mFunctionGuide.getView().getGlobalVisibleRect(rect);
                // Turns the screen-space bottom into the guide's height, which the auto-complete
                // uses as its top margin.
                rect.bottom = rect.bottom - rect.top;
            }
            else
            {
                mMainFunctionEditText.getGlobalVisibleRect(rect);
                // With no guide, the auto-complete takes a top margin of 0.
                rect.bottom = 0;
            }
            // Only the trailing word is used for filtering; for "=A1+su" it is "su".
            String inputFunc = subStringInputFunction(inputFunction);
            mFunctionAutoComplete.updateView(inputFunc, rect);
        } else {
            mFunctionAutoComplete.hide();
        }
    }

    public void checkFunctionGuide(String inputFunction) {
        if(null == mFunctionGuide)
            return;

        if(true == mSheetEditorFragment.GetFunctionStatus() && true == mMainFunctionEditText.hasFocus() && inputFunction.length() > 1) {
            Rect rect = new Rect();
            mMainFunctionEditText.getGlobalVisibleRect(rect);
            // The guide gets the whole input because it looks for the function name before the
            // first "(".
            mFunctionGuide.updateView(inputFunction, rect);
        } else {
            mFunctionGuide.hide();
        }
    }

    /**
     * Uses the same placement rule as checkFunctionAutoComplete, but only while the auto-complete
     * is visible.
     */
    private void updateFunctionAutoCompleteRect() {
        if(null != mFunctionAutoComplete && true == mFunctionAutoComplete.isVisible())
        {
            Rect rect = new Rect();
            if(null != mFunctionGuide && true == mFunctionGuide.isVisible())
            {
                mFunctionGuide.getView().getGlobalVisibleRect(rect);
                rect.bottom = rect.bottom - rect.top;
            }
            else
            {
                mMainFunctionEditText.getGlobalVisibleRect(rect);
                rect.bottom = 0;
            }
            mFunctionAutoComplete.updateRect(rect);
        }
    }

    public void hideAllFuntionHelper() {
        if(null != mFunctionAutoComplete && true == mFunctionAutoComplete.isVisible())
            mFunctionAutoComplete.hide();
        if(null != mFunctionGuide && true == mFunctionGuide.isVisible())
            mFunctionGuide.hide();
    }

    /**
     * Returns the text from the trailing letter run onward. When getLastWordStartPoint gives 0, it
     * returns the whole string: "=A1+" and "sum" both come back unchanged.
     */
    public static String subStringInputFunction(String cellFormat) {
        if(cellFormat == null || cellFormat.length() == 0)
            return cellFormat;

        int pos = getLastWordStartPoint(cellFormat);
        return cellFormat.substring(pos);
    }

    /**
     * The complement of subStringInputFunction. For "=A1+su" it returns "=A1+", and for "=A1+" it
     * returns "".
     */
    public static String subStringRemoveLastWord(String cellFormat) {
        if(cellFormat == null || cellFormat.length() == 0)
            return cellFormat;

        int pos = getLastWordStartPoint(cellFormat);
        return cellFormat.substring(0, pos);
    }

    /**
     * Returns the index where the trailing run of letters starts, or 0 when the last character is
     * not a letter. For "=A1+su" (length 6), the loop steps back over "u" and "s", stops at "+",
     * and returns 4.
     */
    private static int getLastWordStartPoint(String strInput) {
        int currentCpNaturally = strInput.length();

        int lastCp = strInput.codePointAt(currentCpNaturally - 1);
        if(!isEnglishChar(lastCp)) {
            return 0;
        }

        currentCpNaturally = strInput.length();
        for(int i = currentCpNaturally; i > 0; --i) {
            if(isEnglishChar(strInput.codePointAt(i-1)))
                --currentCpNaturally;
            else
                break;
        }

        if(currentCpNaturally == strInput.length())
            currentCpNaturally = 0;

        return currentCpNaturally;
    }

    /**
     * Only A–Z and a–z count. Digits and other characters end a word, so "=LOG10" gives 0 because
     * it ends in "0".
     */
    private static boolean isEnglishChar(int ch) {
        if((ch >= "a".codePointAt(0) && ch <= "z".codePointAt(0)) ||
                (ch >= "A".codePointAt(0) && ch <= "Z".codePointAt(0)))
            return true;
        return false;
    }

    /**
     * Implemented by the controller so the guide can ask for the auto-complete popup to be
     * repositioned.
     */
    public interface OnFuncHelperUpdateRectListener {
        void onUpdateRect();
    }
}
