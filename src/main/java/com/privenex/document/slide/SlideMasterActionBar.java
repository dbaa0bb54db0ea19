package com.privenex.document.slide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the slide master action bar: swaps the edit bar's title and right-hand buttons for the
 * master ones while shown, and mirrors the master button row for right-to-left locales.
 */
public class SlideMasterActionBar {

	protected boolean mIsRTL = false;
	private final String LOG_CAT = "SlideMasterActionBar";

	private RelativeLayout mEditRoot;
	private ImageButton mIbSlideMasterInsert;
	private ImageButton mIbLayoutInsert;
	private ImageButton mIbObjectEdit;
	private ImageButton mIbDone;
	private ImageButton mEditSave;
	/**
	 * True between show() and hide(); read back through isshow().
	 */
	private boolean isshow = false;
	private PPTMainFragment mSlideFragment;
	private LinearLayout mEditRightLayout;
	private LinearLayout mLlMasterRightLayout;
	private TextView mTvEditTitle;
	private TextView mTvViewMasterTitle;
	private Activity mActivity;
	private int m_TouchCmdID = 0;

	/**
	 * Long press on any of the four master buttons shows its tooltip and consumes the event; any
	 * other view returns false so normal handling goes on.
	 */
	View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			CMLog.v(LOG_CAT, "onLongClick : " + view.getId());
			final LinearLayout main_actionbar_layout = (LinearLayout) mActivity.findViewById(R.id.main_actionbar_layout);
			
