/*
 * Runs a shape-fill panel with three tabs: solid color, gradient and texture. Each tab's contents
 * are inflated from a view stub the first time it is shown. The host calls initLayer to wire the
 * tab headers, then cmdUI, which reads the selected shape's fill type from the shape engine and
 * opens the matching tab through changeCurTapLayout; that method also refreshes the previews and
 * calls checkFillCtrl to enable or dim tabs for 3D shapes. User picks go back to the engine as a
 * solid color, a gradient direction with start and end colors, or a decoded texture bitmap, and
 * each pick notifies an optional PanelFillListener. The gradient tab keeps shared state across
 * methods: the selected direction code, the gradient type and the bright and dark start/end colors
 * taken from the engine's gradient draw info.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ObjectAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

/**
 * Implementing the engine's constant interfaces brings their names into scope. The panel itself
 * only implements onLocaleChanged from LocaleChangeListener.
 */
public class PanelKitFill extends LinearLayout implements LocaleChangeListener, E.EV_DOCTYPE, E.EV_SHAPE_FILL_SELECTOR, E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_GRADIENT_DIRECTION, E.EV_SHAPE_GRADIENT_TYPE {

	private Context mContext;
	/**
	 * Stop location treated as the far end of a gradient. setDefaultGradationType takes the end
	 * color from the first stop placed here.
	 */
	private final int GRADATION_MAX_LOCATION = 100;
	/**
	 * Passed to the solid color picker when the shape has no solid, picture or gradient fill. It
	 * is the same value that makes updateGradientDirectionCtrl treat a color as missing.
	 */
	private final int INVALID_COLOR = 0;
	/**
	 * Angles in degrees, matched against the engine's gradient angle in
	 * getDefaultGradientDirection when mbShowDMLFill is true. Only these eight values map to a
	 * direction button; any other angle leaves index 0.
	 */
	private final int DIRECTION_ANGLE_DOWN = 90;
	private final int DIRECTION_ANGLE_TOP_LEFT_TO_BOTTOM_RIGHT = 45;
	private final int DIRECTION_ANGLE_TOP_RIGHT_TO_BOTTOM_LEFT = 135;
	private final int DIRECTION_ANGLE_RIGHT = 0;
	private final int DIRECTION_ANGLE_LEFT = 180;
	private final int DIRECTION_ANGLE_BOTTOM_LEFT_TO_TOP_RIGHT = 315;
	private final int DIRECTION_ANGLE_UP = 270;
	private final int DIRECTION_ANGLE_BOTTOM_RIGHT_TO_TOP_LEFT = 225;

	private LinearLayout	mTapColor		= null;
	private LinearLayout	mTapGradation	= null;
	private LinearLayout	mTapTexture		= null;
	private LinearLayout	mColorLayout		= null;
	private LinearLayout	mGradationLayout	= null;
	private LinearLayout mGradationLight = null;
	private LinearLayout mGradationDark = null;
	private View mGradationCenter = null;
	private LinearLayout	mTextureLayout	= null;
	/**
	 * Id of the tab header currently shown (tab1, tab2 or tab3). changeCurTapLayout updates it
	 * only at its end, so code running inside that method still sees the previous tab.
	 */
	private int     mCurTapId		= R.id.tab1;
	/**
	 * One of the GRADATION_TYPE_* values below. It decides which preview rows are visible and
	 * which colors setGradationInfo applies. If the engine supports neither variant,
	 * updateGradientDirectionCtrl leaves it unchanged.
	 */
	private int		mGradationType	= GRADATION_TYPE_2COLOR;
	public static final int GRADATION_TYPE_2COLOR = 1;					//	type using two colors
	public static final int GRADATION_TYPE_1COLOR_BRIGHT = 2;	//	type using one color (Bright)
	public static final int GRADATION_TYPE_1COLOR_DARK   = 3;	//	type using one color (Dark)
	public static final int GRADATION_TYPE_1COLOR_APPLY	 = 4;		//	final apply type
	/**
	 * Eighteen direction buttons in the order created by createGradationBtnCtrl. List positions
	 * 0-2, 6-8 and 12-14 are the bright previews, and 3-5, 9-11 and 15-17 are the dark previews.
	 */
	private ArrayList<CommonGradientRadioButton> m_aGradientDirectionBtn;
	/**
	 * Eight texture buttons, created once by initTextureTap. Every loop over them assumes the list
	 * is filled whenever mTextureLayout is non-null.
	 */
	private ArrayList<CommonImageRadioButton> m_aTextureBtn;
    /**
     * One-based index of the chosen texture (1 = grid … 8 = wood); 0 means none. The button at
     * list position m_nTextureBtnIdx-1 is the one to unselect on the next pick.
     */
    private int m_nTextureBtnIdx = 0;
    /**
     * Direction code packed as row*10+column: 1-6, 11-16 and 21-26, with 0 meaning none. Columns
     * 1-3 are bright buttons and 4-6 dark ones. updateGradientDirectionIdx converts a code to a
     * list position.
     */
    private int m_nGradientDirectionBtnIdx = 0;

	/**
	 * Start/end colors last read for a gradient. When both variants are supported these hold the
	 * dark pair, because the dark query runs after the bright one.
	 */
	private long lGradientStartColor;
	private long lGradientEndColor;
	/**
	 * Bright start/end colors, kept apart because the dark query overwrites
	 * lGradientStartColor/lGradientEndColor. setGradationInfo uses them for bright-column codes in
	 * two-color mode.
	 */
	private long lGradientBrightStartColor;
	private long lGradientBrightEndColor;

	private DocumentFragment mFragment = null;
	private Activity mActivity = null;
	/**
	 * Chooses the first argument of setGradientType for the two center buttons (1 if true, 2 if
	 * false). Also chooses whether getDefaultGradientDirection matches the engine's angle or its
	 * direction enum.
	 */
	private boolean mbShowDMLFill = true;

	/**
	 * Optional callback, set through setPanelFillListener and checked for null before each use.
	 */
	PanelFillListener mFillListener = null;
	public interface PanelFillListener {
		/**
		 * Sentinel passed to onCheckCtrl for gradient and texture picks. Solid picks pass the
		 * chosen color instead.
		 */
		public static final int NOT_USE = 9999999;
		public void onCheckCtrl(int nValue);
	}

	protected GUIStyleInfo.StyleType mStyleType	= GUIStyleInfo.StyleType.eCOMMON;
	/**
	 * Inflates the panel layout into this view with attachToRoot true, so the tab headers and
	 * stubs become children here. Nothing is wired until initLayer runs.
	 */
	public PanelKitFill(Context context, AttributeSet attrs) {
	       super(context, attrs);
	       mContext = context;
	       mCurTapId = R.id.tab1;
	       LayoutInflater inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
	       inflater.inflate(R.layout.edit_panel_kit_fill, this, true);
	}

	/**
	 * Must run before cmdUI or changeCurTapLayout. Those methods use the tab header fields set by
	 * addEvent, and checkFillCtrl casts mFragment to EvBaseViewerFragment to ask for 3D state.
	 */
	public void initLayer(DocumentFragment fragment, boolean bShowDML){
		mFragment = (DocumentFragment)fragment;
		mActivity = mFragment.getActivity();
		mbShowDMLFill = bShowDML;
		addEvent();
	}

	/**
	 * All three tab headers share mTapClickListener, which tells them apart by view id.
	 */
	private void addEvent() {
		mTapColor = (LinearLayout) findViewById(R.id.tab1);
		mTapGradation = (LinearLayout) findViewById(R.id.tab2);
		mTapTexture = (LinearLayout) findViewById(R.id.tab3);
		mTapColor.setOnClickListener(mTapClickListener);
		mTapGradation.setOnClickListener(mTapClickListener);
		mTapTexture.setOnClickListener(mTapClickListener);
	}

