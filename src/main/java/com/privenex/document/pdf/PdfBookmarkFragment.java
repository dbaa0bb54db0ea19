/*
 * Shows a PDF's bookmark tree as a flat, indented list that can be reordered by drag and drop,
 * renamed, or deleted. On start it reads the top-level bookmarks from the engine interface and
 * recursively expands nodes into mTocDataSet, which the drag-and-drop adapter renders. Expand and
 * collapse insert or remove descendants in that list, using each element's level. The fragment
 * toggles between a move mode, where taps jump to a bookmark or open a link, and a delete mode,
 * where taps rename and checks select items, updating the action bar to match. A broadcast
 * receiver finishes the activity when a close broadcast carries the same INTCMD value the activity
 * was started with.
 */
package com.privenex.document.pdf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import citrix.android.app.Activity;

import draleVel.android.content.BroadcastReceiver;

import com.privenex.base.BaseFragment;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.RenameBookmarkDialog;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;

/**
 * Receives action bar button presses through onActionBarEvent; the list view reports taps, checks,
 * expands and drags through mPdfBookmarkDragNDropListener.
 */
public class PdfBookmarkFragment extends BaseFragment implements EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener {
    protected PhEditActionBar mActionBar;

    /**
     * Read from the hosting activity's intent on each initFragment, -1 when absent;
     * CloseActionReceiver compares incoming close broadcasts against it.
     */
    protected int mInternalCmdType = 0;
    private CloseActionReceiver m_oCloseReceiver = null;

    /**
     * Bookmark tree flattened in display order: each child directly follows its parent, and its
     * depth is held in its level; this list is handed to the adapter as its items.
     */
    private ArrayList<PdfTreeElement> mTocDataSet = new ArrayList<PdfTreeElement>();
    protected Intent mIntent = null;
    /**
     * Starts in move mode; changeMode flips it, and the action bar, adapter and list view are
     * switched with it.
     */
    private int mMode = BOOKMARK_MANAGER_MODE.MOVE_MODE;
    private int mRequestCode;

    private PdfBookmarkDragNDropListView mTocListView;
    private PdfBookmarkDragNDropAdapter mBookmarkDragNDropAdapter;


    public boolean isDeleteMode() {
        if(mMode == BOOKMARK_MANAGER_MODE.DELETE_MODE) {
            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.pdf_tableofcontent_listview_fragment, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        initFragment();
    }

    /**
     * Runs on every onStart, so the action bar, adapter and close receiver are each guarded by a
     * null check and created once, while layout visibility, the add-button state and INTCMD are
     * refreshed every time.
     */
    public void initFragment() {

        if(mActionBar == null) {
            mActionBar = new PhEditActionBar(getActivity(), this, ActionBarDefine.ActionBarType.BOOKMARK, GUIStyleInfo.StyleType.ePDF);
            mActionBar.show();
        }


        LinearLayout listLayout = (LinearLayout)citrix.android.view.View.findViewById(getView(), R.id.pdf_toc_list_layout);
        FrameLayout emptyLayout = (FrameLayout)citrix.android.view.View.findViewById(getView(), R.id.pdf_toc_empty_layout);

        // Handle 0L addresses the root, so this is the number of top-level bookmarks; zero shows
        // the empty layout instead of the list.
        int pageCount = EvInterface.getInterface().IGetPDFBookmarkCount(0L); // root

        if(pageCount > 0) {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            mTocListView = (PdfBookmarkDragNDropListView)citrix.android.view.View.findViewById(getView(), R.id.toc_list_view);

            // Top 레벨의 인자를 가져온다
            if(mBookmarkDragNDropAdapter == null) {
                // Only filled while the adapter is still null, so a later onStart does not append
                // the tree a second time.
                initialRoot(pageCount);

                mBookmarkDragNDropAdapter = new PdfBookmarkDragNDropAdapter(getActivity());
                mBookmarkDragNDropAdapter.initResources(R.layout.pdf_tableofcontent_item);
                mBookmarkDragNDropAdapter.setListItems(mTocDataSet);
                mBookmarkDragNDropAdapter.setSelectedPosition(0);

                mTocListView.setPdfBookmarkDragNDropListener( mPdfBookmarkDragNDropListener );
                mTocListView.setIndicatorView( citrix.android.view.View.findViewById(getView(), R.id.pdf_list_indicator) );

                mTocListView.setAdapter(mBookmarkDragNDropAdapter);
                mTocListView.setDividerHeight(0);
                mTocListView.setSelector(R.drawable.list_item_pressed_selector_pdf);
            }

            // The edit button is enabled only when the PDF can be saved, annotations may be added
            // and the read-only configuration is off.
            boolean bAddVisible = EvInterface.getInterface().IIsPDFSaveAble() && EvInterface.getInterface().IIsPDFAddnoteAble() && !B2BConfig.USE_ReadOnly() ? true : false;
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_edit, bAddVisible);
        }
        else {

            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }


        mInternalCmdType = citrix.android.content.Intent.getIntExtra(getActivity().getIntent(), "INTCMD", -1);

        //Close Receiver 등록
        if(m_oCloseReceiver == null) {
            // Registered once; onDestroy unregisters it.
            m_oCloseReceiver = new CloseActionReceiver();
            IntentFilter oFilter = new IntentFilter();
            oFilter.addAction( "com.privenex.polarisoffice7.CLOSE" );
            Activity.registerReceiver(getActivity(), m_oCloseReceiver, oFilter);
        }
    }

