/*
 * Shows a font-style list in an edit panel and links it to the text engine. During inflation the
 * list is found and filled. After post-inflation a handler receives the list's what=1 messages,
 * and the chosen style in arg1 is written through setStyle. cmdUI reads the engine's current style
 * back to move the list selection. cmdUI and onLocaleChanged return early until
 * alreadyPostInflated is true.
 */
package com.privenex.polarisoffice6.panel;

import android.os.Handler;
import android.os.Message;

import citrix.android.view.View;

import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelList;

public class EditPanelTextStyle extends EditPanelContentBase implements LocaleChangeListener {

	/**
	 * Set in initUI during inflation and null before it, so every later use depends on onDoInflate
	 * having run.
	 */
	private PanelList mFontStyleListView = null;

	Handler mHandler;

	public EditPanelTextStyle(DocumentFragment doc, EditPanelCommand cmd) {
		super(doc, cmd, R.layout.panel_edit_style);
	}

	@Override
	protected void onDoInflate() {
		super.onDoInflate();

		initUI();
	}

	@Override
	public void onPostInflate() {
		super.onPostInflate();

		// Make Handler for ListView
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only code 1 is handled: arg1 is passed unchanged to TextAPI as the new font
				// style, and any other code is ignored.
				switch (msg.what) {
					case 1:
						if (msg.what == 1) {
							setStyle(msg.arg1);
						}
						break;
				}
			}
		};

		// Set Handler to ListView
		mFontStyleListView.addHandler(mHandler, 1);
	}

	public void initUI() {
		// Font Style
		mFontStyleListView = (PanelList) View.findViewById(inflatedLayout, R.id.fontStyleList);
		mFontStyleListView.setStyleType(mStyleType);
		// The list is built from the font_style array, with 16 handed to PanelList unchanged.
		mFontStyleListView.initializeTextStyleArray(16, R.array.font_style);
	}


	@Override
	public void cmdUI() {
		if (alreadyPostInflated == false)	return;

		// The engine's style value is used directly as the list position, so the array order must
		// follow the engine's style numbering.
		mFontStyleListView.setSelection(getStyle());
	}

	public int getStyle() {
		return TextAPI.getInstance().getFontStyle();
	}

	public void setStyle(int style) {
		TextAPI.getInstance().setFontStyle(style);
	}

	@Override
	public void onLocaleChanged() {
		if (alreadyPostInflated == false)	return;
		
		// The base class is updated first, then the list reloads its own texts.
		super.onLocaleChanged();
		
		mFontStyleListView.onLocaleChanged();
	}

}
