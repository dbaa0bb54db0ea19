/*
 * Adapts the shared find-and-replace bar to slide documents. The constructor swaps in slide-styled
 * backgrounds and gives the search field and both replace fields equal side padding. show
 * re-applies the find field's background for view or edit mode and refreshes the slide manage
 * buttons. The item, popup and search-delay hooks delegate to the base class's common versions,
 * with a fixed delay value.
 */
package com.privenex.document.slide;

import android.view.View;
import android.widget.AdapterView;

import citrix.android.app.Activity;

import com.privenex.document.extension.actionbar.PhReplaceActionBar;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;

public class SlideFindActionBar extends PhReplaceActionBar
{

    private PPTMainFragment mSlideFragment;

    public SlideFindActionBar(EvBaseViewerFragment documentFragment)
    {
        super(documentFragment);
        mCheckBoxDrawable = R.drawable.checkbox_selector_slide;
        mFindReplaceModeBtn.setBackgroundResource( R.drawable.btn_default_selector_slide );
        // The fragment must be a PPTMainFragment or this cast throws ClassCastException. The
        // replace fields below are found through it.
        mSlideFragment = (PPTMainFragment)documentFragment;
        mFindBar.setBackgroundResource(R.drawable.title_bg_pptx);
        mReplaceBG.setBackgroundResource(R.drawable.title_bg_pptx);
        mSlideFragment.findViewById(R.id.replace_src_edit).setBackgroundResource(R.drawable.textfield_selector_slide);
        mSlideFragment.findViewById(R.id.replace_dst_edit).setBackgroundResource(R.drawable.textfield_selector_slide);
        // One dimension is used as both the left and right padding of all three fields, with zero
        // top and bottom padding.
        int topPadding = Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.common_text_left_padding);
        mEtFind.setPadding(topPadding, 0, topPadding, 0);
        mSlideFragment.findViewById(R.id.replace_src_edit).setPadding(topPadding, 0, topPadding, 0);
        mSlideFragment.findViewById(R.id.replace_dst_edit).setPadding(topPadding, 0, topPadding, 0);
    }

    @Override
    protected void createItems()
    {
        createCommonItems();
    }

    @Override
    protected void onItemClickProcess(AdapterView<?> parent, View v, int position, long id)
    {
        commonOnItemClickProcess(parent, v, position, id);
    }

    @Override
    protected void createPopupWindow(int w, int h)
    {
        commonCreatePopupWindow(w, h);
    }

    @Override
    public void show(boolean isReplace, boolean animation)
    {
        super.show(isReplace, animation);
        mSlideFragment.resetSlideManageButtonEnable();
        // Padding is saved before setBackgroundResource and restored after it, because setting a
        // background drawable can replace a view's padding with the drawable's own padding.
        int leftPadding = mEtFind.getPaddingLeft();
        int rightPadding = mEtFind.getPaddingRight();
        if( mBaseFragment.isViewMode() == true )
        {
            mEtFind.setBackgroundResource(R.drawable.textfield_selector_common);
        }
        else
        {
            mEtFind.setBackgroundResource( R.drawable.textfield_selector_slide );
        }
        mEtFind.setPadding(leftPadding, 0, rightPadding, 0);
    }

    @Override
    protected long getSearchDelayTime()
    {
        // Slide documents use a fixed delay value of 1000 in place of the base class's.
        return 1000;
    }

}
