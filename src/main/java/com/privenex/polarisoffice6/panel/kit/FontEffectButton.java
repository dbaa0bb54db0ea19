/*
 * Builds a strip of font-effect image buttons and an underline sub-panel whose layout depends on
 * an external type code, sends button presses to the text engine, and shows the current text
 * attributes back on the buttons. setExtType picks one of four UI layouts and style flags;
 * addListener then inflates the views for that layout, and postInflate creates the two Handlers
 * and binds them to the buttons, so the calls must come in that order, with setFragment before
 * addListener because the underline color control takes the fragment during inflation. Button
 * presses arrive as Messages whose what is the id passed to addHandler, arg1 the 1-based button
 * index and arg2 1 when the button turns on; the handlers update selections and call TextAPI.
 * cmdUI runs the reverse path, decoding a status bit mask, an underline code and a color into
 * button selections and the underline panel's visibility.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privenex.base.CustomViewOfficeFragment;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.EditPanelTextFont;

/**
 * The fragment-view interface is met only through setFragment, and locale changes are forwarded to
 * two child buttons.
 */
public class FontEffectButton extends LinearLayout implements CustomViewOfficeFragment, LocaleChangeListener {

	
	
	private Context mContext;
	private Fragment mFragment;
	
	interface FONT_EFFECT_BUTTON {
		int TYPE1 = 1;
		int TYPE2 = 2;
		int TYPE3 = 3;
	}
	
	/* Handler */
	static final int HANDLER_EFFECT1 =  1;
	/**
	 * Message.what ids handed to the buttons by addFontEffectHandler; each UI type uses its own
	 * subset, and the ids 27 and 28 share their handling with HANDLER_EFFECT3 and HANDLER_EFFECT4.
	 */
	static final int HANDLER_EFFECT1_SHEET =  3;
	static final int HANDLER_EFFECT3 = 24;
	static final int HANDLER_EFFECT4 = 25;
	static final int HANDLER_EFFECT_SLIDE_2003 = 26;
	static final int HANDLER_EFFECT_SLIDE_2003_2 = 27;
	static final int HANDLER_EFFECT_SLIDE_2003_3 = 28;
	static final int HANDLER_EFFECT_WORD_1      = 21;
	static final int HANDLER_EFFECT_WORD_2      = 22;
	static final int HANDLER_EFFECT_WORD_3      = 23;
	static final int HANDLER_UNDER1      = 31;
	static final int HANDLER_UNDER2      = 32;
	static final int HANDLER_UNDER_SHEET      = 33;
	
	/**
	 * mFontEffectHandler receives every HANDLER_EFFECT id and mUnderLineHandler the HANDLER_UNDER
	 * ids; both stay null until postInflate runs.
	 */
	Handler mFontEffectHandler;
	Handler mUnderLineHandler;
	
	/* UI type */
	final int EFFECT_UI_TYPE_SHEET  = 1;
	/**
	 * Values for mUiType; setExtType chooses one, and every layout, binding and refresh switch
	 * branches on it.
	 */
	final int EFFECT_UI_TYPE_SLIDE_2003 = 2;
	final int EFFECT_UI_TYPE_SLIDE  = 3;
	final int EFFECT_UI_TYPE_WORD   = 4;
	
	
	/**
	 * Raw code from setExtType; besides choosing mUiType, the values 5, 16 and 29 change single
	 * layouts, underline mappings and handler bindings.
	 */
	private int		mUiType;
	private int		mExtType;
	
	/**
	 * Created on first use and then reused, so their slide distance stays fixed at the frame
	 * height measured that first time.
	 */
	private TranslateAnimation 	mUnderLineShowAnimation = null;
	private TranslateAnimation 	mUnderLineHideAnimation = null;
	
	//***************************************************************************************
	//
	// UI Layers
	//
	//***************************************************************************************
	private PanelButtonImage mFontEffectButton1 = null;
	private PanelButtonImage mFontEffectButton2 = null;	
	private PanelButtonImage mFontEffectButton3 = null;	
	private PanelButtonImage mFontEffectButton4 = null;	
	private PanelButtonImage mFontEffectButton5 = null;	
	/**
	 * Frame holding the underline sub-panel; underLineShow and underLineHide toggle its
	 * visibility, while mUnderLineLayer is the child the animations move.
	 */
	private FrameLayout mUnderLineFrame = null;
	private LinearLayout	mUnderLineLayer = null;		
	private CommonPanelColor mUnderLineColor = null;	// 밑줄 색
	private PanelButtonImage mUnderLine1 = null;	// 밑줄 종류1
	private PanelButtonImage mUnderLine2 = null;	// 밑줄 종류2
	/**
	 * isSheet and isSlide are set only by setExtType and steer cmdUI; useUnderLineColor decides
	 * whether initLayout wires the underline color control or hides it.
	 */
	private boolean isSheet = false;
	private boolean isSlide = false;
	private boolean useUnderLineColor = true;
	private EditPanelTextFont mListener;
	
    /**
     * Passed to every child button and to the color control so they share one style.
     */
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	
	//***************************************************************************************
	//
	//	construction part
	//
	//***************************************************************************************
	public FontEffectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Must run before addListener, since initLayout and addFontEffectHandler branch on the fields
	 * set here. Codes 5 and 6 give the two slide layouts, 3 and 4 the sheet layout, and any other
	 * code the word layout, where only 29 drops the underline color control.
	 */
	public void setExtType(int extType) {
		
		mExtType = extType;
		if(mExtType == 5) {
			mUiType = EFFECT_UI_TYPE_SLIDE_2003;
			useUnderLineColor = false;
			isSlide = true;
			mStyleType = GUIStyleInfo.StyleType.eSlide;
		} else if(mExtType == 6) {
			mUiType = EFFECT_UI_TYPE_SLIDE;
			useUnderLineColor = true;
			isSlide = true;
			mStyleType = GUIStyleInfo.StyleType.eSlide;
		} else if(mExtType == 3 || mExtType == 4) {
			mUiType = EFFECT_UI_TYPE_SHEET;
			useUnderLineColor = false;
			isSheet = true;
			mStyleType = GUIStyleInfo.StyleType.eSheet;
		} else {
			mUiType = EFFECT_UI_TYPE_WORD;
			useUnderLineColor = (mExtType == 29) ? false : true;
		}
	}
	
