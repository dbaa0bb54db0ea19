/*
 * Arranges a panel's buttons into a grid inside a RelativeLayout by rewriting each child's layout
 * rules. Each setButtonList-style method builds a fresh list of views, either looked up by id in
 * the inflated layout or passed in directly. setColumnCount then places those views row by row.
 * The spacing setters only store values, so they must be called before setColumnCount to have any
 * effect. The list must also be set first, because placement does nothing while it is null, and
 * onDoInflate must already have found the relative container.
 */
package com.privenex.polarisoffice6.panel;

import android.view.View;
import android.widget.RelativeLayout;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class EditPanelRelativeContentBase extends EditPanelContentBase {
    private enum MARGIN_SETTING {
        NONE, VERTICAL, HORIZONTAL
    }

    private final int ALIGN_PARENT_LEFT = RelativeLayout.ALIGN_PARENT_LEFT;
    private final int ALIGN_PARENT_TOP = RelativeLayout.ALIGN_PARENT_TOP;
    private final int ALIGN_BOTTOM = RelativeLayout.ALIGN_BOTTOM;
    private final int BELOW = RelativeLayout.BELOW;
    private final int RIGHT_OF = RelativeLayout.RIGHT_OF;
    /**
     * Holds every rule that placement can set, so clearing all of them wipes a previous
     * arrangement before the new rules are applied.
     */
    private final int RULE_LIST[] = new int[] { ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP, ALIGN_BOTTOM, BELOW, RIGHT_OF };

    private ArrayList<View> mContentList;
    private int mColumnCount;

    private RelativeLayout mRelativeView;

    private int mHorizontalSpace;
    private int mVerticalSpace;

    public EditPanelRelativeContentBase(DocumentFragment fragment, EditPanelCommand command, int layoutID) {
        super(fragment, command, layoutID);
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();
        mRelativeView = (RelativeLayout) citrix.android.view.View.findViewById(inflatedLayout, R.id.relative_content);
    }

    @Override
    protected void onPostInflate() {
        super.onPostInflate();
    }

    /**
     * An id that finds no view is dropped instead of leaving a gap, so every later button moves up
     * one grid position.
     */
    public void setButtonList(int[] idList) {
        onCreateContentList(idList.length);
        for(int id : idList) {
            addButton(citrix.android.view.View.findViewById(inflatedLayout, id));
        }
    }

    public void setButtonList(View[] viewList) {
        onCreateContentList(viewList.length);
        for(View view : viewList) {
            addButton(view);
        }
    }

    public void setButtonListResourceId(ArrayList<Integer> list) {
        onCreateContentList(list.size());
        for(int res : list) {
            addButton(citrix.android.view.View.findViewById(inflatedLayout, res));
        }
    }

    public void setButtonListView(ArrayList<View> list) {
        onCreateContentList(list.size());
        for(View view : list) {
            addButton(view);
        }
    }

    /**
     * Each call replaces the earlier list, so buttons from a previous call are no longer placed by
     * later layout passes.
     */
    private void onCreateContentList(int capacity) {
        mContentList = new ArrayList<View>(capacity);
    }

    private void addButton(View view) {
        if(mContentList != null && view != null) mContentList.add(view);
    }

    public void setColumnCount(int count) {
        mColumnCount = count;
        updateRule();
    }

    public void setHorizontalSpace(int space) {
        mHorizontalSpace = space;
    }

    public void setVerticalSpace(int space) {
        mVerticalSpace = space;
    }

    public void setSpace(int hSpace, int vSpace) {
        setHorizontalSpace(hSpace);
        setVerticalSpace(vSpace);
    }

    /**
     * With 3 columns, index 0 pins to the top-left, index 3 starts a new row below index 0 with
     * vertical spacing, and index 4 sits right of index 3, aligned to its bottom, with horizontal
     * spacing. A column count of zero throws on the modulo once a second view exists.
     */
    private void updateRule() {
        if(mContentList == null) return;
        for(int i=0; i<mContentList.size(); i++) {
            View content = mContentList.get(i);
            if(i == 0) {
                addRule(content, i, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT}, MARGIN_SETTING.NONE);
            } else if(i % mColumnCount == 0) {
                addRule(content, i, new int[]{ALIGN_PARENT_LEFT, BELOW}, MARGIN_SETTING.VERTICAL);
            } else {
                addRule(content, i, new int[]{RIGHT_OF, ALIGN_BOTTOM}, MARGIN_SETTING.HORIZONTAL);
            }
        }
    }

    private void addRule(View view, int index, int[] ruleList, MARGIN_SETTING setting) {
        // The view is detached and added again with the rebuilt params so the container takes up
        // the new rules. Margins are reset on every pass, so a view moved to a new position drops
        // its old spacing.
        mRelativeView.removeView(view);
        clearRule(view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        for(int rule : ruleList) {
            params.addRule(rule, getRuleAnchor(index, rule));
        }

        switch(setting) {
            case NONE:
                params.setMargins(0, 0, 0, 0);
                break;
            case HORIZONTAL:
                params.setMargins(mHorizontalSpace, 0, 0, 0);
                break;
            case VERTICAL:
                params.setMargins(0, mVerticalSpace, 0, 0);
                break;
        }
        mRelativeView.addView(view, params);
    }

    // Returns the anchor view id for a rule; parent alignment rules get a non-zero flag value.
    private int getRuleAnchor(int index, int rule) {
        int anchor = 0;
        switch(rule) {
            case RelativeLayout.RIGHT_OF:
                if(index > 0) {
                    anchor = mContentList.get(index - 1).getId();
                }
                break;
            case RelativeLayout.BELOW:
                // Anchors to the view one row up in the same column: with 3 columns, index 4
                // anchors to index 1. Anchors come from getId, so views need distinct ids for the
                // rules to resolve.
                if(index >= mColumnCount) {
                    anchor = mContentList.get(index - mColumnCount).getId();
                }
                break;
            case RelativeLayout.ALIGN_BOTTOM:
                if(index > 0) {
                    // Anchors to the first view of the current row: with 3 columns, index 5 gives
                    // 3 * (5 / 3) = 3.
                    anchor = mContentList.get(mColumnCount * (index / mColumnCount)).getId();
                }
                break;
            case RelativeLayout.ALIGN_PARENT_LEFT:
            case RelativeLayout.ALIGN_PARENT_TOP:
                anchor = 1;
                break;
            default:
                break;
        }
        return anchor;
    }

    private void clearRule(View view) {
        RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
        // An anchor of 0 marks the rule as unset, which removes its effect from the params.
        for (int ruleList : RULE_LIST) {
            param.addRule(ruleList, 0);
        }
        view.setLayoutParams(param);
    }

}