    /**
     * The item array is pre-filled with objects obtained from the engine so the list call has
     * instances to write into; each non-null entry is wrapped, appended at the end, and
     * immediately expanded so its descendants follow it.
     */
    private void initialRoot(int childcount) {
        EV.PDF_BOOKMARK_LIST_ITEM mList[] = new EV.PDF_BOOKMARK_LIST_ITEM[childcount];

        for(int i=0; i< mList.length; i++) {
            mList[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
        }


        EvInterface.getInterface().IGetPDFBookmarkList(0L, mList.length, mList);

        for(int i=0; i< childcount; i++) {
            if(mList[i] != null) {

                PdfTreeElement tree = new PdfTreeElement(mList[i]);

                mTocDataSet.add(tree);

                expand(tree);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in initFragment.
        Activity.unregisterReceiver(getActivity(), m_oCloseReceiver);
        super.onDestroy();
    }

    /**
     * Inserts the children of treeElement directly after it, one level deeper, and recurses into
     * any child that has children of its own, leaving the element marked expanded.
     */
    private void expand(PdfTreeElement treeElement) {

        treeElement.setExpanded(true);

        int level = treeElement.getLevel() + 1;
        int index = mTocDataSet.indexOf(treeElement);

        int childCount = EvInterface.getInterface().IGetPDFBookmarkCount(treeElement.getItem());

        // Objects are supplied up front because the engine fills them in place rather than
        // returning new ones.
        EV.PDF_BOOKMARK_LIST_ITEM mList[] = new EV.PDF_BOOKMARK_LIST_ITEM[childCount];

        for(int i=0; i< mList.length; i++) {
            mList[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
        }

        EvInterface.getInterface().IGetPDFBookmarkList(treeElement.getItem(), 0, mList);

        // Going from last to first while always inserting at index + 1 keeps the engine's order:
        // children A, B, C go in as C, then B before C, then A before B, giving A, B, C. Each
        // child's descendants are inserted right after it, ahead of later siblings.
        for(int i=childCount - 1; i >= 0; i--) {
            if(mList[i] != null) {

                PdfTreeElement tree = new PdfTreeElement(mList[i]);

                // A child whose handle is 0L ends the whole method, so children with lower indices
                // are not added.
                if(tree.getItem() == 0L)
                    return;
                tree.setLevel(level);
                tree.setExpanded(false);

                mTocDataSet.add(index + 1, tree);

                if(EvInterface.getInterface().IGetPDFBookmarkCount(tree.getItem()) > 0) {
                    expand(tree);
                }
            }
        }
    }

    /**
     * Removes the consecutive entries after treeElement whose level is greater than its own,
     * stopping at the first entry at the same or a shallower level. Example: a level 1 parent at
     * index 4 with entries at 5 and 6 of levels 2 and 3 and a level 1 entry at 7 loses entries 5
     * and 6.
     */
    private void collapse(PdfTreeElement treeElement) {
        treeElement.setExpanded(false);

        int startIndex = mTocDataSet.indexOf(treeElement);
        ArrayList< PdfTreeElement > removeList = new ArrayList< PdfTreeElement >();

        for(int index = startIndex + 1; index < mTocDataSet.size(); index++) {
            if( treeElement.getLevel() >= mTocDataSet.get(index).getLevel() ) {
                break;
            }
            removeList.add( mTocDataSet.get( index ) );
        }

        mTocDataSet.removeAll(removeList);
    }

    public void setIntent( Intent intent ) {
        this.mIntent = intent;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return this.mRequestCode;
    }


    /**
     * Move to delete: the done button shows the delete icon, the side button becomes an unchecked
     * select-all, and the title shows zero selected. Delete to move: the done button is hidden,
     * the edit button's visibility is recomputed, the title and tooltip are restored, and every
     * selection is cleared.
     */
    public void changeMode() {
        if( mMode == BOOKMARK_MANAGER_MODE.MOVE_MODE ) {
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_DONE_BTN, R.drawable.title_ico_delete_n);

            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_uncheck_n, true);
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, String.format(getString(R.string.fm_msg_item_select_plural), 0));
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.dm_select_all);

            mMode = BOOKMARK_MANAGER_MODE.DELETE_MODE;

            mBookmarkDragNDropAdapter.setListManagerMode( BOOKMARK_MANAGER_MODE.DELETE_MODE );
            mBookmarkDragNDropAdapter.setListManagerMode( mMode );
            mTocListView.setListManagerMode( mMode );

        }
        else {
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.SET_DONE_BTN_GONE, R.drawable.title_ico_edit);

            boolean bAddVisible = EvInterface.getInterface().IIsPDFSaveAble() && EvInterface.getInterface().IIsPDFAddnoteAble() && !B2BConfig.USE_ReadOnly() ? true : false;
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_edit, bAddVisible);

