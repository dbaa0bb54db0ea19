/*
 * Builds and runs the shape-format edit panel. It finds the fill, line, opacity, effect and
 * arrange widgets, shows or hides them according to the shape type passed in, and turns user picks
 * into calls on ShapeAPI or the panel command. The constructor runs checkShowDML before inflation
 * so that mbShowDML is ready when onDoInflate passes it to the fill and effect widgets.
 * onPostInflate then adjusts visibility and installs the Handler for the opacity wheel, and cmdUI
 * later refreshes the visible widgets from engine state, but only once post-inflation is done. The
 * listeners re-check one another: an effect change re-checks opacity, line and fill, and a fill
 * change re-checks effect and opacity.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import citrix.android.view.View;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice6.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice6.panel.kit.PanelKitFill;
import com.privenex.polarisoffice6.panel.kit.PanelLineButton;
import com.privenex.polarisoffice6.panel.kit.ShapeEffectButton;

public class EditPanelShapeFormat extends EditPanelContentBase implements LocaleChangeListener,
															E.EV_BORDER_STYLE,
															E.EV_IMAGE_MASK,
															E.EV_SHAPE_LINE_ARROW_TYPE,
															E.EV_SHAPE_LINE_STYLE_DASH
{
	/**
	 * Tag for the CMLog debug lines written by the line listener.
	 */
	private final String LOG_TAG = "EditPanelShapeFormat";

	private PanelKitArrange mArrange;

	/**
	 * The initial true is always overwritten by checkShowDML in the constructor before it is read.
	 */
	private boolean mbShowDML = true;
	/**
	 * Minimum compatibility-mode version at which checkShowDML turns mbShowDML on for document ext
	 * type 2.
	 */
	public static final int COMPATIBILITYMODE_VERSION_14_ForDocx 	= 14;

	private CommonPanelColor mColorSelectionFill;
	private WheelButton mOpacitySpin;

	/**
	 * Message codes read by mHandler: OPACITY_ALL sets fill and line opacity together, while
	 * OPACITY_FILL sets only fill opacity, which is the code registered with the opacity wheel.
	 */
	private final int OPACITY_ALL = 1;
	private final int OPACITY_FILL = 2;

	private PanelKitFill mFill;
	private ShapeEffectButton 	mEffect;
	private PanelLineButton 	mLine;

	private DocumentFragment mFragment = null;
	private Activity mActivity = null;
	/**
	 * Created in onPostInflate, so it is null until post-inflation has run.
	 */
	Handler mHandler;

	private int mShapeType;

	public EditPanelShapeFormat(DocumentFragment fragment, EditPanelCommand cmd, int shapeType) {
		super(fragment, cmd, R.layout.panel_edit_shape_format);

		mFragment = fragment;
		mActivity = mFragment.getActivity();
		mShapeType = shapeType;

		// Must come after mFragment is assigned, because it reads the fragment's doc info.
		checkShowDML();
	}

	@Override
	protected void onDoInflate() {
		super.onDoInflate();

		mFill = (PanelKitFill)View.findViewById(inflatedLayout, R.id.fillColor);
		mColorSelectionFill = (CommonPanelColor)View.findViewById(inflatedLayout, R.id.fontColorSelection);
		mLine = (PanelLineButton)View.findViewById(inflatedLayout, R.id.shapeLine);
		// Looked up inside mFill rather than inflatedLayout, so mFill must already be resolved.
		mOpacitySpin = (WheelButton)mFill.findViewById(R.id.fillTransparency);
		mEffect = (ShapeEffectButton)View.findViewById(inflatedLayout, R.id.shapeEffect);
		mArrange = (PanelKitArrange)View.findViewById(inflatedLayout, R.id.imageFormatArrange);

		mFill.setStyleType(mStyleType);
		mColorSelectionFill.setStyleType(mStyleType);
		mLine.setStyleType(mStyleType);
		mOpacitySpin.setStyleType(mStyleType);
		mEffect.setStyleType(mStyleType);
		mArrange.setStyleType(mStyleType);

		// The anchor titles shown depend on the shape type
		switch( mShapeType)
		{
			// Anchor sets by shape type: 14 gets fill/line/arrange, 9 gets line/effect/arrange, 15
			// gets line/arrange, and any other type gets all four; unused slots are padded with 0.
			case 14:
				super.setAncherText(R.id.anchor_fill,		R.id.anchor_line,		R.id.anchor_arrange, 0, 0);
				super.setAncherTextRes(R.string.dm_fill, 	R.string.dm_line,		R.string.dm_arrange, 0, 0);
				break;
			case 9:
				super.setAncherText(R.id.anchor_line,		R.id.anchor_effect, R.id.anchor_arrange, 0, 0);
				super.setAncherTextRes(R.string.dm_line, 	R.string.dm_effect, R.string.dm_arrange, 0, 0);
				break;
			case 15:
				super.setAncherText(R.id.anchor_line,		R.id.anchor_arrange, 0, 0, 0);
				super.setAncherTextRes(R.string.dm_line, 	R.string.dm_arrange, 0, 0, 0);
				break;
			default:
				super.setAncherText(R.id.anchor_fill,		R.id.anchor_line,		R.id.anchor_effect,			R.id.anchor_arrange, 0);
				super.setAncherTextRes(R.string.dm_fill, 	R.string.dm_line,		R.string.dm_effect, 		R.string.dm_arrange, 0);
				break;
		}

		// Types other than 9 and 15 get a working fill section and an opacity wheel seeded with
		// the engine's current fill opacity. For 9 and 15, initFill hides the fill and only the
		// line widget is set up.
		if( mShapeType != 9 && mShapeType != 15 )
		{
			initFill();
			mLine.initLayer(mFragment, mShapeType, 23, 11, true, false, true );
			mOpacitySpin.initLayout(mActivity, 4, 31);
			int fillOpacity = 0;
			if( mFill != null )
				fillOpacity = ShapeAPI.getInstance().getOpaticy();
			mOpacitySpin.addIntData(0, 100, 101, 1, fillOpacity, 1, R.string.dm_opaticy_per, true);
		}
		else
		{
			initFill();
			// The sixth argument is false only when the document ext type is 29.
			mLine.initLayer(mFragment, mShapeType, 22, 9, true,
					mFragment.getDocInfo().getDocExtType() != 29, true );
		}

		mLine.setPanelLineButtonListener( this.mLineButtonListener );

		// Types 14, 15 and 18 skip effect setup. When DML is off, the effect anchor is retitled to
		// the shadow-effect string.
		if ( mShapeType != 14 &&
			mShapeType != 15 &&
			mShapeType != 18	)
		{
			mEffect.initLayer(mFragment, mCmd, mShapeType, mbShowDML);
			if( mbShowDML == false )
				((TextView)View.findViewById(inflatedLayout, R.id.anchor_effect)).setText(R.string.dm_shadow_effect);
			mEffect.setPanelEffectButtonListener( this.mEffectButtonListener );
		}

		mArrange.initLayer(mFragment, mCmd, mShapeType);

		// All five anchors are registered as sub-titles whatever their later visibility.
		mEditScrollView.addSubTitle( View.findViewById(inflatedLayout, R.id.anchor_fill));
		mEditScrollView.addSubTitle( View.findViewById(inflatedLayout, R.id.anchor_line));
		mEditScrollView.addSubTitle( View.findViewById(inflatedLayout, R.id.anchor_opacity_all));
		mEditScrollView.addSubTitle( View.findViewById(inflatedLayout, R.id.anchor_effect));
		mEditScrollView.addSubTitle( View.findViewById(inflatedLayout, R.id.anchor_arrange));

		// Document type 6 hides the effect anchor and widget for every shape type.
		if ( mFragment.getDocInfo().getDocType() == 6)
		{
			((TextView)View.findViewById(inflatedLayout, R.id.anchor_effect)).setVisibility( android.view.View.GONE);
			mEffect.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	protected void onPostInflate() {
		super.onPostInflate();

		// Type 9 hides the fill, 14 hides the effect, 15 hides both, and any other type hides only
		// the colour-selection widget.
		switch( mShapeType)
		{
			case 9:
			{
				mColorSelectionFill.setVisibility(android.view.View.GONE);
				View.findViewById(inflatedLayout, R.id.anchor_fill).setVisibility(android.view.View.GONE);
				mFill.setVisibility(android.view.View.GONE);
				break;
			}
			case 14:
			{
				View.findViewById(inflatedLayout, R.id.anchor_effect).setVisibility(android.view.View.GONE);
				mEffect.setVisibility(android.view.View.GONE);
				break;
			}
			case 15:
			{
				mEffect.setVisibility(android.view.View.GONE);
				View.findViewById(inflatedLayout, R.id.anchor_effect).setVisibility(android.view.View.GONE);
				mColorSelectionFill.setVisibility(android.view.View.GONE);
				View.findViewById(inflatedLayout, R.id.anchor_fill).setVisibility(android.view.View.GONE);
				break;
			}
			default:
			{
				mColorSelectionFill.setVisibility(android.view.View.GONE);
				break;
			}
		}

		if ( mShapeType != 9 &&
			mShapeType != 15 )
		{
			mOpacitySpin.setVisibility(android.view.View.VISIBLE);
		}


		// msg.arg1 carries the opacity value and msg.what selects the target.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				int value = msg.arg1;
				switch (msg.what)
				{
					case OPACITY_ALL :
						mLineButtonListener.onClickAllOpactiy(value);
						break;
					case OPACITY_FILL :
						ShapeAPI.getInstance().setOpacity(value);
						break;
				}
			}
		};

		// The wheel is registered with OPACITY_FILL, so turning it changes fill opacity only.
		mOpacitySpin.addHandler(mHandler, OPACITY_FILL);

		// These run for every shape type, including those whose effect or opacity setup was
		// skipped in onDoInflate.
		mLine.postInflate();
		mEffect.postInflate();
		mArrange.postInflate();
		mOpacitySpin.postInflate();
	}

	/**
	 * Shape types 9 and 15 get no fill listener, and the colour-selection widget is hidden for
	 * every type.
	 */
	private void initFill() {
		if( mShapeType != 9 && mShapeType != 15 )
		{
			mFill.initLayer(mFragment, mbShowDML);
			mFill.setPanelFillListener( mFillListener );
			mColorSelectionFill.setVisibility(android.view.View.GONE);
		}
		else
		{
			mFill.setVisibility(android.view.View.GONE);
			mColorSelectionFill.setVisibility(android.view.View.GONE);
		}
	}

	PanelLineButton.PanelLineButtonListener mLineButtonListener = new	PanelLineButton.PanelLineButtonListener()
	{
		@Override
		public void onClickLineWidth(int width) {
			CMLog.d(LOG_TAG, "onClickLineWidth : " + width);
			ShapeAPI.getInstance().setLineWidth(width);
		}

		@Override
		public void onClickLineType(int type) {
			CMLog.d(LOG_TAG, "onClickLineType : " + type);
			// For document type 6 the button id is mapped to both a style and a dash, which are
			// set together; otherwise only the dash is set. For example, button 2 gives dash 4
			// with style 1 for type 6, and dash 2 otherwise.
			if(mFragment.getDocInfo().getDocType() == 6 )
			{
				int dash = getLineDashTypeForHwp(type);
				int lineType = getLineStyleForHwp(type);

				ShapeAPI.getInstance().setLineStyle(lineType, dash);
			}
			else
			{
				int dash = getLineDashType(type);
				ShapeAPI.getInstance().setLineDash(dash);
			}

		}

		@Override
		public void onClickLineStart(int start) {
			CMLog.d(LOG_TAG, "onClickLineStart : " + start);
			int type = EditPanelShapeFormat.this.getLineArrowType(start);

			// Property 43 sets the start arrow and 44 the end arrow; the third argument is 0 in
			// both cases.
			EditPanelShapeFormat.this.mCmd.SetShapeLine(43, type, 0);
		}

		@Override
		public void onClickLineEnd(int end) {
			CMLog.d(LOG_TAG, "onClickLineEnd : " + end);
			int type = EditPanelShapeFormat.this.getLineArrowType(end);

			EditPanelShapeFormat.this.mCmd.SetShapeLine(44, type, 0);
		}

		@Override
		public void onClickLineOpacity(int opacity) {
			CMLog.d(LOG_TAG, "onClickLineOpacity : " + opacity);
			ShapeAPI.getInstance().setLineOpacity(opacity);
		}

		@Override
		public void onClickAllOpactiy(int opacity) {
			CMLog.d(LOG_TAG, "onClickAllOpactiy : " + opacity);
			ShapeAPI.getInstance().setOpacity(opacity);
			ShapeAPI.getInstance().setLineOpacity(opacity);
		}

		@Override
		public void onClickLineColor(int color) {
			CMLog.d(LOG_TAG, "onClickLineColor : " + color);
			ShapeAPI.getInstance().setLineColor(color);
		}

	};


	ShapeEffectButton.PanelEffectButtonListener mEffectButtonListener = new ShapeEffectButton.PanelEffectButtonListener()
	{
		@Override
		public void onCheckCtrl() {
			// Effect changes re-check the opacity wheel, line and fill; the fill is re-checked
			// only while it is shown on screen.
			if( mOpacitySpin != null )
				checkAllTransparentCtrl();
			if( mLine != null )
				mLine.checkLineCtrl();
			if( mFill != null && mFill.isShown() )
				mFill.checkFillCtrl();
		}
	};

	PanelKitFill.PanelFillListener mFillListener = new	PanelKitFill.PanelFillListener()
	{
		@Override
		public void onCheckCtrl(int type) {
			if( mEffect != null )
				mEffect.checkEffectCtrl();

			// Fill type 0 always disables the opacity wheel; any other type enables it unless the
			// gesture proc reports 3D.
			if(type == 0)
			{
				setEnableOpacitySpin(false);
			}
			else
			{
				checkAllTransparentCtrl();
			}
		}
	};

	@Override
	public void cmdUI() {
		// Returns without doing anything before post-inflation. Shape type 9 skips checkShapeCtrl,
		// and each widget is refreshed only while it is visible.
		if(!alreadyPostInflated)
			return;

		if( mShapeType != 9)
			checkShapeCtrl();

		mLine.cmdUI();

		if (mColorSelectionFill != null && mColorSelectionFill.getVisibility() == android.view.View.VISIBLE) {
			mColorSelectionFill.setColor( (int)ShapeAPI.getInstance().getFillColor(), false );
		}

		if( mFill != null && mFill.getVisibility() == android.view.View.VISIBLE )
			mFill.cmdUI();

		if( mArrange != null && mArrange.getVisibility() == android.view.View.VISIBLE )
			mArrange.cmdUI();

		if( mEffect != null && mEffect.getVisibility() == android.view.View.VISIBLE )
			mEffect.cmdUI();

		if( mOpacitySpin != null && mOpacitySpin.getVisibility() == android.view.View.VISIBLE )
			mOpacitySpin.setData(mCmd.GetShapeShapeOpacity(), false);
	}

	public void checkAllTransparentCtrl() {
		// Both casts throw ClassCastException unless the fragment is an EvBaseViewerFragment whose
		// gesture proc is an EvEditGestureProc.
		EvEditGestureProc ffp = (EvEditGestureProc)((EvBaseViewerFragment)mFragment).getScreenView().getGestureProc();
		if( ffp.is3D())
			setEnableOpacitySpin(false);
		else
			setEnableOpacitySpin(true);
	}

	/**
	 * A disabled wheel is also dimmed to alpha 0.3 so the state shows on screen.
	 */
	public void setEnableOpacitySpin(boolean bEnable) {
		if ( bEnable )
		{
			mOpacitySpin.setEnabled(true);
			mOpacitySpin.setAlpha(1.0f);
		}
		else
		{
			mOpacitySpin.setEnabled(false);
			mOpacitySpin.setAlpha(0.3f);
		}
	}

	public void checkShapeCtrl () {
		if ( mEffect != null && mEffect.getVisibility() == android.view.View.VISIBLE)
			mEffect.checkEffectCtrl();

		if ( mOpacitySpin != null && mOpacitySpin.getVisibility() == android.view.View.VISIBLE )
			checkAllTransparentCtrl();

		if( mLine != null && mLine.getVisibility() == android.view.View.VISIBLE )
		{
			mLine.checkLineCtrl();
		}

		if( mFill != null && mFill.getVisibility() == android.view.View.VISIBLE )
		{
			mFill.checkFillCtrl();
		}
	}

	/**
	 * Maps buttons 2, 3, 4 and 5 to arrow types 2, 1, 4 and 5; any other button, including 1,
	 * gives 0.
	 */
	private int getLineArrowType(int btnId) {
		int id = 0;
		switch (btnId) {
			case 2:
				id = 2;
				break;
			case 3:
				id = 1;
				break;
			case 4:
				id = 4;
				break;
			case 5:
				id = 5;
				break;
			default:
				break;
		}
		return id;
	}

	/**
	 * Buttons 2 to 8 map to themselves, and any other id falls back to dash 1.
	 */
	private int getLineDashType(int btnId) {
		int id = 1;
		switch (btnId) {
			case 2:
				id = 2;
				break;
			case 3:
				id = 3;
				break;
			case 4:
				id = 4;
				break;
			case 5:
				id = 5;
				break;
			case 6:
				id = 6;
				break;
			case 7:
				id = 7;
				break;
			case 8:
				id = 8;
				break;
			default:
				break;
		}
		return id;
	}

	/**
	 * Dash table used for document type 6; ids outside 2 to 7 give dash 1. For example, button 8
	 * gives dash 1, and getLineStyleForHwp pairs it with style 2.
	 */
	private int getLineDashTypeForHwp(int btnId) {
		int id = 1;
		switch (btnId) {
			case 2:
				id = 4;
				break;
			case 3:
				id = 3;
				break;
			case 4:
				id = 7;
				break;
			case 5:
				id = 8;
				break;
			case 6:
				id = 6;
				break;
			case 7:
				id = 2;
				break;
			default:
				break;
		}
		return id;
	}

	/**
	 * Buttons 8 to 11 give styles 2, 4, 3 and 5; every other button gives style 1.
	 */
	private int getLineStyleForHwp( int btnId)
	{
		int id = 0;
		switch( btnId )
		{
			case 8:
				id = 2;
				break;
			case 9:
				id = 4;
				break;
			case 10:
				id = 3;
				break;
			case 11:
				id = 5;
				break;
			default:
				id = 1;
				break;
		}
		return id;
	}

	public void checkShowDML()
	{
		// Ext type 2 decides by the engine's compatibility mode, types 1, 3, 5, 16 and 29 turn DML
		// off, and all others turn it on.
		switch (mFragment.getDocInfo().getDocExtType()) {
			case 2:
				int DocxMode = EvInterface.getInterface().IGetCompatibilityModeVersion();
				mbShowDML = (DocxMode >= COMPATIBILITYMODE_VERSION_14_ForDocx) ? true:false;
				break;

			case 1:
			case 3:
			case 5:
			case 16:
			case 29:
				mbShowDML = false;
				break;

			default:
				mbShowDML = true;
				break;
		}
	}

	public void updateByColorPicker( boolean isRecentReq, int target, int color) {
		if (mColorSelectionFill != null) {
			if( isRecentReq == true )
				mColorSelectionFill.updateRecentColor();

			// The colour is applied only when target matches this widget's type, while the
			// recent-colour refresh happens regardless of target.
			if( target == mColorSelectionFill.getType()) {
				mColorSelectionFill.setColor(color, true);
			}
		}
		// Forwarded to fill, line and effect, so each sub-widget decides for itself whether target
		// concerns it.
		if( mFill != null )
			mFill.updateByColorPicker(isRecentReq, target, color);
		if( mLine != null )
			mLine.updateByColorPicker(isRecentReq, target, color);
		if( mEffect != null )
			mEffect.updateByColorPicker(isRecentReq, target, color);
	};

	public void updateByWheelButton( int type, int prePoint )
	{
		if( mEffect != null )
			mEffect.updateByWheelButton(  type, prePoint );
	}

	public void setFillColor( int target, int color ) {
		// target is not used; the colour always goes to the fill.
		ShapeAPI.getInstance().setFillColor(color);
	}

	public EV.BWP_GRAP_ATTR_INFO getBWPGrapAttrInfo_Editor()
	{
		return EvInterface.getInterface().IGetBWPGrapAttrInfo_Editor();
	}

	@Override
	public void onLocaleChanged() {
		// Before post-inflation no locale update reaches the base class or the widgets.
		if(!alreadyPostInflated)
			return;

		super.onLocaleChanged();

		if(mColorSelectionFill != null)
			mColorSelectionFill.onLocaleChanged();

		if(mFill != null)
			mFill.onLocaleChanged();

		if(mArrange != null)
			mArrange.onLocaleChanged();

		if(mLine != null)
			mLine.onLocaleChanged();

		if(mEffect != null)
			mEffect.onLocaleChanged();
	}
}