	/**
	 * Inflates at once, so setExtType and setFragment have to come first; the listener must not be
	 * null when useUnderLineColor is true, because initLayout reads the current underline color
	 * from it.
	 */
	public void addListener(EditPanelTextFont listener)
	{
		mListener = listener;
		initLayout(mContext);
	}
	
	/**
	 * Binds each inflated button to a handler and a what id for the current UI type, so it needs
	 * the buttons initLayout assigned; the sheet layout binds slot 5 for underline, and the 2003
	 * slide layout binds no underline buttons at all.
	 */
	private void addFontEffectHandler()
	{
		switch(mUiType) {
		case EFFECT_UI_TYPE_SHEET:
			mFontEffectButton1.addHandler(mFontEffectHandler, HANDLER_EFFECT1_SHEET);			
			mFontEffectButton2.addHandler(mFontEffectHandler, HANDLER_EFFECT3);
			mFontEffectButton3.addHandler(mFontEffectHandler, HANDLER_EFFECT4);
			mFontEffectButton5.addHandler(mUnderLineHandler, HANDLER_UNDER_SHEET);
			break;		
		case EFFECT_UI_TYPE_SLIDE_2003:
			mFontEffectButton1.addHandler(mFontEffectHandler, HANDLER_EFFECT_SLIDE_2003);
			mFontEffectButton2.addHandler(mFontEffectHandler, HANDLER_EFFECT_SLIDE_2003_2);
			mFontEffectButton3.addHandler(mFontEffectHandler, HANDLER_EFFECT_SLIDE_2003_3);
			break;	
		case EFFECT_UI_TYPE_SLIDE:
			mFontEffectButton1.addHandler(mFontEffectHandler, HANDLER_EFFECT1);
			mFontEffectButton2.addHandler(mFontEffectHandler, HANDLER_EFFECT3);
			mFontEffectButton3.addHandler(mFontEffectHandler, HANDLER_EFFECT4);
			mUnderLine1.addHandler(mUnderLineHandler, HANDLER_UNDER1);
			mUnderLine2.addHandler(mUnderLineHandler, HANDLER_UNDER2);			
			break;
		
		case EFFECT_UI_TYPE_WORD:
			mFontEffectButton1.addHandler(mFontEffectHandler, HANDLER_EFFECT1);		
            // With code 29 the second slot is stored in mFontEffectButton3, so mFontEffectButton2
            // stays null and is not bound.
            if(mExtType != 29)
            	mFontEffectButton2.addHandler(mFontEffectHandler, HANDLER_EFFECT_WORD_1);
			mFontEffectButton3.addHandler(mFontEffectHandler, HANDLER_EFFECT_WORD_2);
			mFontEffectButton4.addHandler(mFontEffectHandler, HANDLER_EFFECT_WORD_3);
			mUnderLine1.addHandler(mUnderLineHandler, HANDLER_UNDER1);
			mUnderLine2.addHandler(mUnderLineHandler, HANDLER_UNDER2);
			break;		
				
		default :
			break;
		} 		
	}
	
	public void initLayout(Context context) {
		
		LayoutInflater inflater;
		inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated views children of this LinearLayout, so
		// findViewById on this view finds them.
		inflater.inflate(R.layout.edit_panel_kit_font_effect, this, true);

		// The underline frame and layer are looked up for every UI type, so the show and hide
		// paths can reach them even where the frame is hidden.
		mUnderLineFrame = (FrameLayout)findViewById(R.id.fontUnderlineParent);
		mUnderLineLayer = (LinearLayout)findViewById(R.id.fontUnderline);
		
		switch(mUiType) {
		case EFFECT_UI_TYPE_SHEET:
			mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);		
			mFontEffectButton1.setStyleType(mStyleType);
			mFontEffectButton1.initImage(3, false, R.array.fonteffect_sheet_01);
			
			mFontEffectButton2 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);	
			mFontEffectButton2.setStyleType(mStyleType);
			mFontEffectButton2.initImage(2, false, R.array.fonteffect_slide_sheet_02);
			