            String title = getString(R.string.dm_bookmark);
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, title );
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.cm_btn_delete);

            mMode = BOOKMARK_MANAGER_MODE.MOVE_MODE;

            mBookmarkDragNDropAdapter.setListManagerMode( BOOKMARK_MANAGER_MODE.MOVE_MODE );
            mBookmarkDragNDropAdapter.setListManagerMode( mMode );
            mTocListView.setListManagerMode( mMode );


            mBookmarkDragNDropAdapter.unSelectAll();
        }

    }

    /**
     * Title shows the current selected count; when everything is selected the button shows a check
     * and its tooltip offers deselection, otherwise it offers select all.
     */
    private void updateActionbarSelectIcon() {
        mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, String.format(getString(R.string.fm_msg_item_select_plural), mBookmarkDragNDropAdapter.getSelectedListCount()));

        if( mBookmarkDragNDropAdapter.isAllSelected() ) {
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_check_n, true);
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.fm_msg_deselect_all);
        }
        else {
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_uncheck_n, true);
            mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.dm_select_all);
        }
    }

    /**
     * Rebuilds the list from the engine after the adapter has changed bookmarks; with no top-level
     * bookmarks the list stays empty.
     */
    private void OnUpdateList() {
        mBookmarkDragNDropAdapter.clearListItems();

        int pageCount = EvInterface.getInterface().IGetPDFBookmarkCount(0L);

        if( pageCount > 0 ) {
            initialRoot(pageCount);
        }
    }

    @Override
    public void onActionBarEvent(int actionId) {

        if(mMode == BOOKMARK_MANAGER_MODE.MOVE_MODE) {
            changeMode();
        }
        else {
            // delete selected bookmarks
            if(actionId == 8229) {

                mBookmarkDragNDropAdapter.removeSelectedList();
                int pageCount = EvInterface.getInterface().IGetPDFBookmarkCount(0L);

                // Deleting the last bookmark closes the screen, through the activity when
                // fragments are in use and through the base class finish otherwise.
                if(pageCount == 0) {
                    if(CMModelDefine.B.USE_FRAGMENT()) {
                        if(getActivity() != null)
                            getActivity().finish();
                    } else {
                        finish();
                    }
                }
                else {

                    // Rebuilt from the engine so the displayed tree reflects the removal.
                    OnUpdateList();

                    mBookmarkDragNDropAdapter.notifyDataSetChanged();
                    updateActionbarSelectIcon();
                }
            }
            // select or unselect all
            else if(actionId == 8230) {
                mBookmarkDragNDropAdapter.selecteOrUnselecteAll();
                mBookmarkDragNDropAdapter.notifyDataSetChanged();
                updateActionbarSelectIcon();
            }
        }
    }

    /**
     * Bridges list view gestures to the adapter and the tree operations above; each change is
     * followed by notifyDataSetChanged so rows redraw.
     */
    private PdfBookmarkDragNDropListView.PdfBookmarkDragNDropListener mPdfBookmarkDragNDropListener = new PdfBookmarkDragNDropListView.PdfBookmarkDragNDropListener() {

        @Override
        public void onPrepareDrag(int position) {

            if( mBookmarkDragNDropAdapter instanceof PdfBookmarkDragNDropAdapter ) {
                mBookmarkDragNDropAdapter.setSelectedPosition(position);
                mBookmarkDragNDropAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onStopDrag(View itemView) {
            if(itemView != null) {
                mBookmarkDragNDropAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDrop(int from, int to, boolean bDropParent) {

            if( mBookmarkDragNDropAdapter instanceof PdfBookmarkDragNDropAdapter ) {

                // The adapter applies the move, and then the whole list is rebuilt from the engine
                // so levels and nesting match the new structure.
                mBookmarkDragNDropAdapter.onDrop(from, to, bDropParent);
                OnUpdateList();
                mBookmarkDragNDropAdapter.notifyDataSetChanged();

            }
        }

        @Override
        public void onSelect(View v, int position) {

            // In delete mode a tap renames the bookmark instead of navigating.
            if(mMode == BOOKMARK_MANAGER_MODE.DELETE_MODE) {
                onRename(position);

            } else {
                PdfTreeElement toc = mBookmarkDragNDropAdapter.getItem(position);

                // 해당 북마크 페이지로 이동한다.
                if(toc.getBookmarkType() == 3 && toc.getUrl() != null) {
                    // Type 3 with a URL opens the link with a VIEW intent; type 0 jumps to the
                    // bookmark in the document.
                    String urlPath = toc.getUrl();

                    Intent browseIntent = citrix.android.content.Intent.createObject("android.intent.action.VIEW");
                    citrix.android.content.Intent.setData(browseIntent, Uri.parse(urlPath));
                    try {
                        startActivity(browseIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app opens the link; the tap does nothing.
                    }
                }
                else
                    if(toc.getBookmarkType() == 0) {
                        EvInterface.getInterface().IGotoPDFBookmark(toc.getItem());
                }

                // Reached for every tap in move mode, so the activity closes even when no app
                // handles the link or the type is neither 3 nor 0.
                getActivity().finish();
            }
        }

        @Override
        public void onExpand(View v, int position) {

            // Tapping the expander toggles the node: an expanded node is collapsed, otherwise its
            // children are loaded.
            PdfTreeElement treeItem = mBookmarkDragNDropAdapter.getItem(position);

            if (treeItem.isExpanded())
                collapse(treeItem);
            else
                expand(treeItem);

            mBookmarkDragNDropAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCheck(View v, int position) {

            // Checks are ignored in move mode; in delete mode they toggle selection and refresh
            // the count in the title.
            if(mMode == BOOKMARK_MANAGER_MODE.DELETE_MODE) {
                mBookmarkDragNDropAdapter.onCheck(position);
                mBookmarkDragNDropAdapter.notifyDataSetChanged();
                updateActionbarSelectIcon();
            }
        }
    };

    /**
     * Called by the rename dialog with the position it was given, so the new title lands on the
     * row that was tapped.
     */
    RenameBookmarkDialog.OnRenameBookmark mRenameCallback = new RenameBookmarkDialog.OnRenameBookmark() {
        @Override
        public void onSetName(int position, String title) {
            mBookmarkDragNDropAdapter.setRename(position, title);
            mBookmarkDragNDropAdapter.notifyDataSetChanged();
        }
    };

    private void onRename(int position) {
        PdfTreeElement toc = mBookmarkDragNDropAdapter.getItem(position);
        // Passes the row position and its current title so the dialog can prefill the name and
        // report back to mRenameCallback.
        onDialog(DialogViewType.PDF_BOOKMARK_RENAME, position, toc.getTitle(), mRenameCallback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false for every event, reporting none as consumed.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Finishes the activity only when the broadcast's INTCMD equals the value read at start; when
     * both are missing, both default to -1 and match.
     */
    public class CloseActionReceiver extends BroadcastReceiver {

        @Override
        public void ctx_onReceive(Context context, Intent intent) {

            String oAction = citrix.android.content.Intent.getAction(intent);
            if (oAction != null) {

                if (oAction.equals( "com.privenex.polarisoffice7.CLOSE" )) {

                    int intcmdExtra = citrix.android.content.Intent.getIntExtra(intent, "INTCMD", -1);

                    if(intcmdExtra == mInternalCmdType) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Values stored in mMode and passed to the adapter and list view.
     */
    interface BOOKMARK_MANAGER_MODE {
        public static final int MOVE_MODE = 1;
        public static final int DELETE_MODE = 2;
    }

}
