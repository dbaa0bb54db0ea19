/*
 * Shows 72 shape-style buttons and keeps them in step with the engine's quick-style preset. cmdUI
 * reads the preset, tells the optional OnStyleChangeListener and highlights the matching button. A
 * click reads the button's tag, reports it, highlights it and then calls setStyle, which skips
 * ShapeAPI while GetObjCtrlType() returns 0. Each tag is the button's 1-based position, so style N
 * lives at mButtonList index N-1. An engine result of STYLE_NONE is replaced by
 * DEFAULT_SHAPE_STYLE, so once past its inflation check cmdUI ends with a button selected.
 */
package com.privenex.polarisoffice6.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class EditPanelInsertShapeStyle2007 extends EditPanelContentBase implements LocaleChangeListener {

	private static final int STYLE_NONE = 0;
	/**
	 * cmdUI uses this when the engine reports STYLE_NONE, so index 49 (R.id.style50) is
	 * highlighted in that case.
	 */
	public static final int DEFAULT_SHAPE_STYLE = 50;
	private ArrayList<ImageButton> mButtonList = null;
	/**
	 * Starts at the default, and cmdUI also replaces a zero with it, so mStyleNumber is never
	 * STYLE_NONE and the click listener's clearing pass always runs.
	 */
	private int mStyleNumber = DEFAULT_SHAPE_STYLE;
	private final int[] mButtonId = new int[] { R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5,
			R.id.style6, R.id.style7, R.id.style8, R.id.style9, R.id.style10,
			R.id.style11, R.id.style12, R.id.style13, R.id.style14, R.id.style15,
			R.id.style16, R.id.style17, R.id.style18, R.id.style19, R.id.style20,
			R.id.style21, R.id.style22, R.id.style23, R.id.style24, R.id.style25,
			R.id.style26, R.id.style27, R.id.style28, R.id.style29, R.id.style30,
			R.id.style31, R.id.style32, R.id.style33, R.id.style34, R.id.style35,
			R.id.style36, R.id.style37, R.id.style38, R.id.style39, R.id.style40,
			R.id.style41, R.id.style42, R.id.style43, R.id.style44, R.id.style45,
			R.id.style46, R.id.style47, R.id.style48, R.id.style49, R.id.style50,
			R.id.style51, R.id.style52, R.id.style53, R.id.style54, R.id.style55,
			R.id.style56, R.id.style57, R.id.style58, R.id.style59, R.id.style60,
			R.id.style61, R.id.style62, R.id.style63, R.id.style64, R.id.style65,
			R.id.style66, R.id.style67, R.id.style68, R.id.style69, R.id.style70,
			R.id.style71, R.id.style72
	};

	EditPanelInsertShape.OnStyleChangeListener mOnStyleChangeListener = null;
	boolean hasDMLImageRes = true;

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mStyleNumber != STYLE_NONE){
				for (ImageButton oView : mButtonList) {
					oView.setSelected(false);
				}
			}
			// The tag is the button's 1-based position, from 1 to 72, and index tag-1 is
			// highlighted.
			mStyleNumber = (Integer)v.getTag();
			if(mOnStyleChangeListener != null) {
				mOnStyleChangeListener.onShapeStyleChange(mStyleNumber);
			}
			mButtonList.get(mStyleNumber - 1).setSelected(true);

			// 스타일을 설정한다.
			setStyle(mStyleNumber);
		}
	};

	public EditPanelInsertShapeStyle2007(DocumentFragment fragment, EditPanelCommand command) {
		super(fragment, command, R.layout.panel_edit_shape_style_2007);
	}

	public EditPanelInsertShapeStyle2007(DocumentFragment fragment, EditPanelCommand command, EditPanelInsertShape.OnStyleChangeListener listener){
		this(fragment, command);
		mOnStyleChangeListener = listener;
	}

	@Override
	protected void onDoInflate() {
		super.onDoInflate();

		mButtonList = new ArrayList<ImageButton>(mButtonId.length);
		for (int i = 0; i < mButtonId.length; i++) {
			ImageButton Btn = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[i]);
			// Stores i+1, so style number N and mButtonList index N-1 refer to the same button.
			Btn.setTag(i+1);
			Btn.setOnClickListener(mClickListener);
			mButtonList.add(i, Btn );
		}

		// Has an effect only if alreadyPostInflated is already set; otherwise cmdUI returns at
		// once.
		cmdUI();
	};

	@Override
	protected void onPostInflate() {
		super.onPostInflate();
	};

	@Override
	public void cmdUI() {
		if (alreadyPostInflated == false)
			return;

		int i;
		for (i = 0; i < mButtonId.length; i++) {
			mButtonList.get(i).setSelected(false);
		}

		// 현재 스타일값을 가져온다.
		mStyleNumber = getStyle();

		// A zero result would match no button, so the default keeps one button highlighted and
		// sends 50 to the listener.
		if (mStyleNumber == STYLE_NONE)
		    mStyleNumber = EditPanelInsertShapeStyle2007.DEFAULT_SHAPE_STYLE;

		if(mOnStyleChangeListener != null) {
			mOnStyleChangeListener.onShapeStyleChange(mStyleNumber);
		}
		// The engine preset must lie within 1..72 to map onto a button.
		mButtonList.get(mStyleNumber - 1).setSelected(true);
	}

	public int getStyle() {
		int style;
		// Clears nQuickStyleFrameType on the engine's quick-style info, then reads
		// nShapeThemePreset from getShapeInfo.
		EvInterface.getInterface().EV().getShapeQuickStyleInfo().nQuickStyleFrameType = 0x0000;
		style =  ((EV.SHAPE_QUICK_STYLE) EvShapeInterfaceUtil.getShapeInfo(1).get(1)).nShapeThemePreset;
		CMLog.d("#####", "getStyle " + style );
		return style;
	}

	public void setStyle(int theme) {
		// 0: 선택된 개체 없음
		if( ((EvBaseViewerFragment) mFragment).getScreenView().GetObjCtrlType() == 0 ) {
			return;
		}
		CMLog.d("#####", "setStyle " + theme );
		ShapeAPI.getInstance().setStyle(theme);
	}

}