			mFontEffectButton3 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_3);	
			mFontEffectButton3.setStyleType(mStyleType);
			mFontEffectButton3.initImage(2, false, R.array.fonteffect_slide_sheet_03);	
			mFontEffectButton3.setVisibility(View.VISIBLE);
			
			// The sheet layout shows underline as a separate main-row button in slot 5 instead of
			// the sliding underline frame, which is hidden.
			findViewById(R.id.fontUnderlineSheetParent).setVisibility(View.VISIBLE);
			mFontEffectButton5 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_5);
			mFontEffectButton5.setStyleType(mStyleType);
			mFontEffectButton5.initImage(2, false, R.array.underline_sheet, true);
			mUnderLineFrame.setVisibility(View.GONE);
			findViewById(R.id.fontSizeEffect_Space_1).setVisibility(View.VISIBLE);
			break;
		
		case EFFECT_UI_TYPE_SLIDE_2003:
			mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);
			mFontEffectButton1.setStyleType(mStyleType);
			mFontEffectButton1.initImage(3, false, R.array.fonteffect_slide2003);
			
			mFontEffectButton2 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);	
			mFontEffectButton2.setStyleType(mStyleType);
			mFontEffectButton2.initImage(2, false, R.array.fonteffect_slide2003_2);
			
			mFontEffectButton3 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_3);	
			mFontEffectButton3.setStyleType(mStyleType);
			mFontEffectButton3.initImage(2, false, R.array.fonteffect_slide2003_3);	
			mFontEffectButton3.setVisibility(View.VISIBLE);
			
			findViewById(R.id.fontSizeEffect_Space_1).setVisibility(View.VISIBLE);
			mUnderLineFrame.setVisibility(View.GONE);
			break;

		case EFFECT_UI_TYPE_SLIDE:
			mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);
			mFontEffectButton1.setStyleType(mStyleType);
			mFontEffectButton1.initImage(5, false, R.array.fonteffect_slide_01);	
			
			mFontEffectButton2 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);	
			mFontEffectButton2.setStyleType(mStyleType);
			mFontEffectButton2.initImage(2, false, R.array.fonteffect_slide_sheet_02);
			
			mFontEffectButton3 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_3);	
			mFontEffectButton3.setStyleType(mStyleType);
			mFontEffectButton3.initImage(2, false, R.array.fonteffect_slide_sheet_03);	
			mFontEffectButton3.setVisibility(View.VISIBLE);
			
			findViewById(R.id.fontSizeEffect_Space_1).setVisibility(View.VISIBLE);
			mUnderLine1 =  (PanelButtonImage)findViewById(R.id.fontUnderline1);
			mUnderLine1.setStyleType(mStyleType);
			mUnderLine1.initImage(5, false, R.array.underline_01, true);
			mUnderLine1.addHandler(mUnderLineHandler, HANDLER_UNDER1);

			mUnderLine2 =  (PanelButtonImage)findViewById(R.id.fontUnderline2);		
			mUnderLine2.setStyleType(mStyleType);
			mUnderLine2.initImage(4, false, R.array.underline_02 );
			mUnderLine2.setButtonLeft(5);
			break;
		case EFFECT_UI_TYPE_WORD:
			
			// With code 29 only three slots are wired: the layout's second and third slots go into
			// mFontEffectButton3 and mFontEffectButton4, so handler ids and cmdUI still reach them
			// through those fields.
			if( mExtType == 29 ) {
				
				mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);
				mFontEffectButton1.setStyleType(mStyleType);
				mFontEffectButton1.initImage(6, false, R.array.fonteffect_doc_01);
				
				mFontEffectButton3 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);	
				mFontEffectButton3.setStyleType(mStyleType);
				mFontEffectButton3.initImage(2, false, R.array.fonteffect_slide_sheet_02);
				
				mFontEffectButton4 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_3);	
				mFontEffectButton4.setStyleType(mStyleType);
				mFontEffectButton4.initImage(2, false, R.array.fonteffect_slide_sheet_03);	
				mFontEffectButton4.setVisibility(View.VISIBLE);
				
				findViewById(R.id.fontSizeEffect_Space_1).setVisibility(View.VISIBLE);
			}
			else {
				mFontEffectButton1 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_1);
				mFontEffectButton1.setStyleType(mStyleType);
				mFontEffectButton1.initImage(6, false, R.array.fonteffect_doc_01);
						
				mFontEffectButton2 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_2);	
				mFontEffectButton2.setStyleType(mStyleType);
				mFontEffectButton2.initImage(2, false, R.array.fonteffect_doc_02);
				
				mFontEffectButton3 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_3);	
				mFontEffectButton3.setStyleType(mStyleType);
				mFontEffectButton3.initImage(2, false, R.array.fonteffect_doc_03);	
				mFontEffectButton3.setVisibility(View.VISIBLE);
				
				findViewById(R.id.fontSizeEffect_Space_1).setVisibility(View.VISIBLE);
				
				mFontEffectButton4 = (PanelButtonImage)findViewById(R.id.fontSizeEffect_4);	
				mFontEffectButton4.setStyleType(mStyleType);
				mFontEffectButton4.initImage(2, false, R.array.fonteffect_doc_04);	
				mFontEffectButton4.setVisibility(View.VISIBLE);
				
				findViewById(R.id.fontSizeEffect_Space_2).setVisibility(View.VISIBLE);
			}
			
			mUnderLine1 = (PanelButtonImage)findViewById(R.id.fontUnderline1);
			mUnderLine1.setStyleType(mStyleType);
			// Code 16 inits both underline rows with smaller counts, 4 and 3 instead of 5 and 4;
			// setFontUnderlineType and cmdUnderLine keep a separate mapping for the same code.
			if(mExtType == 16) {
				mUnderLine1.initImage(4, false, R.array.underline_01_hwp, true  );
			} else {
				mUnderLine1.initImage(5, false, R.array.underline_01, true  );
			}
			
			mUnderLine2 = (PanelButtonImage)findViewById(R.id.fontUnderline2);		
			mUnderLine2.setStyleType(mStyleType);
			if(mExtType == 16) {
				mUnderLine2.initImage(3, false, R.array.underline_02_hwp, true );
			} else {
				mUnderLine2.initImage(4, false, R.array.underline_02, true );
			}

			mUnderLine2.setButtonLeft(5);
			break;
		}
		
		// Underline 색상
		if ( useUnderLineColor){
			// The starting color comes from the listener; the callback reads the control's current
			// color and sends it to TextAPI, returning true to mark the message handled.
			mUnderLineColor = (CommonPanelColor)findViewById(R.id.fontUnderlineColor);	
			mUnderLineColor.setFragment(mFragment);	
			mUnderLineColor.setType(17);
			mUnderLineColor.setColor(mListener.getFontUColor(), false);
			mUnderLineColor.setStyleType(mStyleType);
			mUnderLineColor.setOnChangeColorHandler( new Handler.Callback() {  
				
				@Override
				public boolean handleMessage(Message msg) {
					int color = mUnderLineColor.getColor();
					TextAPI.getInstance().setFontUnderLineColor(color);
					return true;
				}
			});
		}
		else {
			// Without a color control mUnderLineColor stays null, which underlinelayerEnable,
			// cmdUnderLine and updateByColorPicker check before use.
			findViewById(R.id.fontUnderlineColor).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Must follow addListener, because addFontEffectHandler dereferences the buttons initLayout
	 * assigned. The Handlers use the no-argument constructor, so they attach to the looper of the
	 * calling thread.
	 */
	public void postInflate() {
	// SetHandler
		mUnderLineHandler = new Handler() {
			public void handleMessage(Message msg) {
				
				int nValue = msg.arg1;
				switch (msg.what) {
				case HANDLER_UNDER1:	/* first list */
					mUnderLine1.clearSelection();
					// Selecting in row one clears row two and sends arg1 as the index, so arg1 2
					// gives DOUBLE. Deselecting clears index 2 of the first effect row, slides the
					// underline frame out and sends NONE with false.
					if(1 == msg.arg2 && null != mUnderLine2) {
						mUnderLine2.clearSelection();
						mUnderLine1.setSelection(msg.arg1 -1);						
						TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(msg.arg1), true);
					} else {
						mFontEffectButton1.clearSelection(2);
						underlinelayerEnable(true, false, true, 0);
						TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(0), false);
					}
					break;
					
				case HANDLER_UNDER2:
					mUnderLine2.clearSelection();
					if(1 == msg.arg2) {
						mUnderLine1.clearSelection();
						mUnderLine2.setSelection(msg.arg1 -1);						
						// Row two indexes follow row one's by adding 5: arg1 2 gives 7, which is
						// WAVY in both mappings.
						TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(msg.arg1 +5), true);
					} else {
						mFontEffectButton1.clearSelection(2);
						underlinelayerEnable(true, false, true, 0);
						TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(0), false);
					}					
					break;
				// The sheet underline button goes through the same mapping, so its first button
				// gives SINGLE and its second DOUBLE.
				case HANDLER_UNDER_SHEET:
					if(1 == msg.arg2) {						
						mFontEffectButton5.clearSelection();
						mFontEffectButton5.setSelection(nValue - 1);
						TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(msg.arg1), true);
					} else {
						TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(0), false);
					}					
					break;

				default:
					break;
				}				
			};
		};
		
		// nValue is the 1-based button index in the row and nOption is 1 when the press turns the
		// button on.
		mFontEffectHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				int nValue = msg.arg1;
				int nOption = msg.arg2;
				switch( msg.what )
				{					
					// The sheet's first row passes on or off explicitly, whereas the other layouts
					// call the no-argument setFontBold and setFontItalic.
					case HANDLER_EFFECT1_SHEET:
						switch(nValue)
						{			
						case 1:
							TextAPI.getInstance().setFontBold(1 == nOption? true: false);
							break;

						case 2:
							TextAPI.getInstance().setFontItalic(1 == nOption? true: false);
							break;
							
						case 3:
							TextAPI.getInstance().setFontStrike(1 == nOption? true: false);
							break;										
						}
						break;
						
					case HANDLER_EFFECT_SLIDE_2003:
						switch(nValue) {
						case 1:
							TextAPI.getInstance().setFontBold();							
							break;
						case 2:
							TextAPI.getInstance().setFontItalic();							
							break;
						case 3:
							if(1 == nOption) {
								// On the 2003 slide layout the third button is a single underline
								// toggle with no sub-panel; arg1 is 3 in this branch, so the type
								// sent with false is THICK.
								TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(1), true);
							} else {								
								TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(msg.arg1), false);								
							}
							break;
							
						default:
							break;
						}
						break;

					// Only the first two buttons are handled; both are cleared first, so the pair
					// acts as a radio group that can also be left empty. Turning one on clears
					// index 5 of the first row and sends its 1-based index as the emboss value;
					// turning off sends 0.
					case HANDLER_EFFECT_WORD_1:
						if(nValue <= 2) {
							mFontEffectButton2.clearSelection(0);
							mFontEffectButton2.clearSelection(1);
							if(1 == nOption) {
								mFontEffectButton1.clearSelection(5);	
								mFontEffectButton2.setSelection(nValue - 1);
								TextAPI.getInstance().setFontEffectEmboss(nValue, 1);						
							} else {
								TextAPI.getInstance().setFontEffectEmboss(0, 1);
							}
						}
						break;
						
					// Maps the first button to script value 2, the second to 3, and turning off to
					// 1, the same mapping HANDLER_EFFECT3 uses.
					case HANDLER_EFFECT_WORD_2:
						if(nValue <= 2) {
							mFontEffectButton3.clearSelection(0);
							mFontEffectButton3.clearSelection(1);
							if(1 == nOption) {
							mFontEffectButton3.setSelection(nValue - 1);
								if(1 == nValue) {
									TextAPI.getInstance().setFontScript(2);
								} else {						
									TextAPI.getInstance().setFontScript(3);
								}
							} else {							
								TextAPI.getInstance().setFontScript(1);
							}
						}
						break;
							
					// The pair acts as one-shot actions, not toggles: the pressed button is
					// cleared again, setFontCase gets false for the first and true for the second,
					// and the pressed button is disabled while the other is enabled.
					case HANDLER_EFFECT_WORD_3:
						if(nValue <= 2) {
							mFontEffectButton4.clearSelection(nValue -1);			
							if(nValue == 1) {							
								TextAPI.getInstance().setFontCase(false);
								mFontEffectButton4.setButtonEnable(0,false);
								mFontEffectButton4.setButtonEnable(1,true);					
							} else {
								TextAPI.getInstance().setFontCase(true);
								mFontEffectButton4.setButtonEnable(0,true);
								mFontEffectButton4.setButtonEnable(1,false);
							}					
						}
						break;
					
					// Shared by SLIDE_2003_2 and EFFECT3; clearing mFontEffectButton3 here also
					// drops any case-button selection in these layouts.
					case HANDLER_EFFECT_SLIDE_2003_2:
					case HANDLER_EFFECT3:
						mFontEffectButton2.clearSelection();
						mFontEffectButton3.clearSelection();
						if(nValue <= 2) {
							mFontEffectButton2.clearSelection(0);
							mFontEffectButton2.clearSelection(1);
							if(1 == nOption) {
								mFontEffectButton2.setSelection(nValue - 1);
								
								if(1 ==nValue) {
									TextAPI.getInstance().setFontScript(2);
								} else {						
									TextAPI.getInstance().setFontScript(3);
								}
							} else {							
								TextAPI.getInstance().setFontScript(1);
							}						
						}
						break;
						
					// Case buttons for the sheet and slide layouts, with the same rule as
					// HANDLER_EFFECT_WORD_3 but on mFontEffectButton3, all of whose selections are
					// cleared first.
					case HANDLER_EFFECT_SLIDE_2003_3:
					case HANDLER_EFFECT4:
						mFontEffectButton3.clearSelection();
						if(nValue <= 2) {
							if(nValue == 1) {								
								TextAPI.getInstance().setFontCase(false);
								mFontEffectButton3.setButtonEnable(0,false);
								mFontEffectButton3.setButtonEnable(1,true);					
							}else{
								TextAPI.getInstance().setFontCase(true);
								mFontEffectButton3.setButtonEnable(0,true);
								mFontEffectButton3.setButtonEnable(1,false);
							}
						}
						break;
						
					// First row in the slide and word layouts: 1 and 2 call the no-argument bold
					// and italic, 3 drives underline and the sliding sub-panel, turning 4 on
					// clears 5 and the reverse, and 6 calls setFontOutline.
					case HANDLER_EFFECT1:
						if(1 == nValue ){
							TextAPI.getInstance().setFontBold();				 			 		
						 }
						 else if(2 == nValue){			 
							 TextAPI.getInstance().setFontItalic();				 	
						 }
						 else if(3 == nValue){
							 if(1 == nOption) {
								 // Turning underline on slides the panel in, selects its first
								 // button and puts the listener's font color into the color
								 // control, then sends SINGLE.
								 underlinelayerEnable(true, true, true, mListener.getFontColor());
								 TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(1), true);
							 } else {
								 underlinelayerEnable(true, false, true, 0);
								 TextAPI.getInstance().setFontUnderLine(setFontUnderlineType(0), false);
							 }
						 }	
						 else if(4 == nValue){
							 if(1 == nOption) {
								 mFontEffectButton1.clearSelection(4);	
							 }
							TextAPI.getInstance().setFontStrike();
							
						 }	
						 else if(5 == nValue){
							 if(1 == nOption) {
								 mFontEffectButton1.clearSelection(3);	 
							 }
							TextAPI.getInstance().setFontDStrike();
							
						 }
						 else if(6 == nValue) {
							 // Code 29 has no mFontEffectButton2, so the emboss pair is cleared
							 // only for other codes; when turning on, emboss is reset to 0 before
							 // outline is sent.
							 if(1 == nOption && mExtType != 29) {
								 mFontEffectButton2.clearSelection(0);
								 mFontEffectButton2.clearSelection(1);
								 TextAPI.getInstance().setFontEffectEmboss(0, nOption);						
							 }
							 TextAPI.getInstance().setFontOutline();
						}
						break;
							
				}				
			}			
		};		
		
		addFontEffectHandler();
	}
	
	
	
	
	
	/**
	 * Makes the frame visible at once and, when animating, slides the layer down from one frame
	 * height above. A frame not yet laid out reports height 0, so the call reposts itself every
	 * 100 ms until a height is known. Example: a 120 px frame stores -120 and gives a 500 ms slide
	 * from -120 to 0.
	 */
	private void underLineShow(boolean animation)
	{
		mUnderLineFrame.setVisibility(View.VISIBLE);	///< 이거 때문에 안에 View화면이 보인다 
		
		if ( !animation )
			return;
		
		int nHeight = mUnderLineFrame.getHeight();
		
		// 높이가 아직 0이면 잠시 후 다시 시도
		if(nHeight == 0) {			
			mUnderLineFrame.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					underLineShow(true);					
				}
			}, 100);
			return;
		}
				
		if(mUnderLineShowAnimation == null) {
			mUnderlineAnimationHeight = nHeight * -1;			
			mUnderLineShowAnimation = new TranslateAnimation(0, 0
				, mUnderlineAnimationHeight, 0);
			mUnderLineShowAnimation.setDuration(500);
			mUnderLineShowAnimation.setFillBefore(false);
		}		
	
		if ( mUnderLineShowAnimation != null ) {
			mUnderLineLayer.startAnimation(mUnderLineShowAnimation);
		}
	}
	
	/**
	 * Without animation the frame is hidden at once. With animation it slides the layer up by the
	 * stored height over 300 ms and hides the frame when the animation ends; a frame that is not
	 * visible is left alone, and one with no stored or measured height is hidden at once.
	 */
	private void underLineHide(boolean animation) {
		if ( !animation ) {
			mUnderLineFrame.setVisibility(View.GONE);
		}
		else {
			// Hide/show 사이의 경우
			if(mUnderLineFrame.getVisibility() != View.VISIBLE)
				return;

			if(mUnderlineAnimationHeight == 0 && mUnderLineFrame.getHeight() == 0) {
				mUnderLineFrame.setVisibility(View.GONE);
				return;
			}
			
			// Falls back to the current frame height when underLineShow never stored one, so the
			// hide can animate even if the panel was only shown without animation.
			if(mUnderlineAnimationHeight == 0)
				mUnderlineAnimationHeight = mUnderLineFrame.getHeight() * -1;
			
			if(mUnderLineHideAnimation == null) {
				mUnderLineHideAnimation = new TranslateAnimation(0, 0
						, 0, mUnderlineAnimationHeight);
					mUnderLineHideAnimation.setDuration(300);
					mUnderLineHideAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
				
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mUnderLineFrame.setVisibility(View.GONE);
						}
					});
			}
			
			if ( mUnderLineHideAnimation != null ) {
				mUnderLineLayer.startAnimation(mUnderLineHideAnimation);
			}
		}		
	}
	
	/**
	 * visible chooses showing or hiding the underline frame, and active decides whether row one's
	 * first button is selected and the color applied or all selections cleared. mUnderLine1 is
	 * used without a null check, so only the slide and word layouts, which inflate it, can call
	 * this; when hiding, the color control keeps its value but is disabled.
	 */
	private void underlinelayerEnable(boolean animation, boolean visible, boolean active, int color)
	{
		if (visible)
		{
			underLineShow(animation);		
			if(active) {
				mUnderLine1.setSelection(0);
				
				if(null != mUnderLine2) {
					mUnderLine2.clearSelection();
				}				
				if(null != mUnderLineColor) {
					mUnderLineColor.setColor(color, false);
				}				
			} else {
				mUnderLine1.clearSelection();
				if(null != mUnderLine2) {
					mUnderLine2.clearSelection();
				}				
				if(null != mUnderLineColor) {
					mUnderLineColor.clearSelection();
				}				
			}
			mUnderLineFrame.setEnabled(true);
			mUnderLine1.setAllEnable(true);
			if(null != mUnderLine2)mUnderLine2.setAllEnable(true);
			if(null != mUnderLineColor) mUnderLineColor.setEnabled(true);
		}
		else
		{
			underLineHide(animation);
			mUnderLine1.clearSelection();
			if(null != mUnderLine2) {
				mUnderLine2.clearSelection();
			}
			mUnderLineFrame.setEnabled(false);
			mUnderLine1.setAllEnable(false);
			if(null != mUnderLine2)mUnderLine2.setAllEnable(false);
			if(null != mUnderLineColor) mUnderLineColor.setEnabled(false);
		}
	}
	
	
	/**
	 * Negative slide distance in pixels, 0 until underLineShow or underLineHide measures the
	 * frame; both animations share it.
	 */
	private int mUnderlineAnimationHeight = 0;
	
	/**
	 * All rows are cleared first, then each bit of the mask selects a button whose position
	 * depends on the layout, and the underline panel and case buttons are updated last. Every
	 * button is null-checked because each layout inflates a different subset. Example: on the word
	 * layout, bits 0x400 and 0x100 with fontUnderline 3 select first-row indexes 0 and 2, show the
	 * panel without animation and select row one's second underline button.
	 */
	public void cmdUI(int TextView, int fontUnderline, int color)
	{		
		if(null != mFontEffectButton1){
			mFontEffectButton1.clearSelection();
		}
		if(null != mFontEffectButton2){
			mFontEffectButton2.clearSelection();
		}
		if(null != mFontEffectButton3){
			mFontEffectButton3.clearSelection();
		}
		if(null != mFontEffectButton4){
			mFontEffectButton4.clearSelection();
		}
		if(null != mFontEffectButton5){
			mFontEffectButton5.clearSelection();
		}
		

		
		if((TextView & 0x00000400) != 0 ){
			if(null != mFontEffectButton1) mFontEffectButton1.setSelection(0);
		}
		if((TextView & 0x00000200) != 0) {
			if(null != mFontEffectButton1) mFontEffectButton1.setSelection(1);
		}				
				
		// In the sheet layout the underline bit selects the separate underline button instead,
		// using only codes 1 and 3; any other code leaves it unselected.
		if((TextView & 0x00000100) != 0) {
			if(isSheet) {
				if(fontUnderline == 1){
					if(null != mFontEffectButton5) mFontEffectButton5.setSelection(0);
				}
				else if(fontUnderline == 3){
					if(null != mFontEffectButton5) mFontEffectButton5.setSelection(1);
				}
			}
			else {
				if(null != mFontEffectButton1) mFontEffectButton1.setSelection(2);
			}
		}
		// Code 5 skips this bit and 0x4000; elsewhere 0x80 and 0x4000 pick first-row indexes 3 and
		// 4, each clearing the other, and in the sheet layout 0x80 picks index 2.
		if((TextView & 0x00000080) != 0 && mExtType != 5) {
			if(null != mFontEffectButton1){
				if(isSheet)	{
					mFontEffectButton1.setSelection(2);
				}		
				else {
					mFontEffectButton1.setSelection(3);
					mFontEffectButton1.clearSelection(4);
				}		
			}
		}

		if((TextView & 0x00004000) != 0 && isSheet == false && mExtType != 5) {
			if(null != mFontEffectButton1) {
				mFontEffectButton1.clearSelection(3);
				mFontEffectButton1.setSelection(4);
			}
		}

		// Bits 0x20, 0x08 and 0x04 apply only to the word layout; 0x08 wins over 0x04 when both
		// are set.
		if(isSheet == false && isSlide == false) {
			if((TextView & 0x00000020) != 0){
				if(null != mFontEffectButton1) mFontEffectButton1.setSelection(5);
			}	
		
			if((TextView & 0x00000008) != 0){
				if(null != mFontEffectButton2)	{
						mFontEffectButton2.clearSelection(1);	
						mFontEffectButton2.setSelection(0);				
				}		
			}
			else if((TextView & 0x00000004) != 0){
				if(null != mFontEffectButton2)	{
					mFontEffectButton2.clearSelection(0);	
					mFontEffectButton2.setSelection(1);				
				}		
			}
		}
		
		// Bit 0x01 wins over 0x02. The word layout keeps this pair on mFontEffectButton3 and the
		// others on mFontEffectButton2; with code 29, mFontEffectButton3 holds the layout's second
		// slot.
		if ( (TextView & 0x00000001) != 0 )
		{
			if ( EFFECT_UI_TYPE_WORD == mUiType && null != mFontEffectButton3 ) {
				mFontEffectButton3.clearSelection(1);
				mFontEffectButton3.setSelection(0);				
			}
			else if ( EFFECT_UI_TYPE_SHEET == mUiType && null != mFontEffectButton2 ) {
				mFontEffectButton2.clearSelection(1);
				mFontEffectButton2.setSelection(0);				
			}
			else {
				if(null != mFontEffectButton2) {
					mFontEffectButton2.clearSelection(1);
					mFontEffectButton2.setSelection(0);				
				}
			}
		}
		else if ( (TextView & 0x00000002) != 0 )
		{
			if ( EFFECT_UI_TYPE_WORD == mUiType && null != mFontEffectButton3 ) {
				mFontEffectButton3.clearSelection(0);
				mFontEffectButton3.setSelection(1);				
			}
			else if ( EFFECT_UI_TYPE_SHEET == mUiType && null != mFontEffectButton2 ) {
				mFontEffectButton2.clearSelection(0);
				mFontEffectButton2.setSelection(1);				
			}
			else {
				if(null != mFontEffectButton2) {
					mFontEffectButton2.clearSelection(0);
					mFontEffectButton2.setSelection(1);				
				}
			}
		}
		
		// A non-zero frame height means the frame has been laid out; the stored animation height
		// is then kept negative here.
		if ( mUnderLineFrame != null && mUnderLineFrame.getHeight() != 0 )
			mUnderlineAnimationHeight = -Math.abs(mUnderlineAnimationHeight);
		
		// Underline is refreshed from the same mask after the button bits, and the case buttons
		// are recomputed last from the current marked text.
		cmdUnderLine( TextView, fontUnderline, color );
	
		cmdUndateUpperLowerCase();
	}
	
	private boolean mExistUpperCase = false;
	private boolean mExistLowerCase = false;
	/**
	 * Both flags start true, so both case buttons are enabled unless the engine status has bit
	 * 0x00400000 set and the marked text is scanned; codes 3 and 4 never query the engine.
	 * Example: marked text "abc" leaves upper false and lower true, so index 0 is disabled and
	 * index 1 enabled.
	 */
	private void cmdUndateUpperLowerCase() {
		mExistUpperCase = true;
		mExistLowerCase = true;
		
		int TextEditView = (mExtType == 3 || mExtType == 4) ? 0 :
			EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP;
		if((TextEditView & 0x00400000) != 0 ){
			if	(mExtType == 3
			||	mExtType == 4)
				; // NOP

			else
				checkLowerUpperCase();
		}

		// *** Sheet는 양쪽 모두 enable 시킨다
		switch(mUiType) {
		case EFFECT_UI_TYPE_SHEET:
			mFontEffectButton3.setButtonEnable(0, mExistUpperCase);
			mFontEffectButton3.setButtonEnable(1, mExistLowerCase);
			break;		
		case EFFECT_UI_TYPE_SLIDE_2003:
			mFontEffectButton3.setButtonEnable(0, mExistUpperCase);
			mFontEffectButton3.setButtonEnable(1, mExistLowerCase);
			break;
		case EFFECT_UI_TYPE_SLIDE:
			mFontEffectButton3.setButtonEnable(0, mExistUpperCase);
			mFontEffectButton3.setButtonEnable(1, mExistLowerCase);
			break;		
		case EFFECT_UI_TYPE_WORD:
			mFontEffectButton4.setButtonEnable(0, mExistUpperCase);
			mFontEffectButton4.setButtonEnable(1, mExistLowerCase);
			break;
		}
	}
	
	/**
	 * Code 5 is skipped as well. Codes not listed in the switch select no button but still show
	 * the panel. Code 16 moves codes 4, 5 and 10 one index lower, and code 11 selects row one
	 * index 2 for every type.
	 */
	@SuppressWarnings("incomplete-switch")	
	private void cmdUnderLine(int TextView, int fontUnderline, int color) {
		// UnderLine don't support in sheet
		if(mExtType != 5 && mUiType != EFFECT_UI_TYPE_SHEET)	{
			// Without the underline bit the panel is hidden at once and its selections cleared;
			// with it the panel is shown at once with all selections cleared before the code picks
			// one button.
			if((TextView & 0x00000100) == 0) {
				underlinelayerEnable(false, false, true, 0);
			}
			else {
				underlinelayerEnable(false, true, false, color);	
				if(null != mUnderLine1 && null != mUnderLine2) {
					switch(fontUnderline) {
						case 1:
							mUnderLine1.setSelection(0);
							break;
						case 3:
							mUnderLine1.setSelection(1);
							break;
						case 4:					
							if(mExtType==16)
							{	
								mUnderLine1.setSelection(2);
							}
							else
							{
								mUnderLine1.setSelection(3);
							}
							break;
						case 5:
							if(mExtType==16)
							{	
								mUnderLine1.setSelection(3);
							}
							else
							{
								mUnderLine1.setSelection(4);
							}							
							break;
						case 7:
							mUnderLine2.setSelection(0);
							break;
						case 9:
							mUnderLine2.setSelection(1);
							break;					
						case 17:
							mUnderLine2.setSelection(2);
							break;
						case 10:
							if(mExtType==16)
							{							
								mUnderLine2.setSelection(2);
							}
							else
							{															
								mUnderLine2.setSelection(3);
							}
							break;
						case 11:
							mUnderLine1.setSelection(2);
					}
				}
				if(null != mUnderLineColor) mUnderLineColor.setColor(color, false);
			}
		}
	}	
	
	/**
	 * Forwards only to the first row's two-argument setVisibility, so initLayout must have run; it
	 * overloads, not overrides, View.setVisibility(int).
	 */
	public void setVisibility(int visilbility, int mode) {
		mFontEffectButton1.setVisibility(visilbility, mode);
	}
	
	/**
	 * Does nothing without a color control. A recent-color update refreshes the control's recent
	 * list, and a color is applied with true as the second argument only when type equals the
	 * control's own type.
	 */
	public void updateByColorPicker( boolean isRecent, int type, int color ) {
				
		if (mUnderLineColor == null)
			return;
		
		if( isRecent )
			mUnderLineColor.updateRecentColor();
			
		if( type == mUnderLineColor.getType() )
			mUnderLineColor.setColor( color, true );
	}
	
	/**
	 * Only row one of the underline panel and the third effect slot are refreshed; either may be
	 * null before inflation or in a layout that does not use it.
	 */
	@Override
	public void onLocaleChanged() {
		if(mUnderLine1 != null)
			mUnderLine1.onLocaleChanged();
		
		if(mFontEffectButton3 != null)
		mFontEffectButton3.onLocaleChanged();
	}
	
	/**
	 * Resets both flags only for non-empty text, so a null or empty marking keeps the caller's
	 * true values. Only ASCII A to Z and a to z count, and the loop stops once both cases are
	 * found; for "Ab1" upper is set at index 0 and it returns at index 1.
	 */
	private void checkLowerUpperCase() {
		String markingText = EditAPI.getInstance().getMarkingText();
		int nCnt = (markingText == null) ? 0 : markingText.length();
		
		// Null or blank text
		if(markingText == null || nCnt == 0 || nCnt < 0)
			return;
		
		mExistUpperCase = false;
		mExistLowerCase = false;
		
		for( int n=0;n<nCnt;++n ){
			char c = markingText.charAt(n);
			if(c >= 'A' && c <= 'Z') {
				mExistUpperCase = true;
				if(mExistLowerCase)
					return;
			}
				
			else if(c >= 'a' && c <= 'z') {
				mExistLowerCase = true;
				if(mExistUpperCase)
					return;
			}
		}
	}
	
	/**
	 * Maps an underline button index to an engine type, with one table for code 16 and one for
	 * every other code; 0 means off, and indexes outside a table, such as 5 under code 16, give
	 * NONE. Row two callers add 5, so in the general table 6 to 9 are DOTDASH, WAVY, WAVYHEAVY and
	 * WAVYDOUBLE.
	 */
	private TextAPI.FontUnderlineType setFontUnderlineType(int index){
		TextAPI.FontUnderlineType fuType = TextAPI.FontUnderlineType.NONE;
		
		if(mExtType == 16)
		{
			switch (index)
			{
				case 0:
					fuType = TextAPI.FontUnderlineType.NONE;
					break;
				case 1:
					fuType = TextAPI.FontUnderlineType.SINGLE;
					break;
				case 2:
					fuType = TextAPI.FontUnderlineType.DOUBLE;
					break;
				case 3:
					fuType = TextAPI.FontUnderlineType.DOTTED;
					break;
				case 4:
					fuType = TextAPI.FontUnderlineType.DASH;
					break;
				case 6:
					fuType = TextAPI.FontUnderlineType.DOTDASH;
					break;
				case 7:
					fuType = TextAPI.FontUnderlineType.WAVY;
					break;
				case 8:
					fuType = TextAPI.FontUnderlineType.WAVYDOUBLE;
					break;
			}
		}
		else
		{
			switch (index)
			{
				case 0:
					fuType = TextAPI.FontUnderlineType.NONE;
					break;
				case 1:
					fuType = TextAPI.FontUnderlineType.SINGLE;
					break;
				case 2:
					fuType = TextAPI.FontUnderlineType.DOUBLE;
					break;
				case 3:
					fuType = TextAPI.FontUnderlineType.THICK;
					break;
				case 4:
					fuType = TextAPI.FontUnderlineType.DOTTED;
					break;
				case 5:
					fuType = TextAPI.FontUnderlineType.DASH;
					break;
				case 6:
					fuType = TextAPI.FontUnderlineType.DOTDASH;
					break;
				case 7:
					fuType = TextAPI.FontUnderlineType.WAVY;
					break;
				case 8:
					fuType = TextAPI.FontUnderlineType.WAVYHEAVY;
					break;
				case 9:
					fuType = TextAPI.FontUnderlineType.WAVYDOUBLE;
					break;
			}
		}
		return fuType;
	}

    /**
     * Only stores the reference; a later call does not reach the color control, which receives the
     * fragment once in initLayout.
     */
    @Override
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }
}