    /**
     * Matches the tab to the engine's current fill: GRADIENT opens tab2, PICTURE opens tab3,
     * anything else opens tab1. The texture index is reset in every case.
     */
    public void cmdUI(){
		ObjectAPI.ObjectFillSelector fs = ShapeAPI.getInstance().getFillSelector();
		if( fs == ObjectAPI.ObjectFillSelector.GRADIENT ){
			mCurTapId = R.id.tab2;
		    m_nTextureBtnIdx = 0;
		}
		else if( fs == ObjectAPI.ObjectFillSelector.PICTURE ){
			mCurTapId = R.id.tab3;
			// Must run before m_nTextureBtnIdx is zeroed, because it uses the old index to find
			// the button to unselect.
			clearTextureBtnFocus(); //set false
		    m_nTextureBtnIdx = 0;
		}
		else {
			mCurTapId = R.id.tab1;
		    m_nTextureBtnIdx = 0;
		}
		changeCurTapLayout(mCurTapId);
    }

    /**
     * Does nothing when no texture was picked (index 0). Otherwise it unchecks and unselects the
     * button at list position index-1.
     */
    private void clearTextureBtnFocus(){
        if(m_nTextureBtnIdx > 0){
            m_aTextureBtn.get(m_nTextureBtnIdx-1).setChecked(false);
            m_aTextureBtn.get(m_nTextureBtnIdx-1).setSelected(false);
        }
    }

	/**
	 * Last non-zero color passed to updateGradientDirectionCtrl. It is restored into the gradient
	 * color picker when the gradient tab reopens on a shape that already has a gradient fill.
	 */
	private int mGradationColorSelect = 0;
	/**
	 * Hides every tab body and header, builds the requested tab on first use, loads it from the
	 * engine's current fill, then shows it. mCurTapId is updated only at the end, so
	 * setDefaultGradationType (reached from here) still reads the tab that was showing before.
	 */
	public void changeCurTapLayout(int tapId){

		mTapColor.setSelected( false );
		mTapGradation.setSelected( false );
		mTapTexture.setSelected( false );

        // Bodies that were never inflated are still null here and are skipped.
        if(mColorLayout != null) mColorLayout.setVisibility( View.GONE );
        if(mGradationLayout != null) mGradationLayout.setVisibility( View.GONE );
        if(mTextureLayout != null)mTextureLayout.setVisibility( View.GONE );

		// Read once up front. The gradient branch reads it again when setDefaultGradationType
		// reports true.
		ObjectAPI.ObjectFillSelector fs = ShapeAPI.getInstance().getFillSelector();
		if( tapId ==R.id.tab1 ){
            if( mColorLayout == null )
                initColorTap();

            //set curColorInfo
            if(fs == ObjectAPI.ObjectFillSelector.SOLID)
				mColorColor.setColor((int)ShapeAPI.getInstance().getFillColor(), false);
            else if( fs == ObjectAPI.ObjectFillSelector.PICTURE || fs == ObjectAPI.ObjectFillSelector.GRADIENT )
            	mColorColor.clearSelection();
			else
                mColorColor.setColor(INVALID_COLOR, false);

            mColorColor.updateRecentColor();
            mTapColor.setSelected( true );
			mColorLayout.setVisibility( View.VISIBLE );

		} else if( tapId ==R.id.tab2 ){
			boolean bRet;
			// The first visit inflates the tab and computes its previews. Later visits only
			// recompute the previews from the engine.
			if( mGradationLayout == null )
                bRet = initGradationTap();
			else
                bRet = setDefaultGradationType();

			// A true result means the previews were rebuilt. The selector is then read again
			// before deciding whether to show a current gradient selection.
			if( bRet )
				fs = ShapeAPI.getInstance().getFillSelector();
			if(fs == ObjectAPI.ObjectFillSelector.GRADIENT ){
				// Clears all 18 buttons. Then only the button matching the engine's gradient is
				// marked selected, left unchecked.
				for( int i = 0; i < 6*3; i++){
					m_aGradientDirectionBtn.get(i).setSelected(false);
					m_aGradientDirectionBtn.get(i).setChecked(false);
				}
				// Returns a list position from 0 to 17, not a direction code. It only picks
				// bright-column buttons or center position 7.
				int index = getDefaultGradientDirection( );
				m_aGradientDirectionBtn.get(index).setSelected(true);
				m_aGradientDirectionBtn.get(index).setChecked(false);

				// Puts back the last color used to build the previews, so the picker matches the
				// preview rows.
				mGradationColor.updateRecentColor();
				mGradationColor.setColor(mGradationColorSelect, true );
			} else {
				// Non-gradient fill: nothing is highlighted and the direction code resets to 0.
				mGradationColor.clearSelection();
				clearGradationDirectionBtn();
			}

			mTapGradation.setSelected( true );
			mGradationLayout.setVisibility( View.VISIBLE );

		} else if( tapId ==R.id.tab3 ){
			if( mTextureLayout == null )
                initTextureTap();

            mTapTexture.setSelected( true );
            mTextureLayout.setVisibility( View.VISIBLE );
            setTextureBtn();
		}

        mCurTapId = tapId;
        checkFillCtrl();
	}

	/**
	 * Dims a tab (alpha 0.3) and disables its header, body and buttons. For a 3D shape the
	 * gradient tab is always turned off, and the texture tab only when the shape also has a bevel.
	 * For a 2D shape both are turned back on. A null body is skipped, so tabs never opened are
	 * only dimmed at the header.
	 */
	public void checkFillCtrl() {
            boolean b3D = ((EvEditGestureProc)((EvBaseViewerFragment)mFragment).getScreenView().getGestureProc()).is3D();
            //3D shape
            if( b3D ) {
                    // When mGradationLayout is non-null, initGradationTap has already set
                    // mGradationColor and the 18 buttons, so the loops below need no further null
                    // checks.
                    if( mTapGradation != null ) {
                            mTapGradation.setEnabled(false);
                            mTapGradation.setAlpha(0.3f);
                            if( mGradationLayout != null ) {
                                    mGradationLayout.setEnabled(false);
                                    mGradationLayout.setAlpha(0.3f);
                                    //disable gradation color
                                    mGradationColor.setEnabled(false);
                                    //disable gradation direction buttons
                                    for( int i = 0; i < 6*3; i++) m_aGradientDirectionBtn.get(i).setEnabled(false);
                            }
                    }

                    // Asks again for the gesture processor, this time for bevel state. Only a
                    // beveled 3D shape loses the texture tab.
                    if( ((EvEditGestureProc)((EvBaseViewerFragment)mFragment).getScreenView().getGestureProc()).is3DBevel() ) {
                            if( mTapTexture != null ) {
                                    mTapTexture.setEnabled(false);
                                    mTapTexture.setAlpha(0.3f);
                                    if( mTextureLayout != null ) {
                                            mTextureLayout.setEnabled(false);
                                            mTextureLayout.setAlpha(0.3f);
                                            //disable texture buttons
                                            for( int i = 0; i < 8; i++) m_aTextureBtn.get(i).setEnabled(false);
                                    }
                            }
                    }
                    else {
                            if( mTapTexture != null ) {
                                    mTapTexture.setEnabled(true);
                                    mTapTexture.setAlpha(1.0f);
                                    if( mTextureLayout != null ) {
                                            mTextureLayout.setEnabled(true);
                                            mTextureLayout.setAlpha(1.0f);
                                            //enable texture buttons
                                            for( int i = 0; i < 8; i++) m_aTextureBtn.get(i).setEnabled(true);
                                    }
                            }
                    }
            }
            //2D shape
            else {
                    if( mTapGradation != null ) {
                            mTapGradation.setEnabled(true);
                            mTapGradation.setAlpha(1.0f);
                            if( mGradationLayout != null ) {
                                    mGradationLayout.setEnabled(true);
                                    mGradationLayout.setAlpha(1.0f);
                                    //enable gradation color
                                    mGradationColor.setEnabled(true);
                                    //enable gradation direction buttons
                                    for( int i = 0; i < 6*3; i++) m_aGradientDirectionBtn.get(i).setEnabled(true);
                            }
                    }

                    if( mTapTexture != null ) {
                            mTapTexture.setEnabled(true);
                            mTapTexture.setAlpha(1.0f);
                            if( mTextureLayout != null ) {
                                    mTextureLayout.setEnabled(true);
                                    mTextureLayout.setAlpha(1.0f);
                                    //enable texture buttons
                                    for( int i = 0; i < 8; i++) m_aTextureBtn.get(i).setEnabled(true);
                            }
                    }
            }
	}

