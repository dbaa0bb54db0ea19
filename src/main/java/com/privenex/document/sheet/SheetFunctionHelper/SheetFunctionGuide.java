/*
 * Shows a tooltip with the format of the function named before the first "(" in the formula, and
 * bolds the part for the argument being typed. It loads the same pair of name and format arrays as
 * the auto-complete and attaches its view, hidden, to the document layout. updateView strips a
 * leading "=" and calls checkAndSetGuideText, which fills mGuideText and the bold range. It then
 * sets the text with a bold span and shows the view, or hides it when no function matched. Each
 * show, and each hide that actually changes visibility, notifies the listener so the controller
 * can move the auto-complete popup relative to this view.
 */
package com.privenex.document.sheet.SheetFunctionHelper;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.polarisoffice6.R;

public class SheetFunctionGuide {

    private Activity                                           mActivity;
    private SheetEditorFragment                                mSheetEditorFragment;
    private View                                               mGuideView;
    private TextView                                           mGuideTextView;

    /**
     * Set by the controller through setUpdateRectListener. Both show and hide check it for null
     * before calling it.
     */
    private SheetFunctionHelperController.OnFuncHelperUpdateRectListener mUpdateRectListener;

    private String[]                                           mArrFuncName;
    private String[]                                           mArrFuncFormat;

    /**
     * mStartBoldPos and mEndBoldPos below are offsets into this text. A range of 0 to 0 means
     * nothing is bolded.
     */
    private String                                             mGuideText;
    private int                                                mStartBoldPos;
    private int                                                mEndBoldPos;


    SheetFunctionGuide(SheetEditorFragment sheetEditorFragment) {
        mSheetEditorFragment = sheetEditorFragment;
        mActivity = mSheetEditorFragment.getActivity();

        mArrFuncName = mSheetEditorFragment.getResources().getStringArray(R.array.all);
        mArrFuncFormat = mSheetEditorFragment.getResources().getStringArray(R.array.sub_all);

        createView();
    }

    private void createView() {
        mGuideView = View.inflate(mActivity, R.layout.popover_function_guide, null);

        mGuideTextView = (TextView) citrix.android.view.View.findViewById(mGuideView, R.id.textview_guide);
        // Tapping the guide dismisses it.
        mGuideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        RelativeLayout parentView = (RelativeLayout) mSheetEditorFragment.findViewById(R.id.docViewLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parentView.addView(mGuideView, lp);

        hide();
    }

    void updateView(String guideText, Rect rect) {
        if (mGuideTextView == null)
            return;

        String strInputFunction = guideText;
        if(strInputFunction.startsWith("="))
            strInputFunction = strInputFunction.substring(1);

        if (checkAndSetGuideText(strInputFunction)) {

            // The EDITABLE buffer type lets spans be set through getEditableText. clearSpans
            // removes the bold from the previous update.
            mGuideTextView.setText(mGuideText, TextView.BufferType.EDITABLE);
            mGuideTextView.getEditableText().clearSpans();

            StyleSpan cs = new StyleSpan(android.graphics.Typeface.BOLD);
            // When start equals end, as in the 0 to 0 case, the span covers no characters.
            if(mStartBoldPos <= mEndBoldPos)
                mGuideTextView.getEditableText().setSpan(cs, mStartBoldPos, mEndBoldPos, 0);

            // Only the horizontal margin follows rect; the vertical position is left to the
            // layout.
            RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams)mGuideView.getLayoutParams();
            parentLayoutParams.leftMargin = rect.left;
            mGuideView.setLayoutParams(parentLayoutParams);

            show();
        } else {
            hide();
        }
    }

    public View getView() { return mGuideView; }

    /**
     * Returns false when there is no "(" or the text before it matches no function name ignoring
     * case. Otherwise it stores the format text and the bold range and returns true. Only the
     * first "(" counts, so for "SUM(ABS(" the name is "SUM".
     */
    private boolean checkAndSetGuideText(String s) {
        int startBracketPos = s.indexOf('(');

        if(s.length() == 0 || startBracketPos == -1) {
            return false;
        }

        String functionString = s.substring(0, startBracketPos);
        String guideText = null;

        if(TextUtils.isEmpty(functionString)) {
            return false;
        }

        int functionIndex;
        for(functionIndex = 0; functionIndex < mArrFuncName.length; ++functionIndex) {
            if(mArrFuncName[functionIndex].equalsIgnoreCase(functionString)) {
                guideText = mArrFuncFormat[functionIndex];
                break;
            }
        }

        // no function with this name
        if(functionIndex == mArrFuncName.length) {
            return false;
        }

        mGuideText = guideText;

        // The caret must lie after the "(" and element 1 must be within s. If either fails, the
        // guide still shows, with no bold.
        int[] argsPosInfo = mSheetEditorFragment.onGetFormulaFieldSelection();
        if(startBracketPos >= argsPosInfo[0] || argsPosInfo[1] > s.length()) {
            mStartBoldPos = 0;
            mEndBoldPos = 0;
            return true;
        }

        // Counting commas from "(" up to element 1 gives a zero-based argument index. For
        // "SUM(A1,B2" with element 1 at 9, args is "(A1,B2", so the index is 1.
        String args = s.substring(startBracketPos, argsPosInfo[1]);

        // 인자갯수 세기
        int argCount = 0;
        for(int i = 0; i < args.length(); ++i) {
            if(args.charAt(i) == ',')
                ++argCount;
        }

        // For index 0, the start stays at the input offset just after "(". This lines up with the
        // guide text when that text begins with the same name and "(", and the end is the first
        // "," or ")".
        int pos = startBracketPos + 1;
        int targetArgPos = argCount;
        int match = 0;
        boolean bDone = false;

        if(targetArgPos == 0)
            bDone = true;

        int startPos = pos;
        int endPos = pos;
        // Counts commas in the guide until the target is reached, then ends at the next "," or
        // ")". For a guide "SUM(number1,number2,...)" and target 1, the comma at 11 sets start 12
        // and the comma at 19 sets end 19, bolding "number2".
        for(int j = 0; j < guideText.length(); ++j) {
            if(guideText.charAt(j) == ',') {
                if(bDone) {
                    endPos = j;
                    break;
                }
                ++match;
                if(match == targetArgPos) {
                    bDone = true;
                    startPos = j + 1;
                }
            } else if(bDone && guideText.charAt(j) == ')') {
                endPos = j;
                break;
            }
        }

        // More commas were typed than the guide contains, so the text is shown with nothing
        // bolded.
        if(match < targetArgPos) {
            mStartBoldPos = 0;
            mEndBoldPos = 0;
            return true;
        }

        mStartBoldPos = startPos;
        mEndBoldPos = endPos;

        return true;
    }

    /**
     * Notifies the listener even if the view was already visible.
     */
    public void show() {
        if(null != mGuideView) {
            mGuideView.setVisibility(View.VISIBLE);
            if(null != mUpdateRectListener)
                mUpdateRectListener.onUpdateRect();
        }
    }

    public void hide() {
        if(null != mGuideView) {
            // The listener is notified only when visibility actually changes.
            if(true == isVisible()) {
                mGuideView.setVisibility(View.GONE);
                if(null != mUpdateRectListener)
                    mUpdateRectListener.onUpdateRect();
            }
        }
    }

    public boolean isVisible() {
        if(null != mGuideView)
        {
            if(View.VISIBLE == mGuideView.getVisibility())
                return true;
        }
        return false;
    }

    void setUpdateRectListener(SheetFunctionHelperController.OnFuncHelperUpdateRectListener listener) {
        mUpdateRectListener = listener;
    }
}
