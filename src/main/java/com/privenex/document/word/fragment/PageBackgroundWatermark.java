/*
 * Keeps an editable copy of the engine's watermark in mInfo and writes it back only in
 * onSettingData. The "none" button sets mInfo's type to NONE. The "user" button opens
 * PageUserWatermarkActivity with the current type. onActivityResult copies the returned text or
 * image values into mInfo and then sets the radio group to match. The click handlers, the result
 * handler and onSettingData all share mInfo, which stays null until onCreateView runs.
 */
package com.privenex.document.word.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.document.word.PageUserWatermarkActivity;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.polarisoffice6.R;

/**
 * The watermark tab of the page background screen: no watermark, or a user watermark set up in
 * PageUserWatermarkActivity. The chosen watermark is written on Done.
 */
public class PageBackgroundWatermark extends BaseFragment implements PageBackgroundActivity.OnGetDataInterface,
		PageBackgroundInterface.EV_WATERMARK_TYPE, PageBackgroundInterface.PAGE_BG_WATERMARK_USER_RESULT {

	/**
	 * The code sent with startActivityForResult; onActivityResult drops replies that carry any
	 * other code.
	 */
	private static final int REQUEST_USER_WATERMARK = 1;

	private PageBackgroundAPI.WaterMarkInfo mInfo;
	private RadioGroup mGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.word_page_background_watermark, container, false);
		mInfo = PageBackgroundAPI.getInstance().getWaterMarkInfo();
		mGroup = (RadioGroup) view.findViewById(R.id.watermark_tab_group);
		// A null or NONE type selects "none"; TEXT or IMAGE selects "user".
		mGroup.check(mInfo.oType == null || mInfo.oType == PageBackgroundAPI.WATERMARK_TYPE.NONE ? R.id.watermark_tab_none : R.id.watermark_tab_user);
		view.findViewById(R.id.watermark_tab_none).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the type changes; the text, image path and other fields of mInfo keep their
				// values.
				mInfo.oType = PageBackgroundAPI.WATERMARK_TYPE.NONE;
			}
		});
		view.findViewById(R.id.watermark_tab_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				android.content.Intent intent = citrix.android.content.Intent.createObject(getActivity(), PageUserWatermarkActivity.class);
				// The type goes over as its enum ordinal; a null type is sent as NONE's ordinal.
				citrix.android.content.Intent.putExtra(intent, "WATER_MARK_SELECTOR",
						(mInfo.oType == null ? PageBackgroundAPI.WATERMARK_TYPE.NONE : mInfo.oType).ordinal());
				startActivityForResult(intent, REQUEST_USER_WATERMARK);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request, a cancel or an empty reply leaves mInfo unchanged.
		if (requestCode != REQUEST_USER_WATERMARK || resultCode != Activity.RESULT_OK || data == null)
			return;
		// A reply without a selector reads as NONE and falls to the default branch.
		switch (citrix.android.content.Intent.getIntExtra(data, RESULT_SELECTOR, eEV_WATERMARK_NONE)) {
			case eEV_WATERMARK_TEXT:
				mInfo.oType = PageBackgroundAPI.WATERMARK_TYPE.TEXT;
				mInfo.szText = citrix.android.content.Intent.getStringExtra(data, RESULT_TEXT_STRING);
				mInfo.szFont = citrix.android.content.Intent.getStringExtra(data, RESULT_TEXT_FONT);
				// A missing size or colour keeps mInfo's current value, while a missing
				// translucent or diagonal flag becomes false.
				mInfo.nTextSize = citrix.android.content.Intent.getIntExtra(data, RESULT_TEXT_SIZE, mInfo.nTextSize);
				mInfo.nColor = citrix.android.content.Intent.getIntExtra(data, RESULT_TEXT_COLOR, mInfo.nColor);
				mInfo.bSemitransparent = citrix.android.content.Intent.getBooleanExtra(data, RESULT_TEXT_TRANSLUCENT, false);
				mInfo.bLayoutDiagonal = citrix.android.content.Intent.getBooleanExtra(data, RESULT_TEXT_LAYOUT, false);
				break;
			case eEV_WATERMARK_IMAGE:
				mInfo.oType = PageBackgroundAPI.WATERMARK_TYPE.IMAGE;
				// The image keys fill only the image fields; the text fields keep their previous
				// values.
				mInfo.szImgPath = citrix.android.content.Intent.getStringExtra(data, RESULT_IMAGE_PATH);
				mInfo.bWashout = citrix.android.content.Intent.getBooleanExtra(data, RESULT_IMAGE_FAINTLY, false);
				mInfo.nScale = citrix.android.content.Intent.getIntExtra(data, RESULT_IMAGE_SCALE, mInfo.nScale);
				break;
			default:
				mInfo.oType = PageBackgroundAPI.WATERMARK_TYPE.NONE;
				break;
		}
		// Checks the radio button that matches the type just set, so the group shows what mInfo
		// holds.
		mGroup.check(mInfo.oType == PageBackgroundAPI.WATERMARK_TYPE.NONE ? R.id.watermark_tab_none : R.id.watermark_tab_user);
	}

	@Override
	public void onSettingData() {
		// mInfo is null when the view was never created, and in that case nothing is written.
		if (mInfo != null)
			PageBackgroundAPI.getInstance().setWaterMark(mInfo);
	}
}
