/*
 * Shows a popup list of spreadsheet function names that start with the word being typed, and
 * inserts the chosen one into the cell formula. The constructor loads two resource arrays that
 * pair each name with a format. It then inflates the popup and attaches it, hidden, to the
 * document layout. updateView filters the names, refreshes the adapter, moves the popup to the
 * given rect, and shows it only if something matched. Selection and key callbacks track the
 * focused row, so Enter inserts that row and Up on the first row sends focus back to the formula
 * edit field.
 */
package com.privenex.document.sheet.SheetFunctionHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class SheetFunctionAutoComplete implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener {
    private Activity            mActivity;
    private SheetEditorFragment mSheetEditorFragment;

    private RelativeLayout                mParentView;
    private View                          mAutoCompleteView;
    private ListView                      mFunctionListView;

    /**
     * Parallel arrays: mArrFuncFormat[i] is read for every index of mArrFuncName, so the format
     * array must be at least as long as the name array.
     */
    private String[]                      mArrFuncName;
    private String[]                      mArrFuncFormat;

    private FunctionListAdapter           mFunctionListAdapter;
    /**
     * Shared with mFunctionListAdapter. updateView clears and refills this same list, then
     * notifies the adapter, so the list must not be replaced by a new instance.
     */
    private ArrayList<FunctionListItem>   mFunctionListItems;

    /**
     * -1 means no row is selected. onItemSelected and onNothingSelected write it, and onKey reads
     * it.
     */
    private int                           m_nFocusedPosition = -1;

    public SheetFunctionAutoComplete(SheetEditorFragment sheetEditorFragment)
    {
        mSheetEditorFragment = sheetEditorFragment;
        mActivity            = mSheetEditorFragment.getActivity();

        mArrFuncName = mSheetEditorFragment.getResources().getStringArray(R.array.all);
        mArrFuncFormat = mSheetEditorFragment.getResources().getStringArray(R.array.sub_all);
        mFunctionListItems = new ArrayList<FunctionListItem>();

        createView();
    }

    private void createView()
    {
        // Inflated with no parent, so its layout params come from the addView call below.
        mAutoCompleteView = View.inflate(mActivity, R.layout.popover_function_auto_complete, null);

        mFunctionListView = (ListView) citrix.android.view.View.findViewById(mAutoCompleteView, R.id.function_list);
        mFunctionListAdapter = new FunctionListAdapter(mActivity, R.layout.listitem_function_auto_complete, mFunctionListItems);
        mFunctionListView.setAdapter(mFunctionListAdapter);
        mFunctionListView.setOnItemClickListener(this);
        mFunctionListView.setOnItemSelectedListener(this);

        // updateView and updateRect cast the popup's layout params to RelativeLayout.LayoutParams,
        // which depends on this parent being a RelativeLayout.
        mParentView = (RelativeLayout) mSheetEditorFragment.findViewById(R.id.docViewLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mParentView.addView(mAutoCompleteView, lp);

        // A freshly inflated view is visible, so the isVisible check in hide passes and the popup
        // starts as GONE.
        hide();
    }

    /**
     * Rebuilds the match list for the typed word and places the popup at rect. For "=su", the
     * leading "=" is stripped and every name starting with "su" in any case is kept.
     */
    public void updateView(String strInputFunction, Rect rect)
    {
        if(null == mFunctionListItems)
            return;

        mFunctionListItems.clear();

        if(strInputFunction.startsWith("="))
            strInputFunction = strInputFunction.substring(1);

        // An empty word leaves the list empty, so the popup hides instead of listing every
        // function.
        if(false == strInputFunction.equals("")) {
            for(int i = 0; i < mArrFuncName.length; ++i) {
                if(mArrFuncName[i].toLowerCase().startsWith(strInputFunction.toLowerCase()))
                    mFunctionListItems.add(new FunctionListItem(mArrFuncName[i], mArrFuncFormat[i]));
            }
        }

        if(null != mFunctionListAdapter)
            mFunctionListAdapter.notifyDataSetChanged();

        // The left edge follows rect.left and the top margin is rect.bottom. The controller passes
        // either the guide's height or 0 as rect.bottom.
        RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams)mAutoCompleteView.getLayoutParams();
        parentLayoutParams.leftMargin = rect.left;
        parentLayoutParams.topMargin = rect.bottom;
        mAutoCompleteView.setLayoutParams(parentLayoutParams);

        // show alone would not hide an empty list, so an explicit hide is needed to close a popup
        // that is already open.
        if(0 == mFunctionListItems.size())
            hide();
        else
            show();
    }

    /**
     * Moves the popup without refiltering. The controller calls this when the guide popup appears
     * or disappears.
     */
    public void updateRect(Rect rect)
    {
        RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams)mAutoCompleteView.getLayoutParams();
        parentLayoutParams.leftMargin = rect.left;
        parentLayoutParams.topMargin = rect.bottom;
        mAutoCompleteView.setLayoutParams(parentLayoutParams);
    }

    public void show() {
        if(null != mAutoCompleteView) {
            // An empty list is never made visible.
            if(0 < mFunctionListItems.size())
                mAutoCompleteView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if(null != mAutoCompleteView)
        {
            if(true == isVisible())
                mAutoCompleteView.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        if(null != mAutoCompleteView)
        {
            if(View.VISIBLE == mAutoCompleteView.getVisibility())
                return true;
        }
        return false;
    }

    //AdapterView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Replaces the trailing run of letters in the cell text with the chosen name plus "()".
        // For "=A1+su" and a name SUM, subStringRemoveLastWord gives "=A1+", so the result is
        // "=A1+SUM()". Empty or null text gets a leading "=" instead.
        String strCellFormula = mSheetEditorFragment.getCellText();
        String strInputFunction;

        if(null != strCellFormula && strCellFormula.length() > 0) {
            strInputFunction = SheetFunctionHelperController.subStringRemoveLastWord(strCellFormula) + mFunctionListItems.get(position).getFunctionName() + "()";
        } else {
            strInputFunction = "=" + mFunctionListItems.get(position).getFunctionName() + "()";
        }

        mSheetEditorFragment.insertFunction(strInputFunction);
        hide();
    }

    //AdapterView.OnItemSelectedListener
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        m_nFocusedPosition = i;
    }

    //AdapterView.OnItemSelectedListener
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        m_nFocusedPosition = -1;
    }

    //View.OnKeyListener
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only key-down events are handled; everything else returns false and passes through.
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Up on the top row asks the fragment to focus the main function edit and consumes the
            // key.
            if(i == KeyEvent.KEYCODE_DPAD_UP && m_nFocusedPosition == 0) {
                mSheetEditorFragment.onActivityEvent(PhBaseDefine.ActivityMsg.REQUEST_FOCUS_MAIN_FUNCTION_EDIT, 0, 0, 0, 0);
                return true;
            }
            else if(i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Enter inserts the row tracked in m_nFocusedPosition, exactly as a tap on that
                // row would.
                onItemClick(mFunctionListView, view, m_nFocusedPosition, 0);
                return true;
            }
        }

        return false;
    }

    /**
     * Adapter over the shared match list. Each row displays only the format string, not the bare
     * name.
     */
    class FunctionListAdapter extends ArrayAdapter<FunctionListItem> {
        private int                         mItemLayoutId;
        private ArrayList<FunctionListItem> mItems;

        public FunctionListAdapter(Context context, int itemLayoutId, ArrayList<FunctionListItem> items) {
            super(context, itemLayoutId, items);
            mItems = items;
            mItemLayoutId = itemLayoutId;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // Reuses the recycled row when one is given and inflates a new one only when
            // convertView is null.
            View view = convertView;
            if(view == null) {
                view = View.inflate(mActivity, mItemLayoutId, null);
            }

            TextView tvText = (TextView) citrix.android.view.View.findViewById(view, R.id.functionFormat);
            String strFormat = mItems.get(position).getFunctionFormat();
            tvText.setText(strFormat);

            return view;
        }
    }

    /**
     * Pairs a function name with its format text. Both fields are set once in the constructor.
     */
    class FunctionListItem {
        private String mFunctionName;
        private String mFunctionFormat;

        public FunctionListItem(String strFunctionName, String strFunctionFormat) {
            mFunctionName = strFunctionName;
            mFunctionFormat = strFunctionFormat;
        }

        public String getFunctionName() { return mFunctionName; }
        public String getFunctionFormat() { return mFunctionFormat; }
    }
}
