/*
 * Builds and refreshes a font-editing panel with font size, font color, text effects, a font face
 * list and, for some document types, a highlight (background) color. onDoInflate runs initUI,
 * which looks up the widgets, sets their color types and change handlers, and fills the font-name
 * list. onPostInflate then finishes the size and effect buttons and wires a Handler, so picking a
 * face in the list calls TextAPI.setFontFace. cmdUI does nothing until post-inflation has
 * finished; after that it reads the current font state from either the sheet cell format or
 * TextAPI, rebuilds mFontNames and pushes the values into the widgets. The font-name list, the
 * cached sheet format info and the widget fields are state shared across these methods.
 */
package com.privenex.polarisoffice6.panel;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import citrix.android.view.View;

import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice6.panel.kit.FontEffectButton;
import com.privenex.polarisoffice6.panel.kit.FontSizeButton;
import com.privenex.polarisoffice6.panel.kit.PanelList;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditPanelTextFont extends EditPanelContentBase implements LocaleChangeListener, E.EV_MASK_ATT {

    private CommonPanelColor mFontColorSelection;
    private CommonPanelColor mFontBgColorSelection;

    private PanelList mFontFaceListView;
    private FontEffectButton mFontEffectButton;
    private FontSizeButton mFontSizeButton;

    /**
     * Message code shared by the handler registration in onPostInflate and the check in
     * handleMessage; both must use the same value for a face pick to reach TextAPI.
     */
    private final int FONT_FACE = 1;

    // other UI parts
    private TextView mTextFontSize = null;
    private TextView mTextFontColor = null;
    private TextView mTextFontEffect = null;
    private TextView mTextFontFace = null;
    private TextView mTextFontHilight = null;

    /**
     * Chooses the type of the font color selection in initUI: 1, 5 and 6 give type 1; 3, 4 and 14
     * give type 3; 12 gives type 5; any other value leaves the type as it was.
     */
    private int mPanelType = 0;
    /**
     * Set in initUI when the document type is 2; cmdUI then takes the sheet path instead of
     * reading plain TextAPI font info.
     */
    private boolean isSheet = false; // Word = false

    // 기본 서체 8개 + 한글 서체명 3개 (한글 서체명을 영문 서체명으로 매칭할 때 사용)
    private String[] mFixFontSet = {"Times New Roman","Arial","Tahoma","Courier New","Verdana", "Gulim", "Dotum", "Batang", "굴림","돋움","바탕" };
    /**
     * Cached sheet format info shared by the getters below, which fetch it only while it is null;
     * cmdUI overwrites it on each non-graphic sheet refresh.
     */
    private SheetCellAPI.SheetFormatInfo oSheetFormatInfo = null;
    /**
     * Names shown in the face list, in list order. Handler positions and cmdUIFontFace selections
     * index into it, so it must be rebuilt before a selection is made.
     */
    List<String> mFontNames;

    Handler mHandler;
    /**
     * Document extension type, read once in the constructor and passed to the effect button.
     */
    private int mExtType;

    /**
     * Only stores state here. The widgets are looked up later in initUI, so mFontNames starts
     * empty and is filled once inflation runs.
     */
    public EditPanelTextFont(DocumentFragment fragment, EditPanelCommand command, int panelType) {
        super(fragment, command, R.layout.panel_edit_font);

        mPanelType = panelType;

        mFontNames = new ArrayList<String>();
        mExtType = fragment.getDocInfo().getDocExtType();
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();

        initUI(mFragment.getDocInfo().getDocType());
    }

    @Override
    protected void onPostInflate() {
        super.onPostInflate();

        mFontSizeButton.postInflate();
        mFontEffectButton.postInflate();

        // Created after initUI has populated mFontFaceListView, because addHandler below needs the
        // list to exist.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // arg1 is treated as one-based: position 1 selects mFontNames index 0, and
                // position 3 selects index 2.
                int position = msg.arg1;
                if (what == FONT_FACE) {
                    TextAPI.getInstance().setFontFace(mFontNames.get(position-1));
                    if(B2BConfig.USE_SystemFontList())
                    mFontFaceListView.updateCurrentFontFace(mFontNames.get(position-1));
                }
            }
        };

        mFontFaceListView.addHandler(mHandler, FONT_FACE);
    }

    public void initUI(int docType) {
        // Reads the type from the fragment again instead of using the docType argument; that
        // argument is only forwarded to the size button.
        if (2 == mFragment.getDocInfo().getDocType())
            isSheet = true;

        mFontSizeButton = (FontSizeButton)View.findViewById(inflatedLayout, R.id.fontSizeButton);
        mFontSizeButton.setStyleType(mStyleType);
        mFontSizeButton.addListener(this, docType);

        mFontColorSelection = (CommonPanelColor)View.findViewById(inflatedLayout, R.id.fontColorSelection);
        mFontColorSelection.setStyleType(mStyleType);

        if(mPanelType == 1 || mPanelType == 5 || mPanelType == 6)
            mFontColorSelection.setType(1);
        else if (mPanelType == 3 || mPanelType == 4 || mPanelType == 14)
            mFontColorSelection.setType(3);
        else if (mPanelType == 12){
            mFontColorSelection.setType(5);
        }

        // Shows the current font color before the change handler is attached: the cell font color
        // for extension types 3 or 4, otherwise the TextAPI font color.
        mFontColorSelection.setColor(getFontColor(), false);
        mFontColorSelection.setOnChangeColorHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                TextAPI.getInstance().setFontColor(mFontColorSelection.getColor());
                return true;
            }
        });

        mFontEffectButton = (FontEffectButton)View.findViewById(inflatedLayout, R.id.fontEffectButton);
        mFontEffectButton.setExtType(mExtType);
        mFontEffectButton.addListener(this);

        mFontBgColorSelection = (CommonPanelColor)View.findViewById(inflatedLayout, R.id.fontBGColorSelection);
        mFontBgColorSelection.setStyleType(mStyleType);
        // Only document types 1 and 6 get a live highlight selector. For every other type, both
        // the highlight title and the selector are hidden and no change handler is attached.
        if (1 == mFragment.getDocInfo().getDocType() || 6 == mFragment.getDocInfo().getDocType()) {
            mFontBgColorSelection.setType(2);
            mFontBgColorSelection.setColor(TextAPI.getInstance().getWordShadingFillColor(), false);
            mFontBgColorSelection.setOnChangeColorHandler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // A message whose arg2 is 1 is consumed without changing the background color.
                    if (msg.arg2 == 1)
                        return true;

                    TextAPI.getInstance().setFontBGColor(mFontBgColorSelection.getColor());
                    return true;
                }

            });
        } else {
            View.findViewById(inflatedLayout, R.id.anchor_word_text_fonthighlight).setVisibility(android.view.View.GONE);
            View.findViewById(inflatedLayout, R.id.fontBGColorSelection).setVisibility(android.view.View.GONE);
        }

        mFontFaceListView = (PanelList)View.findViewById(inflatedLayout, R.id.fontfaceListView);
        mFontFaceListView.setStyleType(mStyleType);
        mFontFaceListView.initializeFontFace();

        mTextFontSize = (TextView)View.findViewById(inflatedLayout, R.id.anchor_word_text_fontsize);
        mTextFontColor = (TextView)View.findViewById(inflatedLayout, R.id.anchor_word_text_fontcolor);
        mTextFontEffect = (TextView)View.findViewById(inflatedLayout, R.id.word_text_fonteffect);
        mTextFontFace = (TextView)View.findViewById(inflatedLayout, R.id.anchor_word_text_fontface);
        mTextFontHilight = (TextView)View.findViewById(inflatedLayout, R.id.anchor_word_text_fonthighlight);

        // Registers each section title with the scroll view; the highlight title is registered
        // even when it is hidden.
        mEditScrollView.addSubTitle(mTextFontSize);
        mEditScrollView.addSubTitle(mTextFontColor);
        mEditScrollView.addSubTitle(mTextFontEffect);
        mEditScrollView.addSubTitle(mTextFontFace);
        mEditScrollView.addSubTitle(mTextFontHilight);

        // Fills mFontNames from the current font so the list has entries before the first cmdUI.
        makeFontData();

        if(B2BConfig.USE_SystemFontList())
            mEditScrollView.setFlingMoveDisable();
    }

    /**
     * {@link #initUI(int)}를 통해서 inflate 된 UI에 대해서 font highlight 관련 컴포넌트를 가리거나 보이게 하는 함수이다.
     */
    public void hideComponent(boolean isHide) {
        int state;

        if (isHide) {
        	// Hiding may be requested before inflation, so the layout is inflated first; otherwise
        	// the lookups below would find no views.
        	if (inflatedLayout == null) {
        		onDoInflate();
        	}

			android.view.View fontBGColor = View.findViewById(inflatedLayout, R.id.anchor_word_text_fonthighlight);
			if (fontBGColor != null) {
				fontBGColor.setVisibility(android.view.View.GONE);
			}

			fontBGColor = View.findViewById(inflatedLayout, R.id.fontBGColorSelection);
			if (fontBGColor != null) {
			    fontBGColor.setVisibility(android.view.View.GONE);
			}

        } else if (null != mFontBgColorSelection) {
			// 0 is android.view.View.VISIBLE. Showing happens only once the background selector
			// exists, so an uninflated panel is left unchanged.
			state = 0;

			android.view.View fontBGColor = View.findViewById(inflatedLayout, R.id.anchor_word_text_fonthighlight);
			if (fontBGColor != null) {
				fontBGColor.setVisibility(state);
			}

			fontBGColor = View.findViewById(inflatedLayout, R.id.fontBGColorSelection);
			if (fontBGColor != null) {
			    fontBGColor.setVisibility(state);
			}
        	}

    }

    @Override
    public void cmdUI() {    	
        // cmdUI can be called before the widgets exist; it returns until post-inflation has
        // finished.
        if(!alreadyPostInflated) return;   
        
        int nMaskFontAtt = 0;
        int nFSize = 0;
        int nFColor = 0;
        int nUColor = 0;
        int nUNum = 0;
        int nFontAtt = 0;
        int nBColor = 0;
        String szFontName = null;

        String[] useFonts = null;
        useFonts= TextAPI.getInstance().getUseFontNames();
        if(isSheet) {
           int nCtrlType = ((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlType();
           // For these control types the selection is treated as a graphic object, so font state
           // comes from TextAPI font info instead of the cell format.
           boolean graphic_selection = (nCtrlType == 6 || nCtrlType == 7 || nCtrlType == 9
                    || nCtrlType == 5 || nCtrlType == 18 || nCtrlType == 113);

            if (graphic_selection) {
                 TextAPI.DocFontInfo docFont = TextAPI.getInstance().getFontInfo();

                 // font name
                 szFontName = docFont.szEngFontName;

                 // font size
                 nFSize = (int)docFont.fFSize;

                 // underline type
                 nUNum = (int)docFont.nUNum;

                 // font color
                 nFColor  = (int)docFont.nFColor;

                 // bg color
                 nBColor  = (int)docFont.nBColor;

                 // underline color
                 nUColor  = (int)docFont.nUColor;

                 // font attribute
                 nFontAtt = docFont.nFontAtt;
           } else {
            // The sheet format info is queried again on each refresh so the current selection is
            // reflected.
            oSheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();

            if (oSheetFormatInfo.szFontName != null) {
                szFontName = oSheetFormatInfo.szFontName;
            } else {
                // If the cell reports no font name, the first used-font name is taken; with no
                // used fonts, szFontName stays null.
                if(useFonts!= null)
                    szFontName = useFonts[0];
            }

            // The size is taken only when bit 4 of the font mask is set; otherwise nFSize stays 0
            // and the size button is left unchanged below.
            if ((oSheetFormatInfo.dwFontMask & 4L) > 0) {
                nFSize = oSheetFormatInfo.nFontSize;
            }

            nFColor = (int)oSheetFormatInfo.dwFontColor;
            // Cell flags are folded into one attribute word for the effect button: bold 0x400,
            // italic 0x200, underline 0x100, strikeout 0x80, superscript 0x1, subscript 0x2.
            if (oSheetFormatInfo.bBold > 0) {
                nFontAtt = nFontAtt | 0x400;
            }
            if (oSheetFormatInfo.bItalic > 0) {
                nFontAtt = nFontAtt | 0x200;
            }

            if (oSheetFormatInfo.bUnderLine > 0) {
                nFontAtt = nFontAtt | 0x100;
                nUNum = 1;
            }

            // Checked after single underline, so a cell with both flags ends with nUNum 3; with
            // only a single underline, nUNum is 1.
            if (oSheetFormatInfo.bDoubleUnderLine > 0) {
                nFontAtt = nFontAtt | 0x100;
                nUNum = 3;
            }

            if (oSheetFormatInfo.bStrikeout > 0) {
                nFontAtt = nFontAtt | 0x80;
            }

            if (oSheetFormatInfo.bSuperScript > 0) {
                nFontAtt = nFontAtt | 0x1;
            }

            if (oSheetFormatInfo.bSubScript > 0) {
                nFontAtt = nFontAtt | 0x2;
                }
           	}


         } else {
            TextAPI.DocFontInfo docFont = TextAPI.getInstance().getFontInfo();

            // font name
            szFontName = docFont.szEngFontName;

            // font size
            nFSize = (int)docFont.fFSize;

            // underline type
            nUNum = (int)docFont.nUNum;

            // font color
            nFColor  = (int)docFont.nFColor;

            // underline color
            nUColor  = (int)docFont.nUColor;

            // font attribute
            nFontAtt = docFont.nFontAtt;

            // The mask is read only on this path; both sheet paths leave it at 0.
            nMaskFontAtt = docFont.nMaskFontAtt;

            // highlight mask
            if((nMaskFontAtt & 0x8000) == 0x8000)
                nBColor  = (int)docFont.nBColor;
         }

         // Rebuilds mFontNames around szFontName before cmdUIFontFace runs at the end, so the
         // current font is in the list when selection happens.
         getFontFaceList(szFontName);

         // A size of 0, as when the sheet mask lacks the size bit, leaves the size button as it
         // was.
         if (nFSize > 0) mFontSizeButton.cmdUI(nFSize);

         mFontColorSelection.setColor(nFColor, false);

         // For document types 1 and 6, the highlight is shown unless the control type is 4, 0, 6,
         // 1, 2 or 18. Every other document type hides it.
         if (1 == mFragment.getDocInfo().getDocType() || 6 == mFragment.getDocInfo().getDocType()) {
        	 int nCtrlType = ((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlType();

    		 boolean bVisible = ! (nCtrlType == 4 ||
						   nCtrlType == 0 ||
						   nCtrlType == 6 ||
						   nCtrlType == 1 ||
						   nCtrlType == 2 ||
						   nCtrlType == 18 );
			
    		 hideComponent(!bVisible);

         } else {
        	 hideComponent(true);
        }

        // Runs after hideComponent, so the color is written only while the selector is visible.
        // nBColor stays 0 unless a source above filled it.
        if(mFontBgColorSelection != null && mFontBgColorSelection.getVisibility() == android.view.View.VISIBLE)
            mFontBgColorSelection.setColor( nBColor, false);

         mFontEffectButton.cmdUI(nFontAtt, nUNum, nUColor);

         cmdUIFontFace(szFontName);

    }

    /**
     * 각 컴포넌트별로 해당하는 메소드로 Enable/Disable 시킨다.
     */
    public void setVisibility(int objType, int isVisible) {
    	// Only the effect button is affected; the other widgets keep their state.
    	mFontEffectButton.setVisibility(objType, isVisible);
    }

    /**
     * 색상 picker를 통해 updateByColorPicker호출시 font color및 background color를 갱신하는 함수이다.
     */
    public void updateByColorPicker(boolean isOk, int colorType, int color)
    {
        // On confirm, the recent-color list of each selector that exists is refreshed, and the
        // effect button receives the color here.
        if(isOk)
        {
            mFontColorSelection.updateRecentColor();
            if(mFontBgColorSelection != null)
                mFontBgColorSelection.updateRecentColor();
            if(mFontEffectButton != null)
                mFontEffectButton.updateByColorPicker(isOk, colorType, color);
        }
        // The color goes to the selector whose type equals colorType. If neither type matches, the
        // effect button gets it below only on cancel, since on confirm it already received it
        // above.
        if(colorType == mFontColorSelection.getType())
            mFontColorSelection.setColor(color, true);
        else if(mFontBgColorSelection != null && colorType == mFontBgColorSelection.getType())
            mFontBgColorSelection.setColor(color, true);
        else
        {
            if(!isOk)
                mFontEffectButton.updateByColorPicker(isOk, colorType, color);
        }
    }

    /**
     * updateByWheelButton호출시 Font size를 갱신하는 함수이다.
     */
    public void updateByWheelButton(int type, int total)
    {
        // type is not used; only total reaches the size button.
        mFontSizeButton.updateByWheelButton(total);
    }

    /**
     * 현재 폰트 이름으로 mFontNames 목록을 만드는 함수이다.
     */
    private void makeFontData() {
        // Seeds the list with the current font name returned by getFontFace.
        getFontFaceList(getFontFace(1));
    }

    /**
     * Font Face List에 selection을 수행하도록 하는 함수이다.
     */
    private void cmdUIFontFace(String currentFont)
    {
        // The first pass compares case-insensitively against the exact current name; a null
        // currentFont skips the alias step and clears the selection.
        int cnt = mFontNames.size();

        for(int i=0; i<cnt; i++)
        {
            if((mFontNames.get(i)).equalsIgnoreCase(currentFont))
            {
                mFontFaceListView.setSelection(i);
                return;
            }
        }

        if(currentFont == null) {
            mFontFaceListView.setSelection(-1);
            return;
        }

        // Only the last three entries of mFixFontSet act as aliases: a name matching entry 8, 9 or
        // 10 is retried as entry 5, 6 or 7. matches() treats the entry as a regular expression
        // over the whole name. For example, a current font equal to entry 8 that isn't listed
        // selects the row holding entry 5; with no alias hit, the selection is cleared.
        String korFonts = "";
        if(currentFont.matches(mFixFontSet[8])) {
            korFonts = mFixFontSet[5];
        } else if(currentFont.matches(mFixFontSet[9])) {
            korFonts = mFixFontSet[6];
        } else if(currentFont.matches(mFixFontSet[10])) {
            korFonts = mFixFontSet[7];
        }

        if(korFonts.length() > 0) {
            for(int i=0; i<cnt; i++) {
                if((mFontNames.get(i)).equalsIgnoreCase(korFonts)) {
                    mFontFaceListView.setSelection(i);
                    return;
                }
            }
        }

        mFontFaceListView.setSelection(-1);
    }

    public int getFontEffect() {
    	int nFontAtt = 0;

        // For extension types 3 or 4, the attribute word is rebuilt from the cached cell flags,
        // folding in only bold 0x400, italic 0x200, underline 0x100 and strikeout 0x80; other
        // types return TextAPI's attribute word.
        if(mFragment.getDocInfo().getDocExtType() == 3 || mFragment.getDocInfo().getDocExtType() == 4) {
            if(oSheetFormatInfo == null)
                oSheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();

            if (oSheetFormatInfo.bBold > 0) {
                nFontAtt = nFontAtt | 0x400;
            }
            if (oSheetFormatInfo.bItalic > 0) {
                nFontAtt = nFontAtt | 0x200;
            }

            if (oSheetFormatInfo.bUnderLine > 0) {
                nFontAtt = nFontAtt | 0x100;
            }

            if (oSheetFormatInfo.bStrikeout > 0) {
                nFontAtt = nFontAtt | 0x80;
            }
        } else {
        	nFontAtt = TextAPI.getInstance().getFontInfo().nFontAtt;
        }

        return nFontAtt;
    }

    public int getFontUNum() {
		int nUNum = 0;

        // For extension types 3 or 4, this only fills the cache and returns 0; otherwise it
        // returns TextAPI's underline type.
        if(mFragment.getDocInfo().getDocExtType() == 3 || mFragment.getDocInfo().getDocExtType() == 4) {
            if(oSheetFormatInfo == null)
                oSheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();
        } else {
        	nUNum = (int)TextAPI.getInstance().getFontInfo().nUNum;
        }

        return nUNum;
    }

    public int getFontUColor() {
    	int nUColor = 0;

        if(mFragment.getDocInfo().getDocExtType() == 3 || mFragment.getDocInfo().getDocExtType() == 4) {
            if(oSheetFormatInfo == null)
                oSheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();

        	// For extension types 3 or 4, the value returned is the cell's font color.
        	nUColor = (int)oSheetFormatInfo.dwFontColor;
        } else {
        	nUColor = (int)TextAPI.getInstance().getFontInfo().nUColor;
        }

        return nUColor;
    }


	  /**
	* 현재 폰트 색상을 읽어옴
	* */
	public int getFontColor() {
	   int nFontColor = 0;
		// Fills the cache through currentSheetFormatInfo, while the other getters call
		// getSheetFormatInfo; once the cache is set by either call, later calls reuse it.
		if(mFragment.getDocInfo().getDocExtType() == 3 || mFragment.getDocInfo().getDocExtType() == 4) {
	        	if(oSheetFormatInfo == null)
	        		oSheetFormatInfo = SheetCellAPI.getInstance().currentSheetFormatInfo();
	
	    	nFontColor = (int)oSheetFormatInfo.dwFontColor;
		} else {
			nFontColor = (int)TextAPI.getInstance().getFontInfo().nFColor;
		}

	   return nFontColor;
	}


    /**
	* 현재가지고 있는 폰트 팩으로 부터 fontname을 읽어옴
     * */
    public String getFontFace(int typeCurrentFont) {
        String fontName = null;

        // The result can be null when the cell has no font name and there are no used fonts, or
        // when TextAPI reports no name.
        if(mFragment.getDocInfo().getDocExtType() == 3 || mFragment.getDocInfo().getDocExtType() == 4) {
            if(oSheetFormatInfo == null)
                oSheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();

            if (oSheetFormatInfo.szFontName != null) {
                fontName = oSheetFormatInfo.szFontName;
            } else {
                String[] useFonts = TextAPI.getInstance().getUseFontNames();
                if(useFonts!= null)
                    fontName = useFonts[0];
            }

        } else {
            fontName = TextAPI.getInstance().getFontInfo().szEngFontName;
        }

        return fontName;
    }

    /**
     * 폰트 이름 목록을 불러온다.
     */
    public void getFontFaceList(String confString) {

        // isExist records whether confString is already among the listed names.
        boolean isExist = false;

        mFontNames.clear();

        // With the system font list, names come from the list view, and the view is told the
        // current face directly.
        if(B2BConfig.USE_SystemFontList()) {
            String[] fontlist = mFontFaceListView.getSystemFontNames();
            Collections.addAll(mFontNames,fontlist);
            isExist = true;
            mFontFaceListView.updateCurrentFontFace(confString);
        }

        else {
        	String[] fontName = TextAPI.getInstance().getUseFontNames();

	        if(fontName == null) {
	            // Without used fonts from TextAPI, the first eight fixed names form the list. For
	            // example, a confString equal to entry 5 sets isExist and nothing is appended,
	            // while an unknown name becomes a ninth entry.
	            for(int i=0; i<8; i++) {
	                mFontNames.add(mFixFontSet[i]);
	                // A null confString matches no name here or in the loop below.
	                if((mFixFontSet[i].equalsIgnoreCase(confString))) {
	                    isExist = true;
	                }
	            }
	        } else {
	            for(String name : fontName) {

	                mFontNames.add(name);

	            if((name != null && name.equalsIgnoreCase(confString))) {
	                isExist = true;
	            }
	        }
	    }

        }
        // The current font, when known, is appended if the list lacks it, so cmdUIFontFace can
        // find and select it. With the system list, isExist is already true and nothing is appended.
        if(!isExist && confString != null) {
            mFontNames.add(confString);
            }
        }

   /**
    * onLocaleChanged의 Listener
    */
    @Override
    public void onLocaleChanged() {
        // Returns before post-inflation, when widgets may not exist; past this point, the title
        // views are taken as set by initUI.
        if(!alreadyPostInflated)	return;
        super.onLocaleChanged();

        if (null != mFontEffectButton) {
            mFontEffectButton.onLocaleChanged();
        }

        if (null != mFontColorSelection) {
            mFontColorSelection.onLocaleChanged();
        }

        if (null != mFontBgColorSelection) {
            mFontBgColorSelection.onLocaleChanged();
        }

        if (null != mFontFaceListView) {
            mFontFaceListView.onLocaleChanged();
        }

        // The titles are reapplied from resources so they follow the new locale.
        mTextFontSize.setText(R.string.dm_font_size);
        mTextFontColor.setText(R.string.dm_font_color);
        mTextFontEffect.setText(R.string.dm_effect);
        mTextFontFace.setText(R.string.dm_font);
        mTextFontHilight.setText(R.string.dm_highlight);
    }
}
