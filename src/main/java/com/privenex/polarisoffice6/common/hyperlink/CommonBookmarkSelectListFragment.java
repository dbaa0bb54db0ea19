/*
 * Fragment that lists bookmark names with one radio selection and returns the chosen position. On
 * phones, onStart builds the view once from the hosting activity's intent and shows an action bar.
 * On other devices the host must call setIntent and setRequestCode, then call initView itself.
 * Names arrive as an ArrayList extra or a String array extra; with none, the empty layout stays
 * visible. A click on a row updates mSelectedPosition, and any action bar event returns it. On
 * phones it goes back as the activity result. Elsewhere it goes to the insert hyperlink fragment
 * or to the activity's dialog result path.
 */
package com.privenex.polarisoffice6.common.hyperlink;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFragment;
import com.privenex.util.Utils;

import java.util.Arrays;
import java.util.List;

public class CommonBookmarkSelectListFragment extends PLFragment  implements PhTitleViewActionBar.ActionItemListener {

    private List<String> mListString;
    /**
     * True when there are no names; the result then carries no position extra.
     */
    private boolean mIsEmptyBookmark;
    /**
     * Read from the extras in initView with a default of 0, then replaced on each row click.
     */
    private int mSelectedPosition;
    private int mRequestCode;
    /**
     * Reset in onCreateView so a recreated view is built again, and set in onStart so repeated
     * starts do not rebuild it.
     */
    private boolean mViewInitialized;
    protected Intent mIntent = null;
    protected PhViewActionBar mActionBar;

    public interface BOOKMARK_SELECT_LIST_EXTRA_VALUE {
        String INT_SELECTED_POSITION = "bookmark_select_list_int_selected_position";
    }

    public interface BOOKMARK_SELECT_LIST_REQUEST_CODE {
        /**
         * SheetBookmarkTabContent sends WORD_SHEET_SELECTED_POSITION, and getRequestCode returns
         * the code set through setRequestCode.
         */
        int SLIDE_SELECTED_POSTION = 1;
        int WORD_SHEET_SELECTED_POSITION = 2;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a fresh instance mListString is still null here, so this starts true until initView
        // recomputes it.
        mIsEmptyBookmark = (mListString == null || mListString.size() == 0) ;
        mViewInitialized = false;
        return inflater.inflate(R.layout.hyperlink_select_bookmark_empty_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the phone path builds the view automatically; elsewhere initView waits for the
        // host.
        if(Utils.isPhone(getActivity()) && !mViewInitialized) {
            mViewInitialized = true;
            initView();
        }
    }

    public void initView()
    {
        int docType = GUIStyleInfo.StyleType.eCOMMON.getInt();
        int actionBarTitleId = 0;

        String[] lists = null;
        // Phones read the hosting activity's intent; otherwise the extras come from mIntent, which
        // setIntent must supply first.
        if(Utils.isPhone(getActivity())) {
            actionBarTitleId = citrix.android.content.Intent.getIntExtra(getActivity().getIntent(), BaseBookmarkTabContent.BOOKMARK_TAB_CONTENT_EXTRA_VALUE.INT_ACTION_BAR_TITLE_ID, 0);
            mSelectedPosition = citrix.android.content.Intent.getIntExtra(getActivity().getIntent(), BaseBookmarkTabContent.BOOKMARK_TAB_CONTENT_EXTRA_VALUE.INT_SELECTED_POSITION, 0);
            mListString = citrix.android.content.Intent.getStringArrayListExtra(getActivity().getIntent(), BaseBookmarkTabContent.BOOKMARK_TAB_CONTENT_EXTRA_VALUE.STRING_ARRAY_LIST);
            lists = citrix.android.content.Intent.getStringArrayExtra(getActivity().getIntent(), BaseBookmarkTabContent.BOOKMARK_TAB_CONTENT_EXTRA_VALUE.STRING_LISTS);
            docType = citrix.android.content.Intent.getIntExtra(getActivity().getIntent(), "style_type", GUIStyleInfo.StyleType.eCOMMON.getInt());
        }  else {
            actionBarTitleId = citrix.android.content.Intent.getIntExtra(mIntent, BaseBookmarkTabContent.BOOKMARK_TAB_CONTENT_EXTRA_VALUE.INT_ACTION_BAR_TITLE_ID, 0);
            mSelectedPosition = citrix.android.content.Intent.getIntExtra(mIntent, BaseBookmarkTabContent.BOOKMARK_TAB_CONTENT_EXTRA_VALUE.INT_SELECTED_POSITION, 0);
            mListString = citrix.android.content.Intent.getStringArrayListExtra(mIntent, BaseBookmarkTabContent.BOOKMARK_TAB_CONTENT_EXTRA_VALUE.STRING_ARRAY_LIST);
            lists = citrix.android.content.Intent.getStringArrayExtra(mIntent, BaseBookmarkTabContent.BOOKMARK_TAB_CONTENT_EXTRA_VALUE.STRING_LISTS);
            docType = citrix.android.content.Intent.getIntExtra(mIntent, "style_type", GUIStyleInfo.StyleType.eCOMMON.getInt());
        }

        // The ArrayList extra wins, and the String array is wrapped as a fixed-size list only when
        // that extra is absent.
        if( mListString == null )
            mListString = Arrays.asList(lists);
        mIsEmptyBookmark = (mListString == null || mListString.size() == 0);

        // The action bar is only built on phones, titled from the title id extra and styled from
        // "style_type".
        if(Utils.isPhone(getActivity()))
        {
            GUIStyleInfo.StyleType styleType = GUIStyleInfo.convertDocTypeToStyleType(docType);
            mActionBar = new PhEditActionBar(getActivity(), this,
                    ActionBarDefine.ActionBarType.COMMON_BOOKMARK_SELECT_LIST, styleType);

            mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, actionBarTitleId);
            mActionBar.show();
        }