			int id = view.getId();
			if (id == R.id.actionbar_marster_insert) {
				TooltipUtil.showActionBarToolTip(mActivity, main_actionbar_layout, mIbSlideMasterInsert, R.string.dm_insert_slidemaster);
				return true;
			}
			if (id == R.id.actionbar_layout_insert) {
				TooltipUtil.showActionBarToolTip(mActivity, main_actionbar_layout, mIbLayoutInsert, R.string.dm_slide_master_insert_layout);
				return true;
			}
			if (id == R.id.actionbar_object_edit) {
				TooltipUtil.showActionBarToolTip(mActivity, main_actionbar_layout, mIbObjectEdit, R.string.dm_slide_master_object_edit);
				return true;
			}
			if (id == R.id.actionbar_master_done) {
				TooltipUtil.showActionBarToolTip(mActivity, main_actionbar_layout, mIbDone, R.string.cm_btn_done);
				return true;
			}
			return false;

		}
	};

	/**
	 * Needs the fragment already attached: the activity and the action bar views are looked up
	 * here, so a detached fragment or a layout without these ids fails at once.
	 */
	public SlideMasterActionBar(PPTMainFragment slideFragment) {

		mSlideFragment = slideFragment;
		mActivity = mSlideFragment.getActivity();
		LinearLayout actionBar = (LinearLayout) mActivity.findViewById(R.id.main_actionbar_layout);

		mEditRoot = (RelativeLayout) actionBar.findViewById(R.id.actionbar_edit_root);
		mEditSave = (ImageButton) mEditRoot.findViewById(R.id.actionbar_save);
		mTvEditTitle = (TextView) mEditRoot.findViewById(R.id.actionbar_title);
		mTvViewMasterTitle = (TextView) mEditRoot.findViewById(R.id.actionbar_master_title);
		mEditRightLayout = (LinearLayout) mEditRoot.findViewById(R.id.actionbar_rightlayout);
		mTvViewMasterTitle.setText(R.string.dm_slide_master);
		mLlMasterRightLayout = (LinearLayout) mEditRoot.findViewById(R.id.actionbar_master_rightlayout);
		mIbSlideMasterInsert = (ImageButton) mEditRoot.findViewById(R.id.actionbar_marster_insert);
		mIbLayoutInsert = (ImageButton) mEditRoot.findViewById(R.id.actionbar_layout_insert);
		mIbObjectEdit = (ImageButton) mEditRoot.findViewById(R.id.actionbar_object_edit);
		mIbDone = (ImageButton) mEditRoot.findViewById(R.id.actionbar_master_done);
		
		mIbSlideMasterInsert.setLongClickable(true);
		mIbSlideMasterInsert.setOnLongClickListener(mActionBarLongClickListener);
		
		mIbLayoutInsert.setLongClickable(true);
		mIbLayoutInsert.setOnLongClickListener(mActionBarLongClickListener);
		
		mIbObjectEdit.setLongClickable(true);
		mIbObjectEdit.setOnLongClickListener(mActionBarLongClickListener);
		
		mIbDone.setLongClickable(true);
		mIbDone.setOnLongClickListener(mActionBarLongClickListener);
 		
		// Custom colours are applied before the RTL pass, so a later reorder of the row keeps the
		// styled buttons.
		if (B2BConfig.USE_CustomizingUI()) {
			setSlideMasterCustomUI();
		}
		// The first pass only reorders for RTL, because the layout row is already in left-to-right
		// order; for LTR just the flag is recorded.
		boolean isRtolType = Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale);
		if (isRtolType) {
			supportRTL(isRtolType);
		} else {
			mIsRTL = isRtolType;
		}
	}

	/**
	 * locale 변경시 발생.
	 */
	public void onLocaleChanged() {
		if (mActivity == null) {
			return;
		}
		boolean isRtolType = Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale);
		if (mIsRTL != isRtolType) {
			supportRTL(isRtolType);
		}
	}

	/**
	 * The parameter shadows the field; the field is updated last, after the layout has been
	 * reversed to match.
	 */
	private void supportRTL(boolean mIsRTL) {
		if (mLlMasterRightLayout != null) {
			removeAddView(mLlMasterRightLayout);
		}

		if (mIsRTL) {
			mTvViewMasterTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			mTvViewMasterTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		this.mIsRTL = mIsRTL;
	}

	/**
	 * Reverses the child order in place: children A, B, C become C, B, A. Null children are
	 * dropped and not put back.
	 */
	protected void removeAddView(ViewGroup layout) {
		int childCount = citrix.android.view.ViewGroup.getChildCount(layout);
		List<View> viewList = new ArrayList<View>();
		int count = 0;
		for (int index = 0; index < childCount; index++) {
			View v = citrix.android.view.ViewGroup.getChildAt(layout, index);
			if (v != null) {
				viewList.add(v);
			}
		}
		// All children are detached before re-adding, because a view that still has a parent
		// cannot be added again.
		citrix.android.view.ViewGroup.removeAllViews(layout);
		count = viewList.size();
		for (int index = 0; index < count; index++) {
			int i = (count - 1) - index;
			View v = viewList.get(i);
			if (v != null) {
				citrix.android.view.ViewGroup.addView(layout, v, index);
			}
		}
	}

	/**
	 * Enters master mode: hides save, the normal right layout and the edit title, and shows the
	 * master buttons and title.
	 */
	public void show() {
		isshow = true;
		mEditSave.setVisibility(View.GONE);
		mEditRightLayout.setVisibility(View.GONE);
		mLlMasterRightLayout.setVisibility(View.VISIBLE);
		mTvEditTitle.setVisibility(View.GONE);
		mTvViewMasterTitle.setVisibility(View.VISIBLE);
	}

	public void hide() {
		isshow = false;
		mEditSave.setVisibility(View.VISIBLE);
		mEditRightLayout.setVisibility(View.VISIBLE);
		mLlMasterRightLayout.setVisibility(View.GONE);
		mTvEditTitle.setVisibility(View.VISIBLE);
		mTvViewMasterTitle.setVisibility(View.GONE);
	}

	public void setPropertiesListener(View.OnClickListener l) {
		mIbObjectEdit.setOnClickListener(l);
	}

	public void setSlideMasterMenuListener(View.OnClickListener l) {
		mIbSlideMasterInsert.setOnClickListener(l);
		mIbLayoutInsert.setOnClickListener(l);
		mIbDone.setOnClickListener(l);
	}

	/**
	 * Fixes the master title to an explicit pixel width while keeping its other layout params.
	 */
	public void setmastertitlewidth(int width) {
		ViewGroup.LayoutParams param = mTvViewMasterTitle.getLayoutParams();
		param.width = width;
		mTvViewMasterTitle.setLayoutParams(param);
	}

	/**
	 * 슬라이드 마스터인지 여부를 반환한다.
	 */
	public boolean isshow() {
		return isshow;
	}

	/**
	 * Both titles and all three bars get the same custom colours; the colour strings must parse
	 * with Color.parseColor or an IllegalArgumentException is thrown.
	 */
	public void setSlideMasterCustomUI() {
		CustomizingAPI customAPI = CustomizingAPI.getInstance();
		mEditSave.setBackground(customAPI.getCustomButtonBackgroundColorSelector(false));
		mIbSlideMasterInsert.setBackground(customAPI.getCustomButtonBackgroundColorSelector(false));
		mIbLayoutInsert.setBackground(customAPI.getCustomButtonBackgroundColorSelector(false));
		mIbObjectEdit.setBackground(customAPI.getCustomButtonBackgroundColorSelector(false));
		mIbDone.setBackground(customAPI.getCustomButtonBackgroundColorSelector(false));
		mTvEditTitle.setTextColor(Color.parseColor(customAPI.getActionbarFontColor()));
		mTvViewMasterTitle.setTextColor(Color.parseColor(customAPI.getActionbarFontColor()));
		mEditRoot.setBackgroundColor(Color.parseColor(customAPI.getActionbarBackgroundColor()));
		mLlMasterRightLayout.setBackgroundColor(Color.parseColor(customAPI.getActionbarBackgroundColor()));
		mEditRightLayout.setBackgroundColor(Color.parseColor(customAPI.getActionbarBackgroundColor()));

		// 화이트 테마
		if (customAPI.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE) {
			mIbSlideMasterInsert.setImageResource(R.drawable.title_ico_insertmaster_selector_whitetheme);
			mIbLayoutInsert.setImageResource(R.drawable.title_ico_insertlayout_selector_whitetheme);
			// The object edit button takes the insert layout icon under the white theme, the same
			// as mIbLayoutInsert.
			mIbObjectEdit.setImageResource(R.drawable.title_ico_insertlayout_selector_whitetheme);
			mIbDone.setImageResource(R.drawable.cm_title_ico_done_selector_whitetheme);
		}
	}
}
