/*
 * Fills a text watermark form from the engine's current watermark and packs the edited values into
 * the result intent when the user finishes. onCreateView finds the four fields, reads the engine's
 * watermark into mInfo, and fills the fields only when that watermark is text. onFinishData reads
 * the fields and mInfo, so it must run after onCreateView. The font and colour cannot be edited
 * here; they go back as they came from mInfo.
 */
package com.privenex.document.word.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privenex.document.word.PageUserWatermarkActivity;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.polarisoffice6.R;

/**
 * The text part of the user watermark screen: text, size, translucency and diagonal layout,
 * starting from the document's current watermark; returned under the PAGE_BG_WATERMARK_USER_RESULT keys.
 */
public class PageBackgroundTextWatermark extends BaseFragment implements PageUserWatermarkActivity.OnFinishDataListener,
		PageBackgroundInterface.EV_WATERMARK_TYPE, PageBackgroundInterface.PAGE_BG_WATERMARK_USER_RESULT {

	private EditText mText, mSize;
	private CheckBox mTranslucent, mDiagonal;
	/**
	 * The engine's watermark as read in onCreateView; it supplies the font, the colour and the
	 * fallback size.
	 */
	private PageBackgroundAPI.WaterMarkInfo mInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.word_page_background_text_watermark, container, false);
		mText = (EditText) view.findViewById(R.id.watermark_text_edit);
		mSize = (EditText) view.findViewById(R.id.watermark_text_size_edit);
		mTranslucent = (CheckBox) view.findViewById(R.id.watermark_text_translucent);
		mDiagonal = (CheckBox) view.findViewById(R.id.watermark_text_diagonal);

		mInfo = PageBackgroundAPI.getInstance().getWaterMarkInfo();
		// For an image watermark or no watermark, the fields keep the values set in the layout.
		if (mInfo.oType == PageBackgroundAPI.WATERMARK_TYPE.TEXT) {
			mText.setText(mInfo.szText);
			mSize.setText(String.valueOf(mInfo.nTextSize));
			mTranslucent.setChecked(mInfo.bSemitransparent);
			mDiagonal.setChecked(mInfo.bLayoutDiagonal);
		}
		return view;
	}

	@Override
	public void onFinishData(android.content.Intent intent) {
		// Keeps the current size when the field does not parse as a whole number. For example,
		// "abc", "12.5", an empty field or a value beyond int range all throw
		// NumberFormatException, so the current size is kept.
		int size = mInfo.nTextSize;
		try {
			size = Integer.parseInt(mSize.getText().toString());
		} catch (NumberFormatException e) {}
		// The text selector tells PageBackgroundWatermark.onActivityResult to read the text keys
		// that follow.
		citrix.android.content.Intent.putExtra(intent, RESULT_SELECTOR, eEV_WATERMARK_TEXT);
		citrix.android.content.Intent.putExtra(intent, RESULT_TEXT_STRING, mText.getText().toString());
		citrix.android.content.Intent.putExtra(intent, RESULT_TEXT_FONT, mInfo.szFont);
		citrix.android.content.Intent.putExtra(intent, RESULT_TEXT_SIZE, size);
		citrix.android.content.Intent.putExtra(intent, RESULT_TEXT_COLOR, mInfo.nColor);
		citrix.android.content.Intent.putExtra(intent, RESULT_TEXT_TRANSLUCENT, mTranslucent.isChecked());
		citrix.android.content.Intent.putExtra(intent, RESULT_TEXT_LAYOUT, mDiagonal.isChecked());
	}
}
