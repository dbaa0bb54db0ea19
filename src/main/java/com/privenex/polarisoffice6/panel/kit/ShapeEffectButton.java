/*
 * Builds and drives a tabbed effects panel with five tabs: shadow, reflection, neon glow, 3D bevel
 * (format) and 3D rotation. initLayer inflates the frame, wires the tab headers the panel type
 * allows, and builds each tab's contents lazily from a ViewStub plus a sub-layout the first time
 * that tab is shown. User actions write to the editing engine through ImageAPI, ShapeAPI and
 * VideoAPI; these come from preset buttons, "none" check boxes, wheel buttons reporting through
 * mHandler, and the neon color callback. cmdUI and the refresh methods read engine state back into
 * the controls, detaching check-box listeners so the readback does not write to the engine again.
 * setStyleType must come before initLayer, and postInflate must run before any tab holding wheel
 * buttons is built.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.property.ObjectAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.property.VideoAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.EditPanelCommand;

import java.util.ArrayList;

/**
 * Implements the engine preset constant interfaces so their names can be used unqualified.
 * LocaleChangeListener is served by onLocaleChanged, which relabels every tab.
 */
public class ShapeEffectButton extends LinearLayout implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener,
		E.EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET, E.EV_SHAPE_3DROTATION_PRESET, E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_REFLECTION_PRESET, E.EV_SHAPE_SHADOW_PRESET
{
	/**
	 * Host fragment, its activity and the panel command, all taken from initLayer. mFragment also
	 * supplies the document info and, through a cast, the gesture processor that checkSupport3D
	 * queries.
	 */
	private DocumentFragment mFragment = null;
	private Activity mActivity = null;
	private EditPanelCommand mCmd = null;

	/**
	 * Tab header views. Each stays null when the panel type does not use that tab, which is why
	 * every later access to them is null-checked.
	 */
	private LinearLayout mTapShadow = null;
	private LinearLayout mTapReflection = null;
	private LinearLayout mTapNeon = null;
	private LinearLayout mTap3DFormat = null;
	private LinearLayout mTap3DRotation = null;

	/**
	 * Tab content containers, each null until its init method builds it. A non-null value is what
	 * marks a tab as built, and every init method returns false without work in that case.
	 */
	private LinearLayout mShadowLayout = null;
	private LinearLayout mReflectionLayout = null;
	private LinearLayout mNeonLayout = null;
	private LinearLayout m3DFormatLayout = null;
	private LinearLayout m3DRotationLayout = null;

	private PanelButtonImage mTapShadowNone = null;
	private LinearLayout mTapShadowMain = null;
	private CheckBox mTapShadowNoneCheck = null;
	/**
	 * Preset buttons of the shadow tab. Their view tags hold the shadow index: 1-9 for outer,
	 * 10-18 for inner and 19-23 for perspective, the same numbers that refreshShadow and
	 * swapShadowEffectPreset use.
	 */
	private ArrayList<ImageButton> mTapShadowOut = null;
	private ArrayList<ImageButton> mTapShadowIn = null;
	private ArrayList<ImageButton> mTapShadowPers = null;
	/**
	 * Starts true and is only ever cleared by setCheckShadowInShow, so once false it stays false
	 * for the life of this view.
	 */
	private boolean bShowShadowIn = true;
	/**
	 * Number of outer and perspective shadow buttons to loop over. initShadowLayout resets them
	 * for the chosen layout, and refreshShadowOff indexes the lists up to these counts.
	 */
	private int nShadowOuterCount = 9;
	private int nShadowPerspectiveCount = 5;

	private LinearLayout mTapReflectionMain = null;
	private LinearLayout mReflectOption = null;
	private ArrayList<ImageButton> mTabReflect = null;
	private WheelButton mReflectionTrans = null;
	private WheelButton mReflectionSz = null;

	/**
	 * Used only as the initial capacity of mTabReflect.
	 */
	private int nReflectOptionCount = 6;

	private LinearLayout mTapNeonMain = null;
	private CommonPanelColor mNeonColor = null;
	private WheelButton mNeonSz = null;

	private LinearLayout mTap3DFormatMain = null;
	private CheckBox mTap3DFormatNoneCheck = null;
	private ArrayList<ImageButton> m_a3DFormatTemplate = null;
	/**
	 * Last bevel preset chosen or read from the engine. It is kept while the "none" box is
	 * checked, so unchecking the box restores it.
	 */
	private ObjectAPI.Object3dFormat m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.NONE;
	private WheelButton mTap3DFormatDepth = null;

	private LinearLayout mTap3DRotationMain = null;
	private CheckBox mTap3DRotationNoneCheck = null;
	private ArrayList<ImageButton> m_a3DRotationTemplate = null;
	/**
	 * Last rotation preset, kept for the same restore-on-uncheck purpose as the bevel preset.
	 */
	private ObjectAPI.Object3dRotation m_n3DRotationTemplate = ObjectAPI.Object3dRotation.NONE;

	/**
	 * Stays null until postInflate runs. It is handed to each wheel button when that wheel's tab
	 * is built.
	 */
	Handler mHandler;
	/**
	 * Neon preset or color value that means "no glow". Both refreshNeon and the color callback
	 * disable the size wheel when they see it.
	 */
	static final int NONE_NEON_COLOR = 0;
	/**
	 * Message what codes. Each wheel registers one of these with addHandler, and mHandler switches
	 * on it.
	 */
	static final int HANDLER_REFLCET_TRANS = 1;
	static final int HANDLER_REFLCET_SIZE = 2;
	static final int HANDLER_NEON_COLOR = 3;
	static final int HANDLER_NEON_SIZE = 4;
	static final int HANDLER_3DFORMAT_DEAPTH = 5;
	
	/**
	 * Panel type chosen by the caller. It decides which tabs exist, which shadow layout is used,
	 * and whether refresh3DFormat and checkEffectCtrl do anything.
	 */
	private int mPanelType = 0;

	/**
	 * Id of the tab currently shown, starting on the shadow tab.
	 */
	private int mCurTapId = R.id.effrect_tab1;
	/**
	 * When false, only the shadow tab is offered, the tab header row is hidden, and the simpler
	 * shadow layouts are inflated.
	 */
	private boolean mbShowDMLEffect = true;
	private Context mContext;
	
	/**
	 * Callback fired after a check box change and after refresh3DFormat or refresh3DRotation, once
	 * checkEffectCtrl has updated the enabled state of the 3D controls.
	 */
	public interface PanelEffectButtonListener{
		public void onCheckCtrl();
	}
	PanelEffectButtonListener mEffectListener = null;

	/**
	 * Only stores the context, and inflation waits for initLayer. The layout code later casts
	 * mContext to Activity, so this view must be created with an activity context.
	 */
	public ShapeEffectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Style passed to the tab backgrounds, wheels and check boxes. It is read while initLayer
	 * runs, so setStyleType has to be called first for the style to apply.
	 */
	protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	
	/**
	 * Sets the panel up in a fixed order. It stores the inputs, inflates the frame, wires the tab
	 * headers, builds and shows the current tab, hides the header row when DML effects are off,
	 * and finally disables tabs the document type cannot use.
	 */
	public void initLayer(DocumentFragment fragment, EditPanelCommand cmd, int nPanelType, boolean showDMLEffect) {
		mFragment = fragment;
		mActivity = mFragment.getActivity();
		mCmd = cmd;
		mPanelType = nPanelType;
		mbShowDMLEffect = showDMLEffect;
		
		// Inflating with attachToRoot true makes the frame's views children of this layout, so
		// every later findViewById on this view finds them.
		LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.edit_panel_kit_shape_effect, this, true);

		addEvent();
		
		// mCurTapId is still the default shadow tab here, so the shadow contents are built and
		// loaded from the engine during setup.
		SetTap(mCurTapId);

		// DML Effect를 사용하지 않으면 효과 탭 헤더를 숨긴다.
		if(mbShowDMLEffect == false)
		{
			findViewById(R.id.effrect_head).setVisibility(View.GONE);
		}
		
		// Runs last, because it disables header views that addEvent has only just looked up.
		checkSupportEffect();
	}

	/**
	 * With DML effects on, the panel type chooses the tabs. Otherwise only the shadow header is
	 * wired and tabs 2-5 are hidden.
	 */
	public void addEvent() {

		if(mbShowDMLEffect) {
			showSupportDMLEffect();
		}
		else
		{
			mTapShadow = (LinearLayout) findViewById(R.id.effrect_tab1);
			mTapShadow.setOnClickListener(mTapClickListener);

			findViewById(R.id.effrect_tab2).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab3).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab5).setVisibility(View.GONE);
		}
	}

	/**
	 * Gives each visible header a left, center or right background by its position in the row, and
	 * hides the tabs the panel type does not offer. A panel type that matches no case sets no tab
	 * field and hides nothing.
	 */
	public void showSupportDMLEffect(){
		// 패널 종류에 따라 표시할 효과 탭을 구성한다.
		switch( mPanelType )
		{
			// Panel types 16 and 9 offer shadow, reflection and neon. Neon is the rightmost
			// visible tab, so it takes the right background.
			case 16:
			{
				mTapShadow = (LinearLayout) findViewById(R.id.effrect_tab1);
				GUIStyleInfo.applyMultiLeftButtonBackground(mTapShadow, mStyleType);
				mTapShadow.setOnClickListener(mTapClickListener);

				mTapReflection = (LinearLayout) findViewById(R.id.effrect_tab2);
				GUIStyleInfo.applyMultiCenterButtonBackground(mTapReflection, mStyleType);
				mTapReflection.setOnClickListener(mTapClickListener);

				mTapNeon = (LinearLayout) findViewById(R.id.effrect_tab3);
				GUIStyleInfo.applyMultiRightButtonBackground(mTapNeon, mStyleType);
				mTapNeon.setOnClickListener(mTapClickListener);

				findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
				findViewById(R.id.effrect_tab5).setVisibility(View.GONE);				
			}
			break;

			// Tab 4 is hidden for these types, so neon takes a center background and rotation, tab
			// 5, is the rightmost.
			case 2:
			case 19:
			{
				mTapShadow = (LinearLayout) findViewById(R.id.effrect_tab1);
				GUIStyleInfo.applyMultiLeftButtonBackground(mTapShadow, mStyleType);
				mTapShadow.setOnClickListener(mTapClickListener);

				mTapReflection = (LinearLayout) findViewById(R.id.effrect_tab2);
				GUIStyleInfo.applyMultiCenterButtonBackground(mTapReflection, mStyleType);
				mTapReflection.setOnClickListener(mTapClickListener);

				mTapNeon = (LinearLayout) findViewById(R.id.effrect_tab3);
				GUIStyleInfo.applyMultiCenterButtonBackground(mTapNeon, mStyleType);
				mTapNeon.setOnClickListener(mTapClickListener);

				findViewById(R.id.effrect_tab4).setVisibility(View.GONE);

				mTap3DRotation = (LinearLayout) findViewById(R.id.effrect_tab5);
				GUIStyleInfo.applyMultiRightButtonBackground(mTap3DRotation, mStyleType);
				mTap3DRotation.setOnClickListener(mTapClickListener);
			}
			break;

			// All five tabs are shown, with shadow on the left, tabs 2-4 in the center and
			// rotation on the right.
			case 3:
			case 4:
			case 10:
			{
				mTapShadow = (LinearLayout) findViewById(R.id.effrect_tab1);
				GUIStyleInfo.applyMultiLeftButtonBackground(mTapShadow, mStyleType);
				mTapShadow.setOnClickListener(mTapClickListener);

				mTapReflection = (LinearLayout) findViewById(R.id.effrect_tab2);
				GUIStyleInfo.applyMultiCenterButtonBackground(mTapReflection, mStyleType);
				mTapReflection.setOnClickListener(mTapClickListener);

				mTapNeon = (LinearLayout) findViewById(R.id.effrect_tab3);
				GUIStyleInfo.applyMultiCenterButtonBackground(mTapNeon, mStyleType);
				mTapNeon.setOnClickListener(mTapClickListener);

				mTap3DFormat = (LinearLayout) findViewById(R.id.effrect_tab4);
				GUIStyleInfo.applyMultiCenterButtonBackground(mTap3DFormat, mStyleType);
				mTap3DFormat.setOnClickListener(mTapClickListener);

				mTap3DRotation = (LinearLayout) findViewById(R.id.effrect_tab5);
				GUIStyleInfo.applyMultiRightButtonBackground(mTap3DRotation, mStyleType);
				mTap3DRotation.setOnClickListener(mTapClickListener);
			}
			break;
			case 9:
			{				
				mTapShadow = (LinearLayout) findViewById(R.id.effrect_tab1);
				GUIStyleInfo.applyMultiLeftButtonBackground(mTapShadow, mStyleType);
				mTapShadow.setOnClickListener(mTapClickListener);

				mTapReflection = (LinearLayout) findViewById(R.id.effrect_tab2);
				GUIStyleInfo.applyMultiCenterButtonBackground(mTapReflection, mStyleType);
				mTapReflection.setOnClickListener(mTapClickListener);

				mTapNeon = (LinearLayout) findViewById(R.id.effrect_tab3);
				GUIStyleInfo.applyMultiRightButtonBackground(mTapNeon, mStyleType);
				mTapNeon.setOnClickListener(mTapClickListener);
				
				findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
				findViewById(R.id.effrect_tab5).setVisibility(View.GONE);				
			}
			break;
		}		
	}

	/**
	 * Reports whether inner shadow buttons are in use. The value is final only after the shadow
	 * tab has been built.
	 */
	public boolean getShowShadowIn()
	{
		return bShowShadowIn;
	}

	/**
	 * Clears bShowShadowIn for panel type 16, when DML effects are off, or when the document
	 * extension type is 29. Any one of these three is enough to turn off the inner shadow row.
	 */
	private void setCheckShadowInShow()
	{
		if(mPanelType == 16)
		{
			bShowShadowIn = false;
		}

		// DML 효과를 사용하지 않으면 Inner Shadow 사용하지 않는다.
		if(mbShowDMLEffect == false)
		{
			bShowShadowIn = false;
		}

		// ODT는 Shadow In 지원하지 않기에 설정한다.
		if(mFragment.getDocInfo().getDocExtType() == 29)
		{
			bShowShadowIn = false;
		}
	}

	public void setStyleType(GUIStyleInfo.StyleType styleType) {
		mStyleType = styleType;	
	}
	
	/**
	 * Applies the style's item background to every shadow button list that exists. Lists that were
	 * never created stay null and are skipped.
	 */
	protected void applyStyleTypeForShadowLayout() {		
		int nBGId = GUIStyleInfo.getPanelItemBGRes(mStyleType);		
		
		if( mTapShadowOut != null ) {
			for( ImageButton button : mTapShadowOut) {
				button.setBackgroundResource(nBGId);
			}
		}
						
		if( mTapShadowIn != null ) {
			for( ImageButton button : mTapShadowIn) {
				button.setBackgroundResource(nBGId);
			}
		}
		
		if( mTapShadowPers != null ) {
			for( ImageButton button : mTapShadowPers) {
				button.setBackgroundResource(nBGId);
			}
		}
	}
	
	/**
	 * Builds the shadow tab once. The ViewStub is inflated first, then a shadow sub-layout is
	 * chosen by DML mode, panel type and document type and inflated into the container. After that
	 * the buttons are collected and tagged, and listeners and the style are attached.
	 */
	private boolean initShadowLayout()
	{
		if(mShadowLayout != null)
			return false;

		// A ViewStub removes itself when inflated, so on a later pass the lookup returns null. The
		// null check covers that case.
		ViewStub oStub_Shadow = (ViewStub)findViewById(R.id.stub_tab1_contents);
		if(oStub_Shadow != null)
		{
			oStub_Shadow.inflate();
		}

		mShadowLayout = (LinearLayout)findViewById(R.id.tab1_contents);

		// Must run before the inner-shadow block below, which reads bShowShadowIn to decide
		// whether to collect those buttons at all.
		setCheckShadowInShow();
		nShadowOuterCount = 9;
		nShadowPerspectiveCount = 5;

		// Counts follow the layout that is inflated. With DML on: 9 outer and 5 perspective, or 8
		// and 4 for extension type 29. With DML off: 8 outer for type 29 or 4 otherwise, and 4
		// perspective, which drops to 0 for panel types 16 and 2.
		if(mbShowDMLEffect) {
			if(mPanelType == 16) {
				((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_video_shadow, mShadowLayout, true);
			} else if(mFragment.getDocInfo().getDocExtType() == 29) {
				((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_odt_shadow, mShadowLayout, true);
				nShadowOuterCount = 8;
				nShadowPerspectiveCount = 4;
			} else {
				((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_shadow, mShadowLayout, true);
			}
		}
		else
		{
			if(mFragment.getDocInfo().getDocExtType() == 29) {
				((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_odt_shadow, mShadowLayout, true);
				nShadowOuterCount = 8;
			} else {
				((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_2003_shadow, mShadowLayout, true);
				nShadowOuterCount = 4;
			}
			nShadowPerspectiveCount = 4;

			if(mPanelType == 16 || mPanelType == 2) {
				nShadowPerspectiveCount = 0;
			}

		}

		// mTapShadowMain is the area that gets dimmed to 0.3 alpha when "none" is checked.
		mTapShadowMain = (LinearLayout)mShadowLayout.findViewById(R.id.shadowMain);

		mTapShadowNoneCheck = (CheckBox)mShadowLayout.findViewById(R.id.shadowNone);
		// Styles the "none" box by document type, not by mStyleType.
		GUIStyleInfo.applyLeftCheckBox(mTapShadowNoneCheck, mFragment.getDocInfo().getDocType());
		
		mTapShadowNoneCheck.setOnCheckedChangeListener(mCheckListener);

		// A button missing from the chosen layout is skipped. The list can therefore end up
		// shorter than nine, while each button found keeps its fixed tag, so tags stay valid even
		// with gaps.
		mTapShadowOut = new ArrayList<ImageButton>(nShadowOuterCount);
		ImageButton nImage;
		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut1);
		if(nImage != null) {
			nImage.setTag(1);
			mTapShadowOut.add(nImage);
		}

		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut2);
		if(nImage != null) {
			nImage.setTag(2);
			mTapShadowOut.add(nImage);
		}

		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut3);
		if(nImage != null) {
			nImage.setTag(3);
			mTapShadowOut.add(nImage);
		}

		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut4);
		if(nImage != null) {
			nImage.setTag(4);
			mTapShadowOut.add(nImage);
		}

		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut5);
		if(nImage != null) {
			nImage.setTag(5);
			mTapShadowOut.add(nImage);
		}

		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut6);
		if(nImage != null) {
			nImage.setTag(6);
			mTapShadowOut.add(nImage);
		}

		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut7);
		if(nImage != null) {
			nImage.setTag(7);
			mTapShadowOut.add(nImage);
		}

		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut8);
		if(nImage != null) {
			nImage.setTag(8);
			mTapShadowOut.add(nImage);
		}

		nImage = (ImageButton)mShadowLayout.findViewById(R.id.shadowOut9);
		if(nImage != null) {
			nImage.setTag(9);
			mTapShadowOut.add(nImage);
		}

		for(int i=0; i<mTapShadowOut.size(); i++)
			mTapShadowOut.get(i).setOnClickListener(mShadowClickListener);

		// Shadow In을 사용하지 않으면 배열을 생성하거나 클릭 처리를 하지 않는다.
		if(bShowShadowIn) {
			// Inner buttons are tagged 10-18, continuing after the outer tags so one number
			// identifies any shadow button.
			mTapShadowIn = new ArrayList<ImageButton>(9);
			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn1);
			if (nImage != null) {
				nImage.setTag(10);
				mTapShadowIn.add(nImage);
			}

			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn2);
			if (nImage != null) {
				nImage.setTag(11);
				mTapShadowIn.add(nImage);
			}

			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn3);
			if (nImage != null) {
				nImage.setTag(12);
				mTapShadowIn.add(nImage);
			}

			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn4);
			if (nImage != null) {
				nImage.setTag(13);
				mTapShadowIn.add(nImage);
			}

			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn5);
			if (nImage != null) {
				nImage.setTag(14);
				mTapShadowIn.add(nImage);
			}

			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn6);
			if (nImage != null) {
				nImage.setTag(15);
				mTapShadowIn.add(nImage);
			}

			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn7);
			if (nImage != null) {
				nImage.setTag(16);
				mTapShadowIn.add(nImage);
			}

			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn8);
			if (nImage != null) {
				nImage.setTag(17);
				mTapShadowIn.add(nImage);
			}

			nImage = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn9);
			if (nImage != null) {
				nImage.setTag(18);
				mTapShadowIn.add(nImage);
			}

			for(int i=0; i<mTapShadowIn.size(); i++)
				mTapShadowIn.get(i).setOnClickListener(mShadowClickListener);
		}
		

		// A perspective count of 0 hides the perspective label and row, and leaves mTapShadowPers
		// null.
		if(nShadowPerspectiveCount == 0)
		{
			TextView tv = (TextView)mShadowLayout.findViewById(R.id.perspective_tv);
			if(tv != null)
				tv.setVisibility(View.GONE);

			LinearLayout layout = (LinearLayout)mShadowLayout.findViewById(R.id.perspective_shadow_2003);
			if(layout != null)
				layout.setVisibility(View.GONE);


		}
		else
		{
			// Perspective buttons are tagged 19-23. Buttons the layout lacks are skipped in the
			// same way as the outer ones.
			mTapShadowPers = new ArrayList<ImageButton>(nShadowPerspectiveCount);
			nImage = (ImageButton)mShadowLayout.findViewById(R.id.pers1);
			if(nImage != null) {
				nImage.setTag(19);
				mTapShadowPers.add(nImage);
			}

			nImage = (ImageButton)mShadowLayout.findViewById(R.id.pers2);
			if(nImage != null) {
				nImage.setTag(20);
				mTapShadowPers.add(nImage);
			}

			nImage = (ImageButton)mShadowLayout.findViewById(R.id.pers3);
			if(nImage != null) {
				nImage.setTag(21);
				mTapShadowPers.add(nImage);
			}

			nImage = (ImageButton)mShadowLayout.findViewById(R.id.pers4);
			if(nImage != null) {
				nImage.setTag(22);
				mTapShadowPers.add(nImage);
			}

			nImage = (ImageButton)mShadowLayout.findViewById(R.id.pers5);
			if(nImage != null) {
				nImage.setTag(23);
				mTapShadowPers.add(nImage);
			}

			for(int i=0; i<mTapShadowPers.size(); i++) {
				mTapShadowPers.get(i).setOnClickListener(mShadowClickListener);
			}
		}

		// Styling comes after collection, because it only touches lists that have been created.
		applyStyleTypeForShadowLayout();
						
		return true;
	}

	/**
	 * Restyles the six reflection preset buttons. This needs mTabReflect to be built already, as
	 * it has no null check.
	 */
	protected void applyStyleTypeForReflectionLayout() {
		int nBGId = GUIStyleInfo.getPanelItemBGRes(mStyleType);		
		
		for( ImageButton button : mTabReflect) {
			button.setBackgroundResource(nBGId);
		}		
	}
	
	/**
	 * Builds the reflection tab once. It inflates the stub and sub-layout, sets up the opacity and
	 * size wheels that report through mHandler, then collects and tags the six preset buttons.
	 */
	private boolean initReflectionLayout()
	{
		if(mReflectionLayout != null)
			return false;

		ViewStub oStub_Reflect = (ViewStub)findViewById(R.id.stub_tab2_contents);
		if(oStub_Reflect != null)
		{
			oStub_Reflect.inflate();
		}

		mReflectionLayout = (LinearLayout) findViewById(R.id.tab2_contents);

		((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_reflect, mReflectionLayout, true);

		mReflectOption = (LinearLayout) mReflectionLayout.findViewById(R.id.reflectoptionlist);
		mTapReflectionMain = (LinearLayout)mReflectionLayout.findViewById(R.id.reflectMain);

		// The row of reflection preset buttons is shown only for panel type 16, while the two
		// wheels are always present.
		if(16 == mPanelType)
			mReflectOption.setVisibility(View.VISIBLE);
		else
			mReflectOption.setVisibility(View.GONE);

		// The wheel kind passed to initLayout (16 here, 17 for size) is the nType that
		// updateByWheelButton switches on. addHandler reads mHandler at this moment, so
		// postInflate must already have run.
		mReflectionTrans = (WheelButton)mReflectionLayout.findViewById(R.id.reflectTrans);
		mReflectionTrans.setStyleType(mStyleType);
		mReflectionTrans.initLayout(getContext(), 4, 16);
		mReflectionTrans.addIntData(0, 100, 101, 1, 0, 10, R.string.dm_opaticy_per);
		mReflectionTrans.addHandler(mHandler, HANDLER_REFLCET_TRANS);
		mReflectionTrans.postInflate();

		mReflectionSz = (WheelButton)mReflectionLayout.findViewById(R.id.reflectSize);
		mReflectionSz.setStyleType(mStyleType);
		mReflectionSz.initLayout(getContext(), 4, 17);
		mReflectionSz.addIntData(0, 100, 101, 1, 0, 10, R.string.dm_size_per, true);
		mReflectionSz.addHandler(mHandler, HANDLER_REFLCET_SIZE);
		mReflectionSz.postInflate();

		// Tags 1-6 match the indices that mReflectClickListener computes and swapReflectionPreset
		// maps to styles.
		mTabReflect = new ArrayList<ImageButton>(nReflectOptionCount);
		ImageButton nImage;

		nImage = (ImageButton)mReflectionLayout.findViewById(R.id.reflectoption1);
		if(nImage != null) {
			nImage.setTag(1);
			mTabReflect.add(nImage);
		}

		nImage = (ImageButton)mReflectionLayout.findViewById(R.id.reflectoption2);
		if(nImage != null) {
			nImage.setTag(2);
			mTabReflect.add(nImage);
		}

		nImage = (ImageButton)mReflectionLayout.findViewById(R.id.reflectoption3);
		if(nImage != null) {
			nImage.setTag(3);
			mTabReflect.add(nImage);
		}

		nImage = (ImageButton)mReflectionLayout.findViewById(R.id.reflectoption4);
		if(nImage != null) {
			nImage.setTag(4);
			mTabReflect.add(nImage);
		}

		nImage = (ImageButton)mReflectionLayout.findViewById(R.id.reflectoption5);
		if(nImage != null) {
			nImage.setTag(5);
			mTabReflect.add(nImage);
		}

		nImage = (ImageButton)mReflectionLayout.findViewById(R.id.reflectoption6);
		if(nImage != null) {
			nImage.setTag(6);
			mTabReflect.add(nImage);
		}

		for(int i=0; i<mTabReflect.size(); i++)
			mTabReflect.get(i).setOnClickListener(mReflectClickListener);
		
		applyStyleTypeForReflectionLayout();
		
		return true;
	}

	/**
	 * Builds the neon tab once. It holds a color control whose callback writes color and size to
	 * the engine, and a size wheel that reports through mHandler with HANDLER_NEON_SIZE.
	 */
	private boolean initNeonLayout()
	{
		if(mNeonLayout != null)
			return false;

		ViewStub oStub_Neon = (ViewStub)findViewById(R.id.stub_tab3_contents);
		if(oStub_Neon != null)
		{
			oStub_Neon.inflate();
		}

		mNeonLayout = (LinearLayout) findViewById(R.id.tab3_contents);

		((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_neon, mNeonLayout, true);

		mTapNeonMain = (LinearLayout)mNeonLayout.findViewById(R.id.neonMain);

		mNeonColor = (CommonPanelColor)mNeonLayout.findViewById(R.id.neonColor);
		mNeonColor.setFragment(mFragment);
		// Type 16 is the value updateByColorPicker compares against, so picker results reach this
		// control only when the type matches.
		mNeonColor.setType(16);
		mNeonColor.setColor(-1, false);
		mNeonColor.setStyleType(mStyleType);
		// When the chosen color equals NONE_NEON_COLOR, the size wheel is set to 1 and disabled.
		// Otherwise it is enabled and its current size is sent first. In both cases the color
		// carried in msg.arg1 is then sent to the engine.
		mNeonColor.setOnChangeColorHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(mNeonColor.getColor() == NONE_NEON_COLOR)
				{
					mNeonSz.setData(1, false);
					mNeonSz.setUIEnable(false);
				}
				else
				{
					mNeonSz.setUIEnable(true);
					ImageAPI.getInstance().setNeonSize(mNeonSz.getIntData());
				}
				
				ImageAPI.getInstance().setNeonColor(msg.arg1);
				return true;
			}
		} );

		// Wheel kind 18 ties this wheel to case 18 in updateByWheelButton.
		mNeonSz = (WheelButton)mNeonLayout.findViewById(R.id.neonSize);
		mNeonSz.setStyleType(mStyleType);
		mNeonSz.initLayout(getContext(), 4, 18);
		mNeonSz.addIntData(1, 100, 100, 1, 1, 10, R.string.dm_size_pt, true);
		mNeonSz.addHandler(mHandler, HANDLER_NEON_SIZE);
		mNeonSz.postInflate();		

		return true;
	}


	/**
	 * Builds the 3D bevel tab once. It wires the "none" box, collects exactly twelve preset
	 * buttons, and sets up a depth wheel of kind 32 that reports through HANDLER_3DFORMAT_DEAPTH.
	 */
	private boolean init3DFormatLayout() {
		if(m3DFormatLayout != null)
			return false;

		ViewStub oStub_3dFormat = (ViewStub)findViewById(R.id.stub_tab4_contents);
		if(oStub_3dFormat != null)
		{
			oStub_3dFormat.inflate();
		}

		m3DFormatLayout = (LinearLayout)findViewById(R.id.tab4_contents);

		((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_solid, m3DFormatLayout, true);

		mTap3DFormatMain = (LinearLayout)m3DFormatLayout.findViewById(R.id.solidMain);

		mTap3DFormatNoneCheck = (CheckBox)m3DFormatLayout.findViewById(R.id.solidNone);
		mTap3DFormatNoneCheck.setOnCheckedChangeListener(mCheckListener);

		// The list order solid1 to solid12 matters. refresh3DFormatBtn selects the button at the
		// enum ordinal minus one, so button i stands for the bevel constant with ordinal i + 1.
		m_a3DFormatTemplate = new ArrayList<ImageButton>(12);

		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid1) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid2) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid3) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid4) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid5) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid6) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid7) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid8) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid9) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid10) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid11) );
		m_a3DFormatTemplate.add( (ImageButton)m3DFormatLayout.findViewById(R.id.solid12) );

		// The count of 12 is fixed here and in every later bevel loop, so the layout must provide
		// all twelve buttons.
		for( int i=0; i<12; ++i )
		{
			m_a3DFormatTemplate.get(i).setOnClickListener(m3DFormatClickListener);
		}		

		mTap3DFormatDepth = (WheelButton)m3DFormatLayout.findViewById(R.id.solid_depth);
		mTap3DFormatDepth.setStyleType(mStyleType);
		mTap3DFormatDepth.initLayout(getContext(), 4, 32);
		mTap3DFormatDepth.addIntData(0, 200, 201, 1, 5, 10, R.string.dm_depth_pt, true);
		mTap3DFormatDepth.addHandler( mHandler, HANDLER_3DFORMAT_DEAPTH );
		mTap3DFormatDepth.postInflate();
		// The depth wheel starts at 0 until refresh3DFormat loads the engine value.
		mTap3DFormatDepth.setData(0, false);
		
		applyStyleTypeFor3DFormatLayout();
		
		return true;
	}

	/**
	 * Builds the 3D rotation tab once, with its "none" box and ten preset buttons whose list order
	 * matches the indices from get3DRotationButtonIndex.
	 */
	private boolean init3DRoatationLayout()
	{
		if(m3DRotationLayout != null)
			return false;

		ViewStub oStub_3dRotate = (ViewStub)findViewById(R.id.stub_tab5_contents);
		if(oStub_3dRotate != null)
		{
			oStub_3dRotate.inflate();
		}

		m3DRotationLayout = (LinearLayout)findViewById(R.id.tab5_contents);

		((Activity) mContext).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_rotation, m3DRotationLayout, true);

		mTap3DRotationMain = (LinearLayout)m3DRotationLayout.findViewById(R.id.rotationMain);

		mTap3DRotationNoneCheck = (CheckBox)m3DRotationLayout.findViewById(R.id.rotationNone);
		mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);

		m_a3DRotationTemplate = new ArrayList<ImageButton>(10);

		m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde1));
		m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde2));
		m_a3DRotationTemplate.add((ImageButton) m3DRotationLayout.findViewById(R.id.ddde3));
		m_a3DRotationTemplate.add((ImageButton) m3DRotationLayout.findViewById(R.id.ddde4));
		m_a3DRotationTemplate.add((ImageButton) m3DRotationLayout.findViewById(R.id.ddde5));
		m_a3DRotationTemplate.add((ImageButton) m3DRotationLayout.findViewById(R.id.ddde6));
		m_a3DRotationTemplate.add((ImageButton) m3DRotationLayout.findViewById(R.id.ddde7));
		m_a3DRotationTemplate.add((ImageButton) m3DRotationLayout.findViewById(R.id.ddde8));
		m_a3DRotationTemplate.add((ImageButton) m3DRotationLayout.findViewById(R.id.ddde9));
		m_a3DRotationTemplate.add((ImageButton) m3DRotationLayout.findViewById(R.id.ddde10));

		for( int i=0; i< 10; ++i )
		{
			m_a3DRotationTemplate.get(i).setOnClickListener(m3DRotationClickListener);
		}
		
		applyStyleTypeFor3DRoatationLayout();
		
		return true;
	}	

	/**
	 * Handles the three "none" boxes. Checking a box writes the NONE preset to the engine and dims
	 * the matching controls. Unchecking writes a preset again, restoring the last remembered bevel
	 * or rotation or falling back to a default. Either way the 3D enable state is then rechecked
	 * and the listener is told.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(isChecked )
			{
				int nId = buttonView.getId();
				if(nId == R.id.shadowNone)
				{
					ImageAPI.getInstance().setShadowPreset(ObjectAPI.ObjectShadow.NONE);
					refreshShadowOff();
				}
				else if(nId == R.id.solidNone)
				{
					ShapeAPI.getInstance().set3dFormat(ObjectAPI.Object3dFormat.NONE);
					refresh3DFormatBtn(false);
				}
				else if(nId == R.id.rotationNone)
				{
					ShapeAPI.getInstance().set3dRotation(ObjectAPI.Object3dRotation.NONE);
					m_n3DRotationTemplate = ObjectAPI.Object3dRotation.NONE;
					refresh3DRotationBtn();
				}
			}
			else
			{
				int nId = buttonView.getId();
				if(nId == R.id.shadowNone)
				{
					// Unchecking "no shadow" always applies the left-top offset preset, which is
					// tag 1, and selects that button.
					ImageAPI.getInstance().setShadowPreset(ObjectAPI.ObjectShadow.OFFSET_LEFT_TOP);
					refreshShadowOn(1);
				}
				else if(nId == R.id.solidNone)
				{
					// A remembered bevel of NONE would leave the controls empty, so CIRCLE is used
					// instead. For example, after a fresh refresh that read NONE, unchecking the
					// box applies CIRCLE and selects solid1.
					if(m_n3DFormatTopBevelType == ObjectAPI.Object3dFormat.NONE)
						m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.CIRCLE;
					ShapeAPI.getInstance().set3dFormat(m_n3DFormatTopBevelType);
					refresh3DFormatBtn(true);
				}
				else if(nId == R.id.rotationNone)
				{
					// Rotation does the same, falling back to AXIS_2_LEFT, which is button ddde1
					// at index 0.
					if(m_n3DRotationTemplate == ObjectAPI.Object3dRotation.NONE)
						m_n3DRotationTemplate = ObjectAPI.Object3dRotation.AXIS_2_LEFT;
					ShapeAPI.getInstance().set3dRotation(m_n3DRotationTemplate);
					refresh3DRotationBtn();
				}
			}

			checkEffectCtrl();
			
			if(mEffectListener != null){
				mEffectListener.onCheckCtrl();
			}
		}
	};

	/**
	 * Builds the tapped tab only when the user switches to a different tab. It then makes that tab
	 * current, shows it, and reloads its controls from the engine through cmdUI.
	 */
	private OnClickListener mTapClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(mCurTapId != v.getId())
			{				
				initTap(v.getId());
			}		

			mCurTapId = v.getId();
			refreshTap();
			cmdUI(mCurTapId);
		}
	};

	/**
	 * Derives the shadow index (1-23) from the clicked button's id, clears the selection in all
	 * three shadow lists, marks the clicked button, and sends the matching preset to the engine.
	 */
	private OnClickListener mShadowClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int  nIndex = 0;

			int id = v.getId();
			if(id == R.id.shadowOut1) nIndex = 1;
			else if(id == R.id.shadowOut2) nIndex = 2;
			else if(id == R.id.shadowOut3) nIndex = 3;
			else if(id == R.id.shadowOut4) nIndex = 4;
			else if(id == R.id.shadowOut5) nIndex = 5;
			else if(id == R.id.shadowOut6) nIndex = 6;
			else if(id == R.id.shadowOut7) nIndex = 7;
			else if(id == R.id.shadowOut8) nIndex = 8;
			else if(id == R.id.shadowOut9) nIndex = 9;
			else if(id == R.id.shadowIn1) nIndex = 10;
			else if(id == R.id.shadowIn2) nIndex = 11;
			else if(id == R.id.shadowIn3) nIndex = 12;
			else if(id == R.id.shadowIn4) nIndex = 13;
			else if(id == R.id.shadowIn5) nIndex = 14;
			else if(id == R.id.shadowIn6) nIndex = 15;
			else if(id == R.id.shadowIn7) nIndex = 16;
			else if(id == R.id.shadowIn8) nIndex = 17;
			else if(id == R.id.shadowIn9) nIndex = 18;
			else if(id == R.id.pers1) nIndex = 19;
			else if(id == R.id.pers2) nIndex = 20;
			else if(id == R.id.pers3) nIndex = 21;
			else if(id == R.id.pers4) nIndex = 22;
			else if(id == R.id.pers5) nIndex = 23;

			if(mTapShadowOut != null) {
				for(int i=0; i<mTapShadowOut.size(); i++) {
					mTapShadowOut.get(i).setSelected(false);
				}
			}

			if(bShowShadowIn) {
				if (mTapShadowIn != null) {
					for (int i = 0; i < mTapShadowIn.size(); i++) {
						mTapShadowIn.get(i).setSelected(false);
					}
				}
			}

			if(mTapShadowPers != null) {
				for(int i=0; i<mTapShadowPers.size(); i++) {
					mTapShadowPers.get(i).setSelected(false);
				}
			}

			v.setSelected(true);
			// If "none" was checked, this change fires mCheckListener, which applies the left-top
			// preset first. The setShadowPreset call below then replaces it with the preset
			// clicked here.
			mTapShadowNoneCheck.setChecked(false);
			mTapShadowMain.setAlpha(1.0f);

			// Example: tapping shadowIn5 gives index 14, which maps to INSIDE_CENTER.
			ImageAPI.getInstance().setShadowPreset(swapShadowEffectPreset(nIndex));
		}
	};

	/**
	 * Marks the clicked style, sends it to the engine, then reloads the tab so the opacity and
	 * size wheels show the values the new style brings.
	 */
	private OnClickListener mReflectClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int  nIndex = 0;
			int	nId = v.getId();
			if(nId == R.id.reflectoption1) nIndex = 1;
			else if(nId == R.id.reflectoption2) nIndex = 2;
			else if(nId == R.id.reflectoption3) nIndex = 3;
			else if(nId == R.id.reflectoption4) nIndex = 4;
			else if(nId == R.id.reflectoption5) nIndex = 5;
			else if(nId == R.id.reflectoption6) nIndex = 6;

			if(mTabReflect != null) {
				for(int i=0; i<mTabReflect.size(); i++) {
					mTabReflect.get(i).setSelected(false);
				}
			}

			v.setSelected(true);

			VideoAPI.getInstance().setReflectionPreset( swapReflectionPreset(nIndex) );
			cmdUI(R.id.effrect_tab2);
		}
	};

	/**
	 * Records the bevel for the clicked button, clears the other selections, marks this one, and
	 * sends the bevel to the engine. The remembered value is also what unchecking "none" restores
	 * later.
	 */
	private OnClickListener m3DFormatClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 선택된 버튼은 수동으로 선택 처리한다.
			int id = v.getId();
			if(id == R.id.solid1) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.CIRCLE;
			} else if(id == R.id.solid2) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.RELAXED_INSERT;
			} else if(id == R.id.solid3) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.CROSS;
			} else if(id == R.id.solid4) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.COOL_SLANT;
			} else if(id == R.id.solid5) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.ANGLE;
			} else if(id == R.id.solid6) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.SOFT_ROUND;
			} else if(id == R.id.solid7) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.CONVEX;
			} else if(id == R.id.solid8) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.SLOPE;
			} else if(id == R.id.solid9) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.DIVOT;
			} else if(id == R.id.solid10) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.RIBLET;
			} else if(id == R.id.solid11) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.HARD_EDGE;
			} else if(id == R.id.solid12) {
				m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.ART_DECO;
			}

			// Clearing has to come before v.setSelected, because init3DFormatCtrl deselects all
			// twelve buttons.
			init3DFormatCtrl();
			v.setSelected(true);

			ShapeAPI.getInstance().set3dFormat(m_n3DFormatTopBevelType);
		}
	};

	/**
	 * Works like the bevel listener, but for the ten rotation presets.
	 */
	private OnClickListener m3DRotationClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if(id == R.id.ddde1) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.AXIS_2_LEFT;
			} else if(id == R.id.ddde2) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.AXIS_1_RIGHT;
			} else if(id == R.id.ddde3) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.ISOMETRIC_LEFT_DOWN;
			} else if(id == R.id.ddde4) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.ISOMETRIC_RIGHT_UP;
			} else if(id == R.id.ddde5) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.AXIS_1_LEFT;
			} else if(id == R.id.ddde6) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.AXIS_2_RIGHT;
			} else if(id == R.id.ddde7) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.ISOMETRIC_TOP_UP;
			} else if(id == R.id.ddde8) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.ISOMETRIC_BOTTOM_DOWN;
			} else if(id == R.id.ddde9) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.AXIS_2_TOP;
			} else if(id == R.id.ddde10) {
				m_n3DRotationTemplate = ObjectAPI.Object3dRotation.AXIS_1_TOP;
			}

			init3DRotationCtrl();
			v.setSelected(true);

			ShapeAPI.getInstance().set3dRotation(m_n3DRotationTemplate);
		}
	};

	/**
	 * Reads the engine's shadow style and turns it into the button tag that swapShadowEffectPreset
	 * uses for the reverse mapping. For example, OFFSET_RIGHT gives tag 6, which selects
	 * shadowOut6, and tapping shadowOut6 sends OFFSET_RIGHT back. NONE and any unlisted style give
	 * 0, which shows the "none" state.
	 */
	private void refreshShadow() {
		int tag = 0;
		switch( ShapeAPI.getInstance().getShadowStyle() )
		{
			case NONE:
				tag = 0;
				break;
			case OFFSET_LEFT:
				tag = 4;
				break;
			case OFFSET_RIGHT:
				tag = 6;
				break;
			case OFFSET_TOP:
				tag = 2;
				break;
			case OFFSET_BOTTOM:
				tag = 8;
				break;
			case OFFSET_RIGHT_BOTTOM:
				tag = 9;
				break;
			case OFFSET_LEFT_BOTTOM:
				tag = 7;
				break;
			case OFFSET_RIGHT_TOP:
				tag = 3;
				break;
			case OFFSET_LEFT_TOP:
				tag = 1;
				break;
			case OFFSET_CENTER:
				tag = 5;
				break;

			case PERSPECTIVE_UPPER_LEFT:
				tag = 19;
				break;
			case PERSPECTIVE_UPPER_RIGHT:
				tag = 20;
				break;
			case PERSPECTIVE_BOTTOM:
				tag = 21;
				break;
			case PERSPECTIVE_LOWER_LEFT:
				tag = 22;
				break;
			case PERSPECTIVE_LOWER_RIGHT:
				tag = 23;
				break;

			case INSIDE_LEFT:
				tag = 13;
				break;
			case INSIDE_RIGHT:
				tag = 15;
				break;
			case INSIDE_TOP:
				tag = 11;
				break;
			case INSIDE_BOTTOM:
				tag = 17;
				break;
			case INSIDE_RIGHT_BOTTOM:
				tag = 18;
				break;
			case INSIDE_LEFT_BOTTOM:
				tag = 16;
				break;
			case INSIDE_RIGHT_TOP:
				tag = 12;
				break;
			case INSIDE_LEFT_TOP:
				tag = 10;
				break;
			case INSIDE_CENTER:
				tag = 14;
				break;

			default:
				break;
		}

		// The listener is detached while the check box is set, so reading the state back does not
		// send a preset to the engine. The null checks skip the whole refresh when the shadow tab
		// has not been built.
		if(mTapShadowNoneCheck != null && mCheckListener != null ) {
			mTapShadowNoneCheck.setOnCheckedChangeListener(null);
			if (tag == 0) {
				refreshShadowOff();
			} else {
				refreshShadowOn(tag);
			}
			mTapShadowNoneCheck.setOnCheckedChangeListener(mCheckListener);
		}
	}

	/**
	 * Checks "none", dims the shadow area, and deselects and disables the buttons. The loops run
	 * to nShadowOuterCount, to nine for inner buttons and to nShadowPerspectiveCount, so each list
	 * must hold at least that many entries.
	 */
	private void refreshShadowOff() {
		mTapShadowNoneCheck.setChecked(true);
		mTapShadowMain.setAlpha(0.3f);

		for(int i=0; i<nShadowOuterCount; i++) {
			mTapShadowOut.get(i).setSelected(false);
			mTapShadowOut.get(i).setEnabled(false);
		}
		if(bShowShadowIn) {
			for (int i = 0; i < 9; i++) {
				mTapShadowIn.get(i).setSelected(false);
				mTapShadowIn.get(i).setEnabled(false);
			}
		}

		for(int i=0; i<nShadowPerspectiveCount; i++) {
			mTapShadowPers.get(i).setSelected(false);
			mTapShadowPers.get(i).setEnabled(false);
		}
	}

	/**
	 * Enables all shadow buttons and selects only the one whose Integer tag equals nTag. Example:
	 * tag 21 selects pers3, and every other button ends up deselected.
	 */
	private void refreshShadowOn(int nTag) {
		mTapShadowNoneCheck.setChecked(false);
		mTapShadowMain.setAlpha(1.0f);

		ImageButton nShadow;
		for(int i=0; i<mTapShadowOut.size(); i++) {
			nShadow = mTapShadowOut.get(i);
			mTapShadowOut.get(i).setSelected(false);
			mTapShadowOut.get(i).setEnabled(true);
			if( nShadow.getTag() != null && nShadow.getTag() instanceof Integer ) {
				if( ((Integer)nShadow.getTag()) == nTag) {
					nShadow.setSelected(true);
				}
			}
		}

		if(bShowShadowIn) {
			for (int i = 0; i < mTapShadowIn.size(); i++) {
				nShadow = mTapShadowIn.get(i);
				mTapShadowIn.get(i).setSelected(false);
				mTapShadowIn.get(i).setEnabled(true);
				if (nShadow.getTag() != null && nShadow.getTag() instanceof Integer) {
					if (((Integer) nShadow.getTag()) == nTag) {
						nShadow.setSelected(true);
					}
				}
			}
		}

		for(int i=0; i<nShadowPerspectiveCount; i++) {
			nShadow = mTapShadowPers.get(i);
			nShadow.setSelected(false);
			nShadow.setEnabled(true);
			if( nShadow.getTag() != null && nShadow.getTag() instanceof Integer ) {
				if( ((Integer)nShadow.getTag()) == nTag) {
					nShadow.setSelected(true);
				}
			}
		}
	}

	/**
	 * Selects the preset button that matches the engine's reflection style, then always loads the
	 * engine's transparency and size into the wheels.
	 */
	private void refreshReflection() {

		int resourceId = 0;
		switch (ShapeAPI.getInstance().getReflectionPreset()) {
			case SHAPE_REFLECT_STYLE1:
				resourceId = R.id.reflectoption1;
				break;
			case SHAPE_REFLECT_STYLE2:
				resourceId = R.id.reflectoption2;
				break;
			case SHAPE_REFLECT_STYLE3:
				resourceId = R.id.reflectoption3;
				break;
			case SHAPE_REFLECT_STYLE4:
				resourceId = R.id.reflectoption4;
				break;
			case SHAPE_REFLECT_STYLE5:
				resourceId = R.id.reflectoption5;
				break;
			case SHAPE_REFLECT_STYLE6:
				resourceId = R.id.reflectoption6;
				break;
			default:
				break;
		}

		// When the engine style matches none of the six presets, resourceId stays 0 and the
		// current selection is left as it was.
		if( resourceId != 0 && mTabReflect != null ) {

			for (int i = 0; i < mTabReflect.size(); i++) {
				ImageButton btn = mTabReflect.get(i);
				if (btn.getId() == resourceId) {
					btn.setSelected(true);
				} else {
					btn.setSelected(false);
				}
			}
		}

		ObjectAPI.ReflectionInfo reflectionInfo = ShapeAPI.getInstance().getReflectionInfo();
		// The size is cast to int, so any fractional part is dropped before it reaches the wheel.
		refreshReflectionOn(reflectionInfo.nTransparency, (int)reflectionInfo.nSize);
	}

	private void refreshReflectionOff()
	{
		mTapReflectionMain.setAlpha(0.3f);

		mReflectionTrans.setData(0, false);
		mReflectionSz.setData(0, false);

		mReflectionTrans.setEnabled(false);
		mReflectionSz.setEnabled(false);
	}

	/**
	 * Undims the reflection area and loads both wheels without reporting back, since the false
	 * flag is passed to setData.
	 */
	private void refreshReflectionOn(int nTransLevel, int nSize)
	{
		mTapReflectionMain.setAlpha(1.0f);


		mReflectionTrans.setData(nTransLevel, false);
		mReflectionSz.setData(nSize, false);
		mReflectionTrans.setEnabled(true);
		mReflectionSz.setEnabled(true);
	}



	/**
	 * An nPreset equal to NONE_NEON_COLOR means no glow. The size wheel is then zeroed and
	 * disabled and the color control shows the none value. Otherwise size and color come from the
	 * engine's neon info, cast to int.
	 */
	private void refreshNeon()
	{
		ObjectAPI.NeonInfo oNeonInfo = ShapeAPI.getInstance().getNeonInfo();
		if(oNeonInfo.nPreset == NONE_NEON_COLOR)
		{
			mNeonSz.setData(0,  false);
			mNeonSz.setUIEnable(false);
			mNeonColor.setColor(NONE_NEON_COLOR, false);
		}
		else
		{
			mNeonSz.setUIEnable(true);
			mNeonSz.setData((int)oNeonInfo.nSize, false);
			mNeonColor.setColor((int)oNeonInfo.nColor, false);
		}
	}

	/**
	 * Panel types 2 and 19 hide the bevel tab in showSupportDMLEffect, so there is nothing to
	 * refresh for them. Otherwise the controls are cleared and loaded with the engine's bevel
	 * preset and depth without firing the "none" listener, and then the 3D enable state is
	 * rechecked.
	 */
	private void refresh3DFormat() {
		if( mPanelType == 2 ||
				mPanelType == 19){
			return;
		}

		m_n3DFormatTopBevelType = ObjectAPI.Object3dFormat.NONE;

		init3DFormatCtrl();
		if(mTap3DFormatDepth != null)
			mTap3DFormatDepth.setAlwaysReport(true);

		m_n3DFormatTopBevelType = ShapeAPI.getInstance().get3dFormatPreset();
		if(mTap3DFormatDepth != null)
			mTap3DFormatDepth.setData( (int)ShapeAPI.getInstance().get3dFormatDepth(), false );
		// The listener stays detached until the end of this method, so the check box changes made
		// by refresh3DFormatBtn and checkEffectCtrl do not write to the engine.
		mTap3DFormatNoneCheck.setOnCheckedChangeListener(null);
		refresh3DFormatBtn();
		
		checkEffectCtrl();
		
		if(mEffectListener != null){
			mEffectListener.onCheckCtrl();
		}		
		mTap3DFormatNoneCheck.setOnCheckedChangeListener(mCheckListener);
	}


	/**
	 * Unchecks "none" without firing the listener, undims the area, and deselects all twelve bevel
	 * buttons. It leaves their enabled state unchanged.
	 */
	private void init3DFormatCtrl()
	{
		mTap3DFormatNoneCheck.setOnCheckedChangeListener(null);
		mTap3DFormatNoneCheck.setChecked(false);
		mTap3DFormatNoneCheck.setOnCheckedChangeListener(mCheckListener);

		mTap3DFormatMain.setAlpha(1.0f);

		for(int i=0; i<12; i++) {
			m_a3DFormatTemplate.get(i).setSelected(false);
		}
	}

	/**
	 * Sets the bevel controls to match m_n3DFormatTopBevelType. NONE checks the box, dims the area
	 * and disables all buttons. Any other value enables them and selects one.
	 */
	private void refresh3DFormatBtn() {
		if(m_n3DFormatTopBevelType == ObjectAPI.Object3dFormat.NONE) {
			mTap3DFormatNoneCheck.setChecked(true);
			mTap3DFormatMain.setAlpha(0.3f);
			for(int i=0; i<12; i++) {
				m_a3DFormatTemplate.get(i).setSelected(false);
				m_a3DFormatTemplate.get(i).setEnabled(false);
			}
		} else {
			mTap3DFormatNoneCheck.setChecked(false);
			mTap3DFormatMain.setAlpha(1.0f);
			for(int i=0; i<12; i++) {
				m_a3DFormatTemplate.get(i).setEnabled(true);
			}
			// The ordinal minus one gives the button position. For example, a constant with
			// ordinal 3 selects solid3 at index 2.
			m_a3DFormatTemplate.get(m_n3DFormatTopBevelType.ordinal()-1).setSelected(true);
		}
	}

	/**
	 * Used by the check box listener. false shows the "none" state. true shows the remembered
	 * bevel, but does nothing if that bevel is still NONE.
	 */
	private void refresh3DFormatBtn(boolean bSelect) {
		if(bSelect == false ) {
			mTap3DFormatNoneCheck.setChecked(true);
			mTap3DFormatMain.setAlpha(0.3f);
			for(int i=0; i<12; i++) {
				m_a3DFormatTemplate.get(i).setSelected(false);
				m_a3DFormatTemplate.get(i).setEnabled(false);
			}
		} else {
			if( m_n3DFormatTopBevelType == ObjectAPI.Object3dFormat.NONE ) {
				return;
			}

			mTap3DFormatNoneCheck.setChecked(false);
			mTap3DFormatMain.setAlpha(1.0f);
			for(int i=0; i<12; i++) {
				m_a3DFormatTemplate.get( i ).setEnabled(true);
			}
			m_a3DFormatTemplate.get( m_n3DFormatTopBevelType.ordinal()-1 ).setSelected(true);
		}
	}

	/**
	 * Loads the engine's rotation preset, clears the controls, and applies the preset with the
	 * "none" listener detached. It then rechecks 3D support and notifies the listener.
	 */
	private void refresh3DRotation() {

		m_n3DRotationTemplate = ShapeAPI.getInstance().get3dRotationPreset();
		init3DRotationCtrl();
		mTap3DRotationNoneCheck.setOnCheckedChangeListener(null);
		refresh3DRotationBtn();
		 
		checkEffectCtrl();
		
		if(mEffectListener != null){
			mEffectListener.onCheckCtrl();
		}
		 
		mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);
	}

	/**
	 * Unchecks "none" without firing the listener, undims the area, and deselects all ten rotation
	 * buttons.
	 */
	private void init3DRotationCtrl() {
		mTap3DRotationNoneCheck.setOnCheckedChangeListener(null);
		mTap3DRotationNoneCheck.setChecked(false);
		mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);

		mTap3DRotationMain.setAlpha(1.0f);

		for(int i=0; i<10; i++) {
			m_a3DRotationTemplate.get(i).setSelected(false);
		}
	}

	/**
	 * NONE checks the box, dims the area and disables the buttons. Any other preset enables them
	 * and selects the button from get3DRotationButtonIndex. In every case the rotation header is
	 * marked selected and the listener is reattached on the way out.
	 */
	private void refresh3DRotationBtn() {
		if (m_n3DRotationTemplate == ObjectAPI.Object3dRotation.NONE) {
			mTap3DRotationNoneCheck.setChecked(true);
			mTap3DRotationMain.setAlpha(0.3f);

			for(int i=0; i<10; i++) {
				m_a3DRotationTemplate.get(i).setSelected(false);
				m_a3DRotationTemplate.get(i).setEnabled(false);
			}
		} else {
			for(int i=0; i<10; i++) {
				m_a3DRotationTemplate.get(i).setEnabled(true);
			}
			m_a3DRotationTemplate.get(get3DRotationButtonIndex()).setSelected(true);
			mTap3DRotationMain.setAlpha(1.0f);
		}

		mTap3DRotation.setSelected(true);
		mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);
	}

	/**
	 * Maps a shadow button index to its engine preset: 1-9 outer offsets in reading order from
	 * left-top to right-bottom, 10-18 the inside presets in the same order, and 19-23 perspective.
	 * Index 0 and any unlisted index give NONE.
	 */
	private ObjectAPI.ObjectShadow swapShadowEffectPreset(int index){

		ObjectAPI.ObjectShadow eShadowPreset = ObjectAPI.ObjectShadow.NONE;

		switch( index ){
			case 0:
				eShadowPreset = ObjectAPI.ObjectShadow.NONE;
				break;
			case 1:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_LEFT_TOP;
				break;
			case 2:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_TOP;
				break;
			case 3:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_RIGHT_TOP;
				break;
			case 4:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_LEFT;
				break;
			case 5:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_CENTER;
				break;
			case 6:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_RIGHT;
				break;
			case 7:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_LEFT_BOTTOM;
				break;
			case 8:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_BOTTOM;
				break;
			case 9:
				eShadowPreset = ObjectAPI.ObjectShadow.OFFSET_RIGHT_BOTTOM;
				break;

			case 10:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_LEFT_TOP;
				break;
			case 11:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_TOP;
				break;
			case 12:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_RIGHT_TOP;
				break;
			case 13:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_LEFT;
				break;
			case 14:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_CENTER;
				break;
			case 15:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_RIGHT;
				break;
			case 16:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_LEFT_BOTTOM;
				break;
			case 17:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_BOTTOM;
				break;
			case 18:
				eShadowPreset = ObjectAPI.ObjectShadow.INSIDE_RIGHT_BOTTOM;
				break;

			case 19:
				eShadowPreset = ObjectAPI.ObjectShadow.PERSPECTIVE_UPPER_LEFT;
				break;
			case 20:
				eShadowPreset = ObjectAPI.ObjectShadow.PERSPECTIVE_UPPER_RIGHT;
				break;
			case 21:
				eShadowPreset = ObjectAPI.ObjectShadow.PERSPECTIVE_BOTTOM;
				break;
			case 22:
				eShadowPreset = ObjectAPI.ObjectShadow.PERSPECTIVE_LOWER_LEFT;
				break;
			case 23:
				eShadowPreset = ObjectAPI.ObjectShadow.PERSPECTIVE_LOWER_RIGHT;
				break;
		}

		return eShadowPreset;
	}

	/**
	 * Maps reflection button indices 1-6 to STYLE1-STYLE6. Any other index returns null.
	 */
	private ObjectAPI.ObjectReflection swapReflectionPreset(int nIndex) {
		ObjectAPI.ObjectReflection eReflection = null;

		switch (nIndex) {
			case 1:
				eReflection = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE1;
				break;
			case 2:
				eReflection = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE2;
				break;
			case 3:
				eReflection = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE3;
				break;
			case 4:
				eReflection = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE4;
				break;
			case 5:
				eReflection = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE5;
				break;
			case 6:
				eReflection = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE6;
				break;
		}

		return eReflection;
	}

	/**
	 * Hides every built tab and clears every header, then builds the requested tab if it is
	 * missing and shows it. It does not read engine state; that is left to cmdUI.
	 */
	public void initTap(int nTapId) {

		if(mShadowLayout != null)
			mShadowLayout.setVisibility(View.GONE);

		if(mReflectionLayout != null)
			mReflectionLayout.setVisibility(View.GONE);

		if(mNeonLayout != null)
			mNeonLayout.setVisibility(View.GONE);

		if(m3DFormatLayout != null)
			m3DFormatLayout.setVisibility(View.GONE);

		if(m3DRotationLayout != null)
			m3DRotationLayout.setVisibility(View.GONE);


		if(mTapShadow != null)
			mTapShadow.setSelected(false);

		if(mTapReflection != null)
			mTapReflection.setSelected(false);

		if(mTapNeon != null)
			mTapNeon.setSelected(false);

		if(mTap3DFormat != null)
			mTap3DFormat.setSelected(false);

		if(mTap3DRotation != null)
			mTap3DRotation.setSelected(false);


		if(nTapId == R.id.effrect_tab1)
		{
			if(mShadowLayout == null)
				 initShadowLayout();

			mTapShadow.setSelected(true);
			mShadowLayout.setVisibility(View.VISIBLE);
		}
		else if(nTapId == R.id.effrect_tab2)
		{
			if(mReflectionLayout == null)
				initReflectionLayout();

			mTapReflection.setSelected(true);
			mReflectionLayout.setVisibility(View.VISIBLE);
		}
		else if(nTapId == R.id.effrect_tab3)
		{
			if(mNeonLayout == null)
				initNeonLayout();

			mTapNeon.setSelected(true);
			mNeonLayout.setVisibility(View.VISIBLE);
		}
		else if(nTapId == R.id.effrect_tab4)
		{
			if(m3DFormatLayout == null)
				init3DFormatLayout();

			mTap3DFormat.setSelected(true);
			m3DFormatLayout.setVisibility(View.VISIBLE);
		}
		else if(nTapId == R.id.effrect_tab5)
		{
			if(m3DRotationLayout == null)
				init3DRoatationLayout();

			mTap3DRotation.setSelected(true);
			m3DRotationLayout.setVisibility(View.VISIBLE);
		}
		
		checkEffectCtrl();
	}
	/**
	 * Shows only the current tab. Tabs are hidden only when both their header and content exist,
	 * and the 3D bevel content is not hidden here, so the current tab's header and layout must
	 * already be built.
	 */
	public void refreshTap() {

		if(mTapShadow != null && mShadowLayout != null) {
			mTapShadow.setSelected(false);
			mShadowLayout.setVisibility(View.GONE);
		}

		if(mTapReflection != null && mReflectionLayout != null) {
			mTapReflection.setSelected(false);
			mReflectionLayout.setVisibility(View.GONE);
		}

		if(mTapNeon != null && mNeonLayout != null) {
			mTapNeon.setSelected(false);
			mNeonLayout.setVisibility(View.GONE);
		}

		if(mTap3DRotation != null && m3DRotationLayout != null) {
			mTap3DRotation.setSelected(false);
			m3DRotationLayout.setVisibility(View.GONE);
		}
		if(mCurTapId == R.id.effrect_tab1) {
			mTapShadow.setSelected(true);
			mShadowLayout.setVisibility(View.VISIBLE);
		} else if(mCurTapId == R.id.effrect_tab2) {
			mTapReflection.setSelected(true);
			mReflectionLayout.setVisibility(View.VISIBLE);
		} else if(mCurTapId == R.id.effrect_tab3) {
			mTapNeon.setSelected(true);
			mNeonLayout.setVisibility(View.VISIBLE);
		} else if(mCurTapId == R.id.effrect_tab4) {
			mTap3DFormat.setSelected(true);
			m3DFormatLayout.setVisibility(View.VISIBLE);
		} else if(mCurTapId == R.id.effrect_tab5) {
			mTap3DRotation.setSelected(true);
			m3DRotationLayout.setVisibility(View.VISIBLE);
		}
		
		checkEffectCtrl();
	}

	/**
	 * Makes nTapId current, hides the contents that are already built, and may build a missing
	 * layout while doing so. It then reloads the current tab from the engine and shows it.
	 * initLayer calls it during setup.
	 */
	private void SetTap(int nTapId) {
		mCurTapId = nTapId;
		
		if( mTapShadow != null ) {
		
			mTapShadow.setSelected(false);
			if(mShadowLayout != null) {
				mShadowLayout.setVisibility(View.GONE);
			} else if( mCurTapId == R.id.effrect_tab1 ) {
				initShadowLayout();
			}						
		}
		
		if( mTapNeon != null ) {
			mTapNeon.setSelected(false);
			if(mNeonLayout != null) {
				mNeonLayout.setVisibility(View.GONE);
			} else if( mCurTapId == R.id.effrect_tab2 ) {
				initNeonLayout();
			}			
		}
		
		if( mTapReflection != null ) {
			mTapReflection.setSelected(false);
			if(mReflectionLayout != null) {
				mReflectionLayout.setVisibility(View.GONE);
			} else if( mCurTapId == R.id.effrect_tab3 ) {
				initReflectionLayout();
			}
		}				
		
		if( mTap3DFormat != null ) {
			mTap3DFormat.setSelected(false);
			if(m3DFormatLayout != null) {
				m3DFormatLayout.setVisibility(View.GONE);
			} else if( mCurTapId == R.id.effrect_tab4 ) {
				init3DFormatLayout();
			}			
		}			
		
		if( mTap3DRotation != null ) {
			mTap3DRotation.setSelected(false);
			if(m3DRotationLayout != null) {
				m3DRotationLayout.setVisibility(View.GONE);
			} else if( mCurTapId == R.id.effrect_tab5 ) {
				init3DRoatationLayout();
			}
		}
		
		
		if(mCurTapId == R.id.effrect_tab1) {
			refreshShadow();
			mTapShadow.setSelected(true);
			mShadowLayout.setVisibility(View.VISIBLE);
		} else if(mCurTapId == R.id.effrect_tab2) {
			refreshReflection();
			mTapReflection.setSelected(true);
			mReflectionLayout.setVisibility(View.VISIBLE);
		} else if(mCurTapId == R.id.effrect_tab3) {
			refreshNeon();
			mTapNeon.setSelected(true);
			mNeonLayout.setVisibility(View.VISIBLE);
		} else if(mCurTapId == R.id.effrect_tab4) {
			refresh3DFormat();
			mTap3DFormat.setSelected(true);
			m3DFormatLayout.setVisibility(View.VISIBLE);
			checkEffectCtrl();
		} else if(mCurTapId == R.id.effrect_tab5) {
			refresh3DRotation();
			mTap3DRotation.setSelected(true);
			m3DRotationLayout.setVisibility(View.VISIBLE);
			checkEffectCtrl();
		}		
	}

	/**
	 * Reloads the current tab from the engine.
	 */
	public void cmdUI()
	{
		cmdUI(mCurTapId);
	}

	/**
	 * Reloads the given tab from the engine. The tab is also shown and marked selected only when
	 * it is the current one, so handlers can refresh a tab that is not on screen. The 3D enable
	 * state is rechecked afterwards.
	 */
	public void cmdUI(int nId) {
		if(nId == R.id.effrect_tab1) {
			refreshShadow();
			if(mCurTapId == nId) {
				mTapShadow.setSelected(true);
				mShadowLayout.setVisibility(View.VISIBLE);
			}
		} else if(nId == R.id.effrect_tab2) {
			refreshReflection();
			if(mCurTapId == nId) {
				mTapReflection.setSelected(true);
				mReflectionLayout.setVisibility(View.VISIBLE);
			}
		} else if(nId == R.id.effrect_tab3) {
			refreshNeon();
			if(mCurTapId == nId) {
				mTapNeon.setSelected(true);
				mNeonLayout.setVisibility(View.VISIBLE);
			}
		} else if(nId == R.id.effrect_tab4) {
			refresh3DFormat();
			if(mCurTapId == nId) {
				mTap3DFormat.setSelected(true);
				m3DFormatLayout.setVisibility(View.VISIBLE);
			}
		} else if(nId == R.id.effrect_tab5) {
			refresh3DRotation();
			if(mCurTapId == nId) {
				mTap3DRotation.setSelected(true);
				m3DRotationLayout.setVisibility(View.VISIBLE);
			}
		}
		
		checkEffectCtrl();
		
	}

	/**
	 * Creates the handler that wheel buttons report to. Reflection opacity and size go to the
	 * engine and clear the style highlight. Neon size and bevel depth go to the engine and then
	 * reload their tab, so the controls show the engine's resulting state.
	 */
	public void postInflate() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case HANDLER_REFLCET_TRANS:
						ImageAPI.getInstance().setReflectionOpacity(msg.arg1);
						unSelectReflectStyleButton();
						break;
					case HANDLER_REFLCET_SIZE:
						ImageAPI.getInstance().setReflectionSize(msg.arg1);
						unSelectReflectStyleButton();
						break;
					case HANDLER_NEON_SIZE:
						ImageAPI.getInstance().setNeonSize(msg.arg1);
						cmdUI(R.id.effrect_tab3);
						break;
					case HANDLER_3DFORMAT_DEAPTH:
						ShapeAPI.getInstance().set3dFormatDepth(msg.arg1);
						cmdUI(R.id.effrect_tab4);
						break;
				}
			}
		};
	}
	
	/**
	 * Panel type 9 skips the 3D check; that panel shows no 3D tabs.
	 */
	public void checkEffectCtrl(){
				
		if(mPanelType == 9){
			return;
		}		
		checkSupport3D();
	}

	/**
	 * Enables or dims the rotation and bevel controls. Both need 3D support and a document
	 * extension type other than 29, and bevel additionally needs bevel support. When a tab is
	 * disabled its header is also deselected. A check box that is currently checked keeps its main
	 * area dimmed.
	 */
	public void checkSupport3D(){
		try{
			// The fragment and the gesture processor are cast to concrete types. A failed cast or
			// a null along the chain lands in the catch block below.
			if( ((EvEditGestureProc)((EvBaseViewerFragment)mFragment).getScreenView().getGestureProc()).isSupport3D() == true && 
					(mFragment.getDocInfo().getDocExtType() != 29))
			{
				if(mTap3DRotation != null){
					mTap3DRotation.setEnabled(true);
					mTap3DRotation.setAlpha(1.0f);
					if(mTap3DRotationNoneCheck != null){
						mTap3DRotationNoneCheck.setEnabled(true);
						mTap3DRotationNoneCheck.setAlpha(1.0f);
						if(mTap3DRotationNoneCheck.isChecked() == false){
							mTap3DRotationMain.setEnabled(true);
							mTap3DRotationMain.setAlpha(1.0f);
						}
					}
				}
				// Bevel support is checked separately. Rotation can therefore stay enabled while
				// the bevel tab is disabled and dimmed.
				if(((EvEditGestureProc)((EvBaseViewerFragment)mFragment).getScreenView().getGestureProc()).isSupport3DBevel()){
					if(mTap3DFormat != null){
						mTap3DFormat.setEnabled(true);
						mTap3DFormat.setAlpha(1.0f);
						if(mTap3DFormatNoneCheck != null){
							mTap3DFormatNoneCheck.setEnabled(true);
							mTap3DFormatNoneCheck.setAlpha(1.0f);
							if(mTap3DFormatNoneCheck.isChecked() == false){
								mTap3DFormatMain.setEnabled(true);
								mTap3DFormatMain.setAlpha(1.0f);
								mTap3DFormatDepth.setUIEnable(true);
							}
							else {
								mTap3DFormatDepth.setUIEnable(false);
							}
						}
					}
				}
				else{
					if(mTap3DFormat != null){
						if(mTap3DFormat.isSelected()){
							mTap3DFormat.setSelected(false);
						}						
						mTap3DFormat.setEnabled(false);
						if(mTap3DFormatNoneCheck != null){
							mTap3DFormatNoneCheck.setEnabled(false);
							mTap3DFormatNoneCheck.setAlpha(0.3f);
							mTap3DFormatMain.setEnabled(false);
							mTap3DFormatMain.setAlpha(0.3f);
							mTap3DFormatDepth.setUIEnable(false);
						}
					}
				}					
			}
			else{
				// Without 3D support both 3D tabs are disabled. Their check boxes and main areas
				// are dimmed to 0.3 alpha, and the depth wheel is disabled.
				if(mTap3DRotation != null){	
					if(mTap3DRotation.isSelected()){
						mTap3DRotation.setSelected(false);
					}
					mTap3DRotation.setEnabled(false);
					if(mTap3DRotationNoneCheck != null){
						mTap3DRotationNoneCheck.setEnabled(false);
						mTap3DRotationNoneCheck.setAlpha(0.3f);
						mTap3DRotationMain.setEnabled(false);
						mTap3DRotationMain.setAlpha(0.3f);
					}
				}
				if(mTap3DFormat != null){					
					if(mTap3DFormat.isSelected()){
						mTap3DFormat.setSelected(false);
					}						
					mTap3DFormat.setEnabled(false);
					if(mTap3DFormatNoneCheck != null){
						mTap3DFormatNoneCheck.setEnabled(false);
						mTap3DFormatNoneCheck.setAlpha(0.3f);
						mTap3DFormatMain.setEnabled(false);
						mTap3DFormatMain.setAlpha(0.3f);
						mTap3DFormatDepth.setUIEnable(false);
					}
				}					
			}
		}
		catch(Throwable t){
			// Any Throwable is printed and swallowed. The 3D controls then keep whatever enabled
			// state they had before.
			t.printStackTrace();
		}
	}

	/**
	 * Resets the tab titles, check box labels and section labels, and forwards the locale change
	 * to each wheel that exists. The section labels are looked up through mTapShadowMain without a
	 * null check, so the shadow tab must have been built.
	 */
	@Override
	public void onLocaleChanged()
	{
		TextView tv = (TextView)findViewById(R.id.effrect_tab1_text);
		if(tv != null)
			tv.setText(R.string.dm_shadow);

		if(mTapShadowNoneCheck != null)
			mTapShadowNoneCheck.setText(R.string.dm_shadow_none);


		tv = (TextView)mTapShadowMain.findViewById(R.id.outter_tv);
		if(tv != null)
			tv.setText(R.string.dm_outter);

		tv = (TextView)mTapShadowMain.findViewById(R.id.inner_tv);
		if(tv != null)
			tv.setText(R.string.dm_inner);

		tv = (TextView)mTapShadowMain.findViewById(R.id.perspective_tv);
		if(tv != null)
			tv.setText(R.string.dm_perspective);



		tv = (TextView)findViewById(R.id.effrect_tab2_text);
		if(tv != null)
			tv.setText(R.string.dm_reflect);

		if(mReflectionTrans != null)
			mReflectionTrans.onLocaleChanged();
		if(mReflectionSz != null)
			mReflectionSz.onLocaleChanged();

		tv = (TextView)findViewById(R.id.effrect_tab3_text);
		if(tv != null)
			tv.setText(R.string.dm_neon);

		if(mNeonSz != null)
			mNeonSz.onLocaleChanged();

		tv = (TextView)findViewById(R.id.effrect_tab4_text);
		if(tv != null)
			tv.setText(R.string.dm_solid);

		if(mTap3DFormatNoneCheck != null)
			mTap3DFormatNoneCheck.setText(R.string.dm_solid_none);
		
		if(mTap3DFormatDepth != null)
			mTap3DFormatDepth.onLocaleChanged();

		tv = (TextView)findViewById(R.id.effrect_tab5_text);
		if(tv != null)
			tv.setText(R.string.dm_3d_rotate);

		if(mTap3DRotationNoneCheck != null)
			mTap3DRotationNoneCheck.setText(R.string.dm_3drotation_none);
	}

	/**
	 * Adds the last custom color to the neon color control's recent list when asked. It applies
	 * the picked color only when nType equals the control's type, which initNeonLayout sets to 16.
	 */
	public void updateByColorPicker(boolean bIsLastCustomColor, int nType, int nColor) {
		if( mNeonColor != null ) {
			if( bIsLastCustomColor ) {
				mNeonColor.updateRecentColor();
			}

			if( nType == mNeonColor.getType() ) {
				mNeonColor.setColor(nColor, true);
			}
		}
	}

	/**
	 * Applies a value entered for a wheel button to both the wheel and the engine. Example: nType
	 * 17 with value 40 shows 40 on the reflection size wheel and sets the reflection size to 40.
	 * An unknown nType is ignored.
	 */
	public void updateByWheelButton(int nType, int nValue)
	{
		// nType은 각 휠 버튼의 initLayout에 지정한 종류 값이다.
		switch( nType ) {
			case 16:
				mReflectionTrans.setData(nValue, false);
				ShapeAPI.getInstance().setReflectionOpacity(nValue);
				break;

			case 17:
				mReflectionSz.setData(nValue, false);
				ShapeAPI.getInstance().setReflectionSize(nValue);
				break;

			case 18:
				mNeonSz.setData(nValue, false);
				ShapeAPI.getInstance().setNeonSize(nValue);
				break;
			case 32:
				mTap3DFormatDepth.setData(nValue, false);
				ShapeAPI.getInstance().set3dFormatDepth(nValue);
				break;
		}
	}
	
	/**
	 * Registers the single listener that onCheckCtrl is sent to. Registering again replaces the
	 * previous one, and null stops the notifications.
	 */
	public void setPanelEffectButtonListener(PanelEffectButtonListener listener){
		mEffectListener = listener;
	}

	/**
	 * Turns the remembered rotation preset into a list index 0-9, in the same order the click
	 * listener maps ddde1-ddde10. Any unlisted preset, NONE included, gives 0.
	 */
	private int get3DRotationButtonIndex(){

		int index = 0;

		switch(m_n3DRotationTemplate){
		case AXIS_2_LEFT:
			index = 0;
			break;
		case AXIS_1_RIGHT:
			index = 1;
				break;
		case ISOMETRIC_LEFT_DOWN :
			index = 2;
			break;
		case ISOMETRIC_RIGHT_UP:
			index = 3;
			break;
		case AXIS_1_LEFT:
			index = 4;
			break;
		case AXIS_2_RIGHT:
			index = 5;
			break;
		case ISOMETRIC_TOP_UP:
			index = 6;
			break;
		case ISOMETRIC_BOTTOM_DOWN:
			index = 7;
			break;
		case AXIS_2_TOP:
			index = 8;
			break;
		case AXIS_1_TOP:
			index = 9;
			break;
		}

		return index;
	}
	
	/**
	 * Sets the "none" box icon and the twelve bevel button backgrounds for the current style. It
	 * requires the bevel tab to be built.
	 */
	protected void applyStyleTypeFor3DFormatLayout() {		
		int nCheckBoxRes = GUIStyleInfo.getCheckBoxRes(mStyleType);		
		mTap3DFormatNoneCheck.setCompoundDrawablesWithIntrinsicBounds(nCheckBoxRes, 0, 0, 0);
			
		int nBGId = GUIStyleInfo.getPanelItemBGRes(mStyleType);		
		for(ImageButton button : m_a3DFormatTemplate) {
			button.setBackgroundResource(nBGId);
		}		
	}

	/**
	 * Same as the bevel version, but for the rotation check box and its ten buttons.
	 */
	protected void applyStyleTypeFor3DRoatationLayout() {		
	
		int nCheckBoxRes = GUIStyleInfo.getCheckBoxRes(mStyleType);		
		mTap3DRotationNoneCheck.setCompoundDrawablesWithIntrinsicBounds(nCheckBoxRes, 0, 0, 0);		
		
		int nBGId = GUIStyleInfo.getPanelItemBGRes(mStyleType);		
		for(ImageButton button : m_a3DRotationTemplate) {
			button.setBackgroundResource(nBGId);
		}		
	}
	
	/**
	 * Clears the highlight on every reflection style button. The handler calls it after opacity or
	 * size is set by hand.
	 */
	private void unSelectReflectStyleButton() {
		if(mTabReflect != null) {
			for(int i=0; i<mTabReflect.size(); i++) {
				mTabReflect.get(i).setSelected(false);
			}
		}
	}

	/**
	 * For document extension type 29, disables the shadow, reflection and neon headers that exist.
	 * The 3D tabs are handled separately by checkSupport3D.
	 */
	private void checkSupportEffect()
	{
		if(mFragment.getDocInfo().getDocExtType() == 29)
		{
			if(mTapShadow != null)
				mTapShadow.setEnabled(false);

			if(mTapReflection != null)
				mTapReflection.setEnabled(false);

			if(mTapNeon != null)
				mTapNeon.setEnabled(false);
		}
	}

}