	/**
	 * Unselects every texture button and does not reselect the current pick. If the engine reports
	 * a texture fill, the listener is told with NOT_USE so the host can update its controls.
	 */
	public void setTextureBtn(){
		if(m_nTextureBtnIdx > 0){
			m_aTextureBtn.get(m_nTextureBtnIdx-1).setSelected(false);
		}

		// Clears all eight, so the earlier single clear by index is also covered by this loop.
		for( int i = 0; i < 8; i++){
			m_aTextureBtn.get(i).setSelected( false );
			m_aTextureBtn.get(i).setChecked( false );
		}

		if( !ShapeAPI.getInstance().isTexture() ) return;

		if ( mFillListener != null ) {
			mFillListener.onCheckCtrl( PanelFillListener.NOT_USE );
		}
	}

	/**
	 * Only acts when the tapped header differs from the tab on show, so tapping the open tab does
	 * not reload it.
	 */
	private View.OnClickListener	mTapClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) {
			if(mCurTapId != view.getId()){
				int tapId = view.getId();
				CMLog.d("changeCurTap",  "mCurTapId = " + mCurTapId + " tapId =  R.id.tab2");
				changeCurTapLayout( tapId );
			}
		}
	};

	private CommonPanelColor	mColorColor = null;
	private CommonPanelColor	mGradationColor = null;
	/**
	 * Inflates the solid-color stub once. The stub removes itself when inflated, so later
	 * findViewById calls return null and the inflate is skipped.
	 */
	private void initColorTap() {

		ViewStub colorStub = (ViewStub)findViewById(R.id.stub_tab1_contents);
		if(colorStub != null)
			colorStub.inflate();

        mColorLayout = (LinearLayout) findViewById(R.id.tab1_contents);
		mColorColor = (CommonPanelColor) mColorLayout.findViewById(R.id.color);
		mColorColor.setStyleType(mStyleType);
		mColorColor.setFragment(mFragment);
		// Type id for this color list. updateByColorPicker compares picker results against it.
		mColorColor.setType(19);
		mColorColor.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.color_white), false);
		// On a color change the fill becomes solid: both the texture and gradient indexes are
		// reset, the color is sent to the engine and the listener gets the color value.
		mColorColor.setOnChangeColorHandler( new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg) {
				m_nTextureBtnIdx = 0;
				m_nGradientDirectionBtnIdx = 0;
			    ShapeAPI.getInstance().setFillColor((int)mColorColor.getColor());

				if ( mFillListener != null ) {
					mFillListener.onCheckCtrl( mColorColor.getColor() );
				}

				return true;
			}
		});
	}

	/**
	 * initialize gradient tab information
	 * @return default gradient type information
	 */
	private boolean initGradationTap() {

		// Same one-time stub inflation as the color tab.
		ViewStub gradationStub = (ViewStub)findViewById(R.id.stub_tab2_contents);
		if(gradationStub != null)
			gradationStub.inflate();

		mGradationLayout = (LinearLayout) findViewById(R.id.tab2_contents);

		// These preview rows must be found before setDefaultGradationType runs. Both
		// updateColorGradationBtnCtrl and updateGradationLayout return early while either row is
		// null.
		mGradationLight = (LinearLayout) mGradationLayout.findViewById(R.id.light);
		mGradationDark = (LinearLayout) mGradationLayout.findViewById(R.id.dark);
		mGradationCenter = mGradationLayout.findViewById(R.id.gradation_center);

	    // The buttons must exist before setDefaultGradationType colors them.
	    if( m_aGradientDirectionBtn == null )
	    	createGradationBtnCtrl();

	    // Runs before mGradationColor is assigned, so the null check inside
	    // setDefaultGradationType protects the first visit.
	    boolean bRet = setDefaultGradationType();

		mGradationColor = (CommonPanelColor) mGradationLayout.findViewById(R.id.gradationColor);
		mGradationColor.setFragment(mFragment);
		// Type id of the gradient color list, matched in updateByColorPicker.
		mGradationColor.setType(20);
		mGradationColor.setStyleType(mStyleType);
		// On a new base color, the current direction button is selected again and the bright/dark
		// previews are rebuilt from that color. Unless the color was 0 and the buttons were
		// cleared, the gradient is applied with option false, so a default direction may be
		// chosen.
		mGradationColor.setOnChangeColorHandler( new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg) {
				m_nTextureBtnIdx = 0;
				// Runs before the previews change, so the direction the user had picked stays
				// highlighted.
				updateGradientDirectionIdx();
				if(!updateGradientDirectionCtrl(true, mGradationColor.mColor))
					setShapeInfo( false );

				return true;
			}
		});

		return bRet;
	}

	/**
	 * Maps the tapped button to a direction code, marks it, applies the gradient with option true
	 * (no default-direction step) and notifies the listener. The texture buttons use the same view
	 * ids, but they have their own listener, so the ids do not clash.
	 */
	private View.OnClickListener	mGradationClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) {
			m_nTextureBtnIdx = 0;
			// Clears every direction button before the tapped one is marked.
			for( int i = 0; i < 6*3; i++){
				m_aGradientDirectionBtn.get(i).setSelected(false);
				m_aGradientDirectionBtn.get(i).setChecked(false);
			}

			// select type
			int id = view.getId();
			// Codes follow the layout grid: 01-06 top row, 11-16 middle row, 21-26 bottom row.
			// Columns 1-3 are bright and 4-6 dark, so 04 has the same direction as 01.
			if( id == R.id.button_01 ) {
				m_nGradientDirectionBtnIdx = 01;	//	TOP_LEFT_TO_BOTTOM_RIGHT
			}
			else if( id == R.id.button_02 ) {
				m_nGradientDirectionBtnIdx = 02;	//	DOWN
			}
			else if( id == R.id.button_03 ) {
				m_nGradientDirectionBtnIdx = 03;	//	TOP_RIGHT_TO_BOTTOM_LEFT
			}
			else if( id == R.id.button_04 ) {
				m_nGradientDirectionBtnIdx = 04;	//	TOP_LEFT_TO_BOTTOM_RIGHT
			}
			else if( id == R.id.button_05 ) {
				m_nGradientDirectionBtnIdx = 05;	//	DOWN
			}
			else if( id == R.id.button_06 ) {
				m_nGradientDirectionBtnIdx = 06;	//	TOP_RIGHT_TO_BOTTOM_LEFT
			}
			else if( id == R.id.button_11 ) {
				m_nGradientDirectionBtnIdx = 11;	//	RIGHT
			}
			else if( id == R.id.button_12 ) {
				m_nGradientDirectionBtnIdx = 12;	//	FROM_CENTER
			}
			else if( id == R.id.button_13 ) {
				m_nGradientDirectionBtnIdx = 13;	//	LEFT
			}
			else if( id == R.id.button_14 ) {
				m_nGradientDirectionBtnIdx = 14;	//	RIGHT
			}
			else if( id == R.id.button_15 ) {
				m_nGradientDirectionBtnIdx = 15;	//	FROM_CENTER
			}
			else if( id == R.id.button_16 ) {
				m_nGradientDirectionBtnIdx = 16;	//	LEFT
			}
			else if( id == R.id.button_21 ) {
				m_nGradientDirectionBtnIdx = 21;	//	BOTTOM_LEFT_TO_TOP_RIGHT
			}
			else if( id == R.id.button_22 ) {
				m_nGradientDirectionBtnIdx = 22;	//	UP
			}
			else if( id == R.id.button_23 ) {
				m_nGradientDirectionBtnIdx = 23;	//	BOTTOM_RIGHT_TO_TOP_LEFT
			}
			else if( id == R.id.button_24 ) {
				m_nGradientDirectionBtnIdx = 24;	//	BOTTOM_LEFT_TO_TOP_RIGHT
			}
			else if( id == R.id.button_25 ) {
				m_nGradientDirectionBtnIdx = 25;	//	UP
			}
			else if( id == R.id.button_26 ) {
				m_nGradientDirectionBtnIdx = 26;	//	BOTTOM_RIGHT_TO_TOP_LEFT
			}

			// Selection, not the checked state, marks the current button.
			view.setSelected(true);
			((CommonGradientRadioButton) view).setChecked(false);

			// Applies only while the gradient tab is current (see setShapeInfo).
			setShapeInfo( true );

			if ( mFillListener != null ) {
				mFillListener.onCheckCtrl( PanelFillListener.NOT_USE );
			}
		}
	};

	/**
	 * craete gradient radio button control
	 */
	private void createGradationBtnCtrl() {
		// The add order fixes the list positions used everywhere else: button_0N at N-1, button_1N
		// at N+5, button_2N at N+11. For example button_14 sits at position 9.
		m_aGradientDirectionBtn = new ArrayList<CommonGradientRadioButton>(6*3);
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_01) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_02) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_03) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_04) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_05) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_06) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_11) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_12) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_13) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_14) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_15) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_16) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_21) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_22) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_23) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_24) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_25) );
		m_aGradientDirectionBtn.add( (CommonGradientRadioButton) mGradationLayout.findViewById(R.id.button_26) );

		// All 18 buttons share one listener, which tells them apart by id.
		for( int i = 0; i < 6*3; i++)
			m_aGradientDirectionBtn.get(i).setOnClickListener( mGradationClickListener );

		// The arguments are passed straight to CommonGradientRadioButton. Each bright/dark pair of
		// columns gets the same values, as the trailing direction comments show.
		m_aGradientDirectionBtn.get(0).setGradientType( 0, 5 );	//	TOP_LEFT_TO_BOTTOM_RIGHT
		m_aGradientDirectionBtn.get(1).setGradientType( 0, 1 );		//	DOWN
		m_aGradientDirectionBtn.get(2).setGradientType( 0, 6 );	//	TOP_RIGHT_TO_BOTTOM_LEFT
		m_aGradientDirectionBtn.get(3).setGradientType( 0, 5 );	//	TOP_LEFT_TO_BOTTOM_RIGHT
		m_aGradientDirectionBtn.get(4).setGradientType( 0, 1 );		//	DOWN
		m_aGradientDirectionBtn.get(5).setGradientType( 0, 6 );	//	TOP_RIGHT_TO_BOTTOM_LEFT
		m_aGradientDirectionBtn.get(6).setGradientType( 0, 4 );		//	RIGHT
        // The center buttons get a first argument of 1 or 2 depending on mbShowDMLFill. All other
        // buttons use 0.
        if( mbShowDMLFill ) {
            m_aGradientDirectionBtn.get(7).setGradientType( 1, 9 );		//	FROM_CENTER
        }
        else {
            m_aGradientDirectionBtn.get(7).setGradientType( 2, 9 );		//	FROM_CENTER
        }
		m_aGradientDirectionBtn.get(8).setGradientType( 0, 3 );		//	LEFT
		m_aGradientDirectionBtn.get(9).setGradientType( 0, 4 );		//	RIGHT
        if( mbShowDMLFill ) {
            m_aGradientDirectionBtn.get(10).setGradientType( 1, 9 );		//	FROM_CENTER
        }
        else{
            m_aGradientDirectionBtn.get(10).setGradientType( 2, 9 );		//	FROM_CENTER
        }
		m_aGradientDirectionBtn.get(11).setGradientType( 0, 3 );	//	LEFT
		m_aGradientDirectionBtn.get(12).setGradientType( 0, 7 );	//	BOTTOM_LEFT_TO_TOP_RIGHT
		m_aGradientDirectionBtn.get(13).setGradientType( 0, 2 );		//	UP
		m_aGradientDirectionBtn.get(14).setGradientType( 0, 8 );	//	BOTTOM_RIGHT_TO_TOP_LEFT
		m_aGradientDirectionBtn.get(15).setGradientType( 0, 7 );	//	BOTTOM_LEFT_TO_TOP_RIGHT
		m_aGradientDirectionBtn.get(16).setGradientType( 0, 2 );		//	UP
		m_aGradientDirectionBtn.get(17).setGradientType( 0, 8 );	//	BOTTOM_RIGHT_TO_TOP_LEFT
	}

	/**
	 * reset gradient direction button control
	 */
	public void clearGradationDirectionBtn(){
        for( int i = 0; i < 6*3; i++){
            m_aGradientDirectionBtn.get(i).setSelected(false);
            m_aGradientDirectionBtn.get(i).setChecked(false);
        }
		m_nGradientDirectionBtnIdx = 0;
	}

	/**
	 * Update gradient direction button colors from the selected color
	 * @param bColorPicker color picker
	 * @param nDefColor default color
	 * @return true if the direction buttons were cleared because no color was given
	 */
	private boolean updateGradientDirectionCtrl( boolean bColorPicker, int nDefColor ) {
		CMLog.d( "updateGradientDirectionCtrl", "bCommonPanelColor = " + bColorPicker );
		CMLog.d( "updateGradientDirectionCtrl", " R " + Color.red(nDefColor) + " G " + Color.green(nDefColor) + " B " +  Color.blue(nDefColor) );

		// A color of 0 counts as no color. From the color picker it clears the direction buttons
		// and returns true, so callers skip applying the gradient. From other callers it returns
		// false and changes nothing.
		if( nDefColor == 0 ) {
			if( bColorPicker ) {
				clearGradationDirectionBtn();
				return true;
			}
			return false;
		}

		boolean bGetBright = false;
		boolean bGetDark = false;

		// Calling with null returns an info object to fill in. The same object is then sent back
		// with the query fields set.
		ShapeAPI.GradientDrawColorInfo gradientInfo =  ShapeAPI.getInstance().getGradientDrawInfo( null );

		// Bright query: the engine returns the variant colors in nColor1..nColor3, and this code
		// uses nColor3 as the start and nColor1 as the end.
		gradientInfo.bBright = true;
		gradientInfo.nSelectedColor = nDefColor;
		mGradationColorSelect = nDefColor;
		// Recorded before the query, so the color is kept even if neither variant is supported.
		gradientInfo = ShapeAPI.getInstance().getGradientDrawInfo( gradientInfo );
		if( gradientInfo.bSupport ){
			bGetBright = true;
			lGradientStartColor = gradientInfo.nColor3;
			lGradientBrightStartColor = gradientInfo.nColor3;
			lGradientEndColor = gradientInfo.nColor1;
			lGradientBrightEndColor = gradientInfo.nColor1;
			updateColorGradationBtnCtrl( true );
			CMLog.d( "Bright StColor ", " R " + Color.red(nDefColor) + " G " + Color.green(nDefColor) + " B " +  Color.blue(nDefColor) );
			CMLog.d( "Bright EdColor ", " R " + Color.red((int)gradientInfo.nColor1) + " G " + Color.green((int)gradientInfo.nColor1) + " B " +  Color.blue((int)gradientInfo.nColor1) );
		}

		// Clears the bright result before the dark query. nSelectedColor is not reset, so the dark
		// query uses the same base color.
		gradientInfo.nColor3 = 0;
		gradientInfo.nColor2 = 0;
		gradientInfo.nColor1 = 0;
		gradientInfo.bBright = false;
		gradientInfo.bSupport = false;

		//	dark type
		gradientInfo = ShapeAPI.getInstance().getGradientDrawInfo( gradientInfo );
		if( gradientInfo.bSupport ){
			bGetDark = true;
			lGradientStartColor = gradientInfo.nColor3;
			lGradientEndColor = gradientInfo.nColor1;
			updateColorGradationBtnCtrl( false );
			CMLog.d( "Dark StColor ", " R " + Color.red((int)gradientInfo.nColor3) + " G " + Color.green((int)gradientInfo.nColor3) + " B " +  Color.blue((int)gradientInfo.nColor3) );
			CMLog.d( "Dark EdColor ", " R " + Color.red(nDefColor) + " G " + Color.green(nDefColor) + " B " +  Color.blue(nDefColor) );
		}

		// The supported variants give the type. For example, bright-only gives
		// GRADATION_TYPE_1COLOR_BRIGHT, which hides the dark row and the center divider.
		if( bGetBright && bGetDark ){
			mGradationType = GRADATION_TYPE_2COLOR;
		}
		else if( bGetBright && !bGetDark ){
			mGradationType = GRADATION_TYPE_1COLOR_BRIGHT;
		}
		else if( !bGetBright && bGetDark ){
			mGradationType = GRADATION_TYPE_1COLOR_DARK;
		}

		// Returns false even when no variant was supported, so callers still go on to apply the
		// gradient.
		updateGradationLayout();
		return false;
	}

	/**
	 * update gradient radio button colors
	 * @param bBright bright layout
	 */
	private void updateColorGradationBtnCtrl( boolean bBright ) {
		// Does nothing until the gradient tab has been inflated.
		if( mGradationLight == null || mGradationDark == null )
			return;

		// Bright colors go to list positions 0-2, 6-8 and 12-14, the first three columns of each
		// row. The else branch fills columns 4-6, positions 3-5, 9-11 and 15-17.
		if( bBright ){
			m_aGradientDirectionBtn.get(0).setColor( (int)lGradientStartColor, (int)lGradientEndColor );			//	TOP_LEFT_TO_BOTTOM_RIGHT
			m_aGradientDirectionBtn.get(1).setColor( (int)lGradientStartColor, (int)lGradientEndColor );				//	DOWN
			m_aGradientDirectionBtn.get(2).setColor( (int)lGradientStartColor, (int)lGradientEndColor );			//	TOP_RIGHT_TO_BOTTOM_LEFT

			m_aGradientDirectionBtn.get(6).setColor( (int)lGradientStartColor, (int)lGradientEndColor );				//	RIGHT
			m_aGradientDirectionBtn.get(7).setColor( (int)lGradientStartColor, (int)lGradientEndColor );			//	FROM_CENTER
			m_aGradientDirectionBtn.get(8).setColor( (int)lGradientStartColor, (int)lGradientEndColor );				//	LEFT

			m_aGradientDirectionBtn.get(12).setColor( (int)lGradientStartColor, (int)lGradientEndColor );	//	BOTTOM_LEFT_TO_TOP_RIGHT
			m_aGradientDirectionBtn.get(13).setColor( (int)lGradientStartColor, (int)lGradientEndColor );				//	UP
			m_aGradientDirectionBtn.get(14).setColor( (int)lGradientStartColor, (int)lGradientEndColor );	//	BOTTOM_RIGHT_TO_TOP_LEFT
		}
		else{
			m_aGradientDirectionBtn.get(3).setColor( (int)lGradientStartColor, (int)lGradientEndColor );			//	TOP_LEFT_TO_BOTTOM_RIGHT
			m_aGradientDirectionBtn.get(4).setColor( (int)lGradientStartColor, (int)lGradientEndColor );				//	DOWN
			m_aGradientDirectionBtn.get(5).setColor( (int)lGradientStartColor, (int)lGradientEndColor );			//	TOP_RIGHT_TO_BOTTOM_LEFT

			m_aGradientDirectionBtn.get(9).setColor( (int)lGradientStartColor, (int)lGradientEndColor );				//	RIGHT
			m_aGradientDirectionBtn.get(10).setColor( (int)lGradientStartColor, (int)lGradientEndColor );			//	FROM_CENTER
			m_aGradientDirectionBtn.get(11).setColor( (int)lGradientStartColor, (int)lGradientEndColor );				//	LEFT

			m_aGradientDirectionBtn.get(15).setColor( (int)lGradientStartColor, (int)lGradientEndColor );	//	BOTTOM_LEFT_TO_TOP_RIGHT
			m_aGradientDirectionBtn.get(16).setColor( (int)lGradientStartColor, (int)lGradientEndColor );				//	UP
			m_aGradientDirectionBtn.get(17).setColor( (int)lGradientStartColor, (int)lGradientEndColor );	//	BOTTOM_RIGHT_TO_TOP_LEFT
		}
	}

	/**
	 * update gradient layout control
	 */
	private void updateGradationLayout(){
	    // Shows the rows for the current type. Two-color shows both rows and the center divider.
	    // Bright and applied show only the light row. Dark shows only the dark row.
	    if( mGradationLight == null || mGradationDark == null )
	        return;

	    switch ( mGradationType ) {
	    case GRADATION_TYPE_2COLOR:
	        mGradationLight.setVisibility( View.VISIBLE );
	        mGradationDark.setVisibility( View.VISIBLE );

	        mGradationCenter.setVisibility( View.VISIBLE );
	        break;
	    case GRADATION_TYPE_1COLOR_BRIGHT:
            mGradationLight.setVisibility( View.VISIBLE );
            mGradationDark.setVisibility( View.GONE );

            mGradationCenter.setVisibility( View.GONE );
	        break;
	    case GRADATION_TYPE_1COLOR_DARK:
	        mGradationLight.setVisibility( View.GONE );
	        mGradationDark.setVisibility( View.VISIBLE );

	        mGradationCenter.setVisibility( View.GONE );
	        break;
        // An existing gradient is shown with the light row only, colored by
        // setDefaultGradationType from the shape's own stops.
        case GRADATION_TYPE_1COLOR_APPLY:
            mGradationLight.setVisibility( View.VISIBLE );
            mGradationDark.setVisibility( View.GONE );

            mGradationCenter.setVisibility( View.GONE );
            break;
        }
	}

	/**
	 * setting default gradient type
	 * @return default gradient type information
	 */
	private boolean setDefaultGradationType() {

		// Fetches the shape's fill record from the engine, indexing the returned list at 2. Its
		// gradient stops give the start and end colors when the shape already has a gradient.
		EV.SHAPE_FILL fill = (EV.SHAPE_FILL) EvShapeInterfaceUtil.getShapeInfo(2).get(2);
		CMLog.d("setDefaultGradationType", "mCurTapId = " + mCurTapId + " tapId =  R.id.tab2");

		// Decides from the tab that was showing before. If cmdUI already set tab2, the shape's own
		// gradient is loaded (first branch). If the user came from tab1 or tab3, previews are
		// built from the current fill (else branch).
		if (mCurTapId != R.id.tab1 && mCurTapId != R.id.tab3) {
			if (mCurTapId == R.id.tab2) {
				if ( ShapeAPI.getInstance().getFillSelector() == ObjectAPI.ObjectFillSelector.GRADIENT) {
					// When either of the first two stops holds a color other than -1, the stop
					// colors are used directly. Otherwise the engine works out a dark variant from
					// stop 0's color.
					if ((fill.stGradientFill.stGradientStop[0].nGradientStopColor.nColor != -1L)
							|| (fill.stGradientFill.stGradientStop[1].nGradientStopColor.nColor != -1L)) {
						if(mGradationColor != null)
							mGradationColor.clearSelection();

						lGradientStartColor = fill.stGradientFill.stGradientStop[0].nGradientStopColor.nColor;
						// end color: the stop at the last location, or the one before the first empty stop
						for (int i = 1; i < fill.stGradientFill.stGradientStop.length; i++) {
							// Example: stops [red@0, blue@100] give blue. Stops [red@0, green@50,
							// 0@0] stop at the zero color and give green. If no stop matches,
							// lGradientEndColor keeps its previous value.
							if (fill.stGradientFill.stGradientStop[i].nGradientStopLocation == GRADATION_MAX_LOCATION) {
								lGradientEndColor = fill.stGradientFill.stGradientStop[i].nGradientStopColor.nColor;
								break;
							}
							if (fill.stGradientFill.stGradientStop[i].nGradientStopColor.nColor == 0L) {
								lGradientEndColor = fill.stGradientFill.stGradientStop[i - 1].nGradientStopColor.nColor;
								break;
							}
						}
					} else {
						// Dark query (bBright false) seeded with stop 0's color. As in
						// updateGradientDirectionCtrl, nColor3 becomes the start and nColor1 the
						// end.
						ShapeAPI.GradientDrawColorInfo drawInfo = ShapeAPI.getInstance().getGradientDrawInfo( null );
						drawInfo.bBright = false;
						drawInfo.nSelectedColor = fill.stGradientFill.stGradientStop[0].nGradientStopColor.nColor;
						drawInfo = ShapeAPI.getInstance().getGradientDrawInfo( drawInfo );
						lGradientStartColor = drawInfo.nColor3;
						lGradientEndColor = drawInfo.nColor1;
					}

					// An existing gradient is previewed in the bright positions only, and true
					// tells the caller to read the fill selector again.
					mGradationType = GRADATION_TYPE_1COLOR_APPLY;
					updateColorGradationBtnCtrl(true);
					updateGradationLayout();
					return true;
				}
			}
			// Reached when tab2 is current but the shape has no gradient fill. Nothing is rebuilt,
			// and the caller then clears the selection.
			return false;
		} else {

            // Every case in this branch returns true, so changeCurTapLayout reads the selector
            // again.
            switch( ShapeAPI.getInstance().getFillSelector() )
            {
            // Bright and dark previews are built from the solid fill color. bColorPicker is false,
            // so a zero color leaves the buttons as they are.
            case SOLID:
                updateGradientDirectionCtrl( false, (int)ShapeAPI.getInstance().getFillColor() );
                return true;
            // Same stop scan as the first branch: start from stop 0, end from the stop at location
            // 100 or the stop before the first zero color.
            case GRADIENT:
                lGradientStartColor = fill.stGradientFill.stGradientStop[0].nGradientStopColor.nColor;
                // end color: the stop at the last location, or the one before the first empty stop
                for (int i = 1; i < fill.stGradientFill.stGradientStop.length; i++) {
                    if (fill.stGradientFill.stGradientStop[i].nGradientStopLocation == GRADATION_MAX_LOCATION) {
                        lGradientEndColor = fill.stGradientFill.stGradientStop[i].nGradientStopColor.nColor;
                        break;
                    }
                    if (fill.stGradientFill.stGradientStop[i].nGradientStopColor.nColor == 0L) {
                        lGradientEndColor = fill.stGradientFill.stGradientStop[i - 1].nGradientStopColor.nColor;
                        break;
                    }
                }
                mGradationType = GRADATION_TYPE_1COLOR_APPLY;
                updateColorGradationBtnCtrl( true );
                updateGradationLayout();
                return true;
            // Any other fill (picture or none) builds the previews from a fixed color.
            default:
                updateGradientDirectionCtrl( true, 5210557 );
                return true;
            }
		}
	}

	/**
	 * init texutre tap function
	 */
	private void initTextureTap() {

		// One-time stub inflation, as for the other tabs.
		ViewStub textrureStub = (ViewStub)findViewById(R.id.stub_tab3_contents);
		if(textrureStub != null)
			textrureStub.inflate();

		mTextureLayout = (LinearLayout) findViewById(R.id.tab3_contents);

        // The list is built only once. Button ids are looked up inside mTextureLayout, so they do
        // not reach the gradient buttons that share the same ids.
        if(m_aTextureBtn == null) {
            m_aTextureBtn = new ArrayList<CommonImageRadioButton>(8);
            m_aTextureBtn.add((CommonImageRadioButton) mTextureLayout.findViewById(R.id.button_01));
            m_aTextureBtn.add((CommonImageRadioButton) mTextureLayout.findViewById(R.id.button_02));
            m_aTextureBtn.add((CommonImageRadioButton) mTextureLayout.findViewById(R.id.button_03));
            m_aTextureBtn.add((CommonImageRadioButton) mTextureLayout.findViewById(R.id.button_04));
            m_aTextureBtn.add((CommonImageRadioButton) mTextureLayout.findViewById(R.id.button_05));
            m_aTextureBtn.add((CommonImageRadioButton) mTextureLayout.findViewById(R.id.button_06));
            m_aTextureBtn.add((CommonImageRadioButton) mTextureLayout.findViewById(R.id.button_07));
            m_aTextureBtn.add((CommonImageRadioButton) mTextureLayout.findViewById(R.id.button_08));

            for (int i = 0; i < 8; i++)
                m_aTextureBtn.get(i).setOnClickListener(mTextureClickListener);

            // Each button gets two drawables, one ending in _land, passed to initResId.
            m_aTextureBtn.get(0).initResId(R.drawable.panel_ico_pattern_grid, R.drawable.panel_ico_pattern_grid_land);
            m_aTextureBtn.get(1).initResId(R.drawable.panel_ico_pattern_wall, R.drawable.panel_ico_pattern_wall_land);
            m_aTextureBtn.get(2).initResId(R.drawable.panel_ico_pattern_paper, R.drawable.panel_ico_pattern_paper_land);
            m_aTextureBtn.get(3).initResId(R.drawable.panel_ico_pattern_stripes, R.drawable.panel_ico_pattern_stripes_land);
            m_aTextureBtn.get(4).initResId(R.drawable.panel_ico_pattern_light, R.drawable.panel_ico_pattern_light_land);
            m_aTextureBtn.get(5).initResId(R.drawable.panel_ico_pattern_dark, R.drawable.panel_ico_pattern_dark_land);
            m_aTextureBtn.get(6).initResId(R.drawable.panel_ico_pattern_fabric, R.drawable.panel_ico_pattern_fabric_land);
            m_aTextureBtn.get(7).initResId(R.drawable.panel_ico_pattern_wood, R.drawable.panel_ico_pattern_wood_land);
        }
	}

	/**
	 * Marks the tapped texture, sends its bitmap to the engine and notifies the listener. Any
	 * gradient direction code is reset first, because the fill is no longer a gradient.
	 */
	private View.OnClickListener	mTextureClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) {
			m_nGradientDirectionBtnIdx = 0;
			// Unmarks the previous pick through its one-based index.
			if(m_nTextureBtnIdx > 0) {
                m_aTextureBtn.get(m_nTextureBtnIdx-1).setChecked(false);
			    m_aTextureBtn.get(m_nTextureBtnIdx-1).setSelected(false);
			}

			// select type
			int id = view.getId();
			// Indexes are one-based so that 0 can mean no texture. setTextureBitmapData uses the
			// same values 1-8.
			if( id == R.id.button_01 ) {
				m_nTextureBtnIdx = 01;	// grid
			}
			else if( id == R.id.button_02 ) {
				m_nTextureBtnIdx = 02; 	// wall
			}
			else if( id == R.id.button_03 ) {
				m_nTextureBtnIdx = 03;	// paper
			}
			else if( id == R.id.button_04 ) {
				m_nTextureBtnIdx = 04;	// stripes
			}
			else if( id == R.id.button_05 ) {
				m_nTextureBtnIdx = 05;	// light
			}
			else if( id == R.id.button_06 ) {
				m_nTextureBtnIdx = 06;	// dark
			}
			else if( id == R.id.button_07 ) {
				m_nTextureBtnIdx = 07;	// fabric
			}
			else if( id == R.id.button_08 ) {
				m_nTextureBtnIdx = 8;	// wood
			}

            ((CompoundButton) view).setChecked(true);
            // The tapped button is both checked and selected, unlike the direction buttons, which
            // are only selected.
            view.setSelected(true);

			// Must run after m_nTextureBtnIdx is set, since the index picks the bitmap.
			setTextureBitmapData();

			if ( mFillListener != null ) {
				mFillListener.onCheckCtrl( PanelFillListener.NOT_USE );
			}
		}
	};

	/**
	 * Only the gradient tab applies anything here. On the other tabs this does nothing.
	 */
	private void setShapeInfo( boolean bApply ) {

		if (mCurTapId == R.id.tab2)
			// set gradient info
			setGradationInfo( bApply );
	}

	// set texture information
	public void setTextureBitmapData() {
		// Stays null when the index is 0 or outside 1-8, and that null is still passed to
		// setTexture.
		Bitmap texture = null;

		switch( m_nTextureBtnIdx ){
		case 1:
			texture =  BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(mActivity), R.drawable.color_pattern_grid);
			break;
		case 2:
			texture = BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(mActivity), R.drawable.color_pattern_wall);
			break;
		case 3:
			texture = BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(mActivity), R.drawable.color_pattern_paper);
			break;
		case 4:
			texture = BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(mActivity), R.drawable.color_pattern_stripes);
			break;
		case 5:
			texture = BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(mActivity), R.drawable.color_pattern_light);
			break;
		case 6:
			texture = BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(mActivity), R.drawable.color_pattern_dark);
			break;
		case 7:
			texture = BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(mActivity), R.drawable.color_pattern_fabric);
			break;
		case 8:
			texture = BitmapFactory.decodeResource(citrix.android.app.Activity.getResources(mActivity), R.drawable.color_pattern_wood);
			break;
		}

		// The decoded bitmap goes straight to the engine. This code does not keep it.
		ShapeAPI.getInstance().setTexture( texture );
	}

	/**
	 * set gradation information
	 * @param option common option panel color
	 */
    public void setGradationInfo( boolean option ) {
        // Sends the direction and colors to the engine and then, unless option is true, makes sure
        // a default direction button is selected.
        long startColor = 0, endColor = 0;

        // Only two-color mode has separate bright and dark pairs. Bright-column codes (1-3, 11-13,
        // 21-23) take the bright colors and all others the dark ones. For example, code 14 takes
        // lGradientStartColor/EndColor.
        if( mGradationType == GRADATION_TYPE_2COLOR ) {
            switch ( m_nGradientDirectionBtnIdx ) {
            case 01:
            case 02:
            case 03:
            case 11:
            case 12:
            case 13:
            case 21:
            case 22:
            case 23:
                startColor = lGradientBrightStartColor;
                endColor = lGradientBrightEndColor;
                break;
            default:
                startColor = lGradientStartColor;
                endColor = lGradientEndColor;
                break;
            }
        }
        else {
            // Single-variant and applied types keep just one pair, in
            // lGradientStartColor/EndColor.
            startColor = lGradientStartColor;
            endColor = lGradientEndColor;
        }

        // setting gradient direction
        setGradientDirection( startColor, endColor );

        // update gradient direction control
        updateGradationDirectionCtrl( option );
    }

	/**
	 * update gradient direction control
	 * @param option common option
	 */
	public void updateGradationDirectionCtrl( boolean option ) {
	    // Direction clicks pass true and skip this step. Color changes pass false, so a default
	    // button can be marked.
	    if( option ) return;
	    // No direction (0) or a DOWN code (02, 05) falls back to a default DOWN button. Other
	    // codes are left alone.
	    switch( m_nGradientDirectionBtnIdx ) {
	    case 0:
	    case 02:
	        clearGradationDirectionBtn();
        	// Two-color and dark-only pick code 05, list position 4, the dark DOWN button.
        	// Bright-only and applied pick code 02, position 1.
        	if(mGradationType == GRADATION_TYPE_2COLOR || mGradationType == GRADATION_TYPE_1COLOR_DARK) {
        		m_nGradientDirectionBtnIdx = 05;
        		m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setSelected(true);
        		m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setChecked(true);
     	   }
     	   else {
     		   m_nGradientDirectionBtnIdx = 02;
     		   m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setSelected(true);
     		   m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setChecked(true);
     	   }
	        break;
	    case 05:
	        clearGradationDirectionBtn();
        	if(mGradationType == GRADATION_TYPE_2COLOR || mGradationType == GRADATION_TYPE_1COLOR_DARK) {
        		m_nGradientDirectionBtnIdx = 05;
        		m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setSelected(true);
        		m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setChecked(true);
     	   }
     	   else {
     		   m_nGradientDirectionBtnIdx = 02;
     		   m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setSelected(true);
     		   m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setChecked(true);
     	   }
	        break;
	    default:
	        break;
	    }
	}

	/**
	 * setting gradient direction
	 * @param nStartColor start position color
	 * @param nEndColor end position color
	 */
	public void setGradientDirection( long nStartColor, long nEndColor ) {
		// Stays INVALID for any code not listed below, such as 07 to 10.
		ShapeAPI.GradientDirection direction = ShapeAPI.GradientDirection.INVALID;

		switch( m_nGradientDirectionBtnIdx ) {
			// With no button chosen the gradient goes DOWN, the same as the default button picked
			// in updateGradationDirectionCtrl.
			case 0 :	// no button selected
				direction = ShapeAPI.GradientDirection.DOWN;
				break;
			case 01 :	// TOP_LEFT_TO_BOTTOM_RIGHT
			case 04 :	// TOP_LEFT_TO_BOTTOM_RIGHT
				direction = ShapeAPI.GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT;
				break;
			case 02 :	// DOWN
			case 05 :	// DOWN
				direction = ShapeAPI.GradientDirection.DOWN;
				break;
			case 03 :	// TOP_RIGHT_TO_BOTTOM_LEFT
			case 06 :	// TOP_RIGHT_TO_BOTTOM_LEFT
				direction = ShapeAPI.GradientDirection.TOP_RIGHT_TO_BOTTOM_LEFT;
				break;

			case 11 :	// RIGHT
			case 14 :	// RIGHT
				direction = ShapeAPI.GradientDirection.RIGHT;
				break;
			case 12 :	// FROM_CENTER
			case 15 :	// FROM_CENTER
				direction = ShapeAPI.GradientDirection.FROM_CENTER;
				break;
			case 13 :	// LEFT
			case 16 :	// LEFT
				direction = ShapeAPI.GradientDirection.LEFT;
				break;

			case 21 :	// BOTTOM_LEFT_TO_TOP_RIGHT
			case 24 :	// BOTTOM_LEFT_TO_TOP_RIGHT
				direction = ShapeAPI.GradientDirection.BOTTOM_LEFT_TO_TOP_RIGHT;
				break;
			case 22 :	// UP
			case 25 :	// UP
				direction = ShapeAPI.GradientDirection.UP;
				break;
			case 23 :	// BOTTOM_RIGHT_TO_TOP_LEFT
			case 26 :	// BOTTOM_RIGHT_TO_TOP_LEFT
				direction = ShapeAPI.GradientDirection.BOTTOM_RIGHT_TO_TOP_LEFT;
				break;
		}

		// Reads the engine's current gradient info, replaces only the direction and the two
		// colors, then writes it back. Other fields keep their engine values.
		ShapeAPI.GradientInfo gradientInfo = ShapeAPI.getInstance().getGradientInfo();

		gradientInfo.oDirection = direction;
		gradientInfo.nStartColor = nStartColor;
		gradientInfo.nEndColor = nEndColor;

		ShapeAPI.getInstance().setGradientInfo( gradientInfo );
	}

	/**
	 * update gradient direction index
	 */
	private void updateGradientDirectionIdx() {
		// Nothing to restore when no direction has been picked.
		if( m_nGradientDirectionBtnIdx == 0 )
			return;

		for( int i = 0; i < 6*3; i++){
			m_aGradientDirectionBtn.get(i).setSelected(false);
			m_aGradientDirectionBtn.get(i).setChecked(false);
		}

		// Converts the code to a list position: codes 1-6 take 1 off, 11-16 take 5 off and 21-26
		// take 9 off. For example, 14 gives 9 and 26 gives 17. Codes 7-10 can't come from the
		// click listener.
		if( m_nGradientDirectionBtnIdx < 7){
			if( !m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).isSelected() ) {
				m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setSelected(true);
				m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setChecked(false);
			}
		} else if( m_nGradientDirectionBtnIdx < 17) {
			if( !m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-5).isSelected() ) {
				m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-5).setSelected(true);
				m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-5).setChecked(false);
			}
		} else {
			if( !m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-9).isSelected() ) {
				m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-9).setSelected(true);
				m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-9).setChecked(false);
			}
		}
	}

	/**
	 * get default gradient direction index
	 * @return gradient direction index
	 */
	public int getDefaultGradientDirection( ) {
		// Maps the engine's gradient to a list position (not a direction code) among the bright
		// buttons, or the center position 7. Anything unmatched returns 0, the
		// top-left-to-bottom-right button.
		int index = 0;
		ShapeAPI.GradientInfo gradientInfo;
		gradientInfo = ShapeAPI.getInstance().getGradientInfo();

		// In this mode the angle is matched first, then a FROM_CENTER direction overrides it. For
		// example, angle 270 gives 13 (bright UP), and FROM_CENTER at any angle gives 7.
		if( mbShowDMLFill ) {
			switch( gradientInfo.nAngle ){
			case DIRECTION_ANGLE_DOWN:					index = 01; break;
			// 45 maps to position 0, the same value as the default.
			case DIRECTION_ANGLE_TOP_LEFT_TO_BOTTOM_RIGHT:	index = 0; break;
			case DIRECTION_ANGLE_TOP_RIGHT_TO_BOTTOM_LEFT:	index = 02; break;

			case DIRECTION_ANGLE_RIGHT:		index = 06; break;
			case DIRECTION_ANGLE_LEFT:		index = 8; break;

			case DIRECTION_ANGLE_UP:		index = 13; break;
			case DIRECTION_ANGLE_BOTTOM_LEFT_TO_TOP_RIGHT:			index = 12; break;
			case DIRECTION_ANGLE_BOTTOM_RIGHT_TO_TOP_LEFT:			index = 14; break;
			}

			if( gradientInfo.oDirection == ShapeAPI.GradientDirection.FROM_CENTER )
				index = 7;
		}
		else {
			// In this mode the direction enum is used. TOP_LEFT_TO_BOTTOM_RIGHT is not listed, but
			// it maps to 0 anyway through the default.
			if( gradientInfo.oDirection != null )
			{
				switch( gradientInfo.oDirection ){
				case DOWN:			index = 01; break;
				case UP:			index = 13; break;
				case LEFT:			index = 8; break;
				case RIGHT:			index = 06; break;
				case TOP_RIGHT_TO_BOTTOM_LEFT:		index = 02; break;
				case BOTTOM_LEFT_TO_TOP_RIGHT:		index = 12; break;
				case BOTTOM_RIGHT_TO_TOP_LEFT:		index = 14; break;
				}

				// path gradient type
				if( gradientInfo.nType == 3
						&& gradientInfo.oDirection == ShapeAPI.GradientDirection.FROM_CENTER ) {
					// The center button is chosen only when the type is 3 and the direction is
					// FROM_CENTER.
					index = 7;
				}
			}
		}

		return index;
	}

	/**
	 * update ColorPickerDlg Color
	 * @param bAddRecent add the current color to the recent colors
	 * @param type color list type
	 * @param color picked color
	 */
	public void updateByColorPicker(boolean bAddRecent, int type, int color) {
		// Sends a color picker result to the open tab. The color is applied only when the picker's
		// list type matches this tab's picker (19 or 20). Results arriving on the texture tab are
		// ignored.
		if( mCurTapId == R.id.tab1 ){
			if( mColorColor != null ) {
				if(bAddRecent)
					mColorColor.updateRecentColor();
				// A color meant for another list type still updates the recent colors when
				// bAddRecent is set, but is not applied.
				if(type==mColorColor.getType())
					mColorColor.setColor(color, true);
			}
		} else if( mCurTapId == R.id.tab2 ){
			if( mGradationColor != null ) {
				if(bAddRecent)
					mGradationColor.updateRecentColor();
				if(type==mGradationColor.getType())
					mGradationColor.setColor(color, true);

				// Rebuilds the previews from the picker's current color and applies the gradient,
				// unless a zero color cleared the buttons.
				if(!updateGradientDirectionCtrl( true, mGradationColor.mColor ))
					setShapeInfo( false );
			}
		}
	}

	@Override
	public void onLocaleChanged() {
		// Labels are set again from resources, so they follow a locale change. Labels that are not
		// found are skipped.
		TextView tab1 = (TextView)findViewById(R.id.tab1_text);
		if(tab1 != null)
			tab1.setText(R.string.dm_color);

		TextView tab2 = (TextView)findViewById(R.id.tab2_text);
		if(tab2 != null)
			tab2.setText(R.string.dm_fill_gradition);

		TextView tab3 = (TextView)findViewById(R.id.effrect_tab3_text);
		if(tab3 != null)
			tab3.setText(R.string.dm_fill_pattern);
	}

	/**
	 * Replaces any earlier listener. Passing null turns notifications off.
	 */
	public void setPanelFillListener(PanelFillListener panelFillListener){
		mFillListener = panelFillListener;
	}

	/**
	 * Read only when a tab is first inflated (initColorTap, initGradationTap), so it must be set
	 * before the first cmdUI to take effect.
	 */
	public void setStyleType(GUIStyleInfo.StyleType styleType) {
		mStyleType = styleType;
	}
}
