/*
 * Action bar for the image viewer. The constructor adjusts inherited buttons, setting the left
 * icon and hiding find, free-write and the right menu, and UPDATE_ACTIONBAR_NAME shows the file
 * name of a given path. The file menu popup is built from a fixed icon/string table filtered by
 * B2BConfig flags, with optional user-defined items, and clicks are dispatched by matching the
 * clicked item's text against the table's strings.
 */
package com.privenex.document.viewer;

import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.ListView;

import citrix.android.app.Activity;
import citrix.android.view.View;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhBaseActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ActionbarFileMenuAdapter;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;

import java.util.ArrayList;

public class ImageViewerActionBar extends PhBaseActionBar
{

    public ImageViewerActionBar(EvBaseViewerFragment baseFragment, ActionBarDefine.onActionBarListener listener, String appState)
    {
        super(baseFragment, listener, appState);
        mIbViewLeftMenu.setImageResource(R.drawable.title_ico_edit_image_selector);
        // Overrides the icon set just above when the left menu acts as an exit button.
        if( B2BConfig.USE_LeftMenuAsExit() )
            mIbViewLeftMenu.setImageResource(R.drawable.title_ico_back);
        mIbFind.setVisibility(android.view.View.GONE);
        mIbFreeWrite.setVisibility(android.view.View.GONE);
        mLlActionBar.requestLayout();
        mIbViewRightMenu.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onCommand(ActionBarDefine.ActionBarCmd cmd, Object... arg)
    {
        switch( cmd )
        {
            case UPDATE_ACTIONBAR_NAME:
                // arg[0] must be a String path; only its file-name part becomes the title.
                setTitle(FileUtils.getFileName((String) arg[0]));
                break;
            default:
                super.onCommand(cmd, arg);
        }
    }

    /**
     * Each row is {icon resource, string resource}. setActionbarFileListView selects rows by their
     * index here, so reordering rows changes which configuration flag applies to which item.
     */
    private final int[][] mCmViewerFileMenu = {
            { R.drawable.filemenu_ico_close_selector, R.string.no_string_empty },
            { R.drawable.filemenu_ico_share_selector, R.string.cm_btn_send },
            { R.drawable.filemenu_ico_info_selector, R.string.cm_information },
            { R.drawable.filemenu_ico_exit_selector, R.string.bc_tooltip_close },
    };

    @Override
    protected void setActionbarFileListView()
    {
        ArrayList<Integer> cmMenuIcon = new ArrayList<Integer>();
        ArrayList<String> cmMenuText = new ArrayList<String>();
        ArrayList<Boolean> cmEnable = new ArrayList<Boolean>();

        // Rows 0 and 3 are always added, and rows 1 and 2 only when their flags allow it. Custom
        // items go in just before the exit row. Each branch adds to all three lists, so icon, text
        // and enabled state stay aligned by position.
        for( int i = 0; i < mCmViewerFileMenu.length; i++ )
        {
            if( i == 0 )
            {
                cmMenuIcon.add(mCmViewerFileMenu[i][0]);
                cmMenuText.add(Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
                cmEnable.add(true);
            }
            else if( i == 1 && B2BConfig.USE_SendDocument() && B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE )
            {
                cmMenuIcon.add(mCmViewerFileMenu[i][0]);
                cmMenuText.add(Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
                // 326: send / share item
                cmEnable.add(checkPopoverItemEnable(326));
            }
            else if( i == 2 && B2BConfig.USE_InfoMenu() )
            {
                cmMenuIcon.add(mCmViewerFileMenu[i][0]);
                cmMenuText.add(Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
                cmEnable.add(true);
            }
            else if( i == 3 )
            {
                if( B2BConfig.USE_CustomMoreMenuLeft() )
                {
                    addUserCustomMenu(cmMenuText, cmMenuIcon, cmEnable);
                }
                cmMenuIcon.add(mCmViewerFileMenu[i][0]);
                cmMenuText.add(Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
                cmEnable.add(true);
            }
        }

        // The list view is looked up inside the popup view, so mFileMenuPopupView must already
        // exist when this runs.
        mFileMenuListView = (ListView) View.findViewById(mFileMenuPopupView, R.id.actionbar_file_listview);
        mFileMenuListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mFileMenuListView.setDividerHeight(0);
        mFileMenuListView.setFadingEdgeLength(0);

        final ActionbarFileMenuAdapter mAdapter = new ActionbarFileMenuAdapter(mBaseActivity, cmMenuIcon, cmMenuText, cmEnable);
        mFileMenuListView.setAdapter(mAdapter);

        mFileMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id)
            {

                // Items are told apart by text, not position, because skipped rows and custom
                // items shift positions away from table indices.
                String strItemText = mFileMenuListView.getItemAtPosition(position).toString();

                // A disabled item is ignored before the popup is dismissed, so the popup stays
                // open.
                if( !cmEnable.get(position) )
                    return;

                if( mFileMenuPopupWindow != null )
                {
                    mFileMenuPopupWindow.dismiss();
                }

                if( strItemText.equalsIgnoreCase(Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[0][1])) )
                {
                    // the first item has no action
                }

                else if( strItemText.equalsIgnoreCase(Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[1][1])) )
                {
                    onSlidingMenu(326);
                }
                else if( strItemText.equalsIgnoreCase(Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[2][1])) )
                {
                    // 87: document information
                    onSlidingMenu(87);
                }

                else if( strItemText.equalsIgnoreCase(Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[3][1])) )
                {

                    // Exit is routed through the fragment's back handling rather than closing
                    // here.
                    mBaseFragment.onBackPressed();
                }
                else
                {
                    // Text matching no fixed row is taken as a custom item and passed on by its
                    // text.
                    if( B2BConfig.USE_CustomMoreMenuLeft() )
                    {
                        addUserCustomMenuOnClick(strItemText);
                    }
                }
            }
        });

    }

    @Override
    protected void onCreateActionPopup(android.view.View view)
    {
        switch( view.getId() )
        {
            // Only the save button's popup gets the file list built when it is created.
            case R.id.actionbar_save:
            {
                setActionbarFileListView();
            }
                break;
        }
    }

    @Override
    protected PhViewActionBarMenu getActionBarMenu(android.view.View view)
    {
        return new PhEditActionBarMenu(mBaseActivity, view, mActionBarMenuListener);
    }

}