        // With names present the list replaces the empty layout; otherwise the empty layout stays.
        if(mIsEmptyBookmark == false) {
            initListView();
        }
    }


    @Override
    public void onActionBarEvent(int actionID) {
        Intent resultIntent = citrix.android.content.Intent.createObject();

        // The position extra is left out when the list is empty, so the receiver finds no
        // position.
        if(mIsEmptyBookmark == false)
            citrix.android.content.Intent.putExtra(resultIntent, BOOKMARK_SELECT_LIST_EXTRA_VALUE.INT_SELECTED_POSITION, mSelectedPosition);

        if(Utils.isPhone(getActivity())) {
            getActivity().setResult(CommonActivity.RESULT_OK, resultIntent);
            getActivity().finish();
        } else {
            // On non-phone devices the result is delivered directly with the stored request code.
            // It goes to the insert hyperlink fragment when the activity holds one, otherwise to
            // the activity's dialog result method.
            InsertHyperlinkFragment mFragment = (InsertHyperlinkFragment) getActivity().getFragmentManager().findFragmentById(R.id.insert_hyperlink_fragment);
            if(mFragment != null) {
                mFragment.onActivityResult(getRequestCode(), CommonActivity.RESULT_OK, resultIntent);
            } else {
                ((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode(), CommonActivity.RESULT_OK, resultIntent);
            }
        }
    }

    private void initListView() {

        // The empty layout is hidden before the list is shown.
        LinearLayout emptyListLayout = (LinearLayout) citrix.android.view.View.findViewById(getView(), R.id.bookmark_ll_empty);
        emptyListLayout.setVisibility(View.GONE);

        final BookmarkSelectListAdapter adapter = new BookmarkSelectListAdapter(getActivity() , R.id.text_view, mListString);
        int docType = GUIStyleInfo.StyleType.eCOMMON.getInt();
        if(Utils.isPhone(getActivity())) {
            docType = citrix.android.content.Intent.getIntExtra(getActivity().getIntent(), "style_type", GUIStyleInfo.StyleType.eCOMMON.getInt());
        }  else  {
            docType = citrix.android.content.Intent.getIntExtra(mIntent, "style_type", GUIStyleInfo.StyleType.eCOMMON.getInt());
        }

        // Maps "style_type" to the adapter style: 2 sheet, 3 slide, 5 PDF, anything else common.
        // This runs before setAdapter so rows inflate with the matching radio image.
        switch(docType) {
            case 2:
                adapter.setStyleType(GUIStyleInfo.StyleType.eSheet);
                break;
            case 3:
                adapter.setStyleType(GUIStyleInfo.StyleType.eSlide);
                break;
            case 5:
                adapter.setStyleType(GUIStyleInfo.StyleType.ePDF);
                break;
            default:
                adapter.setStyleType(GUIStyleInfo.StyleType.eCOMMON);
        }
        adapter.setSelectedPosition(mSelectedPosition);

        ListView listView = (ListView) citrix.android.view.View.findViewById(getView(), android.R.id.list);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                mSelectedPosition  = position;

                adapter.setSelectedPosition(position);
                // The refresh is posted to the view, so the list redraws after the click callback
                // returns rather than inside it.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Must be called before initView on non-phone devices; until then mIntent is null.
     */
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }
    /**
     * Returns 0 if setRequestCode was never called.
     */
    public int getRequestCode()
    {
        return mRequestCode;
    }
}
